package com.drabevan.jwc.jsheet;

import com.drabevan.grid.GXBorder;
import com.drabevan.grid.GXCell;
import com.drabevan.grid.GXData;
import com.drabevan.grid.GXGridCore;
import com.drabevan.grid.GXGridEvent;
import com.drabevan.grid.GXGridListener;
import com.drabevan.grid.GXGridView;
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
import com.roguewave.blend.text.v2_0.Text;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.PrintJob;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import netscape.security.ForbiddenTargetException;

import org.omg.CORBA.SystemException;

public class Sheet extends GXGridCore implements ISheet {
  /**
   * Null in the design-mode constructor; setObserver returns null while either server object is
   * missing.
   */
  protected CSheet cSheet;
  protected CSheetView cSheetView;
  protected SheetObserver sheetObserver;
  protected SheetViewObserver sheetViewObserver;
  /**
   * Eight slots used in pairs: each even slot holds the sheet view observer manager and the next
   * odd slot the sheet observer manager for the same range. Slot 0 covers the main observed area,
   * slot 2 the frozen columns beside it, slot 4 the frozen rows above it and slot 6 the frozen
   * corner.
   */
  protected ObserverManager[] observerManagers;
  /**
   * ObserverItems created by addObserver; these are kept apart from observerManagers and are
   * removed one by one in removeObserver or all together in removeAllObservers.
   */
  protected Vector sheetObservers = new Vector(1, 1);
  protected JSClient target;
  /**
   * Created lazily in cellValueUpdated, and only when the target's tracking setting is not "None".
   */
  protected CellAgeTracker updateTracker;
  /**
   * Range currently observed through slot 0; replaced only when setObserver or preCache returns a
   * non-null range. getCStyle treats cells inside it as having a current style in the grid.
   */
  protected Range obsRange = new Range(1, 1, 1, 1);
  /**
   * True only for the no-argument constructor; gridInitialUpdate then skips all server setup.
   */
  protected boolean isDesignMode;
  protected short nmid;
  /**
   * Shared with the book and keyed by Integer style index; the value fetched from the server is
   * stored here and only clones are returned by getCStyle.
   */
  protected Hashtable styles;
  protected CSheetProperties sheetProp;
  /**
   * Fetched once in the constructor; caps the size fetches in resetSize and the extent of
   * whole-row and whole-column selections in getSelection.
   */
  private CCell lastCell;
  /**
   * Stays true until gridInitialUpdate ends, so property changes applied during setup do not
   * register observers or refetch sizes early.
   */
  private boolean init = true;

  private DataTracker dataTracker;
  private Book book;
  private WSEvents wsevents;
  private SheetEventsImpl sheetEvents;
  /**
   * Refreshed by every call to getWorkArea(), and by getWorkArea(boolean) when it is asked not to
   * use the cache or nothing is cached yet.
   */
  private Range cachedWorkArea;

  /**
   * Design-mode constructor: no server objects are set, so only the header column width is set
   * locally, through saveColWidth.
   */
  public Sheet() {
    super(32769, 32769);
    isDesignMode = true;
    saveColWidth(0, 25);
  }

  /**
   * constructor for a sheet backed by the given server sheet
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
    // Index 0 is the header row and column, so their sizes come from the server view like any
    // other, converted with Util.convertT2P.
    saveColWidth(0, Util.convertT2P(cSheetView.getColWidth(0)));
    saveRowHeight(0, Util.convertT2P(cSheetView.getRowHeight(0)));
    setDefaultRowHeight(Util.convertT2P(cSheetView.getDefaultRowHeight()));
    setDefaultColWidth(Util.convertT2P(cSheetView.getDefaultColWidth()));
    sheetProp = cSheetView.getSheetProperties();
    observerManagers = new ObserverManager[8];
    target.addSheetListener(sheetEvents = new SheetEventsImpl());

    GXData dl = m_gxParam.getData();

    Range workArea = getWorkArea();
    dl.setStartCol(workArea.left);
    dl.setStartRow(workArea.top);
    // Counts are the work area's last index plus one because index 0 is the header; a work area
    // ending at row 100 gives a row count of 101.
    dl.storeRowCount(workArea.bottom + 1);
    dl.storeColCount(workArea.right + 1);

    dataTracker = new DataTracker(this, target);
  }

  public boolean isFocusable() {
    return true;
  }

  /**
   * Runs once the grid is ready; applying the sheet properties here goes through setFreezePaneCell
   * and setVisibleHeaders, which skip their server work while init is still true.
   */
  protected void gridInitialUpdate() {
    super.gridInitialUpdate();
    initJSheet();
    if (!isDesignMode) {
      updateSheetProperties(sheetProp);
      target.getMainPanel().addedSheet(this);
      addGXGridListener(wsevents = new WSEvents());
      int n[] = new int[1];
      // A one-element array holding 0, so only style index 0 is fetched, and only if the shared
      // table does not hold it yet.
      cacheStyles(n);
    }
    // Cleared last, which enables observer handling in onCurrentViewChanged, setFreezePaneCell and
    // setActivateObserver.
    init = false;
  }

  /**
   * Folds server style index 0, converted to grid form, into the grid's table style so unstyled
   * cells start from it. If the server call fails the base table style is kept unchanged.
   */
  public void initJSheet() {
    super.initJSheet();
    try {
      GXStyle minS = new GXStyle();
      GXStyle tbS = new GXStyle();
      getTableStyle(tbS);
      CStyle cStyle = getCStyle(0);
      convertCStyleToGXStyle(cStyle, minS);
      tbS.changeStyle(minS, 1);
      setTableStyle(tbS);
    } catch (CException ig) {
    }
  }

  /**
   * Replaces the base key and mouse handling with the sheet-specific controllers, after the base
   * features are enabled.
   */
  public void enableFeatures() {
    super.enableFeatures();

    setGXKeyListener(new SheetKeyControler(this));
    setGXMouseListener(new SheetMouseControler(this));
    setGXMouseMotionListener(new SheetMouseMotionControler(this));
  }

  public DataTracker getDataTracker() {
    return dataTracker;
  }

  /**
   * returns the CellData value for a cell
   */
  public CCellData getCellData(Cell cell) throws CException {
    return cSheet.getCellData(cell.getAsCCell());
  }

  /**
   * Observes range r, shifted past any shown freeze panes, and returns the range actually
   * observed, or null when there is no server sheet or a call fails; callers keep their old
   * obsRange on null.
   */
  protected Range setObserver(Range r) {
    if (cSheet == null || cSheetView == null) {
      return null;
    }
    try {
      CRange range = r.asCRange();
      if (sheetViewObserver == null)
        sheetViewObserver = new SheetViewObserver(this, target);
      if (sheetObserver == null)
        sheetObserver = new SheetObserver(this, target);
      if (getShowFreezePane()) {
        CCell fz = sheetProp.freezePane;
        CRange obsRng1 = new CRange(1, 1, 1, 1);
        // With freeze panes shown the main range starts no earlier than the freeze cell and keeps
        // its size: freeze row 5 and rows 2..20 become rows 5..23.
        if (fz.row > range.top) {
          range.bottom = fz.row + (range.bottom - range.top);
          range.top = fz.row;
        }
        if (fz.col > range.left) {
          range.right = fz.col + (range.right - range.left);
          range.left = fz.col;
        }
        // Frozen columns 1..col-1 are observed for the same rows as the main range, so they stay
        // current while scrolling vertically.
        if (sheetProp.freezePane.col > 1) {
          obsRng1.top = range.top;
          obsRng1.left = 1;
          obsRng1.bottom = range.bottom;
          obsRng1.right = fz.col - 1;
          observeAllRange(obsRng1, 2);
        }
        // Frozen rows 1..row-1 are observed for the same columns as the main range.
        if (sheetProp.freezePane.row > 1) {
          obsRng1.top = 1;
          obsRng1.left = range.left;
          obsRng1.bottom = fz.row - 1;
          obsRng1.right = range.right;
          observeAllRange(obsRng1, 4);
        }
        if (sheetProp.freezePane.row > 1 && sheetProp.freezePane.col > 1) {
          obsRng1.top = 1;
          obsRng1.left = 1;
          obsRng1.bottom = fz.row - 1;
          obsRng1.right = fz.col - 1;
          observeAllRange(obsRng1, 6);
        }
      } else {
        // Without shown freeze panes each frozen-area pair is removed together and both slots are
        // cleared, so observeAllRange will create fresh managers if panes are shown again.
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
      // The main range is observed last, after the frozen strips have been set.
      observeAllRange(range, 0);
      r = new Range(range);
      return r;
    } catch (SystemException se) {
      target.fatalError(se, "setObserver");
    } catch (CException ce) {
      target.errorMsgForException(ce);
    }
    return null;
  }

  /**
   * Only even slots are accepted. The first call for a slot creates both managers, the sheet one
   * cacheable with the book's server-cacheable flag and update interval; later calls move both
   * managers to the new range.
   */
  protected void observeAllRange(CRange range, int slot) throws CException {
    if (!(slot == 0 || slot == 2 || slot == 4 || slot == 6))
      return;
    if (observerManagers[slot] == null) {
      observerManagers[slot] = cSheetView.addObserver(sheetViewObserver, range);
      observerManagers[slot + 1] = cSheet.addCacheableObserver(sheetObserver,
          range, book.isServerCacheable(), book.getUpdateInterval());
    } else {
      observerManagers[slot].modifyObserver(range);
      observerManagers[slot + 1].modifyObserver(range);
    }
  }

  /**
   * When flag is true rows are loaded, otherwise columns; endRow is the last index for either. The
   * end is clipped to lastCell, sizes are fetched from the server, converted with Util.convertT2P
   * and stored from startRow up. Example: rows 10..40 with lastCell.row 30 fetches and stores 21
   * heights.
   */
  private void resetSize(boolean flag, int startRow, int endRow)
      throws CException {
    if (flag) {
      int vr = endRow;
      if (vr > lastCell.row)
        vr = lastCell.row;
      int sizes[] = cSheetView.getRowHeights(startRow, vr);
      for (int ii = 0; ii < sizes.length;)
        saveRowHeight(startRow++, Util.convertT2P(sizes[ii++]));
    } else {
      int vc = endRow;
      if (vc > lastCell.col)
        vc = lastCell.col;
      int sizes[] = cSheetView.getColWidths(startRow, vc);
      for (int ii = 0; ii < sizes.length;)
        saveColWidth(startRow++, Util.convertT2P(sizes[ii++]));
    }
  }

  /**
   * Works only after setup, for the active sheet, and only when a visible edge moved since the
   * previous view; the base handler is called only in that case.
   */
  protected void onCurrentViewChanged() {
    if (init)
      return;
    if (getIndex() != book.getActiveSheet())
      return;
    if (m_prevTopRow != getTopRow() || m_prevLeftCol != getLeftCol()
        || m_prevBottomRow != getLastVisibleRow()
        || m_prevRightCol != getLastVisibleCol()) {
      int vrLast = 0, vcLast = 0;
      // Indexes below 1 would be header or invalid cells, so each edge is raised to at least 1.
      int tr = getTopRow() < 1 ? 1 : getTopRow();
      int tc = getLeftCol() < 1 ? 1 : getLeftCol();
      int rightCol = getLastVisibleCol() < 1 ? 1 : getLastVisibleCol();
      int bottomRow = getLastVisibleRow() < 1 ? 1 : getLastVisibleRow();
      try {
        // Loading sizes can change how many rows or columns fit, so the last visible row and
        // column are read again until they stop changing. Example: bottom row 30 loads rows up to
        // 34, smaller heights make row 35 the last visible, and the loop loads up to 39.
        while (vrLast != bottomRow || vcLast != rightCol) {
          if (vrLast != bottomRow) {
            vrLast = bottomRow;
            resetSize(true, tr, bottomRow + 4);
            bottomRow = getLastVisibleRow() < 1 ? 1 : getLastVisibleRow();
          }
          if (vcLast != rightCol) {
            vcLast = rightCol;
            resetSize(false, tc, rightCol + 4);
            rightCol = getLastVisibleCol() < 1 ? 1 : getLastVisibleCol();
          }
        }
        // Observation changes only when the visible area leaves the current observed range; a
        // CException here leaves obsRange as it was.
        Range r = preCache(new Range(tr, tc, bottomRow, rightCol), obsRange);
        if (r != null)
          obsRange = r;
      } catch (SystemException se) {
        target.fatalError(se, "onCurrentViewChanged");
      } catch (CException ce) {
      }
      super.onCurrentViewChanged();
    }
  }

  /**
   * Keeps the observed range when the visible area still fits inside it. Otherwise the visible
   * area is grown by the cache size on every side, clipped to the work area with Util.clipRange,
   * cells of the old observed range outside it are cleared, and the new range is observed.
   * Example: rows 1..20 with cache size 10 grows to -9..30 before clipping.
   */
  private Range preCache(Range newRange, Range obsRange) throws CException {
    int cacheSize = target.getCacheSize();
    if (newRange.left >= obsRange.left && newRange.top >= obsRange.top
        && newRange.right <= obsRange.right
        && newRange.bottom <= obsRange.bottom)
      return obsRange;
    newRange.left -= cacheSize;
    newRange.top -= cacheSize;
    newRange.right += cacheSize;
    newRange.bottom += cacheSize;
    // getWorkArea() asks the server each time; a null result falls back to the full 32768 by 32768
    // grid.
    Range pane = getWorkArea();
    if (pane == null)
      pane = new Range(1, 1, 32768, 32768);
    Util.clipRange(newRange, pane);
    clearCells(this.obsRange.subtract(newRange));
    return setObserver(newRange);
  }

  /**
   * Clears the local style of every cell in the given ranges with status 4. Processing stops at
   * the first null entry, and a range with any coordinate below 1 is skipped whole.
   */
  public void clearCells(Range[] ranges) {
    for (int ii = 0; ii < ranges.length; ii++) {
      Range r = ranges[ii];
      if (r == null)
        break;
      if (r.top > 0 && r.left > 0 && r.bottom > 0 && r.right > 0) {
        for (int jj = r.top; jj <= r.bottom; jj++)
          for (int kk = r.left; kk <= r.right; kk++)
            saveStyleRowCol(jj, kk, null, 4);
      }
    }
  }

  /**
   * Creates an observer pair apart from observerManagers for a caller-given range and view ID; the
   * caller keeps the returned ObserverItems to move the range or remove the pair later.
   */
  public ObserverItems addObserver(CRange publicRange, short viewID,
      boolean clientCacheable, int updateInterval) throws CException {
    SheetObserver so = new SheetObserver(this, target);
    ObserverManager som = cSheet.addCacheableObserver(so, publicRange,
        clientCacheable, updateInterval);
    SheetViewObserver svo = new SheetViewObserver(this, target);
    ObserverManager svom = cSheetView.addObserver(svo, publicRange);
    ObserverItems items = null;
    sheetObservers.addElement(items = new ObserverItems(so, som, svo, svom,
        viewID));
    return items;
  }

  /**
   * Same as the four-argument form with client caching off and an update interval of 0.
   */
  public ObserverItems addObserver(CRange publicRange, short viewID)
      throws CException {
    return addObserver(publicRange, viewID, false, 0);
  }

  public void modifyObserver(ObserverItems oi, CRange r) throws CException {
    oi.getSheetObserverManager().modifyObserver(r);
    oi.getSheetViewObserverManager().modifyObserver(r);
  }

  /**
   * Each manager is removed before its callback is released through the book's target, and the
   * items are dropped from the vector only at the end; a failure part way leaves the items in
   * sheetObservers.
   */
  public void removeObserver(ObserverItems oi) throws CException {
    SheetObserver so = oi.getSheetObserver();
    ObserverManager som = oi.getSheetObserverManager();
    som.removeObserver();
    getBook().target.releaseCallback(so);
    SheetViewObserver svo = oi.getSheetViewObserver();
    ObserverManager svom = oi.getSheetViewObserverManager();
    svom.removeObserver();
    getBook().target.releaseCallback(svo);
    sheetObservers.removeElement(oi);
  }

  /**
   * Does nothing before setup ends or before the observer callbacks exist. Enabling refetches only
   * the header row height and column width, subscribes to sheet events again and observes the
   * visible area.
   */
  public void setActivateObserver(boolean enable) throws CException {
    if (init || cSheet == null || cSheetView == null || sheetObserver == null
        || sheetViewObserver == null)
      return;
    if (enable) {
      target.getMainPanel();
      // Fetches only index 0, the header row and column.
      resetSize(true, 0, 0);
      resetSize(false, 0, 0);
      int tr = getTopRow() < 1 ? 1 : getTopRow();
      int tc = getLeftCol() < 1 ? 1 : getLeftCol();
      int bottomRow = getLastVisibleRow() < 1 ? 1 : getLastVisibleRow();
      int rightCol = getLastVisibleCol() < 1 ? 1 : getLastVisibleCol();
      target.addSheetListener(sheetEvents);
      // The observed range is returned but not stored, so obsRange keeps its previous value.
      setObserver(new Range(tr, tc, bottomRow, rightCol));
      return;
    }
    // Every slot is removed and cleared even if a removal throws; the callback objects themselves
    // are kept so a later enable can reuse them.
    for (int ii = 0; ii < observerManagers.length; ii++) {
      if (observerManagers[ii] != null) {
        try {
          observerManagers[ii].removeObserver();
        } catch (Exception e) {
        }
        observerManagers[ii] = null;
      }
    }
    target.removeSheetListener(sheetEvents);
  }

  /**
   * With viewOnly only the grid listener and the sheet events listener are detached. Otherwise all
   * observer slots, all added observer pairs, both callbacks and the data tracker are released;
   * setActivateObserver then returns at once because the callbacks are null.
   */
  public void removeAllObservers(boolean viewOnly) {
    removeGXGridListener(wsevents);
    if (sheetEvents != null) {
      target.removeSheetListener(sheetEvents);
      sheetEvents = null;
    }
    if (viewOnly)
      return;
    for (int ii = 0; ii < observerManagers.length; ii++) {
      if (observerManagers[ii] != null) {
        try {
          // The slot is cleared only after a successful removal, so a slot whose removal throws
          // keeps its manager.
          observerManagers[ii].removeObserver();
          observerManagers[ii] = null;
        } catch (Exception e) {
        }
      }
    }
    // A clone is walked because removeObserver removes each element from sheetObservers during the
    // loop.
    for (Enumeration e = ((Vector) sheetObservers.clone()).elements(); e.hasMoreElements();) {
      try {
        removeObserver((ObserverItems) e.nextElement());
      } catch (Exception ee) {
      }
    }
    if (sheetObserver != null) {
      target.releaseCallback(sheetObserver);
      sheetObserver = null;
    }
    if (sheetViewObserver != null) {
      target.releaseCallback(sheetViewObserver);
      sheetViewObserver = null;
    }
    if (dataTracker != null) {
      dataTracker.cleanup();
      dataTracker = null;
    }
  }

  public JSClient getTarget() {
    return target;
  }

  public void setSelection(com.drabevan.jwc.orb.CRange r) {
    setSelectRange(new GXRange(r.top, r.left, r.bottom, r.right));
    invalidateTable();
  }

  /**
   * Only the first range of the array is applied.
   */
  public void setSelection(com.drabevan.jwc.orb.CRange r[]) {
    setSelectRange(new GXRange(r[0].top, r[0].left, r[0].bottom, r[0].right));
    invalidateTable();
  }

  public void setSelection(com.drabevan.jwc.orb.CRange r, boolean newSelection) {
    setSelectRange(new GXRange(r.top, r.left, r.bottom, r.right));
    invalidateTable();
  }

  /**
   * Without a valid selection the active cell is returned as a one-cell range. Whole-column
   * selections are extended to rows 1..lastCell.row and whole-row selections to columns
   * 1..lastCell.col: columns 3..5 with lastCell.row 200 give rows 1..200, columns 3..5. The array
   * always has exactly one element.
   */
  public com.drabevan.jwc.orb.CRange[] getSelection() {
    GXRange r = getSelectRange();
    if (r == null || !r.isValid()) {
      com.drabevan.jwc.orb.CCell currentCell = getActiveCell();
      r = new GXRange(currentCell.row, currentCell.col, currentCell.row,
          currentCell.col);
    } else {
      if (r.isCols())
        r = new GXRange(1, r.left, lastCell.row, r.right);
      else if (r.isRows())
        r = new GXRange(r.top, 1, r.bottom, lastCell.col);
    }
    com.drabevan.jwc.orb.CRange cr[] = new com.drabevan.jwc.orb.CRange[1];
    cr[0] = new Range(r.top, r.left, r.bottom, r.right).asCRange();
    return cr;
  }

  public com.drabevan.jwc.orb.CRange getOneSelection() {
    com.drabevan.jwc.orb.CRange[] cr = getSelection();
    return cr[0];
  }

  public Book getBook() {
    return this.book;
  }

  public com.drabevan.jwc.orb.CCell getActiveCell() {
    return new com.drabevan.jwc.orb.CCell(getCurrentCell().row, getCurrentCell().col);
  }

  public void setActiveCell(com.drabevan.jwc.orb.CCell cell) {
    setCurrentCell(cell.row, cell.col);
  }

  public CSheet getCSheet() {
    return cSheet;
  }

  public CSheetView getCSheetView() {
    return cSheetView;
  }

  /**
   * Looked up from the book by the name ID on each call; the event handlers compare it with each
   * event's sheet index.
   */
  public short getIndex() {
    return book.getIndex(nmid);
  }

  public short getNameID() {
    return nmid;
  }

  public void setNameID(short id) {
    nmid = id;
  }

  /**
   * Stores data as the current cell's value with status 1 through saveStyleRowCol, which writes to
   * the grid data directly and not through storeStyleRowCol. The open editor's text is replaced,
   * or the cell is repainted when there is no editor.
   */
  public void setCellEntry(String data) {
    GXCell cc = getCurrentCell();
    GXTextField tf = (GXTextField)getAwtComponent();
    if (cc.isValid()) {
      GXStyle n = new GXStyle();
      n.setValue(data);
      saveStyleRowCol(cc.row, cc.col, n, (byte) 1);
      if (tf != null)
        tf.setText(data);
      else
        invalidateCell(cc.row, cc.col);
    }
  }

  public void setCellEntry(CCell x, String value) throws CException {
    cSheet.setCellEntry(x, value);
  }

  public String getCellEntry(CCell x) throws CException {
    return cSheet.getCellEntry(x);
  }

  public String getCellHTML(CCell x, int mode) throws CException {
    return cSheet.getCellHTML(x, mode);
  }

  public void setCellValue(CCell x, CValue value) throws CException {
    cSheet.setCellValue(x, value);
  }

  /**
   * Fetches the full cell data from the server and returns only its value.
   */
  public CValue getCellValue(CCell x) throws CException {
    return cSheet.getCellData(x).value;
  }

  public CNumericStyle newCNumericStyle(java.awt.Color fg, String format,
      int type, int precision, int attr) {
    return new CNumericStyle(Util.convertColorToCColor(fg),
        format, type, precision, attr);
  }

  /**
   * Applies to the first selection range, which is the active cell when nothing valid is selected.
   */
  public void setStyle(CStyle style) throws CException {
    com.drabevan.jwc.orb.CRange sel = getOneSelection();
    cSheetView.setCellStyle(sel, style);
  }

  /**
   * Inside the observed range the style attached to the grid cell is used, as a clone. Outside it,
   * or when no style object is attached, the server's style index for the cell is resolved through
   * getCStyle(int).
   */
  public CStyle getCStyle(CCell cell) throws CException {
    if (obsRange.contains(new Cell(cell))) {
      GXStyle dest = getStyleObject();
      getStyleRowCol(cell.row, cell.col, dest, (byte) 2);
      CStyle style = dest.getCStyle();
      recycleStyleObject(dest);
      if (style != null)
        return (CStyle) style.clone();
    }
    return getCStyle(cSheetView.getCellStyleIndex(cell));
  }

  /**
   * Index -1 is treated as 0. A cache miss fetches the style from the server and stores it in the
   * shared table, and a clone is returned so callers can change it without touching the cache.
   */
  public CStyle getCStyle(int index) throws CException {
    CStyle style = null;
    if (index == -1)
      index = 0;
    if ((style = (CStyle) styles.get(new Integer(index))) == null) {
      style = cSheetView.getCellStyle(index);
      styles.put(new Integer(index), style);
    }
    return (CStyle) style.clone();
  }

  /**
   * Unlike setStyle, there is no fallback to the active cell: without a valid selection nothing is
   * sent and false is returned.
   */
  public boolean setCStyle(CStyle style) throws CException {
    GXRange selRange = getSelectRange();
    if (selRange == null || !selRange.isValid()) {
      return false;
    }
    Range range = new Range(selRange.top, selRange.left, selRange.bottom,
        selRange.right);
    cSheetView.setCellStyle(range.asCRange(), style);
    return true;
  }

  protected boolean isActiveCell(CCell cc) {
    return false;
  }

  public void addProtection(com.drabevan.jwc.orb.CRange r[], String password,
      int attr) throws CException {
    cSheet.addProtection(r, password, attr);
  }

  public void removeProtection(com.drabevan.jwc.orb.CRange r[], String password,
      int attr) throws CException {
    cSheet.removeProtection(r, password, attr);
  }

  public CProtection[] getProtectionList() throws CException {
    return cSheet.getProtectionList();
  }

  public int getCellProtection(CCell c) throws CException {
    return cSheet.getCellProtection(c);
  }

  /**
   * Cells with a row or column below 1 are ignored. After setup the current observed range is
   * observed again so the frozen strips get their own observers; a null result keeps the old
   * obsRange.
   */
  public void setFreezePaneCell(CCell fpCell) {
    if (fpCell.row < 1 || fpCell.col < 1)
      return;
    super.setFreezePaneCell(fpCell.row, fpCell.col);
    if(!init){
      Range r = setObserver(obsRange);
      if(r != null)
        obsRange = r;
    }
  }

  public void setBGImage(java.awt.Image im) {
  }

  public void setVisibleGridLines(boolean flag) {
    setDrawHLine(flag);
    setDrawVLine(flag);
    invalidateTable();
  }

  /**
   * Shown headers take their size from the server, hidden ones get size 0. onCurrentViewChanged
   * follows because the header size changes which cells are visible. A CException leaves whatever
   * sizes were already saved.
   */
  public void setVisibleHeaders(boolean flag) {
    try {
      int cw = flag ? Util.convertT2P(cSheetView.getColWidth(0)) : 0;
      int rh = flag ? Util.convertT2P(cSheetView.getRowHeight(0)) : 0;
      saveColWidth(0, cw);
      saveRowHeight(0, rh);
      onCurrentViewChanged();
      invalidateTable();
    } catch (CException ce) {
    }
    catch (SystemException se) {
      target.fatalError(se);
    }
  }

  /**
   * Rows and columns must be in 1..32768; each count is one more to include header index 0.
   */
  public void setGridSize(int rows, int cols) {
    if (rows <= 0 || rows >= 32769 || cols <= 0 || cols >= 32769)
      return;
    setRowCount(rows + 1);
    setColCount(cols + 1);
    invalidateTable();
  }

  public Cell getGridSize() {
    return new Cell(getRowCount(), getColCount());
  }

  /**
   * When the text editor's line height is larger than the target row, moves the editor up one row
   * at a time until the rows cover it, shifting rectangle.y up by each added row. Example: line
   * height 20 with rows 5 and 4 both 12 high gives row 4, a height of 24 and y moved up 12.
   */
  protected int getPotentialEditModeTopRow(int potentialRow,
      int potentialColumn, Rectangle rectangle) {
    Component awtComponent = getAwtComponent();
    if (awtComponent instanceof GXTextField) {
      GXTextField gxTextField = (GXTextField) awtComponent;
      FontMetrics fontMetrics = gxTextField.getFontMetrics(gxTextField
          .getFont());
      int n = fontMetrics.getMaxAscent() + fontMetrics.getMaxDescent()
          + fontMetrics.getLeading();
      int n2 = getRowHeight(potentialRow);
      while (n > n2) {
        --potentialRow;
        int rowHeight = getRowHeight(potentialRow);
        n2 += rowHeight;
        rectangle.y -= rowHeight;
      }
    }
    return potentialRow;
  }

  /**
   * Finds the last column a cell's text spills into by adding column widths to the right until
   * they cover the text width in the cell's font. Example: text 150 pixels wide with 64-pixel
   * columns ends two columns to the right (64, 128, 192). An empty entry or a server failure keeps
   * the same column.
   */
  protected int getPotentialFloatCol(int potentialRow, int potentialColumn) {
    String entry;
    try {
      entry = getCellEntry(new CCell(potentialRow, potentialColumn));
    } catch (CException fe) {
      return potentialColumn;
    }
    if (entry == null || entry.equals(""))
      return potentialColumn;
    GXStyle dest = getStyleObject();
    getStyleRowCol(potentialRow, potentialColumn, dest);
    int textWidth = getFontMetrics(dest.getFont()).stringWidth(entry);
    recycleStyleObject(dest);
    int n3 = getColWidth(potentialColumn);
    while (textWidth > n3) {
      ++potentialColumn;
      n3 += getColWidth(potentialColumn);
    }
    return potentialColumn;
  }

  protected void setRepaintOff(boolean lockUpdate) {
    // Releasing the lock repaints the whole table so changes made while locked appear.
    setLockUpdate(lockUpdate);
    if (!lockUpdate)
      invalidateTable();
  }

  public void updateSheetProperties() {
    updateSheetProperties(sheetProp);
  }

  /**
   * Each block runs only when its presence bit in sp.attr is set. For freeze panes, headers, grid
   * lines and heading type a second bit selects the value, and a clear bit means shown: with 0x400
   * set and 0x1 clear the grid lines are drawn.
   */
  private void updateSheetProperties(CSheetProperties sp) {
    if ((sp.attr & 0x1000) != 0) {
      setBackground(Util.convertCColorToColorWhite(sp.bgColor));
    }
    if ((sp.attr & 0x4000) != 0) {
      setGridLineColor(Util.convertCColorToColor(sp.gridLineColor));
    }
    if ((sp.attr & 0x8000) != 0) {
      CCell cell = sp.freezePane;
      setFreezePaneCell(cell);
    }
    if ((sp.attr & 0x10) != 0) {
      // Hidden freeze panes also move the active cell to row 1, column 1.
      setShowFreezePane((sp.attr & 0x4) == 0);
      if (!((sp.attr & 0x4) == 0))
        setActiveCell(new CCell(1, 1));
    }
    if ((sp.attr & 0x20) != 0) {
      CCell cell = sp.topleft;
      setTopLeftCell(cell.row, cell.col);
    }
    if ((sp.attr & 0x200) != 0) {
      setVisibleHeaders((sp.attr & 0x2) == 0);
    }
    if ((sp.attr & 0x400) != 0) {
      setVisibleGridLines((sp.attr & 0x1) == 0);
    }
    if ((sp.attr & 0x100) != 0) {
      setHeadingType((sp.attr & 0x8) == 0);
    }
    // The grid data bounds follow the work area, with counts one past its last row and column, and
    // a top-left corner above or left of it is moved inside.
    if ((sp.attr & 0x800) != 0) {
      GXData dl = m_gxParam.getData();
      dl.setStartCol(sp.workarea.left);
      dl.setStartRow(sp.workarea.top);
      dl.storeRowCount(sp.workarea.bottom + 1);
      dl.storeColCount(sp.workarea.right + 1);
      if(m_nTopRow < sp.workarea.top) 
        m_nTopRow = sp.workarea.top;
      if(m_nLeftCol < sp.workarea.left) 
        m_nLeftCol = sp.workarea.left;
      invalidateTable();
    }
  }

  /**
   * A font is built only when t.font is present, defaulting to "Dialog", size 12 and no style
   * bits. Each of name (0x1), style (0x2) and size (0x4) is taken from t.font only when its
   * included bit is set.
   */
  protected void convertCStyleToGXStyle(CStyle t, GXStyle n) {
    if (t.font != null) {
      int cisStyle = 0;
      int cisFontStyle = 0;
      int cisUnderline = 0;
      int size = 12;
      String fontName = "Dialog";
      if ((t.included & 0x7) == 0x7) {
        cisFontStyle = t.font.style;
        size = t.font.size;
        fontName = t.font.name;
      } else {
        if ((t.included & 0x1) != 0)
          fontName = t.font.name;
        if ((t.included & 0x2) != 0)
          cisFontStyle = t.font.style;
        if ((t.included & 0x4) != 0)
          size = t.font.size;
      }
      // Bits 0x1, 0x2 and bits 16..18 go into the value passed to book.getFont; bits 0x4 through
      // 0x40, 0x100 and 0x200 go to setSpecial. Other bits are not copied.
      if (cisFontStyle != 0) {
        cisUnderline |= (cisFontStyle & 0x00070000);
        if ((cisFontStyle & 0x1) != 0)
          cisUnderline |= 0x1;
        if ((cisFontStyle & 0x2) != 0)
          cisUnderline |= 0x2;
        if ((cisFontStyle & 0x4) != 0)
          cisStyle |= 0x4;
        if ((cisFontStyle & 0x8) != 0)
          cisStyle |= 0x8;
        if ((cisFontStyle & 0x10) != 0)
          cisStyle |= 0x10;
        if ((cisFontStyle & 0x20) != 0)
          cisStyle |= 0x20;
        if ((cisFontStyle & 0x40) != 0)
          cisStyle |= 0x40;
        if ((cisFontStyle & 0x100) != 0)
          cisStyle |= 0x100;
        if ((cisFontStyle & 0x200) != 0)
          cisStyle |= 0x200;
      }
      n.setFont(book.getFont(fontName, cisUnderline, size));
      n.setSpecial(cisStyle);
    }
    if ((t.included & 0x10) != 0)
      n.setForeground(Util.convertCColorToColor(t.fg));
    if ((t.included & 0x20) != 0)
      n.setBackground(Util.convertCColorToColor(t.bg));
    // Low nibble maps horizontal alignment 3 to 3, 4 to 2, 2 to 1 and anything else to 0; high
    // nibble maps 48 to 3, 16 to 1 and anything else to 2. Example: align 0x34 gives horizontal 2
    // and vertical 3.
    if ((t.included & 0x40) != 0) {
      int halign = t.align & 0x0f;
      int valign = t.align & 0xf0;
      if (halign == 3)
        halign = 3;
      else if (halign == 4)
        halign = 2;
      else if (halign == 2)
        halign = 1;
      else
        halign = 0;
      if (valign == 48)
        valign = 3;
      else if (valign == 16)
        valign = 1;
      else
        valign = 2;
      n.setHorizontalAlignment(halign);
      n.setVerticalAlignment(valign);
    }
    if ((t.included & 0x4000) != 0) {
      n.setWrapText((t.attr & 0x1) != 0);
      n.setHidden((t.attr & 0x2) != 0);
    }
    if ((t.included & 0x2000) != 0) {
      // Entries 0..3 set grid sides 1, 3, 0 and 2; entry 4 sets diagonal sides 5 and 4 according
      // to its bits. Line types 0, 1 and 2 map to themselves, 5 to 3, 6 to 4 and any other to 1.
      for (int ii = 0; ii < 5; ii++) {
        // bits 24-27 hold the line type, bits 29-30 the diagonal
        // directions and the low 24 bits the color
        long borderVal = t.borders[ii];
        byte borderType = (byte) ((borderVal & 0x0F000000L) >> 24);
        // Shifting by 24 instead of 29 leaves the diagonal bits at 0x20 and 0x40. Example:
        // 0x21000000 gives line type 1, diagonal 0x20 and color 0, so only side 5 is set.
        byte diagBorder = (byte) ((borderVal & 0x60000000L) >> 24);
        int colorVal = (int) (borderVal & ((long) 0x00FFFFFF));
        int ndrawn;
        switch (borderType) {
          case 0:
            ndrawn = 0;
            break;
          case 1:
            ndrawn = 1;
            break;
          case 2:
            ndrawn = 2;
            break;
          case 5:
            ndrawn = 3;
            break;
          case 6:
            ndrawn = 4;
            break;
          default:
            ndrawn = 1;
            break;
        }
        GXBorder border = new GXBorder(Util.convertCColorToColor(colorVal),
            (byte) ndrawn);
        switch (ii) {
          case 0:
            n.setBorders(1, border);
            break;
          case 1:
            n.setBorders(3, border);
            break;
          case 2:
            n.setBorders(0, border);
            break;
          case 3:
            n.setBorders(2, border);
            break;
          case 4:
            if ((diagBorder & 0x20) == 0x20)
              n.setBorders(5, border);
            if ((diagBorder & 0x40) == 0x40)
              n.setBorders(4, border);
          default:
            break;
        }
      }
    }
  }

  /**
   * The format bar is refreshed from the style only while it exists and is visible.
   */
  private void updateFormatBar(CStyle cs) {
    MainPanel mp = target.getMainPanel();
    FormatBar formatBar = mp.formatBar;
    if (formatBar != null && formatBar.isVisible()) {
      CellStyle cellstyle = new CellStyle(cs);
      formatBar.resetControl(cellstyle);
    }
  }

  /**
   * The address is always shown, but the text only when no text-field editor is showing, so text
   * being typed is not overwritten.
   */
  private void updateFormulaBar(CCell cell, String data) {
    MainPanel mp = target.getMainPanel();
    FormulaBar formulaBar = mp.formulaBar;
    if (formulaBar != null && formulaBar.isVisible()) {
      formulaBar.setRowCol(getCellAddress(cell.row, cell.col));
      Component tf = getAwtComponent();
      if (tf == null || !tf.isShowing() || !(tf instanceof GXTextField))
        formulaBar.setText(data);
    }
  }

  /**
   * The destination has the size of the first selection range at the new top-left: rows 2..4 and
   * columns 3..5 moved to row 10, column 1 give rows 10..12 and columns 1..3. leaveData passes 1,
   * otherwise 2. On a CException the local selection is left unchanged.
   */
  public void dragAndDrop(int newTop, int newLeft, boolean leaveData) {
    com.drabevan.jwc.orb.CRange sel = getOneSelection();
    int width = sel.right - sel.left;
    int height = sel.bottom - sel.top;
    Range dst = new Range(newTop, newLeft, newTop + height, newLeft + width);
    try {
      cSheet.dragAndDrop(sel, dst.asCRange(), leaveData ? 1 : 2);
    } catch (CException ce) {
      return;
    } catch (SystemException se) {
      target.fatalError(se);
    }
    removeSelectedRange(new GXRange(sel.top, sel.left, sel.bottom, sel.right));
    setSelection(dst.asCRange());
    setCurrentCell(new GXCell(dst.top, dst.left));
  }

  protected GXStyle getStyleObject() {
    return super.getStyleObject();
  }

  protected void recycleStyleObject(GXStyle cs) {
    super.recycleStyleObject(cs);
  }

  /**
   * Heights are stored in the grid's logical units, converted from the given device pixels.
   */
  protected void saveRowHeight(int row, int height) {
    m_gxParam.getRowHeights().put(new Integer(row),
        new Integer(height_DPtoLP(height)));
  }

  protected void saveColWidth(int col, int width) {
    m_gxParam.getColWidths().put(new Integer(col),
        new Integer(width_DPtoLP(width)));
  }

  /**
   * Header row and column are skipped and reported as stored. The grid data layer is written
   * directly, so nothing goes to the server here; styles carrying a value make the floated text
   * next to the cell be recomputed.
   */
  protected boolean saveStyleRowCol(int row, int col, GXStyle cs, int status) {
    if (row != 0 && col != 0) {
      boolean flag = m_gxParam.getData().storeStyleRowCol(row, col, cs,
          status, 0);
      if (cs != null && cs.getIncludeValue()) {
        updateFloatedCell(row, col, true);
      }
      return flag;
    }
    return true;
  }

  /**
   * Only styles carrying a value for a cell with positive row and column are sent to the server as
   * entry text; nothing is stored locally on that path, and everything else goes to the base
   * store.
   */
  public boolean storeStyleRowCol(int row, int col, GXStyle cs, int nStatus,
      int count) {
    if (row <= 0 || col <= 0 || (cs == null || !cs.getIncludeValue()))
      return super.storeStyleRowCol(row, col, cs, nStatus, count);
    try {
      Cell c = new Cell(row, col);
      cSheet.setCellEntry(c.getAsCCell(), cs.getValue());
    } catch (SystemException e) {
      return false;
    } catch (CException e) {
      // For error 1281 a warning is shown, the server's current data for the cell is read back and
      // sent out as a value update so the display matches the server, and true is returned. Other
      // errors beep, show a message and return false.
      if (e.errorNum == 1281) {
        new InfoDlg(Util.getFrame(this), "Warning", e.errorNum + ": "
            + e.errorText, 1).show();
        try {
          CCellData[] cellData = new CCellData[1];
          cellData[0] = cSheet.getCellData(new CCell(row, col));
          target.processSheetEvent(new SheetEvent(target,
              SheetEvent.CELL_VALUE_UPDATED, getIndex(), cellData));
        } catch (CException ce) {
        } catch (SystemException se) {
          target.fatalError(se);
        }
        return true;
      } else {
        getToolkit().beep();
        target.errorMsgForException(e);
      }
      return false;
    }
    return true;
  }

  /**
   * Runs one command per control-key code: key code 187 and VK_EQUALS both recalculate. Failures
   * of the commands are shown as messages and do not reach the grid.
   */
  protected void onControlKey(KeyEvent ke) {
    try {
      switch (ke.getKeyCode()) {
        case KeyEvent.VK_EQUALS:
        case 187:
          target.recalcNow();
          break;
        case KeyEvent.VK_C:
          Range selection = target.getSelection();
          target.copy(selection);
          break;
        case KeyEvent.VK_V:
          selection = target.getSelection();
          target.paste(selection);
          break;
        case KeyEvent.VK_X:
          selection = target.getSelection();
          target.cut(selection);
          break;
        case KeyEvent.VK_R:
          selection = target.getSelection();
          target.copyRight(selection);
          break;
        case KeyEvent.VK_D:
          selection = target.getSelection();
          target.copyDown(selection);
          break;
        case KeyEvent.VK_S:
          String fileName = target.getFileName();
          // A file name starting with "/" is saved in place; any other name opens the Save As
          // dialog.
          if (fileName.startsWith("/")) {
            target.saveBook();
            return;
          }
          target.saveAsDlg();
          break;
        case KeyEvent.VK_P:
          book.printSheet();
          break;
        case KeyEvent.VK_N:
          target.newBookDlg();
          break;
        case KeyEvent.VK_O:
          target.openBookDlg();
          break;
        case KeyEvent.VK_B: {
          // Bold, italic and underline start from the active cell's style, so the whole selection
          // receives that style with the attribute added.
          CellStyle cellStyle = new CellStyle(getCStyle(getActiveCell()));
          cellStyle.setBold();
          target.setCellStyleForRange(new Range(getOneSelection()), cellStyle);
        }
          break;
        case KeyEvent.VK_I: {
          CellStyle cellStyle = new CellStyle(getCStyle(getActiveCell()));
          cellStyle.setItalic();
          target.setCellStyleForRange(new Range(getOneSelection()), cellStyle);
        }
          break;
        case KeyEvent.VK_U: {
          CellStyle cellStyle = new CellStyle(getCStyle(getActiveCell()));
          cellStyle.setUnderline();
          target.setCellStyleForRange(new Range(getOneSelection()), cellStyle);
        }
          break;
        case KeyEvent.VK_Z: {
          boolean canUndo = target.isUndoAble();
          boolean canRedo = target.isRedoAble();
          if (!canUndo && !canRedo) {
            getToolkit().beep();
            return;
          }
          SheetHolder si = new SheetHolder();
          Range undoOp[] = null;
          // Undo is preferred when both are possible. The returned ranges become the selection on
          // the sheet reported in the holder, and the active cell goes to the top-left of the
          // first range.
          if (canUndo)
            undoOp = target.undo(si);
          else
            undoOp = target.redo(si);
          target.setActiveSheet(si.sheetIndex);
          target.setSelectionUsingRanges(undoOp);
          target.setActiveCell(new Cell(undoOp[0].top, undoOp[0].left));
        }
          break;
        case KeyEvent.VK_W:
          target.closeBookChecked();
          break;
      }
    } catch (CException ce1) {
      target.errorMsgForException(ce1);
    } catch (JSException ex) {
      target.errorMsgForException(ex);
    } catch (SystemException se) {
      target.errorMsg("CORBA Error\n" + se);
    }
  }

  /**
   * Only the Delete key is handled; the target's selection is cleared and a JSException is
   * ignored.
   */
  protected void onDeleteKey(KeyEvent ke) {
    switch (ke.getKeyCode()) {
      case KeyEvent.VK_DELETE:
        try {
          Range selection = target.getSelection();
          target.clearData(selection);
        } catch (JSException jwcEx) {
        } catch (SystemException se) {
          target.fatalError(se);
        }
        break;
    }
  }

  protected void onTopRowChanged(int top) {
    // The book is kept at the same top row and listeners get a TOP_ROW_CHANGED event with the
    // sheet index.
    super.onTopRowChanged(top);
    ((GXGridView) book).setTopRow(top);
    target.processSheetEvent(new SheetEvent(target,
        SheetEvent.TOP_ROW_CHANGED, getIndex(), top));
  }

  protected void onLeftColChanged(int col) {
    super.onLeftColChanged(col);
    ((GXGridView) book).setLeftCol(col);
    target.processSheetEvent(new SheetEvent(target,
        SheetEvent.LEFT_COL_CHANGED, getIndex(), col));
  }

  /**
   * While text is edited the format bar is disabled. The formula bar mirrors a cell that carries a
   * value, and click editing is on exactly when that value starts with "=". A TEXT_MODIFIED event
   * is sent with the cell and value.
   */
  protected boolean onTextModified(int row, int col, String val) {
    boolean modified = super.onTextModified(row, col, val);
    MainPanel mp = target.getMainPanel();
    FormatBar fb = mp.formatBar;
    if (fb != null && fb.isVisible())
     fb.setEnabled(false);
    GXStyle cs = getStyleObject();
    getStyleRowCol(row, col, cs);
    if (cs != null) {
      FormulaBar formulaBar = mp.formulaBar;
      if (formulaBar != null && formulaBar.isVisible()) {
        if (cs.getIncludeValue()) {
          formulaBar.setText(cs.getValue());
          setClickEditing(cs.getValue().startsWith("="));
        }
      }
      target.processSheetEvent(new SheetEvent(target,
          SheetEvent.TEXT_MODIFIED, new Cell(row, col, getIndex()), cs
              .getValue()));
    }
    recycleStyleObject(cs);
    return modified;
  }

  protected void onCurrentCellChanged(int row, int col) {
    getCellValue(row, col);
    super.onCurrentCellChanged(row, col);
    // Header cells fire no event and leave the formula bar as it is.
    if (row <= 0 || col <= 0)
      return;
    CCell cell = new CCell(row, col);
    try {
      int protection = getCellProtection(cell);
      // With protection bit 1 set the formula bar shows the server entry; otherwise, or when the
      // protection lookup throws NullPointerException, it shows empty text. Other exceptions are
      // ignored and the event is still sent.
      if ((protection & 1) == 1)
        try {
          updateFormulaBar(cell, getCellEntry(cell));
        } catch (CException e) {
        } catch (SystemException se) {
          target.fatalError(se);
        }
      else {
        updateFormulaBar(cell, "");
      }
    } catch (NullPointerException e) {
      updateFormulaBar(cell, "");
    } catch (Exception e1) {
    }
    target.processSheetEvent(new SheetEvent(target,
        SheetEvent.ACTIVE_CELL_CHANGED, new Cell(cell, getIndex())));
  }

  /**
   * Disables the format bar and sends a DOUBLE_CLICKED event; the base result is returned
   * unchanged.
   */
  protected boolean onDoubleClicked(int row, int col) {
    boolean valid = super.onDoubleClicked(row, col);
    MainPanel mp = target.getMainPanel();
    FormatBar fb = mp.formatBar;
    if (fb != null && fb.isVisible())
      fb.setEnabled(false);
    Cell cell = new Cell(row, col, getIndex());
    target.processSheetEvent(new SheetEvent(target, SheetEvent.DOUBLE_CLICKED,
        cell));
    return valid;
  }

  /**
   * Writes into dstGxs and returns it. When the style's horizontal nibble is 1, cells marked
   * numeric by attribute bit 0x1 get alignment 2 and others 1. A valued cell whose old style index
   * differs is queued in the data tracker if any numeric format field or the attr differs between
   * the styles.
   */
  private GXStyle setStyleAttr(CStyle cs, GXStyle gxs, GXStyle dstGxs,
      int styleIndex, int row, int col) {
    try {
      byte attr = gxs.getAttr();
      if ((cs.align & 0xf) == 1) {
        if ((attr & 0x1) != 0)
          dstGxs.setHorizontalAlignment(2);
        else
          dstGxs.setHorizontalAlignment(1);
      }
      int index = gxs.getStyleIndex();
      if (index != -1 && styleIndex != index && gxs.getValue() != null) {
        CStyle st1 = gxs.getCStyle();
        if (st1 == null)
          st1 = getCStyle(index);
        if (!(cs.numericStyle.customFormat
            .equals(st1.numericStyle.customFormat)
            && cs.numericStyle.formatType == st1.numericStyle.formatType
            && cs.numericStyle.precision == st1.numericStyle.precision
            && cs.numericStyle.attr == st1.numericStyle.attr
            && cs.numericStyle.negative == st1.numericStyle.negative && cs.attr == st1.attr))
          dataTracker.add(new Cell(row, col, getIndex()));
      }
    } catch (SystemException se) {
      target.fatalError(se);
    } catch (CException ce) {
    }
    return dstGxs;
  }

  /**
   * Collects the indexes not in the shared table without duplicates, fetches them in one server
   * call and stores them. Example: indexes 3, 3, 0, 7 with 0 cached fetch only 3 and 7. A failed
   * fetch leaves the table unchanged.
   */
  private void cacheStyles(int styleIndexes[]) {
    int size = styleIndexes.length;
    if (size == 0)
      return;
    Vector newIndexes = new Vector(size);
    Integer index = null;
    for (int ii = 0; ii < size; ii++) {
      index = new Integer(styleIndexes[ii]);
      if (!newIndexes.contains(index) && !styles.containsKey(index))
        newIndexes.addElement(index);
    }
    int vsize = newIndexes.size();
    if (vsize == 0)
      return;
    int rows[] = new int[vsize];
    for (int ii = 0; ii < vsize; ii++)
      rows[ii] = ((Integer) newIndexes.elementAt(ii)).intValue();
    CStyle[] cStyles = null;
    try {
      cStyles = cSheetView.getCellStyleSet(rows);
    } catch (CException ce) {
      return;
    }
    // Styles are stored by position, so the server's array is read in the order the indexes were
    // requested.
    for (int ii = 0; ii < vsize; ii++)
      styles.put(newIndexes.elementAt(ii), cStyles[ii]);
  }

  public void clearSelectedData() {
    try {
      com.drabevan.jwc.orb.CRange[] sels = getSelection();
      cSheet.clearData(sels);
    } catch (CException ce) {
    } catch (SystemException se) {
      target.fatalError(se);
    }
  }

  public void print(Graphics pg) {
    // Double buffering is off only while printing and then set back to its previous state.
    boolean isDbl = isDoubleBuffering();
    setDoubleBuffering(false);
    super.print(pg);
    setDoubleBuffering(isDbl);
  }

  private boolean initScrollbar = true;

  public synchronized void draw(Graphics g) {
    Dimension dim = getSize();
    // The book's scroll range is fixed once, on the first draw with a nonzero size.
    if (initScrollbar && dim.height != 0 && dim.width != 0) {
      ((Book)target.book).fixScrollRange();
      initScrollbar = false;
    }
    super.draw(g);
  }

  /**
   * Widens the main observer pair from the visible top-left to the server's last cell so those
   * cells are loaded before printing, then observes obsRange again. The finally block restores it
   * on every path, including an early return when no print job is given; other exceptions are
   * ignored.
   */
  public void printSheet(String title) {
    try {
      Frame frame = Util.getFrame(this);
      if (frame == null)
        frame = new Frame();
      CCell lc = cSheet.getLastCell(6, 1);
      int tr = getTopRow() < 1 ? 1 : getTopRow();
      int tc = getLeftCol() < 1 ? 1 : getLeftCol();
      int bottomRow = lc.row;
      int rightCol = lc.col;
      Range r = new Range(tr, tc, bottomRow, rightCol);
      observerManagers[0].modifyObserver(r.asCRange());
      observerManagers[1].modifyObserver(r.asCRange());

      // The netscape.security branch asks for the print privilege once more if the first request
      // throws ForbiddenTargetException; the com.ms.security branch shows a message on any
      // failure; other browsers print directly.
      if (target.isNetscapeBrowser()) {
        try {
          netscape.security.PrivilegeManager
              .enablePrivilege("UniversalPrintJobAccess");
          PrintJob pj = getToolkit().getPrintJob(frame, title,
              new Properties());
          if (pj == null)
            return;
          print(title, pj, bottomRow, rightCol);
          setObserver(obsRange);
        } catch (ForbiddenTargetException ex) {
          netscape.security.PrivilegeManager
              .enablePrivilege("UniversalPrintJobAccess");
          PrintJob pj = getToolkit().getPrintJob(frame, title,
              new Properties());
          if (pj == null)
            return;
          print(title, pj, bottomRow, rightCol);
          setObserver(obsRange);
        }
      } else if (target.isIEBrowser()) {
        try {
          Class clazz = Class.forName("com.ms.security.PolicyEngine");
          if (clazz == null)
            return;
          com.ms.security.PolicyEngine
              .assertPermission(com.ms.security.PermissionID.PRINTING);
          PrintJob pj = getToolkit().getPrintJob(frame, title,
              new Properties());
          if (pj == null)
            return;
          print(title, pj, bottomRow, rightCol);
          setObserver(obsRange);
        } catch (Throwable e) {
          e.printStackTrace();
          Util.msg("Could not print from Microsoft Internet Explorer as there was no Printing Permission.");
          return;
        }
      } else {
        PrintJob pj = getToolkit().getPrintJob(frame, title, new Properties());
        if (pj == null)
          return;
        print(title, pj, bottomRow, rightCol);
        setObserver(obsRange);
      }
    } 
    catch (Exception ex) {
    }
    finally {
      setObserver(obsRange);
    }
  }
  
  /**
   * Same steps as printSheet, but the observers cover the target's selection and only that range
   * is printed.
   */
  public void printSelected(String title) {
    try {
      Frame frame = Util.getFrame(this);
      if (frame == null)
        frame = new Frame();
      Range r = target.getSelection();
      observerManagers[0].modifyObserver(r.asCRange());
      observerManagers[1].modifyObserver(r.asCRange());
      
      if (target.isNetscapeBrowser()) {
        try {
          netscape.security.PrivilegeManager
              .enablePrivilege("UniversalPrintJobAccess");
          PrintJob pjJOB = getToolkit().getPrintJob(frame, title,
              new Properties());
          if (pjJOB == null)
            return;
          printSelection(title, pjJOB, r);
          setObserver(obsRange);
        } catch (ForbiddenTargetException ex) {
          netscape.security.PrivilegeManager
              .enablePrivilege("UniversalPrintJobAccess");
          PrintJob pjJOB = getToolkit().getPrintJob(frame, title,
              new Properties());
          if (pjJOB == null)
            return;
          printSelection(title, pjJOB, r);
          setObserver(obsRange);
        }
      } else if (target.isIEBrowser()) {
        try {
          Class clazz = Class.forName("com.ms.security.PolicyEngine");
          if (clazz == null)
            return;
          com.ms.security.PolicyEngine
              .assertPermission(com.ms.security.PermissionID.PRINTING);
          PrintJob pjJOB = getToolkit().getPrintJob(frame, title,
              new Properties());
          if (pjJOB == null)
            return;
          printSelection(title, pjJOB, r);
          setObserver(obsRange);
        } catch (Throwable e) {
          e.printStackTrace();
          Util.msg("Could not print from Microsoft Internet Explorer as there was no Printing Permission.");
          return;
        }
      } else {
        PrintJob pjJOB = getToolkit().getPrintJob(frame, title,
            new Properties());
        if (pjJOB == null)
          return;
        printSelection(title, pjJOB, r);
        setObserver(obsRange);
      }
    } catch (Exception ex) {
    }
    finally {
      setObserver(obsRange);
    }
  }

  /**
   * returns the workarea for the sheet as a Range object. It will contact the
   * server for the value.
   * 
   * @return Range
   * @throws CException
   */
  public Range getWorkArea() throws CException {
    cachedWorkArea = new Range(getCSheetView().getSheetProperties().workarea);
    return cachedWorkArea;
  }

  /**
   * returns the workarea for the sheet as a Range object.
   * 
   * @return Range
   * @throws CException
   */
  public Range getWorkArea(boolean cached) throws CException {
    // A cached range is reused unless cached is false or no range has been fetched yet.
    if (!cached || cachedWorkArea == null)
      cachedWorkArea = new Range(getCSheetView().getSheetProperties().workarea);
    return cachedWorkArea;
  }

  /**
   * SIZE_COLUMN_FINISHED and SIZE_ROW_FINISHED send a resized column width or row height to the
   * server, converted to server units. Inside a selected whole-column or whole-row range the whole
   * selection takes the size. A neighbour just outside the range extends it. Example: with columns
   * 3..5 selected, resizing column 6 sets columns 3..6.
   */
  class WSEvents implements GXGridListener {
    public void onGXGridEvent(GXGridEvent gxe) {
      switch (gxe.getID()) {
        case GXGridEvent.SIZE_COLUMN_FINISHED: {
          try {
            int col = ((Integer) gxe.getArg()).intValue();
            int colWidth = Util.convertP2T(getColWidth(col));
            GXRange range = getSelectRange();
            if (range != null && range.isCols()) {
              CRange cr = (new Range(range.top, range.left, range.bottom,
                  range.right)).asCRange();
              // A resize inside the selection applies to the whole selection.
              if (col >= cr.left && col <= cr.right)
                cSheetView.setColWidth(cr.left, cr.right, colWidth);
              else {
                if (col == range.left - 1)
                  cSheetView.setColWidth(col, cr.right, colWidth);
                else if (col == range.right + 1)
                  cSheetView.setColWidth(cr.left, col, colWidth);
                else {
                  // A column neither inside nor next to the selection gets the width, and so does
                  // the whole selection.
                  cSheetView.setColWidth(col, col, colWidth);
                  cSheetView.setColWidth(cr.left, cr.right, colWidth);
                }
              }
            } else
              cSheetView.setColWidth(col, col, colWidth);
          } catch (SystemException e) {
            target.fatalError(e);
          } catch (CException ce) {
          }
          break;
        }
        case GXGridEvent.SIZE_ROW_FINISHED :{
          try {
            int row = ((Integer) gxe.getArg()).intValue();
            int rowHeight = Util.convertP2T(getRowHeight(row));
            GXRange range = getSelectRange();

            if (range != null && range.isRows()) {
              CRange cr = (new Range(range.top, range.left, range.bottom,
                  range.right)).asCRange();
              // Rows follow the same rules as columns: the whole selection inside it, a neighbour
              // just outside extends it, any other row is set along with the selection.
              if (row >= range.top && row <= range.bottom) {
                cSheetView.setRowHeight(cr.top, cr.bottom, rowHeight);
              } else {
                if (row == range.top - 1)
                  cSheetView.setRowHeight(row, cr.bottom, rowHeight);
                else if (row == cr.bottom + 1)
                  cSheetView.setRowHeight(cr.top, row, rowHeight);
                else {
                  cSheetView.setRowHeight(row, row, rowHeight);
                  cSheetView.setRowHeight(cr.top, cr.bottom, rowHeight);
                }
              }
            } else
              cSheetView.setRowHeight(row, row, rowHeight);
          } catch (SystemException e) {
            target.fatalError(e);
          } catch (CException ce) {
          }
          break;
        }
        // When the editor is a text field it gets alignment 1 for styles whose horizontal nibble
        // is 1 and is filled with the server's entry text for the cell, not the formatted value.
        case GXGridEvent.ACTIVATE_CELL: {
          try {
            GXCell ch = (GXCell) gxe.getArg();
            Component tf = getAwtComponent();
            if (tf instanceof GXTextField) {
              GXTextField gxTf = (GXTextField) tf;
              GXStyle cs = getCurrentCellStyle();
              int index = cs.getStyleIndex();
              CStyle st1 = getCStyle(index);
              if ((st1.align & 0xf) == 1)
                ((Text)gxTf).setHAlign(1);
              gxTf
                  .setText(cSheet.getCellEntry(new CCell(ch.row, ch.col)));
            }
          } catch (CException ce) {
          } catch (SystemException se) {
            target.fatalError(se);
          } catch (Exception ex) {
          }
          break;
        }
        case GXGridEvent.READ_ONLY: {
          getToolkit().beep();
          Boolean errType = ((Boolean) gxe.getArg()).booleanValue() ? new Boolean(
              true)
              : new Boolean(false);
          // A true argument reports the whole sheet as read-only, false only the cell.
          target.errorMsg(errType.booleanValue() ? "This sheet is readonly"
              : "This cell is readonly");
          break;
        }
      }
    }
  }

  /**
   * Receives sheet events for every sheet of the target; each handler first drops events for other
   * sheet indexes.
   */
  class SheetEventsImpl extends SheetAdapter {
    /**
     * Writes each cell's formatted string with its converted style into the grid while tracking a
     * bounding box, then repaints that box once. Example: cells at (3,2) and (5,4) repaint rows
     * 3..5 and columns 2..4. A CException stops the loop without repainting.
     */
    public void cellValueUpdated(SheetEvent e) {
      if (e.getSheetIndex() != getIndex())
        return;
      CCellData[] cellDatas = e.getCellData();
      CCell topLeft = new CCell(cellDatas[0].cell.row, cellDatas[0].cell.col);
      CCell bottomRight = new CCell(topLeft.row, topLeft.col);
      CCell activeCell = getActiveCell();
      try {
        for (int ii = 0; ii < cellDatas.length; ii++) {
          CValue val = cellDatas[ii].value;
          CCell c = cellDatas[ii].cell;
          if (c.col < topLeft.col)
            topLeft.col = c.col;
          if (c.row < topLeft.row)
            topLeft.row = c.row;
          if (c.col > bottomRight.col)
            bottomRight.col = c.col;
          if (c.row > bottomRight.row)
            bottomRight.row = c.row;
          CStyle style = null;
          GXStyle cs = getStyleObject();
          cs.setValue(cellDatas[ii].formattedString, false);
          GXStyle dest = getStyleObject();
          getStyleRowCol(c.row, c.col, dest, (byte) 0);
          if ((style = dest.getCStyle()) == null)
            style = getCStyle(dest.getStyleIndex());
          convertCStyleToGXStyle(style, cs);
          // Numeric values get attribute 0x1; negative ones also get 0x2 and the style's negative
          // color, others the normal foreground. A horizontal nibble of 1 aligns numbers with 2
          // and text with 1.
          if (val.is_numVal()) {
            cs.addAttr((byte) 1);
            java.awt.Color fg = null;
            if (val.numVal() < 0.0) {
              cs.addAttr((byte) 2);
              fg = Util.convertCColorToColor(style.numericStyle.negative);
            } else {
              cs.removeAttr((byte) 2);
              fg = Util.convertCColorToColor(style.fg);
            }
            cs.setForeground(fg);
            if ((style.align & 0xf) == 1) {
              cs.setHorizontalAlignment(2);
            }
          } else {
            cs.removeAttr((byte) 1);
            if ((style.align & 0xf) == 1) {
              cs.setHorizontalAlignment(1);
            }
          }
          // A cell without a style index gets index 0 so later lookups resolve to the default
          // style.
          if (dest.getStyleIndex() == -1)
            cs.setStyleIndex(0);
          saveStyleRowCol(c.row, c.col, cs, (byte) 1);
          if (!target.getTracking().equalsIgnoreCase("None")) {
            if (updateTracker == null)
              updateTracker = new CellAgeTracker(Sheet.this);
            updateTracker.cellUpdated(c, val);
          }
          updateFloatedCell(c.row, c.col, false);
          recycleStyleObject(cs);
          recycleStyleObject(dest);
          // The formula bar shows the entry only when protection bit 1 is set, matching
          // onCurrentCellChanged.
          if (activeCell.row == c.row && activeCell.col == c.col) {
            String data = "";
            if ((getCellProtection(c) & 1) == 1)
              data = getCellEntry(c);
            updateFormulaBar(c, data);
          }
        }
      } catch (CException cex) {
        return;
      } catch (SystemException se) {
        target.fatalError(se);
      }
      invalidateRange(new GXRange(topLeft.row, topLeft.col, bottomRight.row,
          bottomRight.col));
    }

    /**
     * One style index for the whole range: the style is fetched and converted once, and the same
     * dest object is passed through setStyleAttr and saved for every cell. The range is always
     * repainted and the data tracker updated, even after a failure.
     */
    public void cellStyleUpdated(SheetEvent e) {
      if (e.getSheetIndex() != getIndex())
        return;
      Range r = e.getRange();
      CCell activeCell = getActiveCell();
      GXStyle cs = null;
      GXStyle dest = null;
      try {
        dest = getStyleObject();
        int index = e.getStyleIndex();
        CStyle st1 = getCStyle(index);
        dest.setStyleIndex(index);
        dest.setCStyle(st1);
        convertCStyleToGXStyle(st1, dest);
        for (int ii = r.top; ii <= r.bottom; ii++) {
          for (int jj = r.left; jj <= r.right; jj++) {
            cs = getStyleObject();
            getStyleRowCol(ii, jj, cs, (byte) 0);
            dest = setStyleAttr(st1, cs, dest, index, ii, jj);
            saveStyleRowCol(ii, jj, dest, (byte) 1);
            updateFloatedCell(ii, jj, false);
            recycleStyleObject(cs);
            if (activeCell.row == ii && activeCell.col == jj)
              updateFormatBar(st1);
          }
        }
      } catch (CException cex) {
      } catch (SystemException se) {
        target.fatalError(se);
      } finally {
        repaintRange(new GXRange(r.top, r.left, r.bottom, r.right));
        recycleStyleObject(cs);
        recycleStyleObject(dest);
        dataTracker.update();
      }
    }

    /**
     * styleIndexes holds one index per cell in row-major order, walked by count. Example: in a 2
     * by 3 range the first cell of the second row uses index 3. A shorter array ends the loop
     * through ArrayIndexOutOfBoundsException.
     */
    public void rangeStyleUpdated(SheetEvent se) {
      if (se.getSheetIndex() != getIndex())
        return;
      Range r = se.getRange();
      int[] styleIndexes = se.getStyleIndexes();
      CCell activeCell = getActiveCell();
      GXStyle cs = null;
      GXStyle dest = null;
      int count = 0;
      CStyle st1 = null;
      try {
        // Missing styles are fetched in one batch before the loop, so getCStyle finds them in the
        // shared table.
        cacheStyles(styleIndexes);
        for (int ii = r.top; ii <= r.bottom; ii++) {
          for (int jj = r.left; jj <= r.right; jj++, count++) {
            st1 = getCStyle(styleIndexes[count]);
            dest = getStyleObject();
            dest.setStyleIndex(styleIndexes[count]);
            dest.setCStyle(st1);
            convertCStyleToGXStyle(st1, dest);
            cs = getStyleObject();
            getStyleRowCol(ii, jj, cs, (byte) 0);
            dest = setStyleAttr(st1, cs, dest, styleIndexes[count],
                ii, jj);
            saveStyleRowCol(ii, jj, dest, (byte) 1);
            updateFloatedCell(ii, jj, false);
            if (activeCell.row == ii && activeCell.col == jj)
              updateFormatBar(st1);
          }
        }
      } catch (CException cex) {
      } catch (SystemException se1) {
        target.fatalError(se1);
      } catch(ArrayIndexOutOfBoundsException ex){
      } finally {
        repaintRange(new GXRange(r.top, r.left, r.bottom, r.right));
        recycleStyleObject(cs);
        recycleStyleObject(dest);
        dataTracker.update();
      }
    }

    public void styleIndexCleared(SheetEvent se) {
      if (se.getSheetIndex() != getIndex())
        return;
      int idx = se.getStyleIndex();
      // Removing the entry makes the next getCStyle for this index fetch it from the server again.
      styles.remove(new Integer(idx));
    }

    public void rowHeightUpdated(SheetEvent e) {
      if (e.getSheetIndex() != getIndex())
        return;
      int[] sizes = e.getSizes();
      int start = e.getStart();
      // Sizes from the event are saved starting at the event's start index, then
      // onCurrentViewChanged loads more sizes if the visible edges moved.
      for (int ii = 0; ii < sizes.length;)
        saveRowHeight(start++, sizes[ii++]);
      onCurrentViewChanged();
      invalidateTable();
    }

    public void colWidthUpdated(SheetEvent e) {
      if (e.getSheetIndex() != getIndex())
        return;
      int[] sizes = e.getSizes();
      int start = e.getStart();
      for (int ii = 0; ii < sizes.length;)
        saveColWidth(start++, sizes[ii++]);
      // Floated text is recomputed for the visible rows across the changed columns, because spill
      // into neighbours depends on column widths.
      for (int ii = getTopRow(); ii <= getLastVisibleRow(); ii++)
        for (int jj = e.getStart(); jj <= e.getEnd(); jj++)
          updateFloatedCell(ii, jj, false);
      onCurrentViewChanged(); // saving the sizes does not trigger
      // onCurrentViewChanged, which resets the
      // row & col observers.
      invalidateTable();
    }

    public void sheetPropertiesUpdated(SheetEvent e) {
      if (e.getSheetIndex() != getIndex())
        return;
      // The stored properties are replaced first, so later setObserver calls use the new freeze
      // pane cell.
      sheetProp = e.getSheetProperties();
      updateSheetProperties(sheetProp);
      invalidateTable();
    }
  }
}
