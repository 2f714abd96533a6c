/*
 * Draws a two-colour bevel border inside the panel's inset margin, with the look picked by a state
 * code from 0 to 9. setBeveledState checks the range, fires a "beveledState" property change
 * through pcs and repaints; paint then switches on the stored state. The panel registers itself as
 * mouse listener on itself and on every child added through its add overloads. For the four sun
 * states, mouseEntered and mouseExited set m_iSunAction, so paint can draw one look while the
 * pointer is over the panel or a child and another look otherwise.
 */
package com.drabevan.jwc.dialog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.SystemColor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class BeveledPanel extends Panel implements MouseListener {
	
	/**
	 * State codes from 0 to 9; each one has its own case in paint.
	 */
	public static final int m_iBEVELED_DOWN = 0;
	public static final int m_iBEVELED_UP = 1;
	public static final int m_iBEVELED_PLATEAU_DOWN = 2;
	public static final int m_iBEVELED_PLATEAU_UP = 3;
	public static final int m_iBEVELED_LEVEL_DARK = 4;
	public static final int m_iBEVELED_LEVEL_LIGHT = 5;
	public static final int m_iBEVELED_SUN_BEVELED = 6;
	public static final int m_iBEVELED_SUN_DARK = 7;
	public static final int m_iBEVELED_SUN_LIGHT = 8;
	public static final int m_iBEVELED_SUN_PLATEAU = 9;
	/**
	 * The default code equals m_iBEVELED_DOWN, which the constructor also sets; FIRST and END are
	 * the inclusive bounds that setBeveledState accepts.
	 */
	public static final int m_iBEVELED_DEFAULT = 0;
	public static final int m_iBEVELED_FIRST = 0;
	public static final int m_iBEVELED_END = 9;
	
	/**
	 * Holds the listeners added through add/removePropertyChangeListener; setBeveledState is the
	 * only code that fires to them.
	 */
	protected PropertyChangeSupport pcs;
	/**
	 * Starts at 6, which is also the value of m_iEXITED, so the sun states paint their not-entered
	 * look until the first mouseEntered.
	 */
	private int m_iSunAction = BeveledPanel.m_iBEVELED_SUN_BEVELED;
	
	/**
	 * These margins are returned by getInsets, so a layout manager keeps children 4 pixels inside
	 * each edge, where the border is drawn.
	 */
	private static int m_iBOTTOM_INSET = 4;
	private static int m_iLEFT_INSET = 4;
	private static int m_iRIGHT_INSET = 4 ;
	private static int m_iTOP_INSET = 4;
	private static int  m_iDEFAULT_WIDTH = 200;
	private static int m_iDEFAULT_HEIGHT = 100;
	
	private int m_iBEVELED_STATE;
	/**
	 * Taken from SystemColor when the class loads and shared by every instance: control fills the
	 * background, controlShadow and controlLtHighlight draw the bevel.
	 */
	private static Color m_iCOMPONENT_COLOR = SystemColor.control;
	private static Color m_iDARK_SHADOW_COLOR = SystemColor.controlShadow;
	private static Color m_iHIGH_LIGHT_COLOR = SystemColor.controlLtHighlight;
	/**
	 * Private codes stored in m_iSunAction; paint compares only against m_iENTERED.
	 */
	private static final int m_iENTERED = 5;
	private static final int m_iEXITED = 6;

	public BeveledPanel() {
		super();
		setBackground(m_iCOMPONENT_COLOR);
		m_iBEVELED_STATE = m_iBEVELED_DOWN;
		pcs = new PropertyChangeSupport(this);
		// Listening to itself lets the sun states react to the pointer over the panel's bare area;
		// the add overloads extend this to each child.
		addMouseListener(this);
	}

	/*
	 * returns Insets.
	 */
	public Insets getInsets() {
		// Builds a new Insets on every call; paint calls this several times per repaint.
		return new Insets(m_iTOP_INSET, m_iLEFT_INSET, m_iBOTTOM_INSET, m_iRIGHT_INSET);
	}

	/*
	 * Adds the specified Component to this Panel.
	 */
	public Component add(Component comp) {
		super.add(comp);
		// Events over a child go to that child, so registering here keeps the sun look "entered"
		// while the pointer is on a child. Each add overload does the same.
		comp.addMouseListener(this);
		return comp;
	}

	/*
	 * Adds the specified Component to this Panel.
	 */
	public Component add(String name, Component comp) {
		super.add(name, comp);
		comp.addMouseListener(this);
		return comp;
	}

	/*
	 * Adds the specified Component to this Panel.
	 */
	public Component add(Component comp, int iPos) {
		super.add(comp, iPos);
		comp.addMouseListener(this);
		return comp;
	}

	/*
	 * Adds the specified Component to this Panel.
	 */
	public void add(Component comp, Object Obj) {
		super.add(comp, Obj);
		comp.addMouseListener(this);
	}

	/*
	 * Adds the specified Component to this Panel.
	 */
	public void add(Component comp, Object Obj, int iPos) {
		super.add(comp, Obj, iPos);
		comp.addMouseListener(this);
	}

	/*
	 * Sets the state of this Beveled Panel Object.
	 */
	public void setBeveledState(int iBeveledState) {
		// An out-of-range code is ignored silently: the state stays the same, no event is fired
		// and nothing is repainted.
		if ((iBeveledState < m_iBEVELED_FIRST) || (iBeveledState > m_iBEVELED_END)) {
			return;
		} else {
			int iOld = getBeveledState();
			m_iBEVELED_STATE = iBeveledState;
			// PropertyChangeSupport fires nothing when the old and new Integers are equal, so
			// setting the current state again notifies no one but still repaints.
			pcs.firePropertyChange("beveledState", new Integer(iOld), new Integer(m_iBEVELED_STATE));
			repaint();
		}
	}

	/*
	 * returns the current state of the beveled panel.
	 */
	public int getBeveledState() {
		return m_iBEVELED_STATE;
	}

	/*
	 * Paints the object relevant to its beveled Object-state.
	 */
	public void paint(Graphics g) {
		Dimension dD = getSize();
		int iULX;
		int iULY;
		int iBLX;
		int iBLY;
		int iURX;
		int iURY;
		int iBRX;
		int iBRY;
		int iWidthOfBox = dD.width;
		int iHeightOfBox = dD.height;
		// Each line runs along the middle of the inset margin. For a 200x100 panel with 4-pixel
		// insets, the corners are UL (2,2), UR (198,2), BL (2,98) and BR (198,98).
		iULX = getInsets().left / 2;
		iULY = getInsets().top / 2;
		iURX = iWidthOfBox - (getInsets().right / 2);
		iURY = getInsets().top / 2;
		iBLX = getInsets().left / 2;
		iBLY = iHeightOfBox - (getInsets().bottom / 2);
		iBRX = iWidthOfBox - (getInsets().right / 2);
		iBRY = iHeightOfBox - (getInsets().bottom / 2);;
		switch (m_iBEVELED_STATE) {
		// Sunken look: the outer top and left lines are dark and the outer bottom and right lines
		// are light, with a second line one pixel inside in the opposite colour.
		case m_iBEVELED_DOWN:
			g.setColor(m_iDARK_SHADOW_COLOR);
			g.drawLine(iULX, iULY, iBLX, iBLY);
			g.drawLine(iBLX, iBLY - 1, iBRX - 1, iBRY - 1);
			g.drawLine(iBRX - 1, iBRY - 1, iURX - 1, iURY + 1);
			g.drawLine(iURX, iURY, iULX, iULY);
			
			g.setColor(m_iHIGH_LIGHT_COLOR);
			g.drawLine(iULX + 1, iULY + 1, iBLX + 1, iBLY - 2);
			g.drawLine(iBLX, iBLY, iBRX, iBRY);
			g.drawLine(iBRX, iBRY, iURX, iURY);
			g.drawLine(iURX - 2, iURY + 1, iULX + 1, iULY + 1);

			break;
		// Raised look: the same lines as the down case with the two colours swapped.
		case m_iBEVELED_UP:
			g.setColor(m_iHIGH_LIGHT_COLOR);			
			g.drawLine(iULX, iULY, iBLX, iBLY);
			g.drawLine(iBLX, iBLY - 1, iBRX - 1, iBRY - 1);
			g.drawLine(iBRX - 1, iBRY - 1, iURX - 1, iURY + 1);
			g.drawLine(iURX, iURY, iULX, iULY);
			
			g.setColor(m_iDARK_SHADOW_COLOR);			
			g.drawLine(iULX + 1, iULY + 1, iBLX + 1, iBLY - 2);
			g.drawLine(iBLX, iBLY, iBRX, iBRY);
			g.drawLine(iBRX, iBRY, iURX, iURY);
			g.drawLine(iURX - 2, iURY + 1, iULX + 1, iULY + 1);
			
			break;
		// Single-pixel frame: top and left light, bottom and right dark. Plateau-up swaps the
		// colours.
		case m_iBEVELED_PLATEAU_DOWN:
			g.setColor(m_iHIGH_LIGHT_COLOR);
			g.drawLine(iULX, iULY, iBLX, iBLY);
			g.drawLine(iURX, iURY, iULX, iULY);

			g.setColor(m_iDARK_SHADOW_COLOR);
			g.drawLine(iBLX + 1, iBLY, iBRX, iBRY);
			g.drawLine(iBRX, iBRY, iURX, iURY);
			
			break;
		case m_iBEVELED_PLATEAU_UP:
			g.setColor(m_iDARK_SHADOW_COLOR);
			g.drawLine(iULX, iULY, iBLX, iBLY);
			g.drawLine(iURX, iURY, iULX, iULY);

			g.setColor(m_iHIGH_LIGHT_COLOR);
			g.drawLine(iBLX + 1, iBLY, iBRX, iBRY);
			g.drawLine(iBRX, iBRY, iURX, iURY);
			
			break;
		// Both rings are drawn in one colour, so the border has no light/dark contrast; the
		// level-light case is the same in the highlight colour.
		case m_iBEVELED_LEVEL_DARK:
			g.setColor(m_iDARK_SHADOW_COLOR);
			g.drawLine(iULX, iULY, iBLX, iBLY);
			g.drawLine(iBLX, iBLY - 1, iBRX - 1, iBRY - 1);
			g.drawLine(iBRX - 1, iBRY - 1, iURX - 1, iURY + 1);
			g.drawLine(iURX, iURY, iULX, iULY);

			g.drawLine(iULX + 1, iULY + 1, iBLX + 1, iBLY - 1);
			g.drawLine(iBLX + 1, iBLY, iBRX, iBRY);
			g.drawLine(iBRX, iBRY, iURX, iURY);
			g.drawLine(iURX - 1, iURY + 1, iULX + 1, iULY + 1);
		
			break;
		case m_iBEVELED_LEVEL_LIGHT:
			g.setColor(m_iHIGH_LIGHT_COLOR);
			g.drawLine(iULX, iULY, iBLX, iBLY);
			g.drawLine(iBLX, iBLY - 1, iBRX - 1, iBRY - 1);
			g.drawLine(iBRX - 1, iBRY - 1, iURX - 1, iURY + 1);
			g.drawLine(iURX, iURY, iULX, iULY);

			g.drawLine(iULX + 1, iULY + 1, iBLX + 1, iBLY - 1);
			g.drawLine(iBLX + 1, iBLY, iBRX, iBRY);
			g.drawLine(iBRX, iBRY, iURX, iURY);
			g.drawLine(iURX - 1, iURY + 1, iULX + 1, iULY + 1);
		
			break;
		case m_iBEVELED_SUN_BEVELED:
			// The pointer over the panel gives the sunken look; otherwise, including before any
			// mouse event, the raised look.
			if (m_iSunAction == m_iENTERED) {
				g.setColor(m_iDARK_SHADOW_COLOR);
				g.drawLine(iULX, iULY, iBLX, iBLY);
				g.drawLine(iBLX, iBLY - 1, iBRX - 1, iBRY - 1);
				g.drawLine(iBRX - 1, iBRY - 1, iURX - 1, iURY + 1);
				g.drawLine(iURX, iURY, iULX, iULY);
				
				g.setColor(m_iHIGH_LIGHT_COLOR);
				g.drawLine(iULX + 1, iULY + 1, iBLX + 1, iBLY - 1);
				g.drawLine(iBLX + 1, iBLY, iBRX, iBRY);
				g.drawLine(iBRX, iBRY, iURX, iURY);
				g.drawLine(iURX - 1, iURY + 1, iULX + 1, iULY + 1);
			} else {
				g.setColor(m_iHIGH_LIGHT_COLOR);
				g.drawLine(iULX, iULY, iBLX, iBLY);
				g.drawLine(iBLX, iBLY - 1, iBRX - 1, iBRY - 1);
				g.drawLine(iBRX - 1, iBRY - 1, iURX - 1, iURY + 1);
				g.drawLine(iURX, iURY, iULX, iULY);
				
				g.setColor(m_iDARK_SHADOW_COLOR);
				g.drawLine(iULX + 1, iULY + 1, iBLX + 1, iBLY - 2);
				g.drawLine(iBLX, iBLY, iBRX, iBRY);
				g.drawLine(iBRX, iBRY, iURX, iURY);
				g.drawLine(iURX - 2, iURY + 1, iULX + 1, iULY + 1);
			}
			break;
		case m_iBEVELED_SUN_DARK:
			if (m_iSunAction == m_iENTERED) {
				g.setColor(m_iDARK_SHADOW_COLOR);
				g.drawLine(iULX, iULY, iBLX, iBLY);
				g.drawLine(iBLX, iBLY - 1, iBRX - 1, iBRY - 1);
				g.drawLine(iBRX - 1, iBRY - 1, iURX - 1, iURY + 1);
				g.drawLine(iURX, iURY, iULX, iULY);

				g.drawLine(iULX + 1, iULY + 1, iBLX + 1, iBLY - 1);
				g.drawLine(iBLX + 1, iBLY, iBRX, iBRY);
				g.drawLine(iBRX, iBRY, iURX, iURY);
				g.drawLine(iURX - 1, iURY + 1, iULX + 1, iULY + 1);
			} else {
				// When the pointer is not over the panel, the ring is drawn in the background
				// colour, so the border blends into the panel. The sun-light case does the same.
				g.setColor(getBackground());
				g.drawLine(iULX, iULY, iBLX, iBLY);
				g.drawLine(iBLX, iBLY - 1, iBRX - 1, iBRY - 1);
				g.drawLine(iBRX - 1, iBRY - 1, iURX - 1, iURY + 1);
				g.drawLine(iURX, iURY, iULX, iULY);
				
				g.drawLine(iULX + 1, iULY + 1, iBLX + 1, iBLY - 1);
				g.drawLine(iBLX + 1, iBLY, iBRX, iBRY);
				g.drawLine(iBRX, iBRY, iURX, iURY);
				g.drawLine(iURX - 1, iURY + 1, iULX + 1, iULY + 1);
			}
			break;
		case m_iBEVELED_SUN_LIGHT:
			if (m_iSunAction == m_iENTERED) {
				g.setColor(m_iHIGH_LIGHT_COLOR);
				g.drawLine(iULX, iULY, iBLX, iBLY);
				g.drawLine(iBLX, iBLY - 1, iBRX - 1, iBRY - 1);
				g.drawLine(iBRX - 1, iBRY - 1, iURX - 1, iURY + 1);
				g.drawLine(iURX, iURY, iULX, iULY);

				g.drawLine(iULX + 1, iULY + 1, iBLX + 1, iBLY - 1);
				g.drawLine(iBLX + 1, iBLY, iBRX, iBRY);
				g.drawLine(iBRX, iBRY, iURX, iURY);
				g.drawLine(iURX - 1, iURY + 1, iULX + 1, iULY + 1);
			} else {
				g.setColor(getBackground());
				g.drawLine(iULX, iULY, iBLX, iBLY);
				g.drawLine(iBLX, iBLY - 1, iBRX - 1, iBRY - 1);
				g.drawLine(iBRX - 1, iBRY - 1, iURX - 1, iURY + 1);
				g.drawLine(iURX, iURY, iULX, iULY);
				
				g.drawLine(iULX + 1, iULY + 1, iBLX + 1, iBLY - 1);
				g.drawLine(iBLX + 1, iBLY, iBRX, iBRY);
				g.drawLine(iBRX, iBRY, iURX, iURY);
				g.drawLine(iURX - 1, iURY + 1, iULX + 1, iULY + 1);
			}
			break;
		case m_iBEVELED_SUN_PLATEAU:
			// Pointer inside gives dark top and left with light bottom and right; outside swaps
			// the colours, as in plateau-down.
			if (m_iSunAction == m_iENTERED) {
				g.setColor(m_iDARK_SHADOW_COLOR);
				g.drawLine(iULX, iULY, iBLX, iBLY);
				g.drawLine(iURX, iURY, iULX, iULY);

				g.setColor(m_iHIGH_LIGHT_COLOR);
				g.drawLine(iBLX + 1, iBLY, iBRX, iBRY);
				g.drawLine(iBRX, iBRY, iURX, iURY);
			} else {
				g.setColor(m_iHIGH_LIGHT_COLOR);
				g.drawLine(iULX, iULY, iBLX, iBLY);
				g.drawLine(iURX, iURY, iULX, iULY);

				g.setColor(m_iDARK_SHADOW_COLOR);
				g.drawLine(iBLX + 1, iBLY, iBRX, iBRY);
				g.drawLine(iBRX, iBRY, iURX, iURY);
			}
			break;
		default:
			m_iBEVELED_STATE = m_iBEVELED_DOWN;
			repaint();
		}
	}
	
	public void addPropertyChangeListener(PropertyChangeListener pcl) {
		pcs.addPropertyChangeListener(pcl);
	}

	public void removePropertyChangeListener(PropertyChangeListener pcl) {
		pcs.removePropertyChangeListener(pcl);
	}

	/*
	 * Handles all the mouse entered events.
	 */
	public void mouseEntered(MouseEvent e) {
		// Only the four sun states react; in every other state the event changes nothing and
		// causes no repaint.
		if ((m_iBEVELED_STATE == m_iBEVELED_SUN_BEVELED) || (m_iBEVELED_STATE == m_iBEVELED_SUN_LIGHT) ||
				(m_iBEVELED_STATE == m_iBEVELED_SUN_DARK) || (m_iBEVELED_STATE == m_iBEVELED_SUN_PLATEAU)) {
			if (e.getSource() != null) {
				m_iSunAction = m_iENTERED;
				repaint();
			}
		}
	}
	
	/*
	 * Handles all the mouse exited events.
	 */
	public void mouseExited(MouseEvent e) {
		if ((m_iBEVELED_STATE == m_iBEVELED_SUN_BEVELED) || (m_iBEVELED_STATE == m_iBEVELED_SUN_LIGHT) ||
				(m_iBEVELED_STATE == m_iBEVELED_SUN_DARK) || (m_iBEVELED_STATE == m_iBEVELED_SUN_PLATEAU)) {
			if (e.getSource() != null) {
				// Marks the pointer as gone so the next paint draws the not-entered look of the
				// current sun state.
				m_iSunAction = m_iEXITED;
				repaint();
			}
		}
	}
	
	/**
	 * Press, release and click are not used; they exist only to complete MouseListener.
	 */
	public void mousePressed(MouseEvent e) {
	}
	
	public void mouseReleased(MouseEvent e) {
	}

	public void mouseClicked(MouseEvent e) {
	}

}
