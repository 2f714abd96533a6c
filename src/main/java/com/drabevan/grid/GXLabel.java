/*
 * Paints one grid cell as a GXControl. It first lays the cell style over the grid's table style in
 * a reused scratch style. Then it fills the background unless the grid's parameters ask for
 * transparency, and draws the value clipped to the cell rectangle. Alignment, wrapping and
 * underline come from the merged style, with the grid's font and colours where the style gives
 * none. The edit callbacks accept everything and report no change, so the label only displays.
 */
package com.drabevan.grid;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.Serializable;

/**
 * Draws a cell: its background and its value, laid over the grid's table style.
 */
public class GXLabel implements GXControl, Serializable
{
	protected GXCore m_gxGrid;
	/**
	 * Scratch style reused by every draw call; it is transient, so after deserialization it is
	 * null and draw makes it again.
	 */
	private transient GXStyle m_drawStyle;

	public GXLabel(GXCore grid)
	{
		m_gxGrid = grid;
	}

	public void onInitGXControl(GXStyle style) {}

	public void onSetGXStyle(GXStyle style, boolean bToWnd) {}

	public boolean onCancelEdit()
	{
		return true;
	}

	public boolean onValidate()
	{
		return true;
	}

	public boolean onValidateString(String szVal)
	{
		return true;
	}

	public void onInvalidKeyPressed(char c) {}

	public boolean getModify()
	{
		return false;
	}

	/**
	 * General alignment puts numbers (attribute bit 1) right and text left. Text is cut at the
	 * cell edge, or broken into lines when the style wraps.
	 */
	public void draw(Graphics g, Rectangle rr, int row, int col, GXStyle style)
	{
		if(m_drawStyle == null)
			m_drawStyle = new GXStyle();
		GXStyle s = m_drawStyle;
		// The table style goes in first and the cell style is laid over it with mode 1, so only
		// the groups the cell includes replace table values.
		m_gxGrid.getTableStyle(s);
		s.changeStyle(style, 1);

		Color bg = s.getIncludeBackground() && s.getBackground() != null ? s.getBackground()
			: m_gxGrid.getBackground();
		if(!m_gxGrid.getParam().isTransparentBackground())
		{
			g.setColor(bg);
			g.fillRect(rr.x, rr.y, rr.width, rr.height);
		}
		String value = s.getValue();
		if(value == null || value.length() == 0)
			return;
		Font font = s.getIncludeFont() ? s.getFont() : m_gxGrid.getFont();
		if(font == null)
			font = new Font("Dialog", Font.PLAIN, 12);
		g.setFont(font);
		FontMetrics fm = g.getFontMetrics(font);
		Color fg = s.getIncludeForeground() && s.getForeground() != null ? s.getForeground()
			: m_gxGrid.getForeground();
		g.setColor(fg == null ? Color.black : fg);

		String[] lines = s.getWrapText() ? wrap(value, fm, rr.width - 4) : new String[] {value};
		int lineH = fm.getHeight();
		int textH = lineH * lines.length;
		// With no vertical alignment given, bottom (2) is used. Example: rr.height 20 and one 15
		// px line give y = rr.y + 2 centred, or rr.y + 4 at the bottom.
		int valign = s.getIncludeVerticalAlignment() ? s.getVerticalAlignment() : 2;
		int y;
		if(valign == 1)
			y = rr.y + 1;
		else if(valign == 3)
			y = rr.y + (rr.height - textH) / 2;
		else
			y = rr.y + rr.height - textH - 1;
		int halign = s.getIncludeHorizontalAlignment() ? s.getHorizontalAlignment() : 0;
		// General alignment becomes right (2) for a number (attribute bit 1) and left (1)
		// otherwise.
		if(halign == 0)
			halign = (s.getAttr() & 1) != 0 ? 2 : 1;

		// The clip goes on a copy so the caller's Graphics keeps its own clip; text wider than the
		// cell is cut at its edge.
		Graphics cg = g.create();
		cg.clipRect(rr.x, rr.y, rr.width, rr.height);
		for(int i = 0; i < lines.length; i++)
		{
			int w = fm.stringWidth(lines[i]);
			int x;
			if(halign == 2)
				x = rr.x + rr.width - w - 3;
			else if(halign == 3)
				x = rr.x + (rr.width - w) / 2;
			else
				x = rr.x + 3;
			int base = y + i * lineH + fm.getAscent();
			cg.drawString(lines[i], x, base);
			// The underline is drawn one pixel below the baseline, as wide as that line of text.
			if(s.isSpecial(32L))
				cg.drawLine(x, base + 1, x + w, base + 1);
		}
		cg.dispose();
	}

	/**
	 * Splits on spaces and newlines, keeping both as tokens. A newline ends the line, and a token
	 * that would overflow starts a new line (a space there is dropped). A word wider than width
	 * stays whole, and at least one line is always returned. Example: if "ab " fits but "ab cd"
	 * does not, "ab cd" gives "ab " and "cd".
	 */
	private static String[] wrap(String text, FontMetrics fm, int width)
	{
		java.util.Vector v = new java.util.Vector();
		String line = "";
		java.util.StringTokenizer st = new java.util.StringTokenizer(text, " \n", true);
		while(st.hasMoreTokens())
		{
			String t = st.nextToken();
			if(t.equals("\n"))
			{
				v.addElement(line);
				line = "";
			}
			else if(line.length() > 0 && fm.stringWidth(line + t) > width)
			{
				v.addElement(line);
				line = t.equals(" ") ? "" : t;
			}
			else
				line += t;
		}
		v.addElement(line);
		String[] a = new String[v.size()];
		v.copyInto(a);
		return a;
	}
}
