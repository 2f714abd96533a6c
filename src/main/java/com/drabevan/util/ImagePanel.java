/*
 * A panel that shows one image, offset by its insets, and can draw a one-pixel raised or sunken
 * border along the image edges. The image comes from a byte array through ImageUtil or is set
 * directly, and each change repaints. When built with tool tips enabled, the panel listens to its
 * own mouse events: it shows a ToolTip on entry and hides it on exit or release.
 */
package com.drabevan.util;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

public class ImagePanel extends Panel implements MouseListener {

	Insets insets = new Insets(4,4,4,4);
	Image  img = null;
	byte  borderStyle;	// one of the BORDER_ constants

	public static final byte BORDER_NONE = 0;
	public static final byte BORDER_INSET = 1;
	public static final byte BORDER_OUTSET = 2;
	public static final byte BORDER_ETCHED = 3;

	ToolTip toolTip = null;


	public ImagePanel(byte[] b, byte bs) {
		this(b, bs, false);
	}

	public ImagePanel(byte[] b, byte bs, boolean enableToolTip) {
		super();
		img = ImageUtil.createImage(b);
		borderStyle = bs;
		if (enableToolTip)
			this.addMouseListener(this);
	}

	/**
	 * Stores a copy, so later changes to the caller's Insets object do not reach this field.
	 */
	public void setInsets(Insets insets) {
		this.insets = (Insets)insets.clone();
	}

	/**
	 * Image size plus the values from getInsets. Image.getWidth and getHeight return -1 while the
	 * image is still loading, so the result can be too small until it arrives.
	 */
	public Dimension getPreferredSize() {
		Insets ins = getInsets();
		return new Dimension (ins.left + ins.right +
                              img.getWidth(this),
                              ins.top + ins.bottom +
                              img.getHeight(this));
	}

	public Dimension getMinimumSize() {
		Insets ins = getInsets();
		return new Dimension (ins.left + ins.right +
                              img.getWidth(this),
                              ins.top + ins.bottom +
                              img.getHeight(this));
	}

	public void setImage(Image img) {
		this.img = img;
		repaint();
	}

	public void setImage(byte[] b) {
		img = ImageUtil.createImage(b);
		repaint();
	}

	/**
	 * Replaces any earlier tip. The tip shows only if the panel was built with enableToolTip true,
	 * because only then is the mouse listener added.
	 */
	public void setToolTip(String toolTipMessage) {
		toolTip = new ToolTip(this, toolTipMessage);
	}

	public void paint(Graphics gc) {
		getBounds();
		gc.drawImage(img, getInsets().left, getInsets().top, this);
		// The border lies on the image edges themselves. INSET draws shadow on top and left and
		// highlight on right and bottom, so the image looks sunken; OUTSET swaps the colors. Any
		// other style, BORDER_ETCHED included, draws nothing.
		switch(borderStyle) {
			case BORDER_INSET:
		        gc.setColor(SystemColor.controlShadow);
				gc.drawLine(getInsets().left, getInsets().top, getInsets().left + img.getWidth(this), getInsets().top); //north
		        gc.drawLine(getInsets().left, getInsets().top, getInsets().left, getInsets().top + img.getHeight(this)); //west

		        gc.setColor(SystemColor.controlLtHighlight);
				gc.drawLine(getInsets().left + img.getWidth(this), getInsets().top, getInsets().left + img.getWidth(this), getInsets().top + img.getHeight(this)); //east
		        gc.drawLine(getInsets().left, getInsets().top + img.getHeight(this), getInsets().left + img.getWidth(this), getInsets().top + img.getHeight(this)); //south
				break;
			case BORDER_OUTSET:
		        gc.setColor(SystemColor.controlLtHighlight);
				gc.drawLine(getInsets().left, getInsets().top, getInsets().left + img.getWidth(this), getInsets().top); //north
		        gc.drawLine(getInsets().left, getInsets().top, getInsets().left, getInsets().top + img.getHeight(this)); //west

		        gc.setColor(SystemColor.controlShadow);
				gc.drawLine(getInsets().left + img.getWidth(this), getInsets().top, getInsets().left + img.getWidth(this), getInsets().top + img.getHeight(this)); //east
		        gc.drawLine(getInsets().left, getInsets().top + img.getHeight(this), getInsets().left + img.getWidth(this), getInsets().top + img.getHeight(this)); //south
				break;
			default:
				//do nothing
				break;
		}
	}

	public void mouseEntered(MouseEvent e) {
		if (toolTip != null) {
			// Converts the event to screen coordinates, then moves 5 pixels right and 10 pixels
			// up. With the panel at screen (100, 200) and the mouse at (3, 4), the tip appears at
			// (108, 194).
			Point p = getLocationOnScreen();
			e.translatePoint(p.x + 5, p.y - 10);
			toolTip.setLocation(e.getX(), e.getY());
			toolTip.show();
		}
	}

	public void mouseExited(MouseEvent e) {
		if (toolTip != null)
		    toolTip.setVisible(false);
	}

	public void mouseReleased(MouseEvent e) {
		if (toolTip != null)
		    toolTip.setVisible(false);
	}

	public void mouseClicked(MouseEvent e) {}
	public void mousePressed(MouseEvent e) {}

}
