package com.drabevan.jwc.jsml;

import com.drabevan.jwc.jsheet.Cell;
import com.drabevan.jwc.jsheet.JSClient;
import com.drabevan.jwc.jsheet.JSException;
import com.drabevan.jwc.servlet.ServletUtil;

import java.util.Vector;

/**
 * Creates a drop down box from the 
 * values in the <code>DisplayRange</code>
 * attribute.  The option whose entry in
 * the <code>ValueRange</code> matches the
 * value of the cell is selected.
 */
public class JSMLSelect extends JSMLBase {
	
	String value;

	public JSMLSelect(JSClient jsClient) {
		super(jsClient);
	}
	
	public JSMLSelect(JSClient jsClient, JSMLConnect connect) {
		super(jsClient);
		if (connect != null) {
			setSheetIndex(connect.getSheet());
		}
	}
	
	public String getTag() {
		return "JSML_SELECT";
	}

	public String outputHTML(boolean addJS) {
		String htmlString = "";
		String onchange = "";
		if (addJS)
			onchange = " ONCHANGE=\"jsClick(this)\"";
		if (getDisplayRange() == null) {
			// Without a DisplayRange only the opening SELECT tag is emitted, with no options and
			// no closing tag.
			htmlString = "<SELECT NAME=" + addQuotes(getName()) + onchange + passthroughAttributes + ">";
		} else {
			try {
				JSClient jsClient = getJSClient();
				// One option per DisplayRange row. For example, rows 2 to 4 give 3 options.
				int numOptions = getDisplayRange().bottom - getDisplayRange().top + 1;
				htmlString = "<SELECT NAME=" + addQuotes(getName()) + onchange + passthroughAttributes + ">";
				Cell displayCell = new Cell(getDisplayRange().top, getDisplayRange().left,
					getDisplaySheetIndex());
				
				Cell valueCell = null;
				// Without a ValueRange the displayed cells double as the option values, read from
				// the display sheet.
				if (getValueRange() == null) {
					valueCell = new Cell(getDisplayRange().top, getDisplayRange().left,
					getDisplaySheetIndex());
				} else {
					valueCell = new Cell(getValueRange().top, getValueRange().left,
					getSheetIndex());
				}
				String selected;
				for (int i = 0; i < numOptions; i++) {
					// The value cell's entry is compared and posted, as the radio buttons do, so
					// formatting does not affect the match.
					if (ServletUtil.stringEqualsCValue(jsClient.getCellEntry(valueCell), jsClient.getCellValue(getCell())))
						selected = " SELECTED";
					else 
						selected = "";
					htmlString += "<OPTION VALUE=" + addQuotes(jsClient.getCellEntry(valueCell)) + selected + ">" +
						escapeHTML(jsClient.getCellDisplay(displayCell)) + "</OPTION>";
					displayCell.row++;
					valueCell.row++;
				}
			
				htmlString += "</SELECT>";
			} catch (JSException jse) {
				// A server error replaces the whole list with its message.
				htmlString = jse.getMessage();
			}
		}
		return htmlString;
	}
	
	/**
	 * Processes the attribute list by extracting any desired
	 * arguments contained within the JSML tag.  This method
	 * is called with the list of attributes that have NOT
	 * been processed so far.  After processAttributes has
	 * processed any remaining portions it must pass the 
	 * remaining unprocessed attributes up to its superclass
	 * by making a super.processAttributes(vector) call.
	 * @param attributeList The vector of unprocessed attributes
	 * @throws com.drabevan.jwc.jsheet.JSException
	 */
	public void processAttributes(Vector attributeList) throws JSException {
			
		if (attributeList == null) {
			return;
		}
		int i;
		// The loop walks backwards so removals do not skip entries.
		for (i = attributeList.size() - 1; i >= 0; i--) {
			JSMLAttribute attr =
				(JSMLAttribute) attributeList.elementAt(i);
			String id = attr.getIdentifier();
			if (id.toUpperCase().equals("VALUE")) {
				setValue(stripQuotes(attr.getValue()));
				attributeList.removeElementAt(i);
			}
		}
		super.processAttributes(attributeList);
	}
	
	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	private static String escapeHTML(String s) {
		if (s == null)
			return s;
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

}
