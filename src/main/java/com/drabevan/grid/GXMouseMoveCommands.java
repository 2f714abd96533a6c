package com.drabevan.grid;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.io.Serializable;

/**
 * Added to the cell editor: while the grid is click editing (a formula is typed), a drag that
 * starts in the editor is passed on to the grid, in grid coordinates, so it can pick a range.
 */
public class GXMouseMoveCommands implements MouseMotionListener, Serializable
{
	protected GXCore1 m_target;

	public GXMouseMoveCommands(GXCore1 target)
	{
		m_target = target;
	}

	public void mouseDragged(MouseEvent e)
	{
		if(!m_target.isClickEditing())
			return;
		Component c = e.getComponent();
		int x = e.getX() + c.getX(), y = e.getY() + c.getY();
		m_target.dispatchEvent(new MouseEvent(m_target, e.getID(), e.getWhen(), e.getModifiers(),
			x, y, e.getClickCount(), e.isPopupTrigger()));
	}

	public void mouseMoved(MouseEvent e) {}
}
