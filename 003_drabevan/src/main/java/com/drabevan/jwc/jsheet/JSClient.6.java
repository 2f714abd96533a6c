package com.drabevan.jwc.jsheet;

import com.drabevan.jwc.jsheet.dialog.ClearDlg;
import com.drabevan.jwc.orb.CCell;
import com.drabevan.jwc.orb.CCellData;
import com.drabevan.jwc.orb.CException;
import com.drabevan.jwc.orb.CValue;
import com.drabevan.util.Util;

import java.applet.Applet;
import java.awt.datatransfer.ClipboardOwner;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Every public method here checks the logon first and the open book second, both reported as code
 * 10002, before it touches a sheet. Engine CExceptions are passed to throwException with true, so
 * callers see JSExceptions rather than engine exceptions.
 */
public class JSClient extends Applet implements ClipboardOwner {
  /**
   * Created on first use by clearDlg and reused after that. Being transient, it is null again
   * after deserialization, so clearDlg rebuilds it.
   */
  protected transient ClearDlg clearDialog;
  /**
   * Set to true only by cut and copy, and only when setClipboard reports success.
   */
  protected boolean localClipboard=false;
  /**
   * Compared by getRangeDisplay against rows*cols*16. The default of 64000 therefore allows at
   * most 4000 cells, for example 100 rows by 40 columns.
   */
  protected int m_iMaxGetDataSize=64000;
  
  ///////////////////////////////////////////////////////////////////////
  ///            Methods relating to Cells / Ranges                   ///
  ///////////////////////////////////////////////////////////////////////

  /**
   * Retrieve a Cell instance for the active cell of the current
   * sheet.  <p>
   * Each Cell instance holds a reference to one cell, which then
   * allows one to get (manipulate) the contents of that cell.
   *
   * @return a new <code>Cell</code> instance referring to the active cell
   * of the current sheet.
   * @throws JSException when not connected, when no book is open,
   * or when the engine reports an error.
   * @see Cell
   */
  public Cell getActiveCell() throws JSException {
    // The book check runs only once the logon check has passed, so a client that is not logged on
    // always gets "Not Connected."
    if (!isLoggedOn())
      throwException(new JSException((short) 10002, "Not Connected."), true);
    else if (!isBookOpen())
      throwException(new JSException((short) 10002, "No book open."), true);
    else {
      try {
        CCell ref = getSheet().getActiveCell();
        return new Cell(ref);
      } catch (CException ce) {
        throwException(ce, true);
      }
    }
    // Reached only when throwException returns instead of throwing, so callers must allow for a
    // null Cell.
    return null;
  }

  /////////////////////////////////////////////////////////////////////////
  ///                    Methods for only setting values.               ///
  /////////////////////////////////////////////////////////////////////////

  /**
   * Set the content of the given cell to the result of evaluating
   * the string passed.  <p>The string could either be a formula or a constant.
   * Null strings are treated as empty cell.
   *
   * @param cell     cell instance
   * @param cellItem string containing a Formula or Constant string
   * @exception JSException when not connected, when no book is open,
   * or when the engine reports an error.
   */
  public void setCellEntry(Cell cell, String cellItem) throws JSException {
    if (!isLoggedOn())
      throwException(new JSException((short) 10002, "Not Connected."), true);
    else if (!isBookOpen())
      throwException(new JSException((short) 10002, "No book open."), true);
    else {
      try {
        // Sheet calls use the sheet index returned by validate, which is given the current sheet
        // index and the sheet count, not getSheetIndex() directly.
        short sheetRef = cell.validate(getSheetIndex(), getSheetCount());

        // A null entry does not go through setCellEntry. An empty value is written instead, with
        // false passed to nullVal as in the whole-range empty fill below.
        if (cellItem == null) {
          CValue value=new CValue();
          value.nullVal(false);
          getCSheet(sheetRef).setCellValue(
             cell.getAsCCell(), value
          );
        } else
          getCSheet(sheetRef).setCellEntry(
             cell.getAsCCell(), cellItem
          );

      } catch (CException ce) {
        throwException(ce, true);
      }
    }
  }

  /**
   * Set the value of the cell to a numeric value.
   *
   * @param cell   cell instance
   * @param number a number
   * @throws JSException when not connected, when no book is open,
   * or when the engine reports an error.
   */
  public void setCellNumber(Cell cell, double number) throws JSException {
    if (!isLoggedOn())
      throwException(new JSException((short) 10002, "Not Connected."), true);
    else if (!isBookOpen())
      throwException(new JSException((short) 10002, "No book open."), true);
    else {
      try {
        short sheetRef = cell.validate(getSheetIndex(), getSheetCount());
        CValue value = new CValue();
        value.numVal(number);
        getSheet(sheetRef).setCellValue(
          cell.getAsCCell(), value);
      } catch (CException ce) {
        throwException(ce, true);
      }
    }
  }

  /**
   * Set the cell value of a cell to a string value without evaluating.
   * The string could contain a formula also, which will be treated as
   * text.  <p> In case a null string is passed, the cell will be
   * considered empty.
   *
   * @param cell cell instance
   * @param text the text that should be entered into the cell.
   *
   * @throws JSException when not connected, when no book is open,
   * or when the engine reports an error.
   */
  public void setCellText(Cell cell, String text) throws JSException {
    if (!isLoggedOn())
      throwException(new JSException((short) 10002, "Not Connected."), true);
    else if (!isBookOpen())
      throwException(new JSException((short) 10002, "No book open."), true);
    else {
      try {
        short sheetRef = cell.validate(getSheetIndex(), getSheetCount());
        CValue value = new CValue();
        if (text == null)
          value.nullVal(false);
        else
          value.strVal(text);
        getSheet(sheetRef).setCellValue(cell.getAsCCell(), value);
      } catch (CException ce) {
        throwException(ce, true);
      }
    }
  }

  /**
   * Set the value of a cell to the given JSValue.
   *
   * @param cell cell instance
   * @param value JSValue Object
   *
   * @throws JSException when not connected, when no book is open,
   * or when the engine reports an error.
   */
  public void setCellValue(Cell cell, JSValue value) throws JSException {
    if (!isLoggedOn())
      throwException(new JSException((short) 10002, "Not Connected."), true);
    else if (!isBookOpen())
      throwException(new JSException((short) 10002, "No book open."), true);
    else {
      try {
        short sheetRef = cell.validate(getSheetIndex(), getSheetCount());
        getSheet(sheetRef).setCellValue(cell.getAsCCell(), value.asCValue());
      } catch (CException ce) {
        throwException(ce, true);
      }
    }
  }

  /**
   *  If <code>Object[]</code> is null or contains zero elements, the values of
   *  all the cells in the range are set to Empty.
   *  Each element of <code>items</code> could either be a formula or a constant
   *  and is passed as its string form; null elements are passed as null.
   *  The mapping of array to the range follows the row based scheme.
   *
   *  @param range  range instance 
   *  @param items  array of objects expected
   *
   *  @throws JSException when not connected, when no book is open,
   *  or when the engine reports an error.
   */
  public void setRangeEntryUsingArray(final Range range, final Object[] items) throws JSException {
    if (!isLoggedOn())
      throwException(new JSException((short) 10002, "Not Connected."), true);
    else if (!isBookOpen())
      throwException(new JSException((short) 10002, "No book open."), true);
    else {
      try {
        short sheetRef = range.validate(getSheetIndex(), getSheetCount());
        int len;
        // Because of the short-circuit, len is assigned only when items is non-null, and the else
        // branch relies on that. A non-empty array is sent as is, with no check of its length
        // against the range size.
        if (items == null || (len=items.length) == 0) {
          // Put empty values in the range.
          int numRows=(range.bottom-range.top+1),
              numCols=(range.right-range.left+1);

          // One empty value per cell. For example, rows 2..4 by columns 1..3 give 3*3 = 9 values.
          CValue[] values=new CValue[numRows*numCols];
          // row and col only count iterations. i fills values row by row, which is the order
          // setRangeValues receives.
          for (int i=0, row=range.top; row<=range.bottom; row++)
            for (int col=range.left; col<=range.right; col++) {
              CValue val=new CValue();
              val.nullVal(false);
              values[i++]=val;
            }
          getCSheet(sheetRef).setRangeValues(range.asCRange(), values);
        }
        else {
          // Each element is sent in its toString form, so any object is accepted. Null elements
          // stay null rather than becoming the string "null".
          String[] elements = new String[len];
          for (int i=0; i<len; i++)
            elements[i]=(items[i]==null ? null : items[i].toString());
          getCSheet(sheetRef).setRangeEntry(range.asCRange(), elements);
        }
      } catch (CException ce) {
        throwException(ce, true);
      }
    }
  }

  /**
   *  Vector can be null or can contain zero elements, then values of
   *  all the cells in the range are set to Empty.
   *  The indexing follows the row based scheme starting from
   *  index 0.
   *
   *  @param range  range instance 
   *  @param items  vector of objects expected
   *
   *  @throws JSException when not connected, when no book is open,
   *  or when the engine reports an error.
   */
  public void setRangeEntryUsingVector(final Range range, final java.util.Vector items) throws JSException {
    if (!isLoggedOn())
      throwException(new JSException((short) 10002, "Not Connected."), true);
    else if (!isBookOpen())
      throwException(new JSException((short) 10002, "No book open."), true);
    else {
      try {
        short sheetRef = range.validate(getSheetIndex(), getSheetCount());
        int len;
        // Same rule as the array version: a null or empty vector empties every cell of the range
        // instead of failing.
        if (items == null || (len=items.size()) == 0) {
          // Put empty values in the range.
          int numRows=(range.bottom-range.top+1),
              numCols=(range.right-range.left+1);

          CValue[] values=new CValue[numRows*numCols];
          for (int i=0, row=range.top; row<=range.bottom; row++)
            for (int col=range.left; col<=range.right; col++) {
              CValue val=new CValue();
              val.nullVal(false);
              values[i++]=val;
            }
          getCSheet(sheetRef).setRangeValues(range.asCRange(), values);
        }
        else {
          String[] elements = new String[len];
          for (int i=0; i<len; i++) {
            Object item=items.elementAt(i);
            elements[i]=(item==null ? null : item.toString());
          }
          getCSheet(sheetRef).setRangeEntry(range.asCRange(), elements);
        }
      } catch (CException ce) {
        throwException(ce, true);
      }
    }
  }

  /**
   *  Sets the cells of the range to the given numbers; null elements
   *  make the corresponding cell empty.
   *  The mapping of the array to range follows the row based scheme.
   *
   *  @param range  range instance 
   *  @param nums   array of Number objects expected
   *
   *  @throws JSException when not connected, when no book is open,
   *  when the array is null or empty, or when the engine reports an error.
   */
  public void setRangeNumberUsingArray(
      final Range range, final Number[] nums
  ) throws JSException {
    if (!isLoggedOn())
      throwException(new JSException((short) 10002, "Not Connected."), true);
    else if (!isBookOpen())
      throwException(new JSException((short) 10002, "No book open."), true);
    else {
      try {
        short sheetRef = range.validate(getSheetIndex(), getSheetCount());
        // Unlike the entry setters, a null or empty input is rejected with 10006 instead of
        // emptying the range. It is thrown inside the try so that it leaves through throwException
        // like an engine error.
        if (nums == null || nums.length == 0)
          throw new CException((short) 10006, "Invalid parameter");

        CValue[] values=new CValue[nums.length];

        // One value per element, in the same row-by-row order as the array. The array length is
        // not checked against the range size.
        for (int i=0; i<nums.length; i++) {
          try {
            CValue value = new CValue();
            // Null elements pass true to nullVal, unlike the single-cell and whole-range empty
            // writes, which pass false.
            if (nums[i] != null)
              value.numVal(nums[i].doubleValue());
            else
              value.nullVal(true);
            values[i] = value;
          } catch (ClassCastException e) {
            throw new CException(
               (short) 10007, 
               "ClassCastException: Expecting class Number."
            );
          }//try
        }//for
        // Nothing is written until every element has been converted, so a conversion error leaves
        // the range untouched.
        getCSheet(sheetRef).setRangeValues(range.asCRange(), values);
      } catch (CException e) {
        throwException(e, true);
      }//catch
    }//else
  }//setRangeNumberUsingArray

  /**
   *  Sets the cells of the range to the numbers in the vector; null
   *  elements make the corresponding cell empty.
   *  The indexing follows the row based scheme starting from
   *  index 0.
   *
   *  @param range  range instance 
   *  @param nums   vector of Number objects expected
   *
   *  @throws JSException when not connected, when no book is open,
   *  when the vector is null or empty, when an element is not a Number,
   *  or when the engine reports an error.
   */
  public void setRangeNumberUsingVector(
      final Range range, final java.util.Vector nums
  ) throws JSException {
    if (!isLoggedOn())
      throwException(new JSException((short) 10002, "Not Connected."), true);
    else if (!isBookOpen())
      throwException(new JSException((short) 10002, "No book open."), true);
    else {
      try {
        short sheetRef = range.validate(getSheetIndex(), getSheetCount());
        if (nums == null || nums.size() == 0)
          throw new CException((short) 10006, "Invalid parameter");

        // Sized from size() before enumerating. i advances only after a value is stored.
        CValue[] values=new CValue[nums.size()];
        int i = 0;
        for (Enumeration e = nums.elements(); e.hasMoreElements(); ) {
          try {
            // A non-Number element throws ClassCastException here, which is turned into code 10007
            // before anything is sent to the sheet.
            Number number = (Number)e.nextElement();
            CValue value = new CValue();
            if (number != null)
              value.numVal(number.doubleValue());
            else
              value.nullVal(true);
            values[i++] = value;
          } catch (ClassCastException exc) {
            throw new CException(
               (short) 10007, 
               "ClassCastException: Expecting class Number."
            );
          }//try
        }//for
        getCSheet(sheetRef).setRangeValues(range.asCRange(), values);
      } catch (CException e) {
        throwException(e, true);
      }//catch
    }//else
  }//setRangeNumberUsingVector

  /**
   *  Sets the cells of the range to the given strings without evaluating;
   *  null elements make the corresponding cell empty.
   *  The mapping of the array to range follows the row based scheme.
   *
   *  @param range  range instance 
   *  @param text   array of String objects expected
   *
   *  @throws JSException when not connected, when no book is open,
   *  when the array is null or empty, or when the engine reports an error.
   */
  public void setRangeTextUsingArray(
      final Range range, final String[] text
  ) throws JSException {
    if (!isLoggedOn())
      throwException(new JSException((short) 10002, "Not Connected."), true);
    else if (!isBookOpen())
      throwException(new JSException((short) 10002, "No book open."), true);
    else {
      try {
        short sheetRef = range.validate(getSheetIndex(), getSheetCount());
        // Null or empty is rejected with 10006, as in the number setters.
        if (text == null || text.length == 0)
          throw new CException((short) 10006, "Invalid parameter");

        CValue[] values=new CValue[text.length];

        for (int i=0; i<text.length; i++) {
          try {
            CValue value = new CValue();
            // Strings are stored as text without evaluation, so a leading formula character is
            // kept as text. Null elements become empty with true passed to nullVal.
            if (text[i] != null)
              value.strVal(text[i]);
            else
              value.nullVal(true);
            values[i] = value;
          } catch (ClassCastException e) {
            throw new CException(
               (short) 10008,
               "ClassCastException: Expecting class String."
            );
          }//try
        }//for
        getCSheet(sheetRef).setRangeValues(range.asCRange(), values);
      } catch (CException e) {
        throwException(e, true);
      }//catch
    }//else
  }//setRangeTextUsingArray

  /**
   *  Sets the cells of the range to the strings in the vector without
   *  evaluating; null elements make the corresponding cell empty.
   *  The indexing follows the row based scheme starting from
   *  index 0.
   *
   *  @param range  range instance 
   *  @param text   vector of String objects expected
   *
   *  @throws JSException when not connected, when no book is open,
   *  when the vector is null or empty, when an element is not a String,
   *  or when the engine reports an error.
   */
  public void setRangeTextUsingVector(
      final Range range, final java.util.Vector text
  ) throws JSException {
    if (!isLoggedOn())
      throwException(new JSException((short) 10002, "Not Connected."), true);
    else if (!isBookOpen())
      throwException(new JSException((short) 10002, "No book open."), true);
    else {
      try {
        short sheetRef = range.validate(getSheetIndex(), getSheetCount());
        if (text == null || text.size() == 0)
          throw new CException((short) 10006, "Invalid parameter");

        CValue[] values=new CValue[text.size()];
        int i = 0;
        for (Enumeration e = text.elements(); e.hasMoreElements(); ) {
          try {
            // A non-String element fails this cast and is reported as code 10008. No cell is
            // written in that case.
            String str = (String)e.nextElement();
            CValue value = new CValue();
            if (str != null)
              value.strVal(str);
            else
              value.nullVal(true);
            values[i++] = value;
          } catch (ClassCastException exc) {
            throw new CException(
               (short) 10008,
               "ClassCastException: Expecting class String."
            );
          }//try
        }//for
        getCSheet(sheetRef).setRangeValues(range.asCRange(), values);
      } catch (CException e) {
        throwException(e, true);
      }//catch
    }//else
  }//setRangeTextUsingVector

  /**
   *  Sets the cells of the range to the given JSValues.
   *  The mapping of the array to range follows the row based scheme.
   *
   *  @param range  range instance 
   *  @param vArr   array of JSValue objects expected
   *
   *  @throws JSException when not connected, when no book is open,
   *  when the array is null or empty, or when the engine reports an error.
   */
  public void setRangeValuesUsingArray(
      final Range range, final JSValue[] vArr
  ) throws JSException {
    if (!isLoggedOn())
      throwException(new JSException((short) 10002, "Not Connected."), true);
    else if (!isBookOpen())
      throwException(new JSException((short) 10002, "No book open."), true);
    else {
      try {
        short sheetRef = range.validate(getSheetIndex(), getSheetCount());
        if (vArr == null || vArr.length == 0)
          throw new CException((short) 10006, "Invalid parameter");

        CValue[] values=new CValue[vArr.length];

        // Every element must be non-null because asCValue is called on each one.
        for (int i=0; i<values.length; i++)
          values[i] = vArr[i].asCValue();

        getCSheet(sheetRef).setRangeValues(range.asCRange(), values);
      } catch (CException e) {
        throwException(e, true);
      }//catch
    }//else
  }//setRangeValuesUsingArray

  /**
   *  Sets the cells of the range to the JSValues in the vector.
   *  The indexing follows the row based scheme starting from
   *  index 0.
   *
   *  @param range  range instance 
   *  @param vArr   vector of JSValue objects expected
   *
   *  @throws JSException when not connected, when no book is open,
   *  when the vector is null or empty, or when the engine reports an error.
   */
  public void setRangeValuesUsingVector(
      final Range range, final java.util.Vector vArr
  ) throws JSException {
    if (!isLoggedOn())
      throwException(new JSException((short) 10002, "Not Connected."), true);
    else if (!isBookOpen())
      throwException(new JSException((short) 10002, "No book open."), true);
    else {
      try {
        short sheetRef = range.validate(getSheetIndex(), getSheetCount());
        if (vArr == null || vArr.size() == 0)
          throw new CException((short) 10006, "Invalid parameter");

        CValue[] values = new CValue[vArr.size()];
        for (int i=0; i<values.length; i++) {
          // An element that is not a JSValue throws ClassCastException, which the CException
          // handler does not catch, so it reaches the caller as is.
          JSValue val = (JSValue)vArr.elementAt(i);
          values[i] = val.asCValue();
        }
        getCSheet(sheetRef).setRangeValues(range.asCRange(), values);
      } catch (CException e) {
        throwException(e, true);
      }//catch
    }//else
  }//setRangeValuesUsingVector

  /////////////////////////////////////////////////////////////////////////
  ///                    Methods for only getting values.               ///
  /////////////////////////////////////////////////////////////////////////

  /**
   * Get the contents of a cell
   *
   * @param cell cell instance
   * @return string corresponding to the content of the cell
   * @throws JSException when not connected, when no book is open,
   * or when the engine reports an error.
   */
  public String getCellEntry(Cell cell) throws JSException {
    String entry=null;

    if (!isLoggedOn())
      throwException(new JSException((short) 10002, "Not Connected."), true);
    else if (!isBookOpen())
      throwException(new JSException((short) 10002, "No book open."), true);
    else {
      try {
        short sheetRef = cell.validate(getSheetIndex(), getSheetCount());
        entry = getSheet(sheetRef).getCellEntry(
          cell.getAsCCell()
        );
      } catch (CException ce) {
        throwException(ce, true);
      }
    }
    return entry;
  }

  /**
   * Get the numeric value of the cell. The user has to be cautious because
   * no error will be raised if the value of the cell is not a number.
   *
   * @param cell cell instance
   *
   * @throws JSException when not connected, when no book is open,
   * or when the engine reports an error.
   */
  public double getCellNumber(Cell cell) throws JSException {
    // The logon, book and sheet checks all happen inside getCellValue. A non-numeric cell yields
    // whatever get_numVal returns, with no error.
    JSValue val = getCellValue(cell);
    return val.get_numVal();
  }//getCellNumber

  /**
   * Get the value of the cell as text. String, number, error and
   * date/time values are converted to a string; otherwise
   * a null string is returned.
   *
   * @param cell cell instance
   *
   * @return String
   *
   * @throws JSException when not connected, when no book is open,
   * or when the engine reports an error.
   */
  public String getCellText(Cell cell) throws JSException {
    String cellText = null;

    if (!isLoggedOn())
      throwException(new JSException((short) 10002, "Not Connected."), true);
    else if (!isBookOpen())
      throwException(new JSException((short) 10002, "No book open."), true);
    else {
      try {
        short sheetRef = cell.validate(getSheetIndex(), getSheetCount());
        CValue val=getSheet(sheetRef).getCellValue(cell.getAsCCell());

        // These are separate ifs, not else-ifs, so a later match overwrites an earlier one. If
        // none matches, null is returned.
        if(val.is_strVal())
          cellText=val.strVal();
        if(val.is_numVal())
          cellText=Double.toString(val.numVal());
        if(val.is_errVal())
          cellText=Integer.toString(val.errVal());
        if(val.is_dateTime())
          cellText=Double.toString(val.dateTime());
      } catch (CException ce) {
        throwException(ce, true);
      }
    }
    return cellText;
  }

  /**
   * Get the HTML content of the cell, trimmed.
   *
   * @param cell cell instance
   * @return HTML content of the cell
   *
   * @throws JSException when not connected, when no book is open,
   * or when the engine reports an error.
   */
  public String getCellHTML(Cell cell, int widthtoDisplayDateTime
  ) throws JSException {
    String retVal=null;
    if (!isLoggedOn())
      throwException(new JSException((short) 10002, "Not Connected."), true);
    else if (!isBookOpen())
      throwException(new JSException((short) 10002, "No book open."), true);
    else {
      try {
        short sheetRef = cell.validate(getSheetIndex(), getSheetCount());
        retVal = getSheet(sheetRef).getCellHTML(cell.getAsCCell(), widthtoDisplayDateTime);
        // Surrounding whitespace from the engine's HTML is removed.
        retVal=retVal.trim();
      } catch (CException ce) {
        throwException(ce, true);
      }
    }
    return retVal;
  }

  /**
   * Get the HTML contents of the range.
   * @param range Range Object
   *
   * @return HTML content of the range as a string.
   *
   * @throws JSException when not connected, when no book is open,
   * or when the engine reports an error.
   */
  public String getRangeHTML(Range range,int widthToDisplay) throws JSException {
    String retVal=null;

    if (!isLoggedOn())
      throwException(new JSException((short) 10002, "Not Connected."), true);
    else if (!isBookOpen())
      throwException(new JSException((short) 10002, "No book open."), true);
    else {
      try {
        short sheetRef = range.validate(getSheetIndex(), getSheetCount());
        retVal = getCSheet(sheetRef).getRangeHTML(range.asCRange(),widthToDisplay);
      } catch (CException ce) {
        throwException(ce, true);
      }
    }
    return retVal;
  }

  /**
   * get the value of the cell as JSValue.
   *
   * @param cell cell instance
   *
   * @return JSValue Object
   *
   * @throws JSException when not connected, when no book is open,
   * or when the engine reports an error.
   */
  public JSValue getCellValue(Cell cell) throws JSException {
    CValue val=null;
    if (!isLoggedOn())
      throwException(new JSException((short) 10002, "Not Connected."), true);
    else if (!isBookOpen())
      throwException(new JSException((short) 10002, "No book open."), true);
    else {
      try {
        short sheetRef = cell.validate(getSheetIndex(), getSheetCount());
        val = getSheet(sheetRef).getCellValue(cell.getAsCCell());
      } catch (CException ce) {
        throwException(ce, true);
      }
    }

    // When throwException returns instead of throwing, val is still null and is wrapped as is.
    JSValue returnVal = new JSValue(val);
    return returnVal;
  }

  /** get the formatted display value of the cell.
   *  @param    cell - Cell Object
   *  @return   formatted display string
   *  @throws JSException when not connected, when no book is open,
   *  or when the engine reports an error.
   */
  public String getCellDisplay(Cell cell) throws JSException {
    String result = null;

    if (!isLoggedOn())
      throwException(new JSException((short) 10002, "Not Connected."), true);
    else if (!isBookOpen())
      throwException(new JSException((short) 10002, "No book open."), true);
    else {
      try {
        short sheetRef = cell.validate(getSheetIndex(), getSheetCount());
        result = getCSheet(sheetRef).getCellData(cell.getAsCCell()).formattedString;
      } catch (CException ce) {
        throwException(ce, true);
      }
    }
    return result;
  }//getCellDisplay


  /** Get a String[] where each String contains the formatted display value
   *  of the corresponding cell in the range. The strings are arranged in the
   *  array row by row: row 0 col 0, row 0 col 1, ..., row 1 col 0, row 1 col 1, etc.
   *  The index ranges from 0 to (numberOfRows * numberOfColumns -1).
   *  @param    range - Range Object
   *  @return   String Array of display strings
   *  @throws JSException when not connected, when no book is open,
   *  when the range is too large, or when the engine reports an error.
   * @see #getRangeDisplayAsVector(Range)
   */
  public String[] getRangeDisplay(final Range range) throws JSException {
    String[] result=null;

    if (!isLoggedOn())
      throwException(new JSException((short) 10002, "Not Connected."), true);
    else if (!isBookOpen())
      throwException(new JSException((short) 10002, "No book open."), true);
    else {
      // Refuse ranges whose estimated data size exceeds the configured limit.
      int dataSize=(range.bottom-range.top+1)*(range.right-range.left+1)*16;
      // The estimate counts 16 per cell and uses the range's raw bounds, because it runs before
      // validate. For example, 101 rows by 40 columns gives 64640, which is over the default
      // 64000, while 100 rows gives 64000, which passes. The check sits outside the try, so it is
      // not reported as an engine error.
      if (dataSize > m_iMaxGetDataSize)
        throwException(new JSException((short) 21,
          "Range specified greater than "+m_iMaxGetDataSize+"K"
        ), true);

      try {
        short sheetRef=range.validate(getSheetIndex(), getSheetCount());
        CCellData[] cellDatas = getCSheet(sheetRef).getRangeData(range.asCRange());
        // The result length follows what getRangeData returns, not the size computed from the
        // range bounds.
        result=new String[cellDatas.length];
        for (int i=0; i < cellDatas.length; i++) {
          CCellData cellData=cellDatas[i];
          result[i]=cellData.formattedString;
        }
      } catch (CException ce) {
        throwException(ce, true);
      }
    }
    return result;
  }//getRangeDisplay


  /** Get a vector where each String contains the formatted display value
   *  of the corresponding cell in the range.<br>
   *  The indexing follows the same row by row scheme as getRangeDisplay.
   *  The index ranges from 0 to (numberOfRows * numberOfColumns -1).<br>
   *  Returns a Vector of Strings.
   *  @param    range - Range Object
   *  @return   Vector Object
   *  @throws JSException when not connected, when no book is open,
   *  when the range is too large, or when the engine reports an error.
   * @see #getRangeDisplay(Range)
   */
  public Vector getRangeDisplayAsVector(final Range range) throws JSException {
    // Every check and the size limit are applied by getRangeDisplay.
    String[] result = getRangeDisplay(range);
    Vector retVal=Util.newVector(result);
    return retVal;
  }//getRangeDisplayAsVector


  /** get the name of the current sheet.
   *  @return   name of the sheet
   *  @throws JSException when not connected, when no book is open,
   *  or when the engine reports an error.
   */
  public String getSheetName() throws JSException {
    String name=null;
    if (!isLoggedOn())
      throwException(new JSException((short) 10002, "Not Connected."), true);
    else if (!isBookOpen())
      throwException(new JSException((short) 10002, "No book open."), true);
    else
      try {
        CSheet sheet=getCSheet();
        name = sheet.getName();
      } catch (com.drabevan.jwc.orb.CException ce) {
        this.throwException(ce, true);
      }
    return name;
  }

  ///////////////////////////////////////////////////////////////////////
  ///                    Methods relating to Clear                    ///
  ///////////////////////////////////////////////////////////////////////

  /** Shows the clear dialog, creating it on first use.
   *  @return       the status reported by the dialog once it is closed.
   *  @throws       JSException when not connected or when no book is open.
   **/
  public boolean clearDlg() throws JSException {
    if (!isLoggedOn()) {
      throwException(new JSException((short) 10002, "Not Connected."), true);
      // The explicit return covers the case where throwException returns instead of throwing.
      return false;
    } else if (!isBookOpen()) {
      throwException(new JSException((short) 10002, "No book open."), true);
      return false;
    } else {
      // The dialog is created once and reused, so its state persists across calls.
      if (clearDialog==null)
        clearDialog = new ClearDlg(this);
      clearDialog.show();
      // The status is read after show() returns and is passed back unchanged as true or false.
      if (!clearDialog.getStatus())
        return false;
      else
        return true;
    }
  }//clearDlg

  /**
   *  Clear the entire range: Formulas, Formats, Data
   *  @throws  JSException when not connected, when no book is open,
   *  or when the engine reports an error.
   **/
  public void clear(Range range) throws JSException {
    if (!isLoggedOn())
      throwException(new JSException((short) 10002, "Not Connected."), true);
    else if (!isBookOpen())
      throwException(new JSException((short) 10002, "No book open."), true);
    else try {
      short sheetRef=range.validate(getSheetIndex(), getSheetCount());
      // Clears formulas, formats and data together. clearFormula and clearData below each clear
      // only one part.
      getCSheet(sheetRef).clearAll(Util.convertRangeToCRange(range));
    } catch (CException ce) {
      this.throwException(ce, true);
    }
  }

  /**
   *  Clear the formulas in the range.
   *  @throws  JSException when not connected, when no book is open,
   *  or when the engine reports an error.
   **/
  public void clearFormula(Range range) throws JSException {
    if (!isLoggedOn())
      throwException(new JSException((short) 10002, "Not Connected."), true);
    else if (!isBookOpen())
      throwException(new JSException((short) 10002, "No book open."), true);
    else try {
      short sheetRef=range.validate(getSheetIndex(), getSheetCount());
      getCSheet(sheetRef).clearFormula(Util.convertRangeToCRange(range));
    } catch (CException ce) {
      this.throwException(ce, true);
    }
  }

  /**
   *  Clear the data items of the range.
   *  @throws  JSException when not connected, when no book is open,
   *  or when the engine reports an error.
   **/
  public void clearData(Range range) throws JSException {
    if (!isLoggedOn())
      throwException(new JSException((short) 10002, "Not Connected."), true);
    else if (!isBookOpen())
      throwException(new JSException((short) 10002, "No book open."), true);
    else try {
      short sheetRef=range.validate(getSheetIndex(), getSheetCount());
      getCSheet(sheetRef).clearData(Util.convertRangeToCRange(range));
    } catch (CException ce) {
      this.throwException(ce, true);
    }
  }

  ///////////////////////////////////////////////////////////////////////
  ///                    Methods relating to Range                    ///
  ///////////////////////////////////////////////////////////////////////

  /** Cuts the range on its sheet and marks the clipboard as local
   * when the clipboard could be set.
   */
  public void cut(Range range) throws JSException {
    if (!isLoggedOn())
      throwException(new JSException((short) 10002, "Not Connected."), true);
    else if (!isBookOpen())
      throwException(new JSException((short) 10002, "No book open."), true);
    else try {
      short sheetRef=range.validate(getSheetIndex(), getSheetCount());
      // The cut is done first. If it throws, setClipboard is not called and localClipboard keeps
      // its old value.
      getCSheet(sheetRef).cut(Util.convertRangeToCRange(range));
      if (setClipboard(range)) localClipboard=true;
    } catch (CException ce) {
      this.throwException(ce, true);
    }
  }

  public void copy(Range range) throws JSException {
    try {
      // Copies from the current sheet. This catch covers a CException raised while building this
      // call, outside the handler in the two-argument copy.
      copy(getSheetIndex(), range);
    } catch (CException ce) {
      this.throwException(ce, true);
    }
  }

  /** Copies the range on the given sheet and marks the clipboard as local
   * when the clipboard could be set.
   *
   * @param   sheetRef index of the sheet
   * @param   range    the range whose content is to be copied.
   *
   * @exception      JSException when not connected, when no book is open,
   * or when the engine reports an error.
   */
  public void copy(short sheetRef, Range range) throws JSException {
    if (!isLoggedOn())
      throwException(new JSException((short) 10002, "Not Connected."), true);
    else if (!isBookOpen())
      throwException(new JSException((short) 10002, "No book open."), true);
    else try {
      // Unlike the other methods, the index returned by validate is discarded. The copy goes to
      // the sheetRef the caller passed, which is also what validate receives.
      range.validate(sheetRef, getSheetCount());
      getCSheet(sheetRef).copy(Util.convertRangeToCRange(range));
      // The flag is raised only after a successful copy and a successful setClipboard. A false
      // result leaves it unchanged.
      if (setClipboard(range)) localClipboard=true;
    } catch (CException ce) {
      this.throwException(ce, true);
    }
  }
}
