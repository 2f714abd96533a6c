/*
 * Translates mouse motion over a grid into cursor changes, drag-state transitions and selection,
 * resize or drag-and-drop updates on the GXCore1 target passed to the constructor. While no button
 * is held, mouseMoved tests in order for a current-cell drag, then a range drag, then a row or
 * column border within 3 pixels. When no drag applies, a border hit is recorded as drag state 8, 7
 * or 6, and anything else resets it to 0. mouseDragged then reads that drag state, or the target's
 * drag-and-drop flag, and sends each motion to one handler. All tracking data (tracked row and
 * column IDs, pixel origins, the capture flag) lives on the target, so this class holds no state
 * of its own.
 */
package com.drabevan.grid;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.io.Serializable;

public class GXGridMouseMotionControler implements MouseMotionListener, Serializable {
	/**
	 * The grid this controller reads and writes; every accessor below stores its value on this
	 * object, not in the controller.
	 */
	protected GXCore1 m_target;

	public GXGridMouseMotionControler(GXCore1 target) {
		m_target = target;
	}

	/**
	 * Pixel x of the left edge of the column being resized, as set by isResizingCol; mouseDragged
	 * compares drags against it.
	 */
	public int getTrackingCellX() {
		return m_target.m_nTrackingCellX;
	}

	public void setTrackingCellX(int nTrackingCellX) {
		m_target.m_nTrackingCellX = nTrackingCellX;
	}

	public int getTrackingCellY() {
		return m_target.m_nTrackingCellY;
	}

	public void setTrackingCellY(int nTrackingCellY) {
		m_target.m_nTrackingCellY = nTrackingCellY;
	}

	/**
	 * The capture flag is true while a special cursor is shown, and the cursor is put back to
	 * default only when it is set.
	 */
	public void setMouseState(boolean value) {
		m_target.m_bCaptured = value;
	}

	public boolean isMouseBeCaptured() {
		return m_target.m_bCaptured;
	}

	// ===============================
	// Methods of MouseMotionListener
	// ===============================

	public void mouseDragged(MouseEvent evt) {
		// Drag-and-drop is checked first and takes priority over any drag state.
		Point mouse = evt.getPoint();
		int mouseX = mouse.x;
		int mouseY = mouse.y;

		if (m_target.isDragDrop()) {
			onDragDropMove(mouseX, mouseY, evt.isControlDown());
			return;
		}

		// States 6, 7 and 8 are set by setResizeMode, while 3, 4 and 5 go to selection by rows,
		// columns and cells.
		switch (m_target.getDragState()) {
		case 3:
			onSelectRows(mouseX, mouseY);
			break;
		case 4:
			onSelectCols(mouseX, mouseY);
			break;
		case 5:
			onSelectCells(mouseX, mouseY);
			break;
		case 6:
			// Drags more than 3 pixels above the tracked origin are ignored: with tracking Y at
			// 100, mouse Y 97 gives -3 and resizes, but 96 gives -4 and returns.
			if (((mouseY - getTrackingCellY()) < -3))
				return;
			onVerticalResize(mouseX, mouseY);
			break;
		case 7:
			if (((mouseX - getTrackingCellX()) < -3))
				return;
			onHorizontalResize(mouseX, mouseY);
			break;
		case 8:
			// A diagonal resize needs both axes within that limit, and either one failing drops
			// the event.
			if (((mouseX - getTrackingCellX()) < -3) || (((mouseY - getTrackingCellY()) < -3)))
				return;
			onDiagonalResize(mouseX, mouseY);
			break;

		default:
			break;
		}
	}

	public void mouseMoved(MouseEvent evt) {
		// Holding Ctrl cancels any hover mode with no hit testing: the cursor goes back to default
		// if it was captured, and the capture flag is cleared.
		if (evt.isControlDown()) {
			// restore the default cursor state
			if (isMouseBeCaptured())
				m_target.setCursor(Cursor.DEFAULT_CURSOR);
			setMouseState(false);
			return;
		}

		Point mouse = evt.getPoint();
		int mouseX = mouse.x;
		int mouseY = mouse.y;

		// Points within 4 pixels of the top or left inset are ignored, which leaves drag state and
		// cursor unchanged.
		if (mouseX < (m_target.getInsets().left + 4)
				|| mouseY < (m_target.getInsets().top + 4))
			return;

		GXCell mouseCell = m_target.calcValidClientRowColFromPt(mouseX, mouseY);

		if (mouseCell == null || mouseCell.isValid() == false)
			return;

		Rectangle rect = m_target.calcRectFromRowCol(mouseCell.row, mouseCell.col);

		GXRange range = m_target.getRangeAtRowCol(mouseCell.row, mouseCell.col);
		// Table ranges get no hover handling at all.
		if (range != null && range.isTable())
			return;

		// check to see if we going to drag a body cell
		if (((range != null) && (range.isValid() == true)) || (isDragCell(mouseX, mouseY, mouseCell, rect) == false)) {
			if (isDragRange(mouseX, mouseY, mouseCell, range) == true) {
				return;
			}
		} else {
			return;
		}

		// check if we are on the resize-cell edge
		boolean isResizingCols = isResizingCol(mouseX, mouseY, mouseCell, rect);
		boolean isResizingRows = isResizingRow(mouseX, mouseY, mouseCell, rect);

		setResizeMode(isResizingCols, isResizingRows, mouseCell);
	}

	/**
	 * Returns true and shows the move cursor when cell moving is on, getAwtComponent() is non-null
	 * and reports isShowing() false, and the mouse is on the 3-pixel band just inside the current
	 * cell, which must be a body cell (not in the header rows or columns). The drag-cell flag is
	 * cleared only when the outer test fails, so a point in the cell's interior leaves it as it
	 * was.
	 */
	protected boolean isDragCell(int mouseX, int mouseY, GXCell mouseCell, Rectangle rect) {
		// Try to drag the current body cell
		GXCell curCell = m_target.getCurrentCell();

		Rectangle rectCur = null;
		if (m_target.isMoveCells() && mouseCell.equals(curCell) && rect.contains(mouseX, mouseY) && m_target.getAwtComponent() != null && m_target.getAwtComponent().isShowing() == false) {
			// For a 90x22 cell at (100, 50), the inner rectangle is at (103, 53) and 84x16, and
			// only points outside it count.
			rectCur = new Rectangle(rect.x + 3, rect.y + 3, rect.width - 6, rect.height - 6);
			if ((mouseCell.row >= m_target.getHeaderRows() && mouseCell.col >= m_target.getHeaderCols() && rectCur.contains(mouseX, mouseY) == false)) {
				// The cursor is set only when it changes, so repeated moves do not call setCursor
				// each time.
				if (isMouseBeCaptured() == false || m_target.getCursorType() != Cursor.MOVE_CURSOR) {
					m_target.setCursor(Cursor.MOVE_CURSOR);
					setMouseState(true);
					m_target.setDragCell(true);
				}

				return true;
			}
		} else
			m_target.setDragCell(false);

		return false;
	}

	protected boolean isDragRange(int mouseX, int mouseY, GXCell mouseCell, GXRange range) {

		if (range == null)
			return false;

		Rectangle rectRange = m_target.calcRectFromRange(range);
		if (rectRange == null || rectRange.contains(mouseX, mouseY) == false)
			return false;

		// Cells in column 0 need row moving enabled, cells in row 0 need column moving, and body
		// cells (next check) need cell moving.
		if (range.isTable() || ((mouseCell.col == 0) && (m_target.isMoveRows() == false)) || ((mouseCell.row == 0) && (m_target.isMoveCols() == false)))
			return false;

		if ((mouseCell.row >= m_target.getHeaderRows() && mouseCell.col >= m_target.getHeaderCols()) && (m_target.isMoveCells() == false))
			return false;

		// Try to drag a whole range
		Rectangle rect = new Rectangle(rectRange.x + 3, rectRange.y + 3, rectRange.width - 6, rectRange.height - 6);
		// Outside row 0 and column 0, only the 3-pixel border band of the range qualifies, and
		// only for body cells; header cells and the range interior do not. Cells in row 0 or
		// column 0 qualify anywhere inside the range.
		if ((mouseCell.row != 0 && mouseCell.col != 0) && (mouseCell.row < m_target.getHeaderRows() || mouseCell.col < m_target.getHeaderCols() || (rect.contains(mouseX, mouseY)))) {
			return false;
		}

		if (isMouseBeCaptured() == false || m_target.getCursorType() != Cursor.MOVE_CURSOR) {
			m_target.setCursor(Cursor.MOVE_CURSOR);
			setMouseState(true);
		}

		return true;
	}

	/**
	 * A hit is a distance under 3 pixels, that is 0 to 2. Near the left edge the border belongs to
	 * the previous column, so col - 1 is tracked from that column's left edge: rect.x 100 with a
	 * 90-wide previous column gives origin 10. Near the right edge the hovered column is tracked
	 * from rect.x.
	 */
	protected boolean isResizingCol(int mouseX, int mouseY, GXCell mouseCell, Rectangle rect) {
		boolean bResizingCols = false;

		if (Math.abs(mouseX - rect.x) < 3) {
			int cell = mouseCell.col - 1;
			m_target.setTrackColID(cell);
			setTrackingCellX(rect.x - m_target.getColWidth(m_target.getTrackColID()));
			bResizingCols = true;
		} else if (Math.abs(rect.x + rect.width - mouseX) < 3) {
			m_target.setTrackColID(mouseCell.col);
			setTrackingCellX(rect.x);
			bResizingCols = true;
		}
		return bResizingCols;
	}

	/**
	 * Same test on the y axis: the top edge tracks row - 1 from rect.y minus that row's height,
	 * and the bottom edge tracks this row from rect.y.
	 */
	protected boolean isResizingRow(int mouseX, int mouseY, GXCell mouseCell, Rectangle rect) {
		boolean bResizingRows = false;

		if (Math.abs(mouseY - rect.y) < 3) {
			int cell = mouseCell.row - 1;

			m_target.setTrackRowID(cell);
			setTrackingCellY(rect.y - m_target.getRowHeight(m_target.getTrackRowID()));
			bResizingRows = true;
		} else if (Math.abs(rect.y + rect.height - mouseY) < 3) {
			m_target.setTrackRowID(mouseCell.row);
			setTrackingCellY(rect.y);
			bResizingRows = true;
		}
		return bResizingRows;
	}

	/**
	 * Tries diagonal, then column, then row mode; each must be accepted by onStartTracking, and a
	 * refusal falls through to the next. Diagonal mode also needs both tracked IDs nonzero, so a
	 * corner where either is 0 falls back to a single-axis mode.
	 */
	protected void setResizeMode(boolean bColDraging, boolean bRowDraging, GXCell mouseCell) {
		// Start tracking diagonal resizing mode
		// as we are crossing both column and row borders
		if (bColDraging && bRowDraging && m_target.getTrackColID() != 0 && m_target.getTrackRowID() != 0) {
			if (m_target.onStartTracking(m_target.getTrackRowID(), m_target.getTrackColID(), 8)) {
				m_target.setDragState(8);
				if (!isMouseBeCaptured() || m_target.getCursorType() != Cursor.NE_RESIZE_CURSOR)
					m_target.setCursor(Cursor.NE_RESIZE_CURSOR);
				setMouseState(true);
				return;
			}
		}

		// Start tracking column resizing mode
		// as we are crossing column borders
		if (bColDraging) {
			// check to see if column resizing allowed
			if (m_target.onStartTracking(mouseCell.row, m_target.getTrackColID(), 7)) {
				m_target.setDragState(7);
				if (isMouseBeCaptured() == false || m_target.getCursorType() != Cursor.W_RESIZE_CURSOR)
					m_target.setCursor(Cursor.W_RESIZE_CURSOR);
				setMouseState(true);
				return;
			}
		}

		// Start tracking row resizing mode
		// as we are crossing row borders
		if (bRowDraging) {
			if (m_target.onStartTracking(m_target.getTrackRowID(), mouseCell.col, 6)) {
				m_target.setDragState(6);
				if (isMouseBeCaptured() == false || m_target.getCursorType() != Cursor.N_RESIZE_CURSOR)
					m_target.setCursor(Cursor.N_RESIZE_CURSOR);
				setMouseState(true);
				return;
			}
		}

		// Set the default state...
		m_target.setDragState(0);
		if (isMouseBeCaptured())
			m_target.setCursor(Cursor.DEFAULT_CURSOR);
		setMouseState(false);
	}

	/**
	 * Coordinates are clamped to at least 2 before hit testing. Drag state 9 hit-tests with x
	 * forced to 0, and state 10 with y forced to 0.
	 */
	protected void onDragDropMove(int x, int y, boolean bControlKey) {
		if (x < 2)
			x = 2;
		if (y < 2)
			y = 2;

		GXCell cell, delta;
		Rectangle rect;

		if (m_target.getDragState() == 9) {
			cell = m_target.calcValidClientRowColFromPt(0, y);
		} else if (m_target.getDragState() == 10) {
			cell = m_target.calcValidClientRowColFromPt(x, 0);
		} else {
			cell = m_target.calcValidClientRowColFromPt(x, y);
		}

		if (m_target.getParam().getProperties().isAutoScroll())
			m_target.scrollToView(cell.row, cell.col);

		delta = m_target.getDragOffset(cell);

		// The target cell is pushed so that cell plus drag offset never drops below 1: with
		// delta.col -2 and mouse column 2, tmp.col is 0, so cell.col becomes 3 and cell.col +
		// delta.col is 1.
		GXCell tmp = new GXCell(cell.row + delta.row, cell.col + delta.col);
		if (tmp.col < 1)
			cell.col = 1 - delta.col;
		if (tmp.row < 1)
			cell.row = 1 - delta.row;

		// The drag image is drawn at the adjusted cell's top-left corner, not at the raw mouse
		// position.
		rect = m_target.calcRectFromRowCol(cell.row, cell.col);
		x = rect.x;
		y = rect.y;

		m_target.printDragImg(x, y, true, true, bControlKey);
		m_target.onSelDragMove(cell.row, cell.col);
		m_target.setTrackingMove(true);
	}

	// Selects rows in grid as long as user moves the mouse pointer
	// vertically
	protected void onSelectRows(int x, int y) {
		GXCell dragCell = m_target.getCurrentCell();
		GXCell mouseCell = m_target.calcValidClientRowColFromPt(x, y);

		if (m_target.getParam().getProperties().isAutoScroll())
			m_target.scrollToView(mouseCell.row, dragCell.col);

		GXRange newRange = new GXRange();

		// Rows span from the current cell's row to the hovered row, and the autoscroll above keeps
		// the current column in view.
		newRange.setRows(dragCell.row, mouseCell.row);

		GXRange oldRange = m_target.getSelectRange();

		// lets check selected range and print updates
		if ((oldRange == null) || (oldRange != null && (oldRange.equals(newRange) == false))) {
			m_target.removeSelectedRange(oldRange);
			m_target.setSelectRange(newRange);
			m_target.printMark(oldRange, newRange);
		}
	}

	// Selects columns in grid as long as user moves the mouse pointer
	// horizontally
	protected void onSelectCols(int x, int y) {
		GXCell dragCell = m_target.getCurrentCell();
		GXCell mouseCell = m_target.calcValidClientRowColFromPt(x, y);

		if (m_target.getParam().getProperties().isAutoScroll())
			m_target.scrollToView(dragCell.row, mouseCell.col);

		GXRange newRange = new GXRange();

		// Columns span from the current cell's column to the hovered column, mirroring
		// onSelectRows.
		newRange.setCols(dragCell.col, mouseCell.col);

		GXRange oldRange = m_target.getSelectRange();

		// lets check selected range and print updates
		if ((oldRange == null) || (oldRange != null && (oldRange.equals(newRange) == false))) {
			m_target.removeSelectedRange(oldRange);
			m_target.setSelectRange(newRange);
			m_target.printMark(oldRange, newRange);
		}
	}

	// Selects cells as long as user moves the mouse pointer
	// in both directions
	protected void onSelectCells(int x, int y) {
		GXCell dragCell = m_target.getCurrentCell();
		GXCell mouseCell = m_target.calcValidClientRowColFromPt(x, y);

		scrollToView(mouseCell);

		GXRange oldRange = m_target.getSelectRange();
		// Unlike rows and columns, the far corner is clamped to the header counts: with one header
		// row, hovering row 0 ends the range at row 1.
		GXRange newRange = new GXRange(dragCell.row, dragCell.col, Math.max(m_target.getHeaderRows(), mouseCell.row), Math.max(m_target.getHeaderCols(), mouseCell.col));

		// lets check selected range and print updates
		if ((oldRange == null) || (oldRange != null && (oldRange.equals(newRange) == false))) {
			m_target.removeSelectedRange(oldRange);
			m_target.setSelectRange(newRange, true);
			m_target.printMark(oldRange, newRange);
		}
	}

	// autoscroll handler for all 4 area
	protected void scrollToView(GXCell cell) {
		// Does nothing when autoscroll is off. Two directions can start at once, such as up and
		// left for a cell above and left of the body, and a cell back inside the visible body
		// stops scrolling.
		if (m_target.getParam().getProperties().isAutoScroll()) {
			if (cell.row < m_target.getHeaderRows() || cell.col < m_target.getHeaderCols() || cell.row >= m_target.getLastVisibleRow() || cell.col >= m_target.getLastVisibleCol()) {
				if (cell.row < m_target.getHeaderRows())
					m_target.startAutoScroll(KeyEvent.VK_UP);
				if (cell.col < m_target.getHeaderCols())
					m_target.startAutoScroll(KeyEvent.VK_LEFT);
				if (cell.row >= m_target.getLastVisibleRow())
					m_target.startAutoScroll(KeyEvent.VK_DOWN);
				if (cell.col >= m_target.getLastVisibleCol())
					m_target.startAutoScroll(KeyEvent.VK_RIGHT);
			} else
				m_target.stopAutoScroll();
		}
	}

	// Notify the parent grid window of
	// two-dimensional mouse movement while tracking
	protected void onDiagonalResize(int x, int y) {
		// Diagonal tracking reports raw x and y as a Dimension, and only when the column-width
		// tracking mode is nonzero; the row-height mode is not consulted.
		if (m_target.getParam().getProperties().getTrackColWidthMode() != 0)
			m_target.onMoveTracking(m_target.getTrackRowID(), m_target.getTrackColID(), new Dimension(x, y));
	}

	// Notify the parent grid window of
	// one-dimensional horizontal mouse movement while tracking
	protected void onHorizontalResize(int x, int y) {
		GXCell dragCell = m_target.getCurrentCell();
		// Column tracking uses the current cell's row and sends a zero height component.
		if (m_target.getParam().getProperties().getTrackColWidthMode() != 0)
			m_target.onMoveTracking(dragCell.row, m_target.getTrackColID(), new Dimension(x, 0));
	}

	// Notify the parent grid window of
	// one-dimensional vertical mouse movement while tracking
	protected void onVerticalResize(int x, int y) {
		GXCell dragCell = m_target.getCurrentCell();
		// Row tracking uses the current cell's column and sends a zero width component.
		if (m_target.getParam().getProperties().getTrackRowHeightMode() != 0)
			m_target.onMoveTracking(m_target.getTrackRowID(), dragCell.col, new Dimension(0, y));
	}
}
