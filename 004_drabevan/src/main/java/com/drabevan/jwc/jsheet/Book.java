package com.drabevan.jwc.jsheet;

import com.drabevan.grid.GXCore;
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

/**
 *  
 * Web Client book GUI class.
 *
 */
class Book extends GXGridView implements IBook {
	
	/**
	 * Handles the book events delivered by the target and keeps the
	 * tabs and sheet information in step with them.
	 */
	class BookEventsImpl extends BookAdapter {
		/**
		 * Sheet name has changed.
		 * @param e Book Event.
		 */
		public void sheetNameChanged(BookEvent e) {
			Book.this.setLabelAt(e.getSheetIndex(), e.getName());
			try {
				sheetInfo = cbook.getSheetNames();
			} catch (org.omg.CORBA.SystemException ex) {
				target.fatalError(ex);
			} catch (CException ex) {}
		}
	
		/**
		 * Sheet moved.
		 * @param e Book event.
		 */
		public void sheetMoved(BookEvent e) {
			try {
				// Setting this disallows setCurrentPage to be called
				// multiple times by Tabs.movePage.
				isMoving = true;
				Book.this.movePage(e.getFrom(), e.getTo());
				isMoving = false;
				sheetInfo = cbook.getSheetNames();
			} catch (org.omg.CORBA.SystemException ex) {
				target.fatalError(ex);
			} catch (CException ex) {}
		}
	
		/**
		 * Sheet inserted into book.
		 * @param e Book event.
		 */
		public void sheetInserted(BookEvent e) {
			short index = e.getSheetIndex();
			short nameid = e.getNameID();
			try {
				// The sheet list is refreshed before the new sheet is built, so name ids and
				// indices resolve against it.
				sheetInfo = cbook.getSheetNames();
				// While this is set, setCurrentPage only switches panels, so inserting the page
				// does not activate observers or notify the target.
				isInserting = true;
				try {
					CSheet csheet = cbook.getSheet(nameid);
					Sheet sheet = new Sheet(csheet, target, Book.this);
					sheet.setNameID(nameid);
					Book.this.insertPage(e.getName(), sheet, index);
				} catch (com.drabevan.jwc.orb.CException ce) {
					// A sheet the server refuses still gets a tab, which shows the error instead.
					Book.this.insertPage(e.getName(), addNonSheet(ce), index);
				}
	        } catch (org.omg.CORBA.SystemException ex) {
	        	// The flag is cleared on this path as well as on the normal one, so it never stays
	        	// set. A CException from the sheet list inserts no page.
	        	isInserting = false;
	            target.fatalError(ex);
	        } catch (CException ex) {}
	        isInserting = false;
		}
	
		/**
		 * Sheet removed from book.
		 * @param e Book event.
		 */
		public void sheetRemoved(BookEvent e) {
			short index = e.getSheetIndex();
			
			// Observers and the data tracker are released before the tab goes. curSheet is dropped
			// so that it never refers to a removed sheet.
			Panel p = Book.this.getPanelAt(index);
			if (p instanceof Sheet) {
				((Sheet)p).removeAllObservers(true);
				((Sheet)p).getDataTracker().cleanup();
			}
			if (p == curSheet)
				curSheet = null;
	
			try {
			    sheetInfo = cbook.getSheetNames();
			    Book.this.removePageAt(index);
			} catch (org.omg.CORBA.SystemException ex) {
				target.fatalError(ex);
			} catch (CException ex) {}
		}

		/**
		 * Book was closed on the server.
		 * @param e Book event.
		 */
		public void bookClosed (BookEvent e) {
			target.errorMsg("This book was closed on the server.");
			target.forceCloseBook();
		}
	} // class BookEventsImpl
	
	
	/**
	 * Holds Font objects, keyed by Font-family / size / style, for
	 * use when drawing sheets.
	 */
	class FontPool {
		Hashtable fonts = new Hashtable(10, 4);

		public FontPool() {
			FontList.getFontList(true);
		}

		public Font getFont(String family, int iProps, int size) {
			// The low two bits are the AWT style (plain, bold, italic or both). Bits 16 to 18 pick
			// a logical fallback family.
			int style = iProps & 0x3;
			family = FontList.getFontName(family, true);
			// The key is family, size and style run together. For example, Serif at 10 points,
			// bold, gives "Serif101".
			String key = family + size + style;
			if (!fonts.containsKey(key)) {
				Font f = new Font(family, style, size);
				// The fallback code is used only when the family is not installed and AWT resolved
				// it to the same name or to Dialog. Codes 0, 6 and 7 keep the font as created.
				if (!FontList.checkFontInSystem(family, false)) {
					String best = f.getFamily();
					if (best.equalsIgnoreCase(family)
						|| best.equalsIgnoreCase("Dialog")) {
						switch ((iProps >> 16) & 0x7) {
							case 1 :
								f = new Font("DialogInput", style, size);
								break;
							case 2 :
								f = new Font("Monospaced", style, size);
								break;
							case 3 :
								f = new Font("SansSerif", style, size);
								break;
							case 4 :
								f = new Font("Serif", style, size);
								break;
							case 5 :
								f = new Font("Symbol", style, size);
								break;
						}
					}
				}
				// Each key is built once; later calls return the cached Font.
				fonts.put(key, f);
			}
			return (Font) fonts.get(key);
		}
	}

    static class ErrorPanel extends Panel {
    	private Book book;
    	String message;
    	public ErrorPanel (Book b, String str) {
    		book = b;
    		message = str;
    	}
    	public void paint (Graphics g) {
    		Dimension size = getSize();
    		// The text is centred horizontally, with its baseline at half the panel height.
    		FontMetrics fm = g.getFontMetrics();
    		g.drawString(message, 
    			size.width / 2 - (fm.stringWidth(message) / 2), 
    			size.height / 2);
    	}
    }

    static class MouseMotionHandler extends MouseMotionAdapter {
    	private Book book;
    	
    	MouseMotionHandler (Book b) {
			book = b;
    	}
    	
		/**
		 * Finishes scrollbar tracking once the left button is no longer held.
		 * 
		 * @param e
		 */
    	public void mouseMoved (MouseEvent e) {
			// Motion without the left button means the drag that started tracking has ended, so
			// tracking is finished and the listeners are detached.
			if (book.horizTracking
				&& (e.getModifiers() & MouseEvent.BUTTON1_MASK)
					!= MouseEvent.BUTTON1_MASK) {
				book.finishedHorizTrack();
				book.removeListeners();
				return;
    		} else if (book.verticalTracking
				&& (e.getModifiers() & MouseEvent.BUTTON1_MASK)
					!= MouseEvent.BUTTON1_MASK) {
				book.finishedVerticalTrack();
				book.removeListeners();
				return;
			}
    		// cachedLastCell is set by addListeners and cleared by removeListeners, so here it
    		// marks listeners that are still attached.
    		if (book.cachedLastCell != null
				&& ((e.getModifiers() & MouseEvent.BUTTON1_MASK)
					!= MouseEvent.BUTTON1_MASK)) {
				book.removeListeners();
    		}
    	}
    }
    
    /** Initialization flag. */
    protected boolean init = true;
    
    /** Current sheet. */
    protected Sheet curSheet;
    
    /** Design mode flag. */
    protected boolean isDesignMode;
    
    /** Flag set when in the middle of inserting a sheet. */
    protected boolean isInserting = false;

    /** Flag set when in the middle of moving a sheet. */
    protected boolean isMoving = false;

    /* 
     * This maps style name to Style object.
     */
    protected Hashtable styles = new Hashtable(100, 20);

    /**
     * Table that maps observer id to observer handle.
     */
    protected Hashtable observers = new Hashtable(2, 2);

    /** Count of observers. */
    protected int observerCnt;
    
    /** Sheet information. */
    protected CSheetInfo[] sheetInfo;
    
    /** Font pool. */
    protected FontPool fp;

    /** Book event handler. */
    protected BookEventsImpl bookEvents;

	/** Mouse motion handler. */
    protected MouseMotionHandler mouseMotion = new MouseMotionHandler(this);
    
    /** Is server 'cacheable'? */
    protected boolean isServerCacheable = false;

	/** Update interval. */
	protected int updateInterval;

    /** C book. */
    protected CBook cbook;

    /**
     * BookObserver for the book.
     */
    protected BookObserver bookObserver;
    
    /**
     * ObserverManager for the book observer.
     */
    protected ObserverManager bookObserverManager;

    /**
     * Target that this book is associate with.
     */
    protected JSClient target;


    /**
     * Design-mode constructor.
     */
    public Book() {
		isDesignMode = true;
		fp = new FontPool();
		addPage("Sheet1", curSheet = new Sheet());
    }
    
  	public Book(CBook cb, JSClient target, 
			    boolean isServerCacheable, int updateInterval) 
		throws CException {
		this.target = target;
		this.cbook = cb;
		this.isServerCacheable = isServerCacheable;
		this.updateInterval = updateInterval;
		fp = new FontPool();
		if (cb != null) {
			isDesignMode = false;
			bookObserver = new BookObserver(this, target);
			bookObserverManager = cbook.addObserver(bookObserver);
			
			target.addBookListener(bookEvents = new BookEventsImpl());
			
			String[] sheetNames;
			short activeIndex;
			try {
				sheetInfo = cbook.getSheetNames();
				sheetNames = getSheetNames();
				activeIndex = getIndex(cb.getInitialSheet());
			} catch (CException ce) {
				target.removeBookListener(bookEvents);
				try {
					removeObserver();
				} catch (Exception e) {
				}
				throw ce;
			}
			// Only the initial sheet is built now. Other tabs get plain Panels, which getSheetAt
			// or setCurrentPage replace when they are first needed.
			for (int i = 0; i < sheetNames.length; i++) {
				if (i == activeIndex) {
					try {
						addPage(sheetNames[i], curSheet = initNewSheet(activeIndex));
					} catch (com.drabevan.jwc.orb.CException e) {
						addPage(sheetNames[i], addNonSheet(e));
					}
				}
				else
					addPage(sheetNames[i], new Panel());
			}
			// init is still true, so this switch skips observer activation and event notification.
			// initialUpdate clears it.
			setActiveSheet(activeIndex);
		}
		else {
			// With no CBook, the book shows one disabled design-mode sheet.
			isDesignMode = true;
			addPage("Sheet1", curSheet = new Sheet());
			setEnabled(false);
		}
	}

	
	/**
	 * @return Returns the isServerCacheable.
	 */
	public boolean isServerCacheable() {
		return isServerCacheable;
	}


	/**
	 * @return Returns the updateInterval.
	 */
	public int getUpdateInterval() {
		return updateInterval;
	}


	public void initialUpdate() {
		super.initialUpdate();
		fixScrollRange();
		// This is cleared only after the first update, so later page switches do full activation.
		init = false;
	}

	
	/**
	 * Add an observer to the sheet.
	 * @param sheetindex Index of sheet to add observer to.
	 * @param range Range to observe.
	 * @param enabled Observer enabled flag.
	 * @param key Key used to identify observer.
	 * @return Observer ID.
	 * @throws CException OLA-level exception.
	 */
	public int addSheetObserver(short sheetindex, CRange range, boolean enabled, int key) throws CException {
		ObserverItems oi = getSheetAt(sheetindex).addObserver(range, getNameID(sheetindex), enabled, key);
		// Handles come from a counter that only grows, so a removed handle is never given out
		// again.
		observers.put(new Integer(observerCnt), oi);
		return observerCnt++;
	}

	/**
	 * Add an observer to the sheet.
	 * @param sheetindex Index of sheet to add observer to.
	 * @param range Range to observe.
	 * @return Observer ID.
	 * @throws CException OLA-level exception.
	 */
	public int addSheetObserver(short sheetindex, CRange range) throws CException {
		return addSheetObserver(sheetindex, range, false, 0);
	}
	
	/**
	 * Modify an existing observer.
	 * @param handle Observer ID.
	 * @param range New range for the observer.
	 * @throws CException OLA-level exception.
	 */
	public void modifySheetObserver(int handle, CRange range)
		throws CException {
		// Unknown handles are ignored.
		ObserverItems oi = (ObserverItems) observers.get(new Integer(handle));
		if (oi != null) {
			// The observer keeps the sheet's name id rather than its index, so the lookup stays
			// right after sheets move.
			short sheetindex = getIndex(oi.getNameIndex());
			getSheetAt(sheetindex).modifyObserver(oi, range);
		}
	}

	/**
	 * @param handle Observer ID.
	 */
	public void removeSheetObserver(int handle) {
		ObserverItems oi =
			(ObserverItems) observers.remove(new Integer(handle));
		if (oi != null) {
			try {
				short sheetindex = getIndex(oi.getNameIndex());
				getSheetAt(sheetindex).removeObserver(oi);
			} catch (CException e) {
			}
		}
	}

	/**
	 * Return all the styles for the book.
	 * @return Hashtable of styles, keyed by style name.
	 */
	public Hashtable getStyles() {
		return styles;
	}

	/**
	 * See the Java documentation for classes java.awt.Font and
	 * com.drabevan.util.FontList for details.
	 * 
	 * @param family Font family name.
	 * @param properties Style bits and fallback family code.
	 * @param size Point size.
	 * @return Font from the font pool.
	 */
	public Font getFont(String family, int properties, int size) {
		return fp.getFont(family, properties, size);
	}

	/**
	 * @param s Sheet index of the sheet to be returned.
	 * @return CSheet interface to the requested sheet.
	 * @throws CException OLA-level exception.
	 */
	public CSheet getCSheetAt(short s) throws CException {
		try {
			return cbook.getSheet(sheetInfo[s].sheetNMID);
		}
		catch (ArrayIndexOutOfBoundsException e) {
			// A negative or too-large index is reported as CException 10001.
			throw new CException((short)10001, "Invalid sheet reference");
		}
	}


	/**
	 * @return Array of sheet names, in order.
	 */
	public String[] getSheetNames() {
		String[] names = new String[sheetInfo.length];
		for (int i = 0; i < sheetInfo.length; i++)
			names[i] = sheetInfo[i].sheetname;
		return names;
	}


	/**
	 * @param activeSheetIndex
	 * @return Sheet "name id" that matches the index passed in.
	 */
	public short getNameID(short activeSheetIndex) {
		// Returns -1 for an index out of range. The name and name-id lookups below also return -1
		// when nothing matches.
		if (activeSheetIndex >= 0 && activeSheetIndex < sheetInfo.length)
			return sheetInfo[activeSheetIndex].sheetNMID;
		return -1;
	}


	public short getNameID(String sheetName) {
		if (sheetName != null) {
			for (int i = 0; i < sheetInfo.length; i++) {
				if (sheetName.equals(sheetInfo[i].sheetname))
					return sheetInfo[i].sheetNMID;
			}
		}
		return -1;
	}


	public short getIndex(short nmid) {
		for (short i = 0; i < sheetInfo.length; i++) {
			if (sheetInfo[i].sheetNMID == nmid)
				return i;
		}
		return -1;
	}

	/**
	 * @param index Sets the active sheet by index.
	 */
	public void setActiveSheet(short index) {
		setCurrentPageAt(index);
		// The tab strip starts one tab before the active one; index 0 leaves start as it was.
		if (index > 0) start = index - 1;
	}


	/**
	 * @return ISheet interface to the active sheet.
	 */
	public ISheet getSheet() throws CException {
		return getSheetAt((short)getSelectedTabIndex());
	}


	/**
	 * @param index
	 * @return Sheet interface to the sheet with index "index".
	 */
	public ISheet getSheetAt(short index) throws CException {
		Panel p = getPanelAt(index);
		if (p instanceof Sheet)
			return (Sheet) p;
		else {
			// A placeholder Panel or an ErrorPanel is replaced by a newly built Sheet.
			return initNewSheet(index);
		}
	}

	/**
	 * Sets double buffering.
	 * @param buf
	 */
	public void setDoubleBuffering(boolean buf) {
		try {
			((Sheet)getSheet()).setDoubleBuffering(buf);
			super.setDoubleBuffering(buf);
		} catch (com.drabevan.jwc.orb.CException ce) {}
	}

	/**
	 * @return Active sheet index.
	 */
	public short getActiveSheet() {
		return (short)getSelectedTabIndex();
	}


	/**
	 * Creates a new sheet at index.
	 * @param index
	 * @return
	 */
	private Sheet initNewSheet(short index) throws CException {
		Sheet sheet = new Sheet(getCSheetAt(index), target, this);
		sheet.setNameID(getNameID(index));
		setPanelAt(index, sheet);
		return sheet;
	}


	/**
	 * @return C book interface to the book.
	 */
	public CBook getCBook() {
		return cbook;
	}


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

	/**
	 * Closes this Book.
	 *
	 */
	public void close() {
		close(true);
	}

	/**
	 * Closes this Book.
	 *
	 * @param closeBook Set true if CBook::closeBook() should be called (false
	 * 					if the book was closed on the server).
	 */
	public void close(boolean closeBook) {
		int cnt = 0;
		Panel p;
		
		// Walks the tabs until getPanelAt returns null. Failures in observer removal or closeBook
		// are swallowed so the rest of teardown still runs.
		while ((p = getPanelAt(cnt++)) != null) {
			if (p instanceof Sheet) {
				((Sheet)p).removeAllObservers(false);
				p = null;
			}				
		}

		try { removeObserver(); } catch (Exception e) {}
		if (closeBook) {
		    try { cbook.closeBook(); } catch (Exception e) {}
		}
		target.removeBookListener(bookEvents);
		cbook = null;
		fp = null;
	}

	
	/**
	 * Handles switching between sheets.
	 *
	 * @param p
	 * @return True if the page was switched, otherwise false.
	 */
	public boolean setCurrentPage(Panel p) {
		// During design mode, construction, or a sheet insert or move, the page is only switched.
		// There is no observer activation, bar update or event to the target.
		if (isDesignMode || isInserting || init || isMoving) {
			super.setCurrentPage(p);
			return true;
		}
		try {
			short currentSheetIndex = (short)getSelectedTabIndex();
			// The old sheet's observer is turned off before the new one is turned on.
			if (curSheet != null)
				curSheet.setActivateObserver(false);
			if (p instanceof Sheet) {
				curSheet = (Sheet) p;
				curSheet.setActivateObserver(true);
			} else { 
				try {
					curSheet = initNewSheet(currentSheetIndex);
                } catch(org.omg.CORBA.SystemException ex) {
   				    target.fatalError(ex);
                } catch (com.drabevan.jwc.orb.CException ce) {
                	// An ErrorPanel that is already showing is reused rather than built again. The
                	// method then returns false with no current sheet.
                	super.setCurrentPage(p instanceof ErrorPanel ? p : 
							addNonSheet(ce));
                	curSheet = null;
					return false;
				}
			}
			super.setCurrentPage(curSheet);
			curSheet.updateSheetProperties();	
			enableBars(true);
			fixScrollRange();
			/*	 notify target about active sheet change	*/
			if (target != null) {
				target.processBookEvent(
							  new BookEvent(target, 
								  8,
							  currentSheetIndex));
			}
			return true;
		} catch (org.omg.CORBA.SystemException ex) {
   			target.fatalError(ex);
            return false;
		} catch (com.drabevan.jwc.orb.CException ce) {
			return false;
		}
	}

	private Panel addNonSheet(com.drabevan.jwc.orb.CException ce) {
		String msg = null;
		// Error 8203 gets a fixed permission message; other errors show their number and text.
		if (ce.errorNum == 8203)
			msg = "No permissions to read this sheet.";
		else
			msg = ce.errorNum + ": " + ce.errorText;
		Book.ErrorPanel ep = new Book.ErrorPanel(this, msg);
		enableBars(false);
		target.getMainPanel().addedSheet(ep);
		return ep;
	}

	private void enableBars(boolean enabled) {
		FormatBar fBar = target.getMainPanel().formatBar;
		if (fBar != null && fBar.isVisible()) {
			fBar.setEnabled(enabled);
		}
		FormulaBar flBar = target.getMainPanel().getFormulaBar();
		if (flBar != null && flBar.isVisible()) {
       		flBar.setEnabled(enabled);
		}
	}

	/**
	 * Is this sheet protected?
	 */
	public boolean isSheetProtected(short index) {
		try {
			// Returns false only when bit 2 of the protection value is set; a failed call leaves
			// the result true.
			if ((cbook.getSheetProtection(getNameID(index)) & 2) != 0)
				return false;
		 } catch(org.omg.CORBA.SystemException ex) {
			   target.fatalError(ex);
		 } catch (CException e) {}
		 return true;
	}

	/**
	 * Is the book protected? 
	 * @return False if protection flag 2 of the book is set, otherwise true.
	 */
	public boolean isBookProtected() {
		try {
			if ((cbook.getProtection() & 2) != 0)
				return false;
		 } catch(org.omg.CORBA.SystemException ex) {
			   target.fatalError(ex);
		 } catch (CException e) {}
		 return true;
	}

	protected void onLeftButton() {
		if (start > 0) {
			synchronized (this) {
				// Only tab styles 1 and 2 move the strip, but it is redrawn either way.
				if (m_nStyle == 1 || m_nStyle == 2) {
					start--;
				}
			}
			redrawTabs();
		}
	}

	protected void onRightButton() {
		Dimension size = getSize();
		if (start < getLastIndex(size.width)) {
			if (m_nStyle == 1 || m_nStyle == 2) {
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
		Dimension size = getSize();
		if (start < getLastIndex(size.width)) {
			start = getLastIndex(size.width);
			// Jumping to the end also marks the final page as the last visible one.
			lastVisiblePage = numOfPages - 1;
			redrawTabs();
		}
	}

	public void printSheet() {
		curSheet.printSheet(sheetInfo[getActiveSheet()].sheetname);
	}
	
	public void printSelected() {
		curSheet.printSelected(sheetInfo[getActiveSheet()].sheetname);
	}
	
	public void fixScrollRange() {
		Scrollbar vScrollBar = getVScrollbar();
		Scrollbar hScrollBar = getHScrollbar();
		int curVMax = vScrollBar.getMaximum();
		int curHMax = hScrollBar.getMaximum();
		int curver = vScrollBar.getValue();
		int curhor = hScrollBar.getValue();
		Range wa = null;
		// During scrollbar tracking, the last cell cached by addListeners is reused, so the server
		// is asked only when nothing is cached.
		Cell la = super.cachedLastCell;
		try {
			ISheet s = getSheet();
			if (s instanceof Sheet) {
				wa = (Range)((Sheet)s).getWorkArea(true).clone();
			}
			if (la == null) {
				CCell tempcell = getSheetAt(getActiveSheet()).getCSheet().getLastCell(6, 1);
				la = new Cell(tempcell);
			}
		} catch (com.drabevan.jwc.orb.CException ce) {
			// Without a readable sheet, the range falls back to last cell (1,1) and a work area
			// reaching row and column 32768.
			la = new Cell(1,1);
			wa = new Range(1, 1, 32768, 32768);
		}
		try {
		    // Two rows and two columns are taken off the visible counts, and the work area's
		    // bottom and right are pulled back by that much. For example, bottom 100 with 30
		    // visible rows gives visver 28 and a new bottom of 73.
		    int visver = ((Sheet)getSheetAt(getActiveSheet())).getMaxVisibleRows() - 2;
		    int vishor = ((Sheet)getSheetAt(getActiveSheet())).getMaxVisibleCols() - 2;
		    // When the last visible row already reaches the work area's bottom, bottom is set to
		    // top, and the vertical bar is hidden below.
		    if (((Sheet)getSheetAt(getActiveSheet())).getLastVisibleRow() - vScrollBar.getMinimum() == wa.bottom) {
		        wa.bottom = wa.top;
		    } else if (visver > 0) {
		        wa.bottom = wa.bottom - visver + 1;
		    }
		    if (wa.top == wa.bottom) {
		        vScrollBar.setVisible(false);
		    } else {
		    	vScrollBar.setVisible(true);
		    }
		    if (((Sheet)getSheetAt(getActiveSheet())).getLastVisibleCol() - hScrollBar.getMinimum() == wa.right) {
		        wa.right = wa.left;
		    } else if (vishor > 0) {
		        wa.right = wa.right - vishor + 1;
		    }
		    if (wa.left == wa.right) {
		    	hScrollBar.setVisible(false);
		    } else {
		    	hScrollBar.setVisible(true);
		    }
		} catch (Exception e) {}
		Cell range = calcScrollRange(wa, la,  new Cell(curver, curhor), new Cell(curVMax, curHMax));
		// Scrollbar minimums sit one below the work area's first row and column.
		vScrollBar.setMinimum(wa.top - 1);
		hScrollBar.setMinimum(wa.left - 1);
		vScrollBar.setMaximum(range.row);
		hScrollBar.setMaximum(range.col);
	}

	
	/**
	 * Adds mouse motion listeners.
	 *
	 */
	public void addListeners() {
		getHScrollbar().addMouseMotionListener(mouseMotion);
		getVScrollbar().addMouseMotionListener(mouseMotion);
		addMouseMotionListener(mouseMotion);
		try {
			ISheet s = getSheet();
			if (!(s instanceof Sheet)) return;
			//need to determine contents of last cell for scroll bar range
			((Sheet)s).addMouseMotionListener(mouseMotion);
			CCell tempcell = getCSheetAt(getActiveSheet()).getLastCell(6, 1);
			super.cachedLastCell = new Cell(tempcell);
		} catch (com.drabevan.jwc.orb.CException ce) {}
	}
	
	
	/**
	 * Removes mouse motion listeners.
	 *
	 */
	public void removeListeners() {
		super.cachedLastCell = null;
		getHScrollbar().removeMouseMotionListener(mouseMotion);
		getVScrollbar().removeMouseMotionListener(mouseMotion);
		removeMouseMotionListener(mouseMotion);
		try {
			ISheet s = getSheet();
			if (!(s instanceof Sheet)) return;
			((Sheet)s).removeMouseMotionListener(mouseMotion);
		} catch (com.drabevan.jwc.orb.CException ce) {}
	}

	
	public void scrollTrack(int prog) {
		String num = "";
		// -1 means tracking has ended, and the active cell's address is shown instead of a row or
		// column number.
		if (prog == -1) {
		    try {
		    	ISheet s = getSheet();
				if (!(s instanceof Sheet)) return;
				Sheet cursheet = (Sheet)s;
			    CCell wc = cursheet.getActiveCell();
				target.getMainPanel().getFormulaBar().setRowCol(((GXCore)cursheet).getCellAddress(wc.row, wc.col));
		    } catch (com.drabevan.jwc.orb.CException ce) {
		    	target.getMainPanel().getFormulaBar().setRowCol("");
		    }
            return;
		}
		Cell freezepanecell = new Cell(1,1);
		boolean showFrozen = false;
		try {
			freezepanecell = target.getFreezePaneCell();
			showFrozen = target.getShowFreezePane();
		}
		catch (Exception e) {}
		if (super.verticalTracking) {
		    // With frozen panes shown, the position is offset past them. For example, a freeze
		    // cell at row 5 turns position 3 into row 7.
		    if (showFrozen) prog = prog + freezepanecell.row - 1;
			num = Integer.toString(prog);
		} else {
			if (showFrozen) prog = prog + freezepanecell.col - 1;

			// Column positions are shown only with alphabetic headings; otherwise the field stays
			// empty.
			try {
 		    	ISheet s = getSheet();
				if (s instanceof Sheet) {
					GXCore cursheet = (Sheet)s;
					if (cursheet.getHeadingType()) //set Alpha headings for rows, otherwise default
							num = cursheet.alphaHeading(prog);
				}
			} catch (com.drabevan.jwc.orb.CException ce) { num = ""; }
		}
		target.getMainPanel().getFormulaBar().setRowCol(num);
	}

	
	/**
	 * @see com.drabevan.grid.GXGridView#finishedHorizTrack()
	 */
	public void finishedHorizTrack() {
		int nNewLeftCol = getHScrollbar().getValue();

		if (onLeftColChange(nNewLeftCol)) {
			m_nLeftCol = nNewLeftCol;
			onLeftColChanged(nNewLeftCol);
		}
	
		horizTracking = false;
		scrollTrack(-1);
	}
	
	
	/**
	 * @see com.drabevan.grid.GXGridView#finishedVerticalTrack()
	 */
	public void finishedVerticalTrack() {
		int nNewTopRow = getVScrollbar().getValue();

		if (onTopRowChange(nNewTopRow)) {
			m_nTopRow = nNewTopRow;
			onTopRowChanged(nNewTopRow);
		}
		scrollTrack(-1);
		verticalTracking = false;
	}


	/**
	 * Figures out scrollbar ranges.
	 * @param wa
	 * @param la
	 * @param range
	 * @param maxrange
	 * @return
	 */
	public final static Cell calcScrollRange(Range wa, Cell la, Cell range, Cell maxrange) {
	    // Worked example for rows: last cell row 50, current maximum 200, position 30. 50 + 100 is
	    // not above 200, 30 is not above 180 and 107 is not above 200, but 30 is below 80, so the
	    // range shrinks to max(107, 150, 80) = 150. A last cell at row 500 would instead give 600.
	    int vPadding = 100;
	    int hPadding = 30;
	    // Rough minimum size of scrollbars.
	    int rowMinRange = 107;
	    int colMinRange = 50;
	    int realHRange = 0;
	    int realVRange = 0;
	    int horRangeA = colMinRange;
	    int verRangeA = rowMinRange;
	    double horPerA = 0.90;
	    double verPerA = 0.90;
	    double horPerB = 0.40;
	    double verPerB = 0.40;
	    double perLevel = 1;
	    if (la.row + vPadding > maxrange.row) {
	        //Extend Vertical Range to Padded Last Cell (or verRangeA)
	        realVRange = Math.max(la.row + vPadding, verRangeA);
	    } else if (range.row > maxrange.row * verPerA) {
	        //Extend Vertical Range to %perLevel additional
	        realVRange = maxrange.row + Math.round(((float)(maxrange.row * perLevel)));
	    } else if (verRangeA > maxrange.row) {
	        //Set Vertical Range to verRangeA
	        realVRange = verRangeA;
	    } else if (range.row < maxrange.row * verPerB) {
	        //Shrink Vertical Range to %verPerB proportion
	        realVRange = Math.max(verRangeA, Math.max(la.row + vPadding, Math.round(((float)(maxrange.row * verPerB)))));
	    } else {
	        //Use current Vertical Range
	        realVRange = maxrange.row;
	    }
	    // Columns follow the same steps with padding 30 and minimum 50. Last column 10, maximum
	    // 100 and position 95 give 100 + 100 = 200, because 95 is above 90.
	    if (la.col + hPadding > maxrange.col) {
	        //Extend Horizontal Range to Padded Last Cell (or horRangeA)
	        realHRange = Math.max(la.col + hPadding, horRangeA);
	    } else if (range.col > maxrange.col * horPerA) {
	        //Extend Horizontal Range to %perLevel additional
	        realHRange = maxrange.col + Math.round(((float)(maxrange.col * perLevel)));
	    } else if (horRangeA > maxrange.col) {
	        // Set Horizontal Range to horRangeA
	        realHRange = horRangeA;
	    } else if (range.col < maxrange.col * horPerB) {
	        //Shrink Horizontal Range to %horPerB proportion
	        realHRange = Math.max(horRangeA, Math.max(la.col + hPadding, Math.round(((float)(maxrange.col * horPerB)))));
	    } else {
	        //Use current Horizontal Range
	        realHRange = maxrange.col;
	    }
	    //
	    //Error Boundaries
	    //
	    if (realHRange > wa.right) {
	        // The trimmed work area caps both results, even when padding or doubling pushed them
	        // further.
	        realHRange = wa.right;
	    }
	    if (realVRange > wa.bottom) {
	        realVRange = wa.bottom;
	    }
		return new Cell(realVRange, realHRange);
	}

} // Book
