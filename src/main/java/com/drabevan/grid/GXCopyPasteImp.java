/*
 * Carries out cut, copy and paste for a GXGridCore by moving per-cell GXStyle arrays through the
 * grid's clipboard. copy picks the selection, or the current cell when nothing valid is selected
 * and that cell lies outside the header rows and columns, and stores each cell's style in
 * row-major order. cut calls copy, then clears that range, undoes merges and floats, and raises a
 * grid event. paste lays the clipboard styles out from the current cell after canPaste rejects a
 * read-only grid, an empty clipboard or any read-only cell in the target.
 */
package com.drabevan.grid;

import java.io.Serializable;

public class GXCopyPasteImp implements IGXCopyPaste, Serializable
//####################################################################
{
	protected GXGridCore m_target;

	public GXCopyPasteImp(GXGridCore grid)
	//-----------------------------------------------
	{
		m_target = grid;
	}

	public boolean canCut()
	//------------------
	{
		if(m_target.isReadOnly())
			return false;

		GXRange selRange = m_target.getSelectRange();
		GXCell curCell = m_target.getCurrentCell();
		// With no valid selection, a current cell outside the headers becomes a one-cell range.
		if((selRange == null || selRange.isValid() == false)
				&& curCell.row >= m_target.getHeaderRows()
				&& curCell.col >= m_target.getHeaderCols())
			selRange = new GXRange(curCell.row, curCell.col,
				curCell.row, curCell.col);
		if(selRange != null && selRange.isValid())
		{
			GXStyle style = new GXStyle();
			for(int row = selRange.top; row <= selRange.bottom;
					row++)
				for(int col = selRange.left; col <= selRange.right;
						col++)
				{
					// One style object is reused for every cell; clearAllIncludes resets it so a
					// read-only flag from one cell cannot leak into the next.
					m_target.getStyleRowCol(row, col, style);
					if(style.getIncludeReadOnly())
						if(style.getReadOnly())
							return false;
					style.clearAllIncludes();
				}
		}
		return true;

	}

	public boolean cut()
	//------------------
	{
		if(!canCut())
			return false;

		// copy fills the clipboard and returns the range it used, which is then cleared.
		GXRange range = copy();
		m_target.clearCells(range, true);

		// Remove mergedCells and floatedCells
		for(int row = range.top; row <= range.bottom; row++)
		{
			for(int col = range.left; col <= range.right; col++)
			{
				// A merged range takes priority; a floated range is only looked up when the cell
				// is not merged.
				GXRange mrange = m_target.getMergedCellRowCol(row, col);
				if(mrange != null)
					m_target.setMergedCellRowCol(mrange, false);
				else
				{
					GXRange frange = m_target.getFloatedCellRowCol(row,
						col);

					if(frange != null)
						m_target.setFloatedCellRowCol(frange, false);
				}
			}
		}

		// Lets grid listeners see which range was cut.
		GXGridEvent event = new GXGridEvent(m_target,
			6, range);
		m_target.processGXGridEvent(event);

		return true;
	}

	public GXRange copy()
	//-------------------
	{
		GXRange copyRange = m_target.getSelectRange();
		GXCell curCell = m_target.getCurrentCell();
		if((copyRange == null || copyRange.isValid() == false)
				&& curCell.row >= m_target.getHeaderRows()
				&& curCell.col >= m_target.getHeaderCols())
			copyRange = new GXRange(curCell.row, curCell.col,
				curCell.row, curCell.col);
		if(copyRange != null && copyRange.isValid())
		{
			int index = 0;
			GXStyle[] styles = new GXStyle[(copyRange.bottom
				- copyRange.top + 1) *
				(copyRange.right - copyRange.left + 1)];
			for(int row = copyRange.top; row <= copyRange.bottom; row++)
			{
				for(int col = copyRange.left; col <= copyRange.right;
						col++)
				{
					GXStyle styleT = new GXStyle();
					// Row-major index: with top 2, left 3 and width 4, cell (3,5) lands at 1*4 + 2
					// = 6.
					index = (row - copyRange.top) * copyRange.getWidth()
						+ (col - copyRange.left);
					// Cells whose style lookup reports false are stored as null entries.
					if(m_target.getStyleRowCol(row, col, styleT,
							5) == true)
						styles[index] = styleT;
					else
						styles[index] = null;
				}
			}
			m_target.setClipboard(styles, copyRange);
		}
		return copyRange;
	}

	public boolean canPaste()
	//------------------
	{
		return canPaste(m_target.getSelectRange());
	}

	public boolean canPaste(GXRange pasteRange)
	//------------------
	{
		if(m_target.isReadOnly()
				|| m_target.getClipboardContent() == null)
			return false;

		if(pasteRange != null && pasteRange.isValid())
		{
			GXStyle style = new GXStyle();
			for(int row = pasteRange.top; row <= pasteRange.bottom;
					row++)
				for(int col = pasteRange.left; col <=
						pasteRange.right; col++)
				{
					m_target.getStyleRowCol(row, col, style);
					if(style.getIncludeReadOnly())
						if(style.getReadOnly())
							return false;
					style.clearAllIncludes();
				}
		}

		return true;

	}

	public boolean paste()
	//--------------------
	{
		GXTransferData data = m_target.getClipboardContent();
		GXRange pasteRange = new GXRange();
		if(data != null)
		{
			GXCell curCell = m_target.getCurrentCell();
			int top = curCell.row;
			int left = curCell.col;
			//We have to paste it
			GXRange copyRange = data.range;
			// Keeps the copied shape and anchors it at the current cell: rows 2..4 and cols 1..2
			// copied with current cell (10,5) give rows 10..12 and cols 5..6.
			pasteRange = new GXRange(top, left,
				(top + copyRange.bottom - copyRange.top),
				(left + copyRange.right - copyRange.left));
			if(!canPaste(pasteRange))
				return false;
			m_target.setStyleRange(pasteRange, null,
				1, 0,
				data.m_Styles, 0, 0, true);
		}
		// An empty clipboard also returns true, since nothing was attempted.
		return true;
	}
}
