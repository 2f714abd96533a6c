package com.drabevan.jwc.jsheet;
import com.drabevan.jwc.Connection;
import com.drabevan.jwc.Parameters;
import com.drabevan.jwc.dialog.MessageSender;
import com.drabevan.jwc.dialog.MessageViewer;
import com.drabevan.jwc.dialog.YesNoCancelDlg;
import com.drabevan.jwc.jsheet.db.JSDatabase;
import com.drabevan.jwc.jsheet.db.JSDbException;
import com.drabevan.jwc.jsheet.db.JSDbRowSet;
import com.drabevan.jwc.jsheet.dialog.ChartListDlg;
import com.drabevan.jwc.jsheet.dialog.ChartViewerDlg;
import com.drabevan.jwc.jsheet.dialog.MoveSheetDlg;
import com.drabevan.jwc.jsheet.dialog.PropsDlg;
import com.drabevan.jwc.jsheet.dialog.RenameSheetDlg;
import com.drabevan.jwc.orb.CBook;
import com.drabevan.jwc.orb.CException;
import com.drabevan.jwc.orb.CValue;
import com.drabevan.jwc.orb.DBException;
import com.drabevan.util.Util;

import java.applet.Applet;
import java.awt.Image;
import java.awt.datatransfer.ClipboardOwner;
import java.util.Vector;

import org.omg.CORBA.COMM_FAILURE;
import org.omg.CORBA.CompletionStatus;
import org.omg.CORBA.INV_OBJREF;
import org.omg.CORBA.SystemException;

/**
 *File and Session Management: JSClient is the main jsheet client.
 *It is a Java Applet which can either draw its own grid components
 *or remain invisible.
 *
 */
public class JSClient
		extends Applet
		implements ClipboardOwner {

	protected transient MainPanel mp;
	protected IBook book;
	protected SessionObserver sessionObserver;
	protected Connection connection;
	protected Parameters parameters;

	protected transient JavaScriptException jsexception =
			new JSCallbacks(null); // Callbacks for JavaScript
	protected transient PropsDlg propsDialog;
	protected transient MessageViewer messageViewer;
	protected transient MessageSender messageSender;
	protected transient MoveSheetDlg moveSheetDialog;
	protected transient RenameSheetDlg renameSheetDialog;
	protected transient ChartListDlg chartListDlg;
	protected transient ChartViewerDlg chartViewerDlg;
	protected transient YesNoCancelDlg saveChangesYNCDlg;

	protected String bookName;

	/**
	 *Asks whether to save a modified book and then closes it. If the file has
	 *read-only status, offers a save as under a new name, otherwise it will
	 *just close the book losing all modified data.
	 * @param askSave - passed on to the save changes dialog.
	 * @return T/F for success of closing book.
	 * @exception JSException thrown when trouble with connect or save.
	 */
	public boolean closeBookCheckedSelectableDlg(boolean askSave)
			throws JSException {
		byte isSaved;

		if (!isLoggedOn()) {
			throwException(
					new JSException((short)10002, "Not Connected."),
					true);
			return false;
		}

		try {
			CBook cBook = getCBook();
			int saveState = cBook.isModified();
			boolean saveable = isSaveable();
			// Bit 8 of the book's protection feeds fileReadStatus. Bit 2 of isModified() marks the
			// book as changed, and bit 4 suppresses the save prompt entirely.
			boolean fileReadStatus = (cBook.getProtection() & 8) != 0;
			boolean readOnlyForSave = (cBook.isSaveable() == 5);
			boolean isModified = ((saveState & 2) == 2);

			// Prompts only for a book that is changed or readOnlyForSave, whose bit 4 is clear, is
			// saveable (or readOnlyForSave), has fileReadStatus set, and only when the "saveable"
			// parameter is true.
			if ((isModified || readOnlyForSave) && (saveState & 4) != 4 &&
					(saveable || readOnlyForSave) && fileReadStatus &&
					parameters.getParameterAsBoolean("saveable")) {
				isSaved = saveChangesDlg(askSave, readOnlyForSave);
				// Discard counts as success even if the close itself fails.
				if (isSaved == 1) { // Discard
					try {
						closeBook();
						return true;
					}
					catch (JSException che) {
						return true;
					}
				}
				if (isSaved == 0) {
					try {
						String fileName = getFileName();
						// A name not starting with "/" goes through Save As. Cancelling that
						// dialog aborts the whole close and leaves the book open.
						if (!(fileName.startsWith("/"))) {
							if (!saveAsDlg())
								return false;
						}
						else
							saveBook();
						closeBook();
						return true;
					}
					catch (JSException cht) {
						return false;
					}
				}
				if (isSaved == 99) {
					saveBookAsType(12, getFileName());
					try {
						closeBook();
						return true;
					}
					catch (JSException che) {
						return true;
					}
				}
				return false;
			}
			// Closes without asking when nothing needs saving. The read-only dialog below is
			// reached when the "saveable" parameter is false, or when a changed book is neither
			// saveable nor lacking fileReadStatus.
			if (((!isModified && !readOnlyForSave) || saveable || !fileReadStatus) &&
					parameters.getParameterAsBoolean("saveable")) {
				try {
					closeBook();
					return true;
				}
				catch (JSException cht) {
					return true;
				}
			}
			saveChangesYNCDlg = new YesNoCancelDlg(Util.getFrame(this),
					"JSheet", "File has read-only status. Data in this workbook has changed." +
					"  Do you want to save the changes as a new file?", true);
			saveChangesYNCDlg.show();
			if ( (isSaved = saveChangesYNCDlg.getDecision()) == 1) { // Discard
				try {
					closeBook();
				}
				catch (JSException che) { }
			}
			else if (isSaved == 0) { // Yes, Save As
				if (!saveAsDlg()) { // If User cancels out of the SaveAs Dlg, then
					return false; // cancel closing the book
				}
			}
			else { // Cancel
				return false;
			}
			try {
				closeBook();
				return true;
			}
			catch (JSException cht) { }
			return false;
		}
		catch (CException e) {
			try { // Just closeBook. Save not possible.
				closeBook();
				return true;
			}
			catch (JSException che) {
				return true;
			}
		}
	}

	/** 
	 *Creates a new book of the given type.
	 *@param bookName
	 *@param type
	 */
	public void newBook(String bookName, int type) throws JSException {
		newBookFromTemplate(bookName, "", "", type);
		if (null != mp) {
			mp.updateStatusBar();
		}
	}

	/**
	 *Creates new book from template with default permissions.
	 *@param template
	 *@param bookName
	 *
	 *@see newBook
	 */
	public void newBookFromTemplate(String template,
																	String bookName) throws JSException {
		// Passes "" as localFile, so createBook names the book after the server's full name.
		newBookFromTemplate("", template, bookName, 2);
	}

	/**
	 *Create a new book, optionally from a template.
	 *
	 *@param localFile name of the new book.
	 *@param cloneBook name of existing book to clone.
	 *@param bookName name of book to create on server.
	 */
	public void newBookFromTemplate(String localFile, String cloneBook,
																	String bookName, int type) throws JSException {
		newCachedBookFromTemplate(localFile, cloneBook, bookName, type, false, 0);
	}

	/**
	 *Create a new book, optionally from a template, with the public
	 *permissions taken from the parameters or the user's defaults.
	 *
	 *@param localFile name of the new book.
	 *@param cloneBook name of existing book to clone.
	 *@param bookName name of book to create on server.
	 *@see newCachedBook
	 */
	public void newCachedBookFromTemplate(String localFile, String cloneBook,
																				String bookName, int type, boolean cached,
																				int cacheSize) throws JSException {
		boolean publicRead;
		boolean publicWrite;
		boolean publicSave;
		try {
			if (!isLoggedOn()) {
				throw new CException( (short)10002,
														 "Not Connected.");
			}
			if (isBookOpen()) {
				throw new JSException( (short)10003,
															"A book is already open.");
			}

			CValue value;
			// An empty parameter falls back to the user's workbook default. The default counts
			// only when it is numeric and exactly 1.0; anything else means false.
			if (parameters.getParameter("publicread").equals(""))
				publicRead= (value = connection.getSession().getUserProperty(
				  "workbook", "defread")).is_numVal() &&
									value.numVal()==1.0;
			else
				publicRead = parameters.getParameterAsBoolean("publicread");
			if (parameters.getParameter("publicwrite").equals(""))
				publicWrite = (value = connection.getSession().getUserProperty(
				  "workbook", "defwrite")).is_numVal() &&
									value.numVal()==1.0;
			else
				publicWrite = parameters.getParameterAsBoolean("publicwrite");
			if (parameters.getParameter("publicsave").equals(""))
				publicSave = (value = connection.getSession().getUserProperty(
				  "workbook", "defsave")).is_numVal() &&
									value.numVal()==1.0;
			else
				publicSave = parameters.getParameterAsBoolean("publicsave");

			newCachedBook(localFile, type, cloneBook, bookName,
										publicRead, publicWrite, publicSave, cached, cacheSize);
			CBook cBook = getCBook();
			// Clears bits 1 and 2 (mask 3), so a freshly created book does not trigger the save
			// prompt in closeBookCheckedSelectableDlg.
			cBook.clearModified(3);
		}
		catch (CException e) {
			throwException(e, true);
		}
	}

	/**
	 *Create a new book, optionally from a template.
	 *
	 *@param localFile name of the new book.
	 *@param cloneBook name of existing book to clone.
	 *@param bookName name of book to create on server.
	 *@param publicRead Read access for public group.
	 *@param publicWrite Write access for public group.
	 *@param publicSave Save privilege for public group.
	 */
	public void newCachedBook(String localFile, int type, String cloneBook,
														String bookName, boolean publicRead,
														boolean publicWrite, boolean publicSave, boolean cached, int cacheSize) throws JSException {
		CBook cBook;

		try {
			if (!isLoggedOn()) {
				throw new CException( (short)10002,
														 "Not Connected.");
			}
			if (isBookOpen()) {
				throw new JSException( (short)10003,
															"A book is already open.");
			}

			cBook = null;
			// Both masks start at 32. Read adds 1 and write adds 2 to both; save adds 8 to the
			// book only. For example, read+write+save gives book 43 and sheet 35.
			int bookPerms = 32;
			int sheetPerms = 32;

			// A null or empty cloneBook creates a plain book, and bookName is then not used.
			if (null != cloneBook && !cloneBook.equals("")) {
				cBook = connection.getSession().newBookFromTemplate(localFile,
					cloneBook, bookName, (short)type);
			}
			else {
				cBook = connection.getSession().newBook(localFile, (short)type);
			}
			// Permissions are applied only after createBook. If the server returned no book, none
			// are added.
			if (null != cBook) {
				createBook(cBook, localFile, cached, cacheSize);
				if (publicRead) {
					bookPerms |= 1;
					sheetPerms |= 1;
				}
				if (publicWrite) {
					bookPerms |= 2;
					sheetPerms |= 2;
				}
				if (publicSave)
					bookPerms |= 8;
				getCBook().addProtection("public", bookPerms);
				// -1 applies the protection to all sheets
				getCBook().addSheetProtection( (short)-1, "public", sheetPerms);
			}

			if (null != mp) {
				mp.updateStatusBar();
			}
		}
		catch (CException cht) {
			throwException(cht, true);
		}

	}

	public void newBook(String localFile, int type, String cloneBook,
											String bookName, boolean publicRead, boolean publicWrite,
											boolean publicSave) throws JSException {
		newCachedBook(localFile, type, cloneBook, bookName, publicRead, publicWrite,
									publicSave, false, 0);
	}

	/**
	 *Create a Book object, add book and sheet observers.
	 *
	 *@exception JSException
	 *@return IBook object
	 */
	private IBook createBook(CBook cBook, String localFile, boolean cached,
													 int cacheSize) throws JSException {
		try {
			// An empty localFile is replaced by the server's full name. That name becomes bookName
			// and is what sessionObserver receives.
			if (localFile.length() == 0) {
				localFile = cBook.getFullName();
			}
		}
		catch (CException cht) {
			throwException(cht, true);
		}

		bookName = localFile;

		try {
			if (getShowGridComponents() == true) {
				book = new Book(cBook, this, cached, cacheSize);

				// The constructor may leave no book open. In that case null is returned before any
				// observer is attached.
				if (!isBookOpen()) {
					return null;
				}
				if (null != mp) {
					mp.addBookToPanel( (Book)book);
				}
			}
			else {
				book = new NBook(cBook, this);
				if (!isBookOpen()) {
					return null;
				}
			}

			// Attempt to attach the default sheet observers
			int noteId = -1;
			try {
				// A temporary single-cell observer stays attached while sessionObserver is told
				// the book opened, and is removed afterwards. Error 8203 is tolerated; noteId then
				// stays -1 and nothing is removed.
				noteId = addSheetObserver(new Range(1, 1, 1, 1), false, 0);
			}
			catch (JSException e) {
				if (e.errorNum == 8203) {
					//Since this is trying to add a default observer
					//we should leave well enough alone
				}
				else {
					throw e;
				}
			}
			if (sessionObserver != null) {
				sessionObserver.bookOpened(localFile);
			}
			if (noteId != -1) {
				removeSheetObserver(noteId);
			}
			return book;
		}
		catch (CException cht) {
			throwException(cht, true);
			return null;
		}
	}

	/** Close the book on server.
	 */
	public void closeBook() throws JSException {
		try {
			if (!isLoggedOn()) {
				throw new CException( (short)10002,
														 "Not Connected.");
			}
			if (isBookOpen() && (null != getCBook())) {
				// Notifies before book.close() so getFullName() is still asked of an open book. A
				// call with no open book does nothing.
				if (sessionObserver != null) {
					sessionObserver.bookClosed(getCBook().getFullName());
				}
				book.close();
				if (null != mp) {
					mp.close( (Book)book);
				}
				// Cleared only after the panel has released it, because mp.close needs the same
				// reference.
				book = null;
				if (null != mp) {
					mp.updateStatusBar();
				}
			}
		}
		catch (CException cht) {
			throwException(cht, true);
		}
	}

	/**
	 *Delete workbook from server.
	 *@param workbook workbook on server.
	 *@exception JSException
	 */
	public void deleteBook(String workbook) throws JSException {
		try {
			if (!isLoggedOn()) {
				throw new CException( (short)10002,
														 "Not Connected.");
			}
			connection.getSession().deleteBook(workbook);
		}
		catch (CException cht) {
			throwException(cht, true);
		}
	}

	/**
	 *Sends a message to another user.
	 *@param destUser
	 *@param message
	 */
	public void broadcastMessage(String destUser, String message) throws
			JSException {
		try {
			if (isLoggedOn()) {
				connection.getSession().broadcastMessage(destUser, message);
			}
			else {
				throwException(new JSException( (short)10002,
																			 "Not Connected."), true);
			}
		}
		catch (CException e) {
			throwException(e, true);
		}
	}

	/**
	 * Choose from charts on the sheet.
	 *@return T/F for success
	 */
	public boolean chartsDlg() throws JSException {

		String[] chartList;
		String chartName;
		Image image;

		if (!isLoggedOn()) {
			throwException(new JSException( (short)10002,
																		 "Not Connected."), true);
			return false;
		}
		// Dialogs are created lazily and reused on later calls.
		if (null == chartListDlg) {
			chartListDlg = new ChartListDlg(Util.getFrame(this));
		}
		try {
			chartList = getCSheet().getChartList();
			// No charts, or a failed fetch, shows a message and returns false instead of throwing.
			if (chartList.length <= 0) {
				errorMsg("There are no charts on this sheet.");
				return false;
			}
			chartListDlg.setChartList(chartList);
			chartListDlg.show();
		}
		catch (CException e) {
			errorMsg("Failed to getChartList.");
			return false;
		}
		if (chartListDlg.getStatus()) {
			chartName = chartListDlg.getChartName();
			try {
				image = this.getChartAsImage(chartName, 1, getSheetIndex());
			}
			catch (CException ce) {
				errorMsg("Failed to getChart.");
				return false;
			}
			catch (JSException jse) {
				errorMsg("Failed to getChart.");
				return false;
			}
			if (null == chartViewerDlg) {
				chartViewerDlg = new ChartViewerDlg(Util.getFrame(this));
			}
			chartViewerDlg.setImage(image);
			chartViewerDlg.show();
			return true;
		}
		return false;
	}

	protected void messageViewer(String sender, String message) {
		// Whichever message dialog is created first starts with popups on. The other one copies
		// its state, so the viewer and sender stay in sync.
		if (messageViewer == null) {
			messageViewer = new MessageViewer(Util.getFrame(this), this);
			if (messageSender == null) {
				messageViewer.setPopupState(true);
			}
		}
		if (messageSender != null &&
				messageViewer.getPopupState() != messageSender.getPopupState()) {
			messageViewer.setPopupState(messageSender.getPopupState());
		}
		messageViewer.setMessage(message);
		messageViewer.show(sender, message);
	}

	public void messageSenderSelectRecipient(String recipient) {
		if (messageSender == null) {
			messageSender();
		}
		else {
			messageSender.reShow();
		}
		messageSender.selectRecipient(recipient);
	}

	public void messageSender() {
		if (messageSender == null) {
			messageSender = new MessageSender(Util.getFrame(this), this);
			if (messageViewer == null) {
				messageSender.setPopupState(true);
			}
		}
		if (messageViewer != null &&
				messageViewer.getPopupState() != messageSender.getPopupState()) {
			messageSender.setPopupState(messageViewer.getPopupState());
		}
		messageSender.show();
	}

	public void setMessageViewerPopupState(boolean popupState) {
		if (messageViewer != null) {
			messageViewer.setPopupState(popupState);
		}
	}

	public void setMessageSenderPopupState(boolean popupState) {
		if (messageSender != null) {
			messageSender.setPopupState(popupState);
		}
	}

	public void propsDlg() throws JSException {
		if (isLoggedOn()) {
			if (null == propsDialog) {
				propsDialog = new PropsDlg(Util.getFrame(this), !inSandbox());
			}
			propsDialog.show(connection.getSession());
		}
		else {
			throwException(new JSException( (short)10002,
																		 "Not Connected."), true);
		}
	}

	public boolean moveSheetDlg() throws JSException {
		String[] list, list2;
		String sheetName;

		if (isLoggedOn()) {
			if (isBookOpen()) {
				if (null == moveSheetDialog) {
					moveSheetDialog = new MoveSheetDlg(Util.getFrame(this));
				}
				try {
					list = getSheetNames();
					list2 = new String[list.length + 1];
					// Captured before the dialog so the move applies to the sheet that was active
					// when it opened.
					sheetName = getSheetName();
					System.arraycopy(list, 0, list2, 0, list.length);
					// The extra last entry lets selecting index list.length move the sheet to the
					// end. Empty sheet names are shown as "N/A".
					list2[list2.length - 1] = "(move to end)";
					for (int i = 0; i < list2.length; i++) {
						if (list2[i].length() == 0)
							list2[i] = "N/A";
					}
					moveSheetDialog.setListItems(list2);
					moveSheetDialog.getList().select(getActiveSheet());
					moveSheetDialog.show();
				}
				catch (JSException e) {
					errorMsgForException(e);
					return false;
				}
				if (moveSheetDialog.getStatus()) {
					try {
						// The selected index is narrowed to short.
						moveSheetTo(sheetName, (short)moveSheetDialog.getList().getSelectedIndex());
						return true;
					}
					catch (JSException e) {
						errorMsgForException(e);
						return false;
					}
				}
			}
			else
				throwException(new JSException( (short)10002,
																			 "No book open."), true);
		}
		else
			throwException(new JSException( (short)10002,
																		 "Not Connected."), true);
		return false;
	}

	public boolean renameSheetDlg() throws JSException {
		String newName;

		if (isLoggedOn()) {
			if (isBookOpen()) {
				if (null == renameSheetDialog) {
					renameSheetDialog = new RenameSheetDlg(Util.getFrame(this));
				}
				try {
					renameSheetDialog.setTextEntry(getSheetName());
					renameSheetDialog.show();
					if (!renameSheetDialog.getStatus()) {
						return false;
					}
					newName = renameSheetDialog.getTextEntry();
					// Renames only when the text actually changed.
					if (!newName.equals(getSheetName())) {
						setSheetNameAt(getActiveSheet(), newName);
					}
					return true;
				}
				catch (JSException e) {
					errorMsgForException(e);
					return false;
				}
			}
			else {
				throwException(new JSException( (short)10002,
																			 "No book open."), true);
			}
		}
		else {
			throwException(new JSException( (short)10002,
																		 "Not Connected."), true);
		}
		return false;
	}

	public void executeScript(String script) throws JSException {
		if (isLoggedOn()) {
			connection.getSession().executeScript(script);
		}
		else {
			throwException(new JSException( (short)10002,
																		 "Not Connected."), true);
		}
	}

	public String[] getUsersForBook(String book) throws JSException {
		try {
			if (isLoggedOn()) {
				return connection.getSession().getUsersForBook(book);
			}
			else {
				throwException(new JSException( (short)10002,
																			 "Not Connected."), true);
			}
		}
		catch (CException e) {
			throwException(e, true);
		}
		return null;
	}

	public Vector getUsersForBookAsVector(String book) throws JSException {
		return Util.newVector(getUsersForBook(book));
	}

	public String[] getDatabases() throws JSException {
		try {
			if (isLoggedOn()) {
				return connection.getSession().getDatabases();
			}
			else {
				throwException(new JSException( (short)10002,
																			 "Not Connected."), true);
			}
		}
		catch (CException e) {
			throwException(e, true);
		}
		return null;
	}

	public Vector getDatabasesAsVector() throws JSException {
		return Util.newVector(getDatabases());
	}

	public JSDatabase dbConnect(String connectionName, String userID,
															String password) throws JSException {
		try {
			if (isLoggedOn()) {
				return new JSDatabase(connection.getSession().connect(connectionName,
					userID,
					password));
			}
			else {
				throwException(new JSException( (short)10002,
																			 "Not Connected."), true);
			}
		}
		catch (DBException e) {
			// The database error always reaches the callback, but is thrown as JSDbException only
			// when getThrowExceptions() is on; otherwise null is returned.
			jsexception.exceptionThrown(e.errorNum, e.errorText);
			if (getThrowExceptions()) {
				throw new JSDbException(e);
			}
		}
		return null;
	}

	public void dbDisconnect(JSDatabase jsdb) throws JSException {
		try {
			if (jsdb != null) {
				jsdb.disconnect();
			}
		}
		catch (JSException e) {
			throwException(e, true);
		}
	}

	public Vector convertDBRowSetToDBRow(JSDbRowSet dbrs, int rowNum) throws
			JSException {
		try {
			return Util.newVector(dbrs.getRowSet(), rowNum);
		}
		catch (CException e) {
			throwException(e, true);
		}
		return null;
	}

	/**
	 * Used after communication failures. It never asks the server to close the book, and ignores
	 * any error from switching off the sheet observer.
	 */
	protected void forceCloseBook() {
		if (mp != null) {
			mp.close((Book)book);
		}
		if (null != book) {
			try {
				getSheet().setActivateObserver(false);
			}
			catch (Exception e) {}
		}
		book = null;
		if (mp != null) {
			mp.updateStatusBar();
		}
	}

	protected void fatalError(SystemException e) {
		fatalError(e, null);
	}

	protected void fatalError(SystemException e, String key) {
		// COMM_FAILURE and INV_OBJREF always close the book. Other failures with a known
		// completion status are only reported. The final branch, reached only when completed
		// matches none of the three statuses, closes as well.
		if (e instanceof COMM_FAILURE) {
			errorMsg(
					"Error communicating with the Server. This book will be closed.");
			forceCloseBook();
		}
		else
		if (e instanceof INV_OBJREF) {
			errorMsg(
					"Error communicating with the Server. This book reference is no longer valid, it will be closed.");
			forceCloseBook();
		}
		else
		if (e.completed == CompletionStatus.COMPLETED_NO) {
			errorMsg("Exception Status= NO");
		}
		else
		if (e.completed == CompletionStatus.COMPLETED_YES) {
			errorMsg("Exception Status= YES");
		}
		else
		if (e.completed == CompletionStatus.COMPLETED_MAYBE) {
			errorMsg("Exception Status= MAYBE");
		}
		else {
			errorMsg(
					"Error communicating with the Server. This book will be closed.");
			forceCloseBook();
		}
	}

	public short getActiveSheet() throws JSException {
		if (isLoggedOn()) {
			if (isBookOpen()) {
				try {
					return book.getActiveSheet();
				}
				catch (CException e) {
					throwException(e, true);
				}
			}
			else {
				throwException(new JSException( (short)10002,
																			 "No book open."), true);
			}
		}
		else {
			throwException(new JSException( (short)10002,
																		 "Not Connected."), true);
		}
		return -1;
	}

	public void setActiveSheet(short sheet) throws JSException {
		if (isLoggedOn()) {
			if (isBookOpen()) {
				try {
					book.setActiveSheet(sheet);
				}
				catch (CException e) {
					throwException(e, true);
				}
			}
			else {
				throwException(new JSException( (short)10002,
																			 "No book open."), true);
			}
		}
		else {
			throwException(new JSException( (short)10002,
																		 "Not Connected."), true);
		}
	}

	public void setActiveSheetUsingString(String sheetName) throws JSException {
		short sheet;
		if (!isLoggedOn()) {
			throwException(new JSException( (short)10002,
																		 "Not Connected."), true);
			return;
		}
		if (!isBookOpen()) {
			// Unlike the other checks, this one throws without notifying the JavaScript callback.
			if (getThrowExceptions()) {
				throw new JSException( (short)10002,
														 "No book open.");
			}
			return;
		}
		sheet = -1;
		try {
			sheet = getSheetIndexForName(sheetName);
		}
		catch (JSException e) {
			return;
		}
		// -1 means no sheet has exactly that name.
		if (sheet == -1) {
			throwException(new JSException( (short)10002,
																		 "No sheet with that name"), true);
			return;
		}
		setActiveSheet(sheet);
	}

	public short getSheetIndexForName(String name) throws JSException {
		String[] sheets;
		if (isLoggedOn()) {
			if (isBookOpen()) {
				try {
					sheets = book.getSheetNames();
					int count = sheets.length;
					for (short index = 0; index < count; index++) {
						// Case-sensitive exact match. The first match wins, and a null name throws
						// NullPointerException.
						if (name.equals(sheets[index])) {
							return index;
						}
					}
				}
				catch (CException e) {
					throwException(e, true);
				}
			}
			else {
				throwException(new JSException( (short)10002,
																			 "No book open."), true);
			}
		}
		else {
			throwException(new JSException( (short)10002,
																		 "Not Connected."), true);
		}
		return -1;
	}

	/**
	 * Always notifies the JavaScript callback when notify is true, but rethrows only when
	 * getThrowExceptions() is on. Otherwise it returns normally, so every caller must return its
	 * own fallback (false, -1 or null) right after calling it.
	 */
	public void throwException(CException e, boolean notify) throws JSException {
		if (notify) {
			jsexception.exceptionThrown(e.errorNum, e.errorText);
		}
		if (getThrowExceptions()) {
			throw new JSException(e.errorNum, e.errorText);
		}
	}

	public void throwException(JSException jse, boolean notify) throws JSException {
		if (notify) {
			jsexception.exceptionThrown(jse.errorNum, jse.errorText);
		}
		if (getThrowExceptions()) {
			throw jse;
		}
	}

	public void errorMsgForException(CException thrown) {
		errorMsgForException(new JSException(thrown));
	}

	public void errorMsgForException(JSException jse) {
		errorMsg(jse.getMessage());
	}

	public void errorMsg(String msg) {
		// Messages appear only when getShowExceptions() is on; otherwise they are dropped.
		if (getShowExceptions()) {
			Util.errorMsg(msg, Util.getFrame(this));
		}
	}

	public void warningMsg(String msg) {
		if (getShowExceptions()) {
			Util.errorMsg(msg, Util.getFrame(this), true);
		}
	}

}
