package com.drabevan.jwc.jsml;

import com.drabevan.jwc.jsheet.JSClient;
import com.drabevan.jwc.jsheet.JSException;

import javax.servlet.http.HttpServletRequest;

/**
 * Creates a save button which will
 * save the book when clicked.
 */
public class JSMLSave extends JSMLBase {

	Integer pageID = null;

	public JSMLSave(JSClient jsClient, JSMLConnect connect) {
		super(jsClient);
		if (connect != null) {
			setSheetIndex(connect.getSheet());
		}
	}
	
	public JSMLSave(JSClient jsClient) {
		super(jsClient);
	}

	public String getTag() {
		return "JSML_SAVE";
	}

	public String outputHTML(boolean addJS) {
		// The same submit button is emitted whether or not JavaScript is requested.
		return "<INPUT TYPE=\"SUBMIT\" NAME=" + addQuotes(getName()) + passthroughAttributes + ">";
	}

	public String outputJavaScript() {
		return "";
	}

	public void saveToJSClient(HttpServletRequest request, JSClient jsClient, String value) throws JSException {
		// The request and value are not used. The whole book is saved.
		jsClient.saveBook();
	}

}
