package com.drabevan.jwc.jsml;

import com.drabevan.jwc.jsheet.JSClient;
import com.drabevan.jwc.jsheet.JSException;

/**
 * A hidden data element.  If getReadCell is true, writes the entry
 * contained in the Jstar cell to the HTML HIDDEN variable in a
 * submitted form for retrieval of the data by the server-side processor.
 */
public class JSMLHidden extends JSMLBase
{
    public JSMLHidden(JSClient jc)
    { 
        super(jc);
    }
    public JSMLHidden(JSClient jc, JSMLConnect conn)
    { 
        super(jc);
        if (conn != null)
            setSheetIndex(conn.getSheet());
    }

    public String getTag() { return("JSML_HIDDEN"); }
    public String outputHTML(boolean addJS)
    {
        String returnValue = "";
        // VALUE is omitted entirely unless getReadCell is true. The cell's entry is used, not its
        // display text.
        if (getReadCell()) {
            try {
                JSClient jc = getJSClient();
                returnValue = " VALUE=" +
                    addQuotes(htmlEncode(jc.getCellEntry(getCell())));
            } catch (JSException ex) {
                // A read failure replaces the whole INPUT tag with the exception message.
                return(ex.getMessage());
            }
        }
        return("<INPUT TYPE=\"HIDDEN\" NAME=" + addQuotes(getName()) + 
                passthroughAttributes + returnValue + ">");
    }

    /**
     * Escapes the five markup characters before the entry is quoted into VALUE, so quotes or
     * brackets in cell data cannot end the attribute. Null is returned unchanged.
     */
    public static String htmlEncode(String s)
    {
        if (s == null)
            return s;
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
