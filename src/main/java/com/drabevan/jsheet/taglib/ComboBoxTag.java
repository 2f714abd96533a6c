/*
 * Renders a single-line select list bound to one spreadsheet cell, and the list must sit inside a
 * form tag. doStartTag defaults name and sheet, checks the value and label sources, and resolves
 * the cell and both ranges. getHTML reads the cell's current value and builds one option per
 * value, each with a matching label or the value itself. It marks options equal to the cell value
 * as selected and wires handlers by mode. Interactive output appends a script that registers the
 * list; other modes append a description input with the cell reference.
 */
package com.drabevan.jsheet.taglib;

import com.drabevan.jwc.jsheet.Cell;
import com.drabevan.jwc.jsheet.JSClientSession;
import com.drabevan.jwc.jsheet.JSException;
import com.drabevan.jwc.jsheet.JSValue;
import com.drabevan.jwc.jsheet.Range;

import java.io.IOException;

import javax.servlet.jsp.JspWriter;

import org.apache.ecs.html.Input;

public class ComboBoxTag
    extends BaseTag
{
    
    /**
     * Required attributes of this tag handler
     */
    private static final String[] requiredAttributes = {
      "cell"
    };
    
    /**
     * Passthrough attributes for this tag handler
     */
    private static final String[] passthroughAttributes = {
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
        "title"
        };
        
    /**
     * All possible attributes for this combobox tag
     */
    private static final String[] attributes = {
       "autorefresh",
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
       "title"
    };
    
    /**
     * These are resolved in doStartTag and read by getHTML; getJavaScript also reads cell.
     */
    private Cell cell;
    private Range valueRange;
    private Range labelRange;
    
    /**
     * The session is set in getHTML and reused by getJavaScript for the sheet index, so
     * getJavaScript depends on getHTML having run first.
     */
    private JSClientSession jsClient = null;
    
    /** Creates a new instance of ComboBoxTag
     */
    public ComboBoxTag() {
        super();
        setTagType("combobox");
        release();
    }
    
    /**
     * Releases the combobox tag handler
     */
    public void release()
    {
        super.release();
        setAttribute("autorefresh", "true");
        setAttribute("updatesheet", "true");       
        jsClient = null;
    }
    
    /**
     * Begins the context of the current tag.
     */
    public int doStartTag() 
    {
        
        JspWriter out = this.pageContext.getOut();
        
        try {
            
            if (this.inFormTag() == false)
                throw new JSheetTagException("NOT_NESTED",
                                              "form",
                                              pageContext.getRequest().getLocale());           
            
            processURLAttributes(attributes);

            if (this.getAttribute("name") == null) 
                this.setAttribute("name", getDefaultTagName());
           
            else 
                this.checkForJavaScriptIdentifier("name");
            
             // sheet must be defaulted before getCellObject resolves cell against it.
             if (this.getAttribute("sheet") == null)
                this.setAttribute("sheet", getConnectSheet());
                
             this.checkRequiredAttributes(requiredAttributes);
             this.cell = this.getCellObject("cell", "sheet");
             
             if (this.isInteractiveMode()) {
                this.checkForBoolean("autorefresh");
                this.checkForBoolean("updatesheet");                
            }
             
            // Each range and list pair is validated before its range object is built. The ranges
            // use valuesheet and labelsheet, not the cell's sheet.
            this.checkRangeList("valuerange", "valuelist");
            this.valueRange = this.getRangeObject("valuerange", "valuesheet");   

            this.checkRangeList("labelrange", "labellist");            
            this.labelRange = this.getRangeObject("labelrange", "labelsheet");
                      
            // HTML is built only after every check has passed; a JSheetTagException above goes
            // straight to displayError.
            out.println(this.getHTML());
        } catch (JSheetTagException se) {
            try { 
                this.displayError(out, se);
            } catch (IOException e) {}  
        } catch(IOException ex) {}
        return SKIP_BODY;
    }
    
     /** Returns the html string for the combobox tag
      *
     */
    private String getHTML() throws JSheetTagException
    {
        String str = "";
         try {            
            jsClient = (JSClientSession)this.getJSClient();
            // The cell's sheet is made active before its value is read. The value is read once and
            // compared against every option.
            this.setActiveSheet((String) this.getAttribute("sheet"));
            JSValue value = jsClient._getCellValue(this.cell);
                        
            org.apache.ecs.html.Select selTag = new org.apache.ecs.html.Select();
            selTag.setName((String) this.getAttribute("name"));
            
            // Size 1 renders the select as a drop-down that shows one row.
            selTag.setSize("1");
                                    
            // Option values and labels are fetched the same way. The loop is driven by the value
            // count only, so surplus labels are ignored.
            String[] strValues = this.getRangeListValues(this.valueRange, 
                               "valuesheet", "valuelist");
            
            String[] labelTexts = this.getRangeListValues(this.labelRange,
                                  "labelsheet", "labellist");
            
            int size1 = strValues.length;
            int size2 = labelTexts.length;

             // With values ["1","2","3"] and labels ["One","Two"], the options read One, Two and
             // 3, because the third value has no label and uses itself.
             for(int i=0; i<size1; i++)  {
                    String strVal = strValues[i];
                    String label = "";
                    
                    // Use the value itself when there are fewer labels than values
                    if ((i < size2) == true) 
                        label = labelTexts[i];
                    else 
                        label = strVal;
              
                 org.apache.ecs.html.Option selOption = new org.apache.ecs.html.Option(strVal);
                 // setNeedClosingTag makes each option emit an explicit closing tag.
                 selOption.setNeedClosingTag(true);
                 selOption.addElement(label);
                 
                 // Every option equal to the cell value is marked selected; if none matches, no
                 // option carries the selected flag.
                 if(stringEqualsCellValue(strVal, value) == true)
                        selOption.setSelected(true);
                 
                 selTag.addElement(selOption);
             }
             
             String click = (String) this.getAttribute("click");
             String change = (String) this.getAttribute("change");
             
             if (this.isInteractiveMode()) {                      
                // Unlike the checkbox, the list wires updateSheet to onchange, with the user's
                // change text as the last argument. For sheet index 1, row 4, column 0 and change
                // "recalc()", the handler is "updateSheet(this,1,4,0,recalc())". Click is attached
                // separately in either case.
                if (this.getAttributeAsBoolean("updatesheet") == true) {              
                    selTag.setOnChange("updateSheet(this," + jsClient._getSheetIndex(this.getAttribute("sheet")) + "," + 
                                      this.cell.row + "," + this.cell.col +
                                      ","  + change + ")");                    
                } else {                     
                    if (change != null)
                        selTag.setOnChange((String) this.getAttribute("change"));
                }               
                if (click != null)
                    selTag.setOnClick((String)this.getAttribute("click"));
            } else if (!isPalmMode()) {               
               // Palm mode gets no click or change handler; other non-interactive modes copy both
               // unchanged.
               if (click != null)
                    selTag.setOnClick((String)this.getAttribute("click"));
               if (change != null)    
                    selTag.setOnChange((String) this.getAttribute("change"));               
            }
    
            // Set other attributes
            String strAttr = (String) this.getAttribute("classname");
                          
            if (strAttr != null)
                selTag.setClass(strAttr);
            
            selTag.setDisabled(this.getAttributeAsBoolean("disabled")); 
            
            this.addPassthroughAttributes(selTag, passthroughAttributes);
            
            if (this.isInteractiveMode()) 
                str = selTag.toString() + getJavaScript();
             else {
                // The description input carries the name, the sheet and an R/C reference such as
                // "R4C0". Unlike the checkbox, no false value is passed.
                String ref = "R" + this.cell.row + "C" + this.cell.col;
                Input desc = getDescriptionTag((String) this.getAttribute("name"), 
                                               (String) this.getAttribute("sheet"),
                                               ref);
                str = selTag.toString() + desc.toString();
             }
            
         } catch (JSException jse) {
             throw new JSheetTagException(jse);
        }
        return str;
    }
    
    /** Returns a JavaScript string for the combobox tag
     */
    private String getJavaScript() throws JSheetTagException {        
        try {
            
            org.apache.ecs.html.Script script = new org.apache.ecs.html.Script();        
           
            String cell = "new " + "Cell(" + this.cell.row + "," + this.cell.col + ")";
           
            // The registration carries only type, name, sheet index, autorefresh and cell; the
            // option values are already in the markup.
            String str = "regList.add(" + this.addQuotes("combobox") + "," +
                            this.addQuotes((String) this.getAttribute("name")) +                          
                            "," + jsClient._getSheetIndex((String) this.getAttribute("sheet")) + 
                            "," + this.getAttribute("autorefresh") + "," +                            
                            cell + ");";
                                     
            script.addElement(str);                     
            return script.toString();          
        }        
        catch (JSException jse) {
            throw new JSheetTagException(jse);
        }
    }
}
