/*
 * Checks the current cell and the selection as keys and mouse events arrive. The fixture's key and
 * mouse helpers send events to the grid, and the current cell, the selected range and the last
 * CURRENT_CELL_CHANGED event are read back after each step. Shift extends the selection from the
 * current cell, which does not move; a plain move collapses the selection to one cell; a heading
 * click selects a whole column.
 */
package com.drabevan.grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The current cell and the selection, moved with keys and the mouse.
 */
public class GXGridNavigationTest
{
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

	@Test
	public void arrowsMoveTheCurrentCellAndFireCurrentCellChanged() throws Exception
	{
		// The grid starts at (1,1), the first cell outside the headings.
		assertEquals(new GXCell(1, 1), f.grid.getCurrentCell());
		f.key(KeyEvent.VK_DOWN);
		f.key(KeyEvent.VK_RIGHT);
		f.key(KeyEvent.VK_RIGHT);
		assertEquals(new GXCell(2, 3), f.grid.getCurrentCell());
		GXGridEvent e = f.grid.lastEvent(GXGridEvent.CURRENT_CELL_CHANGED);
		assertNotNull(e);
		assertEquals(new GXCell(2, 3), e.getArg());
		f.key(KeyEvent.VK_UP);
		f.key(KeyEvent.VK_UP);
		// From row 2, the first Up reaches row 1 and the second stops there, because row 0 is the
		// heading row.
		assertEquals("the heading row is not entered", new GXCell(1, 3), f.grid.getCurrentCell());
		assertEquals(new GXRange(1, 3, 1, 3), f.grid.getSelectRange());
	}

	@Test
	public void shiftArrowsExtendTheSelection() throws Exception
	{
		f.key(KeyEvent.VK_DOWN);
		f.key(KeyEvent.VK_RIGHT);
		// Shift extends from the anchor (2,2). Two Downs and one Right give the range (2,2) to
		// (4,3).
		f.key(f.grid, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED, InputEvent.SHIFT_MASK);
		f.key(f.grid, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED, InputEvent.SHIFT_MASK);
		f.key(f.grid, KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED, InputEvent.SHIFT_MASK);
		assertEquals(new GXRange(2, 2, 4, 3), f.grid.getSelectRange());
		assertEquals("the anchor stays current", new GXCell(2, 2), f.grid.getCurrentCell());
		f.key(f.grid, KeyEvent.VK_UP, KeyEvent.CHAR_UNDEFINED, InputEvent.SHIFT_MASK);
		assertEquals(new GXRange(2, 2, 3, 3), f.grid.getSelectRange());
		// The current cell stayed at (2,2), so a plain Down goes to (3,2) and collapses the
		// selection there.
		f.key(KeyEvent.VK_DOWN);
		assertEquals(new GXCell(3, 2), f.grid.getCurrentCell());
		assertEquals(new GXRange(3, 2, 3, 2), f.grid.getSelectRange());
		// Row 19 is the last row of the 20.
		f.key(f.grid, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED, InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK);
		assertEquals("Ctrl+Shift stretches to the last row", new GXRange(3, 2, 19, 2), f.grid.getSelectRange());
	}

	@Test
	public void mouseClickDragAndShiftClickSelect() throws Exception
	{
		f.click(5, 3, 0);
		assertEquals(new GXCell(5, 3), f.grid.getCurrentCell());
		assertEquals(new GXCell(5, 3), f.grid.lastEvent(GXGridEvent.CURRENT_CELL_CHANGED).getArg());

		Rectangle a = f.rect(2, 1), b = f.rect(4, 2);
		// 10 and 8 pixels into the cell, away from its border band, so the press starts a
		// selection and not a cell move.
		f.mouse(MouseEvent.MOUSE_MOVED, a.x + 10, a.y + 8, 0, 0);
		f.mouse(MouseEvent.MOUSE_PRESSED, a.x + 10, a.y + 8, InputEvent.BUTTON1_MASK, 1);
		f.mouse(MouseEvent.MOUSE_DRAGGED, b.x + 10, b.y + 8, InputEvent.BUTTON1_MASK, 0);
		f.mouse(MouseEvent.MOUSE_RELEASED, b.x + 10, b.y + 8, InputEvent.BUTTON1_MASK, 1);
		// The current cell stays at the cell where the press began.
		assertEquals(new GXCell(2, 1), f.grid.getCurrentCell());
		assertEquals(new GXRange(2, 1, 4, 2), f.grid.getSelectRange());

		// Shift-click stretches the range from (2,1) to (6,3).
		f.click(6, 3, InputEvent.SHIFT_MASK);
		assertEquals(new GXRange(2, 1, 6, 3), f.grid.getSelectRange());

		// Row 0 is the heading row, so this clicks the heading of column 4.
		f.click(0, 4, 0);
		GXRange cols = new GXRange();
		cols.setCols(4, 4);
		assertEquals("a heading click selects the column", cols, f.grid.getSelectRange());
	}
}
