package com.drabevan.jsheet.taglib;

import com.drabevan.jwc.jsheet.Cell;
import com.drabevan.jwc.jsheet.JSClientSession;
import com.drabevan.jwc.jsheet.JSException;
import com.drabevan.jwc.jsheet.JSValue;

import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.servlet.jsp.JspWriter;

import org.apache.ecs.html.A;
import org.apache.ecs.html.IMG;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.Script;

/**
 * This class implements the &lt;j:date&gt; tag. It is used to display and set
 * date </b>cell</i> on a <b>sheet</i>.
 *
 *
 */
public final class DateTag extends BaseTag {
    private static final String[] attributes = {
	"autorefresh",
	"cell",
	"name",
	"sheet",
	"showcellentry",
	"updatesheet",

	// Standard HTML attributes:
	"change",		// This is just a convenience for onchange: a
				// script to run whenever the change occurs.
	"classname",
	"click",		// Script to run when the input is clicked.

	// Passthrough HTML attributes:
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
	"title"
    };

    private static final String[] requiredAttributes = {
	"cell"
    };

    private static final String[] passthroughAttributes = {
	// Passthrough HTML attributes:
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
	"title"
    };

    private com.drabevan.jwc.jsheet.Cell cell;
    private JSClientSession jsClient = null;

    /**
     * Constructor. Accepts no parameters.
     */
    public DateTag() {
	setTagType("date");
	release();
    }


    /**
     * Cleans up local member variables so the object can be cleanly reused.
     */
    public void release() {
	super.release();

	// Start off as autorefreshing:
	setAttribute("autorefresh", "true");

	// Assume that we want it to update the sheet.
	setAttribute("updatesheet", "true");

	// Assume that this date should show formatted date.
	setAttribute("showcellentry", "false");

	jsClient = null;
    }


    /**
     * This implements the logical &lt;j:date&gt; tag.  It ensures that we
     * have the name of the cell in question, and then writes the input out.
     */
    public int doStartTag() {
	JspWriter out = pageContext.getOut();

	try {
	    if (! inFormTag()) {
		throw new JSheetTagException(
		    "NOT_NESTED", "form", pageContext.getRequest().getLocale()
		);
	    }

	    processURLAttributes(attributes);

	    // If there is no name, set one to the default tag name.
	    if (getAttribute("name") == null) {
		setAttribute("name", getDefaultTagName());
	    }
	    else {
		checkForJavaScriptIdentifier("name");
	    }

	    // If no sheet is defined yet, take the one from the connect.
	    if (getAttribute("sheet") == null) {
		setAttribute("sheet", getConnectSheet());
	    }

	    checkRequiredAttributes(requiredAttributes);
	    cell = getCellObject("cell", "sheet");

	    if (isInteractiveMode()) {
		checkForBoolean("autorefresh");
		checkForBoolean("updatesheet");
	    }

	    checkForBoolean("showcellentry");

	    // Write what the date tag turned into.
	    out.println(getHTML());
	}
	catch (JSheetTagException e) {
	    try {
		displayError(out, e);
	    }
	    catch (IOException ee) { /* empty */ }
	}
	catch (IOException e) { /* empty */ }

	return SKIP_BODY;
    }



    /**
     * Returns the HTML corresponding to the tag: the input field together
     * with its calendar popup and scripts.
     */
    private String getHTML() throws JSheetTagException {
	boolean disabled = getAttributeAsBoolean("disabled");
	boolean showCellEntry = getAttributeAsBoolean("showcellentry");
	boolean readOnly = getAttributeAsBoolean("readonly");

	jsClient =
	    (JSClientSession)getJSClient();


	Input input = new Input();
	input.setName(getAttribute("name"));
	input.setDisabled(disabled);
	input.setReadOnly(readOnly);

	addPassthroughAttributes(input, passthroughAttributes);

	try {
	    // Set this to be the active sheet.
	    setActiveSheet(getAttribute("sheet"));

	    // Get the cell in question from the sheet.
	    if (showCellEntry) {
		input.setValue(jsClient._getCellEntry(cell));
	    }
	    else {
		JSValue value = jsClient._getCellValue(cell);

		double dblDatetime = 0.0;
		try {
		  dblDatetime = value.get_dateTime();
		} catch (JSException e) {
		  dblDatetime = value.get_numVal();
		};

		// Create the date formatter for the locale and format the
		// cell value.

		DateFormat df = DateFormat.getDateInstance(
		    DateFormat.MEDIUM,
		    pageContext.getRequest().getLocale()
		);

		TimeZone tz = TimeZone.getDefault();

		dblDatetime = jsClient.wzdate2jdate(dblDatetime);

		Date dateTime =
		  new java.util.Date((long) (dblDatetime - tz.getRawOffset()));

		input.setValue(df.format(dateTime));
	    }

	    Script cal_js_script = null;
	    String html = "";

	    if (isPalmMode()) {
	        input.setType("datepicker");
		html = input.toString();
	    }
	    else {
		// Tell the input it is text.
		input.setType("text");

		if (showCellEntry) {
		    html = input.toString();
		}
		else {
		    String jspath = getJSSupportPath();

		    cal_js_script = new Script();
		    cal_js_script.setLanguage("JavaScript");
		    cal_js_script.setSrc(jspath + "calendar.js");

		    String jscfld = "document." +
		    	getFormTag().getAttribute("name") +
		    	"." +
			getAttribute("name");

		    A cal_js_call = new A();
		    cal_js_call.setHref("javascript:doNothing()");
		    cal_js_call.setOnClick(
		        "showCalendar(" + jscfld + ");"
		    );

		    IMG cal_img = new IMG();
		    cal_img.setSrc(jspath + "calendar.gif");
		    cal_img.setBorder(0);

		    cal_js_call.addElement(cal_img);

		    String click = getAttribute("click");
		    String change = getAttribute("change");

		    // If there is to be a refresh associated with the page,
		    // then handle this by setting the onChange property.
		    if (isInteractiveMode()) {
			if (getAttributeAsBoolean("updatesheet")) {
			    input.setOnChange(
				"updateSheet(this," +
				jsClient._getSheetIndex(getAttribute("sheet")) +
				"," + cell.row + "," + cell.col +
				"," + change + ")"
			    );
			}
			else if (change != null) {
			    input.setOnChange(change);
			}

			if (click != null) {
			    input.setOnClick(click);
			}
		    }
		    else {
			if (click != null) {
			    input.setOnClick(click);
			}

			if (change != null) {
			    input.setOnChange(change);
			}
		    }

		    // If there is a style class, then set it.
		    String classname = getAttribute("classname");
		    if (classname != null) {
			input.setClass(classname);
		    }

		    Script init_js_script = new Script();
		    init_js_script.setLanguage("JavaScript");

		    init_js_script.addElement(
		        "initDateField(" + jscfld + ");"
		    );

		    html = cal_js_script.toString() + input.toString() +
		        cal_js_call.toString() + init_js_script.toString();
		}
	    }

	    // If we're in interactive mode, then make this a dynamically
	    // generated piece.
	    if (isInteractiveMode()) {
		return html + getJavaScript();
	    }

	    String n = "R" + cell.row + "C" + cell.col;

	    Input description = getDescriptionTag(
		getAttribute("name"),
		getAttribute("sheet"),
		n
	    );

	    return html + description.toString();
	}
	catch (JSException e) {
	    throw new JSheetTagException(e);
	}
    }


    /**
     * Return the javaScript to interactively update the widget.
     */
    private String getJavaScript() throws JSheetTagException {
	try {
	    Script js = new Script();

	    String cellObj =
		"new Cell(" + cell.row + "," + cell.col + ")";

	    js.addElement(
		"regList.add(" +
		addQuotes("date") + "," +
		addQuotes(getAttribute("name")) + "," +
		jsClient._getSheetIndex(getAttribute("sheet")) + "," +
		getAttribute("autorefresh") + "," +
		cellObj + "," +
		getAttribute("showcellentry") +
		");"
	    );

	    return js.toString();
	}
	catch (JSException e) {
	    throw new JSheetTagException(e);
	}
    }
}
