/*
 * Adapts the grid's key handling to a sheet: Delete is passed to the sheet, paging and vertical
 * arrow moves run the grid behaviour and then ask the book to fix its scroll range, Escape reloads
 * the active cell's entry into the formula bar, and printable keys are refused on cells whose
 * protection value lacks bit 2.
 */
package com.drabevan.jwc.jsheet;

import com.drabevan.grid.GXGridKeyControler;
import com.drabevan.grid.GXRange;
import com.drabevan.jwc.orb.CException;

import java.awt.event.KeyEvent;

class SheetKeyControler extends GXGridKeyControler {

    public SheetKeyControler(Sheet target) {
        super(target);
    }   
    protected void onKeyDelete(KeyEvent evt) {    
        ((Sheet)m_target).onDeleteKey(evt);
    }

    /**
     * The grid moves the selection first, so fixScrollRange sees the new position.
     */
    protected void onKeyPageDown(boolean shiftKeyDown, GXRange currentSelect) {
       super.onKeyPageDown(shiftKeyDown,currentSelect);
       ((Sheet)m_target).getBook().fixScrollRange();
    }
    
    protected void onKeyPageUp(boolean shiftKeyDown, GXRange currentSelect) {
       super.onKeyPageUp(shiftKeyDown,currentSelect);
       ((Sheet)m_target).getBook().fixScrollRange();
    }
    
    protected void onKeyDown(boolean shiftKeyDown, boolean ctrlKeyDown,
                          GXRange currentSelect) {

       super.onKeyDown(shiftKeyDown,ctrlKeyDown,currentSelect);
       ((Sheet)m_target).getBook().fixScrollRange();
    }

    protected void onKeyUp(boolean shiftKeyDown, boolean ctrlKeyDown,
                        GXRange currentSelect) {

        super.onKeyUp(shiftKeyDown,ctrlKeyDown,currentSelect);
        ((Sheet)m_target).getBook().fixScrollRange();
    }
    
    /**
     * If reading the entry fails, the error is shown and the formula bar is set to an empty
     * string.
     */
    protected void onKeyEscape() {
       super.onKeyEscape();

       Sheet sheet = (Sheet) m_target;
       String entryString = "";
       try {
          entryString = sheet.getCellEntry(sheet.getActiveCell());
       }
       catch(CException e) {
          sheet.getTarget().errorMsg( "Error " + e.errorNum + "\n" + e.errorText);
       }

       // put in formula bar
       sheet.target.getMainPanel().formulaBar.setText(entryString);
    }

    /**
     * Returning early keeps the grid from starting an edit; if getCellProtection throws, the
     * exception is ignored and the key goes through.
     */
    public void keyPressed(KeyEvent evt) {
       try {
           Sheet sheet = (Sheet) m_target;
           // if cntrl or alt is not down and it is not an action key(tab or arrow) and not tab or enter key
           if (((evt.getModifiers() & evt.CTRL_MASK)==0) && ((evt.getModifiers() & evt.ALT_MASK)==0) &&
               !evt.isActionKey() && (evt.getKeyCode() != evt.VK_TAB) && (evt.getKeyCode() != evt.VK_ENTER) &&
               (evt.getKeyCode() != evt.VK_ESCAPE) && (evt.getKeyChar() != evt.CHAR_UNDEFINED) &&
               (sheet.getCellProtection(sheet.getActiveCell()) & 2)==0) { // read/write bit not set
               sheet.getTarget().warningMsg("This cell has Read-Only permissions.");
               return;
           }
       }
       catch (CException e) {
       }

       super.keyPressed(evt);
    }
}
