package com.drabevan.grid;

import java.io.Serializable;

/**
 * A cell whose contents are drawn over a whole range. Cell and range are changed in place.
 */
public class GXCover implements Serializable
{
	GXCell m_cell;
	GXRange m_range;

	public GXCover(GXCell cell, GXRange range)
	{
		m_cell = cell;
		m_range = range;
	}

	public GXCell getCell()
	{
		return m_cell;
	}

	public GXRange getRange()
	{
		return m_range;
	}
}
