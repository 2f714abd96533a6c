package com.drabevan.jwc.jsheet.db;

import com.drabevan.jwc.jsheet.JSException;
import com.drabevan.jwc.orb.DBException;

/**
 * A database error reported by the server, with its number and text.
 */
public class JSDbException extends JSException {

    public JSDbException(DBException e) {
        super(e.errorNum, e.errorText);
    }
}
