/*
 * Public table renderer that behaves the same as JComponentCellRenderer. The cell value, which
 * must be a Component, is returned with blue text when selected and black otherwise.
 */
package com.drabevan.controller.util;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class JTableCellRenderer implements TableCellRenderer 
{
	public Component getTableCellRendererComponent(JTable comp,Object value, boolean isSelected,boolean hasFocus, int row, int column) 
	{
		Component co = (Component)value;
		if (isSelected)
			co.setForeground(Color.blue);
		else
			co.setForeground(Color.black);
		return co;
	}   
}
