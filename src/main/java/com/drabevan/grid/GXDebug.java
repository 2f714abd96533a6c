package com.drabevan.grid;

public class GXDebug
{
	/**
	 * Throws when the condition is false.
	 */
	public static void assert_(boolean b)
	{
		if(!b)
			throw new IllegalStateException("grid assertion failed");
	}
}
