package com.drabevan.jwc.jsheet;

import com.drabevan.jwc.orb.CBook;
import com.drabevan.jwc.orb.CException;
import com.drabevan.jwc.orb.CRange;

/**
 * A workbook as JSClient sees it: Book when the grid is shown, NBook when it is not. Sheets are
 * addressed by tab index; the name ID of a sheet stays the same when it moves. The members declare
 * CException where JSClient catches it around their calls.
 */
public interface IBook {
    public CBook getCBook() throws CException;

    public ISheet getSheet() throws CException;

    public ISheet getSheetAt(short sheetIndex) throws CException;

    public short getActiveSheet() throws CException;

    public void setActiveSheet(short sheetIndex) throws CException;

    public String[] getSheetNames() throws CException;

    public short getNameID(short sheetIndex) throws CException;

    public short getNameID(String sheetName) throws CException;

    /**
     * Declares CException, which BookObserver catches when the sheet is gone.
     */
    public short getIndex(short nameID) throws CException;

    public int addSheetObserver(short sheetIndex, CRange range, boolean isAutoModify,
        int modFlags) throws CException;

    public void modifySheetObserver(int id, CRange range) throws CException;

    /**
     * Does not throw: JSClient calls it outside a try block.
     */
    public void removeSheetObserver(int id);

    public void close();

    public void close(boolean closefile) throws CException;
}
