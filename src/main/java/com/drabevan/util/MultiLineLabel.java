package com.drabevan.util;

import com.roguewave.blend.text.v2_0.OBLabel;

import java.awt.Dimension;
import java.awt.SystemColor;

/**
 * This class is used for multi line labels
*/

public class MultiLineLabel extends OBLabel {

	private static final int DEFAULT_WIDTH = 200;
	private int 			 width = DEFAULT_WIDTH;

	/**
	 * Default constructor
	 */
	public MultiLineLabel() {
		this("");
	}

	/**
	 * Creates a label showing the given text.
	 */
	public MultiLineLabel(String labelText) {
		super(labelText);
		this.setBackground(SystemColor.text);
	}

	public void setWidth(int width) {
		this.width = width;
	}

	/**
	 * Width is always the configured value (200 by default). Height is whatever OBLabel computes.
	 */
	public Dimension getPreferredSize() {
		Dimension d = super.getPreferredSize();
		d.width = width;
		return d;
	}

	/**
	 * Same as preferred so layouts never shrink the label.
	 */
	public Dimension getMinimumSize() {
		return getPreferredSize();
	}

}
