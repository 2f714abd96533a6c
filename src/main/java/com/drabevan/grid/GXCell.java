/*
 * Identifies one grid cell by row and column, with -1,-1 marking no cell. isValid accepts only
 * non-negative coordinates, and equals and hashCode both use both coordinates, so cells can serve
 * as hash keys.
 */
package com.drabevan.grid;

import java.io.Serializable;

public class GXCell implements Serializable, Cloneable
//####################################################################
{
	public int row, col;

	/**
	 * Both coordinates start at -1, so isValid is false until real coordinates are set.
	 */
	public GXCell()
	{
		row = -1;
		col = -1;
	}

	public GXCell(int r, int c)
	{
		row = r;
		col = c;
	}

	public final boolean equals(Object target)
	//-------------------------------------------
	{
		if(target == null)
			return false;
		else
			return (((GXCell)target).row == this.row && ((GXCell)target).col
			== this.col);
	}

	public final boolean isValid()
	//--------------------------
	{
		return (row >= 0 && col >= 0);
	}

	public synchronized Object clone()
	//--------------------------
	{
		try
		{
			// Object.clone copies the two int fields, so the copy and the original change
			// independently.
			return (GXCell) super.clone();
		}
		catch(CloneNotSupportedException e)
		{
			throw new InternalError();
		}
	}

	public String toString()
	{
		return getClass().getName() + "[row=" + row + ",col="
			+ col + "]";
	}

	public int hashCode()
	//-------------------
	{
		// Mixes both coordinates; row 2, col 3 gives 2 ^ 93 = 95.
		return row ^ (col * 31);
	}
}
