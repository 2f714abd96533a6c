/*
 * A scrolling file list with single selection. A Rows canvas paints a heading strip and one line
 * per Item, starting at row index top, and the vertical Scrollbar sets top. The items vector, the
 * selected index and top are shared by all methods, and update() must run after any change to the
 * rows or to top, so that top is clamped and the scrollbar agrees. Mouse clicks and arrow keys on
 * the canvas go through userSelect(), which moves the selection, scrolls it into view and fires an
 * item event. select() changes the selection without firing one.
 */
package com.drabevan.jwc.dialog;

import com.drabevan.util.ImageUtil;

import java.awt.AWTEventMulticaster;
import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.ItemSelectable;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

//---------------------------------------------------------
/**
 * A list of files in columns under a row of headings. Each row has an image number: 1 for a file
 * (drawn with WINGZFILE_IMG), 0 for a directory or "..", so getImage() != 0 means a file.
 * A click selects a row (ItemEvent SELECTED), a double click or Enter fires the action command
 * "Double_Clicked". Key listeners hear the rows area; focus listeners hear its focus as the list's.
 */
public class FileListBox extends Panel implements ItemSelectable, AdjustmentListener
{
	/** A blank placeholder icon, 16 by 16. */
	public static byte[] WINGZFILE_IMG = new byte[]
	{
		71, 73, 70, 56, 57, 97, 16, 0, 16, 0, -16, 0, 0, -1, -1, -1, 0, 0, 0, 44,
		0, 0, 0, 0, 16, 0, 16, 0, 64, 2, 14, -124, -113, -87, -53, -19, 15, -93, -100, -76,
		-38, -117, -77, 62, 5, 0, 59
	};

	/**
	 * One row: its column texts and its image number.
	 */
	public static class Item
	{
		/**
		 * The column texts, in the order of widths; paint draws only as many as both arrays have,
		 * and sort reads cols[0] and cols[col].
		 */
		String[] cols;
		/**
		 * Either 0 or 1, as addRow maps it; a nonzero value draws fileImage before the first
		 * column.
		 */
		int image;

		Item(String[] cols, int image)
		{
			this.cols = cols;
			this.image = image;
		}

		public int getImage() { return image; }

		/** The text of the first column. */
		public String getText() { return cols[0]; }
	}

	/**
	 * Pixel widths added left to right to place each column; headings stop at the shorter of names
	 * and widths.
	 */
	protected int[] widths = new int[0];
	protected String[] names = new String[0];
	/**
	 * The Item objects in shown order; sort() reorders this vector in place.
	 */
	protected Vector items = new Vector();
	/**
	 * An index into items, or -1 for no selection; clear() resets it and sort() finds it again.
	 */
	protected int selected = -1;
	/**
	 * The first row drawn; update() keeps it within 0 to max(items - visible, 0), and the
	 * scrollbar writes it directly.
	 */
	protected int top = 0;

	protected Rows rows = new Rows();
	protected Scrollbar vbar = new Scrollbar(Scrollbar.VERTICAL);
	protected Image fileImage;

	ActionListener actionListener;
	ItemListener itemListener;

	public FileListBox()
	{
		setLayout(new BorderLayout());
		add(rows, BorderLayout.CENTER);
		add(vbar, BorderLayout.EAST);
		vbar.addAdjustmentListener(this);
		// Built once here and drawn for every row whose image is nonzero.
		fileImage = ImageUtil.createImage(WINGZFILE_IMG);
	}

	/**
	 * Stores the given arrays themselves; only a repaint is needed because the number of rows does
	 * not change.
	 */
	public void setHeadings(int[] widths, String[] names)
	{
		this.widths = widths;
		this.names = names;
		rows.repaint();
	}

	/**
	 * type is the FileInfo type: 1 a file, anything else (2, a directory) no image.
	 */
	public void addRow(String[] cols, int type)
	{
		// Any type other than 1 becomes 0, so only type 1 rows get the file image.
		items.addElement(new Item(cols, type == 1 ? 1 : 0));
		// Each added row resynchronises the scrollbar.
		update();
	}

	public void clear()
	{
		items.removeAllElements();
		// Both are reset before update(), so the scrollbar shows an empty list as a maximum of 1.
		selected = -1;
		top = 0;
		update();
	}

	public int countItems() { return items.size(); }

	public int getItemCount() { return items.size(); }

	public Item getItemAt(int index) { return (Item) items.elementAt(index); }

	/** Selects a row without firing an item event, as AWT's List does. */
	public void select(int index)
	{
		// An index out of range keeps the old selection, but the canvas still repaints.
		if (index >= 0 && index < items.size())
			selected = index;
		rows.repaint();
	}

	/**
	 * Moves top as little as possible; with 5 visible rows, top 0 and index 7, top becomes 7 - 5 +
	 * 1 = 3, which shows rows 3 to 7.
	 */
	public void scrollToView(int index)
	{
		int visible = rows.visibleRows();
		if (index < top)
			top = index;
		else if (index >= top + visible)
			top = index - visible + 1;
		update();
	}

	/**
	 * Sorts by the given column, ignoring case; a ".." row stays first.
	 */
	public void sort(int col)
	{
		// Holds the selected Item itself, so its new index can be found after the rows move.
		Item sel = getSelected();
		// An insertion sort: scan back while the earlier row compares greater, then move row i to
		// j+1. Equal rows keep their order, and a ".." row sorts ahead of every other row.
		for (int i = 1; i < items.size(); i++)
		{
			Item it = (Item) items.elementAt(i);
			int j = i - 1;
			while (j >= 0 && compare((Item) items.elementAt(j), it, col) > 0)
				j--;
			// j+1 is never past i, so removing at i first does not shift the insert position.
			items.removeElementAt(i);
			items.insertElementAt(it, j + 1);
		}
		// Item does not override equals, so indexOf finds this same object.
		if (sel != null)
			selected = items.indexOf(sel);
		rows.repaint();
	}

	/**
	 * The ".." test on a comes first, so two ".." rows give -1. col must be a valid index into
	 * both rows' cols.
	 */
	private static int compare(Item a, Item b, int col)
	{
		if (a.cols[0].equals("..")) return -1;
		if (b.cols[0].equals("..")) return 1;
		return a.cols[col].compareToIgnoreCase(b.cols[col]);
	}

	/** Lays the rows out again after a change of fonts or contents. */
	public void reMeasureAllItems()
	{
		update();
	}

	public Item getSelected()
	{
		// selected is either -1 or a valid index.
		return selected < 0 ? null : (Item) items.elementAt(selected);
	}

	/** The first column of the selected row, or null. */
	public String getSelectedItem()
	{
		Item it = getSelected();
		return it == null ? null : it.getText();
	}

	public String[] getSelectedRowItems()
	{
		Item it = getSelected();
		return it == null ? null : it.cols;
	}

	/**
	 * Returns a one-element array holding the first column's text, or null with no selection.
	 */
	public Object[] getSelectedObjects()
	{
		Item it = getSelected();
		return it == null ? null : new Object[] { it.getText() };
	}

	public void addActionListener(ActionListener l)
	{
		// The multicaster chains listeners and accepts a null starting value.
		actionListener = AWTEventMulticaster.add(actionListener, l);
	}

	public void addItemListener(ItemListener l)
	{
		itemListener = AWTEventMulticaster.add(itemListener, l);
	}

	public void removeItemListener(ItemListener l)
	{
		itemListener = AWTEventMulticaster.remove(itemListener, l);
	}

	/**
	 * Each call adds a new wrapper on the canvas, which re-creates the event with this panel as
	 * its source and the same id.
	 */
	public void addFocusListener(final FocusListener l)
	{
		rows.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) { l.focusGained(new FocusEvent(FileListBox.this, e.getID())); }
			public void focusLost(FocusEvent e) { l.focusLost(new FocusEvent(FileListBox.this, e.getID())); }
		});
	}

	/**
	 * Keys go to the canvas because the canvas is what holds focus.
	 */
	public void addKeyListener(KeyListener l) { rows.addKeyListener(l); }

	public void requestFocus() { rows.requestFocus(); }

	public void setBackground(Color c)
	{
		super.setBackground(c);
		// The canvas follows the panel's colour, so the space below the last row matches the
		// panel.
		rows.setBackground(c);
	}

	public Dimension getPreferredSize() { return new Dimension(300, 150); }

	/**
	 * The scrollbar keeps its value within the bounds that update() set, so the value is used as
	 * top directly.
	 */
	public void adjustmentValueChanged(AdjustmentEvent e)
	{
		top = e.getValue();
		rows.repaint();
	}

	/**
	 * Example: with 20 items and 5 visible rows, max is 15; a top of 18 drops to 15, and then
	 * setValues(15, 5, 0, 20) is called.
	 */
	void update()
	{
		int visible = rows.visibleRows();
		int max = Math.max(items.size() - visible, 0);
		if (top > max)
			top = max;
		// max(..., 1) keeps the visible amount and the maximum positive when the list is empty or
		// the canvas has no size yet.
		vbar.setValues(top, Math.max(visible, 1), 0, Math.max(items.size(), 1));
		rows.repaint();
	}

	/**
	 * An out-of-range index is ignored: Up on row 0 gives -1 and Down on the last row gives
	 * size(), so no event fires.
	 */
	void userSelect(int index)
	{
		if (index < 0 || index >= items.size())
			return;
		selected = index;
		scrollToView(index);
		// The event's item is the text of the first column.
		if (itemListener != null)
			itemListener.itemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED,
				getSelectedItem(), ItemEvent.SELECTED));
	}

	/**
	 * Fires only while a row is selected.
	 */
	void doubleClicked()
	{
		if (actionListener != null && selected >= 0)
			actionListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED,
				"Double_Clicked"));
	}

	/**
	 * The headings and rows, drawn in one canvas.
	 */
	class Rows extends Canvas
	{
		Rows()
		{
			// The canvas must accept focus to receive the arrow keys.
			setFocusable(true);
			addMouseListener(new MouseAdapter()
			{
				public void mousePressed(MouseEvent e)
				{
					requestFocus();
					// The heading takes the first rowHeight pixels. With rh 18, top 4 and y 60:
					// (60 - 18) / 18 = 2, so the index is 6. A double click in the heading still
					// reaches doubleClicked().
					int index = top + (e.getY() - rowHeight()) / rowHeight();
					if (e.getY() >= rowHeight())
						userSelect(index);
					if (e.getClickCount() == 2)
						doubleClicked();
				}
			});
			addKeyListener(new KeyAdapter()
			{
				public void keyPressed(KeyEvent e)
				{
					if (e.getKeyCode() == KeyEvent.VK_UP)
						userSelect(selected - 1);
					else if (e.getKeyCode() == KeyEvent.VK_DOWN)
						userSelect(selected + 1);
				}
			});
		}

		/**
		 * At least 16 pixels for the icon, plus 2; a font height of 13 gives 18.
		 */
		int rowHeight()
		{
			FontMetrics fm = getFontMetrics(getFont());
			return Math.max(fm.getHeight(), 16) + 2;
		}

		/**
		 * Returns 1 before the canvas has a font or a height; otherwise it gives the rows below
		 * the heading, at least 1. A height of 150 with rh 18 gives (150 - 18) / 18 = 7.
		 */
		int visibleRows()
		{
			if (getFont() == null || getSize().height == 0)
				return 1;
			return Math.max((getSize().height - rowHeight()) / rowHeight(), 1);
		}

		public void paint(Graphics g)
		{
			Dimension d = getSize();
			FontMetrics fm = g.getFontMetrics();
			int rh = rowHeight();
			// Centres the text in a row: rh 18, ascent 11 and descent 3 give a baseline of 13.
			int base = (rh + fm.getAscent() - fm.getDescent()) / 2;

			g.setColor(SystemColor.control);
			g.fillRect(0, 0, d.width, rh);
			int x = 0;
			for (int c = 0; c < names.length && c < widths.length; c++)
			{
				g.setColor(SystemColor.controlText);
				g.drawString(names[c], x + 4, base);
				x += widths[c];
				g.setColor(SystemColor.controlShadow);
				g.drawLine(x - 1, 0, x - 1, rh - 1);
			}
			g.drawLine(0, rh - 1, d.width, rh - 1);

			// Stops at the last item or the bottom edge, so a partly hidden last row is still
			// drawn.
			for (int i = top, y = rh; i < items.size() && y < d.height; i++, y += rh)
			{
				Item it = (Item) items.elementAt(i);
				if (i == selected)
				{
					g.setColor(SystemColor.textHighlight);
					g.fillRect(0, y, d.width, rh);
					g.setColor(SystemColor.textHighlightText);
				}
				else
					g.setColor(SystemColor.textText);
				x = 0;
				for (int c = 0; c < it.cols.length && c < widths.length; c++)
				{
					int tx = x + 4;
					// The first column always reserves 20 pixels for the icon, so directory names
					// line up with file names.
					if (c == 0)
					{
						if (it.image != 0)
							g.drawImage(fileImage, tx, y + (rh - 16) / 2, this);
						tx += 20;
					}
					g.drawString(it.cols[c], tx, y + base);
					x += widths[c];
				}
			}
		}
	}
}
