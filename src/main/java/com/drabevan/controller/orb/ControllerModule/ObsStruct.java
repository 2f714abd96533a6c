/*
 * Carries a sheet name and four int fields (top, left, bottom, right). ObsStructHelper reads and
 * writes them in this same order. clone gives the copy its own sheetName string.
 */
package com.drabevan.controller.orb.ControllerModule;

public final class ObsStruct implements Cloneable {

  public java.lang.String sheetName;
  public int top;
  public int left;
  public int bottom;
  public int right;

  public ObsStruct() {
  }

  public ObsStruct(
    java.lang.String _sheetName,
    int _top,
    int _left,
    int _bottom,
    int _right
  ) {
    sheetName = _sheetName;
    top = _top;
    left = _left;
    bottom = _bottom;
    right = _right;
  }

  /**
   * Create a copy of this object with its own copies of the string fields.
   */
  public Object clone() {
    try {
      // super.clone already copies the four ints. The catch only converts the checked exception,
      // which implementing Cloneable keeps from being thrown.
      ObsStruct n = (ObsStruct)super.clone();
      n.sheetName = sheetName != null ?
        new java.lang.String(sheetName) : null;
      return n;
    } catch (CloneNotSupportedException ex) {
      throw new Error(ex.getMessage());
    }
  }
}
