package com.drabevan.jsheet.taglib;

import com.drabevan.jwc.jsheet.Cell;
import com.drabevan.jwc.jsheet.JSClientSession;
import com.drabevan.jwc.jsheet.JSException;
import com.drabevan.jwc.jsheet.JSValue;
import com.drabevan.jwc.jsheet.Range;

import java.io.IOException;

import javax.servlet.jsp.JspWriter;

import org.apache.ecs.html.Input;
import org.apache.ecs.html.Script;

/**
 * JSheet <code>Radio Button</code>tag handler.
 *
 * Usage:
 * <br>
 * <code>
 * &lt;jsheet:radio name="ch"&lt;br&gt;
 * sheet="Sheet1"&lt;br&gt;
 * cell="SalesTax"&lt;br&gt;
 * valuelist="0,1,2,3"&lt;br&gt;
 * labellist="None,Residents,Non-Residents,Foreigners"/&gt;
 * </code>
 * <br>
 * <br>
 * Attributes:
 * <br>
 * <table border="1">
 * Attribute Name     Meaning
 * autorefresh        Auto refresh specifies whether JSheet should automatically update/refresh other JavaScript objects which depend on this calculated value.
 * cell               Required.Cell in sheet to which this tag refers.
 * labellist          List of label strings in selection list.If value and label both strings are same no need to provide both.Either one will suffice.
 * labelrange         labelrange6 is Expected in a single column.
 * labelsheet         Sheet from which the label list is to be fetched.
 * name               Name of the radio button group.
 * updatesheet        Updatesheet specifies whether JSheet should automatically update the Excel Workbook model after user input.Default is true.
 * valuelist          List of value strings in selection list.
 * valuerange         Expected in a single column.
 * valuesheet         Sheet from which the value list is to be fetched.
 * change             onchange event handler. Provided so that user can specify additional JavaScript.
 * classname          Cascaded Style sheet Class name. Named rule from a style sheet to apply to this element.
 * click              onClick event handler. Provided so that user can specify additional JavaScript.
 * disabled           Disabled attribute to disable the user input for this tag.Default is <I>false.</I>
 * accept             Accept-Charset attribute specifies the list of character sets supported by the server.
 * accesskey          AccessKey attribute specifies an accelerator key as an access to the element. When the user presses theaccelerator key,the element receives focus and is activated.
 * align              Align attribute specifies the placement of the button.
 * dir
 * id                 Unique identifier for in this document,so that DOM scripts can control HTML element.
 * lang
 * onblur             onBlur event handler. Provided so that user can specify additional JavaScript.
 * ondblclick         onDblclick event handler. Provided so that user can specify additional JavaScript.
 * onfocus            onFocus event handler. Provided so that user can specify additional JavaScript.
 * onkeydown          onKeydown event handler. Provided so that user can specify additional JavaScript.
 * onkeypress         onKeypress event handler. Provided so that user can specify additional JavaScript.
 * onkeyup            onKeyup event handler. Provided so that user can specify additional JavaScript.
 * onmousedown        onMousedown event handler. Provided so that user can specify additional JavaScript.
 * onmousemove        onMousemove event handler. Provided so that user can specify additional JavaScript.
 * onmouseout         onMouseout event handler. Provided so that user can specify additional JavaScript.
 * onmouseover        onMouseover event handler. Provided so that user can specify additional JavaScript.
 * onmouseup          onMouseup event handler. Provided so that user can specify additional JavaScript.
 * size               Size attribute specifies the initial width of the control.
 * style
 * tabindex           TabIndex attribute specifies the relative position in the tabbing order to which this element belongs.
 * title              Specifies the title of this information item.
 * </table>
 */
public class RadioTag extends BaseTag {

	private final static String[] attributes = {"autorefresh",
                                                "cell",
                                                "labellist",
                                                "labelrange",
                                                "labelsheet",
                                                "name",
                                                "sheet",
                                                "updatesheet",
                                                "valuelist",
                                                "valuerange",
                                                "valuesheet",
                                                "change",
                                                "classname",
                                                "click",
                                                "disabled",
                                                "accept",
                                                "accesskey",
                                                "align",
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
	 * These are copied once onto the shared input, so every button in the group carries the same
	 * values.
	 */
	private final static String[] passthroughAttributes = {
												    "accept",
												    "accesskey",
												    "align",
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

	public RadioTag() {

        super.setTagType("radio");
        release();
    }

    /**
     * When tag reuse comes the attributes redefined.
     */
    public void release() {

        super.release();
        setAttribute("updatesheet", "true");
        // Both default to "true". In interactive mode the pair is validated as booleans.
        setAttribute("autorefresh", "true");
    }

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

			// assign values to cell object
			cell = getCellObject("cell", "sheet");

			// The flags are validated only in interactive mode, where updatesheet chooses the
			// onClick handler and autorefresh is written into the script.
			if (isInteractiveMode()) {
                checkForBoolean("autorefresh");
                checkForBoolean("updatesheet");
            }

			// assign values to value range
			checkRangeList("valuerange", "valuelist");
			// checkRangeList runs on each pair before getRangeObject resolves the range against
			// its own sheet attribute.
			valueRange = getRangeObject("valuerange", "valuesheet");

			// assign values to label range
			checkRangeList("labelrange", "labellist");
			labelRange = getRangeObject("labelrange", "labelsheet");

			// print html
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

	// Returns HTML for the radio buttons
    private String getHTML() throws JSheetTagException {

		String out = "";
		try {
			jsClient = (JSClientSession)getJSClient();
			// The sheet must be active before the current cell value is read for matching.
			setActiveSheet(getAttribute("sheet"));

			// get current value for JSValue match
			JSValue value = jsClient._getCellValue(cell);

			// create input element
			Input input = new Input();
			// A single Input is reused for every button. All buttons share one name, which makes
			// them one radio group.
			input.setType("radio");
			input.setName(getAttribute("name"));
			input.setDisabled(getAttributeAsBoolean("disabled"));
	
			addPassthroughAttributes(input, passthroughAttributes);

			String click = getAttribute("click");
			String change = getAttribute("change");

			if (isInteractiveMode()) {
           	
				// For radios, updateSheet goes on onClick and carries the click script as its last
				// argument, while change is set on its own. If click is unset, the text null is
				// written.
				if (getAttributeAsBoolean("updatesheet"))
					input.setOnClick("updateSheet(this," +
						jsClient._getSheetIndex(getAttribute("sheet")) + "," +
						cell.row + "," + cell.col + "," + click + ")");
				else
					if (click != null)
						input.setOnClick(click);

				if (change != null)
					input.setOnChange(change);

			}
			else {
				// In Palm mode no click or change handlers are written.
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

			// get list of values
			String[] values = getRangeListValues(valueRange, "valuesheet", "valuelist");
			String[] labels = getRangeListValues(labelRange, "labelsheet", "labellist");

			int vlen = values.length;
			int llen = labels.length;

			String value2;
			String label;
			StringBuffer buff = new StringBuffer();

			// There is one button per value, and labels beyond the value count are ignored. Values
			// 0,1,2,3 with labels None,Residents give buttons labelled None, Residents, "2" and
			// "3".
			for (int i = 0; i < vlen; i++) {

				value2 = values[i] ;

				// default label to value
				if (i < llen)
					label = labels[i];
				else
					label = value2;

				// set the value of this button
				input.setValue(value2);

				// set checked if is same as current model value
				if (stringEqualsCellValue(value2, value))
					input.setChecked(true);
				else
					input.setChecked(false);

				// Checked is set both ways above because the element is reused, so a true from an
				// earlier button would otherwise carry over. Each button is followed by its label
				// text and a <br>.
				buff.append(input.toString());
				buff.append(label);
				buff.append("<br>");
			}

			// if interactive mode
			if (isInteractiveMode())
				out = buff.toString() + getJavaScript();
			else {
				// Row 3 and column 5 give "R3C5". Outside interactive mode the buttons are
				// followed by the description input instead of a script.
				String cellName = "R" + cell.row + "C" + cell.col;
				Input descTag = getDescriptionTag(getAttribute("name"), getAttribute("sheet"), cellName);

				out = buff.toString() + descTag.toString();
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

			// A sixth argument is added from showcellentry, with the literal null written when it
			// is unset. For example, regList.add("radio","ch",0,true,new Cell(3,5),null);
			script.addElement(
				"regList.add(" +
				addQuotes("radio") + "," +
				addQuotes(getAttribute("name")) + "," +
				jsClient._getSheetIndex(getAttribute("sheet")) + "," +
				getAttribute("autorefresh") + "," +
				param + "," +
                getAttribute("showcellentry") + ");");

			return script.toString();
		}
		catch(JSException e) {
			throw new JSheetTagException(e);
		}
	}
}
