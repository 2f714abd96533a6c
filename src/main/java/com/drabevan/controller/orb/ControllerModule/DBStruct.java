/*
 * Plain field record of two int ids, three strings and a double, mirrored field for field by
 * DBStructHelper's TypeCode, read and write.
 */
package com.drabevan.controller.orb.ControllerModule;

public final class DBStruct implements Cloneable {
    public int connectionId;

    public int dbId;

    public java.lang.String username;

    public java.lang.String DBname;

    public java.lang.String DBuser;

    public double connectTime;

    /**
     * Leaves strings null and numbers zero until DBStructHelper.read or the caller fills them.
     */
    public DBStruct() { // empty ctor
    }

    public DBStruct(int __connectionId, int __dbId,
            java.lang.String __username, java.lang.String __DBname,
            java.lang.String __DBuser, double _connectTime
    ) {
        connectionId = __connectionId;
        dbId = __dbId;
        username = __username;
        DBname = __DBname;
        DBuser = __DBuser;
        connectTime = _connectTime;
    }

    /**
     * Object.clone copies the ints and the double; each non-null string then gets a new String of
     * its own, and null strings stay null.
     */
    public java.lang.Object clone() {
        try {
            DBStruct copy = (DBStruct) super.clone();
            if (this.username != null) {
                copy.username = new String(username);
            }
            if (this.DBname != null) {
                copy.DBname = new String(DBname);
            }
            if (this.DBuser != null) {
                copy.DBuser = new String(DBuser);
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new Error(e.getMessage());
        }
    }
}
