package com.drabevan.jwc.jsml;

import com.drabevan.jwc.jsheet.Cell;
import com.drabevan.jwc.jsheet.JSClient;
import com.drabevan.jwc.jsheet.JSException;
import com.drabevan.jwc.servlet.ServletUtil;

import java.util.Vector;

/**
 * <P>Creates a series of radio buttons based
 * on the <code>DisplayRange</code> attribute.
 */
public class JSMLRadioButtons extends JSMLBase {
	
	String value;
	
	public JSMLRadioButtons(JSClient jsClient) {
		super(jsClient);
	}
	
	public JSMLRadioButtons(JSClient jsClient, JSMLConnect connect) {
		super(jsClient);
		if (connect != null) {
			setSheetIndex(connect.getSheet());
		}
	}
	
	public String getTag() {
		return "JSML_RADIOBUTTONS";
	}

	public String outputHTML(boolean addJS) {
		String htmlString = "";
		String onclick = "";
		if (addJS)
			onclick = " ONCLICK=\"jsClick(this)\"";
		String checked = "";
		// Without a DisplayRange a single button is made. It is checked when its VALUE attribute
		// equals the cell value.
		if (getDisplayRange() == null) {
			if (getReadCell()) {
				try {
					JSClient jsClient = getJSClient();
					if (ServletUtil.stringEqualsCValue(getValue(), jsClient.getCellValue(getCell())))
						checked = " CHECKED";
				} catch (JSException jse) {
					// A read error is dropped and the button is left unchecked.
					jse.getMessage();
				}
			}
			htmlString = "<INPUT TYPE=\"RADIO\" NAME=" + addQuotes(getName()) + onclick + " VALUE=" + addQuotes(getValue()) + passthroughAttributes + checked + ">";
		} else {
			// must create a range of radio buttons to match the DisplayRange
			try {
				JSClient jsClient = getJSClient();
				// One button per row of the DisplayRange. For example, top 3 and bottom 7 give 5
				// buttons.
				int numButtons = getDisplayRange().bottom - getDisplayRange().top + 1;
				Cell displayCell = new Cell(getDisplayRange().top, getDisplayRange().left,
					getDisplaySheetIndex());
				// The values come from the ValueRange on the tag's sheet. Without one, the
				// displayed cells on the display sheet also supply the values.
				Cell valueCell = null;
				if (getValueRange() != null) {
					valueCell = new Cell(getValueRange().top, getValueRange().left,
						getSheetIndex());
				} else {
					valueCell = new Cell(getDisplayRange().top, getDisplayRange().left,
					getDisplaySheetIndex());
				}
				String checked2;
				for (int i = 0; i < numButtons; i++) {
					if (ServletUtil.stringEqualsCValue(jsClient.getCellEntry(valueCell), jsClient.getCellValue(getCell())))
						checked2 = " CHECKED";
					else
						checked2 = "";
					htmlString += "\n<INPUT TYPE=\"RADIO\" NAME=" + addQuotes(getName()) + onclick + " VALUE=" + addQuotes(jsClient.getCellEntry(valueCell)) + passthroughAttributes + checked2 + ">" + escapeHTML(jsClient.getCellDisplay(displayCell));
					// BR separates buttons, so none follows the last one.
					if (i != numButtons - 1)	
						htmlString += "<BR>";
					// Both cells step down one row. The column stays at each range's left edge.
					valueCell.row++;
					displayCell.row++;
				}
			} catch (Exception e) {
				// Any failure replaces all buttons with the exception message.
				htmlString = e.getMessage();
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
		// The loop walks backwards so removeElementAt does not shift entries it has yet to visit.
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
