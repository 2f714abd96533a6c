/*
 * Prints a GXGridCore grid onto AWT print jobs by cutting a row and column range into page-sized
 * blocks. A public print or printSelection entry stores the title and range bounds.
 * getPageDimension then reads the page size and derives the margins, and onPreparePrinting splits
 * the range into a Vector of GXRange pages. Each page is drawn on its own Graphics, either by
 * print(Graphics, GXRange, Dimension) or, with row and column headers, by printSelectedRange. Both
 * page painters draw a header line with title, page number and date, then the cells that no cover
 * hides, then each cover block clipped to the printed area. The range fields, margins, page size
 * and page counter are shared state, so an entry call must set them before pages are computed.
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

public class GXPrintImp implements IGXPrint, Serializable
{
	/**
	 * Grid that supplies row heights, column widths, styles and cell painting; every drawing step
	 * delegates to it.
	 */
	protected GXGridCore m_target;
	/**
	 * Margins in page units; setPageResolution overwrites all four whenever getPageDimension runs,
	 * so values given through the setters last only until the next page-size query.
	 */
	int m_nLeftMargin; //	-- left margin
	int m_nTopMargin;//	-- top margin
	int m_nRightMargin;//	-- right margin
	int m_nBottomMargin;
	//	-- bottom margin
	Dimension m_pagesize;
	
	/**
	 * Incremented before each page header is drawn, so the first page shows 1; only the overloads
	 * taking range bounds reset it to 0.
	 */
	int m_currentPage; /* just for page number - in header*/	
	protected String m_title = "";
	
	/**
	 * Range to print: top and left are the first row and column, bottom and right are exclusive
	 * ends; a zero bottom or right makes onPreparePrinting use the grid's full row or column
	 * count.
	 */
	protected int m_iTop; //Range
	protected int m_iLeft; //Range
	protected int m_iBottom; //Range
	protected int m_iRight; //Range
	/**
	 * Baseline area for the page header, placed inside the top margin.
	 */
	int m_nHeaderTopMargin;
	Font headerfont;
	/**
	 * Metrics of headerfont, used to center the page number and right-align the date.
	 */
	FontMetrics fm;

	/**
	 * Needs a non-null target with a toolkit, since the header font metrics are taken from it
	 * here.
	 */
	public GXPrintImp(GXGridCore target)
	{
		super();
		m_target=target;
		 //create header font
		  headerfont=new Font("SansSerif", Font.BOLD, 10);
		  //get font metrics
		  fm = m_target.getToolkit().getFontMetrics(headerfont);	
	}
	
	/**
	 * With a print graphics, prints every page of the stored range through its job, disposing each
	 * Graphics and fetching a fresh one for every page but the last; any other Graphics just gets
	 * the grid's normal paint.
	 */
	public void print(Graphics g)
	{
		if(g instanceof PrintGraphics)
		{
			PrintJob pj = ((PrintGraphics)g).getPrintJob();
			Dimension PageSize=getPageDimension(pj);

			Vector pages = onPreparePrinting(PageSize.width, PageSize.height);
			for(int i=0 ; i<pages.size() ; i++)
			{
				print(g, (GXRange)pages.elementAt(i), PageSize);
				g.dispose();
				if(i<pages.size()-1)
					g=pj.getGraphics();		
			}
			pj.end();
		
		}
		
		else 
			 m_target.paint(g);
	
	}
	
	/**
	 * Prints all pages of the stored range, and a null job does nothing. Page size and margins are
	 * recomputed first, so margins set beforehand are replaced.
	 */
	public void print(PrintJob pj)
	{
		if(pj!=null)
		{
			Dimension PageSize=getPageDimension(pj);
		
			Vector pages = onPreparePrinting(PageSize.width, PageSize.height);
		
			for(int i=0 ; i<pages.size() ; i++)
			{
				// each page needs its own graphics from the print job
				Graphics g=pj.getGraphics();
				// Clip keeps the header, cells and cover painting inside the page.
				g.setClip(0,0,PageSize.width, PageSize.height);
				print(g, (GXRange)pages.elementAt(i), PageSize);
				g.dispose();
			}
			pj.end();	
		}	
	}
	
	/**
	 * Prints from row and column 0 up to the given ends, which are stored as passed, while the
	 * title overloads add one.
	 */
	public void print(Graphics g, int bottom, int right)
	{
		m_iTop=0;
		m_iLeft=0;
		m_iBottom=bottom;
		m_iRight=right;
		m_currentPage=0; // Reset Page Number
		print(g);	
	}
	
	public void print(String title, PrintJob pj, int bottom, int right)
	{
		m_title=title;
		m_iTop=0;
		m_iLeft=0;
		// Turns the inclusive last row and column into the exclusive ends that onPreparePrinting
		// loops up to.
		m_iBottom=bottom+1;
		m_iRight=right+1;
		m_currentPage=0; // Reset Page Number
		print(pj);
	}
	
	public void print(String title, PrintJob pj, Range range)
	{
		m_title=title;
		m_iTop=range.top;
		m_iLeft=range.left;
		m_iBottom=range.bottom+1;
		m_iRight=range.right+1;
		m_currentPage=0; // Reset Page Number
		print(pj);
	}

	/**
	 * Same paging as print(PrintJob), but each page is painted with row and column headers by
	 * printSelectedRange.
	 */
	public void printSelection(PrintJob pj)
	{
		if(pj!=null)
		{
			Dimension PageSize=getPageDimension(pj);
	
			Vector pages = onPreparePrinting(PageSize.width, PageSize.height);
	
			for(int i=0 ; i<pages.size() ; i++)
			{
				// each page needs its own graphics from the print job
				Graphics g=pj.getGraphics();
				g.setClip(0,0,PageSize.width, PageSize.height);
				printSelectedRange(g, (GXRange)pages.elementAt(i), PageSize);
				g.dispose();
			}
			pj.end();	
		}	
	}
	
	public void printSelection(String title, PrintJob pj, Range range)
	{
		m_title=title;
		m_iTop=range.top;
		m_iLeft=range.left;
		// Inclusive range bounds become exclusive ends here, so one is added.
		m_iBottom=range.bottom+1;
		m_iRight=range.right+1;
		m_currentPage=0; // Reset Page Number
		// Exceptions from printing are caught and their stack traces printed, so the caller is not
		// told of a failure.
		try
		{
			printSelection(pj);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Derives margins from m_pagesize, not from the job, so getPageDimension must store the size
	 * first. Example: a 612 by 792 page gives left and right margins of 40, top and bottom margins
	 * of 39, and a header top margin of 39 - 13 = 26.
	 */
	public void setPageResolution(PrintJob pj){
		int headerSpaceFactor=3;
		int defaultTopMarginFactor=20;
		int defaultLeftMarginFactor=15;
		int defaultRightMarginFactor=15;
		int defaultBottomMarginFactor=20;
		//create margins
		m_nLeftMargin = m_pagesize.width / defaultLeftMarginFactor;
		m_nTopMargin = m_pagesize.height / defaultTopMarginFactor;
		m_nRightMargin = m_pagesize.width / defaultRightMarginFactor;
		m_nBottomMargin = m_pagesize.height / defaultBottomMarginFactor;
		m_nHeaderTopMargin=m_nTopMargin - (m_nTopMargin/headerSpaceFactor);
	}
	
	// prints one page of the range together with row and column headers
	public void printSelectedRange(Graphics g, GXRange rng, Dimension PageSize)
	{
	    //draw page header
	    g.setFont(headerfont);
	
	    //  draw title
	    g.drawString(m_title, getLeftMargin(), m_nHeaderTopMargin+2);
	
	    //  draw page number
	    String strPage = (new StringBuffer("- ")).append(++m_currentPage).append(" -").toString();
	    // The page number is centered across the full page width, while the date is right-aligned
	    // against the right margin.
	    int nLen = fm.stringWidth(strPage);
	    g.drawString(strPage,(m_pagesize.width-nLen)/2, m_nHeaderTopMargin+2);
	
	    //  draw current date/time
	    DateFormat df=DateFormat.getDateTimeInstance(DateFormat.LONG,DateFormat.SHORT);
	    df.setTimeZone(TimeZone.getDefault());
	    String strDate=df.format(new Date());
	    nLen = fm.stringWidth(strDate);
	    g.drawString(strDate,m_pagesize.width - nLen - m_nRightMargin,
	    			 m_nHeaderTopMargin+2);
	
	    // The separator sits just below the header text, three units past the font descent from
	    // the baseline.
	    int nAscent = fm.getDescent() + 3;
	    g.drawLine(m_nLeftMargin, m_nHeaderTopMargin+nAscent, m_pagesize.width, 
	    				m_nHeaderTopMargin+nAscent);
	
		// Row 0 and column 0 are drawn as headers on every page, whatever the page's range.
		int i=0;	// header row and header column index
		int x = m_nLeftMargin;
	    // x1 and y1 mark where body cells start, after the header column and the header row.
	    int x1 = getLeftMargin() + m_target.getColWidth(i);
	    int y1 = getTopMargin() + m_target.getRowHeight(i);//grid left,top corner
	    int y = getTopMargin();
		int iHeight;
		boolean bFirst = true;
		int totalW=0;
		int right=0;
		
	    	    GXRange rngCover;
			    
		    GXStyle bs = new GXStyle();
		    GXStyle sname = new GXStyle();
		   
		    iHeight = m_target.getRowHeight(i);
		    m_target.getStyleRowCol(i, i, bs);
		    if (m_target.isBaseStyleUsed())
		    	bs.loadBaseStyle();
		    // Corner header cell at the page's top-left margin.
		    m_target.drawCell(g, i, i, x, y, m_target.getColWidth(i), iHeight, bs);
		    m_target.drawGridLines(g, i, i, x, y, m_target.getColWidth(i), iHeight, bs);
		    bs.changeStyle(sname, 2);
		  	x += m_target.getColWidth(i);
		    // Header row across the page's columns, advancing x by each width.
		    for(int col=rng.left ; col<=rng.right ; col++)
		    {
				m_target.getStyleRowCol(i, col, bs);
				if (m_target.isBaseStyleUsed())
			    	bs.loadBaseStyle();
		    	m_target.drawCell(g, i, col, x, y, m_target.getColWidth(col), iHeight, bs);
		    	m_target.drawGridLines(g, i, col, x, y, m_target.getColWidth(col), iHeight, bs);
		    	bs.changeStyle(sname, 2);
		    	x += m_target.getColWidth(col);
		    }
	    	
		    
		    // Body rows start at x1 so they line up under the header row. Rows of height 0 are
		    // skipped, but y first advances by the previous row's height.
		    for(int k=rng.top ; k<=rng.bottom ; k++)
		    {
		    	x=x1;
		        totalW = 0;
		        y+=iHeight;		//	should be increments before next row
		    	iHeight=m_target.getRowHeight(k);
				if(iHeight!=0)	//exclude hide rows
				{
		    		m_target.getStyleRowCol(k, i, bs);
					if (m_target.isBaseStyleUsed())
			    		bs.loadBaseStyle();
		    		m_target.drawCell(g, k, i, m_nLeftMargin, y, m_target.getColWidth(i), iHeight, bs);
					m_target.drawGridLines(g, k, i, m_nLeftMargin, y, m_target.getColWidth(i), iHeight, bs);
					bs.changeStyle(sname, 2);
			    	for(int col=rng.left ; col<=rng.right ; col++)
			    	{
			    		// x moves by the previous column's width, so covered columns still keep
			    		// their place, and zero-width columns add nothing.
			    		x +=totalW;
			    		totalW=m_target.getColWidth(col);	//moved width
					    if(totalW!=0 && m_target.isCellBeCovered(k,col)==null) 
					    {
							m_target.getStyleRowCol(k, col, bs, 2);
							if (m_target.isBaseStyleUsed())
			    				bs.loadBaseStyle();
					    	m_target.drawCell(g, k, col, x, y, totalW, iHeight, bs);
					    	m_target.drawGridLines(g, k, col, x, y, totalW, iHeight, bs);
					    	m_target.drawCellBorders(g, k, col, x, y, totalW, iHeight, bs);	
					    	bs.changeStyle(sname, 2);
						}
					}
			        // The right edge is taken from the first visible row only: x+totalW-1 is the
			        // last unit of the last column.
			        if(bFirst==true)
			        {
			            right=x+totalW-1;
					    bFirst=false;
					}
				}
			}
		    
		  int bottom=y+iHeight-1;
		  if(!m_target.getDrawVLine())
			  right++;
		  if(!m_target.getDrawHLine())
	            bottom++;
		  //draw total bottom
		  g.drawLine(x1,bottom,right-1,bottom);
		  
		  //draw total right
		  g.drawLine(right, y1, right, bottom);
		  
		  for(i=0; i<m_target.getCoverCount();i++)
		     {
		 		GXCover cover=m_target.getCoverAt(i);
    	   		int iRow = cover.getCell().row;
    	   		int iCol = cover.getCell().col;
    	   		rngCover=cover.getRange();
        	  		// Only covers overlapping this page are painted, each with its anchor cell's
        	  		// style and a rectangle sized over its whole range.
        	  		if(rngCover.intersects(rng))
        	  		{
					GXStyle style= new GXStyle();
					m_target.getStyleRowCol(iRow,iCol,style);
					Rectangle rect=calcCoverRect(rngCover,rng);
					
					// clip to the printed grid area
		            Graphics clipG = g.create();
		            // The clip is applied to a copy, so the translations below leave g untouched;
		            // the copy is disposed after painting.
		            clipG.clipRect(x1,y1,right-x1,bottom-y1);
		            // calcCoverRect measures from the margins, so the rectangle is shifted past
		            // the header column and header row.
		            rect.translate(x1-getLeftMargin(), y1-getTopMargin());
		            
					// shift covers that start before this page
					if(!rng.isCellInRange(iRow, iCol)){ 
				        //y dir translate
				        if((iRow<rng.top)&&(rng.top<=rngCover.bottom)){
				        	int TranslateY=0;
				        	for(int m=iRow; m<rng.top; m++){
				        		TranslateY+=m_target.getRowHeight(m);
				        	}
		    				clipG.translate(0,-TranslateY);
				        }
				        // x dir translate
				        if((iCol<rng.left)&&(rng.left<=rngCover.right)){
				        	int TranslateX=0;
				        	for(int m=iCol; m<rng.left; m++){
				        		TranslateX+=m_target.getColWidth(m);
				        	}
		    				clipG.translate(-TranslateX,0);
				        }
					}
					
	           		style.doPaint(clipG, rect, iRow, iCol);
    	       		m_target.drawGridLines(clipG, iRow, iCol, rect.x, rect.y, rect.width, rect.height, style);
    	       		clipG.dispose();
        	  		}
		     }  
	}
	
	/**
	 * Stores the job's page size and recomputes the margins from it; every printing entry calls
	 * this before paging.
	 */
	public Dimension getPageDimension(PrintJob pj)
	{

		  m_pagesize=pj.getPageDimension();
		  setPageResolution(pj);
  	return(m_pagesize);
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

	public void setLeftMargin(int n)
	{
		m_nLeftMargin=n;
	}
	
	public void setTopMargin(int n)
	{
		m_nTopMargin=n;
	}
	
	public void setRightMargin(int n)
	{
		m_nRightMargin=n;
	}
	
	public void setBottomMargin(int n)
	{
		m_nBottomMargin=n;
	}

	/**
	 * Columns are added left to right until the running width passes the page width minus the
	 * right margin, and the column that passes it starts a new page; rows are split the same way
	 * against the bottom margin. Pages are returned one row band at a time, each band from left to
	 * right.
	 */
	public Vector onPreparePrinting(int pageWidth, int pageHeight)
	{
		Vector pages = new Vector();
		boolean bDrawGridHLine;  //Grid tools will show/hide GridHLine/GridVLine
		boolean bDrawGridVLine;

		int nLeftLine = 0;	// extra width per column for the vertical grid line
		int nBottomLine = 0;	// extra height per row for the horizontal grid line

		// Zero ends mean the whole grid.
		if(m_iRight==0)
			m_iRight=m_target.getColCount();
		if(m_iBottom==0)
			m_iBottom=m_target.getRowCount();

		bDrawGridHLine = m_target.getDrawHLine();
		if (bDrawGridHLine)
			nBottomLine = 1;

		bDrawGridVLine = m_target.getDrawVLine();
		if (bDrawGridVLine)
			nLeftLine = 1;

		// arColEnd and arRowEnd hold break points: the first start, each column or row that opens
		// a new page, and then the exclusive end.
		int arColEnd[] = new int[1];
		int arRowEnd[] = new int[1];
		arColEnd[0] = m_iLeft;
		arRowEnd[0] = m_iTop;
		// Here y sums column widths and x sums row heights.
		int y = getLeftMargin();
		int x = getTopMargin();
		for(int i=m_iLeft; i<m_iRight ; i++)
		{
			y += (m_target.getColWidth(i) + nLeftLine);
			// Example: margins of 40 on a 600-wide page give a limit of 560. With ten 100-wide
			// columns and grid lines on (101 each), the sum passes 560 at column 5, so the breaks
			// become [0, 5, 10] and the pages cover columns 0-4 and 5-9.
			if(y > pageWidth-getRightMargin())
			{
				int tmp[] = new int[arColEnd.length+1];
				System.arraycopy(arColEnd,0,tmp,0,arColEnd.length);
				tmp[arColEnd.length]=i;
				arColEnd = tmp;
				y = getLeftMargin();
				// The column that passed the limit is the first on the new page, so its width
				// starts the new sum.
				y += m_target.getColWidth(i);
			}
		}
		int tmpx[] = new int[arColEnd.length+1];
		System.arraycopy(arColEnd,0,tmpx,0,arColEnd.length);
		tmpx[arColEnd.length]=m_iRight;
		arColEnd = tmpx;

		for(int i=m_iTop ; i<m_iBottom ; i++)
		{
			x += (m_target.getRowHeight(i) + nBottomLine);
			if(x > pageHeight-getBottomMargin())
			{
				int tmp[] = new int[arRowEnd.length+1];
				System.arraycopy(arRowEnd,0,tmp,0,arRowEnd.length);
				tmp[arRowEnd.length]=i;
				arRowEnd = tmp;
				x = getTopMargin();
				x += m_target.getRowHeight(i);
			}
		}
		int tmpy[] = new int[arRowEnd.length+1];
		System.arraycopy(arRowEnd,0,tmpy,0,arRowEnd.length);
		tmpy[arRowEnd.length]=m_iBottom;
		arRowEnd = tmpy;

		int row=arRowEnd[0];
		int col=arColEnd[0];
		GXRange rng;
		// Each pair of neighbouring break points becomes one GXRange with inclusive ends, hence
		// the -1.
		for(int i=1 ; i<arRowEnd.length ; i++)
		{
			for(int j=1 ; j<arColEnd.length ; j++)
			{
				rng=new GXRange(row, col, arRowEnd[i]-1, arColEnd[j]-1);
				pages.addElement(rng);
				col=arColEnd[j];
			}
			row = arRowEnd[i];
			col = arColEnd[0];
		}
		return pages;
	}


	// prints one page of the range, starting at the page margins
	public void print(Graphics g, GXRange rng, Dimension PageSize)
	{
		// Draws the page's cells from the margin corner with no header row or column; otherwise it
		// follows the same steps as printSelectedRange.
		int x = getLeftMargin();
	    int y = getTopMargin();
		int iHeight = 0;
		boolean bFirst = true;
		int totalW=0;
		int right=0;

	    //draw page header
	    g.setFont(headerfont);
	
	    //  draw title
	    g.drawString(m_title, getLeftMargin(), m_nHeaderTopMargin+2);
	
	    //  draw page number
	    String strPage = (new StringBuffer("- ")).append(++m_currentPage).append(" -").toString();
	    int nLen = fm.stringWidth(strPage);
	    g.drawString(strPage,(m_pagesize.width-nLen)/2, m_nHeaderTopMargin+2);
	
	    //  draw current date/time
	    DateFormat df=DateFormat.getDateTimeInstance(DateFormat.LONG,DateFormat.SHORT);
	    df.setTimeZone(TimeZone.getDefault());
	    String strDate=df.format(new Date());
	    nLen = fm.stringWidth(strDate);
	    g.drawString(strDate,m_pagesize.width - nLen - m_nRightMargin,
	    			 m_nHeaderTopMargin+2);
	
	    int nAscent = fm.getDescent() + 3;
	    g.drawLine(m_nLeftMargin, m_nHeaderTopMargin+nAscent, m_pagesize.width, 
	    				m_nHeaderTopMargin+nAscent);
		
	    for(int k=rng.top ; k<=rng.bottom ; k++)
	    {
	        x=getLeftMargin();
	        totalW = 0;
	        y+=iHeight;		//	should be increments before next row
	    	iHeight=m_target.getRowHeight(k);
			if(iHeight!=0)	//exclude hide rows
			{
				GXStyle bs = new GXStyle();
				GXStyle out= new GXStyle();
					
			    for(int i=rng.left ; i<=rng.right ; i++)
			    {
			      x +=totalW;
			      totalW=m_target.getColWidth(i);	//moved width
				
				  if(totalW!=0 && m_target.isCellBeCovered(k,i)==null)	//exclude hide cols and covered cells
				  {
					m_target.getStyleRowCol(k, i, bs, 2);
					if (m_target.isBaseStyleUsed())
			    		bs.loadBaseStyle();
			    	m_target.drawCell(g, k, i, x, y, totalW, iHeight, bs);
			    	m_target.drawGridLines(g, k, i, x, y, totalW, iHeight, bs);
				    m_target.drawCellBorders(g, k, i, x, y, totalW, iHeight, bs);
			        bs.changeStyle(out, 2);
				  } //end if
				} //end for
		        if(bFirst==true)
		        {
		            right=x+totalW-1;
				    bFirst=false;
				}
			}
		} //end for
		  
		  int bottom=y+iHeight-1;
		  if(!m_target.getDrawVLine())
			  right++;
		  if(!m_target.getDrawHLine())
	            bottom++;
		  //draw total bottom
		  g.drawLine(getLeftMargin(),bottom,right-1,bottom);
		  
		  //draw total right
		  g.drawLine(right, getTopMargin(), right, bottom);

		  GXRange rngCover;

		  for(int i=0; i<m_target.getCoverCount();i++)
		  {
		 	GXCover cover=m_target.getCoverAt(i);
    	   	int iRow = cover.getCell().row;
    	   	int iCol = cover.getCell().col;
    	   	rngCover=cover.getRange();
        	  	if(rngCover.intersects(rng))
        	  	{
					GXStyle style= new GXStyle();
					m_target.getStyleRowCol(iRow,iCol,style);
					Rectangle rect=calcCoverRect(rngCover,rng);
					
					// clip to the printed grid area
		            Graphics clipG = g.create();
		            // The clip runs from the margin corner to the right and bottom edges found
		            // above, so covers do not spill past the last printed cell.
		            clipG.clipRect(getLeftMargin(),getTopMargin(),right-getLeftMargin(),bottom-getTopMargin());
					
					if(!rng.isCellInRange(iRow, iCol)){ 
				        //y dir translate
				        if((iRow<rng.top)&&(rng.top<=rngCover.bottom)){
				        	int TranslateY=0;
				        	for(int m=iRow; m<rng.top; m++){
				        		TranslateY+=m_target.getRowHeight(m);
				        	}
		    				clipG.translate(0,-TranslateY);
				        }
				        // x dir translate
				        if((iCol<rng.left)&&(rng.left<=rngCover.right)){
				        	int TranslateX=0;
				        	for(int m=iCol; m<rng.left; m++){
				        		TranslateX+=m_target.getColWidth(m);
				        	}
		    				clipG.translate(-TranslateX,0);
				        }
					}
					
	           		style.doPaint(clipG, rect, iRow, iCol);
    	       		m_target.drawGridLines(clipG, iRow, iCol, rect.x, rect.y, rect.width, rect.height, style);
    	        	clipG.dispose();
        	  	}
		  }  
		 
	}	//end print()
	
	
	// cover rectangle relative to the page's top-left margin corner
	public Rectangle calcCoverRect(GXRange covRng, GXRange rng)
	{
		// Returns null for a null cover range. The position starts at the margin corner plus the
		// page's rows and columns before the cover, and the size sums the whole cover less 2 on
		// each axis. Example: page from row 0 and column 0, cover rows 2-3 and columns 1-2, rows
		// 20 high and columns 50 wide: x = left + 50, y = top + 40, size 98 by 38.
		if(covRng==null)
			return null;
		int x = getLeftMargin();
		int y = getTopMargin();
		int width=0, height=0;
		
		for(int i=rng.top; i<covRng.top; i++){
			y+=m_target.getRowHeight(i);
		}
		
		for(int i=covRng.top; i<=covRng.bottom; i++){
			height+=m_target.getRowHeight(i);
		}
		
		for(int i=rng.left; i<covRng.left; i++){
			x +=m_target.getColWidth(i);
		}
		
		for(int i=covRng.left; i<=covRng.right; i++){
			width+=m_target.getColWidth(i);
		}
		return 	new Rectangle(x,y,width-2,height-2);
	}

	
}
