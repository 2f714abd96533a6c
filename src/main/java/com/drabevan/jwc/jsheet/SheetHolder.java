package com.drabevan.jwc.jsheet;

/**
 * Carries a sheet index in and out of JSClient.undo and redo.
 */
public class SheetHolder {
    public short sheetIndex;

    public SheetHolder() {
    }
}
