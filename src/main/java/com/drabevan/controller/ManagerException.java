/*
 * Checked exception with a message and a numeric code in errno, which stays 0 unless the
 * two-argument constructor sets it.
 */
package com.drabevan.controller;

public class ManagerException extends java.lang.Exception {
    public int errno;
    public ManagerException() {
	    super();
    }
    public ManagerException(String s) {
        super (s);
    }
    public ManagerException(String s, int err) {
        super (s);
	    errno = err;
    }
}
