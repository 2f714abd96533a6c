package com.drabevan.grid;

import com.drabevan.jwc.jsheet.Cell;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.SystemColor;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseEvent;
import java.util.Vector;

/**
 * A workbook window: one page (a grid) shown at a time, a row of page tabs at the bottom left
 * with four buttons that scroll the tabs (first, left, right, last), and the scrollbars of the
 * page shown. A click on a tab calls setCurrentPage.
 * <p>
 * A thumb drag of a scrollbar calls addListeners once and scrollTrack with each position; when the
 * thumb is let go finishedVerticalTrack (or finishedHorizTrack) scrolls the page. Other scrollbar
 * moves scroll at once through onTopRowChange and onTopRowChanged (or the column versions).
 */
public class GXGridView extends Panel implements AdjustmentListener
//####################################################################
{
	static final int SCROLLBAR = 16;
	static final int TABHEIGHT = 20;
	static final int BUTTON = 14;

	Vector m_pages = new Vector();
	Vector m_labels = new Vector();
	int m_nSelected = -1;
	Scrollbar m_vScroll, m_hScroll;
	boolean m_bDoubleBuffering = true;
	boolean m_bInitialized;

	/**
	 * The first tab drawn.
	 */
	protected int start = 0;
	/**
	 * 1 and 2 let the tab buttons scroll the tabs.
	 */
	protected int m_nStyle = 1;
	protected int lastVisiblePage;
	protected int numOfPages;

	protected int m_nTopRow, m_nLeftCol;
	protected boolean verticalTracking, horizTracking;
	/**
	 * Kept by a subclass while a scrollbar is dragged.
	 */
	protected Cell cachedLastCell;

	public GXGridView()
	{
		setLayout(null);
		m_vScroll = new Scrollbar(Scrollbar.VERTICAL, 1, 1, 0, 2);
		m_hScroll = new Scrollbar(Scrollbar.HORIZONTAL, 1, 1, 0, 2);
		m_vScroll.addAdjustmentListener(this);
		m_hScroll.addAdjustmentListener(this);
		add(m_vScroll);
		add(m_hScroll);
		enableEvents(AWTEvent.MOUSE_EVENT_MASK);
	}

	public void addNotify()
	{
		super.addNotify();
		if(!m_bInitialized)
		{
			m_bInitialized = true;
			initialUpdate();
		}
	}

	/**
	 * Runs once, when the window is first shown.
	 */
	public void initialUpdate()
	{
		fixScrollRange();
	}

	public void setDoubleBuffering(boolean b)
	{
		m_bDoubleBuffering = b;
		for(int i = 0; i < m_pages.size(); i++)
			if(m_pages.elementAt(i) instanceof GXCore)
				((GXCore) m_pages.elementAt(i)).setDoubleBuffering(b);
	}

	// ---------------------------------------------------------------------
	//   Pages
	// ---------------------------------------------------------------------
	public void addPage(String label, Panel page)
	{
		insertPage(label, page, m_pages.size());
	}

	/**
	 * The first page added is shown.
	 */
	public void insertPage(String label, Panel page, int index)
	{
		index = Math.max(0, Math.min(index, m_pages.size()));
		m_pages.insertElementAt(page, index);
		m_labels.insertElementAt(label, index);
		numOfPages = m_pages.size();
		page.setVisible(false);
		add(page);
		if(m_nSelected >= index)
			m_nSelected++;
		if(m_nSelected < 0)
			setCurrentPageAt(index);
		doLayout();
		repaint();
	}

	public void removePageAt(int index)
	{
		Panel page = getPanelAt(index);
		if(page == null)
			return;
		m_pages.removeElementAt(index);
		m_labels.removeElementAt(index);
		numOfPages = m_pages.size();
		remove(page);
		if(start > 0 && start >= numOfPages)
			start = numOfPages - 1;
		if(index < m_nSelected)
			m_nSelected--;
		else if(index == m_nSelected)
		{
			m_nSelected = -1;
			if(numOfPages > 0)
				setCurrentPageAt(Math.min(index, numOfPages - 1));
		}
		repaint();
	}

	/**
	 * The page at from moves to index to; the shown page stays shown.
	 */
	public void movePage(int from, int to)
	{
		Panel page = getPanelAt(from);
		if(page == null || to < 0 || to >= m_pages.size())
			return;
		Object label = m_labels.elementAt(from);
		Panel shown = getPanelAt(m_nSelected);
		m_pages.removeElementAt(from);
		m_labels.removeElementAt(from);
		m_pages.insertElementAt(page, to);
		m_labels.insertElementAt(label, to);
		m_nSelected = m_pages.indexOf(shown);
		repaint();
	}

	public void setLabelAt(int index, String label)
	{
		if(index >= 0 && index < m_labels.size())
		{
			m_labels.setElementAt(label, index);
			repaint();
		}
	}

	/**
	 * null past the last page.
	 */
	public Panel getPanelAt(int index)
	{
		if(index < 0 || index >= m_pages.size())
			return null;
		return (Panel) m_pages.elementAt(index);
	}

	/**
	 * Puts another panel in the page's place; it is shown if the page was.
	 */
	public void setPanelAt(int index, Panel page)
	{
		Panel old = getPanelAt(index);
		if(old == null || old == page)
			return;
		m_pages.setElementAt(page, index);
		remove(old);
		page.setVisible(index == m_nSelected);
		add(page);
		doLayout();
	}

	public int getSelectedTabIndex()
	{
		return m_nSelected;
	}

	/**
	 * Selects the tab and shows its page through setCurrentPage.
	 */
	public void setCurrentPageAt(int index)
	{
		Panel page = getPanelAt(index);
		if(page == null)
			return;
		m_nSelected = index;
		setCurrentPage(page);
	}

	/**
	 * Shows the page. A panel that is not a page takes the place of the selected one.
	 */
	public boolean setCurrentPage(Panel page)
	{
		int index = m_pages.indexOf(page);
		if(index < 0)
		{
			if(m_nSelected < 0)
				return false;
			setPanelAt(m_nSelected, page);
			index = m_nSelected;
		}
		m_nSelected = index;
		for(int i = 0; i < m_pages.size(); i++)
		{
			Component c = (Component) m_pages.elementAt(i);
			if(i != index && c.isVisible())
				c.setVisible(false);
		}
		page.setVisible(true);
		doLayout();
		if(page instanceof GXCore1)
		{
			GXCore1 grid = (GXCore1) page;
			grid.setDoubleBuffering(m_bDoubleBuffering);
			m_nTopRow = grid.getTopRow();
			m_nLeftCol = grid.getLeftCol();
			if(m_bInitialized)
				fixScrollRange();
			m_vScroll.setValue(m_nTopRow);
			m_hScroll.setValue(m_nLeftCol);
		}
		repaint();
		return true;
	}

	GXCore1 getGrid()
	{
		Panel p = getPanelAt(m_nSelected);
		return p instanceof GXCore1 ? (GXCore1) p : null;
	}

	// ---------------------------------------------------------------------
	//   Layout and tabs
	// ---------------------------------------------------------------------
	public void doLayout()
	{
		Dimension d = getSize();
		int w = Math.max(0, d.width - SCROLLBAR), h = Math.max(0, d.height - TABHEIGHT);
		Panel page = getPanelAt(m_nSelected);
		if(page != null)
			page.setBounds(0, 0, w, h);
		m_vScroll.setBounds(w, 0, SCROLLBAR, h);
		int tabs = tabStripWidth(d.width);
		m_hScroll.setBounds(tabs, h, Math.max(0, w - tabs), TABHEIGHT);
	}

	private int tabStripWidth(int width)
	{
		return Math.max(4 * BUTTON, (width - SCROLLBAR) / 2);
	}

	private int tabWidth(FontMetrics fm, int i)
	{
		return fm.stringWidth((String) m_labels.elementAt(i)) + 16;
	}

	private FontMetrics tabMetrics()
	{
		return getFontMetrics(new Font("Dialog", Font.PLAIN, 11));
	}

	/**
	 * The first tab to draw so that the last tab is still seen, for a window this wide.
	 */
	public int getLastIndex(int width)
	{
		FontMetrics fm = tabMetrics();
		int room = tabStripWidth(width) - 4 * BUTTON - 4, used = 0;
		int i = m_labels.size() - 1;
		for(; i >= 0; i--)
		{
			used += tabWidth(fm, i);
			if(used > room)
				break;
		}
		return Math.max(0, Math.min(i + 1, m_labels.size() - 1));
	}

	public void paint(Graphics g)
	{
		drawBottomTab(g);
	}

	/**
	 * Draws the tab buttons and the tabs from start on; the selected tab is white.
	 */
	public void drawBottomTab(Graphics g)
	{
		if(g == null)
			return;
		Dimension d = getSize();
		int y = d.height - TABHEIGHT, width = tabStripWidth(d.width);
		g.setColor(SystemColor.control);
		g.fillRect(0, y, width, TABHEIGHT);
		g.fillRect(d.width - SCROLLBAR, y, SCROLLBAR, TABHEIGHT);
		g.setColor(Color.black);
		for(int b = 0; b < 4; b++)
		{
			int x = b * BUTTON, cx = x + BUTTON / 2, cy = y + TABHEIGHT / 2;
			g.drawRect(x, y + 2, BUTTON - 2, TABHEIGHT - 5);
			int dir = b < 2 ? -1 : 1;
			g.fillPolygon(new int[] {cx + 3 * dir, cx - 3 * dir, cx - 3 * dir},
				new int[] {cy, cy - 4, cy + 4}, 3);
			if(b == 0 || b == 3)
				g.drawLine(cx + 4 * dir, cy - 4, cx + 4 * dir, cy + 4);
		}
		numOfPages = m_pages.size();
		Font f = new Font("Dialog", Font.PLAIN, 11);
		g.setFont(f);
		FontMetrics fm = g.getFontMetrics(f);
		int x = 4 * BUTTON + 2;
		Graphics cg = g.create();
		cg.clipRect(0, y, width, TABHEIGHT);
		lastVisiblePage = start;
		for(int i = Math.max(0, start); i < numOfPages; i++)
		{
			int tw = tabWidth(fm, i);
			cg.setColor(i == m_nSelected ? Color.white : SystemColor.control);
			cg.fillRect(x, y, tw, TABHEIGHT - 2);
			cg.setColor(Color.black);
			cg.drawLine(x, y, x, y + TABHEIGHT - 2);
			cg.drawLine(x, y + TABHEIGHT - 2, x + tw, y + TABHEIGHT - 2);
			cg.drawLine(x + tw, y, x + tw, y + TABHEIGHT - 2);
			cg.drawString((String) m_labels.elementAt(i), x + 8, y + (TABHEIGHT - fm.getHeight()) / 2
				+ fm.getAscent());
			if(x + tw <= width)
				lastVisiblePage = i;
			x += tw;
		}
		cg.dispose();
	}

	protected void processMouseEvent(MouseEvent e)
	{
		super.processMouseEvent(e);
		if(e.getID() != MouseEvent.MOUSE_PRESSED)
			return;
		Dimension d = getSize();
		int y = d.height - TABHEIGHT;
		if(e.getY() < y || e.getX() >= tabStripWidth(d.width))
			return;
		int b = e.getX() / BUTTON;
		switch(b)
		{
			case 0: onFirstButton(); return;
			case 1: onLeftButton(); return;
			case 2: onRightButton(); return;
			case 3: onLastButton(); return;
		}
		FontMetrics fm = tabMetrics();
		int x = 4 * BUTTON + 2;
		for(int i = Math.max(0, start); i < m_labels.size(); i++)
		{
			int tw = tabWidth(fm, i);
			if(e.getX() >= x && e.getX() < x + tw)
			{
				if(i != m_nSelected)
					setCurrentPageAt(i);
				return;
			}
			x += tw;
		}
	}

	protected void onFirstButton()
	{
		start = 0;
		redrawTabs();
	}

	protected void onLeftButton()
	{
		if(start > 0)
			start--;
		redrawTabs();
	}

	protected void onRightButton()
	{
		if(start < getLastIndex(getSize().width))
			start++;
		redrawTabs();
	}

	protected void onLastButton()
	{
		start = getLastIndex(getSize().width);
		redrawTabs();
	}

	protected void redrawTabs()
	{
		Graphics g = getGraphics();
		if(g == null)
			return;
		try
		{
			drawBottomTab(g);
		}
		finally
		{
			g.dispose();
		}
	}

	// ---------------------------------------------------------------------
	//   Scrolling
	// ---------------------------------------------------------------------
	public Scrollbar getVScrollbar()
	{
		return m_vScroll;
	}

	public Scrollbar getHScrollbar()
	{
		return m_hScroll;
	}

	/**
	 * Fits the scrollbars to the page shown: its scrolling rows and columns.
	 */
	public void fixScrollRange()
	{
		GXCore1 grid = getGrid();
		if(grid == null)
			return;
		m_vScroll.setValues(grid.getTopRow(), Math.max(1, grid.getMaxVisibleRows()),
			grid.getFrozenRows(), grid.getRowCount());
		m_hScroll.setValues(grid.getLeftCol(), Math.max(1, grid.getMaxVisibleCols()),
			grid.getFrozenCols(), grid.getColCount());
	}

	/**
	 * The row scrollbar follows the page (the grid calls this when it scrolls).
	 */
	public void setTopRow(int row)
	{
		m_nTopRow = row;
		if(m_vScroll.getValue() != row)
			m_vScroll.setValue(row);
	}

	public void setLeftCol(int col)
	{
		m_nLeftCol = col;
		if(m_hScroll.getValue() != col)
			m_hScroll.setValue(col);
	}

	/**
	 * Whether the page may scroll to the row; true.
	 */
	public boolean onTopRowChange(int row)
	{
		return true;
	}

	/**
	 * Scrolls the page to the row.
	 */
	public void onTopRowChanged(int row)
	{
		GXCore1 grid = getGrid();
		if(grid != null)
			grid.setTopLeftCell(row, grid.getLeftCol());
	}

	public boolean onLeftColChange(int col)
	{
		return true;
	}

	public void onLeftColChanged(int col)
	{
		GXCore1 grid = getGrid();
		if(grid != null)
			grid.setTopLeftCell(grid.getTopRow(), col);
	}

	/**
	 * Called once when a thumb drag starts.
	 */
	public void addListeners()
	{
	}

	/**
	 * Called with each thumb position while it is dragged, and with -1 when the drag ends.
	 */
	public void scrollTrack(int value)
	{
	}

	public void finishedHorizTrack()
	{
		int value = m_hScroll.getValue();
		if(onLeftColChange(value))
		{
			m_nLeftCol = value;
			onLeftColChanged(value);
		}
		horizTracking = false;
		scrollTrack(-1);
	}

	public void finishedVerticalTrack()
	{
		int value = m_vScroll.getValue();
		if(onTopRowChange(value))
		{
			m_nTopRow = value;
			onTopRowChanged(value);
		}
		scrollTrack(-1);
		verticalTracking = false;
	}

	public void adjustmentValueChanged(AdjustmentEvent e)
	{
		boolean vertical = e.getAdjustable() == m_vScroll;
		int value = e.getValue();
		if(e.getValueIsAdjusting())
		{
			if(!verticalTracking && !horizTracking)
			{
				if(vertical)
					verticalTracking = true;
				else
					horizTracking = true;
				addListeners();
			}
			scrollTrack(value);
			return;
		}
		if(vertical)
		{
			if(verticalTracking)
				finishedVerticalTrack();
			else if(onTopRowChange(value))
			{
				m_nTopRow = value;
				onTopRowChanged(value);
			}
		}
		else
		{
			if(horizTracking)
				finishedHorizTrack();
			else if(onLeftColChange(value))
			{
				m_nLeftCol = value;
				onLeftColChanged(value);
			}
		}
	}
}
