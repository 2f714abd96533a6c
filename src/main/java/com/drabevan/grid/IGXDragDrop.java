/*
 * Declares mouse-driven moving of a selection, with start, move and drop callbacks keyed on mouse
 * coordinates. It also stores the mouse position and draws or erases the drag image, with a flag
 * for copy.
 */
package com.drabevan.grid;

/**
 * Moving the selected cells, rows or columns with the mouse.
 */
public interface IGXDragDrop
{
	public int getMouseXCord();
	public void setMouseXCord(int x);
	public int getMouseYCord();
	public void setMouseYCord(int y);
	public GXCell getDragOffset(GXCell target);
	public void printDragImg(int xMouse, int yMouse, boolean drawNew, boolean eraseOld, boolean copy);
	public void printDragImgAt(int xMouse, int yMouse, boolean copy, boolean draw);
	public boolean onSelDragStart(int ptRow, int ptCol, int xMouse, int yMouse);
	public boolean onSelDragMove(int xMouse, int yMouse);
	public boolean onSelDragDrop(int xMouse, int yMouse, boolean copy);
}
