/*
 * Draws a horizontal progress bar: a sunken two-pixel bevel around a gray track, with a fillColor
 * bar whose width is the stored percentage of the component width. setFillPercent stores the value
 * and repaints at once, and paint reads that value and the current size on each call.
 */
package com.drabevan.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

public class BarGauge extends Component {
		private int percentFill = 0;
		private Color  fillColor;

		public BarGauge(Color fillColor) {
			setFillColor(fillColor);
		}

		public void setFillColor(Color fillColor) {
			this.fillColor	  = fillColor;
		}

		/**
		 * Values outside 0..100 are ignored and nothing is redrawn. A valid value is painted
		 * straight away on the context from getGraphics, which is null until the component is
		 * displayable, and that context is disposed afterwards.
		 */
		public void setFillPercent(int percent) {
			if (percent >= 0 && percent <= 100) {
				percentFill = percent;
	            Graphics gc = getGraphics();
	            if (gc != null) {
	                paint(gc);
	                gc.dispose();
	            }
			}
		}

		/*
			size is being set in pixels
		 */
		public void setSize(int width, int height) {
			setBounds(getLocation().x, getLocation().y, width, height);
		}

		public Dimension getMinimumSize() {
			return getPreferredSize();
		}

		public Dimension getPreferredSize() {
			return(new Dimension(80, 20));
		}

		public void paint(Graphics gc) {
			if (gc == null || percentFill < 0 || percentFill > 100) {
				return;
			}
			Dimension size = getSize();
			int height = size.height;
			// The fill scales the full width. At 80 pixels and 50 percent this is 40, so the
			// colored bar below spans 36 pixels inside the 76-pixel track.
			int width = (int)((double)size.width * ((double)percentFill/100));

			gc.setColor(Color.gray);
			gc.drawLine(0,0,size.width - 1,0); //north
			gc.drawLine(0,0,0,size.height - 1); //west

			gc.setColor(Color.black);
			gc.drawLine(1,1,size.width - 1,1); //north
			gc.drawLine(1,1,1,size.height - 1); //west

			gc.setColor(Color.white);
			gc.drawLine(size.width - 1,0,size.width - 1,size.height - 1); //east
			gc.drawLine(0,size.height - 1,size.width - 1,size.height - 1); //south

			gc.setColor(Color.lightGray);
			gc.drawLine(size.width - 2, 1, size.width - 2, size.height - 2); //east
			gc.drawLine(1, size.height - 2, size.width - 2, size.height - 2); //south

			gc.setColor(Color.gray);
			gc.fillRect(2,2,size.width - 4, height - 4);

			gc.setColor(fillColor);
			gc.fillRect(2,2, width - 4, height - 4);

		}
	}
