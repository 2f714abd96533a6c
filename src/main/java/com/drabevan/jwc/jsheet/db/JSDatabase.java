package com.drabevan.jwc.jsheet.db;

import com.drabevan.jwc.jsheet.JSException;
import com.drabevan.jwc.orb.CDatabase;
import com.drabevan.jwc.orb.DBException;

/**
 * A database connection of the session (JSClient.dbConnect): SQL statements and queries run on
 * the server.
 */
public class JSDatabase {

    protected CDatabase database;

    public JSDatabase(CDatabase database) {
        this.database = database;
    }

    /**
     * Runs a statement that returns no rows; the result is the number of rows it changed.
     */
    public int runSQL(String sql) throws JSDbException {
        try {
            return database.runSQL(sql);
        } catch (DBException e) {
            throw new JSDbException(e);
        }
    }

    public JSDbCursor runQuery(String sql, boolean flag) throws JSDbException {
        try {
            return new JSDbCursor(database.runQuery(sql, flag));
        } catch (DBException e) {
            throw new JSDbException(e);
        }
    }

    public void disconnect() throws JSException {
        try {
            database.disconnect();
        } catch (DBException e) {
            throw new JSDbException(e);
        }
    }
}
