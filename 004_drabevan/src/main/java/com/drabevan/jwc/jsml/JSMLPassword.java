/*
 * Renders a JSML password field as an HTML password input, optionally pre-filled with the entry of
 * the tag's cell and wired to a client-side jsVerify handler.
 */
package com.drabevan.jwc.jsml;

import com.drabevan.jwc.jsheet.JSClient;
import com.drabevan.jwc.jsheet.JSException;

/**
 * JSMLPassword creates a password prompt box
 *<br>Legal attributes for this tag:<br>
 *<code>JSMLBase<br>
 *<br></code>
 * @see com.drabevan.jwc.jsml.JSMLBase
 */

public class JSMLPassword extends JSMLBase {

    public JSMLPassword(JSClient jsClient) {
        super(jsClient);
    }

    /**
     * A non-null connect tag supplies the sheet index for this field; a null one leaves the base
     * class default.
     */
    public JSMLPassword(JSClient jsClient, JSMLConnect connect) {
        super(jsClient);
        if(connect != null)
            setSheetIndex(connect.getSheet());
    }

    public String getTag() {
        return "JSML_PASSWORD";
    }

    public String outputHTML(boolean verify) {
        String outputValue = "";
        // A VALUE attribute is added only when the base class says the cell is to be read; a read
        // failure returns the exception message in place of the input element.
        if(getReadCell()) {
            try {
                JSClient jsClient = getJSClient();
                outputValue = " VALUE="
                    + addQuotes(jsClient.getCellEntry(getCell()));
            } catch (JSException e) {
                return e.getMessage();
            }
        }
        String onChange = "";
        if(verify) onChange = " ONCHANGE=\"jsVerify(this)\"";
        return "<INPUT TYPE=\"PASSWORD\" NAME="
                + addQuotes(getName())
                + onChange
                + outputValue
                + passthroughAttributes
                + ">";
    }
}
