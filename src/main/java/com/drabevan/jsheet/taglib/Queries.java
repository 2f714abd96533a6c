package com.drabevan.jsheet.taglib;

import java.util.Hashtable;

/**
 * Queries -- the named SQL statements set by the query tag, kept for the executequery and
 * fetchinto tags. One instance serves the whole web application.
 *
 * <p>
 * A query is stored under its database name (the name of a database tag, or null when the
 * query tag names no database) and its own name. A lookup for a database falls back to the
 * query of the same name stored without a database.
 */
public final class Queries {

    private static Queries instance = new Queries();

    private Hashtable queries = new Hashtable();

    private Queries() {
    }

    public static Queries getInstance() {
	return instance;
    }

    public void setQuery(String db, String name, String sql) {
	queries.put(key(db, name), sql);
    }

    public String getQuery(String db, String name) {
	if (name == null)
	    return null;
	String sql = (String) queries.get(key(db, name));
	if (sql == null)
	    sql = (String) queries.get(key(null, name));
	return sql;
    }

    private static String key(String db, String name) {
	return (db == null ? "" : db) + "\n" + name;
    }
}
