/*
 * Renders a hidden input whose value is the raw entry of the bound cell when read-cell is enabled.
 * The entry is HTML-escaped and then quoted, and passthrough attributes are copied in unchanged.
 */
package com.drabevan.jwc.jsml;

import com.drabevan.jwc.jsheet.JSClient;
import com.drabevan.jwc.jsheet.JSException;

public class JSMLHidden extends JSMLBase{

	public JSMLHidden(JSClient client) {
		super(client);
	}

	public JSMLHidden(JSClient client, JSMLConnect connect) {
		super(client);
		if (connect != null)
			setSheetIndex(connect.getSheet());		
	}

	public String getTag() {
		return "JSML_HIDDEN";
	}

	/**
	 * Maps & < > " and ' to entities and passes null through.
	 */
	private static String escapeHtml(String text) {
		if (text == null)
			return text;
		StringBuffer sb = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&':  sb.append("&amp;");  break;
				case '<':  sb.append("&lt;");   break;
				case '>':  sb.append("&gt;");   break;
				case '"':  sb.append("&quot;"); break;
				case '\'': sb.append("&#39;");  break;
				default:   sb.append(c);
			}
		}
		return sb.toString();
	}

    public String outputHTML(boolean hasOnClick) {
		String valueString = "";

		// Without read-cell, no VALUE attribute is written.
		if (getReadCell()) {
			try {
				JSClient jsclient = getJSClient();
									
				// Escaping stops a quote inside the cell entry from closing the attribute early.
				valueString = " VALUE=" + addQuotes(escapeHtml(jsclient.getCellEntry(getCell())));

			}catch (JSException e) {
				// Return the error text instead of the control
				return(e.getMessage());
			}
		}
		
		return(	"<INPUT TYPE=\"HIDDEN\" NAME=" + addQuotes(getName()) +
				passthroughAttributes + valueString + ">"
				);
    }
}
