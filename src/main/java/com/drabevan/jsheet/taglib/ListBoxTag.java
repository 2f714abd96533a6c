package com.drabevan.jsheet.taglib;

import com.drabevan.jwc.jsheet.Cell;
import com.drabevan.jwc.jsheet.JSClientSession;
import com.drabevan.jwc.jsheet.JSException;
import com.drabevan.jwc.jsheet.JSValue;
import com.drabevan.jwc.jsheet.Range;

import java.io.IOException;

import javax.servlet.jsp.JspWriter;

import org.apache.ecs.html.Input;
import org.apache.ecs.html.Option;
import org.apache.ecs.html.Script;
import org.apache.ecs.html.Select;

/**
 * JSheet <code>ListBox</code>tag handler.This class generates select list HTML
 * document and
 * corresponding JavaScript objects for implementing client server communication.
 *
 * Usage:
 * <br>
 * <code>
 * &lt;jsheet:listbox name="ch"&lt;br&gt;
 * sheet="Sheet1"&lt;br&gt;
 * cell="SalesTax"&lt;br&gt;
 * valuelist="0,1,2,.3,.4"&lt;br&gt;
 * labellist="0%,1%,2%,3%,4%" /&gt;
 * </code>
 * <br>
 * Attributes:
 * <br>
 * <table border="1">
 * <tr><td>Attribute Name</td><td>Meaning</td></tr>
 * <tr><td>autorefresh</td><td>Auto refresh specifies whether JSheet should automatically update/refresh other JavaScript objects which depend on this calculated value.</td></tr>
 * <tr><td>cell</td><td>Required. Cell in sheet to which this tag refers.</td></tr>
 * <tr><td>labellist</td><td>List of label strings in selection list.If
 * value and label both strings are same no need to provide both.Either one will suffice.</td></tr>
 * <tr><td>labelrange</td><td>labelrange6 is Expected in a single column.</td></tr>
 * <tr><td>labelsheet</td><td>Sheet from which the label list is to be fetched.</td></tr>
 * <tr><td>name</td><td>Name of the <select> tag.</td></tr>
 * <tr><td>size</td><td>This tag gets converted to list box, so size of at least 2 is
 * required.Default is 4.</td></tr>
 * <tr><td>updatesheet</td><td>Updatesheet specifies whether JSheet should automatically update the Excel Workbook model after user input.Default is true.</td></tr>
 * <tr><td>valuelist</td><td>List of value strings in selection list.</td></tr>
 * <tr><td>valuerange</td><td></td></tr>
 * <tr><td>valuesheet</td><td></td></tr>
 * <tr><td>change</td><td>onchange event handler. Provided so that user can specify
 * additional JavaScript.</td></tr>
 * <tr><td>classname</td><td>Cascaded Style sheet Class name. Named rule from a style sheet to apply to this element.</td></tr>
 * <tr><td>click</td><td>onClick event handler. Provided so that user can specify additional JavaScript.</td></tr>
 * <tr><td>disabled</td><td>Disabled attribute to disable the user input for this tag.Default is <I>false.</I></td></tr>
 * <tr><td>dir</td><td></td></tr>
 * <tr><td>id</td><td>Unique identifier for in this document,so that DOM scripts can control HTML element.</td></tr>
 * <tr><td>lang</td><td></td></tr>
 * <tr><td>onblur</td><td>onBlur event handler. Provided so that user can specify additional JavaScript.</td></tr>
 * <tr><td>ondblclick</td><td>onDblclick event handler. Provided so that user can specify additional JavaScript.</td></tr>
 * <tr><td>onfocus</td><td>onFocus event handler. Provided so that user can specify additional JavaScript.</td></tr>
 * <tr><td>onkeydown</td><td>onKeydown event handler. Provided so that user can specify additional JavaScript.</td></tr>
 * <tr><td>onkeypress</td><td>onKeypress event handler. Provided so that user can specify additional JavaScript.</td></tr>
 * <tr><td>onkeyup</td><td>onKeyup event handler. Provided so that user can specify additional JavaScript.</td></tr>
 * <tr><td>onmousedown</td><td>onMousedown event handler. Provided so that user can specify additional JavaScript.</td></tr>
 * <tr><td>onmousemove</td><td>onMousemove event handler. Provided so that user can specify additional JavaScript.</td></tr>
 * <tr><td>onmouseout</td><td>onMouseout event handler. Provided so that user can specify additional JavaScript.</td></tr>
 * <tr><td>onmouseover</td><td>onMouseover event handler. Provided so that user can specify additional JavaScript.</td></tr>
 * <tr><td>onmouseup</td><td>onMouseup event handler. Provided so that user can specify additional JavaScript.</td></tr>
 * <tr><td>size</td><td></td></tr>
 * <tr><td>style</td><td></td></tr>
 * <tr><td>tabindex</td><td></td></tr>
 * <tr><td>title</td><td></td></tr>
 * </table>
 */
public class ListBoxTag extends BaseTag {

	private final static String[] attributes = {"autorefresh",
                                                "cell",
                                                "labellist",
                                                "labelrange",
                                                "labelsheet",
                                                "name",
                                                "sheet",
                                                "size",
                                                "updatesheet",
                                                "valuelist",
                                                "valuerange",
                                                "valuesheet",
                                                "change",
                                                "classname",
                                                "click",
                                                "disabled",
                                                "dir",
                                                "id",
                                                "lang",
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
                                                "size",
                                                "style",
                                                "tabindex",
                                                "title"};

	private final static String[] requiredAttributes = {"cell"};

	/**
	 * onchange and onclick are absent because they are built from change and click. size passes
	 * through only after doStartTag has validated it.
	 */
	private final static String[] passthroughAttributes = {
												    "dir",
												    "id",
												    "lang",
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
												    "size",
												    "style",
												    "tabindex",
												    "title"};

	// Locals
	private Cell cell; private Range valueRange; private Range labelRange;
	private JSClientSession jsClient = null;

	public ListBoxTag() {

        super.setTagType("listbox");
        release();
    }

    /**
     * When tag reuse comes the attributes redefined.
     */
    public void release() {

        super.release();
        // Defaults to 4. doStartTag rejects any value below 2 and any value that is not an
        // integer.
        setAttribute("size", "4");
        setAttribute("autorefresh", "true");
        // Defaults to "true", so in interactive mode the select calls updateSheet unless the page
        // sets "false".
        setAttribute("updatesheet", "true");
		jsClient = null;
    }

	public int doStartTag() {

        int sz;
    	JspWriter out = pageContext.getOut();

    	try {
            // we should be enclosed in form tag
            if (!inFormTag())
                throw new JSheetTagException("NOT_NESTED", "form",
                    pageContext.getRequest().getLocale());

			// handle scriptlet url passed in attributes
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

			// Both flags are checked only in interactive mode. Only then does updatesheet choose
			// the onChange handler and autorefresh get written into the script.
			if (isInteractiveMode()) {
                checkForBoolean("autorefresh");
                checkForBoolean("updatesheet");
            }
			// check for size
            try {
                // "1", "0", "-3" or "four" all end in INVALID_SIZE. sz is not used afterwards,
                // because the raw string reaches the select through the passthrough list.
                sz = Integer.parseInt(getAttribute("size"));
                if (sz < 2)
                    throw new NumberFormatException();
			}
            catch(NumberFormatException e) {
                throw new JSheetTagException("INVALID_SIZE", "size",
                    pageContext.getRequest().getLocale());
            }

			// assign values to value range
			checkRangeList("valuerange", "valuelist");
			// checkRangeList runs on each range/list pair before getRangeObject resolves the range
			// against its own sheet attribute.
			valueRange = getRangeObject("valuerange", "valuesheet");

			// assign values to label range
			checkRangeList("labelrange", "labellist");
			labelRange = getRangeObject("labelrange", "labelsheet");

			// print HTML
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

	// Returns HTML for the select list
    private String getHTML() throws JSheetTagException {

		String out = "";
		try {
			jsClient = (JSClientSession)getJSClient();
			// The sheet must be active before the current cell value is read for matching.
			setActiveSheet(getAttribute("sheet"));

			// get current value for JSValue match
			JSValue value = jsClient._getCellValue(cell);

			// create select element
			Select select = new Select();
			select.setName(getAttribute("name"));

			// get list of values

			String[] values = getRangeListValues(valueRange, "valuesheet", "valuelist");
			String[] labels = getRangeListValues(labelRange, "labelsheet", "labellist");

			int vlen = values.length;
			int llen = labels.length;

			String value2;
			String label;

			// There is one option per value. Labels beyond the value count are ignored, and
			// missing labels fall back to the value. Values 0,1,2 with label "0%" give options
			// "0%", "1" and "2".
			for (int i = 0; i < vlen; i++) {

				value2 = values[i];

				if (i < llen)
					label = labels[i];
				else
					label = value2; // force label with value2 if no labels

				// Every option whose value matches the current cell value is selected, so
				// duplicate values are all selected.
				Option option = new Option(value2);
				option.setNeedClosingTag(true);
				option.addElement(label);

				// select if equal to the current model value
				if (stringEqualsCellValue(value2, value))
					option.setSelected(true);

				// add option to select element
				select.addElement(option);
			}

			String change = getAttribute("change");
			String click = getAttribute("click");

			if (isInteractiveMode()) {

				// With updatesheet, the user's change script is passed as the last argument of
				// updateSheet rather than set on its own. If change is unset, the text null is
				// written, as in updateSheet(this,0,3,5,null).
				if (getAttributeAsBoolean("updatesheet"))
					select.setOnChange("updateSheet(this," +
						jsClient._getSheetIndex(getAttribute("sheet")) + "," +
						cell.row + "," + cell.col + "," + change + ")");
				else
					if (change != null)
						select.setOnChange(change);

				if (click != null)
					select.setOnClick(click);
            }
            else {
	            // In Palm mode neither click nor change handlers are written.
	            if (!isPalmMode()) {
		            if (change != null)
			            select.setOnChange(change);

		            if (click != null)
			            select.setOnClick(click);
	            }
            }

			String classname = getAttribute("classname");
			if (classname != null)
				select.setClass(classname);

			select.setDisabled(getAttributeAsBoolean("disabled"));

			// This is applied after onChange and onClick. The passthrough list holds neither, so
			// those handlers are not replaced.
			addPassthroughAttributes(select, passthroughAttributes);

			// if interactive mode
			if (isInteractiveMode())
				out = select.toString() + getJavaScript();
			else {
				// Row 3 and column 5 give "R3C5". Outside interactive mode the select is paired
				// with the description input instead of a script.
				String cellName = "R" + cell.row + "C" + cell.col;
				Input descTag = getDescriptionTag(getAttribute("name"), getAttribute("sheet"), cellName);

				out = select.toString() + descTag.toString();
			}
		}
		catch(JSException e) {
			throw new JSheetTagException(e);
		}
		return out;
	}

	// Returns javascript for the tag
	private String getJavaScript() throws JSheetTagException {

		try {
			Script script = new Script();
			String param = "new Cell(" + cell.row + "," + cell.col + ")";

			// For example, this emits regList.add("listbox","ch",0,true,new Cell(3,5));
			script.addElement(
				"regList.add(" +
				addQuotes("listbox") + "," +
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
