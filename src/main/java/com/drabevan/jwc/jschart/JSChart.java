/*
 * Applet, also runnable as a standalone window, that shows one chart from a workbook sheet held by
 * a remote server. Property setters record what changed in cascading refresh flags (book, sheet,
 * chart, image). drawChart or drawNewChart then reopens only the stale objects in that order. A
 * ChartObserver registered on the chart calls updateImage when the chart changes. start and stop
 * run under a lock shared by all instances. stop saves the open book's reference under the applet
 * identity, and start uses it to reuse that book instead of reopening it. Failures are shown as
 * text in place of the image, and are rethrown only when throwexceptions is set.
 */
package com.drabevan.jwc.jschart;

import com.drabevan.jwc.Connection;
import com.drabevan.jwc.Parameters;
import com.drabevan.jwc.jsheet.Range;
import com.drabevan.jwc.orb.CBook;
import com.drabevan.jwc.orb.CBookHelper;
import com.drabevan.jwc.orb.CException;
import com.drabevan.jwc.orb.CRange;
import com.drabevan.jwc.orb.CSheet;
import com.drabevan.jwc.orb.CSheetInfo;
import com.drabevan.jwc.orb.ObserverManager;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.ImageObserver;
import java.beans.Beans;

import org.omg.CORBA.SystemException;

public class JSChart extends Applet implements ImageObserver {

    protected Parameters theParameters;
    protected String theErrorMsg = "No Chart";
    /**
     * Each refresh step clears its own flag and sets the next one, so a stale book forces sheet,
     * chart and image to be rebuilt too.
     */
    protected boolean refresh_book = true;
    protected boolean refresh_sheet = true;
    protected boolean refresh_chart = true;
    protected boolean refresh_image = true;
    protected Connection theConnection = null;
    protected ChartSessionObserver theSessObserver = null;
    protected ChartObserver theObserver = null;
    protected ObserverManager theObserverManager = null;
    protected CBook theBookObject = null;
    protected CSheet theSheetObject = null;
    protected Image theImage = null;
    /**
     * Area the image was last drawn into; imageUpdate repaints only this region.
     */
    protected int startx, starty, endw, endh;
    /**
     * Key for the saved book reference, built in init from the document base and the connection
     * identity.
     */
    protected String identity = null;
    /**
     * Static, so start, stop and updateImage serialize across every JSChart instance in the JVM.
     */
    protected static String lock = "lock";
    protected java.awt.Frame m_parentFrame = null;

    /**
     * Flat table in groups of four: name, the parm flag (0 on the boolean switches), default value
     * and description.
     */
    private static String knownargs[] = {
     // name,parm,default,description
	"bookname","1","","The workbook filename",
	"bookpassword","1","","The workbook password",
	"sheetname","1","","The workbook sheet name",
	"chartname","1","","The name of the chart on the sheet",
	"charttemplate","1","","Template filename for creating new chart",
	"chartrange","1","","The chart range when creating new chart",
	"smartfit","0","true","Best fit algorithm for available space",
	"stretchfit","0","false","Chart stretched to fit application area",
	"throttle","1","5","Number of seconds to throttle updates",
	"background","1","","Background application color (html ref)",
	"throwexceptions","0","false","Enable throwing exceptions",
	"host","1","","The server host name",
	"port","1","","The server port number",
	"user","1","","The user login name",
	"password","1","","The user login password",
	"timeout","1","60","Connection timeout value (seconds)",
	"bindtype","1",Connection.BINDTYPE_LISTEN,"Bind type (orbixd|listen|file|ior|url)",
	"iorref","1","","IOR reference string",
	"identity","1","","Unique identity for the applet in a page",
	"poolconnection","1","true","Multiple applets share connection",
	"loadbalance","1","false","Indicate whether to take advantage of server load balancing",
	};

    /**
     * Walks up the container chain to the first enclosing Frame; if none is found it returns a
     * new, unattached Frame.
     */
    protected Frame getParentFrame(Component comp) {
	Frame frame = null;
	while (true) {
	    comp = comp.getParent();

	    if(comp == null) {
		break;
	    }
	    if(comp instanceof Frame) {
		frame = (Frame) comp;
		break;
	    }
	}
	return frame != null ? frame : new Frame();
    }

    /**
     * Closing the standalone window runs stop, which saves a modified book, before exiting the
     * JVM.
     */
    static class MyWinAdapter extends WindowAdapter {
	private JSChart theApp;
	public MyWinAdapter (JSChart app) { theApp = app; }
	public void windowClosing(WindowEvent e) {
	    theApp.stop();
	    theApp.destroy();
	    System.exit(0);
	}
    }

    /**
     * Command-line constructor: a usage request throws an empty-message exception, and unknown
     * options print the parameter list before throwing.
     */
    public JSChart(String[] args) throws Exception {
	theParameters = new Parameters(knownargs,args);
	if(theParameters.seenUsage()) {
	    throw new Exception("");
	}
	String unknownargs = theParameters.getUnknownOptions();
	if (unknownargs.length() > 0) {
	    theParameters.displayAvailableParameters();
	    throw new Exception(System.getProperty("line.separator")+"Unknown Option(s): "+unknownargs);
	}
	theConnection = new Connection(this,args,theParameters);
    }

    /**
     * Applet constructor: Parameters is built from the applet itself rather than from command-line
     * arguments.
     */
    public JSChart() {
	theParameters = new Parameters(knownargs,this);
	theConnection = new Connection(this,null,theParameters);
    }

    public static void main(String args[]) {
        try {
            JSChart applet = new JSChart(args);
            Frame frame = new Frame("JSChart");

	    applet.setSize(600,500);
            // init is never called here, so start sees a null identity and uses the fixed
            // non-applet key.
            applet.start();

            frame.add("Center",applet);
            frame.setSize(600,500);
            frame.show();

            // Provide a way to exit the application
	    frame.addWindowListener(new MyWinAdapter(applet));
        } catch (Exception anError) {
            System.err.println(anError.getMessage());
        }
    }

    public void destroy() {
	identity = null;
	m_parentFrame = null;
    }

    public void init() {
	// The document base combined with the connection identity lets several applets on a page keep
	// separate saved state.
	identity = getDocumentBase().toString() + ":" + theConnection.getIdentity();
	m_parentFrame = getParentFrame(this);
    }

    public void start() {
        // Holding the lock stops updateImage from drawing while the saved book is being restored.
        synchronized (lock) {
	    if(identity == null) {
		// Must be running as a non-applet
		identity = new String("Non-applet");
	    }
	    // A stale or missing saved book forces the book to be reopened on the next refresh.
	    if(!getSavedState(identity)) {
	        // Bad key identity, do a reset
	        refresh_book = true;
	    }
            try {
	        // A new chart is created only when both a template and a range are set; otherwise the
	        // named chart is drawn.
	        if(getTemplateName().equals("") || getRange().equals("")) {
		    drawChart();
	        } else {
		    drawNewChart();
	        }
            } catch (ChartException ce) {
                // Chart display has been handled
            }
       }
    }

    public void stop() {
        synchronized (lock) {
            try {
                // The book reference is saved before disconnect, because disconnect releases the
                // book and clears theBookObject.
                if(theConnection != null && theBookObject != null) {
                    try {
                        if (theBookObject.isModified() != 0) {
                            theBookObject.save();
                        }
                    } catch (CException cb) {
                    }

		    saveState(identity);
                }
	        disconnect();
            } catch (ChartException ce) {
            }
        }
    }

    /**
     * Calls paint directly, skipping AWT's default clear of the background before painting.
     */
    public void update(Graphics g) {
        paint(g);
    }

    public void paint(Graphics g) {
        int w = getSize().width;
        int h = getSize().height;

        // With no image, paint shows the client version and theErrorMsg, one line per
        // newline-separated part, 20 pixels apart.
        if (theImage == null) {
            g.setColor(Color.white);
            g.fillRect(0, 0, w, h);
            g.setColor(Color.black);
            g.drawRect(0, 0, w - 1, h - 1);
            g.drawString("JSChart" + " " +
                          theConnection.getClientReleaseVersion(), 10, 20);

            g.setColor(Color.red);

	    byte newline[] = new byte[1];
	    newline[0] = (byte)'\n';
	    String delimiter = new String(newline);
	    int y=40;
	    int index1=0;
	    // Example: "a\nb" draws "a" at y=40 and "b" at y=60.
	    int index2=theErrorMsg.indexOf(delimiter,index1);
	    while ( index2 != -1) {
	        g.drawString(theErrorMsg.substring(index1, index2), 10, y);
		y+=20;
		index1=index2+delimiter.length();
		index2=theErrorMsg.indexOf(delimiter,index1);
	    }
            g.drawString(theErrorMsg.substring(index1,theErrorMsg.length()), 10, y);
        } else {
            int width = theImage.getWidth(this);
            int height = theImage.getHeight(this);
	    startx = 0;
	    starty = 0;
	    endw = w; endh = h;
            // Width or height is -1 until the image dimensions are known; nothing is drawn then,
            // and imageUpdate repaints later.
            if (width != -1 && height != -1) {
                // Smart fit centres the image at its natural size when the area is larger;
                // otherwise the image is stretched to the full area. Example: w=600, width=400
                // gives startx=100 and endw=400.
                if(theParameters.getParameterAsBoolean("smartfit") == true) {
                    if (w > width) {
                        startx = (w - width) / 2;
			endw = width;
                    }

                    if (h > height) {
                        starty = (h - height) / 2;
			endh = height;
                    }

		    Color bckColor;
		    try {
			bckColor = Color.decode(theParameters.getParameter("background"));
		    } catch (NumberFormatException nfe) {
			bckColor = Color.white;
		    }

		    // Paints the margins left, right, above and below the centred image.
		    g.setColor(bckColor);
		    g.fillRect(0,0,startx,h);
		    g.fillRect(startx+width,0,startx+1,h);
		    g.fillRect(startx,0,width,starty);
		    g.fillRect(startx,starty+height,width,starty+1);
                }

                g.drawImage(theImage, startx, starty, endw, endh, this);
            }
	}
    }

    public boolean imageUpdate(Image img, int infoflags,
                               int x, int y, int width, int height) {
	// Repaints the drawn region as frames or the full image arrive; returning false once the image
	// is complete or errored stops further callbacks.
	if ((infoflags & (FRAMEBITS|ALLBITS)) != 0) {
            repaint(0, startx, starty, endw, endh);
        }
        return (infoflags & (ALLBITS|ERROR)) == 0;
    }

    public void setHost(String aHost) {
        // A setter that reports a change marks the book stale, so the next draw reconnects with
        // the new setting and reopens the book.
        if(theConnection.setServerName(aHost) == true) {
            refresh_book = true;
        }
    }

    public String getHost() {
        return theConnection.getServerName();
    }

    public void setPort(int aPort) {
        if(theConnection.setServerPort(aPort) == true) {
            refresh_book = true;
        }
    }

    public int getPort() {
        return theConnection.getServerPort();
    }

    protected void setBindType(String aBindType) {
        if(theConnection.setBindType(aBindType) == true) {
            refresh_book = true;
        }
    }

    protected String getBindType() {
        return theConnection.getBindType();
    }

    protected void setBindIORRef(String aBindIORRef) {
        if(theConnection.setBindIORRef(aBindIORRef) == true) {
            refresh_book = true;
        }
    }

    protected String getBindIORRef() {
        return theConnection.getBindIORRef();
    }

    public void setUser(String aUser) {
        if(theConnection.setUserName(aUser) == true) {
            refresh_book = true;
        }
    }

    public String getUser() {
        return theConnection.getUserName();
    }

    public void setPassword(String aPassword) {
        if(theConnection.setUserPassword(aPassword) == true) {
            refresh_book = true;
        }
    }

    public String getPassword() {
        return theConnection.getUserPassword();
    }

    public void setBookName(String aBookName) {
        if(theParameters.setParameter("bookname", aBookName) == true) {
            refresh_book = true;
        }
    }

    public String getBookName() {
        return theParameters.getParameter("bookname");
    }

    public void setBookPassword(String aBookPassword) {
        if(theParameters.setParameter("bookpassword", aBookPassword) == true) {
            refresh_book = true;
        }
    }

    public String getBookPassword() {
        return theParameters.getParameter("bookpassword");
    }

    public void setSheetName(String aSheetName) {
        // A new sheet name rebuilds the sheet, chart observer and image, but keeps the open book.
        if(theParameters.setParameter("sheetname", aSheetName) == true) {
            refresh_sheet = true;
        }
    }

    public String getSheetName() {
        return theParameters.getParameter("sheetname");
    }

    public void setChartName(String aChartName) {
        // A new chart name only re-registers the observer and refetches the image.
        if(theParameters.setParameter("chartname", aChartName) == true) {
            refresh_chart = true;
        }
    }

    public String getChartName() {
        return theParameters.getParameter("chartname");
    }

    public void setTemplateName(String aChartTemplate) {
        if(theParameters.setParameter("charttemplate", aChartTemplate) == true) {
            refresh_chart = true;
        }
    }

    public String getTemplateName() {
        return theParameters.getParameter("charttemplate");
    }

    public void setRange(String aChartRange) {
        if(theParameters.setParameter("chartrange", aChartRange) == true) {
            refresh_chart = true;
        }
    }

    public String getRange() {
        return theParameters.getParameter("chartrange");
    }


    public void setSmartFit(boolean aSmartFit) {
        // Only the image is refetched, because fitting affects painting alone.
        if(theParameters.setParameter("smartfit", aSmartFit+"") == true) {
            refresh_image = true;
        }
    }

    public boolean getSmartFit() {
        return theParameters.getParameterAsBoolean("smartfit");
    }

    public void setThrowExceptions(boolean aThrowException) {
        // No refresh flag is set, because this only controls error propagation.
        theParameters.setParameter("throwexceptions", aThrowException+"");
    }

    public boolean getThrowExceptions() {
        return theParameters.getParameterAsBoolean("throwexceptions");
    }

    public void setThrottle(int aThrottle) {
        // Marks the chart stale so that refreshChart builds a new ChartObserver with the new
        // throttle.
        if(theParameters.setParameter("throttle", aThrottle+"") == true) {
            refresh_chart = true;
        }
    }

    public int getThrottle() {
	return theParameters.getParameterAsInt("throttle");
    }

    public void setBackgroundColor(String aBackgroundColor) {
        if(theParameters.setParameter("background", aBackgroundColor) == true) {
            refresh_image = true;
        }
    }

    public String getBackgroundColor() {
        return theParameters.getParameter("background");
    }

    public boolean connected() {
        // Both the transport connection and a logon are required to count as connected.
        return (theConnection.connected() && theConnection.loggedon());
    }

    /**
     * Logs on with a fresh ChartSessionObserver so the server can end the session. Errors are
     * shown as text and thrown only when throwexceptions is set.
     */
    public void connect() throws ChartException {
        try {
            theConnection.connect();
            ChartSessionObserver sessObserver = new ChartSessionObserver(this);
            theConnection.logon(sessObserver);
        } catch (CException ce) {
            displayError(ce.errorText);
            if (getThrowExceptions() == true) {
                throw new ChartException(ce.errorText);
            }
        }
    }

    /**
     * The setters flag a book refresh only when a value actually changes.
     */
    public void connect(String aHost, String aUser, String aPass)
                         throws ChartException {
        setHost(aHost);
        setUser(aUser);
        setPassword(aPass);

        connect();
    }

    public void disconnect() throws ChartException {
	// Does nothing when no book is open, so the connection is kept while nothing is loaded.
	if(theBookObject != null) {
            releaseObjects();
            theConnection.forceDisconnect();
        }
    }

    /**
     * Runs the four refresh steps in dependency order; steps whose flag is clear return at once.
     * The first failure is shown as text.
     */
    public void drawChart() throws ChartException {
        try {
            refreshBook();
            refreshSheet();
            refreshChart();
            refreshImage();
        } catch (ChartException ce) {
            displayError(ce.toString());
            if (getThrowExceptions() == true) {
                throw ce;
            }
        }
    }

    /**
     * Opens the book and sheet, then creates a chart from the template over the range and draws
     * it.
     */
    public void drawNewChart() throws ChartException {
        CRange range = null;
        try {
            refreshBook();
            refreshSheet();
        } catch (ChartException ce) {
            displayError(ce.toString());
            if (getThrowExceptions() == true) {
                throw ce;
            }
            return;
        }
        try {
            // The range text is first tried as a named range in the book; a lookup error leaves
            // range null.
            range = theBookObject.getNamedRange(getRange()).range;
        } catch (CException ce) {
        }
        try {
            if(range == null) {
                // Otherwise the text is parsed as a cell reference.
                Range res = new Range(getRange());
                range = res.asCRange();
            }

            // Chart creation gets twice the normal call timeout; the finally block restores it.
            Connection.setCallTimeout(2 * Connection.getCallTimeout());
            // The server returns the new chart's name. Storing it and clearing the template makes
            // later draws show this chart instead of creating another.
            setChartName(theSheetObject.newChart(getTemplateName(), "",
                                                 range,
						 getSize().width - 5,
						 getSize().height - 5));
            setTemplateName("");
            drawChart();
        } catch (CException ce) {
            Connection.resetCallTimeout();
            displayError(ce.errorText);
            if (getThrowExceptions() == true) {
                throw new ChartException(ce.errorText);
            }
            return;
        } catch (Exception e) {
            displayError(e.toString());
            if (getThrowExceptions() == true) {
                throw new ChartException(e.toString());
            }
            return;
        } finally {
            Connection.resetCallTimeout();
        }
    }

    public void deleteChart() throws ChartException {
         // The sheet is refreshed first so the delete targets the currently named sheet.
         try {
            refreshSheet();
            theSheetObject.deleteChart(getChartName());
        } catch (CException ce) {
            displayError(ce.errorText);
            if (getThrowExceptions() == true) {
		throw new ChartException(ce.errorText);
	    }
        } catch (ChartException ce) {
            displayError(ce.toString());
            if (getThrowExceptions() == true) {
                throw ce;
            }
        }
    }

    /* These methods are responsible for checking if the corresponding
       objects have been modified or not, and acting accordingly */
    private synchronized void refreshBook() throws ChartException {
        // Skipped at bean design time. Connects on demand, and fails if the logon still did not
        // succeed.
        if (!Beans.isDesignTime() && refresh_book) {
            if (!connected()) {
                connect();
                if (!connected()) {
                    throw new ChartException("Not connected to the server");
                }
            }
            // Releases the previous book, saving it if modified, before the new one replaces it.
            releaseObjects();
            try {
	        // Opening a book gets twice the normal call timeout; the finally block restores it.
	        Connection.setCallTimeout(2 * Connection.getCallTimeout());
                theBookObject = theConnection.getSession().openBook(
                                    getBookName(),
                                    1,
                                    getBookPassword());
            } catch (CException ce) {
                throw new ChartException(ce.errorText);
            } finally {
	        Connection.resetCallTimeout();
	    }

            // Cleared only after a successful open, so a failure retries on the next draw.
            refresh_book = false;
            refresh_sheet = true;
        }
    }

    /**
     * Requires theBookObject from refreshBook. Looks up the sheet id by case-insensitive name.
     */
    private synchronized void refreshSheet() throws ChartException {
        if (!Beans.isDesignTime() && refresh_sheet) {

            releaseSheet();

            try {
                short sheetId = -1;
                CSheetInfo[] sheets = theBookObject.getSheetNames();
                for(int i=0; i<sheets.length; i++) {
                    // When several sheets match, the last one in the list wins.
                    if(getSheetName().equalsIgnoreCase(sheets[i].sheetname)) {
                        sheetId = sheets[i].sheetNMID;
                    }
                }
		// -1 means no sheet name matched.
		if(sheetId == -1) {
                    throw new ChartException("Unable to locate sheet '" +
					getSheetName() + "' in book");
                }
                theSheetObject = theBookObject.getSheet(sheetId);
            } catch (CException ce) {
                throw new ChartException(ce.errorText);
            }

            refresh_sheet = false;
            refresh_chart = true;
        }
    }

    private synchronized void refreshChart() throws ChartException {
        if (!Beans.isDesignTime() && refresh_chart) {
            try {
		// The flag is cleared before the work and set again on failure, so the next draw retries.
		refresh_chart = false;
                refresh_image = true;

                if(theObserverManager != null) {
                    theObserverManager.removeObserver();
		    theObserverManager = null;
                }

                theObserver = null;
                // Each refresh creates a fresh observer, so a changed throttle takes effect.
                theObserver = new ChartObserver(this, getThrottle());

            } catch (CException ce) {
		refresh_chart = true;
                throw new ChartException("Unable to access chart '" +
                                         getChartName() + "'.");
            }

            try {
                // Registers the observer for this chart name on the current sheet; the returned
                // manager is later used to unregister it.
                theObserverManager =
                        theSheetObject.addChartObserver(theObserver,
                                                        getChartName());
            } catch (CException ce) {
                refresh_chart = true;
                throw new ChartException("Unable to observe chart '" +
                                         getChartName() + "'.");
            }
        }
    }

    private synchronized void refreshImage() throws ChartException {
        if (!Beans.isDesignTime() && refresh_image) {
            try {
                // The server returns the chart as encoded image bytes, which the AWT toolkit
                // decodes.
                byte imgArray[] = theSheetObject.getChart(getChartName()).getImage(1);
                theImage = getToolkit().createImage(imgArray);
            } catch (CException ce) {
                // Clearing the image makes paint fall back to the error text that drawChart sets.
                theImage = null;
                throw new ChartException(
		    "Unable to obtain chart image '" + getChartName() + "'");

            }
            // Clearing the flag means later draws reuse this image until updateImage or a setter
            // marks it stale again.
            refresh_image = false;
            repaint();
        }
    }

    /**
     * A failed save is shown as text but does not stop the release.
     */
    private void releaseObjects() throws ChartException {
        if(theBookObject != null) {
            try {
                if (theBookObject.isModified() != 0) {
                    theBookObject.save();
                }
            } catch (CException cb) {
                displayError("Unable to save book: " + cb.errorText);
            }
        }
        releaseSheet();
        theSessObserver = null;
        theBookObject = null;
    }
    /**
     * Unregisters the chart observer before dropping the sheet, so a stale observer cannot call
     * updateImage.
     */
    private void releaseSheet() throws ChartException {
        try {
            if (theObserverManager != null) {
                theObserverManager.removeObserver();
            }
            theObserver = null;
            theObserverManager = null;
            theSheetObject = null;
        } catch (CException ce) {
            throw new ChartException("Error: " + ce.errorText);
        }
    }

    /**
     * Called by ChartObserver when the chart changes. The empty synchronized block only waits for
     * any start or stop to finish.
     */
    public void updateImage() {
        // Wait until any start or stop in progress has finished
        synchronized (lock) {
        }
        // With a book open and only the image flag set, drawChart refetches just the image.
        if (theBookObject != null) {
            try {
                refresh_image = true;
                drawChart();
            } catch (ChartException ce) {
            }
        }
    }

    public void displayError(String anErrorMsg) {
        // Dropping the image makes paint show the message instead.
        theImage = null;
        theErrorMsg = anErrorMsg;
        repaint();
    }

    /**
     * Restores the book saved under anId by converting its stored reference string back into a
     * CBook. The book is probed with getFullName; a missing or dead reference forces a disconnect
     * and returns false.
     */
    private boolean getSavedState(String anId) {

	String ior = null;

	try {
	    ior = (String) theConnection.getSavedState(this,anId);
	} catch (ClassCastException cce) {
	    ior = null;
	}

	if(ior == null) {
	    theConnection.forceDisconnect();
	    return(false);
	}

	CBook book = CBookHelper.narrow(
		    theConnection.getTheOrb().string_to_object(ior));

	boolean stillGood = false;
	try {
	    book.getFullName();
	    stillGood = true;
	} catch (SystemException se) {
	} catch (CException ce) {
	}

	if(stillGood == false) {
	    theConnection.forceDisconnect();
	    return(false);
	}

	// The book is reused, but the sheet is looked up again.
	theBookObject = book;
	refresh_book = false;
	refresh_sheet = true;
	return(true);
    }

    /**
     * Stores the book as a reference string under anId, so a later start with the same identity
     * can reuse it.
     */
    private void saveState(String anId) {
	if(theConnection != null && theBookObject != null) {
            String ior = theConnection.getTheOrb().object_to_string(theBookObject);
            theConnection.saveState(anId,ior);
	}
    }
}
