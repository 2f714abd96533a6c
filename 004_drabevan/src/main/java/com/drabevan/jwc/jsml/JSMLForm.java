/*
 * Renders the opening FORM tag for a JSML_FORM element, optionally followed by a hidden pageID
 * field. It produces no JavaScript. processAttributes records NEXTPAGE, which getNextPage returns.
 */
package com.drabevan.jwc.jsml;

import com.drabevan.jwc.jsheet.JSClient;
import com.drabevan.jwc.jsheet.JSException;

import java.util.Vector;

public class JSMLForm extends JSMLBase{
	/**
	 * Boxed so that null can mean no page id; it is set only through setPageID or the int
	 * constructor.
	 */
	Integer pageID;
	String nextPage;
	
	public JSMLForm(JSClient client) {
		super(client);
	}

	public JSMLForm(JSClient client, int pageID) {
		super(client);
		setPageID(pageID);
	}

	public JSMLForm(JSClient client, JSMLConnect connect) {
		super(client);
		if (connect != null)
			setSheetIndex(connect.getSheet());		
	}

	public String getTag() {
		return "JSML_FORM";
	}
	
    public String outputHTML(boolean hasOnClick) {
		String strPageHidden = "";
		// With pageID 7 this appends <INPUT TYPE="HIDDEN" NAME="pageID" VALUE=7>, with the value
		// unquoted. Without a page id no hidden field is emitted.
		if (getPageID()!=null) {
			strPageHidden =	"<INPUT TYPE=\"HIDDEN\" NAME=\"pageID\" VALUE=" +
					getPageID() + ">";
		}
		return(	"<FORM NAME=" + 
				addQuotes(getName()) 		+ 
				passthroughAttributes 		+
				">" + strPageHidden);
    }
    public String outputJavaScript() {
		return "";
    }

	public void processAttributes(Vector attributes) throws JSException {

		if (attributes == null) 
			return;

		// Only NEXTPAGE is consumed; every other attribute passes on to the base class.
		for (int count = attributes.size()-1; count >= 0; count--) {
			JSMLAttribute attribute = (JSMLAttribute)attributes.elementAt(count);
			if (attribute.getIdentifier().toUpperCase().equals("NEXTPAGE")) {
				setNextPage(stripQuotes(attribute.getValue()));
				attributes.removeElementAt(count);
			}
		}
		super.processAttributes(attributes);
	}

	public Integer getPageID() {
		return pageID;
	}
	public String getNextPage() {
		return nextPage;
	}

	public void setPageID(int pageID) {
		this.pageID = new Integer(pageID);
	}
	public void setNextPage(String nextPage) {
		this.nextPage = nextPage;
	}
}
