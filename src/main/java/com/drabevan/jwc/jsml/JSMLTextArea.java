package com.drabevan.jwc.jsml;

import com.drabevan.jwc.jsheet.Cell;
import com.drabevan.jwc.jsheet.JSClient;
import com.drabevan.jwc.jsheet.JSException;

import java.util.Vector;

public class JSMLTextArea
extends JSMLBase
{
	// Constructors

	public JSMLTextArea(JSClient parent)
	{
		super(parent);
	}

	public JSMLTextArea(JSClient parent, JSMLConnect connect)
	{
		super(parent);
		if (connect != null)
			setSheetIndex( connect.getSheet() );
	}

	// abstract method definitions

	public String getTag() { return "JSML_TEXTAREA"; }

	// method definitions

	public String outputHTML(boolean addJS)
	{
		String  textToPrint = "";
		// Cells in a row are joined by tabs and each row ends in a newline. A 2x2 range of a, b,
		// c, d gives "a\tb\nc\td\n".
		if (getReadCell() && getDisplayRange() != null)
		{
			try
			{
				JSClient client = getJSClient();
				for (int i = getDisplayRange().top; i <= getDisplayRange().bottom; i++)
				{
					for (int j = getDisplayRange().left; j <= getDisplayRange().right; j++)
					{
						textToPrint += client.getCellDisplay(new Cell(i,j));
						if (j != getDisplayRange().right)       // to avoid last tab
							textToPrint += "\t";
					}
					textToPrint += "\n";
				}
			}
			catch (JSException jse) { return jse.getMessage(); }
		}

		// The text is escaped so cell content such as "</TEXTAREA>" shows as text and is not read
		// as markup.
		return "<TEXTAREA NAME="+addQuotes(getName())+passthroughAttributes+">"+escapeHTML(textToPrint)+"</TEXTAREA>";
	}

	/**
	 * Each character is handled once, so an existing "&amp;" comes out as "&amp;amp;".
	 */
	private static String escapeHTML(String s)
	{
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++)
		{
			char ch = s.charAt(i);
			switch (ch)
			{
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				default: sb.append(ch);
			}
		}
		return sb.toString();
	}
	
	public void processAttributes(Vector attributes)
	throws JSException
	{
		// super runs first so that the write-cell value set below replaces any value it parsed.
		super.processAttributes(attributes);
    // The following statement overrides user selection of whether to write
    // back cell or not.
		setWriteCell("false");
	}


}
