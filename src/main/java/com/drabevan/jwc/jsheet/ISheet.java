/*
 * Declares what a client does with one sheet: reach the server's CSheet and its view, move the
 * active cell and the selection, register observers, and read or write a cell's style, entry,
 * HTML, value and protection.
 */
package com.drabevan.jwc.jsheet;

import com.drabevan.jwc.orb.CCell;
import com.drabevan.jwc.orb.CException;
import com.drabevan.jwc.orb.CRange;
import com.drabevan.jwc.orb.CSheet;
import com.drabevan.jwc.orb.CSheetView;
import com.drabevan.jwc.orb.CStyle;
import com.drabevan.jwc.orb.CValue;

/**
 * One sheet of an IBook: Sheet when the grid is shown, NSheet when it is not.
 */
public interface ISheet {
    public CSheet getCSheet();

    public CSheetView getCSheetView();

    /**
     * The current tab index of the sheet.
     */
    public short getIndex();

    public CCell getActiveCell();

    public void setActiveCell(CCell cell);

    public CRange[] getSelection();

    public void setSelection(CRange range);

    public void setSelection(CRange[] ranges);

    /**
     * Observers take the sheet's name ID, which does not change when the sheet moves, and the
     * returned ObserverItems is the handle later passed to modifyObserver and removeObserver.
     */
    public ObserverItems addObserver(CRange range, short nameID, boolean isAutoModify,
        int modFlags) throws CException;

    public void modifyObserver(ObserverItems items, CRange range) throws CException;

    public void removeObserver(ObserverItems items) throws CException;

    public void setActivateObserver(boolean enable) throws CException;

    public CStyle getCStyle(CCell cell) throws CException;

    public String getCellEntry(CCell cell) throws CException;

    public String getCellHTML(CCell cell, int options) throws CException;

    public CValue getCellValue(CCell cell) throws CException;

    public void setCellValue(CCell cell, CValue value) throws CException;

    public int getCellProtection(CCell cell) throws CException;
}
