/*
 * Declares mouse resizing of rows and columns. It covers the sizing rectangles for each axis, the
 * tracked height and width, the tracked cell position, and start, move and end tracking callbacks.
 */
package com.drabevan.grid;

import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * Resizing rows and columns with the mouse.
 */
public interface IGXResizing
{
	public void setSizingRectX(Rectangle rect);
	public Rectangle getSizingRectX();
	public void setSizingRectY(Rectangle rect);
	public Rectangle getSizingRectY();
	public int getTrackingRowHeight();
	public void setTrackingRowHeight(int nHeight);
	public int getTrackingColWidth();
	public void setTrackingColWidth(int nWidth);
	public int getTrackingCellX();
	public int getTrackingCellY();
	public void onChangedRowHeightPerDragging(int nRow, int nNewHeight);
	public void onChangedColWidthPerDragging(int nCol, int nNewWidth);
	/**
	 * onStartTracking and onMoveTracking return a boolean and onEndTracking returns nothing; the
	 * move and end calls pass the new point as a Dimension.
	 */
	public boolean onStartTracking(int nRow, int nCol, int nDragState);
	public boolean onMoveTracking(int nRow, int nCol, Dimension ptNew);
	public void onEndTracking(int nRow, int nCol, Dimension ptNew);
}
