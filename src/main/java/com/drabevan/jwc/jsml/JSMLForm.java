/*
 * Produces the opening FORM tag for a JSML page, named from getName() plus the passthrough
 * attributes. It adds a hidden pageID input when a page ID was given to the constructor or to
 * setPageID. NEXTPAGE is pulled from the tag's attributes into nextPage, and the element adds no
 * script.
 */
package com.drabevan.jwc.jsml;

import com.drabevan.jwc.jsheet.JSClient;
import com.drabevan.jwc.jsheet.JSException;

import java.util.Vector;

/**
 * A form element.  Outputs an HTML FORM tag and, if a page ID is set,
 * a hidden pageID input.
 *
 * Attributes handled by this class are
 *   <JSML_FORM NEXTPAGE="next_page">
 */
public class JSMLForm extends JSMLBase
{
    /**
     * A null pageID means outputHTML writes no hidden input.
     */
    Integer pageID = null;
    String nextPage = null;

    public JSMLForm(JSClient jc)
    { 
        super(jc);
    }

    public JSMLForm(JSClient jc, int pID)
    { 
        super(jc);
        setPageID(pID);
    }

    public JSMLForm(JSClient jc, JSMLConnect conn)
    {
        super(jc);
        if (conn != null)
            setSheetIndex(conn.getSheet());
    }

    public String getTag() { return("JSML_FORM"); }

    public String outputHTML(boolean addJS)
    {
        String hid = "";
        if (getPageID() != null)
            hid = "<INPUT TYPE=\"HIDDEN\" NAME=\"pageID\" VALUE="+getPageID()+">";
        return("<FORM NAME=" + addQuotes(getName()) + passthroughAttributes+ ">" + hid);
    }

    public String outputJavaScript()
    {
        return("");
    }

    public void processAttributes(Vector attrv)
      throws JSException
    {
      if (attrv == null)
          return;

      // Going backwards means removing NEXTPAGE does not skip the attribute after it.
      for (int i=attrv.size()-1; i >= 0; i--) {
          JSMLAttribute ja = (JSMLAttribute)(attrv.elementAt(i));
          if (ja.getIdentifier().toUpperCase().equals("NEXTPAGE")) {
              setNextPage(stripQuotes(ja.getValue()));
              attrv.removeElementAt(i);
          }
      }
      super.processAttributes(attrv);
    }
    public Integer getPageID() { return pageID; }
    public String getNextPage() { return nextPage; }
    public void setPageID(int pID) { pageID = new Integer(pID); }
    public void setNextPage(String nPage) { nextPage = nPage; }
}
