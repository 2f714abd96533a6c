/*
 * Stand-in for the JSheet server (part of the server stand-in in stubs/): one sheet of a book,
 * its cells (entry, value, style index), sizes, properties, protection, sort and table settings,
 * charts and observers.
 */
package jsheetserver;

import com.drabevan.jwc.orb.CCell;
import com.drabevan.jwc.orb.CCellData;
import com.drabevan.jwc.orb.CFont;
import com.drabevan.jwc.orb.CNumericStyle;
import com.drabevan.jwc.orb.CProtection;
import com.drabevan.jwc.orb.CRange;
import com.drabevan.jwc.orb.CSheetProperties;
import com.drabevan.jwc.orb.CSortKeys;
import com.drabevan.jwc.orb.CStyle;
import com.drabevan.jwc.orb.NamedRange;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/** The data of one sheet. Callers synchronize on the book. */
public class SheetModel {

    /** Sizes are in twips, as the client converts them (Util.convertT2P): 20 and 80 pixels at 96 dpi. */
    public static final int DEFAULT_ROW_HEIGHT = 300;
    public static final int DEFAULT_COL_WIDTH = 1200;

    /** One cell: what was entered, its value and its style index. Never changed in place. */
    public static final class Cell {
        public final String entry;
        public final Object value;
        public final int style;
        public Cell(String entry, Object value, int style) {
            this.entry = entry;
            this.value = value;
            this.style = style;
        }
        public boolean isFormula() { return entry.startsWith("="); }
        public boolean isEmpty() { return entry.isEmpty() && style == 0; }
        boolean sameData(Cell o) {
            return o != null && entry.equals(o.entry) && java.util.Objects.equals(value, o.value);
        }
    }

    /** A chart of a range. */
    public static final class ChartDef {
        public final String name;
        public final String template;
        public final String title;
        public final CRange range;
        public final int plot;
        public final int layout;
        public ChartDef(String name, String template, String title, CRange range, int plot, int layout) {
            this.name = name;
            this.template = template;
            this.title = title;
            this.range = range;
            this.plot = plot;
            this.layout = layout;
        }
    }

    public String name;
    public final short nmid;
    /** The book the sheet is in (its names). */
    BookModel book;
    public TreeMap<Long, Cell> cells = new TreeMap<>();
    public List<CStyle> styles = new ArrayList<>();
    public TreeMap<Integer, Integer> rowHeights = new TreeMap<>();
    public TreeMap<Integer, Integer> colWidths = new TreeMap<>();
    public CSheetProperties props;
    public final List<CProtection> rangeProtections = new ArrayList<>();
    public final List<CProtection> sheetProtections = new ArrayList<>();
    public CRange sortRange = new CRange(0, 0, 0, 0);
    public CSortKeys[] sortKeys = new CSortKeys[0];
    public CRange tableRange = new CRange(0, 0, 0, 0);
    public int inputType;
    public CCell input1 = new CCell(0, 0);
    public CCell input2 = new CCell(0, 0);
    public final Map<String, ChartDef> charts = new LinkedHashMap<>();
    public final List<ObserverManagerImpl> cellObservers = new ArrayList<>();
    public final List<ObserverManagerImpl> viewObservers = new ArrayList<>();
    public final List<ObserverManagerImpl> chartObservers = new ArrayList<>();

    public SheetModel(String name, short nmid) {
        this.name = name;
        this.nmid = nmid;
        styles.add(defaultStyle());
        // present from the start: heading style, headings, grid, work area, background, grid line colour,
        // and the freeze pane's shown state (0x10), not shown (0x4)
        props = new CSheetProperties(0x5F14, 0xFFFFFF, 0, 0xC0C0C0, new CCell(0, 0), new CCell(1, 1), new CRange(1, 1, 32768, 32768));
    }

    public static CStyle defaultStyle() {
        CStyle s = new CStyle();
        s.included = 0;
        s.attr = 0;
        s.font = new CFont("Dialog", 0, 12);
        s.align = 0;
        s.fg = 0;
        s.bg = 0xFFFFFF;
        s.borders = new int[5];
        s.numericStyle = new CNumericStyle(0x0000FF, "", 0, 2, 0);
        return s;
    }

    public static CStyle copyStyle(CStyle s) {
        CStyle c = new CStyle();
        c.included = s.included;
        c.attr = s.attr;
        c.font = new CFont(s.font.name, s.font.style, s.font.size);
        c.align = s.align;
        c.fg = s.fg;
        c.bg = s.bg;
        c.borders = s.borders.clone();
        c.numericStyle = new CNumericStyle(s.numericStyle.negative, s.numericStyle.customFormat,
                s.numericStyle.formatType, s.numericStyle.precision, s.numericStyle.attr);
        return c;
    }

    /** A text that is equal for equal styles. */
    public static String styleKey(CStyle s) {
        return s.included + "|" + s.attr + "|" + s.font.name + "|" + s.font.style + "|" + s.font.size + "|"
                + s.align + "|" + s.fg + "|" + s.bg + "|" + java.util.Arrays.toString(s.borders) + "|"
                + s.numericStyle.negative + "|" + s.numericStyle.customFormat + "|" + s.numericStyle.formatType
                + "|" + s.numericStyle.precision + "|" + s.numericStyle.attr;
    }

    /** The index of a style in this sheet's style table, adding it when new. */
    public int intern(CStyle s) {
        String key = styleKey(s);
        for (int i = 0; i < styles.size(); i++)
            if (styleKey(styles.get(i)).equals(key)) return i;
        styles.add(copyStyle(s));
        return styles.size() - 1;
    }

    /** The parts of a style that `change.included` names, put over a base style. */
    public static CStyle merge(CStyle base, CStyle change) {
        CStyle s = copyStyle(base);
        int inc = change.included;
        if ((inc & 1) != 0) s.font.name = change.font.name;
        if ((inc & 2) != 0) s.font.style = change.font.style;
        if ((inc & 4) != 0) s.font.size = change.font.size;
        if ((inc & 0x10) != 0) s.fg = change.fg;
        if ((inc & 0x20) != 0) s.bg = change.bg;
        if ((inc & 0x40) != 0) s.align = change.align;
        if ((inc & 0x2000) != 0) s.borders = change.borders.clone();
        if ((inc & 0x4000) != 0) s.attr = change.attr;
        if ((inc & ~(0x7 | 0x10 | 0x20 | 0x40 | 0x2000 | 0x4000)) != 0)
            s.numericStyle = new CNumericStyle(change.numericStyle.negative, change.numericStyle.customFormat,
                    change.numericStyle.formatType, change.numericStyle.precision, change.numericStyle.attr);
        s.included = base.included | inc;
        return s;
    }

    public Cell get(int row, int col) {
        return cells.get(Values.key(row, col));
    }

    public Object valueAt(int row, int col) {
        Cell c = get(row, col);
        return c == null ? null : c.value;
    }

    public String entryAt(int row, int col) {
        Cell c = get(row, col);
        return c == null ? "" : c.entry;
    }

    public int styleAt(int row, int col) {
        Cell c = get(row, col);
        return c == null ? 0 : c.style;
    }

    public void put(int row, int col, Cell c) {
        long k = Values.key(row, col);
        if (c == null || c.isEmpty()) cells.remove(k);
        else cells.put(k, c);
    }

    /** Sets what was entered: a formula keeps its text, a number becomes a number, else text. */
    public void setEntry(int row, int col, String entry) {
        if (entry == null) entry = "";
        Object value;
        if (entry.isEmpty()) value = null;
        else if (entry.startsWith("=")) value = Formula.evaluate(entry, cells(this::valueAt));
        else {
            Double d = Values.parseNumber(entry);
            value = d != null ? d : (entry.startsWith("'") ? entry.substring(1) : entry);
        }
        put(row, col, new Cell(entry, value, styleAt(row, col)));
    }

    public void setValue(int row, int col, Object value) {
        String entry = Values.entryOf(value);
        // a text value that reads as a formula or a number keeps its text: its entry gets the ' mark
        if (value instanceof String && (entry.startsWith("=") || Values.parseNumber(entry) != null)) entry = "'" + entry;
        put(row, col, new Cell(entry, value, styleAt(row, col)));
    }

    public void setStyle(int row, int col, int style) {
        Cell c = get(row, col);
        put(row, col, c == null ? new Cell("", null, style) : new Cell(c.entry, c.value, style));
    }

    /** Computes every formula again. */
    public void recalc() {
        Map<Long, Object> done = new HashMap<>();
        Set<Long> busy = new java.util.HashSet<>();
        Formula.Cells[] self = new Formula.Cells[1];
        self[0] = (r, c) -> {
            long k = Values.key(r, c);
            Cell cell = cells.get(k);
            if (cell == null || !cell.isFormula()) return cell == null ? null : cell.value;
            if (done.containsKey(k)) return done.get(k);
            if (!busy.add(k)) return new Values.Error(Values.ERR_CIRC);
            Object v = Formula.evaluate(cell.entry, cells(self[0]));
            busy.remove(k);
            done.put(k, v);
            return v;
        };
        for (Map.Entry<Long, Cell> e : new ArrayList<>(cells.entrySet())) {
            if (e.getValue().isFormula()) self[0].valueAt(Values.row(e.getKey()), Values.col(e.getKey()));
        }
        for (Map.Entry<Long, Object> e : done.entrySet()) {
            Cell c = cells.get(e.getKey());
            cells.put(e.getKey(), new Cell(c.entry, e.getValue(), c.style));
        }
    }

    /** This sheet's cells for a formula, and the book's names: a name's cells are read from its sheet. */
    public Formula.Cells cells(Formula.Cells own) {
        return new Formula.Cells() {
            public Object valueAt(int row, int col) {
                return own.valueAt(row, col);
            }

            public Object[] named(String name) {
                NamedRange n = book.names.get(name);
                SheetModel s = n == null ? null : book.sheet(n.sheetNMID);
                if (s == null) return null;
                List<Object> values = new ArrayList<>();
                for (int row = n.range.top; row <= n.range.bottom; row++)
                    for (int col = n.range.left; col <= n.range.right; col++)
                        values.add(s == SheetModel.this ? own.valueAt(row, col) : s.valueAt(row, col));
                return values.toArray();
            }
        };
    }

    /** The text a cell shows: its value formatted by its style's numeric style, once one was set. */
    public String shown(Cell c) {
        if (c == null) return "";
        CStyle st = styles.get(c.style);
        return (st.included & 0x80) == 0 ? Values.display(c.value) : SessionImpl.format(c.value, st.numericStyle);
    }

    public CCellData cellData(int row, int col) {
        Cell c = get(row, col);
        Object v = c == null ? null : c.value;
        return new CCellData(new CCell(row, col), Values.toCValue(v), shown(c),
                c != null && c.isFormula() ? 1 : 0);
    }

    public int rowHeight(int row) {
        return rowHeights.getOrDefault(row, DEFAULT_ROW_HEIGHT);
    }

    public int colWidth(int col) {
        return colWidths.getOrDefault(col, DEFAULT_COL_WIDTH);
    }

    /** The last used row and column; (0,0) for an empty sheet. */
    public CCell lastCell() {
        int row = 0;
        int col = 0;
        for (Long k : cells.keySet()) {
            row = Math.max(row, Values.row(k));
            col = Math.max(col, Values.col(k));
        }
        return new CCell(row, col);
    }

    /**
     * Moves the cells of an area by (dr, dc); cells moved off the sheet's top or left are dropped. The sheet's
     * formulas and names follow the moved cells; references to the deleted cells `gone` (or null) become #REF!,
     * names over them are dropped.
     */
    public void shift(CRange area, int dr, int dc, CRange gone) {
        TreeMap<Long, Cell> moved = new TreeMap<>();
        for (Map.Entry<Long, Cell> e : new ArrayList<>(cells.entrySet())) {
            int r = Values.row(e.getKey());
            int c = Values.col(e.getKey());
            Cell cell = e.getValue();
            if (cell.isFormula()) cell = new Cell(Formula.shift(cell.entry, area, dr, dc, gone), cell.value, cell.style);
            if (Values.contains(area, r, c)) {
                cells.remove(e.getKey());
                if (r + dr >= 1 && c + dc >= 1) moved.put(Values.key(r + dr, c + dc), cell);
            } else cells.put(e.getKey(), cell);
        }
        cells.putAll(moved);
        for (java.util.Iterator<NamedRange> i = book.names.values().iterator(); i.hasNext();) {
            NamedRange n = i.next();
            if (n.sheetNMID != nmid) continue;
            CRange r = n.range;
            int top = Values.contains(area, r.top, r.left) ? 1 : 0;
            int end = Values.contains(area, r.bottom, r.right) ? 1 : 0;
            if (gone != null && (Values.contains(gone, r.top, r.left) || Values.contains(gone, r.bottom, r.right))) i.remove();
            else n.range = new CRange(r.top + top * dr, r.left + top * dc, r.bottom + end * dr, r.right + end * dc);
        }
    }

    /** Clears the cells of a range: data (entry and value), format (style) or both. */
    public void clear(CRange r, boolean data, boolean format) {
        for (Map.Entry<Long, Cell> e : new ArrayList<>(cells.entrySet())) {
            int row = Values.row(e.getKey());
            int col = Values.col(e.getKey());
            if (!Values.contains(r, row, col)) continue;
            Cell c = e.getValue();
            put(row, col, new Cell(data ? "" : c.entry, data ? null : c.value, format ? 0 : c.style));
        }
    }

    /** A copy of what undo needs. */
    public TreeMap<Long, Cell> copyCells() {
        return new TreeMap<>(cells);
    }
}
