package com.drabevan.jsheet.taglib;

import com.drabevan.jwc.jsheet.Cell;
import com.drabevan.jwc.jsheet.JSClientSession;
import com.drabevan.jwc.jsheet.JSException;

import java.io.IOException;

import javax.servlet.jsp.JspWriter;

import org.apache.ecs.html.Input;
import org.apache.ecs.html.Script;

/**
 * <code>TextTag</code> handles <tt>&lt;text&gt;</tt> tags. When this tag
 * has the interactive mode attribute set to "true", it will be used for
 * creating an interactive spread sheet. When the interactive mode is set to
 * "false", it simply displays the text value of the <em>cell</em> in an
 * &lt;input&gt; tag.
 */
public final class TextTag extends BaseTag {
	/**
	 * Every attribute this tag accepts. The list goes to processURLAttributes before the sheet
	 * default is filled in.
	 */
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
	
	public TextTag() {
		setTagType("text");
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
				// checked only there. showcellentry is used in every mode.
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
		
		// This is kept in a field because getJavaScript reuses it.
		jsClient = (JSClientSession)getJSClient();
		
		Input el = new Input();
		el.setName(getAttribute("name"));
		el.setType("text");
		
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
			
			// Interactive mode and non-Palm mode apply click and change. A non-interactive Palm
			// page gets neither of them, and no classname.
			String click = getAttribute("click");
			String change = getAttribute("change");
			// With updatesheet true, the change handler is appended to the updateSheet call as it
			// stands. A missing change becomes the literal null: sheet index 0, row 2, column 3
			// gives updateSheet(this,0,2,3,null).
			if (isInteractiveMode()) {
				/*
				* If updatesheet is false and change is not "null", then place 
				* the onChange attribute in el, else leave it off.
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
			else if (!isPalmMode()) {
				if (click != null)
					el.setOnClick(click);
				if (change != null)
					el.setOnChange(change);
				
				String classname = getAttribute("classname");
				if (classname != null)
					el.setClass(classname);
			}
			
			el.setDisabled(getAttributeAsBoolean("disabled"));
			el.setReadOnly(getAttributeAsBoolean("readonly"));
			
			addPassthroughAttributes(el, passthroughAttributes);
			
			/*
			 * Keep the Enter key from submitting the form in Internet Explorer.
			 */
			if (isBatchMode())
				el.setOnKeyPress("if ((navigator.appName.indexOf('Microsoft')" +
				" != -1) && (window.event.keyCode == 13)) " +
				"{window.event.returnValue = false;"+
				"window.event.cancelBubble = true;}");
			
			// Interactive pages register the input with the client script. Other pages get a
			// description input naming the sheet and cell instead.
			if (isInteractiveMode())
				html = el.toString() + getJavaScript();
			else {
				// Row 2, column 3 gives "R2C3".
				String cellName = "R" + cell.row + "C" + cell.col;
				Input descTag = getDescriptionTag(getAttribute("name"), 
				getAttribute("sheet"), cellName);
				html = el.toString() + descTag.toString();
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
			
			// autorefresh and showcellentry are inserted unquoted as JavaScript booleans.
			// doStartTag checks both in interactive mode, the only mode that calls this method.
			// Row 2, column 3 gives new Cell(2,3).
			script.addElement("regList.add(" + addQuotes("text") + "," + 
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
