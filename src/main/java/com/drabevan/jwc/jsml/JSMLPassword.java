package com.drabevan.jwc.jsml;

import com.drabevan.jwc.jsheet.JSClient;
import com.drabevan.jwc.jsheet.JSException;

/*
 * Creates a Password <INPUT> field that displays the 
 * value of the cell.  It allows the user to edit the
 * value and update the cell. <code>DisplayRange</code>
 * properties are ignored.
 */
public class JSMLPassword extends JSMLBase {
		
	public JSMLPassword(JSClient jsClient) {
		super(jsClient);
	}
	
	public JSMLPassword(JSClient jsClient, JSMLConnect connect) {
		super(jsClient);
		if (connect != null) {
			setSheetIndex(connect.getSheet());
		}
	}

	public String getTag() {
		return "JSML_PASSWORD";
	}
	
	public String outputHTML(boolean includeJavaScript) {
		
		String value = "";
		if (getReadCell()) {
			try {
				JSClient jsClient = getJSClient();
				// The current cell entry is placed in VALUE only when the tag reads the cell.
				value = " VALUE=" + addQuotes(escapeHTML(jsClient.getCellEntry(getCell()))); 
			} catch (JSException jse) {
				// On a server error the message replaces the whole INPUT tag.
				return jse.getMessage();
			}
		}
		String onchange = "";
		if (includeJavaScript)
			onchange = " ONCHANGE=\"jsVerify(this)\"";
			
		return "<INPUT TYPE=\"PASSWORD\" NAME=" + addQuotes(getName()) + onchange + value
			+ passthroughAttributes + ">";
	}

	private static String escapeHTML(String s) {
		if (s == null)
			return s;
		return s.replace("&", "&amp;").replace("\"", "&quot;").replace("'", "&#39;")
			.replace("<", "&lt;").replace(">", "&gt;");
	}
}
