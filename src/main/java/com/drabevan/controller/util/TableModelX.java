package com.drabevan.controller.util;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

/**
 * <code>TableModelX</code> is a custom implementation of Table Model class.
 *
 * @see javax.swing.table.AbstractTableModel
 */
public class TableModelX
    extends AbstractTableModel
    implements TableModelListener {

    /** Attribute for holding column names. */
    protected String[] columnNames = null;

    /** Attribute for holding values. */
    protected Object data[][] = null;

    /** True while an event received by this listener is being passed on. */
    private boolean forwarding = false;

    /**
     * No Arguments Constructor
     */
    public TableModelX() {
        addTableModelListener(this);
    }

    /**
     * Argument Constructor
     * @param columnNames array of column names
     */
    public TableModelX(String[] columnNames) {
        // Keeps the caller's array, not a copy.
        this.columnNames = columnNames;
        addTableModelListener(this);
    }


    /**
     * <P>This method is used to set data values for this table model
     * @param data Object array
     */
    public void setData(Object[][] data) {
        // Stores the caller's array without copying it and notifies no listeners.
        this.data = data;
    }

    /**
     * <P>This method is used to set data and columnNames for this table model
     * @param data Object array
     * @param columnNames String array
     */
    public void setData(Object[][] data,String[] columnNames) {
        this.data = data;
        this.columnNames = columnNames;
    }

    /**
     * <P> This method can be used to set array of column names
     * @param columnNames array of column names
     */
    public void setColumnNames(String[] columnNames) {
        this.columnNames = columnNames;
    }

    /**
     * Removes all rows from "data"
     */
    public void removeAll() {
        // After this, getRowCount reports 0 and the next appendRow starts a fresh array.
        data = null;
    }

    /**
     * <P> This method can be used to append a new row to "data"
     * @param newRow Object array, single row
     */
    public void appendRow(Object [] newRow) {
        // Grows the outer array by exactly one and copies only row references. For example, 3 rows
        // become a 4-slot array with newRow at index 3, so every append copies the whole outer
        // array.
        Object[][] newData = new Object[getRowCount() + 1][];
        if (data != null) {
            System.arraycopy(data, 0, newData, 0, data.length);
        }
        newData[newData.length - 1] = newRow;
        data = newData;
    }

    /**
     * <P>Returns total number of columns
     *
     * @return  an integer containing the number of columns in the model
     */
    public int getColumnCount() {
        // The no-argument constructor leaves columnNames null, so it must be set before the table
        // asks for the column count.
        return columnNames.length;
    }

    /**
     * <P>Returns the number rows in the data table
     *
     * @return  an integer containing the number of rows in the model
     */
    public int getRowCount() {
        if (data == null ) {
            return 0;
        }
        return data.length;
    }

    /**
     * Returns the name of column at a particular index/position
     * @param column column index/position
     * @return column name at 'column' index/position
     */
    public String getColumnName(int column) {
        return columnNames[column];
    }

    /**
     * Used to return data from particular row and column.
     * @param rowIndex row number
     * @param columnIndex column number
     * @return data stored in [rowIndex][columnIndex] position
     */
    public Object getValueAt(int rowIndex,int columnIndex) {
        // A null cell is replaced by "" in the data array itself, so reading changes the model and
        // null is never returned.
        if (data[rowIndex][columnIndex] == null) {
            data[rowIndex][columnIndex] = "";
        }
        return data[rowIndex][columnIndex];
    }

    /**
     * Used to get class of particular column.
     * @param columnIndex column number
     * @return class of 'columnIndex'
     */
    public Class getColumnClass(int columnIndex) {
        // Row 0 serves as the sample for the column's class, so the model needs at least one row.
        // A null cell in row 0 yields String.
        return getValueAt(0,columnIndex).getClass();
    }

    /**
     * Sets value at given position
     * @param value Object
     * @param rowIndex row number
     * @param columnIndex column number
     */
    public void setValueAt(Object value,int rowIndex,int columnIndex) {
        // No event is fired here, so views learn of the change only when listeners are notified
        // separately.
        data[rowIndex][columnIndex] = value;
    }

    /**
     * Implementation of TableModelListener interface.
     * @param e TableModelEvent
     * @see TableModelEvent
     */
    public void tableChanged(TableModelEvent e) {
        if (forwarding) {
            return;
        }
        forwarding = true;
        try {
            fireTableChanged(e);
        } finally {
            forwarding = false;
        }
    }

    /**
     * This method is used to notify listeners that table has changed
     */
    public void tableChanged() {
        fireTableChanged(new TableModelEvent(this));
    }
}
