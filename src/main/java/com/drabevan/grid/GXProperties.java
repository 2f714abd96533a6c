package com.drabevan.grid;

import java.io.Serializable;

/**
 * Grid behaviour switches. Tracking modes: 0 off, 1 per row or column, 2 all at once. Float cells
 * mode: 0 off, 1 on.
 */
public class GXProperties implements Serializable
{
	int m_nFloatCellsMode = 0;
	boolean m_bAutoScroll = true;
	int m_nTrackColWidthMode = 1;
	int m_nTrackRowHeightMode = 1;

	public int getFloatCellsMode()
	{
		return m_nFloatCellsMode;
	}

	public void setFloatCellsMode(int mode)
	{
		m_nFloatCellsMode = mode;
	}

	public boolean isAutoScroll()
	{
		return m_bAutoScroll;
	}

	public int getTrackColWidthMode()
	{
		return m_nTrackColWidthMode;
	}

	public int getTrackRowHeightMode()
	{
		return m_nTrackRowHeightMode;
	}
}
