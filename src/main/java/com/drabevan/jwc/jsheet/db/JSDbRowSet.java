package com.drabevan.jwc.jsheet.db;

import com.drabevan.jwc.jsheet.JSValueMatrix;
import com.drabevan.jwc.orb.CException;
import com.drabevan.jwc.orb.DBRowSet;

/**
 * Rows fetched through a JSDbCursor: getRowSet() holds one row per first-dimension index.
 */
public class JSDbRowSet {

    protected DBRowSet rowSet;

    public JSDbRowSet(DBRowSet rowSet) {
        this.rowSet = rowSet;
    }

    public JSValueMatrix getRowSet() throws CException {
        return new JSValueMatrix(rowSet.rows);
    }
}
