/*
 * Renders a password input bound to one spreadsheet cell, nested in a form tag. doStartTag
 * validates and fills in attributes, resolves the cell, then prints what getHTML builds. getHTML
 * stores the client session in the jsClient field, sets the input's value from the cell's display
 * text and wires event handlers by mode. In interactive mode it appends the script from
 * getJavaScript, which reads that same jsClient field and registers the input with the client-side
 * regList. Otherwise a description input naming the sheet and cell follows instead.
 */
package com.drabevan.jsheet.taglib;

import com.drabevan.jwc.jsheet.Cell;
import com.drabevan.jwc.jsheet.JSClientSession;
import com.drabevan.jwc.jsheet.JSException;

import java.io.IOException;

import javax.servlet.jsp.JspWriter;

import org.apache.ecs.html.Input;
import org.apache.ecs.html.Script;

/**
 * JSheet <code>Password</code>tag handler.
 *
 * Usage:
 * <br>
 * <code>
 * &lt;jsheet:password cell="F1" name="p1" sheet="Sheet1"&gt;
 * </code>
 * <br>
 * Attributes:
 * <br>
 * <table>
 * <tr><td>Attribute Name</td><td>Meaning</td></tr>
 * <tr><td>cell</td><td>Cell associated with the object</td></tr>
 * <tr><td>name</td><td>Object name</td></tr>
 * <tr><td>sheet</td><td>Sheet name</td></tr>
 * <tr><td>updatesheet</td><td></td></tr>
 * <tr><td>change</td><td>Custom javascript attribute</td></tr>
 * <tr><td>classname</td><td>Style</td></tr>
 * <tr><td>click</td><td>Custom javascript attribute</td></tr>
 * <tr><td>disabled</td><td></td></tr>
 * <tr><td>readonly</td><td></td></tr>
 * <tr><td>accept</td><td></td></tr>
 * <tr><td>accesskey</td><td></td></tr>
 * <tr><td>align</td><td></td></tr>
 * <tr><td>alt</td><td></td></tr>
 * <tr><td>dir</td><td></td></tr>
 * <tr><td>id</td><td></td></tr>
 * <tr><td>lang</td><td></td></tr>
 * <tr><td>maxlength</td><td></td></tr>
 * <tr><td>onblur</td><td></td></tr>
 * <tr><td>ondblclick</td><td></td></tr>
 * <tr><td>onfocus</td><td></td></tr>
 * <tr><td>onkeydown</td><td></td></tr>
 * <tr><td>onkeypress</td><td></td></tr>
 * <tr><td>onkeyup</td><td></td></tr>
 * <tr><td>onmousedown</td><td></td></tr>
 * <tr><td>onmousemove</td><td></td></tr>
 * <tr><td>onmouseout</td><td></td></tr>
 * <tr><td>onmouseover</td><td></td></tr>
 * <tr><td>onmouseup</td><td></td></tr>
 * <tr><td>onselect</td><td></td></tr>
 * <tr><td>size</td><td></td></tr>
 * <tr><td>style</td><td></td></tr>
 * <tr><td>tabindex</td><td>(Integer)</td></tr>
 * <tr><td>title</td><td></td></tr>
 * </table>
 */
public final class PasswordTag extends BaseTag {

	/**
	 * Every name here goes through processURLAttributes; autorefresh is not listed, so it is not
	 * processed that way.
	 */
	private final static String[] attributes = {"cell",
                                                "name",
                                                "sheet",
                                                "updatesheet",
                                                "change",
                                                "classname",
                                                "click",
                                                "disabled",
                                                "readonly",
                                                "accept",
                                                "accesskey",
                                                "align",
                                                "alt",
                                                "dir",
                                                "id",
                                                "lang",
                                                "maxlength",
                                                "onblur",
                                                "ondblclick",
                                                "onfocus",
                                                "onkeydown",
                                                "onkeypress",
                                                "onkeyup",
                                                "onmousedown",
                                                "onmousemove",
                                                "onmouseout",
                                                "onmouseover",
                                                "onmouseup",
                                                "onselect",
                                                "size",
                                                "style",
                                                "tabindex",
                                                "title"};

	private final static String[] requiredAttributes = {"cell"};

	/**
	 * These are copied onto the input by addPassthroughAttributes; cell, sheet, click, change,
	 * classname, disabled, readonly and updatesheet are instead handled by hand in getHTML.
	 */
	private final static String[] passthroughAttributes = {
											    "accept",
											    "accesskey",
											    "align",
											    "alt",
											    "dir",
											    "id",
											    "lang",
											    "maxlength",
											    "onblur",
											    "ondblclick",
											    "onfocus",
											    "onkeydown",
											    "onkeypress",
											    "onkeyup",
											    "onmousedown",
											    "onmousemove",
											    "onmouseout",
											    "onmouseover",
											    "onmouseup",
											    "onselect",
											    "size",
											    "style",
											    "tabindex",
											    "title"};

	// Locals
	private Cell cell;
	private JSClientSession jsClient = null;

	public PasswordTag() {

        super.setTagType("password");
        // Calling release here gives a new handler the same defaults that a reused one gets.
        release();
    }

    /**
     * When tag reuse comes the attributes redefined.
     */
    public void release() {

        super.release();
        setAttribute("updatesheet", "true");
        // This is the autorefresh value that getJavaScript passes to regList.add.
        setAttribute("autorefresh", "false");
		// Cleared so that a reused handler fetches the session again in getHTML instead of keeping
		// the one from the last use.
		jsClient = null;
    }

	/**
	 * The steps run in this order because later ones read earlier results: the sheet default must
	 * be set before the required check and getCellObject, which reads the sheet attribute. The
	 * first JSheetTagException stops processing and is written into the page through displayError,
	 * write failures are dropped, and SKIP_BODY is returned in both cases.
	 */
	public int doStartTag() {

    	JspWriter out = pageContext.getOut();

    	try {

            // we should be enclosed in form tag
            if (!inFormTag())
                throw new JSheetTagException("NOT_NESTED", "form",
                    pageContext.getRequest().getLocale());

			// process URL attributes
			processURLAttributes(attributes);

            // assign name if not given and check for name
            if (getAttribute("name") == null)
                setAttribute("name", getDefaultTagName());
            else
   				checkForJavaScriptIdentifier("name");

			// handle sheet dependency of connect tag / palm mode
            if (getAttribute("sheet") == null)
                setAttribute("sheet", getConnectSheet());

			// check for required parameters
			checkRequiredAttributes(requiredAttributes);

			// get cell object
			cell = getCellObject("cell", "sheet");

			// updatesheet only chooses the onchange handler in interactive mode, so it is only
			// checked as a boolean there.
			if (isInteractiveMode())
				checkForBoolean("updatesheet");

			out.println(getHTML());
		}
		catch(JSheetTagException e) {
			try {
				displayError(out, e);
			}
			catch(IOException ee) {
			}
        }
        catch(IOException e) {
        }
		return SKIP_BODY;
    }

	// Returns HTML for the tag
    private String getHTML() throws JSheetTagException {

		String out = "";

		// Kept in a field because getJavaScript, called near the end of this method, reads
		// jsClient.
		jsClient = (JSClientSession)getJSClient();

		// create Input element
		Input input = new Input();
		input.setType("password");
		input.setName(getAttribute("name"));

		try {
			// activate the tag's sheet
			setActiveSheet(getAttribute("sheet"));

			// The cell's display text, not its raw value, becomes the input's initial value.
			input.setValue(jsClient._getCellDisplay(cell));

			String click = getAttribute("click");
			String change = getAttribute("change");

			if (isInteractiveMode()) {
				// With updatesheet true, the page's change handler is passed as the last argument
				// to updateSheet; sheet index 0, row 2, column 3 and no change attribute give
				// updateSheet(this,0,2,3,null), because Java concatenates a null String as the
				// text null.
				if (getAttributeAsBoolean("updatesheet"))
					input.setOnChange("updateSheet(this," +
						jsClient._getSheetIndex(getAttribute("sheet")) + "," +
						cell.row + "," + cell.col + "," + change + ")");
				else
					if (change != null)
						input.setOnChange(change);

				if (click != null)
					input.setOnClick(click);

			}
			else {
				// In Palm mode, outside interactive mode, no click or change handler is attached.
				if (!isPalmMode()) {
					if (click != null)
						input.setOnClick(click);

					if (change != null)
						input.setOnChange(change);
				}
			}

			String classname = getAttribute("classname");
			if (classname != null)
				input.setClass(classname);

			input.setDisabled(getAttributeAsBoolean("disabled"));
			input.setReadOnly(getAttributeAsBoolean("readonly"));

			addPassthroughAttributes(input, passthroughAttributes);



			// In non-interactive, non-Palm output an onkeypress handler is set after the
			// passthrough attributes; in Microsoft browsers it cancels the event for keyCode 13,
			// so pressing Enter in the field is swallowed.
			if (isInteractiveMode())
				out = input.toString() + getJavaScript();
			else {
				// hack to disable enter key in IE
				if (!isPalmMode())
					input.setOnKeyPress("if ((navigator.appName.indexOf('Microsoft') != -1) && " +
										"(window.event.keyCode == 13))" + " {" +
										"window.event.returnValue = false;" +
										"window.event.cancelBubble = true;}");

				// Row and column give an R-C style name: row 2, column 3 becomes R2C3, which is
				// passed with the tag name and sheet to the description input.
				String cellName = "R" + cell.row + "C" + cell.col;
				Input descTag = getDescriptionTag(getAttribute("name"), getAttribute("sheet"), cellName);

				out = input.toString() + descTag.toString();
			}
        }
        catch(JSException e) {
            // Backend failures become a JSheetTagException with the backend's message, which
            // doStartTag then shows as an inline error.
            throw new JSheetTagException(e);
        }
		return out;
	}

	// Returns JavaScript for the tag
	private String getJavaScript() throws JSheetTagException {

		try {
			Script script = new Script();
			String param = "new Cell(" + cell.row + "," + cell.col + ")";

			// Registers the input with the client script as type, name, sheet index, autorefresh
			// and cell; for example, name p1 on sheet index 0 at row 2, column 3 with the default
			// yields password and p1 quoted, followed by 0,false,new Cell(2,3).
			script.addElement(
				"regList.add(" +
				addQuotes("password") + "," +
				addQuotes(getAttribute("name")) + "," +
				jsClient._getSheetIndex(getAttribute("sheet")) + "," +
				getAttribute("autorefresh") + "," +
				param + ");");

			return script.toString();
		}
		catch(JSException e) {
			throw new JSheetTagException(e);
		}
	}
}
