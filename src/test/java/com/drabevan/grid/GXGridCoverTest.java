/*
 * Checks how a cover is drawn. A cover anchored at (2,2) and spanning rows 2 to 3 and columns 2 to
 * 4 is added to the grid, and the grid is drawn into an offscreen image. Pixels are then sampled
 * inside the cover, on a column boundary within it and in an outside cell. A second test measures
 * a cover's rectangle when a row above it has zero height.
 */
package com.drabevan.grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * A covered cell: the anchor's look is drawn over the whole range, hiding its neighbours.
 */
public class GXGridCoverTest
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
	public void coverIsDrawnOverItsNeighbours() throws Exception
	{
		// The same size the grid is given below, so the whole grid is drawn into the image.
		final BufferedImage img = new BufferedImage(700, 400, BufferedImage.TYPE_INT_RGB);
		final Rectangle[] r = new Rectangle[3];
		GXGridFixture.onEdt(new Runnable()
		{
			public void run()
			{
				GXGridCore g = f.grid;
				GXStyle anchor = new GXStyle();
				anchor.setValue("Covered");
				anchor.setBackground(Color.yellow);
				g.storeStyleRowCol(2, 2, anchor, 1, 0);
				GXStyle other = new GXStyle();
				other.setValue("hidden");
				other.setBackground(Color.red);
				g.storeStyleRowCol(3, 3, other, 1, 0);
				// Both (3,3), inside the cover, and (5,5), outside it, get the red look, so only
				// the cover can turn (3,3) yellow.
				g.storeStyleRowCol(5, 5, other, 1, 0);
				g.m_gxCover.addCover(new GXCover(new GXCell(2, 2), new GXRange(2, 2, 3, 4)));
				g.setSize(700, 400);
				Graphics gr = img.getGraphics();
				g.draw(gr);
				gr.dispose();
				r[0] = g.calcRectFromRowCol(3, 3);
				r[1] = g.calcRectFromRowCol(2, 3);
				r[2] = g.calcRectFromRowCol(5, 5);
			}
		});
		assertEquals(new GXCell(2, 2), f.grid.isCellBeCovered(3, 4));
		// Both sides are masked with 0xffffff, so the alpha byte plays no part in the comparisons.
		int yellow = Color.yellow.getRGB() & 0xffffff;
		assertEquals("a neighbour inside the cover shows the anchor's background", yellow,
			img.getRGB(r[0].x + r[0].width / 2, r[0].y + 3) & 0xffffff);
		assertEquals("no grid line between covered cells", yellow,
			img.getRGB(r[1].x - 1, r[1].y + 3) & 0xffffff);
		assertEquals("a cell outside keeps its own look", Color.red.getRGB() & 0xffffff,
			img.getRGB(r[2].x + r[2].width / 2, r[2].y + 3) & 0xffffff);
		assertNotEquals(yellow, img.getRGB(r[2].x + r[2].width / 2, r[2].y + 3) & 0xffffff);
	}

	@Test(timeout = 5000)
	public void coverBelowAHiddenRowIsMeasured() throws Exception
	{
		GXGridFixture.TestGrid g = new GXGridFixture.TestGrid();
		// Makes row 1 zero high. The cover's top must still match the anchor's own rectangle, and
		// the timeout fails the test if the measuring does not return within five seconds.
		g.setRowHeight(1, 1, 0, null, 0, 0);
		Rectangle r = g.m_gxCover.calcCoverRect(new GXRange(2, 2, 3, 4));
		assertEquals(g.calcRectFromRowCol(2, 2).y, r.y);
	}
}
