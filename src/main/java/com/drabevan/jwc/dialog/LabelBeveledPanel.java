package com.drabevan.jwc.dialog;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;

/**
 * A BeveledPanel with a caption over its top line, to group controls.
 */
public class LabelBeveledPanel extends BeveledPanel {

	private String textLabel = "";

	public LabelBeveledPanel() {
		super();
	}

	public void setTextLabel(String textLabel) {
		this.textLabel = textLabel;
		invalidate();
		repaint();
	}

	/**
	 * The top inset grows by the caption height. BeveledPanel draws its top line at half the top
	 * inset, which is through the middle of the caption.
	 */
	public Insets getInsets() {
		Insets ins = super.getInsets();
		Font f = getFont();
		if (f != null)
			ins.top += getFontMetrics(f).getHeight();
		return ins;
	}

	public void paint(Graphics g) {
		super.paint(g);
		if (textLabel == null || textLabel.length() == 0)
			return;
		FontMetrics fm = g.getFontMetrics();
		int line = getInsets().top / 2;
		int x = 8;
		g.setColor(getBackground());
		g.fillRect(x - 2, line - fm.getHeight() / 2, fm.stringWidth(textLabel) + 4, fm.getHeight());
		g.setColor(getForeground());
		g.drawString(textLabel, x, line - fm.getHeight() / 2 + fm.getAscent());
	}

	public Dimension getMinimumSize() {
		Dimension d = super.getMinimumSize();
		Font f = getFont();
		if (f != null)
			d.width = Math.max(d.width, getFontMetrics(f).stringWidth(textLabel) + 20);
		return d;
	}

	public Dimension getPreferredSize() {
		Dimension d = super.getPreferredSize();
		Dimension m = getMinimumSize();
		d.width = Math.max(d.width, m.width);
		return d;
	}
}
