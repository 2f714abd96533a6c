/*
 * Shows one worksheet of a book in a grid and keeps it in step with a remote CSheet and CSheetView
 * over CORBA. The constructor reads header sizes, default sizes, sheet properties and the work
 * area from the sheet view. gridInitialUpdate then applies the properties and registers the grid
 * listener, and until it has run the init flag makes observer setup a no-op. On scrolling,
 * onCurrentViewChanged loads row heights and column widths, and preCache moves the server
 * observers to the visible range plus a cache margin. Server changes come back through
 * SheetEventsImpl, which turns CStyle data into GXStyle entries in the grid cache, while user
 * edits and resizes go out through storeStyleRowCol and WSEvents.
 */
package com.drabevan.jwc.jsheet;

import com.drabevan.grid.GXBorder;
import com.drabevan.grid.GXCell;
import com.drabevan.grid.GXData;
import com.drabevan.grid.GXGridCore;
import com.drabevan.grid.GXGridEvent;
import com.drabevan.grid.GXGridListener;
import com.drabevan.grid.GXRange;
import com.drabevan.grid.GXStyle;
import com.drabevan.grid.GXTextField;
import com.drabevan.jwc.dialog.InfoDlg;
import com.drabevan.jwc.orb.CCell;
import com.drabevan.jwc.orb.CCellData;
import com.drabevan.jwc.orb.CException;
import com.drabevan.jwc.orb.CNumericStyle;
import com.drabevan.jwc.orb.CProtection;
import com.drabevan.jwc.orb.CRange;
import com.drabevan.jwc.orb.CSheet;
import com.drabevan.jwc.orb.CSheetProperties;
import com.drabevan.jwc.orb.CSheetView;
import com.drabevan.jwc.orb.CStyle;
import com.drabevan.jwc.orb.CValue;
import com.drabevan.jwc.orb.ObserverManager;
import com.drabevan.util.Util;
import com.ms.security.PermissionID;
import com.ms.security.PolicyEngine;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.PrintJob;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import netscape.security.ForbiddenTargetException;
import netscape.security.PrivilegeManager;

import org.omg.CORBA.SystemException;

public class Sheet extends GXGridCore implements ISheet {

	protected CSheet           cSheet;
	protected CSheetView       cSheetView;
	protected SheetObserver    sheetObserver;
	protected SheetViewObserver sheetViewObserver;
	/**
	 * Eight slots in pairs: an even slot holds the CSheetView observer and the next odd slot the
	 * CSheet cacheable observer for the same range. Pair 0/1 covers the scrolling area; pairs 2/3,
	 * 4/5 and 6/7 cover the frozen columns, frozen rows and frozen corner.
	 */
	protected ObserverManager[] observerManagers;
	/**
	 * ObserverItems added through addObserver, kept apart from the sheet's own observers so that
	 * removeAllObservers can release them.
	 */
	protected Vector    sheetObservers = new Vector(1,1);
	protected JSClient         target;
	protected CellAgeTracker   updateTracker;
	/**
	 * Range the main observers currently cover, which is the visible area widened by the cache
	 * margin; preCache compares each new view against it.
	 */
	protected Range            obsRange = new Range(1, 1, 1, 1);
	protected boolean          isDesignMode;
	protected short            nmid;
	/**
	 * CStyle objects keyed by Integer style index, taken from the book; getCStyle and cacheStyles
	 * fill it and styleIndexCleared drops entries.
	 */
	protected Hashtable        styles;
	protected CSheetProperties sheetProp;
	
	/**
	 * Read once in the constructor; resetSize and getSelection use it as the upper bound for rows
	 * and columns.
	 */
	private CCell lastCell;
	/**
	 * True until gridInitialUpdate finishes; while set, view changes, observer activation and
	 * freeze-pane changes do not touch the server observers.
	 */
	private boolean init   = true;
	private DataTracker dataTracker;
	private Book book;
	private WSEvents wsevents;

	private SheetEventsImpl sheetEvents;

	/**
	 * Last work area read from the server, reused by getWorkArea(true).
	 */
	private Range cachedWorkArea = null;

	/**
	 * Cleared after the first draw with a non-zero size, so fixScrollRange runs only once.
	 */
	private boolean initScrollbar = true;

	/**
	 * Design-mode constructor with no server connection; cSheet and cSheetView stay null, so
	 * setObserver and setActivateObserver return early.
	 */
	public Sheet() {
		// Grid size 32769 leaves room for header row and column 0 next to rows and columns 1 to
		// 32768.
		super(32769, 32769);
		isDesignMode = true;
		saveColWidth(0, 25);
	}

	/**
	 * Server-backed constructor; the CSheet must already exist, and any CException from the server
	 * calls propagates to the caller.
	 */
	public Sheet(CSheet cSheet, JSClient target, Book book) throws CException {
		super(32769, 32769);
		this.cSheet = cSheet;
		this.target = target;
		styles = book.getStyles();
		this.book = book;
		isDesignMode = false;
		lastCell = cSheet.getLastCell(5, 0);
		cSheetView = cSheet.getSheetView();
		// Index 0 is the header column and header row; their sizes come from the server and are
		// stored in the grid after Util.convertT2P.
		int headerWidth = Util.convertT2P(cSheetView.getColWidth(0));
		saveColWidth(0, headerWidth);
		int headerHeight = Util.convertT2P(cSheetView.getRowHeight(0));
		saveRowHeight(0, headerHeight);
		setDefaultRowHeight(Util.convertT2P(cSheetView.getDefaultRowHeight()));
		setDefaultColWidth(Util.convertT2P(cSheetView.getDefaultColWidth()));
		sheetProp = cSheetView.getSheetProperties();
		// Sized for the four observer pairs used by setObserver and observeAllRange.
		observerManagers = new ObserverManager[8];
		sheetEvents = new SheetEventsImpl();
		// Server change notifications reach this sheet through sheetEvents, which filters them by
		// sheet index.
		target.addSheetListener(sheetEvents);
		GXData data = m_gxParam.getData();
		// The work area sets where the grid data starts; counts are bottom + 1 and right + 1
		// because position 0 is the header. For a work area of rows 1..100 the row count becomes
		// 101.
		Range work = getWorkArea();
		data.setStartCol(work.left);
		data.setStartRow(work.top);
		data.storeRowCount(work.bottom + 1);
		data.storeColCount(work.right + 1);
		dataTracker = new DataTracker(this, target);
	}

	public boolean isFocusable() {
		return true;
	}

	/**
	 * Runs once the grid is laid out; properties are applied here and not in the constructor
	 * because they change scrolling, headers and freeze panes of a live grid.
	 */
	protected void gridInitialUpdate() {
		super.gridInitialUpdate();
		initJSheet();

		if (!isDesignMode) {
			updateSheetProperties(sheetProp);
			target.getMainPanel().addedSheet(this);
			addGXGridListener(wsevents = new WSEvents());
			// Puts style index 0 in the style table up front, since getCStyle maps index -1 to 0.
			cacheStyles(new int[] { 0 });
		}
		// From here on view changes start moving the server observers.
		init = false;
	}
	
	public void initJSheet() {
		// Merges server style 0 into the grid's table style so that cells without their own style
		// draw with it; if reading the style fails the table style stays as it was.
		super.initJSheet();
		try {
			GXStyle newdef = new GXStyle();
			GXStyle oldDef = new GXStyle();
			getTableStyle(oldDef);
			convertCStyleToGXStyle(getCStyle(0), newdef);
			oldDef.changeStyle(newdef, 1);
			setTableStyle(oldDef);
		}	catch (CException e) {
		}
	}

	public void enableFeatures() {
		super.enableFeatures();
		// Keyboard, mouse and mouse-motion handling is replaced by the sheet's own controllers.
		setGXKeyListener(new SheetKeyControler(this));
		setGXMouseListener(new SheetMouseControler(this));
		setGXMouseMotionListener(new SheetMouseMotionControler(this));
	}
	
	public DataTracker getDataTracker() {
		return dataTracker;
	}

	/**
	 * gets the cellData of the Cell passed
	 */
	public CCellData getCellData(Cell cell) throws CException {
		// Passes the cell on to the server as a CCell; the value is not taken from the local grid
		// cache.
		CCell ccell = cell.getAsCCell();
		return cSheet.getCellData(ccell);
	}

	/**
	 * makes the CORBA observer for this range
	 */
	protected Range setObserver(Range range) {
		// With no server objects (design mode) no observer is created and null is returned.
		if (cSheet == null || cSheetView == null)
			return null;
		try {
			CRange crange = range.asCRange();
			// make server observers
			if (sheetViewObserver == null)
				sheetViewObserver = new SheetViewObserver(this, target);
			if (sheetObserver == null)
				sheetObserver = new SheetObserver(this, target);
			// With frozen panes the scrolling observer must start at the freeze cell. For example,
			// a view of rows 1..20 with freeze row 5 is moved to rows 5..24, keeping its height.
			if (getShowFreezePane()) {
				CCell cell = sheetProp.freezePane;
				CRange fixedRange = new CRange(1, 1, 1, 1);
				if (cell.row > crange.top) {
					crange.bottom = cell.row + (crange.bottom - crange.top);
					crange.top = cell.row;
				}
				if (cell.col > crange.left) {
					crange.right = cell.col + (crange.right - crange.left);
					crange.left = cell.col;
				}
				// Frozen columns 1..col-1 are watched over the same rows as the scrolling range
				// (pair 2/3).
				if (sheetProp.freezePane.col > 1) {
					fixedRange.top = crange.top;
					fixedRange.left = 1;
					fixedRange.bottom = crange.bottom;
					fixedRange.right = cell.col - 1;
					observeAllRange(fixedRange, 2);
				}
				// Frozen rows 1..row-1 are watched over the same columns as the scrolling range
				// (pair 4/5).
				if (sheetProp.freezePane.row > 1) {
					fixedRange.top = 1;
					fixedRange.left = crange.left;
					fixedRange.bottom = cell.row - 1;
					fixedRange.right = crange.right;
					observeAllRange(fixedRange, 4);
				}
				// The top-left corner that is frozen both ways needs its own pair (6/7).
				if (sheetProp.freezePane.row > 1 && 
					sheetProp.freezePane.col > 1) {
					fixedRange.top = 1;
					fixedRange.left = 1;
					fixedRange.bottom = cell.row - 1;
					fixedRange.right = cell.col - 1;
					observeAllRange(fixedRange, 6);
				}
			} else {
				// remove fixed managers
				if (observerManagers[2] != null) {
					observerManagers[2].removeObserver();
					observerManagers[3].removeObserver();
					observerManagers[2] = null;
					observerManagers[3] = null;
				}
				if (observerManagers[4] != null) {
					observerManagers[4].removeObserver();
					observerManagers[5].removeObserver();
					observerManagers[4] = null;
					observerManagers[5] = null;
				}
				if (observerManagers[6] != null) {
					observerManagers[6].removeObserver();
					observerManagers[7].removeObserver();
					observerManagers[6] = null;
					observerManagers[7] = null;
				}
			}
			// The scrolling observer pair 0/1 is always created or moved, and the adjusted range
			// is returned so callers can store it in obsRange.
			observeAllRange(crange, 0);
			Range trange = new Range(crange);
			return trange;
		} catch (org.omg.CORBA.SystemException e) {
			target.fatalError(e, "setObserver");
		} catch (CException e) {
			target.errorMsgForException(e);
		}
		return null;
	}

	/**
	 * datapumps for the ranges
	 */
	protected void observeAllRange(CRange range, int typeRange) throws CException {
		// Only the even slot numbers 0, 2, 4 and 6 are accepted, since each pair uses typeRange
		// and typeRange + 1; any other value is ignored.
		if (typeRange != 0 && typeRange != 2 && typeRange != 4 && typeRange != 6)
			return;
		// A free slot gets new registrations (the CSheet one takes the book's cacheable flag and
		// update interval); an existing pair is moved to the new range with modifyObserver.
		if (observerManagers[typeRange] == null) {
			observerManagers[typeRange] = cSheetView.addObserver(sheetViewObserver,
				range);
			observerManagers[typeRange + 1] = cSheet.addCacheableObserver(sheetObserver,
				range, book.isServerCacheable(), book.getUpdateInterval());
		} else {
			observerManagers[typeRange].modifyObserver(range);
			observerManagers[typeRange + 1].modifyObserver(range);
		}
	}

	/**
	 * gets the row height and col width for the range
	 */
	private void resetSize(boolean row, int start, int end)
		throws CException {
		// The end index is clamped to the last used row or column before the server is asked for
		// sizes. Sizes are stored from start on, one per returned entry, after Util.convertT2P.
		if (row) {
			end = end > lastCell.row ? lastCell.row : end;
			int[] rowHeights = cSheetView.getRowHeights(start, end);
			for (int i = 0; i < rowHeights.length; i++)
				saveRowHeight(start++, Util.convertT2P(rowHeights[i]));
		} else {
			end = end > lastCell.col ? lastCell.col : end;
			int[] colWidths = cSheetView.getColWidths(start, end);
			for (int i = 0; i < colWidths.length; i++)
				saveColWidth(start++, Util.convertT2P(colWidths[i]));
		}
	}

	/**
	 * when the view is changed (by scrolling), this method takes take of
	 * precaching
	 */
	protected void onCurrentViewChanged() {
		// Skipped during initialization and for any sheet other than the book's active one, so
		// hidden sheets do not move their observers.
		if (init)
			return;
		// only the active sheet follows the view
		if (getIndex() != book.getActiveSheet())
			return;
		
		// Work is done only when the visible top, left, bottom or right edge actually changed
		// since the last call.
		if (m_prevTopRow != getTopRow() || m_prevLeftCol != getLeftCol()
			|| m_prevBottomRow != getLastVisibleRow()
			|| m_prevRightCol != getLastVisibleCol()) {
			int oldr = 0;
			int oldc = 0;
			// Grid indexes below 1 (the header) are raised to 1 because the server ranges start at
			// 1.
			int startRow = getTopRow() < 1 ? 1 : getTopRow();
			int startCol = getLeftCol() < 1 ? 1 : getLeftCol();
			int endCol = getLastVisibleCol() < 1 ? 1 : getLastVisibleCol();
			int endRow = getLastVisibleRow() < 1 ? 1 : getLastVisibleRow();
			try {
				// Loading sizes can change how many rows and columns fit on screen, so this
				// repeats until the last visible row and column stop changing. Each pass fetches
				// four extra rows or columns past the visible end, e.g. rows startRow..24 when row
				// 20 is the last visible one.
				while (true) {
					if (oldr != endRow) {
						oldr = endRow;
						int e = endRow + 4;
						resetSize(true, startRow, e);
						endRow = getLastVisibleRow() < 1 ? 1 : getLastVisibleRow();
					}
					if (oldc != endCol) {
						oldc = endCol;
						int e = endCol + 4;
						resetSize(false, startCol, e);
						endCol = getLastVisibleCol() < 1 ? 1 : getLastVisibleCol();
					}
					if (oldr == endRow && oldc == endCol)
						break;
				}
				Range range = new Range(startRow, startCol, endRow, endCol);
				// On success obsRange follows the new observed range; a null from setObserver
				// leaves it unchanged.
				range = preCache(range, obsRange);
				if (range != null)
					obsRange = range;
			} catch (org.omg.CORBA.SystemException e) {
				target.fatalError(e, "onCurrentViewChanged");
			} catch (CException e) {
			}
			super.onCurrentViewChanged();
		}
	}

	/**
	 * this method takes care of the precaching of the cells
	 */
	private Range preCache(Range range, Range obsRange) throws CException {
		// A view that lies wholly inside the observed range needs no server call and returns that
		// range unchanged.
		int cacheSize = target.getCacheSize();
		if (range.left >= obsRange.left && range.top >= obsRange.top
			&& range.right <= obsRange.right && range.bottom <= obsRange.bottom)
			return obsRange;
		// Otherwise the view is widened by the client cache size on every side. With cacheSize 10
		// a view of rows 50..80 and columns 1..10 becomes rows 40..90 and columns -9..20 before
		// clipping.
		range.left -= cacheSize;
		range.top -= cacheSize;
		range.right += cacheSize;
		range.bottom += cacheSize;
		Range work = getWorkArea();
		// Without a work area the clip bounds are rows and columns 1..32768.
		if (work == null)
			work = new Range(1, 1, 32768, 32768);
		Util.clipRange(range, work);
		// Parts of the old observed range that fall outside the new one have their cached cells
		// dropped before the observers move.
		Range[] out = obsRange.subtract(range);
		clearCells(out);
		return setObserver(range);
	}

	/**
	 * releases the cache for this range
	 */
	public void clearCells(Range[] range) {
		// A null entry ends the scan, so the array may be longer than the number of ranges it
		// holds.
		for (int i = 0; i < range.length; i++) {
			Range curr = range[i];
			if (curr == null)
				break;
			// Ranges with any coordinate of 0 or less are skipped, which keeps header cells and
			// empty parts out.
			if (curr.top <= 0 || curr.left <= 0 || curr.bottom <= 0
				|| curr.right <= 0)
				continue;
			for (int r = curr.top; r <= curr.bottom; r++) {
				for (int c = curr.left; c <= curr.right; c++) {
					// Each cell is stored with a null style and mode 4; saveStyleRowCol ignores
					// row or column 0.
					saveStyleRowCol(r, c, null, 4);
				}

			}
		}
	}

	/**
	 * adds a client observer - this is internal
	 */
	public ObserverItems addObserver(CRange range, short observerID,
		boolean cacheable, int period) throws CException {
		// Each client observer gets its own SheetObserver and SheetViewObserver pair registered
		// with the server, apart from the sheet's own pairs in observerManagers. The returned
		// ObserverItems is the handle for modifyObserver and removeObserver.
		SheetObserver sho = new SheetObserver(this, target);
		ObserverManager som = cSheet.addCacheableObserver(sho, range,
			cacheable, period);
		SheetViewObserver shvo = new SheetViewObserver(this, target);
		ObserverManager shvom = cSheetView.addObserver(shvo, range);
		ObserverItems oi = null;
		sheetObservers.addElement(oi = new ObserverItems(sho, som, shvo, shvom,
			observerID));
		return oi;
	}

	public ObserverItems addObserver(CRange range, short observerID)
		throws CException {
		// Registers a non-cacheable observer with update interval 0.
		return addObserver(range, observerID, false, 0);
	}

	public void modifyObserver(ObserverItems oi, CRange range)
		throws CException {
		oi.getSheetObserverManager().modifyObserver(range);
		oi.getSheetViewObserverManager().modifyObserver(range);
	}

	public void removeObserver(ObserverItems oi) throws CException {
		// Each server registration is removed before its callback object is released, and the item
		// is then dropped from sheetObservers.
		SheetObserver sho = oi.getSheetObserver();
		oi.getSheetObserverManager().removeObserver();
		getBook().target.releaseCallback(sho);
		SheetViewObserver shvo = oi.getSheetViewObserver();
		oi.getSheetViewObserverManager().removeObserver();
		getBook().target.releaseCallback(shvo);
		sheetObservers.removeElement(oi);
	}

	/**
	 * allows the observer to datapump
	 */
	public void setActivateObserver(boolean turnOn) throws CException {
		// Does nothing before initialization finishes, in design mode, or before setObserver has
		// created this sheet's observer objects.
		if (init || cSheet == null || cSheetView == null || sheetObserver == null 
		   || sheetViewObserver == null)
			return;
		if (turnOn) {
			
			target.getMainPanel();
			// Reloads the header row height and header column width before the visible range is
			// observed again.
			resetSize(true, 0, 0);
			resetSize(false, 0, 0);
			// The sheet listener is added again because turning off removed it.
			target.addSheetListener(sheetEvents);
			Range range = new Range(getTopRow() < 1 ? 1 : getTopRow(), getLeftCol()
				< 1 ? 1 : getLeftCol(),
				getLastVisibleRow() < 1 ? 1 : getLastVisibleRow(),
				getLastVisibleCol() < 1 ? 1 : getLastVisibleCol());
			setObserver(range);
		} else {
			// Turning off removes every server registration; a failing removal is ignored and the
			// slot is still cleared, so a later turn-on creates new observers.
			for (int i = 0; i < observerManagers.length; i++) {
				if (observerManagers[i] != null) {
					try {
					observerManagers[i].removeObserver();
					} 
					catch(Exception e){} // the server side observer may already be gone
					observerManagers[i] = null;
				}
			}
			target.removeSheetListener(sheetEvents);
		}
	}

	/**
	 * deletes all the observers attached to this worksheet
	 */
	public void removeAllObservers(boolean forever) {

		// The grid listener and the sheet listener are always detached, even when forever is true.
		removeGXGridListener(wsevents);

		if (sheetEvents != null) {
			target.removeSheetListener(sheetEvents);
			sheetEvents = null;
		}

		// With forever set, the method returns here, and observer registrations, callbacks and the
		// data tracker are left alone.
		if (forever) {
			return;
		}

		for (int i = 0; i < observerManagers.length; i++) {
			if (observerManagers[i] != null) {
				try {
				observerManagers[i].removeObserver();
				observerManagers[i] = null;
				}
				catch(Exception e)
				{
				 // failures while removing are ignored
				}
			}
		}
		// Iterates over a copy because removeObserver removes each item from sheetObservers while
		// the loop runs.
		Enumeration e = ((Vector)sheetObservers.clone()).elements();
		while (e.hasMoreElements()) {
			try {
				removeObserver((ObserverItems)e.nextElement());
			} catch (Exception xx) {}
		}

		// The sheet's own callback objects are released only after every registration that uses
		// them has been removed.
		if(sheetObserver != null) {
			target.releaseCallback(sheetObserver);
			sheetObserver = null;
		}

		if(sheetViewObserver!= null) {
			target.releaseCallback(sheetViewObserver);
			sheetViewObserver = null;
		}

		if(dataTracker != null) {
			dataTracker.cleanup();
			dataTracker= null;
		}
	}

	public JSClient getTarget() {
		return target;
	}
	/* the next 3 functions are for making selections
	   **/
	public void setSelection(CRange range) {
		// The selection becomes the given rectangle, replacing the grid's current selection, and
		// the grid is redrawn.
		setSelectRange(new GXRange(range.top, range.left, range.bottom,
			range.right));
		invalidateTable();
	}

	public void setSelection(CRange range[]) {
		// Only the first range of the array is used.
		setSelectRange(new GXRange(range[0].top, range[0].left, range[0].bottom,
			range[0].right));
		invalidateTable();
	}

	public void setSelection(CRange range, boolean isSelect) {
		// The isSelect flag is not used; this behaves like setSelection(CRange).
		setSelectRange(new GXRange(range.top, range.left, range.bottom,
			range.right));
		invalidateTable();
	}

	public CRange[] getSelection() {
		// Always returns exactly one range. With no valid selection it is the active cell; a
		// whole-column selection becomes rows 1..lastCell.row and a whole-row selection becomes
		// columns 1..lastCell.col.
		GXRange selRange = getSelectRange();
		if (selRange == null || !selRange.isValid()) {
			CCell cell = getActiveCell();
			selRange = new GXRange(cell.row, cell.col, cell.row, cell.col);
		} else if (selRange.isCols()) {
			selRange = new GXRange(1, selRange.left, lastCell.row,
				selRange.right);
		} else if (selRange.isRows()) {
			selRange = new GXRange(selRange.top, 1, selRange.bottom,
				lastCell.col);
		}
		CRange[] cRange = new CRange[1];
		cRange[0] = new Range(selRange.top, selRange.left, selRange.bottom,
			selRange.right).asCRange();
		return cRange;
	}
	
	

    public CRange getOneSelection()
    {
        // Returns the single range built by getSelection.
        return getSelection()[0];
    }
	//end selection stuff**/

	public Book getBook() {
		return book;
	}

	public CCell getActiveCell() {
		return new CCell(getCurrentCell().row, getCurrentCell().col);
	}

	public void setActiveCell(CCell cell) {
		setCurrentCell(cell.row, cell.col);
	}

	public CSheet getCSheet() {
		return cSheet;
	}

	public CSheetView getCSheetView() {
		return cSheetView;
	}

	/**
	 * @return Sheet index of the current sheet
	 */
	public short getIndex() {
		// The position is asked from the book by name ID, so it follows sheet reordering; event
		// handlers compare it against event sheet indexes.
		return book.getIndex(nmid);
	}

	/**
	 * @return Sheet NameID
	 */
	public short getNameID() {
		return nmid;
	}

	public void setNameID(short nmID) {
		nmid = nmID;
	}

	public void setCellEntry(String str) {
		// Writes the text into the current cell's style locally and updates the open editor text,
		// or redraws the cell when no editor is showing; nothing happens for an invalid current
		// cell.
		GXCell cell = getCurrentCell();
		GXTextField text = (GXTextField)getAwtComponent();
		if (cell.isValid()) {
			GXStyle style = new GXStyle();
			style.setValue(str);
			saveStyleRowCol(cell.row, cell.col, style, 1);
			if (text != null)
				text.setText(str);
			else
				invalidateCell(cell.row, cell.col);

		}
	}
	/* functions for manipulating the data in Sheet
 	   **/
	public void setCellEntry(CCell cell, String str) throws CException {
		// These accessors pass straight through to the server sheet, with no local caching.
		cSheet.setCellEntry(cell, str);
	}

	public String getCellEntry(CCell cell) throws CException {
		return cSheet.getCellEntry(cell);
	}

	public String getCellHTML(CCell cell, int flags) throws CException {
		return cSheet.getCellHTML(cell, flags);
	}

	public void setCellValue(CCell cell, CValue value) throws CException {
		cSheet.setCellValue(cell, value);
	}

	public CValue getCellValue(CCell cell) throws CException {
		// Reads the whole cell data from the server and returns only its value.
		CCellData cellData = cSheet.getCellData(cell);
		return cellData.value;
	}
	/** functions for manipulating the style .
 	   **/
	public CNumericStyle newCNumericStyle(Color col, String customFormat,
		int formatType, int precision, int attr) {
		// The colour is converted to the server colour type before the numeric style is built;
		// nothing is sent to the server here.
		com.drabevan.jwc.orb.CColor ccol = Util.convertColorToCColor(col);
		return new CNumericStyle(ccol, customFormat, formatType, precision,
			attr);
	}

	public void setStyle(CStyle cellStyle) throws CException {
		// Applies the style on the server to the range from getSelection; the grid picks up the
		// change when the server reports it.
		cSheetView.setCellStyle(getOneSelection(), cellStyle);
	}

	public CStyle getCStyle(CCell cell) throws CException {
		// Inside the observed range the CStyle stored with the cached grid cell is used, and a
		// clone is returned so callers can change it freely.
		if (obsRange.contains(new Cell(cell))) {
			GXStyle style = getStyleObject();
			getStyleRowCol(cell.row, cell.col, style, 2);
			CStyle cStyle = style.getCStyle();
			recycleStyleObject(style);
			if (cStyle != null)
				return (CStyle)cStyle.clone();
		}
		// Outside the observed range, or when the cached cell holds no CStyle, the style index is
		// asked from the server.
		return getCStyle(cSheetView.getCellStyleIndex(cell));
	}

	public CStyle getCStyle(int cstyleindex) throws CException {
		CStyle style = null;
		// Index -1 is treated as the default style 0.
		if (cstyleindex == -1)
			cstyleindex = 0;
		// A style missing from the table is fetched from the server once and stored; the caller
		// always gets a clone, so the cached object is never changed.
		if ((style = (CStyle)styles.get(new Integer(cstyleindex))) == null) {
			style = cSheetView.getCellStyle(cstyleindex);
			styles.put(new Integer(cstyleindex), style);
		}
		return (CStyle)style.clone();
	}

	/**
	 * Sets the CStyle in a Range selection
	 */
	public boolean setCStyle(CStyle cStyle) throws CException {
		// Returns false and sends nothing when there is no valid grid selection; otherwise the
		// style is set on the server for that rectangle.
		GXRange selRange = getSelectRange();
		if (selRange == null || !selRange.isValid())
			return false;
		Range range = new Range(selRange.top, selRange.left, selRange.bottom,
			selRange.right);
		cSheetView.setCellStyle(range.asCRange(), cStyle);
		return true;
	}

	protected boolean isActiveCell(CCell cell) {
		return false;
	}

	/** functions for manipulating the protection .
 	   **/
	public void addProtection(com.drabevan.jwc.orb.CRange[] range,
		String password, int index) throws CException {
		// Protection calls go straight to the server with the caller's password and index.
		cSheet.addProtection(range, password, index);
	}

	public void removeProtection(com.drabevan.jwc.orb.CRange[] range,
		String password, int index) throws CException {
		cSheet.removeProtection(range, password, index);
	}

	public com.drabevan.jwc.orb.CProtection[] getProtectionList()
		throws CException {
		return cSheet.getProtectionList();
	}

	public int getCellProtection(CCell cell) throws CException {
		return cSheet.getCellProtection(cell);
	}

	/* functions for manipulating the worksheet
 	   **/
	public void setFreezePaneCell(CCell freezeCell) {
		// Freeze cells with row or column below 1 are ignored.
		if (freezeCell.row < 1 || freezeCell.col < 1)
			return;
		super.setFreezePaneCell(freezeCell.row, freezeCell.col);
		// After initialization the observers are rebuilt at once so the frozen areas get their own
		// observer pairs.
		if (!init) {
			Range range = setObserver(obsRange);
			if (range != null)
				obsRange = range;
		}
	}

	/**
	 * Empty body; a background image has no effect.
	 */
	public void setBGImage(Image image) {
	}

	public void setVisibleGridLines(boolean visibility) {
		// Both horizontal and vertical grid lines follow the same flag.
		setDrawHLine(visibility);
		setDrawVLine(visibility);
		invalidateTable();
	}

	public void setVisibleHeaders(boolean visibility) {
		try {
			// Hiding headers sets the header column width and header row height to 0; showing them
			// reloads both sizes from the server.
			int width = visibility ? Util.convertT2P(cSheetView.getColWidth(0)) : 0;
			saveColWidth(0, width);
			int height = visibility ? Util.convertT2P(cSheetView.getRowHeight(0)) : 0;
			saveRowHeight(0, height);
			// Changing header sizes changes which rows and columns fit, so the view logic runs
			// again before the redraw.
			onCurrentViewChanged();
			invalidateTable();
		} catch (CException e) {}catch (org.omg.CORBA.SystemException e) {
			target.fatalError(e);
		}
	}

	public void setGridSize(int row, int col) {
		// Values outside 1..32768 are ignored; counts are one larger to include the header row and
		// column.
		if (row <= 0 || row >= 32769 || col <= 0 || col >= 32769)
			return;
		setRowCount(row + 1);
		setColCount(col + 1);
		invalidateTable();
	}

	public Cell getGridSize() {
		// Returns the grid's counts, which include the header row and column.
		return new Cell(getRowCount(), getColCount());
	}

	protected int getPotentialEditModeTopRow(int row, int col, Rectangle rn) {
		// Only applies when the editor is a GXTextField; other editors leave the row unchanged.
		Component text = getAwtComponent();
		if (text instanceof GXTextField) {
			GXTextField textField = (GXTextField)text;
			FontMetrics fm = textField.getFontMetrics(textField.getFont());
			// When the editor's line height is taller than the row, rows above are added until the
			// height fits, and rn.y moves up by each added height. With a 30-pixel line and
			// 17-pixel rows 10 and 9, row 9 is returned and rn.y shrinks by 17.
			int height = fm.getMaxAscent() + fm.getMaxDescent() +
				fm.getLeading();
			int rowHeight = getRowHeight(row);
			while (height > rowHeight) {
				int oldRowHeight = getRowHeight(--row);
				rowHeight += oldRowHeight;
				rn.y -= oldRowHeight;
			}
		}
		return row;
	}

	protected int getPotentialFloatCol(int row, int col) {
		// Finds the last column that the cell's text spills into; empty text, or a failed read of
		// the entry, keeps the cell's own column.
		String text = null;
		try {
			text = getCellEntry(new CCell(row, col));
		} catch (CException e) {
			return col;
		}
		if (text == null || text.equals(""))
			return col;
		GXStyle style = getStyleObject();
		getStyleRowCol(row, col, style);
		Font font = style.getFont();
		FontMetrics fm = getFontMetrics(font);
		int width = fm.stringWidth(text);
		recycleStyleObject(style);
		int colWidth = getColWidth(col);
		// Adds widths of the next columns until the text fits. Text 150 wide in column 3 with
		// 64-wide columns reaches 192 at column 5 and returns 5.
		while (width > colWidth) {
			colWidth += getColWidth(++col);
		}
		return col;
	}

	protected void setRepaintOff(boolean onOff) {
		// Turning repainting back on redraws the whole table at once.
		setLockUpdate(onOff);
		if (!onOff)
			invalidateTable();
	}

	public void updateSheetProperties() {
		// Applies the properties most recently stored from the constructor or from a
		// sheetPropertiesUpdated event.
		updateSheetProperties(sheetProp);
	}

	private void updateSheetProperties(CSheetProperties prop) {
		// Each high bit of attr says whether that property is carried in prop; properties whose
		// bit is clear are left as they are.
		if ((prop.attr & 0x1000) != 0)
			setBackground(Util.convertCColorToColorWhite(prop.bgColor));
		if ((prop.attr & 0x4000) != 0)
			setGridLineColor(Util.convertCColorToColor(prop.gridLineColor));
		if ((prop.attr & 0x8000) != 0)
			setFreezePaneCell(prop.freezePane);
		if ((prop.attr & 0x10) != 0) {
			// For freeze panes, headers, grid lines and heading type a set low bit means off. For
			// example attr 0x200 with bit 2 clear shows the headers, and attr 0x202 hides them.
			boolean visible = (prop.attr & 4) == 0;
			setShowFreezePane(visible);
			// When frozen panes are turned off, the active cell moves to 1,1.
			if (!visible)
				setActiveCell(new CCell(1, 1));
		}
		if ((prop.attr & 0x20) != 0) {
			setTopLeftCell(prop.topleft.row, prop.topleft.col);
		}

		if ((prop.attr & 0x200) != 0) {
			boolean visibility = (prop.attr & 2) == 0;
			setVisibleHeaders(visibility);
		}
		if ((prop.attr & 0x400) != 0) {
			boolean visibility = (prop.attr & 1) == 0;
			setVisibleGridLines(visibility);
		}
		if ((prop.attr & 0x100) != 0) {
			boolean show = (prop.attr & 8) == 0;
			setHeadingType(show);
		}
		// A new work area moves the grid's data start and counts (bottom + 1 and right + 1, for
		// the header), and the top row and left column are raised into it if they lie before its
		// start.
		if ((prop.attr & 0x800) != 0) {
			GXData data = m_gxParam.getData();
			data.setStartCol(prop.workarea.left);
			data.setStartRow(prop.workarea.top);
			data.storeRowCount(prop.workarea.bottom + 1);
			data.storeColCount(prop.workarea.right + 1);
			if (m_nTopRow < prop.workarea.top)
				m_nTopRow = prop.workarea.top;
			if (m_nLeftCol < prop.workarea.left)
				m_nLeftCol = prop.workarea.left;
			invalidateTable();
		}
	}

	/**
	 * Copies only the parts of the CStyle whose bits are set in included into newStyle, so parts
	 * not carried keep the values newStyle already has.
	 */
	protected void convertCStyleToGXStyle(CStyle oldStyle, GXStyle newStyle) {
		if (oldStyle.font != null) {
			int swingsstyle = 0;
			int gxstyle = 0;
			int fontStyle = 0;
			// Font defaults when parts are missing: "Dialog", size 12, no style bits.
			int fontSize = 12;
			String fontName = "Dialog";

			// name, style and size included
			if ((oldStyle.included & 7) == 7) {
				fontStyle = oldStyle.font.style;
				fontSize = oldStyle.font.size;
				fontName = oldStyle.font.name;
			} else {
				if ((oldStyle.included & 1) != 0)
					fontName = oldStyle.font.name;
				if ((oldStyle.included & 2) != 0)
					fontStyle = oldStyle.font.style;
				if ((oldStyle.included & 4) != 0)
					fontSize = oldStyle.font.size;
			}
			// Bits 0x70000 pass straight into the font style, bits 1 and 2 become Font.BOLD and
			// Font.ITALIC, and bits 0x4 to 0x200 are copied into the special value set on the
			// style.
			if (fontStyle != 0) {
				gxstyle = fontStyle & 0x70000;
				if ((fontStyle & 1) != 0)
					gxstyle |= Font.BOLD;
				if ((fontStyle & 2) != 0)
					gxstyle |= Font.ITALIC;
				// special text effects are passed through unchanged
				if ((fontStyle & 0x4) != 0)
					swingsstyle |= 0x4;
				if ((fontStyle & 0x8) != 0)
					swingsstyle |= 0x8;
				if ((fontStyle & 0x10) != 0)
					swingsstyle |= 0x10;
				if ((fontStyle & 0x20) != 0)
					swingsstyle |= 0x20;
				if ((fontStyle & 0x40) != 0)
					swingsstyle |= 0x40;
				if ((fontStyle & 0x100) != 0)
					swingsstyle |= 0x100;
				if ((fontStyle & 0x200) != 0)
					swingsstyle |= 0x200;
			}
			// Fonts come from the book, not from a new Font object.
			Font f = book.getFont(fontName, gxstyle, fontSize);
			newStyle.setFont(f);
			newStyle.setSpecial(swingsstyle);
		}
		if ((oldStyle.included & 0x10) != 0)
			newStyle.setForeground(Util.
				convertCColorToColor(oldStyle.fg));
		if ((oldStyle.included & 0x20) != 0)
			newStyle.setBackground(Util.
				convertCColorToColor(oldStyle.bg));
		if ((oldStyle.included & 0x40) != 0) {
			// The low nibble picks the horizontal alignment and the high nibble the vertical one.
			// Horizontal codes 3, 4 and 2 map to grid values 3, 2 and 1, anything else to 0;
			// vertical 48 maps to 3, 16 to 1, anything else to 2. Align 0x34 gives horizontal 2
			// and vertical 3.
			int halign = 0xf & oldStyle.align;
			int valign = 0xf0 & oldStyle.align;
			int ha = halign == 3 ? 3 : halign == 4 ? 2 : halign == 2 ? 1 : 0;
			int va = valign == 48 ? 3 : valign == 16 ? 1 : 2;
			newStyle.setHorizontalAlignment(ha);
			newStyle.setVerticalAlignment(va);
		}
		if ((oldStyle.included & 0x4000) != 0) {
			// Both bits are read only when the 0x4000 part is included; otherwise wrap and hidden
			// stay unchanged.
			newStyle.setWrapText((oldStyle.attr & 1) != 0);
			newStyle.setHidden((oldStyle.attr & 2) != 0);
		}
		if ((oldStyle.included & 0x2000) != 0) {

			// Each border word keeps the line style in bits 24..27, two diagonal flags at
			// 0x20000000 and 0x40000000 (0x20 and 0x40 after the shift), and the colour in the low
			// 24 bits.
			for (int i = 0; i < 5; i++) {
				long border = oldStyle.borders[i];
				byte lineStyle = (byte)((border & 0xf000000L) >> 24);
				byte diag = (byte)((border & 0x60000000L) >> 24);
				int lineColor = (int)(border & 0xffffffL);
				int lt = 0;
				// Line styles 0, 1, 2, 5 and 6 map to grid types 0, 1, 2, 3 and 4; any other style
				// draws as type 1.
				switch (lineStyle) {
				case 0:
					lt = 0;
					break;
				case 1:
					lt = 1;
					break;
				case 2:
					lt = 2;
					break;
				case 5:
					lt = 3;
					break;
				case 6:
					lt = 4;
					break;
				default:
					lt = 1;
				}
				GXBorder gxBorder = new GXBorder(
					Util.convertCColorToColor(lineColor), (byte) lt);
				// Server border order 0..3 goes to grid border slots 1, 3, 0 and 2. Border 4 is
				// the diagonal, set on slot 5 and/or 4 according to its two flags.
				switch (i) {
				case 0:
					newStyle.setBorders(1, gxBorder);
					break;
				case 1:
					newStyle.setBorders(3, gxBorder);
					break;
				case 2:
					newStyle.setBorders(0, gxBorder);
					break;
				case 3:
					newStyle.setBorders(2, gxBorder);
					break;
				case 4:
					if ((diag & 32) == 32)
						newStyle.setBorders(5, gxBorder);
					if ((diag & 64) == 64)
						newStyle.setBorders(4, gxBorder);
					break;
				default:
				}
			}
		}
	}

	private void updateFormatBar(CStyle style) {
		// Only a visible format bar is refreshed with the style.
		JSMainPanel mainPanel = target.getMainPanel();
		FormatBar fmtBar = mainPanel.formatBar;
		if (fmtBar != null && fmtBar.isVisible()) {
			fmtBar.resetControl(new CellStyle(style));
		}
	}

	private void updateFormulaBar(CCell cell, String text) {
		JSMainPanel mainPanel = target.getMainPanel();
		FormulaBar fmlBar = mainPanel.formulaBar;
		if (fmlBar != null && fmlBar.isVisible()) {
			fmlBar.setRowCol(getCellAddress(cell.row, cell.col));
			Component comp = getAwtComponent();
			// When a text field editor is open the formula bar text is not replaced, though its
			// cell address still is.
			if (comp != null && comp.isShowing()) {
				if (comp instanceof GXTextField) {
					return;
				}
			}
			fmlBar.setText(text);
		}
	}

	public void dragAndDrop(int row, int col, boolean copy) {
		CRange srange = getOneSelection();
		// The drop target keeps the selection's size with its top-left at row, col. Selection rows
		// 2..4 and columns 3..5 dropped at 10,1 gives rows 10..12 and columns 1..3.
		int w = srange.right - srange.left;
		int h = srange.bottom - srange.top;
		Range drange = new Range(row, col, row + h, col + w);
		try {
			// 1 copies, 2 moves
			int mode = copy ? 1 : 2;
			// The move is done on the server; this client only changes the selection afterwards.
			cSheet.dragAndDrop(srange, drange.asCRange(), mode);
		} catch (CException e) {
			// A server CException aborts before the selection changes, but after a CORBA system
			// error the method goes on and moves the selection.
			return;
		}catch (org.omg.CORBA.SystemException e) {
			target.fatalError(e);
		}
		removeSelectedRange(new GXRange(srange.top, srange.left, srange.bottom,
			srange.right));
		setSelection(drange.asCRange());

		setCurrentCell(new GXCell(drange.top, drange.left));
	}

	protected GXStyle getStyleObject() {
		return super.getStyleObject();
	}
	protected void recycleStyleObject(GXStyle style) {
		super.recycleStyleObject(style);
	}
	/** GXGrid's functions
 	   **/
	protected void saveRowHeight(int row, int height) {
		// Sizes are kept in the grid parameter maps keyed by index, after height_DPtoLP or
		// width_DPtoLP.
		m_gxParam.getRowHeights().put(new Integer(row), new Integer(height_DPtoLP(height)));
	}

	protected void saveColWidth(int col, int width) {
		m_gxParam.getColWidths().put(new Integer(col), new Integer(width_DPtoLP(width)));
	}

	protected boolean saveStyleRowCol(int row, int col, GXStyle style, int m) {
		// Writes to header row or column 0 are ignored and count as success.
		if (row == 0 || col == 0)
			return true;
		boolean ret = m_gxParam.getData().storeStyleRowCol(row, col, style, m, 0);
		// When a stored style carries a value, neighbouring text overflow is recomputed for that
		// cell.
		if (style != null) {
			if (style.getIncludeValue())
				updateFloatedCell(row, col, true);
		}
		return ret;	
	}
	public boolean storeStyleRowCol(int row, int col, GXStyle style, int m, int prop) {

		// Value edits from the grid are sent to the server as cell entries and not stored locally
		// here; styles without a value, and header cells, fall through to the grid's own store.
		if (row > 0 && col > 0 && style != null && style.getIncludeValue()) {
			try {
				Cell cell = new Cell(row, col);
				cSheet.setCellEntry(cell.getAsCCell(), style.getValue());
				return true;
			} catch (org.omg.CORBA.SystemException e) {
				return false;
			} catch (CException e) {
				// For error 1281 a warning is shown, the cell's current data is read back and sent
				// as a SheetEvent of type 1 so the display shows the server's value, and the edit
				// counts as handled.
				if (e.errorNum == 1281){
					new InfoDlg(Util.getFrame(this), "Warning",
						"" + e.errorNum + ": " + e.errorText, 1).show();
					try {
						CCellData[] cellsData = new CCellData[1];
						cellsData[0] = cSheet.getCellData(new CCell(row, col));
						target.processSheetEvent(new SheetEvent(target,
							1, getIndex(), cellsData));
					} catch (CException e1) {
					} catch (org.omg.CORBA.SystemException e1) {
						target.fatalError(e1);
					}
					return true;
				} else {
					// Any other server error beeps, shows the error and rejects the edit.
					getToolkit().beep();
					target.errorMsgForException(e);
					return false;
				}
			}
		}
		return super.storeStyleRowCol(row, col, style, m, prop);
	}

	protected void onControlKey(KeyEvent e) {
		try {
			// Dispatches Ctrl key shortcuts; server and client errors go to error messages, CORBA
			// errors to an error message with the exception text.
			int cc = e.getKeyCode();
			switch (cc) {
			case KeyEvent.VK_EQUALS: 
			case 187: {
				target.recalcNow();
				break;
			}
			case KeyEvent.VK_U:{
				// Bold, italic and underline start from the active cell's style and apply the
				// changed style to the whole selection.
				CellStyle cSSrc = new CellStyle(getCStyle(getActiveCell()));
				cSSrc.setUnderline();
				target.setCellStyleForRange(new Range(getOneSelection()),cSSrc);
				break;
			}
            case KeyEvent.VK_I:{
                CellStyle cSSrc = new CellStyle(getCStyle(getActiveCell()));
                cSSrc.setItalic();
                target.setCellStyleForRange(new Range(getOneSelection()),cSSrc);
                break;
            }
            case KeyEvent.VK_B:{
                CellStyle cSSrc = new CellStyle(getCStyle(getActiveCell()));
                cSSrc.setBold();
                target.setCellStyleForRange(new Range(getOneSelection()),cSSrc);
                break;
            }
			case KeyEvent.VK_Z:{
				boolean undoAble;
				// Undo is preferred; if nothing can be undone but a redo exists, redo runs
				// instead, and with neither the key just beeps.
				undoAble = target.isUndoAble();
				if ((!undoAble)&&(!target.isRedoAble())) {
					getToolkit().beep();
					return;
				}
				SheetHolder sheetID = new SheetHolder();
				Range[] rowCol = null;
				
				if(undoAble)
					rowCol = target.undo(sheetID);
				else
					rowCol = target.redo(sheetID);
				// After undo or redo the affected sheet becomes active, its ranges are selected,
				// and the top-left cell of the first range becomes the active cell.
				target.setActiveSheet(sheetID.sheetIndex);
				target.setSelectionUsingRanges(rowCol);
				Cell cc1 = new Cell(rowCol[0].top,rowCol[0].left);
				target.setActiveCell(cc1);
				break;
				
			}
			case KeyEvent.VK_N:
				target.newBookDlg();
				break;
			case KeyEvent.VK_O:
				target.openBookDlg();
				break;
			case KeyEvent.VK_S:
				// A file name not starting with "/" opens the save-as dialog; otherwise the book
				// is saved under its current name.
				if (!target.getFileName().startsWith("/"))
					target.saveAsDlg();
				else
					target.saveBook();			
				break;
			case KeyEvent.VK_P:
				book.printSheet();
				break;
			case KeyEvent.VK_D:
				target.copyDown(target.getSelection());
				break;
			case KeyEvent.VK_R:
				target.copyRight(target.getSelection());
				break;
			case KeyEvent.VK_C: {
				target.copy(target.getSelection());
				break;
			}
			case KeyEvent.VK_V: {
				target.paste(target.getSelection());
				break;
			}
			case KeyEvent.VK_X:
				target.cut(target.getSelection());
				break;
			case KeyEvent.VK_W:
				target.closeBookChecked();
				break;
			}
		} catch (com.drabevan.jwc.orb.CException cEx) {
			target.errorMsgForException(cEx);
		} catch (JSException jse) {
			target.errorMsgForException(jse);
		} catch (org.omg.CORBA.SystemException se) {
			target.errorMsg("CORBA Error\n"+ se);
		}
	}

	protected void onDeleteKey(KeyEvent e) {
		// Only the Delete key clears data; client exceptions are ignored.
		if (e.getKeyCode() == KeyEvent.VK_DELETE) {
			try {
				target.clearData(target.getSelection());
			} catch (JSException jse) {
			} catch (org.omg.CORBA.SystemException se) {
				target.fatalError(se);
			}
		}
	}

	protected void onTopRowChanged(int newTopRow) {
		super.onTopRowChanged(newTopRow);
		// The book records the new top row and listeners get a SheetEvent of type 12 with it.
		book.setTopRow(newTopRow);
		target.processSheetEvent(new SheetEvent(target, 12, getIndex(), newTopRow));
	}

	protected void onLeftColChanged(int newLeftCol) {
		super.onLeftColChanged(newLeftCol);
		// Same for the left column, with SheetEvent type 13.
		book.setLeftCol(newLeftCol);
		target.processSheetEvent(new SheetEvent(target, 13, getIndex(), newLeftCol));
	}

	protected boolean onTextModified(int row, int col, String ncontents) {
		boolean ret = super.onTextModified(row, col, ncontents);
		JSMainPanel mainPanel = target.getMainPanel();
		FormatBar fmtBar = mainPanel.formatBar;
		// While a cell is being edited the format bar is disabled.
		if (fmtBar != null && fmtBar.isVisible())
			fmtBar.setEnabled(false);
		GXStyle style = getStyleObject();
		// The formula bar mirrors the edited text only when the cell style carries a value; the
		// SheetEvent of type 14 sends the value whether or not it is set.
		getStyleRowCol(row, col, style);
		if (style != null) {
			FormulaBar fmlBar = mainPanel.formulaBar;
			if (fmlBar != null && fmlBar.isVisible()) {
				if (style.getIncludeValue())
					fmlBar.setText(style.getValue());
			}
			target.processSheetEvent(new SheetEvent(target, 14, 
			new Cell(row, col, getIndex()), style.getValue()));
		}
		recycleStyleObject(style);
		return ret;
	}

	protected void onCurrentCellChanged(int row, int col) {
		// The base grid handling runs first; header cells (row or column 0) stop here without
		// updating the formula bar or sending an event.
		getCellValue(row, col);
		super.onCurrentCellChanged(row, col);
		if (row <= 0 || col <= 0)
			return;
		CCell cell = new CCell(row, col);
		try {
			// the entry is only shown when the cell data may be read
			if ((getCellProtection(cell) & 1) == 1) {
				try {
                    String entry = getCellEntry(cell);
                    updateFormulaBar(cell,entry);
				} catch (CException ce) {
				} catch (org.omg.CORBA.SystemException se) {
					target.fatalError(se);
				}
			} else {
				updateFormulaBar(cell,"");
			} 
		} catch (NullPointerException ne) {
		    updateFormulaBar(cell, "");
		} catch (Exception exp) {
		}
		// Listeners get a SheetEvent of type 15 for every data cell that becomes current.
		SheetEvent sheetEvent = new SheetEvent(target, 15, new Cell(cell, getIndex()));
		target.processSheetEvent(sheetEvent);
	}

	protected boolean onDoubleClicked(int row, int col) {
		boolean ret = super.onDoubleClicked(row, col);
		JSMainPanel mainPanel = target.getMainPanel();
		FormatBar fmtBar = mainPanel.formatBar;
		// A double-click disables the format bar, as editing does, and sends a SheetEvent of type
		// 16.
		if (fmtBar != null && fmtBar.isVisible())
			fmtBar.setEnabled(false);
		Cell cellAdd = new Cell(row, col, getIndex());
		SheetEvent sheetEvent = new SheetEvent(target, 16, cellAdd);
		target.processSheetEvent(sheetEvent);
		return ret;
	}

	private GXStyle setStyleAttr(CStyle oldStyle, GXStyle rstyle, GXStyle style, int oldStyleIndex, int row, int col) {
		try {
			// rstyle is the cell's current grid style and style the new one being built. With
			// horizontal code 1, cells whose current attr has bit 1 set get grid alignment 2 and
			// others 1, matching what cellValueUpdated does for numbers and text.
			byte attr = rstyle.getAttr();
			if ((oldStyle.align & 0xf) == 1) {
				if ((attr & 1) != 0)
					style.setHorizontalAlignment(2);
				else
					style.setHorizontalAlignment(1);
			}
			int oldRStyleIndex = rstyle.getStyleIndex();
			// If the cell holds a value and had another style index, any change in numeric format
			// or style attr queues the cell in dataTracker; the callers run dataTracker.update()
			// once after their loops.
			if (oldRStyleIndex != -1 && oldStyleIndex != oldRStyleIndex 
				&& rstyle.getValue() != null) {
				CStyle oldRCStyle = rstyle.getCStyle();
				if (oldRCStyle == null)
					oldRCStyle = getCStyle(oldRStyleIndex);
				if (!oldStyle.numericStyle.customFormat.equals(oldRCStyle.numericStyle.customFormat)
					|| oldStyle.numericStyle.formatType != oldRCStyle.numericStyle.formatType
					|| oldStyle.numericStyle.precision != oldRCStyle.numericStyle.precision
					|| oldStyle.numericStyle.attr != oldRCStyle.numericStyle.attr
					|| oldStyle.numericStyle.negative != oldRCStyle.numericStyle.negative
					|| oldStyle.attr != oldRCStyle.attr) {
					dataTracker.add(new Cell(row, col, getIndex()));
				}
			}
		} catch (org.omg.CORBA.SystemException e) {
			target.fatalError(e);
		} catch (CException e) {}
		return style;
	}

	/**
	 * fetches the styles that are not cached yet in one server call
	 */
	private void cacheStyles(int[] indexes) {
		// Each index is requested once: duplicates and indexes already in styles are left out.
		int count = indexes.length;
		if (count == 0)
			return;
		Vector missing = new Vector(count);
		for (int i = 0; i < count; i++) {
			Integer key = new Integer(indexes[i]);
			if (!missing.contains(key) && !styles.containsKey(key))
				missing.addElement(key);
		}
		int size = missing.size();
		if (size == 0)
			return;
		int[] request = new int[size];
		for (int i = 0; i < size; i++)
			request[i] = ((Integer)missing.elementAt(i)).intValue();
		CStyle[] fetched;
		try {
			// The returned styles are paired with the request by position; on a server CException
			// nothing is cached and getCStyle fetches them one by one later.
			fetched = cSheetView.getCellStyleSet(request);
		} catch (CException e) {
			return;
		}
		for (int i = 0; i < size; i++)
			styles.put(missing.elementAt(i), fetched[i]);
	}

	/** if you set the Observer, this method is called.
 	   */
	class SheetEventsImpl extends SheetAdapter {
		/** called when your range has value changes.
 		   */
		public void cellValueUpdated(SheetEvent evt) {
			// Events for other sheets are ignored, since every sheet in the book receives them.
			if (evt.getSheetIndex() == getIndex()) {
				CCellData[] cellData = evt.getCellData();
				// The bounding box of all updated cells starts at the first cell and grows, so the
				// grid is invalidated once at the end instead of per cell.
				CCell minRange = new CCell(cellData[0].cell.row, cellData[0].cell.col);
				CCell maxRange = new CCell(minRange.row, minRange.col);
				CCell activeCell = getActiveCell();
				try {
					for (int i = 0; i < cellData.length; i++) {
						com.drabevan.jwc.orb.CValue value = cellData[i].value;
						CCell cell = cellData[i].cell;
						if (cell.col < minRange.col)
							minRange.col = cell.col;
						if (cell.row < minRange.row)
							minRange.row = cell.row;
						if (cell.col > maxRange.col)
							maxRange.col = cell.col;
						if (cell.row > maxRange.row)
							maxRange.row = cell.row;
						com.drabevan.grid.GXStyle style = getStyleObject();
						// The new grid style holds the server's formatted string, and its look
						// comes from the CStyle already stored with the cell, or from its style
						// index when none is stored.
						style.setValue(cellData[i].formattedString, false);
						com.drabevan.grid.GXStyle style2 = getStyleObject();
						getStyleRowCol(cell.row, cell.col, style2, 0);
						CStyle oldStyle = null;
						if ((oldStyle = style2.getCStyle()) == null)
							oldStyle = getCStyle(style2.getStyleIndex());
						convertCStyleToGXStyle(oldStyle, style);
						// Attr bit 1 marks numeric values and bit 2 negative ones. Negative
						// numbers use the numeric style's negative colour and others the
						// foreground colour; with horizontal code 1 numbers get alignment 2 and
						// text alignment 1.
						if (value.is_numVal()) {
							style.addAttr((byte) 1);
							Color color = null;
							if (value.numVal() < 0) {
								style.addAttr((byte) 2);
								color = Util.convertCColorToColor(oldStyle.numericStyle.negative);
							} else {
								style.removeAttr((byte) 2);
								color = Util.convertCColorToColor(oldStyle.fg);
							}
							style.setForeground(color);
							if ((oldStyle.align & 0xf) == 1)
								style.setHorizontalAlignment(2);
						} else {
							style.removeAttr((byte) 1);
							if ((oldStyle.align & 0xf) == 1) {
								style.setHorizontalAlignment(1);
							}
						} // end else

						// A cell with no style index is given index 0, matching getCStyle's
						// handling of -1.
						if (style2.getStyleIndex() == -1)
							style.setStyleIndex(0);
						saveStyleRowCol(cell.row, cell.col, style, 1);
						// Value ages are tracked unless the client's tracking setting is "None";
						// the tracker is created on first use.
						if(!target.getTracking().equalsIgnoreCase("None")){
							if (updateTracker == null)
								updateTracker = new CellAgeTracker(Sheet.this);
							updateTracker.cellUpdated(cell, value);
						}
						updateFloatedCell(cell.row, cell.col, false);
						recycleStyleObject(style);
						recycleStyleObject(style2);
						// When the updated cell is the active one the formula bar is refreshed,
						// with empty text unless protection bit 1 allows reading the entry.
						if (activeCell.row == cell.row &&
							activeCell.col == cell.col) {
							String text = "";
							if ((getCellProtection(cell) & 1) == 1) {
								text = getCellEntry(cell);
							}
							updateFormulaBar(cell, text);
						}
					}
				} catch (CException e) {
					// A server CException stops the loop and skips the redraw of the bounding box.
					return;
				} catch (org.omg.CORBA.SystemException e) {
					target.fatalError(e);
				}
				invalidateRange(new GXRange(minRange.row, minRange.col,
					maxRange.row, maxRange.col));
			}
		}
		/** called when your range has style changes.
 		   */
		public void cellStyleUpdated(SheetEvent evt) {
			// The whole range takes one style index, so the CStyle and the converted grid style
			// are built once before the loop.
			if (evt.getSheetIndex() == getIndex()) {
				Range range = evt.getRange();
				CCell activeCell = getActiveCell();
				GXStyle style = null;
				GXStyle rStyle = null;
				CStyle oCStyle = null;
				int oldStyleIndex = -1;
				try {
					rStyle = getStyleObject();
					oldStyleIndex = evt.getStyleIndex();
					oCStyle = getCStyle(oldStyleIndex);
					rStyle.setStyleIndex(oldStyleIndex);
					rStyle.setCStyle(oCStyle);
					convertCStyleToGXStyle(oCStyle, rStyle);
					for (int i = range.top; i <= range.bottom; i++) {
						for (int j = range.left; j <= range.right; j++) {
							style = getStyleObject();
							getStyleRowCol(i, j, style, 0);
							// Per cell, the alignment is set from the cell's current numeric attr,
							// and cells whose numeric format changes are queued for dataTracker.
							rStyle = setStyleAttr(oCStyle, style, rStyle, oldStyleIndex, i, j);
							saveStyleRowCol(i, j, rStyle, 1);
							updateFloatedCell(i, j, false);
							recycleStyleObject(style);
							if (activeCell.row == i && activeCell.col == j)
								updateFormatBar(oCStyle);
						}
					}
				} catch (CException e) {
				} catch (org.omg.CORBA.SystemException e) {
					target.fatalError(e);
				} finally {
					repaintRange(new GXRange(range.top, range.left, range.bottom, range.right));
					recycleStyleObject(style);
					recycleStyleObject(rStyle);
					dataTracker.update();
				}
			}
		}

		/** called when your range has range style changes.
 		   */
		public void rangeStyleUpdated(SheetEvent evt) {
			if (evt.getSheetIndex() == getIndex()) {
				Range range = evt.getRange();
				// One style index per cell, read row by row from top-left; cacheStyles loads the
				// missing ones in one call before the loop.
				int[] styleIndex = evt.getStyleIndexes();
				CCell activeCell = getActiveCell();
				GXStyle style = null;
				GXStyle rStyle = null;
				CStyle oCStyle = null;
				try {
					int index = 0;
					cacheStyles(styleIndex);
					for (int i = range.top; i <= range.bottom; i++) {
						for (int j = range.left; j <= range.right; j++) {
							oCStyle = getCStyle(styleIndex[index]);
							rStyle = getStyleObject();
							rStyle.setStyleIndex(styleIndex[index]);
							rStyle.setCStyle(oCStyle);
							convertCStyleToGXStyle(oCStyle, rStyle);
							style = getStyleObject();
							getStyleRowCol(i, j, style, 0);
							rStyle = setStyleAttr(oCStyle, style, rStyle, styleIndex[index++], i, j);
							saveStyleRowCol(i, j, rStyle, 1);
							updateFloatedCell(i, j, false);
							if (activeCell.row == i && activeCell.col == j)
								updateFormatBar(oCStyle);
						}
					}
				} catch (CException e) {
				} catch (org.omg.CORBA.SystemException e) {
					target.fatalError(e);
				} catch (ArrayIndexOutOfBoundsException e) {
				} finally {
					repaintRange(new GXRange(range.top, range.left, range.bottom, range.right));
					recycleStyleObject(style);
					recycleStyleObject(rStyle);
					dataTracker.update();
				}
			}
		}
		/** called when your range has style index has changed.
 		   */
		public void styleIndexCleared(SheetEvent evt) {

			if (evt.getSheetIndex() == getIndex()) {
				int index = evt.getStyleIndex();
				// Dropping the cached entry makes the next getCStyle for this index fetch it from
				// the server again.
				styles.remove(new Integer(index));
			}
		}
		/** called when your range has row height changes.
 		   */
		public void rowHeightUpdated(SheetEvent evt) {
			if (evt.getSheetIndex() == getIndex()) {
				int[] rowHeight = evt.getSizes();
				int start = evt.getStart();
				// Sizes from the event are stored from the start index on, then the view logic
				// runs to reload and re-observe.
				for (int i = 0; i < rowHeight.length; i++)
					saveRowHeight(start++, rowHeight[i]);
				onCurrentViewChanged();
				invalidateTable();
			}
		}
		/** called when your range has column width changed.
 		   */
		public void colWidthUpdated(SheetEvent evt) {
			if (evt.getSheetIndex() == getIndex()) {
				int[] colWidth = evt.getSizes();
				int start = evt.getStart();
				for (int i = 0; i < colWidth.length; i++)
					saveColWidth(start++, colWidth[i]);
				// Changing column widths changes text overflow, so floated cells are recomputed
				// for the visible rows in the changed columns.
				for (int i = getTopRow(); i <= getLastVisibleRow(); i++) {
					for (int j = evt.getStart(); j <= evt.getEnd(); j++)
						updateFloatedCell(i, j, false);
				}
				onCurrentViewChanged();
				invalidateTable();
			}
		}

		public void sheetPropertiesUpdated(SheetEvent evt) {
			if (evt.getSheetIndex() == getIndex()) {
				// The new properties replace sheetProp and are applied at once.
				sheetProp = evt.getSheetProperties();
				updateSheetProperties(sheetProp);
				invalidateTable();
			}
		}
	}

	/** handles grid events for column widths, row heights, editing and
	 *  read-only cells.
 	   **/
	class WSEvents implements GXGridListener {
		public void onGXGridEvent(GXGridEvent evt) {
			switch (evt.getID()) {
			case 11: // column width changed
				try {
					// The new width is converted with Util.convertP2T and sent to the server; the
					// grid shows it once the server reports it. With whole columns selected, a
					// column inside the selection resizes all selected columns.
					int colNo = ((Integer)evt.getArg()).intValue();
					int oldWidth = Util.convertP2T(getColWidth(colNo));
					// selection based operation
					GXRange selRange = getSelectRange();
					if (selRange != null && selRange.isCols()) {
						CRange range = new Range(selRange.top, selRange.left, selRange.bottom, selRange.right).asCRange();
						if (colNo < range.left || colNo > range.right) {
							// A column right next to the selection is resized together with it.
							// Selection 3..5 with column 2 dragged sets columns 2..5; column 6
							// dragged sets 3..6. A column further away and the selection are set
							// separately.
							if (colNo == selRange.left - 1)
								cSheetView.setColWidth(colNo, range.right, oldWidth);
							else if (colNo == selRange.right + 1)
								cSheetView.setColWidth(range.left, colNo, oldWidth);
							else {
								cSheetView.setColWidth(colNo, colNo, oldWidth);
								cSheetView.setColWidth(range.left, range.right, oldWidth);
							}
						} else
							cSheetView.setColWidth(range.left, range.right, oldWidth);
					} else {
						cSheetView.setColWidth(colNo, colNo, oldWidth);
					}
				} catch (org.omg.CORBA.SystemException e) {
					target.fatalError(e);
				} catch (CException e) {
				}
				break;
			case 12: // row height changed
				try {
					int row = ((Integer)evt.getArg()).intValue();
					// Row height works the same way as column width, over whole-row selections.
					int oldHeight = Util.convertP2T(getRowHeight(row));
					GXRange selRange = getSelectRange();
					if (selRange != null && selRange.isRows()) {
						CRange range = new Range(selRange.top, selRange.left, selRange.bottom, selRange.right).asCRange();
						if (row < selRange.top || row > selRange.bottom) {
							if (row == selRange.top - 1)
								cSheetView.setRowHeight(row, range.bottom, oldHeight);
							else if (row == range.bottom + 1)
								cSheetView.setRowHeight(range.top, row, oldHeight);
							else {
								cSheetView.setRowHeight(row, row, oldHeight);
								cSheetView.setRowHeight(range.top, range.bottom, oldHeight);
							}
						} else
							cSheetView.setRowHeight(range.top, range.bottom, oldHeight);
					} else
						cSheetView.setRowHeight(row, row, oldHeight);
				} catch (org.omg.CORBA.SystemException e) {
					target.fatalError(e);
				} catch (CException e) {
				}
				break;
			case 31: // text field opened for editing
				try {
					// The editor is loaded with the server's raw cell entry instead of the
					// formatted display text, and horizontal code 1 sets editor alignment 1.
					GXCell cell = (GXCell)evt.getArg();
					Component text = getAwtComponent();
					if (text instanceof GXTextField) {
						GXTextField textField = (GXTextField)text;
						GXStyle currStyle = getCurrentCellStyle();
						CStyle aStyle = getCStyle(currStyle.getStyleIndex());
						if ((aStyle.align & 0xf) == 1) {
							textField.setHAlign(1);
						}
						textField.setText(cSheet.getCellEntry(new CCell(cell.row,
							cell.col)));
					}
				} catch (CException e) {
				} catch (org.omg.CORBA.SystemException e) {
					target.fatalError(e);
				} catch (Exception e) {
				}
				break;
			case 32: // edit of a read-only cell or sheet
				// The event argument tells whether the whole sheet or only the cell is read-only,
				// and picks the message.
				getToolkit().beep();
				Boolean isRO = (Boolean)evt.getArg();
				target.errorMsg((isRO.booleanValue()) ? "This sheet is readonly" : "This cell is readonly");
				break;
			}
		}
	}

	public Range getWorkArea() throws CException {
		// Always reads the work area from the server and refreshes the cached copy.
		cachedWorkArea = new Range (getCSheetView().
					getSheetProperties ().workarea);
		return cachedWorkArea;
	}
	
	public Range getWorkArea(boolean usesCached) throws CException {
		// With usesCached true the cached area is returned when one exists; otherwise this reads
		// from the server like getWorkArea().
		if (usesCached && cachedWorkArea != null) {
			return cachedWorkArea;
		}
		cachedWorkArea = new Range (getCSheetView().
					getSheetProperties ().workarea);
		return cachedWorkArea;
	}
	
    public void clearSelectedData()
    {
        try {
            // Clears the server data in the range from getSelection; server CExceptions are
            // ignored.
            cSheet.clearData(getSelection());
        }
        catch (CException ce) {
        }
        catch (org.omg.CORBA.SystemException se) {
            target.fatalError (se);
        }
    }
	
	public void print(Graphics g) {
		// Double buffering is off while printing and then set back to its earlier state.
		boolean isBufferring = isDoubleBuffering();
		setDoubleBuffering(false);
		super.print(g);
		setDoubleBuffering(isBufferring);
	}

	public synchronized void draw(Graphics g) {

		Dimension dim = getSize();
		// The first draw with a non-zero size asks the book to fix the scroll range, then never
		// again.
		if (initScrollbar && dim.height != 0 && dim.width != 0) {
			((Book)(target.book)).fixScrollRange();
			initScrollbar = false;
		}
		super.draw(g);
	}

    public void printSheet(String jobTitle)
    {
        try {
            Frame frame = Util.getFrame(this);
            if (frame == null) {
                frame = new Frame();
            }
    
			// The print area runs from the current top-left visible cell to the sheet's last cell,
			// and the main observer pair is widened to it so the grid holds the data to print.
			CCell cell = cSheet.getLastCell (6, 1);
			int top = getTopRow () < 1 ? 1 :
				getTopRow ();
			int left = getLeftCol () < 1 ? 1 :
				getLeftCol ();
			int bottom = cell.row;
			int right = cell.col;
			Range tilArea = new Range(top, left, bottom, right);
			observerManagers[0].modifyObserver(tilArea.asCRange());
			observerManagers[1].modifyObserver (tilArea.asCRange());
            // Print access is requested in a way that depends on the browser: a privilege in
            // Netscape, a permission assertion in Internet Explorer, and a plain print job
            // elsewhere.
            if (target.isNetscapeBrowser())
            {
                try {
                    PrivilegeManager.enablePrivilege("UniversalPrintJobAccess");        
                    Toolkit tk = getToolkit();
                    PrintJob pj = tk.getPrintJob(frame, jobTitle, new Properties());
                    // A null PrintJob (the print dialog was cancelled) returns at once; the
                    // finally block still restores the observers.
                    if (pj == null) {
                        return;
                    }
                    print(jobTitle, pj, bottom, right);
                    setObserver(obsRange);
                }
                catch (ForbiddenTargetException fte)
                {
                    PrivilegeManager.enablePrivilege("UniversalPrintJobAccess");        
                    Toolkit tk = getToolkit();
                    PrintJob pj = tk.getPrintJob(frame, jobTitle, new Properties());
                    if (pj == null) {
                        return;
                    }
                    print(jobTitle, pj, bottom, right);
                    setObserver(obsRange);
                }
            }
            else if (target.isIEBrowser())
            {
                try {
                    // If the PolicyEngine class or the printing permission is not available, the
                    // Throwable is caught and a message is shown instead of printing.
                    Class cls = Class.forName("com.ms.security.PolicyEngine");
                    if (cls == null) return;
                    PolicyEngine.assertPermission(PermissionID.PRINTING);
                    Toolkit tk = getToolkit();
                    PrintJob pj = tk.getPrintJob(frame, jobTitle, new Properties());
                    if (pj != null) {
                        print(jobTitle, pj, bottom, right);
                        setObserver(obsRange);
                    }
                }
                catch (Throwable th)
                {
                    th.printStackTrace();
                    Util.msg("Could not print from Microsoft Internet Explorer as there was no Printing Permission.");

                }
            }
            else
            {
                Toolkit tk = getToolkit();
                PrintJob pj = tk.getPrintJob(frame, jobTitle, new Properties());
                if (pj == null) {
                    return;
                }
                print(jobTitle, pj, bottom, right);
                setObserver(obsRange);
            }
        }
        catch (Exception ex) {
		}
		finally {
			// The observers always go back to obsRange, whether printing worked, was cancelled or
			// failed.
			setObserver(obsRange);
		}
	}

	public void printSelected(String jobTitle) {
		PrintJob pj = null;
		Toolkit tk = null;
		try {
			Frame frame = Util.getFrame(this);
			if (frame == null)
				frame = new Frame();
			// Prints only the client's current selection, widening the main observer pair to it
			// the same way printSheet does for the used area.
			Range tilArea = target.getSelection();
			observerManagers[0].modifyObserver(tilArea.asCRange());
			observerManagers[1].modifyObserver (tilArea.asCRange());
            if (target.isNetscapeBrowser())
            {
                try {
                    PrivilegeManager.enablePrivilege("UniversalPrintJobAccess");        
                    tk = getToolkit();
                    pj = tk.getPrintJob(frame, jobTitle, new Properties());
                    if (pj == null) {
                        return;
                    }
                    printSelection(jobTitle, pj, tilArea);
                    setObserver(obsRange);
                }
                catch (ForbiddenTargetException fte)
                {
                    PrivilegeManager.enablePrivilege("UniversalPrintJobAccess");        
                    tk = getToolkit();
                    pj = tk.getPrintJob(frame, jobTitle, new Properties());
                    if (pj == null) {
                        return;
                    }
                    printSelection(jobTitle, pj, tilArea);
                    setObserver(obsRange);
                }
            }
            else if (target.isIEBrowser())
            {
                try {
                    Class cls = Class.forName("com.ms.security.PolicyEngine");
                    if (cls == null) return;
                    PolicyEngine.assertPermission(PermissionID.PRINTING);
                    tk = getToolkit();
                    pj = tk.getPrintJob(frame, jobTitle, new Properties());
                    if (pj != null) {
                        printSelection(jobTitle, pj, tilArea);
                        setObserver(obsRange);
                    }
                }
                catch (Throwable th)
                {
                    th.printStackTrace();
                    Util.msg("Could not print from Microsoft Internet Explorer as there was no Printing Permission.");

                }
            }
            else
            {
                tk = getToolkit();
                pj = tk.getPrintJob(frame, jobTitle, new Properties());
                if (pj == null) {
                    return;
                }
                printSelection(jobTitle, pj, tilArea);
                setObserver(obsRange);
            }
		} catch (Exception ex) {
		} finally {
			// As in printSheet, the observed range is restored on every path.
			setObserver(obsRange);
		}
	}

}
