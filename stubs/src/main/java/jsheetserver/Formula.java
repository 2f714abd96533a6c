/*
 * Stand-in for the JSheet server (part of the server stand-in in stubs/): the small formula rule.
 * An entry starting with "=" is a formula. Its value is computed for numbers, cell references,
 * + - * /, parentheses and SUM(range) (A1:B2 or A1..B2, or a name of the book); anything else gives
 * an error value.
 */
package jsheetserver;

import com.drabevan.jwc.orb.CRange;

/** Evaluates one formula text against the cells of a sheet. */
public final class Formula {

    /** Gives the value of a cell of the sheet the formula is in. */
    public interface Cells {
        Object valueAt(int row, int col);

        /** The values of the range a book's name stands for, or null when no range has that name. */
        default Object[] named(String name) {
            return null;
        }
    }

    private static final class Fail extends RuntimeException {
        final int code;
        Fail(int code) { super(null, null, false, false); this.code = code; }
    }

    private final String text;
    private final Cells cells;
    private int pos;

    private Formula(String text, Cells cells) {
        this.text = text;
        this.cells = cells;
    }

    /** The value of a formula (with or without its leading "="): a Double or a Values.Error. */
    public static Object evaluate(String formula, Cells cells) {
        String t = formula.startsWith("=") ? formula.substring(1) : formula;
        Formula f = new Formula(t, cells);
        try {
            double d = f.expression();
            f.skip();
            if (f.pos != t.length()) return new Values.Error(Values.ERR_NAME);
            if (Double.isNaN(d) || Double.isInfinite(d)) return new Values.Error(Values.ERR_VALUE);
            return Double.valueOf(d);
        } catch (Fail e) {
            return new Values.Error(e.code);
        }
    }

    private void skip() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) pos++;
    }

    private boolean accept(char c) {
        skip();
        if (pos < text.length() && text.charAt(pos) == c) {
            pos++;
            return true;
        }
        return false;
    }

    private double expression() {
        double v = term();
        while (true) {
            if (accept('+')) v += term();
            else if (accept('-')) v -= term();
            else return v;
        }
    }

    private double term() {
        double v = factor();
        while (true) {
            if (accept('*')) v *= factor();
            else if (accept('/')) {
                double d = factor();
                if (d == 0) throw new Fail(Values.ERR_DIV0);
                v /= d;
            } else return v;
        }
    }

    private double factor() {
        if (accept('-')) return -factor();
        if (accept('+')) return factor();
        if (accept('(')) {
            double v = expression();
            if (!accept(')')) throw new Fail(Values.ERR_NAME);
            return v;
        }
        skip();
        int start = pos;
        if (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.')) {
            while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.')) pos++;
            if (pos < text.length() && (text.charAt(pos) == 'e' || text.charAt(pos) == 'E')) {
                pos++;
                if (pos < text.length() && (text.charAt(pos) == '+' || text.charAt(pos) == '-')) pos++;
                while (pos < text.length() && Character.isDigit(text.charAt(pos))) pos++;
            }
            try {
                return Double.parseDouble(text.substring(start, pos));
            } catch (NumberFormatException e) {
                throw new Fail(Values.ERR_NAME);
            }
        }
        while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || "$_.".indexOf(text.charAt(pos)) >= 0)) pos++;
        String word = text.substring(start, pos);
        if (word.isEmpty()) throw new Fail(text.startsWith("#REF!", pos) ? Values.ERR_REF : Values.ERR_NAME);
        if (word.equalsIgnoreCase("SUM") && accept('(')) {
            double sum = 0;
            do {
                sum += sumArgument();
            } while (accept(','));
            if (!accept(')')) throw new Fail(Values.ERR_NAME);
            return sum;
        }
        int[] cell = Values.parseCell(word);
        Object[] named = cell == null ? cells.named(word) : null;
        if (named != null && named.length == 1) return number(named[0], false);
        if (cell == null) throw new Fail(Values.ERR_NAME);
        return number(cells.valueAt(cell[0], cell[1]), false);
    }

    /** One argument of SUM: a range (text cells and empty cells count 0) or an expression. */
    private double sumArgument() {
        skip();
        int save = pos;
        int end = pos;
        while (end < text.length() && (Character.isLetterOrDigit(text.charAt(end)) || "$:._".indexOf(text.charAt(end)) >= 0)) end++;
        // A1:B2, or A1..B2 as the client writes ranges, or a name of the book
        String word = text.substring(pos, end).replace("..", ":");
        Object[] named = word.indexOf(':') < 0 ? cells.named(word) : null;
        if (named != null) {
            pos = end;
            double sum = 0;
            for (Object v : named) sum += number(v, true);
            return sum;
        }
        if (word.indexOf(':') > 0) {
            CRange r = Values.parseRange(word);
            if (r == null) throw new Fail(Values.ERR_REF);
            pos = end;
            double sum = 0;
            for (int row = r.top; row <= r.bottom; row++)
                for (int col = r.left; col <= r.right; col++)
                    sum += number(cells.valueAt(row, col), true);
            return sum;
        }
        pos = save;
        return expression();
    }

    private static double number(Object v, boolean textIsZero) {
        if (v == null) return 0;
        if (v instanceof Double) return ((Double) v).doubleValue();
        if (v instanceof Values.Error) throw new Fail(((Values.Error) v).code);
        if (textIsZero) return 0;
        throw new Fail(Values.ERR_VALUE);
    }

    private static final java.util.regex.Pattern REF =
            java.util.regex.Pattern.compile("(?<![A-Za-z0-9_$])(\\$?)([A-Za-z]{1,3})(\\$?)(\\d+)(?![A-Za-z0-9_(])");

    /** A formula copied (dr, dc) cells away: its relative references move with it. */
    public static String move(String entry, int dr, int dc) {
        if (dr == 0 && dc == 0) return entry;
        return references(entry, (m, col, row) -> {
            if (m.group(1).isEmpty()) col += dc;
            if (m.group(3).isEmpty()) row += dr;
            return (col < 1 || row < 1) ? "#REF!" : m.group(1) + Values.columnName(col) + m.group(3) + row;
        });
    }

    /**
     * A formula of a sheet whose cells in `area` moved by (dr, dc) (insert, delete): its references (cells and
     * the ends of ranges) to those cells move with them; those to the deleted cells `gone` (or null) become #REF!.
     */
    public static String shift(String entry, CRange area, int dr, int dc, CRange gone) {
        return references(entry, (m, col, row) -> gone != null && Values.contains(gone, row, col) ? "#REF!"
                : !Values.contains(area, row, col) ? m.group()
                : m.group(1) + Values.columnName(col + dc) + m.group(3) + (row + dr));
    }

    private interface Reference { String rewrite(java.util.regex.Matcher m, int col, int row); }

    /** A formula with each of its cell references rewritten; any other entry as it is. */
    private static String references(String entry, Reference r) {
        if (!entry.startsWith("=")) return entry;
        java.util.regex.Matcher m = REF.matcher(entry);
        StringBuffer out = new StringBuffer();
        while (m.find())
            m.appendReplacement(out, java.util.regex.Matcher.quoteReplacement(
                    r.rewrite(m, Values.column(m.group(2)), Integer.parseInt(m.group(4)))));
        m.appendTail(out);
        return out.toString();
    }
}
