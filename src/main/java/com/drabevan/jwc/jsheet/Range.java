package com.drabevan.jwc.jsheet;

import com.drabevan.jwc.orb.CException;
import com.drabevan.jwc.orb.CRange;

import java.io.Serializable;

/**
 * Range class used to represent a range of cells.
*/

public class Range implements Cloneable, Serializable {

    /**
     * Constant for indicating no sheet.
     */
    public static short NO_SHEET = -1;

    /**
     * Constant for indicating the "current sheet".  The current sheet
     * is the sheet whose Sheet interface is being used.
     * <p>
     * For example, if you are using the Sheet interface for sheet 1, then 
     * References to the "current sheet" are references to 
     * sheet 1 since that is the sheet whose Sheet interface
     * you are currently using.
     */

    public static short CURRENT_SHEET = -2;
    
    /** The top row (1-based)
     */
    public int top;
    /** The left column (1-based)
     */
    public int left;
    /** The bottom row (1-based)
     */
    public int bottom;
    /** The right column (1-based)
     */
    public int right;

    /**
     * 0 based sheet index.
     * If -1, the range reference is not on a sheet.
     * If -2, the range reference is on the current sheet being accessed.
     */
    public short sheetIdx = CURRENT_SHEET;

    /**
     * Creates a whole sheet Range object with
     * the sheet index set to CURRENT_SHEET (-2).
     */
    public Range() {
        // The default is the whole sheet: rows and columns 1 through 32768, the largest extent
        // isValid accepts.
        top = 1;
        left = 1;
        bottom = 32768;
        right = 32768;
    }
    
    /**
     * Creates a Range object with the specified top, left,
     * bottom, and right positions.
     * The sheet index (sheetIdx) is set to CURRENT_SHEET (-2).
     *
     * @param top The top row (1-based)
     * @param left The left column (1-based)
     * @param bottom The bottom row (1-based)
     * @param right The right column (1-based)
     */
    public Range(int top, int left, int bottom, int right) {
        setValue(top, left, bottom, right);
    }
    
    /**
     * Creates a Range object with the specified top, left,
     * bottom, and right positions and sheet index.
     *
     * @param top The top row (1-based)
     * @param left The left column (1-based)
     * @param bottom The bottom row (1-based)
     * @param right The right column (1-based)
     * @param sheetIndex The sheet index
     * @see Sheet#getSheetIndex
     * 
     */
    public Range(int top, int left, int bottom, int right, short sheetIndex) {
        setValue(top, left, bottom, right);
        sheetIdx = sheetIndex;
    }
    /**
     * Creates a Range object with the top, left position of upperLeft
     * and the bottom, right position of lowerRight.
     * The sheet index (sheetIdx) is set to CURRENT_SHEET (-2).
     *
     * @param upperLeft The upper-left cell position
     * @param lowerRight The lower-right cell position
     */
    public Range(Cell upperLeft, Cell lowerRight) {
        setValue(upperLeft.row, upperLeft.col,
            lowerRight.row, lowerRight.col);
    }

    /**
     * Creates a Range object with the top, left position of upperLeft
     * and the bottom, right position of lowerRight.
     *
     * @param upperLeft The upper-left cell position
     * @param lowerRight The lower-right cell position
     * @param sheetIndex The sheet index
     * @see Sheet#getSheetIndex
     * 
     */
    public Range(Cell upperLeft, Cell lowerRight, 
        short sheetIndex) {

        setValue(upperLeft.row, upperLeft.col,
            lowerRight.row, lowerRight.col);
        sheetIdx = sheetIndex;
    }
    
    /**
     * Creates a range from a CRange struct.
     * <br>
     * The new Range will have a sheet index of CURRENT_SHEET (-2).
     *
     * @param crange The CRange for creating the range.
     */

    public Range(CRange crange) {
        setValue(crange.top, crange.left, crange.bottom, crange.right);
    }

    /**
     * Creates a range from a CRange struct.
     *
     * @param crange The CRange for creating the range.
     * @param sheetIndex The sheet index
     * @see Sheet#getSheetIndex
     * 
     */

    public Range(CRange crange, short sheetIndex) {
        setValue(crange.top, crange.left, crange.bottom, crange.right);
        sheetIdx = sheetIndex;
    }
    
    /**
     * Creates a Range object from a range expression.
     * <br>
     * The new Range will have a sheet index of CURRENT_SHEET (-2).
     *
     * @param rangeExpression The range expression.
     * @exception JSException if the range expression is invalid.
     */
    public Range(String rangeExpression) throws JSException {

        setValueUsingString(rangeExpression);
    }
    
    /**
     * Sets the top, left, bottom, and right range positions.
     *
     * @param top The top row (1-based)
     * @param left The left column (1-based)
     * @param bottom The bottom row (1-based)
     * @param right The right column (1-based)
     */
    public void setValue(int top, int left, int bottom, int right) {
        // Corners may arrive in either order and are swapped so that top <= bottom and left <=
        // right always hold afterwards. For example, (5, 7, 2, 3) gives top 2, left 3, bottom 5
        // and right 7.
        if (top <= bottom) {
            this.top = top;
            this.bottom = bottom;
        }
        else {
            this.top = bottom;
            this.bottom = top;
        }

        if (left <= right) {
            this.left = left;
            this.right = right;
        }
        else {
            this.left = right;
            this.right = left;
        }
    }

    /**
     * Sets the top, left, bottom, and right range positions.
     *
     * @param range The <code>CRange</code> structure.
     */
    public void setValueUsingCRange(CRange range) {
        setValue(range.top, range.left, range.bottom, range.right);
    }

    /**
     * Sets the top, left, bottom, and right range positions.
     *
     * @param rangeExpression The range expression.
     *
     * @exception JSException if the range expression is invalid.
     */
    public void setValueUsingString(String rangeExpression) throws JSException {

        boolean isRangeExp = false;
        
        String expr1 = "";
        String expr2 = "";
        
        // two dots separate the two cell expressions of a range reference
        
        int pos;
        // Only the first ".." splits the expression. Everything after it, including any further
        // dots, goes to the second cell expression.
        if (((pos=rangeExpression.indexOf("..")) != -1))
            isRangeExp = true;
            
        // A range expression needs at least two characters before ".." and at least one after it.
        // "A1..B2" has pos 2 and length 6, which passes because 6 >= 2+3.
        if (isRangeExp && ( (pos < 2) || (rangeExpression.length() < pos+3) ) ) {
            throw new JSException((short) 10010,
                "Invalid range reference"); 
        }

        // name..name -or- ref..ref
        
        if (isRangeExp) {
            expr1 = rangeExpression.substring(0,pos);
            expr2 = rangeExpression.substring(pos+2);
        }
        else {
            expr1 = rangeExpression;
        }
        
        // create Cell objects for the cell expressions
        
        Cell cell1 = new Cell(expr1);
        Cell cell2 = null;
        
        if (isRangeExp) {
            cell2 = new Cell(expr2);
        }
        else {
            // A single cell expression becomes a one-cell range with both corners on that cell.
            cell2 = cell1;
        }
        
        // setValue normalizes the corner order first, so isValid here rejects only positions below
        // 1 or beyond 32768.
        setValue(cell1.row, cell1.col, cell2.row, cell2.col);
        if (!isValid())
            throw new JSException((short) 10010,
                "Invalid range reference"); 
    }

    /**
     * Sets the sheet index for the range.
     *
     * @param sheetIdx The sheet index
     */
    public void setSheetIndex(short sheetIdx) {
        this.sheetIdx = sheetIdx;
    }

    /**
     * Gets the sheet index for the range.
     *
     * @return The sheet index
     */
    public short getSheetIndex() {
        return sheetIdx;
    }

    /**
     * Converts to a CRange object.
     */
    public CRange asCRange() {
        // The sheet index is not carried into the CRange.
        return(new CRange(top, left, bottom, right));
    }
    
    /**
     * Checks the validity of the Range.
     */
    public boolean isValid() {
    
        // bottom-1 and right-1 must fit in a short, so the largest accepted row or column is 32768
        // (32768-1 = Short.MAX_VALUE).
        boolean valid = 
            (top <= bottom && left <= right &&
             top > 0 && left > 0 &&
             bottom-1 <= Short.MAX_VALUE &&
             right-1  <= Short.MAX_VALUE);
        
        return(valid);
    }

    /**
     * Validates the range.  If an invalid sheet index is
     * detected, a CException is thrown.
     * If the range's sheet index = CURRENT_SHEET, the
     * passed in sheet is returned.
     *
     * @param sheet The current sheet number (0-based).
     * @param nSheets The number of sheets in the book.
     * @return The sheet number of the
     * current sheet.
     * @exception CException if range invalid or incorrect sheet index.
     */
    protected short validate(short sheet, int nSheets) throws CException {
    
        if (!isValid()) {
            throw new CException((short) 10010,
                "Invalid range reference"); 
        }
    
        short currSheet = NO_SHEET;
    
        // The caller's sheet must itself lie in [0, nSheets). It is checked before the range's own
        // index, even when the range names an explicit sheet.
        if (sheet == NO_SHEET || sheet < 0 || sheet >= nSheets) {
            throw new CException((short) 10001,
                "Invalid sheet reference"); 
        }
        else if (sheetIdx == CURRENT_SHEET) {
            // CURRENT_SHEET resolves to the caller's sheet.
            currSheet = sheet;
        }
        else if (sheetIdx == NO_SHEET || 
                 sheetIdx < 0 || sheetIdx >= nSheets) {
                 
                 throw new CException((short) 10001,
                    "Invalid sheet reference"); 
        }
        else {
            // An explicit sheet index is accepted only in [0, nSheets).
            currSheet = sheetIdx;
        }
        
        return(currSheet);
    }
    
    /**
     * Returns a string representation of the range.
     *
     * @return A string representation of the Range object.
     */
    public String toString() {
        
        return(new String("[top=" + top +
            ",left=" + left +
            ",bottom=" + bottom +
            ",right=" + right + 
            ",sheet index=" + sheetIdx + "]"));
    }
    
    /**
     * Only the four positions are compared, so two ranges on different sheets are equal when their
     * cells match.
     */
    public boolean equals(Object obj) {
    
        if (obj == null || (!(obj instanceof Range)))
            return(false);
        
        return(top == ((Range)obj).top &&
               left == ((Range)obj).left &&
               bottom == ((Range)obj).bottom &&
               right == ((Range)obj).right);
    }

    // doesn't check the sheet index
    
    public boolean contains(Cell pos) {
    
        return (pos.row >= top &&
                pos.col >= left &&
                pos.row <= bottom &&
                pos.col <= right);
    }
    
    // Returns the parts of this range outside the given range,
    // i.e. this - range; unused slots are null.
    
    public Range[] subtract(Range range) {

        // This holds at most four pieces, in the order above, below, left and right. Filled slots
        // come first and nulls trail. The top and bottom bands span this range's full width, while
        // the left and right strips cover only the rows shared with range, so the pieces never
        // overlap. For example, rows and columns 1..10 minus 4..6 gives rows 1-3, rows 7-10, rows
        // 4-6 with columns 1-3, and rows 4-6 with columns 7-10.
        Range[] delta = new Range[4];
        int i = 0;

        if (top < range.top) {
            // Each piece starts from the no-arg constructor and is then overwritten, so its sheet
            // index is CURRENT_SHEET whatever this range's index is.
            Range r = new Range();
            r.top = top;
            r.bottom = (bottom < (range.top - 1)) ? bottom :
                (range.top - 1);
            r.left = left;
            r.right = right;
    
            delta[i++] = r;
        }

        if (bottom > range.bottom) {
            Range r = new Range();
            r.top = (top > (range.bottom + 1)) ? top :
                (range.bottom + 1);
            r.bottom = bottom;
            r.left = left;
            r.right = right;
    
            delta[i++] = r;
        }

        if (left < range.left && top <= range.bottom && bottom >= range.top) {
            Range r = new Range();
            r.top = (top > range.top) ? top : range.top;
            r.bottom = (bottom > range.bottom) ? 
                range.bottom : bottom;
            r.left = left;
            r.right = (right < (range.left - 1)) ? right :
                range.left - 1;
    
            delta[i++] = r;
        }

        if (right > range.right && top <= range.bottom && bottom >= range.top) {
            Range r = new Range();
            r.top = (top > range.top) ? top : range.top;
            r.bottom = (bottom > range.bottom) ? 
                range.bottom : bottom;
            r.left = (left > (range.right + 1)) ? left :
                range.right + 1;
            r.right = right;
    
            delta[i++] = r;
        }

        return delta;
    }

    /**
     * All fields are primitives, so the shallow copy from super.clone() is fully independent of
     * this range.
     */
    public Object clone(){
		try {
            return super.clone() ;
		} catch (CloneNotSupportedException e) {
			 // This is unreachable because the class implements Cloneable.
			 throw new InternalError() ;
		}
	}  
}
