package com.drabevan.grid;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * The cell store of a grid: one style per cell that has one, the row and column counts (the
 * header row and column included) and the first row and column of the work area.
 */
public class GXData implements Serializable
{
	Hashtable m_Styles = new Hashtable(256);
	int m_nRowCount;
	int m_nColCount;
	int m_nStartRow = 1;
	int m_nStartCol = 1;
	GXSpanCellPool m_FloatCellsPool = new GXSpanCellPool();

	public GXData(int rows, int cols)
	{
		m_nRowCount = rows;
		m_nColCount = cols;
	}

	private static Long key(int row, int col)
	{
		return new Long(((long) row << 32) | (col & 0xffffffffL));
	}

	public GXSpanCellPool getFloatCellsPool()
	{
		return m_FloatCellsPool;
	}

	public void setStartRow(int row)
	{
		m_nStartRow = row;
	}

	public void setStartCol(int col)
	{
		m_nStartCol = col;
	}

	int getStartRow()
	{
		return m_nStartRow;
	}

	int getStartCol()
	{
		return m_nStartCol;
	}

	public void storeRowCount(int rows)
	{
		m_nRowCount = rows;
	}

	public void storeColCount(int cols)
	{
		m_nColCount = cols;
	}

	int getRowCount()
	{
		return m_nRowCount;
	}

	int getColCount()
	{
		return m_nColCount;
	}

	/**
	 * Mode 1 lays the groups the style includes over the stored style, mode 2 replaces it, mode 4
	 * (or a null style) removes it. The style is copied, so the caller may reuse it.
	 */
	public boolean storeStyleRowCol(int row, int col, GXStyle style, int mode, int prop)
	{
		Long k = key(row, col);
		if(style == null || mode == 4)
		{
			m_Styles.remove(k);
			return true;
		}
		GXStyle stored = (GXStyle) m_Styles.get(k);
		if(stored == null || mode == 2)
		{
			stored = new GXStyle();
			m_Styles.put(k, stored);
		}
		stored.changeStyle(style, mode == 2 ? 2 : 1);
		return true;
	}

	/**
	 * The stored style itself, or null.
	 */
	GXStyle getStyleRowCol(int row, int col)
	{
		return (GXStyle) m_Styles.get(key(row, col));
	}
}
