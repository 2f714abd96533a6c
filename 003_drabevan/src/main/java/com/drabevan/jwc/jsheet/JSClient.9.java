package com.drabevan.jwc.jsheet;
import com.drabevan.jwc.Connection;
import com.drabevan.jwc.Parameters;
import com.drabevan.jwc.dialog.InfoDlg;
import com.drabevan.jwc.dialog.MessageSender;
import com.drabevan.jwc.dialog.MessageViewer;
import com.drabevan.jwc.dialog.ProgressDlg;
import com.drabevan.jwc.jsheet.dialog.FormatDlg;
import com.drabevan.jwc.orb.CBook;
import com.drabevan.jwc.orb.CBookHelper;
import com.drabevan.jwc.orb.CCellData;
import com.drabevan.jwc.orb.CException;
import com.drabevan.util.Util;
import com.ms.security.PermissionID;
import com.ms.security.PolicyEngine;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.lang.reflect.Constructor;
import java.util.Hashtable;
import java.util.Vector;
import netscape.security.PrivilegeManager;
import org.omg.CORBA.SystemException;

/**
 * The <CODE>JSClient</CODE> class provides a JSheet client application
 * and applet.
 */


public class JSClient extends Applet implements ClipboardOwner {

    /**
     * Window listener registered on the enclosing frame.
     */
    protected WListener theWindowListener = null;

    /**
     * Format cells dialog, created on first use.
     */
    protected transient FormatDlg formatDlg;

    /**
     * Message and progress dialogs.
     */
    protected transient MessageViewer messageViewer;
    protected transient MessageSender messageSender;
    protected transient ProgressDlg progressDlg;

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

    /**
     * MainPanel object.
     */
    protected transient MainPanel mp;

    /**
     * The parameters for this instance of the JSClient.
     */
    protected Parameters parameters;

    /**
     * Handle asynchronous messages and book state changes.
     */
    protected SessionObserver sessionObserver;   
    
    /**
     * True if the JSClient is in an applet or false if running
     * as an application.
     */
    protected boolean inApplet = false;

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
     */
    protected boolean localClipboard = false;

    /**
     * To do propertyChange.
     */
    protected PropertyChangeSupport pcs;

    /**
    * Connection object to the Server.
    */
    protected Connection connection;

    protected boolean m_bNetscapeVendor    = false;
    protected boolean m_bIEVendor          = false;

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
     * A storage place for JSClient instances.  Stored upon start()
     * and removed upon stop().
     */
    protected static Hashtable printSave = new Hashtable();                                                   

    /**
     * Cache size, read from the "cachesize" parameter on start.
     */
    protected int cacheSize = 25;

    static Class stringClass;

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
	    throwException(new JSException((short) 10002,"Not Connected."),true);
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
	    else throwException(new JSException((short) 10002,"No book open."),true);
	}
    }


    /**
     * Method to bring up the format dialog and create the object if needed.
     *
     * @exception JSException
     */
    public boolean formatCellsDlg() throws JSException {
	if (!isLoggedOn())
	    throwException(new JSException((short) 10002,"Not Connected."),true);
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
	else throwException(new JSException((short) 10002,"No book open."),true);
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
	if (getClipboard() == null)
	    return false;

	CCellData[] rangeData;
	StringBuffer sb;

	try {
	    rangeData = getCSheet().getRangeData(range.asCRange());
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
	return (Object)obj;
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
	    constructor = (Constructor)cls.getConstructor(typesAr);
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
	    return (Object)constructor.newInstance(valuesAr);
	}catch (Exception e) {
	    e.printStackTrace();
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
                if(state_range != null) {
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
                topLeftCell = getTopLeftCell();
                activeCell = getActiveCell();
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

    static class WListener extends WindowAdapter {
        JSClient m_jsclient;

        public WListener(JSClient c){
            m_jsclient = c;
        }

        public void windowActivated(WindowEvent e){
	    if (m_jsclient.isVisible()) {
		m_jsclient.getMainPanel().getFormulaBar().setClipboard(m_jsclient.getClipboard());
	    }
        }

        public void windowClosing(WindowEvent e){
            Window w = (Window) e.getSource();
            m_jsclient.m_bIcon = false;
            m_jsclient.stop();
            w.setVisible(false);
            w.dispose();
            try {
                System.exit(0);
            } catch (Exception ex){ }
        }

        // The following 2 methods track whether the window is iconified.
        public void windowIconified(WindowEvent e) {
            m_jsclient.m_bIcon = true;
        }    
        
        public void windowDeiconified(WindowEvent e) {
            m_jsclient.m_bIcon = false;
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
