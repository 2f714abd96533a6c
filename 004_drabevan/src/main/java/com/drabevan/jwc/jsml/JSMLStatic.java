/*
 * Emits a cell's HTML inside an ILAYER/LAYER pair, both wrapped in a SPAN, with the SPAN and LAYER
 * given the same background colour. The colour is the cell style's background, or the client's
 * default when the style has none.
 */
package com.drabevan.jwc.jsml;

import com.drabevan.jwc.jsheet.Cell;
import com.drabevan.jwc.jsheet.JSClient;
import com.drabevan.jwc.jsheet.JSException;

import java.awt.Color;
import java.util.Vector;

/**
 * JSMLStatic returns a static piece of HTML on the page
 */

public class JSMLStatic extends JSMLBase {

    public JSMLStatic(JSClient jsClient) {
        super(jsClient);
    }

    public JSMLStatic(JSClient jsClient, JSMLConnect connect) {
        super(jsClient);
        if(connect != null)
            setSheetIndex(connect.getSheet());
    }

    public String getTag() {
        return "JSML_STATIC";
    }

    public String outputHTML(boolean verify) {
        try {
            JSClient jsClient = getJSClient();
            Color bgColor;
            Cell cell = getCell();
            // A null style colour falls back to the client-wide background.
            bgColor = jsClient.getCellStyle(cell).getBGColor();
            if(bgColor == null)
                bgColor = jsClient.getBGColor();
            String htmlColor = jsClient.colorToHTMLColor(bgColor);
            String div = "<SPAN ID=" + addQuotes(getName())
                            + " STYLE=\"background-color:"
                            + htmlColor
                            + "\""
                            + " "
                            + passthroughAttributes
                            + ">\n";
            // The ILAYER id is the tag name plus _NS so it differs from the SPAN id; pass-through
            // attributes are repeated on both the SPAN and the LAYER.
            String ilayer = "<ILAYER ID="
                            + addQuotes(getName() + "_NS")
                            + ">\n"
                            + "<LAYER BGCOLOR=" + htmlColor + " "
                            + passthroughAttributes
                            + ">\n"
                            + jsClient.getCellHTML(cell, 0)
                            + "\n</LAYER>\n"
                            + "</ILAYER>\n";
            return div + ilayer
                + "</SPAN>\n";
        } catch (JSException e) {
            // Any client error returns its message instead of markup.
            return e.getMessage();
        }
    }

    public void processAttributes(Vector attrs) throws JSException {
        // Write-back is forced off after the base class processes attributes, overriding any write
        // setting given on the tag.
        super.processAttributes(attrs);
        setWriteCell("false");
    }
}
