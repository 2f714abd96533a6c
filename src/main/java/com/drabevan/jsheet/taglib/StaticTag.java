package com.drabevan.jsheet.taglib;

import com.drabevan.jwc.jsheet.Cell;
import com.drabevan.jwc.jsheet.JSClientSession;
import com.drabevan.jwc.jsheet.JSException;

import java.io.IOException;

import javax.servlet.jsp.JspWriter;

import org.apache.ecs.html.Script;
import org.apache.ecs.html.Span;
import org.apache.ecs.xml.XML;

/**
 * StaticTag representing static components in jsheet tag library.
 */
public final class StaticTag extends BaseTag
{

    // Attributes supported by the static tag.
    private static final String [] attributes = { "autorefresh" , "cell" ,
    "name" , "sheet" , "classname" , "click" , "dir" , "lang" ,
    "ondblclick" , "onkeydown" , "onkeypress" , "onkeyup" , "onmousedown" ,
    "onmousemove" , "onmouseout" , "onmouseover" , "onmouseup" , "style" ,
    "title" } ;

    private static final String [] requiredAttributes = { "cell" } ;

    // HTML attributes that are specifically passed through to the html tags.
    private static final String [] passthroughAttributes = { "dir" , "lang" ,
    "ondblclick" , "onkeydown" , "onkeypress" , "onkeyup" , "onmousedown" ,
    "onmousemove" , "onmouseout" , "onmouseover" , "onmouseup" , "style" ,
    "title" } ;

    private Cell cell ;
    private JSClientSession jsClient = null ;

    /** Sole constructor.
     */
    public StaticTag() {
        this.setTagType( "static" ) ;
        this.release() ;
    }

    /* Release all resources obtained by the bean.
     *
     * @see javax.servlet.jsp.tagext.TagSupport#release()
     * @see super#release()
     */
    public void release() {
	super.release() ;

        setAttribute( "autorefresh" , "true" ) ;
        jsClient = null ;
    }

    /** Called by the JSP container when the tag starts rendering.
     *
     * @return flag indicating that the body of the tag is skipped.
     */
    public int doStartTag() {
        JspWriter out = pageContext.getOut() ;

        try {
            if ( ! inConnectTag() )
                throw new JSheetTagException( "NOT_NESTED" , "connect" ,
                                              pageContext.getRequest().
                                              getLocale() ) ;

            processURLAttributes( attributes ) ;

            if( getAttribute( "name" ) == null )
                setAttribute( "name" , getDefaultTagName() ) ;
            else
                checkForJavaScriptIdentifier( "name" ) ;

            if( getAttribute( "sheet" ) == null )
                setAttribute( "sheet" , getConnectSheet() ) ;

            // Check for required attributes.
            checkRequiredAttributes( requiredAttributes ) ;

            // Parse the cell reference.
            cell = getCellObject( "cell" , "sheet" ) ;

            // Check the boolean values.
            if ( isInteractiveMode() )
                checkForBoolean( "autorefresh" ) ;

            out.println( getHTML() ) ;
        }
        catch ( JSheetTagException e ) {
	    try { displayError( out , e ) ; } catch ( IOException ioe ) { }
        }
        catch ( IOException ioe ) { }
        return SKIP_BODY ;
    }

    // This method returns the HTML for the static code.
    private String getHTML() throws JSheetTagException {
        String html = "" ;
	String text = "" ;
        jsClient = (JSClientSession)getJSClient() ;
        try{
            setActiveSheet( (String)getAttribute("sheet") );            
            text = jsClient._getCellDisplay(this.cell).replace("&", "&amp;").replace("<", "&lt;"); 
        }catch(JSException e){
             throw new JSheetTagException(e) ;
        }     

        if( isInteractiveMode() && isIEBrowser() ) {

            // Get the tag name.
            String name = (String)getAttribute( "name" ) ;
	    
            // Create the HTML span.
            Span span = new Span() ;
            span.setID( name ) ;

            // Add the handler if any.
            String click = (String)getAttribute( "click" ) ;
            if( click != null )
                span.setOnClick( click ) ;

            // Set the specified classname.
            String classname = (String)getAttribute( "classname" ) ;
            if( classname != null )
                span.setClass( classname ) ;

            // Add the passthrough attributes.
            addPassthroughAttributes( span , passthroughAttributes );

            // Create the ilayer description.
            XML ilayer = new XML( "ilayer" ) ;
            ilayer.setID( name + "_layer" ) ;
            XML layer = new XML( "layer" ) ;

            // Add the cell text to the layer.
            layer.addElement( text ) ;
            ilayer.addElement( layer ) ;
            span.addElement( ilayer ) ;

            html = span.toString() + getJavaScript() ;
        }
        else
            html = text ;

        return html ;
    }

    /**
     * This method returns the script associated with this cell.
     */
    private String getJavaScript() throws JSheetTagException {
        try {
            Script script = new Script() ;
	    String cellArg = "new Cell(" + cell.row + "," + cell.col + ")";
            script.addElement( "regList.add(" + addQuotes( "static" )
                               + "," + addQuotes( (String)getAttribute( "name" ) )
                               + "," + jsClient._getSheetIndex( (String)getAttribute( "sheet" ) )
                               + "," + getAttribute( "autorefresh" )
                               + "," + cellArg
                               + ");" ) ;
            return script.toString() ;
        }
        catch( JSException e ) {
            throw new JSheetTagException( e ) ;
        }        
    }

}
