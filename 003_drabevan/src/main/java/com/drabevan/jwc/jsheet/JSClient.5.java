package com.drabevan.jwc.jsheet;
import com.drabevan.jwc.Connection;
import com.drabevan.jwc.dialog.InfoDlg;
import com.drabevan.jwc.dialog.SaveDlg;
import com.drabevan.jwc.dialog.YesNoDlg;
import com.drabevan.jwc.orb.CBook;
import com.drabevan.jwc.orb.CException;
import com.drabevan.jwc.orb.CProtection;
import com.drabevan.jwc.orb.NamedRange;
import com.drabevan.util.Util;

import java.applet.Applet;
import java.awt.datatransfer.ClipboardOwner;
import java.util.Vector;

/**
 * This is the main class for a JSheet "client".  Calling methods of this
 * class controls some aspects of the JSheet spreadsheet.
 * @see IBook
 * @see Book
 * @see com.drabevan.jwc.Connection
 */

public class JSClient extends Applet implements ClipboardOwner {

    /**
     * The dialogs are transient, so they are not serialized with the applet, and each is created
     * on first use.
     */
    protected transient SaveDlg saveAsDialog;
    protected transient YesNoDlg forceSaveDialog;
    protected IBook book;
    protected transient MainPanel mp;
    protected Connection connection;


    /**
     * This method does a complete recalculation of the spreadsheet
     * at one shot.
     * @see #recalcRange(Range)
     */
    public void recalc() throws JSException {

        // Each public operation repeats this guard. Logon is tested before the open book, and both
        // failures use error 10002 with different text.
        if (!isLoggedOn())
            throwException(new JSException((short) 10002,
                "Not Connected."), true);
        else if (!isBookOpen())
            throwException(new JSException((short) 10002, "No book open."),
                true);
        else {
            try {
                getCBook().recalc(false);
            } catch (CException e) {
                throwException(e, true);
            }
        }
    }


    /**
     * Recalculates one range at a time.  This method can be used
     * to limit recalculation.
     * @param range The Range which will be calculated.
     */
    public void recalcRange(Range range) throws JSException {

        if (!isLoggedOn())
            throwException(new JSException((short) 10002,
                "Not Connected."), true);
        else if (!isBookOpen())
            throwException(new JSException((short) 10002, "No book open."),
                true);
        else {
            try {
                // validate resolves the range's sheet against the current sheet and the sheet
                // count, and returns the index the server call takes.
                short si = range.validate(getSheetIndex(), getSheetCount());
                getCBook().recalcRange(si, range.asCRange());
            } catch (CException e) {
                throwException(e, true);
            }
        }
    }


    /**
     * Enables or disables automatic recalculation.
     * @param shouldBeAuto False disables automatic recalculation.
     */
    public void setRecalcMode(boolean shouldBeAuto) throws JSException {
        if (!isLoggedOn())
            throwException(new JSException((short) 10002,
                "Not Connected."), true);
        else if (!isBookOpen())
            throwException(new JSException((short) 10002, "No book open."),
                true);
        else {
            try {
                getCBook().setRecalcMode(shouldBeAuto);
            } catch (CException e) {
                throwException(e, true);
            }
        }
    }


    /**
     * Finds the status of automatic recalculation.
     * @return True if automatic recalculation is enabled.
     */
    public boolean getRecalcMode() throws JSException {
        // This default is returned whenever the guard or the server call fails and throwException
        // returns instead of throwing.
        boolean result = false;
        if (!isLoggedOn())
            throwException(new JSException((short) 10002,
                "Not Connected."), true);
        else if (!isBookOpen())
            throwException(new JSException((short) 10002, "No book open."),
                true);
        else {
            try {
                result = getCBook().getRecalcMode();
            } catch (CException e) {
                throwException(e, true);
            }
        }
        return result;
    }


    /**
     * Sets the number of recalculations to perform, used in iterative solves.
     * @param iterCount The maximum number of recalculations to perform.
     */
    public void setRecalcIterationNumber(int iterCount) throws JSException {
        if (!isLoggedOn())
            throwException(new JSException((short) 10002,
                "Not Connected."), true);
        else if (!isBookOpen())
            throwException(new JSException((short) 10002, "No book open."),
                true);
        else {
            try {
                getCBook().setRecalcIterationNum(iterCount);
            } catch (CException e) {
                throwException(e, true);
            }
        }
    }


    /**
     * Returns the number of recalculations performed, used in iterative solves.
     * @return The number of recalculations performed with each recalculation command.
     * @see #setRecalcIterationNumber(int)
     */
    public int getRecalcIterationNumber()
        throws JSException {

        int result = 0;
        if (!isLoggedOn())
            throwException(new JSException((short) 10002,
                "Not Connected."), true);
        else if (!isBookOpen())
            throwException(new JSException((short) 10002, "No book open."),
                true);
        else {
            try {
                // The count is the server's stored setting, not a count of recalculations done so
                // far.
                result = getCBook().getRecalcIterationNum();
            } catch (CException e) {
                throwException(e, true);
            }
        }
        return result;
    }


    /**
     * Sets the maximum iteration limit parameters for iterative
     * solves within a given Range.
     * @param r The Range which will be affected.
     * @param iterCount The maximum number of times to recalculate the Range.
     * @param maxChangeCell The maximum change parameter, used to indicate when
     *      iteration should stop.
     */
    public void setRecalcIterationRange(Range r, int iterCount,
        int maxChangeCell) throws JSException {
        if (!isLoggedOn())
            throwException(new JSException((short) 10002,
                "Not Connected."), true);
        else if (!isBookOpen())
            throwException(new JSException((short) 10002, "No book open."),
                true);
        else {
            try {
                short si = r.validate(getSheetIndex(), getSheetCount());
                // The iteration limits apply to the resolved sheet and range only.
                getCBook().setRecalcIterationRange(si, r.asCRange(), iterCount,
                    maxChangeCell);
            } catch (CException e) {
                throwException(e, true);
            }
        }
    }


    /**
     * Sets the recalculation type for the book.  Nothing is done
     * if no book is open.
     * @param type The recalculation type.
     */
    public void setRecalcType(int type) throws JSException {
        // Unlike the other calls, a missing book is not reported here; the method simply does
        // nothing.
        if (!isLoggedOn())
            throwException(new JSException((short) 10002,
                "Not Connected."), true);
        else if (isBookOpen()) {
            try {
                getCBook().setRecalcType(type);
            } catch (CException e) {
                throwException(e, true);
            }
        }
    }


    /**
     * Gets the recalculation type for the book.
     * @return The recalculation type.
     */
    public int getRecalcType() throws JSException {
        int result = 0;
        if (!isLoggedOn())
            throwException(new JSException((short) 10002,
                "Not Connected."), true);
        else if (!isBookOpen())
            throwException(new JSException((short) 10002, "No book open."),
                true);
        else {
            try {
                result = getCBook().getRecalcType();
            } catch (CException e) {
                throwException(e, true);
            }
        }
        return result;
    }


    /**
     * Sets a named range to the given name and range.
     * @param name The name that will refer to the given range.
     * @param range The Range that points to a set of cells on the spreadsheet.
     */
    public void setNamedRange(String name, Range range)
        throws JSException {

        if (!isLoggedOn())
            throwException(new JSException((short) 10002,
                "Not Connected."), true);
        else if (!isBookOpen())
            throwException(new JSException((short) 10002, "No book open."),
                true);
        else {
            try {
                short snm = range.getSheetIndex();
                // CURRENT_SHEET is resolved before the conversion, so the stored name points at a
                // fixed sheet rather than at whichever sheet is current when it is used later.
                if (snm == Range.CURRENT_SHEET)
                    snm = getSheet().getIndex();
                // Named ranges store the sheet as the ID from book.getNameID, not as the sheet
                // index. getNamedRange converts it back with book.getIndex.
                snm = book.getNameID(snm);

                // The name is stored with the converted sheet ID and the server form of the range.
                getCBook().setNamedRange(name, new NamedRange(snm, range.asCRange()));
            } catch (CException e) {
                throwException(e, true);
            }
        }
    }


    /**
     * Returns the Range corresponding to the named range passed.
     * @param name The name used to reference the range.
     * @return The Range pointed to by the given named range.
     */
    public Range getNamedRange(String name) throws JSException {

        Range result = null;
        if (!isLoggedOn())
            throwException(new JSException((short) 10002,
                "Not Connected."), true);
        else if (!isBookOpen())
            throwException(new JSException((short) 10002, "No book open."),
                true);
        else {
            try {
                NamedRange nr = getCBook().getNamedRange(name);

                // This reverses the index-to-ID conversion done in setNamedRange.
                result = new Range(nr.range, book.getIndex(nr.sheetNMID));
            } catch (CException e) {
                throwException(e, true);
            }
        }
        return result;
    }


    /**
     * Returns the list of named ranges defined for the current spreadsheet.
     * @return The list of defined range names.
     * @see #getNamedRangesAsVector()
     */
    public String[] getNamedRanges() throws JSException {
        String[] result = null;
        if (!isLoggedOn())
            throwException(new JSException((short) 10002,
                "Not Connected."), true);
        else if (!isBookOpen())
            throwException(new JSException((short) 10002, "No book open."),
                true);
        else {
            try {
                result = getCBook().getNamedRanges();
            } catch (CException e) {
                throwException(e, true);
            }
        }
        return result;
    }


    /**
     * Returns the list of named ranges defined for the current spreadsheet.
     * @return The list of defined range names, as a vector.
     * @see #getNamedRanges()
     */
    public Vector getNamedRangesAsVector() throws JSException {
        // The guards run inside getNamedRanges; this only converts its array.
        return Util.newVector(getNamedRanges());
    }


    /**
     * Changes the name of a defined range.
     */
    public void renameRangeName(String name, String range) throws JSException {
        if (!isLoggedOn())
            throwException(new JSException((short) 10002,
                "Not Connected."), true);
        else if (!isBookOpen())
            throwException(new JSException((short) 10002, "No book open."),
                true);
        else {
            try {
                getCBook().renameRangeName(name, range);
            } catch (CException e) {
                throwException(e, true);
            }
        }
    }


    /**
     * Removes a range name.
     * @param name The name of the range to be removed.
     */
    public void removeRangeName(String name)
        throws JSException {
        if (!isLoggedOn())
            throwException(new JSException((short) 10002,
                "Not Connected."), true);
        else if (!isBookOpen())
            throwException(new JSException((short) 10002, "No book open."),
                true);
        else {
            try {
                getCBook().removeRangeName(name);
            } catch (CException e) {
                throwException(e, true);
            }
        }
    }


    /**
     * Adds a Protection to the current book.
     * @see Protection
     * @param password Password the protection is assigned to.
     * @param permissions Permissions to assign to the book.
     * @throws JSException
     */
    public void addBookProtection(String password, int permissions)
        throws JSException {
        if (!isLoggedOn())
            throwException(new JSException((short) 10002,
                "Not Connected."), true);
        else if (!isBookOpen())
            throwException(new JSException((short) 10002, "No book open."),
                true);
        else {
            try {
                getCBook().addProtection(password, permissions);
            } catch (CException e) {
                throwException(e, true);
            }
        }
    }


    /**
     * Removes a Protection from the current book.
     * @see Protection
     * @param password Password the protection is assigned to.
     * @param permissions Permissions to remove from the book.
     * @throws JSException
     */
    public void removeBookProtection(String password, int permissions)
        throws JSException {
        if (!isLoggedOn())
            throwException(new JSException((short) 10002,
                "Not Connected."), true);
        else if (!isBookOpen())
            throwException(new JSException((short) 10002, "No book open."),
                true);
        else {
            try {
                getCBook().removeProtection(password, permissions);
            } catch (CException e) {
                throwException(e, true);
            }
        }
    }


    /**
     * Returns the permissions currently assigned to this book.
     * @see Protection
     * @return The Protections that have been assigned to this book, or null
     *      on error.
     */
    public Protection[] getPermissionsOnBook()
        throws JSException {

        if (!isLoggedOn())
            throwException(new JSException((short) 10002,
                "Not Connected."), true);
        else if (!isBookOpen())
            throwException(new JSException((short) 10002, "No book open."),
                true);
        else {
            try {
                CProtection[] getlist = getCBook().getProtectionList();
                // Each server CProtection is wrapped in a Protection. An empty server list gives
                // an empty array; null comes only from the error paths.
                Protection[] retlist = new Protection[getlist.length];
                for (int i = 0; i < getlist.length; i++)
                    retlist[i] = new Protection(getlist[i]);
                return retlist;
            } catch (CException e) {
                throwException(e, true);
            }
        }
        return null;
    }


    /**
     * Gets the permissions assigned to this book as a Vector of
     * Protection objects.
     * @see Protection
     * @see #getPermissionsOnBook()
     */
    public Vector getPermissionsVectorOnBook()
        throws JSException {

        // The guards and the error handling live in getPermissionsOnBook.
        return Util.newVector(getPermissionsOnBook());
    }


    /**
     * Adds a Protection to the given sheet.
     * @see Protection
     * @param sheet The sheet number to add a Protection to.
     * @param password Password the protection is assigned to.
     * @param permissions Permissions to assign to the sheet.
     * @throws JSException
     */
    public void addSheetProtection(short sheet, String password, int permissions)
        throws JSException {
        if (!isLoggedOn())
            throwException(new JSException((short) 10002,
                "Not Connected."), true);
        else if (!isBookOpen())
            throwException(new JSException((short) 10002, "No book open."),
                true);
        else {
            try {
                // Sheet protections are keyed on the ID from book.getNameID rather than on the
                // sheet index.
                getCBook().addSheetProtection(book.getNameID(sheet), password, permissions);
            } catch (CException e) {
                throwException(e, true);
            }
        }
    }


    /**
     * Removes a Protection from the given sheet.
     * @see Protection
     * @param sheet The sheet number to remove a Protection from.
     * @param password Password the protection is assigned to.
     * @param permissions Permissions to remove from the sheet.
     * @throws JSException
     */
    public void removeSheetProtection(short sheet, String password, int permissions)
        throws JSException {
        if (!isLoggedOn())
            throwException(new JSException((short) 10002,
                "Not Connected."), true);
        else if (!isBookOpen())
            throwException(new JSException((short) 10002, "No book open."),
                true);
        else {
            try {
                getCBook().removeSheetProtection(book.getNameID(sheet), password, permissions);
            } catch (CException e) {
                throwException(e, true);
            }
        }
    }


    /**
     * Returns the permissions currently assigned to a sheet.
     * @param sheet The sheet number to look at.
     * @see Protection
     * @return The Protections that have been assigned to this sheet, or null
     *      on error.
     */
    public Protection[] getPermissionsOnSheet(short sheet)
        throws JSException {

        if (!isLoggedOn())
            throwException(new JSException((short) 10002,
                "Not Connected."), true);
        else if (!isBookOpen())
            throwException(new JSException((short) 10002, "No book open."),
                true);
        else {
            try {
                CProtection[] getlist = getCBook().getSheetProtectionList(book.getNameID(sheet));
                Protection[] retlist = new Protection[getlist.length];
                for (int i = 0; i < getlist.length; i++)
                    retlist[i] = new Protection(getlist[i]);
                return retlist;
            } catch (CException e) {
                throwException(e, true);
            }
        }
        return null;
    }


    /**
     * Gets the permissions assigned to a sheet as a Vector of
     * Protection objects.
     * @see #getPermissionsOnSheet(short)
     * @see Protection
     * @param sheet The sheet number to look at.
     */
    public Vector getPermissionsVectorOnSheet(short sheet)
        throws JSException {

        if (!isLoggedOn())
            throwException(new JSException((short) 10002,
                "Not Connected."), true);
        else if (!isBookOpen())
            throwException(new JSException((short) 10002, "No book open."),
                true);
        else {
            try {
                // The Vector is built from the Protection array returned for the sheet.
                return Util.newVector(getPermissionsOnSheet(book.getNameID(sheet)));
            } catch (CException e) {
                throwException(e, true);
            }
        }
        return null;
    }


    /**
     * Returns the permissions of this user on the book.
     * @return The permissions of this user on the current book, or zero on error.
     * @see com.drabevan.jwc.orb.CProtection
     */
    public int getMyPermissionOnBook()
        throws JSException {
        if (!isLoggedOn())
            throwException(new JSException((short) 10002,
                "Not Connected."), true);
        else if (!isBookOpen())
            throwException(new JSException((short) 10002, "No book open."),
                true);
        else {
            try {
                // The permission value is returned as the server gives it, with no mapping on this
                // side.
                return getCBook().getProtection();
            } catch (CException e) {
                throwException(e, true);
            }
        }
        return 0;
    }


    /**
     * Returns the permissions of this user on a sheet.
     * @see com.drabevan.jwc.orb.CProtection
     * @param sheet The sheet number to look at; -2 selects the current sheet.
     * @return The permissions of this user on the given sheet, or zero on error.
     */
    public int getMyPermissionOnSheet(short sheet)
        throws JSException {
        if (!isLoggedOn())
            throwException(new JSException((short) 10002,
                "Not Connected."), true);
        else if (!isBookOpen())
            throwException(new JSException((short) 10002, "No book open."),
                true);
        else {
            try {
                // -2 selects the current sheet. It is resolved to an index before book.getNameID
                // maps it for the server.
                if (sheet == -2) {
                    sheet = getSheetIndex();
                }
                // The sheet index is mapped to its name ID before the server lookup, as in the
                // other sheet protection calls.
                return getCBook().getSheetProtection(book.getNameID(sheet));
            } catch (CException e) {
                throwException(e, true);
            }
        }
        return 0;
    }


    /**
     * Sets the book's password.
     * @see Protection
     * @param user User the password is set for.
     * @param password Password to set.
     * @param readonly Read-only flag passed to the server.
     */
    public void setPassword(String user, String password, boolean readonly)
        throws JSException {
        if (!isLoggedOn())
            throwException(new JSException((short) 10002,
                "Not Connected."), true);
        else if (!isBookOpen())
            throwException(new JSException((short) 10002, "No book open."),
                true);
        else {
            try {
                getCBook().setPassword(user, password, readonly);
            } catch (CException e) {
                throwException(e, true);
            }
        }
    }


    /**
     * Checks whether the book is assigned a password.
     * @param deletealso Flag passed to the server.
     * @return True if the password is set.
     */
    public boolean isPasswordSet(boolean deletealso)
        throws JSException {
        if (!isLoggedOn())
            throwException(new JSException((short) 10002,
                "Not Connected."), true);
        else if (!isBookOpen())
            throwException(new JSException((short) 10002, "No book open."),
                true);
        else {
            try {
                return getCBook().isPasswordSet(deletealso);
            } catch (CException e) {
                throwException(e, true);
            }
        }
        return false;
    }


    /**
     * Displays the Save As dialog window for getting a valid file.
     * If an error occurs, it is displayed in a dialog box.
     * @return True if a file got saved.  False may mean only that the
     *      user cancelled the file dialog, or an error occured during saving.
     */
    public boolean saveAsDlg()
        throws JSException {

        if (!isLoggedOn())
            throwException(new JSException((short) 10002,
                "Not Connected."), true);
        else {
            CBook cbook = null;
            try {
                // The book is fetched before the dialog opens so the same CBook can be handed to
                // forceSaveDlg. Failures here are shown in an error dialog and return false
                // instead of propagating.
                cbook = getCBook();
            } catch (CException e) {
                // The error is shown as a message rather than thrown, and the dialog is not
                // opened.
                errorMsg(e.errorText);
                return false;
            }
            // With no book available the error is raised and the dialog never opens.
            if (cbook == null) {
                throwException(new JSException((short) 10002,
                    "No book open."), true);
                return false;
            }
            try {
                // The dialog is built once and then reused. Later calls refresh it with the
                // current session, file name and user so its file list is reloaded.
                if (saveAsDialog == null)
                    saveAsDialog = new SaveDlg(Util.getFrame(this),
                        connection.getSession(), getFileName(), getUserName());
                else
                    saveAsDialog.refresh(connection.getSession(), getFileName(),
                        getUserName()); // to get a new list.
            } catch (JSException e) {
                errorMsgForException(e);
                return false;
            }
            saveAsDialog.show();         // block while dialog up
            // A false status means the dialog was closed without choosing a file, so nothing is
            // saved.
            if (!saveAsDialog.getStatus())
                return false;

            String filename = saveAsDialog.getSelection();
            int saveType = saveAsDialog.getSaveType();
            try {
                // This may show its own format prompts before saving. Error 4313 from it leads to
                // the replace prompt below.
                saveBookAsType(saveType, filename);
                return true;
            } catch (JSException e) {
                // file already exists
                if (e.errorNum == 4313) {
                    // Declining the replace prompt reopens the Save As dialog by calling this
                    // method again, so each refusal nests one more call. The chain ends only when
                    // the user saves, cancels, or an error is shown.
                    if (!forceSaveDlg(cbook, saveType, filename)) {
                        // user says not to save, try this again...
                        return saveAsDlg();
                    }
                    return true;
                } else {
                    // Other save errors are shown in a dialog, and false tells the caller nothing
                    // was saved.
                    errorMsgForException(e);
                    return false;
                }
            } catch (Exception e) {
                // Any other failure is shown to the user and reported as not saved.
                errorMsg("Exception saving file: \n" + e.toString());
                return false;
            }
        }
        return false;
    }


    /**
     * Saves the current book.  If the book was recovered, the user is asked
     * whether to save over the original file; on a save error the Save As
     * dialog is brought up.
     */
    public void saveBook()
        throws JSException {

        if (!isLoggedOn())
            throwException(new JSException((short) 10002,
                "Not Connected."), true);
        else if (!isBookOpen())
            throwException(new JSException((short) 10002, "No book open."),
                true);
        else {
            boolean saveasnt = false, forcesave = false;
            try {
                CBook cbook = getCBook();
                // The call timeout is doubled for the save and restored in the finally block. That
                // block also runs on the early returns inside this try.
                setCallTimeout(2 * getCallTimeout());
                // Only a book in state 5 takes the prompt path. Every other book is saved in place
                // by cbook.save().
                if (cbook.isSaveable() == 5) // Recovered
                {
                    YesNoDlg savedlg = new YesNoDlg(Util.getFrame(this),
                    			"JSheet", "This workbook was recovered. Do you want to save over the original file?", true);
                	savedlg.show();
                	if (savedlg.getDecision()) {	// decided to save over original file
                            forcesave = true;
                        // Saving over the original file uses the book's current file name with
                        // save type 12.
                        saveBookAsType(12, getFileName());
                    } else {
                        saveasnt = true;
                        // Choosing not to overwrite sends the user to the Save As dialog instead.
                        saveAsDlg();
                    }
                    // The status bar is switched on after either dialog path. The plain save path
                    // below leaves it as it was.
                    mp.setShowStatusBar(true);
                    return;
                }
                cbook.save();
            } catch (CException e) {
                // saveasnt stops this fallback from opening Save As a second time when the user
                // already chose that route for a recovered book. forcesave adds the explanation
                // only when the save over the original file is what failed.
                if (!saveasnt && e.errorNum == 8218) {
                    if (forcesave)
                        new InfoDlg(Util.getFrame(this), "Message",
                        	"An error occurred saving this book, use another name instead.", 1).show();
                    saveAsDlg();
                    mp.setShowStatusBar(true);
                    // The return skips throwException because the error was handled by offering
                    // Save As.
                    return;
                }
                // Any other server error, or this error on the Save As route, is passed on.
                throwException(e, true);
            } catch (Exception e) {
            } finally {
                // This restores the timeout on every path, including the dialog returns above.
                resetCallTimeout();
            }
        }
    }


    /**
     * Saves the current book under the type and absolute file name given.
     * For the Excel 95 and Excel 97 types the user is first asked to confirm
     * saving when the sheet holds data those formats cannot keep.
     * @param typeno The JSheet filetype save type constant to use when saving.
     * @param filename The filepath + filename to save to.
     * @throws JSException if an error occurs while attempting to save.
     * @see #getFileName()
     */
    public void saveBookAsType(int typeno, String filename)
        throws JSException {

        if (!isLoggedOn())
            throwException(new JSException((short) 10002,
                "Not Connected."), true);
        else if (!isBookOpen())
            throwException(new JSException((short) 10002, "No book open."),
                true);
        else {
            // do the limits test
            if (typeno == 15) {
            	// This prompt is shown for every save of this type. Answering No returns without
            	// saving and without raising an error.
            	YesNoDlg ynd = new YesNoDlg(Util.getFrame(this), "Save As", filename + 
					" may contain formatting features that are not compatible with Microsoft Excel 95 format. " + 
					"\nTo keep this format, which keeps out incompatible features, click Yes. " +
					"\nTo preserve these features, click No. Then save a copy in the latest Excel format.", false);
				ynd.show();
                if (!ynd.getDecision())
                    return;
                Cell lastcell = null;
                try {
                    // The limits are measured on the current sheet only, through its last cell.
                    lastcell = getLastCell(getSheetIndex(), 6, 0);
                } catch (CException e) {
                    throwException(e, true);
                }
                // Only a value above the limit prompts: a last column of 255 passes and 256 asks.
                // Each prompt answered No ends the method without saving.
                if (lastcell.col > 255) {
                	ynd = new YesNoDlg(Util.getFrame(this), "Save As", filename + 
						" contains more than 255 columns of data which is not compatible with Microsoft Excel 95 format. " +
						"\nTo truncate the data, click Yes. " +
						"\nTo preserve this data, click No.", false);
					ynd.show();
                    if (!ynd.getDecision())
                        return;
                }
                // A last row of 16384 passes and 16385 asks. This row check exists only for type
                // 15.
                if (lastcell.row > 16384) {
                	ynd = new YesNoDlg(Util.getFrame(this), "Save As", filename + 
						" contains more than 16384 rows of data which is not compatible with Microsoft Excel 95 format. " +
						"\nTo truncate the data, click Yes. " +
						"\nTo preserve this data, click No.", false);
					ynd.show();
                    if (!ynd.getDecision())
                        return;
                }
            } else if (typeno == 16) {
                // For type 16 only the column limit is checked; the row count is never tested.
                Cell lastcell = null;
                try {
                    lastcell = getLastCell(getSheetIndex(), 6, 0);
                } catch (CException e) {
                    throwException(e, true);
                }
                if (lastcell.col > 255) {
                	YesNoDlg ynd = new YesNoDlg(Util.getFrame(this), "Save As", filename + 
						" contains more than 255 columns of data which is not compatible with Microsoft Excel 97 format. " +
						"\nTo truncate the data, click Yes. " +
						"\nTo preserve this data, click No.", false);
					ynd.show();
                    if (!ynd.getDecision())
                        return;
                }
            }
            try {
                setCallTimeout(getCallTimeout() * 2);
                // The save runs with a doubled call timeout, which the finally block restores even
                // when saving fails.
                getCBook().saveAsType((short) typeno, filename);
            } catch (CException e) {
                throwException(e, true);
            } finally {
                resetCallTimeout();
            }
        }
    }


    /**
     * Displays the dialog for replacing a previous file.
     * @param cbook The CBook class that will be saved.
     * @param typeno The JSheet filetype save type constant to use when saving.
     * @param filename The filepath + filename to save to.  If the filename or cbook is
     *      null, false is returned.
     * @return True if the file got replaced.
     */
    protected boolean forceSaveDlg(CBook cbook, int typeno, String filename) {
        // Any typeno outside 1 to 16 is refused here before the prompt is shown.
        if ((cbook == null) || (typeno < 1) || (typeno > 16) || (filename == null)) {
            return false;
        }
        if (forceSaveDialog == null) {
            forceSaveDialog = new YesNoDlg(Util.getFrame(this), "Save As",
            	filename + " already exists. Do you want to replace it?", false);
        } else {
            // The dialog is reused, so its message is reset to name the current file.
            forceSaveDialog.setMessage(filename + " already exists. Do you want to replace it?");
        }
        forceSaveDialog.show();
        // Only a Yes answer deletes and replaces the existing book; No leaves it untouched.
        if (forceSaveDialog.getDecision()) {
            try {
                // The existing book is deleted before the new save, so if saveAsType then fails,
                // no book remains under that name.
                connection.getSession().deleteBook(filename);
                // Saving through cbook directly skips the format prompts of saveBookAsType. Those
                // prompts already ran before the first attempt reported that the file exists.
                cbook.saveAsType(typeno, filename);
                return true;
            } catch (CException e) {

                // A failed replace is shown to the user. False then makes saveAsDlg open the Save
                // As dialog again.
                errorMsgForException(e);
                return false;
            }
        }
        return false;
    }


    /**
     * Returns the list of users of the book.
     * @return The list of users, or null on error.
     */
    public String[] getUserList()
        throws JSException {
        if (!isLoggedOn())
            throwException(new JSException((short) 10002,
                "Not Connected."), true);
        else if (!isBookOpen())
            throwException(new JSException((short) 10002, "No book open."),
                true);
        else {
            try {
                return getCBook().getUserList();
            } catch (CException e) {
                throwException(e, true);
            }
        }
        return null;
    }


    /**
     * Returns the list of users of the book as a Vector.
     * @see #getUserList()
     */
    public Vector getUserListAsVector()
        throws JSException {

        // The guards and the error handling live in getUserList.
        return Util.newVector(getUserList());
    }


    /**
     * Prints the current sheet.  Does nothing when running in the sandbox.
     */
    public void printSheet()
    	throws JSException {
        // In the sandbox the call returns silently before the logon checks. Outside it, only a
        // Book can print; any other IBook does nothing.
        if (!inSandbox()) {
            if (!isLoggedOn())
                throwException(new JSException((short) 10002,
                    "Not Connected."), true);
            else if (!isBookOpen())
                throwException(new JSException((short) 10002, "No book open."),
                true);
            else if ( this.book instanceof Book ) {
                ((Book)this.book).printSheet();
            }
        }
    }


    /**
     * Prints the selected range of the current sheet.  Does nothing when
     * running in the sandbox.
     */
    public void printSelectedSheetRange()
    	throws JSException {
        if (!inSandbox()) {
            if (!isLoggedOn())
                throwException(new JSException((short) 10002,
                    "Not Connected."), true);
            else if (!isBookOpen())
                throwException(new JSException((short) 10002, "No book open."),
                true);
            else if ( this.book instanceof Book ) {
                ((Book)this.book).printSelected();
            }
        }
    }


    /**
     * Set the active cell at the cell passed.
     * @param c The Cell which will be set as active.
     */
    public void setActiveCell(Cell c)
        throws JSException {
        if (!isLoggedOn())
            throwException(new JSException((short) 10002,
                "Not Connected."), true);
        else if (!isBookOpen())
            throwException(new JSException((short) 10002, "No book open."),
                true);
        else {
            try {
                // The cell goes to the sheet that validate resolves for it, which is not
                // necessarily the current sheet. Both CException and JSException are routed
                // through throwException.
                getSheet(c.validate(getSheetIndex(), getSheetCount())).setActiveCell(c.getAsCCell());
            } catch (CException e) {
                throwException(e, true);
            } catch (JSException e) {
                throwException(e, true);
            }
        }
    }

}
