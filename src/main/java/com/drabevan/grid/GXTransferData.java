package com.drabevan.grid;

import java.io.Serializable;

/**
 * The grid clipboard: the copied range and its cell styles, row by row.
 */
public class GXTransferData implements Serializable
{
	public GXRange range;
	public GXStyle[] m_Styles;

	public GXTransferData(GXStyle[] styles, GXRange rg)
	{
		m_Styles = styles;
		range = rg;
	}
}
