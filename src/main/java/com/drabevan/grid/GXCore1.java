package com.drabevan.grid;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.PrintGraphics;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

/**
 * The grid's interaction: the current cell and its editor, the selection, scrolling, dragging
 * and resizing, the controllers that turn keys and mouse into these, and the grid events.
 * <p>
 * Events fired here: 1 top row and 2 left column changed (Integer), 5 current cell changed (a
 * copy of the cell), 19 range selected, 21 range removed, 22 selection cleared (GXRange or null),
 * 30 text modified (the text).
 */
public class GXCore1 extends GXCore
//####################################################################
{
	// shared with the controllers and the resizing code
	boolean m_bCaptured, m_bMakeCellActive, m_bDoubleClicked;
	Rectangle m_rectDraggingX, m_rectDraggingY;
	int m_nTrackingCellX, m_nTrackingCellY, m_nTrackingRowHeight, m_nTrackingColWidth;

	GXCell m_currentCell;
	/**
	 * The cell last announced through onCurrentCellChanged.
	 */
	GXCell m_notifiedCell;
	GXStyle m_curStyle;
	GXTextField m_textField;
	GXLabel m_label;
	int m_nSpanCol;

	protected IGXSelection m_gxSelection;
	protected IGXResizing m_gxResizing;
	protected IGXDragDrop m_gxDragDrop;

	KeyListener m_keyListener;
	MouseListener m_mouseListener;
	MouseMotionListener m_mouseMotionListener;
	transient Vector m_gridListeners = new Vector();

	int m_nDragState;
	boolean m_bDragDrop, m_bDragCell;
	boolean m_bClickEditing;
	boolean m_bReadOnly;
	int m_nTrackRowID, m_nTrackColID;
	boolean m_bTracking, m_bTrackingMove;
	boolean m_bInitialized;

	public GXCore1(int rows, int cols)
	{
		super(rows, cols);
		m_currentCell = new GXCell(getFrozenRows(), getFrozenCols());
		m_gxSelection = new GXSelectionImp(this);
		m_gxResizing = new GXResizingImp(this);
		m_label = new GXLabel(this);
		m_textField = new GXTextField(this);
		m_textField.setVisible(false);
		add(m_textField);
		m_gxParam.registerControl(m_textField, 0);
		m_gxParam.registerControl(m_label, 1);
		m_gxParam.getStylesMap().m_tableStyle.setControl(m_textField, true);
		setFocusable(true);
		setFocusTraversalKeysEnabled(false);
	}

	/**
	 * The first time the grid is shown, gridInitialUpdate runs.
	 */
	public void addNotify()
	{
		super.addNotify();
		if(!m_bInitialized)
		{
			m_bInitialized = true;
			gridInitialUpdate();
		}
	}

	/**
	 * Sets up the controllers (enableFeatures) and reports the first view.
	 */
	protected void gridInitialUpdate()
	{
		enableFeatures();
		onCurrentViewChanged();
	}

	/**
	 * Installs the default key, mouse and mouse-motion controllers.
	 */
	public void enableFeatures()
	{
		setGXKeyListener(new GXGridKeyControler(this));
		setGXMouseListener(new GXGridMouseControler(this));
		setGXMouseMotionListener(new GXGridMouseMotionControler(this));
	}

	public void setGXKeyListener(KeyListener l)
	{
		if(m_keyListener != null)
			removeKeyListener(m_keyListener);
		m_keyListener = l;
		if(l != null)
			addKeyListener(l);
	}

	public void setGXMouseListener(MouseListener l)
	{
		if(m_mouseListener != null)
			removeMouseListener(m_mouseListener);
		m_mouseListener = l;
		if(l != null)
			addMouseListener(l);
	}

	public void setGXMouseMotionListener(MouseMotionListener l)
	{
		if(m_mouseMotionListener != null)
			removeMouseMotionListener(m_mouseMotionListener);
		m_mouseMotionListener = l;
		if(l != null)
			addMouseMotionListener(l);
	}

	protected void processMouseEvent(MouseEvent e)
	{
		if(e.getID() == MouseEvent.MOUSE_PRESSED)
			requestFocus();
		super.processMouseEvent(e);
	}

	// ---------------------------------------------------------------------
	//   Grid events
	// ---------------------------------------------------------------------
	public void addGXGridListener(GXGridListener l)
	{
		if(m_gridListeners == null)
			m_gridListeners = new Vector();
		if(!m_gridListeners.contains(l))
			m_gridListeners.addElement(l);
	}

	public void removeGXGridListener(GXGridListener l)
	{
		if(m_gridListeners != null)
			m_gridListeners.removeElement(l);
	}

	public void processGXGridEvent(GXGridEvent e)
	{
		if(m_gridListeners == null)
			return;
		Vector v = (Vector) m_gridListeners.clone();
		for(int i = 0; i < v.size(); i++)
			((GXGridListener) v.elementAt(i)).onGXGridEvent(e);
	}

	// ---------------------------------------------------------------------
	//   Current cell
	// ---------------------------------------------------------------------
	/**
	 * A copy of the current cell.
	 */
	public GXCell getCurrentCell()
	{
		return new GXCell(m_currentCell.row, m_currentCell.col);
	}

	public void setCurrentCell(GXCell cell)
	{
		setCurrentCell(cell.row, cell.col);
	}

	/**
	 * Moves the current cell without telling anyone; an edit under way is saved first. The moves
	 * made from keys (moveTo, moveToNextCell, printMark) and the mouse controller call
	 * onCurrentCellChanged.
	 */
	public void setCurrentCell(int row, int col)
	{
		row = Math.max(0, Math.min(row, getRowCount() - 1));
		col = Math.max(0, Math.min(col, getColCount() - 1));
		if(row == m_currentCell.row && col == m_currentCell.col)
			return;
		if(!deactiveCurrentCell())
			return;
		GXCell old = m_currentCell;
		m_currentCell = new GXCell(row, col);
		m_curStyle = null;
		invalidateCell(old.row, old.col);
		invalidateCell(row, col);
	}

	/**
	 * While the current cell is being edited, its value is the editor's text.
	 */
	public boolean getStyleRowCol(int row, int col, GXStyle style, int mode)
	{
		boolean stored = super.getStyleRowCol(row, col, style, mode);
		Component comp = getAwtComponent();
		if(row == m_currentCell.row && col == m_currentCell.col && comp.isVisible()
			&& ((GXControl) comp).getModify())
			((GXControl) comp).onSetGXStyle(style, false);
		return stored;
	}

	/**
	 * The whole look of the current cell (table and cell style), loaded when first asked for.
	 */
	public GXStyle getCurrentCellStyle()
	{
		if(m_curStyle == null && m_currentCell.isValid())
		{
			m_curStyle = new GXStyle();
			getStyleRowCol(m_currentCell.row, m_currentCell.col, m_curStyle, 2);
		}
		return m_curStyle;
	}

	public void setCurrentCellStyle(GXStyle style)
	{
		m_curStyle = style;
	}

	/**
	 * The editor of the current cell (shown only while editing).
	 */
	public Component getAwtComponent()
	{
		GXControl c = m_curStyle != null ? m_curStyle.getControl() : null;
		return c instanceof Component ? (Component) c : m_textField;
	}

	public GXControl getGXControl(int type)
	{
		return m_gxParam.getGXControl(type);
	}

	/**
	 * true shows the editor over the current cell with the cell's style loaded; false hides it
	 * and drops the edit.
	 */
	public void activateCurrentCell(boolean bActivate)
	{
		Component comp = getAwtComponent();
		if(!bActivate)
		{
			if(comp.isVisible())
			{
				boolean focus = comp.hasFocus();
				comp.setVisible(false);
				if(focus)
					requestFocus();
			}
			invalidateCell(m_currentCell.row, m_currentCell.col);
			return;
		}
		GXCell cell = m_currentCell;
		if(!cell.isValid() || cell.row < getHeaderRows() || cell.col < getHeaderCols())
			return;
		if(comp.isVisible())
		{
			comp.requestFocus();
			return;
		}
		m_curStyle = null;
		GXStyle style = getCurrentCellStyle();
		GXControl control = style.getControl();
		if(!(control instanceof Component))
			return;
		comp = (Component) control;
		if(comp.getParent() != this)
			add(comp);
		control.onSetGXStyle(style, true);
		placeEditor(comp);
		comp.setVisible(true);
		comp.requestFocus();
	}

	/**
	 * A click on the current cell: its style is loaded again; the editor stays hidden until a
	 * key or a double click.
	 */
	public void activateCurrentCell(MouseEvent e, int dx, int dy)
	{
		m_curStyle = null;
		getCurrentCellStyle();
	}

	/**
	 * Puts the editor over the current cell, grown upwards (getPotentialEditModeTopRow) and to the
	 * right (getPotentialFloatCol) when the cell's text needs it.
	 */
	void placeEditor(Component comp)
	{
		int row = m_currentCell.row, col = m_currentCell.col;
		Rectangle rect = calcRectFromRowCol(row, col);
		int bottom = rect.y + rect.height;
		getPotentialEditModeTopRow(row, col, rect);
		rect.height = bottom - rect.y;
		m_nSpanCol = Math.min(getPotentialFloatCol(row, col), getColCount() - 1);
		for(int c = col + 1; c <= m_nSpanCol; c++)
			rect.width += getColWidth(c);
		Dimension d = getGridDimension();
		rect.width = Math.max(1, Math.min(rect.width - 1, getInsets().left + d.width - rect.x));
		rect.height = Math.max(1, rect.height - 1);
		comp.setBounds(rect);
	}

	public void doLayout()
	{
		Component comp = getAwtComponent();
		if(comp.isVisible())
			placeEditor(comp);
	}

	protected int getPotentialEditModeTopRow(int row, int col, Rectangle rect)
	{
		return row;
	}

	protected int getPotentialFloatCol(int row, int col)
	{
		return col;
	}

	/**
	 * Ends an edit: a changed value is saved through storeStyleRowCol and the editor hidden.
	 * Returns false, keeping the editor, when the control or the store refuses the value.
	 */
	public boolean deactiveCurrentCell()
	{
		Component comp = getAwtComponent();
		if(!comp.isVisible())
			return true;
		GXControl control = (GXControl) comp;
		if(control.getModify())
		{
			if(!control.onValidate())
				return false;
			GXStyle style = new GXStyle();
			control.onSetGXStyle(style, false);
			if(!storeStyleRowCol(m_currentCell.row, m_currentCell.col, style, 1, 0))
				return false;
		}
		boolean focus = comp.hasFocus();
		comp.setVisible(false);
		m_curStyle = null;
		if(focus)
			requestFocus();
		invalidateCell(m_currentCell.row, m_currentCell.col);
		return true;
	}

	protected boolean canSelectCurrentCell(boolean bSelect, int row, int col, int oldRow, int oldCol)
	{
		return true;
	}

	protected boolean onLeftCurrentCell(int row, int col)
	{
		return true;
	}

	/**
	 * Fires event 5 with a copy of the cell.
	 */
	protected void onCurrentCellChanged(int row, int col)
	{
		m_notifiedCell = new GXCell(row, col);
		processGXGridEvent(new GXGridEvent(this, GXGridEvent.CURRENT_CELL_CHANGED,
			new GXCell(row, col)));
	}

	private void notifyCurrentCell()
	{
		if(!m_currentCell.equals(m_notifiedCell))
			onCurrentCellChanged(m_currentCell.row, m_currentCell.col);
	}

	protected boolean onDoubleClicked(int row, int col)
	{
		m_bDoubleClicked = true;
		return true;
	}

	/**
	 * Fires event 30 with the text the cell will hold.
	 */
	protected boolean onTextModified(int row, int col, String text)
	{
		processGXGridEvent(new GXGridEvent(this, GXGridEvent.TEXT_MODIFIED, text));
		return true;
	}

	/**
	 * Ctrl and Meta keys the grid itself does not handle.
	 */
	protected void onControlKey(KeyEvent e)
	{
	}

	public void setClickEditing(boolean b)
	{
		m_bClickEditing = b;
	}

	public boolean isClickEditing()
	{
		return m_bClickEditing;
	}

	public boolean isReadOnly()
	{
		return m_bReadOnly;
	}

	// ---------------------------------------------------------------------
	//   Moving
	// ---------------------------------------------------------------------
	/**
	 * One cell left, right, up or down, or a page up or down (the view scrolls with it). Hidden
	 * rows and columns are passed over. False when the edit cannot be saved or the cell cannot
	 * move.
	 */
	public boolean moveToNextCell(int vk)
	{
		if(!deactiveCurrentCell())
			return false;
		int row = m_currentCell.row, col = m_currentCell.col;
		int dr = 0, dc = 0, page = 0;
		switch(vk)
		{
			case KeyEvent.VK_LEFT: dc = -1; break;
			case KeyEvent.VK_RIGHT: dc = 1; break;
			case KeyEvent.VK_UP: dr = -1; break;
			case KeyEvent.VK_DOWN: dr = 1; break;
			case KeyEvent.VK_PAGE_UP: page = -Math.max(1, getMaxVisibleRows() - 1); break;
			case KeyEvent.VK_PAGE_DOWN: page = Math.max(1, getMaxVisibleRows() - 1); break;
			default: return false;
		}
		int r = row, c = col;
		if(page != 0)
			r = Math.max(getHeaderRows(), Math.min(getRowCount() - 1, row + page));
		else
		{
			do
			{
				r += dr;
				c += dc;
			}
			while(r >= getHeaderRows() && r < getRowCount() && c >= getHeaderCols()
				&& c < getColCount() && (isRowHidden(r) || isColHidden(c)));
		}
		if(r < getHeaderRows() || r >= getRowCount() || c < getHeaderCols() || c >= getColCount()
				|| (r == row && c == col))
			return false;
		GXRange sel = getSelectRange();
		if(!m_gxSelection._isEmpty() && !sel.isCellInRange(r, c))
			clearSelection();
		setCurrentCell(r, c);
		if(page != 0)
			setTopLeftCell(m_nTopRow + (r - row), m_nLeftCol);
		scrollToView(r, c);
		notifyCurrentCell();
		return true;
	}

	/**
	 * Makes the cell current, dropping the selection.
	 */
	public void moveTo(int row, int col)
	{
		if(!deactiveCurrentCell())
			return;
		clearSelection();
		setCurrentCell(row, col);
		scrollToView(m_currentCell.row, m_currentCell.col);
		notifyCurrentCell();
	}

	/**
	 * Without shift the current cell moves one step. With shift (auto scroll while the selection
	 * is dragged) the view scrolls one step and the current cell, the anchor, stays; off the
	 * event thread each step waits 50 ms.
	 */
	public void onMoveCurrentCell(int vk, boolean bShift, GXRange range)
	{
		if(!bShift)
		{
			moveToNextCell(vk);
			return;
		}
		if(!EventQueue.isDispatchThread())
		{
			try
			{
				Thread.sleep(50);
			}
			catch(InterruptedException e)
			{
				return;
			}
		}
		int top = m_nTopRow, left = m_nLeftCol;
		switch(vk)
		{
			case KeyEvent.VK_LEFT: left--; break;
			case KeyEvent.VK_RIGHT: left++; break;
			case KeyEvent.VK_UP: top--; break;
			case KeyEvent.VK_DOWN: top++; break;
		}
		setTopLeftCell(top, left);
	}

	public boolean isAutoScroll()
	{
		return m_gxParam.getProperties().isAutoScroll();
	}

	public void startAutoScroll(int vk)
	{
		if(m_keyListener instanceof GXGridKeyControler)
			((GXGridKeyControler) m_keyListener).startAutoScroll(vk, true, getSelectRange());
	}

	public void stopAutoScroll()
	{
		if(m_keyListener instanceof GXGridKeyControler)
			((GXGridKeyControler) m_keyListener).stopAutoScroll();
	}

	// ---------------------------------------------------------------------
	//   Scrolling
	// ---------------------------------------------------------------------
	public GXCell getTopLeftCell()
	{
		return new GXCell(m_nTopRow, m_nLeftCol);
	}

	/**
	 * Scrolls so the row and column come first after the frozen ones.
	 */
	public void setTopLeftCell(int row, int col)
	{
		row = Math.max(getFrozenRows(), Math.min(row, getRowCount() - 1));
		col = Math.max(getFrozenCols(), Math.min(col, getColCount() - 1));
		boolean bRow = row != m_nTopRow, bCol = col != m_nLeftCol;
		if(!bRow && !bCol)
			return;
		m_nTopRow = row;
		m_nLeftCol = col;
		doLayout();
		if(bRow)
			onTopRowChanged(row);
		if(bCol)
			onLeftColChanged(col);
		onCurrentViewChanged();
		repaint();
	}

	/**
	 * Scrolls as little as needed to show the cell whole; frozen rows and columns need no
	 * scrolling.
	 */
	public void scrollToView(int row, int col)
	{
		int top = m_nTopRow, left = m_nLeftCol;
		Dimension d = getGridDimension();
		if(row >= getFrozenRows() && row < getRowCount())
		{
			if(row < top)
				top = row;
			else
			{
				int y = rowY(getFrozenRows());
				for(int r = top; r <= row; r++)
					y += getRowHeight(r);
				while(y > d.height && top < row && d.height > 0)
				{
					y -= getRowHeight(top);
					top++;
				}
			}
		}
		if(col >= getFrozenCols() && col < getColCount())
		{
			if(col < left)
				left = col;
			else
			{
				int x = colX(getFrozenCols());
				for(int c = left; c <= col; c++)
					x += getColWidth(c);
				while(x > d.width && left < col && d.width > 0)
				{
					x -= getColWidth(left);
					left++;
				}
			}
		}
		setTopLeftCell(top, left);
	}

	/**
	 * Fires event 1.
	 */
	protected void onTopRowChanged(int row)
	{
		processGXGridEvent(new GXGridEvent(this, GXGridEvent.TOP_ROW_CHANGED, new Integer(row)));
	}

	/**
	 * Fires event 2.
	 */
	protected void onLeftColChanged(int col)
	{
		processGXGridEvent(new GXGridEvent(this, GXGridEvent.LEFT_COL_CHANGED, new Integer(col)));
	}

	/**
	 * Called after the view scrolled or changed size; remembers the view in m_prev*.
	 */
	protected void onCurrentViewChanged()
	{
		m_prevTopRow = getTopRow();
		m_prevLeftCol = getLeftCol();
		m_prevBottomRow = getLastVisibleRow();
		m_prevRightCol = getLastVisibleCol();
	}

	public void setBounds(int x, int y, int w, int h)
	{
		Dimension old = getSize();
		super.setBounds(x, y, w, h);
		if(old.width != w || old.height != h)
		{
			doLayout();
			if(m_bInitialized)
				onCurrentViewChanged();
		}
	}

	/**
	 * Tells the GXGridView holding the grid, if any, to fit its scrollbars.
	 */
	public void updateScrollbar()
	{
		for(Component p = getParent(); p != null; p = p.getParent())
			if(p instanceof GXGridView)
			{
				((GXGridView) p).fixScrollRange();
				return;
			}
	}

	// ---------------------------------------------------------------------
	//   Selection
	// ---------------------------------------------------------------------
	/**
	 * The last selected range, or the current cell when nothing is selected; never null.
	 */
	public GXRange getSelectRange()
	{
		if(!m_gxSelection._isEmpty())
			return (GXRange) m_gxSelection._lastElement();
		return new GXRange(m_currentCell.row, m_currentCell.col, m_currentCell.row, m_currentCell.col);
	}

	/**
	 * The range a Shift move starts from.
	 */
	public GXRange getStartRange()
	{
		return (GXRange) getSelectRange().clone();
	}

	/**
	 * Makes the range the selection.
	 */
	public void setSelectRange(GXRange range)
	{
		setSelectRange(range, true);
	}

	/**
	 * bClear replaces the selection with the range; otherwise the range is added to it.
	 */
	public void setSelectRange(GXRange range, boolean bClear)
	{
		if(range == null)
			return;
		if(bClear)
		{
			invalidateSelection();
			m_gxSelection.setSelectRange(range, true);
		}
		else
			m_gxSelection.addSelectRange(range);
		invalidateRange(range);
		processGXGridEvent(new GXGridEvent(this, GXGridEvent.SELECT_RANGE, range));
	}

	/**
	 * Takes the range out of the selection (ranges it overlaps keep their other parts).
	 */
	public void removeSelectedRange(GXRange range)
	{
		if(range == null || !range.isValid() || m_gxSelection._isEmpty())
			return;
		invalidateSelection();
		m_gxSelection.setSelectRange(range, false);
		processGXGridEvent(new GXGridEvent(this, GXGridEvent.REMOVE_RANGE, range));
	}

	public void clearSelection()
	{
		if(m_gxSelection._isEmpty())
			return;
		invalidateSelection();
		m_gxSelection._removeAllElements();
		processGXGridEvent(new GXGridEvent(this, GXGridEvent.CLEAR_SELECTED_RANGES, null));
	}

	private void invalidateSelection()
	{
		for(int i = 0; i < m_gxSelection._size(); i++)
			invalidateRange((GXRange) m_gxSelection._elementAt(i));
	}

	public GXRange getRangeAtRowCol(int row, int col)
	{
		return m_gxSelection.getRangeAtRowCol(row, col);
	}

	public void selectRows(int from, int to, boolean bClear)
	{
		GXRange r = new GXRange();
		r.setRows(from, to);
		setSelectRange(r, bClear);
	}

	public void selectCols(int from, int to, boolean bClear)
	{
		GXRange r = new GXRange();
		r.setCols(from, to);
		setSelectRange(r, bClear);
	}

	/**
	 * Shift-click: selects from the current cell to the cell (whole columns or rows when it is a
	 * heading).
	 */
	public void onShiftSelection(GXCell cell)
	{
		GXRange r = new GXRange();
		GXCell cur = m_currentCell;
		if(cell.row < getHeaderRows() && cell.col < getHeaderCols())
			r.setTable();
		else if(cell.row < getHeaderRows())
			r.setCols(cur.col, cell.col);
		else if(cell.col < getHeaderCols())
			r.setRows(cur.row, cell.row);
		else
			r.setCells(cur.row, cur.col, cell.row, cell.col);
		setSelectRange(r, true);
	}

	public boolean isSelectionEnabled()
	{
		return true;
	}

	/**
	 * 0: all selections allowed (1 would forbid dragging over cells, 2 heading clicks).
	 */
	public int getSelectionMode()
	{
		return 0;
	}

	/**
	 * Repaints the old and new selection after a key or mouse changed it, and announces a
	 * current cell that moved on the way.
	 */
	public void printMark(GXRange oldRange, GXRange newRange)
	{
		invalidateRange(oldRange);
		invalidateRange(newRange);
		notifyCurrentCell();
	}

	/**
	 * Shades the selected cells and frames the current cell (not when printing).
	 */
	void drawMarks(Graphics g)
	{
		if(g instanceof PrintGraphics)
			return;
		Rectangle body = calcRectFromRowCol(getFrozenRows(), getFrozenCols());
		Rectangle heads = new Rectangle(getInsets().left + colX(getHeaderCols()),
			getInsets().top + rowY(getHeaderRows()), getSize().width, getSize().height);
		Graphics g2 = g.create();
		g2.clipRect(heads.x, heads.y, heads.width, heads.height);
		if(g2 instanceof Graphics2D)
			((Graphics2D) g2).setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.25f));
		g2.setColor(new Color(0, 0, 128));
		for(int i = 0; i < m_gxSelection._size(); i++)
		{
			Rectangle r = calcRectFromRange((GXRange) m_gxSelection._elementAt(i));
			if(r != null)
				g2.fillRect(r.x, r.y, r.width - 1, r.height - 1);
		}
		g2.dispose();
		GXCell cur = m_currentCell;
		if(cur.row >= getHeaderRows() && cur.col >= getHeaderCols() && cur.row < getRowCount()
				&& cur.col < getColCount())
		{
			Rectangle r = calcRectFromRowCol(cur.row, cur.col);
			Graphics g3 = g.create();
			g3.clipRect(heads.x, heads.y, heads.width, heads.height);
			g3.setColor(Color.black);
			g3.drawRect(r.x - 1, r.y - 1, r.width, r.height);
			g3.drawRect(r.x, r.y, r.width - 2, r.height - 2);
			g3.dispose();
		}
	}

	// ---------------------------------------------------------------------
	//   Dragging (see GXDragDropImp)
	// ---------------------------------------------------------------------
	public int getDragState()
	{
		return m_nDragState;
	}

	public void setDragState(int state)
	{
		m_nDragState = state;
	}

	public boolean isDragDrop()
	{
		return m_bDragDrop;
	}

	public void setDragDrop(boolean b)
	{
		m_bDragDrop = b;
	}

	public boolean isDragCell()
	{
		return m_bDragCell;
	}

	public void setDragCell(boolean b)
	{
		m_bDragCell = b;
	}

	public boolean isMoveRows()
	{
		return m_gxParam.getMoveRows();
	}

	public boolean isMoveCols()
	{
		return m_gxParam.getMoveCols();
	}

	public boolean isMoveCells()
	{
		return m_gxParam.getMoveCells();
	}

	public boolean onSelDragStart(int row, int col, int x, int y)
	{
		return m_gxDragDrop != null && m_gxDragDrop.onSelDragStart(row, col, x, y);
	}

	public boolean onSelDragMove(int a, int b)
	{
		return m_gxDragDrop != null && m_gxDragDrop.onSelDragMove(a, b);
	}

	public boolean onSelDragDrop(int x, int y, boolean bCopy)
	{
		return m_gxDragDrop != null && m_gxDragDrop.onSelDragDrop(x, y, bCopy);
	}

	public void printDragImg(int x, int y, boolean bDrawNew, boolean bEraseOld, boolean bCopy)
	{
		if(m_gxDragDrop != null)
			m_gxDragDrop.printDragImg(x, y, bDrawNew, bEraseOld, bCopy);
	}

	public GXCell getDragOffset(GXCell cell)
	{
		return m_gxDragDrop != null ? m_gxDragDrop.getDragOffset(cell) : new GXCell(0, 0);
	}

	// ---------------------------------------------------------------------
	//   Resizing (see GXResizingImp)
	// ---------------------------------------------------------------------
	public int getTrackRowID()
	{
		return m_nTrackRowID;
	}

	public void setTrackRowID(int row)
	{
		m_nTrackRowID = row;
	}

	public int getTrackColID()
	{
		return m_nTrackColID;
	}

	public void setTrackColID(int col)
	{
		m_nTrackColID = col;
	}

	public boolean isTracking()
	{
		return m_bTracking;
	}

	public void setTrackingState(boolean b)
	{
		m_bTracking = b;
	}

	public boolean isTrackingMove()
	{
		return m_bTrackingMove;
	}

	public void setTrackingMove(boolean b)
	{
		m_bTrackingMove = b;
	}

	/**
	 * On success the tracked row height and column width are remembered.
	 */
	public boolean onStartTracking(int row, int col, int state)
	{
		if(!m_gxResizing.onStartTracking(row, col, state))
			return false;
		m_nTrackingRowHeight = getRowHeight(m_nTrackRowID);
		m_nTrackingColWidth = getColWidth(m_nTrackColID);
		return true;
	}

	public boolean onMoveTracking(int row, int col, Dimension pt)
	{
		return m_gxResizing.onMoveTracking(row, col, pt);
	}

	public void onEndTracking(int row, int col, Dimension size)
	{
		m_gxResizing.onEndTracking(row, col, size);
	}

	/**
	 * Rows and columns are sized from their headings only.
	 */
	public boolean isSizingOnlyHeaders()
	{
		return true;
	}

	protected boolean onTrackColWidth(int col)
	{
		return col >= 0;
	}

	protected boolean onTrackColWidthStart(int col)
	{
		return true;
	}

	protected boolean onTrackColWidthMove(int col, int x)
	{
		return true;
	}

	protected boolean onTrackColWidthEnd(int col, int width)
	{
		return true;
	}

	protected boolean onTrackRowHeight(int row)
	{
		return row >= 0;
	}

	protected boolean onTrackRowHeightStart(int row)
	{
		return true;
	}

	protected boolean onTrackRowHeightMove(int row, int y)
	{
		return true;
	}

	protected boolean onTrackRowHeightEnd(int row, int height)
	{
		return true;
	}

	public Color getSizeLineColor()
	{
		return Color.black;
	}

	/**
	 * Gives rows from..to the height; oldSizes, when given, receives their heights before.
	 * The last two arguments are not used (callers pass 0).
	 */
	public void setRowHeight(int from, int to, int height, int[] oldSizes, int nFlags, int nHint)
	{
		for(int r = from; r <= to; r++)
		{
			if(oldSizes != null && r - from < oldSizes.length)
				oldSizes[r - from] = getRowHeight(r);
			storeRowHeight(r, height);
		}
		doLayout();
		onCurrentViewChanged();
		invalidateTable();
	}

	public void setColWidth(int from, int to, int width, int[] oldSizes, int nFlags, int nHint)
	{
		for(int c = from; c <= to; c++)
		{
			if(oldSizes != null && c - from < oldSizes.length)
				oldSizes[c - from] = getColWidth(c);
			storeColWidth(c, width);
		}
		doLayout();
		onCurrentViewChanged();
		invalidateTable();
	}
}
