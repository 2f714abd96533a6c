/*
 * Wraps a remote CBook and hands out NSheet wrappers, cached by each sheet's name ID and created
 * on first request. The sheetInfo array maps a sheet's position index to its name ID and name. The
 * inner listener reloads it from the book whenever sheets are renamed, moved, inserted or removed,
 * so index lookups follow the current order. Sheet observers are stored under an increasing
 * integer handle and located later through their name ID. close tears down sheet observers, the
 * book observer, the book and the listener, in that order.
 */
package com.drabevan.jwc.jsheet;

import com.drabevan.jwc.orb.CBook;
import com.drabevan.jwc.orb.CException;
import com.drabevan.jwc.orb.CRange;
import com.drabevan.jwc.orb.CSheet;
import com.drabevan.jwc.orb.CSheetInfo;
import com.drabevan.jwc.orb.ObserverManager;

import java.util.Enumeration;
import java.util.Hashtable;

class NBook implements IBook {

    /**
     * NBook Events Implementation class
     */
    class NBookEventsImpl extends BookAdapter {
        public void sheetNameChanged(BookEvent e) {
            try {
                sheetInfo = cbook.getSheetNames();
            }
            catch (CException ce) {
            }
        }

        public void sheetMoved(BookEvent e) {
            try {
                sheetInfo = cbook.getSheetNames();
            }
            catch (CException ce) {
            }
        }

        public void sheetInserted(BookEvent e) {
            try {
                sheetInfo = cbook.getSheetNames();
            }
            catch (CException ce) {
            }
        }

        /**
         * The removed sheet's cache entry is looked up by index against the old sheetInfo, so this
         * must run before the reload; after the reload the same index may name a different sheet.
         */
        public void sheetRemoved(BookEvent e) {
            short nmid = e.getSheetIndex();
            try {
                sheets.remove(new Integer(getNameID(nmid)));
                sheetInfo = cbook.getSheetNames();
            }
            catch (CException ce) {
            }
        }

    }

    protected JSClient target;
    protected CBook cbook;
    protected BookObserver bookObserver;
    protected ObserverManager bookObserverManager;
    protected boolean init = true;
    protected boolean isDesignMode;
    /**
     * Cache of sheet wrappers keyed by name ID rather than position, so a wrapper stays valid when
     * sheets move.
     */
    protected Hashtable sheets;
    /**
     * Position index used by getSheet; changed only by setActiveSheet.
     */
    protected short activeSheet;
    protected CSheetInfo[] sheetInfo;
    /**
     * Maps observer handles from addSheetObserver to their ObserverItems.
     */
    protected Hashtable observers = new Hashtable(2, 2.0f);
    /**
     * Next handle to give out; starts at 0.
     */
    protected int observerCnt;
    protected NBookEventsImpl bookEvents;

    /**
     * Design mode constructor
     */
    public NBook() {
        // Only marks design mode; cbook, sheets and sheetInfo stay null and init stays true.
        isDesignMode = true;
    }
    
    /**
     * Registers the book observer and the event listener before loading sheetInfo, and clears init
     * only after every step has succeeded.
     */
    public NBook(CBook b, JSClient t) throws CException {
        sheets = new Hashtable(1, 1.0f);
        target = t;
        cbook = b;
        isDesignMode = false;
        bookObserver = new BookObserver(this, t);
        bookObserverManager = cbook.addObserver(bookObserver);
        target.addBookListener(bookEvents = new NBookEventsImpl());
        sheetInfo = cbook.getSheetNames();
        init = false;
    }
    
    /**
     * A negative or too-large index raises ArrayIndexOutOfBoundsException, which is turned into
     * the same CException code 10001 that the name lookups use.
     */
    public CSheet getCSheetAt(short index) throws CException {
        try {
            return cbook.getSheet(sheetInfo[index].sheetNMID);
        } catch (ArrayIndexOutOfBoundsException ae) {
            throw new CException((short) 10001, "Invalid sheet reference");
        }
    }

    public String[] getSheetNames() throws CException {
        String[] list = new String[sheetInfo.length];
        for(int i=0;i<sheetInfo.length;++i)
            list[i] = sheetInfo[i].sheetname;
        return list;
    }

    public short getNameID(short index) throws CException {
        if((index < 0) || (index >= sheetInfo.length))
            throw new CException((short) 10001, "Invalid sheet reference");
        return sheetInfo[index].sheetNMID;
    }

    /**
     * A null name, or one not in sheetInfo, throws; with duplicate names the first match in
     * position order wins.
     */
    public short getNameID(String name) throws CException {
        if(name != null)
            for(int i=0; i<sheetInfo.length;++i)
                if(name.equals(sheetInfo[i].sheetname))
                    return sheetInfo[i].sheetNMID;
        throw new CException((short) 10001, "Invalid sheet reference");
    }

    /**
     * Reverse of getNameID(short): returns the position of a name ID, or -1 when no sheet has it.
     */
    public short getIndex(short nmid) {
        for(short i=0;i<sheetInfo.length;++i)
            if(sheetInfo[i].sheetNMID == nmid)
                return i;
        return (short)-1;
    }

    /**
     * Returns the handle before incrementing, so the first observer gets 0 and the next gets 1.
     * The ObserverItems keep the name ID, so later calls find the sheet even after it moves.
     */
    public int addSheetObserver(short sno, CRange range) throws CException {
        ObserverItems obs = getSheetAt(sno).addObserver(range,getNameID(sno));
        observers.put(new Integer(observerCnt), obs);
        return observerCnt++;
    }

    public void modifySheetObserver(int obsNum, CRange range) throws CException {
        ObserverItems obs=(ObserverItems)observers.get(new Integer(obsNum));
        // Re-resolves the sheet's current index from the stored name ID; an unknown handle is
        // ignored.
        if(obs != null)
            getSheetAt(getIndex(obs.getNameIndex())).modifyObserver(obs, range);
    }

    public void removeSheetObserver(int obsNum) {
        ObserverItems obs=(ObserverItems)observers.remove(new Integer(obsNum));
        if(obs != null) {
            // If the sheet is gone, getIndex gives -1 and getSheetAt throws, which is ignored; the
            // handle has already been removed from the map.
            try {getSheetAt(getIndex(obs.getNameIndex())).removeObserver(obs);}
            catch(CException ce) {}
        }
    }

    /**
     * get the NSheet instance for the specified sheetno
     * @param sno SheetNo of the sheet
     * @throws CException Sheet does not exist
     * @return NSheet instance
     */
    public ISheet getSheetAt(short sno) throws CException {
        // A cache miss builds and stores a new wrapper, so repeated calls for one sheet return the
        // same instance.
        ISheet sheet = (ISheet)sheets.get(new Integer(getNameID(sno)));
        if(sheet == null)
            sheet = initNewSheet(sno);
        return sheet;
    }

    /**
     * Get CBook Reference
     * @return CBook Instance Reference
     */
    public CBook getCBook() {
        return cbook;
    }

    /**
     * Removes attached Observer
     * @throws CException Book does not exist
     */
    public void removeObserver() throws CException {
        bookObserverManager.removeObserver();
        bookObserverManager = null;
        bookObserver = null;
    }

    /**
     * Close the NBook
     */
    public void close() {
        close(true);
    }

    /**
     * Close the NBook
     */
    public void close(boolean closeCBook) {
        for(Enumeration e = sheets.elements();e.hasMoreElements();) {
            ((NSheet)e.nextElement()).removeAllObservers();
        }
        // Failures are ignored so that the book close and the listener removal still happen,
        // including on a second call when the manager is already null.
        try {removeObserver();} catch(Exception e) {}    
        if(closeCBook)
            try{cbook.closeBook();}catch(Exception e){}
        target.removeBookListener(bookEvents);
        sheets = null;
        cbook = null;
    }

    /**
     * get the NSheet instance for the current sheet
     * @throws CException Sheet does not exist
     * @return NSheet instance
     */
    public ISheet getSheet() throws CException {
        return getSheetAt(activeSheet);
    }

    private NSheet initNewSheet(short sno) throws CException {
        CSheet sheetRef = getCSheetAt(sno);
        NSheet sheet = new NSheet(sheetRef,target,this);
        // The cache key and the sheet's own name ID both come from the same index lookup, which
        // keeps them equal.
        sheets.put(new Integer(getNameID(sno)),sheet);
        sheet.setNameID(getNameID(sno));
        return sheet;
    }

    /**
     * Method to set active sheet
     * @param sno SheetNo of the sheet
     */
    public void setActiveSheet(short sno) {
        // The event goes out through target before the index is checked, so listeners see it even
        // for an index that is then rejected; activeSheet changes only if getSheetAt succeeds.
        if(target != null)
            target.processBookEvent(new BookEvent(target,8,sno));
        try{ getSheetAt(sno); activeSheet = sno;} catch (CException e) {}
    }

    /**
     * Method to get active sheet
     * @return activeSheet No of current active sheet
     */
    public short getActiveSheet() {
        return activeSheet;
    }
}
