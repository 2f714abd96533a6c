package com.drabevan.jwc.jsheet;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.SystemColor;

/**
 * The sunken box at the right of a status bar that holds its icons.
 */
class IconTray extends Panel {

	public Insets getInsets() {
		return new Insets(2, 2, 2, 2);
	}

	public void paint(Graphics g) {
		Dimension d = getSize();
		g.setColor(SystemColor.controlShadow);
		g.drawLine(0, 0, d.width - 1, 0);
		g.drawLine(0, 0, 0, d.height - 1);
		g.setColor(SystemColor.controlLtHighlight);
		g.drawLine(d.width - 1, 0, d.width - 1, d.height - 1);
		g.drawLine(0, d.height - 1, d.width - 1, d.height - 1);
		super.paint(g);
	}
}
