/*
 * Renders a chart as an img element whose src points at a chart-serving servlet, and the chart
 * must sit inside a connect tag. doStartTag resolves defaults for name and sheet and copies
 * chartname, width, height and range into fields. It also checks which combination of chartname,
 * charttemplate and range is allowed in the current mode. getHTML then builds the query string
 * from those fields. In interactive mode getJavaScript appends a script that registers the chart's
 * name, sheet index, autorefresh flag and cell corners in regList.
 */
package com.drabevan.jsheet.taglib;

import com.drabevan.jwc.jsheet.JSClientSession;
import com.drabevan.jwc.jsheet.JSException;
import com.drabevan.jwc.jsheet.Range;

import java.io.IOException;

import javax.servlet.jsp.JspWriter;

public final class ChartTag 
    extends BaseTag
{
   
    /**
     * Required attributes of this tag
     */
    private static final String[] requiredAttributes = {};
    
    /**
     * Passthrough attributes for instances of this tag. 
     */
    private final String[] passthroughAttributes = {
        "align", 
        "alt", 
        "border", 
        "dir", 
        "hspace",
        "id",
        "lang", 
        "longdesc", 
        "ondblclick", 
        "onkeydown",
        "onkeypress", 
        "onkeyup", 
        "onmousedown", 
        "onmousemove", 
        "onmouseout", 
        "onmouseover", 
        "onmouseup", 
        "style",
        "title", 
        "vspace"                
    }; 
    
              
    /**
     * All possible attributes of this tag
     */
    private static final String[] attributes = { 
           "chartname",
           "chartservlet",
           "charttemplate",
           "height", 
           "name", 
           "range", 
           "sheet", 
           "width",
           "classname",
           "click",
           "autorefresh",
           "align",
           "alt",
           "border",
           "dir",
           "hspace",
           "id",
           "lang",
           "longdesc",
           "ondblclick",
           "onkeydown",
           "onkeypress",
           "onkeyup",
           "onmousedown",
           "onmousemove",
           "onmouseout",
           "onmouseover",
           "onmouseup",
           "style",
           "title",
           "vspace"
    };
    
    /**
     * These package-visible fields are filled by doStartTag and read by getHTML and getJavaScript.
     * charttemplate is assigned only when chartname is absent.
     */
    String chartname = null;
    String charttemplate = null;
    String range = null;
    String width = null;
    String height = null;
    
    /**
     * The client session is fetched in getJavaScript and used for the sheet-index lookup; release
     * resets it to null.
     */
    private JSClientSession jsClient = null;
    
    /**
     * Creates a new instance of ChartTag 
     */
    public ChartTag() {
        super();
        setTagType("chart");
        release();
    }
    
    /**
     * Releases this tag handler
     */
    public void release() {
        super.release();
        // release restores these defaults for a new or reused instance alike, so autorefresh is
        // "true" unless the page sets it.
        setAttribute("autorefresh", "true");
        setAttribute("updatesheet", "true");
        setAttribute("formattedcells", "true");
        jsClient = null;
    }
    
    /** Sets the chart name.
     */
    
    public void setChartname(String name) {
        setAttribute("chartname", name);
    }
    
    /** Sets the URI of the servlet that serves chart images.
     */
    
    public void setChartservlet(String servletName) {
        setAttribute("chartservlet", servletName);
    }

    public void setCharttemplate(String charttemplate) {
        setAttribute("charttemplate", charttemplate);
    }
    
    /** Begins the context of the current tag.
     */
    public int doStartTag() {
        
        JspWriter out = pageContext.getOut();
        
        try {
            
            // The chart needs a surrounding connect tag, which also supplies the default sheet
            // below.
            if (inConnectTag() == false)
                throw new JSheetTagException("NOT_NESTED",
                                              "connect",
                                              pageContext.getRequest().getLocale());
            
            processURLAttributes(attributes);

            if (getAttribute("name") == null) 
                setAttribute("name", getDefaultTagName());
            else 
                checkForJavaScriptIdentifier("name");
            
            // A missing sheet falls back to the connect tag's sheet. That value also ends up in
            // the src URL and in the script registration.
            if (getAttribute("sheet") == null)
                setAttribute("sheet", getConnectSheet());
                                                           
            chartname = (String)getAttribute("chartname");
            width = (String)getAttribute("width");
            height = (String)getAttribute("height");
            range = (String)getAttribute("range");

            // Without chartname the chart is built from a template, so charttemplate, range,
            // height and width are all required. The pair check runs first, so a tag missing both
            // charttemplate and range reports MISSING_ATTRIBUTE_PAIR rather than only the first
            // missing attribute.
            if (chartname == null) {
                charttemplate = (String)getAttribute("charttemplate");
                if ((charttemplate == null) && (range == null))  
                    throw new JSheetTagException("MISSING_ATTRIBUTE_PAIR",
                                                  new String[] {"chartname", "charttemplate", "range"},
                                                  pageContext.getRequest().getLocale());
                if (charttemplate == null)
                    throw new JSheetTagException("MISSING_ATTRIBUTE",
                                                  new String[] {"charttemplate"},
                                                  pageContext.getRequest().getLocale());
                if (range == null)
                    throw new JSheetTagException("MISSING_ATTRIBUTE",
                                                  new String[] {"range"},
                                                  pageContext.getRequest().getLocale());
                if (height == null)
                    throw new JSheetTagException("MISSING_ATTRIBUTE",
                                                  new String[] {"height"},
                                                  pageContext.getRequest().getLocale());
                if (width == null)
                    throw new JSheetTagException("MISSING_ATTRIBUTE",
                                                  new String[] {"width"},
                                                  pageContext.getRequest().getLocale());
                
            } else if (isInteractiveMode() == false) {
                // Outside interactive mode a named chart must not also supply charttemplate or
                // range. In interactive mode a named chart must supply range, because the
                // registration script needs its corners.
                if ((getAttribute("charttemplate") != null) || (getAttribute("range") != null))
                    throw new JSheetTagException("EITHER_OR_ATTRIBUTE_PAIR",
                                                  new String[] {"chartname",
                                                                "charttemplate",
                                                                "range"},
                                                  pageContext.getRequest().getLocale());
            } else {
                if (range == null) 
                    throw new JSheetTagException("MISSING_ATTRIBUTE", 
                                                 new String[] {"range"},
                                                 pageContext.getRequest().getLocale());
            }
                        
            // height and width are checked here as non-negative integers. In the named-chart
            // branches they may still be unset.
            checkForNonNegativeInteger("height");
            checkForNonNegativeInteger("width");
            // readProperty supplies chartservlet, which getHTML uses as the base of the image URL.
            readProperty("chartservlet");                
            
            if (isInteractiveMode()) {
                // autorefresh is validated only in interactive mode, the only mode that writes it
                // into a script.
                checkForBoolean("autorefresh");
            }
            
            out.println(getHTML());
                 
        } catch (JSheetTagException se) {
            try { 
                displayError(out, se);
            } catch (IOException e) {}
        } catch(IOException ex) {}
        return SKIP_BODY;
    }
    
    /** Returns HTML string for this tag
     * @return HTML string for this tag
     * @throws JSheetTagException Thrown if any error occurs
     */
    private String getHTML() throws JSheetTagException {
                        
        org.apache.ecs.html.IMG tag = new org.apache.ecs.html.IMG();
        
        String strAttr = (String) getAttribute("name");
        tag.setName(strAttr);
        
        strAttr = (String) getAttribute("click");
        if (strAttr != null)
            tag.setOnClick(strAttr);
                   
        // src starts from the chartservlet value followed by "?", and parameters are appended in
        // order. For example, chartservlet "/chart", chartname "sales", height "200", width "300"
        // and sheet "Sheet1" outside interactive mode give
        // "/chart?chartname=sales&height=200&width=300&sheet=Sheet1".
        StringBuffer src = new StringBuffer((String)getAttribute("chartservlet"));
        src.append("?");
        
        // Template charts always send charttemplate and range. Named charts send range only in
        // interactive mode, which matches the checks in doStartTag.
        if (chartname == null) {
            src.append("charttemplate=");
            src.append(charttemplate);
            src.append("&range=");
            src.append(range);
        } else {
            src.append("chartname=");
            src.append(chartname);
            if (isInteractiveMode()) {
                src.append("&range=");
                src.append(range);
            }
        }        
                
        // height and width are set both on the img element and in the URL, so the servlet receives
        // the same size the element is given.
        if (height != null) {
            tag.setHeight(height);
            src.append("&height=");
            src.append(height);
        }
        if (width != null) {
            tag.setWidth(width);
            src.append("&width=");
            src.append(width);
        }
        
        src.append("&sheet=");        
        src.append((String)getAttribute("sheet"));    
        tag.setSrc(src.toString());
        
        // Set other attributes
        strAttr = (String)getAttribute("classname");                          
        if (strAttr != null)
            tag.setClass(strAttr);
        
        addPassthroughAttributes(tag, passthroughAttributes);                
        
        // The script is appended after the image, so the registration follows the element it
        // names.
        if (isInteractiveMode())
            return tag.toString() + getJavaScript();
        else
            return tag.toString();
    }
    
       
    /** Returns JavaScript code for this tag. The generated JavaScript is used to 
     *  perform interactive operations.
     * @throws JSheetTagException If any error occurs while building the JavaScript
     * @return Returns a string of JavaScript code
     */
    private String getJavaScript() throws JSheetTagException {
        
        try {
            org.apache.ecs.html.Script script = new org.apache.ecs.html.Script();
            // This runs only in interactive mode. The session is stored in the field, and the
            // chart's sheet is made active before the range is turned into cells and the sheet
            // index is looked up.
            jsClient = (JSClientSession)getJSClient();
            getConnectSheet();  
            setActiveSheet(getAttribute("sheet"));
            
            Range rObject = new Range(range);
            // For a Range whose top, left, bottom and right are 1, 2, 5 and 3, spath is "new
            // Cell(1,2)" and epath is "new Cell(5,3)". These are the corners passed to
            // regList.add.
            String spath = "new " + "Cell(" + String.valueOf(rObject.top) + "," + 
                            String.valueOf(rObject.left) + ")";
            String epath = "new " + "Cell(" + String.valueOf(rObject.bottom) + "," + 
                            String.valueOf(rObject.right) + ")";
            
            // The emitted call has the form regList.add(type, name, sheetIndex, autorefresh,
            // start, end). Type and name go through addQuotes, while the sheet index and
            // autorefresh are inserted as they are.
            String str = "regList.add(" + this.addQuotes("chart") + "," +
                            this.addQuotes((String) this.getAttribute("name")) +                          
                            "," + jsClient._getSheetIndex((String) this.getAttribute("sheet")) + 
                            "," + this.getAttribute("autorefresh") + "," + 
                            spath + "," + epath + ");";
           
            
            script.addElement(str);         
            return script.toString();             
        } catch (JSException jse) {
            // A JSException from the calls in this block is wrapped, so doStartTag reports it
            // through displayError like any other tag error.
            throw new JSheetTagException(jse);
        }   
    }   
}
