package com.drabevan.jwc.jsheet;

import com.drabevan.grid.GXCell;
import com.drabevan.jwc.Connection;
import com.drabevan.jwc.Parameters;
import com.drabevan.jwc.dialog.AboutDlg;
import com.drabevan.jwc.dialog.ConnectDlg;
import com.drabevan.jwc.dialog.InfoDlg;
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
import com.drabevan.jwc.jsheet.db.JSDatabase;
import com.drabevan.jwc.jsheet.db.JSDbException;
import com.drabevan.jwc.jsheet.db.JSDbRowSet;
import com.drabevan.jwc.jsheet.dialog.ChartListDlg;
import com.drabevan.jwc.jsheet.dialog.ChartViewerDlg;
import com.drabevan.jwc.jsheet.dialog.ClearDlg;
import com.drabevan.jwc.jsheet.dialog.FormatDlg;
import com.drabevan.jwc.jsheet.dialog.MoveSheetDlg;
import com.drabevan.jwc.jsheet.dialog.PasteSpecialDlg;
import com.drabevan.jwc.jsheet.dialog.PropsDlg;
import com.drabevan.jwc.jsheet.dialog.RenameSheetDlg;
import com.drabevan.jwc.orb.CBook;
import com.drabevan.jwc.orb.CBookHelper;
import com.drabevan.jwc.orb.CCell;
import com.drabevan.jwc.orb.CCellData;
import com.drabevan.jwc.orb.CCellHolder;
import com.drabevan.jwc.orb.CException;
import com.drabevan.jwc.orb.CProtection;
import com.drabevan.jwc.orb.CRange;
import com.drabevan.jwc.orb.CSheet;
import com.drabevan.jwc.orb.CSheetView;
import com.drabevan.jwc.orb.CSortKeys;
import com.drabevan.jwc.orb.CValue;
import com.drabevan.jwc.orb.DBException;
import com.drabevan.jwc.orb.FileInfo;
import com.drabevan.jwc.orb.NamedRange;
import com.drabevan.jwc.orb.ParseInfo;
import com.drabevan.util.Util;
import com.ms.security.PermissionID;
import com.ms.security.PolicyEngine;

import java.applet.Applet;
import java.applet.AppletStub;
import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.Beans;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.lang.reflect.Constructor;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import netscape.javascript.JSObject;
import netscape.security.ForbiddenTargetException;
import netscape.security.PrivilegeManager;
import org.omg.CORBA.COMM_FAILURE;
import org.omg.CORBA.CompletionStatus;
import org.omg.CORBA.INV_OBJREF;
import org.omg.CORBA.SystemException;

/**
 * The <CODE>JSClient</CODE> class provides a JSheet client application
 * and applet.
 *
 *File and Session Management: JSClient is the main jsheet client.
 *It is a Java Applet which can either draw its own grid components
 *or remain invisible.
 *
 * Applet that exposes spreadsheet operations to JavaScript. Nearly every public operation first
 * checks isLoggedOn() and then isBookOpen(), and reports either failure as error 10002. Results
 * are returned only when both checks pass.
 *
 * Every public method here checks the logon first and the open book second, both reported as code
 * 10002, before it touches a sheet. Engine CExceptions are passed to throwException with true, so
 * callers see JSExceptions rather than engine exceptions.
 *
 * Applet-side client for a sheet server. Each public operation first checks the connection, then
 * checks for an open book, and reports failures through throwException with true.
 *
 * This is the main class for a JSheet "client".  Calling methods of this
 * class controls some aspects of the JSheet spreadsheet.
 * @see IBook
 * @see Book
 * @see com.drabevan.jwc.Connection
 */
// Java Workbook Client applet
public class JSClient extends Applet implements ClipboardOwner {

    // Dialog references. Initialized from actions
    /**
     * The dialogs are transient, so they are not serialized with the applet, and each is created
     * on first use.
     */
    protected transient AboutDlg aboutDialog;
    /**
     * Created on first use by clearDlg and reused after that. Being transient, it is null again
     * after deserialization, so clearDlg rebuilds it.
     */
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
    /**
     * Format cells dialog, created on first use.
     */
    protected transient FormatDlg formatDlg;
    /**
     * Message and progress dialogs.
     */
    protected transient MessageViewer messageViewer;
    protected transient MessageSender messageSender;
    protected transient PasswordDlg passwordDlg;
    protected transient ProgressDlg progressDlg;
    protected transient YesNoCancelDlg saveChangesYNCDlg;
    protected transient YesNoDlg saveChangesYNDlg;
    // Susbcriptions:
    /**
     * Each of these starts with room for two listeners and grows by two.
     */
    protected transient Vector sessionListeners = new Vector(2, 2);
    protected transient Vector bookListeners = new Vector(2, 2);
    protected transient Vector sheetListeners = new Vector(2, 2);
    // Exception capture:
    // Callbacks for JavaScript
    /**
     * Starts as a callback with no window, so it is never null before addJSsupport runs.
     */
    protected transient JavaScriptException jsexception = new JSCallbacks(null);
    // EventListener for JavaScript callbacks
    protected transient JSCallbacks jscb;
    /**
     * Window listener registered on the enclosing frame.
     */
    protected WListener theWindowListener = null;

	// The main JavaBook object in use
	/**
	 * Book object.
	 */
	protected IBook book;
	/**
	 * The name of the book for the moment.
	 */
	protected String bookName;
    /**
     * The name to use to identify the JSClient instance.
     */
    protected String identity = null;
    // For GUI components in different modes
    /**
     * MainPanel object.
     */
    protected transient MainPanel mp;
	/**
	 * The parameters for this instance of the JSClient.
	 */
	protected Parameters parameters;
    // For JavaScript callbacks
    protected JSObject win = null;
    /**
     * Handle asynchronous messages and book state changes.
     */
    protected SessionObserver sessionObserver;
    // defines the caller environment.
    // If true, we are an applet.
    /**
     * True if the JSClient is in an applet or false if running
     * as an application.
     */
    protected boolean init, addNotify, inApplet = false;
    /**
     * Cached reference to the default clipboard.
     */
    protected transient Clipboard clipboard;
    /**
     * Indicates whether the current contents of the system Clipboard
     * are local to the JSheet Client (term local used to identify this
     * instance as opposed to other JSheet Clients which may be running
     * locally in another component).
     * Reset to false if the clipboard's lostOwnership method is called.
     * When false, each paste first copies the system clipboard into the sheet clipboard.
     * Set to true only by cut and copy, and only when setClipboard reports success.
     */
    protected boolean localClipboard = false;
    // fields for find utility
    protected Cell findStart;
    /**
     * The search text and type from the last find, reused by findAgain.
     */
    protected String findText;
    protected int findType;

    /**
     * To do propertyChange.
     */
    protected PropertyChangeSupport pcs;	///<Property change support method for JavaBeans

    // The connection object
    /**
    * Connection object to the Server.
    */
    protected Connection connection;

    //Flags that determine vendor
    protected boolean m_bNetscapeVendor = false;
    protected boolean m_bIEVendor = false;

    /**
     * True if running as a signed applet.
     */
    protected boolean isSignedApplet = false;
    protected boolean m_bIcon = false;
    /**
     * This boolean can be used to determine whether the threads
     * in the JSClient should be running or not.
     */
    protected boolean m_RunThreads = false;
    /**
     * A reference to the enclosing frame, to add a window listener.
     */
    protected Frame m_parentFrame;
    /**
     * Compared by getRangeDisplay against rows*cols*16. The default of 64000 therefore allows at
     * most 4000 cells, for example 100 rows by 40 columns.
     */
    protected int m_iMaxGetDataSize = 64000;

    static Class stringClass;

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
	    if (m_jsclient.isVisible() && m_jsclient.getMainPanel() != null)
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

        // The following 2 methods track whether the window is iconified.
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
        } catch (UnsatisfiedLinkError e) {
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

	boolean bGotStub = false;
	Applet applet = null;

	Component compPrev = comp;
	Component cur = comp;
	while (cur != null) {
	    if (cur instanceof AppletStub) {
		bGotStub = true;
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
	} else if (bGotStub == false) {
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
     * Cache size, read from the "cachesize" parameter on start.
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

    // also used as the lock object in destroy()
    /**
     * A storage place for JSClient instances.  Stored upon start()
     * and removed upon stop().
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
    	int lastSlash = fname.lastIndexOf("/");
        if(lastSlash == -1)
            return fname;
    	return fname.substring(lastSlash+1);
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
        if(timeout <= 0) {
            throwException(new JSException("Invalid parameter value passed to setTimeout. Must be a nonnegative integer."), true);
            return;
        }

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
                throw new CException(USER_ERROR, "Not Connected.");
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
                throw new CException(USER_ERROR, "Not Connected.");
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
            throwException(new JSException(USER_ERROR, "Not Connected."), true);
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
                    ext = selection.length() < 4 ? "" : selection.substring(selection.length() - 4).toLowerCase();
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
                    throw new CException(USER_ERROR, "Not Connected.");
                if (isBookOpen())
                    throw new JSException(BOOK_OPEN, "A book is already open.");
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
    public void openCachedBook(String fn, int mode, String pwd, boolean cached, int cacheSize)
            throws JSException {
        try {
            CBook cb;
            if (!isLoggedOn())
                throw new CException(USER_ERROR, "Not Connected.");
            if (isBookOpen())
                throw new JSException(BOOK_OPEN, "A book is already open.");
            Connection.setCallNoTimeout();
            cb = connection.getSession().openBook(fn, mode, pwd);
            if (cb != null)
                createBook(cb, fn, cached, cacheSize);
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
            throwException(new JSException(USER_ERROR, "Not Connected."), true);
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
                        getCBook().clearModified(3);
                    } catch (CException ce) {
                        throwException(ce, true);
                        return false;
                    }
                    return true;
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
					new JSException(USER_ERROR, "Not Connected."),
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
					catch (JSException jse) {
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
					catch (JSException jse) {
						return false;
					}
				}
				if (isSaved == 99) {
					saveBookAsType(12, getFileName());
					try {
						closeBook();
						return true;
					}
					catch (JSException jse) {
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
				catch (JSException jse) {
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
				catch (JSException jse) { }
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
			catch (JSException jse) { }
			return false;
		}
		catch (CException e) {
			try { // Just closeBook. Save not possible.
				closeBook();
				return true;
			}
			catch (JSException jse) {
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
				throw new CException( USER_ERROR,
														 "Not Connected.");
			}
			if (isBookOpen()) {
				throw new JSException( BOOK_OPEN,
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
				throw new CException( USER_ERROR,
														 "Not Connected.");
			}
			if (isBookOpen()) {
				throw new JSException( BOOK_OPEN,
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
		catch (CException ce) {
			throwException(ce, true);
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
		catch (CException ce) {
			throwException(ce, true);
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
		catch (CException ce) {
			throwException(ce, true);
			return null;
		}
	}

	/** Close the book on server.
	 */
	public void closeBook() throws JSException {
		try {
			if (!isLoggedOn()) {
				throw new CException( USER_ERROR,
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
		catch (CException ce) {
			throwException(ce, true);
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
				throw new CException( USER_ERROR,
														 "Not Connected.");
			}
			connection.getSession().deleteBook(workbook);
		}
		catch (CException ce) {
			throwException(ce, true);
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
				throwException(new JSException( USER_ERROR,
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
			throwException(new JSException( USER_ERROR,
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
			throwException(new JSException( USER_ERROR,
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
				throwException(new JSException( USER_ERROR,
																			 "No book open."), true);
		}
		else
			throwException(new JSException( USER_ERROR,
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
				throwException(new JSException( USER_ERROR,
																			 "No book open."), true);
			}
		}
		else {
			throwException(new JSException( USER_ERROR,
																		 "Not Connected."), true);
		}
		return false;
	}

	public void executeScript(String script) throws JSException {
		if (isLoggedOn()) {
			connection.getSession().executeScript(script);
		}
		else {
			throwException(new JSException( USER_ERROR,
																		 "Not Connected."), true);
		}
	}

	public String[] getUsersForBook(String book) throws JSException {
		try {
			if (isLoggedOn()) {
				return connection.getSession().getUsersForBook(book);
			}
			else {
				throwException(new JSException( USER_ERROR,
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
				throwException(new JSException( USER_ERROR,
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
				throwException(new JSException( USER_ERROR,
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
				throwException(new JSException( USER_ERROR,
																			 "No book open."), true);
			}
		}
		else {
			throwException(new JSException( USER_ERROR,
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
				throwException(new JSException( USER_ERROR,
																			 "No book open."), true);
			}
		}
		else {
			throwException(new JSException( USER_ERROR,
																		 "Not Connected."), true);
		}
	}

	public void setActiveSheetUsingString(String sheetName) throws JSException {
		short sheet;
		if (!isLoggedOn()) {
			throwException(new JSException( USER_ERROR,
																		 "Not Connected."), true);
			return;
		}
		if (!isBookOpen()) {
			// Unlike the other checks, this one throws without notifying the JavaScript callback.
			if (getThrowExceptions()) {
				throw new JSException( USER_ERROR,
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
			throwException(new JSException( USER_ERROR,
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
				throwException(new JSException( USER_ERROR,
																			 "No book open."), true);
			}
		}
		else {
			throwException(new JSException( USER_ERROR,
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
				case SessionEvent.BOOK_OPENED:
					sl.bookOpened(e) ; break;
				case SessionEvent.BOOK_CLOSED:
					sl.bookClosed(e) ; break;
				case SessionEvent.MESSAGE_RECEIVED:
					sl.messageReceived(e) ; break;
				case SessionEvent.KILL_CLIENT:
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
				case BookEvent.SHEET_NAME_CHANGED:
					bl.sheetNameChanged(e) ; break ;
				case BookEvent.SHEET_MOVED:
					bl.sheetMoved(e) ; break ;
				case BookEvent.SHEET_INSERTED:
					bl.sheetInserted(e) ; break ;
				case BookEvent.SHEET_REMOVED:
					bl.sheetRemoved(e) ; break ;
				case BookEvent.CLIENT_JOINED:
					bl.clientJoined(e) ; break ;
				case BookEvent.CLIENT_LEFT:
					bl.clientLeft(e) ; break ;
				case BookEvent.BOOK_SAVED:
					bl.bookSaved(e) ; break ;
				case BookEvent.ACTIVE_SHEET_CHANGED:
					bl.activeSheetChanged(e) ; break ;
				case BookEvent.BOOK_CLOSED:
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
				case SheetEvent.CELL_VALUE_UPDATED:
					sl.cellValueUpdated(e) ; break ;
				case SheetEvent.INSERTED_RIGHT:
					sl.insertedRight(e) ; break ;
				case SheetEvent.INSERTED_DOWN:
					sl.insertedDown(e) ; break ;
				case SheetEvent.DELETED_LEFT:
					sl.deletedLeft(e) ; break ;
				case SheetEvent.DELETED_UP:
					sl.deletedUp(e) ; break ;
				case SheetEvent.CELL_STYLE_UPDATED:
					sl.cellStyleUpdated(e) ; break ;
				case SheetEvent.RANGE_STYLE_UPDATED:
					sl.rangeStyleUpdated(e) ; break ;
				case SheetEvent.STYLE_INDEX_CLEARED:
					sl.styleIndexCleared(e); break ;
				case SheetEvent.ROW_HEIGHT_UPDATED:
					sl.rowHeightUpdated(e) ; break ;
				case SheetEvent.COL_WIDTH_UPDATED:
					sl.colWidthUpdated(e) ; break ;
				case SheetEvent.SHEET_PROPERTIES_UPDATED:
					sl.sheetPropertiesUpdated(e) ; break ;
				case SheetEvent.TOP_ROW_CHANGED:
					sl.topRowChanged(e) ; break ;
				case SheetEvent.LEFT_COL_CHANGED:
					sl.leftColChanged(e) ; break ;
				case SheetEvent.TEXT_MODIFIED:
					sl.textModified(e) ; break ;
				case SheetEvent.ACTIVE_CELL_CHANGED:
					sl.activeCellChanged(e) ; break ;
				case SheetEvent.DOUBLE_CLICKED:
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
			throwException(new JSException(USER_ERROR,"Not Connected."), true);
			return -1 ;
		}
		if (!isBookOpen()) {
			throwException(new JSException(USER_ERROR,"No book open."), true);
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
			throwException(new JSException(USER_ERROR,"Not Connected."), true);
		else if (!isBookOpen()) 
			throwException(new JSException(USER_ERROR,"No book open."), true);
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
			throwException(new JSException(USER_ERROR,"Not Connected."), true);
		else if (!isBookOpen()) 
			throwException(new JSException(USER_ERROR,"No book open."), true);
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
			throw (new CException(USER_ERROR, "No book open."));
	}

	/**
	 * The active sheet index. It is the default that Range.validate falls back on.
	 */
	private short getSheetIndex() throws CException {
		if  (isBookOpen())
			return book.getActiveSheet();
		else
			throw (new CException(USER_ERROR, "No book open."));
	}

	protected ISheet getSheet() throws CException {
		if  (isBookOpen())
			return book.getSheet();
		else
			throw (new CException(USER_ERROR, "No book open."));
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
			throw (new CException(USER_ERROR, "No book open."));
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
			throwException(new JSException(USER_ERROR,"Not Connected."), true);
			return ;
		}
		if (!isBookOpen()) {
			throwException(new JSException(USER_ERROR,"No book open."), true);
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
			throwException(new JSException(USER_ERROR,"Not Connected."), true);
		else if (!isBookOpen()) 
			throwException(new JSException(USER_ERROR,"No book open."), true);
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
			throwException(new JSException(USER_ERROR,"Not Connected."), true);
		else if (!isBookOpen()) 
			throwException(new JSException(USER_ERROR,"No book open."), true);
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
			throwException(new JSException(USER_ERROR,"Not Connected."), true);
		else if (!isBookOpen()) 
			throwException(new JSException(USER_ERROR,"No book open."), true);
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
			throwException(new JSException(USER_ERROR,"Not Connected."), true);
		} else if (!isBookOpen())  {
			throwException(new JSException(USER_ERROR,"No book open."), true);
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
			throwException( new JSException(USER_ERROR,"Not Connected."), true);
		else if (!isBookOpen()) 
			throwException( new JSException(USER_ERROR,"No book open."), true);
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
				throwException( new JSException(USER_ERROR,"No sheet with that name"), true);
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
			throwException( new JSException(USER_ERROR,"Not Connected."), true);
		} else if (!isBookOpen()) {
			throwException( new JSException(USER_ERROR,"No book open."), true);
		} else {
			try {
				short sheetCount = (short)getSheetCount();
				// A book must keep at least one sheet, so deleting the only remaining sheet is
				// refused with error 10002.
				if (sheetCount <= 1) throw new CException(USER_ERROR, "Book must contain at least one sheet." );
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
			throwException(new JSException(USER_ERROR,"Not Connected."), true);
		} else if (!isBookOpen()) {
			throwException(new JSException(USER_ERROR,"No book open."), true);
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
			throwException( new JSException(USER_ERROR,"Not Connected."), true);
		else if (!isBookOpen())
			throwException( new JSException(USER_ERROR,"No book open."), true);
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
			throwException( new JSException(USER_ERROR,"Not Connected."), true);
		else if (!isBookOpen()) 
			throwException( new JSException(USER_ERROR,"No book open."), true);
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
				throwException(new JSException(USER_ERROR,"Not Connected."), true);
			else if (!isBookOpen()) 
				throwException(new JSException(USER_ERROR,"No book open."), true);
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
			throwException(new JSException(USER_ERROR,"Not Connected."), true);
		else if (!isBookOpen()) 
			throwException(new JSException(USER_ERROR,"No book open."), true);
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
			throwException(new JSException(USER_ERROR,"Not Connected."), true);
		else if (!isBookOpen()) 
			throwException(new JSException(USER_ERROR,"No book open."), true);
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
			throwException(new JSException(USER_ERROR,"Not Connected."), true);
		else if (!isBookOpen()) 
			throwException(new JSException(USER_ERROR, "No book open."), true);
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
			throwException(new JSException(USER_ERROR,"Not Connected."), true);
		else if (!isBookOpen()) 
			throwException(new JSException(USER_ERROR,"No book open."), true);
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
			throwException(new JSException(USER_ERROR,"Not Connected."), true);
		else if (!isBookOpen()) 
			throwException(new JSException(USER_ERROR,"No book open."), true);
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
			throwException(new JSException(USER_ERROR,"Not Connected."), true);
		else if (!isBookOpen()) 
			throwException(new JSException(USER_ERROR,"No book open."), true);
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
			throwException(new JSException(USER_ERROR,"Not Connected."), true);
		else if (!isBookOpen()) 
			throwException(new JSException(USER_ERROR,"No book open."), true);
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
			throwException(new JSException(USER_ERROR,"Not Connected."), true);
		else if (!isBookOpen()) 
			throwException(new JSException(USER_ERROR,"No book open."), true);
		else {
			try {
				// Recalculation is always requested with the flag set to true.
				getCBook().recalc(true);
			} catch (CException cce) {
				throwException(cce, true);
			}
		}
	}

    /**
     * This method does a complete recalculation of the spreadsheet
     * at one shot.
     * @see #recalcRange(Range)
     */
    public void recalc() throws JSException {

        // Each public operation repeats this guard. Logon is tested before the open book, and both
        // failures use error 10002 with different text.
        if (!isLoggedOn())
            throwException(new JSException(USER_ERROR,
                "Not Connected."), true);
        else if (!isBookOpen())
            throwException(new JSException(USER_ERROR, "No book open."),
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
            throwException(new JSException(USER_ERROR,
                "Not Connected."), true);
        else if (!isBookOpen())
            throwException(new JSException(USER_ERROR, "No book open."),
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
            throwException(new JSException(USER_ERROR,
                "Not Connected."), true);
        else if (!isBookOpen())
            throwException(new JSException(USER_ERROR, "No book open."),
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
            throwException(new JSException(USER_ERROR,
                "Not Connected."), true);
        else if (!isBookOpen())
            throwException(new JSException(USER_ERROR, "No book open."),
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
            throwException(new JSException(USER_ERROR,
                "Not Connected."), true);
        else if (!isBookOpen())
            throwException(new JSException(USER_ERROR, "No book open."),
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
            throwException(new JSException(USER_ERROR,
                "Not Connected."), true);
        else if (!isBookOpen())
            throwException(new JSException(USER_ERROR, "No book open."),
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
            throwException(new JSException(USER_ERROR,
                "Not Connected."), true);
        else if (!isBookOpen())
            throwException(new JSException(USER_ERROR, "No book open."),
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
            throwException(new JSException(USER_ERROR,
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
            throwException(new JSException(USER_ERROR,
                "Not Connected."), true);
        else if (!isBookOpen())
            throwException(new JSException(USER_ERROR, "No book open."),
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
            throwException(new JSException(USER_ERROR,
                "Not Connected."), true);
        else if (!isBookOpen())
            throwException(new JSException(USER_ERROR, "No book open."),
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
            throwException(new JSException(USER_ERROR,
                "Not Connected."), true);
        else if (!isBookOpen())
            throwException(new JSException(USER_ERROR, "No book open."),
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
            throwException(new JSException(USER_ERROR,
                "Not Connected."), true);
        else if (!isBookOpen())
            throwException(new JSException(USER_ERROR, "No book open."),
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
            throwException(new JSException(USER_ERROR,
                "Not Connected."), true);
        else if (!isBookOpen())
            throwException(new JSException(USER_ERROR, "No book open."),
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
            throwException(new JSException(USER_ERROR,
                "Not Connected."), true);
        else if (!isBookOpen())
            throwException(new JSException(USER_ERROR, "No book open."),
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
            throwException(new JSException(USER_ERROR,
                "Not Connected."), true);
        else if (!isBookOpen())
            throwException(new JSException(USER_ERROR, "No book open."),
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
            throwException(new JSException(USER_ERROR,
                "Not Connected."), true);
        else if (!isBookOpen())
            throwException(new JSException(USER_ERROR, "No book open."),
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
            throwException(new JSException(USER_ERROR,
                "Not Connected."), true);
        else if (!isBookOpen())
            throwException(new JSException(USER_ERROR, "No book open."),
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
            throwException(new JSException(USER_ERROR,
                "Not Connected."), true);
        else if (!isBookOpen())
            throwException(new JSException(USER_ERROR, "No book open."),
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
            throwException(new JSException(USER_ERROR,
                "Not Connected."), true);
        else if (!isBookOpen())
            throwException(new JSException(USER_ERROR, "No book open."),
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
            throwException(new JSException(USER_ERROR,
                "Not Connected."), true);
        else if (!isBookOpen())
            throwException(new JSException(USER_ERROR, "No book open."),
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
            throwException(new JSException(USER_ERROR,
                "Not Connected."), true);
        else if (!isBookOpen())
            throwException(new JSException(USER_ERROR, "No book open."),
                true);
        else {
            // The Vector is built from the Protection array returned for the sheet.
            return Util.newVector(getPermissionsOnSheet(sheet));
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
            throwException(new JSException(USER_ERROR,
                "Not Connected."), true);
        else if (!isBookOpen())
            throwException(new JSException(USER_ERROR, "No book open."),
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
            throwException(new JSException(USER_ERROR,
                "Not Connected."), true);
        else if (!isBookOpen())
            throwException(new JSException(USER_ERROR, "No book open."),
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
            throwException(new JSException(USER_ERROR,
                "Not Connected."), true);
        else if (!isBookOpen())
            throwException(new JSException(USER_ERROR, "No book open."),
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
            throwException(new JSException(USER_ERROR,
                "Not Connected."), true);
        else if (!isBookOpen())
            throwException(new JSException(USER_ERROR, "No book open."),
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
            throwException(new JSException(USER_ERROR,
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
                throwException(new JSException(USER_ERROR,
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
            throwException(new JSException(USER_ERROR,
                "Not Connected."), true);
        else if (!isBookOpen())
            throwException(new JSException(USER_ERROR, "No book open."),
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
                if (e instanceof JSException)
                    throw (JSException) e;
                throwException(new JSException("Exception saving book: " + e.toString()), true);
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
            throwException(new JSException(USER_ERROR,
                "Not Connected."), true);
        else if (!isBookOpen())
            throwException(new JSException(USER_ERROR, "No book open."),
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
                if (lastcell == null)
                    return;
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
                if (lastcell == null)
                    return;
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
            throwException(new JSException(USER_ERROR,
                "Not Connected."), true);
        else if (!isBookOpen())
            throwException(new JSException(USER_ERROR, "No book open."),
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
                throwException(new JSException(USER_ERROR,
                    "Not Connected."), true);
            else if (!isBookOpen())
                throwException(new JSException(USER_ERROR, "No book open."),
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
                throwException(new JSException(USER_ERROR,
                    "Not Connected."), true);
            else if (!isBookOpen())
                throwException(new JSException(USER_ERROR, "No book open."),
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
            throwException(new JSException(USER_ERROR,
                "Not Connected."), true);
        else if (!isBookOpen())
            throwException(new JSException(USER_ERROR, "No book open."),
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

  ///////////////////////////////////////////////////////////////////////
  ///            Methods relating to Cells / Ranges                   ///
  ///////////////////////////////////////////////////////////////////////

  /**
   * Retrieve a Cell instance for the active cell of the current
   * sheet.  <p>
   * Each Cell instance holds a reference to one cell, which then
   * allows one to get (manipulate) the contents of that cell.
   *
   * @return a new <code>Cell</code> instance referring to the active cell
   * of the current sheet.
   * @throws JSException when not connected, when no book is open,
   * or when the engine reports an error.
   * @see Cell
   */
  public Cell getActiveCell() throws JSException {
    // The book check runs only once the logon check has passed, so a client that is not logged on
    // always gets "Not Connected."
    if (!isLoggedOn())
      throwException(new JSException(USER_ERROR, "Not Connected."), true);
    else if (!isBookOpen())
      throwException(new JSException(USER_ERROR, "No book open."), true);
    else {
      try {
        CCell ref = getSheet().getActiveCell();
        return new Cell(ref);
      } catch (CException ce) {
        throwException(ce, true);
      }
    }
    // Reached only when throwException returns instead of throwing, so callers must allow for a
    // null Cell.
    return null;
  }

  /////////////////////////////////////////////////////////////////////////
  ///                    Methods for only setting values.               ///
  /////////////////////////////////////////////////////////////////////////

  /**
   * Set the content of the given cell to the result of evaluating
   * the string passed.  <p>The string could either be a formula or a constant.
   * Null strings are treated as empty cell.
   *
   * @param cell     cell instance
   * @param cellItem string containing a Formula or Constant string
   * @exception JSException when not connected, when no book is open,
   * or when the engine reports an error.
   */
  public void setCellEntry(Cell cell, String cellItem) throws JSException {
    if (!isLoggedOn())
      throwException(new JSException(USER_ERROR, "Not Connected."), true);
    else if (!isBookOpen())
      throwException(new JSException(USER_ERROR, "No book open."), true);
    else {
      try {
        // Sheet calls use the sheet index returned by validate, which is given the current sheet
        // index and the sheet count, not getSheetIndex() directly.
        short sheetRef = cell.validate(getSheetIndex(), getSheetCount());

        // A null entry does not go through setCellEntry. An empty value is written instead, with
        // false passed to nullVal as in the whole-range empty fill below.
        if (cellItem == null) {
          CValue value=new CValue();
          value.nullVal(false);
          getCSheet(sheetRef).setCellValue(
             cell.getAsCCell(), value
          );
        } else
          getCSheet(sheetRef).setCellEntry(
             cell.getAsCCell(), cellItem
          );

      } catch (CException ce) {
        throwException(ce, true);
      }
    }
  }

  /**
   * Set the value of the cell to a numeric value.
   *
   * @param cell   cell instance
   * @param number a number
   * @throws JSException when not connected, when no book is open,
   * or when the engine reports an error.
   */
  public void setCellNumber(Cell cell, double number) throws JSException {
    if (!isLoggedOn())
      throwException(new JSException(USER_ERROR, "Not Connected."), true);
    else if (!isBookOpen())
      throwException(new JSException(USER_ERROR, "No book open."), true);
    else {
      try {
        short sheetRef = cell.validate(getSheetIndex(), getSheetCount());
        CValue value = new CValue();
        value.numVal(number);
        getSheet(sheetRef).setCellValue(
          cell.getAsCCell(), value);
      } catch (CException ce) {
        throwException(ce, true);
      }
    }
  }

  /**
   * Set the cell value of a cell to a string value without evaluating.
   * The string could contain a formula also, which will be treated as
   * text.  <p> In case a null string is passed, the cell will be
   * considered empty.
   *
   * @param cell cell instance
   * @param text the text that should be entered into the cell.
   *
   * @throws JSException when not connected, when no book is open,
   * or when the engine reports an error.
   */
  public void setCellText(Cell cell, String text) throws JSException {
    if (!isLoggedOn())
      throwException(new JSException(USER_ERROR, "Not Connected."), true);
    else if (!isBookOpen())
      throwException(new JSException(USER_ERROR, "No book open."), true);
    else {
      try {
        short sheetRef = cell.validate(getSheetIndex(), getSheetCount());
        CValue value = new CValue();
        if (text == null)
          value.nullVal(false);
        else
          value.strVal(text);
        getSheet(sheetRef).setCellValue(cell.getAsCCell(), value);
      } catch (CException ce) {
        throwException(ce, true);
      }
    }
  }

  /**
   * Set the value of a cell to the given JSValue.
   *
   * @param cell cell instance
   * @param value JSValue Object
   *
   * @throws JSException when not connected, when no book is open,
   * or when the engine reports an error.
   */
  public void setCellValue(Cell cell, JSValue value) throws JSException {
    if (!isLoggedOn())
      throwException(new JSException(USER_ERROR, "Not Connected."), true);
    else if (!isBookOpen())
      throwException(new JSException(USER_ERROR, "No book open."), true);
    else {
      try {
        short sheetRef = cell.validate(getSheetIndex(), getSheetCount());
        getSheet(sheetRef).setCellValue(cell.getAsCCell(), value.asCValue());
      } catch (CException ce) {
        throwException(ce, true);
      }
    }
  }

  /**
   *  If <code>Object[]</code> is null or contains zero elements, the values of
   *  all the cells in the range are set to Empty.
   *  Each element of <code>items</code> could either be a formula or a constant
   *  and is passed as its string form; null elements are passed as null.
   *  The mapping of array to the range follows the row based scheme.
   *
   *  @param range  range instance 
   *  @param items  array of objects expected
   *
   *  @throws JSException when not connected, when no book is open,
   *  or when the engine reports an error.
   */
  public void setRangeEntryUsingArray(final Range range, final Object[] items) throws JSException {
    if (!isLoggedOn())
      throwException(new JSException(USER_ERROR, "Not Connected."), true);
    else if (!isBookOpen())
      throwException(new JSException(USER_ERROR, "No book open."), true);
    else {
      try {
        short sheetRef = range.validate(getSheetIndex(), getSheetCount());
        int len;
        // Because of the short-circuit, len is assigned only when items is non-null, and the else
        // branch relies on that. A non-empty array is sent as is, with no check of its length
        // against the range size.
        if (items == null || (len=items.length) == 0) {
          // Put empty values in the range.
          int numRows=(range.bottom-range.top+1),
              numCols=(range.right-range.left+1);

          // One empty value per cell. For example, rows 2..4 by columns 1..3 give 3*3 = 9 values.
          CValue[] values=new CValue[numRows*numCols];
          // row and col only count iterations. i fills values row by row, which is the order
          // setRangeValues receives.
          for (int i=0, row=range.top; row<=range.bottom; row++)
            for (int col=range.left; col<=range.right; col++) {
              CValue val=new CValue();
              val.nullVal(false);
              values[i++]=val;
            }
          getCSheet(sheetRef).setRangeValues(range.asCRange(), values);
        }
        else {
          // Each element is sent in its toString form, so any object is accepted. Null elements
          // stay null rather than becoming the string "null".
          String[] elements = new String[len];
          for (int i=0; i<len; i++)
            elements[i]=(items[i]==null ? null : items[i].toString());
          getCSheet(sheetRef).setRangeEntry(range.asCRange(), elements);
        }
      } catch (CException ce) {
        throwException(ce, true);
      }
    }
  }

  /**
   *  Vector can be null or can contain zero elements, then values of
   *  all the cells in the range are set to Empty.
   *  The indexing follows the row based scheme starting from
   *  index 0.
   *
   *  @param range  range instance 
   *  @param items  vector of objects expected
   *
   *  @throws JSException when not connected, when no book is open,
   *  or when the engine reports an error.
   */
  public void setRangeEntryUsingVector(final Range range, final java.util.Vector items) throws JSException {
    if (!isLoggedOn())
      throwException(new JSException(USER_ERROR, "Not Connected."), true);
    else if (!isBookOpen())
      throwException(new JSException(USER_ERROR, "No book open."), true);
    else {
      try {
        short sheetRef = range.validate(getSheetIndex(), getSheetCount());
        int len;
        // Same rule as the array version: a null or empty vector empties every cell of the range
        // instead of failing.
        if (items == null || (len=items.size()) == 0) {
          // Put empty values in the range.
          int numRows=(range.bottom-range.top+1),
              numCols=(range.right-range.left+1);

          CValue[] values=new CValue[numRows*numCols];
          for (int i=0, row=range.top; row<=range.bottom; row++)
            for (int col=range.left; col<=range.right; col++) {
              CValue val=new CValue();
              val.nullVal(false);
              values[i++]=val;
            }
          getCSheet(sheetRef).setRangeValues(range.asCRange(), values);
        }
        else {
          String[] elements = new String[len];
          for (int i=0; i<len; i++) {
            Object item=items.elementAt(i);
            elements[i]=(item==null ? null : item.toString());
          }
          getCSheet(sheetRef).setRangeEntry(range.asCRange(), elements);
        }
      } catch (CException ce) {
        throwException(ce, true);
      }
    }
  }

  /**
   *  Sets the cells of the range to the given numbers; null elements
   *  make the corresponding cell empty.
   *  The mapping of the array to range follows the row based scheme.
   *
   *  @param range  range instance 
   *  @param nums   array of Number objects expected
   *
   *  @throws JSException when not connected, when no book is open,
   *  when the array is null or empty, or when the engine reports an error.
   */
  public void setRangeNumberUsingArray(
      final Range range, final Number[] nums
  ) throws JSException {
    if (!isLoggedOn())
      throwException(new JSException(USER_ERROR, "Not Connected."), true);
    else if (!isBookOpen())
      throwException(new JSException(USER_ERROR, "No book open."), true);
    else {
      try {
        short sheetRef = range.validate(getSheetIndex(), getSheetCount());
        // Unlike the entry setters, a null or empty input is rejected with 10006 instead of
        // emptying the range. It is thrown inside the try so that it leaves through throwException
        // like an engine error.
        if (nums == null || nums.length == 0)
          throw new CException((short) 10006, "Invalid parameter");

        CValue[] values=new CValue[nums.length];

        // One value per element, in the same row-by-row order as the array. The array length is
        // not checked against the range size.
        for (int i=0; i<nums.length; i++) {
          try {
            CValue value = new CValue();
            // Null elements pass true to nullVal, unlike the single-cell and whole-range empty
            // writes, which pass false.
            if (nums[i] != null)
              value.numVal(nums[i].doubleValue());
            else
              value.nullVal(true);
            values[i] = value;
          } catch (ClassCastException e) {
            throw new CException(
               (short) 10007, 
               "ClassCastException: Expecting class Number."
            );
          }//try
        }//for
        // Nothing is written until every element has been converted, so a conversion error leaves
        // the range untouched.
        getCSheet(sheetRef).setRangeValues(range.asCRange(), values);
      } catch (CException e) {
        throwException(e, true);
      }//catch
    }//else
  }//setRangeNumberUsingArray

  /**
   *  Sets the cells of the range to the numbers in the vector; null
   *  elements make the corresponding cell empty.
   *  The indexing follows the row based scheme starting from
   *  index 0.
   *
   *  @param range  range instance 
   *  @param nums   vector of Number objects expected
   *
   *  @throws JSException when not connected, when no book is open,
   *  when the vector is null or empty, when an element is not a Number,
   *  or when the engine reports an error.
   */
  public void setRangeNumberUsingVector(
      final Range range, final java.util.Vector nums
  ) throws JSException {
    if (!isLoggedOn())
      throwException(new JSException(USER_ERROR, "Not Connected."), true);
    else if (!isBookOpen())
      throwException(new JSException(USER_ERROR, "No book open."), true);
    else {
      try {
        short sheetRef = range.validate(getSheetIndex(), getSheetCount());
        if (nums == null || nums.size() == 0)
          throw new CException((short) 10006, "Invalid parameter");

        // Sized from size() before enumerating. i advances only after a value is stored.
        CValue[] values=new CValue[nums.size()];
        int i = 0;
        for (Enumeration e = nums.elements(); e.hasMoreElements(); ) {
          try {
            // A non-Number element throws ClassCastException here, which is turned into code 10007
            // before anything is sent to the sheet.
            Number number = (Number)e.nextElement();
            CValue value = new CValue();
            if (number != null)
              value.numVal(number.doubleValue());
            else
              value.nullVal(true);
            values[i++] = value;
          } catch (ClassCastException exc) {
            throw new CException(
               (short) 10007, 
               "ClassCastException: Expecting class Number."
            );
          }//try
        }//for
        getCSheet(sheetRef).setRangeValues(range.asCRange(), values);
      } catch (CException e) {
        throwException(e, true);
      }//catch
    }//else
  }//setRangeNumberUsingVector

  /**
   *  Sets the cells of the range to the given strings without evaluating;
   *  null elements make the corresponding cell empty.
   *  The mapping of the array to range follows the row based scheme.
   *
   *  @param range  range instance 
   *  @param text   array of String objects expected
   *
   *  @throws JSException when not connected, when no book is open,
   *  when the array is null or empty, or when the engine reports an error.
   */
  public void setRangeTextUsingArray(
      final Range range, final String[] text
  ) throws JSException {
    if (!isLoggedOn())
      throwException(new JSException(USER_ERROR, "Not Connected."), true);
    else if (!isBookOpen())
      throwException(new JSException(USER_ERROR, "No book open."), true);
    else {
      try {
        short sheetRef = range.validate(getSheetIndex(), getSheetCount());
        // Null or empty is rejected with 10006, as in the number setters.
        if (text == null || text.length == 0)
          throw new CException((short) 10006, "Invalid parameter");

        CValue[] values=new CValue[text.length];

        for (int i=0; i<text.length; i++) {
          try {
            CValue value = new CValue();
            // Strings are stored as text without evaluation, so a leading formula character is
            // kept as text. Null elements become empty with true passed to nullVal.
            if (text[i] != null)
              value.strVal(text[i]);
            else
              value.nullVal(true);
            values[i] = value;
          } catch (ClassCastException e) {
            throw new CException(
               (short) 10008,
               "ClassCastException: Expecting class String."
            );
          }//try
        }//for
        getCSheet(sheetRef).setRangeValues(range.asCRange(), values);
      } catch (CException e) {
        throwException(e, true);
      }//catch
    }//else
  }//setRangeTextUsingArray

  /**
   *  Sets the cells of the range to the strings in the vector without
   *  evaluating; null elements make the corresponding cell empty.
   *  The indexing follows the row based scheme starting from
   *  index 0.
   *
   *  @param range  range instance 
   *  @param text   vector of String objects expected
   *
   *  @throws JSException when not connected, when no book is open,
   *  when the vector is null or empty, when an element is not a String,
   *  or when the engine reports an error.
   */
  public void setRangeTextUsingVector(
      final Range range, final java.util.Vector text
  ) throws JSException {
    if (!isLoggedOn())
      throwException(new JSException(USER_ERROR, "Not Connected."), true);
    else if (!isBookOpen())
      throwException(new JSException(USER_ERROR, "No book open."), true);
    else {
      try {
        short sheetRef = range.validate(getSheetIndex(), getSheetCount());
        if (text == null || text.size() == 0)
          throw new CException((short) 10006, "Invalid parameter");

        CValue[] values=new CValue[text.size()];
        int i = 0;
        for (Enumeration e = text.elements(); e.hasMoreElements(); ) {
          try {
            // A non-String element fails this cast and is reported as code 10008. No cell is
            // written in that case.
            String str = (String)e.nextElement();
            CValue value = new CValue();
            if (str != null)
              value.strVal(str);
            else
              value.nullVal(true);
            values[i++] = value;
          } catch (ClassCastException exc) {
            throw new CException(
               (short) 10008,
               "ClassCastException: Expecting class String."
            );
          }//try
        }//for
        getCSheet(sheetRef).setRangeValues(range.asCRange(), values);
      } catch (CException e) {
        throwException(e, true);
      }//catch
    }//else
  }//setRangeTextUsingVector

  /**
   *  Sets the cells of the range to the given JSValues.
   *  The mapping of the array to range follows the row based scheme.
   *
   *  @param range  range instance 
   *  @param vArr   array of JSValue objects expected
   *
   *  @throws JSException when not connected, when no book is open,
   *  when the array is null or empty, or when the engine reports an error.
   */
  public void setRangeValuesUsingArray(
      final Range range, final JSValue[] vArr
  ) throws JSException {
    if (!isLoggedOn())
      throwException(new JSException(USER_ERROR, "Not Connected."), true);
    else if (!isBookOpen())
      throwException(new JSException(USER_ERROR, "No book open."), true);
    else {
      try {
        short sheetRef = range.validate(getSheetIndex(), getSheetCount());
        if (vArr == null || vArr.length == 0)
          throw new CException((short) 10006, "Invalid parameter");

        CValue[] values=new CValue[vArr.length];

        // Every element must be non-null because asCValue is called on each one.
        for (int i=0; i<values.length; i++)
          values[i] = vArr[i].asCValue();

        getCSheet(sheetRef).setRangeValues(range.asCRange(), values);
      } catch (CException e) {
        throwException(e, true);
      }//catch
    }//else
  }//setRangeValuesUsingArray

  /**
   *  Sets the cells of the range to the JSValues in the vector.
   *  The indexing follows the row based scheme starting from
   *  index 0.
   *
   *  @param range  range instance 
   *  @param vArr   vector of JSValue objects expected
   *
   *  @throws JSException when not connected, when no book is open,
   *  when the vector is null or empty, or when the engine reports an error.
   */
  public void setRangeValuesUsingVector(
      final Range range, final java.util.Vector vArr
  ) throws JSException {
    if (!isLoggedOn())
      throwException(new JSException(USER_ERROR, "Not Connected."), true);
    else if (!isBookOpen())
      throwException(new JSException(USER_ERROR, "No book open."), true);
    else {
      try {
        short sheetRef = range.validate(getSheetIndex(), getSheetCount());
        if (vArr == null || vArr.size() == 0)
          throw new CException((short) 10006, "Invalid parameter");

        CValue[] values = new CValue[vArr.size()];
        for (int i=0; i<values.length; i++) {
          // An element that is not a JSValue throws ClassCastException, which the CException
          // handler does not catch, so it reaches the caller as is.
          JSValue val = (JSValue)vArr.elementAt(i);
          values[i] = val.asCValue();
        }
        getCSheet(sheetRef).setRangeValues(range.asCRange(), values);
      } catch (CException e) {
        throwException(e, true);
      }//catch
    }//else
  }//setRangeValuesUsingVector

  /////////////////////////////////////////////////////////////////////////
  ///                    Methods for only getting values.               ///
  /////////////////////////////////////////////////////////////////////////

  /**
   * Get the contents of a cell
   *
   * @param cell cell instance
   * @return string corresponding to the content of the cell
   * @throws JSException when not connected, when no book is open,
   * or when the engine reports an error.
   */
  public String getCellEntry(Cell cell) throws JSException {
    String entry=null;

    if (!isLoggedOn())
      throwException(new JSException(USER_ERROR, "Not Connected."), true);
    else if (!isBookOpen())
      throwException(new JSException(USER_ERROR, "No book open."), true);
    else {
      try {
        short sheetRef = cell.validate(getSheetIndex(), getSheetCount());
        entry = getSheet(sheetRef).getCellEntry(
          cell.getAsCCell()
        );
      } catch (CException ce) {
        throwException(ce, true);
      }
    }
    return entry;
  }

  /**
   * Get the numeric value of the cell. The user has to be cautious because
   * no error will be raised if the value of the cell is not a number.
   *
   * @param cell cell instance
   *
   * @throws JSException when not connected, when no book is open,
   * or when the engine reports an error.
   */
  public double getCellNumber(Cell cell) throws JSException {
    // The logon, book and sheet checks all happen inside getCellValue. A non-numeric cell yields
    // whatever get_numVal returns, with no error.
    JSValue val = getCellValue(cell);
    return val.get_numVal();
  }//getCellNumber

  /**
   * Get the value of the cell as text. String, number, error and
   * date/time values are converted to a string; otherwise
   * a null string is returned.
   *
   * @param cell cell instance
   *
   * @return String
   *
   * @throws JSException when not connected, when no book is open,
   * or when the engine reports an error.
   */
  public String getCellText(Cell cell) throws JSException {
    String cellText = null;

    if (!isLoggedOn())
      throwException(new JSException(USER_ERROR, "Not Connected."), true);
    else if (!isBookOpen())
      throwException(new JSException(USER_ERROR, "No book open."), true);
    else {
      try {
        short sheetRef = cell.validate(getSheetIndex(), getSheetCount());
        CValue val=getSheet(sheetRef).getCellValue(cell.getAsCCell());

        // These are separate ifs, not else-ifs, so a later match overwrites an earlier one. If
        // none matches, null is returned.
        if(val.is_strVal())
          cellText=val.strVal();
        if(val.is_numVal())
          cellText=Double.toString(val.numVal());
        if(val.is_errVal())
          cellText=Integer.toString(val.errVal());
        if(val.is_dateTime())
          cellText=Double.toString(val.dateTime());
      } catch (CException ce) {
        throwException(ce, true);
      }
    }
    return cellText;
  }

  /**
   * Get the HTML content of the cell, trimmed.
   *
   * @param cell cell instance
   * @return HTML content of the cell
   *
   * @throws JSException when not connected, when no book is open,
   * or when the engine reports an error.
   */
  public String getCellHTML(Cell cell, int widthtoDisplayDateTime
  ) throws JSException {
    String retVal=null;
    if (!isLoggedOn())
      throwException(new JSException(USER_ERROR, "Not Connected."), true);
    else if (!isBookOpen())
      throwException(new JSException(USER_ERROR, "No book open."), true);
    else {
      try {
        short sheetRef = cell.validate(getSheetIndex(), getSheetCount());
        retVal = getSheet(sheetRef).getCellHTML(cell.getAsCCell(), widthtoDisplayDateTime);
        // Surrounding whitespace from the engine's HTML is removed.
        retVal=retVal.trim();
      } catch (CException ce) {
        throwException(ce, true);
      }
    }
    return retVal;
  }

  /**
   * Get the HTML contents of the range.
   * @param range Range Object
   *
   * @return HTML content of the range as a string.
   *
   * @throws JSException when not connected, when no book is open,
   * or when the engine reports an error.
   */
  public String getRangeHTML(Range range,int widthToDisplay) throws JSException {
    String retVal=null;

    if (!isLoggedOn())
      throwException(new JSException(USER_ERROR, "Not Connected."), true);
    else if (!isBookOpen())
      throwException(new JSException(USER_ERROR, "No book open."), true);
    else {
      try {
        short sheetRef = range.validate(getSheetIndex(), getSheetCount());
        retVal = getCSheet(sheetRef).getRangeHTML(range.asCRange(),widthToDisplay);
      } catch (CException ce) {
        throwException(ce, true);
      }
    }
    return retVal;
  }

  /**
   * get the value of the cell as JSValue.
   *
   * @param cell cell instance
   *
   * @return JSValue Object
   *
   * @throws JSException when not connected, when no book is open,
   * or when the engine reports an error.
   */
  public JSValue getCellValue(Cell cell) throws JSException {
    CValue val=null;
    if (!isLoggedOn())
      throwException(new JSException(USER_ERROR, "Not Connected."), true);
    else if (!isBookOpen())
      throwException(new JSException(USER_ERROR, "No book open."), true);
    else {
      try {
        short sheetRef = cell.validate(getSheetIndex(), getSheetCount());
        val = getSheet(sheetRef).getCellValue(cell.getAsCCell());
      } catch (CException ce) {
        throwException(ce, true);
      }
    }

    // When throwException returns instead of throwing, val is still null and is wrapped as is.
    JSValue returnVal = new JSValue(val);
    return returnVal;
  }

  /** get the formatted display value of the cell.
   *  @param    cell - Cell Object
   *  @return   formatted display string
   *  @throws JSException when not connected, when no book is open,
   *  or when the engine reports an error.
   */
  public String getCellDisplay(Cell cell) throws JSException {
    String result = null;

    if (!isLoggedOn())
      throwException(new JSException(USER_ERROR, "Not Connected."), true);
    else if (!isBookOpen())
      throwException(new JSException(USER_ERROR, "No book open."), true);
    else {
      try {
        short sheetRef = cell.validate(getSheetIndex(), getSheetCount());
        result = getCSheet(sheetRef).getCellData(cell.getAsCCell()).formattedString;
      } catch (CException ce) {
        throwException(ce, true);
      }
    }
    return result;
  }//getCellDisplay


  /** Get a String[] where each String contains the formatted display value
   *  of the corresponding cell in the range. The strings are arranged in the
   *  array row by row: row 0 col 0, row 0 col 1, ..., row 1 col 0, row 1 col 1, etc.
   *  The index ranges from 0 to (numberOfRows * numberOfColumns -1).
   *  @param    range - Range Object
   *  @return   String Array of display strings
   *  @throws JSException when not connected, when no book is open,
   *  when the range is too large, or when the engine reports an error.
   * @see #getRangeDisplayAsVector(Range)
   */
  public String[] getRangeDisplay(final Range range) throws JSException {
    String[] result=null;

    if (!isLoggedOn())
      throwException(new JSException(USER_ERROR, "Not Connected."), true);
    else if (!isBookOpen())
      throwException(new JSException(USER_ERROR, "No book open."), true);
    else {
      // Refuse ranges whose estimated data size exceeds the configured limit.
      int dataSize=(range.bottom-range.top+1)*(range.right-range.left+1)*16;
      // The estimate counts 16 per cell and uses the range's raw bounds, because it runs before
      // validate. For example, 101 rows by 40 columns gives 64640, which is over the default
      // 64000, while 100 rows gives 64000, which passes. The check sits outside the try, so it is
      // not reported as an engine error.
      if (dataSize > m_iMaxGetDataSize) {
        throwException(new JSException((short) 21,
          "Range specified greater than "+m_iMaxGetDataSize+"K"
        ), true);
        return null;
      }

      try {
        short sheetRef=range.validate(getSheetIndex(), getSheetCount());
        CCellData[] cellDatas = getCSheet(sheetRef).getRangeData(range.asCRange());
        // The result length follows what getRangeData returns, not the size computed from the
        // range bounds.
        result=new String[cellDatas.length];
        for (int i=0; i < cellDatas.length; i++) {
          CCellData cellData=cellDatas[i];
          result[i]=cellData.formattedString;
        }
      } catch (CException ce) {
        throwException(ce, true);
      }
    }
    return result;
  }//getRangeDisplay


  /** Get a vector where each String contains the formatted display value
   *  of the corresponding cell in the range.<br>
   *  The indexing follows the same row by row scheme as getRangeDisplay.
   *  The index ranges from 0 to (numberOfRows * numberOfColumns -1).<br>
   *  Returns a Vector of Strings.
   *  @param    range - Range Object
   *  @return   Vector Object
   *  @throws JSException when not connected, when no book is open,
   *  when the range is too large, or when the engine reports an error.
   * @see #getRangeDisplay(Range)
   */
  public Vector getRangeDisplayAsVector(final Range range) throws JSException {
    // Every check and the size limit are applied by getRangeDisplay.
    String[] result = getRangeDisplay(range);
    Vector retVal=Util.newVector(result);
    return retVal;
  }//getRangeDisplayAsVector


  /** get the name of the current sheet.
   *  @return   name of the sheet
   *  @throws JSException when not connected, when no book is open,
   *  or when the engine reports an error.
   */
  public String getSheetName() throws JSException {
    String name=null;
    if (!isLoggedOn())
      throwException(new JSException(USER_ERROR, "Not Connected."), true);
    else if (!isBookOpen())
      throwException(new JSException(USER_ERROR, "No book open."), true);
    else
      try {
        CSheet sheet=getCSheet();
        name = sheet.getName();
      } catch (com.drabevan.jwc.orb.CException ce) {
        this.throwException(ce, true);
      }
    return name;
  }

  ///////////////////////////////////////////////////////////////////////
  ///                    Methods relating to Clear                    ///
  ///////////////////////////////////////////////////////////////////////

  /** Shows the clear dialog, creating it on first use.
   *  @return       the status reported by the dialog once it is closed.
   *  @throws       JSException when not connected or when no book is open.
   **/
  public boolean clearDlg() throws JSException {
    if (!isLoggedOn()) {
      throwException(new JSException(USER_ERROR, "Not Connected."), true);
      // The explicit return covers the case where throwException returns instead of throwing.
      return false;
    } else if (!isBookOpen()) {
      throwException(new JSException(USER_ERROR, "No book open."), true);
      return false;
    } else {
      // The dialog is created once and reused, so its state persists across calls.
      if (clearDialog==null)
        clearDialog = new ClearDlg(this);
      clearDialog.show();
      // The status is read after show() returns and is passed back unchanged as true or false.
      if (!clearDialog.getStatus())
        return false;
      else
        return true;
    }
  }//clearDlg

  /**
   *  Clear the entire range: Formulas, Formats, Data
   *  @throws  JSException when not connected, when no book is open,
   *  or when the engine reports an error.
   **/
  public void clear(Range range) throws JSException {
    if (!isLoggedOn())
      throwException(new JSException(USER_ERROR, "Not Connected."), true);
    else if (!isBookOpen())
      throwException(new JSException(USER_ERROR, "No book open."), true);
    else try {
      short sheetRef=range.validate(getSheetIndex(), getSheetCount());
      // Clears formulas, formats and data together. clearFormula and clearData below each clear
      // only one part.
      getCSheet(sheetRef).clearAll(Util.convertRangeToCRange(range));
    } catch (CException ce) {
      this.throwException(ce, true);
    }
  }

  /**
   *  Clear the formulas in the range.
   *  @throws  JSException when not connected, when no book is open,
   *  or when the engine reports an error.
   **/
  public void clearFormula(Range range) throws JSException {
    if (!isLoggedOn())
      throwException(new JSException(USER_ERROR, "Not Connected."), true);
    else if (!isBookOpen())
      throwException(new JSException(USER_ERROR, "No book open."), true);
    else try {
      short sheetRef=range.validate(getSheetIndex(), getSheetCount());
      getCSheet(sheetRef).clearFormula(Util.convertRangeToCRange(range));
    } catch (CException ce) {
      this.throwException(ce, true);
    }
  }

  /**
   *  Clear the data items of the range.
   *  @throws  JSException when not connected, when no book is open,
   *  or when the engine reports an error.
   **/
  public void clearData(Range range) throws JSException {
    if (!isLoggedOn())
      throwException(new JSException(USER_ERROR, "Not Connected."), true);
    else if (!isBookOpen())
      throwException(new JSException(USER_ERROR, "No book open."), true);
    else try {
      short sheetRef=range.validate(getSheetIndex(), getSheetCount());
      getCSheet(sheetRef).clearData(Util.convertRangeToCRange(range));
    } catch (CException ce) {
      this.throwException(ce, true);
    }
  }

  ///////////////////////////////////////////////////////////////////////
  ///                    Methods relating to Range                    ///
  ///////////////////////////////////////////////////////////////////////

  /** Cuts the range on its sheet and marks the clipboard as local
   * when the clipboard could be set.
   */
  public void cut(Range range) throws JSException {
    if (!isLoggedOn())
      throwException(new JSException(USER_ERROR, "Not Connected."), true);
    else if (!isBookOpen())
      throwException(new JSException(USER_ERROR, "No book open."), true);
    else try {
      short sheetRef=range.validate(getSheetIndex(), getSheetCount());
      // The cut is done first. If it throws, setClipboard is not called and localClipboard keeps
      // its old value.
      getCSheet(sheetRef).cut(Util.convertRangeToCRange(range));
      if (setClipboard(sheetRef, range)) localClipboard=true;
    } catch (CException ce) {
      this.throwException(ce, true);
    }
  }

  public void copy(Range range) throws JSException {
    try {
      // Copies from the current sheet. This catch covers a CException raised while building this
      // call, outside the handler in the two-argument copy.
      copy(getSheetIndex(), range);
    } catch (CException ce) {
      this.throwException(ce, true);
    }
  }

  /** Copies the range on the given sheet and marks the clipboard as local
   * when the clipboard could be set.
   *
   * @param   sheetRef index of the sheet
   * @param   range    the range whose content is to be copied.
   *
   * @exception      JSException when not connected, when no book is open,
   * or when the engine reports an error.
   */
  public void copy(short sheetRef, Range range) throws JSException {
    if (!isLoggedOn())
      throwException(new JSException(USER_ERROR, "Not Connected."), true);
    else if (!isBookOpen())
      throwException(new JSException(USER_ERROR, "No book open."), true);
    else try {
      // Unlike the other methods, the index returned by validate is discarded. The copy goes to
      // the sheetRef the caller passed, which is also what validate receives.
      range.validate(sheetRef, getSheetCount());
      getCSheet(sheetRef).copy(Util.convertRangeToCRange(range));
      // The flag is raised only after a successful copy and a successful setClipboard. A false
      // result leaves it unchanged.
      if (setClipboard(sheetRef, range)) localClipboard=true;
    } catch (CException ce) {
      this.throwException(ce, true);
    }
  }

// ------ Local Clipboard Related Methods ------

    /**
     *  Pastes the clipboard content to the Range cr.
     *
     *  If the local clipboard is not used, the content of the system
     *  clipboard is first put into the sheet clipboard.
     */
    public Vector paste(Range cr) throws JSException {
        Range crs[]=null;
        if ( !isLoggedOn()) {
            throwException(new JSException(USER_ERROR,
                                           "Not Connected."), true);
        } else if ( !isBookOpen() ) {
            throwException(new JSException(USER_ERROR,
                                           "No book open."), true);
        } else {
            try {
                short sheetIndex = cr.validate(getSheetIndex(),getSheetCount());
                // Unless the local clipboard is in use, the system clipboard text is copied into
                // the sheet clipboard before pasting, so the paste always takes the newest system
                // content. A null result leaves whatever the sheet clipboard already held.
                if ( !localClipboard ) {
                    String clipboard = getClipboardContent();
                    if ( clipboard != null ) {
                        // put contents of os clipboard in jsheet clipboard
                        getCSheet(sheetIndex).copyWithData(clipboard);
                    }
                }
                CRange nRange[] = getCSheet(sheetIndex).paste(Util.convertRangeToCRange(cr));
                // The pasted ranges returned by the server become the new selection on that sheet.
                getSheet(sheetIndex).setSelection(nRange);
                crs = Util.convertCRangeToRange(nRange);
            } catch ( CException ce ) {
                throwException(ce, true);
            }
        }
        return Util.newVector(crs);
    }

    /**
     *  Pastes the clipboard content to the vector of ranges,
     *  which must all reference the same sheet.
     */
    public Vector pasteVector(Vector cr) throws JSException {
        Range crs[] = null;
        if ( !isLoggedOn() ) {
            throwException(new JSException(USER_ERROR,
                                           "Not Connected."), true);
        } else if ( !isBookOpen() ) {
            throwException(new JSException(USER_ERROR,
                                           "No book open."), true);
        } else {
            try {
                CRange nr[] = new CRange[cr.size()];
                int size = cr.size();
                // An empty vector makes elementAt(0) throw ArrayIndexOutOfBoundsException, which
                // is not a CException and so does not go through throwException. Unlike
                // pasteArray, there is no explicit empty check. Every element must be a Range, or
                // the cast fails.
                short sheetIndex = ((Range)cr.elementAt(0)).validate(getSheetIndex(),getSheetCount());
                // Element 0 is validated again here. That is harmless, and it keeps the loop
                // uniform so nr[0] is filled too.
                for(int i=0; i<size; i++) {
                    if ( sheetIndex != ((Range)cr.elementAt(i)).validate(getSheetIndex(),getSheetCount()) )
                        throw new CException((short) 10008,
                                             "Ranges reference different sheets.");
                    nr[i] = ((Range)cr.elementAt(i)).asCRange();
                }
                // This runs only after every range has passed the same-sheet check, so a rejected
                // call leaves the sheet clipboard untouched.
                if ( !localClipboard ) {
                    String clipboard = getClipboardContent();
                    if ( clipboard != null )
                        // put contents of os clipboard in jsheet clipboard
                        getCSheet(sheetIndex).copyWithData(clipboard);
                }
                CRange nRange[] = getCSheet(sheetIndex).paste(nr);
                getSheet(sheetIndex).setSelection(nRange);
                crs = Util.convertCRangeToRange(nRange);
            } catch ( CException ce ) {
                throwException(ce, true);
            }
        }
        return Util.newVector(crs);
    }

    /**
     *  Pastes the clipboard content to the array of ranges,
     *  which must all reference the same sheet.
     */
    public Range[] pasteArray(Range[] cr) throws JSException {
        Range jsResult[] = null;
        if ( !isLoggedOn() ) {
            throwException(new JSException(USER_ERROR,
                                           "Not Connected."), true);
        } else if ( !isBookOpen() ) {
            throwException(new JSException(USER_ERROR,
                                           "No book open."), true);
        } else  if ( cr == null || cr.length < 1 ){
            throwException(new JSException((short) 10009,
                                           "Invalid argument."), true);
        } else {
            try {
                CRange nr[] = new CRange[cr.length];
                short sheetIndex = cr[0].validate(getSheetIndex(),getSheetCount());
                for(int i=0; i<cr.length; i++) {
                    if ( sheetIndex != cr[i].validate(getSheetIndex(),getSheetCount()) )
                        throw new CException((short) 10008,
                                             "Ranges reference different sheets.");
                    nr[i] = cr[i].asCRange();
                }
                if ( !localClipboard ) {
                    String clipboard = getClipboardContent();
                    if ( clipboard != null )
                        // put contents of os clipboard in jsheet clipboard
                        getCSheet(sheetIndex).copyWithData(clipboard);
                }
                CRange nRange[] = getCSheet(sheetIndex).paste(nr);
                getSheet(sheetIndex).setSelection(nRange);
                jsResult = Util.convertCRangeToRange(nRange);
            } catch ( CException ce ) {
                throwException(ce, true);
            }
        }
        return jsResult;
    }
    /**
     *  Returns whether the system clipboard or the sheet clipboard
     *  holds any data to be pasted.
     */
    public boolean isPasteAble() throws JSException {
        boolean result = false;
        if ( !isLoggedOn()) {
            throwException(new JSException(USER_ERROR,
                                           "Not Connected."), true);
        } else if ( !isBookOpen() ) {
            throwException(new JSException(USER_ERROR,
                                           "No book open."), true);
        } else {
            try {
                // True when either the system clipboard has content or the current sheet clipboard
                // can paste. The system clipboard is checked first, so the server is not asked
                // when it already has data.
                result = (getClipboardContent() != null ||
                          getCSheet().canPaste());
            } catch ( CException ce ) {
                throwException(ce, true);
            }
        }
        return result;
    }

    /**
     *  Returns whether a special paste is possible; this needs the
     *  local clipboard to be in use.
     */
    public boolean isSpecialPasteAble() throws JSException {
        boolean result = false;
        // Special paste is only reported as possible when the local clipboard is used. Otherwise
        // this returns false without checking the connection or the book.
        if ( localClipboard )
            result = isPasteAble();
        return result;
    }



    /**
     *  Returns the last cell with content on the given sheet,
     *  as reported by the server for the given column and row.
     */
    public Cell getLastCell(short sheet, int col, int row)
        throws JSException  {
        Cell result = null;
        if ( ! isLoggedOn() ) {
            throwException(new JSException(USER_ERROR,
                                           "Not Connected."), true);
        } else if ( ! isBookOpen() ) {
            throwException(new JSException(USER_ERROR,
                                           "No book open."), true);
        } else {
            try {
                CCell ce = getCSheet(sheet).getLastCell(col,row);
                // The returned cell carries the sheet index that was asked for.
                result = new Cell(ce, sheet);

            } catch ( CException ce ) {
                throwException(ce, true);
            }
        }
        return result;
    }

// ------ Charting related stuff ------

    public String[] getChartList()
        throws JSException {
        String result[] = null;
        if ( ! isLoggedOn() ) {
            throwException(new JSException(USER_ERROR,
                                           "Not Connected."), true);
        } else if ( ! isBookOpen() ) {
            throwException(new JSException(USER_ERROR,
                                           "No book open."), true);
        } else {
            try {
                // The chart list comes from the current sheet only.
                result = getCSheet().getChartList();
            } catch ( CException ce ) {
                throwException(ce, true);
            }
        }
        return result;
    }

    /**
     *  Returns the chart names as a vector.
     */
    public Vector getChartListAsVector()
        throws JSException {
                // Wraps the array from getChartList in a vector. That array stays null when the
                // list could not be read.
                return Util.newVector(getChartList());
    }

    public Image getChartAsImage(String chartName, int method, short sheet)
        throws JSException {
        Image image = null;
        if ( ! isLoggedOn() ) {
            throwException(new JSException(USER_ERROR,
                                           "Not Connected."), true);
        } else if ( ! isBookOpen() ) {
            throwException(new JSException(USER_ERROR,
                                           "No book open."), true);
        } else {
            try {

                byte bimage[] = getCSheet(sheet).
                    getChart(chartName).
                    getImage(method);
                // The toolkit decodes the server bytes into an AWT Image, and loading may finish
                // only after this returns.
                image = getToolkit().createImage(bimage);
            } catch ( CException ce ) {
                throwException(ce, true);
            }
        }
        return image;

    }

    public byte[] getChartAsBytes(String chartName, int method, short sheet) 
	 throws JSException {
		byte bimage[] = null;
		if ( ! isLoggedOn() ) {
				 throwException(new JSException(USER_ERROR,
                                           "Not Connected."), true);
        } else if ( ! isBookOpen() ) {
				 throwException(new JSException(USER_ERROR,
                                                "No book open."), true);
        } else {
				 try {

                     // Same server call as getChartAsImage, but the raw bytes are returned without
                     // building an Image.
                     bimage = getCSheet(sheet).
                         getChart(chartName).
                         getImage(method);

                 } catch ( CException ce ) {
						 throwException(ce, true);
					 }
			 }
		return bimage;
	 }



    public Image newChartAsImage(String chartName, String title, Range cRange,
                                 int plot, int layout) 
        throws JSException {
        Image image = null;
        if ( ! isLoggedOn() ) {
            throwException(new JSException(USER_ERROR,
                                           "Not Connected."), true);
        } else if ( ! isBookOpen() ) {
            throwException(new JSException(USER_ERROR,
                                           "No book open."), true);
        } else {
            try {
                // The chart image is always requested with method 1, while getChartAsImage lets
                // the caller choose the method.
                byte[] bimage = getCSheet(cRange.validate(getSheetIndex(),getSheetCount())).
                    newChartImage(chartName, title, cRange.asCRange(),
                                  plot, layout).
                    getImage(1);
                image = getToolkit().createImage(bimage);
            } catch ( CException ce ) {
                throwException(ce, true);
            }
        }

        return image;
    }


    public byte[] newChartAsBytes(String chartName, String title, Range cRange,
                                  int plot, int layout) 
        throws JSException {
        byte[] bytes = null;
        if ( ! isLoggedOn() ) {
            throwException(new JSException(USER_ERROR,
                                           "Not Connected."), true);
        } else if ( ! isBookOpen() ) {
            throwException(new JSException(USER_ERROR,
                                           "No book open."), true);
        } else {
            try {
                // Same server call as newChartAsImage, returning the raw bytes of image method 1.
                bytes = getCSheet(cRange.validate(getSheetIndex(),getSheetCount())).
                    newChartImage(chartName, title, cRange.asCRange(),
                                  plot, layout).
                    getImage(1);
            } catch ( CException ce ) {
                throwException(ce, true);
            }
        }
        return bytes;
    }

		 public String newChart(String chName, String title, Range cRange,
                                int plot, int layout)
			 throws JSException      
    {
        String result = null;

        if ( ! isLoggedOn() ) {
            throwException(new JSException(USER_ERROR,
                                           "Not Connected."), true);
        } else if ( ! isBookOpen() ) {
            throwException(new JSException(USER_ERROR,
                                           "No book open."), true);
        } else {
            try {
                short sheetIndex = cRange.validate(getSheetIndex(),getSheetCount());
                // Chart creation gets three times the normal call timeout. For example, a timeout
                // of 10 becomes 30. The finally block restores it even when validation or the
                // server call throws, so later calls never inherit the longer timeout.
                setCallTimeout(3*getCallTimeout());
                result = getCSheet(sheetIndex).newChart
                    (chName, title, cRange.asCRange(), plot, layout);
								
            } catch ( CException ce ) {
                throwException(ce, true);
            } finally {
                // This must stay in finally. Otherwise a failed chart call would leave every
                // following call on the tripled timeout.
                resetCallTimeout();
            }
        }
        return result;
    }


	 public void deleteChart(String chName)
        throws JSException {
        if ( ! isLoggedOn() ) {
            throwException(new JSException(USER_ERROR,
                                           "Not Connected."), true);
        } else if ( ! isBookOpen() ) {
            throwException(new JSException(USER_ERROR,
                                           "No book open."), true);
        } else {
            try {
                // Charts are deleted from the current sheet only. There is no sheet argument.
                getCSheet().deleteChart(chName);
            } catch ( CException ce ) {
                throwException(ce, true);
            }
        }
    }

// ------ Protection related ------

    public void addProtection(Range cRange, String passwd, int prot)
        throws JSException {
        if ( ! isLoggedOn() ) {
            throwException(new JSException(USER_ERROR,
                                           "Not Connected."), true);
        } else if ( ! isBookOpen() ) {
            throwException(new JSException(USER_ERROR,
                                           "No book open."), true);
        } else {
            try {
                short sheetIndex = cRange.validate(getSheetIndex(),getSheetCount());
                // The server call takes an array of ranges, so the single range is wrapped in a
                // one-element array.
                CRange[] cRanges = new CRange[1];
                cRanges[0] = cRange.asCRange();
                getCSheet(sheetIndex).addProtection(cRanges, passwd, prot);
            } catch ( CException ce ) {
                throwException(ce, true);
            }
        }
    }

    public void removeProtection(Range cRange, String passwd, int prot)
        throws JSException {
        if ( ! isLoggedOn() ) {
            throwException(new JSException(USER_ERROR,
                                           "Not Connected."), true);
        } else if ( ! isBookOpen() ) {
            throwException(new JSException(USER_ERROR,
                                           "No book open."), true);
        } else {
            try {
                short sheetIndex = cRange.validate(getSheetIndex(),getSheetCount());
                // The server call takes an array of ranges, so the single range is wrapped in a
                // one-element array.
                CRange[] cRanges = new CRange[1];
                cRanges[0] = cRange.asCRange();
                getCSheet(sheetIndex).removeProtection(cRanges, passwd, prot);
            } catch ( CException ce ) {
                throwException(ce, true);
            }
        }
    }


    public int getMyPermissionOnCell(short sheetIndex, Cell cell)
        throws JSException 
    {
        int prot = 0;
        if ( ! isLoggedOn() ) {
            throwException(new JSException(USER_ERROR,
                                           "Not Connected."), true);
        } else if ( ! isBookOpen() ) {
            throwException(new JSException(USER_ERROR,
                                           "No book open."), true);
        } else {
            try {
                // -2 stands for the current sheet
                if ( sheetIndex == -2 )
                    sheetIndex = getSheetIndex();
                // The permission is read from the local sheet object (getSheet), not from the
                // server sheet used elsewhere. It stays 0 if the call never completes.
                prot = getSheet(cell.validate(sheetIndex,getSheetCount())).getCellProtection(cell.getAsCCell());
            } catch ( CException ce ) {
                throwException(ce, true);
            }
        }
        return prot;
    }


    public void copyDown(Range range) 
        throws JSException {
        try {
			// Delegates with the current sheet as the default for validating the range.
			copyDown( getSheetIndex(),range);
        } catch (CException ce ) {
            throwException(ce, true);
        }
    }


    public void copyDown(short sheetIndex, Range range) 
        throws JSException {
        if ( ! isLoggedOn() ) {
            throwException(new JSException(USER_ERROR,
                                           "Not Connected."), true);
        } else if ( ! isBookOpen() ) {
            throwException(new JSException(USER_ERROR,
                                           "No book open."), true);
        } else {
            try {
                // The given sheet index takes the place of the current sheet as the first argument
                // to validate. The one-argument overload passes getSheetIndex().
                getCSheet(range.validate(sheetIndex,getSheetCount())).
                    copyDown(Util.convertRangeToCRange(range));
            } catch ( CException ce ) {
                throwException(ce, true);
            }
        }
    }


    public void copyRight(Range range) 
        throws JSException {
        if ( ! isLoggedOn() ) {
            throwException(new JSException(USER_ERROR,
                                           "Not Connected."), true);
        } else if ( ! isBookOpen() ) {
            throwException(new JSException(USER_ERROR,
                                           "No book open."), true);
        } else {
            try {
                getCSheet(range.validate(getSheetIndex(),getSheetCount())).
                    copyRight(Util.convertRangeToCRange(range));
            } catch ( CException ce ) {
                throwException(ce, true);
            }
        }
    }

    public void deleteLeft(Range range) 
        throws JSException {
        if ( ! isLoggedOn() ) {
            throwException(new JSException(USER_ERROR,
                                           "Not Connected."), true);
        } else if ( ! isBookOpen() ) {
            throwException(new JSException(USER_ERROR,
                                           "No book open."), true);
        } else {
            try {
                getCSheet(range.validate(getSheetIndex(),getSheetCount())).deleteLeft(range.asCRange());
            } catch ( CException ce ) {
                throwException(ce, true);
            }
        }
    }

    public void deleteUp(Range range) 
        throws JSException {
        if ( ! isLoggedOn() ) {
            throwException(new JSException(USER_ERROR,
                                           "Not Connected."), true);
        } else if ( ! isBookOpen() ) {
            throwException(new JSException(USER_ERROR,
                                           "No book open."), true);
        } else {
            try {
                getCSheet(range.validate(getSheetIndex(),getSheetCount())).deleteUp(range.asCRange());
            } catch ( CException ce ) {
                throwException(ce, true);
            }
        }
    }

    public void insertRight(Range range) 
        throws JSException {
        if ( ! isLoggedOn() ) {
            throwException(new JSException(USER_ERROR,
                                           "Not Connected."), true);
        } else if ( ! isBookOpen() ) {
            throwException(new JSException(USER_ERROR,
                                           "No book open."), true);
        } else {
            try {
                getCSheet(range.validate(getSheetIndex(),getSheetCount())).insertRight(range.asCRange());
            } catch ( CException ce ) {
                throwException(ce, true);
            }
        }
    }

    public void insertDown(Range range) 
        throws JSException {
        if ( ! isLoggedOn() ) {
            throwException(new JSException(USER_ERROR,
                                           "Not Connected."), true);
        } else if ( ! isBookOpen() ) {
            throwException(new JSException(USER_ERROR,
                                           "No book open."), true);
        } else {
            try {
                getCSheet(range.validate(getSheetIndex(),getSheetCount())).insertDown(range.asCRange());
            } catch ( CException ce ) {
                throwException(ce, true);
            }
        }
    }

    // finds a cell containing the given string
    public Cell find(String searchString, int searchType)
        throws JSException {

        if ( ! isLoggedOn() ) {
            throwException(new JSException(USER_ERROR,
                                           "Not Connected."), true);
        } else if ( ! isBookOpen() ) {
            throwException(new JSException(USER_ERROR,
                                           "No book open."), true);
        } else {
            try {
                // The search starts from the active cell. The text and type are saved before the
                // call, so findAgain can repeat them even if this search throws.
                findStart = getActiveCell();
                findText = searchString;
                findType = searchType;
                findStart = new Cell(getCSheet().find(findStart.getAsCCell(),
                                                      searchString,searchType));


            } catch ( CException ce ) {
                throwException(ce, true);
            }
        }
        // The hit becomes the active cell, so the next find or findAgain starts from it instead of
        // finding the same cell again.
        setActiveCell(findStart);
        return findStart;
    }

    public Cell findAgain() 
        throws JSException {

        Cell result = null;
        if ( ! isLoggedOn() ) {
            throwException(new JSException(USER_ERROR,
                                           "Not Connected."), true);
        } else if ( ! isBookOpen() ) {
            throwException(new JSException(USER_ERROR,
                                           "No book open."), true);
        } else {

            try {
                // This reuses find with the saved text and type. Because find moved the active
                // cell to the last hit, the search continues from there. If find was never called,
                // findText and findType still hold their initial null and 0.
                result = find(findText, findType);
            } catch ( JSException ce ) {
                throwException(ce, true);
            }
        }
        return result;
    }


    public int replaceAll(
                          String sStr, String rStr, int whereIn) 
        throws JSException {
        int result=0;
        if ( ! isLoggedOn() ) {
            throwException(new JSException(USER_ERROR,
                                           "Not Connected."), true);
        } else if ( ! isBookOpen() ) {
            throwException(new JSException(USER_ERROR,
                                           "No book open."), true);
        } else {
            try {
                // Replacement starts at the active cell. The server result is returned as is, or 0
                // if the call is not reached.
                result = getCSheet().
                    replaceAll(getActiveCell().getAsCCell(),sStr,rStr,whereIn);
            } catch ( CException ce ) {
                throwException(ce, true);
            }
        }
        return result;
    }


    public void determinant(Range input, Cell output) 
        throws JSException {
        if ( !isLoggedOn() ) {
            throwException(new JSException(USER_ERROR,
                                           "Not Connected."), true);
        } else if ( !isBookOpen() ) {
            throwException(new JSException(USER_ERROR,
                                           "No book open."), true);
        } else {
            try {
                short sheetIndex = input.validate(getSheetIndex(),getSheetCount());
                // The output cell must resolve to the same sheet as the input range, or the call
                // is rejected with 10007 before reaching the server.
                if ( sheetIndex != output.validate(getSheetIndex(),getSheetCount()) )
                    throw new CException((short) 10007,
                                         "Range and Cell reference different sheets.");
                getCSheet(sheetIndex).determinant(input.asCRange(), output.getAsCCell());
            } catch ( CException ce ) {
                throwException(ce, true);
            }
        }
    }


    public void invert(Range input, Range output) 
        throws JSException {
        if ( !isLoggedOn() ) {
            throwException(new JSException(USER_ERROR,
                                           "Not Connected."), true);
        } else if ( !isBookOpen() ) {
            throwException(new JSException(USER_ERROR,
                                           "No book open."), true);
        } else {
            try {
                short sheetIndex = input.validate(getSheetIndex(),getSheetCount());
                if ( sheetIndex != output.validate(getSheetIndex(),getSheetCount()) )
                    throw new CException((short) 10008,
                                         "Ranges reference different sheets.");
                getCSheet(sheetIndex).invert(input.asCRange(), output.asCRange());
            } catch ( CException ce ) {
                throwException(ce, true);
            }
        }
    }

    public void multiply(Range r1, Range r2, Range output) 
        throws JSException {
        if ( !isLoggedOn() ) {
            throwException(new JSException(USER_ERROR,
                                           "Not Connected."), true);
        } else if ( !isBookOpen() ) {
            throwException(new JSException(USER_ERROR,
                                           "No book open."), true);
        } else {
            try {
                short sheetIndex = r1.validate(getSheetIndex(),getSheetCount());
                short sheetIndex2 = r2.validate(getSheetIndex(),getSheetCount());
                short sheetIndex3 = output.validate(getSheetIndex(),getSheetCount());
                // All three ranges are validated before they are compared, so an invalid range
                // fails in validate rather than being reported as a sheet mismatch.
                if ( sheetIndex != sheetIndex2 || sheetIndex != sheetIndex3 )
                    throw new CException((short) 10008,
                                         "Ranges reference different sheets.");
                getCSheet(sheetIndex).multiply(r1.asCRange(), r2.asCRange(), output.asCRange());
            } catch ( CException ce ) {
                throwException(ce, true);
            }
        }
    }

    public void nsolve(Range input, Range output)
        throws JSException {
        if ( !isLoggedOn() ) {
            throwException(new JSException(USER_ERROR,
                                           "Not Connected."), true);
        } else if ( !isBookOpen() ) {
            throwException(new JSException(USER_ERROR,
                                           "No book open."), true);
        } else {
            try {
                short sheetIndex = input.validate(getSheetIndex(),getSheetCount());                     
                if ( sheetIndex != output.validate(getSheetIndex(),getSheetCount()) )
                    throw new CException((short) 10008,
                                         "Ranges reference different sheets.");
                getCSheet(sheetIndex).nsolve(input.asCRange(), output.asCRange());
            } catch ( CException ce ) {
                throwException(ce, true);
            }
        }
    }

    public void regress(Range r1, Range r2, Range output) 
        throws JSException {
        if ( !isLoggedOn() ) {
            throwException(new JSException(USER_ERROR,
                                           "Not Connected."), true);
        } else if ( !isBookOpen() ) {
            throwException(new JSException(USER_ERROR,
                                           "No book open."), true);
        } else {
            try {
                short sheetIndex = r1.validate(getSheetIndex(),getSheetCount());
                short sheetIndex2 = r2.validate(getSheetIndex(),getSheetCount());
                short sheetIndex3 = output.validate(getSheetIndex(),getSheetCount());
                // All three ranges are validated before they are compared, so an invalid range
                // fails in validate rather than being reported as a sheet mismatch.
                if ( sheetIndex != sheetIndex2 || sheetIndex != sheetIndex3 )
                    throw new CException((short) 10008,
                                         "Ranges reference different sheets.");
                getCSheet(sheetIndex).regress(r1.asCRange(), r2.asCRange(), output.asCRange());
            } catch ( CException ce ) {
                throwException(ce, true);
            }
        }
    }

    public Range transpose(Range input)
        throws JSException {
        if ( !isLoggedOn() ) {
            throwException(new JSException(USER_ERROR,
                                           "Not Connected."), true);
        } else if ( !isBookOpen() ) {
            throwException(new JSException(USER_ERROR,
                                           "No book open."), true);
        } else {
            try {
                short sheetIndex = input.validate(getSheetIndex(),getSheetCount());
                CRange cr = getCSheet(sheetIndex).transpose(input.asCRange());
                // The result keeps the sheet index of the input range. null is returned when the
                // call does not complete.
                Range result = new Range(cr,sheetIndex);
                return result;
            } catch ( CException ce) {
                throwException(ce, true);
            }
        }
        return null;
    }

    public void setTableRange(Range table) 
        throws JSException{
        if ( ! isLoggedOn() ){
            throwException(new JSException(USER_ERROR,
                                           "Not Connected."), true);
        } else if ( ! isBookOpen() ){
            throwException(new JSException(USER_ERROR,
                                           "No book open."), true);
        } else {
            try {
                short sheetIndex = table.validate(getSheetIndex(),getSheetCount());
                getCSheet(sheetIndex).setTableRange( table.asCRange() );
            } catch ( CException ce ) {
                throwException(ce, true);
            }
        }
    }
    
    public Range  getTableRange () throws  JSException {
        Range table = null;
        if ( ! isLoggedOn() ) {
            throwException(new JSException(USER_ERROR,
                                           "Not Connected."), true);
        } else if ( ! isBookOpen() ) {
            throwException(new JSException(USER_ERROR,
                                           "No book open."), true);
        } else {
            try {
                // The table range is read from the current sheet and built without a sheet index.
                table = new Range(getCSheet().getTableRange()); 
            } catch ( CException ce ) {
                throwException(ce, true);
            }
        }
        return table;
    }
    
    
    
    public void setInputCell (int input, Cell rowInput, Cell colInput)throws JSException {
        
        // Unlike the other operations, only the connection is checked here, not whether a book is
        // open.
        if ( isLoggedOn() ) {
            try {
                short sheetIndex = rowInput.validate(getSheetIndex(),getSheetCount());
                // Both input cells must resolve to the same sheet. Code 10006 is used for cells,
                // 10007 for a range and a cell, and 10008 for ranges.
                if ( sheetIndex != colInput.validate(getSheetIndex(),getSheetCount()) )
                    throw new CException( (short) 10006,
                                          "Cells reference different sheets" );
                getCSheet(sheetIndex).setInputCell( input,
                                         rowInput.getAsCCell(),
                                         colInput.getAsCCell()
                                         );
            } catch(CException ce ) {
                throwException(ce, true);
            }
            
        } else {
            throwException(new JSException(USER_ERROR, "Not Connected." ), true);
        }
    }    

//====================================================
  //============================================
  public int getInputCell(
    Cell cell1, Cell cell2) throws JSException {
  //============================================
    int res = 0;
    // Every public call below follows the same guard order: the login check first, then the
    // open-book check, and only then the remote call. Each failed guard is reported through
    // throwException with code 10002. If throwException returns instead of throwing, the method
    // falls through and returns its default value.
    if(isLoggedOn()) {
      if(isBookOpen()) {
        try {
          // The holders act as out parameters. getInputCell on the sheet fills their value fields,
          // which are copied into cell1 and cell2; its int result is returned.
          CCellHolder cellHolder1 =
            new CCellHolder();
          CCellHolder cellHolder2 =
            new CCellHolder();
          res = getCSheet().getInputCell(
            cellHolder1, cellHolder2);
          cell1.setValueUsingCCell(cellHolder1.value);
          cell2.setValueUsingCCell(cellHolder2.value);
        }
        catch(CException e) {
          throwException(e, true);
        }
      }
      else
        throwException(new JSException(
          USER_ERROR,
          "No book open."), true);
    }
    else
      throwException(new JSException(
        USER_ERROR,
        "Not Connected."), true);
    // Stays 0 if any guard fails or the remote call raises CException and throwException returns.
    return(res);
  }

  //==========================================
  public void recalcTable() throws JSException {
  //==========================================
    if(isLoggedOn()) {
      if(isBookOpen()) {
        try {
          getCSheet().recalcTable();
        }
        catch(CException e) {
          throwException(e, true);
        }
      }
      else
        throwException(new JSException(
          USER_ERROR,
          "No book open."), true);
    }
    else
      throwException(new JSException(
        USER_ERROR,
        "Not Connected."), true);
  }

  //===============================================
  public void setSortRange(Range range) throws JSException {
  //===============================================
    if(isLoggedOn()) {
      if(isBookOpen()) {
        try {
          // validate gets the active sheet index and the sheet count, and returns the sheet index
          // the range is applied to. The sort range is then set on that sheet, which need not be
          // the active one.
          short sheetIndex = 
            range.validate(
              getSheetIndex(), getSheetCount());
          CSheet cSheet = getCSheet(sheetIndex);
          cSheet.setSortRange(range.asCRange());
        }
        catch(CException e) {
          throwException(e, true);
        }
      }
      else
        throwException(new JSException(
          USER_ERROR,
          "No book open."), true);
    }
    else
      throwException(new JSException(
        USER_ERROR,
        "Not Connected."), true);
  }

  //================================
  public Range getSortRange() throws JSException {
  //================================
    Range range = null;
    if(isLoggedOn()) {
      if(isBookOpen()) {
        try {
          // Reads from the active sheet only. The remote CRange is wrapped in a new Range.
          range = new Range((getCSheet()).getSortRange());
        }
        catch(CException e) {
          throwException(e, true);
        }
      }
      else
        throwException(new JSException(
          USER_ERROR,
          "No book open."), true);
    }
    else
      throwException(new JSException(
        USER_ERROR,
        "Not Connected."), true);
    return(range);
  }

  //===========================================
  public void setSortKeys(Vector sortKeys) throws JSException {
  //===========================================
    if(isLoggedOn()) {
      if(isBookOpen()) {
        try {
          // Every element of sortKeys must be a CSortKeys, or copyInto throws ArrayStoreException.
          // An empty Vector sends a zero-length array, and a null Vector throws
          // NullPointerException before any remote call.
          CSortKeys[] cSortKeys =
            new CSortKeys[sortKeys.size()];
          sortKeys.copyInto(cSortKeys);
          getCSheet().setSortKeys(cSortKeys);
        }
        catch(CException e) {
          throwException(e, true);
        }
      }
      else
      throwException(new JSException(
        USER_ERROR,
        "No book open."), true);
    }
    else
      throwException(new JSException(
        USER_ERROR,
        "Not Connected."), true);
  }

  //====================================
  public SortKeys[] getSortKeys() throws JSException {
  //====================================
    SortKeys[] sortKeys = null;
    if(isLoggedOn()) {
      if(isBookOpen()) {
        try {
          // Each remote key is wrapped one to one. An empty remote array gives an empty result
          // array, not null.
          CSortKeys[] cSortKeys = (getCSheet()).getSortKeys();
          int len = cSortKeys.length;
          sortKeys = new SortKeys[len];
          for(int i=0; i<len; i++)
            sortKeys[i] = new SortKeys(cSortKeys[i]);
        }
        catch(CException e) {
          throwException(e, true);
          // Returns null explicitly so a partly filled array is never handed back after a failure.
          return(null);
        }
      }
      else
        throwException(new JSException(
          USER_ERROR,
          "No book open."), true);
    }
    else
      throwException(new JSException(
        USER_ERROR,
        "Not Connected."), true);
    // Null if a guard failed and throwException returned.
    return(sortKeys);
  }

  //=======================================
  public java.util.Vector getSortKeysAsVector()
                               throws JSException {
  //=======================================
    return(Util.newVector(getSortKeys()));
  }

  //==========================================
  public void removeSortKeys() throws JSException {
  //==========================================
    if(isLoggedOn()) {
      if(isBookOpen()) {
        try {
          getCSheet().removeSortKeys();
        }
        catch(CException e) {
          throwException(e, true);
        }
      }
      else
        throwException(new JSException(
          USER_ERROR,
          "No book open."), true);
    }
    else
      throwException(new JSException(
        USER_ERROR,
        "Not Connected."), true);
  }

  //===========================================
  public void sortNow(boolean withOutSorting)
                  throws JSException {
  //===========================================
    if(isLoggedOn()) {
      if(isBookOpen()) {
        try {
          // The flag is passed straight through to the remote sheet unchanged.
          getCSheet().sortNow(withOutSorting);
        }
        catch(CException e) {
          throwException(e, true);
        }
      }
      else
        throwException(new JSException(
          USER_ERROR,
          "No book open."), true);
    }
    else
      throwException(new JSException(
        USER_ERROR,
        "Not Connected."), true);
  }

  //============================================
  public void distribute(Range src, Range dest)
                 throws JSException {
  //============================================
    if(isLoggedOn()) {
      if(isBookOpen()) {
        try {
          // Both ranges are converted without validate, so no sheet index is resolved here.
          getCSheet().distribute(src.asCRange(),
                                 dest.asCRange());
        }
        catch(CException e) {
          throwException(e, true);
        }
      }
      else
        throwException(new JSException(
          USER_ERROR,
          "No book open."), true);
    }
    else
      throwException(new JSException(
        USER_ERROR,
        "Not Connected."), true);
  }

  //========================================
  public JSEvaluateValue evaluate(short sheetIndex,
                                  String   formula)
                         throws JSException {
  //========================================
    if(isLoggedOn()) {
      // Unlike the other calls, a closed book is not an error here. The formula is evaluated on
      // the sheet at sheetIndex when a book is open. Otherwise it is evaluated on the session, and
      // sheetIndex is ignored.
      try {
        if(isBookOpen())
          return(new JSEvaluateValue(
            getCSheet(sheetIndex).Evaluate(formula)));
        else
          if(connection.getSession() == null)
            return(null);
          else
            return(new JSEvaluateValue(
              connection.getSession().Evaluate(formula)));
      }
      catch(CException e) {
        throwException(e, true);
        // Null after a remote failure, the same as when no session exists.
        return(null);
      }
    }
    else
      throwException(new JSException(
        USER_ERROR,
        "Not Connected."), true);
    return(null);
  }

  //========================================================
  public void setCellStyleForCell(Cell      cell,
                                  CellStyle cellStyle)
                        throws JSException {
  //========================================================
    if(isLoggedOn()) {
      if(isBookOpen()) {
        try {
          // A single cell becomes a one-cell range so it can share the range path in
          // setCellStyleForRange.
          Range range = new Range(cell, cell);
          short sheetIndex =
            range.validate(
              getSheetIndex(), getSheetCount());
          // The style goes to the view of the sheet chosen by validate, not always the active one.
          CSheetView csv = getCSheetView(sheetIndex);
          csv.setCellStyle(range.asCRange(),
                           cellStyle.getCStyle());
        }
        catch(CException e) {
          throwException(e, true);
        }
      }
      else
        throwException(new JSException(
          USER_ERROR,
          "No book open."), true);
    }
    else
      throwException(new JSException(
        USER_ERROR,
        "Not Connected."), true);
  }

  //===========================================
  public void setCellStyleForRange(Range     range,
                                   CellStyle cellStyle)
                 throws JSException {
  //===========================================
    if(isLoggedOn()) {
      if(isBookOpen()) {
        try {
          short sheetIndex =
            range.validate(
              getSheetIndex(), getSheetCount());
          CSheetView csv = getCSheetView(sheetIndex);
          csv.setCellStyle(range.asCRange(),
                           cellStyle.getCStyle());
        }
        catch(CException e) {
          throwException(e, true);
        }
      }
      else
        throwException(new JSException(
          USER_ERROR,
          "No book open."), true);
    }
    else
      throwException(new JSException(
          USER_ERROR,
          "Not Connected."), true);
  }

  //=========================================
  public CellStyle getCellStyle(Cell cell)
             throws JSException {
  //=========================================
    CellStyle cellStyle = null;
    if(isLoggedOn()) {
      if(isBookOpen()) {
        try {
          short sheetIndex =
            cell.validate(
              getSheetIndex(), getSheetCount());
          // The style is read from the sheet chosen by cell.validate and wrapped in a new
          // CellStyle.
          cellStyle = new CellStyle(
            getSheet(sheetIndex).getCStyle(cell.getAsCCell()));
        }
        catch(CException e) {
          throwException(e, true);
        }
      }
      else
        throwException(new JSException(
          USER_ERROR,
          "No book open."), true);
    }
    else
      throwException(new JSException(
        USER_ERROR,
        "Not Connected."), true);
    return(cellStyle);
  }

  //=====================================
  public void setBGColor(Color color)
          throws JSException {
  //=====================================
    if(isLoggedOn()) {
      if(isBookOpen()) {
        try {
          // A fresh SheetProperties wraps the active view for each setter. Getters use the static
          // SheetProperties methods on the view.
          SheetProperties sp =
            new SheetProperties(getCSheetView());
          sp.setBGColor(color);
        }
        catch(CException e) {
          throwException(e, true);
        }
      }
      else
        throwException(new JSException(
          USER_ERROR,
          "No book open."), true);
    }
    else
      throwException(new JSException(
        USER_ERROR,
        "Not Connected."), true);
  }

  //============================================
  public void setBGColor(int red, int green, int blue)
          throws JSException {
  //============================================
    setBGColor(new Color(red, green, blue));
  }

  //=====================================
  public Color getBGColor()
              throws JSException {
  //=====================================
    Color bgColor = null;
    if(isLoggedOn()) {
      if(isBookOpen()) {
        try {
          bgColor = SheetProperties.getBGColor(
                      getCSheetView());
        }
        catch(CException e) {
          throwException(e, true);
        }
      }
      else
        throwException(new JSException(
          USER_ERROR,
          "No book open."), true);
    }
    else
      throwException(new JSException(
        USER_ERROR,
        "Not Connected."), true);
    // Null if a guard failed and throwException returned. The getBGColorRed, getBGColorGreen and
    // getBGColorBlue accessors call methods on this value directly.
    return(bgColor);
  }

  //=============================================
  public int getBGColorRed()
             throws JSException {
  //=============================================
    return(getBGColor().getRed());
  }

  //=============================================
  public int getBGColorGreen()
             throws JSException {
  //=============================================
    return(getBGColor().getGreen());
  }

  //=============================================
  public int getBGColorBlue()
             throws JSException {
  //=============================================
    return(getBGColor().getBlue());
  }

  //===========================================
  public void setGridLineColor(Color color)
          throws JSException {
  //===========================================
    if(isLoggedOn()) {
      if(isBookOpen()) {
        try {
          SheetProperties sp =
            new SheetProperties(getCSheetView());
          sp.setGridLineColor(color);
        }
        catch(CException e) {
          throwException(e, true);
        }
      }
      else
        throwException(new JSException(
          USER_ERROR,
          "No book open."), true);
    }
    else
      throwException(new JSException(
        USER_ERROR,
        "Not Connected."), true);
  }

  //===========================================
  public Color getGridLineColor()
              throws JSException {
  //===========================================
    Color gridLineColor = null;
    if(isLoggedOn()) {
      if(isBookOpen()) {
        try {
          gridLineColor =
            SheetProperties.getGridLineColor(
              getCSheetView());
        }
        catch(CException e) {
          throwException(e, true);
        }
      }
      else
        throwException(new JSException(
          USER_ERROR,
          "No book open."), true);
    }
    else
      throwException(new JSException(
        USER_ERROR,
        "Not Connected."), true);
    return(gridLineColor);
  }

  //============================================
  public void setFreezePaneCell(Cell freezeCell)
          throws JSException {
  //============================================
    if(isLoggedOn()) {
      if(isBookOpen()) {
        try {
          SheetProperties sp =
            new SheetProperties(getCSheetView());
          sp.setFreezePaneCell(freezeCell);
        }
        catch(CException e) {
          throwException(e, true);
        }
      }
      else
        throwException(new JSException(
          USER_ERROR,
          "No book open."), true);
    }
    else
      throwException(new JSException(
        USER_ERROR,
        "Not Connected."), true);
  }

  //============================================
  public Cell getFreezePaneCell()
              throws JSException {
  //============================================
    Cell freezeCell = null;
    if(isLoggedOn()) {
      if(isBookOpen()) {
        try {
          freezeCell =
            SheetProperties.getFreezePaneCell(
              getCSheetView());
        }
        catch(CException e) {
          throwException(e, true);
        }
      }
      else
        throwException(new JSException(
          USER_ERROR,
          "No book open."), true);
    }
    else
      throwException(new JSException(
        USER_ERROR,
        "Not Connected."), true);
    return(freezeCell);
  }

  //==========================================
  public void setShowFreezePane(boolean flag)
          throws JSException {
  //==========================================
    if(isLoggedOn()) {
      if(isBookOpen()) {
        try {
          SheetProperties sp =
            new SheetProperties(getCSheetView());
          sp.setShowFreezePane(flag);
        }
        catch(CException e) {
          throwException(e, true);
        }
      }
      else
        throwException(new JSException(
          USER_ERROR,
          "No book open."), true);
    }
    else
      throwException(new JSException(
        USER_ERROR,
        "Not Connected."), true);
  }

  //==========================================
  public boolean getShowFreezePane()
                 throws JSException {
  //==========================================
    boolean flag = true;
    // Defaults to true, and that value is returned only if a guard or the remote call fails and
    // throwException returns.
    if(isLoggedOn()) {
      if(isBookOpen()) {
        try {
          flag = SheetProperties.getShowFreezePane(
                   getCSheetView());
        }
        catch(CException e) {
          throwException(e, true);
        }
      }
      else
        throwException(new JSException(
          USER_ERROR,
          "No book open."), true);
    }
    else
      throwException(new JSException(
        USER_ERROR,
        "Not Connected."), true);
    return(flag);
  }

  //===========================================
  public void setSheetWorkArea(Range workArea)
              throws JSException {
  //===========================================
    if(isLoggedOn()) {
      if(isBookOpen()) {
        try {
          SheetProperties sp =
            new SheetProperties(getCSheetView());
          sp.setSheetWorkArea(workArea);
        }
        catch(CException e) {
          throwException(e, true);
        }
      }
      else
        throwException(new JSException(
          USER_ERROR,
          "No book open."), true);
    }
    else
      throwException(new JSException(
        USER_ERROR,
        "Not Connected."), true);
  }

  //===========================================
  public Range getSheetWorkArea()
              throws JSException {
  //===========================================
    Range range = null;
    if(isLoggedOn()) {
      if(isBookOpen()) {
        try {
          range = SheetProperties.getSheetWorkArea(
                    getCSheetView());
        }
        catch(CException e) {
          throwException(e, true);
        }
      }
      else
        throwException(new JSException(
          USER_ERROR,
          "No book open."), true);
    }
    else
      throwException(new JSException(
        USER_ERROR,
        "Not Connected."), true);
    return(range);
  }

  /** The active sheet as a grid Sheet; a book without grid components (an NBook) has none. */
  private Sheet getActiveGridSheet() throws CException {
    ISheet sheet = getSheet(getSheetIndex());
    if (!(sheet instanceof Sheet))
      throw new CException(USER_ERROR, "No grid sheet available.");
    return (Sheet)sheet;
  }

  //=======================================
  public void scrollToView(int row, int col)
            throws JSException {
  //=======================================
    if(isLoggedOn()) {
      if(isBookOpen()) {
        try {
          // Always acts on the active sheet. Rows and columns are checked against its own start
          // and count.
          Sheet activeSheet = getActiveGridSheet();
          int topRow  = activeSheet.getStartRow();
          int botRow  = activeSheet.getRowCount();
          int leftCol = activeSheet.getStartCol();
          int rightCol = activeSheet.getColCount();

          // The valid rows run from getStartRow through getRowCount - 1, and the columns likewise.
          // For example, with start row 0 and row count 100, rows 0 to 99 pass and row 100 is
          // rejected. The CException thrown here is caught just below and reported like a remote
          // error.
          if((row < topRow) || (row > (botRow - 1)) || (col < leftCol) || (col > (rightCol - 1)))
            throw new CException(
              USER_ERROR,
              "Argument is out of range.");
          else
            activeSheet.scrollToView(row, col);
        }
        catch(CException e) {
          throwException(e, true);
        }
      }
      else
        throwException(new JSException(
          USER_ERROR,
          "No book open."), true);
    }
    else
      throwException(new JSException(
        USER_ERROR,
        "Not Connected."), true);
  }

  //=============================================
  public void setTopLeftCell(int row, int col)
            throws JSException {
  //=============================================
    if(isLoggedOn()) {
      if(isBookOpen()) {
        try {
          Sheet activeSheet = getActiveGridSheet();
          int topRow  = activeSheet.getStartRow();
          int botRow  = activeSheet.getRowCount();
          int leftCol = activeSheet.getStartCol();
          int rightCol = activeSheet.getColCount();

          // Same bounds rule as scrollToView. An out-of-range row or column never reaches
          // setTopLeftCell.
          if((row < topRow) || (row > (botRow - 1)) || (col < leftCol) || (col > (rightCol - 1)))
            throw new CException(
              USER_ERROR,
              "Argument is out of range.");
          else
            activeSheet.setTopLeftCell(row, col);
        }
        catch(CException e) {
          throwException(e, true);
        }
      }
      else
        throwException(new JSException(
          USER_ERROR,
          "No book open."), true);
    }
    else
      throwException(new JSException(
        USER_ERROR,
        "Not Connected."), true);
  }

  //================================
  public Cell getTopLeftCell()
              throws JSException {
  //================================
    Cell topLeftCell = null;
    if(isLoggedOn()) {
      if(isBookOpen()) {
        try {
          Sheet activeSheet = getActiveGridSheet();
          // The grid's GXCell is copied into a new Cell by row and column.
          GXCell topLeft = activeSheet.getTopLeftCell();
          topLeftCell = new Cell(topLeft.row, topLeft.col);
        }
        catch(CException e) {
          throwException(e, true);
        }
      }
      else
        throwException(new JSException(
          USER_ERROR,
          "No book open."), true);
    }
    else
      throwException(new JSException(
        USER_ERROR,
        "Not Connected."), true);
    return(topLeftCell);
  }

  //============================
  public void setShowCellGrid(boolean flag)
          throws JSException {
  //============================
    if(isLoggedOn()) {
      if(isBookOpen()) {
        try {
          SheetProperties sp =
            new SheetProperties(getCSheetView());
          sp.setShowCellGrid(flag);
        }
        catch(CException e) {
          throwException(e, true);
        }
      }
      else
        throwException(new JSException(
          USER_ERROR,
          "No book open."), true);
    }
    else
      throwException(new JSException(
        USER_ERROR,
        "Not Connected."), true);
  }

  //============================
  public boolean getShowCellGrid()
                 throws JSException {
  //============================
    boolean result = true;
    // Defaults to true. It is returned unchanged only when a guard or the remote call fails and
    // throwException returns.
    if(isLoggedOn()) {
      if(isBookOpen()) {
        try {
          result = SheetProperties.getShowCellGrid(
                     getCSheetView());
        }
        catch(CException e) {
          throwException(e, true);
        }
      }
      else
        throwException(new JSException(
          USER_ERROR,
          "No book open."), true);
    }
    else
      throwException(new JSException(
        USER_ERROR,
        "Not Connected."), true);
    return(result);
  }

  //============================
  public void setShowHeadings(boolean flag)
          throws JSException {
  //============================
    if(isLoggedOn()) {
      if(isBookOpen()) {
        try {
          SheetProperties sp =
            new SheetProperties(getCSheetView());
          sp.setShowHeadings(flag);
        }
        catch(CException e) {
          throwException(e, true);
        }
      }
      else
        throwException(new JSException(
          USER_ERROR,
          "No book open."), true);
    }
    else
      throwException(new JSException(
        USER_ERROR,
        "Not Connected."), true);
  }

  //========================
  public boolean getShowHeadings()
                 throws JSException {
  //========================
    boolean result = true;
    if(isLoggedOn()) {
      if(isBookOpen()) {
        try {
          result = SheetProperties.getShowHeadings(
                     getCSheetView());
        }
        catch(CException e) {
          throwException(e, true);
        }
      }
      else
        throwException(new JSException(
          USER_ERROR,
          "No book open."), true);
    }
    else
      throwException(new JSException(
        USER_ERROR,
        "Not Connected."), true);
    return(result);
  }

  //========================================
  public void setHeadingStyleR1C1(boolean flag)
              throws JSException {
  //========================================
    if(isLoggedOn()) {
      if(isBookOpen()) {
        try {
          SheetProperties sp =
            new SheetProperties(getCSheetView());
          sp.setHeadingStyleR1C1(flag);
        }
        catch(CException e) {
          throwException(e, true);
        }
      }
      else
        throwException(new JSException(
          USER_ERROR,
          "No book open."), true);
    }
    else
      throwException(new JSException(
        USER_ERROR,
        "Not Connected."), true);
  }

  //============================
  public boolean getHeadingStyleR1C1()
                 throws JSException {
  //============================
    boolean result = false;
    // Defaults to false, unlike the other display flags here, which default to true.
    if(isLoggedOn()) {
      if(isBookOpen()) {
        try {
          result = SheetProperties.getHeadingStyleR1C1(
                     getCSheetView());
        }
        catch(CException e) {
          throwException(e, true);
        }
      }
      else
        throwException(new JSException(
          USER_ERROR,
          "No book open."), true);
    }
    else
      throwException(new JSException(
        USER_ERROR,
        "Not Connected."), true);
    return(result);
  }

  //============================
  public int getDefaultColWidth()
             throws JSException {
  //============================
    int result = 0;
    if(isLoggedOn()) {
      if(isBookOpen()) {
        try {
          // The value is returned as the view gives it, with no unit conversion. getColWidth and
          // getRowHeight convert theirs with convertT2P.
          result = getCSheetView().getDefaultColWidth();
        }
        catch(CException e) {
          throwException(e, true);
        }
      }
      else
        throwException(new JSException(
          USER_ERROR,
          "No book open."), true);
    }
    else
      throwException(new JSException(
        USER_ERROR,
        "Not Connected."), true);
    return(result);
  }

  //============================
  public int getDefaultRowHeight()
             throws JSException {
  //============================
    int result = 0;
    if(isLoggedOn()) {
      if(isBookOpen()) {
        try {
          result = getCSheetView().getDefaultRowHeight();
        }
        catch(CException e) {
          throwException(e, true);
        }
      }
      else
        throwException(new JSException(
          USER_ERROR,
          "No book open."), true);
    }
    else
      throwException(new JSException(
        USER_ERROR,
        "Not Connected."), true);
    return(result);
  }

  //========================================
  public void setRowHeight(int    topRow,
                           int    bottomRow,
                           int    rowHeight)
              throws JSException {
  //========================================
    if(isLoggedOn()) {
      if(isBookOpen()) {
        try {
          CSheetView sv = getCSheetView();
          // Callers pass a height that is converted with convertP2T before it is sent.
          // getRowHeight applies convertT2P on the way back, so callers always see one unit while
          // the view stores the other.
          rowHeight = Util.convertP2T(rowHeight);
          // Applies to the rows from topRow through bottomRow on the active view only.
          sv.setRowHeight(topRow, bottomRow, rowHeight);
        }
        catch(CException e) {
          throwException(e, true);
        }
      }
      else
        throwException(new JSException(
          USER_ERROR,
          "No book open."), true);
    }
    else
      throwException(new JSException(
        USER_ERROR,
        "Not Connected."), true);
  }

  //==========================================
  public int getRowHeight(int  row)
                  throws JSException {
  //==========================================
    int result = 0;
    try {
      // Uses the active sheet index. getSheetIndex is inside the try, so its CException is
      // reported through throwException.
      result = getRowHeight(row, getSheetIndex());
    }
    catch(CException e) {
      throwException(e, true);
    }
    return(result);
  }

  //==========================================
  public int getRowHeight(int  row,
                          short sheetIndex)
                  throws JSException {
  //==========================================
    int result = 0;
    if(isLoggedOn()) {
      if(isBookOpen()) {
        try {
          // Reads from the view at sheetIndex, which may differ from the active sheet that
          // setRowHeight writes to.
          CSheetView sv = getCSheetView(sheetIndex);
          result = sv.getRowHeight(row);
          // Converted back with convertT2P to match the unit callers pass to setRowHeight.
          result = Util.convertT2P(result);
        }
        catch(CException e) {
          throwException(e, true);
        }
      }
      else
        throwException(new JSException(
          USER_ERROR,
          "No book open."), true);
    }
    else
      throwException(new JSException(
        USER_ERROR,
        "Not Connected."), true);
    return(result);
  }


  //======================================
  public void setColWidth(int leftCol,
                          int rightCol,
                          int colWidth)
              throws JSException {
  //======================================
    if(isLoggedOn()) {
      if(isBookOpen()) {
        try {
          CSheetView sv = getCSheetView();
          // Converted with convertP2T the same way as setRowHeight, so getColWidth returns values
          // in the caller's unit.
          colWidth = Util.convertP2T(colWidth);
          // Applies to the columns from leftCol through rightCol on the active view only.
          sv.setColWidth(leftCol, rightCol, colWidth);
        }
        catch(CException e) {
          throwException(e, true);
        }
      }
      else
        throwException(new JSException(
          USER_ERROR,
          "No book open."), true);
    }
    else
      throwException(new JSException(
        USER_ERROR,
        "Not Connected."), true);
  }

  //========================================
  public int getColWidth(int  col)
                 throws JSException {
  //========================================
    int result = 0;
    try {
      // Delegates with the active sheet index. A CException from getSheetIndex is caught here.
      result = getColWidth(col, getSheetIndex());
    }
    catch(CException e) {
      throwException(e, true);
    }
    return(result);
  }

  //========================================
  public int getColWidth(int  col,
                         short sheetIndex)
                 throws JSException {
  //========================================
    int result = 0;
    if(isLoggedOn()) {
      if(isBookOpen()) {
        try {
          CSheetView sv = getCSheetView(sheetIndex);
          result = sv.getColWidth(col);
          // The inverse of the convertP2T step in setColWidth.
          result = Util.convertT2P(result);
        }
        catch(CException e) {
          throwException(e, true);
        }
      }
      else
        throwException(new JSException(
          USER_ERROR,
          "No book open."), true);
    }
    else
      throwException(new JSException(
        USER_ERROR,
        "Not Connected."), true);
    return(result);
  }

  //======================================
  public void clearFormat(
                Range range) throws JSException {
  //======================================
    if(isLoggedOn()) {
      if(isBookOpen()) {
        try {
          // The view is chosen by the sheet index that validate returns. The range is converted
          // with Util.convertRangeToCRange rather than asCRange.
          CSheetView sheetView =
            getCSheetView(
              range.validate(
                getSheetIndex(), getSheetCount()));
          sheetView.clearFormat(
            Util.convertRangeToCRange(range));
        }
        catch(CException e) {
          throwException(e, true);
        }
      }
      else
        throwException(new JSException(
          USER_ERROR,
          "No book open."), true);
    }
    else
      throwException(new JSException(
          USER_ERROR,
          "Not Connected."), true);
  }

  //======================================
  public boolean pasteSpecialDlg()
                 throws JSException {
  //======================================
    if(isLoggedOn()) {
      if(isBookOpen()) {
        // The dialog is created on first use and reused afterwards. The field is transient, so
        // after deserialization it is null and gets rebuilt here.
        if(pasteSpecialDialog == null)
          pasteSpecialDialog = new PasteSpecialDlg(this);
        // getStatus is read after show returns. Only a false status makes this method return
        // false.
        pasteSpecialDialog.show();
        if(!pasteSpecialDialog.getStatus())
          return(false);
      }
      else
        throwException(new JSException(
          USER_ERROR,
          "No book open."), true);
    }
    else
      throwException(new JSException(
        USER_ERROR,
        "Not Connected."), true);
    // True also when a guard failed and throwException returned, so true alone does not mean the
    // paste dialog ran.
    return(true);
  }

    /**
     * Paste data from the Clipboard into a range.
     *
     * @param range The range in the book in which the data is pasted.
     * @param flags The paste mode.
     * @exception JSException
     */
    
    public void pasteSpecial(Range range, int flags) throws JSException {
        try {
            pasteSpecial(getSheetIndex(), range, flags);
        } catch (CException ce) {
	    throwException(ce,true);
        }

    }

    /**
     * Paste data from the Clipboard into a range.
     *
     * @param index  The index of the sheet where the data is pasted.
     * @param range  The range in the book in which the data is pasted.
     * @param flags  The paste mode.
     *
     * @exception JSException
     */
    
    public void pasteSpecial(short index, Range range, int flags) throws JSException {
	if (!isLoggedOn())
	    throwException(new JSException(USER_ERROR,"Not Connected."),true);
	else {
	    if (isBookOpen()) {
		try {
		    // first check that we have a valid range for this
		    // book.  If this check fails...throw exception
		    
		    index = range.validate(index, getSheetCount());
		    
		    if (!localClipboard) {
			// get the current clipboard contents
		        String str = getClipboardContent();
		        if (str != null)
			    getCSheet(index).copyWithData(str);
		    }
		    // modes 7 and 8 are pasted through the sheet view
		    if (flags == 7 || flags == 8)
			getCSheetView(index).pasteSpecial(Util.convertRangeToCRange(range),
							  (flags==7)?1:2);
		    else
			getCSheet(index).pasteSpecial(Util.convertRangeToCRange(range), flags);
		} catch (CException ce) {
		    throwException(ce,true);
		}
	    }
	    else throwException(new JSException(USER_ERROR,"No book open."),true);
	}
    }


    /**
     * Method to bring up the format dialog and create the object if needed.
     *
     * @exception JSException
     */
    public boolean formatCellsDlg() throws JSException {
	if (!isLoggedOn())
	    throwException(new JSException(USER_ERROR,"Not Connected."),true);
	else if (isBookOpen()) {
	    try {
		if (getSheet() instanceof Sheet) {
		    if (formatDlg == null)
			formatDlg = new com.drabevan.jwc.jsheet.dialog.FormatDlg(this, connection.getSession(), !inSandbox());
		    formatDlg.show(getCBook());
		    return true;
		}
	    }catch (CException e) {
		throwException(e,true);
	    }
	}
	else throwException(new JSException(USER_ERROR,"No book open."),true);
	return false;
    }
    
    /**
     * Called when the clipboard's ownership is taken by another process.
     *
     * @param cb
     * @param contents 
     */
    public void lostOwnership(Clipboard cb, Transferable contents) {
	localClipboard = false;
	try {
	    getCSheet().clearClipboard();
	}catch (CException e) {
	    // do nothing
	}
    }

    /**
     * Loads the clipboard with data from the specified range
     *
     * @param range
     *
     * @exception CException
     */
    protected boolean setClipboard(Range range) throws CException {
	return setClipboard((short) -1, range);
    }

    // a negative sheetRef means the active sheet
    private boolean setClipboard(short sheetRef, Range range) throws CException {
	if (getClipboard() == null)
	    return false;

	CCellData[] rangeData;
	StringBuffer sb;

	try {
	    rangeData = getCSheet(sheetRef).getRangeData(range.asCRange());
	    sb = new StringBuffer();
	    int count = 0;
	    for (int i=range.top; i<=range.bottom; ++i) {
		for (int j=range.left; j<=range.right; ++j) {
		    String tab = j== range.left?"":"\t";
		    sb.append(tab + rangeData[count++].formattedString);
		}
		sb.append("\n");
	    }
	}catch (CException e) {
	    throw e;
	}
		
	try {
	    StringSelection ss = new StringSelection(sb.toString());
	    clipboard.setContents(ss, this);
	}catch (java.lang.SecurityException e) {
	    return false;
	}

	return true;
    }

    /**
     * Returns a reference to the default clipboard, creating it if
     * necessary.
     */
    private Clipboard getClipboard() {
	if (clipboard == null || clipboard != Util.getClipboard()) {
	    try {
		if (inSandbox())
		    clipboard = new Clipboard("JSClientAppletClipboard");
		else
		    clipboard = getToolkit().getSystemClipboard();
	    }catch (java.lang.SecurityException sec) {
		isSignedApplet = false;
		clipboard = new Clipboard("JSClientAppletClipboard");
	    }
	    Util.setClipboard(clipboard);
	}
	return clipboard;
    }

    /**
     * Returns the clipboard content as a string.
     */
    protected String getClipboardContent() {
	if (getClipboard() == null)
	    return null;

	Transferable t = clipboard.getContents(this);
	if (t != null) {
	    try {
		return (String)t.getTransferData(DataFlavor.stringFlavor);
	    }catch (Exception e) {
		return null;
	    }
	}
	return null;
    }

   /**
     * To provide support for creating Java Objects at runtime from an 
     * external container such as a JavaScript program.<p>
     *
     * <code>
     * Sample JavaScript code:
     * <pre>
     * function catchEvents(event, sender) {
     * 	    req = jsclient.createObject("java.awt.Frame");
     *      ...
     * 	    return true;
     * }
     * </pre>
     * </code>
     *
     *
     * @param classname
     *
     * @exception ClassNotFoundException
     * @exception IllegalAccessException
     */
    public Object createObject(String classname) throws ClassNotFoundException, IllegalAccessException {
	Class cls = (Class)Class.forName(classname);
	Object obj = null;
	try {
	    obj = cls.newInstance();
	}catch (InstantiationException ie) {
	    return null;
	}
	return obj;
    }

    /**
     * <p>Used to provide support for creating Java Objects at runtime from an 
     * external container such as a JavaScript program.  This method is more 
     * flexible that the createObject(classname) method, allowing a programmer
     * to pass in values into the constructor of the classname.  The types
     * of the arguments, and their corresponding values are stored in
     * two separate Vectors, which must correspond one-to-one based on
     * their respective indices.  For example, if the third argument of a
     * constructor takes ints, the programmer must set the value of the 
     * Vector element corresponding with the third index of the argData 
     * Vector to, for instance, an Integer, Float, or String representing
     * an integer.</p>
     *
     * <p>The method accepts both Java primitive types, as well as objects.
     * The following table lists the names that must be used for the arguments
     * being passed in to the constructor.</p>
     *
     * <table border=1 cellspacing=0>
     * <tr> <td>primitive type</td>  <td>values for argument types vectory</td> <td>object to provide as argument value</td> </tr>
     * <tr> <td>boolean</td> <td>"boolean"</td> <td>a Boolean object whose value is "true" or "false"</td> </tr>
     * <tr><td>byte</td><td>"byte"</td><td>a Byte object whose value is a String which contains only integers</td></tr>
     * <tr><td>short</td><td>"short"</td><td>a Short object whose value is a String which contains only integers</td></tr>
     * <tr><td>char</td><td>"char"</td><td>a Character object whose value contains a single Character</td></tr>
     * <tr><td>int</td><td>"int"</td><td>an Integer object whose value is an Integer</td></tr>
     * <tr><td>long</td><td>"long"</td><td>a Long object whose value is a Long</td></tr>
     * <tr><td>float</td><td>"float"</td><td>a Float object</td></tr>
     * <tr><td>double</td><td>"double"</td><td>a Double object</td></tr>
     * <tr><td>String</td><td>"string"</td><td>a String object</td></tr>
     * </table>
     */

    public Object createObject(String classname, Vector argTypes, Vector argValues) throws JSException {
	
	Class cls = null;
	Constructor constructor = null;

	try {
	    cls = (Class)Class.forName(classname);
	}catch (ClassNotFoundException cnfe) {
	    throwException(new JSException("Invalid class name passed to createObject: " + classname),true);
	}
	
	int numArgs = argTypes.size();
	
	if (numArgs != argValues.size())
	    throwException(new JSException("In createObject. Size of argument types vector does not equal size of argument values vector."),true);

	Class typesAr[] = new Class[numArgs];
	Object valuesAr[] = new Object[numArgs];

	for (int i=0; i<numArgs; i++) {
	    String type = argTypes.elementAt(i).toString();
	    String value = argValues.elementAt(i).toString();
	    
	    if (type.equals("boolean")) {
		typesAr[i] = Boolean.TYPE;
		if (value.equalsIgnoreCase ("true") || value.equalsIgnoreCase("false"))
		    valuesAr[i] = new Boolean(value);
		else 
		    throwException(new JSException("Invalid boolean value passed to createObject as part of the argument values vector: " + value),true);
	    }
	    else if (type.equals("char")) {
		typesAr[i] = Character.TYPE;
		if (value.length() == 1)
		    valuesAr[i] = new Character(value.charAt(0));
		else
		    throwException(new JSException("Invalid character value passed to createObject as part of the argument values vector: " + value),true);
	    }
	    else {
		try {
		// don't care about any value after a .
		    String value2 = new String();
		    int where = value.lastIndexOf('.');
		    if (where > -1)
			value2 = value.substring(0, where);
		    else
			value2 = value;
		    
		    if (type.equals("byte")) {
			typesAr[i] = Byte.TYPE;
			valuesAr[i] = new Byte(value2);
		    }
		    else if (type.equals("short")) {
			typesAr[i] = Short.TYPE;
			valuesAr[i] = new Short(value2);
		    }
		    else if (type.equals("int")) {
			typesAr[i] = Integer.TYPE;
			valuesAr[i] = new Integer(value2);
		    }
		    else if (type.equals("long")) {
			typesAr[i] = Long.TYPE;
			valuesAr[i] = new Long(value2);
		    }
		    else if (type.equals("float")) {
 			typesAr[i] = Float.TYPE;
			valuesAr[i] = new Float(value);
		    }
		    else if (type.equals("double")) {
			typesAr[i] = Double.TYPE;
			valuesAr[i] = new Double(value);
		    }
		    else if (type.equals("string")) {
			typesAr[i] = stringClass == null ? (stringClass = classForLiteral("java.lang.String")) : stringClass;
			valuesAr[i] = value;
		    }
		    else {
			try {
			    typesAr[i] = (Class)Class.forName(type);
			    valuesAr[i] = argValues.elementAt(i);
			}catch (ClassNotFoundException cnfe) {
			    throwException(new JSException("Invalid type passed to createObject as part of the argument types vector: " + type),true);
			}
		    }
		}catch (NumberFormatException nfe) {
		    throwException(new JSException("Invalid value passed to createObject as part of the argument values vector: " + value),true);
		}
	    }
	}	    

	try {
	    constructor = cls.getConstructor(typesAr);
	}catch (NoSuchMethodException nsme) {
	    String opts = "Invalid call to createObject. This constructor does not exist:\n" + classname + "(";
	    for (int i=0; i<numArgs; i++) {
		opts += typesAr[i].getName();
		if (i<(numArgs-1))
		    opts += ", ";
	    }
	    throwException(new JSException(opts),true);
	}

	try {
	    return constructor.newInstance(valuesAr);
	}catch (Exception e) {
	    e.printStackTrace();
	    throwException(new JSException("Exception in createObject: " + e.toString()), true);
	}

	return null;
    }

    /**
     * The driver if run as an application.
     */
    public static void main(String[] args) {
 	try { 
 	    JSClient c = new JSClient(args);
 	    Frame f = new Frame("JSheet");
 	    f.addWindowListener(new WListener(c));
	    f.setSize(800,600);
 	    f.add("Center",c);
	    c.start();
 	    f.show();
 	}catch (Exception e){
 	    System.err.println(e.getMessage());
 	}
    }


  public void addPropertyChangeListener(PropertyChangeListener l) {
    pcs.addPropertyChangeListener(l);
  }

  public void removePropertyChangeListener(PropertyChangeListener l) {
    pcs.removePropertyChangeListener(l);
  }

   /**
    * Converts a color to a web style html color (i.e. "#aa880b")
    *
    * @param c
    */
    public String colorToHTMLColor(java.awt.Color c) {
	String red = Integer.toHexString(c.getRed()); 	
	String green = Integer.toHexString(c.getGreen());
	String blue = Integer.toHexString(c.getBlue());

	if (red.length() == 1) red = "0" + red;
	if (green.length() == 1) green = "0" + green;
	if (blue.length() == 1) blue = "0" + blue;
	    
	return "#" + red + green + blue;
    }

    /**
     * Brings the progress dialog to the front if it is visible
     *
     * @param e
     */
    protected void processMouseEvent(MouseEvent e) {
	super.processMouseEvent(e);
	if (e.getID() == MouseEvent.MOUSE_PRESSED)
	    if (progressDlg != null && progressDlg.isVisible())
		progressDlg.toFront();
    }


    /**
     * Sets up the GUI, establishes a connection with the server
     * and opens a file.
     */
    public void start() {

        cacheSize = parameters.getParameterAsInt("cachesize");
        if (isDebug())
            Util.setDebug(true);
        
        try{
            // -- Pause a second.
            Thread.sleep(1000);
        } catch(Exception e) { }

        if (inApplet) {
            addJSsupport();
            if (isSignedApplet) {
                try {
                    if ( m_bNetscapeVendor )
                    {
                        PrivilegeManager.enablePrivilege("IIOPRuntime");
                        PrivilegeManager.enablePrivilege("UniversalConnect");
                        PrivilegeManager.enablePrivilege("UniversalSystemClipboardAccess");
                        PrivilegeManager.enablePrivilege("UniversalTopLevelWindow");
                        PrivilegeManager.enablePrivilege("UniversalPrintJobAccess");
                        PrivilegeManager.enablePrivilege("UniversalPropertyRead");
                    }
                    else if ( m_bIEVendor )
                    {
                        PolicyEngine.assertPermission(PermissionID.NETIO);
                        PolicyEngine.assertPermission(PermissionID.PRINTING);
                        PolicyEngine.assertPermission(PermissionID.UI);
                        PolicyEngine.assertPermission(PermissionID.PROPERTY);
                    }
                } catch(Throwable t) {
                     // If the class PermissionID or the class PolicyEngine
                     // is not found then being here means the VM is not an IE
                     // or Netscape vendor VM. Or trying to access the
                     // security policy fails.
                    isSignedApplet = false;
                }
            }
        }
        synchronized (printSave) {
            // -- Register this JSClient under its identity
            m_RunThreads = true;
            m_parentFrame = Util.getFrame(this);
            theWindowListener = new WListener(this);
            m_parentFrame.addWindowListener(theWindowListener);
            if ( identity == null )
                identity = new String("Non-applet");
            printSave.put(identity,this);
            if (getShowGridComponents()){
                if (mp == null) {
                    mp = new MainPanel(this);
                    add("Center",mp);
                }
                mp.getFormulaBar().setClipboard(getClipboard());
            }

            boolean savedState = getSavedState(identity);
            
            if (!savedState && getShowInfoDialogs()) {
                progressDlg = new ProgressDlg(Util.getFrame(this), "Loading JSheet","Initializing Orb...",Color.blue);
                progressDlg.show();
            }
            updateProgress("Creating user interface...", 20);
            
            
            if ( !savedState ) {
                if (parameters.getParameterAsBoolean("connect") && !getHostName().equals("")) {
                    updateProgress("Connecting...", 40);
                    try {
                        if (!getUserName().equals("")){
                            if(!getUserPassword().equals("")){
                                connect(getHostName(),getUserName(),getUserPassword());
                            }
                        }
                    }catch (JSException jse){
                        errorMsgForException(jse);
                    }catch (org.omg.CORBA.SystemException ex) {
                        errorMsg("Error connecting to "+getHostName()+": " + ex.toString());
                    }
                }
                
                // Allowing the user to exit the client if the connect fails
                if (!isLoggedOn() && parameters.getParameterAsBoolean("connect"))
                    while (connectDlg() && !isLoggedOn());
                if ( isLoggedOn() ) {
                    if (mp != null)
                        mp.updateStatusBar();
                    updateProgress("Initializing...", 60);
                    try {
                        String filename;
                        filename = getFileName();
                        if (getOpenNewBook())
                            {
                                updateProgress("Creating new book...", 80);
                                newBookFromTemplate(filename, parameters.getParameter("templatename"),"",getOpenMode());
                            }
                        else if ( ! filename.equals("") )  {
                            // -- an external file is specified.
                            updateProgress("Opening book...", 80);
                            if(filename.length() > 0) {
                                openBookGetPwd(filename, getOpenMode());
                                // -- only call this if a book is open
                                if (isBookOpen() && !parameters.getParameter("sheetname").equals(""))
                                    try{ setActiveSheetUsingString(parameters.getParameter("sheetname")); } catch (JSException jse){}
                            }
                            else
                                openBookDlg();
                        }
                        else
			    updateProgress("Initializing...", 80);
                    }catch (Exception e) {
                        if ( progressDlg != null )
                            progressDlg.cancelled();
                        return;
                    }
                    updateProgress("Finished", 95);
                    if ( progressDlg != null )
                        progressDlg.finished();
                    }
                else {
                    if ( progressDlg != null )
                        progressDlg.cancelled();
                    return;
                }
            }
            if (mp != null)
                mp.updateStatusBar();
            
            // while you are here, determine what needs to be greyed out
            if (isBookOpen())
                saveableCheck();
        }
    }


     /**
     * Closes down the book and logs off the server.
     */
    public void stop() {
        synchronized (printSave) {
            m_RunThreads = false;
            try {
                Thread.sleep(500); // don't care if it was interrupted
            } catch(Exception e){ }

            if (isLoggedOn()) {
                // save the state, then close the book
                saveState(identity);
                if (isBookOpen()) {
                    try {
                        if (inApplet)
                            book.close(false);
                        else
                            closeBookCheckedSelectableDlg(false);
                    }catch(JSException jse) { 
                    }catch ( CException ce ) { 
                    }
                }
            }
            closeDown();
        }
    }

    private void closeDown(){
        if ( book != null)
            forceCloseBook();
        
        if (isConnected()){
            if ( sessionObserver != null ) {
                releaseCallback(sessionObserver);
                sessionObserver = null;
            }
            // since the client is in the process of shutting
            // down we don't have to worry about having our
            // outstanding callback to the session released
            // (i.e. forceful disconnect)
            try {
                connection.forceDisconnect();
            }catch(Exception e) {}
        }
        
        printSave.remove(identity);
        if ( theWindowListener != null && m_parentFrame != null )
            m_parentFrame.removeWindowListener(theWindowListener);

        theWindowListener = null;
        sessionObserver = null;

        removeJSsupport();
    }

    private boolean getSavedState(String identity){
        JSState state = (JSState) connection.getSavedState(this,identity);
        if (state == null)
            return false;
        else
            state.setState(this);
        String theName = state.getName();
        String theCBookString = state.getCBook();
        if (sessionObserver == null)
            sessionObserver = new SessionObserver(this);
	if (!connection.addSessionObserver(sessionObserver)) {
	    connection.forceDisconnect();
	    return false;
	}
        if ((theCBookString != null) && (theName != null)) {
            
            // test to see that our connection to the book is still alive
            try {
                CBook theCBook = CBookHelper.narrow(connection.getTheOrb().string_to_object(theCBookString));
                // try a simple method that will indicate if our connection is alive
                try {
                    theCBook.getFullName();
                } catch (org.omg.CORBA.SystemException e) {
                    // -- Can't contact the real book anymore, release it
                    connection.forceDisconnect();
                    return false;
                } catch (CException ce) {
                    // Some other kind of error
                    connection.forceDisconnect();
                    return false;
                }

                book = createBook(theCBook, theName, false,0);
                setActiveSheet (state.getSheet());
                Range state_range = state.getRange();
                if(state_range != null && book instanceof Book) { // an NBook has no grid
                    setTopLeftCell(state_range.top, state_range.left);
                    setActiveCell(new Cell(state_range.bottom, state_range.right));
                }
            }catch (JSException jse) {
                // ignore and try to continue
            }
         }
        return true;
        
    }

    private void saveState(String identity){
        if (!isConnected())
            return;
        String theCBookString = null;
        short theActiveSheet = 0;
        Cell topLeftCell = new Cell(); // just defaults
        Cell activeCell = new Cell();
        if (isBookOpen()) {
            try {
                CBook theCBook = book.getCBook();
                if ( theCBook != null )
                    theCBookString = connection.getTheOrb().object_to_string(theCBook);
                theActiveSheet = getActiveSheet();
                if (getSheet() instanceof Sheet) { // an NSheet has no grid to save
                    topLeftCell = getTopLeftCell();
                    activeCell = getActiveCell();
                }
            }catch (CException ce) {
            }catch (JSException jse){
            }
        }
        
        Range state_range = new Range(topLeftCell.row, topLeftCell.col, activeCell.row, activeCell.col);
        
        JSState state = new JSState( this, theCBookString, this.bookName, theActiveSheet, state_range);
              connection.saveState(identity,state);
    }
  

    void requestFocusOnFormulaBar() {
        mp.getFormulaBar().requestFocus();
    }   

    static Class classForLiteral(String s) {
	try {
	    return Class.forName(s);
	}catch (ClassNotFoundException e) {
	    throw new NoClassDefFoundError(e.getMessage());
	}
    }

    class SessionCallbacks extends SessionAdapter {
        public void killClient(SessionEvent e) {
            if (!e.getFlag()) {
		if (getShowInfoDialogs())
		    (new InfoDlg(Util.getFrame(JSClient.this), "Message", "Message received from the Server.\nPlease exit your application immediately.", 1)).show();
	    } else {
		if (getShowInfoDialogs())
		    (new InfoDlg(Util.getFrame(JSClient.this), "Message", "Message received from the Server.\nSession Terminated.", 1)).show();
                forceCloseBook();
		try { 
		    disconnect();
		}catch (JSException e2) {}
            }
	    if (mp != null)
		mp.updateStatusBar();
        }
        
        public void messageReceived(SessionEvent e) {
	    if (messageSender == null) {
		messageSender = new MessageSender(Util.getFrame(JSClient.this), JSClient.this);
		if (messageViewer == null)
		    // if the dialog doesn't exist, then notify user of first msg
		    messageSender.setPopupState(true);
		else
		    messageSender.setPopupState(messageViewer.getPopupState());
	    }
            messageSender.addMessage(e.getSender(), e.getMsg());
	    if (messageSender.getPopupState())
		messageViewer(e.getSender(), e.getMsg());
        }
    }
}
