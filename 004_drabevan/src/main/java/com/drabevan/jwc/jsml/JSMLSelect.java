/*
 * Renders a selection list bound to a spreadsheet cell. Without a display range it emits only an
 * opening SELECT tag; with one it writes an OPTION per range row, marks as SELECTED each option
 * whose value matches the bound cell's current value, and closes the list. The VALUE attribute is
 * taken off the attribute list before the base class handles the rest, though outputHTML does not
 * use it.
 */
package com.drabevan.jwc.jsml;

import com.drabevan.jwc.jsheet.Cell;
import com.drabevan.jwc.jsheet.JSClient;
import com.drabevan.jwc.jsheet.JSException;
import com.drabevan.jwc.servlet.ServletUtil;

import java.util.Vector;

/**
 * JSMLSelect creates a selection list.
 */

public class JSMLSelect extends JSMLBase {

    String value;

    public JSMLSelect(JSClient jsClient) {
        super(jsClient);
    }

    public JSMLSelect(JSClient jsClient, JSMLConnect connect) {
        super(jsClient);
        if(connect != null)
            setSheetIndex(connect.getSheet());
    }

    /**
     * Returns the JSML tag the class services.
     * @return "JSML_SELECT" to indicate a selection list
     */

    public String getTag() {
        return "JSML_SELECT";
    }

    public String outputHTML(boolean verify) {
        String outputValue = "";
        String onChange = "";
        // With verify true the list calls jsClick on change.
        if(verify) onChange = " ONCHANGE=\"jsClick(this)\"";
        // This branch writes no closing </SELECT> and no options.
        if(getDisplayRange() == null) {
            outputValue = "<SELECT NAME="
                + addQuotes(getName())
                + onChange
                + passthroughAttributes
                + ">";
        } else {
            try {
                JSClient jsClient = getJSClient();
                // Inclusive row count: a range with top 2 and bottom 4 gives 4 - 2 + 1 = 3
                // options. Only the left column of each range is read.
                int numItems = getDisplayRange().bottom
                    - getDisplayRange().top + 1;
                outputValue = "<SELECT NAME="
                    + addQuotes(getName())
                    + onChange
                    + passthroughAttributes
                    + ">";
                Cell displayCell =
                    new Cell(getDisplayRange().top,
                             getDisplayRange().left,
                             getDisplaySheetIndex());
                Cell valueCell = null;
                // Option values default to the display range on the display sheet; a given value
                // range is read on this tag's own sheet, starting at its top-left cell.
                if(getValueRange() == null)
                    valueCell =
                        new Cell(getDisplayRange().top,
                                 getDisplayRange().left,
                                 getDisplaySheetIndex());
                else
                    valueCell =
                        new Cell(getValueRange().top,
                                 getValueRange().left,
                                 getSheetIndex());

                // loop through each option in list
                for(int i = 0; i < numItems; i++) {
                    String selected = "";
                    String name = jsClient.getCellEntry(valueCell);
                    // The bound cell is re-read for each option, and every option equal to it is
                    // selected, so duplicate entries can select several options.
                    String cellVal = jsClient.getCellValue(getCell());
                    if(ServletUtil.stringEqualsCValue(name, cellVal)) {
                        selected = " SELECTED";
                    }
                    outputValue = outputValue
                        + "<OPTION VALUE="
                        +  addQuotes(jsClient.getCellEntry(valueCell))
                        + selected
                        + ">"
                        + escapeHTML(jsClient.getCellDisplay(displayCell))
                        + "</OPTION>";
                    // Display and value rows advance in step, pairing row k of each range.
                    displayCell.row += 1;
                    valueCell.row += 1;
                }
                outputValue += "</SELECT>";
            } catch (JSException e) {
              // On error the partial markup, including the opening SELECT, is replaced with the
              // message.
              outputValue = e.getMessage();
            }
        }
        return outputValue;
    }

    /**
     * Entity-escapes option text so cell display text shows literally; null passes through.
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

        // The backwards loop keeps indices valid while VALUE attributes are removed; among
        // duplicates the first-listed one is stored last and wins.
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
