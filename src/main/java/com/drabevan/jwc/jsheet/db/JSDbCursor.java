package com.drabevan.jwc.jsheet.db;

import com.drabevan.jwc.jsheet.JSException;
import com.drabevan.jwc.orb.CCursor;
import com.drabevan.jwc.orb.CException;
import com.drabevan.jwc.orb.DBException;

/**
 * The rows of a query, read a block at a time (fetch) or written into cells (fetchInto).
 */
public class JSDbCursor {

    protected CCursor cursor;

    public JSDbCursor(CCursor cursor) {
        this.cursor = cursor;
    }

    public JSDbRowSet fetch(int rows) throws JSDbException {
        try {
            return new JSDbRowSet(cursor.fetch(rows));
        } catch (DBException e) {
            throw new JSDbException(e);
        }
    }

    /**
     * Writes the rows into the cells from dest on ("book:sheet!cell"); option chooses how much is
     * fetched (2 the next block, 8 all rows).
     */
    public void fetchInto(String dest, int option) throws JSException {
        try {
            cursor.fetchInto(dest, (short) option);
        } catch (DBException e) {
            throw new JSDbException(e);
        } catch (CException e) {
            throw new JSException(e);
        }
    }

    public void closeCursor() throws JSDbException {
        try {
            cursor.closeCursor();
        } catch (DBException e) {
            throw new JSDbException(e);
        }
    }
}
