/*
 * A borderless window that shows one line of text in the system tooltip colours; show sizes it to
 * its text before displaying it.
 */
package com.drabevan.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.SystemColor;
import java.awt.Window;

/**
 * A small undecorated window showing one line of text, placed by its owner (ImagePanel) with
 * setLocation and show.
 */
public class ToolTip extends Window {

	String text;

	public ToolTip(Component owner, String text) {
		super(Util.getFrame(owner));
		this.text = text;
		setBackground(SystemColor.info);
		setForeground(SystemColor.infoText);
	}

	public void show() {
		setSize(getPreferredSize());
		super.show();
	}

	public Dimension getPreferredSize() {
		FontMetrics fm = getFontMetrics(getFont() != null ? getFont() : getParent().getFont());
		// Four pixels of padding are added on each side and two on top and bottom: text 60 pixels
		// wide with a font height of 14 gives a 68 by 18 window.
		return new Dimension(fm.stringWidth(text) + 8, fm.getHeight() + 4);
	}

	public void paint(Graphics g) {
		Dimension d = getSize();
		g.setColor(Color.black);
		g.drawRect(0, 0, d.width - 1, d.height - 1);
		g.setColor(getForeground());
		// Placing the baseline at 2 plus the ascent keeps the text inside the 2-pixel top padding.
		g.drawString(text, 4, 2 + g.getFontMetrics().getAscent());
	}
}
