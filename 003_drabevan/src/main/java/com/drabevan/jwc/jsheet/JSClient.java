package com.drabevan.jwc.jsheet;

import com.drabevan.jwc.Connection;
import com.drabevan.jwc.Parameters;
import com.drabevan.jwc.dialog.AboutDlg;
import com.drabevan.jwc.dialog.ConnectDlg;
import com.drabevan.jwc.dialog.MessageSender;
import com.drabevan.jwc.dialog.MessageViewer;
import com.drabevan.jwc.dialog.NewBookDlg;
import com.drabevan.jwc.dialog.OpenDlg;
import com.drabevan.jwc.dialog.OpenPrivDlg;
import com.drabevan.jwc.dialog.ParseDlg;
import com.drabevan.jwc.dialog.PasswordDlg;
import com.drabevan.jwc.dialog.ProgressDlg;
import com.drabevan.jwc.dialog.SaveDlg;
import com.drabevan.jwc.dialog.YesNoCancelDlg;
import com.drabevan.jwc.dialog.YesNoDlg;
import com.drabevan.jwc.jsheet.dialog.ChartListDlg;
import com.drabevan.jwc.jsheet.dialog.ChartViewerDlg;
import com.drabevan.jwc.jsheet.dialog.ClearDlg;
import com.drabevan.jwc.jsheet.dialog.FormatDlg;
import com.drabevan.jwc.jsheet.dialog.MoveSheetDlg;
import com.drabevan.jwc.jsheet.dialog.PasteSpecialDlg;
import com.drabevan.jwc.jsheet.dialog.PropsDlg;
import com.drabevan.jwc.jsheet.dialog.RenameSheetDlg;
import com.drabevan.jwc.orb.CException;
import com.drabevan.util.Util;

import java.applet.Applet;
import java.applet.AppletStub;
import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.Beans;
import java.beans.PropertyChangeSupport;
import java.util.Hashtable;
import java.util.Vector;

import netscape.javascript.JSObject;

// Java Workbook Client applet
public class JSClient extends Applet implements ClipboardOwner {

    protected transient AboutDlg aboutDialog;
    protected transient ClearDlg clearDialog;
    protected transient ConnectDlg connectDialog;
    protected transient MoveSheetDlg moveSheetDialog;
    protected transient NewBookDlg newBookDialog;
    protected transient OpenDlg openBookDialog;
    protected transient OpenPrivDlg openPrivDialog;
    protected transient ParseDlg parseDialog;
    protected transient PasteSpecialDlg pasteSpecialDialog;
    protected transient PropsDlg propsDialog;
    protected transient RenameSheetDlg renameSheetDialog;
    protected transient SaveDlg saveAsDialog;
    protected transient YesNoDlg forceSaveDialog;

    protected transient ChartListDlg chartListDlg;
    protected transient ChartViewerDlg chartViewerDlg;
    protected transient FormatDlg formatDlg;
    protected transient MessageViewer messageViewer;
    protected transient MessageSender messageSender;
    protected transient PasswordDlg passwordDlg;
    protected transient ProgressDlg progressDlg;
    protected transient YesNoCancelDlg saveChangesYNCDlg;
    protected transient YesNoDlg saveChangesYNDlg;
    /**
     * Each of these starts with room for two listeners and grows by two.
     */
    protected transient Vector sessionListeners = new Vector(2, 2);
    protected transient Vector bookListeners = new Vector(2, 2);
    protected transient Vector sheetListeners = new Vector(2, 2);
    /**
     * Starts as a callback with no window, so it is never null before addJSsupport runs.
     */
    protected transient JavaScriptException jsexception = new JSCallbacks(null);
    protected transient JSCallbacks jscb;
    protected WListener theWindowListener = null;

	protected IBook book;
	protected String bookName;
    protected String identity = null;
    protected transient MainPanel mp;
	protected Parameters parameters;
    protected JSObject win = null;
    protected SessionObserver sessionObserver;
    protected boolean init, addNotify, inApplet = false;
    protected transient Clipboard clipboard;
    protected boolean localClipboard = false;
    protected Cell findStart;
    protected String findText;
    protected int findType;

    protected PropertyChangeSupport pcs;	///<Property change support method for JavaBeans

    protected Connection connection;

    //Flags that determine vendor
    protected boolean m_bNetscapeVendor = false;
    protected boolean m_bIEVendor = false;

    protected boolean isSignedApplet = false;
    protected boolean m_bIcon = false;
    protected boolean m_RunThreads = false;
    protected Frame m_parentFrame;
    protected int m_iMaxGetDataSize = 64000;

    /**
     * Tracks the top-level window for this client. It keeps m_bIcon in step with iconify and
     * deiconify, and shuts the program down when the window is closed.
     */
    static class WListener extends WindowAdapter {
        JSClient m_jsclient;

	public WListener(JSClient jsc) {
            m_jsclient = jsc;
	}

	/**
	 * Each time the window is activated, the clipboard is handed to the formula bar again. This is
	 * skipped while the client is not visible.
	 */
	public void windowActivated(WindowEvent ev) {
	    if (m_jsclient.isVisible())
		m_jsclient.getMainPanel().getFormulaBar().setClipboard(m_jsclient.getClipboard());
	}

	/**
	 * Order matters here: the client is stopped before its window is hidden and disposed, so
	 * stop() still runs while the window exists.
	 */
	public void windowClosing(WindowEvent ev) {
	    Window window = (Window) ev.getSource();
            // Cleared before stop(), so the client is not left marked as iconified after closing.
            m_jsclient.m_bIcon = false;
	    m_jsclient.stop();
	    window.setVisible(false);
	    window.dispose();

	    // Under a browser's security manager System.exit may be refused with a SecurityException.
	    // The catch keeps that refusal from escaping the event handler, and the window is already
	    // gone by then.
	    try {
		System.exit(0);
	    } catch (Exception e) {
	    }
	}

	public void windowIconified(WindowEvent ev) {
            m_jsclient.m_bIcon = true;
	}

	public void windowDeiconified(WindowEvent ev) {
            m_jsclient.m_bIcon = false;
	}
    }

    /**
     * LiveConnect may be absent (UnsatisfiedLinkError) or refused (SecurityException), and any
     * failure is swallowed. In that case win stays null and the client runs without JavaScript.
     */
    private void addJSsupport() {
        try {
            win = JSObject.getWindow(this);
            try {
                win.call("appletInitialized", new Object[]{this});
            } catch (Exception e) {
            }
        } catch (UnsatisfiedLinkError wile) {
        } catch (java.lang.SecurityException se) {
        } catch (Exception e) {
        }

        // jscb and jsexception are set even when win is null, so exception reporting always has a
        // target. The listeners are registered only when a real window was obtained.
        jscb = new JSCallbacks(win);
        jsexception = jscb;
        if (win != null) {
            addSessionListener(jscb);
            addBookListener(jscb);
            addSheetListener(jscb);
        }
    }

    /**
     * Does nothing outside an applet, since inApplet is set only by init().
     */
    private void removeJSsupport() {
        if (!inApplet) {
            return;
        }

        if (jscb != null) {
            removeSessionListener(jscb);
            removeBookListener(jscb);
            removeSheetListener(jscb);
        }

        jscb = null;
        // jsexception is replaced by a callback with no window rather than set to null, so code
        // that reports through it never sees null.
        jsexception = new JSCallbacks(null);
        win = null;

	System.gc();
    }

    /**
     * Runs once in the applet life cycle. It sets inApplet, builds the identity key and fills in
     * the host name before anything connects.
     */
    public void init() {
        if (isDebug()) {
            Util.setDebug(true);
        }
	inApplet = true;
		
	try {
	    // Blocks the init thread for one second. Interruption is ignored.
	    Thread.sleep(1000);
	} catch (Exception e) {
	}
				
        // identity combines the page's document base with the identity parameter. Two pages that
        // use the same identity parameter therefore still get different keys in printSave.
        identity = getDocumentBase().toString() + ":" + getIdentity();

	// An empty host name falls back to the host the page was loaded from.
	if (getHostName().equals(""))
            setHostName(getDocumentBase().getHost());
		
	{
	    // The vendor string is lower-cased, so the substring tests match any capitalisation.
	    String vendor = System.getProperty("java.vendor").toLowerCase();
	    m_bNetscapeVendor = vendor.indexOf("netscape") >= 0;
	    m_bIEVendor = vendor.indexOf("microsoft") >= 0;
	}

	isSignedApplet = checkSigned();
    }

    // called while printing or capturing an image
    public void print(Graphics g) {
        JSClient x = getPrimaryInstance();
	if (m_bNetscapeVendor)
	    getMainPanel().printAll(g);
	else if (x != null && x.getMainPanel() != null)
	    x.getMainPanel().printAll(g);
	else {
	    int w = getSize().width;
	    int h = getSize().height;

	    g.setColor(java.awt.Color.black);
								
	    g.drawRect(0,0,w-1,h-1);
	    g.drawString("Failed to create hardcopy of JSClient", 10,20);
	}
    }

    // Get the JSClient registered for this identity in printSave
    protected JSClient getPrimaryInstance() {
        // identity must be set (init runs first), because Hashtable rejects a null key. The result
        // is null when nothing is registered under this identity.
        synchronized(printSave) {
    	    return (JSClient) printSave.get(identity);
	}
    }
	

    public void addNotify() {
    	super.addNotify();
		
	// Outside a builder tool this returns straight after super.addNotify(). The book and panel
	// below are then created only at design time.
	if (!Beans.isDesignTime())
            return;

        if (!getShowGridComponents()) {
            book = new NBook();
        } else {
            try {
                book = new Book(null, this, false, 0);
                // The panel is added to the layout once. Only after that can the book be attached
                // to it.
                if (mp == null) {
                    mp = new MainPanel(this);
                    add("Center", mp);
                }
                if (isBookOpen()) {
                    mp.addBookToPanel((Book)book);
                }
                mp.getFormulaBar().setClipboard(getClipboard()); //Let Formula bar know about the clipboard
            } catch (CException e) {
                errorMsg("Unable to create book.");
            }
        }
    }

    /**
     * Walks from comp up to the top of the container tree. It remembers the last Applet passed and
     * whether any AppletStub was seen on the way.
     */
    protected Applet findParent(Component comp) {

	boolean bGotNature = false;
	Applet applet = null;

	Component compPrev = comp;
	Component cur = comp;
	while (cur != null) {
	    if (cur instanceof AppletStub) {
		bGotNature = true;
	    }
	    if (cur instanceof Applet) {
		applet = (Applet)cur;
	    }

	    compPrev = cur;
	    cur = cur.getParent();
	}

	// A root that is itself an Applet wins. Otherwise, if no AppletStub was seen, the result is
	// null.
	if (compPrev instanceof Applet) {
	    applet = (Applet)compPrev;
	} else if (bGotNature == false) {
	    applet = null;
	}

	//-- Microsoft VM: return the component itself
	if (System.getProperty("java.vendor").indexOf("Microsoft") >= 0) {
	    return (Applet)comp;
	} else {
	    return applet;
	}
    }


    /**
	* Sets the value of the calltimeout property that is used to determine the amount of time, in seconds, to wait for a response from a synchronous remote method call.
	* Values below 1 are raised to 1.
	* @param timeout the new timeout value in seconds.
	*/
    public static void setCallTimeout(int timeout) {
        if(timeout < 1)
            timeout = 1;
        Connection.setCallTimeout(timeout);
    }
		
    /**
	* Gets the value of the calltimeout property that is used to determine the amount of time, in seconds, to wait for a response from a synchronous remote method call.
	* @return calltimeout value in seconds.
	*/
    public static int getCallTimeout() {
        return Connection.getCallTimeout();
    }
		
    /**
	* Resets the value of the calltimeout property to its default value.
	*/
    public static void resetCallTimeout() {
        Connection.resetCallTimeout();
    }

    protected String getIdentity() {
	return connection.getIdentity();
    }

    /**
	* Determines whether the applet will throw exceptions to the JavaScript exception handler.
	* @return true (the default) indicates that exceptions will be thrown.
	* @see #setShowExceptions(boolean showExceptions)
	*/		
    public boolean getThrowExceptions() {
        return parameters.getParameterAsBoolean("throwexceptions");
    }
	
    /**
	* Determines whether the applet will throw an exception when a method call to JSBook throws an exception.
	* @param throwExceptions If true (the default), exceptions will be thrown to JavaScript exception handler.
	*/	
    public void setThrowExceptions(boolean throwExceptions) {
        parameters.setParameter("throwexceptions", "" + throwExceptions);
    }
	
    /**
	* Returns true if exception message windows are shown.
	* @return true if an error dialog is shown when a method call to JSBook throws an exception.
	*/
    public boolean getShowExceptions() {
        // The stored parameter is the inverse ("hide..."), so an unset or false value means
        // exceptions are shown.
        return !parameters.getParameterAsBoolean("hideexceptions");
    }
	
    /**
	* Sets whether the applet will show an error dialog when a method call to JSBook throws an exception.
	* @param showExceptions If true (the default) an error dialog is shown.
	*/
    public void setShowExceptions(boolean showExceptions) {
        parameters.setParameter("hideexceptions", "" + !showExceptions);
    }
	
    /**
	* Gets the type of tracking used to indicate changes in the workbook.
	* @return None, Background, Background Fade, Foreground, or Foreground Fade.
	*/
    public String getTracking() {
        return parameters.getParameter("tracking");
    }
	
    /**
	* Sets the type of tracking used to indicate changes in the workbook.
	* @param trackingType The acceptable values are None, Background, Background Fade, Foreground, or Foreground Fade.
	*/
    public void setTracking(String trackingType) {
        parameters.setParameter("tracking", "" + trackingType);
    }
	
    /**
	* Gets the duration, in seconds, over which to highlight and fade changes in the workbook.
	* @return the highlight duration
	*/
    public int getTrackingDuration() {
        return parameters.getParameterAsInt("trackingduration");
    }
	
    /**
	* Sets the duration, in seconds, over which to highlight and fade changes in the workbook.
	* @param trackingDuration The highlight duration in seconds
	*/
    public void setTrackingDuration(int trackingDuration) {
        // Durations below 1 are stored as 1, so 0 or -5 become 1 second.
        if(trackingDuration < 1)
            trackingDuration = 1;
        parameters.setParameter("trackingduration", "" + trackingDuration);
    }
	
    /**
	* Gets the color used when tracking changes in the workbook, and the cell value increases.
	* @return the highlight color to indicate an increase in cell contents.
	*/
    public Color getTrackingUpColor()
    {
        try {
            // Color.decode takes forms such as "#FF8000" or "0xFF8000". An empty or malformed
            // value raises NumberFormatException, and red is used instead.
            return Color.decode((parameters.getParameter("trackingup")));
        } catch (NumberFormatException nfe) {
            return Color.red; //default color
	}
    }
	
    /**
	* Sets the color used when tracking changes in the workbook, and the cell value increases.
	* @param trackingUpColor The highlight color to indicate an increase in cell contents.
	*/
    public void setTrackingUpColor(Color trackingUpColor) {
            // null is stored as an empty string, which makes the getter return its default colour.
            parameters.setParameter("trackingup", trackingUpColor == null ?
                                                "" : colorToHTMLColor(trackingUpColor));
    }
	
    /**
	* Gets the color used when tracking changes in the workbook, and the cell value decreases.
	* @return the highlight color to indicate a decrease in cell contents.
	*/
    public Color getTrackingDownColor()
    {
        try {
            // An empty or malformed value gives blue, the same way as for the up colour.
            return Color.decode((parameters.getParameter("trackingdown")));
        } catch (NumberFormatException nfe) {
            return Color.blue; //default color
	}
    }
	
    /**
	* Sets the color used when tracking changes in the workbook, and the cell value decreases.
	* @param trackingDownColor The highlight color to indicate an decrease in cell contents.
	*/
    public void setTrackingDownColor(Color trackingDownColor) {
            parameters.setParameter("trackingdown", trackingDownColor == null ?
                                                  "" : colorToHTMLColor(trackingDownColor));
    }
	
    /**
	* Determines whether the applet will automatically connect to the JSBook as soon as the applet has been loaded.
	* @return true (the default) indicates that the applet will connect on start-up.
	*/
    public boolean getConnectAtStartup() {
        return parameters.getParameterAsBoolean("connect");
    }
	
    /**
	* Sets whether the applet will automatically connect to the JSBook as soon as the applet has been loaded.
	* @param startup If true (the default), the applet will connect automatically.  If false a method call to connect must be made.
	*/
    public void setConnectAtStartup(boolean startup) {
        parameters.setParameter("connect", "" + startup);
    }
	
    /**
     * Matches the "cachesize" default in knownargs. The getter reads this field, not the
     * parameter.
     */
    protected int cacheSize = 25;
	
    /**
	* Gets the number of rows and columns around the viewable area to precache.
	*/
    public int getCacheSize() {
        return cacheSize;
    }
	
    /**
	* Sets the number of rows and columns around the viewable area to precache.
	* @param newSize the number of rows and columns to precache.
	*/
    public void setCacheSize(int newSize) {
        // Negative sizes are stored as 0. The field and the parameter are updated together so they
        // stay in step.
        if(newSize < 0)
            newSize = 0;
        cacheSize = newSize;
        parameters.setParameter("cachesize", "" + cacheSize);
    }
	
    /**
	* Returns host name running JSBook server.
	* @return host name.
	*/
    public String getHostName() {
        return connection.getServerName();
    }
	
    /**
	* Specifies host name running JSBook server.
	* @param name host name.
	*/
    public void setHostName(String name) {
        connection.setServerName(name);
    }
	
    /**
	* Gets the username for logging on to the server.
	* @return the username.
	*/
    public String getUserName() {
        return connection.getUserName();
    }

    /**
	* Sets the port number on the server.
	* @param port
	*/
    public void setPort(int port) {
        connection.setServerPort(port);
    }
	
	
    /**
	* Gets the port number on the server.
	* @return the port number.
	*/
    public int getPort() {
        return connection.getServerPort();
    }
	
    /**
	* Sets the Loadbalance flag 
	* @param loadbalance
	*/
    public void setLoadbalance(boolean loadbalance) {
        connection.setLoadbalance(loadbalance);
    }
	
    /**
	* Gets the value of the Loadbalance flag.
	* @return Boolean
	*/
    public boolean getLoadbalance() {
		return connection.getLoadbalance();
	}
							
    protected void setBindType(String BindType) {
        connection.setBindType(BindType);
    }
							
    protected String getBindType() {
        return connection.getBindType();
    }
							
    /**
	* Sets the login name  for the JSClient object.
	* @param userName the user name for logging on to the server.
	*/
    public void setUserName(String userName) {
            connection.setUserName(userName);
    }
	
    /**
	* Gets the login password for logging on to the server.
	* @return the password.
	*/
    public String getUserPassword() {
        return connection.getUserPassword();
    }
	
    /**
	 * Sets the login password for the JSClient object.
	 * @param userPassword The user password for logging on to the server.
	 */
    public void setUserPassword(String userPassword) {
        connection.setUserPassword(userPassword);
    }

    /**
     * Shared by every JSClient in the same VM and keyed by identity, so instances on one page can
     * find each other.
     */
    protected static Hashtable printSave = new Hashtable();
  
    /**
	 * Lets the Orb know to release the callback object.
	 * @param obj The callback object.
	 */
    public void releaseCallback(org.omg.CORBA.Object obj) {
        connection.releaseCallback(obj);
    }

    /**
     * Returns the full name of the currently opened workbook, or the bookname parameter if no book is opened.
     * @return the full name of the book.
     */
    public String getFileName() throws JSException {
    	String fname = "";
    	try {
	    if(isBookOpen())
	        fname = getCBook().getFullName();
	    else 
                fname = parameters.getParameter("bookname");
    	} catch(CException e) {
            throwException(e, true);
    	}
    	return fname;
    } 

    /**
     * Returns the workbook name, without its path, of the workbook opened in the current JSC instance, or of the bookname parameter if no book is opened.
     * @return the book name.
     */
    public String getBookName() throws JSException {
    	// Only '/' is treated as a separator. For example, "dir/sub/book.xls" gives "book.xls",
    	// and a name with no '/' is returned whole.
    	String fname = "";
        try {
            if(isBookOpen())
                fname = getCBook().getFullName();
            else 
                fname = parameters.getParameter("bookname");
    	} catch(CException e) {
            throwException(e, true);
    	}
    	int fileSeper = fname.lastIndexOf("/");
        if(fileSeper == -1)
            return fname;
    	return fname.substring(fileSeper+1);
    }
    /**
     * Sets the workbook filename. 
     */
    public void setFileName(String filename) {
        parameters.setParameter("bookname",filename);
    }

	
    /**
     * Returns the name of the sheet to open.
     * @return The workbook sheet name.
     */
    public String getOpenSheet() {
        return parameters.getParameter("sheetname");
    }
	
    /**
     * Sets the name of the sheet to open.
     * @param openSheet  The workbook sheet name.
     */
    public void setOpenSheet(String openSheet) {
        parameters.setParameter("sheetname", openSheet);
    }
	
    /**
	 * Gets the mode used to open the workbook; whether it's opened as a shared or as an exclusive workbook.
	 * @return 1 for a shared workbook, 2 for an exclusive workbook (the default).
	 */
    public int getOpenMode() {
        // Defaults to 2 (exclusive) when the parameter is empty.
        int openmode = 2;
	String mode = parameters.getParameter("openmode");
	if(mode.length() > 0) {
            //Check if old value
            if(Character.isLetter(mode.charAt(0)))
                setOpenMode(mode);
            openmode = parameters.getParameterAsInt("openmode");
	}
	return openmode;
    }
	
    /**
     * Sets the mode used to open the workbook; whether it's opened as a shared or as an exclusive workbook.
     * @param openMode "shared" for a shared workbook; any other value selects an exclusive workbook.
     */
    public void setOpenMode(String openMode) {
        // The match ignores case. Every value other than "shared", including a misspelling,
        // selects exclusive (2).
        if(openMode.equalsIgnoreCase("shared"))
            parameters.setParameter("openmode", String.valueOf(1));
        else
            parameters.setParameter("openmode", String.valueOf(2));
    }

    /**
	* Indicates whether a new workbook will be opened.
	* @param openNewBook if true, a new workbook is opened.
	*/
    public void setOpenNewBook(boolean openNewBook) {
        parameters.setParameter("opennewbook", "" + openNewBook);
    }

    /**
	* Determines whether a new workbook will be opened.
	* @return true if a new workbook is opened.
	*/
    public boolean getOpenNewBook() {
        return parameters.getParameterAsBoolean("opennewbook");
    }
	
    /**
     * Gets the password used to open the workbook.  
     * @return The workbook password.
     */
    public String getBookPassword() {
        return parameters.getParameter("bookpassword");
    }
	
	
    /**
     * Sets the password to use when attempting to open a workbook.  
     * @param bookPassword The workbook password.
     */
    public void setBookPassword(String bookPassword) {
        parameters.setParameter("bookpassword", bookPassword);
    }

    /**
	* Gets the value of the ShowStatusBar property.
	* @return The ShowStatusBar flag.  If it is set to true, a status bar is displayed.  If it is false, the status bar is not displayed.
	*/
    public boolean getShowStatusBar() {
        return parameters.getParameterAsBoolean("showstatusbar");
    }
	
    /**
	* Sets the value of the ShowStatusBar property.
	* @param showStatusBar If it is set to true, a status bar is displayed.  If it is false, the status bar is not displayed.
	* @see #getShowStatusBar()
	*/
    public void setShowStatusBar(boolean showStatusBar) {
        // Changes the visible panel when one exists, and always records the parameter. The ...Flag
        // variant records only the parameter.
        if(mp != null)
            mp.setShowStatusBar(showStatusBar);
        parameters.setParameter("showstatusbar", "" + showStatusBar);
    }
	

    //Internal
    public void setShowStatusBarFlag(boolean bShowStatusBar) {
    	parameters.setParameter("showstatusbar", "" + bShowStatusBar);
    }

    /**
	* Gets the value of the ShowFormatBar property.
	* @return The ShowFormatbar flag.  If it is set to true, the format bar is displayed. If it is false, it is not displayed.
	*/
    public boolean getShowFormatBar() {
        return parameters.getParameterAsBoolean("showformatbar");
    }
	
    /**
	* Sets the value of the ShowFormatbar property.
	* @param showFormatBar If it is set to true, the format bar is displayed. If it is false, it is not displayed.
	* @see #getShowFormatBar()
	*/	
    public void setShowFormatBar(boolean showFormatBar) {
        if(mp != null)
            mp.setShowFormatBar(showFormatBar);
        parameters.setParameter("showformatbar", "" + showFormatBar);
    }
	
    //Internal
    public void setShowFormatBarFlag(boolean bFormatBar) {
        parameters.setParameter("showformatbar", "" + bFormatBar);
    }
	
    /**
	* Gets the value of the ShowFormulaBar property.
	* @return The ShowFormulaBar flag. If it is set to true, a formula bar is displayed.  If it is false, the formula bar is not displayed.
	*/
    public boolean getShowFormulaBar() {
        return parameters.getParameterAsBoolean("showformulabar");
    }

    /**
	* Sets the value of the ShowFormulaBar property.
	* @param showFormulaBar If it is set to true, a formula bar is displayed.  If it is false, the formula bar is not displayed.
	* @see #getShowFormulaBar()
	*/	
    public void setShowFormulaBar(boolean showFormulaBar) {
        if(mp != null)
            mp.setShowFormulaBar(showFormulaBar);
        parameters.setParameter("showformulabar", "" + showFormulaBar);
    }

    // Internal
    public void setShowFormulaBarFlag(boolean bFormulaBar) {
        parameters.setParameter("showformulabar", "" + bFormulaBar);
    }

    /**
	* Determine whether to display popup menus.
	* @param showPopupMenu if true (the default) indicates that JWC displays popup menus.
	*/
    public void setShowPopupMenu(boolean showPopupMenu) {
        parameters.setParameter("hidepopupmenu", "" + !showPopupMenu);
    }

    /**
	* Determine whether JWC will display popup menus.
	* @return true (the default) indicates that JWC displays popup menus.
	*/
    public boolean getShowPopupMenu() {
        // The stored parameter is the inverse ("hide..."), so an unset or false value means popup
        // menus are shown.
        return !parameters.getParameterAsBoolean("hidepopupmenu");
    }

    /**
	*  Indicate whether to show informational dialogs.
	* @param showInfoDialogs if true (the default) the applet will show informational dialogs.
	*/
    public void setShowInfoDialogs(boolean showInfoDialogs) {
        parameters.setParameter("hideinfodialogs", "" + !showInfoDialogs);
    }

    /**
	* Determine whether JWC will show informational dialogs.
	* @return true (the default) indicates that JWC will show informational dialogs.
	*/
    public boolean getShowInfoDialogs() {
        return !parameters.getParameterAsBoolean("hideinfodialogs");
    }

    /**
	* Sets whether the grid components are shown.
	* @param showGridComponents if true (the default) indicates that JWC displays the grid components.
	* @see #setShowPopupMenu(boolean showPopupMenu)
	* @see #setShowInfoDialogs(boolean showInfoDialogs)
	* @see #setShowFormatBar(boolean showFormatBar)
	* @see #setShowFormulaBar(boolean showFormulaBar)
	*/
    public void setShowGridComponents(boolean showGridComponents) {
        parameters.setParameter("hidegridcomponents", "" + !showGridComponents);
    }

    /**
	* Indicates whether JWC should show the grid components.
	* @return Returns the value of the showGridComponents property.  If it is true (the default) indicates that JWC should show the grid components.
	*/
    public boolean getShowGridComponents() {
        return !parameters.getParameterAsBoolean("hidegridcomponents");
    }
	
    /**
	* Gets the value of the connection timeout property.
	* @return An integer representing the connection timeout in seconds.  The default is 60.
	*/
    public int getTimeout() {
        return connection.getTimeout();
    }
	
    /**
	* Sets the connection timeout value.
	* @param timeout Connection timeout in seconds.
	*/
    public void setTimeout(int timeout) throws JSException
    {
        // Zero and negative values are rejected.
        if(timeout <= 0)
            throwException(new JSException("Invalid parameter value passed to setTimeout. Must be a nonnegative integer."), true);

        connection.setTimeout(timeout);
    }

    /**
	 * Determines if a connection has been made with the JSBook server.
	 * @return False until a method call to connect successfully completes with the applet connecting to JSBook.
	 */
    public boolean isConnected() {
        boolean isConnected = false;
        // Safe to call before a connection object exists; it then answers false.
        if (connection != null) {
            isConnected = connection.connected();
        }
        return isConnected;
    }

	
    /**
	 * Specifies whether the connection is logged on to the server.
	 * @return True if connected and logged on, otherwise false.
	 */
    public boolean isLoggedOn() {
        boolean isLoggedOn = false;
        // Asks about logon only while connected, so a dropped connection always reports not logged
        // on.
        if (isConnected())
            isLoggedOn = connection.loggedon();
        return isLoggedOn;
    }

	
    /**
	 * Specifies whether the book is already open.
	 * @return If true, a book is successfully opened.  False returned if book is not open.
	 */
    public boolean isBookOpen() {
        // A CException while checking is treated as no book open.
        try {
            if (book == null || book.getCBook() == null)
		return false;
        } catch (CException e) {
            return false;
        }
	
	return true;
    }
	
    protected static final String notConnected = "Not Connected.";
    protected static final String notOpen = "No book open.";
    protected static final short USER_ERROR = 10002;
    protected static final short BOOK_OPEN = 10003;
    protected static final short NO_SHEET = -1;
    protected static final short CURRENT_SHEET = -2;
    /**
     * These are bit flags meant to be combined. For example, READ|WRITE is 0x03, and adding SAVE
     * gives 0x0B. GRANT (0x04) lies between WRITE and SAVE in value.
     */
    public static final int PROTECTION_READ = 0x01;
    public static final int PROTECTION_WRITE = 0x02;
    public static final int PROTECTION_SAVE = 0x08;
    public static final int PROTECTION_GRANT = 0x04;
    public static final int PROTECTION_LOCKED = 0x10;

    /**
     * Each entry is four consecutive strings: the name, a flag, the default value and a
     * description. The array length must stay a multiple of four.
     */
    private static String[] knownargs = {
	"bookname", "1", "", "The workbook filename",
	"bookpassword", "1", "", "The workbook password",
	"sheetname", "1", "", "The workbook sheet name",
	"templatename", "1", "", "Template name for new workbook",
	"opennewbook", "0", "", "Open a new workbook",
	"openmode", "1", "", "Book open mode (exclusive|shared)",
        "saveable", "1", "true", "Default for exit save status",
	"connect", "0", "true", "Attempt to connect on start-up",
	"showformulabar", "0", "", "Display the formula bar",
	"showstatusbar", "0", "", "Display the status bar",
	"showformatbar", "0", "", "Display the format bar",
	"publicread", "0", "", "New book read access (true|false)",
	"publicwrite", "0", "", "New book write access (true|false)",
	"publicsave", "0", "", "New book save access (true|false)",
	"hidepopupmenu", "0", "false", "Do not show popup menus",
	"hideinfodialogs", "0", "false", "Do not show information dialogs",
	"hideexceptions", "0", "false", "Do not show exception message windows",
	"hidegridcomponents", "0", "false", "Do not initially hide the grid",
        "throwexceptions", "1", "true", "Enable throwing exceptions",
	"tracking", "1", "", "Cell update tracking (None|Background|Background Fade|Foreground|Foreground Fade)",
	"trackingduration", "1", "", "The cell tracking duration (seconds)",
	"trackingup", "1", "", "Tracking up color (html color reference)",
	"trackingdown", "1", "", "Tracking down color (html color reference)",
		"cachesize", "1", "25", "The number of rows and columns around the viewing area to precache",
	"host", "1", "", "The server host name",
        "port", "1", "", "The server port number",
	"user", "1", "", "The user login name",
	"password", "1", "", "The user login password",
	"timeout", "1", "60", "Connection timeout value (seconds)",
	"bindtype", "1", Connection.BINDTYPE_LISTEN, "Bind type (orbixd|listen|file|ior|url)",
	"iorref", "1", "", "IOR reference string",
        "identity", "1", "", "Unique identity for the applet in a page",
		"poolconnection", "1", "true", "Multiple applets share connection",
		"loadbalance", "1",  "false", "Indicate whether to take advantage of server load balancing",
	"debug", "0", "false", "Display debugging messages"
    };

    /**
     * Applet constructor. Parameters are read from the applet, and the session callback listener
     * is always registered.
     */
    public JSClient() {
        super();
        pcs = new PropertyChangeSupport(this);
        setLayout(new BorderLayout());
        parameters = new Parameters(knownargs, this);
        connection = new Connection(this, null, parameters);
        addSessionListener(new SessionCallbacks());
        enableEvents(AWTEvent.MOUSE_EVENT_MASK);
    }

    /**
     * Command-line constructor. It throws with an empty message when usage was requested, and with
     * the list of unknown options after printing the known ones.
     */
    public JSClient(String[] args) throws Exception {
        super();
        pcs = new PropertyChangeSupport(this);
        setLayout(new BorderLayout());
        parameters = new Parameters(knownargs, args);
        if (parameters.seenUsage()) {
            throw new Exception("");
        }

        String opt = parameters.getUnknownOptions();
        if (opt.length() > 0) {
            parameters.displayAvailableParameters();
            throw new Exception(System.getProperty("line.separator") + "Unknown Option(s): " + opt);
        }

        connection = new Connection(this, args, parameters);
        addSessionListener(new SessionCallbacks());
        enableEvents(AWTEvent.MOUSE_EVENT_MASK);
    }
}
