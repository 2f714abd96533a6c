/*
 * Holds one audit record: an int date, a time string, a user string, an int conid and a short pid.
 * clone duplicates both strings.
 */
package com.drabevan.controller.orb.ControllerModule;

public final class UserAudit implements Cloneable {

  public int date;
  public java.lang.String time;
  public java.lang.String user;
  public int conid;
  public short pid;

  public UserAudit() {
  }

  public UserAudit(
    int _date,
    java.lang.String _time,
    java.lang.String _user,
    int _conid,
    short _pid
  ) {
    date = _date;
    time = _time;
    user = _user;
    conid = _conid;
    pid = _pid;
  }

  /**
   * Create a copy of this object with its own copies of the string fields.
   */
  public Object clone() {
    try {
      // The copy gets its own time and user strings, while super.clone copies date, conid and pid;
      // a null string stays null.
      UserAudit n = (UserAudit)super.clone();
      n.time = time != null ?
        new java.lang.String(time) : null;
      n.user = user != null ?
        new java.lang.String(user) : null;
      return n;
    } catch (CloneNotSupportedException ex) {
      throw new Error(ex.getMessage());
    }
  }
}
