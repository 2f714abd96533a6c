package com.drabevan.jwc.jsheet;

import com.drabevan.jwc.orb.CCell;
import com.drabevan.jwc.orb.CCellData;
import com.drabevan.jwc.orb.CException;
import com.drabevan.jwc.orb.CProtection;
import com.drabevan.jwc.orb.CRange;
import com.drabevan.jwc.orb.CSheet;
import com.drabevan.jwc.orb.CSheetView;
import com.drabevan.jwc.orb.CStyle;
import com.drabevan.jwc.orb.CValue;
import com.drabevan.jwc.orb.ObserverManager;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Client wrapper of one CSheet. It holds observers, the selection, the active cell and a per-sheet
 * style cache keyed by style index. It is identified by name ID, and its index is looked up in the
 * owning book on every call.
 */
class NSheet implements ISheet {
    /**
     * NSheet Events Implementation class
     */
    class SheetEventsImpl extends SheetAdapter {
        public void styleIndexCleared(SheetEvent e) {
            // Only events for this sheet's current index refresh the cache. If the style cannot be
            // fetched, the cached entry is kept.
            if(e.getSheetIndex() == getIndex()) {
                int si = e.getStyleIndex();
                CStyle temp = null;
                try{temp = cSheetView.getCellStyle(si);}catch(CException ce){return;}
                styles.put(new Integer(si),temp);
            }
        }
    }
    protected CSheet cSheet;
    protected CSheetView cSheetView;
    /**
     * Holds the ObserverItems created by addObserver, in registration order.
     */
    protected Vector sheetObservers=new Vector();
    protected SheetEventsImpl sheetEvents;
    protected JSClient target;
    protected short nmid;
    protected CRange[] selectedRanges;
    protected CCell activeCell;
    protected Hashtable styles = new Hashtable();
    protected NBook book;
    protected DataTracker dataTracker;

    /**
     * Default constructor
     */
    public NSheet() {}
    
    public NSheet(CSheet sheetRef, JSClient t, NBook book) throws CException {
        cSheet = sheetRef;
        target = t;
        this.book = book;
        cSheetView = sheetRef.getSheetView();
        dataTracker = new DataTracker(this, t);
        t.addSheetListener(sheetEvents = new SheetEventsImpl());
    }

    public DataTracker getDataTracker() {
        return dataTracker;
    }
    
    public CCellData getCellData(Cell c) throws CException {
        return cSheet.getCellData(c.getAsCCell());
    }

    /**
     * Each observer covers the same range twice: once on the CSheet for data and once on the
     * CSheetView for view changes. Both managers and the name ID are kept together so that modify
     * and remove reach both and can find the sheet again.
     */
    public ObserverItems addObserver(CRange range, short nameID) throws CException {
        SheetObserver sheetObserver = new SheetObserver(this, target);
        ObserverManager sheetObServerManager = cSheet.addObserver(sheetObserver, range);
        SheetViewObserver sheetViewObserver = new SheetViewObserver(this, target);    
        ObserverManager sheetViewObserverManager = cSheetView.addObserver(sheetViewObserver, range);
        ObserverItems obs=null;
        sheetObservers.addElement(obs = new ObserverItems(sheetObserver, sheetObServerManager, sheetViewObserver, sheetViewObserverManager, nameID));
        return obs;
    }

    public void modifyObserver(ObserverItems obsItems, CRange range) throws CException {
        // If this call throws, the view observer keeps its old range.
        obsItems.getSheetObserverManager().modifyObserver(range);
        obsItems.getSheetViewObserverManager().modifyObserver(range);
    }

    public void removeObserver(ObserverItems obsItems) throws CException {
        obsItems.getSheetObserverManager().removeObserver();
        obsItems.getSheetViewObserverManager().removeObserver();
        // The item leaves the list only after both server-side removals succeed. A failure leaves
        // it listed.
        sheetObservers.removeElement(obsItems);
    }
    
    public void setActivateObserver(boolean state) throws CException {
    }

    public void removeAllObservers() {
        // Failures are ignored per item, so the remaining items are still attempted.
        for(Enumeration e = ((Vector)sheetObservers.clone()).elements();e.hasMoreElements();) {
            try{removeObserver((ObserverItems)e.nextElement());}catch(Exception ce){}
        }
        target.removeSheetListener(sheetEvents);
    }

    /**
     * Get CSheet Reference
     * @return CSheet Instance Reference
     */
    public CSheet getCSheet() {
        return cSheet;
    }

    /**
     * Get CSheetView Reference
     * @return CSheetView Instance Reference
     */
    public CSheetView getCSheetView() {
        return cSheetView;
    }

    /**
     * get the Index of the Sheet
     * @return index Index of the Sheet
     */
    public short getIndex() {
        // Returns -1 if the book no longer lists this sheet's name ID.
        return book.getIndex(nmid);
    }

    /**
     * get the NameID of the Sheet
     * @return nameID NameID of the Sheet
     */
    public short getNameID() {
        return nmid;
    }

    /**
     * Set the NameID for this sheet
     * @param nmid NameID of the Sheet
     */
    public void setNameID(short nmid) {
        this.nmid = nmid;
    }

    /**
     * Get Active Cell
     * @return activeCell Active Cell
     */
    public CCell getActiveCell() {
        return activeCell;
    }

    /**
     * Set Active Cell
     * @param activeCell Active Cell
     */
    public void setActiveCell(CCell activeCell) {
        this.activeCell = activeCell;
    }

    /**
     * Set one Range as the selection
     * @param singleRange Selection
     */
    public void setSelection(CRange singleRange) {
        selectedRanges = new CRange[1];
        selectedRanges[0] = singleRange;
    }

    /**
     * Set Array of Ranges as the selection
     * @param multipleRanges Selections
     */
    public void setSelection(CRange[] multipleRanges) {
        // The caller's array is stored as is, not copied.
        selectedRanges = multipleRanges;
    }

    /**
     * Append the range to selection
     * @param r range to be appended to the existing one.
     * @param replace true to replace the selection instead of appending
     */
    public void setSelection(CRange r,boolean replace) {
        // Appending copies into a new array one longer, so 2 ranges become 3 with r last. The
        // previous array is not modified.
        if(replace || selectedRanges == null) setSelection(r);
        else {
            try {
                int len = selectedRanges.length;
                CRange[] grown = new CRange[len+1];
                System.arraycopy(selectedRanges,0,grown,0,len);
                grown[len] = r;
                selectedRanges = grown;
            } catch(Exception e) {}
        }
    }

    /**
     * Get the current selection
     * @return selectedRanges List of Selections
     */
    public CRange[] getSelection() {
        return selectedRanges;
    }

    /**
     * Set the entry for the specified cell
     * @param cell cell to be set
     * @param entry entry text
     */
    public void setCellEntry(CCell cell, String entry) throws CException {
        cSheet.setCellEntry(cell,entry);
    }

    /**
     * get the entry for the specified cell
     * @param cellRef CellReference of the cell to be read
     */
    public String getCellEntry(CCell cellRef) throws CException {
        return cSheet.getCellEntry(cellRef);
    }

    /**
     * get the HTML for the specified cell
     * @param cellRef cell for which HTML code has to generated
     */
    public String getCellHTML(CCell cellRef, int width) throws CException {
        return cSheet.getCellHTML(cellRef, width);
    }

    public void setCellValue(CCell cell, CValue value) throws CException {
        cSheet.setCellValue(cell,value);
    }

    public CValue getCellValue(CCell cell) throws CException {
        // Fetches the whole cell data and returns only its value.
        return cSheet.getCellData(cell).value;
    }

    public boolean setCStyle(CStyle st) throws CException {
        // Only the first selected range is styled. With no selection nothing is sent and false is
        // returned.
        CRange[] ranges =  getSelection();
        if(ranges != null) {
            cSheetView.setCellStyle(ranges[0],st);
            return true;
        }
        return false;
    }

    public CStyle getCStyle(CCell cellRef) throws CException {
        // Returns a clone, so callers never hold the cached instance.
        return (CStyle)getCStyle(cSheetView.getCellStyleIndex(cellRef)).clone();
    }

    /**
     * On a cache miss the style is fetched from the view and stored. styleIndexUpdated replaces
     * entries later.
     */
    protected CStyle getCStyle(int si) throws CException {
        CStyle style = null;
        if((style = (CStyle)styles.get(new Integer(si))) == null) {
            style = cSheetView.getCellStyle(si);
            styles.put(new Integer(si),style);
        }
        return style;
    }
    
    /**
     * add protection for range of cells in a spreadsheet
     *
     * @param rangeList    Range of cells that need to be protected
     * @param password     password for this protection
     * @param uiattributes object attribute for UI
     */
    public void addProtection(CRange[] rangeList, String password, int uiattributes) throws CException {
        cSheet.addProtection(rangeList, password, uiattributes);
    }
    
    /**
     * remove protection for range of cells in a spreadsheet
     *
     * @param rangeList    Range of cells whose protection attribute needs to be removed
     * @param password     password corresponsing to this protection
     * @param uiattributes object attribute for UI
     */
    public void removeProtection(CRange[] rangeList, String password, int uiattributes) throws CException {
        cSheet.removeProtection(rangeList, password, uiattributes);
    }
    
    /**
     * get protection list
     */
    public CProtection[] getProtectionList() throws CException {
        return cSheet.getProtectionList();
    }
    
    public int getCellProtection(CCell c) throws CException {
        return cSheet.getCellProtection(c);
    }
}
