/*
 * Drives a column resize with the fixture's synthetic mouse events: a move onto the right edge of
 * column 2's heading cell, a press, two drags and a release. It then checks the new width, the
 * finish event and its argument, where the next column now starts, and that the current cell
 * stayed where it was. The fixture is opened before each test and closed after it.
 */
package com.drabevan.grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Resizing a column by dragging the edge of its heading.
 */
public class GXGridResizeTest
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
	public void draggingTheHeadingEdgeResizesTheColumn() throws Exception
	{
		int before = f.grid.getColWidth(2);
		Rectangle r = f.rect(0, 2);
		// The edge is the last pixel inside the heading's rectangle, and y is its vertical middle;
		// a heading at x 100 with width 60 gives edge 159.
		int edge = r.x + r.width - 1, y = r.y + r.height / 2;
		f.mouse(MouseEvent.MOUSE_MOVED, edge, y, 0, 0);
		assertEquals("the edge starts column sizing", 7, f.grid.getDragState());
		f.mouse(MouseEvent.MOUSE_PRESSED, edge, y, InputEvent.BUTTON1_MASK, 1);
		f.mouse(MouseEvent.MOUSE_DRAGGED, edge + 20, y, InputEvent.BUTTON1_MASK, 0);
		f.mouse(MouseEvent.MOUSE_DRAGGED, edge + 40, y, InputEvent.BUTTON1_MASK, 0);
		f.mouse(MouseEvent.MOUSE_RELEASED, edge + 40, y, InputEvent.BUTTON1_MASK, 1);
		// The two drags move 40 pixels in all, so the width must grow by 40, allowing one pixel
		// either way.
		assertEquals(before + 40, f.grid.getColWidth(2), 1);
		GXGridEvent e = f.grid.lastEvent(GXGridEvent.SIZE_COLUMN_FINISHED);
		assertNotNull("event 11", e);
		assertEquals(new Integer(2), e.getArg());
		assertEquals("the next column moved with it", r.x + before + 40, f.rect(0, 3).x, 1);
		assertEquals("the click did not move the current cell", new GXCell(1, 1), f.grid.getCurrentCell());
	}
}
