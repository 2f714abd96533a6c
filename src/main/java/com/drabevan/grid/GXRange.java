/*
 * Describes a block of cells, whole rows, whole columns or the whole table, with all four kinds
 * sharing the same corner fields. Whole rows keep 0 in left and right, whole columns keep 0 in top
 * and bottom, and the table keeps all four at 0. The private t, b, l and r read the unused pair as
 * 0 to Integer.MAX_VALUE, so intersectRange and unionRange can compare any two kinds. Each then
 * picks the result kind and stores it. Invalid ranges all compare equal and hash to -1.
 */
package com.drabevan.grid;

import java.io.Serializable;

/**
 * A block of cells, whole rows, whole columns or the whole table. The constructor and setCells
 * put the corners in order, so (5,1,3,2) is rows 3..5, columns 1..2.
 */
public class GXRange implements Cloneable, Serializable
//####################################################################
{
	/**
	 * Kind codes kept in m_nType.
	 */
	static final int CELLS = 0;
	static final int ROWS = 1;
	static final int COLS = 2;
	static final int TABLE = 3;

	public int top, left, bottom, right;
	/**
	 * The default constructor leaves this false; each setter and a successful intersect or union
	 * sets it true.
	 */
	public boolean m_bValid;
	int m_nType = CELLS;

	/**
	 * An invalid range.
	 */
	public GXRange()
	{
		m_bValid = false;
	}

	public GXRange(int t, int l, int b, int r)
	{
		setCells(t, l, b, r);
	}

	public boolean isValid()
	{
		return m_bValid;
	}

	/**
	 * Column count.
	 */
	public int getWidth()
	{
		// On a rows or table range left and right are both 0, so this gives 1 unless expandRange
		// ran first.
		return right - left + 1;
	}

	/**
	 * Row count.
	 */
	public int getHeight()
	{
		return bottom - top + 1;
	}

	public boolean isTable()
	{
		return m_bValid && m_nType == TABLE;
	}

	public boolean isRows()
	{
		return m_bValid && m_nType == ROWS;
	}

	public boolean isCols()
	{
		return m_bValid && m_nType == COLS;
	}

	public void setTable()
	{
		m_nType = TABLE;
		top = left = bottom = right = 0;
		m_bValid = true;
	}

	public void setRows(int a, int b)
	{
		m_nType = ROWS;
		top = Math.min(a, b);
		bottom = Math.max(a, b);
		left = right = 0;
		m_bValid = true;
	}

	public void setCols(int a, int b)
	{
		m_nType = COLS;
		left = Math.min(a, b);
		right = Math.max(a, b);
		top = bottom = 0;
		m_bValid = true;
	}

	public void setCells(int t, int l, int b, int r)
	{
		m_nType = CELLS;
		top = Math.min(t, b);
		bottom = Math.max(t, b);
		left = Math.min(l, r);
		right = Math.max(l, r);
		m_bValid = true;
	}

	public boolean isCellInRange(int nRow, int nCol)
	{
		if(!m_bValid)
			return false;
		// Whole columns match any row, whole rows any column, and the table any cell.
		boolean bRow = m_nType == COLS || m_nType == TABLE
			|| (nRow >= top && nRow <= bottom);
		boolean bCol = m_nType == ROWS || m_nType == TABLE
			|| (nCol >= left && nCol <= right);
		return bRow && bCol;
	}

	public boolean intersects(GXRange range)
	{
		// The intersection goes into a throwaway range; only whether the two meet is used.
		return new GXRange().intersectRange(this, range);
	}

	/**
	 * Turns a rows, columns or table range into explicit cells bounded by the given limits.
	 */
	public void expandRange(int nMinRow, int nMinCol, int nMaxRow, int nMaxCol)
	{
		if(!m_bValid)
			return;
		if(m_nType == ROWS || m_nType == TABLE)
		{
			left = nMinCol;
			right = nMaxCol;
		}
		if(m_nType == COLS || m_nType == TABLE)
		{
			top = nMinRow;
			bottom = nMaxRow;
		}
		// Example: setRows(2,4) followed by expandRange(1,1,100,26) leaves cells rows 2..4,
		// columns 1..26.
		m_nType = CELLS;
	}

	// whole rows and whole columns keep 0 in the unused pair; these give the extent they stand for
	private int t()
	{
		return (m_nType == COLS || m_nType == TABLE) ? 0 : top;
	}

	private int b()
	{
		return (m_nType == COLS || m_nType == TABLE) ? Integer.MAX_VALUE : bottom;
	}

	private int l()
	{
		return (m_nType == ROWS || m_nType == TABLE) ? 0 : left;
	}

	private int r()
	{
		return (m_nType == ROWS || m_nType == TABLE) ? Integer.MAX_VALUE : right;
	}

	/**
	 * Stores the intersection of a and b in this range; false (and this range invalid) when they
	 * do not meet.
	 */
	public boolean intersectRange(GXRange a, GXRange b)
	{
		if(a == null || b == null || !a.m_bValid || !b.m_bValid)
		{
			m_bValid = false;
			return false;
		}
		// Example: rows 2..4 and columns 3..5 give t = max(2,0) = 2, bt = min(4,MAX) = 4, l =
		// max(0,3) = 3, r = min(MAX,5) = 5, so cells 2..4 by 3..5.
		int t = Math.max(a.t(), b.t()), l = Math.max(a.l(), b.l());
		int bt = Math.min(a.b(), b.b()), r = Math.min(a.r(), b.r());
		if(t > bt || l > r)
		{
			m_bValid = false;
			return false;
		}
		// Mixed kinds start as CELLS, but an edge still at Integer.MAX_VALUE turns the kind back.
		// Example: rows intersected with the table leaves r at MAX_VALUE and bt finite, so the
		// result is ROWS.
		int type = a.m_nType == b.m_nType ? a.m_nType : CELLS;
		if(type == ROWS) { l = r = 0; }
		else if(type == COLS) { t = bt = 0; }
		else if(type == TABLE) { t = l = bt = r = 0; }
		else if(bt == Integer.MAX_VALUE || r == Integer.MAX_VALUE)
			type = bt == Integer.MAX_VALUE ? (r == Integer.MAX_VALUE ? TABLE : COLS) : ROWS;
		// Puts the unused pair back to 0 for a kind derived from MAX_VALUE edges.
		if(type == COLS) t = bt = 0;
		if(type == ROWS) l = r = 0;
		top = t; left = l; bottom = bt; right = r;
		m_nType = type;
		m_bValid = true;
		return true;
	}

	/**
	 * Stores the smallest range holding a and b in this range.
	 */
	public boolean unionRange(GXRange a, GXRange b)
	{
		// A null or invalid side takes the other side's place, so the union with one invalid range
		// copies the valid one; if both are invalid, this range becomes invalid.
		if(a == null || !a.m_bValid)
			a = b;
		if(b == null || !b.m_bValid)
			b = a;
		if(a == null || !a.m_bValid)
		{
			m_bValid = false;
			return false;
		}
		int type = a.m_nType == b.m_nType ? a.m_nType : CELLS;
		int t = Math.min(a.t(), b.t()), l = Math.min(a.l(), b.l());
		int bt = Math.max(a.b(), b.b()), r = Math.max(a.r(), b.r());
		if(type != CELLS)
		{
			if(type != COLS) { t = Math.min(a.top, b.top); bt = Math.max(a.bottom, b.bottom); }
			if(type != ROWS) { l = Math.min(a.left, b.left); r = Math.max(a.right, b.right); }
			if(type == TABLE) t = l = bt = r = 0;
		}
		else if(bt == Integer.MAX_VALUE || r == Integer.MAX_VALUE)
		{
			type = bt == Integer.MAX_VALUE ? (r == Integer.MAX_VALUE ? TABLE : COLS) : ROWS;
			if(type != ROWS) t = bt = 0;
			if(type != COLS) l = r = 0;
		}
		top = t; left = l; bottom = bt; right = r;
		m_nType = type;
		m_bValid = true;
		return true;
	}

	public Object clone()
	{
		try
		{
			// Every field is primitive, so the shallow copy from Object.clone holds the whole
			// state.
			return super.clone();
		}
		catch(CloneNotSupportedException e)
		{
			throw new InternalError();
		}
	}

	public boolean equals(Object obj)
	{
		if(!(obj instanceof GXRange))
			return false;
		GXRange r = (GXRange) obj;
		if(r.m_bValid != m_bValid)
			return false;
		// Any two invalid ranges are equal, whatever corners they still hold.
		if(!m_bValid)
			return true;
		return r.m_nType == m_nType && r.top == top && r.left == left
			&& r.bottom == bottom && r.right == right;
	}

	public int hashCode()
	{
		// Invalid ranges all hash to -1, which keeps hashCode in step with equals.
		return m_bValid ? (top * 31 + left) * 31 + bottom * 7 + right + m_nType : -1;
	}

	public String toString()
	{
		return getClass().getName() + "[top=" + top + ",left=" + left + ",bottom=" + bottom
			+ ",right=" + right + ",type=" + m_nType + ",valid=" + m_bValid + "]";
	}
}
