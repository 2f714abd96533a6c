/*
 * Table renderer for cells whose values are themselves Components. It returns the value itself as
 * the renderer, with blue text when selected and black otherwise. A non-Component value throws
 * ClassCastException at the cast.
 */
package com.drabevan.controller.util;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

class JComponentCellRenderer implements TableCellRenderer	
{
		public Component getTableCellRendererComponent(JTable comp,Object value,boolean isSelected,boolean hasFocus,int row, int column)
		{
			Component co = (Component)value;
			if (isSelected)
				co.setForeground(Color.blue);
			else
				co.setForeground(Color.black);
			return co;
		}
}
