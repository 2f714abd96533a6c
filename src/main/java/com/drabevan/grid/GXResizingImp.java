/*
 * Drives interactive row-height and column-width resizing for a GXCore1 grid. All tracking state
 * lives in fields and flags of that target: size-line rectangles, tracking sizes and the drag
 * state. A drag runs onStartTracking, then any number of onMoveTracking calls, then onEndTracking.
 * Start checks header-only sizing, the target's veto callbacks and the tracking modes before it
 * sets the drag state. Move erases and redraws XOR size lines, and end stores the final size,
 * applies it through the onChanged methods and clears the tracking state.
 */
package com.drabevan.grid;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.Serializable;

public class GXResizingImp implements IGXResizing, Serializable
{
	/**
	 * Grid whose fields and callbacks every method reads and writes; the constructor sets it once.
	 */
	protected GXCore1 m_target;

	public GXResizingImp(GXCore1	target)
	{
		m_target = target;
	}

	public void setSizingRectX(Rectangle	rect)
	{
		m_target.m_rectDraggingX = rect;
	}
	public Rectangle getSizingRectX()
	{
		return m_target.m_rectDraggingX;
	}
	public void setSizingRectY(Rectangle	rect)
	{
		m_target.m_rectDraggingY = rect;
	}
	public Rectangle getSizingRectY()
	{
		return m_target.m_rectDraggingY;
	}
	public int getTrackingRowHeight()
	{
		return m_target.m_nTrackingRowHeight;
	}
	public void setTrackingRowHeight(int	nHeight)
	{
		m_target.m_nTrackingRowHeight = nHeight;
	}
	public int getTrackingColWidth()
	{
		return m_target.m_nTrackingColWidth;
	}
	public void setTrackingColWidth(int	nWidth)
	{
		m_target.m_nTrackingColWidth = nWidth;
	}
	public int getTrackingCellX()
	{
		return m_target.m_nTrackingCellX;
	}
	public int getTrackingCellY()
	{
		return m_target.m_nTrackingCellY;
	}
	/**
	 * Applies a finished row drag according to the row tracking mode. In mode 2 every row from the
	 * first non-header row upward gets the larger of nNewHeight and the minimum height: with a
	 * minimum of 18, a drag to 10 stores 18 for all rows and a drag to 25 stores 25. In mode 1
	 * only nRow changes. Other modes store nothing but still fire SIZE_ROW_FINISHED and relayout.
	 */
	public void onChangedRowHeightPerDragging(int nRow,int nNewHeight)
	{
			m_target.setCurrentCellStyle(new GXStyle());

		int m_nTrackRowHeightMode =
			m_target.getParam().getProperties().getTrackRowHeightMode();
		// 2: all rows synchronous, 1: each row independent
		if ( m_nTrackRowHeightMode == 2 )
		{
			int m_nMinRowHeight = m_target.getParam().getMinRowHeight();
			if ( nNewHeight > m_nMinRowHeight )
				m_nMinRowHeight = nNewHeight;
			int	nFirstRow = m_target.getHeaderRows();
			for (int i = nFirstRow; i < m_target.getRowCount(); i++)
				m_target.storeRowHeight(i, m_nMinRowHeight);
		}
		else if ( m_nTrackRowHeightMode == 1)
		{
			// Heights below 3 call the one-argument storeRowHeight instead of storing the value.
			if ( nNewHeight < 3 )
			{
				m_target.storeRowHeight(nRow);
			}
			else
			{
				m_target.storeRowHeight(nRow, nNewHeight);
			}
		}
		// generate event
		GXGridEvent	gxe = new GXGridEvent(m_target, GXGridEvent.SIZE_ROW_FINISHED,new Integer(nRow));
		m_target.processGXGridEvent(gxe);
		// update
		m_target.doLayout();
	}
	/**
	 * Column counterpart of onChangedRowHeightPerDragging: it sets the current cell style to null,
	 * and in mode 2 every non-header column gets max(minimum width, nNewWidth).
	 */
	public void onChangedColWidthPerDragging(int nCol, int nNewWidth)
	{
		m_target.setCurrentCellStyle(null);

		int m_nTrackColWidthMode = m_target.getParam().getProperties().getTrackColWidthMode();

		// 2: all columns synchronous, 1: each column independent
		if ( m_nTrackColWidthMode == 2 )
		{

		int m_nMinColWidth = m_target.getParam().getMinColWidth();
		if ( nNewWidth > m_nMinColWidth )
			m_nMinColWidth = nNewWidth;


		int	nFirstCol = m_target.getHeaderCols();
		for (int i = nFirstCol; i < m_target.getColCount(); i++)
			m_target.storeColWidth(i, m_nMinColWidth);
		}
		else if ( m_nTrackColWidthMode == 1)
		{
			// Widths below 3 use the one-argument storeColWidth rather than storing the value.
			if ( nNewWidth < 3 )
			{
				m_target.storeColWidth(nCol);
			}
			else
			{
				m_target.storeColWidth(nCol, nNewWidth);
			}
		}

		// generate event
		GXGridEvent	gxe = new GXGridEvent(m_target, GXGridEvent.SIZE_COLUMN_FINISHED,new Integer(nCol));
		m_target.processGXGridEvent(gxe);
		// update
		m_target.doLayout();
	}
	/**
	 * Returns false to refuse the drag and leaves the drag state and tracking flag unset; the
	 * tracking-move flag is cleared first in every case.
	 */
	public boolean onStartTracking( int nRow, int nCol, int nDragState)
	{
		m_target.setTrackingMove(false);

		//process only for headers
		if ( (nRow > 0) && (nCol > 0)
			&& m_target.isSizingOnlyHeaders() )
			return false;
		// drag states: 6 = row height, 7 = column width, 8 = both
		if( nDragState == 7
				&& (m_target.onTrackColWidth(nCol) == false
				|| m_target.onTrackColWidthStart(nCol) == false) )
			return false;
		// Either callback returning false vetoes the drag; because || short-circuits, the Start
		// callback runs only when the plain track callback accepted.
		if( nDragState == 6
			&& (m_target.onTrackRowHeight(nRow) == false
			|| m_target.onTrackRowHeightStart(nRow) == false) )
			return false;

		// tracking mode 0 disables sizing
		if (nDragState == 8
			|| nDragState == 7)
		{
			// A tracking mode of 0 blocks the drag, so state 8 needs both the column and the row
			// mode to be non-zero.
			if (m_target.getParam().getProperties().getTrackColWidthMode()
				== 0)

					return false;
		}
		if (nDragState == 8
			|| nDragState == 6)
		{
			if (m_target.getParam().getProperties().getTrackRowHeightMode()
				== 0)

				return false;
		}
		// Setting these only after every check passes is what makes the later onMoveTracking calls
		// act.
		m_target.setDragState(nDragState);
		m_target.setTrackingState(true);
		return true;
	}
	/**
	 * Always returns true. It draws nothing when no drag is active, when the callback for the
	 * current axis rejects the position, or when no Graphics is available. State 8 accepts every
	 * position without consulting callbacks.
	 */
	public boolean onMoveTracking(int	nRow, int	nCol, Dimension ptNew)
	{
		if (m_target.isTracking() == false)
			return true;
		m_target.setTrackingMove(true);
		boolean	bAcceptNewSize = false;
		// drag states: 6 = row height, 7 = column width, 8 = both
		if (m_target.getDragState()==8)
		{
			bAcceptNewSize = true;
		}
		else if (m_target.getDragState()==7)
			bAcceptNewSize = m_target.onTrackColWidthMove(nCol, ptNew.width);
		else if (m_target.getDragState()==6)
			bAcceptNewSize = m_target.onTrackRowHeightMove(nRow, ptNew.height);

		if (bAcceptNewSize == false)
		{
			return true;
		}

		// Row 0's height and column 0's width offset the size lines so they start past the header
		// row and the header column.
		int nRowHeight = m_target.getRowHeight(0);
		int nColWidth = m_target.getColWidth(0);
		Graphics  graphics = m_target.getGraphics();
		if (graphics == null)
			return true;
		graphics.setColor(m_target.getBackground());
		// In XOR mode, filling the same rectangle twice restores its pixels, so refilling the
		// stored rectangle erases the previous line before the new one is drawn.
		graphics.setXORMode(m_target.getSizeLineColor());

		if ( (m_target.getDragState()==7 )
			|| (m_target.getDragState()==8 ) )
		{
		// old line should be hidden
		Rectangle	oldRect = getSizingRectX();
		if (oldRect != null)
		{
			graphics.fillRect(oldRect.x,oldRect.y,oldRect.width,oldRect.height);
		}
		}
		if ((m_target.getDragState()==6 )
			|| (m_target.getDragState()==8 ) )
		{
			// old line should be hidden
			Rectangle	oldRect = getSizingRectY();
			if (oldRect != null )
			{
				graphics.fillRect(oldRect.x, oldRect.y, oldRect.width, oldRect.height);
			}
		}

		if ( (m_target.getDragState()==7 )
			|| (m_target.getDragState()==8 ) )
		{
			// draw new line
			Rectangle		rectNew = new Rectangle(ptNew.width,
				m_target.getInsets().top + nRowHeight, 1, m_target.getGridDimension().height - nRowHeight);
			// The vertical line is one pixel wide at ptNew.width. With a row 0 height of 20, a top
			// inset of 0 and a grid height of 300, a drag to 120 gives (120, 20, 1, 280). It is
			// stored so the next move can erase it.
			setSizingRectX(rectNew);
			graphics.fillRect(rectNew.x, rectNew.y, rectNew.width, rectNew.height);
		}
		if ( (m_target.getDragState()==6 )
			|| (m_target.getDragState()==8 ) )
		{
			// draw new line
			Rectangle	rectNew = new Rectangle( m_target.getInsets().left + nColWidth, ptNew.height,
				m_target.getGridDimension().width - nColWidth, 1);
			setSizingRectY(rectNew);
			graphics.fillRect(rectNew.x, rectNew.y, rectNew.width, rectNew.height);
		}

		if ( (m_target.getDragState()==7 )
			|| (m_target.getDragState()==8 ) )
		{
			// refresh cells unless tracking is synchronous
			int	nTrackingMode = m_target.getParam().getProperties().getTrackColWidthMode();
			// Outside synchronous mode, header row 0 is repainted from the tracked cell's x to the
			// right edge; the drawing context is disposed and fetched again first.
			if (nTrackingMode != 2)
			{
				Rectangle	refreshRect = new Rectangle(getTrackingCellX(), m_target.getInsets().top,
					m_target.getInsets().left + m_target.getGridDimension().width - getTrackingCellX(),
					nRowHeight);
				if (graphics != null)
					graphics.dispose();
				graphics = m_target.getGraphics();
				if (graphics != null)
				{
					m_target.update(graphics , refreshRect.x, refreshRect.y, refreshRect.width, refreshRect.height);
				}
			}
		}
		if ( (m_target.getDragState()==6 )
			|| (m_target.getDragState()==8 ) )
		{
			// refresh cells unless tracking is synchronous
			int	nTrackingMode = m_target.getParam().getProperties().getTrackRowHeightMode();
			// Row counterpart: repaints column 0 from the tracked cell's y downward.
			if (nTrackingMode != 2 )
			{
				Rectangle	refreshRect = new Rectangle(m_target.getInsets().left, getTrackingCellY(),
					nColWidth, m_target.getInsets().top + m_target.getGridDimension().height - getTrackingCellY());	// Make room for headers
				if (graphics != null)
					graphics.dispose();
				graphics = m_target.getGraphics();
				if (graphics != null)
				{
					m_target.update(graphics , refreshRect.x, refreshRect.y, refreshRect.width, refreshRect.height);
				}
			}
		}

		if (graphics != null)
			graphics.dispose();

		return true;
	}
	/**
	 * Commits the drag, but returns at once while the AWT component exists and is showing. For
	 * each dragged axis, the end callback must accept and the mouse must have moved. Then the
	 * saved tracking size is stored, ptNew is applied, the tracking size is zeroed, and onChanged
	 * applies the tracking mode and fires the event.
	 */
	public void onEndTracking( int nRow, int nCol, Dimension ptNew)
	{
		if(m_target.getAwtComponent() != null && m_target.getAwtComponent().isShowing())
			return ;

		// drag states: 6 = row height, 7 = column width, 8 = both
		if ((m_target.getDragState()==7)
			|| (m_target.getDragState()==8 ) )
		{
			if ( m_target.onTrackColWidthEnd(nCol, ptNew.width)
				&& m_target.isTrackingMove())
			{
				m_target.storeColWidth( m_target.getTrackColID(), getTrackingColWidth());
				m_target.setColWidth( m_target.getTrackColID(),
					m_target.getTrackColID(), ptNew.width, null, 0, 0);

				setTrackingColWidth(0);

				onChangedColWidthPerDragging(
					m_target.getTrackColID(), ptNew.width);
			}
		}
		if ((m_target.getDragState()==6)
			|| (m_target.getDragState()==8 ) )
		{
			if ( m_target.onTrackRowHeightEnd(nRow, ptNew.height)
			&& m_target.isTrackingMove())
			{
				m_target.storeRowHeight(m_target.getTrackRowID(), getTrackingRowHeight());
				m_target.setRowHeight( m_target.getTrackRowID(),
					m_target.getTrackRowID(),ptNew.height, null, 0, 0);

				setTrackingRowHeight(0);

				onChangedRowHeightPerDragging(m_target.getTrackRowID(), ptNew.height);
			}
		}

		if (m_target.isTrackingMove())
		{
			// The scrollbar is refreshed only after a move, because only then can the onChanged
			// methods have altered sizes.
			m_target.updateScrollbar();
			m_target.update();
		}
		else
		{
			m_target.update();
		}
		// Clearing the rectangles and flags ends the drag, so later onMoveTracking calls return at
		// their isTracking check.
		setSizingRectX(null);
		setSizingRectY(null);
		m_target.setTrackingMove(false);
		m_target.setTrackingState(false);
	}


}
