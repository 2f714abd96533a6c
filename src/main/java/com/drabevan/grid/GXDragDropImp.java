/*
 * Gives feedback while a selection is dragged and passes cell drops to the grid. onSelDragStart
 * sets the grid's drag state (11 cells, 9 rows, 10 cols) and records how far the drag range's
 * top-left lies from the pressed cell. printDragImg draws in XOR mode, so each mouse marker and
 * target outline is erased by drawing it again at the stored mouse position and the stored
 * m_rDragRect; those values must match what is on screen. onSelDragDrop makes a final erase-only
 * pass and, for cell drags only, calls dragAndDrop with the offset top-left cell.
 */
package com.drabevan.grid;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.Serializable;

public class GXDragDropImp implements IGXDragDrop, Serializable
//####################################################################
{
	protected GXGridCore m_target;

	/**
	 * The outline last drawn, kept so the next call can XOR it off.
	 */
	protected transient Rectangle m_rDragRect;
	/**
	 * Distance from the cell under the mouse to the drag range's top-left, set at drag start.
	 */
	protected transient int colOffset = 0, rowOffset = 0;

	public GXDragDropImp(GXGridCore grid)
	//-----------------------------------------------
	{
		m_target = grid;
		m_rDragRect = new Rectangle();
	}

	public int getMouseXCord()
	{
		// The mouse position lives in the grid's own fields, so it is shared with the grid.
		return m_target.m_nXMouse;
	}

	public void setMouseXCord(int x)
	{
		m_target.m_nXMouse = x;
	}

	public int getMouseYCord()
	{
		return m_target.m_nYMouse;
	}

	public void setMouseYCord(int y)
	{
		m_target.m_nYMouse = y;
	}


	public GXCell getDragOffset(GXCell target)
	//------------
	{
		// Returns the offsets recorded at drag start, whatever cell is passed.
		return new GXCell(rowOffset, colOffset);
	}

	public void printDragImg(int xMouse, int yMouse, boolean drawNew,
			boolean eraseOld, boolean copy)
	//---------------------------------------------------------------
	{
		// The image is drawn in XOR mode, so drawing it again at the
		// previous mouse position erases it.
		if(eraseOld)
			printDragImgAt(getMouseXCord(), getMouseYCord(), copy, false);
		setMouseXCord(xMouse);
		setMouseYCord(yMouse);
		if(drawNew)
			printDragImgAt(xMouse, yMouse, copy, true);

		// Print rectangle is being dragged (11: dragging cells)
		if(m_target.getDragState() == 11)
		{

			GXCell target = m_target.calcValidClientRowColFromPt(
					xMouse, yMouse);

			if(target != null && target.isValid())
			{
				// Shifts the hovered cell to where the range's top-left would land: pressing (5,4)
				// on a selection starting at (3,2) gives offsets -2,-2, so hovering (10,10)
				// targets (8,8).
				target.row += rowOffset;
				target.col += colOffset;
				int w = 0, h = 0;
				GXRange selRange = m_target.getSelectRange();
				if(selRange != null && selRange.isValid())
				{
					// The outline spans the selection's size; with no valid selection it covers
					// one cell.
					w = selRange.right - selRange.left;
					h = selRange.bottom - selRange.top;
				}
				GXRange range = new GXRange(target.row,
						target.col, target.row + h, target.col + w);

				Rectangle rect = m_target.calcRectFromRange(range);
				// A move to the same rectangle has nothing to redraw; a start or a drop still draws
				// or erases it.
				if(drawNew && eraseOld && rect.equals(m_rDragRect))
					return;

				Graphics g = m_target.getGraphics();
				if(g != null)
				{
					g.setColor(m_target.getDraggingRectColor());
					g.setXORMode(m_target.getBackground());
					if(eraseOld)
					{
						// Erases the previous inner outline and the one 2 pixels outside it before
						// m_rDragRect is replaced.
						g.drawRect(m_rDragRect.x, m_rDragRect.y,
							m_rDragRect.width - 1, m_rDragRect.height - 1);
						g.drawRect(m_rDragRect.x - 2, m_rDragRect.y - 2,
							m_rDragRect.width + 3, m_rDragRect.height + 3);
					}

					m_rDragRect = rect;
					if(drawNew)
					{
						g.drawRect(m_rDragRect.x, m_rDragRect.y,
							m_rDragRect.width - 1, m_rDragRect.height - 1);
						g.drawRect(m_rDragRect.x - 2, m_rDragRect.y - 2,
							m_rDragRect.width + 3, m_rDragRect.height + 3);
					}
					g.dispose();
				}
			}
		}
	}

	/**
	 * Whether the plus sign is currently on screen, so an erase pass redraws it even when the copy
	 * flag has changed since.
	 */
	boolean m_bHasDrawnPlus = false;

	public void printDragImgAt(int xMouse, int yMouse, boolean copy,
			boolean draw)
	//------------------------------------------
	{
		// Negative coordinates draw nothing.
		if(xMouse < 0 || yMouse < 0)
			return;

		// xormode must be drawn similarly to be erased.
		Graphics g;
		if((g = m_target.getGraphics()) == null)
			return;
		g.setXORMode(m_target.getBackground());
		g.setColor(Color.white);
		// The marker is a 10-pixel box offset 5 pixels down and right of the pointer.
		g.fillRect(xMouse + 5, yMouse + 5, 10, 10);
		g.setColor(Color.black);
		g.drawRect(xMouse + 5, yMouse + 5, 10, 10);

		// when copying dragged cells, draw + sign.
		if(m_target.getDragState()
				== 11)
			if((copy && draw) || (m_bHasDrawnPlus && !draw))
			{
				g.drawLine(xMouse + 5, yMouse + 10,
					xMouse + 15, yMouse + 10);
				g.drawLine(xMouse + 10, yMouse + 5,
					xMouse + 10, yMouse + 15);
			}
		m_bHasDrawnPlus = copy && draw;

		g.dispose();
	}

	public boolean onSelDragStart(int ptRow, int ptCol, int xMouse,
			int yMouse)
	//----------------------------------------------------------
	{
		colOffset = 0;
		rowOffset = 0;
		GXRange dragRange = m_target.getRangeAtRowCol(
				ptRow, ptCol);
		// A pointer in row and column above 0 drags cells; one with column 0 drags rows and one
		// with row 0 drags columns, and the grid may veto row or column drags.
		if(ptRow > 0 && ptCol > 0)
		{
			// dragging cells
			m_target.setDragState(11);
		}
		else if(ptRow > 0)
		{
			// dragging rows
			m_target.setDragState(9);
			if(!m_target.onSelDragRowsStart(dragRange.top,
					dragRange.bottom))
				return false;
		}
		else if(ptCol > 0)
		{
			// dragging cols
			m_target.setDragState(10);
			if(!m_target.onSelDragColsStart(dragRange.left,
					dragRange.right))
				return false;
		}
		else
			return false;

		// if dragging cells (only), remember the offset of the
		// drag range from the cell under the mouse
		if(m_target.getDragState() == 11)
		{
			if(dragRange == null || !dragRange.isValid())
			{
				GXCell curCell =
					m_target.getCurrentCell();
				dragRange = new GXRange(
					curCell.row, curCell.col,
					curCell.row, curCell.col);
			}
			// Example: pressing (5,4) inside a range whose top-left is (3,2) gives colOffset -2
			// and rowOffset -2.
			colOffset = dragRange.left - ptCol;
			rowOffset = dragRange.top - ptRow;
		}
		else
			m_target.setClipboard(null, dragRange);

		// Nothing is on screen yet, so this draws without erasing.
		printDragImg(xMouse, yMouse, true, false, false);
		return true;
	}

	public boolean onSelDragMove(int xMouse, int yMouse)
	//------------------------------------------------
	{
		return true;
	}

	public boolean onSelDragDrop(int xMouse, int yMouse, boolean copy)
	//----------------------------------------------------------------
	{
		// Drawing off and erasing on removes the marker and the last outline.
		printDragImg(xMouse, yMouse, false, true, copy);

		GXCell tlCell = m_target.calcValidClientRowColFromPt(
				xMouse, yMouse);
		// The drop cell is held at row and column 1 or more before the offsets are added.
		if(tlCell.row < 1)
			tlCell.row = 1;
		if(tlCell.col < 1)
			tlCell.col = 1;
		tlCell.row += rowOffset;
		tlCell.col += colOffset;
		GXRange selRange = m_target.getSelectRange();
		int w = 0, h = 0;
		if(selRange != null && selRange.isValid())
		{
			w = selRange.right - selRange.left;
			h = selRange.bottom - selRange.top;
		}

		if(m_target.getDragState() == 9)
		{
		}
		else if(m_target.getDragState() == 10)
		{
		}
		else if(m_target.getDragState() == 11)
			m_target.dragAndDrop(tlCell.row, tlCell.col, copy);

		return true;
	}
}
