/*
 * Stand-in for the JSheet server (part of the server stand-in in stubs/): the CSheetView of a
 * sheet: cell styles, row heights, column widths and sheet properties.
 */
package jsheetserver;

import com.drabevan.jwc.orb.CCell;
import com.drabevan.jwc.orb.CException;
import com.drabevan.jwc.orb.CRange;
import com.drabevan.jwc.orb.CSheetProperties;
import com.drabevan.jwc.orb.CSheetViewObserver;
import com.drabevan.jwc.orb.CStyle;
import com.drabevan.jwc.orb.ObserverManager;
import com.drabevan.jwc.orb._CSheetViewImplBase;

/** The formats of one sheet. */
public class SheetViewImpl extends _CSheetViewImplBase {

    private final SheetImpl sheetImpl;
    private final SheetModel sheet;
    private final BookModel model;

    SheetViewImpl(SheetImpl sheetImpl) {
        this.sheetImpl = sheetImpl;
        this.sheet = sheetImpl.sheet;
        this.model = sheetImpl.model;
    }

    /** A call returns after the callbacks it caused for this client have run. */
    public org.omg.CORBA.portable.OutputStream _invoke(String method, org.omg.CORBA.portable.InputStream in,
            org.omg.CORBA.portable.ResponseHandler rh) {
        return Notifier.call(sheetImpl.book.session, () -> super._invoke(method, in, rh));
    }

    public ObserverManager addObserver(CSheetViewObserver obs, CRange range) {
        ObserverManagerImpl m = sheetImpl.register(sheet.viewObservers, obs, range, "view");
        sheetImpl.watch(m);
        return m;
    }

    public CStyle getCellStyle(int index) throws CException {
        synchronized (model) {
            if (index < 0 || index >= sheet.styles.size()) throw new CException(SheetImpl.ERR_RANGE, "No style " + index);
            return SheetModel.copyStyle(sheet.styles.get(index));
        }
    }

    public int getCellStyleIndex(CCell cell) {
        synchronized (model) {
            return sheet.styleAt(cell.row, cell.col);
        }
    }

    public CStyle[] getCellStyleSet(int[] indexes) throws CException {
        CStyle[] a = new CStyle[indexes.length];
        for (int i = 0; i < a.length; i++) a[i] = getCellStyle(indexes[i]);
        return a;
    }

    /** Puts the parts of the style that its `included` bits name over each cell's style. */
    public void setCellStyle(CRange range, CStyle style) throws CException {
        CRange r = Values.range(range.top, range.left, range.bottom, range.right);
        sheetImpl.change(new CRange[] {r}, () -> {
            java.util.Map<Integer, Integer> done = new java.util.HashMap<>();
            for (int row = r.top; row <= r.bottom; row++)
                for (int col = r.left; col <= r.right; col++) {
                    int old = sheet.styleAt(row, col);
                    Integer idx = done.get(old);
                    if (idx == null) {
                        idx = sheet.intern(SheetModel.merge(sheet.styles.get(old), style));
                        done.put(old, idx);
                    }
                    sheet.setStyle(row, col, idx);
                }
        });
    }

    public void clearFormat(CRange[] ranges) throws CException {
        sheetImpl.change(ranges, () -> {
            for (CRange r : ranges) sheet.clear(Values.range(r.top, r.left, r.bottom, r.right), false, true);
        });
    }

    /** Mode 1 (the client's Formats) pastes the formats only; 2 (All but borders) entries and formats. */
    public void pasteSpecial(CRange[] ranges, int mode) throws CException {
        sheetImpl.pasteWith(ranges, mode == 2, true);
    }

    public int getDefaultRowHeight() { return SheetModel.DEFAULT_ROW_HEIGHT; }

    public int getDefaultColWidth() { return SheetModel.DEFAULT_COL_WIDTH; }

    public int getRowHeight(int row) {
        synchronized (model) {
            return sheet.rowHeight(row);
        }
    }

    public int getColWidth(int col) {
        synchronized (model) {
            return sheet.colWidth(col);
        }
    }

    public int[] getRowHeights(int start, int end) {
        synchronized (model) {
            int[] a = new int[Math.max(0, end - start + 1)];
            for (int i = 0; i < a.length; i++) a[i] = sheet.rowHeight(start + i);
            return a;
        }
    }

    public int[] getColWidths(int start, int end) {
        synchronized (model) {
            int[] a = new int[Math.max(0, end - start + 1)];
            for (int i = 0; i < a.length; i++) a[i] = sheet.colWidth(start + i);
            return a;
        }
    }

    public void setRowHeight(int start, int end, int height) throws CException {
        sheetImpl.book.checkWrite();
        final int[] sizes = new int[Math.max(0, end - start + 1)];
        synchronized (model) {
            for (int i = 0; i < sizes.length; i++) {
                sheet.rowHeights.put(start + i, height);
                sizes[i] = height;
            }
            model.modified |= 1;
        }
        Notifier.notify(sheet.viewObservers, null, o -> ((CSheetViewObserver) o).rowHeightUpdated(start, end, sizes));
    }

    public void setColWidth(int start, int end, int width) throws CException {
        sheetImpl.book.checkWrite();
        final int[] sizes = new int[Math.max(0, end - start + 1)];
        synchronized (model) {
            for (int i = 0; i < sizes.length; i++) {
                sheet.colWidths.put(start + i, width);
                sizes[i] = width;
            }
            model.modified |= 1;
        }
        Notifier.notify(sheet.viewObservers, null, o -> ((CSheetViewObserver) o).colWidthUpdated(start, end, sizes));
    }

    private static CSheetProperties copy(CSheetProperties p) {
        return new CSheetProperties(p.attr, p.bgColor, p.bgImage, p.gridLineColor, new CCell(p.freezePane.row, p.freezePane.col),
                new CCell(p.topleft.row, p.topleft.col), Values.copy(p.workarea));
    }

    public CSheetProperties getSheetProperties() {
        synchronized (model) {
            return copy(sheet.props);
        }
    }

    /**
     * Takes the parts whose attr bits say they are sent (the client's SheetProperties sends one
     * part at a time): 0x400 grid (flag 0x1 hides it), 0x200 headings (0x2), 0x10 freeze pane
     * shown (0x4 hides it), 0x100 heading style (0x8 R1C1), 0x1000 background, 0x2000 image,
     * 0x4000 grid line colour, 0x8000 freeze cell, 0x20 top-left cell, 0x800 work area.
     */
    private static CSheetProperties merge(CSheetProperties old, CSheetProperties p) {
        CSheetProperties m = copy(old);
        int[][] flags = { { 0x400, 0x1 }, { 0x200, 0x2 }, { 0x10, 0x4 }, { 0x100, 0x8 } };
        for (int[] f : flags)
            if ((p.attr & f[0]) != 0) m.attr = (m.attr & ~f[1]) | (p.attr & f[1]);
        m.attr |= p.attr & ~0xF;
        if ((p.attr & 0x1000) != 0) m.bgColor = p.bgColor;
        if ((p.attr & 0x2000) != 0) m.bgImage = p.bgImage;
        if ((p.attr & 0x4000) != 0) m.gridLineColor = p.gridLineColor;
        if ((p.attr & 0x8000) != 0) m.freezePane = new CCell(p.freezePane.row, p.freezePane.col);
        if ((p.attr & 0x20) != 0) m.topleft = new CCell(p.topleft.row, p.topleft.col);
        if ((p.attr & 0x800) != 0) m.workarea = Values.copy(p.workarea);
        return m;
    }

    public void setSheetProperties(CSheetProperties props) throws CException {
        sheetImpl.book.checkWrite();
        final CSheetProperties p;
        synchronized (model) {
            p = merge(sheet.props, props);
            sheet.props = p;
            model.modified |= 1;
        }
        Notifier.notify(sheet.viewObservers, null, o -> ((CSheetViewObserver) o).sheetPropertiesUpdated(p));
    }
}
