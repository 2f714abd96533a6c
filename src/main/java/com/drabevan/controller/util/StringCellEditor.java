package com.drabevan.controller.util;

import java.awt.Component;
import java.util.EventObject;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;

/**
 * <P> This class handles string values in a JTable.
 *
 * @see javax.swing.table.TableCellEditor
 */
public class StringCellEditor implements TableCellEditor {
    /**
     * This method is used to remove a cell editor listener.
     * @param l CellEditorListener <i>l</i> is the listener to be removed.
     */
    public void removeCellEditorListener(CellEditorListener l) {
    }

    /**
     * This method can be used to cancel cell editing. If editing is cancelled, changes are not saved.
     * @see javax.swing.table.TableCellEditor#cancelCellEditing
     */
    public void cancelCellEditing() {
    }

    /**
     * Notifies the receiver that the editing is stopped
     * @see javax.swing.table.TableCellEditor#stopCellEditing
     */
    public boolean stopCellEditing() {
        // Editing may always stop, since this editor holds no value to check.
        return true;
    }

    /**
     * Checks for cell editing.
     */
    public boolean isCellEditing() {
        return false;
    }

    /**
     * Returns true if a cell is editable.
     * @see javax.swing.table.TableCellEditor#isCellEditable
     */
    public boolean isCellEditable(EventObject anEvent) {
        // JTable never starts editing a cell through this editor, and listeners are never stored,
        // so no editing events are sent.
        return false;
    }

    /**
     * Returns the value contained in the editor.
     * @see javax.swing.table.TableCellEditor#getCellEditorValue
     */
    public Object getCellEditorValue() {
        // Always null, because the editor holds no value.
        return null;
    }

    /**
     * Gets table cell editor component
     * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent
     */
    public Component getTableCellEditorComponent() {
        // This no-argument overload and isCellEditing are not part of TableCellEditor, and JTable
        // does not call them.
        return null;
    }

    /**
     * This method can be used to determine if cell should be selected.
     * @see javax.swing.table.TableCellEditor#shouldSelectCell
     */
    public boolean shouldSelectCell(EventObject anEvent) {
        // Clicking a cell through this editor never changes the selection.
        return false;
    }

    /**
     * This method is used for adding celleditor listener
     * @see javax.swing.table.TableCellEditor#addCellEditorListener
     */
    public void addCellEditorListener(CellEditorListener l) {
    }

    /**
     * Sets up the editor component for the table.
     * @param table the table
     * @param value the cell value
     * @param isSelected true if cell is selected; otherwise false.
     * @param row row number
     * @param column column number
     * @return Component
     */
    public Component getTableCellEditorComponent(JTable table,
                                                 Object value,
                                                 boolean isSelected,
                                                 int row,
                                                 int column) {
        // Returns a new empty label on every call, and the cell value is ignored.
        return new JLabel();
    }
}
