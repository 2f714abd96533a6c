package com.drabevan.jsheet.taglib;

import com.drabevan.jwc.jsheet.Cell;
import com.drabevan.jwc.jsheet.JSClientSession;
import com.drabevan.jwc.jsheet.JSException;

import java.io.IOException;

import javax.servlet.jsp.JspWriter;

import org.apache.ecs.html.Input;
import org.apache.ecs.html.Script;
import org.apache.ecs.html.TextArea;

/**
 * TextAreaTag representing HTML TextArea element in taglibs.
 */

public final class TextAreaTag extends BaseTag {

    // Attributes supported by the bean.
    private static final String [] attributes = { "autorefresh" , "cell" ,
    "name" , "sheet" , "showcellentry" , "updatesheet" , "change" ,
    "classname" , "click" , "disabled" , "readonly" , "accesskey" , "cols" ,
    "dir" , "id" , "lang" , "onblur" , "ondblclick" , "onfocus" , "onkeydown" ,
    "onkeypress" , "onkeyup" , "onmousedown" , "onmousemove" , "onmouseout" ,
    "onmouseover" , "onmouseup" , "onselect" , "rows" , "style" , "tabindex" ,
    "title" } ;

    private static final String [] requiredAttributes = { "cell" } ;

    // Passthrough attributes for specific HTML tags.
    private static final String [] passthroughAttributes = { "accesskey" ,
    "cols" , "dir" , "id" , "lang" , "onblur" , "ondblclick" , "onfocus" ,
    "onkeydown" , "onkeypress" , "onkeyup" , "onmousedown" , "onmousemove" ,
    "onmouseout" , "onmouseover" , "onmouseup" , "onselect" , "rows" ,
    "style" , "tabindex" , "title" , "wrap" } ;

    // The referenced cell.
    private Cell cell ;
    private JSClientSession jsClient = null ;

    /** Sole constructor.
     */
    public TextAreaTag() {
        this.setTagType( "textarea" ) ;
        this.release() ;
    }
    
    /* Release all resources obtained by the bean.
     *
     * @see javax.servlet.jsp.tagext.TagSupport#release()
     * @see super#release()
     */
    public void release() {
	super.release() ;

	// Reset the attributes.
        setAttribute( "autorefresh" , "true" ) ;
        setAttribute( "updatesheet" , "true" ) ;
        setAttribute( "showcellentry" , "false" ) ;
        jsClient = null ;
    }

    /** Setter method for "cols".
     * @param cols Cols attribute for the tag.
     */
    public void setCols( String cols ) {
        setAttribute( "cols" , cols ) ;
    }

    /** Setter method for "rows".
     * @param rows Rows attribute for the tag.
     */
    public void setRows( String rows ) {
        setAttribute( "rows" , rows ) ;
    }

    /** Setter method for "wrap".
     * @param wrap Wrap attribute for the tag.
     */
    public void setWrap( String wrap ) {
        setAttribute( "wrap" , wrap ) ;
    }

    /** Called by the JSP container when the tag starts rendering.
     *
     * @return flag indicating that the body of the tag is skipped.
     */
    public int doStartTag() {
        JspWriter out = pageContext.getOut() ;

        try {

            // If not nested in a form, output an error message to user.
            if( ! inFormTag() )
                throw new JSheetTagException( "NOT_NESTED" , "form" ,
                                              pageContext.getRequest().
                                              getLocale() ) ;
            // See if there are any parameters in the URL that overide the
            // specified attributes.
            processURLAttributes( attributes ) ;

            // Check if a name has been specified for the tag.
            if( getAttribute( "name" ) == null )
                setAttribute( "name" , getDefaultTagName() ) ;
            else
                checkForJavaScriptIdentifier( "name" ) ;

            // Set the sheet in the jsClient.
            if( getAttribute( "sheet" ) == null )
                setAttribute( "sheet" , getConnectSheet() ) ;

            // Check for required attributes.
            checkRequiredAttributes( requiredAttributes ) ;

            // Parse the cell reference.
            cell = getCellObject( "cell" , "sheet" ) ;

            // Check the boolean values.
            checkForBoolean( "showcellentry" ) ;
            if ( isInteractiveMode() ) {
                checkForBoolean( "autorefresh" ) ;
                checkForBoolean( "updatesheet" ) ;
            }

            out.println( getHTML() ) ;
        }
        catch ( JSheetTagException e ) {
	    try { displayError( out , e ) ; } catch ( IOException ioe ) { }
        }
        catch( IOException ioe ) { }
        return SKIP_BODY ;
    }

    // This method returns the HTML for the text area.
    private String getHTML() throws JSheetTagException {

        String html = "" ;
        jsClient = (JSClientSession)getJSClient() ;

        // Set the appropriate name for the text area.
        TextArea textArea = new TextArea() ;
        textArea.setName( ( String )getAttribute( "name" ) ) ;

        try {

            // Set the sheet in the jsClient.
            setActiveSheet( ( String )getAttribute( "sheet" ) ) ;

            // Set the initial value in the text element.
            if( getAttributeAsBoolean("showcellentry" ) )
                textArea.addElement( jsClient._getCellEntry( cell ).replace( "&" , "&amp;" ).replace( "<" , "&lt;" ) ) ;
            else
                textArea.addElement( jsClient._getCellDisplay( cell ).replace( "&" , "&amp;" ).replace( "<" , "&lt;" ) ) ;

            // Set the specified onClick and onChange handler.
            String click = ( String )getAttribute( "click" ) ;
            String change = ( String )getAttribute( "change" ) ;

            if( isInteractiveMode() ) {
                if( getAttributeAsBoolean( "updatesheet" ) )                
                    textArea.setOnChange("updateSheet(this," + jsClient._getSheetIndex( (String)getAttribute("sheet") ) +
                                           "," + cell.row + "," + cell.col + "," +
                                           change + ")") ;
                else if( change != null )
                    textArea.setOnChange( change ) ;

                if( click != null )
                    textArea.setOnClick( click ) ;
            } else if( ! isPalmMode() ) {

                // Set the specified onClick and onChange handler.
                if( click != null )
                    textArea.setOnClick( click ) ;
                if( change != null )
                    textArea.setOnChange( change ) ;

                // Set the specified classname.
                String classname = (String)getAttribute( "classname" ) ;
                if( classname != null )
                    textArea.setClass( classname ) ;
            }

            // Set disabled and readonly attributes.
            textArea.setDisabled( getAttributeAsBoolean( "disabled" ) ) ;
            textArea.setReadOnly( getAttributeAsBoolean( "readonly" ) ) ;

            // Add the passthrough attributes.
            addPassthroughAttributes( textArea , passthroughAttributes ) ;

            // If the interactive mode is on, output the registration script,
            // otherwise a reference to the description.
            if( isInteractiveMode() ) {
                html = textArea.toString() + getJavaScript() ;
            } else {

                // Get a reference to the description.
                String rcCoordinate = "R" + cell.row + "C" + cell.col ;
                Input descriptionRef = getDescriptionTag( 
                                               ( String )getAttribute( "name" ) ,
                                               ( String )getAttribute( "sheet" ) ,
                                               rcCoordinate ) ;
                html = textArea.toString() + descriptionRef.toString() ;
            }
        }
        catch( JSException e ) {
            throw new JSheetTagException( e ) ;
        }
        return html ;
    }

    /**
     * This method returns the script that registers this text area with the
     * client, if the client's in interactive mode.
     */
    private String getJavaScript() throws JSheetTagException {
        try {
            Script script = new Script() ;
            String cellArg = "new Cell(" + cell.row + "," + cell.col + ")";
            script.addElement( "regList.add(" + addQuotes( "textarea" )
                               + "," + addQuotes( (String)getAttribute( "name" ) )
                               + "," + jsClient._getSheetIndex( (String)getAttribute( "sheet" ) )
                               + "," + getAttribute( "autorefresh" )
                               + "," + cellArg
                               + "," + getAttribute( "showcellentry" )
                               + ");" ) ;
            return script.toString() ;
        }
        catch( JSException e ) {
            throw new JSheetTagException( e ) ;
        }
    }
}
