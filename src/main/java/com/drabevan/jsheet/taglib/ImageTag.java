package com.drabevan.jsheet.taglib;

import com.drabevan.jwc.jsheet.Cell;
import com.drabevan.jwc.jsheet.JSClientSession;
import com.drabevan.jwc.jsheet.JSException;

import java.io.IOException;

import javax.servlet.jsp.JspWriter;

import org.apache.ecs.html.IMG;
import org.apache.ecs.html.Script;

/**
 * JSheet <code>Image</code>tag handler
 * <br>
 * Usage:
 * <br>
 * <code>
 * &lt;jsheet:image cell="NumberRecords" name="b1" sheet="Sheet1" /&gt;
 * </code>
 * <br>
 * Attributes:
 * <br>
 * <table border="1">
 * <tr><td>Attribute Name</td><td>Meaning</td></tr>
 * <tr><td>name</td><td>Tag name.Unique identifier for the JavaScript Tag object.
 * </td></tr>
 * <tr><td>sheet</td><td>Sheet name from which value is fetched.</td></tr>
 * <tr><td>cell</td><td>Cell name to be mapped to the JavaScript object.</td></tr>
 * <tr><td>autorefresh</td><td>Auto refresh specifies whether JSheet should automatically
 * update other JavaScript objects which depend on this calculated value.</td></tr>
 * <tr><td>click</td><td>onClick event handler.Provided in the document so that
 * user can write custom JavaScript.</td></tr>
 * <tr><td>classname</td><td>Cascaded Style sheet Class name. Named rule from a style
 * sheet to apply to this element.</td></tr>
 * </table>
 */
public final class ImageTag extends BaseTag {

	/**
	 * Every attribute this tag accepts. processURLAttributes runs over this whole list, not only
	 * over the passthrough subset.
	 */
	private final static String[] attributes = {	"autorefresh",
                                                    "cell",
                                                    "name",
                                                    "sheet",
                                                    "classname",
                                                    "click",
                                                    "align",
                                                    "alt",
                                                    "border",
                                                    "dir",
                                                    "height",
                                                    "hspace",
                                                    "id",
                                                    "ismap",
                                                    "lang",
                                                    "longdesc",
                                                    "ondblclick",
                                                    "onkeydown",
                                                    "onkeypress",
                                                    "onkeyup",
                                                    "onmousedown", 
                                                    "onmousemove",
                                                    "onmouseout",
                                                    "onmouseover",
                                                    "onmouseup",
                                                    "style",
                                                    "title",
                                                    "usemap",
                                                    "vspace",
                                                    "width"};
                                                    
	private final static String[] requiredAttributes = {"cell"};

	/**
	 * These are copied as they are onto the IMG element. The name, cell, sheet, autorefresh, click
	 * and classname attributes are left out because getHTML and getJavaScript handle them.
	 */
	private final static String[] passthroughAttributes = {
												    "align",
												    "alt",
												    "border",
												    "dir",
												    "height",
												    "hspace",
												    "id",
												    "ismap",
												    "lang",
												    "longdesc",
												    "ondblclick",
												    "onkeydown",
												    "onkeypress",
												    "onkeyup",
												    "onmousedown",
												    "onmousemove",
												    "onmouseout",
												    "onmouseover",
												    "onmouseup",
												    "style",
												    "title",
												    "usemap",
												    "vspace",
												    "width"};

	private Cell cell;
	private JSClientSession jsClient = null;

    /**
     * Calling release() here gives a new instance the same defaults as a pooled instance that is
     * being reused.
     */
    public ImageTag() {

        super.setTagType("image");
        release();
    }

    /**
     * When tag reuse comes the attributes redefined
     */
    public void release() {

        super.release();
        // Defaults to "true". The value is written unquoted into the regList.add call, so it has
        // to read as a JavaScript boolean.
        setAttribute("autorefresh", "true");
		jsClient = null;
    }

	public int doStartTag() {

    	JspWriter out = pageContext.getOut();

    	// The order matters. The name is defaulted first, URL attributes are processed before the
    	// required check, and sheet falls back to the connect tag's sheet before getCellObject
    	// resolves the cell against it.
    	try {

			// we should be enclosed in connect tag
			if (!inConnectTag())
				throw new JSheetTagException("NOT_NESTED", "form",
					pageContext.getRequest().getLocale());

			// handle scriptlet url passed in attriutes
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

			// validate cell to get Cell object
			cell = getCellObject("cell", "sheet");

			// autorefresh is validated only in interactive mode, because only that mode emits it
			// through getJavaScript.
			if (isInteractiveMode())
				checkForBoolean("autorefresh");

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

	// Prints HTML
	private String getHTML() throws JSheetTagException {

		String out = "";

		jsClient = (JSClientSession)getJSClient();
		// The tag's sheet must be active before the cell's display text is read.
		setActiveSheet(getAttribute("sheet"));

		// create IMG element
		IMG img = new IMG();
		img.setName(getAttribute("name"));

		String click = getAttribute("click");

		if (click != null)
			img.setOnClick(click);

		try {
			// The cell's displayed text becomes the image src, unchanged.
			img.setSrc(jsClient._getCellDisplay(cell));
		}
		catch(JSException e) {
			// Only the backend message survives the wrap.
			throw new JSheetTagException(e);
		}

		String classname = getAttribute("classname");
		if (classname != null)
			img.setClass(classname);

		// add passthrough attributes if any present
		addPassthroughAttributes(img, passthroughAttributes);

		// Outside interactive mode the output is the bare IMG. Unlike the input tags, no
		// description tag is added.
		if (isInteractiveMode())
			out = img.toString() + getJavaScript();
		else
			out = img.toString();

		return out;
	}

	// Returns javascript beloning to <image> tag
	private String getJavaScript() throws JSheetTagException {

		try {
			Script script = new Script();
			// For example, row 3 and column 5 give "new Cell(3,5)".
			String argCell = "new Cell(" + cell.row + "," + cell.col + ")";

			// With sheet index 0 this emits regList.add("image","b1",0,true,new Cell(3,5)); inside
			// a script element.
			script.addElement(
				"regList.add(" +
				addQuotes("image") + "," +
				addQuotes(getAttribute("name")) + "," +
				jsClient._getSheetIndex(getAttribute("sheet")) + "," +
				getAttribute("autorefresh") + "," +
				argCell + ");");

			return script.toString();
		}
		catch(JSException e) {
			throw new JSheetTagException(e);
		}
	}
}
