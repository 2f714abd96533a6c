/*
 * Carries one workbook change to listeners: id is one of the constants, and each constructor fills
 * only the fields its kind uses, leaving the rest null or 0. Book fires ACTIVE_SHEET_CHANGED with
 * only a sheet index; its handlers read name, sheet index and name ID on insert, and from and to
 * on a move.
 */
package com.drabevan.jwc.jsheet;

import java.io.Serializable;
import java.util.EventObject;

public class BookEvent extends EventObject implements Serializable {
  /**
   * Event kinds 1 to 9, stored in id.
   */
  public static final int SHEET_NAME_CHANGED  = 0x01;
  public static final int SHEET_MOVED         = 0x02;
  public static final int SHEET_INSERTED      = 0x03;
  public static final int SHEET_REMOVED       = 0x04;
  public static final int CLIENT_JOINED       = 0x05;
  public static final int CLIENT_LEFT         = 0x06;
  public static final int BOOK_SAVED          = 0x07;
  public static final int ACTIVE_SHEET_CHANGED= 0x08;
  public static final int BOOK_CLOSED         = 0x09; 
  
  protected int id;
  protected String name;
  protected short sheetIdx;
  protected short nameID;
  protected short from;
  protected short to;
  
  public BookEvent(Object source, int id) {
    super(source);
    this.id = id;
  }

  public BookEvent(Object source, int id, String name) {
    super(source);
    this.id = id;
    this.name = name;
  }

  public BookEvent(Object source, int id, short sheetIdx) {
    super(source);
    this.id = id;
    this.sheetIdx = sheetIdx;
  }

  public BookEvent(Object source, int id, String name, short sheetIdx) {
    super(source);
    this.id = id;
    this.name = name;
    this.sheetIdx = sheetIdx;
  }

  /**
   * Used for inserts, where nameID identifies the new sheet on the server.
   */
  public BookEvent(Object source, int id, String name, short sheetIdx, short nameID) {
    super(source);
    this.id = id;
    this.name = name;
    this.sheetIdx = sheetIdx;
    this.nameID = nameID;
  }

  /**
   * Move form; name and sheetIdx stay unset.
   */
  public BookEvent(Object source, int id, short from, short to, short nameID) {
    super(source);
    this.id = id;
    this.from = from;
    this.to = to;
    this.nameID = nameID;
  }

  public int getID() {
    return id;
  }
  
  public String getName() {
    return name;
  }
  
  public short getSheetIndex() {
    return sheetIdx;
  }
  
  public short getNameID() {
    return nameID;
  }
  
  public short getFrom() {
    return from;
  }
  
  public short getTo() {
    return to;
  }
  
  /**
   * nameID is not included in the text.
   */
  public String toString() {
    return "[BookEvent: id=" + id + ",name=" + name + ",sheetIdx=" + sheetIdx +
           ",from=" + from + ",to=" + to + "]";
  }
}
