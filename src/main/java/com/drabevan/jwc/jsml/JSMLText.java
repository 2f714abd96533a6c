/*
 * Renders one text INPUT for a cell. When the read-cell flag is set, the cell's entry becomes the
 * VALUE, with ampersands escaped, and the ONCHANGE verification call is added only when addJS is
 * true. If the cell read fails, the exception message is returned in place of the markup.
 */
package com.drabevan.jwc.jsml;

import com.drabevan.jwc.jsheet.JSClient;
import com.drabevan.jwc.jsheet.JSException;

public class JSMLText
extends JSMLBase
{
	// Constructors

	public JSMLText(JSClient parent)
	{
		super(parent);
	}

	public JSMLText(JSClient parent, JSMLConnect connect)
	{
		super(parent);
		if (connect != null)
			setSheetIndex( connect.getSheet() );
	}

	// abstract method definitions

	public String getTag() { return "JSML_TEXT"; }

	// method definitions

	public String outputHTML(boolean addJS)
	{
		String  inputValue = "";
		if (getReadCell())
		{
			try
			{
				JSClient client = getJSClient();
				String entry = client.getCellEntry(getCell());
				// Only & is escaped here; a null entry is handed to addQuotes unchanged.
				inputValue = " VALUE="+addQuotes(entry == null ? null : entry.replace("&", "&amp;"));
			}
			catch (JSException jse) { return jse.getMessage(); }
		}

		String  funcCall = "";
		// The change handler is added only outside batch mode.
		if (addJS)
			funcCall = " ONCHANGE=\"jsVerify(this)\"";

		return "<INPUT TYPE=\"TEXT\""+" NAME="+addQuotes(getName())+funcCall+inputValue+passthroughAttributes+">";
	}
}
