package com.drabevan.grid;

import com.drabevan.jwc.jsheet.Range;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.PrintJob;
import java.awt.event.KeyEvent;

/**
 * The grid with its features: the grid clipboard (GXCopyPasteImp), dragging cells
 * (GXDragDropImp), covered cells (GXCoverImp), float cells (GXFloatCellsImp), printing
 * (GXPrintImp) and frozen panes.
 */
public class GXGridCore extends GXCore1
//####################################################################
{
	/**
	 * Last mouse position of a drag; negative before the first.
	 */
	int m_nXMouse = -1, m_nYMouse = -1;

	protected IGXCopyPaste m_gxCopyPaste;
	protected IGXFloatCells m_gxFloatCells;
	protected IGXPrint m_gxPrint;
	GXTransferData m_clipboard;
	int m_nFreezeRow, m_nFreezeCol;
	boolean m_bShowFreezePane;

	public GXGridCore(int rows, int cols)
	{
		super(rows, cols);
		m_gxDragDrop = new GXDragDropImp(this);
		m_gxCopyPaste = new GXCopyPasteImp(this);
		m_gxFloatCells = new GXFloatCellsImp(this);
		m_gxPrint = new GXPrintImp(this);
	}

	/**
	 * The sheet's own setup; the grid has nothing to add.
	 */
	public void initJSheet()
	{
	}

	/**
	 * Ctrl+C, Ctrl+X and Ctrl+V copy, cut and paste through the grid clipboard.
	 */
	protected void onControlKey(KeyEvent e)
	{
		if((e.getModifiers() & KeyEvent.CTRL_MASK) == 0)
			return;
		switch(e.getKeyCode())
		{
			case KeyEvent.VK_C:
				m_gxCopyPaste.copy();
				break;
			case KeyEvent.VK_X:
				m_gxCopyPaste.cut();
				break;
			case KeyEvent.VK_V:
				if(m_gxCopyPaste.canPaste())
					m_gxCopyPaste.paste();
				break;
		}
	}

	/**
	 * Stops painting until called with false, which repaints the whole grid.
	 */
	protected void setRepaintOff(boolean lockUpdate)
	{
		setLockUpdate(lockUpdate);
		if(!lockUpdate)
			invalidateTable();
	}

	// ---------------------------------------------------------------------
	//   Values and clipboard
	// ---------------------------------------------------------------------
	/**
	 * The value shown in the cell, or null.
	 */
	public String getCellValue(int row, int col)
	{
		GXStyle s = getStyleObject();
		getStyleRowCol(row, col, s);
		String value = s.getValue();
		recycleStyleObject(s);
		return value;
	}

	/**
	 * Removes the styles and values of the range's cells; bRedraw repaints them.
	 */
	public void clearCells(GXRange range, boolean bRedraw)
	{
		if(range == null || !range.isValid())
			return;
		GXRange r = (GXRange) range.clone();
		r.expandRange(getHeaderRows(), getHeaderCols(), getRowCount() - 1, getColCount() - 1);
		setLockUpdate(true);
		for(int row = r.top; row <= r.bottom; row++)
			for(int col = r.left; col <= r.right; col++)
				storeStyleRowCol(row, col, null, 4, 0);
		setLockUpdate(false);
		if(bRedraw)
			invalidateRange(r);
	}

	public GXTransferData getClipboardContent()
	{
		return m_clipboard;
	}

	public void setClipboard(GXStyle[] styles, GXRange range)
	{
		m_clipboard = new GXTransferData(styles, range == null ? null : (GXRange) range.clone());
	}

	/**
	 * Stores style in every cell of the range, or, when styles is given, styles[i] in the i-th
	 * cell row by row (a null entry clears the cell). Each cell goes through storeStyleRowCol with
	 * the mode. The two ints after the mode and the two after styles are not used (callers pass
	 * 0). The grid is repainted afterwards.
	 */
	public boolean setStyleRange(GXRange range, GXStyle style, int mode, int nUnused,
			GXStyle[] styles, int nUnused2, int nUnused3, boolean bRedraw)
	{
		if(range == null || !range.isValid())
			return false;
		boolean ok = true;
		setRepaintOff(true);
		try
		{
			int width = range.getWidth();
			for(int row = range.top; row <= range.bottom; row++)
				for(int col = range.left; col <= range.right; col++)
				{
					GXStyle s = style;
					if(styles != null)
					{
						int i = (row - range.top) * width + (col - range.left);
						s = i < styles.length ? styles[i] : null;
					}
					if(row >= getRowCount() || col >= getColCount())
						continue;
					if(s == null)
						ok &= storeStyleRowCol(row, col, null, 4, 0);
					else
						ok &= storeStyleRowCol(row, col, s, mode, 0);
				}
		}
		finally
		{
			setRepaintOff(false);
		}
		return ok;
	}

	/**
	 * Moves (or copies) the selected block so its top-left cell lands on the cell; the block
	 * becomes the selection.
	 */
	public void dragAndDrop(int row, int col, boolean bCopy)
	{
		GXRange src = getSelectRange();
		if(src == null || !src.isValid() || src.isRows() || src.isCols() || src.isTable())
			return;
		int w = src.getWidth(), h = src.getHeight();
		GXStyle[] styles = new GXStyle[w * h];
		for(int r = src.top; r <= src.bottom; r++)
			for(int c = src.left; c <= src.right; c++)
			{
				GXStyle s = new GXStyle();
				if(getStyleRowCol(r, c, s, 5))
					styles[(r - src.top) * w + (c - src.left)] = s;
			}
		if(!bCopy)
			clearCells(src, false);
		GXRange dst = new GXRange(row, col, row + h - 1, col + w - 1);
		setStyleRange(dst, null, 2, 0, styles, 0, 0, true);
		setSelectRange(dst, true);
		setCurrentCell(dst.top, dst.left);
	}

	protected boolean onSelDragRowsStart(int from, int to)
	{
		return isMoveRows();
	}

	protected boolean onSelDragColsStart(int from, int to)
	{
		return isMoveCols();
	}

	public Color getDraggingRectColor()
	{
		return Color.black;
	}

	// ---------------------------------------------------------------------
	//   Float, merged and covered cells
	// ---------------------------------------------------------------------
	public void updateFloatedCell(int row, int col, boolean bForceCalc)
	{
		m_gxFloatCells.updateFloatedCell(row, col, bForceCalc);
	}

	public GXRange getFloatedCellRowCol(int row, int col)
	{
		return m_gxFloatCells.getFloatedCellRowCol(row, col);
	}

	public boolean setFloatedCellRowCol(GXRange range, boolean bFloat)
	{
		boolean b = m_gxFloatCells.setFloatedCellRowCol(range, bFloat);
		invalidateRows(range.top, range.bottom);
		return b;
	}

	/**
	 * The store used by GXFloatCellsImp; mode 0 (adjust the last column) is the only one.
	 */
	public boolean setFloatCellRowCol(GXRange range, boolean bFloat, int mode)
	{
		return setFloatedCellRowCol(range, bFloat);
	}

	/**
	 * Nothing to mend after a float range changed: false.
	 */
	public boolean fixupFloatedCell(int row, int col)
	{
		return false;
	}

	/**
	 * The last column the editor spread over when the cell was last edited.
	 */
	public int getSpanCol()
	{
		return m_nSpanCol;
	}

	/**
	 * Drops from the list the float ranges that touch the block, so they are worked out again.
	 */
	public void updateSpanCellsRange(int firstRow, int firstCol, int lastRow, int lastCol,
			boolean bForceUpdate, GXPtrArray list)
	{
		if(list == null)
			return;
		GXRange block = new GXRange(firstRow, firstCol, lastRow, lastCol);
		for(int i = list.size() - 1; i >= 0; i--)
			if(((GXRange) list.getAt(i)).intersects(block))
				list.removeElementAt(i);
	}

	GXRange getDrawSpan(int row, int col)
	{
		if(m_gxFloatCells.getFloatCellsMode() == 0)
			return null;
		return m_gxFloatCells.getFloatedCellRowCol(row, col);
	}

	/**
	 * The grid has no merged cells: null.
	 */
	public GXRange getMergedCellRowCol(int row, int col)
	{
		return null;
	}

	public boolean setMergedCellRowCol(GXRange range, boolean bMerge)
	{
		return false;
	}

	/**
	 * The range of the cover the cell lies in, or null.
	 */
	public GXRange getCoveredCellRowCol(int row, int col, boolean bFromAnchor)
	{
		for(int i = 0; i < getCoverCount(); i++)
		{
			GXCover cover = getCoverAt(i);
			if(cover.getRange().isCellInRange(row, col))
				return bFromAnchor && !cover.getCell().equals(new GXCell(row, col)) ? null
					: cover.getRange();
		}
		return null;
	}

	// ---------------------------------------------------------------------
	//   Printing (see GXPrintImp)
	// ---------------------------------------------------------------------
	public void print(Graphics g)
	{
		m_gxPrint.print(g);
	}

	public void print(String title, PrintJob pj, int bottom, int right)
	{
		m_gxPrint.print(title, pj, bottom, right);
	}

	public void printSelection(String title, PrintJob pj, Range range)
	{
		m_gxPrint.printSelection(title, pj, range);
	}

	// ---------------------------------------------------------------------
	//   Frozen panes
	// ---------------------------------------------------------------------
	/**
	 * Rows above and columns left of the cell are frozen while the freeze pane is shown.
	 */
	public void setFreezePaneCell(int row, int col)
	{
		m_nFreezeRow = row;
		m_nFreezeCol = col;
		if(m_bShowFreezePane)
			applyFreeze();
	}

	public void setShowFreezePane(boolean b)
	{
		m_bShowFreezePane = b;
		applyFreeze();
	}

	public boolean getShowFreezePane()
	{
		return m_bShowFreezePane;
	}

	private void applyFreeze()
	{
		m_gxParam.setFrozenRows(m_bShowFreezePane ? m_nFreezeRow : 0);
		m_gxParam.setFrozenCols(m_bShowFreezePane ? m_nFreezeCol : 0);
		setTopLeftCell(Math.max(m_nTopRow, getFrozenRows()), Math.max(m_nLeftCol, getFrozenCols()));
		m_nTopRow = Math.max(m_nTopRow, getFrozenRows());
		m_nLeftCol = Math.max(m_nLeftCol, getFrozenCols());
		onCurrentViewChanged();
		invalidateTable();
	}
}
