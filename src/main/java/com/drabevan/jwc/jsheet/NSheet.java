/*
 * Client-side wrapper for one sheet of an NBook that forwards cell entry, value, HTML, protection
 * and style calls to the server's sheet and sheet-view objects. It also tracks the local selection
 * and active cell, and caches cell styles by index. It keeps the observer pairs registered for its
 * ranges so that all of them can be removed when the book closes. The book sets its name ID after
 * construction, and the sheet uses that ID to find its current position.
 */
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

class  NSheet implements ISheet {
 
 public NSheet() { }

 public NSheet(CSheet cSheet, JSClient target, NBook nbook)
 throws CException {
  this.cSheet = cSheet;
  this.target = target;
  book = nbook;

  // The view is fetched once here and serves both for styles and for the second observer of each
  // pair.
  cSheetView = cSheet.getSheetView();

  dataTracker = new DataTracker(this, target);
  // This listener keeps the style cache current; removeAllObservers detaches it again.
  target.addSheetListener(sheetEvents = new SheetEventsImpl());
 }

protected DataTracker dataTracker;

 public DataTracker  getDataTracker() { return dataTracker; }

public CCellData
getCellData(Cell localCell)
throws CException {
 return cSheet.getCellData( localCell.getAsCCell());
}

 public ObserverItems
 addObserver(CRange range, short sheetNmID, boolean isAutoModify, int modFlags)
 throws CException {

  // Each range gets two observers, one on the sheet's data and one on its view. Both are returned
  // together with the name ID so the book can find this sheet again even after it moves.
  SheetObserver observer = new SheetObserver(this, target);

  ObserverManager sheetObserverManager =
  cSheet.addObserver(observer, range);

  SheetViewObserver observer2 = new SheetViewObserver(this, target);

  ObserverManager viewObserverManager =
  cSheetView.addObserver(observer2, range);

  ObserverItems observerItems =
  new ObserverItems(observer, sheetObserverManager,
                    observer2, viewObserverManager, sheetNmID);

  sheetObservers.addElement(observerItems);

  return observerItems;

 }

 public ObserverItems  addObserver(CRange range, short sheetNmID)
 throws CException {
  return addObserver(range, sheetNmID, false, 0);
 }

 public void
 modifyObserver(ObserverItems item, CRange range)
 throws CException {

  // Both halves are moved to the new range, so data and view notifications keep covering the same
  // cells.
  item.getSheetObserverManager().modifyObserver(range);
  item.getSheetViewObserverManager().modifyObserver(range);

 }

 public void
 setActivateObserver(boolean val) throws CException {
 }

 public void
 removeObserver(ObserverItems item )
 throws CException {

  item.getSheetObserverManager().removeObserver();
  item.getSheetViewObserverManager().removeObserver();
  // The item leaves the list only after both server-side removals succeed; if either throws, it
  // stays listed.
  sheetObservers.removeElement(item);
 }


 public void
 removeAllObservers() {

  // Iterates over a copy because removeObserver deletes from sheetObservers; a failure on one pair
  // is ignored so the rest are still removed.
  for(Enumeration observerEnum = ((Vector) sheetObservers.clone()).elements(); observerEnum.hasMoreElements(); ) {

   try {
    removeObserver((ObserverItems) observerEnum.nextElement());
   } catch(Exception e){}
  }
  target.removeSheetListener(sheetEvents);
 }

 public CSheet  getCSheet() { return cSheet; }
 public CSheetView getCSheetView() { return cSheetView; }

 /**
  * Computed from the book on each call, so it follows moves and becomes -1 once the sheet has left
  * the book's list.
  */
 public short getIndex() { return book.getIndex(nmid); }
 public short getNameID() { return nmid; }

 public void setNameID(short _nmid) { nmid = _nmid; }

 public CCell getActiveCell() { return activeCell; }

 public void setActiveCell(CCell _cell) { activeCell = _cell; }

 public void
 setSelection(CRange range) {
  // Replaces any earlier selection with a one-element array.
  selectedRanges = new CRange[1];
  selectedRanges[0] = range;
 }

 public void setSelection(CRange[] ranges) { selectedRanges = ranges; }

 /**
  * Replaces the selection when newSelection is set or when nothing is selected yet. Otherwise the
  * range is appended, so two ranges grow to a new array of three with the new range last.
  */
 public void
 setSelection(CRange range, boolean newSelection) {

  // select only one ....
  if(newSelection || null == selectedRanges) {
    setSelection(range);
  } else {

    try {
      int sizeOfSelectionArray = selectedRanges.length;
      CRange[] grownRanges = new CRange[sizeOfSelectionArray+1];
      System.arraycopy(selectedRanges, 0, grownRanges, 0, sizeOfSelectionArray);

      grownRanges[sizeOfSelectionArray] = range;
      selectedRanges = grownRanges;
    } catch(Exception e) {
    }
  }
 }

 public CRange[] getSelection() { return selectedRanges; }

 public void
 setCellEntry(CCell acell, String strVal) throws CException {
  cSheet.setCellEntry(acell, strVal);
 }

 public String
 getCellEntry(CCell acell) throws CException {
  return cSheet.getCellEntry(acell);
 }

 public String
 getCellHTML(CCell acell, int htmloptions) throws CException {
  return cSheet.getCellHTML(acell, htmloptions);
 }

 public void
 setCellValue(CCell acell, CValue cvalue) throws CException {
  cSheet.setCellValue(acell, cvalue);
 }

 public CValue
 getCellValue(CCell acell) throws CException {
  // Fetches the whole cell data from the server and keeps only its value.
  return cSheet.getCellData(acell).value;
 }

/** STYLES *****************************************************************************/

protected CSheetView cSheetView;
protected short nmid;
protected CRange	selectedRanges[];
protected CCell	activeCell;

public boolean
setCStyle(CStyle cstyle) throws CException {

  CRange[] selRanges = getSelection();

  if(selRanges != null) {
    // Only the first selected range receives the style; with no selection nothing is sent and
    // false is returned.
    cSheetView.setCellStyle(selRanges[0], cstyle);
    return true;
  }
  return false;
}

public CStyle
getCStyle(CCell cellRef) throws CException {

  int styleIndex = cSheetView.getCellStyleIndex(cellRef);
  // Returns a copy so callers can change it without altering the cached entry shared by other
  // cells.
  return (CStyle)getCStyle(styleIndex).clone();
}

 protected CStyle
 getCStyle(int index) throws CException {

  CStyle cstyle = null;

  // Fetches from the view on a cache miss. Entries are only replaced when a style-index cleared
  // event arrives.
  if((cstyle = (CStyle)styles.get(new Integer(index))) == null) {
   cstyle = cSheetView.getCellStyle(index);
   styles.put(new Integer(index), cstyle);
  }
  return cstyle;
 }


/* Cache of cell styles, keyed by style index. */
protected Hashtable 	 styles = new Hashtable();

protected NBook book;
protected CSheet cSheet;
protected JSClient target;
protected Vector sheetObservers = new Vector();
protected SheetEventsImpl sheetEvents;

class SheetEventsImpl extends SheetAdapter {

 public void styleIndexCleared(SheetEvent event) {

  short thisSheet = event.getSheetIndex();

  // Events arrive for every sheet, so this compares the event's sheet index with this sheet's
  // current position and ignores the others.
  if(thisSheet != getIndex()) return;

  int modstyleindex = event.getStyleIndex();

  CStyle modstyle;

  try {
   // If the fetch fails, the old cached style is kept.
   modstyle = cSheetView.getCellStyle(modstyleindex);
  } catch(CException e) { return; }

  styles.put(new Integer(modstyleindex), modstyle);
 }
}

 public void
 addProtection(CRange[] rngs, String password, int pmode)
 throws CException {
  cSheet.addProtection(rngs, password, pmode);
 }

 public void
 removeProtection(CRange[] rngs, String password, int pmode)
 throws CException {
  cSheet.removeProtection(rngs, password, pmode);
 }

 public CProtection[]
 getProtectionList()
 throws CException {
  return cSheet.getProtectionList();
 }

 public int
 getCellProtection(CCell cellRef)
 throws CException {
  return cSheet.getCellProtection(cellRef);
 }

}
