/*
 * Renders a spreadsheet-bound checkbox, or a column of them, as HTML INPUT tags, emits the client
 * script that registers each box with jsRegList, and writes form results back to cells. A box is
 * checked when its cell value matches trueValue; on save, a submitted box writes trueValue and a
 * missing one writes falseValue. Range mode applies when both display and value ranges are set:
 * the display range height fixes the box count, names get an _i suffix, and each method steps one
 * row per box from the range tops. Otherwise a single box named getName() uses getCell().
 * processAttributes should run before output so TRUEVALUE and FALSEVALUE are in place.
 */
package com.drabevan.jwc.jsml;

import com.drabevan.jwc.jsheet.Cell;
import com.drabevan.jwc.jsheet.JSClient;
import com.drabevan.jwc.jsheet.JSException;
import com.drabevan.jwc.servlet.ServletUtil;

import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

/**
 * A checkbox data element.  Connects HTML CHECKBOX inputs to a cell or
 * a region of a Jstar spreadsheet.  A checkbox is checked if the Jstar
 * value is equal to the trueValue data member variable.  If getReadCell
 * is true, the current contents of the Jstar cell are read when the HTML
 * is produced.  If getWriteCell returns true, saveToJSClient writes
 * trueValue or falseValue to the cell depending on the checkbox state.
 *
 * Attributes handled by this class are
 *   <JSML_CHECKBOX
 *       TRUEVALUE="checked_value"
 *       FALSEVALUE="not_checked_value">
 */
public class JSMLCheckBox extends JSMLBase
{
    /**
     * Defaults used when TRUEVALUE or FALSEVALUE is absent; the same strings are compared on read,
     * written on save and sent to the client script.
     */
    String trueValue = "1";
    String falseValue = "0";

    public JSMLCheckBox(JSClient jsc)
    { 
        super(jsc);
    }
    /**
     * When a connection is given, its SHEET string sets the sheet index; with null the index stays
     * as the superclass set it.
     */
    public JSMLCheckBox(JSClient jsc, JSMLConnect conn)
    { 
        super(jsc);
        if (conn != null)
            setSheetIndex(conn.getSheet());
    }

    public String getTag() { return("JSML_CHECKBOX"); }

    public String outputJavaScript()
    {
        if (getDisplayRange() != null && getValueRange() != null)
          {
            String s = "";
            // The box count is the display range height. For example, top 3 and bottom 5 give 3
            // boxes named name_0 to name_2, registered against value rows 3, 4 and 5 in the value
            // range's left column.
            int nCells = getDisplayRange().bottom-getDisplayRange().top+1;
            Cell loc = new Cell(getValueRange().top, getValueRange().left);

            for (int i=0; i<nCells; i++)
              {
                // The two trailing empty strings fill the last two jsRegList.add arguments; each
                // box then gets its own true and false values, keyed by its suffixed name.
                s = s + "jsRegList.add("+
                  addQuotes(getTag())+", "+
                  getSheetIndex()+", "+
		  "new Cell("+loc.row+","+loc.col+")"+", " +
                  addQuotes(getName()+"_"+i)+", "+
                  addQuotes(getDisplayFunction())+", "+
                  addQuotes(getVerifyFunction())+", "+
                  getReadCell()+", "+
                  getWriteCell()+", "+
                  addQuotes("")+", "+
                  addQuotes("")+
		  ");\n";
                s = s + "jsRegList.setTrueValue(" +
		  addQuotes(getName()+"_"+i) + "," +
		  addQuotes(getTrueValue()) + ");\n";
		s = s + "jsRegList.setFalseValue(" +
		  addQuotes(getName()+"_"+i) + "," +
		  addQuotes(getFalseValue()) + ");\n";

                loc.row++;
              }
            return s;
          }
        else
          {
            // Single mode reuses the base registration and appends the true and false values,
            // keyed by the unsuffixed name.
            return(super.outputJavaScript() +
                   "\njsRegList.setTrueValue(" +
		   addQuotes(getName()) + "," +
		   addQuotes(getTrueValue()) + ");" +
                   "\njsRegList.setFalseValue(" +
		   addQuotes(getName()) + "," +
		   addQuotes(getFalseValue()) + ");"
		  );
          }
    }

    public String outputHTML(boolean addJS)
    {
      String returnString = "";
      String checkText = "";
      String onClickStr = "";

      // The click handler is emitted only outside batch mode.
      if (addJS)
        onClickStr = " ONCLICK=\"jsClick(this)\"";

      // In range mode any JSException replaces the whole output with its error text, even for
      // boxes already built.
      if (getDisplayRange() != null && getValueRange() != null) {
        try {
          JSClient jc = getJSClient();
          int nCells = getDisplayRange().bottom-getDisplayRange().top+1;
          Cell displayLoc = new Cell(getDisplayRange().top,
            getDisplayRange().left, getDisplaySheetIndex());
	  Cell dataLoc = null;

	  if (getValueRange() != null)
	    dataLoc = new Cell(getValueRange().top, getValueRange().left,
	      getSheetIndex());
	  else
	    dataLoc = new Cell(getDisplayRange().top, getDisplayRange().left,
	      getDisplaySheetIndex());

          for (int i=0; i<nCells; i++) {
	    // Each box reads its value from its value range row and labels itself with the
	    // HTML-encoded display of the matching display range row.
	    if (ServletUtil.stringEqualsCValue(getTrueValue(),
	      jc.getCellValue(dataLoc)))
              checkText = " CHECKED";
            else
              checkText = "";
              // This append runs on every iteration, outside the if/else above; only the CHECKED
              // flag depends on the comparison.
              returnString += "\n<INPUT TYPE=\"CHECKBOX\" NAME=" +
                addQuotes(this.getName()+"_"+i) +
		  onClickStr + checkText +
                  passthroughAttributes + ">" +
                  htmlEncode(jc.getCellDisplay(displayLoc));
            // BR separates boxes but is not added after the last one.
            if (i != nCells-1)
              returnString += "<BR>";

            displayLoc.row++;
	    dataLoc.row++;
          }
        }
        catch (JSException ex) {
          return (ex.errorText);
        }
      }
      else {
        // In single mode a failed read leaves the box unchecked and the tag is still produced.
        if (getReadCell()) {
          try {
            JSClient jc = getJSClient();
	    if (ServletUtil.stringEqualsCValue(getTrueValue(),
	      jc.getCellValue(getCell())))
              checkText = " CHECKED";
          }
          catch (JSException ex) {
            ex.getMessage();
          }
        }

        returnString =  "<INPUT TYPE=\"CHECKBOX\" NAME=" + addQuotes(getName()) +
          onClickStr + passthroughAttributes + checkText + ">";
      }

      return (returnString);
    }

    public void processAttributes(Vector attrv)
      throws JSException
    {
      if (attrv == null)
        return;

      // Walking backwards lets removeElementAt drop consumed attributes without shifting the ones
      // not yet visited. Names match in any letter case, and the remaining attributes go to the
      // superclass.
      for (int i=attrv.size()-1; i >= 0; i--) {
        JSMLAttribute ja = (JSMLAttribute)(attrv.elementAt(i));

        if (ja.getIdentifier().toUpperCase().equals("TRUEVALUE")) {
	  setTrueValue(stripQuotes(ja.getValue()));
          attrv.removeElementAt(i);
        }
        else
        if (ja.getIdentifier().toUpperCase().equals("FALSEVALUE")) {
	  setFalseValue(stripQuotes(ja.getValue()));
          attrv.removeElementAt(i);
        }
      }

      super.processAttributes(attrv);
    }

    /**
     * Escapes the five markup characters, so "a<b" becomes "a&lt;b". Null is returned unchanged.
     */
    private static String htmlEncode(String s)
    {
      if (s == null)
        return s;
      StringBuffer sb = new StringBuffer(s.length());
      for (int i = 0; i < s.length(); i++) {
        char c = s.charAt(i);
        switch (c) {
          case '<': sb.append("&lt;"); break;
          case '>': sb.append("&gt;"); break;
          case '&': sb.append("&amp;"); break;
          case '"': sb.append("&quot;"); break;
          case '\'': sb.append("&#39;"); break;
          default: sb.append(c);
        }
      }
      return sb.toString();
    }

    public String getTrueValue() { return trueValue; }
    public String getFalseValue() { return falseValue; }

    public void setTrueValue(String newTrueValue) { trueValue = newTrueValue; }
    public void setFalseValue(String newFalseValue) {
      falseValue = newFalseValue;
    }

    public void saveToJSClient(HttpServletRequest req, JSClient jc,
      String value) throws JSException {
      // Nothing is written when the element is not marked for writing.
      if (getWriteCell() == false)
        return;

      // Range mode ignores value and looks up each name_row parameter. Browsers leave unchecked
      // boxes out of a submission, so a missing parameter writes falseValue. For example, with 3
      // rows and only name_1 submitted, the rows get falseValue, trueValue, falseValue.
      if (getDisplayRange() != null && getValueRange() != null) {
        int nCells = getDisplayRange().bottom-getDisplayRange().top+1;
        Cell loc = new Cell(getValueRange().top, getValueRange().left,
          getSheetIndex());

        for (int row=0; row<nCells; row++) {
          if (ServletUtil.getStringParameter(req, getName() + "_" + row,
            null) == null) {
            jc.setCellEntry(loc, getFalseValue());
          }
          else
            jc.setCellEntry(loc, getTrueValue());

          loc.row++;
        }
      }
      else {
        // Without ranges, the written value depends only on whether value is null. Null
        // writes falseValue; anything else writes trueValue. No cell is written when getCell is
        // null.
        if (getCell() != null)
          if (value == null)
            jc.setCellEntry(getCell(), getFalseValue());
          else
            jc.setCellEntry(getCell(), getTrueValue());
      }
    }
}
