package com.drabevan.grid;

import java.io.Serializable;

/**
 * Holds the table style, the base under every cell style.
 */
public class GXStylesMap implements Serializable
{
	GXStyle m_tableStyle = new GXStyle();
}
