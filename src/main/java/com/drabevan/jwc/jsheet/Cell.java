package com.drabevan.jwc.jsheet;

import com.drabevan.jwc.orb.CCell;

import java.io.Serializable;

/**
 * A simple cell coordinate class.
 */
public class Cell implements Cloneable, Serializable {

    /** Value of sheet index indicating cell does not belong to any sheet */
    public static final short NO_SHEET = -1;

    /** Value of sheet index indicating cell belongs to the current active sheet */
    public static final short CURRENT_SHEET = -2;

    ///Public member variables

    /** the row in a JSheet */
    public int row;

    /** the col in a JSheet */
    public int col;

    /**
     * CURRENT_SHEET is resolved to the active sheet only by validate().
     */
    public short sheetIdx = CURRENT_SHEET;

    /**
     * The default cell is row 1, column 1, which isValid() accepts.
     */
    public Cell() {

        row = 1;
        col = 1;
    }

    /**
     *  Creates a new instance with the default sheet index
     *
     *  @param row the row
     *  @param col the column
     */

    public Cell(int row, int col) {

        this.setValue(row, col);
    }

    /**
     *  Creates a new instance (including sheet index).
     *
     *  @param row the row
     *  @param col the column
     *  @param sheet the sheet index
     */
    public Cell(int row, int col, short sheet) {

        this.setValue(row, col);
        sheetIdx = sheet;
    }

/**
     *  Creates a new instance using a CORBA cell field.
     *
     *  @param c the CORBA struct CCell
     */

    protected Cell(CCell c) {

        // The sheet index keeps its CURRENT_SHEET default.
        this.setValue(c.row, c.col);
    }

    /**
     * Creates a new Cell instance (including sheet index)
     *
     * @param c the CORBA struct CCell
     * @param sheet the sheet index
     */
    protected Cell(CCell c, short sheet) {

        this.setValue(c.row, c.col);
        sheetIdx = sheet;
    }

    /**
     * Creates a new Cell instance
     *
     * @param s the reference string
     * @exception JSException if the string is invalid
     */
    public Cell(String s) throws JSException {
        this.setValueUsingString(s);
    }

    /**
     * A shallow copy is enough because every field is a primitive.
     */
    public Object clone() {
        try {
            return super.clone();
        }
        catch(CloneNotSupportedException e) {
            //this should never happen
            throw new Error(e.getMessage());
        }
    }

    /** Sets the row and column of the cell */
    public void setValue(int row, int col) {

        this.row = row;
        this.col = col;
    }

    /** Sets the row and column using a CORBA CCell field. */
    protected void setValueUsingCCell(CCell cell) {

        setValue(cell.row, cell.col);
    }

    /**
     * Sets the values of the cell using an Excel style representation
     *
     * @param s the Excel representation of the cell
     * @exception JSException if the string is invalid
     */
    public void setValueUsingString(String s) throws JSException {
        // Accepts "R<digits>C<number>" or letters followed by a row number, e.g. "AB12" gives col
        // 1*26+2 = 28 and row 12.
        int pos;
        int r1c1_cpos = 0;
        boolean flag = false;

        // A single character can't hold both a column and a row.
        if(s.length() < 2) {
            throw new JSException((short) 10000, "Invalid cell reference");
        }

        if(s.toUpperCase().charAt(0) == 'R') {
            r1c1_cpos = s.toUpperCase().indexOf('C');

            /*
             * 1. 'C' is present in the string
             * 2. 'C' is not in the first position (since 'R' is the first
             *      character, it can't be in the 2nd posn)
             */
            if(r1c1_cpos == -1 || r1c1_cpos == 1) {
                // "R5" or "RC3" is not R1C1, so it falls through to letter parsing. "R5" then
                // becomes column 18, row 5.
                r1c1_cpos = 0;
            }
            else {
                // assume the string is in r1c1 format and check
                flag = true;

                // Only digits between 'R' and 'C' mark the string as R1C1. Otherwise "ROC12" is
                // read as column letters "ROC" and row 12.
                for(pos = 1; pos < r1c1_cpos; pos++) {
                    if(!Character.isDigit(s.charAt(pos))) {
                        flag = false;
                        break;
                    }
                }
            }
        }

        /*
         * r1c1 style: the row is between 'R' and 'C', the column follows 'C'
         */

        if(flag) {
            try {
                row = Integer.parseInt(s.substring(1, r1c1_cpos));
                // There is no range check in this branch. isValid() rejects zero, negative or
                // oversized values later.
                col = Integer.parseInt(s.substring(r1c1_cpos + 1));
            }
            catch(NumberFormatException e) {
                //not in r1c1 format
                throw new JSException((short) 10000, "Invalid cell reference");
            }
        }
        else {
            col = 0;

            for(pos = 0; pos < s.length(); pos++) {
                if(Character.isLetter(s.charAt(pos))) {
                    char c = s.toUpperCase().charAt(pos);

                    // getNumericValue gives 10..35 for A..Z, so each letter maps to 1..26.
                    // Example: "AA" gives 1*26+1 = 27.
                    col = col * 26 + Character.getNumericValue(c) - Character.getNumericValue('A') + 1;
                }
                else {
                    break;
                }
            }


            // 32768 matches the largest column isValid() accepts.
            if(col > 32768) {
                throw new JSException((short) 10000, "Invalid cell reference");
            }

            // The string starts with no letter, e.g. "12".
            if(pos == 0) {
                throw new JSException((short) 10000, "Invalid cell reference");
            }

            try {
                // "A0" or "A-1" parse here. isValid() rejects them later.
                row = Integer.parseInt(s.substring(pos));

                if(row > 32768) {
                    throw new JSException((short) 10000, "Invalid cell reference");
                }
            }
            catch(NumberFormatException e) {
                throw new JSException((short) 10000, "Invalid cell reference");
            }
        }
    }

    /** Sets the sheet referenced by the cell */
    public void setSheetIndex(short sheet) {

        sheetIdx = sheet;
    }

    /** Returns the sheet referenced by the cell */
    public short getSheetIndex() {

        return sheetIdx;
    }

    /** Returns a CORBA CCell struct version of the cell. */
    protected CCell getAsCCell() {

        return new CCell(row, col);
    }

    /** Checks if the cell is valid (related to a JSheet cell) */
    public boolean isValid() {

        // Row and column must both lie in 1..32768.
        return (row > 0 && col > 0 && (row - 1) <= 32767 && (col - 1) <= 32767);
    }

    /**
     *  Validates the cell
     *
     *  @param currentSheet the currently active sheet
     *  @param sheetCount number of sheets
     *  @return the sheet index that this cell refers to
     *  @exception JSException if the cell or the sheet reference is invalid
     */
    public short validate(short currentSheet, int sheetCount) throws JSException {

        // The cell range is checked before either sheet index.
        if(!isValid()) {
            throw new JSException((short) 10000, "Invalid cell reference");
        }

        // With sheetCount 0 this always throws.
        if(currentSheet == NO_SHEET || currentSheet < 0 || currentSheet >= sheetCount) {
            // you can't have "NO_SHEET" as the current sheet.
            // also, you have to have at least one sheet in the spreadsheet
            throw new JSException((short) 10001, "Invalid sheet reference");
        }

        if(sheetIdx == CURRENT_SHEET) {
            return currentSheet;
        }

        if(sheetIdx != NO_SHEET && sheetIdx >= 0 && sheetIdx < sheetCount) {
            //the index is valid
            return sheetIdx;
        }

        //we 've got an invalid cell
        throw new JSException((short) 10001, "Invalid sheet reference");
    }

    /**
     * Gets a string represenatation of the cell
     */
    public String toString() {
        return new String("[row=" + row + ",col=" + col + ",sheet index=" + sheetIdx + "]");
    }

    /**
     * Equality ignores the sheet index, so the same row and column on different sheets compare
     * equal. hashCode ignores the sheet as well, which keeps the two consistent.
     */
    public final boolean equals(Object o) {
        if(o == null || !(o instanceof Cell)) {
            return false;
        }

        return ((Cell) o).row == row && ((Cell) o).col == col;
    }

    public int hashCode() {
        // Example: row 2, col 3 gives 2 ^ 93 = 95.
        return row ^ (col * 31);
    }
}
