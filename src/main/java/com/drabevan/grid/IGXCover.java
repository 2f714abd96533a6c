/*
 * Declares the contract for a list of GXCover objects held by index. It covers counting, reading,
 * inserting, adding and removing covers, moving them by an offset or by row and column changes,
 * finding the covering cell of a position, and computing and painting cover rectangles.
 */
package com.drabevan.grid;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Covered cells: one cell drawn over a whole range.
 */
public interface IGXCover
{
	public int getCoverCount();
	public GXCover getCoverAt(int i);
	public GXCover getFirstCover();
	public void insertCoverAt(GXCover cover, int index);
	public void addCover(GXCover cover);
	public boolean removeCover(GXCell cell);
	public void updateCover(GXCover cover, int offset, boolean isRows);
	public void updateCovers(int index, int count, int newindex, int insertMode, boolean isRows);
	public GXCell isCellBeCovered(int row, int col);
	public Rectangle calcCoverRect(GXRange range);
	/**
	 * This overload returns nothing and takes a caller-supplied Rectangle and Dimension for its
	 * output, instead of returning a new Rectangle.
	 */
	public void calcCoverRect(GXRange range, Rectangle rect, Dimension dimension);
	public void paintCovers(Graphics g);
}
