package com.drabevan.jwc.jsheet;

import com.drabevan.jwc.Connection;
import com.drabevan.jwc.dialog.AboutDlg;
import com.drabevan.jwc.dialog.ConnectDlg;
import com.drabevan.jwc.dialog.ProgressDlg;
import com.drabevan.jwc.orb.CBook;
import com.drabevan.jwc.orb.CException;
import com.drabevan.jwc.orb.CRange;
import com.drabevan.jwc.orb.CSheet;
import com.drabevan.jwc.orb.CSheetView;
import com.drabevan.util.Util;

import java.applet.Applet;
import java.awt.Frame;
import java.awt.datatransfer.ClipboardOwner;
import java.util.Hashtable;
import java.util.Vector;

import netscape.javascript.JSObject;

/**
 * Applet that exposes spreadsheet operations to JavaScript. Nearly every public operation first
 * checks isLoggedOn() and then isBookOpen(), and reports either failure as error 10002. Results
 * are returned only when both checks pass.
 */
public class JSClient extends Applet implements ClipboardOwner {

	// Dialog references. Initialized from actions
	protected transient  AboutDlg aboutDialog ;
	protected transient  ConnectDlg connectDialog ;
	protected transient  ProgressDlg progressDlg ;

	// Susbcriptions:
	protected transient  Vector sessionListeners = new Vector(2, 2) ;
	protected transient  Vector bookListeners = new Vector(2, 2) ;
	protected transient  Vector sheetListeners = new Vector(2, 2) ;;

	// Exception capture:
	protected transient  JavaScriptException jsexception = new JSCallbacks(null) ;

	// EventListener for JavaScript callbacks
	protected transient  JSCallbacks jscb ;

	// The main JavaBook object in use
	protected IBook book ;

	// For GUI components in different modes
	protected transient  MainPanel mp ;

	// For JavaScript callbacks
	protected JSObject win = null ;

	// defines the caller environment.
	// If true, we are an applet.
	protected boolean inApplet = false ;

	// The connection object
	protected Connection connection ;

	protected boolean m_bNetscapeVendor = false;
	protected boolean m_bIEVendor = false;
	protected boolean isSignedApplet = false;

	protected Frame m_parentFrame ;

	// also used as the lock object in destroy()
	protected static Hashtable printSave = new Hashtable() ;

	/**
	 * The dialog is created once. Later calls refresh the version strings, because the connection
	 * may have changed since then. connection must not be null here.
	 */
	public boolean aboutDlg(){
		if (aboutDialog == null) {
			aboutDialog = new AboutDlg (Util.getFrame(this),
									connection.getClientIDLVersion(),
									connection.getServerIDLVersion(),
									connection.getClientReleaseVersion()) ;
		} else {
			aboutDialog.setAboutInfo(connection.getClientIDLVersion(),
							 connection.getServerIDLVersion(),
							 connection.getClientReleaseVersion()) ;
		}
		aboutDialog.show() ;
		return true ;
	}

	public void setStatusMsg(String msg) {
		// Does nothing until a main panel exists, and again after destroy().
		if (mp != null)  mp.setStatus(msg) ;
	}

	protected MainPanel getMainPanel() { return mp ; }

	/**
	 * Always reports success and does no work.
	 */
	public boolean initConnection(Applet anApplet) {
		return true ;
	}

	public boolean initConnection() {
		return true ;
	}

	/**
	 * Only calls start(), and always returns true.
	 */
	public boolean processParams() { start(); return true ;}

	/**
	 * Does nothing when no progress dialog exists.
	 */
	private void updateProgress(String text, int percent) {
		if (progressDlg != null)  progressDlg.updateProgress(text, percent) ;
	}

	// Disconnect prior to connecting if already connected
	public boolean connectDlg(){
		if (isConnected()) {
			try {
				// An open book must be closed before disconnecting. If the user declines to close
				// it, no new connection is attempted.
				if (isLoggedOn() && !closeBookChecked()) return false ;
				disconnect() ;
			} catch ( JSException excep ) {
				errorMsgForException( excep ) ;
				return false ;
			}
		}
		if (connectDialog == null) {
				connectDialog = new ConnectDlg(this) ;
		}
		connectDialog.show() ;
		// If the dialog ends without success, the status bar is left unchanged.
		if (!connectDialog.getStatus()) return false ;
		if (mp != null) mp.updateStatusBar() ;
		return true ;
	}

	protected boolean inSandbox() {
		if (!inApplet)  return false;

		// Only an unsigned applet counts as sandboxed. When not running as an applet, this is
		// never true.
		return (!isSignedApplet)?true:false;
	}

	protected final boolean isNetscapeBrowser()  { return m_bNetscapeVendor;  }
	protected final boolean isIEBrowser()        { return m_bIEVendor;  }

	public void destroy() {
		// printSave is static, so closeDown() calls from different instances in the same VM never
		// overlap. They also never overlap with any other code that holds this lock.
		synchronized (printSave) {
			closeDown() ;
		}
		// The listener lists are cleared and nulled only after closeDown() returns. After that,
		// every add, remove and process call returns without doing anything.
		if (sessionListeners != null) sessionListeners.removeAllElements();
		if (bookListeners != null) bookListeners.removeAllElements();
		if (sheetListeners != null) sheetListeners.removeAllElements();
		sessionListeners = null ;
		bookListeners = null ;
		sheetListeners = null ;
		jsexception = null;
		jscb = null;
		win = null ;
		mp = null ;
		m_parentFrame = null ;
		System.gc() ;
	}

	/**
	* Adds a SessionListener to this JSheet instance.
	*
	* @param listener the SessionListener to be added
	* @see #removeSessionListener
	*/
	public void addSessionListener(SessionListener listener) {
		// After destroy() the list is null, so adding a listener is silently ignored.
		if (sessionListeners == null) return ;
		// SessionCallbacks instances go to the front of the list, so they are called before
		// ordinary listeners. If more than one is added, the most recently added is called first.
		if (listener instanceof SessionCallbacks)
			sessionListeners.insertElementAt(listener, 0) ;
		else sessionListeners.addElement(listener) ;
	}

	/**
	* Removes a SessionListener from this JSheet instance
	*
	* @param listener the SessionListener to be removed
	* @see #addSessionListener
	*/
	public void removeSessionListener(SessionListener listener) {
		if (sessionListeners != null) sessionListeners.removeElement(listener) ;
	}

	/**
	* Processes the incoming session events by dispatching them to
	* any registered SessionLister objects.
	*
	* @param e the SessionEvent
	*/
	public void processSessionEvent(SessionEvent e) {
		if (sessionListeners == null) return ;
		// Dispatch works on a snapshot of the listener list. A listener that adds or removes
		// listeners while handling the event does not change this loop. An ID without a matching
		// case reaches no listener.
		Vector targets = (Vector)sessionListeners.clone() ;
		int len = targets.size() ;
		for (int i=0; i<len; i++) {
			SessionListener sl = (SessionListener)targets.elementAt(i) ;
			switch(e.getID()) {
				case 0:
					sl.bookOpened(e) ; break;
				case 1:
					sl.bookClosed(e) ; break;
				case 2:
					sl.messageReceived(e) ; break;
				case 3:
					sl.killClient(e) ; break;
			}
		}
	}

	/**
	* Adds a BookListener instance to this object
	*
	* @param listener the BookListener instance to add
	* @see #removeBookListener
	*/
	public void addBookListener(BookListener listener) {
		if (bookListeners == null) return ;
		// Book.BookEventsImpl listeners go first, in the same way as SessionCallbacks in
		// addSessionListener.
		if (listener instanceof Book.BookEventsImpl)
			bookListeners.insertElementAt(listener, 0) ;
		else bookListeners.addElement(listener) ;
	}

	/**
	*  Removes a BookListener instance from this object
	*
	* @param listener the BookListener instance to be removed
	* @see #addBookListener
	*/
	public void removeBookListener(BookListener listener) {
		if (bookListeners != null) bookListeners.removeElement(listener) ;
	}

	/**
	* Processes the incoming book events by dispatching them to
	* any registered BookListener objects.
	*
	* @param e the BookEvent
	*/
	public void processBookEvent(BookEvent e) {
		if (bookListeners == null) return ;
		Vector targets = (Vector)bookListeners.clone() ;
		int len = targets.size() ;
		for (int i=0; i<len; i++) {
			BookListener bl = (BookListener)targets.elementAt(i) ;
			switch(e.getID()) {
				case 1:
					bl.sheetNameChanged(e) ; break ;
				case 2:
					bl.sheetMoved(e) ; break ;
				case 3:
					bl.sheetInserted(e) ; break ;
				case 4:
					bl.sheetRemoved(e) ; break ;
				case 5:
					bl.clientJoined(e) ; break ;
				case 6:
					bl.clientLeft(e) ; break ;
				case 7:
					bl.bookSaved(e) ; break ;
				case 8:
					bl.activeSheetChanged(e) ; break ;
				case 9:
					bl.bookClosed(e) ; break ;
			}
		}
	}

	/**
	* Adds a SheetListener instance to this jsheet object
	*
	* @param listener the SheetListener instance to be added
	*/
	public void addSheetListener(SheetListener listener) {
		if (sheetListeners == null) return ;
		// Sheet.SheetEventsImpl listeners go first, in the same way as SessionCallbacks in
		// addSessionListener.
		if (listener instanceof Sheet.SheetEventsImpl)
			sheetListeners.insertElementAt(listener, 0) ;
		else sheetListeners.addElement(listener) ;
	}
	/**
	* Removes a SheetListener instance from the jsheet instance
	*
	* @param listener the SheetListener instance to be removed
	* @see #addSheetListener
	*/
	public void removeSheetListener(SheetListener listener) {
		if (sheetListeners != null) sheetListeners.removeElement(listener) ;
	}

	/**
	* Processes the incoming sheet events by dispatching them to
	* any registered SheetListener objects.
	*
	* @param e the SheetEvent
	* @see SheetListener
	*/
	public void processSheetEvent(SheetEvent e) {
		if (sheetListeners == null) return ;
		Vector targets = (Vector)sheetListeners.clone() ;
		int len = targets.size() ;
		for (int i=0; i<len; i++) {
			SheetListener sl = (SheetListener)targets.elementAt(i) ;
			switch(e.getID()) {
				case 1:
					sl.cellValueUpdated(e) ; break ;
				case 2:
					sl.insertedRight(e) ; break ;
				case 3:
					sl.insertedDown(e) ; break ;
				case 4:
					sl.deletedLeft(e) ; break ;
				case 5:
					sl.deletedUp(e) ; break ;
				case 6:
					sl.cellStyleUpdated(e) ; break ;
				case 7:
					sl.rangeStyleUpdated(e) ; break ;
				case 8:
					sl.styleIndexCleared(e); break ;
				case 9:
					sl.rowHeightUpdated(e) ; break ;
				case 10:
					sl.colWidthUpdated(e) ; break ;
				case 11:
					sl.sheetPropertiesUpdated(e) ; break ;
				case 12:
					sl.topRowChanged(e) ; break ;
				case 13:
					sl.leftColChanged(e) ; break ;
				case 14:
					sl.textModified(e) ; break ;
				case 15:
					sl.activeCellChanged(e) ; break ;
				case 16:
					sl.doubleClicked(e) ; break ;
			}
		}
	}

	/**
	* Adds an intrest in a particular Sheet range.
	* <P><em>see JavaScript definition</em>
	*
	* @param range   The range of interest
	* @param bCallOnce  - passed on to the book's sheet observer
	* @param callbackID An ID passed on to the book's sheet observer
	*
	* @return a sheet observer ID to be used in modify and removal calls
	*/
	public int addSheetObserver(Range range, boolean bCallOnce, int callbackID) throws JSException {
		if (!isLoggedOn()) {
			// The return value is used only if throwException returns instead of throwing. In that
			// case the caller gets -1.
			throwException(new JSException((short) 10002,"Not Connected."), true);
			return -1 ;
		}
		if (!isBookOpen()) {
			throwException(new JSException((short) 10002,"No book open."), true);
			return -1 ;
		}
		try {
			// validate resolves which sheet the range refers to, using the active sheet and the
			// sheet count. The observer is registered on that sheet.
			short sheetIndex = range.validate(getSheetIndex(), getSheetCount());
			return book.addSheetObserver(sheetIndex, range.asCRange(), bCallOnce, callbackID);
		} catch (CException cce) {
			throwException(cce, true);
			return -1;
		}
	}

	/**
	* Adds an interest in a particular Sheet range.
	* Equivalent to calling addSheetObserver(range, false, 0) 
	* <P><em>see JavaScript definition</em>
	*
	* @param r The range of interest
	*
	* @return a sheet observer ID to be used in modify and removal calls
	* @see #addSheetObserver(Range, boolean, int)
	*/
	public int addSheetObserver(Range r) throws JSException {
			// Uses bCallOnce false and callbackID 0.
			return addSheetObserver(r, false, 0);
	}

	/**
	* Modifies the Sheet range for an existant sheet observer
	* <P><em>see JavaScript definition</em>
	*
	* @param obsID     The ID of the sheet observer to modify
	* @param r The range of interest
	*
	* @see #addSheetObserver(Range, boolean, int)
	*/

	public void modifySheetObserver(int obsID, Range r) throws JSException {
		if (!isLoggedOn()) 
			throwException(new JSException((short) 10002,"Not Connected."), true);
		else if (!isBookOpen()) 
			throwException(new JSException((short) 10002,"No book open."), true);
		else {
			try {
				// The range is passed without calling validate(), so no sheet index is resolved
				// here.
				book.modifySheetObserver(obsID, r.asCRange()) ;
			} catch (CException cce) {
				throwException(cce, true);
			}
		}
	}

	/**
	* Removes a sheet observer by ID
	* <P><em>see JavaScript definition</em>
	*
	* @param observerID The ID of the observer to remove
 	*
	*/
	public void removeSheetObserver(int observerID) throws JSException {
		if (!isLoggedOn()) 
			throwException(new JSException((short) 10002,"Not Connected."), true);
		else if (!isBookOpen()) 
			throwException(new JSException((short) 10002,"No book open."), true);
		else 
			book.removeSheetObserver(observerID);
	}

	// Return the JavaScript object
	protected JSObject getJSObject() {return this.win;}

	// Return the IDL representation of Book
	CBook getCBook() throws CException {
		// Fails with CException 10002, the same code the public methods use for "No book open."
		if  (isBookOpen())
			return book.getCBook();
		else
			throw (new CException((short) 10002, "No book open."));
	}

	/**
	 * The active sheet index. It is the default that Range.validate falls back on.
	 */
	private short getSheetIndex() throws CException {
		if  (isBookOpen())
			return book.getActiveSheet();
		else
			throw (new CException((short) 10002, "No book open."));
	}

	protected ISheet getSheet() throws CException {
		if  (isBookOpen())
			return book.getSheet();
		else
			throw (new CException((short) 10002, "No book open."));
	}

	/**
	 * The sheet is cast to Sheet. A CException is rewrapped as a JSException. The result is null
	 * if throwException returns instead of throwing.
	 */
	public Sheet getPrintableSheet() throws JSException {
		Sheet sheet = null;
		try {
			sheet = (Sheet)getSheet();
		} catch (CException cce) {
			throwException(new JSException(cce), true);
		}
		return sheet;
	}

	protected ISheet getSheet(short sheetIndex) throws CException {
		if  (isBookOpen())
			return book.getSheetAt(sheetIndex);
		else
			throw (new CException((short) 10002, "No book open."));
	}

	private CSheet getCSheet() throws CException {
		return getSheet().getCSheet();
	}

	// a negative index means the active sheet
	private CSheet getCSheet(short sheetIndex) throws CException {
		if ( sheetIndex < 0 )
			return getSheet().getCSheet();
		else
			return getSheet(sheetIndex).getCSheet();
	}

	private CSheetView getCSheetView() throws CException {
		return getSheet().getCSheetView();
	}

	private CSheetView getCSheetView(short sheetIndex) throws CException {
		// make sure this is not null prior to caller calling
		return getSheet(sheetIndex).getCSheetView();
	}

	/**
	* Selects a range in the sheet the range validates to.
	* <P><em>see JavaScript definition</em>
	*
	* @param range The Range to select.
	*/
	public void setSelectionUsingRange(Range range) throws JSException {
		if (!isLoggedOn()) {
			throwException(new JSException((short) 10002,"Not Connected."), true);
			return ;
		}
		if (!isBookOpen()) {
			throwException(new JSException((short) 10002,"No book open."), true);
			return ;
		}
		try {
			short sheetIndex = range.validate(getSheetIndex(), getSheetCount());
			getSheet(sheetIndex).setSelection(range.asCRange());
		} catch (CException cce) {
			throwException(cce, true);
		}
	}

	/**
	* Selects one or more Range in the sheet the first range validates to.
	* <P><em>see JavaScript definition</em>
	*
	* @param range An Array of Range objects to select.
	*/
	public void setSelectionUsingRanges(Range range[]) throws JSException {
		if (!isLoggedOn()) 
			throwException(new JSException((short) 10002,"Not Connected."), true);
		else if (!isBookOpen()) 
			throwException(new JSException((short) 10002,"No book open."), true);
		else {
			try {
				if (null != range && range.length > 0) {
					// Only the first range is validated. All of the ranges are selected on the
					// sheet it resolves to. A null or empty array does nothing and raises no
					// error.
					short sheetIndex = range[0].validate(getSheetIndex(), getSheetCount());
					getSheet(sheetIndex).setSelection(Util.convertRangeToCRange(range));
				}
			} catch (CException cce) {
				throwException(cce, true);
			}
		}
	}

	/**
	* Get an array of Ranges object of the selections in the active sheet.
	* <P><em>see JavaScript definition</em>
	*
	* @return An Array of Range objects
	*/
	public Range [] getSelections() throws JSException {
		Range selections [] = null;
		if (!isLoggedOn()) 
			throwException(new JSException((short) 10002,"Not Connected."), true);
		else if (!isBookOpen()) 
			throwException(new JSException((short) 10002,"No book open."), true);
		else {
			try { 
				// Selections always come from the active sheet, never from a sheet chosen by
				// index.
				selections = Util.convertCRangeToRange(getSheet().getSelection());
			} catch (CException cce) {
				throwException(cce, true);
			}
		}
		return selections;
	}

	/**
	 * Same as getSelections(), with the array converted to a Vector by Util.newVector.
	 */
	public Vector getSelectionsAsVector() throws JSException {
		return (Util.newVector(getSelections()));
	}

	/**
	* Returns the first selection in the active sheet.
	* <P><em>see JavaScript definition</em>
	*
	* @return A Range object
	*/
	public Range getSelection() throws JSException {
		Range r = null;
		if (!isLoggedOn()) 
			throwException(new JSException((short) 10002,"Not Connected."), true);
		else if (!isBookOpen()) 
			throwException(new JSException((short) 10002,"No book open."), true);
		else {
			try {
				// Only element 0 of the active sheet's selection array is used.
				r = new Range(getSheet().getSelection()[0]);
			} catch (CException cce) {
				throwException(cce, true);
			}
		}
		return r;
	}

	/**
	* Inserts a sheet with given name at a specified position
	* <P><em>see JavaScript definition</em>
	*
	* @param index  - The position to place the sheet. <code>0</code> for first, 1 for second, and so on
	* @param name   - The new sheet name. If empty, will receive a system name (<i>Sheet-n</i>)
	*/
	public void insertSheetAt(short index, String name) throws JSException {
		if (!isLoggedOn()) {
			throwException(new JSException((short) 10002,"Not Connected."), true);
		} else if (!isBookOpen())  {
			throwException(new JSException((short) 10002,"No book open."), true);
		} else {
			if (!name.equals("")) {
				try {
					getCBook().insertSheetAt(index, name);
					// The newly inserted sheet becomes the active sheet, in both the named branch
					// and the generated-name branch.
					setActiveSheet(index);
				} catch (CException cce) {
					throwException(cce, true);
				}
			} else {
				String names [] = getSheetNames();
				// An empty name means a system name is generated. The candidates "Sheet1" through
				// "Sheet32767" are tried in order, skipping any name already in the snapshot taken
				// just above. The first free candidate is inserted.
				for (int i=1; i<32768; i++) {
					String sheetName = "Sheet"+i;
					int n = 0;
					while (n < names.length && !names[n].equals(sheetName))
						n++;
					if (n == names.length) {
						try {
							getCBook().insertSheetAt(index, sheetName);
							setActiveSheet(index);
							return;
						} catch (CException cce) {
							// a duplicate name moves on to the next candidate
							if  (cce.errorNum != 8221)
								throwException(cce, true);
						}
					}
				}
				// This is reached only when every candidate is either in the snapshot or was
				// rejected with error 8221.
				throwException( new JSException((short) 9138,
					"Unable to create sheet."), true) ;

			}
		}
	}

	/**
	* Insert a sheet before the sheet name
	* <P><em>see JavaScript definition</em>
	*
	* @param refSheet
	*            the name of the reference sheet
	* @param newSheet
	*            the name of the new sheet
	*/

	public void insertBeforeSheet (String refSheet, String newSheet)
			throws JSException {
		if (!isLoggedOn()) 
			throwException( new JSException((short) 10002,"Not Connected."), true);
		else if (!isBookOpen()) 
			throwException( new JSException((short) 10002,"No book open."), true);
		else {
			short refSheetIndex = 0;
			try {
				// A JSException from the name lookup ends the call quietly, without passing the
				// exception on.
				refSheetIndex = getSheetIndexForName(refSheet);
			} catch (JSException excep) {
				return ;
			}
			// -1 means no sheet has that name.
			if (refSheetIndex == -1) 
				throwException( new JSException((short) 10002,"No sheet with that name"), true);
			else 
				insertSheetAt(refSheetIndex, newSheet);
		}
	}

	/**
	* Deleted the sheet with %name from this book.
	* <P><em>see JavaScript definition</em>
	*
	* @param name the name of the sheet to delete
	*/

	public void deleteSheet(String name) throws JSException {
		if (!isLoggedOn()) {
			throwException( new JSException((short) 10002,"Not Connected."), true);
		} else if (!isBookOpen()) {
			throwException( new JSException((short) 10002,"No book open."), true);
		} else {
			try {
				short sheetCount = (short)getSheetCount();
				// A book must keep at least one sheet, so deleting the only remaining sheet is
				// refused with error 10002.
				if (sheetCount <= 1) throw new CException((short) 10002, "Book must contain at least one sheet." );
				// The server identifies the sheet to delete by the ID from getNameID, not by its
				// name.
				getCBook().deleteSheet(book.getNameID(name));
			} catch (CException cce) {
				throwException(cce, true);
			}
		}
	}

	/**
	* Move a sheet to a new relative postion in the book. Sheet indexes are 0 based.
	* <P><em>see JavaScript definition</em>
	*
	* @param name the name of the sheet to be moved.
	* @param index the position to move it to (0 for first, 1 for second, ...)
	*/

	public void moveSheetTo(String name, short index) throws JSException {
		if (!isLoggedOn()) {
			throwException(new JSException((short) 10002,"Not Connected."), true);
		} else if (!isBookOpen()) {
			throwException(new JSException((short) 10002,"No book open."), true);
		} else {
			try {
				getCBook().moveSheet(book.getNameID(name), index);
			} catch (CException cce) {
				throwException(cce, true);
			}
		}
	}

	/**
	* Get the index of the initial sheet in the book.
	*
	* @return the index of the initial sheet
	* @see #setInitialSheet
	*/

	public short getInitialSheet() throws JSException {
		short index = 0;
		if (!isLoggedOn()) 
			throwException( new JSException((short) 10002,"Not Connected."), true);
		else if (!isBookOpen())
			throwException( new JSException((short) 10002,"No book open."), true);
		else {
			try {
				// getInitialSheet on the server yields a value that book.getIndex maps back to a
				// position. If throwException returns, the position stays 0.
				index = book.getIndex(getCBook().getInitialSheet());
			} catch (CException cce) {
				throwException(cce, true);
			}
		}
		return(index);
	}
	/**
	* Set the initial Sheet in this book.
	* <P><em>see JavaScript definition</em>
	*
	* @param index the index of the initial sheet
	* @see #getInitialSheet
	*/

	public void setInitialSheet(short index) throws JSException {
		if (!isLoggedOn()) 
			throwException( new JSException((short) 10002,"Not Connected."), true);
		else if (!isBookOpen()) 
			throwException( new JSException((short) 10002,"No book open."), true);
		else {
			try {
				// The position is converted to a sheet ID before being passed to the server.
				getCBook().setInitialSheet(book.getNameID(index));
			} catch (CException cce) {
				throwException(cce, true);
			}
		}
	}

	/**
	* Return an array of the names of the sheets in the Book.
	* <P><em>see JavaScript definition</em>
	*
	* @return An array of String containing the sheet names
	*/
	public String[] getSheetNames() 
		throws JSException {
			String names[] = null;
			if (!isLoggedOn()) 
				throwException(new JSException((short) 10002,"Not Connected."), true);
			else if (!isBookOpen()) 
				throwException(new JSException((short) 10002,"No book open."), true);
			else {
				try {
					names = book.getSheetNames();
				} catch (CException cce) {
					throwException(cce, true);
				}
			}
			return names;

	}

	/**
	* Return a Vector of the names of the sheets in the Book.
	* <P><em>see JavaScript definition</em>
	*
	* @return A Vector containing the sheet names
	*/
	public Vector getSheetNamesAsVector() throws JSException {
		// Same as getSheetNames(), with the array converted to a Vector by Util.newVector.
		return (Util.newVector(getSheetNames()));
	}

	/**
	* Returns the number of sheets in the book
	* <P><em>see JavaScript definition</em>
	*
	* @return The number of sheets in the book, or zero if there are no sheet names
	*/
	public int getSheetCount() throws JSException {
		int count = 0;
		if (!isLoggedOn()) 
			throwException(new JSException((short) 10002,"Not Connected."), true);
		else if (!isBookOpen()) 
			throwException(new JSException((short) 10002,"No book open."), true);
		else {
			// The count is the length of the name array. A null array counts as zero.
			String names [] = getSheetNames();
			if (null != names) 
				count = names.length;
		}
		return (count);
	}

	/**
	* Return the name of the sheet with given index (0 based).
	* <P><em>see JavaScript definition</em>
	*
	* @param index The index of the sheet
	* @return Name of sheet with given index
	*/

	public String getSheetNameAt(short index) throws JSException {
		String name = null;
		if (!isLoggedOn()) 
			throwException(new JSException((short) 10002,"Not Connected."), true);
		else if (!isBookOpen()) 
			throwException(new JSException((short) 10002,"No book open."), true);
		else {
			String names [] = getSheetNames();
			if (null != names) 
				name = names[index];
		}
		return(name);
	}

	/**
	* Modify the name of the sheet at position %index.0 based.
	*
	* @param index The sheet position
	* @param newName The new name for the sheet
	*/

	public void setSheetNameAt (short index, String newName) throws JSException {
		if (!isLoggedOn()) 
			throwException(new JSException((short) 10002,"Not Connected."), true);
		else if (!isBookOpen()) 
			throwException(new JSException((short) 10002, "No book open."), true);
		else {
			try {
				// The sheet is addressed by the ID mapped from its position.
				getCBook().setSheetName(book.getNameID(index), newName);
			} catch (CException cce) {
				throwException(cce, true);
			}
		}
	}

	/**
	* Test whether there are any actions on the undo stack so that
	* an Undo command would be "enabled".
	* <P><em>see JavaScript definition</em>
	*
	* @return <tt>true</tt> if there something to undo, <tt>false</tt> otherwise
	*/
	public boolean isUndoAble() throws JSException {
		boolean undoable = false;
		if (!isLoggedOn()) 
			throwException(new JSException((short) 10002,"Not Connected."), true);
		else if (!isBookOpen()) 
			throwException(new JSException((short) 10002,"No book open."), true);
		else {
			try {
				undoable = getCBook().isUndoable();
			} catch (CException cce) {
				throwException(cce, true);
			}
		}
		return (undoable);
	}

	/**
	* Undo the most recent action on the undo stack, returning
	* the range that must be updated in the View
	* <P><em>see JavaScript definition</em>
	*
	* @param sheetHolder a SheetHolder instance
	* @see SheetHolder
	* @return An array of Range objects to be updates
	*/
	public Range [] undo(SheetHolder sheetHolder) throws JSException {
		Range undoRanges [] = null;
		if (!isLoggedOn()) 
			throwException(new JSException((short) 10002,"Not Connected."), true);
		else if (!isBookOpen()) 
			throwException(new JSException((short) 10002,"No book open."), true);
		else {
			try {
				// The holder carries sheetHolder.sheetIndex in to undo. The value undo puts back
				// is mapped through book.getIndex before being stored in sheetHolder.
				org.omg.CORBA.ShortHolder shortHolder = new org.omg.CORBA.ShortHolder();
				shortHolder.value = sheetHolder.sheetIndex;
				CRange cRanges [] = getCBook().undo(shortHolder);
				sheetHolder.sheetIndex = book.getIndex(shortHolder.value);
				undoRanges = Util.convertCRangeToRange(cRanges);
			} catch (CException cce) {
				throwException(cce, true);
			}
		}
		return(undoRanges);
	}

	/**
	* Test if  there any actions on the redo stack so that
	* an Redo command would be "enabled".
	* <P><em>see JavaScript definition</em>
	*
	* @return <tt>true</tt> if there something to redo, <tt>false</tt> otherwise
	*/
	public boolean isRedoAble() throws JSException {
		boolean isRedoable = false;
		if (!isLoggedOn()) 
			throwException(new JSException((short) 10002,"Not Connected."), true);
		else if (!isBookOpen()) 
			throwException(new JSException((short) 10002,"No book open."), true);
		else {
			try {
				isRedoable = getCBook().isRedoable();
			} catch (CException cce) {
				throwException(cce, true);
			}
		}
		return (isRedoable);
	}

	/**
	* Redo the last action on the redo stack, returning
	* the range that must be updated in the View
	* <P><em>see JavaScript definition</em>
	*
	* @param sheetHolder a SheetHolder instance
	* @see SheetHolder
	* @return An array of Range objects to be updates
	*/
	public Range [] redo(SheetHolder sheetHolder) throws JSException {
		Range redoRanges [] = null;
		if (!isLoggedOn()) 
			throwException(new JSException((short) 10002,"Not Connected."), true);
		else if (!isBookOpen()) 
			throwException(new JSException((short) 10002,"No book open."), true);
		else {
			try {
				// Same in/out holder handling as in undo().
				org.omg.CORBA.ShortHolder shortHolder = new org.omg.CORBA.ShortHolder();
				shortHolder.value = sheetHolder.sheetIndex;
				CRange cRanges [] = getCBook().redo(shortHolder);
				sheetHolder.sheetIndex = book.getIndex(shortHolder.value);
				redoRanges = Util.convertCRangeToRange(cRanges);
			} catch (CException cce) {
				throwException(cce, true);
			}
		}
		return(redoRanges);
	}

	/**
	* Forces recalculation.
	* <P><em>see JavaScript definition</em>
	*/
	public void recalcNow() throws JSException {
		if (!isLoggedOn()) 
			throwException(new JSException((short) 10002,"Not Connected."), true);
		else if (!isBookOpen()) 
			throwException(new JSException((short) 10002,"No book open."), true);
		else {
			try {
				// Recalculation is always requested with the flag set to true.
				getCBook().recalc(true);
			} catch (CException cce) {
				throwException(cce, true);
			}
		}
	}
}
