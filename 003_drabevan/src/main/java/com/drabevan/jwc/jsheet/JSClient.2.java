package com.drabevan.jwc.jsheet;

import com.drabevan.jwc.Connection;
import com.drabevan.jwc.Parameters;
import com.drabevan.jwc.dialog.NewBookDlg;
import com.drabevan.jwc.dialog.OpenDlg;
import com.drabevan.jwc.dialog.OpenPrivDlg;
import com.drabevan.jwc.dialog.ParseDlg;
import com.drabevan.jwc.dialog.PasswordDlg;
import com.drabevan.jwc.dialog.YesNoCancelDlg;
import com.drabevan.jwc.dialog.YesNoDlg;
import com.drabevan.jwc.jsheet.dialog.FormatDlg;
import com.drabevan.jwc.orb.CBook;
import com.drabevan.jwc.orb.CException;
import com.drabevan.jwc.orb.CValue;
import com.drabevan.jwc.orb.FileInfo;
import com.drabevan.jwc.orb.ParseInfo;
import com.drabevan.util.Util;
import com.ms.security.PermissionID;
import com.ms.security.PolicyEngine;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Frame;
import java.awt.datatransfer.ClipboardOwner;
import java.util.Vector;
import netscape.security.ForbiddenTargetException;
import netscape.security.PrivilegeManager;

public class JSClient extends Applet implements ClipboardOwner {

    protected Connection connection;
    protected Parameters parameters;
    protected transient MainPanel mp;
    protected boolean inApplet = false;
    protected transient OpenDlg openBookDialog;
    protected transient OpenPrivDlg openPrivDialog;
    protected transient NewBookDlg newBookDialog;
    protected transient ParseDlg parseDialog;
    protected transient FormatDlg formatDlg;
    protected transient PasswordDlg passwordDlg;
    protected transient YesNoCancelDlg saveChangesYNCDlg;
    protected transient YesNoDlg saveChangesYNDlg;

    protected transient JavaScriptException jsexception = new JSCallbacks(null);
    protected IBook book;
    protected String bookName;
    protected SessionObserver sessionObserver;
    protected String identity = null;

    protected boolean
            m_bNetscapeVendor = false,
            m_bIEVendor = false;
    protected boolean isSignedApplet = false;

    /**
     * Requests the privileges the client needs from the Netscape or IE security manager.
     *
     * @return true if successful, false otherwise
     */
    protected boolean checkSigned() {
        // Netscape is checked first, so if both vendor flags are set only Netscape privileges are
        // requested.
        if (m_bNetscapeVendor) {
            try {
                // request the privileges that the client requires
                PrivilegeManager.enablePrivilege("IIOPRuntime");
                PrivilegeManager.enablePrivilege("UniversalConnect");
                PrivilegeManager.enablePrivilege("UniversalSystemClipboardAccess");
                PrivilegeManager.enablePrivilege("UniversalTopLevelWindow");
                PrivilegeManager.enablePrivilege("UniversalPropertyRead");
                PrivilegeManager.enablePrivilege("UniversalPrintJobAccess");
            } catch (ForbiddenTargetException fte) {
                return false;
            } catch (Exception e) {
                return false;
            }
        } else if (m_bIEVendor) {
            try {
                // request the privileges that the client requires
                if (Class.forName("com.ms.security.PolicyEngine") != null) {
                    PolicyEngine.assertPermission(PermissionID.NETIO);
                    PolicyEngine.assertPermission(PermissionID.PRINTING);
                    PolicyEngine.assertPermission(PermissionID.UI);
                    PolicyEngine.assertPermission(PermissionID.PROPERTY);
                }
            } catch (Throwable t) {
                return false;
            }
        }

        // now see if we can access the property list - if we can, we'll assume we have access
        // to the client's system
        try {
            System.getProperty("user.name");
        } catch (Throwable t2) {
            return false;
        }
        return true;

    }

    protected boolean isDebug() {
        return (parameters.getParameterAsBoolean("debug"));
    }

    protected void setDebug(boolean debug) {
        parameters.setParameter("debug", "" + debug);
    }

    public void connect(String server, String username, String password)
            throws JSException {
        try {
            // If the privilege request fails, the applet is treated as unsigned from then on, but
            // the connection is still attempted.
            if (isSignedApplet) {
                try {
                    if (m_bNetscapeVendor) {
                        // request the privileges that the client requires
                        PrivilegeManager.enablePrivilege("IIOPRuntime");
                        PrivilegeManager.enablePrivilege("UniversalConnect");
                        PrivilegeManager.enablePrivilege("UniversalPropertyRead");
                    } else if (m_bIEVendor) {
                        // request the privileges that the client requires
                        PolicyEngine.assertPermission(PermissionID.NETIO);
                        PolicyEngine.assertPermission(PermissionID.PROPERTY);
                    }
                } catch (Throwable t) {
                    isSignedApplet = false;   //reset state
                }
            }
            connection.setServerName(server);
            connection.connect();
            // One observer is reused across logons and released only in disconnect.
            if (sessionObserver == null)
                sessionObserver = new SessionObserver(this);
            connection.logon(username, password, sessionObserver);

            // An explicit applet parameter wins. The user property saved on the server is read
            // only when the parameter is the empty string, and only a value of the expected type
            // (number or string) changes the setting.
            if (parameters.getParameter("showformatbar").equals("")) {
                CValue v = connection.getSession().getUserProperty("jsheet", "formatbar");
                if (v.is_numVal()) {
                    // Only exactly 1.0 turns the bar on; any other number turns it off.
                    setShowFormatBar(v.numVal() == 1.0 ? true : false);
                }
            }
            if (parameters.getParameter("showformulabar").equals("")) {
                CValue v = connection.getSession().getUserProperty("jsheet", "formulabar");
                if (v.is_numVal()) {
                    setShowFormulaBar(v.numVal() == 1.0 ? true : false);
                }
            }
            if (parameters.getParameter("showstatusbar").equals("")) {
                CValue v = connection.getSession().getUserProperty("jsheet", "statusbar");
                if (v.is_numVal()) {
                    setShowStatusBar(v.numVal() == 1.0 ? true : false);
                }
            }
            if (parameters.getParameter("tracking").equals("")) {
                CValue v = connection.getSession().getUserProperty("jsheet", "tracking");
                if (v.is_strVal()) {
                    setTracking(v.strVal());
                }
            }
            if (parameters.getParameter("trackingduration").equals("")) {
                CValue v = connection.getSession().getUserProperty("jsheet", "trackingduration");
                if (v.is_numVal()) {
                    // The cast drops any fractional part of the stored duration.
                    setTrackingDuration((int) v.numVal());
                }
            }
            if (parameters.getParameter("trackingup").equals("")) {
                CValue v = connection.getSession().getUserProperty("jsheet", "trackingup");
                if (v.is_numVal()) {
                    int color = (int) v.numVal();
                    // The stored colour packs red in the low byte, then green, then blue. For
                    // example, 0xFF8040 gives red 0x40 (64), green 0x80 (128) and blue 0xFF (255).
                    // Bits above the third byte are ignored.
                    setTrackingUpColor(new Color(color &
                            0x000000FF, (color >> 8) &
                            0x000000FF, (color >> 16) &
                            0x000000FF));
                }
            }
            if (parameters.getParameter("trackingdown").equals("")) {
                CValue v = connection.getSession().getUserProperty("jsheet", "trackingdown");
                if (v.is_numVal()) {
                    int color = (int) v.numVal();
                    setTrackingDownColor(new Color(color &
                            0x000000FF, (color >> 8) &
                            0x000000FF, (color >> 16) &
                            0x000000FF));
                }
            }
            if (mp != null)
                mp.updateStatusBar();
        } catch (CException ce) {
            throwException(ce, true);
        }

    }

    public void disconnect() throws JSException {
        try {
            // The open book is closed before the observer is released and the connection dropped.
            if (isLoggedOn())
                closeBook();
            if (sessionObserver != null) {
                releaseCallback(sessionObserver);
                sessionObserver = null;
            }
            connection.disconnect();
            connection.removeState(identity);
            formatDlg = null;
            if (mp != null)
                mp.updateStatusBar();
        } catch (CException ce) {
            throwException(ce, true);
        }

    }

    /**
     * Returns false if the user keeps the book open or disconnecting fails (the error is shown).
     * Returns true only after disconnecting.
     */
    public boolean disconnectDlg() {
        try {
            if (!closeBookChecked())
                return false;
            disconnect();
            return true;
        } catch (JSException jse) {
            errorMsgForException(jse);
            return false;
        }
    }

    public FileInfo[] getOpenBookList() throws JSException {
        try {
            if (!isLoggedOn())
                throw new CException((short) 10002, "Not Connected.");
            return connection.getSession().getOpenBookList();
        } catch (CException ce) {
            throwException(ce, true);
            // Reached only when throwException returns instead of throwing; the caller then gets
            // null.
            return null;
        }

    }

    public Vector getOpenBookListAsVector() throws JSException {
        return Util.newVector(getOpenBookList());
    }

    public FileInfo[] getFileList(int flags, String dirspec, String extspec) throws JSException {
        try {
            if (!isLoggedOn())
                throw new CException((short) 10002, "Not Connected.");
            return connection.getSession().getFileList(flags, dirspec, extspec);
        } catch (CException ce) {
            throwException(ce, true);
            return null;
        }


    }

    public Vector getFileListAsVector(int flags, String dirspec, String extspec) throws JSException {
        return Util.newVector(getFileList(flags, dirspec, extspec));
    }

    /**
     * Returns 0 to save, 1 not to save, or 99 to save over the recovered original. The three-way
     * dialog returns its own decision byte. No book open, protection bit 8 clear, or a failed
     * protection read all return 1 without asking.
     */
    private byte saveChangesDlg(boolean cancelable, boolean indexErr) {
        String str;
        try {
            if (!isBookOpen() ||
                    (book.getCBook().getProtection() & 8) == 0) {
                return 1;
            }
        } catch (CException ce) {
            errorMsgForException(ce);
            return 1;
        }
        // If the user agrees to overwrite the recovered original, no further question is asked.
        if (indexErr) {
            YesNoDlg dlg = new YesNoDlg(Util.getFrame(this), "JSheet", "This workbook was recovered. Do you want to save over " +
                    "the original file?", true);
            dlg.show();
            if (dlg.getDecision())
                return 99;
            str = "Data in this workbook was recovered. Do you want to save the changes elsewhere?";
        } else
            str = "Data in this workbook has changed. Do you want to save the changes?";
        if (cancelable) {
            if (saveChangesYNCDlg == null)
                saveChangesYNCDlg = new YesNoCancelDlg(Util.getFrame(this), "JSheet", str, true);
            saveChangesYNCDlg.show();
            return saveChangesYNCDlg.getDecision();
        } else {
            if (saveChangesYNDlg == null)
                saveChangesYNDlg = new YesNoDlg(Util.getFrame(this), "JSheet", str, true);
            saveChangesYNDlg.show();
            return saveChangesYNDlg.getDecision() ?
                    (byte) 0 : (byte) 1;
        }
    }


    public boolean openBookDlg() throws JSException {
        if (isLoggedOn()) {
            if (openBookDialog == null) {
                openBookDialog = new OpenDlg(Util.getFrame(this), connection.getSession(), getUserName());
            } else {
                openBookDialog.refresh(connection.getSession(), getUserName());
            }
        } else {
            throwException(new JSException((short) 10002, "Not Connected."), true);
            return false;
        }
        // The open dialog is shown again after an empty selection or a failed open, until the user
        // cancels or a book opens.
        while (true) {
            openBookDialog.show();
            if (!openBookDialog.getStatus())
                return false;
            try {
                // The current book is closed (after the user confirms) before the selection is
                // opened, so it stays closed even if the new open fails.
                if (!closeBookChecked())
                    return false;
            } catch (JSException jse) {
                errorMsg(jse.getMessage());
                return false;
            }
            String selection = openBookDialog.getSelection();
            String ext;
            if (!selection.equals("") && !selection.equals("/")) {
                // On page 1 every selection is opened as a native workbook. On other pages the
                // type comes from the last four characters, lower-cased.
                if (openBookDialog.getCurrentPage() == 1)
                    ext = ".jss";
                else
                    ext = selection.substring(selection.length() - 4).toLowerCase();
            } else {
                continue;
            }
            if (ext.equals(".jss") || ext.equals(".wkz") || ext.equals(".xls") ||
                    ext.equals(".xlt") || ext.equals(".dif") || ext.equals(".slk") ||
                    ext.equals(".wks") || ext.equals(".wk1") || ext.equals(".wk2") ||
                    ext.equals(".wk3") || ext.equals(".wk4") || ext.equals(".jst")) {
                try {
                    openBookGetPwd(selection, openBookDialog.getMode());
                } catch (JSException jse) {
                    continue;
                } catch (Exception e) {
                    continue;
                }
                if (isBookOpen()) {
                    // For native formats, the dialog's mode applies only when this is the sole
                    // user of the book; otherwise the book is marked shared.
                    if (ext.equals(".jss") || ext.equals(".wkz") || ext.equals(".jst")) {
                        try {
                            if (book.getCBook().getUserList().length == 1) {
                                setOpenMode(openBookDialog.getMode() == 1 ? "shared" : "exclusive");
                            } else {
                                setOpenMode("shared");
                            }
                        } catch (CException ce) {
                            errorMsgForException(ce);
                        }
                    } else {
                        try {
                            if (book.getCBook().getUserList().length == 1) {
                                // Imported formats opened by a sole user need access settings.
                                // Declining them leaves the book open in exclusive mode and
                                // returns false.
                                if (!openPrivDlg()) {
                                    setOpenMode("exclusive");
                                    return false;
                                }
                            } else {
                                setOpenMode("shared");
                            }
                        } catch (CException ce) {
                            errorMsgForException(ce);
                        }
                    }
                    if (mp != null)
                        mp.updateStatusBar();
                    return true;
                }
            } else {
                // Unlisted extensions go through the parse dialog. Parse type 7 opens the file
                // through the normal book path; any other type imports it as text with the chosen
                // parse settings.
                ParseInfo parseInfo = new ParseInfo();
                if (!parseDlg(parseInfo))
                    return false;
                if (parseInfo.parseType == 7) {
                    try {
                        openBookGetPwd(selection, openBookDialog.getMode());
                    } catch (CException ce) {
                        continue;
                    } catch (Exception e) {
                        continue;
                    }
                    if (!isBookOpen())
                        continue;
                    if (!openPrivDlg())
                        return false;
                    setOpenMode(openBookDialog.getMode() == 1 ? "shared" : "exclusive");
                } else {
                    try {
                        Connection.setCallNoTimeout();
                        CBook cb = connection.getSession().
                                openText(selection, openBookDialog.getMode(), parseInfo);
                        if (cb != null)
                            createBook(cb, selection, false, 0);
                    } catch (CException ce) {
                        errorMsgForException(ce);
                        continue;
                    } catch (Exception e) {
                        errorMsg(e.toString());
                        continue;
                    } finally {
                        resetCallTimeout();
                    }
                    if (!openPrivDlg())
                        return false;
                }
                if (mp != null)
                    mp.updateStatusBar();
                return true;
            }
        }
    }

    protected void saveableCheck() {
        // The pause precedes the warning; an interrupt just cuts it short.
        String alertStr = checkSaveablePerms();
        if (alertStr.length() > 0) {
            try {
                Thread.sleep(500);
            } catch (Exception e) {
            }
            warningMsg(alertStr);
        }
    }

    protected boolean isSaveable() {
        if (checkSaveablePerms().length() > 0)
            return false;
        else
            return true;
    }

    private String checkSaveablePerms() {
        // An empty result means the book may be saved under its name; any other result is the
        // warning text. If getCBook or isSaveable fails, the status stays 1, so the book counts as
        // saveable.
        String base_message = "You are not allowed to save this book with the same name, as ";
        String specific_message = "";
        String return_message = "";
        boolean bLockedRecovered = false;
        int iSaveStatus = 1;
        CBook cb = null;
        try {
            cb = getCBook();
            if (cb != null) {
                iSaveStatus = cb.isSaveable();
                if ((cb.getProtection() & 8) != 0)
                    bLockedRecovered = true;
            }
        } catch (CException ce) {
            errorMsg(ce.errorText);
        }
        if (cb != null) {
            if (iSaveStatus != 1) {
                switch (iSaveStatus) {
                    case 2:
                        specific_message = base_message + "the server is unable to obtain a writeable copy.";
                        break;
                    case 3:
                        specific_message = base_message + "the file is currently in use.";
                        break;
                    case 4:
                        specific_message = base_message + "you do not have save permission.";
                        break;
                    // For a recovered book with protection bit 8 set, the flag is cleared so the
                    // "Use Save As" suffix is not added to the verify message.
                    case 5:
                        if (bLockedRecovered) {
                            bLockedRecovered = false;
                            specific_message = "This file has been recovered from a lost connection. You will be asked to verify saving this file.";
                        } else
                            specific_message = base_message + "this file has been recovered from a lost connection.";
                        break;
                    default:
                        specific_message = base_message + "an unknown file status was reported by server.";
                        break;
                }
                // Every other refused status gets the suffix when protection bit 8 is set.
                if (bLockedRecovered) {
                    specific_message += " Use Save As instead.";
                }
            }
            return_message = specific_message;
        }
        return return_message;
    }

    private boolean parseDlg(ParseInfo parseInfo) {
        if (parseDialog == null) {
            parseDialog = new ParseDlg(Util.getFrame(this));
        }
        parseDialog.show();
        if (!parseDialog.getStatus())
            return false;
        return parseDialog.getParseInfo(parseInfo);
    }

    public void openBookGetPwd(String fn, int mode)
            throws JSException, Exception {
        String pwd = "";
        CBook cb;
        // The first attempt uses an empty password. On error 1259 the loop retries with the
        // password entered, and the dialog is pre-filled with the last attempt. Cancelling clears
        // book and returns without an exception.
        do {
            try {
                if (!isLoggedOn())
                    throw new CException((short) 10002, "Not Connected.");
                if (isBookOpen())
                    throw new JSException((short) 10003, "A book is already open.");
                // The open may run longer than the normal call timeout. The finally clause
                // restores the timeout after every attempt, including failed ones.
                Connection.setCallNoTimeout();
                cb = connection.getSession().openBook(fn, mode, pwd);
                if (cb != null)
                    createBook(cb, fn, false, 0);
                if (mp != null)
                    mp.updateStatusBar();
                break;
            } catch (CException ce) {
                // the book is password protected: ask for the password and retry
                if (ce.errorNum == 1259) {
                    if (passwordDlg == null) {
                        passwordDlg = new PasswordDlg(Util.getFrame(this));
                    }
                    passwordDlg.setTitle("Workbook Password Required");
                    passwordDlg.setPassword(pwd);
                    passwordDlg.show();
                    if (passwordDlg.getStatus())
                        pwd = passwordDlg.getPassword();
                    else {
                        book = null;
                        return;
                    }
                } else {
                    errorMsgForException(ce);
                    throwException(ce, true);
                    return;
                }
            } catch (JSException jse) {
                if (jse.errorNum == 8203) {
                    // reported, but not rethrown
                    errorMsgForException(jse);
                } else {
                    errorMsgForException(jse);
                    throwException(jse, true);
                }
                return;
            } catch (Exception e) {
                jsexception.exceptionThrown("Unknown Exception " + e);
                if (getThrowExceptions())
                    throw e;
                return;
            } finally {
                resetCallTimeout();
            }
        } while (true);
    }

    /**
     * Unlike openBookGetPwd, this shows no password prompt or error dialog. A wrong password
     * surfaces through throwException, and the "already open" JSException propagates unchanged.
     */
    public void openCachedBook(String fn, int mode, String pwd, boolean bForceNew, int lease)
            throws JSException {
        try {
            CBook cb;
            if (!isLoggedOn())
                throw new CException((short) 10002, "Not Connected.");
            if (isBookOpen())
                throw new JSException((short) 10003, "A book is already open.");
            Connection.setCallNoTimeout();
            cb = connection.getSession().openBook(fn, mode, pwd);
            if (cb != null)
                createBook(cb, fn, bForceNew, lease);
            if (mp != null)
                mp.updateStatusBar();
        } catch (CException ce) {
            throwException(ce, true);
        } finally {
            resetCallTimeout();
        }
    }

    public void openBook(String fn, int mode, String pwd)
            throws JSException {
        openCachedBook(fn, mode, pwd, false, 0);
    }

    protected boolean openPrivDlg() {
        if (openPrivDialog == null) {
            openPrivDialog = new OpenPrivDlg(Util.getFrame(this), connection.getSession());
        } else {
            openPrivDialog.refresh(connection.getSession());
        }
        openPrivDialog.show();
        if (!openPrivDialog.getStatus())
            return false;
        boolean[] acl = openPrivDialog.getAccess();
        try {
            // Book and sheet protection both start from bit 32. The first two access flags add
            // bits 1 and 2 to both, and the third adds bit 8 to the book only. For example, access
            // {true, false, true} gives book 41 and sheets 33.
            int bookProt = 32;
            int shtProt = 32;
            if (acl[0]) {
                bookProt |= 1;
                shtProt |= 1;
            }
            if (acl[1]) {
                bookProt |= 2;
                shtProt |= 2;
            }
            if (acl[2])
                bookProt |= 8;
            getCBook().addProtection("public", bookProt);
            getCBook().addSheetProtection((short) -1, "public", shtProt);
            getCBook().clearModified(3);
        } catch (CException ce) {
            errorMsgForException(ce);
            return false;
        }
        return openPrivDialog.getStatus();
    }

    public boolean newBookDlg() throws JSException {
        if (isLoggedOn()) {
            if (newBookDialog == null) {
                if (inApplet)
                    newBookDialog = new NewBookDlg(new Frame(), connection.getSession(),
                            getUserName(), Util.getFrame(this));
                else
                    newBookDialog = new NewBookDlg(Util.getFrame(this), connection.getSession(),
                            getUserName());
            } else {
                newBookDialog.refresh(connection.getSession(), getUserName());
            }
        } else {
            throwException(new JSException((short) 10002, "Not Connected."), true);
            return false;
        }
        // The new-book dialog is confirmed before the current book is closed, so cancelling keeps
        // the current book open.
        newBookDialog.show();
        if (!newBookDialog.getStatus())
            return false;
        try {
            if (isBookOpen()) {
                if (!closeBookChecked())
                    return false;
            }
        } catch (JSException jse) {
            errorMsgForException(jse);
            return false;
        }
        String fn = newBookDialog.getBookName();
        String root = newBookDialog.getTemplate();
        boolean[] acl = newBookDialog.getAccess();
        boolean bShared = newBookDialog.getShared();
        // Mode 1 is shared and 2 exclusive, the same convention openBookDlg uses for the dialog
        // mode.
        int iShared = (bShared) ? 1 : 2;
        try {
            setOpenMode(bShared ? "shared" : "exclusive");
            newBook(fn, iShared, root, "", acl[0], acl[1], acl[2]);
            getCBook().clearModified(3);
            return true;
        } catch (CException ce) {
            errorMsgForException(ce);
            return false;
        } catch (JSException jse) {
            // The name already exists. Answering no reopens the dialog through a nested call, one
            // level deeper for each refusal.
            if (jse.errorNum == 0x10D9) {
                YesNoDlg dlg = new YesNoDlg(Util.getFrame(this),
                        "Save As", fn + " already exists. Do you want to replace it?", false);
                dlg.show();
                if (dlg.getDecision()) {
                    try {
                        connection.getSession().deleteBook(fn);
                        newBook(fn, iShared, root, "", acl[0], acl[1], acl[2]);
                    } catch (CException ce) {
                        throwException(ce, true);
                        return false;
                    }
                    return false;
                }
                return newBookDlg();
            }
            errorMsgForException(jse);
        }
        return false;
    }

    public boolean closeBookChecked() throws JSException {
        return closeBookCheckedSelectableDlg(true);
    }

}
