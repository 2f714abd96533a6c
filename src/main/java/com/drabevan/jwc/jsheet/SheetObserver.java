package com.drabevan.jwc.jsheet;

import com.drabevan.jwc.orb.CCellData;
import com.drabevan.jwc.orb.CRange;
import com.drabevan.jwc.orb._CSheetObserverImplBase;

/**
 * Receives the data callbacks of one sheet and forwards each to the target as a SheetEvent (ids
 * 1-5) carrying the sheet's current index.
 */
class SheetObserver extends _CSheetObserverImplBase {

    protected ISheet sheet;
    protected JSClient target;

    public SheetObserver(ISheet sheet, JSClient target) {

        this.sheet = sheet;
        this.target = target;
    }

    public void cellValueUpdated(CCellData[] cells) {
        // An empty update carries nothing to repaint.
        if (cells == null || cells.length == 0)
            return;
        target.processSheetEvent(new SheetEvent(target, SheetEvent.CELL_VALUE_UPDATED, sheet.getIndex(), cells));
    }

    public void insertedRight(CRange range) {
        target.processSheetEvent(new SheetEvent(target, SheetEvent.INSERTED_RIGHT, new Range(range, sheet.getIndex())));
    }

    public void insertedDown(CRange range) {
        target.processSheetEvent(new SheetEvent(target, SheetEvent.INSERTED_DOWN, new Range(range, sheet.getIndex())));
    }

    public void deletedLeft(CRange range) {
        target.processSheetEvent(new SheetEvent(target, SheetEvent.DELETED_LEFT, new Range(range, sheet.getIndex())));
    }

    public void deletedUp(CRange range) {
        target.processSheetEvent(new SheetEvent(target, SheetEvent.DELETED_UP, new Range(range, sheet.getIndex())));
    }
}
