package com.drabevan.grid;

import java.awt.Color;
import java.io.Serializable;

/**
 * One side of a cell frame. Types: 0 none, 1 thin, 2 thick, 3 dotted, 4 double.
 */
public class GXBorder implements Serializable
{
	Color m_color;
	byte m_nType;

	public GXBorder(Color color, byte type)
	{
		m_color = color;
		m_nType = type;
	}
}
