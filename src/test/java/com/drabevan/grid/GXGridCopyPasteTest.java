package com.drabevan.grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Copy and paste of a range through the grid clipboard (GXCopyPasteImp), from Ctrl+C and Ctrl+V.
 */
public class GXGridCopyPasteTest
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

	private void put(final int row, final int col, final String value) throws Exception
	{
		GXGridFixture.onEdt(new Runnable()
		{
			public void run()
			{
				GXStyle s = new GXStyle();
				s.setValue(value);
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
		f.grid.stored.removeAllElements();
		f.key(f.grid, KeyEvent.VK_V, 'v', InputEvent.CTRL_MASK);
		assertEquals("a", f.grid.value(5, 3));
		assertEquals("b", f.grid.value(5, 4));
		assertEquals("c", f.grid.value(6, 3));
		assertEquals("d", f.grid.value(6, 4));
		assertEquals("each pasted cell went through storeStyleRowCol", 4, f.grid.stored.size());
		assertEquals("a", f.grid.value(1, 1));

		GXCopyPasteImp cp = new GXCopyPasteImp(f.grid);
		GXGridFixture.onEdt(new Runnable()
		{
			public void run()
			{
				f.grid.setSelectRange(new GXRange(5, 3, 5, 4), true);
			}
		});
		assertTrue(cp.cut());
		assertEquals(null, f.grid.value(5, 3));
		assertEquals("c", f.grid.value(6, 3));
	}
}
