package com.drabevan.grid;

import java.util.Vector;

/**
 * A Vector that grows when a slot past its end is set.
 */
public class GXPtrArray extends Vector
{
	public Object getAt(int index)
	{
		return elementAt(index);
	}

	public void setAt(int index, Object obj)
	{
		setElementAt(obj, index);
	}

	public void setAtGrow(int index, Object obj)
	{
		if(index >= size())
			setSize(index + 1);
		setElementAt(obj, index);
	}
}
