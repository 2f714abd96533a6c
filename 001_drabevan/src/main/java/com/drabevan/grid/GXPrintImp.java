/*
 * Splits a grid into printable pages and draws each page through an AWT PrintJob. The public entry
 * methods set the title and the row and column bounds, and reset the page counter. Then
 * print(PrintJob) or printSelection(PrintJob) calls getPageDimension, which computes the page size
 * and the margins that everything later reads. onPreparePrinting cuts the bounds into page-sized
 * GXRange blocks. Each block is drawn with a title, page-number and date header, its cells,
 * closing border lines, and then the covered areas painted in one piece.
 */
package com.drabevan.grid;

import com.drabevan.jwc.jsheet.Range;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.PrintGraphics;
import java.awt.PrintJob;
import java.awt.Rectangle;
import java.io.Serializable;
import java.text.DateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Prints the grid held in m_target; m_iBottom and m_iRight are exclusive bounds, and a value of 0
 * means the whole grid.
 */
public class GXPrintImp implements IGXPrint, Serializable{
	protected GXGridCore m_target;
	/**
	 * Margins in page pixels, recomputed from m_pagesize each time getPageDimension runs.
	 */
	int m_nLeftMargin, m_nTopMargin, m_nRightMargin, m_nBottomMargin;
	Dimension m_pagesize;
	/**
	 * Page number drawn in the header; it is incremented before each page is drawn, so the first
	 * page shows 1.
	 */
	int m_currentPage;

	protected int m_iTop = 0, m_iLeft = 0, m_iBottom = 0, m_iRight = 0;
    int m_nHeaderTopMargin;
    protected String m_title="";
    Font headerfont;
    FontMetrics fm;
	
    public GXPrintImp(GXGridCore target)
	{
		m_target = target;
        headerfont = new Font("SansSerif",Font.BOLD,10);
		// Metrics for the header font come from the grid's toolkit and measure the page-number and
		// date strings so they can be centred or right-aligned.
		fm = m_target.getToolkit().getFontMetrics(headerfont);
	}

	
	/**
	 * For printer graphics the first page is drawn into g itself and later pages into fresh
	 * graphics from the job; otherwise the grid simply paints to g.
	 */
	public void print(Graphics g)
	{
		if (g instanceof PrintGraphics)
		{
			PrintJob job = ((PrintGraphics)g).getPrintJob();
			Dimension dim = getPageDimension(job);
			Vector ranges = onPreparePrinting(dim.width, dim.height);

			for (int i = 0; i < ranges.size(); i++)
			{
				print(g, (GXRange)ranges.elementAt(i), dim);
				// Disposing a PrintJob graphics finishes that page.
				g.dispose();
				// A new graphics is fetched only when another range follows, so no empty page is
				// emitted after the last one.
				if (i < ranges.size() - 1)
					g = job.getGraphics();
			}
			job.end();
		}
		else // print screen
		{
			m_target.paint(g);
		}

	}

	/**
	 * A null job, as returned when a print dialog is cancelled, is ignored; each page gets its own
	 * graphics clipped to the page size.
	 */
	public void print(PrintJob job)
	{
		if (job != null)
		{
			Dimension dim = getPageDimension(job);
			Vector ranges = onPreparePrinting(dim.width, dim.height);

			for (int i = 0; i < ranges.size(); i++)
			{
				Graphics g = job.getGraphics();
				g.setClip(0, 0, dim.width, dim.height);
				print(g, (GXRange)ranges.elementAt(i), dim);
				g.dispose();
			}
			job.end();
		}
	}

	/**
	 * to_row and to_col are stored unchanged as exclusive bounds, while the titled variants add
	 * one to inclusive indexes.
	 */
	public void print(Graphics g, int to_row, int to_col)
	{
		m_iTop = 0;
		m_iLeft = 0;
		m_iBottom = to_row;
		m_iRight = to_col;
        m_currentPage=0;
		print(g);
	}

	public void print(String title,PrintJob job, int to_row, int to_col)
	{
        m_title=title;
		m_iTop = 0;
		m_iLeft = 0;
		// Adding one turns the inclusive last index into the exclusive bound onPreparePrinting
		// expects; to_row 9 prints rows 0 through 9.
		m_iBottom = to_row+1;
		m_iRight = to_col+1;
        m_currentPage=0;
		print(job);
	}
	
	public void print(String title,PrintJob job, Range range)
	{
        m_title=title;
		m_iTop = range.top;
		m_iLeft = range.left;
		m_iBottom = range.bottom+1;
		m_iRight = range.right+1;
        m_currentPage=0;
		print(job);
	}
	
	/**
	 * Uses printSelectedRange, so every page also repeats the row-0 column headers and the
	 * column-0 row headers.
	 */
	public void printSelection(PrintJob job)
	{
		if (job != null)
		{
			Dimension dim = getPageDimension(job);
			Vector ranges = onPreparePrinting(dim.width, dim.height);
			for (int i = 0; i < ranges.size(); i++)
			{
				Graphics g = job.getGraphics();
				g.setClip(0, 0, dim.width, dim.height);
				printSelectedRange(g, (GXRange)ranges.elementAt(i), dim);
				g.dispose();
			}
			job.end();
		}
	}

	public void printSelection(String title,PrintJob job, Range range)
	{
        m_title=title;
		m_iTop = range.top;
		m_iLeft = range.left;
		m_iBottom = range.bottom+1;
		m_iRight = range.right+1;
        m_currentPage=0;
		// Any exception during printing is printed to the error stream and not rethrown.
		try
		{
			printSelection(job);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Margins are fixed fractions of the page: a 612x792 page gives left and right 612/15=40, top
	 * and bottom 792/20=39, and a header baseline margin of 39-39/3=26.
	 */
	public void setPageResolution(PrintJob job)
	{
		final int LEFTMARGIN = 15;
		final int TOPMARGIN = 20;
		final int RIGHTMARGIN = 15;
		final int BOTTOMMARGIN = 20;
		final int HEADERGAP = 3;

		m_nLeftMargin = m_pagesize.width / LEFTMARGIN;
		m_nTopMargin = m_pagesize.height / TOPMARGIN;
		m_nRightMargin = m_pagesize.width / RIGHTMARGIN;
		m_nBottomMargin = m_pagesize.height / BOTTOMMARGIN;
		m_nHeaderTopMargin = m_nTopMargin - (m_nTopMargin / HEADERGAP);

	}
	
	/**
	 * Draws one page with headers: the corner cell and the column-0 header for each column sit at
	 * the top margin, and body rows start below them, shifted right by column 0's width.
	 */
	public void printSelectedRange(Graphics g, GXRange range, Dimension dim)
	{
		int x = getLeftMargin() + m_target.getColWidth(0);
		int y = getTopMargin();
		// beginX and beginY are the top-left of the body area, below the header row and right of
		// the header column.
		int beginX = x, beginY = y + m_target.getRowHeight(0);
		int cx = 0, cy = 0;
		int cRightBorder = 0;
		boolean firstFlg = false;
// To Print the Header - Store page no. and date
        g.setFont(headerfont);
        g.drawString(m_title,getLeftMargin() ,m_nHeaderTopMargin + 2); 

      String strPageNo="- "+ (++m_currentPage) + " -";
     	int stringWidth = fm.stringWidth(strPageNo);
      // Centres the page number horizontally on the full page width.
      g.drawString(strPageNo,(m_pagesize.width - stringWidth)/2 ,m_nHeaderTopMargin + 2); 

      DateFormat df=DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT);
      df.setTimeZone(TimeZone.getDefault());
      String strDate=df.format(new Date());
        
		stringWidth = fm.stringWidth(strDate);
      // Right-aligns the date so that it ends at the right margin.
      g.drawString(strDate,(m_pagesize.width - stringWidth) - m_nRightMargin,m_nHeaderTopMargin + 2); 

      // The rule sits just under the header text, using the font descent plus three pixels.
      int headerLineY=m_nHeaderTopMargin + fm.getDescent()+3;
      g.drawLine(m_nLeftMargin ,headerLineY,m_pagesize.width,headerLineY); 

		
		GXStyle s = new GXStyle();
		GXStyle tempStyle = new GXStyle();
		
// For printing header	
		int rowHeight = m_target.getRowHeight(0);
		m_target.getStyleRowCol(0, 0, s);
		if (m_target.isBaseStyleUsed())
			s.loadBaseStyle();
		m_target.drawCell( g, 0, 0, getLeftMargin(), y, 
				m_target.getColWidth(0), rowHeight, s);
		m_target.drawGridLines( g, 0, 0, getLeftMargin(), y, 
				m_target.getColWidth(0), rowHeight, s);
		s.changeStyle(tempStyle, 2);
		x = getLeftMargin() + m_target.getColWidth(0);
		for (int col = range.left; col <= range.right; col++)
	
		{
			m_target.getStyleRowCol(0, col, s);
			if (m_target.isBaseStyleUsed())
				s.loadBaseStyle();
			m_target.drawCell( g, 0, col, x, y, 
					m_target.getColWidth(col), rowHeight, s);
			m_target.drawGridLines( g, 0, col, x, y, 
					m_target.getColWidth(col), rowHeight, s);
			s.changeStyle(tempStyle, 2);
			x += m_target.getColWidth(col);
		}

//For printing the body
		cy = rowHeight;
    	// y is advanced by the previous row's height before drawing; on the first pass that is the
    	// header row's height, so the body starts under it.
    	for (int row = range.top; row <= range.bottom; row++)

		{
			cx = beginX; 
			int prevWidth = 0;
			y += cy;
			cy = m_target.getRowHeight(row);
			// Zero-height rows are skipped, and because cy is then 0 the next row is placed where
			// this one would have been.
			if (cy == 0)
				continue;
			m_target.getStyleRowCol(row, 0, s);
			if (m_target.isBaseStyleUsed())
				s.loadBaseStyle();
			m_target.drawCell( g, row, 0, getLeftMargin(), y, 
					m_target.getColWidth(0), cy, s);
			m_target.drawGridLines( g, row, 0, getLeftMargin(), y, 
					m_target.getColWidth(0), cy, s);
			s.changeStyle(tempStyle, 2);
			for (int col = range.left; col <= range.right; col++)
			{
				// cx adds the previous column's width at the top of the loop, so skipped
				// zero-width and covered columns still move later cells correctly.
				cx += prevWidth;
				prevWidth = m_target.getColWidth(col);
				if (prevWidth == 0)
					continue;
				// Cells inside a cover are skipped here; the cover is painted as a whole after the
				// grid.
				if (m_target.isCellBeCovered(row, col) != null)
					continue;
				m_target.getStyleRowCol(row, col, s, 2);
				if (m_target.isBaseStyleUsed())
					s.loadBaseStyle();
				m_target.drawCell( g, row, col, cx, y, prevWidth, cy, s);
				m_target.drawGridLines( g, row, col, cx, y, prevWidth, cy, s);
				m_target.drawCellBorders( g, row, col, cx, y, prevWidth, cy, s);

				s.changeStyle(tempStyle, 2);
			}
			// right border is taken from the first visible row
			if (!firstFlg)
			{
				firstFlg = true;
				// The right edge is the last pixel of the last column in the first drawn row.
				cRightBorder = cx + prevWidth - 1;
			}
		}
		y = y + cy - 1;

		// Without grid lines the closing lines are pushed one pixel outward so they do not overlap
		// cell content.
		if (m_target.getDrawVLine() == false)
			cRightBorder++;
		if (m_target.getDrawHLine() == false)
			y++;

		g.drawLine(beginX, y, cRightBorder-1, y);
		g.drawLine(cRightBorder, beginY, cRightBorder, y);

		// Each cover that intersects the page is painted in one rectangle, clipped to the body
		// area. If its anchor cell lies above or left of the page, the graphics is shifted back by
		// the height of the rows, or the width of the columns, that precede the page, so only the
		// visible part lands on it.
		for (int i = 0; i < m_target.getCoverCount(); i++)
		{
			GXCover cover = m_target.getCoverAt(i);
			int row = cover.getCell().row;
			int col = cover.getCell().col;
			if (cover.getRange().intersects(range))
			{
				GXStyle coverStyle = new GXStyle();
				m_target.getStyleRowCol(row, col, coverStyle);
				Rectangle r = calcCoverRect(cover.getRange(), range);
				// calcCoverRect measures from the margins, so the rectangle is moved by the header
				// row and header column sizes.
				r.translate(beginX - getLeftMargin(), beginY - getTopMargin());
				Graphics cg = g.create(); // use g
				cg.clipRect(beginX, beginY, cRightBorder-beginX, y-beginY);
				if (!range.isCellInRange(row, col))
				{
					if (row < range.top && range.top <= cover.getRange().bottom)
					{
						int deltaY = 0;
						for (int j = row; j < range.top; j++)
							deltaY += m_target.getRowHeight(j);
							// The translate runs once, after the whole height sum has been
							// accumulated.
							cg.translate(0, -deltaY);
					}
					if (col < range.left && range.left <= cover.getRange().right)
					{
						int deltaX = 0;
						for (int j = col; j < range.left; j++)
							deltaX += m_target.getColWidth(j);
						cg.translate(-deltaX, 0);
					}
				}

				coverStyle.doPaint( cg, r, row, col);
				m_target.drawGridLines( cg, row, col, r.x, r.y, r.width, r.height, coverStyle);
				cg.dispose();
			}
		}
	
		
	} 
	
	/**
	 * Must run before any page is drawn, because the headers read m_pagesize and every margin is
	 * recomputed here.
	 */
	public Dimension getPageDimension(PrintJob job)
	{
		m_pagesize = job.getPageDimension();
		setPageResolution(job);
		return m_pagesize;
	}

	public int getLeftMargin()
	{
		return m_nLeftMargin;
	}

	public int getTopMargin()
	{
		return m_nTopMargin;
	}


	public int getRightMargin()
	{
		return m_nRightMargin;

	}

	public int getBottomMargin()
	{
		return m_nBottomMargin;
	}

	/**
	 * Margin setters take effect only until getPageDimension next recomputes the margins.
	 */
	public void setLeftMargin(int leftMargin)
	{
		m_nLeftMargin = leftMargin;
	}

	public void setTopMargin(int topMargin)
	{
		m_nTopMargin = topMargin;

	}

	public void setRightMargin(int rightMargin)
	{
		m_nRightMargin = rightMargin;
	}

	public void setBottomMargin(int bottomMargin)
	{
		m_nBottomMargin = bottomMargin;
	}

	/**
	 * Returns page ranges in row-major order, all column bands of one row band before the next. A
	 * column starts a new page when the running x passes pageCx minus the right margin. With
	 * margins of 40, a width of 612 and eight 100-pixel columns with lines, x reaches 646 at
	 * column 5, giving bands 0-4 and 5-7.
	 */
	public Vector onPreparePrinting(int pageCx, int pageCy)
	{
		Vector ranges = new Vector();

		// A zero bound is replaced by the grid size and written back to the field, so later calls
		// keep the full extent.
		if (m_iRight == 0) // print all if no range set
			m_iRight = m_target.getColCount();
		int colCount = m_iRight;
		if (m_iBottom == 0) // print all if no range set
			m_iBottom = m_target.getRowCount();
		int rowCount = m_iBottom;

		// Each drawn grid line adds one pixel per row or column to the running size.
		int hw = (m_target.getDrawHLine()) ? 1 : 0;
		int vw = (m_target.getDrawVLine()) ? 1 : 0;

		int[] colPages = new int[1];
		int[] rowPages = new int[1];
		colPages[0] = m_iLeft;
		rowPages[0] = m_iTop;

		int x = getLeftMargin();
		int y = getTopMargin();
		for (int col = m_iLeft; col < colCount; col++)
		{
			x += m_target.getColWidth(col) + vw;
			if (x > pageCx - getRightMargin())
			{
				int[] tmp = new int[colPages.length + 1];
				System.arraycopy(colPages, 0, tmp, 0, colPages.length);
				tmp[colPages.length] = col;
				colPages = tmp;
				// The reset x omits the line pixel for the column that starts the new page.
				x = getLeftMargin() + m_target.getColWidth(col);
			}
		}
		int[] tmp = new int[colPages.length + 1];
		System.arraycopy(colPages, 0, tmp, 0, colPages.length);
		// A closing entry equal to the count lets each band end at the next entry minus one.
		tmp[colPages.length] = colCount;
		colPages = tmp;

		for (int row = m_iTop; row < rowCount; row++)
		{
			y += m_target.getRowHeight(row) + hw;
			if (y > pageCy - getBottomMargin())
			{
				int[] tmp2 = new int[rowPages.length + 1];
				System.arraycopy(rowPages, 0, tmp2, 0, rowPages.length);
				tmp2[rowPages.length] = row;
				rowPages = tmp2;
				y = getTopMargin() + m_target.getRowHeight(row);
			}
		}
		int[] tmp2 = new int[rowPages.length + 1];
		System.arraycopy(rowPages, 0, tmp2, 0, rowPages.length);
		tmp2[rowPages.length] = rowCount;
		rowPages = tmp2;

		int top = rowPages[0];
		int left = colPages[0];
		for ( int i = 1; i < rowPages.length; i++)
		{
			for ( int j = 1; j < colPages.length; j++)
			{
				GXRange r = new GXRange(top, left, rowPages[i] - 1, colPages[j] - 1);
				ranges.addElement(r);
				left = colPages[j];
			}
			left = colPages[0];
			top = rowPages[i];
		}
		return ranges;
	}

	/**
	 * Draws one page without row or column headers, with cells starting at the margins; closing
	 * lines are drawn only when at least one kind of grid line is enabled.
	 */
	public void print( Graphics g, GXRange range, Dimension dim)
	{
		int y = getTopMargin();
		int cx = 0, cy = 0;
		int cRightBorder = 0;
		boolean firstFlg = false;
//To print the header- page no and date	 		

      g.setFont(headerfont);
      g.drawString(m_title,getLeftMargin() ,m_nHeaderTopMargin + 2); 
            
      String strPageNo="- "+ (++m_currentPage) + " -";
     	int stringWidth = fm.stringWidth(strPageNo);
      g.drawString(strPageNo,(m_pagesize.width - stringWidth)/2 ,m_nHeaderTopMargin + 2); 

      DateFormat df=DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT);
      df.setTimeZone(TimeZone.getDefault());
      String strDate=df.format(new Date());
        
		stringWidth = fm.stringWidth(strDate);
      g.drawString(strDate,(m_pagesize.width - stringWidth) - m_nRightMargin,m_nHeaderTopMargin + 2); 

      int headerLineY=m_nHeaderTopMargin + fm.getDescent()+3;
      g.drawLine(m_nLeftMargin ,headerLineY,m_pagesize.width,headerLineY); 



// To print contents    	
    	for (int row = range.top; row <= range.bottom; row++)

		{
			cx = getLeftMargin(); 
			int prevWidth = 0;
			y += cy;
			cy = m_target.getRowHeight(row);
			if (cy == 0)
				continue;
			GXStyle s = new GXStyle();
			GXStyle tempStyle = new GXStyle();
			for (int col = range.left; col <= range.right; col++)
			{
				cx += prevWidth;
				prevWidth = m_target.getColWidth(col);
				if (prevWidth == 0)
					continue;
				if (m_target.isCellBeCovered(row, col) != null)
					continue;
				m_target.getStyleRowCol(row, col, s, 2);
				if (m_target.isBaseStyleUsed())
					s.loadBaseStyle();
				m_target.drawCell( g, row, col, cx, y, prevWidth, cy, s);

				m_target.drawGridLines( g, row, col, cx, y, prevWidth, cy, s);

				m_target.drawCellBorders( g, row, col, cx, y, prevWidth, cy, s);

				s.changeStyle(tempStyle, 2);
			}
			// right border is taken from the first visible row
			if (!firstFlg)
			{
				firstFlg = true;
				cRightBorder = cx + prevWidth - 1;
			}
		}
		y = y + cy - 1;

		if (m_target.getDrawVLine() == false)
			cRightBorder++;
		if (m_target.getDrawHLine() == false)
			y++;
		if (m_target.getDrawHLine() || m_target.getDrawVLine()) 
		{
			g.drawLine(getLeftMargin(), y, cRightBorder-1, y);
			g.drawLine(cRightBorder, getTopMargin(), cRightBorder, y);
		}
		for (int i = 0; i < m_target.getCoverCount(); i++)
		{
			GXCover cover = m_target.getCoverAt(i);
			int row = cover.getCell().row;
			int col = cover.getCell().col;
			if (cover.getRange().intersects(range))
			{
				GXStyle coverStyle = new GXStyle();
				m_target.getStyleRowCol(row, col, coverStyle);
				Rectangle r = calcCoverRect(cover.getRange(), range);
				Graphics cg = g.create(); // use g
				cg.clipRect(getLeftMargin(), getTopMargin(), cRightBorder-getLeftMargin(), y-getTopMargin());
				if (!range.isCellInRange(row, col))
				{
					if (row < range.top && range.top <= cover.getRange().bottom)
					{
						int deltaY = 0;
						for (int j = row; j < range.top; j++)
							deltaY += m_target.getRowHeight(j);
							cg.translate(0, -deltaY);
					}
					if (col < range.left && range.left <= cover.getRange().right)
					{
						int deltaX = 0;
						for (int j = col; j < range.left; j++)
							deltaX += m_target.getColWidth(j);
						cg.translate(-deltaX, 0);
					}
				}

				coverStyle.doPaint( cg, r, row, col);
				m_target.drawGridLines( cg, row, col, r.x, r.y, r.width, r.height, coverStyle);
				cg.dispose();
			}
		}


	} 

	/**
	 * Returns the cover's rectangle relative to the page range's top-left at the margins. With a
	 * visible top of 10 and a cover over rows 12-13 of height 20, posy is the top margin plus 40
	 * and the height is 38. A cover starting above the page leaves posy at the margin, and the
	 * caller's translate shifts it.
	 */
	public Rectangle calcCoverRect(GXRange coverRange, GXRange visibleRange)
	{
		if (coverRange == null)
			return null;

		int posx = getLeftMargin();
		int posy = getTopMargin();
		int totalwidth = 0, totalheight = 0;

		for (int row = visibleRange.top; row < coverRange.top; row++)
			posy += m_target.getRowHeight(row);
		for (int row = coverRange.top; row <= coverRange.bottom; row++)
			totalheight += m_target.getRowHeight(row);
		for (int col = visibleRange.left; col < coverRange.left; col++)
			posx += m_target.getColWidth(col);
		for (int col = coverRange.left; col <= coverRange.right; col++)
			totalwidth += m_target.getColWidth(col);

		// The width and height are reduced by 2 pixels.
		return new Rectangle(posx, posy, totalwidth-2, totalheight-2);
	}

}
