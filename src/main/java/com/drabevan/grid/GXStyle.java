package com.drabevan.grid;

import com.drabevan.jwc.orb.CStyle;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.Serializable;

/**
 * The look and value of a cell. Each group of fields has an include flag; a style only says
 * something about the groups it includes, so a cell style can lie over the table style. Style
 * index -1 and a null CStyle also mean "not given".
 */
public class GXStyle implements Cloneable, Serializable
//####################################################################
{
	static final int INC_VALUE = 0x1;
	static final int INC_FONT = 0x2;
	static final int INC_FOREGROUND = 0x4;
	static final int INC_BACKGROUND = 0x8;
	static final int INC_MAXLENGTH = 0x10;
	static final int INC_HALIGN = 0x20;
	static final int INC_VALIGN = 0x40;
	static final int INC_DRAW3DFRAME = 0x80;
	static final int INC_WRAPTEXT = 0x100;
	static final int INC_ALLOWENTER = 0x200;
	static final int INC_READONLY = 0x400;
	static final int INC_FLOATCELL = 0x800;
	static final int INC_FLOODCELL = 0x1000;
	static final int INC_SPECIAL = 0x2000;
	static final int INC_HIDDEN = 0x4000;
	static final int INC_ATTR = 0x8000;
	static final int INC_BORDERS = 0x10000;
	static final int INC_CONTROL = 0x20000;

	int m_nIncludes = 0;
	String m_strValue;
	Font m_font;
	Color m_fgColor, m_bgColor;
	int m_nMaxLength;
	int m_nHAlign, m_nVAlign;
	int m_nDraw3dFrame;
	boolean m_bWrapText, m_bAllowEnter, m_bReadOnly, m_bFloatCell, m_bFloodCell, m_bHidden;
	long m_lSpecial;
	byte m_attr;
	int m_nStyleIndex = -1;
	CStyle m_cStyle;
	/**
	 * Sides 0 top, 1 left, 2 bottom, 3 right, 4 and 5 the two diagonals.
	 */
	GXBorder[] m_borders;
	/**
	 * The grid puts its editor here when it loads a style even if the cell names none; only
	 * INC_CONTROL makes it part of the style.
	 */
	transient GXControl m_control;

	private boolean inc(int flag)
	{
		return (m_nIncludes & flag) != 0;
	}

	private void setInc(int flag, boolean b)
	{
		if(b)
			m_nIncludes |= flag;
		else
			m_nIncludes &= ~flag;
	}

	// value
	public boolean getIncludeValue()
	{
		return inc(INC_VALUE);
	}

	/**
	 * null when the style holds no value.
	 */
	public String getValue()
	{
		return inc(INC_VALUE) ? m_strValue : null;
	}

	public void setValue(String value)
	{
		setValue(value, false);
	}

	/**
	 * A null value removes the value. bNumber marks the value as a number (attribute bit 1), as
	 * the sheet does for server values; false leaves the attribute alone.
	 */
	public void setValue(String value, boolean bNumber)
	{
		m_strValue = value;
		setInc(INC_VALUE, value != null);
		if(bNumber)
			addAttr((byte) 1);
	}

	// font
	public boolean getIncludeFont()
	{
		return inc(INC_FONT);
	}

	public Font getFont()
	{
		return m_font;
	}

	public void setFont(Font font)
	{
		m_font = font;
		setInc(INC_FONT, font != null);
	}

	// colours
	public boolean getIncludeForeground()
	{
		return inc(INC_FOREGROUND);
	}

	public void setIncludeForeground(boolean b)
	{
		setInc(INC_FOREGROUND, b);
	}

	public Color getForeground()
	{
		return m_fgColor;
	}

	public void setForeground(Color c)
	{
		m_fgColor = c;
		setInc(INC_FOREGROUND, true);
	}

	public boolean getIncludeBackground()
	{
		return inc(INC_BACKGROUND);
	}

	public void setIncludeBackground(boolean b)
	{
		setInc(INC_BACKGROUND, b);
	}

	public Color getBackground()
	{
		return m_bgColor;
	}

	public void setBackground(Color c)
	{
		m_bgColor = c;
		setInc(INC_BACKGROUND, true);
	}

	// max length
	public boolean getIncludeMaxLength()
	{
		return inc(INC_MAXLENGTH);
	}

	public int getMaxLength()
	{
		return m_nMaxLength;
	}

	// alignment: horizontal 0 general, 1 left, 2 right, 3 centre; vertical 1 top, 2 bottom, 3 centre
	public boolean getIncludeHorizontalAlignment()
	{
		return inc(INC_HALIGN);
	}

	public int getHorizontalAlignment()
	{
		return m_nHAlign;
	}

	public void setHorizontalAlignment(int align)
	{
		m_nHAlign = align;
		setInc(INC_HALIGN, true);
	}

	public boolean getIncludeVerticalAlignment()
	{
		return inc(INC_VALIGN);
	}

	public int getVerticalAlignment()
	{
		return m_nVAlign;
	}

	public void setVerticalAlignment(int align)
	{
		m_nVAlign = align;
		setInc(INC_VALIGN, true);
	}

	public boolean getIncludeDraw3dFrame()
	{
		return inc(INC_DRAW3DFRAME);
	}

	public int getDraw3dFrame()
	{
		return m_nDraw3dFrame;
	}

	public boolean getIncludeWrapText()
	{
		return inc(INC_WRAPTEXT);
	}

	public boolean getWrapText()
	{
		return inc(INC_WRAPTEXT) && m_bWrapText;
	}

	public void setWrapText(boolean b)
	{
		m_bWrapText = b;
		setInc(INC_WRAPTEXT, true);
	}

	public boolean getIncludeAllowEnter()
	{
		return inc(INC_ALLOWENTER);
	}

	public boolean getAllowEnter()
	{
		return inc(INC_ALLOWENTER) && m_bAllowEnter;
	}

	public boolean getIncludeReadOnly()
	{
		return inc(INC_READONLY);
	}

	public boolean getReadOnly()
	{
		return inc(INC_READONLY) && m_bReadOnly;
	}

	public boolean getIncludeFloatCell()
	{
		return inc(INC_FLOATCELL);
	}

	public boolean getFloatCell()
	{
		return m_bFloatCell;
	}

	public boolean getIncludeFloodCell()
	{
		return inc(INC_FLOODCELL);
	}

	public boolean getFloodCell()
	{
		return m_bFloodCell;
	}

	/**
	 * Font effects beyond bold and italic; 32 is underline.
	 */
	public boolean isSpecial(long flag)
	{
		return inc(INC_SPECIAL) && (m_lSpecial & flag) != 0;
	}

	public void setSpecial(int flags)
	{
		m_lSpecial = flags;
		setInc(INC_SPECIAL, true);
	}

	public void setHidden(boolean b)
	{
		m_bHidden = b;
		setInc(INC_HIDDEN, true);
	}

	/**
	 * Attribute bits the grid's users keep with a cell (the sheet: 1 number, 2 negative).
	 */
	public byte getAttr()
	{
		return m_attr;
	}

	public void addAttr(byte b)
	{
		m_attr |= b;
		setInc(INC_ATTR, true);
	}

	public void removeAttr(byte b)
	{
		m_attr &= ~b;
		setInc(INC_ATTR, true);
	}

	public int getStyleIndex()
	{
		return m_nStyleIndex;
	}

	public void setStyleIndex(int index)
	{
		m_nStyleIndex = index;
	}

	public CStyle getCStyle()
	{
		return m_cStyle;
	}

	public void setCStyle(CStyle style)
	{
		m_cStyle = style;
	}

	public void setBorders(int side, GXBorder border)
	{
		if(m_borders == null)
			m_borders = new GXBorder[6];
		m_borders[side] = border;
		setInc(INC_BORDERS, true);
	}

	GXBorder getBorder(int side)
	{
		return (m_borders == null || !inc(INC_BORDERS)) ? null : m_borders[side];
	}

	public GXControl getControl()
	{
		return m_control;
	}

	void setControl(GXControl control, boolean bInclude)
	{
		m_control = control;
		setInc(INC_CONTROL, bInclude);
	}

	/**
	 * Empties the style: nothing included, no index, no CStyle.
	 */
	public void clearAllIncludes()
	{
		m_nIncludes = 0;
		m_strValue = null;
		m_font = null;
		m_fgColor = m_bgColor = null;
		m_borders = null;
		m_attr = 0;
		m_lSpecial = 0;
		m_nStyleIndex = -1;
		m_cStyle = null;
		m_control = null;
	}

	/**
	 * Fills every group the style does not include with the grid defaults: Dialog 12, black on
	 * white, general and bottom alignment.
	 */
	public void loadBaseStyle()
	{
		if(!inc(INC_FONT))
			setFont(new Font("Dialog", Font.PLAIN, 12));
		if(!inc(INC_FOREGROUND))
			setForeground(Color.black);
		if(!inc(INC_BACKGROUND))
			setBackground(Color.white);
		if(!inc(INC_HALIGN))
			setHorizontalAlignment(0);
		if(!inc(INC_VALIGN))
			setVerticalAlignment(2);
	}

	/**
	 * Mode 1 copies the groups src includes (and its index and CStyle when given) into this
	 * style; mode 2 makes this style a copy of src.
	 */
	public void changeStyle(GXStyle src, int mode)
	{
		if(src == null)
			return;
		if(mode == 2)
		{
			clearAllIncludes();
			m_nIncludes = src.m_nIncludes;
			m_lSpecial = src.m_lSpecial;
			m_attr = src.m_attr;
			m_nStyleIndex = src.m_nStyleIndex;
			m_cStyle = src.m_cStyle;
			m_control = src.m_control;
			m_bHidden = src.m_bHidden;
			m_nMaxLength = src.m_nMaxLength;
			m_nDraw3dFrame = src.m_nDraw3dFrame;
			m_bAllowEnter = src.m_bAllowEnter;
			m_bReadOnly = src.m_bReadOnly;
			m_bFloatCell = src.m_bFloatCell;
			m_bFloodCell = src.m_bFloodCell;
			m_strValue = src.m_strValue;
			m_font = src.m_font;
			m_fgColor = src.m_fgColor;
			m_bgColor = src.m_bgColor;
			m_nHAlign = src.m_nHAlign;
			m_nVAlign = src.m_nVAlign;
			m_bWrapText = src.m_bWrapText;
			if(src.m_borders != null)
				m_borders = src.m_borders.clone();
			return;
		}
		int inc = src.m_nIncludes;
		m_nIncludes |= inc;
		if((inc & INC_VALUE) != 0) m_strValue = src.m_strValue;
		if((inc & INC_FONT) != 0) m_font = src.m_font;
		if((inc & INC_FOREGROUND) != 0) m_fgColor = src.m_fgColor;
		if((inc & INC_BACKGROUND) != 0) m_bgColor = src.m_bgColor;
		if((inc & INC_MAXLENGTH) != 0) m_nMaxLength = src.m_nMaxLength;
		if((inc & INC_HALIGN) != 0) m_nHAlign = src.m_nHAlign;
		if((inc & INC_VALIGN) != 0) m_nVAlign = src.m_nVAlign;
		if((inc & INC_DRAW3DFRAME) != 0) m_nDraw3dFrame = src.m_nDraw3dFrame;
		if((inc & INC_WRAPTEXT) != 0) m_bWrapText = src.m_bWrapText;
		if((inc & INC_ALLOWENTER) != 0) m_bAllowEnter = src.m_bAllowEnter;
		if((inc & INC_READONLY) != 0) m_bReadOnly = src.m_bReadOnly;
		if((inc & INC_FLOATCELL) != 0) m_bFloatCell = src.m_bFloatCell;
		if((inc & INC_FLOODCELL) != 0) m_bFloodCell = src.m_bFloodCell;
		if((inc & INC_SPECIAL) != 0) m_lSpecial = src.m_lSpecial;
		if((inc & INC_HIDDEN) != 0) m_bHidden = src.m_bHidden;
		if((inc & INC_ATTR) != 0) m_attr = src.m_attr;
		if((inc & INC_CONTROL) != 0) m_control = src.m_control;
		if((inc & INC_BORDERS) != 0 && src.m_borders != null)
		{
			if(m_borders == null)
				m_borders = new GXBorder[6];
			for(int i = 0; i < 6; i++)
				if(src.m_borders[i] != null)
					m_borders[i] = src.m_borders[i];
		}
		if(src.m_nStyleIndex != -1) m_nStyleIndex = src.m_nStyleIndex;
		if(src.m_cStyle != null) m_cStyle = src.m_cStyle;
	}

	/**
	 * Paints the cell through the style's control. A style without one paints nothing.
	 */
	public void doPaint(Graphics g, Rectangle rect, int row, int col)
	{
		if(m_control != null && rect != null)
			m_control.draw(g, rect, row, col, this);
	}

	public Object clone()
	{
		GXStyle s = new GXStyle();
		s.changeStyle(this, 2);
		return s;
	}
}
