package com.drabevan.jwc.jsheet;

import java.io.Serializable;
import java.util.EventObject;

/**
 * Ids run 0-3. Which fields are meaningful depends on the constructor used: an unset flag reads
 * false and an unset string null.
 */
public class SessionEvent extends EventObject implements Serializable {
  public static final int BOOK_OPENED      = 0x00;
  public static final int BOOK_CLOSED      = 0x01;
  public static final int MESSAGE_RECEIVED = 0x02;
  public static final int KILL_CLIENT      = 0x03;

  protected int id;
  protected String name;
  protected String sender;
  protected String msg;
  protected boolean flag;

  /**
   * BOOK_OPENED and BOOK_CLOSED carry the book name.
   */
  public SessionEvent(Object source, int id, String name) {
    super(source);
    this.id = id;
    this.name = name;
  }

  public SessionEvent(Object source, int id, String sender, String msg) {
    super(source);
    this.id = id;
    this.sender = sender;
    this.msg = msg;
  }

  /**
   * KILL_CLIENT carries true when the session is terminated at once.
   */
  public SessionEvent(Object source, int id, boolean flag) {
    super(source);
    this.id = id;
    this.flag = flag;
  }

  public int getID() {
    return id;
  }

  public String getName() {
    return name;
  }

  public String getSender() {
    return sender;
  }

  public String getMsg() {
    return msg;
  }

  public boolean getFlag() {
    return flag;
  }

  public String toString() {
    return "[SessionEvent: id=" + id + ",name=" + name + ",sender=" + sender +
           ",msg=" + msg + ",flag=" + flag + "]";
  }
}
