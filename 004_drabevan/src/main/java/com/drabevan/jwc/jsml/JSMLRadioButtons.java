/*
 * Renders radio buttons bound to a spreadsheet cell: either a single button whose VALUE comes from
 * the tag, or one button per row of a display range. A button is marked CHECKED when its value
 * compares equal, through ServletUtil.stringEqualsCValue, to the current value of the bound cell.
 * processAttributes takes the VALUE attribute off the list and stores it before the base class
 * handles the remaining attributes.
 */
package com.drabevan.jwc.jsml;

import com.drabevan.jwc.jsheet.Cell;
import com.drabevan.jwc.jsheet.JSClient;
import com.drabevan.jwc.jsheet.JSException;
import com.drabevan.jwc.servlet.ServletUtil;

import java.util.Vector;

/**
 * JSMLRadioButtons creates radio buttons.
 *
 * The VALUE attribute is taken off the attribute list before the
 * remaining attributes are handled by the base class.
 *<br>Legal attributes for this tag:<br>
 *<code>DISPLAYRANGE<br>
 *VALUERANGE<br>
 *VALUE<br>
 *other Javascript events<br>
 *JSMLBase<br></code>
 * @see com.drabevan.jwc.jsml.JSMLBase
 */

public class JSMLRadioButtons extends JSMLBase {

    String value;

    public JSMLRadioButtons(JSClient jsClient) {
        super(jsClient);
    }

    public JSMLRadioButtons(JSClient jsClient, JSMLConnect connect) {
        super(jsClient);
        if(connect != null)
            setSheetIndex(connect.getSheet());
    }

    public String getTag() {
        return "JSML_RADIOBUTTONS";
    }

    public String outputHTML(boolean verify) {
        String outputValue = "";
        String checked = "";
        String onClick = "";
        // With verify true every button calls jsClick when clicked.
        if(verify) onClick = " ONCLICK=\"jsClick(this)\"";
        // No display range means a single button, checked when the tag's VALUE matches the bound
        // cell's value; a read error is swallowed, so the button is then emitted unchecked.
        if(getDisplayRange() == null) {
            if((getReadCell())) {
                try {
                    JSClient jsClient = getJSClient();
                    String val = jsClient.getCellValue(getCell());
                    if(ServletUtil.stringEqualsCValue(getValue(), val)) {
                        checked = " CHECKED";
                    }
                } catch (JSException e) {
                    e.getMessage();
                }
            }
            outputValue = "<INPUT TYPE=\"RADIO\" NAME="
                + addQuotes(getName())
                + onClick
                + " VALUE="
                + addQuotes(getValue())
                + passthroughAttributes
                + checked
                + ">";
        } else {
            try {
                JSClient jsClient = getJSClient();
                // Rows are inclusive: a display range with top 3 and bottom 5 yields 5 - 3 + 1 = 3
                // buttons. Only the left column of each range is read.
                int numItems = getDisplayRange().bottom
                    - getDisplayRange().top + 1;
                Cell displayCell =
                    new Cell(getDisplayRange().top,
                             getDisplayRange().left,
                             getDisplaySheetIndex());
                Cell valueCell = null;
                // Values come from the value range on this tag's sheet when one is given,
                // otherwise from the display range on the display sheet, so each button's value is
                // then its own display cell's entry.
                if(getValueRange() != null) {
                    valueCell =
                        new Cell(getValueRange().top,
                                 getValueRange().left,
                                 getSheetIndex());
                }
                else {
                    valueCell =
                        new Cell(getDisplayRange().top,
                                 getDisplayRange().left,
                                 getDisplaySheetIndex());
                }
                // loop through each option in list
                for(int i = 0; i < numItems; i++) {
                    String outputChecked = "";
                    String val = jsClient.getCellEntry(valueCell);
                    // The bound cell is re-read on every pass, and every button whose entry
                    // matches it is checked, so duplicate entries can check more than one button.
                    String cellVal = jsClient.getCellValue(getCell());
                    if(ServletUtil.stringEqualsCValue(val, cellVal)) {
                        outputChecked = " CHECKED";
                    }
                    outputValue = outputValue
                        + "\n<INPUT TYPE=\"RADIO\" NAME="
                        + addQuotes(getName())
                        + onClick
                        + " VALUE="
                        + addQuotes(jsClient.getCellEntry(valueCell))
                        + passthroughAttributes
                        + outputChecked
                        + ">"
                        + escapeHTML(jsClient.getCellDisplay(displayCell));
                    // <BR> separates buttons but is not added after the last one.
                    if(i != numItems-1)
                        outputValue += "<BR>";
                    // Both cursors move down one row together, so row k of the value range pairs
                    // with row k of the display range.
                    valueCell.row += 1;
                    displayCell.row += 1;
                }
            } catch (Exception e) {
              // Any failure replaces all buttons built so far with the exception message.
              outputValue = e.getMessage();
            }
        }
        return outputValue;
    }

    /**
     * Replaces the five HTML-special characters with entities so cell display text shows
     * literally; null is returned unchanged.
     */
    private static String escapeHTML(String text) {
        if(text == null) return text;
        StringBuffer buf = new StringBuffer(text.length());
        for(int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch(c) {
                case '&': buf.append("&amp;"); break;
                case '<': buf.append("&lt;"); break;
                case '>': buf.append("&gt;"); break;
                case '"': buf.append("&quot;"); break;
                case '\'': buf.append("&#39;"); break;
                default: buf.append(c);
            }
        }
        return buf.toString();
    }

    public void processAttributes(Vector attrs) throws JSException {
        if(attrs == null) return;

        // Walking backwards keeps unvisited indices valid while removeElementAt shifts later
        // elements. Every VALUE attribute, in any case, is removed; with duplicates the one
        // nearest the front is stored last and wins.
        for(int i = attrs.size() - 1; i >= 0; i--) {
            JSMLAttribute curAttr = (JSMLAttribute)attrs.elementAt(i);
            if(curAttr.getIdentifier().toUpperCase().equals("VALUE")) {
                String val = curAttr.getValue();
                setValue(stripQuotes(val));
                attrs.removeElementAt(i);
            }
        }
        super.processAttributes(attrs);
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
