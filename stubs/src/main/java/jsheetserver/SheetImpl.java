/*
 * Stand-in for the JSheet server (part of the server stand-in in stubs/): the CSheet object:
 * cells (entry, value), ranges, clipboard, copy down/right, insert/delete, find/replace, sort,
 * protection of ranges, what-if tables, matrix operations (commons-math3) and charts.
 */
package jsheetserver;

import com.drabevan.jwc.orb.CBookRange;
import com.drabevan.jwc.orb.CCell;
import com.drabevan.jwc.orb.CCellData;
import com.drabevan.jwc.orb.CCellHolder;
import com.drabevan.jwc.orb.CChart;
import com.drabevan.jwc.orb.CChartObserver;
import com.drabevan.jwc.orb.CException;
import com.drabevan.jwc.orb.CProtection;
import com.drabevan.jwc.orb.CRange;
import com.drabevan.jwc.orb.CSheetObserver;
import com.drabevan.jwc.orb.CSheetView;
import com.drabevan.jwc.orb.CSheetViewObserver;
import com.drabevan.jwc.orb.CSortKeys;
import com.drabevan.jwc.orb.CValue;
import com.drabevan.jwc.orb.EvaluateValue;
import com.drabevan.jwc.orb.ObserverManager;
import com.drabevan.jwc.orb._CSheetImplBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.LUDecomposition;
import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.stat.regression.OLSMultipleLinearRegression;

/** One session's handle on one sheet of a book. */
public class SheetImpl extends _CSheetImplBase implements ObserverManagerImpl.Owner {

    public static final short ERR_PROTECTED = 1281;
    public static final short ERR_NOT_FOUND = 8230;
    public static final short ERR_RANGE = 8231;
    public static final short ERR_MATRIX = 8232;
    public static final short ERR_CHART = 8233;

    /** A change of the sheet's cells, remembered for undo. */
    interface Op {
        void run() throws CException;
    }

    final BookImpl book;
    final BookModel model;
    final SheetModel sheet;
    private SheetViewImpl view;
    private final List<ObserverManagerImpl> mine = new ArrayList<>();

    SheetImpl(BookImpl book, SheetModel sheet) {
        this.book = book;
        this.model = book.model;
        this.sheet = sheet;
    }

    public SessionImpl getSession() { return book.session; }

    /** A call returns after the callbacks it caused for this client have run. */
    public org.omg.CORBA.portable.OutputStream _invoke(String method, org.omg.CORBA.portable.InputStream in,
            org.omg.CORBA.portable.ResponseHandler rh) {
        return Notifier.call(book.session, () -> super._invoke(method, in, rh));
    }

    public void remove(ObserverManagerImpl m) {
        synchronized (sheet.cellObservers) {
            sheet.cellObservers.remove(m);
        }
        synchronized (sheet.chartObservers) {
            sheet.chartObservers.remove(m);
        }
        synchronized (sheet.viewObservers) {
            sheet.viewObservers.remove(m);
        }
    }

    ObserverManagerImpl register(List<ObserverManagerImpl> list, Object obs, CRange range, String what) {
        ObserverManagerImpl m = new ObserverManagerImpl(this, obs, range == null ? null : Values.copy(range), what);
        book.session.data().getOrb().connect(m);
        synchronized (list) {
            list.add(m);
        }
        mine.add(m);
        return m;
    }

    void dropObservers() {
        for (ObserverManagerImpl m : mine) remove(m);
        mine.clear();
    }

    /** Runs a change of cells: checks, remembers it for undo, recalculates and tells observers. */
    void change(CRange[] ranges, Op op) throws CException {
        book.checkWrite();
        synchronized (model) {
            if ((book.sheetPermissions(sheet) & 2) == 0)
                throw new CException(SessionImpl.ERR_PERMISSION, "No permission to change " + sheet.name);
            for (CRange r : ranges) checkUnlocked(r);
            TreeMap<Long, SheetModel.Cell> before = sheet.copyCells();
            List<com.drabevan.jwc.orb.CStyle> styles = new ArrayList<>(sheet.styles);
            try {
                op.run();
            } catch (CException | RuntimeException e) {
                sheet.cells = before;
                sheet.styles = styles;
                throw e;
            }
            model.remember(sheet, before, styles, ranges);
            model.changed(sheet, before);
        }
    }

    /** Cells under a range protection that locks them (0x10) or gives no write (2) refuse changes. */
    private void checkUnlocked(CRange r) throws CException {
        for (CProtection p : sheet.rangeProtections)
            if (((p.flags & 0x10) != 0 || (p.flags & 2) == 0) && Values.intersects(p.range, r))
                throw new CException(ERR_PROTECTED, "The cells are protected");
    }

    private static CRange[] one(CRange r) {
        return new CRange[] {Values.copy(r)};
    }

    private static CRange cellRange(CCell c) {
        return new CRange(c.row, c.col, c.row, c.col);
    }

    private static void checkCell(CCell c) throws CException {
        if (c.row < 1 || c.col < 1) throw new CException(ERR_RANGE, "Invalid cell " + c.row + "," + c.col);
    }

    private static CRange norm(CRange r) throws CException {
        if (r.top < 1 || r.left < 1 || r.bottom < 1 || r.right < 1)
            throw new CException(ERR_RANGE, "Invalid range");
        return Values.range(r.top, r.left, r.bottom, r.right);
    }

    // ---- cells ----

    public String getName() {
        synchronized (model) {
            return sheet.name;
        }
    }

    public void setCellEntry(CCell cell, String entry) throws CException {
        checkCell(cell);
        change(one(cellRange(cell)), () -> sheet.setEntry(cell.row, cell.col, entry));
    }

    public void setCellValue(CCell cell, CValue value) throws CException {
        checkCell(cell);
        change(one(cellRange(cell)), () -> sheet.setValue(cell.row, cell.col, Values.fromCValue(value)));
    }

    /** Entries row by row over the range. */
    public void setRangeEntry(CRange range, String[] entries) throws CException {
        CRange r = norm(range);
        change(one(r), () -> {
            int i = 0;
            for (int row = r.top; row <= r.bottom; row++)
                for (int col = r.left; col <= r.right && i < entries.length; col++)
                    sheet.setEntry(row, col, entries[i++]);
        });
    }

    public void setRangeValues(CRange range, CValue[] values) throws CException {
        CRange r = norm(range);
        change(one(r), () -> {
            int i = 0;
            for (int row = r.top; row <= r.bottom; row++)
                for (int col = r.left; col <= r.right && i < values.length; col++)
                    sheet.setValue(row, col, Values.fromCValue(values[i++]));
        });
    }

    public String getCellEntry(CCell cell) {
        synchronized (model) {
            return sheet.entryAt(cell.row, cell.col);
        }
    }

    public CCellData getCellData(CCell cell) {
        synchronized (model) {
            return sheet.cellData(cell.row, cell.col);
        }
    }

    /** Every cell of the range, row by row. */
    public CCellData[] getRangeData(CRange range) throws CException {
        CRange r = norm(range);
        synchronized (model) {
            List<CCellData> list = new ArrayList<>();
            for (int row = r.top; row <= r.bottom; row++)
                for (int col = r.left; col <= r.right; col++) list.add(sheet.cellData(row, col));
            return list.toArray(new CCellData[0]);
        }
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    public String getCellHTML(CCell cell, int mode) {
        synchronized (model) {
            return html(display(cell.row, cell.col));
        }
    }

    private String display(int row, int col) {
        return sheet.shown(sheet.get(row, col));
    }

    public String getRangeHTML(CRange range, int mode) throws CException {
        CRange r = norm(range);
        synchronized (model) {
            StringBuilder b = new StringBuilder("<table border=\"1\">\n");
            for (int row = r.top; row <= r.bottom; row++) {
                b.append("<tr>");
                for (int col = r.left; col <= r.right; col++) {
                    Object v = sheet.valueAt(row, col);
                    b.append(v instanceof Double ? "<td align=\"right\">" : "<td>").append(html(display(row, col))).append("</td>");
                }
                b.append("</tr>\n");
            }
            return b.append("</table>").toString();
        }
    }

    public CCell getLastCell(int type, int flags) {
        synchronized (model) {
            return sheet.lastCell();
        }
    }

    public EvaluateValue Evaluate(String formula) {
        EvaluateValue v = new EvaluateValue();
        String t = formula.startsWith("=") ? formula.substring(1).trim() : formula.trim();
        CRange r = t.indexOf(':') > 0 ? Values.parseRange(t) : null;
        synchronized (model) {
            if (r != null) v.range(new CBookRange(sheet.nmid, r));
            else v.value(Values.toCValue(Formula.evaluate(formula, sheet.cells(sheet::valueAt))));
        }
        return v;
    }

    // ---- clearing ----

    public void clearAll(CRange[] ranges) throws CException {
        change(ranges, () -> {
            for (CRange r : ranges) sheet.clear(norm(r), true, true);
        });
    }

    /** Clears the constants (entries that are not formulas). */
    public void clearData(CRange[] ranges) throws CException {
        clearWhere(ranges, false);
    }

    /** Clears the formulas. */
    public void clearFormula(CRange[] ranges) throws CException {
        clearWhere(ranges, true);
    }

    private void clearWhere(CRange[] ranges, boolean formulas) throws CException {
        change(ranges, () -> {
            for (CRange r : ranges) {
                CRange n = norm(r);
                for (Map.Entry<Long, SheetModel.Cell> e : new ArrayList<>(sheet.cells.entrySet())) {
                    int row = Values.row(e.getKey());
                    int col = Values.col(e.getKey());
                    if (Values.contains(n, row, col) && e.getValue().isFormula() == formulas && !e.getValue().entry.isEmpty())
                        sheet.put(row, col, new SheetModel.Cell("", null, e.getValue().style));
                }
            }
        });
    }

    // ---- clipboard ----

    private SheetModel.Cell[][] cellsOf(CRange r) {
        SheetModel.Cell[][] a = new SheetModel.Cell[r.bottom - r.top + 1][r.right - r.left + 1];
        for (int i = 0; i < a.length; i++)
            for (int j = 0; j < a[i].length; j++) a[i][j] = sheet.get(r.top + i, r.left + j);
        return a;
    }

    public void copy(CRange[] ranges) throws CException {
        if (ranges.length == 0) throw new CException(ERR_RANGE, "Nothing selected");
        CRange r = norm(ranges[0]);
        synchronized (model) {
            book.session.clipboard = cellsOf(r);
            book.session.clipboardOrigin = new CCell(r.top, r.left);
        }
    }

    public void cut(CRange[] ranges) throws CException {
        copy(ranges);
        change(ranges, () -> sheet.clear(norm(ranges[0]), true, true));
    }

    /** Text from the system clipboard: rows split by newlines, cells by tabs. */
    public void copyWithData(String data) {
        String[] lines = data.split("\r?\n", -1);
        int n = lines.length;
        while (n > 0 && lines[n - 1].isEmpty()) n--;
        SheetModel.Cell[][] a = new SheetModel.Cell[n][];
        for (int i = 0; i < n; i++) {
            String[] f = lines[i].split("\t", -1);
            a[i] = new SheetModel.Cell[f.length];
            for (int j = 0; j < f.length; j++) a[i][j] = new SheetModel.Cell(f[j], null, 0);
        }
        book.session.clipboard = a;
        book.session.clipboardOrigin = null;
    }

    public boolean canPaste() {
        return book.session.clipboard != null;
    }

    public void clearClipboard() {
        book.session.clipboard = null;
    }

    public CRange[] paste(CRange[] ranges) throws CException {
        return pasteWith(ranges, true, true);
    }

    /** The client's modes: 5 the values, 1 add, 2 divide, 3 multiply, 4 subtract (the values with the
     *  target's numbers), 6 the formulas (entries without formats); anything else both. */
    public void pasteSpecial(CRange[] ranges, int mode) throws CException {
        pasteWith(ranges, true, mode < 1 || mode > 6, mode >= 1 && mode <= 5 ? mode : 0);
    }

    private static Object combine(int op, Object target, Object src) {
        if (op == 5 || !(src instanceof Double)) return src;
        double a = target instanceof Double ? (Double) target : 0, b = (Double) src;
        if (op == 2 && b == 0) return new Values.Error(Values.ERR_DIV0);
        return op == 1 ? a + b : op == 2 ? a / b : op == 3 ? a * b : a - b;
    }

    CRange[] pasteWith(CRange[] ranges, boolean entries, boolean formats) throws CException {
        return pasteWith(ranges, entries, formats, 0);
    }

    /** op 0 pastes the entries (references moved), 1..5 the values as pasteSpecial says. */
    CRange[] pasteWith(CRange[] ranges, boolean entries, boolean formats, int op) throws CException {
        SheetModel.Cell[][] clip = book.session.clipboard;
        CCell origin = book.session.clipboardOrigin;
        if (clip == null || clip.length == 0) throw new CException(ERR_RANGE, "The clipboard is empty");
        int h = clip.length;
        int w = 0;
        for (SheetModel.Cell[] row : clip) w = Math.max(w, row.length);
        List<CRange> out = new ArrayList<>();
        for (CRange t : ranges) {
            CRange n = norm(t);
            // A target as large as several copies gets them all; a smaller one gets one copy.
            int rows = Math.max(h, (n.bottom - n.top + 1) / h * h);
            int cols = Math.max(w, (n.right - n.left + 1) / w * w);
            out.add(new CRange(n.top, n.left, n.top + rows - 1, n.left + cols - 1));
        }
        CRange[] result = out.toArray(new CRange[0]);
        final int width = w;
        change(result, () -> {
            for (CRange t : result) {
                for (int i = 0; i <= t.bottom - t.top; i++) {
                    for (int j = 0; j <= t.right - t.left; j++) {
                        SheetModel.Cell[] line = clip[i % h];
                        SheetModel.Cell c = (j % width) < line.length ? line[j % width] : null;
                        int row = t.top + i;
                        int col = t.left + j;
                        if (entries && op != 0) {
                            Object v = c == null ? null : c.value != null || c.entry.isEmpty() ? c.value : Values.parseNumber(c.entry) != null ? Values.parseNumber(c.entry) : c.entry;
                            sheet.setValue(row, col, combine(op, sheet.valueAt(row, col), v));
                        } else if (entries) {
                            String e = c == null ? "" : c.entry;
                            if (origin != null) e = Formula.move(e, row - origin.row - i % h, col - origin.col - j % width);
                            sheet.setEntry(row, col, e);
                        }
                        if (formats && origin != null) sheet.setStyle(row, col, c == null ? 0 : c.style);
                    }
                }
            }
        });
        return result;
    }

    /** Copies cells from one place to another (moving references), optionally clearing the source. */
    private void moveCells(CRange src, int dr, int dc, boolean clearSource) {
        SheetModel.Cell[][] a = cellsOf(src);
        if (clearSource) sheet.clear(src, true, true);
        for (int i = 0; i < a.length; i++)
            for (int j = 0; j < a[i].length; j++) {
                SheetModel.Cell c = a[i][j];
                int row = src.top + i + dr;
                int col = src.left + j + dc;
                if (row < 1 || col < 1) continue;
                sheet.put(row, col, c == null ? null : new SheetModel.Cell(clearSource ? c.entry : Formula.move(c.entry, dr, dc), null, c.style));
                sheet.setEntry(row, col, sheet.entryAt(row, col));
            }
    }

    /** Mode 0 moves the cells, any other mode copies them. */
    public void dragAndDrop(CRange src, CRange dest, int mode) throws CException {
        CRange s = norm(src);
        CRange d = norm(dest);
        CRange to = new CRange(d.top, d.left, d.top + s.bottom - s.top, d.left + s.right - s.left);
        change(new CRange[] {s, to}, () -> moveCells(s, d.top - s.top, d.left - s.left, mode == 0));
    }

    public void copyDown(CRange[] ranges) throws CException {
        change(ranges, () -> {
            for (CRange r : ranges) {
                CRange n = norm(r);
                CRange first = new CRange(n.top, n.left, n.top, n.right);
                for (int row = n.top + 1; row <= n.bottom; row++) moveCells(first, row - n.top, 0, false);
            }
        });
    }

    public void copyRight(CRange[] ranges) throws CException {
        change(ranges, () -> {
            for (CRange r : ranges) {
                CRange n = norm(r);
                CRange first = new CRange(n.top, n.left, n.bottom, n.left);
                for (int col = n.left + 1; col <= n.right; col++) moveCells(first, 0, col - n.left, false);
            }
        });
    }

    /** Fills the destination with copies of the source. */
    public void distribute(CRange src, CRange dest) throws CException {
        CRange s = norm(src);
        CRange d = norm(dest);
        int h = s.bottom - s.top + 1;
        int w = s.right - s.left + 1;
        change(one(d), () -> {
            for (int row = d.top; row <= d.bottom; row += h)
                for (int col = d.left; col <= d.right; col += w) {
                    CRange part = new CRange(s.top, s.left, s.top + Math.min(h, d.bottom - row + 1) - 1,
                            s.left + Math.min(w, d.right - col + 1) - 1);
                    moveCells(part, row - s.top, col - s.left, false);
                }
        });
    }

    // ---- insert, delete ----

    private static final int FAR = 1 << 19;

    public void insertDown(CRange range) throws CException {
        CRange r = norm(range);
        change(one(r), () -> sheet.shift(new CRange(r.top, r.left, FAR, r.right), r.bottom - r.top + 1, 0, null));
        Notifier.notify(sheet.cellObservers, null, o -> ((CSheetObserver) o).insertedDown(r));
    }

    public void insertRight(CRange range) throws CException {
        CRange r = norm(range);
        change(one(r), () -> sheet.shift(new CRange(r.top, r.left, r.bottom, FAR), 0, r.right - r.left + 1, null));
        Notifier.notify(sheet.cellObservers, null, o -> ((CSheetObserver) o).insertedRight(r));
    }

    public void deleteUp(CRange range) throws CException {
        CRange r = norm(range);
        change(one(r), () -> {
            sheet.clear(r, true, true);
            sheet.shift(new CRange(r.bottom + 1, r.left, FAR, r.right), -(r.bottom - r.top + 1), 0, r);
        });
        Notifier.notify(sheet.cellObservers, null, o -> ((CSheetObserver) o).deletedUp(r));
    }

    public void deleteLeft(CRange range) throws CException {
        CRange r = norm(range);
        change(one(r), () -> {
            sheet.clear(r, true, true);
            sheet.shift(new CRange(r.top, r.right + 1, r.bottom, FAR), 0, -(r.right - r.left + 1), r);
        });
        Notifier.notify(sheet.cellObservers, null, o -> ((CSheetObserver) o).deletedLeft(r));
    }

    // ---- find, replace ----

    private static boolean matches(String cell, String text, int flags) {
        if ((flags & 1) != 0) return cell.contains(text);
        return cell.toLowerCase().contains(text.toLowerCase());
    }

    /** The next cell after `start` (row by row, wrapping) whose entry or shown value holds the text. */
    public CCell find(CCell start, String text, int flags) throws CException {
        synchronized (model) {
            long startKey = Values.key(start.row, start.col);
            List<Long> order = new ArrayList<>(sheet.cells.tailMap(startKey, false).keySet());
            order.addAll(sheet.cells.headMap(startKey, true).keySet());
            for (Long k : order) {
                SheetModel.Cell c = sheet.cells.get(k);
                if (matches(c.entry, text, flags) || matches(Values.display(c.value), text, flags))
                    return new CCell(Values.row(k), Values.col(k));
            }
        }
        throw new CException(ERR_NOT_FOUND, "\"" + text + "\" was not found");
    }

    /** Replaces the text in every entry holding it; the number of cells changed. */
    public int replaceAll(CCell start, String find, String replace, int flags) throws CException {
        if (find == null || find.isEmpty()) return 0;
        int[] count = {0};
        java.util.regex.Pattern p = java.util.regex.Pattern.compile(java.util.regex.Pattern.quote(find),
                (flags & 1) != 0 ? 0 : java.util.regex.Pattern.CASE_INSENSITIVE);
        CCell last;
        synchronized (model) {
            last = sheet.lastCell();
        }
        change(new CRange[] {new CRange(1, 1, Math.max(1, last.row), Math.max(1, last.col))}, () -> {
            for (Map.Entry<Long, SheetModel.Cell> e : new ArrayList<>(sheet.cells.entrySet())) {
                String entry = e.getValue().entry;
                if (!p.matcher(entry).find()) continue;
                sheet.setEntry(Values.row(e.getKey()), Values.col(e.getKey()),
                        p.matcher(entry).replaceAll(java.util.regex.Matcher.quoteReplacement(replace)));
                count[0]++;
            }
        });
        return count[0];
    }

    // ---- sort ----

    public CRange getSortRange() {
        synchronized (model) {
            return Values.copy(sheet.sortRange);
        }
    }

    public void setSortRange(CRange range) throws CException {
        CRange r = norm(range);
        synchronized (model) {
            sheet.sortRange = r;
        }
    }

    public CSortKeys[] getSortKeys() {
        synchronized (model) {
            CSortKeys[] a = new CSortKeys[sheet.sortKeys.length];
            for (int i = 0; i < a.length; i++) a[i] = new CSortKeys(sheet.sortKeys[i].key, sheet.sortKeys[i].ascending);
            return a;
        }
    }

    public void setSortKeys(CSortKeys[] keys) {
        synchronized (model) {
            sheet.sortKeys = keys.clone();
        }
    }

    public void removeSortKeys() {
        synchronized (model) {
            sheet.sortKeys = new CSortKeys[0];
        }
    }

    /** Sorts the rows of the sort range by the keys (a key is a column of the range, or an offset from its left). */
    public void sortNow(boolean flag) throws CException {
        CRange r;
        CSortKeys[] keys;
        synchronized (model) {
            r = sheet.sortRange;
            keys = sheet.sortKeys.length > 0 ? sheet.sortKeys : new CSortKeys[] {new CSortKeys(r.left, true)};
        }
        if (r.top < 1) throw new CException(ERR_RANGE, "No sort range set");
        change(one(r), () -> {
            List<SheetModel.Cell[]> rows = new ArrayList<>(Arrays.asList(cellsOf(r)));
            Comparator<SheetModel.Cell[]> cmp = null;
            for (CSortKeys k : keys) {
                int col = (k.key >= r.left && k.key <= r.right ? k.key : r.left + k.key) - r.left;
                if (col < 0 || col > r.right - r.left) continue;
                Comparator<SheetModel.Cell[]> c = (a, b) -> compare(a[col], b[col]);
                if (!k.ascending) c = c.reversed();
                cmp = cmp == null ? c : cmp.thenComparing(c);
            }
            if (cmp == null) throw new CException(ERR_RANGE, "No sort key inside the range");
            rows.sort(cmp);
            for (int i = 0; i < rows.size(); i++)
                for (int j = 0; j < rows.get(i).length; j++) sheet.put(r.top + i, r.left + j, rows.get(i)[j]);
        });
    }

    /** Numbers before text, empty cells last. */
    private static int compare(SheetModel.Cell a, SheetModel.Cell b) {
        Object x = a == null ? null : a.value;
        Object y = b == null ? null : b.value;
        if (x == null || y == null) return x == null ? (y == null ? 0 : 1) : -1;
        if (x instanceof Double && y instanceof Double) return Double.compare((Double) x, (Double) y);
        if (x instanceof Double) return -1;
        if (y instanceof Double) return 1;
        return x.toString().compareToIgnoreCase(y.toString());
    }

    // ---- protection of ranges ----

    public void addProtection(CRange[] ranges, String password, int flags) throws CException {
        synchronized (model) {
            for (CRange r : ranges) sheet.rangeProtections.add(new CProtection(norm(r), password, flags));
            model.modified |= 1;
        }
    }

    public void removeProtection(CRange[] ranges, String password, int flags) throws CException {
        synchronized (model) {
            for (CRange r : ranges) {
                CRange n = norm(r);
                boolean found = sheet.rangeProtections.removeIf(p -> p.password.equals(password) && Values.intersects(p.range, n));
                if (!found) throw new CException(SessionImpl.ERR_PASSWORD, "Wrong password or no protection there");
            }
            model.modified |= 1;
        }
    }

    /** The caller's permissions on the cell (the client reads bit 1 as read, 2 as write): the sheet's,
     *  less the read and write that a range protection covering it withholds; a lock (0x10) withholds write. */
    public int getCellProtection(CCell cell) {
        synchronized (model) {
            int flags = book.sheetPermissions(sheet);
            for (CProtection p : sheet.rangeProtections)
                if (Values.contains(p.range, cell.row, cell.col)) flags &= (p.flags & 0x10) != 0 ? ~2 : p.flags | ~3;
            return flags;
        }
    }

    public CProtection[] getProtectionList() {
        synchronized (model) {
            CProtection[] a = new CProtection[sheet.rangeProtections.size()];
            for (int i = 0; i < a.length; i++) {
                CProtection p = sheet.rangeProtections.get(i);
                a[i] = new CProtection(Values.copy(p.range), p.password, p.flags);
            }
            return a;
        }
    }

    // ---- what-if tables ----

    public CRange getTableRange() {
        synchronized (model) {
            return Values.copy(sheet.tableRange);
        }
    }

    public void setTableRange(CRange range) throws CException {
        CRange r = norm(range);
        synchronized (model) {
            sheet.tableRange = r;
        }
    }

    public int getInputCell(CCellHolder cell1, CCellHolder cell2) {
        synchronized (model) {
            cell1.value = new CCell(sheet.input1.row, sheet.input1.col);
            cell2.value = new CCell(sheet.input2.row, sheet.input2.col);
            return sheet.inputType;
        }
    }

    public void setInputCell(int type, CCell cell1, CCell cell2) {
        synchronized (model) {
            sheet.inputType = type;
            sheet.input1 = new CCell(cell1.row, cell1.col);
            sheet.input2 = new CCell(cell2.row, cell2.col);
        }
    }

    /**
     * Fills the table range. Type 2 (two inputs): the formula is the top left cell, the top row's
     * values go into input cell 1 and the left column's into input cell 2. Otherwise (one input):
     * the left column's values go into input cell 1 and each column of the top row holds a formula.
     */
    public void recalcTable() throws CException {
        CRange t;
        synchronized (model) {
            t = sheet.tableRange;
        }
        if (t.top < 1 || t.bottom <= t.top || t.right <= t.left) throw new CException(ERR_RANGE, "No table range set");
        CRange body = new CRange(t.top + 1, t.left + 1, t.bottom, t.right);
        change(one(body), () -> {
            CCell in1 = sheet.input1;
            CCell in2 = sheet.input2;
            if (in1.row < 1) throw new CException(ERR_RANGE, "No input cell set");
            String save1 = sheet.entryAt(in1.row, in1.col);
            String save2 = in2.row > 0 ? sheet.entryAt(in2.row, in2.col) : null;
            List<Object[]> results = new ArrayList<>();
            for (int row = t.top + 1; row <= t.bottom; row++) {
                for (int col = t.left + 1; col <= t.right; col++) {
                    String formula;
                    if (sheet.inputType == 2) {
                        formula = sheet.entryAt(t.top, t.left);
                        sheet.setEntry(in1.row, in1.col, sheet.entryAt(t.top, col));
                        if (save2 != null) sheet.setEntry(in2.row, in2.col, sheet.entryAt(row, t.left));
                    } else {
                        formula = sheet.entryAt(t.top, col);
                        sheet.setEntry(in1.row, in1.col, sheet.entryAt(row, t.left));
                    }
                    sheet.recalc();
                    results.add(new Object[] {row, col, Formula.evaluate(formula, sheet.cells(sheet::valueAt))});
                }
            }
            sheet.setEntry(in1.row, in1.col, save1);
            if (save2 != null) sheet.setEntry(in2.row, in2.col, save2);
            for (Object[] r : results) sheet.setValue((Integer) r[0], (Integer) r[1], r[2]);
        });
    }

    // ---- matrix operations ----

    private double[][] matrix(CRange r) throws CException {
        double[][] m = new double[r.bottom - r.top + 1][r.right - r.left + 1];
        for (int i = 0; i < m.length; i++)
            for (int j = 0; j < m[i].length; j++) {
                Object v = sheet.valueAt(r.top + i, r.left + j);
                if (v != null && !(v instanceof Double)) throw new CException(ERR_MATRIX, "The range holds values that are not numbers");
                m[i][j] = v == null ? 0 : (Double) v;
            }
        return m;
    }

    private void put(int top, int left, double[][] m) {
        for (int i = 0; i < m.length; i++)
            for (int j = 0; j < m[i].length; j++) sheet.setValue(top + i, left + j, m[i][j]);
    }

    private RealMatrix square(CRange r) throws CException {
        double[][] m = matrix(r);
        if (m.length != m[0].length) throw new CException(ERR_MATRIX, "The matrix is not square");
        return new Array2DRowRealMatrix(m);
    }

    public void determinant(CRange src, CCell dest) throws CException {
        CRange s = norm(src);
        checkCell(dest);
        change(one(cellRange(dest)), () -> sheet.setValue(dest.row, dest.col, new LUDecomposition(square(s)).getDeterminant()));
    }

    public void invert(CRange src, CRange dest) throws CException {
        CRange s = norm(src);
        CRange d = norm(dest);
        change(one(d), () -> {
            LUDecomposition lu = new LUDecomposition(square(s));
            if (!lu.getSolver().isNonSingular()) throw new CException(ERR_MATRIX, "The matrix is singular");
            put(d.top, d.left, lu.getSolver().getInverse().getData());
        });
    }

    public void multiply(CRange a, CRange b, CRange dest) throws CException {
        CRange ra = norm(a);
        CRange rb = norm(b);
        CRange d = norm(dest);
        change(one(d), () -> {
            RealMatrix ma = new Array2DRowRealMatrix(matrix(ra));
            RealMatrix mb = new Array2DRowRealMatrix(matrix(rb));
            if (ma.getColumnDimension() != mb.getRowDimension()) throw new CException(ERR_MATRIX, "The sizes do not fit");
            put(d.top, d.left, ma.multiply(mb).getData());
        });
    }

    /** Solves n equations: the source is n rows of n coefficients and the right-hand side. */
    public void nsolve(CRange src, CRange dest) throws CException {
        CRange s = norm(src);
        CRange d = norm(dest);
        change(one(d), () -> {
            double[][] m = matrix(s);
            int n = m.length;
            if (m[0].length != n + 1) throw new CException(ERR_MATRIX, "The source needs n rows of n+1 numbers");
            double[][] a = new double[n][n];
            double[] b = new double[n];
            for (int i = 0; i < n; i++) {
                System.arraycopy(m[i], 0, a[i], 0, n);
                b[i] = m[i][n];
            }
            LUDecomposition lu = new LUDecomposition(new Array2DRowRealMatrix(a));
            if (!lu.getSolver().isNonSingular()) throw new CException(ERR_MATRIX, "The equations have no single solution");
            double[] x = lu.getSolver().solve(new org.apache.commons.math3.linear.ArrayRealVector(b)).toArray();
            for (int i = 0; i < n; i++) sheet.setValue(d.top + i, d.left, x[i]);
        });
    }

    /** Least squares of y (one column) on the x columns: the constant, then one coefficient per x column. */
    public void regress(CRange y, CRange x, CRange dest) throws CException {
        CRange ry = norm(y);
        CRange rx = norm(x);
        CRange d = norm(dest);
        change(one(d), () -> {
            double[][] ym = matrix(ry);
            double[][] xm = matrix(rx);
            if (ym.length != xm.length) throw new CException(ERR_MATRIX, "y and x need the same number of rows");
            double[] yv = new double[ym.length];
            for (int i = 0; i < yv.length; i++) yv[i] = ym[i][0];
            OLSMultipleLinearRegression ols = new OLSMultipleLinearRegression();
            try {
                ols.newSampleData(yv, xm);
                double[] beta = ols.estimateRegressionParameters();
                for (int i = 0; i < beta.length; i++) sheet.setValue(d.top + i, d.left, beta[i]);
            } catch (RuntimeException e) {
                throw new CException(ERR_MATRIX, "Can't regress: " + e.getMessage());
            }
        });
    }

    /** Transposes the range in place (from its top left cell); the range it now covers. */
    public CRange transpose(CRange range) throws CException {
        CRange r = norm(range);
        CRange out = new CRange(r.top, r.left, r.top + r.right - r.left, r.left + r.bottom - r.top);
        change(new CRange[] {r, out}, () -> {
            SheetModel.Cell[][] a = cellsOf(r);
            sheet.clear(r, true, true);
            for (int i = 0; i < a.length; i++)
                for (int j = 0; j < a[i].length; j++) sheet.put(r.top + j, r.left + i, a[i][j]);
        });
        return out;
    }

    // ---- observers ----

    public ObserverManager addObserver(CSheetObserver obs, CRange range) {
        return addCacheableObserver(obs, range, false, 0);
    }

    public ObserverManager addCacheableObserver(CSheetObserver obs, CRange range, boolean enabled, int key) {
        ObserverManagerImpl m = register(sheet.cellObservers, obs, range, "cells");
        watch(m);
        return m;
    }

    /** A cell or view observer is sent the values, or the styles, of the cells in its range. */
    public void watch(ObserverManagerImpl m) {
        CRange r = m.getRange();
        if (r == null) return;
        List<CCellData> values = new ArrayList<>();
        synchronized (model) {
            for (Long k : sheet.cells.keySet()) {
                int row = Values.row(k), col = Values.col(k);
                if (!Values.contains(r, row, col)) continue;
                if ("cells".equals(m.getWhat()))
                    values.add(sheet.cellData(row, col));
                else {
                    CRange c = new CRange(row, col, row, col);
                    int idx = sheet.styleAt(row, col);
                    Notifier.notify(sheet.viewObservers, x -> x == m, o -> ((CSheetViewObserver) o).cellStyleUpdated(c, idx));
                }
            }
        }
        if (!values.isEmpty())
            Notifier.notify(sheet.cellObservers, x -> x == m,
                    o -> ((CSheetObserver) o).cellValueUpdated(values.toArray(new CCellData[0])));
    }

    public ObserverManager addChartObserver(CChartObserver obs, String chartName) throws CException {
        synchronized (model) {
            if (!sheet.charts.containsKey(chartName)) throw new CException(ERR_CHART, "No chart " + chartName);
        }
        return register(sheet.chartObservers, obs, null, chartName);
    }

    public CSheetView getSheetView() {
        synchronized (model) {
            if (view == null) {
                view = new SheetViewImpl(this);
                book.session.data().getOrb().connect(view);
            }
            return view;
        }
    }

    // ---- charts ----

    public String[] getChartList() {
        synchronized (model) {
            return sheet.charts.keySet().toArray(new String[0]);
        }
    }

    public String newChart(String templateName, String title, CRange range, int plot, int layout) throws CException {
        CRange r = norm(range);
        book.checkWrite();
        synchronized (model) {
            int n = 1;
            while (sheet.charts.containsKey("Chart" + n)) n++;
            String name = "Chart" + n;
            sheet.charts.put(name, new SheetModel.ChartDef(name, templateName == null ? "" : templateName,
                    title == null ? "" : title, r, plot, layout));
            model.modified |= 1;
            return name;
        }
    }

    public void deleteChart(String chartName) throws CException {
        book.checkWrite();
        synchronized (model) {
            if (sheet.charts.remove(chartName) == null) throw new CException(ERR_CHART, "No chart " + chartName);
            model.modified |= 1;
            model.chartChanged(sheet, chartName);
        }
    }

    public CChart getChart(String chartName) throws CException {
        synchronized (model) {
            SheetModel.ChartDef c = sheet.charts.get(chartName);
            if (c == null) throw new CException(ERR_CHART, "No chart " + chartName);
            ChartImpl ci = new ChartImpl(this, chartName, null, c.title, 400, 300);
            book.session.data().getOrb().connect(ci);
            return ci;
        }
    }

    /** An image of a chart of the book, or of a range drawn with a template's look. */
    public CChart newChartImage(String chartName, String templateName, CRange range, int width, int height) throws CException {
        synchronized (model) {
            boolean named = chartName != null && sheet.charts.containsKey(chartName);
            if (!named && (range == null || range.top < 1)) throw new CException(ERR_CHART, "No chart " + chartName);
            ChartImpl ci = new ChartImpl(this, named ? chartName : null, named ? null : norm(range),
                    named ? sheet.charts.get(chartName).title : (chartName == null ? "" : chartName),
                    width > 0 ? width : 400, height > 0 ? height : 300);
            book.session.data().getOrb().connect(ci);
            return ci;
        }
    }
}
