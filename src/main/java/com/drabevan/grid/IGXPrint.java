/*
 * Declares printing through java.awt: to a Graphics, to a PrintJob, to a whole grid bounded by
 * bottom and right, to a given range, or to the selection. It also declares page size, four
 * margins, and page preparation that returns the pages as a Vector.
 */
package com.drabevan.grid;

import com.drabevan.jwc.jsheet.Range;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.PrintJob;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * Printing the grid, a range or the selection, page by page.
 */
public interface IGXPrint
{
	public void print(Graphics g);
	public void print(PrintJob pj);
	public void print(Graphics g, int bottom, int right);
	public void print(String title, PrintJob pj, int bottom, int right);
	/**
	 * This method takes the jsheet Range type, while the lower-level methods here take GXRange.
	 */
	public void print(String title, PrintJob pj, Range range);
	public void printSelection(PrintJob pj);
	public void printSelection(String title, PrintJob pj, Range range);
	public void setPageResolution(PrintJob pj);
	public void printSelectedRange(Graphics g, GXRange rng, Dimension PageSize);
	public Dimension getPageDimension(PrintJob pj);
	public int getLeftMargin();
	public int getTopMargin();
	public int getRightMargin();
	public int getBottomMargin();
	public void setLeftMargin(int n);
	public void setTopMargin(int n);
	public void setRightMargin(int n);
	public void setBottomMargin(int n);
	/**
	 * The returned Vector is raw, so callers must cast its elements to the type the implementation
	 * stores.
	 */
	public Vector onPreparePrinting(int pageWidth, int pageHeight);
	public void print(Graphics g, GXRange rng, Dimension PageSize);
	/**
	 * Unlike IGXCover's one-argument form, this version takes both the covered range and the range
	 * being printed.
	 */
	public Rectangle calcCoverRect(GXRange covRng, GXRange rng);
}
