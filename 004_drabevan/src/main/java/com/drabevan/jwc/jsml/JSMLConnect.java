/*
 * Holds the connection and workbook settings parsed from a JSML_CONNECT tag: server host and
 * credentials, applet and frame names, book name and password, open flags and the target sheet. It
 * renders no HTML. Its JavaScript passes the applet frame, applet, book name and sheet index to
 * jsRegList.setDefaults and sets myFrame. connect opens the client session with the stored host,
 * user and password, and getSheetIndex turns the sheet attribute into a cached numeric index. The
 * other controls take the sheet from an instance of this class through setSheetIndex in their
 * constructors.
 */
package com.drabevan.jwc.jsml;

import com.drabevan.jwc.jsheet.JSClient;
import com.drabevan.jwc.jsheet.JSException;

import java.util.Vector;

public class JSMLConnect extends JSMLBase{
	/**
	 * The string fields start as empty strings, so the getters return "" rather than null until an
	 * attribute sets them.
	 */
	String host 			= "";
	String user 			= "";
	String password			= "";
	String applet			= "";
	String appletFrame		= "";
	String jsmlFrame		= "";
	String bookName			= "";
	String bookPassword		= "";
	boolean shared			= false;
	String templateName		= "";
	String sheet	 		= "";
	/**
	 * -1 marks the index as not yet resolved from sheet; getSheetIndex(JSClient) stores the first
	 * successful result here.
	 */
	int sheetIndex			= -1;
	boolean batch			= false;
	boolean openNewBook		= false;

	/**
	 * Used when no client exists yet; the base class receives null.
	 */
	public JSMLConnect() {
		// No JSClient present
		super(null);
	}

	public JSMLConnect(JSClient client) {
		super(client);
	}

	public String getTag() {
		return "JSML_CONNECT";
	}
	
    public String outputHTML(boolean hasOnClick) {
		return "";
    }



    /**
     * This calls the no-argument getSheetIndex, not the client-based lookup defined below.
     */
    public String outputJavaScript() {
		return ("jsRegList.setDefaults(" 	+ 	addQuotes(getAppletFrame()) 	+ "," 	+
											addQuotes(getApplet()) 			+ "," 	+
											addQuotes(getBookName()) 		+ "," 	+
											getSheetIndex() 				+ "); " +
				"myFrame = " + addQuotes(getJSMLFrame()) + ";"); 
	}

	public String getHost() {
		return host;
	}
	public String getUser() {
		return user;
	}
	public String getPassword() {
		return password;
	}
	public String getApplet() {
		return applet;
	}
	public String getAppletFrame() {
		return appletFrame;
	}
	public String getJSMLFrame() {
		return jsmlFrame;
	}
	public String getBookName() {
		return bookName;
	}
	public String getTemplateName() {
		return templateName;
	}
	public String getBookPassword() {
		return bookPassword;
	}
	/**
	 * Maps shared to a numeric open mode: 1 when shared, 2 otherwise.
	 */
	public int getBookOpenMode() {
		if (getShared())
			return 1;
		else 
			return 2;
	}
	public boolean getShared() {
		return shared;
	}
	public String getSheet() {
		return sheet;
	}
	/**
	 * Returns the stored index when it is already resolved, or when sheet is null, in which case
	 * -1 comes back. A numeric sheet such as "2" is parsed as a short and cached as 2.
	 */
	public int getSheetIndex(JSClient jsclient) {
		if (this.sheetIndex != -1 || sheet==null)
			return this.sheetIndex;

		try {
			short index = Short.parseShort(sheet);
			this.sheetIndex = index;
		}
		catch (NumberFormatException e) {
			// Try to get sheet index by sheet name
			try {
				// A null client is turned into a JSException, so it ends in the same -1 result as
				// a failed server call.
				if (jsclient==null) 					
					throw new JSException((short) 0, "Unable to communicate with JSServer");

				// The position of the first matching name becomes the cached index; a match at
				// position 1 caches and returns 1. If no name matches, the loop ends with
				// sheetIndex still at -1.
				String[] sheetNames = jsclient.getSheetNames();
				for (short shrt=0; shrt<sheetNames.length; shrt++) {
					if (sheetNames[shrt].equals(sheetIndexStr)) {
						sheetIndex = shrt; 
						return shrt;
					}
				}
			}
			catch (JSException e2) {
				sheetIndex = -1;
			}

		}

		return sheetIndex;
	}

	public boolean getBatch() {
		return batch;
	}

	public boolean getOpenNewBook() {
		return openNewBook;
	}

	public void setHost(String host) {
		this.host = host;
	}
	public void setUser(String user) {
		this.user = user;
	}
	public void setPassword(String password) {
		this.password = password;
	}

	public void setApplet(String applet) {
		this.applet = applet;
	}
	public void setAppletFrame(String appletFrame) {
		this.appletFrame = appletFrame;
	}
	public void setJSMLFrame(String jsmlFrame) {
		this.jsmlFrame = jsmlFrame;
	}
	public void setBookName(String bookName) {
		this.bookName = bookName;
	}
	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}
	public void setBookPassword(String bookPassword) {
		this.bookPassword = bookPassword;
	}
	public void setShared(boolean shared) {
		this.shared = shared;
	}

	/**
	 * Matching is case-insensitive: "true" or "TRUE" sets shared and any other text clears it. A
	 * null argument throws NullPointerException from toUpperCase.
	 */
	public void setShared(String shared) {
		if(shared.toUpperCase().equals("TRUE"))
			this.setShared(true);
		else
			this.setShared(false);
		return;

	}

	public void setSheet(String sheet) {
		this.sheet = sheet;
	}
	public void setBatch(boolean batch) {
		this.batch = batch;
	}
	/**
	 * Uses the same case-insensitive rule as setShared: only "TRUE" in any case sets the flag.
	 */
	public void setBatch(String batch) {
		if(batch.toUpperCase().equals("TRUE"))
			this.setBatch(true);
		else
			this.setBatch(false);
		return;

	}
	public void setOpenNewBook(boolean openNewBook) {
		this.openNewBook = openNewBook;
	}

	/**
	 * Uses the same rule again: only "TRUE" in any case sets the flag, and any other text clears
	 * it.
	 */
	public void setOpenNewBook(String openNewBook) {
		if(openNewBook.toUpperCase().equals("TRUE"))
			this.setOpenNewBook(true);
		else
			this.setOpenNewBook(false);
		return;

	}

	public void processAttributes(Vector attributes) throws JSException {

		if (attributes == null) 
			return;

		// Walks backwards so that removing a matched entry by index leaves the entries still to
		// visit in place. Identifiers match case-insensitively.
		for (int count = attributes.size()-1; count >= 0; count--) {
			JSMLAttribute attribute = (JSMLAttribute)attributes.elementAt(count);
			if (attribute.getIdentifier().toUpperCase().equals("APPLET")) {
				setApplet(stripQuotes(attribute.getValue()));
				attributes.removeElementAt(count);
			}
			else if (attribute.getIdentifier().toUpperCase().equals("APPLETFRAME")) {
				setAppletFrame(stripQuotes(attribute.getValue()));
				attributes.removeElementAt(count);
			}
			else if (attribute.getIdentifier().toUpperCase().equals("JSMLFRAME")) {
				setJSMLFrame(stripQuotes(attribute.getValue()));
				attributes.removeElementAt(count);
			}
			else if (attribute.getIdentifier().toUpperCase().equals("BOOKNAME")) {
				setBookName(stripQuotes(attribute.getValue()));
				attributes.removeElementAt(count);
			}
			else if (attribute.getIdentifier().toUpperCase().equals("BOOKPASSWORD")) {
				setBookPassword(stripQuotes(attribute.getValue()));
				attributes.removeElementAt(count);
			}
			else if (attribute.getIdentifier().toUpperCase().equals("SHARED")) {
				setShared(stripQuotes(attribute.getValue()));
				attributes.removeElementAt(count);
			}
			else if (attribute.getIdentifier().toUpperCase().equals("TEMPLATENAME")) {
				setTemplateName(stripQuotes(attribute.getValue()));
				attributes.removeElementAt(count);
			}
			else if (attribute.getIdentifier().toUpperCase().equals("HOST")) {
				setHost(stripQuotes(attribute.getValue()));
				attributes.removeElementAt(count);
			}
			else if (attribute.getIdentifier().toUpperCase().equals("USER")) {
				setUser(stripQuotes(attribute.getValue()));
				attributes.removeElementAt(count);
			}
			else if (attribute.getIdentifier().toUpperCase().equals("PASSWORD")) {
				setPassword(stripQuotes(attribute.getValue()));
				attributes.removeElementAt(count);
			}
			else if (attribute.getIdentifier().toUpperCase().equals("BATCH")) {
				setBatch(stripQuotes(attribute.getValue()));
				attributes.removeElementAt(count);
			}
			else if (attribute.getIdentifier().toUpperCase().equals("SHEET")) {
				// SHEET is recorded but left in the vector, so super.processAttributes receives it
				// as well.
				setSheet(stripQuotes(attribute.getValue()));
			}
			else if (attribute.getIdentifier().toUpperCase().equals("OPENNEWBOOK")) {
				setOpenNewBook(stripQuotes(attribute.getValue()));
				attributes.removeElementAt(count);
			}



		}
		super.processAttributes(attributes);
	}

	/**
	 * HOST, USER and PASSWORD take effect only after processAttributes has run; before that, empty
	 * strings are sent.
	 */
	public void connect(JSClient jsClient) throws JSException {
		jsClient.connect(getHost(), getUser(), getPassword());
	}

}
