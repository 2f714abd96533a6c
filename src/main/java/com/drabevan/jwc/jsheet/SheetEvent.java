/*
 * Carries one sheet change or UI notification: an id naming the kind, the sheet index, and a
 * payload whose fields depend on which constructor built it, with unset payload fields keeping
 * their defaults of null or 0. Listeners read the payload through the getters, choosing which ones
 * to read by getID. Serialization is custom: writeObject and readObject move every field in one
 * fixed order, arrays as a length followed by elements and cell data as four values per entry, so
 * both methods must change together. The sheet properties are never written, so they are null
 * after a round trip.
 */
package com.drabevan.jwc.jsheet;

import com.drabevan.jwc.orb.CCell;
import com.drabevan.jwc.orb.CCellData;
import com.drabevan.jwc.orb.CSheetProperties;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.EventObject;

/**
 * A SheetEvent is the root event class for all supported Sheet events.
 * @see Sheet#addSheetListener
 * @see java.util.EventObject
 */

public class SheetEvent extends EventObject implements Serializable {

    /** Value Updated message id.
     */
    public static final int CELL_VALUE_UPDATED = 1;
    /**
     * Columns inserted to right.
     */
    public static final int INSERTED_RIGHT = 2;
    /**
     * Rows inserted below.
     */
    public static final int INSERTED_DOWN = 3;
    /**
     * Columns deleted from left.
     */
    public static final int DELETED_LEFT = 4;
    /**
     * Rows deleted below.
     */
    public static final int DELETED_UP = 5;

    /* The following are internal event id's not intended
       for use by the user, i.e. returned by the getID() method.
    */

    /** Cell Style Updated message id.
     *  Internal Use Only!
     */
    public static final int CELL_STYLE_UPDATED = 6;
    /** Range Style Updated message id.
     *  Internal Use Only!
     */
    public static final int RANGE_STYLE_UPDATED = 7;
    /** Style Index Cleared event.
     *  Internal Use Only!
     */
    public static final int STYLE_INDEX_CLEARED = 8;    
    /** row height updated event. 
     *  Internal Use Only!
     *
    */
    public static final int ROW_HEIGHT_UPDATED = 9;
    /** column width updated event.
     *  Internal Use Only!
     */
    public static final int COL_WIDTH_UPDATED = 10;
    /** Sheet properties updated event.
     *  Internal Use Only!
     */
    public static final int SHEET_PROPERTIES_UPDATED = 11;
    /** Top row changed event.
     *  Internal Use Only!
     */
    public static final int TOP_ROW_CHANGED = 12;
    /** Left column changed event.
     *  Internal Use Only!
     */
    public static final int LEFT_COL_CHANGED = 13;
    /** Text modified event.
     *  Internal Use Only!
     */
    public static final int TEXT_MODIFIED = 14;
    /**
     * Active cell changed.
     *  Internal Use Only!
     */
    public static final int ACTIVE_CELL_CHANGED = 15;
    
    /** Active cell double clicked.
     *  Internal Use Only!
     */
    public static final int DOUBLE_CLICKED = 16;
    
    /**
     * Event kind, one of the constants above; toString prints an empty name for any other value.
     */
    protected int id;
    /**
     * Constructors taking a Range or Cell copy the index out of that object at construction, so a
     * later change to the object's index does not reach this field.
     */
    protected short sheetIdx;
    /**
     * Entry text set only by the cell-and-string constructor and returned by getEntryString.
     */
    protected String str;
    protected Range range;
    protected Cell cell;
    /**
     * Marked transient; writeObject stores only formattedString, flags and the cell row and column
     * of each entry, and readObject rebuilds the entries from those.
     */
    protected transient CCellData[] celldata = null;
    /**
     * Holds either a style index or the plain int given to the sheet-index-and-int constructor;
     * getStyleIndex and getValue both return it.
     */
    protected int styleIdx;
    protected int styleIdxs[] = null;
    /**
     * start, end and size are set together only by the six-argument constructor; every other
     * constructor leaves them 0 and null.
     */
    protected int start;
    protected int end;
    protected int size[] = null;
    /**
     * Transient and not written by writeObject, so a deserialized event always has null here.
     */
    protected transient CSheetProperties sheetProp;

    /**
     * Stores the cell data array by reference, so later changes made by the caller show through
     * getCellData.
     */
    protected SheetEvent(Object source, int id, short sheetIdx,
		CCellData[] celldata) {
        super(source);

        this.id = id;
        this.sheetIdx = sheetIdx;
        this.celldata = celldata;
    }

    /**
     * Reads the sheet index from the range, so a null range fails here with NullPointerException.
     */
    public SheetEvent(Object source, int id, Range range) {
        super(source);

        this.id = id;
        sheetIdx = range.getSheetIndex();
        this.range = range;
    }

    public SheetEvent(Object source, int id, Cell cell) {
        super(source);

        this.id = id;
        sheetIdx = cell.getSheetIndex();
        this.cell = cell;
    }

    public SheetEvent(Object source, int id, Cell cell, String str) {
        super(source);

        this.id = id;
        sheetIdx = cell.getSheetIndex();
        this.cell = cell;
        this.str = str;
    }

    public SheetEvent(Object source, int id, Range range, int styleIdx) {
        super(source);

        this.id = id;
        sheetIdx = range.getSheetIndex();
        this.range = range;
        this.styleIdx = styleIdx;
    }

    public SheetEvent(Object source, int id, Range range, int[] styleIdxs) {
        super(source);

        this.id = id;
        sheetIdx = range.getSheetIndex();
        this.range = range;
        this.styleIdxs = styleIdxs;
    }

    /**
     * Carries no range or cell; the int goes into styleIdx and is read back through getStyleIndex
     * or getValue.
     */
    public SheetEvent(Object source, int id, short sheetIdx, int styleIdx) {
        super(source);

        this.id = id;
        this.sheetIdx = sheetIdx;
        this.styleIdx = styleIdx;
    }

    /**
     * The size array is kept by reference; toString prints its elements and writeObject writes its
     * length and each element.
     */
    public SheetEvent(Object source, int id, short sheetIdx,
        int start, int end, int size[]) {
        super(source);

        this.id = id;
        this.sheetIdx = sheetIdx;
        this.start = start;
        this.end = end;
        this.size = size;
    }

    protected SheetEvent(Object source, int id, short sheetIdx,
        CSheetProperties sheetProp) {
        
        super(source);

        this.id = id;
        this.sheetIdx = sheetIdx;
        this.sheetProp = sheetProp;
    }

    public int getID() {
        return id;
    }

    /**
     * Gets the sheet index for the event.
     *
     * @return The sheet index
     */

    public short getSheetIndex() {
        return sheetIdx;
    }

    public Range getRange() {
        return range;
    }

    public Cell getCell() {
        return cell;
    }

    public String getEntryString() {
        return str;
    }

    public CCellData[] getCellData() {
        return celldata;
    }

    public int getStyleIndex() {
        return styleIdx;
    }

    /**
     * Returns the same field as getStyleIndex; events built with the sheet-index-and-int
     * constructor keep a general value there.
     */
    public int getValue() {
        return styleIdx;
    }

    public int[] getStyleIndexes() {
        return styleIdxs;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public int[] getSizes() {
        return size;
    }

    public CSheetProperties getSheetProperties() {
        return sheetProp;
    }

    /**
     * Builds a one-line dump of every field for debugging; null payloads print as null or as a
     * zero count.
     */
    public String toString() {

        String strId = "";
        
        switch (id) {
        case CELL_VALUE_UPDATED :
            strId = "CELL_VALUE_UPDATED";
            break;
            
        case INSERTED_RIGHT :
            strId = "INSERTED_RIGHT";
            break;
            
        case INSERTED_DOWN :
            strId = "INSERTED_DOWN";
            break;
            
        case DELETED_LEFT :
            strId = "DELETED_LEFT";
            break;
            
        case DELETED_UP :
            strId = "DELETED_UP";
            break;
            
        case CELL_STYLE_UPDATED :
            strId = "CELL_STYLE_UPDATED";
            break;
            
        case RANGE_STYLE_UPDATED :
            strId = "RANGE_STYLE_UPDATED";
            break;
            
        case STYLE_INDEX_CLEARED :
            strId = "STYLE_INDEX_CLEARED";
            break;
            
        case ROW_HEIGHT_UPDATED :
            strId = "ROW_HEIGHT_UPDATED";
            break;
            
        case COL_WIDTH_UPDATED :
            strId = "COL_WIDTH_UPDATED";
            break;
            
        case SHEET_PROPERTIES_UPDATED :
            strId = "SHEET_PROPERTIES_UPDATED";
            break;
            
        case TOP_ROW_CHANGED :
            strId = "TOP_ROW_CHANGED";
            break;
            
        case LEFT_COL_CHANGED :
            strId = "LEFT_COL_CHANGED";
            break;
            
        case TEXT_MODIFIED :
            strId = "TEXT_MODIFIED";
            break;
            
        case ACTIVE_CELL_CHANGED :
            strId = "ACTIVE_CELL_CHANGED";
            break;
            
        case DOUBLE_CLICKED :
            strId = "DOUBLE_CLICKED";
            break;            
        // Unknown ids leave the name empty instead of failing.
        default :
            break;
        }
        
        String strStr = (str != null) ? str : "null";

        String strRange =
            (range != null) ?
                    new StringBuffer().append(", range=").append(range.top).append(",").append(range.left).append(",").append(range.bottom).append(",").append(range.right)
                .toString() :
                ", range=null";

        String strCell =
            (cell != null) ?
                    new StringBuffer().append(", cell=").append(cell.row).append(":").append(cell.col)
                .toString() :
                ", cell=null";

        String strCellData =
            (celldata != null) ?
                    new StringBuffer().append(", celldata count=").append(celldata.length)
                .toString() :
                ", celldata count=0";

        String strStyleIdxs =
            (styleIdxs != null) ?
                    new StringBuffer().append(", styleIdxs count=").append(styleIdxs.length)
                .toString() :
                ", styleIdx count=0";

        String str =
                    new StringBuffer().append("[SheetEvent: id=").append(strId).append(", sheetIdx=").append(sheetIdx).append(", string=").append(strStr)
                .append(strRange).append(strCell).append(strCellData).append(strStyleIdxs)
                .append(", styleIdx=").append(styleIdx).append(", start=").append(start).append(", end=").append(end)
            .toString();

        // The loop appends every size but the last with a trailing comma, then the last one closes
        // the brace, so sizes {20, 30} give ", sizes={20,30}". The length check keeps size[i] in
        // range when the array is empty.
        if (size != null && size.length > 0) {            
            str = new StringBuffer().append(str).append(", sizes={").toString();
            int i;
            for (i = 0; i < size.length-1; i++)
                str = new StringBuffer().append(str).append(size[i]).append(",").toString();
                
            str = new StringBuffer().append(str).append(size[i]).append("}").toString();
        }
        
        str = new StringBuffer().append(str).append("]").toString();
        
        return(str);
    }

    /**
     * Writes no default field data, only this explicit sequence; readObject reads the same
     * sequence back, so a new field must be added at the same position in both methods.
     */
    private void writeObject(ObjectOutputStream s) throws IOException {

        int i;
        
        s.writeInt(id);
        s.writeShort(sheetIdx);
        s.writeObject(str);
        s.writeObject(range);
        s.writeObject(cell);
        s.writeInt(styleIdx);
        s.writeInt(start);
        s.writeInt(end);

        // A null array is written as the fixed value 56283 in place of a length, with no elements
        // after it.
        if (null == styleIdxs)
            s.writeInt(56283);
        else {
            s.writeInt(styleIdxs.length);
            for (i = 0; i < styleIdxs.length; i++) {
                s.writeInt(styleIdxs[i]);
            }
        }

        if (null == size)
            s.writeInt(56283);
        else {
            s.writeInt(size.length);
            for (i = 0; i < size.length; i++) {
                s.writeInt(size[i]);
            }
        }

        // Each entry's cell must be non-null, because its row and column are read directly.
        if (null == celldata)
            s.writeInt(56283);
        else {
            s.writeInt(celldata.length);
            for (i = 0; i < celldata.length; i++) {
                s.writeObject(celldata[i].formattedString);
                s.writeInt(celldata[i].flags);
                s.writeInt(celldata[i].cell.row);
                s.writeInt(celldata[i].cell.col);
            }
        }
    }

    /**
     * Restores fields in exactly the order writeObject wrote them; sheetProp is left null.
     */
    private void readObject(ObjectInputStream s)
	throws IOException, ClassNotFoundException {

        int i;

        id = s.readInt();
        sheetIdx = s.readShort();
        str = (String) s.readObject();
        range = (Range) s.readObject();
        cell = (Cell) s.readObject();
        styleIdx = s.readInt();
        start = s.readInt();
        end = s.readInt();

        int len = s.readInt();
        // Both the marker value and a length of 0 leave the array null, so an empty array comes
        // back as null.
        if (len > 0 && len != 56283) {
            styleIdxs = new int[len];
            for (i = 0; i < len; i++)
                styleIdxs[i] = s.readInt();
        }

        len = s.readInt();
        if (len > 0 && len != 56283) {
            size = new int[len];
            for (i = 0; i < len; i++)
                size[i] = s.readInt();
        }
        
        len = s.readInt();
        if (len > 0 && len != 56283) {
            celldata = new CCellData[len];
            for (i = 0; i < len; i++) {
                // Each entry and its CCell are created fresh and filled from the four stored
                // values.
                celldata[i] = new CCellData();
                celldata[i].formattedString = (String)s.readObject();
                celldata[i].flags = s.readInt();
                celldata[i].cell = new CCell();
                celldata[i].cell.row = s.readInt();
                celldata[i].cell.col = s.readInt();
            }
        }
    }
}
