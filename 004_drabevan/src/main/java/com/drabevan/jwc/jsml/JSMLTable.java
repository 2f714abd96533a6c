package com.drabevan.jwc.jsml;

import com.drabevan.jwc.jsheet.Cell;
import com.drabevan.jwc.jsheet.JSClient;
import com.drabevan.jwc.jsheet.JSException;
import com.drabevan.jwc.jsheet.Range;
import com.drabevan.jwc.servlet.ServletUtil;

import java.awt.Color;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

/**
 * Renders a JSML_TABLE either as absolutely positioned SPANs and LAYERs for DHTML requests or as a
 * plain TABLE, and writes posted cell entries back to the sheet.
 */
public class JSMLTable extends JSMLBase
{
    private static final String LIGHTGRAY = "#D3D3D3";
    /**
     * The hidden NS layers hold text inputs of SIZE 1 and SIZE 20 and pass both numbers to
     * getEditBoxInfoNS, so these sizes must match what that script expects.
     */
    private static final int SMALL_EDITBOX_SIZE = 1;
    private static final int LARGE_EDITBOX_SIZE = 20;
    /**
     * This amount is subtracted from the filler height when the navigation buttons are drawn.
     */
    private static final int NAVIGATION_BUTTON_PADDING = 15;
    /**
     * This left offset is applied to dataSpan, the corner, the row numbers and the column labels;
     * they line up only while all of them use it.
     */
    private static final int INDENT_IE = 10;
    /**
     * Edit-box SIZE is (column width - WASTED_PIXELS_IN_EDITBOX) / PIXELS_PER_CHAR_IN_EDITBOX.
     */
    private static final int PIXELS_PER_CHAR_IN_EDITBOX = 8;
    private static final int WASTED_PIXELS_IN_EDITBOX = 9;
    boolean navigation = false;
    boolean headings = true;
    boolean batch = false;
    /**
     * A null editCells or displayCells means no ranges are listed.
     */
    Vector editCells;
    Vector displayCells;
    Range workAreaRange;


    public JSMLTable(JSClient client)
    {
        super(client);
    }


    public JSMLTable(JSClient client, JSMLConnect connectTag)
    {
        super(client);

        // With a connect tag, the sheet and batch setting come from it. Without one, batch stays
        // false.
        if (connectTag != null)
        {
            setSheetIndex(connectTag.getSheet());
            setBatch(connectTag.getBatch());
        }
    }


    public String getTag()
    {
        return "JSML_TABLE";
    }


    public String outputHTML(boolean isDHTMLRequest)
    {
        String html         = "";
        /*
         * INVARIANT: -topTemp is the TOP value for drawing the current row of cells.
         *                                                     topTemp starts as the
         *                         data SPAN's TOP attribute, and is incremented as
         *                                                     each row is rendered.
         *            -clipTopTemp is the TOP value at which the dataSpan
         *                                                     is clipped.
         *            -leftTemp is similar to topTemp, except it is used for cell
         *                                                     LEFT values.
         *            -clipLeftTemp is similar to clipTopTemp, except it is used as
         *                                                     the left edge of the dataSpan
         *                                                     clip rectangle.
         */
        int topTemp         = 0;
        int clipTopTemp     = 0;
        int leftTemp        = 0;
        int clipLeftTemp    = 0;
        int cornerWidth     = 0;
        int cornerHeight    = 0;

        // Any non-DHTML request gets the plain TABLE output, whatever the batch setting.
        if (isDHTMLRequest == false)
        {
            /* 
             * Non-DHTML requests get a conventional table.
             */
            return (outputHtmlBatchMode());
        }

        try
        {
            /*
             * Start with a relative SPAN, which establishes a frame of reference
             * for inner SPANs, which will be absolutely positioned.
             */
            html = "<SPAN ID=" + addQuotes(getName())
                          + " STYLE=" + "\"position:relative\""
                          + getPassthroughAttributes() + ">" + "\n";

            /* 
             * Fetch the JSClient.
             */
            JSClient jsClient = getJSClient();

            final Range displayRange            = getDisplayRange();
            final Range workAreaRange           = getWorkAreaRange();
            final short displaySheetIndex       = getDisplaySheetIndex();
            final int totalNumberOfRows         = workAreaRange.bottom 
                                                    - workAreaRange.top + 1;

            /* 
             * Set up an array with height data for every row in the
             * work area (as opposed to just the display area).
             */
            int[] rowHeights                    = new int[totalNumberOfRows];
            // rowHeights[i] belongs to sheet row workAreaRange.top + i. Every work-area cell is
            // emitted, and the clip rect shows only the display part.
            for(int row = 0, rowNum = workAreaRange.top; 
                    row < totalNumberOfRows; row++, rowNum++)
                rowHeights[row] = jsClient.getRowHeight(rowNum, displaySheetIndex);

            final int totalNumberOfCols         = workAreaRange.right 
                                                    - workAreaRange.left + 1;
            int[] colWidths                     = new int[totalNumberOfCols];
            for(int col = 0, colNum = workAreaRange.left;
                    col < totalNumberOfCols; col++, colNum++)
                colWidths[col] = jsClient.getColWidth(colNum, displaySheetIndex);

            /*************************************************************
             * Compute the top and clipTop values.
             *************************************************************/
            /*
             * clippedHeight is the running sum of row heights from the top of
             * the work area; at the display top it equals the height clipped
             * above the display area.
             */
            int clippedHeight = 0;
            int dataHeight = 0;
            // This assumes the display range lies inside the work area. If the display top is
            // above the work-area top, topTemp stays 0. If the display bottom is below the
            // work-area bottom, the loop indexes past rowHeights.
            for (int row = 0, rowNum = workAreaRange.top;
                    rowNum <= displayRange.bottom; row++, rowNum++)
            {
                if (rowNum == displayRange.top)
                {
                    // Example: work area from row 1, display rows 3 to 5, each row 20 high. Here
                    // clippedHeight is 40, so the span moves up by 40 and is clipped to 40..100,
                    // which shows rows 3 to 5 at 0..60.
                    topTemp = -clippedHeight;
                    clipTopTemp = clippedHeight;
                }

                clippedHeight += rowHeights[row];
            }
            dataHeight = clippedHeight;

            /*************************************************************
             * Compute the left and clipLeft values.
             *************************************************************/
            /*
             * clippedWidth is the running sum of column widths from the left of
             * the work area; at the display left it equals the width clipped
             * to the left of the display area.
             */
            int clippedWidth = 0;
            int dataWidth = 0;
            for (int col = 0, colNum = workAreaRange.left;
                    colNum <= displayRange.right; col++, colNum++)
            {
                if (colNum == displayRange.left)
                {
                    leftTemp = -clippedWidth;
                    clipLeftTemp = clippedWidth;
                }

                clippedWidth += colWidths[col];
            }
            dataWidth = clippedWidth;

            /*************************************************************
             * If necessary, begin the heading SPANs.
             *************************************************************/
            if (getHeadings())
            {
                // The corner size is taken from column 0's width and row 0's height, and the same
                // values size the row-number strip and the label strip.
                cornerWidth = jsClient.getColWidth(0, displaySheetIndex);
                cornerHeight = jsClient.getRowHeight(0, displaySheetIndex);
               
                /*
                 * Offset the data SPAN by the size of the heading corner.
                 */
                leftTemp += cornerWidth;
                // The data moves right and down by the corner size so it sits beside the row
                // numbers and below the column labels.
                topTemp += cornerHeight;
            }

            /*************************************************************
             * Start the SPAN holding the data cell SPANs.
             *************************************************************/
            String leftToUse;
            // This block always runs. It pushes dataSpan right by INDENT_IE pixels.
            int indentAmount;
                                    //Indent the data SPAN so that it doesn't
                                    //overlap the LEFT edge of the enclosing
                                    //document.
            {
                indentAmount = INDENT_IE;
                leftToUse = String.valueOf(leftTemp + indentAmount);
            }

            // CSS clip is rect(top right bottom left) measured from the span's own origin. Right
            // and bottom are therefore the running sums through the display's last column and row,
            // not the display's width and height.
            html += ("<SPAN ID=\"dataSpan\" STYLE=\"position:absolute;left:"
                    + leftToUse + "px;top:" + topTemp + "px;clip:rect("
                    + clipTopTemp + "px " + dataWidth + "px "
                    + dataHeight + "px " + clipLeftTemp + "px)"
                    + "\">" + "\n");

            /*************************************************************
             * Loop through rows and columns, creating SPANs for each cell.
             *************************************************************/
            /*
             * topPosition represents the TOP value to be used when
             * creating cell SPANs.
             */
            int topPosition = 0;
            // Cell positions are relative to dataSpan and start at the work-area corner. The
            // span's negative top and left shift the display corner to the visible origin.
            for (int row = 0, rowNum = workAreaRange.top;
                    row < totalNumberOfRows; row++, rowNum++)
            {
                /*
                 * Initialize leftPosition for every row.
                 */
                int leftPosition = 0;
                for (int col = 0, colNum = workAreaRange.left;
                        col < totalNumberOfCols; col++, colNum++)
                {
                    final Cell currentCell  = new Cell(rowNum, colNum, 
                                                         displaySheetIndex);

                    final int cellPermission = jsClient.getMyPermissionOnCell(
                                                 displaySheetIndex, currentCell);

                    // Names here use absolute sheet row and column numbers. They also prefix the
                    // element IDs and are passed to the mouse and load handlers.
                    final String cellName   = getName() + "R" + rowNum + "C" + colNum;
                    // A cell is editable only if bit 2 of its permission is set and either it is
                    // listed in EDITCELLS, or write access is on and it is not listed in
                    // DISPLAYCELLS. EDITCELLS therefore wins over DISPLAYCELLS. The same test
                    // appears in outputHtmlBatchMode and saveToJSClient; keep all three identical
                    // so that what is rendered editable is exactly what gets saved.
                    if (((cellPermission & 2) != 0)
                          && ((getWriteCell() 
                                  && inDisplayCells(currentCell) == false)
                                    || inEditCells(currentCell) == true))
                    {
                        html += createEditableCell(jsClient, cellName, currentCell, 
                                    colWidths[col], rowHeights[row], 
                                    leftPosition, topPosition, isDHTMLRequest);
                    }
                    else
                    {
                        html += createStaticCell(jsClient, cellName, currentCell, 
                                    colWidths[col], rowHeights[row], 
                                    leftPosition, topPosition);
                    }

                    leftPosition += colWidths[col];
                }

                topPosition += rowHeights[row];
            }

            /*************************************************************
             * Enclose the NS versions of the mouse handling code in a
             * non-displayed SPAN.
             *************************************************************/
            if (isDHTMLRequest)
            {
                // display:none keeps the NS-only measuring layers out of the rendered page.
                html += "<SPAN ID=\"_\" STYLE=\"display:none\">\n";
                html += "<LAYER ID=\"hiddenEditBox\" LEFT=0 TOP=0 VISIBILITY=\"hidden\">\n"
                            + "<FORM>"
                            + " <INPUT TYPE=\"text\" SIZE="
                            + LARGE_EDITBOX_SIZE + ">"
                            + " </FORM>\n"
                            + "</LAYER>\n";
                // getEditBoxInfoNS receives the LARGE-size layer, this SMALL-size layer, and both
                // sizes.
                html += "<LAYER LEFT=0 TOP=0 VISIBILITY=\"hidden\"\n"
                            + "onLoad="
                            + "\"getEditBoxInfoNS(this.parentLayer.document.layers['hiddenEditBox'],"
                            + "this," + LARGE_EDITBOX_SIZE + "," + SMALL_EDITBOX_SIZE + ")\">\n"
                            + "<FORM>"
                            + " <INPUT TYPE=\"text\""
                            + " SIZE=" + SMALL_EDITBOX_SIZE + ">"
                            + " </FORM>\n"
                            + "</LAYER>\n";
                html += "</SPAN>\n";
            }

            /*************************************************************
             * End the SPAN holding the data cells.
             *************************************************************/
            html += "</SPAN> <!-- closing tag for table's dataSpan cells -->\n";

            /*************************************************************
             * Draw the various elements of the table headings, if required.
             *************************************************************/
            if (getHeadings())
            {
                /*
                 * Draw the corner SPAN, which is the single cell area in the
                 * top left corner.
                 */
                html += createPositionedSpan("cornerSpan", INDENT_IE, 0,
                            cornerWidth, cornerHeight, LIGHTGRAY) 
                                + ";z-index:1\">" + "\n";
                html += "<LAYER CLIP=\"" + cornerWidth + "," + cornerHeight
                        + "\" BGCOLOR=\"" + LIGHTGRAY + "\">\n</LAYER>\n";
                html += "</SPAN>" + "\n";

                /*
                 * Draw the SPAN holding the row numbers down the left edge
                 * of the table.
                 */
                html += "<SPAN ID=\"rowNumsSpan\"\nSTYLE=\"position:absolute;left:"
                            + INDENT_IE + "px;top:" + topTemp
                            + "px;clip:rect(" + clipTopTemp + "px "
                            + cornerWidth + "px "
                            + dataHeight + "px 0px)"
                            + ";z-index:1\">" + "\n";

                // Example: a corner width of 40 gives a number offset of 15.
                int center = (cornerWidth / 2) - 5;

                int rowTop = 0;
                for (int row = 0, rowNum = workAreaRange.top;
                        row < totalNumberOfRows; row++, rowNum++)
                {

                    html += createPositionedSpan("_", 0, rowTop,
                                cornerWidth, rowHeights[row], LIGHTGRAY)
                                    + ";text-align:center\">\n";

                    html += createPositionedLayer("", 0, rowTop,
                                cornerWidth, rowHeights[row], LIGHTGRAY) + ">" + "\n";

                        html += "<ILAYER LEFT=" + center + ">" + "\n"
                                    + rowNum + "\n"
                                    + "</ILAYER>" + "\n";

                    html += "</LAYER>" + "\n" + "</SPAN>" + "\n";

                    rowTop += rowHeights[row];

                }

                html += "</SPAN>" + "\n";

                /*
                 * Draw the SPAN holding the column labels along the top edge
                 * of the table.
                 */
                html += "<SPAN ID=\"colLabelsSpan\"\n"
                            + "STYLE=\"position:absolute;left:"
                            + (INDENT_IE + leftTemp) + "px;"
                            + "top:0px;" + "clip:rect("
                            + "0px " + dataWidth + "px "
                            + cornerHeight + "px " + clipLeftTemp + "px)"
                            + ";z-index:1\">" + "\n";

                int leftPosition = 0;
                for (int col = 0, colNum = workAreaRange.left;
                        colNum <= workAreaRange.right; col++, colNum++)
                {

                    html += createPositionedSpan("_", leftPosition, 0,
                                colWidths[col], cornerHeight, LIGHTGRAY)
                                    + ";text-align:center\">\n";

                    html += createPositionedLayer("", leftPosition, 0,
                                colWidths[col], cornerHeight, LIGHTGRAY) + ">" + "\n";

                    // Example: a column width of 64 gives a label offset of 27.
                    center = (colWidths[col] / 2) - 5;

                    html += "<ILAYER LEFT=" + center + ">" + "\n"
                                + ServletUtil.colNumberToName(colNum) + "\n"
                                + "</ILAYER>" + "\n";

                    html += "</LAYER>" + "\n" + "</SPAN>" + "\n";

                    leftPosition += colWidths[col];
                }

                html += "</SPAN>" + "\n";

            }

            /*
             * End the relative SPAN.
             */
            html += "</SPAN> <!-- closing tag for table's relative span -->\n";

            /*
             * Determine the appropriate HEIGHT value for
             * the hidden FILLER DIV and ILAYER.  This value is used 
             * by IE and Netscape respectively to ensure that
             * the page is sized properly.
             */
            int fillerDivHeight = 0;
            // This sums only the display rows. Example: work-area top 1 and display rows 3 to 5
            // give indexes 2 to 4. Absolutely positioned spans take no space in the flow, so the
            // hidden filler supplies the height the page needs.
            for (int row = displayRange.top - workAreaRange.top,
                        endRow = row + (displayRange.bottom - displayRange.top);
                        row <= endRow; row++)
                fillerDivHeight += rowHeights[row];

            if (getHeadings())
                fillerDivHeight += cornerHeight;

            // This offset applies only when the navigation buttons are emitted.
            if (getNavigation() && (isDHTMLRequest))
                fillerDivHeight -= NAVIGATION_BUTTON_PADDING;   //Accounts for the buttons that
                                                                //follow.

            /*
             * Create the filler DIV.
             */
            html += "<NOLAYER>" + "\n" + "<DIV ID=\"" + getName() + "_FILLER\"" + "\n"
                +"STYLE=\"position:relative;"
                + " height:" + fillerDivHeight              + "px;"
                + " visibility:hidden\">"
                + "</DIV>" + "\n" + "</NOLAYER>" + "\n";

            /*
             * Create the filler ILAYER.
             */
            html += "<ILAYER ID=\"" + getName() + "_FILLER_NS\"" + "\n"
                +"VISIBILITY=\"hidden\""
                + " HEIGHT=" + fillerDivHeight
                + ">" + "</ILAYER>" + "\n";
            
            /*
             * Create the dummy form so that each table on the page has
             * a unique form.
             */
            if (isDHTMLRequest)
                html += "<FORM></FORM>" + "\n";

            /*
             * Add the buttons for horizontal and vertical scrolling.
             */
            if (getNavigation() && (isDHTMLRequest))
            {
                html += "<FORM>" + "\n"
                        + "<INPUT TYPE=\"BUTTON\" LANGUAGE=\"JavaScript\" VALUE=\"&lt;\" "
                        + "ONCLICK=\"jsRegList.find('" + getName()
                        + "').dynamicTable.scrollLeft()\">" + "\n"
                        + "<INPUT TYPE=\"BUTTON\" LANGUAGE=\"JavaScript\""
                        + " VALUE=\"&gt;\""
                        + " ONCLICK=\"jsRegList.find('" + getName()
                        + "').dynamicTable.scrollRight()\">" + "\n"
                        + "<INPUT TYPE=\"BUTTON\" LANGUAGE=\"JavaScript\""
                        + " VALUE=\" ^ \""
                        + " ONCLICK=\"jsRegList.find('" + getName()
                        + "').dynamicTable.scrollUp()\">" + "\n"
                        + "<INPUT TYPE=\"BUTTON\" LANGUAGE=\"JavaScript\""
                        + " VALUE=\" v \""
                        + " ONCLICK=\"jsRegList.find('" + getName()
                        + "').dynamicTable.scrollDown()\">" + "\n"
                        + "</FORM>" + "\n";
            }
        }
        catch (JSException e)
        {
            // The error text follows whatever markup had already been built, so tags opened before
            // the failure are still open.
            html += "Exception with JSML_TABLE tag: " + e.getMessage()
                        + "\n";
        }

        return (html);
    }


    /*
     * outputHtmlBatchMode
     * <JSML TABLE> tags which specify batch mode for their data should create
     * conventional <TABLE>s which can be read by web bots.
     */
    public String outputHtmlBatchMode()
    {
        String html         = "";
        int cornerWidth     = 0;

        try
        {

            /* 
             * Fetch the JSClient.
             */
            JSClient jsClient = getJSClient();
            
            /* 
             * The displayRange is the only range pertinent to JSML_TABLEs
             * with the batch option. Hence, a separate workAreaRange isn't 
             * used.
             */
            final Range displayRange            = getDisplayRange();
            displaySheetIndex                   = getDisplaySheetIndex();
            final int totalNumberOfRows         = displayRange.bottom 
                                                    - displayRange.top + 1;

            /* 
             * Set up an array with height data for every row in the
             * display area.
             */
            int[] rowHeights                    = new int[totalNumberOfRows];
            for(int row = 0, rowNum = displayRange.top; 
                    row < totalNumberOfRows; row++, rowNum++)
                rowHeights[row] = jsClient.getRowHeight(rowNum, displaySheetIndex);

            final int totalNumberOfCols         = displayRange.right 
                                                    - displayRange.left + 1;
            int[] colWidths                     = new int[totalNumberOfCols];
            for(int col = 0, colNum = displayRange.left;
                    col < totalNumberOfCols; col++, colNum++)
                colWidths[col] = jsClient.getColWidth(colNum, displaySheetIndex);

            /* 
             * Create the table element. The name attribute is used in batch 
             * mode also since graphs can still legitimately refer to ranges.
             */
            final boolean hasHeadings = getHeadings();
            // The heading column adds one to COLS.
            html = "<TABLE ID=\"" + getName() + "\""
                        + " COLS=\"" + 
                            ((hasHeadings) ? totalNumberOfCols + 1
                                             : totalNumberOfCols) 
                        + "\"" + getPassthroughAttributes()
                        + ">" + "\n";

            if (hasHeadings)
            {
                /*************************************************************
                 * Draw the column labels.
                 *************************************************************/
                /* 
                 * First create the empty cell that will go into the upper 
                 * left hand corner of the table.
                 */
                cornerWidth     = jsClient.getColWidth(0, displaySheetIndex);
                int cornerHeight    = jsClient.getRowHeight(0, displaySheetIndex);

                html += "  <TR>" + "\n" + "    <TH BGCOLOR=\"" + LIGHTGRAY + "\""
                            + " WIDTH=\"" + cornerWidth + "\""
                            + " HEIGHT=\"" + cornerHeight + "\">"
                            + " &nbsp;"  
                            + " </TH>" + "\n";

                /* 
                 * Next create the column labels.
                 */
                for (int col = 0, colNum = displayRange.left; 
                        col < totalNumberOfCols; col++, colNum++)
                {
                    html += "    <TH BGCOLOR=\"" + LIGHTGRAY + "\""
                                + " WIDTH=\"" + colWidths[col] + "\""
                                + " HEIGHT=\"" + cornerHeight + "\""
                                + " ALIGN=\"center\""
                                + "> "
                                + ServletUtil.colNumberToName(colNum)
                                + " </TH>" + "\n";
                }
                html += "  </TR>" + "\n";
            }

            for (int row = 0, rowNum = displayRange.top;
                    row < totalNumberOfRows; row++, rowNum++)
            {
                html += "  <TR>" + "\n";
                if (hasHeadings)
                    html += "    <TH BGCOLOR=\"" + LIGHTGRAY + "\""
                                + " WIDTH=\"" + cornerWidth + "\""
                                + " HEIGHT=\"" + rowHeights[row] + "\""
                                + " ALIGN=\"center\""
                                + "> "
                                + rowNum
                                + " </TH>" + "\n";

                for (int col = 0, colNum = displayRange.left;
                        col < totalNumberOfCols; col++, colNum++)
                {
                    final Cell currentCell  = new Cell(rowNum, colNum, 
                                                        displaySheetIndex);

                    /*
                     * Cells without a background of their own use the
                     * client's background color.
                     */
                    Color cellBGColor       = jsClient.getCellStyle(currentCell).getBGColor();  //null for default fmt
                    // A cell with no background of its own takes the client's background colour.
                    if (cellBGColor == null)
                        cellBGColor = jsClient.getBGColor();

                    final String htmlColor  = jsClient.colorToHTMLColor(cellBGColor);

                    // Batch names use 1-based offsets within the display range (row + 1, col + 1),
                    // which is the form saveToJSClient reads back.
                    final String cellName   = getName() + "R" + (row + 1) + "C" 
                                                + (col + 1);

                    final int cellPermission = jsClient.getMyPermissionOnCell(
                                                 displaySheetIndex, currentCell);

                    if (((cellPermission & 2) != 0)
                          && ((getWriteCell() 
                                  && inDisplayCells(currentCell) == false)
                                    || inEditCells(currentCell) == true))
                    {
                        /* 
                         * <INPUT> tag must be in the stream with the name attribute
                         * assigned and the VALUE attribute set.
                         */
                        String cellContents = jsClient.getCellEntry(currentCell);
                        html += "    <TD BGCOLOR=\"" + htmlColor + "\""
                                    + " WIDTH=\"" + colWidths[col] + "\""
                                    + " HEIGHT=\"" + rowHeights[row] + "\">" 
                                    + "\n";
                        // The box size is (width - 9) / 8, truncated. For example, width 80 gives
                        // 71 / 8 = 8.875, so 8. Width 0 gives -1.125, so -1, which is then clamped
                        // to 0.
                        int sizeChars   = (int)
                                        (((float)colWidths[col] - (float)WASTED_PIXELS_IN_EDITBOX)
                                            / (float)PIXELS_PER_CHAR_IN_EDITBOX);
                        if (sizeChars < 0)
                            sizeChars   = 0;

                        /*
                         * Create the input tag for the contents of this cell.
                         */
                        html += "      <INPUT TYPE=\"text\""
                                    + " NAME=\"" + cellName + "\""
                                    + " STYLE=\"width:" + colWidths[col] + "\""
                                    + " SIZE=\"" + sizeChars + "\""
                                    + " VALUE=\"" + escapeAttribute(cellContents) + "\""
                                    + ">" + "\n";

                        html += "    </TD>" + "\n";
                    }
                    else
                    {
                        /* 
                         * Read-only cells show the cell's HTML.
                         */
                        String cellHTML = jsClient.getCellHTML(currentCell, 0);
                        html += "    <TD ID=\"" + cellName + "\""
                                    + " BGCOLOR=\"" + htmlColor + "\""
                                    + " WIDTH=\"" + colWidths[col] + "\""
                                    + " HEIGHT=\"" + rowHeights[row] + "\""
                                    + "> "
                                    + cellHTML
                                    + " </TD>" + "\n";
                    }
                }
                html += "  </TR>" + "\n"; 
            }

            html += "</TABLE>" + "\n";
        }
        catch (JSException e)
        {
            html += "Exception with batch mode JSML_TABLE tag: " 
                        + e.getMessage() + "\n";
        }

        return (html);
    }

    /**************************************************************
     * Private methods used by the outputHTML() method.
     **************************************************************/
    /** Returns a string which incorporates the passed parameters
      * into a positioned SPAN.  Note that the STYLE attribute is left
      * open, without its closing double-quote character. **/
    private String createPositionedSpan(final String id, final int left,
            final int top, final int width, final int height,
            final String bgColor)
    {
        String html = "<SPAN ";

        if (id.equals("") == false)
            html += "ID=\"" + id + "\"\n";

        html += "STYLE=\"position:absolute;left:" + left + "px;"
                    + "top:" + top + "px;"
                    + "width:" + width + "px;"
                    + "height:" + height + "px;"
                    + "background-color:" + bgColor;

        return (html);
    }


    /** Returns a string which incorporates the passed parameters
      * into an absolutely positioned LAYER. **/
    private String createPositionedLayer(final String id, final int left,
            final int top, final int clipWidth, final int clipHeight,
            final String bgColor)
    {
        String html = "<LAYER ";

        if (id.equals("") == false)
            html += "ID=\"" + id + "\"\n";

        html += "LEFT=" + left + " TOP=" + top + " "
                    + "CLIP=\"" + clipWidth + "," + clipHeight + "\""
                    + " BGCOLOR=\"" + bgColor + "\"";

        return (html);
    }

    /** Escapes a value for use inside a double-quoted HTML attribute. **/
    private static String escapeAttribute(final String value)
    {
        // A null value yields the literal text "null", the same as plain string concatenation
        // would produce.
        if (value == null)
            return ("null");

        // Ampersands are replaced first; otherwise the ampersands of the entities added afterwards
        // would be escaped again.
        return (value.replace("&", "&amp;").replace("\"", "&quot;")
                    .replace("<", "&lt;").replace(">", "&gt;"));
    }

    /** Returns a string which incorporates the cell information
      * passed as a non-editable SPAN. **/
    private String createStaticCell(final JSClient jsClient, final String cellName,
            final Cell cell, final int width, final int height, final int left,
            final int top)
            throws JSException
    {
        /*
         * Use the cell's background color, or the client's background
         * color if the cell has none.
         */
        Color bgColor = jsClient.getCellStyle(cell).getBGColor();
        if (bgColor == null)
            bgColor = jsClient.getBGColor();

        final String htmlColor = jsClient.colorToHTMLColor(bgColor);

        // The SPAN and the LAYER receive the same box and colour.
        String html = createPositionedSpan(cellName + "_staticSpan", left, top,
                        width, height, htmlColor) + "\">" + "\n";
        html += createPositionedLayer(cellName + "_staticLayer", left, top,
                        width, height, htmlColor) 
                    + "\nonLoad=\"onLoadStaticLayerNS(this)\"" + ">\n"
                    + jsClient.getCellHTML(cell, 0) + "\n</LAYER>\n";

        html += "</SPAN>\n";

        return (html);
    }

    /** Returns a string which incorporates the cell information
      * passed as a half-editable SPAN containing a LAYER. **/
    private String createEditableCell(final JSClient jsClient, final String cellName,
            final Cell cell, final int width, final int height, final int left,
            final int top, boolean isDHTMLRequest)
            throws JSException
    {
        String onMouse = "";
        String onLoad = "";

        /*
         * Assemble the event handlers that will
         * be attached to these cells.
         */
        if (isDHTMLRequest)
        {
            // These handlers receive absolute sheet coordinates plus the cell name used in the
            // element IDs. Both strings stay empty for non-DHTML requests.
            onMouse = "\nonMouseOver=\"initializeSpan(this,"
                        + cell.row + "," + cell.col + ",'" + cellName + "'"
                        + ")\"";

            onLoad = "\nonLoad=\"onLoadEditableLayerNS(this,"
                        + cell.row + "," + cell.col + ",'" + cellName + "'"
                        + ")\"";

        }

        /*
         * Use the cell's background color, or the client's background
         * color if the cell has none.
         */
        Color bgColor = jsClient.getCellStyle(cell).getBGColor();
        if (bgColor == null)
            bgColor = jsClient.getBGColor();

        final String htmlColor = jsClient.colorToHTMLColor(bgColor);

        // The clip is local to the span (0 to width, 0 to height), so cell content cannot spill
        // into neighbouring cells. The STYLE left open by createPositionedSpan is closed here.
        String html = createPositionedSpan(cellName + "_editableSpan", left, 
                        top, width, height, htmlColor) 
                        + ";\nclip:rect(" + "0px " + width + "px "
                        + height + "px " + "0px)" + "\"" + onMouse+ ">\n";

        if (isDHTMLRequest)
        {
            /*
             * Create an outer layer with a black background.
             */
            html += createPositionedLayer(cellName + "_editableLayer", left, top,
                            width, height, "black") + ">" + "\n";

            /*
             * Create an unnamed inner layer with the cell's background
             * color, whose onLoad handler sets up editing.
             */
            html += createPositionedLayer("", 0, 0, width, height, htmlColor)
                    + onLoad + ">\n";

            /*
             * Get the cell information into the string.
             */
            html += jsClient.getCellHTML(cell, 0) + "\n";

            html += "</LAYER>\n";
        }
        else
        {
            /* 
             * Get the cell entry for the edit box.
             */
            String contents = jsClient.getCellEntry(cell);
            // Same sizing as batch mode: width 80 gives SIZE 8, and widths below 1 give SIZE 0.
            int sizeChars   = (int)
                        (((float)width - (float)WASTED_PIXELS_IN_EDITBOX)
                            / (float)PIXELS_PER_CHAR_IN_EDITBOX);
            if (sizeChars < 0)
                sizeChars   = 0;

            /*
             * Otherwise editable cells are always shown as edit boxes.
             */
            html += "<LAYER LEFT=" + left + " TOP=" + top 
                        + ">\n"
                        + "<INPUT TYPE=\"text\""
                        + " NAME=\"" + cellName + "\""
                        + " STYLE=\"width:" + width + ";"
                        + "height:" + height + "\""
                        + " SIZE=" + sizeChars
                        + " VALUE=\"" + escapeAttribute(contents) + "\""
                        + ">\n";
        }

        // In the DHTML branch this closes the outer black layer, because the inner layer was
        // closed above. In the other branch it closes the single LAYER around the edit box.
        html += "</LAYER>\n";
        /*
         * Close this span.
         */
        html += "</SPAN>\n";

        return (html);
    }

    /**
     * This method should generate JavaScript that
     * will be executed once the page has downloaded and
     * been parsed.
     * 
     * This particular method extracts information about this
     * table's regional parameters that will be consumed
     * during subsequent interactions with the user.
     */
    public String outputJavaScript()
    {
        /*
         * Output boilerplate information.
         */
        String js = "var index = " + super.outputJavaScript() + "\n"
                + "var tableObject = jsRegList.itemList[index].dynamicTable;\n";

        /*
         * Create the snippets of JavaScript that will set the values within
         * the dynamicTable object in the appropriate manner.
         */
        js += "tableObject.includeHeadings = " + getHeadings() + ";\n"
                + "tableObject.includeNavigation = " + getNavigation() + ";\n";

        final Range workAreaRange = getWorkAreaRange();
        // Only the work-area bounds are written here; the display bounds are not.
        js += "tableObject.workAreaLeft = " + workAreaRange.left + ";"
                + " tableObject.workAreaTop = " + workAreaRange.top + ";"
                + " tableObject.workAreaRight = " + workAreaRange.right + ";"
                + " tableObject.workAreaBottom = " + workAreaRange.bottom + ";\n";

        return (js);
    }

    /* 
     * The JSMLTable's attributes are NAVIGATION, HEADINGS (whether to 
     * draw row and column headings), DISPLAYCELLS, EDITCELLS, WORKAREARANGE
     * and DISPLAYSHEET.
     */
    public void processAttributes(Vector attributes)
                    throws JSException
    {

        String currentCell  = null;
        String currentValue = null;

        JSMLAttribute currentAttribute = null;

        if (attributes == null)
            return;

        /* step through each attribute to see what is being set  */
        for(int currentIndex = attributes.size() - 1;
                currentIndex >= 0; currentIndex--)
        {
            currentAttribute        = (JSMLAttribute)attributes.elementAt(
                                                        currentIndex);

            currentCell             = currentAttribute.getIdentifier();

            // Attribute names are matched without regard to case.
            currentCell             = currentCell.toUpperCase();

            if(currentCell.equals("NAVIGATION"))
            {
                currentValue = stripQuotes(currentAttribute.getValue());
                setNavigation(currentValue);
                attributes.removeElementAt(currentIndex);
            }
            else if(currentCell.equals("HEADINGS"))
            {
                currentValue = stripQuotes(currentAttribute.getValue());
                setHeadings(currentValue);
                attributes.removeElementAt(currentIndex);
            }
            else if(currentCell.equals("DISPLAYCELLS"))
            {
                currentValue = stripQuotes(currentAttribute.getValue());
                setDisplayCells(currentValue);
                attributes.removeElementAt(currentIndex);
            }
            else if(currentCell.equals("EDITCELLS"))
            {
                currentValue = stripQuotes(currentAttribute.getValue());
                setEditCells(currentValue);
                attributes.removeElementAt(currentIndex);
            }
            else if (currentCell.equals("WORKAREARANGE"))
            {
                currentValue = stripQuotes(currentAttribute.getValue());
                setWorkAreaRange(currentValue);
                attributes.removeElementAt(currentIndex);
            }
            else if (currentCell.equals("DISPLAYSHEET"))
            {
                /*
                 * Process the DISPLAYSHEET attribute as 
                 * we would a SHEET attribute.
                 */
				JSMLAttribute jsmlAttr = new JSMLAttribute("SHEET", currentAttribute.getValue());
    			attributes.addElement(jsmlAttr);
            }
        }

        /* 
         * Parent class does its processing.
         * If it fails on one of its attributes, it raises an exception.
         */
        super.processAttributes(attributes);

        if (getWorkAreaRange() == null)
        {
            // This parses as (navigation and not batch) or no display range. In that case the work
            // area defaults to row 1, column 1 through the sheet's last cell.
            if (getNavigation() == true && getBatch() == false
                 || getDisplayRange() == null)
            {
                /* 
                 * The table is scrollable or the user
                 * failed to specify a display range.
                 * As a default behaviour in this case, 
                 * the workAreaRange will be defined
                 * as A1->lrCell.
                 */
            	Cell lrCell                         = getJSClient().getLastCell(
                                                     getDisplaySheetIndex(), 
                                                     6, 0);

            	workAreaRange = new Range(1, 1, lrCell.row, 
                                                     lrCell.col);
            }
            else
            {
                /*
                 * If WORKAREARANGE isn't specified, 
                 * as a default behaviour in this case, 
                 * the workAreaRange will be defined
                 * to be the same as the displayRange.
                 */
            	workAreaRange       = getDisplayRange();
            }
        }
        else
        {
            /* 
             * The workAreaRange has been set. However the displayRange 
             * overrides the work area range on a table whose navigation is 
             * set to false.
             */
            if (getNavigation() == false || getBatch() == true)
            {
                if (getDisplayRange() != null)
                    workAreaRange   = getDisplayRange();
            }
        }

        /* 
         * The displayRange defaults to the workAreaRange.
         */
        if (getDisplayRange() == null)
        {
        	// When only a work area is known, the display range becomes that same range.
        	displayRange    = getWorkAreaRange();
        }
    }

    /* 
     * Navigation is always off.
     */
    public boolean getNavigation()
    {
        return(false);
    }

    /* 
     * Headings are always off.
     */
    public boolean getHeadings()
    {
        return(false);
    }


    /* 
     * default is false
     */
    public boolean getBatch()
    {
        // This is false unless a connect tag or setBatch sets it.
        return(batch);
    }

    public Vector getEditCells()
    {
        return(editCells);
    }
    public Vector getDisplayCells()
    {
        return(displayCells);
    }

    public Range getWorkAreaRange()
    {
        return(workAreaRange);
    }


    public void setNavigation(String navigation)
    {
        // The match ignores case, so only "true" in any case turns navigation on. Any other value
        // turns it off, and null throws.
        if(navigation.toUpperCase().equals("TRUE"))
        {
            this.navigation = true;
        }
        else
        {
            this.navigation = false;
        }
    }

    public void setHeadings(String headings)
    {
        // The match ignores case, so only "true" in any case turns headings on. Any other value
        // turns them off, and null throws.
        if(headings.toUpperCase().equals("TRUE"))
        {
            this.headings = true;
        }
        else
        {
            this.headings = false;
        }
    }
    
    public void setBatch(boolean batch)
    {
        this.batch = batch;
    }

    public void setEditCells(String editCells)
        throws JSException
    {
        // A null string throws when the tokenizer is built. An empty string leaves editCells null.
        this.editCells  = getRangeVectorFromString(editCells);
    }

    public void setEditCells(Vector editCells)
    {
        this.editCells  = editCells;
    }

    public void setDisplayCells(String displayCells)
        throws JSException
    {
        this.displayCells = getRangeVectorFromString(displayCells);
    }

    /* 
     * Given a string containing comma-separated range 
     * entries, outputs a vector containing Range objects. This is a 
     * utility method used by setDisplayCells and setEditCells. 
     */
    private Vector getRangeVectorFromString(String inputString)
        throws JSException
    {
        /* 
         * Split the string into its comma-separated entries.
         */
        StringTokenizer st      = new StringTokenizer(inputString, ",");
        Vector vector           = null;
        
        /* 
         * Only reference the heap if we have to.
         */
        if (st.countTokens() > 0)
            vector              = new Vector();
        
        // countTokens() counts only the tokens still remaining, so the total is captured once
        // before the loop. Calling it in the loop condition would stop the loop halfway.
        int count               = st.countTokens();
        for (int index = 0; index < count; index++)
        {
            Range tempRange         = null;
            String nextToken        = st.nextToken().trim();
            try
            {
                /* 
                 * Try to create the Range directly from the
                 * string passed.
                 */
            	tempRange           = new Range(nextToken);
            }
            catch (Exception e) 
            {
                /* 
                 * We didn't succeed in generating a Range
                 * object out of the string the user
                 * gave us. Assume it's a named
                 * range.
                 */
            	JSClient jsClient   = getJSClient();
                /* 
                 * Try to get the range from the server using the named 
                 * range as an argument. 
                 */
                
                try
                {
                	tempRange       = jsClient.getNamedRange(nextToken);
                }
                catch (JSException jse)
                {
                    // JSException and COMM_FAILURE are rethrown unchanged, so a server or
                    // communication failure is not reported as "Invalid range name".
                    throw jse;
                }
                catch (org.omg.CORBA.COMM_FAILURE comex)
                {
                    throw comex;
                }
                catch (Exception ex)
                {
                    /*
                     * The string is neither a range nor a known
                     * named range.
                     */
                    throw new JSException((short) 0,
                                            "Invalid range name.");
                }
            }
            
            /* 
             * Add the Range to our vector
             */
            vector.addElement(tempRange);
        }
        return(vector);
    }

    public void setDisplayCells(Vector displayCells)
    {
        this.displayCells   = displayCells;
    }

    public void setWorkAreaRange(String workAreaRangeString)
        throws JSException
    {
        try
        {
            /* 
             * Try to create the Range directly from the
             * string passed.
             */
        	this.workAreaRange = new Range(workAreaRangeString);
        }
        catch (Exception e) 
        {
            /* 
             * We didn't succeed in generating a Range
             * object out of the string the user
             * gave us. Assume it's a named
             * range.
             */
            
            JSClient jsClient   = getJSClient();
            try
            {
            	workAreaRange   = jsClient.getNamedRange(workAreaRangeString);
            }
            catch (JSException jse)
            {
                throw jse;
            }
            catch (org.omg.CORBA.COMM_FAILURE comex)
            {
                // Unlike getRangeVectorFromString, a communication failure here becomes a
                // JSException. On any failure workAreaRange keeps its previous value.
                throw new JSException((short) 0,
                                            "Unable to communicate with server.");
            }
            catch (Exception ex)
            {
                /*
                 * The string is neither a range nor a known
                 * named range.
                 */
                throw new JSException((short) 0,
                                        "Invalid value for workAreaRange name.");
            }
        }
    }


    /* 
     * Returns true if the cell lies within one of the
     * display-cell ranges.
     */
    public boolean inDisplayCells(Cell cell)

    {
        /* 
         * For a null displayCells vector, we return false (cell not in
         * displayCells).
         */
        if (displayCells == null)
            return(false);

        /* 
         * Step through each cell range in displayCells, looking to see if
         * the cell is interior to any of the cell ranges.
         */
        for(int i = 0; i < displayCells.size(); i++)
        {
        	Range range         = (Range)displayCells.elementAt(i);
            if (range.contains(cell))
                return(true);
        }

        /* 
         * No range contains the cell.
         */
        return(false);
    }


    public boolean inEditCells(Cell cell)
    {
        /* 
         * Step through each cell range in editCells.
         */
        if (editCells == null)
            return(false);

        for(int i = 0; i < editCells.size(); i++)
        {
        	Range range         = (Range)editCells.elementAt(i);
            if (range.contains(cell))
                return(true);
        }

        /* 
         * No range contains the cell.
         */
        return(false);

    }

    /**
     * Writes the submitted cell values back to the sheet.
     */
    public void saveToJSClient(HttpServletRequest request, JSClient jsClient,
                            String userID)
                    throws JSException
    {
        final Range displayRange    = getDisplayRange();
        // Only the display range is scanned, not the work area.
        final int totalNumberOfRows = displayRange.bottom - displayRange.top + 1;
        final int totalNumberOfCols = displayRange.right - displayRange.left + 1;

        /* 
         * Step through the form, looking for entries to put into the 
         * spreadsheet.
         */
        Cell cell   = new Cell();
        // Form fields are named with 1-based offsets inside the display range. For example, with
        // the display range starting at row 5, column 3, "R1C1" maps to row 5, column 3, and
        // "R2C4" maps to row 6, column 6.
        for (int row = 1; row <= totalNumberOfRows; row++)
            for (int col = 1; col <= totalNumberOfCols; col++)
            {
                String cellName = getName() + "R" + row + "C" + col;
                String value    = ServletUtil.getStringParameter(request, 
                                        cellName, null);

                // A parameter that comes back null leaves the cell unchanged. An empty string is
                // not null, so it is written.
                if (value != null)
                {
                    // A single Cell object is reused and overwritten on every iteration.
                    cell.row    = displayRange.top + row - 1;
                    cell.col    = displayRange.left + col - 1;
                    cell.sheetIdx   = getDisplaySheetIndex();

                    /*
                     * Only cells that the table renders as editable
                     * accept a new entry.
                     */
                    final int cellPermission = jsClient.getMyPermissionOnCell(
                                                 getDisplaySheetIndex(), cell);

                    // Permission is checked again on save, so a posted value for a cell the table
                    // would not render as editable is dropped.
                    if (((cellPermission & 2) != 0)
                          && ((getWriteCell() 
                                  && inDisplayCells(cell) == false)
                                    || inEditCells(cell) == true))
                    {
                        jsClient.setCellEntry(cell, value);
                    }
                }
            }
    }
}
