/*
 * Forwards one sheet's view callbacks to JSClient.processSheetEvent, each wrapped in a SheetEvent
 * stamped with the sheet's index as read at call time; only the row and column sizes change on the
 * way, through toPixels.
 */
package com.drabevan.jwc.jsheet;

import com.drabevan.jwc.orb.CRange;
import com.drabevan.jwc.orb.CSheetProperties;
import com.drabevan.jwc.orb._CSheetViewObserverImplBase;
import com.drabevan.util.Util;

/**
 * Receives the view callbacks of one sheet and forwards each to the target as a SheetEvent (ids
 * 6-11) carrying the sheet's current index.
 */
class SheetViewObserver extends _CSheetViewObserverImplBase {

    /**
     * The index is asked of this sheet on every callback rather than stored, so each event carries
     * the index the sheet has when the callback arrives.
     */
    protected ISheet sheet;
    protected JSClient target;

    public SheetViewObserver(ISheet sheet, JSClient target) {

        this.sheet = sheet;
        this.target = target;
    }

    public void cellStyleUpdated(CRange range, int styleIdx) {
        target.processSheetEvent(new SheetEvent(target, SheetEvent.CELL_STYLE_UPDATED, new Range(range, sheet.getIndex()), styleIdx));
    }

    /**
     * The index array is forwarded as is, not copied.
     */
    public void rangeStyleUpdated(CRange range, int[] styleIdxs) {
        target.processSheetEvent(new SheetEvent(target, SheetEvent.RANGE_STYLE_UPDATED, new Range(range, sheet.getIndex()), styleIdxs));
    }

    public void styleIndexCleared(int styleIdx) {
        target.processSheetEvent(new SheetEvent(target, SheetEvent.STYLE_INDEX_CLEARED, sheet.getIndex(), styleIdx));
    }

    /**
     * The server sends sizes in twips; the event carries pixels, as the grid stores them.
     */
    public void rowHeightUpdated(int start, int end, int[] sizes) {
        target.processSheetEvent(new SheetEvent(target, SheetEvent.ROW_HEIGHT_UPDATED, sheet.getIndex(), start, end, toPixels(sizes)));
    }

    public void colWidthUpdated(int start, int end, int[] sizes) {
        target.processSheetEvent(new SheetEvent(target, SheetEvent.COL_WIDTH_UPDATED, sheet.getIndex(), start, end, toPixels(sizes)));
    }

    public void sheetPropertiesUpdated(CSheetProperties props) {
        target.processSheetEvent(new SheetEvent(target, SheetEvent.SHEET_PROPERTIES_UPDATED, sheet.getIndex(), props));
    }

    /**
     * Builds a new array of the same length, leaving the caller's array untouched; a null array
     * fails at twips.length with a NullPointerException.
     */
    private static int[] toPixels(int[] twips) {
        int[] pixels = new int[twips.length];
        for (int i = 0; i < twips.length; i++)
            pixels[i] = Util.convertT2P(twips[i]);
        return pixels;
    }
}
