/*
 * Keeps an ordered Vector of GXCover objects, each pairing an anchor cell with the range it spans,
 * and keeps them in step with the grid. updateCovers moves anchors and ranges when rows or columns
 * are shifted in, removed or moved. isCellBeCovered returns the anchor of the first cover whose
 * range contains a cell. calcCoverRect turns a range into pixel bounds from the grid's insets, row
 * heights and column widths. paintCovers draws each cover with its anchor cell's style, clipping
 * and shifting covers that are partly scrolled off or that start in frozen rows or columns.
 */
package com.drabevan.grid;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.Serializable;
import java.util.Vector;

public class GXCoverImp implements IGXCover, Serializable
//####################################################################
{
	protected GXCore m_target;
	protected Vector m_vCovers;

	public GXCoverImp(GXCore grid)
	//-------------------------------------------
	{
		m_target = grid;
		m_vCovers = new Vector();
	}

	public int getCoverCount()
	{
		return m_vCovers.size();
	}

	public GXCover getCoverAt(int i)
	{
		return(GXCover) m_vCovers.elementAt(i);
	}

	public GXCover getFirstCover()
	{
		// Vector.elementAt throws ArrayIndexOutOfBoundsException when there are no covers.
		return(GXCover) m_vCovers.elementAt(0);
	}

	public void insertCoverAt(GXCover cover, int index)
	{
		m_vCovers.insertElementAt(cover, index);
	}

	public void addCover(GXCover cover)
	{
		m_vCovers.addElement(cover);
	}

	public boolean removeCover(GXCell cell)
	{
		// Only the first cover whose anchor equals the cell is removed.
		for(int i = 0; i < m_vCovers.size(); i++)
		{
			GXCover coverList = (GXCover) m_vCovers.elementAt(i);
			if(coverList.getCell().equals(cell))
			{
				m_vCovers.removeElementAt(i);
				return true;
			}
		}
		return false;
	}

	public void updateCover(GXCover cover, int offset,
			boolean isRows)
	//---------
	{
		// Moves the anchor and both edges of the range on one axis, so the cover keeps its size.
		if(isRows)
		{
			cover.getCell().row = cover.getCell().row
				+ offset;
			cover.getRange().top += offset;
			cover.getRange().bottom += offset;
		}
		else
		{
			cover.getCell().col = cover.getCell().col
				+ offset;
			cover.getRange().left += offset;
			cover.getRange().right += offset;
		}
	}

	public void updateCovers(int index, int count, int newindex,
			int insertMode, boolean isRows)
	//-----------
	{
		if(insertMode == 2)
		{
			// Shift the covers at or after index by count
			int c = getCoverCount();
			for(int i = 0; i < c; i++)
			{
				GXCover cover = getCoverAt(i);

				// && binds tighter than ||, so this reads (rows and anchor row at or after index)
				// or (cols and anchor col at or after index); with index 5 and count 2, anchor row
				// 7 becomes 9.
				if(index <= cover.getCell().row && isRows || index
						<= cover.getCell().col && !isRows)
					updateCover(cover, count, isRows);
			}
			return;
		}
		else if(insertMode == 1)
		{
			// Shift the covers after index back, remove those at index
			int c = getCoverCount();
			// Deletions are collected and applied after the scan so removing elements cannot
			// disturb the loop index or the cached count.
			GXPtrArray arrayDels = new GXPtrArray();

			for(int i = 0; i < c; i++)
			{
				GXCover cover = getCoverAt(i);

				if(index == cover.getCell().row && isRows
						|| (index == cover.getCell().col && !
						isRows))
					arrayDels.add(cover);
				else if(index < cover.getCell().row && isRows)
					updateCover(cover, -(Math.min(count,
						cover.getCell().row) - index + 1), isRows);
				else if(index < cover.getCell().col && !isRows)
					updateCover(cover, -(Math.min(count,
						cover.getCell().col) - index + 1), isRows);
			}

			for(int i = 0; i < arrayDels.size(); i++)
				m_vCovers.removeElement(arrayDels.getAt(i));
		}

		// Mode 1 falls through to here without returning, but this test is false for it.
		if(insertMode == 0)
		{
			int c = getCoverCount();
			for(int i = 0; i < c; i++)
			{
				GXCover cover = getCoverAt(i);

				if(isRows) // Move rows
				{
					// The block index..count moves to newindex. An anchor inside the block shifts
					// by newindex-index+1 when moving up, else by newindex-count: index 5, count
					// 6, newindex 1, anchor 5 gives offset -3, so the anchor moves to 2.
					if(index <= cover.getCell().row
							&& cover.getCell().row <= count)
					{
						int offset = 0;
						if(newindex < index)
							offset = newindex - index + 1;
						else
							offset = newindex - count;

						updateCover(cover, offset, true);
					}
					else if(newindex < cover.getCell().row
							&& count > cover.getCell().row)
					{
						// An anchor between newindex and the block's end is pushed down past the
						// moved block: index 5, count 6, newindex 1, anchor 3 gives 6-5+1 = 2, so
						// the anchor moves to 5.
						updateCover(cover, count -
							Math.max(cover.getCell().row,
							index) + 1, true);
					}
					else if(newindex >= cover.getCell().row
							&& index < cover.getCell().row)
					{
						// An anchor after index and at or before newindex moves back to fill the
						// block's old place.
						updateCover(cover, -(Math.min(count,
							cover.getCell().row) - index + 1),
							true);
					}
				}
				else // Move cols
				{
					// Column moves mirror the row cases above, using left and right instead of top
					// and bottom.
					if(index <= cover.getCell().col
							&& cover.getCell().col <= count)
					{
						int offset = 0;
						if(newindex < index)
							offset = newindex - index + 1;
						else
							offset = newindex - count;

						updateCover(cover, offset, false);
					}
					else if(newindex < cover.getCell().col
							&& count > cover.getCell().col)
					{
						updateCover(cover, count -
							Math.max(cover.getCell().col,
							index) + 1, false);
					}
					else if(newindex >= cover.getCell().col
							&& index < cover.getCell().col)
					{
						updateCover(cover, -(Math.min(count,
							cover.getCell().col) - index + 1),
							false);
					}
				}
			} //done for all covers
		}
	}

	public GXCell isCellBeCovered(int row, int col)
	//--------------------------------
	{
		int c = getCoverCount();
		for(int i = 0; i < c; i++)
		{
			GXCover cover = getCoverAt(i);
			GXRange crange = cover.getRange();
			// Covers are checked in list order, so when ranges overlap the earliest cover wins.
			if(crange.isCellInRange(row, col))
				return cover.getCell();
		}
		return null;
	}

	public Rectangle calcCoverRect(GXRange range)
	//--------------------------------------------------------------------
	{
		if(range == null)
			return null;

		int nLeft = m_target.getInsets().left;
		int nTop = m_target.getInsets().top;
		int nWidth = 0;
		int nHeight = 0;

		int row, col;
		// Starts from the insets. On the first hidden row before the top row the scan jumps to the
		// top row, so rows from there up to the top row add no height.
		for(row = 0; row < range.top; row++)
		{
			if(!m_target.isRowHidden(row))
				nTop += m_target.getRowHeight(row);
			else if(row < m_target.getTopRow())
				row = m_target.getTopRow() - 1;
		}

		// Hidden rows inside the range add no height; the same holds for hidden columns and width
		// below.
		for(row = range.top; row <= range.bottom; row++)
		{
			if(!m_target.isRowHidden(row))
				nHeight += m_target.getRowHeight(row);
		}

		for(col = 0; col < range.left; col++)
		{
			if(!m_target.isColHidden(col))
				nLeft += m_target.getColWidth(col);
			else if(col < m_target.getLeftCol())
				col = m_target.getLeftCol() - 1;
		}

		for(col = range.left; col <= range.right; col++)
		{
			if(!m_target.isColHidden(col))
				nWidth += m_target.getColWidth(col);
		}

		// Width and height are reduced by one so the rectangle ends on the last pixel of the
		// range: with insets 0, rows 0 and 1 at 20 pixels and range rows 2..3 at 20 each, this
		// gives y 40 and height 39.
		return new Rectangle(nLeft, nTop, nWidth - 1, nHeight - 1);
	}

	/**
	 * Fills rect with the visible bounds and adds the full size of the range, hidden rows and
	 * columns included, into dimension; the caller must pass a zeroed Dimension because it is
	 * added to, not set.
	 */
	public void calcCoverRect(GXRange range, Rectangle rect,
			Dimension dimension)
	//----------------------------------------------------------------
	{
		if(range == null)
			return;

		int nLeft = m_target.getInsets().left;
		int nTop = m_target.getInsets().top;
		int nWidth = 0;
		int nHeight = 0;

		int row, col;
		for(row = 0; row < range.top; row++)
		{
			if(!m_target.isRowHidden(row))
				nTop += m_target.getRowHeight(row);
			else if(row < m_target.getTopRow())
				row = m_target.getTopRow() - 1;
		}

		for(row = range.top; row <= range.bottom; row++)
		{
			dimension.height = dimension.height +
				m_target.getRowHeight(row);
			if(!m_target.isRowHidden(row))
				nHeight += m_target.getRowHeight(row);
		}

		for(col = 0; col < range.left; col++)
		{
			if(!m_target.isColHidden(col))
				nLeft += m_target.getColWidth(col);
			else if(col < m_target.getLeftCol())
				col = m_target.getLeftCol() - 1;
		}

		for(col = range.left; col <= range.right; col++)
		{
			dimension.width = dimension.width +
				m_target.getColWidth(col);
			if(!m_target.isColHidden(col))
				nWidth += m_target.getColWidth(col);
		}

		// Reduced by one to match the rectangle's last-pixel convention.
		dimension.width --;
		dimension.height --;
		rect.setBounds(nLeft, nTop, nWidth - 1, nHeight - 1);

		//get the rect. covered by gridControl
		Dimension gridDimension = m_target.getGridDimension();
		Rectangle gridRect = new
			Rectangle(
				m_target.getInsets().left,
				m_target.getInsets().top,
				gridDimension.width,
				gridDimension.height);
		gridRect.intersection(rect);
	}

	public void paintCovers(Graphics g)
	//----------------------
	{
		GXStyle style = new GXStyle();
		int nCount = getCoverCount();

		for(int i = 0; i < nCount; i++)
		{
			int cRow, cCol;
			GXCover cover = getCoverAt(i);
			cRow = cover.getCell().row;
			cCol = cover.getCell().col;
			Rectangle rect = null;

			// An anchor at or past the top row and left column is fully in the scrolled area, so
			// it paints straight into its computed rectangle.
			if(cRow >= m_target.getTopRow()
					&& cCol >= m_target.getLeftCol())
			{
				//don't need clipping.
				rect = calcCoverRect(cover.getRange());
				m_target.getStyleRowCol(cRow, cCol, style);
				style.doPaint(g, rect, cRow, cCol);
			}
			else if(cRow >= m_target.getFrozenRows()
					&& cCol >= m_target.getFrozenCols())
			{
				rect = new Rectangle();
				Dimension dimension = new Dimension();

				calcCoverRect(cover.getRange(), rect,
					dimension);
				Graphics g2d = g.create();
				g2d.clipRect(rect.x, rect.y, rect.width, rect.height);

				// The anchor is scrolled above the view, so the full-size paint is shifted up by
				// the hidden part: a 60-pixel cover with 20 visible pixels is translated by -40,
				// leaving only its bottom part visible.
				if(cRow < m_target.getTopRow())
					g2d.translate(0, rect.height - dimension.height);
				if(cCol < m_target.getLeftCol())
					g2d.translate(rect.width - dimension.width, 0);
				m_target.getStyleRowCol(cRow, cCol, style);
				style.doPaint(g2d, new Rectangle(rect.x, rect.y,
					dimension.width, dimension.height), cRow, cCol);
				g2d.dispose();
			}
			else
			{
				// Reached when the anchor lies in a frozen row or column; the cover is painted
				// once at full size and then again for any part that extends past the frozen area.
				rect = new Rectangle();
				Dimension dimension = new Dimension();

				calcCoverRect(cover.getRange(), rect, dimension);
				Graphics g2d = g.create();
				g2d.clipRect(rect.x, rect.y, rect.width, rect.height);

				m_target.getStyleRowCol(cRow, cCol, style);
				style.doPaint(g2d, new Rectangle(rect.x, rect.y, dimension.width,
						dimension.height), cRow, cCol);

				// Taller than visible means part of the cover lies in the scrolled rows, which are
				// painted from a copy clipped at the top row's y and shifted up.
				if(dimension.height > rect.height)
				{
					Rectangle topCellRect = m_target.calcRectFromRowCol(
							m_target.getTopRow(), 0);
					Graphics g2d2 = g2d.create();
					g2d2.clipRect(rect.x, topCellRect.y, dimension.width,
						dimension.height);
					g2d2.translate(0, rect.height - dimension.height);
					style.doPaint(g2d2, new Rectangle(rect.x, rect.y,
						dimension.width, dimension.height), cRow, cCol);
					g2d2.dispose();
				}
				if(dimension.width > rect.width)
				{
					Rectangle leftRect = m_target.calcRectFromRowCol(
							0, m_target.getLeftCol());
					g2d.clipRect(leftRect.x, rect.y, dimension.width, dimension.height);
					g2d.translate(rect.width - dimension.width, 0);
					style.doPaint(g2d, new Rectangle(rect.x, rect.y,
						dimension.width, dimension.height), cRow, cCol);

				}
				g2d.dispose();
			}
			m_target.drawGridLines(g, cRow, cCol, rect.x, rect.y,
				rect.width, rect.height, style);
			// The shared style is reset so the next cover starts without this cover's settings.
			style.clearAllIncludes();
		}
	}
}
