package com.drabevan.jsheet.taglib;

import com.drabevan.jwc.jsheet.Cell;
import com.drabevan.jwc.jsheet.JSClientSession;
import com.drabevan.jwc.jsheet.JSException;

import java.io.IOException;

import javax.servlet.jsp.JspWriter;

import org.apache.ecs.html.A;
import org.apache.ecs.html.IMG;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.Script;

/**
 * <code>TimeTag</code> handles <tt>&lt;time&gt;</tt> tags. When this tag
 * has the interactive mode attribute set to "true", it will be used for
 * creating an interactive spread sheet. When the interactive mode is set to
 * "false", it simply displays the time value of the <em>cell</em> in an
 * &lt;input&gt; tag.
 */
public final class TimeTag extends BaseTag {
	private static final String[] attributes = {"autorefresh", "cell", "name", 
	"sheet", "showcellentry", "updatesheet", "change", "classname", "click", 
	"disabled", "readonly", "accept", "accesskey", "align", "dir", "id", 
	"lang", "maxlength", "onblur", "ondblclick", "onfocus", "onkeydown", 
	"onkeypress", "onkeyup", "onmousedown", "onmousemove", "onmouseout", 
	"onmouseover", "onmouseup", "onselect", "size", "style", "tabindex", 
	"title"};
	private static final String[] requiredAttributes = {"cell"};
	private static final String[] passthroughAttributes = {"accept", 
	"accesskey", "align", "dir", "id", "lang", "maxlength", "onblur", 
	"ondblclick", "onfocus", "onkeydown", "onkeypress", "onkeyup", 
	"onmousedown", "onmousemove", "onmouseout", "onmouseover", "onmouseup", 
	"onselect", "size", "style", "tabindex", "title"};
	
	private Cell cell; 
	private JSClientSession jsClient = null;
	
	public TimeTag() {
		setTagType("time");
		// Calling release() here gives a new tag the same defaults a reused one gets: autorefresh
		// and updatesheet true, showcellentry false.
		release();
	}
	
	/**
	 * @see javax.servlet.jsp.tagext.Tag#release
	 */
	public void release() {
		super.release();
		setAttribute("autorefresh", "true");
		setAttribute("updatesheet", "true");
		setAttribute("showcellentry", "false");
		
		// getHTML always fetches the client session again, so a reused tag never keeps an old one.
		jsClient = null;
	}
	
	/**
	 * @see javax.servlet.jsp.tagext.Tag#doStartTag
	 */
	public int doStartTag() {
		JspWriter out = pageContext.getOut();
		
		try {
			// The input must sit inside a form tag. Otherwise the error is written to the page by
			// the handler below.
			if (!inFormTag())
				throw new JSheetTagException("NOT_NESTED", 
				"form", pageContext.getRequest().getLocale());
			
			processURLAttributes(attributes);
			
			/*
			* Fill in the defaults.
			*/
			if (getAttribute("name") == null)
				setAttribute("name", getDefaultTagName());
			else
				checkForJavaScriptIdentifier("name");
			
			if (getAttribute("sheet") == null)
				setAttribute("sheet", getConnectSheet());
			
			checkRequiredAttributes(requiredAttributes);
			
			// This is resolved after the sheet default, because the cell is read against the sheet
			// attribute.
			cell = getCellObject("cell", "sheet");
			
			/*
			* Check that the boolean attributes are properly defined.
			*/
			if (isInteractiveMode()) {
				// autorefresh and updatesheet are used only in interactive mode, so they are
				// checked only there.
				checkForBoolean("autorefresh");
				checkForBoolean("updatesheet");
			}
			checkForBoolean("showcellentry");
			
			out.println(getHTML());
		}
		catch (JSheetTagException ex) {
			// Tag errors are rendered into the page instead of being thrown. Write failures are
			// ignored.
			try {
				displayError(out, ex);
			}
			catch (IOException e) {
			}
		}
		catch (IOException ex) {
		}
		
		// The tag body is never evaluated.
		return SKIP_BODY;
	}
	
	/**
	 * Returns HTML for displaying this tag.
	 */
	private String getHTML() throws JSheetTagException {
		String html = "";
		
		boolean disabledFlag = getAttributeAsBoolean("disabled");
		// showCellEntryFlag also decides between a plain input and the picker link further down.
		boolean showCellEntryFlag = getAttributeAsBoolean("showcellentry");
		boolean readOnlyFlag = getAttributeAsBoolean("readonly");
		
		// This is kept in a field because getJavaScript reuses it.
		jsClient = (JSClientSession)getJSClient();
		
		Input el = new Input();
		el.setName(getAttribute("name"));
		el.setDisabled(disabledFlag);
		el.setReadOnly(readOnlyFlag);
		
		/* 
		* Process the passthrough attributes. 
		*/
		addPassthroughAttributes(el, passthroughAttributes);
		
		try {
			// The active sheet must be set before the cell value is read.
			setActiveSheet(getAttribute("sheet"));
			
			/*
			* If ShowCellEntryFlag is set, use cellEntry method to evaluate the
			* cell, else use cellDisplay method (default).
			*/
			if (getAttributeAsBoolean("showcellentry"))
				el.setValue(jsClient._getCellEntry(cell));
			else
				el.setValue(jsClient._getCellDisplay(cell));
			
			/*
			 * If connected to a Palm browser, use the timepicker input type.
			 */
			String html2;
			// A Palm timepicker and a showcellentry input get no click, change or classname
			// handling. So even in interactive mode, neither of them calls updateSheet.
			if (isPalmMode()) {
				el.setType("timepicker");
				html2 = el.toString();
			}
			else {
				el.setType("text");
				
				if (showCellEntryFlag) {
					/*
					* If ShowCellEntryFlag is set, output the plain input
					* without the time picker link.
					*/
					html2 = el.toString();
				}
				else {
					// time.js, time.html and time.gif are all loaded from the JavaScript support
					// path.
					String jsPath = getJSSupportPath();
					
					Script js = new Script();
					js.setLanguage("JavaScript");
					js.setSrc(jsPath + "time.js");
					
					// The link reaches the input as document.<form name>.<input name>, so both
					// names must work as JavaScript property names.
					String formName = getFormTag().getAttribute("name");
					
					A link = new A();
					link.setHref("javascript:doNothing()");
					// The link points setTimeField at this input, then opens time.html in a small
					// dependent window held in top.newWin.
					link.setOnClick("setTimeField(document." + formName + 
					"." + getAttribute("name") + ");" + 
					"top.newWin = window.open('" + jsPath + 
					"time.html" + 
					"','time','dependent=yes,width=200,height=100,screenX=100,screenY=300," + 
					"titlebar=yes')");
					
					IMG image = new IMG();
					image.setSrc(jsPath + "time.gif");
					image.setBorder(0);
					link.addElement(image);
					
					String click = getAttribute("click");
					String change = getAttribute("change");
					// With updatesheet true, a missing change becomes the literal null: sheet
					// index 0, row 2, column 3 gives updateSheet(this,0,2,3,null).
					if (isInteractiveMode()) {
						/*
						* If updatesheet is false and change is not "null", then
						* place the onChange attribute in el, else leave it off.
						*/
						if (getAttributeAsBoolean("updatesheet"))
							el.setOnChange("updateSheet(this," + 
							jsClient._getSheetIndex(getAttribute("sheet")) + "," + 
							cell.row + "," + cell.col + "," + change + ")");
						else if (change != null)
							el.setOnChange(change);
						
						if (click != null)
							el.setOnClick(click);
					}
					else {
						if (click != null)
							el.setOnClick(click);
						if (change != null)
							el.setOnChange(change);
						
						String classname = getAttribute("classname");
						if (classname != null)
							el.setClass(classname);
					}
					
					html2 = js.toString() + el.toString() + link.toString();
				}
			}
			
			// This covers every branch above, Palm included. Interactive pages register the input;
			// others get a description input.
			if (isInteractiveMode())
				html = html2 + getJavaScript();
			else {
				// Row 2, column 3 gives "R2C3".
				String cellName = "R" + cell.row + "C" + cell.col;
				Input descTag = getDescriptionTag(getAttribute("name"), 
				getAttribute("sheet"), cellName);
				html = html2 + descTag.toString();
			}
		}
		catch (JSException ex) {
			// The exception is wrapped so doStartTag renders it like any other tag error.
			throw new JSheetTagException(ex);
		}
		
		return html;
	}
	
	/**
	 * Returns the JavaScript need for regList.add function used for enabling
	 * the interactive spreadsheet capabilites.
	 */
	private String getJavaScript() throws JSheetTagException {
		String javaScript = null;
		
		try {
			Script script = new Script();
			String declare = "new Cell(" + cell.row + "," + cell.col + ")";
			
			// autorefresh and showcellentry are inserted unquoted as JavaScript booleans, which
			// doStartTag checks in interactive mode. Row 2, column 3 gives new Cell(2,3).
			script.addElement("regList.add(" + addQuotes("time") + "," + 
			addQuotes(getAttribute("name")) + "," + 
			jsClient._getSheetIndex(getAttribute("sheet")) + "," + 
			getAttribute("autorefresh") + "," + declare + "," + 
			getAttribute("showcellentry") + ");");
			
			javaScript = script.toString();
		}
		catch (JSException ex) {
			throw new JSheetTagException(ex);
		}
		
		return javaScript;
	}
}
