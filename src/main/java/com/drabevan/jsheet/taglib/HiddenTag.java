package com.drabevan.jsheet.taglib;

import com.drabevan.jwc.jsheet.Cell;
import com.drabevan.jwc.jsheet.JSClientSession;
import com.drabevan.jwc.jsheet.JSException;

import java.io.IOException;

import javax.servlet.jsp.JspWriter;

import org.apache.ecs.html.Input;
import org.apache.ecs.html.Script;

/**
 * This class implements the &lt;j:hidden&gt; tag. It is used to display the
 * value cell </b>cell</i> on a <b>sheet</i>.
 *
 *
 */
public final class HiddenTag extends BaseTag {
    private static final String[] attributes = {
	"autorefresh",
	"cell",
	"name",
	"sheet"
    };

    private static final String[] requiredAttributes = {
	"cell"
    };

    private static final String[] passthroughAttributes = {
	// There are currently no passthrough attributes.
    };

    private com.drabevan.jwc.jsheet.Cell cell;
    private JSClientSession jsClient = null;

    /**
     * Constructor. Accepts no parameters.
     */
    public HiddenTag() {
	setTagType("hidden");
	release();
    }


    /**
     * Cleans up local member variables so the object can be cleanly reused.
     */
    public void release() {
	super.release();

	// Start off as autorefreshing:
	setAttribute("autorefresh", "true");

	jsClient = null;
    }


    /**
     * This implements the logical &lt;j:hidden&gt; tag. It ensures that we
     * have the name of the cell in question, and then writes the input out.
     */
    public int doStartTag() {
	JspWriter out = pageContext.getOut();

	try {
	    if (!inFormTag()) {
		throw new JSheetTagException(
		"NOT_NESTED", "form", pageContext.getRequest().getLocale()
		);
	    }

	    processURLAttributes(attributes);

	    // If there is no name, set one to the default tag name.
	    if (getAttribute("name") == null) {
		setAttribute("name", getDefaultTagName());
	    } else {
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
	    }

	    // Write what the hidden tag turned into.
	    String html = getHTML();

	    if (isInteractiveMode()) {
		html += getJavaScript();
	    }

	    out.println(html);
	} catch (JSheetTagException e) {
	    try {
		displayError(out, e);
	    } catch (IOException ee) {
		/* empty */
	    }
	} catch (IOException e) { /* empty */

	}

	return SKIP_BODY;
    }


    /**
     * Returns the HTML corresponding to the tag: the hidden input, plus a
     * description field in batch mode.
     */
    private String getHTML()
	throws JSheetTagException {

	String html = "";
	jsClient =
	(JSClientSession) getJSClient();

	Input input = new Input();
	input.setName(getAttribute("name"));
	input.setType("hidden");

	try {
	    // Set this to be the active sheet.
	    setActiveSheet(getAttribute("sheet"));

	    // Get the cell in question from the sheet.
	    input.setValue(jsClient._getCellDisplay(cell));

	} catch (JSException e) {
	    throw new JSheetTagException(e);
	}

	addPassthroughAttributes(input, passthroughAttributes);

	if (isBatchMode()) {
	    String n = "R" + cell.row + "C" + cell.col;

	    Input description = getDescriptionTag(
		getAttribute("name"),
		getAttribute("sheet"),
		n
	    );

	    return input.toString() + description.toString();
	}

	return input.toString();
    }


    /**
     * Return the javaScript to interactively update the widget.
     */
    private String getJavaScript()
	throws JSheetTagException {
	try {
	    Script js = new Script();

	    String cellObj =
		"new Cell(" + cell.row + "," + cell.col + ")";

	    js.addElement(
		"regList.add(" +
		addQuotes("hidden") + "," +
		addQuotes(getAttribute("name")) + "," +
		jsClient._getSheetIndex(getAttribute("sheet")) + "," +
		getAttribute("autorefresh") + "," +
		cellObj +
		");"
	    );

	    return js.toString();
	} catch (JSException e) {
	    throw new JSheetTagException(e);
	}
    }
}
