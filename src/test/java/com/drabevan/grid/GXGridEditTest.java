/*
 * Sends key presses to the fixture's grid and then to the editor it opens. Typing a character
 * opens a GXTextField holding that character; Enter stores the text through storeStyleRowCol and
 * moves down, while Escape hides the editor with no store. With refuse set, the store fails, and
 * the current cell and the open editor stay as they were.
 */
package com.drabevan.grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Typing into a cell: the editor opens on the first key and Enter saves through storeStyleRowCol.
 */
public class GXGridEditTest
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
	public void typedTextReachesStoreStyleRowCol() throws Exception
	{
		// Moves the current cell from (1,1) to (1,2), the cell edited here.
		f.key(KeyEvent.VK_RIGHT);
		// This first character both opens the editor and becomes its text.
		f.key(f.grid, KeyEvent.VK_4, '4', 0);
		Component editor = f.grid.getAwtComponent();
		assertTrue("the editor is shown", editor.isShowing());
		assertTrue(editor instanceof GXTextField);
		f.key(editor, KeyEvent.VK_2, '2', 0);
		assertEquals("42", ((GXTextField) editor).getText());
		// The TEXT_MODIFIED event carries the editor's text as its argument.
		assertEquals("30: text modified", "42", f.grid.lastEvent(GXGridEvent.TEXT_MODIFIED).getArg());

		f.key(editor, KeyEvent.VK_ENTER, '\n', 0);
		assertFalse("Enter closes the editor", editor.isVisible());
		// Exactly one store, for cell (1,2) with "42", as recorded by TestGrid.
		assertEquals(1, f.grid.stored.size());
		Object[] call = (Object[]) f.grid.stored.elementAt(0);
		assertEquals(new GXCell(1, 2), call[0]);
		assertEquals("42", call[1]);
		assertEquals("42", f.grid.value(1, 2));
		assertEquals("Enter moves down", new GXCell(2, 2), f.grid.getCurrentCell());
	}

	@Test
	public void escapeDropsTheEdit() throws Exception
	{
		f.key(f.grid, KeyEvent.VK_X, 'x', 0);
		Component editor = f.grid.getAwtComponent();
		// Escape must hide the editor without any storeStyleRowCol call.
		f.key(editor, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED, 0);
		assertFalse(editor.isVisible());
		assertEquals(0, f.grid.stored.size());
		assertEquals(null, f.grid.value(1, 1));
	}

	@Test
	public void aRefusedEditKeepsTheCurrentCell() throws Exception
	{
		f.grid.refuse = true;
		f.key(f.grid, KeyEvent.VK_X, 'x', 0);
		Component editor = f.grid.getAwtComponent();
		// Ctrl+Down would leave the cell, but the store is refused, so the current cell stays at
		// (1,1).
		f.key(editor, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED, InputEvent.CTRL_MASK);
		assertEquals(new GXCell(1, 1), f.grid.getCurrentCell());
		assertTrue("the editor stays open on the refused text", editor.isVisible());
	}
}
