/*
 * Stand-in for the JSheet server (part of the server stand-in in stubs/): values, cell and range
 * names, and the conversions between the server's plain values and the CORBA structs.
 */
package jsheetserver;

import com.drabevan.jwc.orb.CCell;
import com.drabevan.jwc.orb.CRange;
import com.drabevan.jwc.orb.CValue;

/** Plain helpers for values and cell names. A value is a Double, a String, an Error or null (empty). */
public final class Values {

    /** An error value; code is the number sent as CValue.errVal. */
    public static final class Error implements java.io.Serializable {
        public final int code;
        public Error(int code) { this.code = code; }
        public boolean equals(Object o) { return o instanceof Error && ((Error) o).code == code; }
        public int hashCode() { return code; }
        public String toString() { return text(code); }
    }

    public static final int ERR_DIV0 = 1;
    public static final int ERR_VALUE = 2;
    public static final int ERR_REF = 3;
    public static final int ERR_NAME = 4;
    public static final int ERR_CIRC = 5;

    private Values() { }

    public static String text(int code) {
        switch (code) {
            case ERR_DIV0: return "#DIV/0!";
            case ERR_VALUE: return "#VALUE!";
            case ERR_REF: return "#REF!";
            case ERR_NAME: return "#NAME?";
            case ERR_CIRC: return "#CIRC!";
            default: return "#ERR" + code;
        }
    }

    public static CValue toCValue(Object v) {
        CValue cv = new CValue();
        if (v instanceof Double) cv.numVal(((Double) v).doubleValue());
        else if (v instanceof String) cv.strVal((String) v);
        else if (v instanceof Error) cv.errVal(((Error) v).code);
        else cv.nullVal(true);
        return cv;
    }

    public static Object fromCValue(CValue cv) {
        if (cv == null) return null;
        switch (cv.discriminator()) {
            case 1: return Double.valueOf(cv.numVal());
            case 2: return cv.strVal();
            case 4: return new Error(cv.errVal());
            case 5: return Double.valueOf(cv.dateTime());
            case 6: return Double.valueOf(cv.complex().real);
            default: return null;
        }
    }

    /** The text shown for a value. */
    public static String display(Object v) {
        if (v == null) return "";
        if (v instanceof Double) return number((Double) v);
        return v.toString();
    }

    public static String number(double d) {
        if (d == Math.rint(d) && Math.abs(d) < 1e15) return Long.toString((long) d);
        return Double.toString(d);
    }

    /** The entry that gives a value, as setCellValue stores it. */
    public static String entryOf(Object v) {
        if (v instanceof Double) return number((Double) v);
        if (v instanceof String) return (String) v;
        return "";
    }

    /** Column number (1 = A) from letters. */
    public static int column(String letters) {
        int c = 0;
        for (int i = 0; i < letters.length(); i++) c = c * 26 + (Character.toUpperCase(letters.charAt(i)) - 'A' + 1);
        return c;
    }

    public static String columnName(int col) {
        StringBuilder sb = new StringBuilder();
        while (col > 0) {
            int r = (col - 1) % 26;
            sb.insert(0, (char) ('A' + r));
            col = (col - 1) / 26;
        }
        return sb.toString();
    }

    public static String cellName(int row, int col) {
        return columnName(col) + row;
    }

    /** Parses "A1" or "$A$1" into {row, col}, or null. */
    public static int[] parseCell(String s) {
        s = s.trim().replace("$", "").toUpperCase();
        int i = 0;
        while (i < s.length() && s.charAt(i) >= 'A' && s.charAt(i) <= 'Z') i++;
        if (i == 0 || i > 3 || i == s.length()) return null;
        for (int j = i; j < s.length(); j++) if (!Character.isDigit(s.charAt(j))) return null;
        int row = Integer.parseInt(s.substring(i));
        if (row < 1) return null;
        return new int[] {row, column(s.substring(0, i))};
    }

    /** Parses "A1" or "A1:B3" into a range, or null. */
    public static CRange parseRange(String s) {
        int colon = s.indexOf(':');
        int[] a = parseCell(colon < 0 ? s : s.substring(0, colon));
        int[] b = colon < 0 ? a : parseCell(s.substring(colon + 1));
        if (a == null || b == null) return null;
        return range(a[0], a[1], b[0], b[1]);
    }

    /** A range with its corners put in order. */
    public static CRange range(int r1, int c1, int r2, int c2) {
        return new CRange(Math.min(r1, r2), Math.min(c1, c2), Math.max(r1, r2), Math.max(c1, c2));
    }

    public static CRange copy(CRange r) {
        return new CRange(r.top, r.left, r.bottom, r.right);
    }

    public static CCell cell(int row, int col) {
        return new CCell(row, col);
    }

    public static boolean contains(CRange r, int row, int col) {
        return row >= r.top && row <= r.bottom && col >= r.left && col <= r.right;
    }

    public static boolean intersects(CRange a, CRange b) {
        return a.top <= b.bottom && b.top <= a.bottom && a.left <= b.right && b.left <= a.right;
    }

    /** Key of a cell in a sheet's map: row-major order. */
    public static long key(int row, int col) {
        return ((long) row << 20) | col;
    }

    public static int row(long key) { return (int) (key >> 20); }

    public static int col(long key) { return (int) (key & 0xFFFFF); }

    /** Parses a number as an entry gives it, or returns null. */
    public static Double parseNumber(String s) {
        String t = s.trim();
        if (t.isEmpty()) return null;
        boolean percent = t.endsWith("%");
        if (percent) t = t.substring(0, t.length() - 1);
        t = t.replace(",", "");
        if (!t.matches("[+-]?(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?")) return null;
        double d = Double.parseDouble(t);
        return Double.valueOf(percent ? d / 100 : d);
    }
}
