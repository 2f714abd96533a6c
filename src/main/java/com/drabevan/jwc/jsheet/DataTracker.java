package com.drabevan.jwc.jsheet;

import com.drabevan.jwc.orb.CCellData;
import com.drabevan.jwc.orb.CException;

import java.util.Vector;

import org.omg.CORBA.SystemException;

/**
 * Collects cells whose shown text is out of date because their number format changed or their
 * edit was cancelled. update() fetches their data again and raises one CELL_VALUE_UPDATED event
 * for all of them; the first cell added also queues an update() on the event queue, for callers
 * that make none of their own.
 */
class DataTracker {

    protected ISheet sheet;
    protected JSClient target;
    protected Vector cells = new Vector(4, 4);

    public DataTracker(ISheet sheet, JSClient target) {
        this.sheet = sheet;
        this.target = target;
    }

    public synchronized void add(Cell cell) {
        if (cells.size() == 0)
            java.awt.EventQueue.invokeLater(new Runnable() {
                public void run() { update(); }
            });
        if (!cells.contains(cell))
            cells.addElement(cell);
    }

    /**
     * The list is emptied first, so a cell that cannot be read is not asked for again.
     */
    public void update() {
        Cell[] list;
        synchronized (this) {
            if (cells.size() == 0 || sheet == null)
                return;
            list = new Cell[cells.size()];
            cells.copyInto(list);
            cells.removeAllElements();
        }
        try {
            Vector read = new Vector(list.length);
            for (int i = 0; i < list.length; i++) {
                try {
                    read.addElement(sheet.getCSheet().getCellData(list[i].getAsCCell()));
                } catch (CException e) {
                }
            }
            CCellData[] data = new CCellData[read.size()];
            read.copyInto(data);
            if (data.length > 0)
                target.processSheetEvent(new SheetEvent(target, SheetEvent.CELL_VALUE_UPDATED,
                    sheet.getIndex(), data));
        } catch (SystemException se) {
            target.fatalError(se);
        }
    }

    public synchronized void cleanup() {
        cells.removeAllElements();
        sheet = null;
        target = null;
    }
}
