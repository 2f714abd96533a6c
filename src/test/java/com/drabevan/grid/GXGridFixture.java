/*
 * Builds a 20-by-10 TestGrid in a 700-by-400 Frame on the event thread and offers helpers that run
 * work there. TestGrid records every storeStyleRowCol call and every grid event, and can refuse
 * stores. Tests call open first and close last. key and mouse build events and dispatch them
 * straight to a component, so no real input device or focus is needed. sync lets the queued
 * follow-up work finish before a test looks at the screen.
 */
package com.drabevan.grid;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

/**
 * A small grid (20 rows, 10 columns, headings included) in a Frame, as the sheet uses it, and
 * helpers that send it keys and mouse events on the event thread.
 */
public class GXGridFixture
{
	/**
	 * Records the calls to the commit path and the grid events.
	 */
	public static class TestGrid extends GXGridCore implements GXGridListener
	{
		/**
		 * Each entry is an Object[] holding the GXCell and the style's value, or null when there
		 * is no style.
		 */
		public Vector stored = new Vector();
		public Vector events = new Vector();
		/** true: the store refuses every value, as a server that rejects the entry does */
		public boolean refuse;

		public TestGrid()
		{
			// Row 0 and column 0 are the headings, which makes row 19 the last data row.
			super(20, 10);
			// The grid listens to its own events, which keeps the events vector filled.
			addGXGridListener(this);
		}

		public boolean storeStyleRowCol(int row, int col, GXStyle style, int mode, int prop)
		{
			// Recorded before the refuse check, so refused calls are counted too.
			stored.addElement(new Object[] {new GXCell(row, col), style == null ? null : style.getValue()});
			// While refuse is set, super is not called and the value is not stored.
			return !refuse && super.storeStyleRowCol(row, col, style, mode, prop);
		}

		public void onGXGridEvent(GXGridEvent e)
		{
			events.addElement(e);
		}

		public String value(int row, int col)
		{
			return getCellValue(row, col);
		}

		public GXGridEvent lastEvent(int id)
		{
			// Searches from the newest event, so the latest event with that id wins; returns null
			// when there is none.
			for(int i = events.size() - 1; i >= 0; i--)
				if(((GXGridEvent) events.elementAt(i)).getID() == id)
					return (GXGridEvent) events.elementAt(i);
			return null;
		}
	}

	public Frame frame;
	public TestGrid grid;

	public void open() throws Exception
	{
		EventQueue.invokeAndWait(new Runnable()
		{
			public void run()
			{
				frame = new Frame("grid");
				grid = new TestGrid();
				frame.add(grid);
				frame.setSize(700, 400);
				frame.setVisible(true);
				// Gives the grid focus as it would have after a click.
				grid.requestFocus();
			}
		});
		sync();
	}

	public void close() throws Exception
	{
		EventQueue.invokeAndWait(new Runnable()
		{
			public void run()
			{
				// Checks for null, because open may have failed before the frame was made.
				if(frame != null)
					frame.dispose();
			}
		});
	}

	/**
	 * The first empty invokeAndWait drains the events queued so far. The sleep gives the work
	 * those events posted time to be queued, and the second empty invokeAndWait drains that work.
	 */
	public static void sync() throws Exception
	{
		EventQueue.invokeAndWait(new Runnable()
		{
			public void run()
			{
			}
		});
		Thread.sleep(50);
		EventQueue.invokeAndWait(new Runnable()
		{
			public void run()
			{
			}
		});
	}

	public static void onEdt(Runnable r) throws Exception
	{
		EventQueue.invokeAndWait(r);
	}

	public void key(final java.awt.Component target, final int code, final char ch, final int modifiers)
		throws Exception
	{
		onEdt(new Runnable()
		{
			public void run()
			{
				// Sends only a KEY_PRESSED event, with the character carried on it, and dispatches
				// it straight to the target without going through focus.
				target.dispatchEvent(new KeyEvent(target, KeyEvent.KEY_PRESSED,
					System.currentTimeMillis(), modifiers, code, ch));
			}
		});
	}

	public void key(int code) throws Exception
	{
		key(grid, code, KeyEvent.CHAR_UNDEFINED, 0);
	}

	public void mouse(final int id, final int x, final int y, final int modifiers, final int clicks)
		throws Exception
	{
		onEdt(new Runnable()
		{
			public void run()
			{
				// Always reports button 1 and never a popup trigger; the caller passes the
				// modifiers and the click count.
				grid.dispatchEvent(new MouseEvent(grid, id, System.currentTimeMillis(),
					modifiers, x, y, clicks, false, MouseEvent.BUTTON1));
			}
		});
	}

	public Rectangle rect(final int row, final int col) throws Exception
	{
		// An array carries the rectangle out of the runnable, which runs on the event thread.
		final Rectangle[] r = new Rectangle[1];
		onEdt(new Runnable()
		{
			public void run()
			{
				r[0] = grid.calcRectFromRowCol(row, col);
			}
		});
		return r[0];
	}

	public void click(int row, int col, int modifiers) throws Exception
	{
		Rectangle r = rect(row, col);
		// The centre of the cell, well away from its border band.
		int x = r.x + r.width / 2, y = r.y + r.height / 2;
		mouse(MouseEvent.MOUSE_MOVED, x, y, modifiers, 0);
		// Press and release add the button-1 mask to the caller's modifiers, for example Shift for
		// a shift-click.
		mouse(MouseEvent.MOUSE_PRESSED, x, y, modifiers | InputEvent.BUTTON1_MASK, 1);
		mouse(MouseEvent.MOUSE_RELEASED, x, y, modifiers | InputEvent.BUTTON1_MASK, 1);
	}
}
