package com.drabevan.jwc.jsheet;

import com.drabevan.grid.GXCell;
import com.drabevan.jwc.Connection;
import com.drabevan.jwc.jsheet.dialog.PasteSpecialDlg;
import com.drabevan.jwc.orb.CCellHolder;
import com.drabevan.jwc.orb.CException;
import com.drabevan.jwc.orb.CSheet;
import com.drabevan.jwc.orb.CSheetView;
import com.drabevan.jwc.orb.CSortKeys;
import com.drabevan.util.Util;

import java.applet.Applet;
import java.awt.Color;
import java.awt.datatransfer.ClipboardOwner;
import java.util.Vector;

//====================================================
public class JSClient extends Applet implements
  ClipboardOwner {
//====================================================
  protected transient
    PasteSpecialDlg pasteSpecialDialog;
  protected Connection connection;

  //============================================
  public int getInputCell(
    Cell cell1, Cell cell2) throws JSException {
  //============================================
    int res = 0;
    // Every public call below follows the same guard order: the login check first, then the
    // open-book check, and only then the remote call. Each failed guard is reported through
    // throwException with code 10002. If throwException returns instead of throwing, the method
    // falls through and returns its default value.
    if(isLoggedOn()) {
      if(isBookOpen()) {
        try {
          // The holders act as out parameters. getInputCell on the sheet fills their value fields,
          // and only its int result is returned here.
          CCellHolder cellHolder1 =
            new CCellHolder();
          CCellHolder cellHolder2 =
            new CCellHolder();
          res = getCSheet().getInputCell(
            cellHolder1, cellHolder2);
          new Cell(cellHolder1.value);
          new Cell(cellHolder2.value);
        }
        catch(CException e) {
          throwException(e, true);
        }
      }
      else
        throwException(new JSException(
          (short) 10002,
          "No book open."), true);
    }
    else
      throwException(new JSException(
        (short) 10002,
        "Not Connected."), true);
    // Stays 0 if any guard fails or the remote call raises CException and throwException returns.
    return(res);
  }

  //==========================================
  public void recalcTable() throws JSException {
  //==========================================
    if(isLoggedOn()) {
      if(isBookOpen()) {
        try {
          getCSheet().recalcTable();
        }
        catch(CException e) {
          throwException(e, true);
        }
      }
      else
        throwException(new JSException(
          (short) 10002,
          "No book open."), true);
    }
    else
      throwException(new JSException(
        (short) 10002,
        "Not Connected."), true);
  }

  //===============================================
  public void setSortRange(Range range) throws JSException {
  //===============================================
    if(isLoggedOn()) {
      if(isBookOpen()) {
        try {
          // validate gets the active sheet index and the sheet count, and returns the sheet index
          // the range is applied to. The sort range is then set on that sheet, which need not be
          // the active one.
          short sheetIndex = 
            range.validate(
              getSheetIndex(), getSheetCount());
          CSheet cSheet = getCSheet(sheetIndex);
          cSheet.setSortRange(range.asCRange());
        }
        catch(CException e) {
          throwException(e, true);
        }
      }
      else
        throwException(new JSException(
          (short) 10002,
          "No book open."), true);
    }
    else
      throwException(new JSException(
        (short) 10002,
        "Not Connected."), true);
  }

  //================================
  public Range getSortRange() throws JSException {
  //================================
    Range range = null;
    if(isLoggedOn()) {
      if(isBookOpen()) {
        try {
          // Reads from the active sheet only. The remote CRange is wrapped in a new Range.
          range = new Range((getCSheet()).getSortRange());
        }
        catch(CException e) {
          throwException(e, true);
        }
      }
      else
        throwException(new JSException(
          (short) 10002,
          "No book open."), true);
    }
    else
      throwException(new JSException(
        (short) 10002,
        "Not Connected."), true);
    return(range);
  }

  //===========================================
  public void setSortKeys(Vector sortKeys) throws JSException {
  //===========================================
    if(isLoggedOn()) {
      if(isBookOpen()) {
        try {
          // Every element of sortKeys must be a CSortKeys, or copyInto throws ArrayStoreException.
          // An empty Vector sends a zero-length array, and a null Vector throws
          // NullPointerException before any remote call.
          CSortKeys[] cSortKeys =
            new CSortKeys[sortKeys.size()];
          sortKeys.copyInto(cSortKeys);
          getCSheet().setSortKeys(cSortKeys);
        }
        catch(CException e) {
          throwException(e, true);
        }
      }
      else
      throwException(new JSException(
        (short) 10002,
        "No book open."), true);
    }
    else
      throwException(new JSException(
        (short) 10002,
        "Not Connected."), true);
  }

  //====================================
  public SortKeys[] getSortKeys() throws JSException {
  //====================================
    SortKeys[] sortKeys = null;
    if(isLoggedOn()) {
      if(isBookOpen()) {
        try {
          // Each remote key is wrapped one to one. An empty remote array gives an empty result
          // array, not null.
          CSortKeys[] cSortKeys = (getCSheet()).getSortKeys();
          int len = cSortKeys.length;
          sortKeys = new SortKeys[len];
          for(int i=0; i<len; i++)
            sortKeys[i] = new SortKeys(cSortKeys[i]);
        }
        catch(CException e) {
          throwException(e, true);
          // Returns null explicitly so a partly filled array is never handed back after a failure.
          return(null);
        }
      }
      else
        throwException(new JSException(
          (short) 10002,
          "No book open."), true);
    }
    else
      throwException(new JSException(
        (short) 10002,
        "Not Connected."), true);
    // Null if a guard failed and throwException returned.
    return(sortKeys);
  }

  //=======================================
  public java.util.Vector getSortKeysAsVector()
                               throws JSException {
  //=======================================
    return(Util.newVector(getSortKeys()));
  }

  //==========================================
  public void removeSortKeys() throws JSException {
  //==========================================
    if(isLoggedOn()) {
      if(isBookOpen()) {
        try {
          getCSheet().removeSortKeys();
        }
        catch(CException e) {
          throwException(e, true);
        }
      }
      else
        throwException(new JSException(
          (short) 10002,
          "No book open."), true);
    }
    else
      throwException(new JSException(
        (short) 10002,
        "Not Connected."), true);
  }

  //===========================================
  public void sortNow(boolean withOutSorting)
                  throws JSException {
  //===========================================
    if(isLoggedOn()) {
      if(isBookOpen()) {
        try {
          // The flag is passed straight through to the remote sheet unchanged.
          getCSheet().sortNow(withOutSorting);
        }
        catch(CException e) {
          throwException(e, true);
        }
      }
      else
        throwException(new JSException(
          (short) 10002,
          "No book open."), true);
    }
    else
      throwException(new JSException(
        (short) 10002,
        "Not Connected."), true);
  }

  //============================================
  public void distribute(Range src, Range dest)
                 throws JSException {
  //============================================
    if(isLoggedOn()) {
      if(isBookOpen()) {
        try {
          // Both ranges are converted without validate, so no sheet index is resolved here.
          getCSheet().distribute(src.asCRange(),
                                 dest.asCRange());
        }
        catch(CException e) {
          throwException(e, true);
        }
      }
      else
        throwException(new JSException(
          (short) 10002,
          "No book open."), true);
    }
    else
      throwException(new JSException(
        (short) 10002,
        "Not Connected."), true);
  }

  //========================================
  public JSEvaluateValue evaluate(short sheetIndex,
                                  String   formula)
                         throws JSException {
  //========================================
    if(isLoggedOn()) {
      // Unlike the other calls, a closed book is not an error here. The formula is evaluated on
      // the sheet at sheetIndex when a book is open. Otherwise it is evaluated on the session, and
      // sheetIndex is ignored.
      try {
        if(isBookOpen())
          return(new JSEvaluateValue(
            getCSheet(sheetIndex).Evaluate(formula)));
        else
          if(connection.getSession() == null)
            return(null);
          else
            return(new JSEvaluateValue(
              connection.getSession().Evaluate(formula)));
      }
      catch(CException e) {
        throwException(e, true);
        // Null after a remote failure, the same as when no session exists.
        return(null);
      }
    }
    else
      throwException(new JSException(
        (short) 10002,
        "Not Connected."), true);
    return(null);
  }

  //========================================================
  public void setCellStyleForCell(Cell      cell,
                                  CellStyle cellStyle)
                        throws JSException {
  //========================================================
    if(isLoggedOn()) {
      if(isBookOpen()) {
        try {
          // A single cell becomes a one-cell range so it can share the range path in
          // setCellStyleForRange.
          Range range = new Range(cell, cell);
          short sheetIndex =
            range.validate(
              getSheetIndex(), getSheetCount());
          // The style goes to the view of the sheet chosen by validate, not always the active one.
          CSheetView csv = getCSheetView(sheetIndex);
          csv.setCellStyle(range.asCRange(),
                           cellStyle.getCStyle());
        }
        catch(CException e) {
          throwException(e, true);
        }
      }
      else
        throwException(new JSException(
          (short) 10002,
          "No book open."), true);
    }
    else
      throwException(new JSException(
        (short) 10002,
        "Not Connected."), true);
  }

  //===========================================
  public void setCellStyleForRange(Range     range,
                                   CellStyle cellStyle)
                 throws JSException {
  //===========================================
    if(isLoggedOn()) {
      if(isBookOpen()) {
        try {
          short sheetIndex =
            range.validate(
              getSheetIndex(), getSheetCount());
          CSheetView csv = getCSheetView(sheetIndex);
          csv.setCellStyle(range.asCRange(),
                           cellStyle.getCStyle());
        }
        catch(CException e) {
          throwException(e, true);
        }
      }
      else
        throwException(new JSException(
          (short) 10002,
          "No book open."), true);
    }
    else
      throwException(new JSException(
          (short) 10002,
          "Not Connected."), true);
  }

  //=========================================
  public CellStyle getCellStyle(Cell cell)
             throws JSException {
  //=========================================
    CellStyle cellStyle = null;
    if(isLoggedOn()) {
      if(isBookOpen()) {
        try {
          short sheetIndex =
            cell.validate(
              getSheetIndex(), getSheetCount());
          // The style is read from the sheet chosen by cell.validate and wrapped in a new
          // CellStyle.
          cellStyle = new CellStyle(
            getSheet(sheetIndex).getCStyle(cell.getAsCCell()));
        }
        catch(CException e) {
          throwException(e, true);
        }
      }
      else
        throwException(new JSException(
          (short) 10002,
          "No book open."), true);
    }
    else
      throwException(new JSException(
        (short) 10002,
        "Not Connected."), true);
    return(cellStyle);
  }

  //=====================================
  public void setBGColor(Color color)
          throws JSException {
  //=====================================
    if(isLoggedOn()) {
      if(isBookOpen()) {
        try {
          // A fresh SheetProperties wraps the active view for each setter. Getters use the static
          // SheetProperties methods on the view.
          SheetProperties sp =
            new SheetProperties(getCSheetView());
          sp.setBGColor(color);
        }
        catch(CException e) {
          throwException(e, true);
        }
      }
      else
        throwException(new JSException(
          (short) 10002,
          "No book open."), true);
    }
    else
      throwException(new JSException(
        (short) 10002,
        "Not Connected."), true);
  }

  //============================================
  public void setBGColor(int red, int green, int blue)
          throws JSException {
  //============================================
    setBGColor(new Color(red, green, blue));
  }

  //=====================================
  public Color getBGColor()
              throws JSException {
  //=====================================
    Color bgColor = null;
    if(isLoggedOn()) {
      if(isBookOpen()) {
        try {
          bgColor = SheetProperties.getBGColor(
                      getCSheetView());
        }
        catch(CException e) {
          throwException(e, true);
        }
      }
      else
        throwException(new JSException(
          (short) 10002,
          "No book open."), true);
    }
    else
      throwException(new JSException(
        (short) 10002,
        "Not Connected."), true);
    // Null if a guard failed and throwException returned. The getBGColorRed, getBGColorGreen and
    // getBGColorBlue accessors call methods on this value directly.
    return(bgColor);
  }

  //=============================================
  public int getBGColorRed()
             throws JSException {
  //=============================================
    return(getBGColor().getRed());
  }

  //=============================================
  public int getBGColorGreen()
             throws JSException {
  //=============================================
    return(getBGColor().getGreen());
  }

  //=============================================
  public int getBGColorBlue()
             throws JSException {
  //=============================================
    return(getBGColor().getBlue());
  }

  //===========================================
  public void setGridLineColor(Color color)
          throws JSException {
  //===========================================
    if(isLoggedOn()) {
      if(isBookOpen()) {
        try {
          SheetProperties sp =
            new SheetProperties(getCSheetView());
          sp.setGridLineColor(color);
        }
        catch(CException e) {
          throwException(e, true);
        }
      }
      else
        throwException(new JSException(
          (short) 10002,
          "No book open."), true);
    }
    else
      throwException(new JSException(
        (short) 10002,
        "Not Connected."), true);
  }

  //===========================================
  public Color getGridLineColor()
              throws JSException {
  //===========================================
    Color gridLineColor = null;
    if(isLoggedOn()) {
      if(isBookOpen()) {
        try {
          gridLineColor =
            SheetProperties.getGridLineColor(
              getCSheetView());
        }
        catch(CException e) {
          throwException(e, true);
        }
      }
      else
        throwException(new JSException(
          (short) 10002,
          "No book open."), true);
    }
    else
      throwException(new JSException(
        (short) 10002,
        "Not Connected."), true);
    return(gridLineColor);
  }

  //============================================
  public void setFreezePaneCell(Cell freezeCell)
          throws JSException {
  //============================================
    if(isLoggedOn()) {
      if(isBookOpen()) {
        try {
          SheetProperties sp =
            new SheetProperties(getCSheetView());
          sp.setFreezePaneCell(freezeCell);
        }
        catch(CException e) {
          throwException(e, true);
        }
      }
      else
        throwException(new JSException(
          (short) 10002,
          "No book open."), true);
    }
    else
      throwException(new JSException(
        (short) 10002,
        "Not Connected."), true);
  }

  //============================================
  public Cell getFreezePaneCell()
              throws JSException {
  //============================================
    Cell freezeCell = null;
    if(isLoggedOn()) {
      if(isBookOpen()) {
        try {
          freezeCell =
            SheetProperties.getFreezePaneCell(
              getCSheetView());
        }
        catch(CException e) {
          throwException(e, true);
        }
      }
      else
        throwException(new JSException(
          (short) 10002,
          "No book open."), true);
    }
    else
      throwException(new JSException(
        (short) 10002,
        "Not Connected."), true);
    return(freezeCell);
  }

  //==========================================
  public void setShowFreezePane(boolean flag)
          throws JSException {
  //==========================================
    if(isLoggedOn()) {
      if(isBookOpen()) {
        try {
          SheetProperties sp =
            new SheetProperties(getCSheetView());
          sp.setShowFreezePane(flag);
        }
        catch(CException e) {
          throwException(e, true);
        }
      }
      else
        throwException(new JSException(
          (short) 10002,
          "No book open."), true);
    }
    else
      throwException(new JSException(
        (short) 10002,
        "Not Connected."), true);
  }

  //==========================================
  public boolean getShowFreezePane()
                 throws JSException {
  //==========================================
    boolean flag = true;
    // Defaults to true, and that value is returned only if a guard or the remote call fails and
    // throwException returns.
    if(isLoggedOn()) {
      if(isBookOpen()) {
        try {
          flag = SheetProperties.getShowFreezePane(
                   getCSheetView());
        }
        catch(CException e) {
          throwException(e, true);
        }
      }
      else
        throwException(new JSException(
          (short) 10002,
          "No book open."), true);
    }
    else
      throwException(new JSException(
        (short) 10002,
        "Not Connected."), true);
    return(flag);
  }

  //===========================================
  public void setSheetWorkArea(Range workArea)
              throws JSException {
  //===========================================
    if(isLoggedOn()) {
      if(isBookOpen()) {
        try {
          SheetProperties sp =
            new SheetProperties(getCSheetView());
          sp.setSheetWorkArea(workArea);
        }
        catch(CException e) {
          throwException(e, true);
        }
      }
      else
        throwException(new JSException(
          (short) 10002,
          "No book open."), true);
    }
    else
      throwException(new JSException(
        (short) 10002,
        "Not Connected."), true);
  }

  //===========================================
  public Range getSheetWorkArea()
              throws JSException {
  //===========================================
    Range range = null;
    if(isLoggedOn()) {
      if(isBookOpen()) {
        try {
          range = SheetProperties.getSheetWorkArea(
                    getCSheetView());
        }
        catch(CException e) {
          throwException(e, true);
        }
      }
      else
        throwException(new JSException(
          (short) 10002,
          "No book open."), true);
    }
    else
      throwException(new JSException(
        (short) 10002,
        "Not Connected."), true);
    return(range);
  }

  //=======================================
  public void scrollToView(int row, int col)
            throws JSException {
  //=======================================
    if(isLoggedOn()) {
      if(isBookOpen()) {
        try {
          // Always acts on the active sheet. Rows and columns are checked against its own start
          // and count.
          Sheet activeSheet =
            (Sheet)getSheet(getSheetIndex());
          int topRow  = activeSheet.getStartRow();
          int botRow  = activeSheet.getRowCount();
          int leftCol = activeSheet.getStartCol();
          int rightCol = activeSheet.getColCount();

          // The valid rows run from getStartRow through getRowCount - 1, and the columns likewise.
          // For example, with start row 0 and row count 100, rows 0 to 99 pass and row 100 is
          // rejected. The CException thrown here is caught just below and reported like a remote
          // error.
          if((row < topRow) || (row > (botRow - 1)) || (col < leftCol) || (col > (rightCol - 1)))
            throw new CException(
              (short) 10002,
              "Argument is out of range.");
          else
            activeSheet.scrollToView(row, col);
        }
        catch(CException e) {
          throwException(e, true);
        }
      }
      else
        throwException(new JSException(
          (short) 10002,
          "No book open."), true);
    }
    else
      throwException(new JSException(
        (short) 10002,
        "Not Connected."), true);
  }

  //=============================================
  public void setTopLeftCell(int row, int col)
            throws JSException {
  //=============================================
    if(isLoggedOn()) {
      if(isBookOpen()) {
        try {
          Sheet activeSheet =
            (Sheet)getSheet(getSheetIndex());
          int topRow  = activeSheet.getStartRow();
          int botRow  = activeSheet.getRowCount();
          int leftCol = activeSheet.getStartCol();
          int rightCol = activeSheet.getColCount();

          // Same bounds rule as scrollToView. An out-of-range row or column never reaches
          // setTopLeftCell.
          if((row < topRow) || (row > (botRow - 1)) || (col < leftCol) || (col > (rightCol - 1)))
            throw new CException(
              (short) 10002,
              "Argument is out of range.");
          else
            activeSheet.setTopLeftCell(row, col);
        }
        catch(CException e) {
          throwException(e, true);
        }
      }
      else
        throwException(new JSException(
          (short) 10002,
          "No book open."), true);
    }
    else
      throwException(new JSException(
        (short) 10002,
        "Not Connected."), true);
  }

  //================================
  public Cell getTopLeftCell()
              throws JSException {
  //================================
    Cell topLeftCell = null;
    if(isLoggedOn()) {
      if(isBookOpen()) {
        try {
          Sheet activeSheet =
            (Sheet)getSheet(getSheetIndex());
          // The grid's GXCell is copied into a new Cell by row and column.
          GXCell topLeft = activeSheet.getTopLeftCell();
          topLeftCell = new Cell(topLeft.row, topLeft.col);
        }
        catch(CException e) {
          throwException(e, true);
        }
      }
      else
        throwException(new JSException(
          (short) 10002,
          "No book open."), true);
    }
    else
      throwException(new JSException(
        (short) 10002,
        "Not Connected."), true);
    return(topLeftCell);
  }

  //============================
  public void setShowCellGrid(boolean flag)
          throws JSException {
  //============================
    if(isLoggedOn()) {
      if(isBookOpen()) {
        try {
          SheetProperties sp =
            new SheetProperties(getCSheetView());
          sp.setShowCellGrid(flag);
        }
        catch(CException e) {
          throwException(e, true);
        }
      }
      else
        throwException(new JSException(
          (short) 10002,
          "No book open."), true);
    }
    else
      throwException(new JSException(
        (short) 10002,
        "Not Connected."), true);
  }

  //============================
  public boolean getShowCellGrid()
                 throws JSException {
  //============================
    boolean result = true;
    // Defaults to true. It is returned unchanged only when a guard or the remote call fails and
    // throwException returns.
    if(isLoggedOn()) {
      if(isBookOpen()) {
        try {
          result = SheetProperties.getShowCellGrid(
                     getCSheetView());
        }
        catch(CException e) {
          throwException(e, true);
        }
      }
      else
        throwException(new JSException(
          (short) 10002,
          "No book open."), true);
    }
    else
      throwException(new JSException(
        (short) 10002,
        "Not Connected."), true);
    return(result);
  }

  //============================
  public void setShowHeadings(boolean flag)
          throws JSException {
  //============================
    if(isLoggedOn()) {
      if(isBookOpen()) {
        try {
          SheetProperties sp =
            new SheetProperties(getCSheetView());
          sp.setShowHeadings(flag);
        }
        catch(CException e) {
          throwException(e, true);
        }
      }
      else
        throwException(new JSException(
          (short) 10002,
          "No book open."), true);
    }
    else
      throwException(new JSException(
        (short) 10002,
        "Not Connected."), true);
  }

  //========================
  public boolean getShowHeadings()
                 throws JSException {
  //========================
    boolean result = true;
    if(isLoggedOn()) {
      if(isBookOpen()) {
        try {
          result = SheetProperties.getShowHeadings(
                     getCSheetView());
        }
        catch(CException e) {
          throwException(e, true);
        }
      }
      else
        throwException(new JSException(
          (short) 10002,
          "No book open."), true);
    }
    else
      throwException(new JSException(
        (short) 10002,
        "Not Connected."), true);
    return(result);
  }

  //========================================
  public void setHeadingStyleR1C1(boolean flag)
              throws JSException {
  //========================================
    if(isLoggedOn()) {
      if(isBookOpen()) {
        try {
          SheetProperties sp =
            new SheetProperties(getCSheetView());
          sp.setHeadingStyleR1C1(flag);
        }
        catch(CException e) {
          throwException(e, true);
        }
      }
      else
        throwException(new JSException(
          (short) 10002,
          "No book open."), true);
    }
    else
      throwException(new JSException(
        (short) 10002,
        "Not Connected."), true);
  }

  //============================
  public boolean getHeadingStyleR1C1()
                 throws JSException {
  //============================
    boolean result = false;
    // Defaults to false, unlike the other display flags here, which default to true.
    if(isLoggedOn()) {
      if(isBookOpen()) {
        try {
          result = SheetProperties.getHeadingStyleR1C1(
                     getCSheetView());
        }
        catch(CException e) {
          throwException(e, true);
        }
      }
      else
        throwException(new JSException(
          (short) 10002,
          "No book open."), true);
    }
    else
      throwException(new JSException(
        (short) 10002,
        "Not Connected."), true);
    return(result);
  }

  //============================
  public int getDefaultColWidth()
             throws JSException {
  //============================
    int result = 0;
    if(isLoggedOn()) {
      if(isBookOpen()) {
        try {
          // The value is returned as the view gives it, with no unit conversion. getColWidth and
          // getRowHeight convert theirs with convertT2P.
          result = getCSheetView().getDefaultColWidth();
        }
        catch(CException e) {
          throwException(e, true);
        }
      }
      else
        throwException(new JSException(
          (short) 10002,
          "No book open."), true);
    }
    else
      throwException(new JSException(
        (short) 10002,
        "Not Connected."), true);
    return(result);
  }

  //============================
  public int getDefaultRowHeight()
             throws JSException {
  //============================
    int result = 0;
    if(isLoggedOn()) {
      if(isBookOpen()) {
        try {
          result = getCSheetView().getDefaultRowHeight();
        }
        catch(CException e) {
          throwException(e, true);
        }
      }
      else
        throwException(new JSException(
          (short) 10002,
          "No book open."), true);
    }
    else
      throwException(new JSException(
        (short) 10002,
        "Not Connected."), true);
    return(result);
  }

  //========================================
  public void setRowHeight(int    topRow,
                           int    bottomRow,
                           int    rowHeight)
              throws JSException {
  //========================================
    if(isLoggedOn()) {
      if(isBookOpen()) {
        try {
          CSheetView sv = getCSheetView();
          // Callers pass a height that is converted with convertP2T before it is sent.
          // getRowHeight applies convertT2P on the way back, so callers always see one unit while
          // the view stores the other.
          rowHeight = Util.convertP2T(rowHeight);
          // Applies to the rows from topRow through bottomRow on the active view only.
          sv.setRowHeight(topRow, bottomRow, rowHeight);
        }
        catch(CException e) {
          throwException(e, true);
        }
      }
      else
        throwException(new JSException(
          (short) 10002,
          "No book open."), true);
    }
    else
      throwException(new JSException(
        (short) 10002,
        "Not Connected."), true);
  }

  //==========================================
  public int getRowHeight(int  row)
                  throws JSException {
  //==========================================
    int result = 0;
    try {
      // Uses the active sheet index. getSheetIndex is inside the try, so its CException is
      // reported through throwException.
      result = getRowHeight(row, getSheetIndex());
    }
    catch(CException e) {
      throwException(e, true);
    }
    return(result);
  }

  //==========================================
  public int getRowHeight(int  row,
                          short sheetIndex)
                  throws JSException {
  //==========================================
    int result = 0;
    if(isLoggedOn()) {
      if(isBookOpen()) {
        try {
          // Reads from the view at sheetIndex, which may differ from the active sheet that
          // setRowHeight writes to.
          CSheetView sv = getCSheetView(sheetIndex);
          result = sv.getRowHeight(row);
          // Converted back with convertT2P to match the unit callers pass to setRowHeight.
          result = Util.convertT2P(result);
        }
        catch(CException e) {
          throwException(e, true);
        }
      }
      else
        throwException(new JSException(
          (short) 10002,
          "No book open."), true);
    }
    else
      throwException(new JSException(
        (short) 10002,
        "Not Connected."), true);
    return(result);
  }


  //======================================
  public void setColWidth(int leftCol,
                          int rightCol,
                          int colWidth)
              throws JSException {
  //======================================
    if(isLoggedOn()) {
      if(isBookOpen()) {
        try {
          CSheetView sv = getCSheetView();
          // Converted with convertP2T the same way as setRowHeight, so getColWidth returns values
          // in the caller's unit.
          colWidth = Util.convertP2T(colWidth);
          // Applies to the columns from leftCol through rightCol on the active view only.
          sv.setColWidth(leftCol, rightCol, colWidth);
        }
        catch(CException e) {
          throwException(e, true);
        }
      }
      else
        throwException(new JSException(
          (short) 10002,
          "No book open."), true);
    }
    else
      throwException(new JSException(
        (short) 10002,
        "Not Connected."), true);
  }

  //========================================
  public int getColWidth(int  col)
                 throws JSException {
  //========================================
    int result = 0;
    try {
      // Delegates with the active sheet index. A CException from getSheetIndex is caught here.
      result = getColWidth(col, getSheetIndex());
    }
    catch(CException e) {
      throwException(e, true);
    }
    return(result);
  }

  //========================================
  public int getColWidth(int  col,
                         short sheetIndex)
                 throws JSException {
  //========================================
    int result = 0;
    if(isLoggedOn()) {
      if(isBookOpen()) {
        try {
          CSheetView sv = getCSheetView(sheetIndex);
          result = sv.getColWidth(col);
          // The inverse of the convertP2T step in setColWidth.
          result = Util.convertT2P(result);
        }
        catch(CException e) {
          throwException(e, true);
        }
      }
      else
        throwException(new JSException(
          (short) 10002,
          "No book open."), true);
    }
    else
      throwException(new JSException(
        (short) 10002,
        "Not Connected."), true);
    return(result);
  }

  //======================================
  public void clearFormat(
                Range range) throws JSException {
  //======================================
    if(isLoggedOn()) {
      if(isBookOpen()) {
        try {
          // The view is chosen by the sheet index that validate returns. The range is converted
          // with Util.convertRangeToCRange rather than asCRange.
          CSheetView sheetView =
            getCSheetView(
              range.validate(
                getSheetIndex(), getSheetCount()));
          sheetView.clearFormat(
            Util.convertRangeToCRange(range));
        }
        catch(CException e) {
          throwException(e, true);
        }
      }
      else
        throwException(new JSException(
          (short) 10002,
          "No book open."), true);
    }
    else
      throwException(new JSException(
          (short) 10002,
          "Not Connected."), true);
  }

  //======================================
  public boolean pasteSpecialDlg()
                 throws JSException {
  //======================================
    if(isLoggedOn()) {
      if(isBookOpen()) {
        // The dialog is created on first use and reused afterwards. The field is transient, so
        // after deserialization it is null and gets rebuilt here.
        if(pasteSpecialDialog == null)
          pasteSpecialDialog = new PasteSpecialDlg(this);
        // getStatus is read after show returns. Only a false status makes this method return
        // false.
        pasteSpecialDialog.show();
        if(!pasteSpecialDialog.getStatus())
          return(false);
      }
      else
        throwException(new JSException(
          (short) 10002,
          "No book open."), true);
    }
    else
      throwException(new JSException(
        (short) 10002,
        "Not Connected."), true);
    // True also when a guard failed and throwException returned, so true alone does not mean the
    // paste dialog ran.
    return(true);
  }
}
