/*
 * Client-side model of one open spreadsheet book on the server. It keeps the server's sheet list,
 * builds and caches an NSheet per sheet on demand, and hands out integer ids for range observers
 * placed on those sheets. Sheets are cached by name ID rather than by position, so each index
 * lookup goes through the sheetInfo array. An inner listener refreshes that array on rename, move,
 * insert and remove, and close() tears down the observers and listeners that the constructor and
 * the sheets registered.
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

class NBook implements  IBook {
    
/** Constructor ************************************************************/
    
public NBook() {
  // This form leaves the server book, the sheet cache and the sheet list null.
  isDesignMode = true;
}
    
public
NBook(CBook _cbook, JSClient _client) throws CException {
  sheets = new Hashtable(1,1.0f);
  target = _client;
  cbook = _cbook;
  isDesignMode = false;
  bookObserver = new BookObserver(this, target);
  bookObserverManager = cbook.addObserver(bookObserver);
  target.addBookListener(bookEvents = new NBookEventsImpl());
  // If fetching the sheet list fails, the listener and book observer registered above are undone
  // before rethrowing, so a failed construction leaves nothing registered.
  try {
    sheetInfo = cbook.getSheetNames();
  } catch(CException ce) {
    target.removeBookListener(bookEvents);
    try { removeObserver(); } catch(Exception e){}
    throw ce;
  }
  init = false;
}
   
/** Sheet Manipulation ************************************************************/
    
public CSheet
getCSheetAt(short sheetIndex) throws CException {
  try {
    return cbook.getSheet(sheetInfo[sheetIndex].sheetNMID);
  } catch(ArrayIndexOutOfBoundsException ar) {
    throw new CException((short)10001,"Invalid sheet reference");
  }
}
    
public String[]
getSheetNames() throws CException {
  String[] list = new String[sheetInfo.length];
  for(int j=0;j < sheetInfo.length; j++)
    list[j] = sheetInfo[j].sheetname;
  return list;
}

 public short
 getNameID(short index) throws CException {
   if(index < 0 || index >= sheetInfo.length)
     throw new CException((short)10001,"Invalid sheet reference");

   return sheetInfo[index].sheetNMID;
 }


 public short
 getNameID(String sheetName) throws CException {

   if(sheetName == null)
     throw new CException((short)10001,"Invalid sheet reference");

   for(int j=0;j < sheetInfo.length; j++) {
     if(sheetName.equals(sheetInfo[j].sheetname))
       return sheetInfo[j].sheetNMID;
   }
   throw new CException((short)10001,"Invalid sheet reference");
 }

 public short
 getIndex(short nameID) {
   // Returns -1 when no sheet has that name ID, for example after the sheet was removed.
   for(short j=0;j < sheetInfo.length; j++) {
     if(sheetInfo[j].sheetNMID == nameID)
       return j;
   }
   return  -1;
 }


/** Observer Manipulation ************************************************************/
    
   public int
   addSheetObserver(short sheetIndex, CRange range, boolean isAutoModify, int modFlags)
       throws CException
   {

     ISheet nSheet = getSheetAt(sheetIndex);

     ObserverItems observerItems = nSheet.addObserver( range, getNameID(sheetIndex), 
                                                         isAutoModify, modFlags);

     // Ids come from a counter that starts at 0 and only grows, so the id of a removed observer is
     // never reused.
     observers.put( new Integer(observerCnt), observerItems );

     return observerCnt++;
   }

   public int
   addSheetObserver(short sheetIndex, CRange range)
       throws CException {
     return addSheetObserver(sheetIndex, range, false, 0);
   }

   public void
   modifySheetObserver(int id, CRange range)
       throws CException {

     ObserverItems observerItems = (ObserverItems) observers.get( new Integer(id) );

     if(observerItems != null) {

       // The sheet is found through its name ID rather than the index used when adding, so this
       // still works after sheets move.
       ISheet aSheet = getSheetAt( getIndex( observerItems.getNameIndex()) );

       aSheet.modifyObserver(observerItems, range);
     }
   }

   public void
   removeSheetObserver(int id) {

     ObserverItems observerItems = (ObserverItems) observers.remove( new Integer(id) );

     // A lookup failure, such as index -1 for a sheet that no longer exists, is ignored; the id
     // has already been dropped from the table.
     if(observerItems != null) {
       try {
         ISheet aSheet = getSheetAt( getIndex( observerItems.getNameIndex()) );
         aSheet.removeObserver(observerItems);
       } catch(CException ex) {
       }
     }
   }

 public ISheet
 getSheetAt(short sheetIndex) throws CException {
   // On a cache miss the wrapper is built on demand; getNameID first rejects indexes that are out
   // of range.
   ISheet sheet = (ISheet) sheets.get( new Integer(getNameID(sheetIndex)) );
   if(sheet == null)
     sheet = initNewSheet(sheetIndex);

   return sheet;
 }

 public CBook  getCBook() { return cbook; }

 public void removeObserver()
     throws CException {

   bookObserverManager.removeObserver();

   bookObserverManager = null;
   bookObserver        = null;
 }
    
public void
close() {
  close(true);
}

public void
close(boolean closefile) {
  NSheet sheet;
  // Sheets drop their own observers and listeners before the book observer goes, and each step
  // swallows errors so the rest of the teardown still runs.
  for(Enumeration sheetEnum = sheets.elements(); sheetEnum.hasMoreElements();) {
    sheet = (NSheet) sheetEnum.nextElement();
    sheet.removeAllObservers();
  }
  try { removeObserver(); } catch(Exception e){}

  // Passing false detaches this client without closing the book on the server.
  if(closefile) try { cbook.closeBook(); } catch(Exception e){}
  
  target.removeBookListener(bookEvents);
  sheets = null;
  cbook   = null;
}
    
/** Returns the currently active sheet. */
public ISheet
getSheet() throws CException {
     
  return getSheetAt(activeSheet);
}
    
private NSheet
initNewSheet(short sheetIndex) throws CException {
     
  CSheet cSheet = getCSheetAt(sheetIndex);

  NSheet thisSheet = new NSheet(cSheet, target, this);

  sheets.put( new Integer(getNameID(sheetIndex)), (Object) thisSheet);

  thisSheet.setNameID( getNameID(sheetIndex) );

  return thisSheet;
}
    
public void
setActiveSheet(short _sheet) {
     
  // Listeners are notified before the index is checked; an invalid index leaves activeSheet
  // unchanged.
  if(target != null) {
    target.processBookEvent(new BookEvent(target, BookEvent.ACTIVE_SHEET_CHANGED, _sheet ));
  }

  try {
    getSheetAt(_sheet);// throws if the sheet index is invalid
    activeSheet = _sheet;
  } catch(CException ce) { }
    
}
    
 public short
 getActiveSheet() { return activeSheet; }

protected boolean    isDesignMode;
protected JSClient		target;
protected CBook       cbook;
protected BookObserver	bookObserver;
protected ObserverManager    bookObserverManager;
protected boolean	init = true;

protected Hashtable 	sheets;
protected short               activeSheet;

protected CSheetInfo[] sheetInfo;

protected Hashtable  	observers = new Hashtable(2,2.0f);
protected int		observerCnt = 0;		

protected NBookEventsImpl bookEvents;
 
class NBookEventsImpl extends BookAdapter {
public void sheetNameChanged(BookEvent event) {

  try {
    // Renames, moves and inserts only change names or positions, so refreshing the list is enough;
    // cached sheets stay valid because they are keyed by name ID.
    sheetInfo = cbook.getSheetNames();
  } catch(CException e) {
    return;
  }
}

public void sheetMoved(BookEvent event) {

  try {
    sheetInfo = cbook.getSheetNames();
  } catch(CException e) {
    return;
  }
}

public void sheetInserted(BookEvent event) {

  try {
    sheetInfo = cbook.getSheetNames();
  } catch(CException e) {
    return;
  }
}

public void sheetRemoved(BookEvent event) {

  short sheetIndex = event.getSheetIndex();

  try {
    // The cache entry is removed before the list is refreshed, because the event's index must
    // still resolve against the old list to reach the removed sheet's name ID.
    sheets.remove(new Integer(getNameID(sheetIndex)));
    sheetInfo = cbook.getSheetNames();
  } catch(CException e) {
    return;
  }

}
}
    


}
