/*
 * List renderer for lists whose elements are Components. Each element is returned as its own
 * renderer, recoloured blue on red when selected and black on white otherwise. A non-Component
 * element throws ClassCastException.
 */
package com.drabevan.controller.util;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class JListCustomCellRenderer implements ListCellRenderer 
{
	public Component getListCellRendererComponent(JList list, Object value,int index, boolean isSelected, boolean cellHasFocus) 
	{
		Component c = (Component) value;
		if (isSelected)
		{
			c.setBackground(Color.red);
			c.setForeground(Color.blue);
		}
		else
		{
			c.setBackground(Color.white);
			c.setForeground(Color.black);
		}
		return c;
	}
}
