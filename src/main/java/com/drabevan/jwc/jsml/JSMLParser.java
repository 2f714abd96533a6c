package com.drabevan.jwc.jsml;

import com.drabevan.jwc.jsheet.JSClient;
import com.drabevan.jwc.jsheet.JSException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Vector;

/**
 * This class parses text which may contain JSML
 * tags and parses the JSML to generate the HTML
 * returned for display by the servlet.
 */
public class JSMLParser {
	String jsBeginText = "<SCRIPT>";
	String jsText = "";
	String jsEndText = "</SCRIPT>";
	BufferedReader bufferedReader;
	PrintWriter htmlOut;
	JSClient jsClient;
	JSMLConnect connect = null;
	Vector tagList = new Vector();
	
	/* used for form actions etc. */
	private static int pageID = 1;
	private int myPageID;

	/**
	 * The constructor prepares parsing of text,
	 * writing the resulting HTML to the 
	 * specified PrintStream.  It requires
	 * a reader for the text to be parsed
	 * and a JSClient to query the data from
	 * the server.
	 */
	public JSMLParser(
		BufferedReader bufferedReader,
		PrintStream htmlOutStream,
		JSClient jsClient) {
		this.bufferedReader = bufferedReader;
		this.htmlOut = new PrintWriter(htmlOutStream, true);
		this.jsClient = jsClient;
		// Every constructor advances the shared static page counter, so each parser takes the next
		// page ID; the first one created gets 2.
		incrementPageID();
	}

	/**
	 * This constructor prepares parsing of text,
	 * writing the resulting HTML to the 
	 * specified PrintStream.  It requires
	 * a reader for the text to be parsed
	 * and a JSClient to query the data from
	 * the server.
	 */
	public JSMLParser(
		BufferedReader bufferedReader, 
		PrintStream htmlOutStream, 
		JSClient jsClient,
		JSMLConnect connect) {
		this.bufferedReader = bufferedReader;
		this.htmlOut = new PrintWriter(htmlOutStream, true);
		this.jsClient = jsClient;
		this.connect = connect;
		incrementPageID();
	}

	/**
	 * The constructor prepares parsing of text,
	 * writing the resulting HTML to the 
	 * specified PrintWriter.  It requires
	 * a reader for the text to be parsed
	 * and a JSClient to query the data from
	 * the server.  
	 * <P>This constructor should be used when parsing
	 * HTML text and writing it to PrintWriters
	 * from Servlets or JSP pages.
	 */
	public JSMLParser(
		BufferedReader bufferedReader,
		PrintWriter htmlOut,
		JSClient jsClient) {

		this.bufferedReader = bufferedReader;
		this.htmlOut = htmlOut;
		this.jsClient = jsClient;
		incrementPageID();
	}

	/**
	 * The constructor prepares parsing of text,
	 * writing the resulting HTML to the 
	 * specified PrintWriter.  It requires
	 * a reader for the text to be parsed
	 * and a JSClient to query the data from
	 * the server.  
	 * <P>This constructor should be used when parsing
	 * HTML text and writing it to PrintWriters
	 * from Servlets or JSP pages.
	 */
	public JSMLParser(
		BufferedReader bufferedReader,
		PrintWriter htmlOut,
		JSClient jsClient,
		JSMLConnect connect) {
		this.bufferedReader = bufferedReader;
		this.htmlOut = htmlOut;
		this.jsClient = jsClient;
		this.connect = connect;
		incrementPageID();
	}

	public void parse()
		throws java.io.IOException, JSException {
	
		boolean headFound = false;
		boolean bodyFound = false;
		int tagIndex;
		for (String line = bufferedReader.readLine(); line != null; line = bufferedReader.readLine()) {
			
			// see if the line contains a <HEAD> tag
			if ((! headFound) && ((tagIndex = line.toUpperCase().indexOf("<HEAD")) != -1)) {
				if (tagIndex != -1) {
					headFound = true;
					int endIndex = line.indexOf(">", tagIndex);
					if (endIndex == -1) {
						// the tag continues on the following lines
						tagIndex = 0;
						while (line.indexOf(">") == -1) {
							htmlOut.println(line);
							line = bufferedReader.readLine();
						}
						endIndex = line.indexOf(">");
					}

					htmlOut.println(line.substring(0, endIndex + 1));
					// An empty script block is placed right after the HEAD tag. The rest of that
					// line is echoed without JSML parsing.
					htmlOut.println("<SCRIPT></SCRIPT>");
					htmlOut.println(line.substring(endIndex + 1));
				}
				else {
					parseJSML(bufferedReader, line, htmlOut);
				}
			}
			// see if the line contains a </BODY> tag
			else if ((! bodyFound) && ((tagIndex = line.toUpperCase().indexOf("</BODY")) != -1)) {
				if (tagIndex != 0) {
					parseJSML(bufferedReader, line.substring(0, tagIndex), htmlOut);
					line = line.substring(tagIndex);
				}
				bodyFound = true;	
			
				// Lines are echoed until the closing BODY tag's '>' is seen. That line is printed
				// whole and is not searched for JSML tags.
				while (line.indexOf(">") == -1) {
					htmlOut.println(line);
					line = bufferedReader.readLine();
				}
				htmlOut.println(line);
			}
			else {
				parseJSML(bufferedReader, line, htmlOut);
			}
		}
	}
	
	protected void parseJSML(BufferedReader br, String line, PrintWriter pw)
		throws java.io.IOException, JSException {
	
		JSMLBase jsmlBase;
		int connectTag = 0;
		
		// Check for the JSML tags
		int start = line.toUpperCase().indexOf("<JSML_");
		if (start == -1) {
			pw.println(line);
			return;
		}
		
		// print out the text up to the start of the JSML tag
		pw.println(line.substring(0, start));
	
		int i;
		String text = "";
		String jsLine = line.substring(start);
		// Find the end of the JSML tag
		while ((i = jsLine.indexOf(">")) == -1) {
			text += jsLine + " ";
			jsLine = br.readLine();
		}
	
		// Text after the first '>' is parsed again below, so several tags on one line are handled
		// left to right.
		String remainder = jsLine.substring(i + 1);
		if (text.length() > 0)
			jsLine = text + " " + jsLine.substring(0, i + 1);
		else
			jsLine = jsLine.substring(0, i + 1);
	
		jsmlBase = null;
		// Order matters because matching is by substring: JSML_STATICTABLE must be tested before
		// JSML_STATIC, and JSML_TEXTAREA before JSML_TEXT, or the shorter name would claim the
		// longer tag.
		if (jsLine.toUpperCase().indexOf("JSML_STATICTABLE") != -1) {
			jsmlBase = new JSMLStaticTable(jsClient, connect);
		} else if (jsLine.toUpperCase().indexOf("JSML_STATIC") != -1) {
			jsmlBase = new JSMLStatic(jsClient, connect);
		} else if (jsLine.toUpperCase().indexOf("JSML_TEXTAREA") != -1) {
			jsmlBase = new JSMLTextArea(jsClient, connect);
		} else if (jsLine.toUpperCase().indexOf("JSML_TEXT") != -1) {
			jsmlBase = new JSMLText(jsClient, connect);
		} else if (jsLine.toUpperCase().indexOf("JSML_CHECKBOX") != -1) {
			jsmlBase = new JSMLCheckBox(jsClient, connect);
		} else if (jsLine.toUpperCase().indexOf("JSML_HIDDEN") != -1) {
			jsmlBase = new JSMLHidden(jsClient, connect);
		} else if (jsLine.toUpperCase().indexOf("JSML_RADIOBUTTONS") != -1) {
			jsmlBase = new JSMLRadioButtons(jsClient, connect);
		} else if (jsLine.toUpperCase().indexOf("JSML_SELECT") != -1) {
			jsmlBase = new JSMLSelect(jsClient, connect);
		} else if (jsLine.toUpperCase().indexOf("JSML_PASSWORD") != -1) {
			jsmlBase = new JSMLPassword(jsClient, connect);
		} else if (jsLine.toUpperCase().indexOf("JSML_CONNECT") != -1) {
			// One JSMLConnect is kept per parser and reused by later JSML_CONNECT tags. Tags built
			// before it exist get a null connect unless one was passed to the constructor.
			if (connect == null) {
				connect = new JSMLConnect(jsClient);
			}
			jsmlBase = connect;
			connectTag = 1;
		} else if (jsLine.toUpperCase().indexOf("JSML_TABLE") != -1) {
			jsmlBase = new JSMLTable(jsClient, connect);
		} else if (jsLine.toUpperCase().indexOf("JSML_CHART") != -1) {
			jsmlBase = new JSMLChart(jsClient, connect);
		} else if (jsLine.toUpperCase().indexOf("JSML_FORM") != -1) {
			jsmlBase = new JSMLForm(jsClient, getPageID());
		} else if (jsLine.toUpperCase().indexOf("JSML_SAVE") != -1) {
			jsmlBase = new JSMLSave(jsClient, connect);
		}
		if (jsmlBase != null) {
			jsmlBase.parseTag(jsLine);
			if (connectTag != 0) {
				// If a different user holds the session, it is dropped so the user named in the
				// tag can log on next.
				if (jsClient.isLoggedOn() && !jsClient.getUserName().equals(connect.getUser())) {
					// logged on as another user, disconnect
					jsClient.disconnect();
				}
				if (!jsClient.isLoggedOn()) {
					connect.connect(jsClient);
				}

				// A non-empty template name creates the book from that template. Otherwise an
				// existing book is opened unless the tag asks for a new one.
				if (!connect.getTemplateName().equals("")) {
					try {
						jsClient.newBookFromTemplate(
							connect.getBookName(),
							connect.getTemplateName(),
							connect.getBookPassword(),
							connect.getBookOpenMode());
					} catch (JSException jse) {
						// Book errors are written into the page and parsing goes on.
						pw.println("Error creating book: " + jse.errorNum + "<BR>" + jse.errorText);
					}
				} else if (!connect.getOpenNewBook()) {
					try {
						// might need some time to open a book.
						JSClient.setCallTimeout(2 * JSClient.getCallTimeout());
						jsClient.openBook(
							connect.getBookName(),
							connect.getBookOpenMode(),
							connect.getBookPassword());
					} catch (JSException jse) {
						pw.println("Error opening book: " + jse.errorNum + "<BR>" + jse.errorText);
					} finally {
						JSClient.resetCallTimeout();
					}
				} else {
					try {
						jsClient.newBook(connect.getBookName(), connect.getBookOpenMode());
					} catch (JSException jse) {
						pw.println("Error creating book: " + jse.errorNum + "<BR>" + jse.errorText);
					}
				}

				connectTag = 0;
			}
			
			tagList.addElement(jsmlBase);
			// A JSMLConnect must exist here, either given to the constructor or made by an earlier
			// JSML_CONNECT tag. In batch mode no JavaScript is added.
			pw.print(jsmlBase.outputHTML(!connect.getBatch()));
	
			if (!connect.getBatch()) {
	
				// check if JavaScript if anything needs to be added
				String jsString = jsmlBase.outputJavaScript();
				// When text follows the tag, the script is printed without a newline so the rest
				// of the line stays with it. A tag with no script and nothing after it still ends
				// its line.
				if (jsString.length() > 0 && remainder.length() > 0) {
					pw.print(jsBeginText + jsmlBase.outputJavaScript() + jsEndText);
				} else if (jsmlBase.outputJavaScript().length() > 0) {
					pw.println(jsBeginText + jsmlBase.outputJavaScript() + jsEndText);
				} else if (remainder.length() == 0)
					pw.println("");
			}
		} else {
			// The remainder is still parsed after an unknown tag.
			pw.println("Unknown JSML tag.");
		}
	
		if (remainder.length() > 0) {
			// Recursive call to look for multiple tags on one line
			parseJSML(br, remainder, pw);
		}
	
	}

	/**
	 * Returns a Vector containing all the JSMLBase
	 * elements that were created during the parsing.
	 */
	public Vector getTagVector() {
		return tagList;
	}

	/**
	 * Returns the page ID, used to uniquely 
	 * identify the page when checking for
	 * form submission.
	 */
	public synchronized int getPageID() {
		// This returns the ID this parser took from the shared counter when it was constructed.
		return myPageID;
	}
	
	
	/**
	 * Increments the page ID
	 */
	protected synchronized int incrementPageID() {
		synchronized (JSMLParser.class) {
			myPageID = ++pageID;
		}
		return myPageID;
	}

	public JSMLConnect getJSMLConnect() {
		return connect;	
	}

}
