package com.drabevan.jwc.jsheet;
import com.drabevan.jwc.orb.CCell;
import com.drabevan.jwc.orb.CException;
import com.drabevan.jwc.orb.CRange;
import com.drabevan.util.Util;

import java.applet.Applet;
import java.awt.Image;
import java.awt.datatransfer.ClipboardOwner;
import java.util.Vector;

/**
 * Applet-side client for a sheet server. Each public operation first checks the connection, then
 * checks for an open book, and reports failures through throwException with true.
 */
public class JSClient extends Applet implements ClipboardOwner {

    /**
     * When false, each paste first copies the system clipboard into the sheet clipboard.
     */
    protected boolean localClipboard = false;

    // fields for find utility
    protected Cell findStart;
    /**
     * The search text and type from the last find, reused by findAgain.
     */
    protected String findText;
    protected int findType;

// ------ Local Clipboard Related Methods ------

    /**
     *  Pastes the clipboard content to the Range cr.
     *
     *  If the local clipboard is not used, the content of the system
     *  clipboard is first put into the sheet clipboard.
     */
    public Vector paste(Range cr) throws JSException {
        Range crs[]=null;
        if ( !isLoggedOn()) {
            throwException(new JSException((short) 10002,
                                           "Not Connected."), true);
        } else if ( !isBookOpen() ) {
            throwException(new JSException((short) 10002,
                                           "No book open."), true);
        } else {
            try {
                short sheetIndex = cr.validate(getSheetIndex(),getSheetCount());
                // Unless the local clipboard is in use, the system clipboard text is copied into
                // the sheet clipboard before pasting, so the paste always takes the newest system
                // content. A null result leaves whatever the sheet clipboard already held.
                if ( !localClipboard ) {
                    String clipboard = getClipboardContent();
                    if ( clipboard != null ) {
                        // put contents of os clipboard in jsheet clipboard
                        getCSheet(sheetIndex).copyWithData(clipboard);
                    }
                }
                CRange nRange[] = getCSheet(sheetIndex).paste(Util.convertRangeToCRange(cr));
                // The pasted ranges returned by the server become the new selection on that sheet.
                getSheet(sheetIndex).setSelection(nRange);
                crs = Util.convertCRangeToRange(nRange);
            } catch ( CException ce ) {
                throwException(ce, true);
            }
        }
        return Util.newVector(crs);
    }

    /**
     *  Pastes the clipboard content to the vector of ranges,
     *  which must all reference the same sheet.
     */
    public Vector pasteVector(Vector cr) throws JSException {
        Range crs[] = null;
        if ( !isLoggedOn() ) {
            throwException(new JSException((short) 10002,
                                           "Not Connected."), true);
        } else if ( !isBookOpen() ) {
            throwException(new JSException((short) 10002,
                                           "No book open."), true);
        } else {
            try {
                CRange nr[] = new CRange[cr.size()];
                int size = cr.size();
                // An empty vector makes elementAt(0) throw ArrayIndexOutOfBoundsException, which
                // is not a CException and so does not go through throwException. Unlike
                // pasteArray, there is no explicit empty check. Every element must be a Range, or
                // the cast fails.
                short sheetIndex = ((Range)cr.elementAt(0)).validate(getSheetIndex(),getSheetCount());
                // Element 0 is validated again here. That is harmless, and it keeps the loop
                // uniform so nr[0] is filled too.
                for(int i=0; i<size; i++) {
                    if ( sheetIndex != ((Range)cr.elementAt(i)).validate(getSheetIndex(),getSheetCount()) )
                        throw new CException((short) 10008,
                                             "Ranges reference different sheets.");
                    nr[i] = ((Range)cr.elementAt(i)).asCRange();
                }
                // This runs only after every range has passed the same-sheet check, so a rejected
                // call leaves the sheet clipboard untouched.
                if ( !localClipboard ) {
                    String clipboard = getClipboardContent();
                    if ( clipboard != null )
                        // put contents of os clipboard in jsheet clipboard
                        getCSheet(sheetIndex).copyWithData(clipboard);
                }
                CRange nRange[] = getCSheet(sheetIndex).paste(nr);
                getSheet(sheetIndex).setSelection(nRange);
                crs = Util.convertCRangeToRange(nRange);
            } catch ( CException ce ) {
                throwException(ce, true);
            }
        }
        return Util.newVector(crs);
    }

    /**
     *  Pastes the clipboard content to the array of ranges,
     *  which must all reference the same sheet.
     */
    public Range[] pasteArray(Range[] cr) throws JSException {
        Range jsResult[] = null;
        if ( !isLoggedOn() ) {
            throwException(new JSException((short) 10002,
                                           "Not Connected."), true);
        } else if ( !isBookOpen() ) {
            throwException(new JSException((short) 10002,
                                           "No book open."), true);
        } else  if ( cr == null || cr.length < 1 ){
            throwException(new JSException((short) 10009,
                                           "Invalid argument."), true);
        } else {
            try {
                CRange nr[] = new CRange[cr.length];
                short sheetIndex = cr[0].validate(getSheetIndex(),getSheetCount());
                for(int i=0; i<cr.length; i++) {
                    if ( sheetIndex != cr[i].validate(getSheetIndex(),getSheetCount()) )
                        throw new CException((short) 10008,
                                             "Ranges reference different sheets.");
                    nr[i] = cr[i].asCRange();
                }
                if ( !localClipboard ) {
                    String clipboard = getClipboardContent();
                    if ( clipboard != null )
                        // put contents of os clipboard in jsheet clipboard
                        getCSheet(sheetIndex).copyWithData(clipboard);
                }
                CRange nRange[] = getCSheet(sheetIndex).paste(nr);
                getSheet(sheetIndex).setSelection(nRange);
                jsResult = Util.convertCRangeToRange(nRange);
            } catch ( CException ce ) {
                throwException(ce, true);
            }
        }
        return jsResult;
    }
    /**
     *  Returns whether the system clipboard or the sheet clipboard
     *  holds any data to be pasted.
     */
    public boolean isPasteAble() throws JSException {
        boolean result = false;
        if ( !isLoggedOn()) {
            throwException(new JSException((short) 10002,
                                           "Not Connected."), true);
        } else if ( !isBookOpen() ) {
            throwException(new JSException((short) 10002,
                                           "No book open."), true);
        } else {
            try {
                // True when either the system clipboard has content or the current sheet clipboard
                // can paste. The system clipboard is checked first, so the server is not asked
                // when it already has data.
                result = (getClipboardContent() != null ||
                          getCSheet().canPaste());
            } catch ( CException ce ) {
                throwException(ce, true);
            }
        }
        return result;
    }

    /**
     *  Returns whether a special paste is possible; this needs the
     *  local clipboard to be in use.
     */
    public boolean isSpecialPasteAble() throws JSException {
        boolean result = false;
        // Special paste is only reported as possible when the local clipboard is used. Otherwise
        // this returns false without checking the connection or the book.
        if ( localClipboard )
            result = isPasteAble();
        return result;
    }



    /**
     *  Returns the last cell with content on the given sheet,
     *  as reported by the server for the given column and row.
     */
    public Cell getLastCell(short sheet, int col, int row)
        throws JSException  {
        Cell result = null;
        if ( ! isLoggedOn() ) {
            throwException(new JSException((short) 10002,
                                           "Not Connected."), true);
        } else if ( ! isBookOpen() ) {
            throwException(new JSException((short) 10002,
                                           "No book open."), true);
        } else {
            try {
                CCell ce = getCSheet(sheet).getLastCell(col,row);
                // The returned cell carries the sheet index that was asked for.
                result = new Cell(ce, sheet);

            } catch ( CException ce ) {
                throwException(ce, true);
            }
        }
        return result;
    }

// ------ Charting related stuff ------

    public String[] getChartList()
        throws JSException {
        String result[] = null;
        if ( ! isLoggedOn() ) {
            throwException(new JSException((short) 10002,
                                           "Not Connected."), true);
        } else if ( ! isBookOpen() ) {
            throwException(new JSException((short) 10002,
                                           "No book open."), true);
        } else {
            try {
                // The chart list comes from the current sheet only.
                result = getCSheet().getChartList();
            } catch ( CException ce ) {
                throwException(ce, true);
            }
        }
        return result;
    }

    /**
     *  Returns the chart names as a vector.
     */
    public Vector getChartListAsVector()
        throws JSException {
                // Wraps the array from getChartList in a vector. That array stays null when the
                // list could not be read.
                return Util.newVector(getChartList());
    }

    public Image getChartAsImage(String chartName, int method, short sheet)
        throws JSException {
        Image image = null;
        if ( ! isLoggedOn() ) {
            throwException(new JSException((short) 10002,
                                           "Not Connected."), true);
        } else if ( ! isBookOpen() ) {
            throwException(new JSException((short) 10002,
                                           "No book open."), true);
        } else {
            try {

                byte bimage[] = getCSheet(sheet).
                    getChart(chartName).
                    getImage(method);
                // The toolkit decodes the server bytes into an AWT Image, and loading may finish
                // only after this returns.
                image = getToolkit().createImage(bimage);
            } catch ( CException ce ) {
                throwException(ce, true);
            }
        }
        return image;

    }

    public byte[] getChartAsBytes(String chartName, int method, short sheet) 
	 throws JSException {
		byte bimage[] = null;
		if ( ! isLoggedOn() ) {
				 throwException(new JSException((short) 10002,
                                           "Not Connected."), true);
        } else if ( ! isBookOpen() ) {
				 throwException(new JSException((short) 10002,
                                                "No book open."), true);
        } else {
				 try {

                     // Same server call as getChartAsImage, but the raw bytes are returned without
                     // building an Image.
                     bimage = getCSheet(sheet).
                         getChart(chartName).
                         getImage(method);

                 } catch ( CException ce ) {
						 throwException(ce, true);
					 }
			 }
		return bimage;
	 }



    public Image newChartAsImage(String chartName, String title, Range cRange,
                                 int plot, int layout) 
        throws JSException {
        Image image = null;
        if ( ! isLoggedOn() ) {
            throwException(new JSException((short) 10002,
                                           "Not Connected."), true);
        } else if ( ! isBookOpen() ) {
            throwException(new JSException((short) 10002,
                                           "No book open."), true);
        } else {
            try {
                // The chart image is always requested with method 1, while getChartAsImage lets
                // the caller choose the method.
                byte[] bimage = getCSheet(cRange.validate(getSheetIndex(),getSheetCount())).
                    newChartImage(chartName, title, cRange.asCRange(),
                                  plot, layout).
                    getImage(1);
                image = getToolkit().createImage(bimage);
            } catch ( CException ce ) {
                throwException(ce, true);
            }
        }

        return image;
    }


    public byte[] newChartAsBytes(String chartName, String title, Range cRange,
                                  int plot, int layout) 
        throws JSException {
        byte[] bytes = null;
        if ( ! isLoggedOn() ) {
            throwException(new JSException((short) 10002,
                                           "Not Connected."), true);
        } else if ( ! isBookOpen() ) {
            throwException(new JSException((short) 10002,
                                           "No book open."), true);
        } else {
            try {
                // Same server call as newChartAsImage, returning the raw bytes of image method 1.
                bytes = getCSheet(cRange.validate(getSheetIndex(),getSheetCount())).
                    newChartImage(chartName, title, cRange.asCRange(),
                                  plot, layout).
                    getImage(1);
            } catch ( CException ce ) {
                throwException(ce, true);
            }
        }
        return bytes;
    }

		 public String newChart(String chName, String title, Range cRange,
                                int plot, int layout)
			 throws JSException      
    {
        String result = null;

        if ( ! isLoggedOn() ) {
            throwException(new JSException((short) 10002,
                                           "Not Connected."), true);
        } else if ( ! isBookOpen() ) {
            throwException(new JSException((short) 10002,
                                           "No book open."), true);
        } else {
            try {
                short sheetIndex = cRange.validate(getSheetIndex(),getSheetCount());
                // Chart creation gets three times the normal call timeout. For example, a timeout
                // of 10 becomes 30. The finally block restores it even when validation or the
                // server call throws, so later calls never inherit the longer timeout.
                setCallTimeout(3*getCallTimeout());
                result = getCSheet(sheetIndex).newChart
                    (chName, title, cRange.asCRange(), plot, layout);
								
            } catch ( CException ce ) {
                throwException(ce, true);
            } finally {
                // This must stay in finally. Otherwise a failed chart call would leave every
                // following call on the tripled timeout.
                resetCallTimeout();
            }
        }
        return result;
    }


	 public void deleteChart(String chName)
        throws JSException {
        if ( ! isLoggedOn() ) {
            throwException(new JSException((short) 10002,
                                           "Not Connected."), true);
        } else if ( ! isBookOpen() ) {
            throwException(new JSException((short) 10002,
                                           "No book open."), true);
        } else {
            try {
                // Charts are deleted from the current sheet only. There is no sheet argument.
                getCSheet().deleteChart(chName);
            } catch ( CException ce ) {
                throwException(ce, true);
            }
        }
    }

// ------ Protection related ------

    public void addProtection(Range cRange, String passwd, int prot)
        throws JSException {
        if ( ! isLoggedOn() ) {
            throwException(new JSException((short) 10002,
                                           "Not Connected."), true);
        } else if ( ! isBookOpen() ) {
            throwException(new JSException((short) 10002,
                                           "No book open."), true);
        } else {
            try {
                short sheetIndex = cRange.validate(getSheetIndex(),getSheetCount());
                // The server call takes an array of ranges, so the single range is wrapped in a
                // one-element array.
                CRange[] cRanges = new CRange[1];
                cRanges[0] = cRange.asCRange();
                getCSheet(sheetIndex).addProtection(cRanges, passwd, prot);
            } catch ( CException ce ) {
                throwException(ce, true);
            }
        }
    }

    public void removeProtection(Range cRange, String passwd, int prot)
        throws JSException {
        if ( ! isLoggedOn() ) {
            throwException(new JSException((short) 10002,
                                           "Not Connected."), true);
        } else if ( ! isBookOpen() ) {
            throwException(new JSException((short) 10002,
                                           "No book open."), true);
        } else {
            try {
                short sheetIndex = cRange.validate(getSheetIndex(),getSheetCount());
                // The server call takes an array of ranges, so the single range is wrapped in a
                // one-element array.
                CRange[] cRanges = new CRange[1];
                cRanges[0] = cRange.asCRange();
                getCSheet(sheetIndex).removeProtection(cRanges, passwd, prot);
            } catch ( CException ce ) {
                throwException(ce, true);
            }
        }
    }


    public int getMyPermissionOnCell(short sheetIndex, Cell cell)
        throws JSException 
    {
        int prot = 0;
        if ( ! isLoggedOn() ) {
            throwException(new JSException((short) 10002,
                                           "Not Connected."), true);
        } else if ( ! isBookOpen() ) {
            throwException(new JSException((short) 10002,
                                           "No book open."), true);
        } else {
            try {
                // -2 stands for the current sheet
                if ( sheetIndex == -2 )
                    sheetIndex = getSheetIndex();
                // The permission is read from the local sheet object (getSheet), not from the
                // server sheet used elsewhere. It stays 0 if the call never completes.
                prot = getSheet(cell.validate(sheetIndex,getSheetCount())).getCellProtection(cell.getAsCCell());
            } catch ( CException ce ) {
                throwException(ce, true);
            }
        }
        return prot;
    }


    public void copyDown(Range range) 
        throws JSException {
        try {
			// Delegates with the current sheet as the default for validating the range.
			copyDown( getSheetIndex(),range);
        } catch (CException ce ) {
            throwException(ce, true);
        }
    }


    public void copyDown(short sheetIndex, Range range) 
        throws JSException {
        if ( ! isLoggedOn() ) {
            throwException(new JSException((short) 10002,
                                           "Not Connected."), true);
        } else if ( ! isBookOpen() ) {
            throwException(new JSException((short) 10002,
                                           "No book open."), true);
        } else {
            try {
                // The given sheet index takes the place of the current sheet as the first argument
                // to validate. The one-argument overload passes getSheetIndex().
                getCSheet(range.validate(sheetIndex,getSheetCount())).
                    copyDown(Util.convertRangeToCRange(range));
            } catch ( CException ce ) {
                throwException(ce, true);
            }
        }
    }


    public void copyRight(Range range) 
        throws JSException {
        if ( ! isLoggedOn() ) {
            throwException(new JSException((short) 10002,
                                           "Not Connected."), true);
        } else if ( ! isBookOpen() ) {
            throwException(new JSException((short) 10002,
                                           "No book open."), true);
        } else {
            try {
                getCSheet(range.validate(getSheetIndex(),getSheetCount())).
                    copyRight(Util.convertRangeToCRange(range));
            } catch ( CException ce ) {
                throwException(ce, true);
            }
        }
    }

    public void deleteLeft(Range range) 
        throws JSException {
        if ( ! isLoggedOn() ) {
            throwException(new JSException((short) 10002,
                                           "Not Connected."), true);
        } else if ( ! isBookOpen() ) {
            throwException(new JSException((short) 10002,
                                           "No book open."), true);
        } else {
            try {
                getCSheet(range.validate(getSheetIndex(),getSheetCount())).deleteLeft(range.asCRange());
            } catch ( CException ce ) {
                throwException(ce, true);
            }
        }
    }

    public void deleteUp(Range range) 
        throws JSException {
        if ( ! isLoggedOn() ) {
            throwException(new JSException((short) 10002,
                                           "Not Connected."), true);
        } else if ( ! isBookOpen() ) {
            throwException(new JSException((short) 10002,
                                           "No book open."), true);
        } else {
            try {
                getCSheet(range.validate(getSheetIndex(),getSheetCount())).deleteUp(range.asCRange());
            } catch ( CException ce ) {
                throwException(ce, true);
            }
        }
    }

    public void insertRight(Range range) 
        throws JSException {
        if ( ! isLoggedOn() ) {
            throwException(new JSException((short) 10002,
                                           "Not Connected."), true);
        } else if ( ! isBookOpen() ) {
            throwException(new JSException((short) 10002,
                                           "No book open."), true);
        } else {
            try {
                getCSheet(range.validate(getSheetIndex(),getSheetCount())).insertRight(range.asCRange());
            } catch ( CException ce ) {
                throwException(ce, true);
            }
        }
    }

    public void insertDown(Range range) 
        throws JSException {
        if ( ! isLoggedOn() ) {
            throwException(new JSException((short) 10002,
                                           "Not Connected."), true);
        } else if ( ! isBookOpen() ) {
            throwException(new JSException((short) 10002,
                                           "No book open."), true);
        } else {
            try {
                getCSheet(range.validate(getSheetIndex(),getSheetCount())).insertDown(range.asCRange());
            } catch ( CException ce ) {
                throwException(ce, true);
            }
        }
    }

    // finds a cell containing the given string
    public Cell find(String searchString, int searchType)
        throws JSException {

        if ( ! isLoggedOn() ) {
            throwException(new JSException((short) 10002,
                                           "Not Connected."), true);
        } else if ( ! isBookOpen() ) {
            throwException(new JSException((short) 10002,
                                           "No book open."), true);
        } else {
            try {
                // The search starts from the active cell. The text and type are saved before the
                // call, so findAgain can repeat them even if this search throws.
                findStart = getActiveCell();
                findText = searchString;
                findType = searchType;
                findStart = new Cell(getCSheet().find(findStart.getAsCCell(),
                                                      searchString,searchType));


            } catch ( CException ce ) {
                throwException(ce, true);
            }
        }
        // The hit becomes the active cell, so the next find or findAgain starts from it instead of
        // finding the same cell again.
        setActiveCell(findStart);
        return findStart;
    }

    public Cell findAgain() 
        throws JSException {

        Cell result = null;
        if ( ! isLoggedOn() ) {
            throwException(new JSException((short) 10002,
                                           "Not Connected."), true);
        } else if ( ! isBookOpen() ) {
            throwException(new JSException((short) 10002,
                                           "No book open."), true);
        } else {

            try {
                // This reuses find with the saved text and type. Because find moved the active
                // cell to the last hit, the search continues from there. If find was never called,
                // findText and findType still hold their initial null and 0.
                result = find(findText, findType);
            } catch ( JSException ce ) {
                throwException(ce, true);
            }
        }
        return result;
    }


    public int replaceAll(
                          String sStr, String rStr, int whereIn) 
        throws JSException {
        int result=0;
        if ( ! isLoggedOn() ) {
            throwException(new JSException((short) 10002,
                                           "Not Connected."), true);
        } else if ( ! isBookOpen() ) {
            throwException(new JSException((short) 10002,
                                           "No book open."), true);
        } else {
            try {
                // Replacement starts at the active cell. The server result is returned as is, or 0
                // if the call is not reached.
                result = getCSheet().
                    replaceAll(getActiveCell().getAsCCell(),sStr,rStr,whereIn);
            } catch ( CException ce ) {
                throwException(ce, true);
            }
        }
        return result;
    }


    public void determinant(Range input, Cell output) 
        throws JSException {
        if ( !isLoggedOn() ) {
            throwException(new JSException((short) 10002,
                                           "Not Connected."), true);
        } else if ( !isBookOpen() ) {
            throwException(new JSException((short) 10002,
                                           "No book open."), true);
        } else {
            try {
                short sheetIndex = input.validate(getSheetIndex(),getSheetCount());
                // The output cell must resolve to the same sheet as the input range, or the call
                // is rejected with 10007 before reaching the server.
                if ( sheetIndex != output.validate(getSheetIndex(),getSheetCount()) )
                    throw new CException((short) 10007,
                                         "Range and Cell reference different sheets.");
                getCSheet(sheetIndex).determinant(input.asCRange(), output.getAsCCell());
            } catch ( CException ce ) {
                throwException(ce, true);
            }
        }
    }


    public void invert(Range input, Range output) 
        throws JSException {
        if ( !isLoggedOn() ) {
            throwException(new JSException((short) 10002,
                                           "Not Connected."), true);
        } else if ( !isBookOpen() ) {
            throwException(new JSException((short) 10002,
                                           "No book open."), true);
        } else {
            try {
                short sheetIndex = input.validate(getSheetIndex(),getSheetCount());
                if ( sheetIndex != output.validate(getSheetIndex(),getSheetCount()) )
                    throw new CException((short) 10008,
                                         "Ranges reference different sheets.");
                getCSheet(sheetIndex).invert(input.asCRange(), output.asCRange());
            } catch ( CException ce ) {
                throwException(ce, true);
            }
        }
    }

    public void multiply(Range r1, Range r2, Range output) 
        throws JSException {
        if ( !isLoggedOn() ) {
            throwException(new JSException((short) 10002,
                                           "Not Connected."), true);
        } else if ( !isBookOpen() ) {
            throwException(new JSException((short) 10002,
                                           "No book open."), true);
        } else {
            try {
                short sheetIndex = r1.validate(getSheetIndex(),getSheetCount());
                short sheetIndex2 = r2.validate(getSheetIndex(),getSheetCount());
                short sheetIndex3 = output.validate(getSheetIndex(),getSheetCount());
                // All three ranges are validated before they are compared, so an invalid range
                // fails in validate rather than being reported as a sheet mismatch.
                if ( sheetIndex != sheetIndex2 || sheetIndex != sheetIndex3 )
                    throw new CException((short) 10008,
                                         "Ranges reference different sheets.");
                getCSheet(sheetIndex).multiply(r1.asCRange(), r2.asCRange(), output.asCRange());
            } catch ( CException ce ) {
                throwException(ce, true);
            }
        }
    }

    public void nsolve(Range input, Range output)
        throws JSException {
        if ( !isLoggedOn() ) {
            throwException(new JSException((short) 10002,
                                           "Not Connected."), true);
        } else if ( !isBookOpen() ) {
            throwException(new JSException((short) 10002,
                                           "No book open."), true);
        } else {
            try {
                short sheetIndex = input.validate(getSheetIndex(),getSheetCount());                     
                if ( sheetIndex != output.validate(getSheetIndex(),getSheetCount()) )
                    throw new CException((short) 10008,
                                         "Ranges reference different sheets.");
                getCSheet(sheetIndex).nsolve(input.asCRange(), output.asCRange());
            } catch ( CException ce ) {
                throwException(ce, true);
            }
        }
    }

    public void regress(Range r1, Range r2, Range output) 
        throws JSException {
        if ( !isLoggedOn() ) {
            throwException(new JSException((short) 10002,
                                           "Not Connected."), true);
        } else if ( !isBookOpen() ) {
            throwException(new JSException((short) 10002,
                                           "No book open."), true);
        } else {
            try {
                short sheetIndex = r1.validate(getSheetIndex(),getSheetCount());
                short sheetIndex2 = r2.validate(getSheetIndex(),getSheetCount());
                short sheetIndex3 = output.validate(getSheetIndex(),getSheetCount());
                // All three ranges are validated before they are compared, so an invalid range
                // fails in validate rather than being reported as a sheet mismatch.
                if ( sheetIndex != sheetIndex2 || sheetIndex != sheetIndex3 )
                    throw new CException((short) 10008,
                                         "Ranges reference different sheets.");
                getCSheet(sheetIndex).regress(r1.asCRange(), r2.asCRange(), output.asCRange());
            } catch ( CException ce ) {
                throwException(ce, true);
            }
        }
    }

    public Range transpose(Range input)
        throws JSException {
        if ( !isLoggedOn() ) {
            throwException(new JSException((short) 10002,
                                           "Not Connected."), true);
        } else if ( !isBookOpen() ) {
            throwException(new JSException((short) 10002,
                                           "No book open."), true);
        } else {
            try {
                short sheetIndex = input.validate(getSheetIndex(),getSheetCount());
                CRange cr = getCSheet(sheetIndex).transpose(input.asCRange());
                // The result keeps the sheet index of the input range. null is returned when the
                // call does not complete.
                Range result = new Range(cr,sheetIndex);
                return result;
            } catch ( CException ce) {
                throwException(ce, true);
            }
        }
        return null;
    }

    public void setTableRange(Range table) 
        throws JSException{
        if ( ! isLoggedOn() ){
            throwException(new JSException((short) 10002,
                                           "Not Connected."), true);
        } else if ( ! isBookOpen() ){
            throwException(new JSException((short) 10002,
                                           "No book open."), true);
        } else {
            try {
                short sheetIndex = table.validate(getSheetIndex(),getSheetCount());
                getCSheet(sheetIndex).setTableRange( table.asCRange() );
            } catch ( CException ce ) {
                throwException(ce, true);
            }
        }
    }
    
    public Range  getTableRange () throws  JSException {
        Range table = null;
        if ( ! isLoggedOn() ) {
            throwException(new JSException((short) 10002,
                                           "Not Connected."), true);
        } else if ( ! isBookOpen() ) {
            throwException(new JSException((short) 10002,
                                           "No book open."), true);
        } else {
            try {
                // The table range is read from the current sheet and built without a sheet index.
                table = new Range(getCSheet().getTableRange()); 
            } catch ( CException ce ) {
                throwException(ce, true);
            }
        }
        return table;
    }
    
    
    
    public void setInputCell (int input, Cell rowInput, Cell colInput)throws JSException {
        
        // Unlike the other operations, only the connection is checked here, not whether a book is
        // open.
        if ( isLoggedOn() ) {
            try {
                short sheetIndex = rowInput.validate(getSheetIndex(),getSheetCount());
                // Both input cells must resolve to the same sheet. Code 10006 is used for cells,
                // 10007 for a range and a cell, and 10008 for ranges.
                if ( sheetIndex != colInput.validate(getSheetIndex(),getSheetCount()) )
                    throw new CException( (short) 10006,
                                          "Cells reference different sheets" );
                getCSheet(sheetIndex).setInputCell( input,
                                         rowInput.getAsCCell(),
                                         colInput.getAsCCell()
                                         );
            } catch(CException ce ) {
                throwException(ce, true);
            }
            
        } else {
            throwException(new JSException((short) 10002, "Not Connected." ), true);
        }
    }    
}
