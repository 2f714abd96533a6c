/*
 * Holds a grid's configuration: data, styles map, control list and properties objects, row-height
 * and column-width tables with defaults and minimums, header and frozen counts, move permissions
 * and several flags. The constructor sets the defaults (height 22, width 90, one header row and
 * column, row and column moving on, cell moving off). Data, styles and properties start null until
 * their chaining setters are called. Frozen counts are kept no smaller than header counts on both
 * write and read.
 */
package com.drabevan.grid;

import java.io.Serializable;
import java.util.Hashtable;

public class GXGridParam implements Serializable {
    GXData m_gxData;
    GXStylesMap m_gxStylesMap;
    GXControlList m_gxControlList;
    GXProperties m_gxProperties;

    /**
     * The getters return these same instances, so a caller that changes a returned table changes
     * this object's state.
     */
    Hashtable m_RowHeights;
    Hashtable m_ColWidths;
    /**
     * Defaults and lower bounds; the minimum setters do not check them against the defaults or
     * against each other.
     */
    int m_nDefaultHeight;
    int m_nDefaultWidth;
    int m_nMinHeight;
    int m_nMinWidth;

    int m_nHeaderRows;
    int m_nHeaderCols;

    int m_nFrozenRows;
    int m_nFrozenCols;

    boolean m_bUndoEnabled;

    // dynamic columns/rows moving
    boolean m_bMoveRows;
    boolean m_bMoveCols;
    boolean m_bMoveCells;

    /**
     * Separate from the frozen counts and, unlike them, never clamped.
     */
    int m_nFrozenRowIndex;
    int m_nFrozenColIndex;

    /**
     * Plain flags that default to false and are stored as given by their setters.
     */
    boolean m_bLockReadOnly = false;
    boolean m_bUpdateLocked = false;
    boolean m_bIsBaseStyleUsed = false;
    boolean m_bTransparentBg = false;

    public GXGridParam() {
        m_gxData = null;
        m_gxStylesMap = null;
        m_gxProperties = null;

        m_nDefaultHeight = 22;
        m_nDefaultWidth = 90;
        m_nMinHeight = 18;
        m_nMinWidth = 30;

        // Both tables start empty with initial capacity 10.
        m_RowHeights = new Hashtable(10);
        m_ColWidths = new Hashtable(10);
        m_nHeaderRows = 1;
        m_nHeaderCols = 1;
        m_nFrozenRows = 1;
        m_nFrozenCols = 1;

        m_nFrozenRowIndex = 0;
        m_nFrozenColIndex = 0;

        m_bUndoEnabled = false;

        m_bMoveRows = true;
        m_bMoveCols = true;
        m_bMoveCells = false;

        // Only the control list is created here; the data, styles and properties objects stay
        // null.
        m_gxControlList = new GXControlList();
    }

    public Hashtable getColWidths() {
        return m_ColWidths;
    }

    public Hashtable getRowHeights() {
        return m_RowHeights;
    }

    public int getHeaderRows() {
        return m_nHeaderRows;
    }

    public void setHeaderRows(int headerRows) {
        m_nHeaderRows = headerRows;
    }

    public int getHeaderCols() {
        return m_nHeaderCols;
    }

    public void setHeaderCols(int headerCols) {
        m_nHeaderCols = headerCols;
    }

    public boolean getMoveRows() {
       return m_bMoveRows;
    }

    public boolean getMoveCols() {
       return m_bMoveCols;
    }

    public void setMoveRows(boolean moveRows) {
        m_bMoveRows = moveRows;
    }

    public void setMoveCols(boolean moveCols) {
        m_bMoveCols = moveCols;
    }

    public boolean getMoveCells() {
        return m_bMoveCells;
    }

    public void setMoveCells(boolean moveCells) {
        m_bMoveCells = moveCells;
    }

    public int getFrozenRows() {
        // Clamped on read as well, since setHeaderRows leaves the frozen count alone: with 1
        // frozen row, raising headers to 2 makes this return 2 while the stored value stays 1.
        return m_nFrozenRows < m_nHeaderRows ? m_nHeaderRows : m_nFrozenRows;
    }

    public void setFrozenRows(int frozenRows) {
        // Values below the header count are raised to it, so with 1 header row an argument of 0
        // stores 1.
        m_nFrozenRows = (frozenRows < m_nHeaderRows) ? m_nHeaderRows : frozenRows;
    }

    public int getFrozenCols() {
        return m_nFrozenCols < m_nHeaderCols ? m_nHeaderCols : m_nFrozenCols;
    }

    public void setFrozenCols(int frozenCols) {
        m_nFrozenCols = (frozenCols < m_nHeaderCols) ? m_nHeaderCols : frozenCols;
    }

    public int getFrozenRowIndex() {
       return m_nFrozenRowIndex;
    }

    public void setFrozenRowIndex(int frozenRowIndex) {
        m_nFrozenRowIndex = frozenRowIndex;
    }

    public int getFrozenColIndex() {
       return m_nFrozenColIndex;
    }

    public void setFrozenColIndex(int frozenColIndex) {
        m_nFrozenColIndex = frozenColIndex;
    }

    public GXData getData() {
        return m_gxData;
    }

    /**
     * Returns this so setData, setStylesMap and setProperties can be chained.
     */
    public GXGridParam setData(GXData gxData) {
        m_gxData = gxData;
        return this;
    }

    public GXStylesMap getStylesMap() {
        return m_gxStylesMap;
    }

    public GXGridParam setStylesMap(GXStylesMap gxStylesMap) {
        m_gxStylesMap = gxStylesMap;
        return this;
    }

    public GXProperties getProperties() {
        return m_gxProperties;
    }

    public GXGridParam setProperties(GXProperties properties) {
        m_gxProperties = properties;
        return this;
    }

    public boolean isTransparentBackground() {
        return m_bTransparentBg;
    }

    public void setTransparentBackground(boolean value) {
        m_bTransparentBg = value;
    }

    // ---------------------------------------------------------------------
    //   Controls
    // ---------------------------------------------------------------------
    public void registerControl(GXControl control, int controlType) {
        // Controls are keyed by type, and lookup and removal use the type alone.
        m_gxControlList.put(control,controlType);
    }

    public boolean unregisterControl(int controlType) {
        // The result comes straight from the list's remove.
        return m_gxControlList.remove(controlType);
    }

    public GXControl getGXControl(int controlType) {
        return  m_gxControlList.getGXControl(controlType);
    }

    public GXControlList getGXControlList() {
        return  m_gxControlList;
    }

    public boolean isLockReadOnly() {
        return m_bLockReadOnly;
    }

    public void setLockReadOnly(boolean value) {
        m_bLockReadOnly = value;
    }

    public boolean isBaseStyleUsed() {
        return m_bIsBaseStyleUsed;
    }

    public void setBaseStyleUsed(boolean value) {
        m_bIsBaseStyleUsed = value;
    }

    public void enableUndo(boolean enable) {
        // Only stores the flag; nothing in this class reacts to it.
        m_bUndoEnabled = enable;
    }

    public boolean getEnableUndo() {
        return m_bUndoEnabled;
    }

    public int getMinColWidth() {
        return m_nMinWidth;
    }

    public int getMinRowHeight() {
        return m_nMinHeight;
    }

    public void setMinColWidth(int nWidth) {
        // Stored as given, with no check against the current default width or height.
        m_nMinWidth = nWidth;
    }

    public void setMinRowHeight(int nHeight) {
        m_nMinHeight = nHeight;
    }
}
