/*
 * Renders a form button as an HTML input element, and the button must sit inside a form tag.
 * doStartTag validates the attribute combination and fills in defaults for name, type and action.
 * It copies the settled values into fields, and getHTML turns those fields and the remaining
 * attributes into markup. The input type, and whether a hidden field or a save click handler is
 * added, depend on whether the page runs in batch or interactive mode. Validation failures are
 * written to the page through displayError in place of the button.
 */
package com.drabevan.jsheet.taglib;

import java.io.IOException;

import javax.servlet.jsp.JspWriter;

import org.apache.ecs.html.Input;

public class ButtonTag
    extends BaseTag
{
    
    /**
     * Required attributes for instances of this tag
     */
    private static final String[] requiredAttributes = {};
    
    /**
     * Passthrough attributes for instances of this tag
     */
    private static final String[] passthroughAttributes = {
        "accept",
        "accesskey",
        "align",
        "alt",
        "dir",
        "id",
        "ismap",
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
        "title",
        "usemap",
        "value"
        };
    
    /**
     * All possible attribute values of this tag
     */
    private static final String[] attributes =
        {
        "action",
        "name",
        "src",
        "type",
        "change", 
        "classname", 
        "click",
        "disabled",
        "accept",
        "accesskey",
        "align",
        "alt",
        "dir",
        "id",
        "ismap",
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
        "title",
        "usemap",
        "value"
        };
    
    /**
     * These fields hold the resolved attributes. doStartTag sets them after defaults are applied
     * and getHTML reads them, so getHTML only produces a valid button after doStartTag has checked
     * them.
     */
    private String type = null;
    private String src = null;
    private String action = null;
    private String name = null;
    
    public ButtonTag() {
        super();
        setTagType("button");
        // Calling release here puts a new instance in the same attribute state that a reused
        // instance gets after release.
        release();
    }
    
    public void release() {
        super.release();
    }
    
    public void setValue(String value) {
        setAttribute("value", value);
    }
    
    /** Sets the form action. Valid values are "reset", "submit" and "save".
     */
    
    public void setAction(String action) {
        setAttribute("action", action);
    }
    
    /** Sets the button type. Valid values are "button" and "image". If this value is not explicitly set,
     *  then "button" is the default.
     */
    
    public void setType(String type) {
        setAttribute("type", type);
    }
    
    /** Sets the source for the image button. This attribute is required if type is "image".
     */
    
    public void setSrc(String src) {
        setAttribute("src", src);
    }
    
    /** 
     * Begins the context of the current tag.
     */
    public int doStartTag() {
        
        JspWriter out = pageContext.getOut();
        
        try {
            // Nesting is checked first, so a button outside a form reports NOT_NESTED and skips
            // every later check.
            if (inFormTag() == false)
                throw new JSheetTagException("NOT_NESTED",
                                              "form",
                                              pageContext.getRequest().getLocale());           
            processURLAttributes(attributes);

            // A missing name gets a generated default. A supplied name must pass the JavaScript
            // identifier check, because it becomes the input name in the emitted markup.
            if (getAttribute("name") == null)
                setAttribute("name", getDefaultTagName());
            else
                checkForJavaScriptIdentifier("name");
            
            name = (String) getAttribute("name");                       
            type = (String) getAttribute("type");
            src = (String) getAttribute("src");
            action = (String) getAttribute("action");
                        
            // An unset type is treated as "button", so the src checks below apply to the defaulted
            // value.
            if (type == null)
                type = "button";
            
            if ((type.equals("button") == false) && (type.equals("image") == false))
                throw new JSheetTagException("INVALID_VALUE_2",
                        new String[] {"type", "button", "image" }, 
                        pageContext.getRequest().getLocale());
                    
            // A plain button may not carry src, and an image button needs a non-empty src. For
            // example, type "image" with src "" fails at the next check.
            if ((type.equals("button") == true) && (src != null))
                throw new JSheetTagException("INVALID_ATTRIBUTE_PAIR",
                        new String[] {"type", "button", "src"}, 
                        pageContext.getRequest().getLocale());
            
            if ((type.equals("image") == true) && ((src == null) || (src.equals(""))))
                throw new JSheetTagException("VALUE_REQUIRES_OTHER_ATTRIBUTE",
                        new String[] {"type", "image", "src"},
                        pageContext.getRequest().getLocale());
           
            // The default action depends on mode: batch mode defaults to "submit" and every other
            // mode to "save".
            if (action == null) {
                if (isBatchMode())
                    action = "submit";
                else 
                    action = "save";
            } 
            
            if ((action.equals("reset") == false) && (action.equals("submit") == false) &&
                (action.equals("save") == false))
                throw new JSheetTagException("INVALID_VALUE_3", 
                        new String[] {"action", "reset", "submit", "save" }, 
                        pageContext.getRequest().getLocale());
           
            // Interactive pages accept only "save", and a new book rejects "save". As a result, in
            // interactive mode on a new book every action value ends in an error.
            if ((isInteractiveMode()) && (action.equals("save") == false))
                    throw new JSheetTagException("INVALID_INTERACTIVE_BUTTON_ACTION",
                                                    new String[] {"action", "save"},
                                                    pageContext.getRequest().getLocale());
                    
            if (isNewBook() && (action.equals("save")))                                
                throw new JSheetTagException("SAVE_AND_NEWBOOK",
                                                new String[0],
                                                pageContext.getRequest().getLocale());            
                                
            // Required attributes are checked last. The list is empty, so this call has nothing to
            // reject for this tag.
            checkRequiredAttributes(requiredAttributes);
            out.println(getHTML());                   
        } catch (JSheetTagException se) {
            try { 
                displayError(out, se);
            } catch (IOException e) {}
        } catch(IOException ex) {}
        return SKIP_BODY;
    }
    
    private String getHTML() {      
        
        Input tag = new Input();
       
        // Image buttons ignore action when choosing the input type. Otherwise "reset" stays a
        // reset input, interactive mode uses a plain button so its click handler does the work
        // instead of a form submit, and every remaining case submits the form.
        if (type.equals("image")) {
            tag.setSrc(src);
            tag.setType("image");
        } else {
            if (action.equals("reset"))
                tag.setType("reset");
            else if (isInteractiveMode())
                tag.setType("button");
            else 
                tag.setType("submit");
        }        
                        
        tag.setName(name);
        // getAttributeAsBoolean turns the disabled attribute into the input's disabled flag.
        tag.setDisabled(getAttributeAsBoolean("disabled"));
        
        String strAttr = null;
        
        String click = (String) getAttribute("click");
        if (click != null)
            tag.setOnClick(click);
                    
        strAttr = (String)getAttribute("change");
        if (strAttr != null)
            tag.setOnChange(strAttr);
        
        strAttr = (String) getAttribute("classname");
        if (strAttr != null)
            tag.setClass(strAttr);
        
        // Passthrough attributes are copied after click, change and classname. This puts "value"
        // on the tag before the interactive branch below decides whether to default it.
        addPassthroughAttributes(tag, passthroughAttributes);
        
        String hiddenTag = "";        
        // In batch mode a save button is preceded by a hidden __save=true field, so the submitted
        // form carries the save request alongside the button.
        if (isBatchMode()) {
            if (action.equals("save")) {
                Input hidden = new Input();
                hidden.setType("hidden");
                hidden.setName("__save");
                hidden.setValue("true");
                hiddenTag = hidden.toString();
            }
        } else if (isInteractiveMode()) {         
            String value = (String) getAttribute("value");
            // If value is not explicitly set, set it to "Save"
            if ((value == null) || (value.equals("")))
                tag.setValue("Save");
            
            // The interactive handler passes the user's click text as the argument of _saveBook;
            // with click "check()" the handler becomes "_saveBook(check())". This replaces the
            // onclick set earlier.
            tag.setOnClick("_saveBook(" + click + ")");
        }
        // When the hidden field exists it comes before the button in the returned string;
        // otherwise hiddenTag stays empty.
        return hiddenTag + tag.toString();      
    }    
}
