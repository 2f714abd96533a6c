package com.drabevan.controller.util;

import java.awt.Component;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;

/**
 * Edits a table cell whose value is a component (a check box, combo box, spin box, button or text
 * field) by handing that component itself to the table, so the live widget gets the mouse and the
 * keys. The edited value is the component, which the table stores back in the same cell.
 */
public class JTableCellEditor implements TableCellEditor
{
	private Component editor = null;
	private Vector listeners = new Vector();

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	{
		editor = (Component)value;
		return editor;
	}

	public Object getCellEditorValue()
	{
		return editor;
	}

	public boolean isCellEditable(EventObject anEvent)
	{
		return true;
	}

	public boolean shouldSelectCell(EventObject anEvent)
	{
		return true;
	}

	public boolean stopCellEditing()
	{
		ChangeEvent ce = new ChangeEvent(this);
		Vector v = (Vector)listeners.clone();
		for (int i = 0; i < v.size(); i++)
			((CellEditorListener)v.elementAt(i)).editingStopped(ce);
		return true;
	}

	public void cancelCellEditing()
	{
		ChangeEvent ce = new ChangeEvent(this);
		Vector v = (Vector)listeners.clone();
		for (int i = 0; i < v.size(); i++)
			((CellEditorListener)v.elementAt(i)).editingCanceled(ce);
	}

	public void addCellEditorListener(CellEditorListener l)
	{
		listeners.addElement(l);
	}

	public void removeCellEditorListener(CellEditorListener l)
	{
		listeners.removeElement(l);
	}
}
