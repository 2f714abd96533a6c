package com.drabevan.jwc.jsheet;

import com.drabevan.jwc.orb.ObserverManager;

/**
 * One observer pair registered on a sheet (data and view callbacks with their managers), and the
 * name ID of that sheet, so the pair is still found after the sheet moves.
 */
class ObserverItems {

    protected SheetObserver sheetObserver;
    protected ObserverManager sheetObserverManager;
    protected SheetViewObserver sheetViewObserver;
    protected ObserverManager sheetViewObserverManager;
    protected short nameIndex;

    public ObserverItems(SheetObserver sheetObserver, ObserverManager sheetObserverManager,
            SheetViewObserver sheetViewObserver, ObserverManager sheetViewObserverManager,
            short nameIndex) {
        this.sheetObserver = sheetObserver;
        this.sheetObserverManager = sheetObserverManager;
        this.sheetViewObserver = sheetViewObserver;
        this.sheetViewObserverManager = sheetViewObserverManager;
        this.nameIndex = nameIndex;
    }

    public SheetObserver getSheetObserver() {
        return sheetObserver;
    }

    public ObserverManager getSheetObserverManager() {
        return sheetObserverManager;
    }

    public SheetViewObserver getSheetViewObserver() {
        return sheetViewObserver;
    }

    public ObserverManager getSheetViewObserverManager() {
        return sheetViewObserverManager;
    }

    public short getNameIndex() {
        return nameIndex;
    }
}
