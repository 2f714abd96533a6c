package com.drabevan.jwc.jsml;

import com.drabevan.jwc.jsheet.Cell;
import com.drabevan.jwc.jsheet.JSClient;
import com.drabevan.jwc.jsheet.JSException;

import java.awt.Color;
import java.util.Vector;

/**
 * Static JSML block that prints out the HTML
 * of the current cell.  This text will not be updated.
 * The cell HTML is wrapped in a <I>&lt;SPAN&gt;</I>
 * and an <I>&lt;ILAYER&gt;</I> / <I>&lt;LAYER&gt;</I>
 * pair using the cell's background color.
 */
public class JSMLStatic extends JSMLBase {

	public JSMLStatic(JSClient jsClient) {
		super(jsClient);
	}

	public JSMLStatic(JSClient jsClient, JSMLConnect connect) {

		super(jsClient);
		if (connect != null) {
			setSheetIndex(connect.getSheet());
		}
	}

	public String getTag() {
		return "JSML_STATIC";
	}

	public String outputHTML(boolean addJS) {

		String htmlString = "";
		try {
			JSClient jsClient = getJSClient();
			Cell cell = getCell();
			Color bgColor = jsClient.getCellStyle(cell).getBGColor();
			// When the cell has no background color of its own, the sheet's background color is
			// used.
			if (bgColor == null) {
				bgColor = jsClient.getBGColor();
			}
			String bgcolor = jsClient.colorToHTMLColor(bgColor);
			// The cell HTML is wrapped twice, in a SPAN and in an ILAYER/LAYER pair with an _NS
			// suffix on the ID. Passthrough attributes go on both.
			htmlString =
				"<SPAN ID="
					+ addQuotes(getName())
					+ " STYLE=\"background-color:"
					+ bgcolor
					+ "\""
					+ " "
					+ passthroughAttributes
					+ ">\n"
					+ "<ILAYER ID="
					+ addQuotes(getName() + "_NS")
					+ ">\n"
					+ "<LAYER BGCOLOR="
					+ bgcolor
					+ " "
					+ passthroughAttributes
					+ ">\n"
					+ jsClient.getCellHTML(cell, 0)
					+ "\n</LAYER>\n"
					+ "</ILAYER>\n"
					+ "</SPAN>\n";

		} catch (JSException jse) {
			htmlString = jse.getMessage();
		}
		return htmlString;
	}
	
	public void processAttributes(Vector attributeList) throws JSException {
		// setWriteCell runs after the superclass, so no tag attribute can make a static cell
		// writable.
		super.processAttributes(attributeList);
		// set write to false since the value of
		// the static cell is never changed
		setWriteCell("false");
	}
}
