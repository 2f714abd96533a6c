/*
 * Stand-in for the JSheet server (part of the server stand-in in stubs/): one open book, shared
 * by the sessions that have it open: its sheets, named ranges, protection, password, recalc
 * settings, undo and redo of the last changes, and its observers.
 */
package jsheetserver;

import com.drabevan.jwc.orb.CBookObserver;
import com.drabevan.jwc.orb.CCellData;
import com.drabevan.jwc.orb.CChartObserver;
import com.drabevan.jwc.orb.CProtection;
import com.drabevan.jwc.orb.CRange;
import com.drabevan.jwc.orb.CSheetObserver;
import com.drabevan.jwc.orb.CSheetViewObserver;
import com.drabevan.jwc.orb.CStyle;
import com.drabevan.jwc.orb.NamedRange;

import java.security.MessageDigest;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

/** A book in memory. Every change and read of it synchronizes on the book. */
public class BookModel {

    /** How many changes undo remembers. */
    public static final int UNDO_LIMIT = 20;

    /** Permissions: read, write, save, and the sheet bit new sheets carry. */
    public static final int ALL_PERMISSIONS = 1 | 2 | 8 | 32;

    /** The state of a sheet before one change. */
    static final class Undo {
        final short nmid;
        final TreeMap<Long, SheetModel.Cell> cells;
        final List<CStyle> styles;
        final CRange[] ranges;
        Undo(SheetModel s, CRange[] ranges) {
            this(s.nmid, s.copyCells(), new ArrayList<>(s.styles), ranges);
        }
        Undo(short nmid, TreeMap<Long, SheetModel.Cell> cells, List<CStyle> styles, CRange[] ranges) {
            this.nmid = nmid;
            this.cells = cells;
            this.styles = styles;
            this.ranges = ranges;
        }
    }

    public String name;
    public final List<SheetModel> sheets = new ArrayList<>();
    public final Map<String, NamedRange> names = new LinkedHashMap<>();
    public final List<CProtection> protections = new ArrayList<>();
    public final List<String> customFormats = new ArrayList<>();
    public String passwordHash = "";
    public boolean readOnlyPassword;
    public boolean autoRecalc = true;
    public int recalcType;
    public int recalcIterations = 1;
    public int modified;
    public short initialSheet = 1;
    public boolean exclusive;
    public final List<SessionImpl> users = new ArrayList<>();
    public final List<ObserverManagerImpl> observers = new ArrayList<>();
    private short nextNmid = 1;
    private final Deque<Undo> undo = new ArrayDeque<>();
    private final Deque<Undo> redo = new ArrayDeque<>();

    public BookModel(String name) {
        this.name = name;
    }

    /** A new book with the given number of sheets named Sheet1, Sheet2, ... */
    public static BookModel blank(String name, int count) {
        BookModel b = new BookModel(name);
        for (int i = 1; i <= count; i++) b.addSheet(b.sheets.size(), "Sheet" + i);
        b.initialSheet = b.sheets.get(0).nmid;
        return b;
    }

    public SheetModel addSheet(int index, String sheetName) {
        SheetModel s = new SheetModel(sheetName, nextNmid++);
        s.book = this;
        sheets.add(index, s);
        return s;
    }

    /** Used when a book is read from a file: sheets keep their ids. */
    public SheetModel addSheet(String sheetName, short nmid) {
        SheetModel s = new SheetModel(sheetName, nmid);
        s.book = this;
        sheets.add(s);
        nextNmid = (short) Math.max(nextNmid, nmid + 1);
        return s;
    }

    public SheetModel sheet(short nmid) {
        for (SheetModel s : sheets) if (s.nmid == nmid) return s;
        return null;
    }

    public int indexOf(short nmid) {
        for (int i = 0; i < sheets.size(); i++) if (sheets.get(i).nmid == nmid) return i;
        return -1;
    }

    public SheetModel sheet(String sheetName) {
        for (SheetModel s : sheets) if (s.name.equalsIgnoreCase(sheetName)) return s;
        return null;
    }

    public static String hash(String password) {
        if (password == null || password.isEmpty()) return "";
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(password.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The permissions of a list of protections for a password: all when the list is empty. */
    public static int permissions(List<CProtection> list, String password) {
        if (list.isEmpty()) return ALL_PERMISSIONS;
        int flags = 0;
        for (CProtection p : list)
            if (p.password.equals("public") || (password != null && p.password.equals(password))) flags |= p.flags;
        return flags;
    }

    // ---- undo and redo ----

    /** Remembers a sheet before a change. */
    public void remember(SheetModel s, TreeMap<Long, SheetModel.Cell> cells, List<CStyle> styles, CRange[] ranges) {
        undo.push(new Undo(s.nmid, cells, styles, ranges));
        while (undo.size() > UNDO_LIMIT) undo.removeLast();
        redo.clear();
    }

    public boolean canUndo() { return !undo.isEmpty(); }

    public boolean canRedo() { return !redo.isEmpty(); }

    /** Undoes (or redoes) the last change: the sheet id and the ranges changed, or null. */
    public CRange[] step(boolean back, short[] nmid) {
        Deque<Undo> from = back ? undo : redo;
        Deque<Undo> to = back ? redo : undo;
        while (!from.isEmpty()) {
            Undo u = from.pop();
            SheetModel s = sheet(u.nmid);
            if (s == null) continue;
            to.push(new Undo(s, u.ranges));
            TreeMap<Long, SheetModel.Cell> before = s.copyCells();
            s.cells = new TreeMap<>(u.cells);
            s.styles = new ArrayList<>(u.styles);
            changed(s, before);
            nmid[0] = u.nmid;
            return u.ranges;
        }
        return null;
    }

    // ---- after a change: recalc and observers ----

    /** Recalculates (when automatic) and tells the observers which cells changed since `before`. */
    public void changed(SheetModel s, TreeMap<Long, SheetModel.Cell> before) {
        modified |= 1;
        if (autoRecalc) s.recalc();
        TreeSet<Long> keys = new TreeSet<>(before.keySet());
        keys.addAll(s.cells.keySet());
        List<Long> values = new ArrayList<>();
        List<Long> styles = new ArrayList<>();
        for (Long k : keys) {
            SheetModel.Cell a = before.get(k);
            SheetModel.Cell b = s.cells.get(k);
            String ea = a == null ? "" : a.entry;
            String eb = b == null ? "" : b.entry;
            Object va = a == null ? null : a.value;
            Object vb = b == null ? null : b.value;
            boolean restyled = (a == null ? 0 : a.style) != (b == null ? 0 : b.style);
            // a new style may show the value otherwise (its number format)
            if (restyled || !ea.equals(eb) || !java.util.Objects.equals(va, vb)) values.add(k);
            if (restyled) styles.add(k);
        }
        notifyValues(s, values);
        notifyStyles(s, styles);
    }

    public void notifyValues(SheetModel s, List<Long> keys) {
        if (keys.isEmpty()) return;
        final List<CCellData> all = new ArrayList<>();
        for (Long k : keys) all.add(s.cellData(Values.row(k), Values.col(k)));
        Notifier.notify(s.cellObservers, null, o -> {
            ObserverManagerImpl m = find(s.cellObservers, o);
            CRange r = m == null ? null : m.getRange();
            List<CCellData> mine = new ArrayList<>();
            for (CCellData d : all)
                if (r == null || Values.contains(r, d.cell.row, d.cell.col)) mine.add(d);
            if (!mine.isEmpty()) ((CSheetObserver) o).cellValueUpdated(mine.toArray(new CCellData[0]));
        });
        for (SheetModel.ChartDef c : s.charts.values()) {
            boolean hit = false;
            for (Long k : keys) hit |= Values.contains(c.range, Values.row(k), Values.col(k));
            if (hit) chartChanged(s, c.name);
        }
    }

    public void chartChanged(SheetModel s, String chart) {
        Notifier.notify(s.chartObservers, m -> chart.equals(m.getWhat()), o -> ((CChartObserver) o).chartChanged());
    }

    public void notifyStyles(SheetModel s, List<Long> keys) {
        for (Long k : keys) {
            int row = Values.row(k);
            int col = Values.col(k);
            int idx = s.styleAt(row, col);
            CRange r = new CRange(row, col, row, col);
            Notifier.notify(s.viewObservers, m -> m.getRange() == null || Values.intersects(m.getRange(), r),
                    o -> ((CSheetViewObserver) o).cellStyleUpdated(r, idx));
        }
    }

    private static ObserverManagerImpl find(List<ObserverManagerImpl> list, Object observer) {
        synchronized (list) {
            for (ObserverManagerImpl m : list) if (m.getObserver() == observer) return m;
        }
        return null;
    }

    public void notifyBook(Notifier.Call call) {
        Notifier.notify(observers, null, call);
    }

    public void notifyBookSaved() {
        final String n = name;
        notifyBook(o -> ((CBookObserver) o).bookSaved(n));
    }
}
