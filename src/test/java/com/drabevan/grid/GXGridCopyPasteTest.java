/*
 * Tests clipboard and drag behaviour on the fixture's grid. Values go in through put, which calls
 * storeStyleRowCol on the event thread, so every store is recorded in the grid's stored vector.
 * Ctrl+C and Ctrl+V are sent as key presses; the pasted block lands with its top-left corner at
 * the current cell, and cut is called directly on a GXCopyPasteImp. The drag test moves a cell by
 * its border band, starts a second drag, and then compares screen captures taken before and after
 * a full repaint.
 */
package com.drabevan.grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Copy and paste of a range through the grid clipboard (GXCopyPasteImp), from Ctrl+C and Ctrl+V,
 * and a cell moved by dragging it (GXDragDropImp).
 */
public class GXGridCopyPasteTest
{
	/**
	 * JUnit makes a new instance for each test, so each test gets its own frame and grid.
	 */
	GXGridFixture f = new GXGridFixture();

	@Before
	public void setUp() throws Exception
	{
		f.open();
	}

	@After
	public void tearDown() throws Exception
	{
		f.close();
	}

	private void put(final int row, final int col, final String value) throws Exception
	{
		GXGridFixture.onEdt(new Runnable()
		{
			public void run()
			{
				GXStyle s = new GXStyle();
				s.setValue(value);
				// Goes through TestGrid's override, so each put is recorded in stored as well.
				f.grid.storeStyleRowCol(row, col, s, 1, 0);
			}
		});
	}

	@Test
	public void copiedRangeIsPastedAtTheCurrentCell() throws Exception
	{
		put(1, 1, "a");
		put(1, 2, "b");
		put(2, 1, "c");
		put(2, 2, "d");
		GXGridFixture.onEdt(new Runnable()
		{
			public void run()
			{
				f.grid.setSelectRange(new GXRange(1, 1, 2, 2), true);
			}
		});
		f.key(f.grid, KeyEvent.VK_C, 'c', InputEvent.CTRL_MASK);
		assertEquals(new GXRange(1, 1, 2, 2), f.grid.getClipboardContent().range);

		GXGridFixture.onEdt(new Runnable()
		{
			public void run()
			{
				f.grid.moveTo(5, 3);
			}
		});
		// Cleared so that only the paste's own stores are counted below.
		f.grid.stored.removeAllElements();
		f.key(f.grid, KeyEvent.VK_V, 'v', InputEvent.CTRL_MASK);
		// The block copied from (1,1) is pasted at (5,3), an offset of 4 rows and 2 columns, so
		// (2,2) maps to (6,4).
		assertEquals("a", f.grid.value(5, 3));
		assertEquals("b", f.grid.value(5, 4));
		assertEquals("c", f.grid.value(6, 3));
		assertEquals("d", f.grid.value(6, 4));
		assertEquals("each pasted cell went through storeStyleRowCol", 4, f.grid.stored.size());
		// Copying leaves the source cells unchanged.
		assertEquals("a", f.grid.value(1, 1));

		GXCopyPasteImp cp = new GXCopyPasteImp(f.grid);
		GXGridFixture.onEdt(new Runnable()
		{
			public void run()
			{
				f.grid.setSelectRange(new GXRange(5, 3, 5, 4), true);
			}
		});
		// cut clears only the selected row 5; row 6 from the paste keeps its values.
		assertTrue(cp.cut());
		assertEquals(null, f.grid.value(5, 3));
		assertEquals("c", f.grid.value(6, 3));
	}

	/**
	 * A cell dragged by its border moves where it is dropped. Dragged on again, its outline leaves
	 * the old place as it moves, with nothing left behind.
	 */
	@Test
	public void aDraggedCellMovesAndItsOutlineFollowsTheMouse() throws Exception
	{
		put(2, 2, "x");
		// Without this setting, the border drag would not move cells.
		f.grid.getParam().setMoveCells(true);
		GXGridFixture.onEdt(new Runnable()
		{
			public void run()
			{
				f.grid.moveTo(2, 2);
			}
		});
		Rectangle from = f.rect(2, 2), to = f.rect(4, 4), next = f.rect(6, 6);
		drag(from, to);
		// Releasing on the target cell completes the move from (2,2) to (4,4).
		f.mouse(MouseEvent.MOUSE_RELEASED, to.x + 5, to.y + 5, InputEvent.BUTTON1_MASK, 1);
		GXGridFixture.sync();
		assertEquals("x", f.grid.value(4, 4));
		assertEquals(null, f.grid.value(2, 2));

		// This drag is never released, so its outline is still being shown when the captures are
		// taken.
		drag(to, next);
		GXGridFixture.sync();
		Point at = f.grid.getLocationOnScreen();
		// The old cell at (4,4) in screen coordinates, with a 4-pixel margin on each side.
		Rectangle around = new Rectangle(at.x + to.x - 4, at.y + to.y - 4, to.width + 8, to.height + 8);
		Robot robot = new Robot();
		BufferedImage dragging = robot.createScreenCapture(around);
		GXGridFixture.onEdt(new Runnable()
		{
			public void run()
			{
				// A full repaint draws no outline at the old place. If the capture taken during
				// the drag differs from this one, the outline left marks behind.
				f.grid.paint(f.grid.getGraphics());
			}
		});
		GXGridFixture.sync();
		BufferedImage repainted = robot.createScreenCapture(around);
		for(int i = 0; i < around.width; i++)
			for(int j = 0; j < around.height; j++)
				if(dragging.getRGB(i, j) != repainted.getRGB(i, j))
					fail("an outline is left at the old place, at " + i + "," + j);
	}

	/** Presses the border band of the cell at from and drags to the cell at to. */
	private void drag(Rectangle from, Rectangle to) throws Exception
	{
		// One pixel inside the cell's left edge, at its vertical middle, which is on the cell's
		// border band.
		int y = from.y + from.height / 2;
		f.mouse(MouseEvent.MOUSE_MOVED, from.x + 1, y, 0, 0);
		f.mouse(MouseEvent.MOUSE_PRESSED, from.x + 1, y, InputEvent.BUTTON1_MASK, 1);
		f.mouse(MouseEvent.MOUSE_DRAGGED, to.x + 5, to.y + 5, InputEvent.BUTTON1_MASK, 0);
	}
}
