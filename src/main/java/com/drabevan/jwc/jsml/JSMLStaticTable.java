/*
 * Renders one sheet's display range as a plain HTML table, optionally framed by a heading row and
 * heading column, with one TD per cell. Sizes, background colours and cell markup all come from
 * the JSClient for the sheet chosen by getDisplaySheetIndex(). processAttributes strips the
 * HEADINGS and CELLSELECT attributes into fields before the base class sees the rest, and
 * outputHTML reads those fields on each call. No script is produced, so the only client-side hook
 * is the optional per-cell ONCLICK call.
 */
package com.drabevan.jwc.jsml;

import com.drabevan.jwc.jsheet.Cell;
import com.drabevan.jwc.jsheet.JSClient;
import com.drabevan.jwc.jsheet.JSException;
import com.drabevan.jwc.servlet.ServletUtil;

import java.awt.Color;
import java.util.Vector;

public class JSMLStaticTable
extends JSMLBase
{
	/**
	 * Defaults to true, so heading rows and columns are drawn unless a HEADINGS attribute turns
	 * them off.
	 */
	boolean headings = true;
	/**
	 * A null value means no ONCLICK attribute is written on any cell.
	 */
	String cellSelect = null;
	/**
	 * Used as the BGCOLOR of every TH, including the empty corner cell.
	 */
	String headingColor = "#C0C0C0";
	
	public JSMLStaticTable(JSClient parent)
	{
		super(parent);
	}
	
	public JSMLStaticTable(JSClient parent, JSMLConnect connect)
	{
		super(parent);
		// The connect argument may be null; the sheet index is then left as the base class sets
		// it.
		if (connect != null)
			setSheetIndex( connect.getSheet() );
	}
	
	public String getTag()
	{
		return "JSML_STATICTABLE";
	}
	
	public String outputHTML(boolean addJS)
	{
		String retVal = "";
		try
		{
			JSClient client = getJSClient();

			short sheet = getDisplaySheetIndex();

			// Each call rebuilds the whole markup from the current client state; nothing is cached
			// between calls.
			retVal += "<TABLE ID=\""+getName()+"\""+getPassthroughAttributes()+">\n";
			
			for (int r = getDisplayRange().top; r <= getDisplayRange().bottom; r++)
			{
				retVal += "  <TR>\n";

				// The heading row is written only once, just before the first data row. It starts
				// with an empty corner cell so that the column letters line up above the data
				// columns. The current row is then closed and a new one opened for row r.
				if (r == getDisplayRange().top && getHeadings())
				{
					retVal += "    <TH BGCOLOR=\"" + headingColor +"\">&nbsp;</TH>\n";
					// Heading cells take the width of column c, but every one uses the height of
					// row 0.
					for (int c = getDisplayRange().left; c <= getDisplayRange().right; c++)
						retVal += "    <TH BGCOLOR=\""+headingColor+"\" WIDTH="+client.getColWidth(c, sheet)+" HEIGHT="+client.getRowHeight(0, sheet)+" ALIGN=\"CENTER\">"+ServletUtil.colNumberToName(c)+"</TH>\n";
					retVal += "  </TR>\n";
					retVal += "  <TR>\n";
				} 
				
				int h = client.getRowHeight(r, sheet);

				for (int c = getDisplayRange().left; c <= getDisplayRange().right; c++)
				{
					// The row label is the raw row number r, and its width is taken from column 0.
					if (c == getDisplayRange().left && getHeadings())
						retVal += "    <TH BGCOLOR=\""+headingColor+"\" HEIGHT=\""+h+"\" ALIGN=\"CENTER\" WIDTH="+client.getColWidth(0, sheet)+">"+r+"</TH>\n";
						
					int w = client.getColWidth(c, sheet);

					String onclick = "";
					// For example, with cellSelect "pick" and cell r=2, c=3, the text pick(2,3) is
					// passed through addQuotes to form the ONCLICK value.
					if (getCellSelect() != null)
						onclick = "ONCLICK="+addQuotes(getCellSelect()+"("+r+","+c+")");

					// get the bgcolor, or surrogate as needed
					Cell aCell = new Cell(r,c,sheet);
					Color cellColor = client.getCellStyle( aCell ).getBGColor();
					// A cell style with no background colour falls back to the client's background
					// colour.
					if (cellColor == null)
						cellColor = client.getBGColor();
					String cellColorString = client.colorToHTMLColor( cellColor );
					
					// Each cell gets the id R<row>C<col>, for example R2C3.
					retVal += "    <TD BGCOLOR=\"" + cellColorString + "\" " +
							  "ID=\"R" + r + "C" + c + "\" " +
							  "WIDTH=\"" + w + "\" " + "HEIGHT=\"" + h + "\" " +
							  onclick + ">";
					
					String cellEntry;
					// Any failure while fetching one cell's HTML leaves that cell blank; the rest
					// of the table is still built.
					try { cellEntry = client.getCellHTML(aCell, 0); }
					catch (Exception e) { cellEntry = ""; }
					
					// An empty entry becomes &nbsp; so the TD always has some content.
					if (cellEntry.length() == 0)
						cellEntry = "&nbsp;";
						    
					retVal += cellEntry + "</TD>\n";
				}
				retVal += "  </TR>\n";
			}    
		} 
		catch (Exception ex)
		{
			// Any exception stops row output at that point and appends the message. The closing
			// TABLE tag below is still added.
			retVal += "<TD>Exception with sheet: "+ex.getMessage()+"</TD>\n";
		}
		retVal += "</TABLE>\n";

		return retVal;
	}
	
	public String outputJavaScript()
	{
		return "";
	}
	
	public void processAttributes(Vector v)
	throws JSException
	{
		if (v == null)
			return;
		// The loop walks backward so that removeElementAt(i) only shifts elements that have
		// already been visited.
		for (int i=v.size()-1; i >= 0; --i)
		{
			JSMLAttribute a = (JSMLAttribute) v.elementAt(i);
			
			if (a.getIdentifier().toUpperCase().equals("HEADINGS"))
			{
				setHeadings(stripQuotes(a.getValue()));
				v.removeElementAt(i);
			}
			else
				if (a.getIdentifier().toUpperCase().equals("CELLSELECT"))
				{
					setCellSelect(stripQuotes(a.getValue()));
					v.removeElementAt(i);
				}
		}
		// Only attributes this class did not consume reach the base class.
		super.processAttributes(v);
	}
	
	public boolean getHeadings() { return headings; }
	public void setHeadings(String headings)
	{ 
		// The match is case-insensitive, so "true" or "True" turns headings on; any other string,
		// such as "yes" or "1", turns them off.
		if (headings.toUpperCase().equals("TRUE"))
			this.headings = true;
		else
			this.headings = false;
	}

	public String getCellSelect() { return cellSelect; }
	public void setCellSelect(String cellSelect) { this.cellSelect = cellSelect; }
	
}
