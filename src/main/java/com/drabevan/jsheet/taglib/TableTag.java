package com.drabevan.jsheet.taglib;

import com.drabevan.jwc.jsheet.Cell;
import com.drabevan.jwc.jsheet.JSClientSession;
import com.drabevan.jwc.jsheet.JSException;
import com.drabevan.jwc.jsheet.Range;

import java.awt.Color;
import java.io.IOException;
import java.util.List;

import javax.servlet.jsp.JspWriter;

import org.apache.ecs.html.Input;
import org.apache.ecs.html.Script;
import org.apache.ecs.html.TD;
import org.apache.ecs.html.TR;
import org.apache.ecs.html.Table;

/**
 * TableTag representing JSheet table in taglibs.
 */

public final class TableTag extends BaseTag {

    // Attributes supported by the bean.
    private static final String [] attributes = { "autorefresh" ,
    "editablecells" , "formattedcells" , "name" , "range" , "sheet" ,
    "updatesheet" , "classname" , "click" , "align" , "bgcolor" , "border" ,
    "cellpadding" , "cellspacing" , "dir" , "frame" , "id" , "lang" ,
    "ondblclick" , "onkeydown" , "onkeypress" , "onkeyup" , "onmousedown" ,
    "onmousemove" , "onmouseout" , "onmouseover" , "onmouseup" , "rules" ,
    "style" , "summary" , "title" , "width" } ;

    private static final String [] requiredAttributes = {} ;

    // Passthrough attributes that are passed directly to the html tags.
    private static final String [] passthroughAttributes = { "align" ,
    "bgcolor" , "border" , "cellpadding" , "cellspacing" ,
    "dir" , "frame" , "id" , "lang" ,
    "ondblclick" , "onkeydown" , "onkeypress" , "onkeyup" , "onmousedown" ,
    "onmousemove" , "onmouseout" , "onmouseover" , "onmouseup" , "rules" ,
    "style" , "summary" , "title" , "width" } ;

    // The sheetIndex of the current activeSheet.
    private short sheetIndex = 0 ;

    // The range of cells in table tag.
    private Range range = null ;

    // The list of editable ranges.
    private List editableCells = null ;

    // The autorefresh, updatesheet and formattedcells attributes.
    private boolean autorefresh = false ;
    private boolean updatesheet = false ;
    private boolean formattedCells = false ;

    // The jsClient of the client.
    private JSClientSession jsClient = null ;

    // The flag that indicates whether interactive mode is on/off.
    private boolean interactiveMode = false ;

    // Constants used to size edit boxes from the column widths.
    private static final int PIXELS_PER_CHAR_IN_EDITBOX = 8 ;
    private static final int WASTED_PIXELS_IN_EDITBOX = 9 ;

    /** Sole constructor.
     */
    public TableTag() {
        this.setTagType( "table" ) ;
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
        setAttribute( "updatesheet" , "true" ) ;
        setAttribute( "formattedcells" , "true" ) ;
        jsClient = null ;
    }

    /** Setter method for "editablecells" attribute.
     */
    public void setEditablecells( String value ) {
        setAttribute( "editablecells" , value ) ;
    }

    /** Setter method for "formattedcells" attribute.
     */
    public void setFormattedcells( String value ) {
        setAttribute( "formattedcells" , value ) ;
    }

    /** Setter method for "bgcolor" attribute.
     */
    public void setBgcolor( String value ) {
        setAttribute( "bgcolor" , value ) ;
    }

    /** Setter method for "cellpadding" attribute.
     */
    public void setCellpadding( String value ) {
        setAttribute( "cellpadding" , value ) ;
    }

    /** Setter method for "cellspacing" attribute.
     */
    public void setCellspacing( String value ) {
        setAttribute( "cellspacing" , value ) ;
    }

    /** Setter method for "datapagesize" attribute.
     */
    public void setDatapagesize( String value ) {
        setAttribute( "datapagesize" , value ) ;
    }

    /** Setter method for "frame" attribute.
     */
    public void setFrame( String value ) {
        setAttribute( "frame" , value ) ;
    }

    /** Setter method for "rules" attribute.
     */
    public void setRules( String value ) {
        setAttribute( "rules" , value ) ;
    }

    /** Setter method for "summary" attribute.
     */
    public void setSummary( String value ) {
        setAttribute( "summary" , value ) ;
    }    

    /** Called by the JSP container when the tag starts rendering.
     *
     * @return flag indicating that the body of the tag is skipped.
     */
    public int doStartTag() {
        short savedSheet = 0 ;
        JspWriter out = pageContext.getOut() ;

        try {

            // If not nested in a connect, output an error message to user.
            if( ! inConnectTag() )
                throw new JSheetTagException( "NOT_NESTED" , "connect" ,
                                              pageContext.getRequest().
                                              getLocale() ) ;

            // Get the client session.
            jsClient = (JSClientSession)getJSClient() ;

            // Save the current activeSheet so that it can be restored later.
            try {
                savedSheet = jsClient._getActiveSheet() ;
            } catch ( JSException e ) {
                throw new JSheetTagException( e ) ;
            }

            // See if there are any parameters in the URL that overide the
            // specified attributes.
            processURLAttributes( attributes ) ;

            // Check and set the name attribute.
            if( getAttribute( "name" ) == null )
                setAttribute( "name" , getDefaultTagName() ) ;
            else
                checkForJavaScriptIdentifier( "name" ) ;

            // Set the sheet in the jsClient.
            if( getAttribute( "sheet" ) == null )
                setAttribute( "sheet" , getConnectSheet() ) ;
            setActiveSheet( (String)getAttribute( "sheet" ) ) ;
            try {
                sheetIndex = jsClient._getActiveSheet() ;
            } catch ( JSException e ) {
                throw new JSheetTagException( e ) ;
            }

            // If there is no range attribute, set the last range in the sheet
            // as the default range & get the range object for that string.
            if( getAttribute( "range" ) == null )
                setAttribute( "range" , getDefaultRange() ) ;
            range = getRangeObject( "range" , sheetIndex ) ;

            // If the tag is not nested in a form, and the editablecells
            // attribute is specified, then output an error.
            String editableCells = (String)getAttribute( "editablecells" ) ;
            if( ( editableCells != null ) && ( ! editableCells.equals( "" ) )
                && ( ! inFormTag() ) )
                throw new JSheetTagException( "NOT_NESTED" , "form" ,
                                              pageContext.getRequest().
                                              getLocale() ) ;

            // Otherwise parse the ranges and store them.
            if( editableCells != null )
                this.editableCells = getRanges( "editablecells" , sheetIndex ) ;

            // Check for required attributes.
            checkRequiredAttributes( requiredAttributes ) ;
            
            // Check the boolean attributes.
            interactiveMode = isInteractiveMode() ;
            if ( interactiveMode ) {
                checkForBoolean( "autorefresh" ) ;
                checkForBoolean( "updatesheet" ) ;
                autorefresh = getAttributeAsBoolean( "autorefresh" ) ;
                updatesheet = getAttributeAsBoolean( "updatesheet" ) ;
            }
            checkForBoolean( "formattedcells" ) ;
            formattedCells = getAttributeAsBoolean( "formattedcells" ) ;

            // Output the table to the jsp page.
            out.println( getHTML() ) ;
        }
        catch ( JSheetTagException e ) {
	    try { displayError( out , e ) ; } catch ( IOException ioe ) { }
        }
        catch ( IOException ioe ) { }
        finally {

            // Restore state and return.
            if( jsClient != null ) {
                try {
                    jsClient._setActiveSheet( savedSheet ) ;
                } catch( JSException e ) {
                    try {
                        displayError( out , new JSheetTagException( e ) ) ;
                    } catch ( IOException ioe ) { }
                }
            }
        }
        return SKIP_BODY ;
    }
    // This method returns the default range to be displayed in the table when
    // the range attribute has not been specified.
    String getDefaultRange() throws JSheetTagException {
        Cell cell ;

        // Set the active sheet.
	setActiveSheet( (String)getAttribute( "sheet" ) ) ;

        // Populate the default range string.
        try {
            cell = jsClient._getLastCell( this.sheetIndex , 6 , 0 ) ;
        } catch( JSException e ) {
            throw new JSheetTagException( e ) ;
        }
        return "R1C1..R" + cell.row + "C" + cell.col ;
    }

    // This method returns the HTML for the jsp table.
    private String getHTML() throws JSheetTagException {
	int asWidth=0 ;
	String bgColor = "" ;
	Table table = new Table() ;
	TR tr = new TR(true) ;
	TD td = new TD(true) ;

        try {
            // Get the number of rows and cols.
            int rows = range.bottom - range.top + 1 ;
            int cols = range.right - range.left + 1 ;

            // Set the ID attribute for the table.
            table.setID( (String)getAttribute( "name" ) ) ;
	    table.setCols( cols ) ;

            // Set the specified onClick handler.
            String click = (String)getAttribute( "click" ) ;
            if( click != null )
                table.setOnClick( click ) ;

            // Set the specified classname.
            String classname = (String)getAttribute( "classname" ) ;
            if( classname != null )
                table.setClass( classname ) ;

            // Add the passthrough attributes.
            addPassthroughAttributes( table , passthroughAttributes );

            // Create row heights and width arrays.
            int[] rowHeights = new int[ rows ] ;
            int[] colWidths = new int[ cols ] ;

            jsClient._getCSheetView(sheetIndex) ;
            jsClient._getCSheet(sheetIndex) ;            
            Color backgroundColor = jsClient._getBGColor() ;

            // Populate the rowHeights and colWidths array, if the range is
            // to be displayed in exactly the same display as in the sheetView.
            if( formattedCells ) {
                for( int i = 0 , row = range.top ; i < rows ; i++ , row++ )
                    rowHeights[i] = jsClient._getRowHeight(row) ;
                for( int i = 0 , col = range.left ; i < cols ; i++ , col++ )
                    asWidth += (colWidths[i] = jsClient._getColWidth(col)) ;

                // See if a width attribute was specified by the user.
                String width = (String)getAttribute( "width" ) ;
                if( ( width != null ) && ( ! width.equals( "" ) ) ) {
                    try {
                        int dimension = Integer.parseInt( width ) ;

                        // Calculate the multiplier factor, and multiply by
                        // the colwidth.
                        if( dimension >= 0 ) {
                            float factor = ( (float)dimension / (float)asWidth );
                            for( int i = 0 ; i < cols ; i++ )
                                colWidths[i] = (int)( factor * colWidths[i] ) ;                                
                        }
                    } catch ( NumberFormatException e ) { }
                }
            }

            // Populate the row's and the data for the row's and columns.
            for( int i = 0 , row = range.top ; i < rows ; i++ , row++ ) {
                tr = new TR() ;

                // Output the data in the columns.
                for( int j = 0 , col = range.left ; j < cols ; j++ , col++ ) {

                    // Get the cell, and the cell's background color.
                    Cell cell = new Cell( row , col , sheetIndex ) ;
                    if( formattedCells ) {
                        Color cellColor = (jsClient._getCellStyle(cell)).getBGColor() ;
                        if ( cellColor == null )
                            cellColor = backgroundColor ;
                        bgColor = jsClient.colorToHTMLColor( cellColor ) ;
                    }

                    // Get the cell's coordinates in RC format, and the cell's
                    // name.
                    String rcCoordinate = "R" + row + "C" + col ;
                    String cellID = (String)getAttribute( "name" ) + rcCoordinate ;

                    // Get the td for this sheet column.
                    td = new TD() ;
                    // Bit 2 of the permission marks write access.
                    if( inEditableCells( cell ) &&
                        (( jsClient._getMyPermissionOnCell(cell) &
                                  2) != 0) ) {
                        String value = jsClient._getCellEntry(cell) ;

                        // Set the attributes for the input element.
                        Input input = new Input().setType("text").
                                                setName(cellID).
                                                setValue(value) ;
                        // If the same display is to be maintained, set the
                        // sizes for the input element.
                        if( formattedCells ) {
                            td.setBgColor( bgColor ).setWidth( colWidths[j] ).
                               setHeight( rowHeights[i] ) ;

                            int size = (int)
                                ( ( (float)colWidths[j] - 
                                        WASTED_PIXELS_IN_EDITBOX ) / 
                                        PIXELS_PER_CHAR_IN_EDITBOX) ;                          
                            if( size < 0 ) size = 0 ;
                            input.setStyle( "width:" + colWidths[j] ) ;
                            input.setSize( size ) ;
                        }

                        // Add the input element to the td object.
                        td.addElement( input ) ;

                        // In interactive mode register the cell script,
                        // otherwise output a reference to the description.
                        if( interactiveMode ) {
                            
                            // Add onChange handler if the updatesheet
                            // attribute is true.
                            if( updatesheet ) {
                                input.setOnChange( "updateSheet(this," + sheetIndex +
                                                   "," + cell.row + "," + cell.col +
                                                   ",null" +
                                                   ");" ) ;
                            }
                            Script script = new Script() ;
                            String cellArg = "new Cell(" + cell.row + "," +
                                cell.col + ")";
                            
                            script.addElement( "regList.add(" + addQuotes( "text" ) + ","
                                               + addQuotes( cellID ) + "," + sheetIndex
                                               + "," + getAttribute( "autorefresh" )
                                               + "," + cellArg
                                               + ","  + "false" + ");" ) ;
                            td.addElement( script ) ;
                        } else {
                            td.addElement( getDescriptionTag( cellID ,
                                            (String)getAttribute( "sheet" ) ,
                                            rcCoordinate )) ;
                        }
                    }
		    else {
                        String cellDisplay = "" ;

                        // Set the id.
                        td.setID( cellID ) ;

                        // Set the size of the cell.
                        if ( formattedCells ) {
                            cellDisplay = jsClient._getCellHTML( cell , 0 ) ;                            
                            td.setBgColor( bgColor ).setWidth( colWidths[j] ).
                               setHeight( rowHeights[i] ) ;
                        } else {
                            cellDisplay = jsClient._getCellDisplay( cell ) ;
                            if( ( cellDisplay == null )
                                || ( cellDisplay.equals( "" ) ) )
                                cellDisplay = "&nbsp;" ;
                            else
                                cellDisplay = escapeHTML( cellDisplay ) ;
                        }
                        td.addElement( cellDisplay ) ;
                    }
                    tr.addElement( td ) ;
                }
                table.addElement( tr ) ;
            }
        }
        catch( JSException e ) {
            throw new JSheetTagException( e ) ;
        }
        return table.toString() ;
    }

    /**
     * Return the text with HTML markup characters replaced by entities.
     */
    private static String escapeHTML( String text ) {
        StringBuffer sb = new StringBuffer( text.length() ) ;
        for( int i = 0 ; i < text.length() ; i++ ) {
            char c = text.charAt( i ) ;
            switch( c ) {
                case '&' : sb.append( "&amp;" ) ; break ;
                case '<' : sb.append( "&lt;" ) ; break ;
                case '>' : sb.append( "&gt;" ) ; break ;
                case '"' : sb.append( "&quot;" ) ; break ;
                case '\'' : sb.append( "&#39;" ) ; break ;
                default : sb.append( c ) ;
            }
        }
        return sb.toString() ;
    }

    /**
     * Return whether a cell is in the editable ranges.
     */
    private boolean inEditableCells( Cell cell ) {

        // If there are no editable cells, return false.
        if( editableCells == null )
            return false ;
        else {

            // Check whether cell is in the range.
            for( int i = 0 ; i < editableCells.size() ; i++ )
                if( ((Range)editableCells.get(i)).contains( cell ) )
                    return true ;
        }
        return false ;
    }

}
