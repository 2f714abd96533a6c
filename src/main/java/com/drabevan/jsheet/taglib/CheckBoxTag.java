/*
 * Renders a checkbox input bound to one spreadsheet cell, and the checkbox must sit inside a form
 * tag. doStartTag fills in default name, sheet and labelsheet, checks the cell and label
 * attributes, and resolves the cell. getHTML reads the cell's current value through the client
 * session, checks the box when that value matches truevalue, and wires event handlers according to
 * mode. Interactive output adds a script that registers the checkbox with its true and false
 * values. Other modes add a description input that carries the cell reference and the false value.
 */
package com.drabevan.jsheet.taglib;

import com.drabevan.jwc.jsheet.Cell;
import com.drabevan.jwc.jsheet.JSClientSession;
import com.drabevan.jwc.jsheet.JSException;
import com.drabevan.jwc.jsheet.JSValue;

import java.io.IOException;

import javax.servlet.jsp.JspWriter;

import org.apache.ecs.html.Input;

/** This class implements a checkbox.
 *
 * In interactive mode, clicking it calls updateSheet unless updatesheet is false.
 *
 */

public final class CheckBoxTag
    extends BaseTag
{
    
    /**
     * Required attributes of the checkbox tag
     */
    private static final String[] requiredAttributes = {
      "cell"
    };
        
    /**
     * Passthrough attributes of the checkbox tag
     */
    private static final String[] passthroughAttributes = {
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
      "onselect",
      "size",
      "style",
      "tabindex",
      "title"
    };
        
    /**
     * All supported attributes for the checkbox tag
     */
    private static final String[] attributes = {
      "autorefresh",
      "cell",
      "falsevalue",
      "labelcell",
      "labelsheet",
      "labeltext",
      "name", 
      "sheet",
      "truevalue", 
      "updatesheet",
      "change", 
      "classname", 
      "click",
      "disabled",
      "readonly",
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
      "onselect",
      "size",
      "style",
      "tabindex",
      "title"
    };
    
    /**
     * cell is resolved in doStartTag. trueValue and falseValue are set in getHTML and read by
     * getJavaScript, so getJavaScript depends on getHTML having set them first.
     */
    private Cell cell;
    private String trueValue;
    private String falseValue;
    
    private JSClientSession jsClient = null;
    
    /**
     * Creates a new instance of CheckBoxTag
     */
    public CheckBoxTag() {
        super();
        setTagType("checkbox");
        release();
    }
    
    /**
     * Releases this tag handler
     */
    public void release() {
        super.release();
        // release restores these defaults. A box is checked when the cell equals "1" and reports
        // "0" otherwise, unless truevalue and falsevalue are set.
        this.setAttribute("truevalue", "1");
        this.setAttribute("falsevalue", "0");
        setAttribute("updatesheet", "true");
        setAttribute("autorefresh", "true");
        jsClient = null;
    }
    
    public void setLabelcell(String labelcell) {
        setAttribute("labelcell", labelcell);
    }
    
    public void setLabeltext(String labeltext) {
        setAttribute("labeltext", labeltext);
    }
    
    public void setTruevalue(String truevalue) {
        setAttribute("truevalue", truevalue);
    }

    public void setFalsevalue(String falsevalue) {
        setAttribute("falsevalue", falsevalue);
    }
    
    /**
     * Begins the context of the current tag.
     */
    public int doStartTag() {
        
        JspWriter out = pageContext.getOut();
        
        try {
            
            if (inFormTag() == false)
                throw new JSheetTagException("NOT_NESTED",
                                              "form",
                                              pageContext.getRequest().getLocale());           
            
            processURLAttributes(attributes);

            if (getAttribute("name") == null) 
                setAttribute("name", getDefaultTagName());
            else 
                checkForJavaScriptIdentifier("name");
            
            // The sheet default must be in place before getCellObject, which resolves cell against
            // the "sheet" attribute.
            if (getAttribute("sheet") == null)
                setAttribute("sheet", getConnectSheet());
                
             // cell is the only required attribute, and it is checked before getCellObject tries
             // to resolve it.
             checkRequiredAttributes(requiredAttributes);
             this.cell = getCellObject("cell", "sheet");
             
             if (isInteractiveMode()) {
                checkForBoolean("autorefresh");
                checkForBoolean("updatesheet");
            } 
                
            // The labelcell and labeltext pair is validated before labelsheet is defaulted below.
            checkRangeList("labelcell", "labeltext");
                            
             // labelsheet defaults to the box's own sheet, so a labelcell given without labelsheet
             // is read from the same sheet as the cell.
             if (getAttribute("labelsheet") == null)
                setAttribute("labelsheet", getAttribute("sheet"));
             
             out.println(getHTML());
             
        } catch (JSheetTagException se) {
            try { 
                displayError(out, se);
            } catch (IOException e) {}  
        } catch(IOException ex) {}
        return SKIP_BODY;
    }
    
     /** Returns HTML String for the input tag 
     */
    private String getHTML() throws JSheetTagException {
       String str="";
       try { 
           // The session is kept in the field because getJavaScript reuses it for the sheet-index
           // lookup.
           jsClient = (JSClientSession)this.getJSClient();
           this.falseValue = (String) getAttribute("falsevalue");
           
           Input tag = new Input();
           tag.setType("checkbox"); 
           
           tag.setName((String) getAttribute("name"));    
                          
           String[] labelTexts = this.getRangeListValues("labelcell",
                                                         "labelsheet",
                                                         "labeltext");
           
           // The box's sheet is made active after the label lookup and before the cell value is
           // read.
           this.setActiveSheet((String) this.getAttribute("sheet"));
           this.trueValue = (String) this.getAttribute("truevalue");
           // The input's value is always truevalue, which a browser submits only when the box is
           // checked. falseValue travels separately, in the description input or in the script.
           tag.setValue(trueValue);  
                       
           JSValue cellValue = jsClient._getCellValue(this.cell);
           // The box starts checked only when stringEqualsCellValue reports a match between
           // truevalue and the cell's current value.
           if (stringEqualsCellValue(trueValue, cellValue) == true)
                   tag.setChecked(true);
                              
          String click = (String) this.getAttribute("click");
          String change = (String) this.getAttribute("change");
          
          if (this.isInteractiveMode()) {                       
                // With updatesheet on, the click handler calls updateSheet with the sheet index,
                // row and column, and the user's click text as the last argument. For sheet index
                // 0, row 3, column 2 and click "log()", the handler is
                // "updateSheet(this,0,3,2,log())".
                if (this.getAttributeAsBoolean("updatesheet") == true) {              
                    tag.setOnClick("updateSheet(this," + jsClient._getSheetIndex(this.getAttribute("sheet")) + "," + 
                                      this.cell.row + "," + this.cell.col +
                                      ","  + click + ")");                    
                } else {                     
                    if (click != null)
                        tag.setOnClick((String) this.getAttribute("click"));
                }
                if (change != null)                                
                    tag.setOnChange((String) this.getAttribute("change"));              
          } else if (!isPalmMode()) {              
            // In Palm mode no click or change handler is attached; other non-interactive modes
            // copy both unchanged.
            if (click != null)
                tag.setOnClick((String) this.getAttribute("click"));                
            if (change != null)    
                tag.setOnChange((String) this.getAttribute("change"));               
          }
       
            
            // Set other attributes
       
            String classname = (String) this.getAttribute("classname");                          
            if (classname != null)
                tag.setClass(classname);
            
            tag.setDisabled(this.getAttributeAsBoolean("disabled"));
                      
            tag.setReadOnly(this.getAttributeAsBoolean("readonly"));
            
            this.addPassthroughAttributes(tag, passthroughAttributes);
            
                // Only the first label text is used, and it is added as content of the input
                // element.
                if (labelTexts.length != 0) 
                    tag.addElement(labelTexts[0]);
                                    
            if (this.isInteractiveMode()) 
                str = tag.toString() + getJavaScript();      
            else {
                // Non-interactive output pairs the box with a description input. That input is
                // built from the name, the sheet, an R/C reference such as "R3C2" for row 3 and
                // column 2, and the false value.
                String ref = "R" + this.cell.row + "C" + this.cell.col;
                Input desc = getDescriptionTag((String) this.getAttribute("name"), 
                                               (String) this.getAttribute("sheet"),
                                               ref,
                                               this.falseValue);
                str = tag.toString() + desc.toString();
            }                
        }
        catch(JSException jse) {
            throw new JSheetTagException(jse);
        }
        return str;
    }
    
    /** Returns JavaScript string for the checkbox tag 
     * 
     */
    private String getJavaScript() throws JSheetTagException {    
        try {
            
            org.apache.ecs.html.Script script = new org.apache.ecs.html.Script();
           
            // This Cell literal uses the same row and column as the updateSheet handler, so both
            // refer to one cell.
            String cell = "new " + "Cell(" + this.cell.row + "," + this.cell.col + ")";
           
            // Beyond type, name, sheet index, autorefresh and cell, the registration appends the
            // quoted true and false values.
            String str = "regList.add(" + addQuotes("checkbox") + "," +
                            addQuotes((String) this.getAttribute("name")) +                          
                            "," + jsClient._getSheetIndex((String) this.getAttribute("sheet")) + 
                            "," + this.getAttribute("autorefresh") + "," +                            
                            cell + "," + addQuotes(this.trueValue) + "," + addQuotes(this.falseValue) + ");";
           
            
            
            script.addElement(str);              
            return script.toString();                                  
        } catch (JSException jse) {
            throw new JSheetTagException(jse);
        }
    }
}
