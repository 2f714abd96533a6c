/*
 * Lets a listener override only the sheet events it needs; all sixteen callbacks are empty, so any
 * event not overridden is dropped silently.
 */
package com.drabevan.jwc.jsheet;

/**
 * An empty SheetListener to extend.
 */
public class SheetAdapter implements SheetListener {
    /**
     * SheetObserver never calls this for a null or empty update.
     */
    public void cellValueUpdated(SheetEvent e) {}

    public void insertedRight(SheetEvent e) {}

    public void insertedDown(SheetEvent e) {}

    public void deletedLeft(SheetEvent e) {}

    public void deletedUp(SheetEvent e) {}

    public void cellStyleUpdated(SheetEvent e) {}

    public void rangeStyleUpdated(SheetEvent e) {}

    public void styleIndexCleared(SheetEvent e) {}

    public void rowHeightUpdated(SheetEvent e) {}

    public void colWidthUpdated(SheetEvent e) {}

    public void sheetPropertiesUpdated(SheetEvent e) {}

    public void topRowChanged(SheetEvent e) {}

    public void leftColChanged(SheetEvent e) {}

    public void textModified(SheetEvent e) {}

    public void activeCellChanged(SheetEvent e) {}

    public void doubleClicked(SheetEvent e) {}
}
