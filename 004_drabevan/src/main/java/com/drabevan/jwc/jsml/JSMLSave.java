/*
 * Renders a submit button for a JSML form and, when saving is triggered, saves the whole book
 * through the given client, ignoring the request and form name.
 */
package com.drabevan.jwc.jsml;

import com.drabevan.jwc.jsheet.JSClient;
import com.drabevan.jwc.jsheet.JSException;

import javax.servlet.http.HttpServletRequest;

/**
 * JSMLSave creates a submit button that saves the book.
 */

public class JSMLSave extends JSMLBase {

    Integer pageID;

    public JSMLSave(JSClient jsClient) {
        super(jsClient);
    }

    public JSMLSave(JSClient jsClient, JSMLConnect connect) {
        super(jsClient);
        if(connect != null)
            setSheetIndex(connect.getSheet());
    }

    public String getTag() {
        return "JSML_SAVE";
    }

    public String outputHTML(boolean verify) {
        return "<INPUT TYPE=\"SUBMIT\" NAME="
                + addQuotes(getName())
                + passthroughAttributes
                + ">";
    }

    /**
     * An empty script means the parser writes no SCRIPT block after this tag.
     */
    public String outputJavaScript() {
        return "";
    }

    public void saveToJSClient(
                    HttpServletRequest request, JSClient jsClient, String formName)
            throws JSException
    {
        // The book saved is whichever one the passed client has open, not the one given to the
        // constructor.
        jsClient.saveBook();
    }
}
