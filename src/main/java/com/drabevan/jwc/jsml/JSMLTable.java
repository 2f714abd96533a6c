/*
 * Renders a block of spreadsheet cells as HTML for a JSML_TABLE tag and writes posted edits back
 * to the sheet. processAttributes must run first: it removes the table's own attributes from the
 * list, passes the rest to the base class, and then settles the work area and display range that
 * the output and save methods read. outputHTML lays out absolutely positioned SPAN and LAYER
 * blocks for every work-area cell, clipped to the display range and driven by a client-side table
 * object that outputJavaScript configures. outputHtmlBatchMode instead emits a plain TABLE of the
 * display range. saveToJSClient reads request parameters named like the batch-mode inputs and
 * applies the same permission and editability test used when rendering.
 */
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

import org.omg.CORBA.COMM_FAILURE;

/**
 * A cell counts as editable only when getMyPermissionOnCell has the bit with value 2 set and
 * either getWriteCell is on and no displayCells range holds the cell, or some editCells range
 * holds it. outputHTML, outputHtmlBatchMode and saveToJSClient each repeat this test, so a change
 * to it must be made in all three places.
 */
public class JSMLTable extends JSMLBase {
    private static final String LIGHTGRAY = "#D3D3D3";
    /**
     * SIZE values written into the two hidden measuring inputs and also passed to getEditBoxInfoNS
     * as its last two arguments.
     */
    private static final int SMALL_EDITBOX_SIZE = 1;
    private static final int LARGE_EDITBOX_SIZE = 20;
    /**
     * Subtracted from the filler height when navigation and edit mode are both on; integer
     * division makes it 15.
     */
    private static final int NAVIGATION_BUTTON_PADDING = 30 / 2;
    /**
     * Horizontal offset in pixels added to the left edge of the data, corner, row-number and
     * column-label blocks.
     */
    private static final int INDENT_IE = 10;
    /**
     * Together with the next constant, turns a column width into an INPUT SIZE as (width - 9) / 8,
     * truncated toward zero and clamped at 0.
     */
    private static final int PIXELS_PER_CHAR_IN_EDITBOX = 8;
    private static final int WASTED_PIXELS_IN_EDITBOX = 9;
    /**
     * These two flags are written by setNavigation and setHeadings from the NAVIGATION and
     * HEADINGS attributes; any value other than a case-insensitive TRUE stores false.
     */
    boolean navigation = false;
    boolean headings = true;
    /**
     * Copied from the connect tag. When a display range exists, processAttributes uses it to make
     * the work area equal the display range.
     */
    boolean batch = false;
    /**
     * Ranges from EDITCELLS. A cell inside one of them is editable when permission allows, even if
     * a displayCells range also holds it. The field is null when never set or when the attribute
     * lists no entries.
     */
    Vector editCells = null; // vector of ranges
    /**
     * Ranges from DISPLAYCELLS. When getWriteCell is on, cells outside all of these ranges become
     * editable, subject to permission.
     */
    Vector displayCells = null; // vector of ranges
    /**
     * Block of cells that outputHTML lays out and outputJavaScript sends to the client script.
     * processAttributes fills it in when it is null and may replace it with the display range.
     */
    Range workAreaRange = null;

    public JSMLTable(JSClient jsc) {
        super(jsc);
    }

    /**
     * Takes the sheet index and batch flag from the connect tag when one is given. With a null tag
     * it behaves like the one-argument constructor.
     */
    public JSMLTable(JSClient jsc, JSMLConnect connectTag) {
        super(jsc);
        if (connectTag != null) {
            setSheetIndex(connectTag.getSheet());
            setBatch(connectTag.getBatch());
        }
    }

    public String getTag() {
        return "JSML_TABLE";
    }

    /**
     * A call with editmode false goes straight to the batch-mode table, so the rest of the method
     * builds the positioned layout. Data and headings go into separate blocks so each one can be
     * clipped on its own. A JSException stops the build and appends its message to the HTML
     * produced so far.
     */
    public String outputHTML(boolean editmode) {
        int row, col;
        int i, j;
        int rownum, colnum, left, top;
        int rowHeight[], colWidth[];
        int workAreaWidth, workAreaHeight;
        int colHeadingWidth, rowHeadingHeight;
        int dataSpanClipLeft = 0, dataSpanClipTop = 0;
        int dataSpanLeft = 0, dataSpanTop = 0;
        Cell cell;
        String str = "";
        if (!editmode) {
            return outputHtmlBatchMode();
        }
        try {
            str = "<SPAN ID=" + addQuotes(getName()) + " STYLE="
                    + "\"position:relative\"" + getPassthroughAttributes()
                    + ">\n";
            JSClient jsc = getJSClient();
            Range displayRange = getDisplayRange();
            Range workArea = getWorkAreaRange();
            short sheetIndex = getDisplaySheetIndex();
            // Heights and widths are cached per work-area row and column, with index 0 matching
            // workArea.top or workArea.left. The display range must lie inside the work area,
            // because later loops index these arrays by offset from that corner.
            rowHeight = new int[workArea.bottom - workArea.top + 1];
            for (row = workArea.top, i = 0; i < rowHeight.length; row++, i++) {
                rowHeight[i] = jsc.getRowHeight(row, sheetIndex);
            }
            colWidth = new int[workArea.right - workArea.left + 1];
            for (col = workArea.left, i = 0; i < colWidth.length; col++, i++) {
                colWidth[i] = jsc.getColWidth(col, sheetIndex);
            }
            // Walks the rows from the work area's top down to the display range's bottom, summing
            // their heights. When the display's top row is reached, the height so far becomes both
            // the upward shift of the data block and its top clip edge. Example: the work area
            // starts at row 1, rows 3 to 4 are displayed and every row is 20px. Row 3 is met after
            // 40px, so dataSpanTop is -40, dataSpanClipTop is 40, and workAreaHeight ends at 80.
            top = 0;
            rownum = workArea.top;
            for (i = 0; rownum <= displayRange.bottom; i++, rownum++) {
                if (rownum == displayRange.top) {
                    dataSpanTop = -top;
                    dataSpanClipTop = top;
                }
                top = top + rowHeight[i];
            }
            workAreaHeight = top;
            left = 0;
            colnum = workArea.left;
            // Same walk for columns. The width before the display's left column becomes the left
            // shift and the left clip edge, and workAreaWidth ends at the right edge of the
            // display's last column.
            for (i = 0; colnum <= displayRange.right; i++, colnum++) {
                if (colnum == displayRange.left) {
                    dataSpanLeft = -left;
                    dataSpanClipLeft = left;
                }
                left = left + colWidth[i];
            }
            workAreaWidth = left;
            // When headings are on, the sizes of row 0 and column 0 become the heading band sizes.
            // The data block is pushed right and down by those amounts so the bands sit beside it.
            colHeadingWidth = rowHeadingHeight = 0;
            if (getHeadings() == true) {
                colHeadingWidth = jsc.getColWidth(0, sheetIndex);
                rowHeadingHeight = jsc.getRowHeight(0, sheetIndex);
                dataSpanLeft += colHeadingWidth;
                dataSpanTop += rowHeadingHeight;
            }
            // CSS clip takes top, right, bottom and left in the span's own coordinates. Only the
            // rows and columns between the display range's edges stay visible, while the rest of
            // the work area is still present in the markup.
            str += "<SPAN ID=\"dataSpan\" STYLE=\"position:absolute;"
                    + "left:" + (dataSpanLeft + INDENT_IE) + "px;top:"
                    + dataSpanTop + "px;" + "clip:rect(" + dataSpanClipTop
                    + "px " + workAreaWidth + "px " + workAreaHeight + "px "
                    + dataSpanClipLeft + "px)" + "\">\n";
            // Each work-area cell is positioned by running sums of widths and heights measured
            // from the work area's top-left corner, not the display range's. Its name uses
            // absolute row and column numbers.
            for (top = 0, rownum = workArea.top, i = 0; i < rowHeight.length; i++, rownum++) {
                for (left = 0, colnum = workArea.left, j = 0; j < colWidth.length; j++, colnum++) {
                    cell = new Cell(rownum, colnum, sheetIndex);
                    int permit = jsc.getMyPermissionOnCell(sheetIndex, cell);
                    String name = getName() + "R" + rownum + "C" + colnum;
                    // Besides the writable_cell case described below, a cell inside any editCells
                    // range is editable even when a displayCells range holds it. The permission
                    // bit with value 2 is required in both cases.
                    if ((permit & 2) != 0
                            && ((this.getWriteCell() && inDisplayCells(cell) == false) || inEditCells(cell) == true)) {
                        /* if writable_cell is set, all the cells in the work
                         area which are not in the display area will be
                         editable only if their cell permission gives them
                         permission */
                        str += createEditableCell(jsc, name, cell,
                                colWidth[j], rowHeight[i], left, top, editmode);
                    } else {
                        str += createStaticCell(jsc, name, cell, colWidth[j],
                                rowHeight[i], left, top);
                    }
                    left += colWidth[j];
                }
                top += rowHeight[i];
            }
            if (editmode == true) {
                str += "<SPAN ID=\"_\" STYLE=\"display:none\">\n";
                str += "<LAYER ID=\"hiddenEditBox\" LEFT=0 TOP=0 VISIBILITY=\"hidden\">\n"
                        + "<FORM> <INPUT TYPE=\"text\" "
                        + "SIZE=" + LARGE_EDITBOX_SIZE + "> </FORM>\n"
                        + /* size for IE */ "</LAYER>\n";

                str += "<LAYER LEFT=0 TOP=0 VISIBILITY=\"hidden\""
                        + "\nonLoad=\"getEditBoxInfoNS(this"
                        + ".parentLayer.document.layers['hiddenEditBox'],this,"
                        + LARGE_EDITBOX_SIZE + "," + SMALL_EDITBOX_SIZE
                        + ")\">\n"
                        + /* make small size editbox for NS since that
                         is any case size attribute is overridden when
                         width:<#>px declaration is made in style attribute
                         of <INPUT> */
                        "<FORM> <INPUT TYPE=\"text\" "
                        + "SIZE=" + SMALL_EDITBOX_SIZE + "> </FORM>\n"
                        + "</LAYER>\n";
                str += "</SPAN>\n";
                /* this span contains 2 absolutely positioned layers used to
                 get dimensions of the font in IE and NS respectively */
            }
            // The hidden measuring span opened above sits inside dataSpan, so it is closed before
            // this tag.
            str += "</SPAN> <!-- closing tag for table's dataSpan cells -->\n";

            if (getHeadings() == true) {
                /*
                 * output corner of the heading
                 */
                str += createPositionedSpan("cornerSpan", INDENT_IE, 0,
                        colHeadingWidth, rowHeadingHeight, LIGHTGRAY);
                // createPositionedSpan leaves the STYLE attribute open, so this line appends the
                // z-index and closes both the attribute and the tag.
                str += ";z-index:1\">\n";
                str += "<LAYER CLIP=" + "\"" + colHeadingWidth + "," +
                        rowHeadingHeight + "\"" +
                        " BGCOLOR=\"" + LIGHTGRAY + "\">\n";
                str += "</LAYER>\n";
                str += "</SPAN>\n";
                /*
                 * output rownumbers
                 */
                str += "<SPAN ID=\"rowNumsSpan\"\nSTYLE=\"position:absolute;"
                        + "left:" + INDENT_IE + "px;top:"
                        + dataSpanTop + "px;"
                        + "clip:rect(" + dataSpanClipTop + "px "
                        + colHeadingWidth + "px " + workAreaHeight
                        + "px 0px)" + ";z-index:1\">\n";
                // Row labels are offset by half the heading width minus 5 pixels; a 40px heading
                // column places them at 15px.
                left = colHeadingWidth / 2 - 5;
                // Each row label is a SPAN and LAYER pair at the row's running top inside
                // rowNumsSpan. That span shares the data block's vertical shift and top clip, so
                // the labels scroll and clip with the rows.
                for (top = 0, rownum = workArea.top, i = 0;
                        i < rowHeight.length; i++, rownum++) {
                    str += createPositionedSpan("_", 0, top, colHeadingWidth,
                            rowHeight[i], LIGHTGRAY);
                    str += ";text-align:center\">\n";
                    str += createPositionedLayer("", 0, top, colHeadingWidth,
                            rowHeight[i], LIGHTGRAY);
                    str += ">\n";
                    str += "<ILAYER LEFT=" + left + ">\n" + rownum
                            + "\n</ILAYER>\n";
                    str += "</LAYER>\n</SPAN>\n";
                    top += rowHeight[i];
                }
                str += "</SPAN>\n";
                /*
                 * output colnumbers
                 */
                str += "<SPAN ID=\"colLabelsSpan\"\n"
                        + "STYLE=\"position:absolute;left:" + (dataSpanLeft + INDENT_IE)
                        + "px;top:0px;" + "clip:rect(" + 0 + "px "
                        + workAreaWidth + "px " + rowHeadingHeight
                        + "px " + dataSpanClipLeft + "px)"
                        + ";z-index:1\">\n";
                // Column labels start at 0 inside colLabelsSpan. That span uses the same
                // dataSpanLeft shift and the same left and right clip edges as the data block, so
                // the labels line up with the columns shown.
                for (left = 0, colnum = workArea.left, i = 0;
                        i < colWidth.length; i++, colnum++) {
                    str += createPositionedSpan("_", left, 0, colWidth[i],
                            rowHeadingHeight, LIGHTGRAY);
                    str += ";text-align:center\">\n";
                    str += createPositionedLayer("", left, 0, colWidth[i],
                            rowHeadingHeight, LIGHTGRAY);
                    str += ">\n";
                    int labelLeft = colWidth[i] / 2 - 5;
                    str += "<ILAYER LEFT=" + labelLeft + ">\n"
                            + ServletUtil.colNumberToName(colnum) + "\n</ILAYER>\n";
                    str += "</LAYER>\n</SPAN>\n";
                    left += colWidth[i];
                }
                str += "</SPAN>\n";
            }
            str += "</SPAN> <!-- closing tag for table's relative span "
                    + "-->\n";
            /*
             * filler block that reserves the height of the displayed rows
             * below the absolutely positioned table.
             */
            int height = 0;
            // i starts at the display top's offset into rowHeight, and j is the offset of the
            // display bottom, so only displayed rows are summed. Example: with the work area from
            // row 1 and rows 3 to 4 displayed, i runs from 2 to 3.
            for (i = displayRange.top - workArea.top, j =
                    i + displayRange.bottom - displayRange.top;
                    i <= j;
                    i++) {
                height += rowHeight[i];
            }
            // The filler then gains the heading band's height, and loses NAVIGATION_BUTTON_PADDING
            // when navigation is on in edit mode.
            if (getHeadings() == true) {
                height += rowHeadingHeight;
            }
            if (getNavigation() == true && editmode == true) {
                height -= NAVIGATION_BUTTON_PADDING;
            }
            str += ("<NOLAYER>\n<DIV ID=\"" + getName() + "_FILLER\"\n"
                    + "STYLE=\"position:relative;" + " height:"
                    + height + "px;" + " visibility:hidden\">"
                    + "</DIV>\n"
                    + "</NOLAYER>\n");
            /* IE will use the div element and NS4 will use the ilayer element
             for the filler block */
            str += ("<ILAYER ID=\"" + this.getName() + "_FILLER_NS\"\n"
                    + "VISIBILITY=\"hidden\""
                    + " HEIGHT=" + height + ">"
                    + "</ILAYER>\n");

            if (editmode == true) {
                str += "<FORM></FORM>\n";
            }
            // Each button finds the table's registry entry by name through jsRegList.find and
            // calls a scroll method on its dynamicTable, the same object outputJavaScript
            // configures.
            if (getNavigation() == true && editmode == true) {
                str += "<FORM>\n"
                        + "<INPUT TYPE=\"BUTTON\" LANGUAGE=\"JavaScript\" VALUE=\"&lt;\" "
                        + "ONCLICK=\"jsRegList.find('"
                        + this.getName() + "')"
                        + ".dynamicTable.scrollLeft()\">\n"
                        + "<INPUT TYPE=\"BUTTON\" LANGUAGE=\"JavaScript\""
                        + " VALUE=\"&gt;\""
                        + " ONCLICK=\"jsRegList.find('"
                        + this.getName() + "')"
                        + ".dynamicTable.scrollRight()\">\n"
                        + "<INPUT TYPE=\"BUTTON\" LANGUAGE=\"JavaScript\""
                        + " VALUE=\" ^ \""
                        + " ONCLICK=\"jsRegList.find('"
                        + this.getName() + "')"
                        + ".dynamicTable.scrollUp()\">\n"
                        + "<INPUT TYPE=\"BUTTON\" LANGUAGE=\"JavaScript\""
                        + " VALUE=\" v \""
                        + " ONCLICK=\"jsRegList.find('"
                        + this.getName() + "')"
                        + ".dynamicTable.scrollDown()\">\n"
                        + "</FORM>\n";
            }
        } catch (JSException e) {
            // The error text follows whatever markup was built before the failure and is returned
            // instead of being thrown.
            str += "Exception with JSML_TABLE tag: " + e.getMessage() + "\n";
        }
        return str;
    }

    /**
     * Emits a plain TABLE covering only the display range, with an optional heading row and
     * heading column. Editable cells become text INPUTs named by 1-based offsets within the
     * display range, which are the names saveToJSClient reads. Other cells show the cell's HTML. A
     * JSException appends its message to the output instead of propagating.
     */
    public String outputHtmlBatchMode() {
        String str = "";
        int rowHeight[], colWidth[];
        int rownum, colnum, i, j;
        int colHeadingWidth = 0, rowHeadingHeight;
        try {
            JSClient jsc = getJSClient();
            Range displayRange = getDisplayRange();
            // The sheet index is stored in the inherited displaySheetIndex field before any size
            // or cell is read.
            displaySheetIndex = getDisplaySheetIndex();

            rowHeight = new int[displayRange.bottom - displayRange.top + 1];
            for (rownum = displayRange.top, i = 0; i < rowHeight.length;
                    rownum++, i++) {
                rowHeight[i] = jsc.getRowHeight(rownum, displaySheetIndex);
            }
            colWidth = new int[displayRange.right - displayRange.left + 1];
            for (colnum = displayRange.left, i = 0; i < colWidth.length;
                    colnum++, i++) {
                colWidth[i] = jsc.getColWidth(colnum, displaySheetIndex);
            }

            boolean headings = getHeadings();
            // COLS counts the heading column when headings are on; three displayed columns give
            // COLS="4".
            str += "<TABLE ID=\"" + getName() + "\""
                    + " COLS=\"" + (headings == true ? colWidth.length + 1
                    : colWidth.length) + "\""
                    + getPassthroughAttributes()
                    + ">\n";
            if (headings == true) {
                colHeadingWidth = jsc.getColWidth(0, displaySheetIndex);
                rowHeadingHeight = jsc.getRowHeight(0, displaySheetIndex);
                str += "  <TR>\n"
                        + "    <TH BGCOLOR=\"" + LIGHTGRAY + "\" "
                        + "WIDTH=\"" + colHeadingWidth + "\" "
                        + "HEIGHT=\"" + rowHeadingHeight + "\"> "
                        + "&nbsp;"
                        /* top left corner */
                        + " </TH>\n";
                for (colnum = displayRange.left, i = 0; i < colWidth.length;
                        i++, colnum++) {
                    str += "    <TH BGCOLOR=\"" + LIGHTGRAY + "\" "
                            + "WIDTH=\"" + colWidth[i] + "\" "
                            + "HEIGHT=\"" + rowHeadingHeight + "\""
                            + " ALIGN=\"center\""
                            + "> "
                            + ServletUtil.colNumberToName(colnum) + " </TH>\n";
                }
                str += "  </TR>\n";
            }
            for (rownum = displayRange.top, i = 0; i < rowHeight.length;
                    rownum++, i++) {
                str += "  <TR>\n"; /* before row output */
                if (headings == true) {
                    str += "    <TH BGCOLOR=\"" + LIGHTGRAY + "\" "
                            + "WIDTH=\"" + colHeadingWidth + "\" "
                            + "HEIGHT=\"" + rowHeight[i] + "\""
                            + " ALIGN=\"center\""
                            + "> "
                            + rownum + " </TH>\n";
                }
                for (colnum = displayRange.left, j = 0;
                        j < colWidth.length; j++, colnum++) {
                    Cell cell = new Cell(rownum, colnum, displaySheetIndex);
                    // When the cell style has no background, the client's default background is
                    // used. createStaticCell and createEditableCell apply the same fallback.
                    Color color = jsc.getCellStyle(cell).getBGColor();
                    if (color == null) {
                        color = jsc.getBGColor();
                    }
                    String bgColor = jsc.colorToHTMLColor(color);
                    // Names use i + 1 and j + 1, which are offsets within the display range rather
                    // than sheet coordinates. With the display range starting at row 5, column 3,
                    // the top-left field ends in R1C1, and saveToJSClient maps that name back to
                    // row 5, column 3.
                    String name = this.getName()
                            + "R" + (i + 1) + "C" + (j + 1);

                    int permit = jsc.getMyPermissionOnCell(displaySheetIndex, cell);
                    if ((permit & 2) != 0
                            && ((this.getWriteCell() && inDisplayCells(cell) == false) || inEditCells(cell) == true)) {
                        /* if writable_cell is set, all the cells in the work
                         area which are not in the display area will be
                         editable only if their cell permission gives them
                         permission */
                        
                        String value = jsc.getCellEntry(cell);
                        
                        str += "    <TD BGCOLOR=" + "\""
                                + bgColor + "\" "
                                + "WIDTH=\"" + colWidth[j] + "\" "
                                + "HEIGHT=\"" + rowHeight[i] + "\">\n";
                        // Example: an 80px column gives (80 - 9) / 8 = 8.875, truncated to 8. A
                        // 0px column gives -1.125, truncated to -1 and clamped to 0.
                        int size = (int) (
                        		(colWidth[j] - WASTED_PIXELS_IN_EDITBOX) 
                        		/ (float) PIXELS_PER_CHAR_IN_EDITBOX);
                            if (size < 0) {
                                size = 0;
                            }
                        str += "      <INPUT TYPE=\"text\""
                                + " NAME=\"" + name + "\""
                                + " STYLE=\"width:" + colWidth[j] + "\""
                                + " SIZE=\"" + size + "\""
                                + " VALUE=\"" + escapeAttribute(value) + "\""
                                + ">\n";
                        /*
                         * size is not able to override style attribute
                         * so size="0" will effectively cause small boxes
                         */
                        str += "    </TD>\n";
                    } else {
                        // Non-editable cells get an ID with the same name pattern and show the
                        // cell's HTML exactly as the client returns it.
                        String value = jsc.getCellHTML(cell, 0);
                        str += "    <TD ID=\"" + name + "\" "
                                + "BGCOLOR=\"" + bgColor + "\" "
                                + "WIDTH=\"" + colWidth[j] + "\" "
                                + "HEIGHT=\"" + rowHeight[i] + "\">"
                                + " " + value + " </TD>\n";
                    }
                }
                str += "  </TR>\n"; /* after row output */
            }
            str += "</TABLE>\n";
        } catch (JSException e) {
            str += "Exception with batch mode JSML_TABLE tag: "
                    + e.getMessage() + "\n";
        }
        return str;
    }

    /* escapes text for use inside a double-quoted HTML attribute */
    private static String escapeAttribute(String value) {
        // A null value comes back as null. Single quotes are left as they are, so the result fits
        // only double-quoted attributes. Each character is replaced on its own, so an existing
        // "&amp;" becomes "&amp;amp;".
        if (value == null) {
            return null;
        }
        StringBuffer buf = new StringBuffer();
        for (int k = 0; k < value.length(); k++) {
            char c = value.charAt(k);
            switch (c) {
                case '&':
                    buf.append("&amp;");
                    break;
                case '"':
                    buf.append("&quot;");
                    break;
                case '<':
                    buf.append("&lt;");
                    break;
                case '>':
                    buf.append("&gt;");
                    break;
                default:
                    buf.append(c);
            }
        }
        return buf.toString();
    }

    /**
     * Opens a SPAN tag with an absolute-position STYLE and leaves both the attribute and the tag
     * open. Each caller must append more style or the closing quote, then the closing bracket. An
     * empty spanId leaves out the ID attribute.
     */
    private String createPositionedSpan(String spanId, int left, int top,
            int width, int height, String color) {
        String str = "<SPAN ";
        if (!spanId.equals("")) {
            str += "ID=\"" + spanId + "\"\n";
        }
        str += "STYLE=\"position:absolute;left:" + left + "px;"
                + "top:" + top + "px;"
                + "width:" + width + "px;"
                + "height:" + height + "px;"
                + "background-color:" + color;
        return str;
    }

    /**
     * Opens a LAYER tag positioned by LEFT and TOP and sized by CLIP. The tag is left unclosed so
     * callers can add handlers such as onLoad before the closing bracket. An empty layerId leaves
     * out the ID.
     */
    private String createPositionedLayer(String layerId, int left, int top,
            int width, int height, String color) {
        String str = "<LAYER ";
        if (!layerId.equals("")) {
            str += "ID=\"" + layerId + "\"\n";
        }
        str += "LEFT=" + left + " TOP=" + top + " CLIP=" + "\"" + width
                + "," + height + "\"" + " BGCOLOR=\"" + color + "\"";
        return str;
    }

    /**
     * Builds a non-editable cell as a positioned SPAN wrapping a LAYER with the same position,
     * size and background. The layer holds the cell's HTML, and its onLoad calls
     * onLoadStaticLayerNS.
     */
    private String createStaticCell(JSClient jsc, String name, Cell cell,
            int width, int height, int left, int top)
    throws JSException {
        String str;
        Color color = jsc.getCellStyle(cell).getBGColor();
        if (color == null) {
            color = jsc.getBGColor();
        }
        String bgcolor = jsc.colorToHTMLColor(color);
        str = createPositionedSpan(name + "_staticSpan", left, top, width,
                height, bgcolor);
        str += "\">\n";
        str += createPositionedLayer(name + "_staticLayer", left, top, width,
                height, bgcolor);
        str += "\nonLoad=\"onLoadStaticLayerNS(this)\"" + ">\n"
                + jsc.getCellHTML(cell, 0)
                + "\n"
                + "</LAYER>\n";
        str += "</SPAN>\n";
        return str;
    }

    /**
     * Builds an editable cell. With editmode true, the SPAN is clipped to the cell's own size, and
     * its onMouseOver passes the cell's row, column and field name to initializeSpan. Inside it
     * sits a black LAYER holding a second LAYER at the origin in the cell's background, whose
     * onLoad passes the same three values to onLoadEditableLayerNS.
     */
    private String createEditableCell(JSClient jsc, String name, Cell cell,
            int width, int height, int left, int top, boolean editmode)
    throws JSException {
        String str;
        String spanMouseOver = "";
        String layerLoad = "";
        if (editmode == true) {
            spanMouseOver
                    = "\nonMouseOver=\"initializeSpan(this,"
                    + cell.row + ","
                    + cell.col + ","
                    + "'" + name + "'"
                    + ")\"";
            layerLoad
                    = "\nonLoad=\"onLoadEditableLayerNS(this,"
                    + cell.row + ","
                    + cell.col + ","
                    + "'" + name + "'"
                    + ")\"";
        }
        Color color = jsc.getCellStyle(cell).getBGColor();
        if (color == null) {
            color = jsc.getBGColor();
        }
        String bgcolor = jsc.colorToHTMLColor(color);

        str = createPositionedSpan(name + "_editableSpan", left, top, width,
                height, bgcolor);
        str += ";\n"
                + "clip:rect(" + 0 + "px "
                + width + "px " + height + "px "
                + 0 + "px)\""
                + spanMouseOver + ">\n";
        if (editmode == true) {
            str += createPositionedLayer(name + "_editableLayer", left, top,
                    width, height, "black") + ">\n";
            str += createPositionedLayer("", 0, 0,
                    width, height, bgcolor) /* color here is for true
             background */
                    + layerLoad
                    + ">\n"
                    + jsc.getCellHTML(cell, 0)
                    + "\n"
                    + "</LAYER>\n";
        } else {
            String value = jsc.getCellEntry(cell);
            int size = (int) ((width - WASTED_PIXELS_IN_EDITBOX)
                    / (float) PIXELS_PER_CHAR_IN_EDITBOX);
            if (size < 0) {
                size = 0;
            }
            str += "<LAYER LEFT=" + left + " TOP=" + top + ">\n"
                    + "<INPUT TYPE=\"text\""
                    + " NAME=\"" + name + "\""
                    + " STYLE=\"" + "width:" + width + ";"
                    + "height:" + height + "\""
                    + " SIZE=" + size
                    + " VALUE=\"" + escapeAttribute(value) + "\""
                    + ">\n";
        }
        // This closing tag ends the outer black layer in edit mode, or the layer opened around the
        // INPUT otherwise.
        str += "</LAYER>\n";
        str += "</SPAN>\n";
        return str;
    }

    /**
     * Emits script that looks up the table's registry entry and copies the heading flag, the
     * navigation flag and the four work-area bounds onto its dynamicTable. The base class's
     * outputJavaScript text becomes the right-hand side of the index assignment, so it must form a
     * JavaScript expression. The work area must already be set by processAttributes.
     */
    public String outputJavaScript() {
        String script = "var index = " + super.outputJavaScript() + "\n"
                + "var tableObject ="
                + " jsRegList.itemList[index].dynamicTable;\n"
                + "tableObject.includeHeadings = " + getHeadings() + ";\n"
                + "tableObject.includeNavigation = " + getNavigation() + ";\n";
        Range workArea = getWorkAreaRange();
        int left = workArea.left;
        int right = workArea.right;
        int top = workArea.top;
        int bottom = workArea.bottom;
        script += "tableObject.workAreaLeft = " + left + ";"
                + " tableObject.workAreaTop = " + top + ";"
                + " tableObject.workAreaRight = " + right + ";"
                + " tableObject.workAreaBottom = " + bottom
                + ";\n";
        return script;
    }

    /**
     * Consumes this tag's attributes, passes the remainder to the base class, and then settles the
     * work area and display range. A null list returns at once, which also skips the range
     * defaults below.
     */
    public void processAttributes(Vector alist) throws JSException {
        String attr = null;
        int i;

        if (alist == null) {
            return;
        }
        // Walking backwards lets removeElementAt drop the current entry without shifting entries
        // not yet visited. Matching is case-insensitive on the identifier only.
        for (i = alist.size() - 1; i >= 0; i--) {
            JSMLAttribute temp = (JSMLAttribute) alist.elementAt(i);
            attr = temp.getIdentifier().toUpperCase();

            if (attr.equals("NAVIGATION")) {
                setNavigation(stripQuotes(temp.getValue()));
                alist.removeElementAt(i);
            } else if (attr.equals("HEADINGS")) {
                setHeadings(stripQuotes(temp.getValue()));
                alist.removeElementAt(i);
            } else if (attr.equals("DISPLAYCELLS")) {
                setDisplayCells(stripQuotes(temp.getValue()));
                alist.removeElementAt(i);
            } else if (attr.equals("EDITCELLS")) {
                setEditCells(stripQuotes(temp.getValue()));
                alist.removeElementAt(i);
            } else if (attr.equals("WORKAREARANGE")) {
                setWorkAreaRange(stripQuotes(temp.getValue()));
                alist.removeElementAt(i);
            } else if (attr.equals("DISPLAYSHEET")) {
                // if displaySheet is set, that will just override whatever
                // was set in the parent's constructor with the sheet
                // attribute
                JSMLAttribute temp2 = new JSMLAttribute("SHEET",
                        temp.getValue());
                // The DISPLAYSHEET value is re-added as a SHEET attribute at the end of the list,
                // past the index the downward loop has reached, so this loop does not revisit it.
                // DISPLAYSHEET itself is not removed, so the base class receives both entries.
                alist.addElement(temp2);
            }
        }
        // The range logic below reads getDisplayRange and getDisplaySheetIndex, so it follows the
        // base-class call.
        super.processAttributes(alist);
        if (getWorkAreaRange() == null) {
            // Without a WORKAREARANGE, the work area runs from row 1, column 1 to the cell
            // returned by getLastCell when navigation is on outside batch mode, or when no display
            // range exists. Otherwise it copies the display range.
            if ((getNavigation() == true && getBatch() == false)
                    || getDisplayRange() == null) {
                Cell cell = getJSClient().getLastCell(getDisplaySheetIndex(),
                        6, 0);
                workAreaRange = new Range(1, 1, cell.row, cell.col);
            } else {
                workAreaRange = getDisplayRange();
            }
        } else {
            // An explicit work area is kept only when navigation is on outside batch mode, or when
            // no display range is set. Otherwise the display range replaces it.
            if ((getNavigation() == false || getBatch() == true)
                    && getDisplayRange() != null) {
                workAreaRange = getDisplayRange();
            }
        }
        // A missing display range falls back to the work area settled above.
        if (getDisplayRange() == null) {
            this.displayRange = getWorkAreaRange();
        }
    }

    public boolean getNavigation() {
        return false;
    }

    public boolean getHeadings() {
        return false;
    }

    public boolean getBatch() {
        return this.batch;
    }

    public Vector getEditCells() {
        return this.editCells;
    }

    public Vector getDisplayCells() {
        return this.displayCells;
    }

    public Range getWorkAreaRange() {
        return this.workAreaRange;
    }

    public void setNavigation(String value) {
        if (value.toUpperCase().equals("TRUE")) {
            this.navigation = true;
        } else {
            this.navigation = false;
        }
    }

    public void setHeadings(String value) {
        if (value.toUpperCase().equals("TRUE")) {
            this.headings = true;
        } else {
            this.headings = false;
        }
    }

    public void setBatch(boolean value) {        
        this.batch = value;
    }

    public void setEditCells(String str) throws JSException {
        /*
         * Example: EDITCELLS="a1:c4, a6, b7". Each entry is parsed as a
         * range address first and otherwise looked up as a named range;
         * if both fail, the error is reported.
         */
        editCells = getRangeVectorFromString(str);
    }

    public void setEditCells(Vector rangeVector) {
        this.editCells = rangeVector;
    }

    /**
     * Parsed the same way as EDITCELLS.
     */
    public void setDisplayCells(String str) throws JSException {
        displayCells = getRangeVectorFromString(str);
    }

    /**
     * Splits the text on commas, trims each entry and tries it as a range address, falling back to
     * a named range looked up through the client. It returns null rather than an empty vector when
     * there are no tokens, and inDisplayCells and inEditCells treat null as no ranges. JSException
     * and COMM_FAILURE from the lookup propagate unchanged; any other failure becomes a
     * JSException reporting an invalid range name.
     */
    private Vector getRangeVectorFromString(String str) throws JSException {
        StringTokenizer st = new StringTokenizer(str, ",");
        Vector rangeVector = null;
        int i;
        int numTokens;
        String name;
        Range range;
        if (st.countTokens() > 0) {
            rangeVector = new Vector();
        }
        // The count is taken once before the loop, because countTokens reports only the tokens
        // still remaining as nextToken consumes them.
        numTokens = st.countTokens();
        for (i = 0; i < numTokens; i++) {
            name = st.nextToken().trim();
            try {
                range = new Range(name);
            } catch (Exception e1) {
                JSClient jsc = getJSClient();
                try {
                    range = jsc.getNamedRange(name);
                } catch (JSException e2) {
                    throw e2;
                } catch (COMM_FAILURE e) {
                    throw e;
                } catch (Exception e2) {
                    throw new JSException((short) 0,
                            "Invalid range name.");
                }
            }
            rangeVector.addElement(range);
        }
        return rangeVector;
    }

    public void setDisplayCells(Vector rangeVector) {
        this.displayCells = rangeVector;
    }

    /**
     * Same address-then-named-range parse for a single value, except that a COMM_FAILURE is turned
     * into a JSException with a communication message instead of propagating.
     */
    public void setWorkAreaRange(String rangeName) throws JSException {
        try {
            this.workAreaRange = new Range(rangeName);
        } catch (Exception e1) {
            JSClient jsc = getJSClient();
            try {
                this.workAreaRange = jsc.getNamedRange(rangeName);
            } catch (JSException e2) {
                throw e2;
            } catch (COMM_FAILURE e3) {
                throw new JSException((short) 0,
                        "Unable to communicate with server.");
            } catch (Exception e2) {
                throw new JSException((short) 0,
                        "Invalid value for workAreaRange name.");
            }
        }
    }

    /**
     * Linear scan that returns true as soon as any range contains the cell, and false for a null
     * list.
     */
    public boolean inDisplayCells(Cell cell) {
        if (displayCells == null) {
            return false;
        }
        for (int i = 0; i < displayCells.size(); i++) {
            Range range = (Range) displayCells.elementAt(i);
            if (range.contains(cell)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same scan over the editCells ranges.
     */
    public boolean inEditCells(Cell cell) {
        if (editCells == null) {
            return false;
        }
        for (int i = 0; i < editCells.size(); i++) {
            Range range = (Range) editCells.elementAt(i);
            if (range.contains(cell)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Walks the display range by 1-based offsets and rebuilds each field name the way batch mode
     * writes it. A posted value is written back through the given jsclient only when the same
     * permission and editability test used for rendering passes, so values posted for cells that
     * were not offered for editing are dropped. Fields missing from the request are skipped.
     */
    public void saveToJSClient(HttpServletRequest req, JSClient jsclient,
            String value) throws JSException {
        Range range = getDisplayRange();
        int numRows, numCols;
        numRows = range.bottom - range.top + 1;
        numCols = range.right - range.left + 1;
        // One Cell instance is reused, and its row, column and sheet are overwritten for each
        // posted field.
        Cell cell = new Cell();
        for (int row = 1; row <= numRows; row++) {
            for (int col = 1; col <= numCols; col++) {
                String cellName = getName() + "R" + row + "C" + col;
                String entry = ServletUtil.getStringParameter(req,
                        cellName, null);
                if (entry != null) {
                    // Example: with the display range starting at row 5, column 3, field R2C1 maps
                    // to row 6, column 3.
                    cell.row = range.top + row - 1;
                    cell.col = range.left + col - 1;
                    cell.sheetIdx = getDisplaySheetIndex();
                    int permit = jsclient.getMyPermissionOnCell(
                            getDisplaySheetIndex(), cell);
                    if ((permit & 2) != 0
                            && ((this.getWriteCell() && inDisplayCells(cell) == false) || inEditCells(cell) == true)) {
                        jsclient.setCellEntry(cell, entry);
                    }
                }
            }
        }
    }
}
