/*
 * A tabbed grid view showing one page per sheet of a remote workbook (CBook), where a sheet's full
 * Sheet panel is built only when its tab is first needed and other tabs hold a plain Panel or an
 * ErrorPanel. The constructor registers a BookObserver with the remote book and a BookEventsImpl
 * listener with the client; server-side renames, moves, inserts and removals arrive through that
 * listener, which re-reads the cached sheetInfo array mapping tab indexes to sheet name IDs.
 * setCurrentPage moves observer activation to the newly shown sheet. fixScrollRange and
 * calcScrollRange size the scrollbars from the work area and the last data cell. close undoes the
 * observer and listener registrations.
 */
package com.drabevan.jwc.jsheet;

import com.drabevan.grid.GXGridView;
import com.drabevan.jwc.orb.CBook;
import com.drabevan.jwc.orb.CCell;
import com.drabevan.jwc.orb.CException;
import com.drabevan.jwc.orb.CRange;
import com.drabevan.jwc.orb.CSheet;
import com.drabevan.jwc.orb.CSheetInfo;
import com.drabevan.jwc.orb.ObserverManager;
import com.drabevan.util.FontList;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.Hashtable;

import org.omg.CORBA.SystemException;

class Book extends GXGridView implements IBook {
	protected JSClient target;
	protected CBook cbook;
	protected BookObserver bookObserver;
	protected ObserverManager bookObserverManager;
	/**
	 * Stays true until initialUpdate runs; while it is set, setCurrentPage only switches tabs,
	 * without loading sheets or firing events.
	 */
	protected boolean init = true;
	protected Sheet curSheet;
	/**
	 * True when there is no remote book, which also makes setCurrentPage a plain tab switch.
	 */
	protected boolean isDesignMode;
	/**
	 * Set by the event handlers around insertPage, so the page changes it causes skip sheet
	 * loading in setCurrentPage.
	 */
	protected boolean isInserting = false;
	/**
	 * Set around movePage for the same reason as isInserting.
	 */
	protected boolean isMoving = false;
	protected Hashtable styles = new Hashtable(100, (float) 20.0);
	/**
	 * Maps the ids handed out by addSheetObserver (Integer keys) to their ObserverItems.
	 */
	protected Hashtable observers = new Hashtable(2, (float) 2.0);
	/**
	 * Next observer id; it only grows, so removed ids are not handed out again.
	 */
	protected int observerCnt = 0;
	/**
	 * Sheet names and name IDs from the server, indexed like the tabs; replaced after every sheet
	 * change event.
	 */
	protected CSheetInfo sheetInfo[];
	protected FontPool fp = null;
	protected BookEventsImpl bookEvents;
	/**
	 * Attached in addListeners and detached in removeListeners; ends scroll tracking once the
	 * mouse moves with button 1 up.
	 */
	protected SymMouseMotion mouseMotion = new SymMouseMotion(Book.this);

	protected boolean isServerCacheable = false;

	protected int updateInterval = 0;

	/**
	 * Design-mode book with one local empty sheet and no remote book.
	 */
	public Book() {
		isDesignMode = true;
		fp = new FontPool();
		addPage("Sheet1", curSheet = new Sheet());
	}

	/**
	 * A non-null cbook gets both observers registered, its sheet list loaded and only the initial
	 * sheet built; a null cbook gives a disabled design-mode book.
	 */
	public Book(CBook cbook, JSClient target, boolean isServerCacheable,
			int updateInterval) throws CException {
		this.target = target;
		this.cbook = cbook;
		this.isServerCacheable = isServerCacheable;
		this.updateInterval = updateInterval;
		fp = new FontPool();
		if (cbook != null) {
			isDesignMode = false;
			bookObserver = new BookObserver(this, target);
			bookObserverManager = cbook.addObserver(bookObserver);
			target.addBookListener(bookEvents = new BookEventsImpl());
			String sheetNames[];
			short shIdx;
			// If reading the sheet list fails, both registrations are undone before rethrowing, so
			// the remote book keeps no observer for a book that was never built.
			try {
				sheetInfo = cbook.getSheetNames();
				sheetNames = getSheetNames();
				shIdx = getIndex(cbook.getInitialSheet());
			} catch (CException ce) {
				target.removeBookListener(bookEvents);
				try {
					removeObserver();
				} catch (Exception e) {
				}
				throw ce;
			}
			// Example: three sheets with initial index 1 give tabs Panel, Sheet, Panel; if sheet 1
			// cannot be loaded its tab shows an ErrorPanel with the server's error.
			for (int i = 0; i < sheetNames.length; i++)
				if (i == shIdx) {
					try {
						addPage(sheetNames[i],
								curSheet = initNewSheet(shIdx));
					} catch (CException ce) {
						addPage(sheetNames[i], addNonSheet(ce));
					}
				} else
					addPage(sheetNames[i], new Panel());

			setActiveSheet(shIdx);
		} else {
			isDesignMode = true;
			addPage("Sheet1", curSheet = new Sheet());
			setEnabled(false);
		}
	}

	public boolean isServerCacheable() {
		return isServerCacheable;
	}

	public int getUpdateInterval() {
		return updateInterval;
	}

	/**
	 * Clearing init after the superclass setup lets later tab switches load sheets and fire
	 * events.
	 */
	public void initialUpdate() {
		super.initialUpdate();
		fixScrollRange();
		init = false;
	}

	/**
	 * The ObserverItems records the sheet's name ID, not its tab index, so modify and remove still
	 * find the sheet after tabs move. Example: the first call returns 0, the next 1.
	 */
	public int addSheetObserver(short sh, CRange range, boolean isAutoModify,
			int modFlags) throws CException {
		ObserverItems oi = getSheetAt(sh).addObserver(range,
				getNameID(sh), isAutoModify, modFlags);
		observers.put(new Integer(observerCnt), oi);
		return observerCnt++;
	}

	public int addSheetObserver(short sh, CRange range) throws CException {
		return addSheetObserver(sh, range, false, 0);
	}

	/**
	 * Unknown ids are ignored.
	 */
	public void modifySheetObserver(int id, CRange range) throws CException {
		ObserverItems oi = (ObserverItems) observers.get(new Integer(id));
		if (oi != null)
			getSheetAt(getIndex(oi.getNameIndex()))
					.modifyObserver(oi, range);
	}

	public void removeSheetObserver(int id) {
		// The id is dropped from the table first, so it is gone even when the sheet-side removal
		// throws.
		ObserverItems oi = (ObserverItems) observers.remove(new Integer(id));
		if (oi != null)
			try {
				getSheetAt(getIndex(oi.getNameIndex())).removeObserver(
						oi);
			} catch (CException ce) {
			}
	}

	public Hashtable getStyles() {
		return styles;
	}

	public Font getFont(String faceName, int familyAS, int size) {
		return fp.getFont(faceName, familyAS, size);
	}

	/**
	 * Resolves the tab index to a name ID through sheetInfo; an index outside the array becomes
	 * CException 10001.
	 */
	public CSheet getCSheetAt(short shIdx) throws CException {
		try {
			return cbook.getSheet(sheetInfo[shIdx].sheetNMID);
		} catch (ArrayIndexOutOfBoundsException ioobe) {
			throw new CException((short) (10001), "Invalid sheet reference");
		}
	}

	public String[] getSheetNames() {
		String s[] = new String[sheetInfo.length];
		for (int i = 0; i < sheetInfo.length; i++)
			s[i] = sheetInfo[i].sheetname;

		return s;
	}

	/**
	 * Get the unique name ID of the sheet.
	 */
	public short getNameID(short shIdx) {
		// Any index outside sheetInfo yields -1.
		if ((shIdx >= 0) && (shIdx < sheetInfo.length))
			return sheetInfo[shIdx].sheetNMID;
		else
			return -1;
	}

	public short getNameID(String sheetName) {
		// Case-sensitive match; a null or unknown name yields -1.
		if (sheetName != null)
			for (int i = 0; i < sheetInfo.length; i++)
				if (sheetName.equals(sheetInfo[i].sheetname))
					return sheetInfo[i].sheetNMID;

		return -1;
	}

	/**
	 * Maps a name ID back to its current tab index; -1 means the sheet is not in the current list.
	 */
	public short getIndex(short nameID) {
		for (short i = 0; i < sheetInfo.length; i++)
			if (sheetInfo[i].sheetNMID == nameID)
				return i;

		return -1;
	}

	public void setActiveSheet(short shIdx) {
		setCurrentPageAt(shIdx);
		// Makes the tab before the chosen one the first visible tab. Example: index 4 sets start
		// to 3, index 0 leaves start unchanged.
		if (shIdx > 0)
			start = (short) (shIdx - 1);
	}

	public ISheet getSheet() throws CException {
		return getSheetAt((short) getSelectedTabIndex());
	}

	/**
	 * A placeholder Panel or ErrorPanel in the slot is replaced by a freshly loaded Sheet via
	 * initNewSheet.
	 */
	public ISheet getSheetAt(short shIdx) throws CException {
		Panel sheet = getPanelAt(shIdx);
		if (sheet instanceof Sheet)
			return (Sheet) sheet;
		else
			return initNewSheet(shIdx);
	}

	public void setDoubleBuffering(boolean f) {
		// If the active sheet cannot be loaded, the CException also skips the grid's own setting.
		try {
			((Sheet) getSheet()).setDoubleBuffering(f);
			super.setDoubleBuffering(f);
		} catch (CException ce) {
		}
	}

	public short getActiveSheet() {
		return (short) getSelectedTabIndex();
	}

	private Sheet initNewSheet(short shIdx) throws CException {
		CSheet csheet = getCSheetAt(shIdx);
		Sheet sheet = new Sheet(csheet, target, this);
		sheet.setNameID(getNameID(shIdx));
		// Putting the sheet in the tab slot lets later getSheetAt calls find it without another
		// server call.
		setPanelAt(shIdx, sheet);
		return sheet;
	}

	public CBook getCBook() {
		return cbook;
	}

	/**
	 * Each reference is nulled after release, so the constructor's failure path and close can both
	 * call this safely.
	 */
	protected void removeObserver() throws CException {
		if (bookObserverManager != null) {
			bookObserverManager.removeObserver();
			bookObserverManager = null;
		}
		if (bookObserver != null) {
			target.releaseCallback(bookObserver);
			bookObserver = null;
		}
	}

	public void close() {
		close(true);
	}

	/**
	 * remote false leaves the remote book open and only tears down local observers and listeners.
	 */
	public void close(boolean remote) {
		Panel sheet;
		// getPanelAt returning null marks the end of the pages.
		for (int i = 0; (sheet = getPanelAt(i++)) != null;)
			if (sheet instanceof Sheet) {
				((Sheet) sheet).removeAllObservers(false);
				sheet = null;
			}

		try {
			removeObserver();
		} catch (Exception e) {
		}

		if (remote)
			try {
				cbook.closeBook();
			} catch (Exception e) {
			}
		target.removeBookListener(bookEvents);
		cbook = null;
		fp = null;
	}

	/**
	 * Outside the plain-switch states, turns off the old sheet's observer, loads the sheet if the
	 * tab holds a placeholder, activates it, refreshes its properties, the bars and the scroll
	 * range, and fires ACTIVE_SHEET_CHANGED with the tab index. A load CException leaves curSheet
	 * null and returns false; a SystemException goes to target.fatalError.
	 */
	public boolean setCurrentPage(Panel wnd) {
		if (isDesignMode || isInserting || init || isMoving)
			super.setCurrentPage(wnd);
		else
			try {
				int sel = getSelectedTabIndex();
				if (curSheet != null)
					curSheet.setActivateObserver(false);
				if (wnd instanceof Sheet) {
					curSheet = (Sheet) wnd;
					curSheet.setActivateObserver(true);
				} else
					try {
						// Loads by the selected tab index, not from wnd; initNewSheet also stores
						// the sheet in that tab.
						curSheet = initNewSheet((short) sel);
					} catch (SystemException e) {
						target.fatalError(e);
					} catch (CException ce) {
						// Reusing an existing ErrorPanel avoids building a new one each time the
						// failing tab is selected.
						super
								.setCurrentPage(wnd instanceof ErrorPanel ? wnd
										: addNonSheet(ce));
						curSheet = null;
						return false;
					}
				super.setCurrentPage(curSheet);
				curSheet.updateSheetProperties();
				enableBars(true);
				fixScrollRange();
				if (target != null)
					target.processBookEvent(new BookEvent(target,
							BookEvent.ACTIVE_SHEET_CHANGED, (short) sel));
				return true;
			} catch (SystemException e) {
				target.fatalError(e);
				return false;
			} catch (CException ce) {
				return false;
			}
		return true;
	}

	/**
	 * Error code 8203 gets a fixed permission message; any other is shown as number and text, e.g.
	 * 42 with text "x" gives "42: x". The format and formula bars are disabled while the error
	 * panel is shown.
	 */
	private Panel addNonSheet(CException ce) {
		String errMsg;
		if(ce.errorNum == 8203)
			errMsg = "No permissions to read this sheet.";
		else
			errMsg = ""+ ce.errorNum + ": "+ ce.errorText;
		ErrorPanel errPanel = new ErrorPanel(this, errMsg);
		enableBars(false);
		target.getMainPanel().addedSheet(errPanel);
		return errPanel;
	}

	private void enableBars(boolean t) {
		FormatBar formatBar = target.getMainPanel().formatBar;
		// Only bars that are present and visible are switched.
		if ((formatBar != null) && formatBar.isVisible())
			formatBar.setEnabled(t);
		FormulaBar formulaBar = target.getMainPanel().getFormulaBar();
		if ((formulaBar != null) && formulaBar.isVisible())
			formulaBar.setEnabled(t);	
	}

	public boolean isSheetProtected(short sheetid) {
		try {
			// A clear bit 2 counts as protected; a failed query also reports protected.
			return (cbook.getSheetProtection(getNameID(sheetid)) & 2) == 0;
		} catch (SystemException e) {
			target.fatalError(e);
		} catch (CException ce) {
		}
		return true;
	}

	public boolean isBookProtected() {
		try {
			// Same rule as isSheetProtected, applied to the whole book.
			return (cbook.getProtection() & 2) == 0;
		} catch (SystemException e) {
			target.fatalError(e);
		} catch (CException ce) {
		}
		return true;
	}

	protected void onLeftButton() {
		// The first visible tab moves back only for tab styles 1 and 2; the tabs are redrawn
		// either way.
		if (start > 0) {
			synchronized (this) {
				if ((m_nStyle == 1) || (m_nStyle == 2)) {
					start--;
				}
			}
			redrawTabs();
		}

	}

	protected void onRightButton() {
		Dimension d = getSize();
		// getLastIndex gives the furthest first-tab index that still fits the current width.
		if (start < getLastIndex(d.width)) {
			if ((m_nStyle == 1) || (m_nStyle == 2)) {
				start++;
			}
			redrawTabs();

		}
	}

	protected void onFirstButton() {
		if (start > 0) {
			start = 0;
			redrawTabs();
		}
	}

	protected void onLastButton() {
		Dimension d = getSize();
		if (start < getLastIndex(d.width)) {
			// Jumps to the last possible first tab and marks the final page as the last visible
			// one.
			start = (short) getLastIndex(d.width);
			lastVisiblePage = numOfPages - 1;
			redrawTabs();

		}
	}

	public void printSheet() {
		// The active tab index picks the printed sheet's name from sheetInfo.
		curSheet.printSheet(sheetInfo[(int) getActiveSheet()].sheetname);
	}

	public void printSelected() {
		curSheet.printSelected(sheetInfo[(int) getActiveSheet()].sheetname);
	}

	/**
	 * Applies server-side sheet changes to the tabs and re-reads sheetInfo after each, because tab
	 * indexes shift against name IDs.
	 */
	class BookEventsImpl extends BookAdapter {
		public void sheetNameChanged(BookEvent e) {
			setLabelAt(e.getSheetIndex(), e.getName());
			try {
				sheetInfo = cbook.getSheetNames();
			} catch (SystemException se) {
				target.fatalError(se);
			} catch (CException ce) {
			}
		}

		public void sheetMoved(BookEvent e) {
			try {
				// isMoving keeps the page change made by movePage from reloading sheets.
				isMoving = true;
				movePage(e.getFrom(), e.getTo());
				isMoving = false;
				sheetInfo = cbook.getSheetNames();
			} catch (SystemException se) {
				target.fatalError(se);
			} catch (CException ce) {
			}
		}

		public void sheetInserted(BookEvent e) {
			final short shIdx = e.getSheetIndex();
			final short nameID = e.getNameID();
			Sheet sheet;
			try {
				// sheetInfo is refreshed before insertion so index lookups during insertPage see
				// the new sheet; if this read fails, nothing is inserted.
				sheetInfo = cbook.getSheetNames();
				isInserting = true;
				try {
					// Fetched by name ID; a failure puts an ErrorPanel in the new tab instead.
					CSheet csheet = cbook.getSheet(nameID);
					sheet = new Sheet(csheet, target,
							Book.this);
					sheet.setNameID(nameID);
					insertPage(e.getName(), sheet, shIdx);
				} catch (CException ce) {
					insertPage(e.getName(), addNonSheet(ce), shIdx);
				}
			} catch (SystemException se) {
				isInserting = false;
				target.fatalError(se);
			} catch (CException ce) {
			}
			// Reached on every path, including the SystemException one, so the flag never stays
			// set.
			isInserting = false;
		}

		public void sheetRemoved(BookEvent e) {
			Panel sheet;
			short shIdx = e.getSheetIndex();
			sheet = getPanelAt(shIdx);
			// Observers and the data tracker are released before the tab goes away.
			if (sheet instanceof Sheet) {
				((Sheet) sheet).removeAllObservers(true);
				((Sheet) sheet).getDataTracker().cleanup();
			}
			// Clearing curSheet stops setCurrentPage from deactivating a removed sheet's observer.
			if (sheet == curSheet)
				curSheet = null;
			try {
				sheetInfo = cbook.getSheetNames();
				removePageAt(shIdx);
			} catch (SystemException se) {
				target.fatalError(se);
			} catch (CException ce) {
			}
		}

		public void bookClosed(BookEvent e) {
			target.errorMsg("This book was closed on the server.");
			target.forceCloseBook();
		}
	}

	/**
	 * Caches Font objects by resolved face name, size and style so repeated cell formats reuse one
	 * instance.
	 */
	class FontPool {
		Hashtable fonts = new Hashtable(10, (float) 4.0);

		public FontPool() {
			FontList.getFontList(true);
		}

		public Font getFont(String faceName, int familyAS, int size) {
			// Only the bold and italic bits of familyAS count as style. Example: face "Arial",
			// size 10, bold gives key "Arial101".
			int style = familyAS & (Font.BOLD | Font.ITALIC);
			faceName = FontList.getFontName(faceName, true);
			String key = faceName + size + style;
			if (!fonts.containsKey(key)) {
				Font newFont = new Font(faceName, style, size);
				// When the face is not installed and AWT fell back to Dialog or echoed the name,
				// the family code in bits 16-18 picks a logical font; codes 0, 6 and 7 keep the
				// fallback. Example: (3 << 16) | 1 gives bold SansSerif.
				if (!FontList.checkFontInSystem(faceName, false)) {
					String family = newFont.getFamily();
					if (family.equalsIgnoreCase(faceName)
							|| family.equalsIgnoreCase("Dialog")) {
						// the font family is kept in bits 16-18
						switch ((familyAS >> 16) & 7) {
						case 1:
							newFont = new Font("DialogInput", style, size);
							break;
						case 2:
							newFont = new Font("Monospaced", style, size);
							break;
						case 3:
							newFont = new Font("SansSerif", style, size);
							break;
						case 4:
							newFont = new Font("Serif", style, size);
							break;
						case 5:
							newFont = new Font("Symbol", style, size);
							break;
						}
					}
				}
				fonts.put(key, newFont);
			}
			return (Font) fonts.get(key);
		}
	}

	static class ErrorPanel extends Panel {
		String message;
		private final Book book;

		public ErrorPanel(Book book, String errorMessage) {
			this.book = book;;
			message = errorMessage;
		}

		/**
		 * Centres the message horizontally, with its baseline at half height.
		 */
		public void paint(Graphics g) {
			Dimension d = getSize();
			FontMetrics fm = g.getFontMetrics();
			g.drawString(message,
					(d.width / 2 - fm.stringWidth(message) / 2),
					(d.height / 2));
		}
	}

	/**
	 * Takes a copy of the sheet's work area as the outer limit and the last data cell, cached or
	 * fetched, trims the limit by the visible rows and columns, and hides a scrollbar whose range
	 * collapses. It then sets the minimums to top-1 and left-1 and the maximums from
	 * calcScrollRange.
	 */
	public void fixScrollRange() {
		final Scrollbar vScroll = getVScrollbar();
		final Scrollbar hScroll = getHScrollbar();
		final int maxYScroll = vScroll.getMaximum();
		final int maxXScroll = hScroll.getMaximum();
		final int topRow = vScroll.getValue();
		final int leftCol = hScroll.getValue();
		Cell lastCell = cachedLastCell;
		Range actRange = null;
		try {
			ISheet curSheet = getSheet();
			// Cloning keeps the trimming below from changing the sheet's own work area.
			if (curSheet instanceof Sheet)
				actRange = (Range) ((Sheet) curSheet).getWorkArea(true)
						.clone();
			if (lastCell == null) {
				CCell lcell = getSheetAt(getActiveSheet()).getCSheet()
						.getLastCell(6, 1);
				lastCell = new Cell(lcell);
			}
		} catch (CException ce) {
			// On failure, falls back to cell 1,1 and a 1..32768 range.
			lastCell = new Cell(1, 1);
			actRange = new Range(1, 1, 32768, 32768);
		}
		try {
			// Example: 40 visible rows give visR 38, so a bottom of 1000 becomes 963; when the
			// last visible row already reaches the bottom, bottom collapses to top and the bar is
			// hidden.
			int visR = ((Sheet) getSheetAt(getActiveSheet()))
					.getMaxVisibleRows()
					- 2;
			int visC = ((Sheet) getSheetAt(getActiveSheet()))
					.getMaxVisibleCols()
					- 2;
			if (((Sheet) getSheetAt(getActiveSheet())).getLastVisibleRow()
					- vScroll.getMinimum() == actRange.bottom)
				actRange.bottom = actRange.top;
			else if (visR > 0)
				actRange.bottom -= visR - 1;
			if (actRange.top == actRange.bottom)
				vScroll.setVisible(false);
			else
				vScroll.setVisible(true);
			if (((Sheet) getSheetAt(getActiveSheet())).getLastVisibleCol()
					- hScroll.getMinimum() == actRange.right)
				actRange.right = actRange.left;
			else if (visC > 0)
				actRange.right -= visC - 1;
			if (actRange.left == actRange.right)
				hScroll.setVisible(false);
			else
				hScroll.setVisible(true);
		} catch (Exception e) {
		}
		Cell scrollRange = calcScrollRange(actRange, lastCell, new Cell(topRow,
				leftCol), new Cell(maxYScroll, maxXScroll));
		vScroll.setMinimum(actRange.top - 1);
		hScroll.setMinimum(actRange.left - 1);
		vScroll.setMaximum(scrollRange.row);
		hScroll.setMaximum(scrollRange.col);
	}

	/**
	 * Caching the last data cell lets fixScrollRange skip the server call while a drag is in
	 * progress.
	 */
	public void addListeners() {
		getHScrollbar().addMouseMotionListener(mouseMotion);
		getVScrollbar().addMouseMotionListener(mouseMotion);
		addMouseMotionListener(mouseMotion);
		try {
			final ISheet csheet = getSheet();
			if (csheet instanceof Sheet) {
				((Sheet) csheet).addMouseMotionListener(mouseMotion);
				CCell lcell = getCSheetAt(getActiveSheet()).getLastCell(
						6, 1);
				cachedLastCell = new Cell(lcell);
			}
		} catch (CException ce) {
		}
	}

	public void removeListeners() {
		// Clearing the cache makes the next fixScrollRange query the server again.
		cachedLastCell = null;
		getHScrollbar().removeMouseMotionListener(mouseMotion);
		getVScrollbar().removeMouseMotionListener(mouseMotion);
		removeMouseMotionListener(mouseMotion);
		try {
			final ISheet csheet = getSheet();
			if (csheet instanceof Sheet)
				((Sheet) csheet).removeMouseMotionListener(mouseMotion);
		} catch (CException ce) {
		}
	}

	/**
	 * A value of -1 shows the active cell's address. Any other value shows the row number or
	 * column heading under the scroll thumb, shifted by the freeze pane; example: vertical value
	 * 10 with the freeze at row 3 shows "12".
	 */
	public void scrollTrack(int value) {
		String s = "";
		Cell freezeCell = new Cell(1, 1);
		boolean ft = false;
		try {
			if (value == -1) {
				ISheet isheet = getSheet();
				if (isheet instanceof Sheet) {
					Sheet sh = (Sheet) isheet;
					CCell activeCell = sh.getActiveCell();
					target.getMainPanel().getFormulaBar().setRowCol(
							sh.getCellAddress(activeCell.row, activeCell.col));
				}
				return;
			}
			try {
				freezeCell = target.getFreezePaneCell();
				ft = target.getShowFreezePane();
			} catch (Exception im) {
			}
			if (verticalTracking) {
				if (ft)
					value += freezeCell.row - 1;
				s = Integer.toString(value);
			} else {
				if (ft)
					value += freezeCell.col - 1;
				ISheet isheet = getSheet();
				if (isheet instanceof Sheet) {
					Sheet sh = (Sheet) isheet;
					// Without that heading type the column label stays empty.
					if (sh.getHeadingType())
						s = sh.alphaHeading(value);
				}
			}
		} catch (CException ce) {
			s = "";
		}
		target.getMainPanel().getFormulaBar().setRowCol(s);
	}

	public void finishedHorizTrack() {
		int value = getHScrollbar().getValue();
		// The new left column is kept only if onLeftColChange accepts it.
		if (onLeftColChange(value)) {
			m_nLeftCol = value;
			onLeftColChanged(value);
		}
		horizTracking = false;
		scrollTrack(-1);
	}

	public void finishedVerticalTrack() {
		int value = getVScrollbar().getValue();
		if (onTopRowChange(value)) {
			m_nTopRow = value;
			onTopRowChanged(value);
		}
		scrollTrack(-1);
		verticalTracking = false;
	}

	/**
	 * Motion with button 1 released ends whichever tracking is active; if only the cache is set,
	 * it just removes the listeners.
	 */
	static class SymMouseMotion extends MouseMotionAdapter {
		private final Book book;

		SymMouseMotion(Book book) {
			this.book = book;
		}

		public void mouseMoved(MouseEvent event) {
			if ((book.horizTracking)
					&& ((event.getModifiers() & MouseEvent.BUTTON1_MASK) != MouseEvent.BUTTON1_MASK)) {
				book.finishedHorizTrack();
				book.removeListeners();
			} else if ((book.verticalTracking)
					&& ((event.getModifiers() & MouseEvent.BUTTON1_MASK) != MouseEvent.BUTTON1_MASK)) {
				book.finishedVerticalTrack();
				book.removeListeners();
			} else if (book.cachedLastCell != null)
				if ((event.getModifiers() & MouseEvent.BUTTON1_MASK) != MouseEvent.BUTTON1_MASK)
					book.removeListeners();
		}
	}

	/**
	 * <p>
	 * calculate the new range of scroll maximum.
	 * 
	 * <p>
	 * if the last data cell is close to the current bounds, the bounds are set
	 * just beyond the last data cell. if the current position is near the end
	 * of the current bounds, the bounds are extended. if the position is near
	 * the start of the bounds, they may shrink, but never below the base size
	 * or the space needed for the last data cell.
	 * 
	 * <p>
	 * the resulting bounds never exceed the bounds given by initMax.
	 * 
	 * @param initMax
	 *            upper limit of the scroll bar range
	 * @param cachedLastCell
	 *            the last cell with data
	 * @param currPos
	 *            current position of the scroll bar
	 * @param currMaxRange
	 *            current maximum of the scroll bar range
	 */
	public static final Cell calcScrollRange(final Range initMax,
			final Cell cachedLastCell, final Cell currPos,
			final Cell currMaxRange) {
		// Minimum bounds: 107 rows and 50 columns.
		final int baseHT = 107;
		final int baseWD = 50;
		int maxX = currMaxRange.col;
		int maxY = currMaxRange.row;

		// A gap of 1 doubles the current maximum when extending.
		final double gapYScroll = 1;
		final double gapXScroll = 1;
		// sync them both
		final double limitYScroll = 0.90;
		final double limitXScroll = 0.90;
		// sync them both
		final double lowerLimitYScroll = 0.40;
		final double lowerLimitXScroll = 0.40;

		// Y-scroll / bounds rows extension logic
		if (cachedLastCell.row + 100 > currMaxRange.row)
			maxY = Math.max(cachedLastCell.row + 100, baseHT);
		else if (currPos.row > currMaxRange.row * limitYScroll)
			maxY = currMaxRange.row
					+ Math.round((float) (currMaxRange.row * gapYScroll));
		else if (baseHT > currMaxRange.row)
			maxY = baseHT;
		else if (currPos.row < currMaxRange.row * lowerLimitYScroll) {
			final int l1 = Math.max(baseHT, cachedLastCell.row + 100);
			final int l2 = Math.max(l1, Math.round((float) (currMaxRange.row
					* lowerLimitYScroll)));
			maxY = Math.max(l1, l2);
		}

		// X-scroll / bounds cols extension logic
		if (cachedLastCell.col + 30 > currMaxRange.col)
			maxX = Math.max(cachedLastCell.col + 30, baseWD);
		else if (currPos.col > currMaxRange.col * limitXScroll)
			maxX = currMaxRange.col
					+ Math.round((float) (currMaxRange.col * gapXScroll));
		else if (baseWD > currMaxRange.col)
			maxX = baseWD;
		else if (currPos.col < currMaxRange.col * lowerLimitXScroll) {
			final int l1 = Math.max(baseWD, cachedLastCell.col + 30);
			final int l2 = Math.max(l1, Math.round((float) (currMaxRange.col
					* lowerLimitXScroll)));
			maxX = Math.max(l1, l2);
		}

		// The work-area limit caps both results.
		if (maxX > initMax.right)
			maxX = initMax.right;

		if (maxY > initMax.bottom)
			maxY = initMax.bottom;
			
		return new Cell(maxY, maxX);
	}

}
