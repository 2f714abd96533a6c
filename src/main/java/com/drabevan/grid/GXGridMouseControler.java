package com.drabevan.grid;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.Serializable;

/**
 * <code>MouseListener</code> delegate.
 */
public class GXGridMouseControler implements MouseListener, Serializable {
    /**
     * The target grid to be controled.
     */
    protected GXCore1 m_target;

    transient boolean m_bMouseDown = false;

    /**
     * Constructs a <code>MouseListener</code> delegate.
     *
     * @param target a <code>Grid</code> instance. <code>null</code> is not
     *               valid.
     */
    public GXGridMouseControler(
        GXCore1 target
    ) {
        m_target = target;
    }

    //////////////////////////////////////////////////////////////////////////////
    // Some attributes' operation for friend class
    //////////////////////////////////////////////////////////////////////////////

    /**
     * Set the captured property. <b>For friend class only.</b>
     *
     * @param b new captured <code>boolean</code> value
     */
    public void setMouseState(
        boolean b
    ) {
        m_target.m_bCaptured = b;
    }

    /**
     * Return the captured property. <b>For friend class only.</b>
     *
     * @return the captured property
     */
    public boolean isMouseBeCaptured() {
        return m_target.m_bCaptured;
    }

    /**
     * Set the makeCellActive property. <b>For friend class only.</b>
     *
     * @param b new makeCellActive <code>boolean</code> value
     */
    public void setMakeCellActive(
        boolean b
    ) {
        m_target.m_bMakeCellActive = b;
    }

    /**
     * Return the makeCellActive property. <b>For friend class only.</b>
     *
     * @return the makeCellActive property
     */
    public boolean isMakeCellActive() {
        return m_target.m_bMakeCellActive;
    }

    /**
     * Set the x axis sizing rectangle. <b>For friend class only.</b>
     *
     * @param r new x axis sizing rectangle
     */
    public void setSizingRectX(
        Rectangle r
    ) {
        m_target.m_rectDraggingX = r; // store the current tracking rect
    }

    public void setSizingRectY(
        Rectangle r
    ) {
        m_target.m_rectDraggingY = r;
    }

    public void setDoubleClicked(
        boolean b
    ) {
        m_target.m_bDoubleClicked = b;
    }

    public boolean isDoubleClicked() {
        return m_target.m_bDoubleClicked;
    }

    public int getTrackingCellX() {
        return m_target.m_nTrackingCellX;
    }

    public int getTrackingCellY() {
        return m_target.m_nTrackingCellY;
    }

    /**
     * Mouse pressed event.
     */
    public void mousePressed(
        MouseEvent me
    ) {
        // A popup-trigger or right-button press is ignored here, so m_bMouseDown stays false and
        // the matching release is ignored in mouseReleased too.
        boolean bHandleMouseButtons = me.isPopupTrigger() || (me.getModifiers() & InputEvent.BUTTON3_MASK) != 0;


        if (bHandleMouseButtons) {
            return;
        }

        // Set before the bounds and cell checks, so a press that returns early below still lets
        // the next left-button release run.
        m_bMouseDown = true;

        Point p = me.getPoint();

        int nX = p.x;
        int nY = p.y;

        Dimension d = m_target.getGridDimension();

        // outside the client area
        if (nX < 0 || nX > d.width || nY < 0 || nY > d.height) {
            return;
        }

        GXCell ptRF = m_target.calcValidClientRowColFromPt(nX, nY);

        // the cell lies outside the grid's rows or cols
        if (ptRF.col >= m_target.getColCount() || ptRF.row >= m_target.getRowCount()) {
            return;
        }

        // double click, make cell active
        if (me.getClickCount() == 2) { // double click
            m_target.onDoubleClicked(ptRF.row, ptRF.col);

            // if the current activated cell is pressed again.
            GXCell curCell = m_target.getCurrentCell();


            if (ptRF.equals(curCell) && !me.isPopupTrigger()) {
                // Make cell active.
                setMakeCellActive(true);
                m_target.activateCurrentCell(true);

                Component comp = m_target.getAwtComponent();

                if (comp != null && comp.isShowing()) {
                    GXGridEvent ge = new GXGridEvent(m_target, GXGridEvent.ACTIVATE_CELL, m_target.getCurrentCell());
                    m_target.processGXGridEvent(ge);
                }
            }
            // DOUBLE_CLICKED fires on every double click on a valid cell, after ACTIVATE_CELL when
            // the current cell was the one clicked.
            GXGridEvent ge = new GXGridEvent(m_target, GXGridEvent.DOUBLE_CLICKED, ptRF);
            m_target.processGXGridEvent(ge);

        } else {
            // A read-only grid skips shift-selection and all drag starts, but the click can still
            // move the current cell below.
            if (!m_target.isReadOnly()) {
                //To see whether the selection range is going to be changed
                boolean beChanged = onSelMultipleCells(me, ptRF);

                if (beChanged) {
                    return;
                }

                //To check whether a range is being draged.
                GXRange rgToDrag = m_target.getRangeAtRowCol(ptRF.row, ptRF.col);

                boolean beDragged = onDragRange(nX, nY, rgToDrag, ptRF);

                if (beDragged) {
                    return;
                }

                //To check whether the current cell is being draged.
                beDragged = onDragCurCell(nX, nY, ptRF);

                if (beDragged) {
                    return;
                }
            }

            //If failed to deactive the current cell
            if (!m_target.deactiveCurrentCell()) {
                return;
            }

            // If rows or cols are being sized.
            if (m_target.getDragState() == 7 || m_target.getDragState() == 6
                || m_target.getDragState() == 8) {
                return;
            }

            m_target.clearSelection();

            // new target
            mouseTarget(ptRF, nX, nY);

            // Postcondition: have to set current cell
            if (ptRF.col == 0) {
                ptRF.col = m_target.getLeftCol();
            }

            if (ptRF.row == 0) {
                ptRF.row = m_target.getTopRow();
            }

            m_target.setCurrentCell(ptRF);

            // Calculate relative x, y coordinate
            Rectangle rectCell = m_target.calcRectFromRowCol(ptRF.row, ptRF.col);

            // Offset within the cell, e.g. a press at nX = 130 on a cell whose rectangle starts at
            // x = 100 gives nXOffset = 30.
            int nXOffset = nX - rectCell.x;
            int nYOffset = nY - rectCell.y;

            // Pass in the offset within the cell.
            m_target.activateCurrentCell(me, nXOffset, nYOffset);
            m_target.onCurrentCellChanged(ptRF.row, ptRF.col);

            // Force system to paint
            Graphics gPaint = m_target.getGraphics();
            m_target.update(gPaint);
            if (gPaint != null) {
                gPaint.dispose();
            }
        }
    }

    /**
     * Returns true, which ends mousePressed, only when selection is enabled and Shift is held.
     */
    protected boolean onSelMultipleCells(MouseEvent me, GXCell ptRF) {

        if (m_target.isSelectionEnabled()) {
            if (me.isShiftDown()) {
                m_target.onShiftSelection(ptRF);

                return true;
            }
        }

        return false;
    }

    /**
     * Returns true whenever the mouse is captured and cell dragging is on, even if onSelDragStart
     * refuses; the press then ends without moving the current cell.
     */
    protected boolean onDragCurCell(int nX, int nY, GXCell ptRF) {

        if (isMouseBeCaptured() && m_target.isDragCell()) {
            if (m_target.onSelDragStart(ptRF.row, ptRF.col, nX, nY)) {
                m_target.setDragDrop(true);
                m_target.setDragState(11);
            }

            return true;
        }

        return false;
    }

    /**
     * Returns true when the press falls in the range's 3-pixel border band or in a header cell of
     * a range that is not the whole table. Example: a range rectangle x = 100, width = 80 has
     * inner x = 103..176, so x = 100..102 and 177..179 are border.
     */
    protected boolean onDragRange(int nX, int nY, GXRange rgToDrag, GXCell ptRF) {
        Rectangle rectRegion = m_target.calcRectFromRange(rgToDrag);

        if (rectRegion != null && rectRegion.contains(nX, nY)) {
            if (!rgToDrag.isTable()) { //is not entire table
                // A range narrower or shorter than 6 pixels gives a negative width or height, so
                // contains is false and every point counts as border.
                Rectangle rectBorder = new Rectangle(rectRegion.x + 3,
                                                     rectRegion.y + 3,
                                                     rectRegion.width - 6,
                                                     rectRegion.height - 6);

                boolean isFixedCell;
                isFixedCell = ptRF.row < m_target.getHeaderRows() || ptRF.col < m_target.getHeaderCols();

                // fixed cells, or the border area of the range
                if (isFixedCell || !rectBorder.contains(nX, nY)) {
                    // These refusals still return true, so the press is consumed without selecting
                    // or moving the current cell.
                    if ((ptRF.col == 0) && !m_target.isMoveRows()) {
                        return true;
                    }
                    if ((ptRF.row == 0) && !m_target.isMoveCols()) {
                        return true;
                    }
                    if (((ptRF.row >= m_target.getHeaderRows()) && (ptRF.col >= m_target.getHeaderCols()))
                        && !m_target.isMoveCells()) {
                        return true;
                    }
                    if (!m_target.onSelDragStart(ptRF.row, ptRF.col, nX, nY)) {
                        return true;
                    }

                    // Cursor and capture are only set when not already both in place.
                    if (!isMouseBeCaptured() || m_target.getCursorType() != Cursor.MOVE_CURSOR) {
                        m_target.setCursor(Cursor.MOVE_CURSOR);
                        setMouseState(true);
                    }
                    m_target.setDragDrop(true);

                    return true;
                }
            }
        }

        return false;
    }


    protected void onClickedCurCell(MouseEvent me) {

        m_target.clearSelection();

        setMakeCellActive(true);
        m_target.activateCurrentCell(true);

        try {
            Component awtComponent = m_target.getAwtComponent();

            if (awtComponent != null && awtComponent.isShowing()) {
                awtComponent.dispatchEvent(me);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns false if the grid refuses to leave the current cell or to select the new one; only
     * the second refusal also resets the drag state to 0. With no current cell the old position is
     * passed as -1, -1.
     */
    protected boolean onLeftCurCell(GXCell ptRF) {
        GXCell curCell = m_target.getCurrentCell();

        if (curCell != null) {
            if (!m_target.onLeftCurrentCell(curCell.row, curCell.col)) {
                return false;
            }
        }

        // Cancel the current cell active
        int rowOld = -1;
        int colOld = -1;

        if (curCell != null) {
            rowOld = curCell.row;
            colOld = curCell.col;
        }

        boolean bCan = m_target.canSelectCurrentCell(true, ptRF.row, ptRF.col, rowOld, colOld);

        if (!bCan) {
            // Don't select the specified area.
            m_target.setDragState(0);

            return false;
        }
        return true;
    }

    /**
     * With no Graphics this returns before the header checks, so a header click then selects
     * nothing and the drag state is left unchanged. On every other path the Graphics is disposed
     * before returning.
     */
    protected void mouseTarget(GXCell ptRF, int nX, int nY) {
        // get graphics
        Graphics g = m_target.getGraphics();

        if (g == null) {
            return;
        }

        // clip to client rect
        Insets insets = m_target.getInsets();

        Dimension d = m_target.getGridDimension();
        // The clip starts at the insets and is sized to the grid dimension.
        g.clipRect(insets.left, insets.top, d.width, d.height);

        // setting color
        g.setColor(m_target.getSizeLineColor());

        // initial sizing rectangles
        int nMinRowHeight = m_target.getRowHeight(0);
        int nMinColWidth = m_target.getColWidth(0);

        Rectangle rect;

        // draw the dragging Line

        // Sizing rows and cols
        if (m_target.getDragState() == 8) {
            if (m_target.onStartTracking(m_target.getTrackRowID(), m_target.getTrackColID(), 8)) {
                // A 1-pixel-high line across the grid at the pointer, e.g. col 0 width 40 and grid
                // width 500 gives x = left inset + 40, width 460.
                rect = new Rectangle(m_target.getInsets().left + nMinColWidth, nY,
                                     d.width - nMinColWidth, 1);
                setSizingRectY(rect); // store the current tracking rect
                g.fillRect(rect.x, rect.y, rect.width, rect.height);

                rect = new Rectangle(nX, m_target.getInsets().top + nMinRowHeight,
                                     1, d.height - nMinRowHeight);
                setSizingRectX(rect); // store the current tracking rect
                g.fillRect(rect.x, rect.y, rect.width, rect.height);
            }

            g.dispose();

            return;
        } // Sizing rows
        else if (m_target.getDragState() == 6) { // horizontal line
            if (m_target.onStartTracking(m_target.getTrackRowID(), m_target.getTrackColID(), 6)) {
                rect = new Rectangle(m_target.getInsets().left + nMinColWidth, nY,
                                     d.width - nMinColWidth, 1);
                setSizingRectY(rect); // store the current tracking rect
                g.fillRect(rect.x, rect.y, rect.width, rect.height);
            }

            g.dispose();

            return;
        } // Sizing cols
        else if (m_target.getDragState() == 7) { // vertical line
            if (m_target.onStartTracking(m_target.getTrackRowID(), m_target.getTrackColID(), 7)) {
                rect = new Rectangle(nX, m_target.getInsets().top + nMinRowHeight,
                                     1, d.height - nMinRowHeight);
                setSizingRectX(rect); // store the current tracking rect
                g.fillRect(rect.x, rect.y, rect.width, rect.height);
            }

            g.dispose();

            return;
        } // if on top left cell
        else if (ptRF.col < Math.min(1, m_target.getHeaderCols())
                     && ptRF.row < Math.min(1, m_target.getHeaderRows())) {
            onClickedTopLeftCell();
        } // if on row header left
        else if (ptRF.col < m_target.getHeaderCols()) { //all the column number before the available column is the header column
            onClickedRowHeader(ptRF.row, ptRF.col);
        } //if on column header top
        else if (ptRF.row < m_target.getHeaderRows()) { //all the row number before the available row is the header row.
            onClickedColHeader(ptRF.row, ptRF.col);
        } else if (m_target.isSelectionEnabled()
                       && m_target.getSelectionMode() != 1
                       && !m_target.isReadOnly()) {
            // start selection.
            m_target.setDragState(5);
        }

        g.dispose();
    }

    protected void onClickedTopLeftCell() {
        if (m_target.isSelectionEnabled()
                && m_target.getSelectionMode() != 2
                && !m_target.isReadOnly()) {
            GXRange rg = new GXRange();
            rg.setTable();

            m_target.setSelectRange(rg, true);

            m_target.update();
        }
    }

    protected void onClickedRowHeader(int nRow, int nCol) {
        // Only header column 0 selects a row; clicks in further header columns do nothing.
        if (nCol > 0) {
            return;
        }

        if (m_target.isSelectionEnabled()
                && m_target.getSelectionMode() != 2
                && !m_target.isReadOnly()) {
            GXRange rg = new GXRange();
            rg.setRows(nRow, nRow);

            m_target.setDragState(3);
            m_target.selectRows(nRow, nRow, true);
        }
    }

    protected void onClickedColHeader(int nRow, int nCol) {
        // Only header row 0 selects a column; clicks in further header rows do nothing.
        if (nRow > 0) {
           return;
        }

        if (m_target.isSelectionEnabled()
                && m_target.getSelectionMode() != 2
                && !m_target.isReadOnly()) {
            GXRange rg = new GXRange();
            rg.setCols(nCol, nCol);

            m_target.setDragState(4);
            m_target.selectCols(nCol, nCol, true);
        }
    }

    /**
     * Mouse released event.
     */
    public void mouseReleased(
        MouseEvent me
    ) {
        // Auto-scroll stops before the button check, so a right-button release stops it too.
        m_target.stopAutoScroll();

        boolean bHandleMouseButtons = (me.getModifiers() & InputEvent.BUTTON3_MASK) != 0;

        if (bHandleMouseButtons) {
            return;
        }

        if (!m_bMouseDown) {
            return;
        }

        m_bMouseDown = false;

        // Calculate relative x, y coordinate
        Point ptClient = me.getPoint();

        // The release that follows a double click only clears the flag and resets the drag state.
        if (isDoubleClicked()) {
            setDoubleClicked(false);
            m_target.setDragState(0);

            return;
        }

        if (m_target.isDragDrop()) {
            m_target.setDragDrop(false);
            m_target.setDragCell(false);

            // handle dragging drop
            m_target.onSelDragDrop(ptClient.x, ptClient.y, me.isControlDown());

            return;
        }
        // if a cell is made active
        else if (isMakeCellActive()) {
            setMakeCellActive(false);

            return;
        }
        // if tracking
        else if (m_target.isTracking()) {
            if (m_target.getDragState() == 8) { // sizing rows and cols
                // New size is the release point minus the tracking cell origin, clamped at 0: x =
                // 250 with tracking x = 200 gives 50, x = 180 gives 0.
                m_target.onEndTracking(m_target.getTrackRowID(), m_target.getTrackColID(),
                                       new Dimension(Math.max(ptClient.x - getTrackingCellX(), 0),
                                                     Math.max(ptClient.y - getTrackingCellY(), 0)));

                return;
            } // if sizing cols?
            else if (m_target.getDragState() == 7) {
                // Only the column width is given; the row index and height passed are 0.
                m_target.onEndTracking(0, m_target.getTrackColID(),
                                       new Dimension(Math.max(ptClient.x - getTrackingCellX(), 0), 0));

                return;
            } // if sizing rows?
            else if (m_target.getDragState() == 6) {
                m_target.onEndTracking(m_target.getTrackRowID(), 0, new Dimension(0, Math.max(ptClient.y - getTrackingCellY(), 0)));

                return;
            }
        }

        GXCell ptRF = m_target.getCurrentCell();

        // if selecting rows, cols or cells?
        if (m_target.getDragState() == 3 ||
                m_target.getDragState() == 4 ||
                m_target.getDragState() == 5) {
            m_target.setDragState(0);
            // Only a row or column header cell gets a repaint of its row or column.
            if (ptRF.row > 0 && ptRF.col == 0) {
                m_target.invalidateRows(ptRF.row, ptRF.row);
            } else if (ptRF.col > 0 && ptRF.row == 0) {
                m_target.invalidateCols(ptRF.col, ptRF.col);
            }
        }
    }

    /**
     * Mouse entered event.
     */
    public void mouseEntered(
        MouseEvent me
    ) {
    }

    /**
     * Mouse exited event.
     */
    public void mouseExited(MouseEvent me) {
        // Capture is kept while a tracking move is under way, so sizing survives the pointer
        // leaving the grid.
        if (isMouseBeCaptured() && !m_target.isTrackingMove()) {
            // set the mouse state to resting
            m_target.setDragState(0);
            m_target.setCursor(Cursor.DEFAULT_CURSOR);
            setMouseState(false);
        }
    }

    /**
     * Mouse clicked event.
     */
    public void mouseClicked(
        MouseEvent me
    ) {
        boolean bHandleMouseButtons = (me.getModifiers() & InputEvent.BUTTON3_MASK) != 0;

        if (bHandleMouseButtons) {
            return;
        }

        Component awtComponent = m_target.getAwtComponent();

        // A showing AWT component gets the click instead; onClickedCell is only called when there
        // is none.
        if (awtComponent != null && awtComponent.isShowing()) {
            return;
        }

        // Calculate relative x, y coordinate
        Point ptClient = me.getPoint();

        int nX = ptClient.x;
        int nY = ptClient.y;

        // get valid row col;
        GXCell ptRF = m_target.calcValidClientRowColFromPt(nX, nY);

        onClickedCell(ptRF.row, ptRF.col);
    }

    /**
     * Does nothing here; subclasses override it to react to single clicks without an AWT
     * component.
     */
    public void onClickedCell(int nRow, int nCol) {
        // empty
    }
}
