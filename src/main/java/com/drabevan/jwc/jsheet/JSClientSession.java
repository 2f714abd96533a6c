/*
 * A spreadsheet client bound to an HTTP session, adding per-session state to its base client. It
 * keeps a static registry of live instances keyed by generated IDs, a simple ownership lock, an
 * attribute map, buffered server events, and cached sheet handles. When started interactive, it
 * listens to its own session, book and sheet events and serializes each one into a byte buffer
 * that getEvents hands out in batches. Sheet lookups go through three caches keyed by sheet index,
 * and the cell accessors load the current sheet lazily on first use. Leaving the HTTP session
 * disconnects the client, and disconnecting drops it from the registry.
 */
package com.drabevan.jwc.jsheet;

import com.drabevan.jsheet.taglib.SessionIdGenerator;
import com.drabevan.jwc.Connection;
import com.drabevan.jwc.jsheet.db.JSDatabase;
import com.drabevan.jwc.jsheet.db.JSDbException;
import com.drabevan.jwc.orb.CCell;
import com.drabevan.jwc.orb.CCellData;
import com.drabevan.jwc.orb.CException;
import com.drabevan.jwc.orb.CSheet;
import com.drabevan.jwc.orb.CSheetView;
import com.drabevan.jwc.orb.CValue;
import com.drabevan.jwc.orb.DBException;
import com.drabevan.jwc.orb.NamedRange;
import com.drabevan.util.Util;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.EventObject;
import java.util.Hashtable;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

public final class JSClientSession extends JSClient 
    implements HttpSessionBindingListener, 
	       SessionListener, BookListener, SheetListener
{
    /**
     * True means the current object stream has been handed out, so the next event must open a new
     * ObjectOutputStream before writing.
     */
    boolean eventStreamSent = true;
    /**
     * Only created by start(true); while it is null, getEvents returns a fresh empty buffer.
     */
    ByteArrayOutputStream eventStream = null; 
    ObjectOutputStream objectOut = null;

    /**
     * Holds the owning object while locked and the shared sentinel noone while free; both are
     * compared by identity.
     */
    private Object clientLocked = noone;
    private static Object noone = new Object();

    public String echo(String msg)
    {
	return msg;
    }
    public String reverseEcho(String msg)
    {
	return new StringBuffer(msg).reverse().toString();
    }
    
    public String getCellHTML(Cell cell, Integer width) throws JSException
    {
	return super.getCellHTML(cell, width);
    }

    /**
     * Closes the open object stream so its data is complete in the buffer, marks the batch as
     * sent, and returns the same buffer object. The buffer is not emptied here, so content from
     * earlier batches stays in it.
     */
    public ByteArrayOutputStream getEvents()
    {
	if (eventStream == null)
	    return new ByteArrayOutputStream();
	synchronized(eventStream)
	{
	    if (!eventStreamSent)
	    {
	    try
	    {
		objectOut.flush();
		objectOut.close();
	    }
	    catch(IOException e)
	    {
		e.printStackTrace();
	    }	
	    }
	    eventStreamSent = true;
	}
	return eventStream;	
    }

    /**
     * Each event is written as two objects, the method name string and then the event, so a reader
     * takes them in pairs. After each getEvents a new ObjectOutputStream is opened, which writes a
     * fresh stream header into the same buffer. Locking on eventStream keeps these writes from
     * interleaving with getEvents, and IOExceptions are only printed.
     */
    private void addEvent(String methodName, EventObject eo)
    {
	synchronized(eventStream)
	{
	    if (eventStreamSent)
	    {
		try
		{
		    objectOut = new ObjectOutputStream(eventStream); 
		    eventStreamSent = false;
		}
		catch(IOException e)
		{
		    e.printStackTrace();
		}
	    }

	    try
	    {
		objectOut.writeObject(methodName);
		objectOut.writeObject(eo);
	    }
	    catch(IOException e)
	    {
		e.printStackTrace();
	    }
	}
    }

    /**
     * Each listener method below only records its event under its own name. The two bookClosed
     * overloads use the same name, so a reader tells them apart by the event class.
     */
    public void bookOpened(SessionEvent sessionEvent)
    {
	addEvent("bookOpened", sessionEvent);
    }

    public void bookClosed(SessionEvent sessionEvent)
    {
	addEvent("bookClosed", sessionEvent);
    }

    public void messageReceived(SessionEvent sessionEvent)
    {
	addEvent("messageReceived", sessionEvent);
    }

    public void killClient(SessionEvent sessionEvent)
    {
	addEvent("killClient", sessionEvent);
    }

    public void sheetNameChanged(BookEvent bookEvent)
    {
	addEvent("sheetNameChanged", bookEvent);
    }

    public void sheetMoved(BookEvent bookEvent)
    {
	addEvent("sheetMoved", bookEvent);
    }

    public void sheetInserted(BookEvent bookEvent)
    {
	addEvent("sheetInserted", bookEvent);
    }

    public void sheetRemoved(BookEvent bookEvent)
    {
	addEvent("sheetRemoved", bookEvent);
    }

    public void clientJoined(BookEvent bookEvent)
    {
	addEvent("clientJoined", bookEvent);
    }

    public void clientLeft(BookEvent bookEvent)
    {
	addEvent("clientLeft", bookEvent);
    }

    public void bookSaved(BookEvent bookEvent)
    {
	addEvent("bookSaved", bookEvent);
    }

    public void activeSheetChanged(BookEvent bookEvent)
    {
	addEvent("activeSheetChanged", bookEvent);
    }

    public void bookClosed(BookEvent bookEvent)
    {
	addEvent("bookClosed", bookEvent);
    }

    public void cellValueUpdated(SheetEvent sheetEvent)
    {
	addEvent("cellValueUpdated", sheetEvent);
    }

    public void insertedRight(SheetEvent sheetEvent)
    {
	addEvent("insertedRight", sheetEvent);
    }

    public void insertedDown(SheetEvent sheetEvent)
    {
	addEvent("insertedDown", sheetEvent);
    }

    public void deletedLeft(SheetEvent sheetEvent)
    {
	addEvent("deletedLeft", sheetEvent);
    }

    public void deletedUp(SheetEvent sheetEvent)
    {
	addEvent("deletedUp", sheetEvent);
    }

    public void cellStyleUpdated(SheetEvent sheetEvent)
    {
	addEvent("cellStyleUpdated", sheetEvent);
    }

    public void rangeStyleUpdated(SheetEvent sheetEvent)
    {
	addEvent("rangeStyleUpdated", sheetEvent);
    }

    public void styleIndexCleared(SheetEvent sheetEvent)
    {
	addEvent("styleIndexCleared", sheetEvent);
    }

    public void rowHeightUpdated(SheetEvent sheetEvent)
    {
	addEvent("rowHeightUpdated", sheetEvent);
    }

    public void colWidthUpdated(SheetEvent sheetEvent)
    {
	addEvent("colWidthUpdated", sheetEvent);
    }

    public void sheetPropertiesUpdated(SheetEvent sheetEvent)
    {
	addEvent("sheetPropertiesUpdated", sheetEvent);
    }

    public void topRowChanged(SheetEvent sheetEvent)
    {
	addEvent("topRowChanged", sheetEvent);
    }

    public void leftColChanged(SheetEvent sheetEvent)
    {
	addEvent("leftColChanged", sheetEvent);
    }

    public void textModified(SheetEvent sheetEvent)
    {
	addEvent("textModified", sheetEvent);
    }

    public void activeCellChanged(SheetEvent sheetEvent)
    {
	addEvent("activeCellChanged", sheetEvent);
    }

    public void doubleClicked(SheetEvent sheetEvent)
    {
	addEvent("doubleClicked", sheetEvent);
    }

    public void valueBound(HttpSessionBindingEvent se)
    {

    }
  
    /**
     * Removing this object from an HTTP session, including when the session is invalidated,
     * disconnects it; a failed disconnect is printed and not rethrown.
     */
    public void valueUnbound(HttpSessionBindingEvent se)
    {
        try
	{
	    disconnect();
	}
        catch(JSException e)
	{
	    e.printStackTrace();
	}
    }	
    
    /**
     * Succeeds only when nobody holds the lock. It does not wait and is not reentrant, so a second
     * call by the same owner returns false. The static noone monitor guards the lock field of
     * every client.
     */
    public boolean lockJSClient(Object obj)
    {
        boolean locked = false;
        synchronized(noone)
        {
            if (clientLocked == noone)
            {
                clientLocked = obj;
                locked = true;
            }
        }

        return locked;
    }
    
    /**
     * Releases only if obj is the same object that locked; any other caller gets false and the
     * lock is left unchanged.
     */
    public boolean unlockJSClient(Object obj)
    {
        boolean unlocked = false;
        synchronized(noone)
        {
            if (clientLocked == obj)
            {
                clientLocked = noone;
                unlocked = true;
            }
        }

        return unlocked;
    }

    /**
     * Runs under the global Connection.theOrbLock so the server name, connect and logon steps of
     * different clients don't interleave. The session observer is created once and reused on later
     * connects.
     */
    public void connect (String server, String userName,
			 String password) throws JSException
    {
	try
	{
	    synchronized (Connection.theOrbLock)
	    {
		connection.setServerName(server);
		connection.connect();
		if (sessionObserver == null)
		    sessionObserver = new SessionObserver(this);
		connection.logon(userName, password, sessionObserver);
	    }
	}
	catch (CException ce)
	{
	    throwException(ce, true);
	}
    }
    
    /**
     * Each new client gets a generated ID and is put in the static instance table, where
     * getInstance can find it until it is removed.
     */
    public JSClientSession()
    {
	super();
        this.addInstance(this);
    }

    /**
     * Removes the registry entry before the base disconnect, so the entry is gone even if that
     * call throws.
     */
    public void disconnect() throws JSException
    {
	removeInstance();
	super.disconnect();
    }
    /**
     * Must be called with true before any events are buffered. It creates the buffer and registers
     * this object for session, book and sheet events, all before the base start.
     */
    public void start(boolean interactive)
    {
	this.interactive = interactive;
	if (interactive)
        {
	    eventStream = new ByteArrayOutputStream();
	    addSessionListener(this);
	    addBookListener(this);
	    addSheetListener(this);
	}
	super.start();
    }

    /**
     * Undoes the listener registration made by start(true) and removes the registry entry.
     */
    public void finalize()
    {
	if (this.interactive)
	{
	    removeSessionListener(this);
	    removeBookListener(this);
	    removeSheetListener(this);
	}
	this.removeInstance();
    }

    private boolean interactive = false;
    private Object instanceID  = null;
    /**
     * Shared by all clients; maps each instance ID to its client, and getInstance returns null for
     * an unknown ID.
     */
    private static Hashtable instances = new Hashtable();
    /**
     * Per-client attribute store; because it is a Hashtable, it rejects null keys and values with
     * a NullPointerException.
     */
    private Hashtable session = new Hashtable();

    public Object getInstanceID()
    {
	return this.instanceID;
    }
    public void removeInstance()
    {
        this.removeInstance(instanceID);
    }

    private static void addInstance(JSClientSession client)
    {
	client.instanceID = SessionIdGenerator.generateId(null);
        instances.put(client.instanceID, client);
    }
    public static JSClientSession getInstance(Object id)
    {
        return (JSClientSession) instances.get(id);
    }
    public static JSClientSession removeInstance(Object id)
    {
	return (JSClientSession) instances.remove(id);
    }

    public Object getAttribute(String key)
    {
	return this.session.get(key);
    }

    public void setAttribute(String key, Object value)
    {
	this.session.put(key, value);
    }

    public void removeAttribute(String key)
    {
	this.session.remove(key);
    }

    private ISheet       curISheet       = null;
    private CSheetView   curCSheetView   = null;
    private CSheet       curCSheet       = null;
    /**
     * -9 means nothing is cached, so the first lookup of any real index fetches from the book.
     */
    private short        curISheetIdx    = (short) -9;
    private short        curCSheetViewIdx= (short) -9;
    private short        curCSheetIdx    = (short) -9;
    
    /**
     * Clears all three caches so the next lookup of any index goes back to the book.
     */
    public void resetSheets()
    {
        curISheet        = null;
        curISheetIdx     = (short) -9;
        curCSheetView    = null;
        curCSheetViewIdx = (short) -9;
        curCSheet        = null;
        curCSheetIdx     = (short) -9;
    }

    /**
     * Fetches from the book only when the index differs from the cached one. For example, two
     * calls with 2 fetch once, and a following call with 0 fetches again.
     */
    public ISheet _getSheet(short sheetIdx) throws JSException
    {
        try
        {
            if (curISheetIdx != sheetIdx)
            {
                curISheet = book.getSheetAt(sheetIdx);
                curISheetIdx = sheetIdx;
            }
            return curISheet;
        }
        catch(CException ce)
	{
            throw new JSException(ce);
        }
    }

    /**
     * Both this cache and the CSheet cache are filled through _getSheet, so a miss here also moves
     * the ISheet cache to the same index.
     */
    public CSheetView _getCSheetView(short sheetIdx) throws JSException
    {
        if (curCSheetViewIdx != sheetIdx)
        {
            curCSheetView = _getSheet(sheetIdx).getCSheetView();
            curCSheetViewIdx = sheetIdx;
        }
        return curCSheetView;
    }

    public CSheet _getCSheet(short sheetIdx) throws JSException
    {
        if (curCSheetIdx != sheetIdx)
        {
            curCSheet = _getSheet(sheetIdx).getCSheet();
            curCSheetIdx = sheetIdx;
        }
        return curCSheet;
    }

    /**
     * Reads from whichever sheet view _getCSheetView last loaded; it does not load one itself. The
     * raw height goes through Util.convertT2P.
     */
    public int _getRowHeight(int row)  throws JSException
    {
	try
	{
	    return Util.convertT2P(curCSheetView.getRowHeight(row));
	}
	catch (CException ce)
	{
	    throw new JSException(ce);
	}
    }

    public int _getColWidth(int col)  throws JSException
    {
	try
	{
	    return Util.convertT2P(curCSheetView.getColWidth(col));
	}
	catch (CException ce)
	{
	    throw new JSException(ce);
	}
    }
    
    /**
     * If no ISheet is cached yet, the NullPointerException leads to loading the cell's sheet, or
     * the active sheet when the cell's index is negative, and the call is then retried. The next
     * three accessors follow the same pattern.
     */
    public CellStyle _getCellStyle(Cell cell) throws JSException
    {
        try
        {
            return new CellStyle(curISheet.getCStyle(cell.getAsCCell()));
	}
	catch (CException ce)
	{
            throw new JSException(ce);
	}
        catch (NullPointerException npe)
        {
            if (null == curISheet)
            {
                if(cell.sheetIdx > -1)
                    _getSheet(cell.sheetIdx);
                else
                    _getSheet(_getActiveSheet());
            }

            return _getCellStyle(cell);
        }
    }
    
    public int _getMyPermissionOnCell(Cell cell) throws JSException
    {
        try
        {
            return curISheet.getCellProtection(cell.getAsCCell());
	}
	catch (CException ce)
	{
            throw new JSException(ce);
	}
        catch (NullPointerException npe)
        {
            if (null == curISheet)
            {
                if(cell.sheetIdx > -1)
                    _getSheet(cell.sheetIdx);
                else
                    _getSheet(_getActiveSheet());
            }

            return _getMyPermissionOnCell(cell);
        }
    }

    public String _getCellEntry(Cell cell) throws JSException
    {
        try
        {
            return curISheet.getCellEntry(cell.getAsCCell());
	}
	catch (CException ce)
	{
            throw new JSException(ce);
	}
        catch (NullPointerException npe)
        {
            if (null == curISheet)
            {
                if(cell.sheetIdx > -1)
                    _getSheet(cell.sheetIdx);
                else
                    _getSheet(_getActiveSheet());
            }

            return _getCellEntry(cell);
        }
    }
    
    public String _getCellHTML(Cell cell, int width) throws JSException
    {
        try
        {
            return (curISheet.getCellHTML(cell.getAsCCell(), width)).trim();
	}
	catch (CException ce)
	{
            throw new JSException(ce);
	}
        catch (NullPointerException npe)
        {
            if (null == curISheet)
            {
                if(cell.sheetIdx > -1)
                    _getSheet(cell.sheetIdx);
                else
                    _getSheet(_getActiveSheet());
            }

            return _getCellHTML(cell, width);
        }
    }
    
    /**
     * Same lazy-load-and-retry pattern, but on the CSheet cache, returning the formatted display
     * string.
     */
    public String _getCellDisplay(Cell cell) throws JSException
    {
        try
        {
            return curCSheet.getCellData(cell.getAsCCell()).formattedString;
	}
	catch (CException ce)
	{
            throw new JSException(ce);
	}
        catch (NullPointerException npe)
        {
            if (null == curCSheet)
            {
                if(cell.sheetIdx > -1)
                    _getCSheet(cell.sheetIdx);
                else
                    _getCSheet(_getActiveSheet());
            }

            return _getCellDisplay(cell);
        }
    }

    public Color _getBGColor() throws JSException
    {
	try
	{
	    return SheetProperties.getBGColor(curCSheetView);
	}
	catch (CException ce)
	{
	    throw new JSException(ce);
	}
    }

    /**
     * The day number that corresponds to the Java epoch in the serial dates used here; one day is
     * 86,400,000 ms.
     */
    final double WZDATEOFJSEPOCH = 25569;
    final double MILLISECONDSPERDAY = 1000*60*60*24;
    /**
     * Java milliseconds of serial day 0. This equals -25569 days, so the two constants agree.
     */
    final double JSDATEOFWZEPOCH = -2209161600000L;
    /**
     * Shifts to days since the Java epoch and scales to milliseconds, keeping fractions. For
     * example, 25570.5 is 1.5 days, which gives 129,600,000 ms.
     */
    public long wzdate2jdate(double wzDate)
    {
	return (long)((wzDate - WZDATEOFJSEPOCH)*MILLISECONDSPERDAY);
    }

    /**
     * Adds back the offset and divides by the day length. The final long cast drops the fraction
     * toward zero, so 0 ms gives 25569 and 86,400,000 ms gives 25570.
     */
    public long jdate2wzdate(long jDate)
    {
	return (long)((long)(jDate-JSDATEOFWZEPOCH)/MILLISECONDSPERDAY);    
    }

    /**
     * Opens a database link through the connection's server session and wraps any DBException in a
     * JSDbException.
     */
    public JSDatabase _dbConnect(String url, String user, String password)
	throws JSDbException
    {
	try
        {
	    return new JSDatabase(connection.getSession().
		    connect(url, user, password));
	}
	catch (DBException dbe)
	{
	    throw new JSDbException(dbe);
	}
    }

    /**
     * Loads the CSheet for the index through the cache, then renders the named chart in the given
     * image type.
     */
    public byte[] _getChartAsBytes(String chartName, int imageType,
				   short sheetIdx)
	throws JSException
    {
	byte [] imageBytes = null;
	try
	{
	    imageBytes = _getCSheet(sheetIdx).
		getChart(chartName).getImage(imageType);
	}
	catch (CException e)
	{
	    throw new JSException(e);
	}
	return imageBytes;
    }

    /**
     * The range's validate method, given the active sheet and the sheet count, yields the sheet
     * index to draw on. The image is always requested with type 1.
     */
    public byte[] _newChartAsBytes(String chartName, String templateName,
				   Range   range,
				   int width, int height)
	throws JSException
    {
	byte [] imageBytes = null;
	try
	{
	    imageBytes = _getCSheet(range.validate(book.getActiveSheet(), _getSheetCount())).
		newChartImage(chartName, templateName,
			      range.asCRange(), width, height).getImage(1);
				      
	}
	catch (CException e)
	{
	    throw new JSException(e);
	}
	return imageBytes;
    }

    public void _setActiveSheet(short sheetIdx) throws JSException
    {
	try
	{
	    book.setActiveSheet(sheetIdx);
	}
	catch (CException ce)
	{
	    throw new JSException(ce);
	}
    }
    
    /**
     * The string is only matched as a name, so "2" selects a sheet named "2", not index 2. No
     * match throws a user error.
     */
    public void _setActiveSheetUsingString(String sheetNum) throws JSException
    {
	short counter = _getSheetIndexForName(sheetNum);
	if(counter == -1)
	{
	    throw new JSException(USER_ERROR, "No sheet with that name");
	}
	_setActiveSheet(counter);
    }
    
    

    public short _getActiveSheet() throws JSException
    {
	try
	{
	    return book.getActiveSheet();
	}
	catch (CException ce)
	{
	    throw new JSException(ce);
	}
    }

    /**
     * Returns 0 instead of throwing when the book call fails or returns no names.
     */
    public int _getSheetCount()
    {
        int nSheets = 0;

        try
        {
            String[] sheetNames = book.getSheetNames();

            if (null != sheetNames)
                nSheets = sheetNames.length;

	}
	catch (CException ce)
	{
            // do nothing
	}

        return nSheets;
    }

    /**
     * A string that parses as a short is used as the index with no range check. Otherwise it is
     * looked up by name, and -1 means no match.
     */
    public short _getSheetIndex (String sheetIden) throws JSException
    {
	short sheetIdx;
	try
	{
	    sheetIdx = Short.parseShort(sheetIden);
	}
	catch (NumberFormatException nfe)
	{
	    sheetIdx = _getSheetIndexForName(sheetIden); 
	}
	
	return sheetIdx; 
    	
    }
    
    /**
     * Returns the first sheet whose name equals the string exactly, with case counting.
     */
    public short _getSheetIndexForName(String sheetIden) throws JSException
    {
	try
	{
	    short counter;
	    String[] sheetNames = book.getSheetNames();
	    int numSheets = sheetNames.length; 
		
	    for (counter = 0; counter < numSheets; counter++)
	    {
		if (sheetIden.equals(sheetNames[counter]))
		{
		    return counter;
		}
	    }
	    return -1;
			    
	}	   
	catch (CException ce)
	{
	    throw new JSException(ce);
	}
    }
    
    /**
     * Estimates 16 units per cell and refuses anything over m_iMaxGetDataSize with error code 21.
     * For example, rows 1 to 10 by columns 1 to 4 is 40 cells, or 640. The result holds each
     * cell's formatted string in the order getRangeData returns them.
     */
    public String[] _getRangeDisplay(Range range) throws JSException
    {
	if((range.bottom - range.top + 1) * (range.right - range.left + 1) * 16 
	  > m_iMaxGetDataSize)
	{
	    throw new JSException((short)21, "Range specified greater than " + 
	      m_iMaxGetDataSize + "K");
	}
	
        try
        {
            CCellData[] cCellData =
                _getCSheet(range.validate(book.getActiveSheet(), _getSheetCount())).
		getRangeData (range.asCRange());
            String[]    sCellData = new String[cCellData.length];

	    for (int i=0; i < cCellData.length; i++)
                sCellData[i] = cCellData[i].formattedString;
            
	    return sCellData;
	}
	catch (CException ce)
	{
	    throw new JSException(ce);
	}
    }
    
    /**
     * Converts the named range's sheet identifier to a sheet index with book.getIndex.
     */
    public Range _getNamedRange(String name) throws JSException
    {
        try
        {
	    NamedRange nr = book.getCBook().getNamedRange(name);
	    return new Range(nr.range,book.getIndex(nr.sheetNMID));
	}
	catch (CException ce)
	{
	    throw new JSException(ce);
	}
    }
    
    /**
     * Unlike the setters, this reads through the ISheet cache for the sheet that validate chooses.
     */
    public JSValue _getCellValue(Cell cell) throws JSException
    {
        CValue cValue = null;
        try
        {
            cValue = _getSheet(cell.validate(book.getActiveSheet (), _getSheetCount())).getCellValue(cell.getAsCCell());
	}
	catch (CException ce)
	{
	    throw new JSException(ce);
	}

	return new JSValue(cValue);
    }
    
    /**
     * A null value is written as a CValue set by nullVal(false) through setCellValue; any string
     * goes through setCellEntry.
     */
    public void _setCellEntry(Cell cell, String value) throws JSException
    {
	try
        {
	    short sheetIdx = cell.validate
		(book.getActiveSheet(), _getSheetCount());
	    if ( value == null)
	    {
		CValue cval=new CValue();
		cval.nullVal(false);
		_getCSheet(sheetIdx).
		    setCellValue(cell.getAsCCell(),cval);
	    }
	    else
		_getCSheet(sheetIdx).
		    setCellEntry(cell.getAsCCell(), value);
	}
        catch (CException ce)
	{
            throw new JSException(ce);
	} 
    }
    
    /**
     * Wraps the returned CCell together with the same sheet index.
     */
    public Cell _getLastCell(short sheetIdx, int startRow, int startCol) throws JSException
    {
        CCell cell = null;
        try
        {
            cell = _getCSheet(sheetIdx).getLastCell(startRow, startCol);
	}
	catch (CException ce)
	{
            throw new JSException(ce);
	}

	return new Cell(cell, sheetIdx);
    } 
}
