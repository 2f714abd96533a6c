package com.drabevan.grid;

import java.awt.Font;
import java.awt.Rectangle;
import java.io.Serializable;

/**
 * Float cells let a cell's text run on into empty cells to its right. The pool says which cells
 * are covered, and m_FloatCellsRgList keeps the same ranges as a list so the pool can be rebuilt
 * from it.
 */
public class GXFloatCellsImp implements IGXFloatCells,Serializable
{
	protected GXGridCore m_target;
	public GXFloatCellsImp(GXGridCore target)
	{
		m_target = target;
	}

        
  /**
   * Transient, so it is null after deserialization. Every use checks for null, and
   * setFloatedCellRowCol creates a new list when needed.
   */
  transient GXPtrArray m_FloatCellsRgList = new GXPtrArray();
  public GXSpanCellPool getFloatCellsPool()
  {
    return m_target.getParam().getData().getFloatCellsPool();
  }
  /**
   * Does nothing, not even a repaint, when the mode is unchanged. Mode 0 also throws away every
   * float range already set.
   */
  public void setFloatCellsMode( int floatCellsMode, boolean bRepaint )
  {
        if(getFloatCellsMode() == floatCellsMode)
          return;

        m_target.getParam().getProperties().setFloatCellsMode(floatCellsMode);
        
        if(floatCellsMode == 0)
          // and clear all already set floatCells.
          clearFloatCells();

        if(bRepaint)
          // repaint the gird form immediately.
          m_target.repaint();    
  }
   public int getFloatCellsMode()
  {
     return m_target.getParam().getProperties().getFloatCellsMode();
  }
   /**
    * Empties the pool and the range list together so neither keeps ranges the other has lost.
    */
   public synchronized void clearFloatCells()
  {
    getFloatCellsPool().makeEmpty();
    if(m_FloatCellsRgList != null) 
        // clear the float cells range list.
        m_FloatCellsRgList.removeAllElements();
  }
  /**
   * Covered or merged cells never float. The head cell (bFromLeft) needs the float flag and a
   * GXTextField control. A following cell needs the flood flag, no value or an empty one, and at
   * most a text field or label.
   */
  public boolean canFloatCell(int nRow, int nCol, boolean bFromLeft)
  {
    if (getFloatCellsMode() == 0)
    { // OR if. if the flatCells mode is not set, floatCell is disallowed
      return false;
    }

    if ( m_target.getCoveredCellRowCol(nRow, nCol, false )!= null)
    { // if oCell is covered.
      return false;
    }

    GXRange oMergedRect = m_target.getMergedCellRowCol(nRow, nCol);
    if (oMergedRect != null)
    {// if oCell is a part of a merged ranged.
      return false;
    }

    GXStyle oStyle = new GXStyle();
    m_target.getStyleRowCol(nRow, nCol, oStyle);
    GXDebug.assert_( oStyle != null );

    if( bFromLeft )
    { // the oCell is the head cell
      return oStyle.getIncludeFloatCell() && oStyle.getFloatCell() &&
        (oStyle.getControl() != null && (oStyle.getControl() instanceof GXTextField));
    }

    // we can not free spanning cell in the frozen columns
    if( nCol <= m_target.getFrozenCols() )
    {
      return false;
    }

    // following cells must have no visible text and either no control,
    // a text field or a label
    return oStyle.getIncludeFloodCell() && oStyle.getFloodCell()
      && (!oStyle.getIncludeValue() || oStyle.getValue().length() == 0)
      && ( oStyle.getControl() == null
      || (oStyle.getControl() instanceof GXTextField)
      || (oStyle.getControl() instanceof GXLabel) );    
  }

  /**
   * Recomputes the float range of the cell from the pixel width of its text. Does nothing in mode
   * 0 or when the style has no value.
   */
  public void updateFloatedCell(int nRow, int nCol, boolean bForceCalc)
  {
    if (getFloatCellsMode() == 0)
    { // OR if. if the flatCells mode is not set, floatCell is disallowed
      return; 
    }
    
    boolean bUpdated = false;
    GXRange pFloatRect = getFloatedCellRowCol(nRow, nCol);
    // True when the cell is not floated yet or is the top-left of its range.
    boolean bIsStart = (pFloatRect == null) || ((pFloatRect.top == nRow)
      && (pFloatRect.left == nCol));

    // A cell inside someone else's range is handled by updating the range's head instead. Its own
    // pass then goes on as if unfloated.
    if (pFloatRect != null && pFloatRect.left != nCol)
    {// merge the h-floatable cell
        updateFloatedCell(nRow, pFloatRect.left, bForceCalc);
        pFloatRect = null;
    }

    int nRight = (pFloatRect != null) ? pFloatRect.right : nCol;

    GXStyle oStyle = new GXStyle();
    m_target.getStyleRowCol(nRow, nCol, oStyle);
    if (oStyle == null || !oStyle.getIncludeValue())
        return;
    String buffer = oStyle.getValue();
    Font oFont = oStyle.getIncludeFont() ? oStyle.getFont() : m_target.getFont();
    // Width in pixels of the text in the cell's own font, or in the grid font if the style sets
    // none.
    int nActualWidth = m_target.getFontMetrics(oFont).stringWidth(buffer);
    int nFloatedWidth = m_target.getColWidth(nCol);
    // Unless forced, a head cell whose text fits its own column is left alone.
    if(!bForceCalc && bIsStart && (nActualWidth < nFloatedWidth))
        return;

    // A head cell in a zero-width column drops its range.
    if (bIsStart && pFloatRect != null && nFloatedWidth == 0)
    {// hide the composite control(float the selrg width to zero) if we must do
        m_target.setFloatCellRowCol(pFloatRect, false, 0/*cmAdjustLast*/);
        m_target.invalidateRange(pFloatRect);
        return;
    }

    // Count the columns the range already covers, stopping at the first one that can no longer
    // take the overflow.
    if (canFloatCell(nRow, nCol, true))
    {// determine new Width and Right
        for(int nNextCol = nCol + 1; nNextCol <= nRight; ++nNextCol)
        {
            if (!canFloatCell(nRow, nNextCol, false))
                break;
            nFloatedWidth += m_target.getColWidth(nNextCol);
        }
    }

    if (nFloatedWidth < nActualWidth)
    {// increse floatSelRg if we can
        while (nFloatedWidth < nActualWidth && 
            canFloatCell(nRow, nRight + 1, false))
            nFloatedWidth += m_target.getColWidth(++nRight);
    }
    else
    {// shrink floatSelRg if we must
        // Drops columns from the right but never the head column. If the text then no longer fits,
        // the column just dropped is added back. Example: columns of 50, text 120, range of 4
        // columns (200) → 150 → 100. 120 >= 100, so 3 columns are kept.
        while (nFloatedWidth > nActualWidth && nRight > nCol)
            nFloatedWidth -= m_target.getColWidth(nRight--);
        if (nActualWidth >= nFloatedWidth)
            ++nRight;
    }

    // Only start a range when the text needs more than its own column.
    if (pFloatRect == null && nRight > nCol)
    {// Initiate a new FloatedCell
        GXRange floatSelRg = new GXRange( nRow, nCol, nRow, nRight );
        m_target.setFloatCellRowCol( floatSelRg, true, 0/*cmAdjustLast*/);
        bUpdated = true;
    }
    else if (nCol == nRight && pFloatRect != null)
    {
        // Removing the cell which doesn't have right cell as null, from the float.
        m_target.setFloatCellRowCol( pFloatRect, false, 0);
        bUpdated = true;
    }
    else if (pFloatRect != null)
    {// Extend the floatedRect if we can
        GXRange floatSelRg = new GXRange(pFloatRect.top, pFloatRect.left, pFloatRect.bottom, nRight);
        m_target.setFloatCellRowCol( floatSelRg, true, 0 );
        bUpdated = true;
        if (nRight > pFloatRect.right)// We may already have the right extension
            pFloatRect.right = nRight;
    }

    // When fixupFloatedCell reports a change, the whole row is repainted instead of just the
    // range.
    if( m_target.fixupFloatedCell( nRow, nCol ) )
    {
        m_target.invalidateRows( nRow, nRow );
        return;
    }

    if( bUpdated && pFloatRect != null)
        m_target.invalidateRange(pFloatRect);   
  }
  /**
   * Sets the float range from the old cell out to getSpanCol(). A span that does not go right of
   * the old column removes the range instead.
   */
  public void onSpanCell(int nOldRow, int nOldCol)
  {
    if (getFloatCellsMode() == 0)
    {// if the flatCells mode is not set, floatCell is disallowed
        return;
    }
    int nNewCol = m_target.getSpanCol();
    GXRange pFloatRect = getFloatedCellRowCol(nOldRow, nOldCol);
    GXRange floatSelRg = new GXRange( nOldRow, nOldCol, nOldRow, nNewCol );
    if(nNewCol > nOldCol)
      m_target.setFloatCellRowCol(floatSelRg, true, 0);
    else
        m_target.setFloatCellRowCol(floatSelRg, false, 0/*cmAdjustLast*/);
    if (pFloatRect != null)
      floatSelRg.unionRange(floatSelRg, pFloatRect);
    // Repaint with a 2 pixel margin plus one. Example: rect (10,20,100,18) → repaint(8,18,105,23).
    Rectangle oRect = m_target.calcRectFromRange( floatSelRg );
    int border =2;
    m_target.repaint(oRect.x - border, oRect.y - border,
       oRect.width + 2 * border + 1, oRect.height + 2 * border + 1);
  }
  public GXRange getFloatedCellRowCol(int nRow, int nCol)
  {
    return getFloatedCellRowCol(nRow, nCol, false);
  }
  /**
   * Negative coordinates give null. A pool entry one column wide is not treated as floated. With
   * bFromLeft, the range is returned only when nCol is its left column.
   */
  public GXRange getFloatedCellRowCol(int nRow, int nCol, boolean bFromLeft)
  { // check floated cell range.
    if( nRow < 0 || nCol < 0 )
    {
      return null;
    }

    GXSpanCellPool oFltCellPool = getFloatCellsPool();
    GXRange oFltRect = new GXRange();
    if(oFltCellPool.getSpanCellsRowCol(nRow, nCol, oFltRect) && 
      oFltRect.left != oFltRect.right )
    { // the range is determined.
      return( bFromLeft?nCol == oFltRect.left:true ) ?oFltRect:null;
    }
    return null;
  }

  /**
   * Stores or removes a float range in the pool and the list. Only valid in mode 1.
   */
  public boolean setFloatedCellRowCol(GXRange range, boolean bFloat)
  {
    GXDebug.assert_(getFloatCellsMode() == 1);
    int nTop, nLeft, nRight, nBottom, nRow, nCol;
    nLeft = range.left;nRight = range.right;
    nTop = range.top; nBottom = range.bottom;

    GXSpanCellPool oFltCellPool = getFloatCellsPool();
    GXRange oFltRect = new GXRange();
    GXStyle oStyle = new GXStyle();
    
     if( bFloat )
     {  // set the floatCell
         m_target.getStyleRowCol(range.top, range.left, oStyle );
         // Attribute bit 1 marks a locked cell. Floating is refused for it and for a head cell in
         // a hidden row or column.
         if( oStyle!= null && ( oStyle.getAttr() & 1 ) != 0 )
         {
             return false;  // LOCKED CELL CAN NOT FLOAT.
         }
         else if( (m_target.getRowHeight( range.top ) == 0
             || m_target.getColWidth( range.left) == 0 ) )
         {
             return false;  // hidden row or column can not float.
         }
     }
     // Any wrap-text cell in the range refuses the operation, whether floating or removing.
     for(nRow = nTop; nRow <= nBottom; ++nRow)
     { // wrapping cells in the range stop the op.
       for(nCol = nLeft; nCol <= nRight; ++nCol)
       {
         m_target.getStyleRowCol(nRow, nCol, oStyle );
         if( oStyle.getWrapText() )
         {
           return false;
         }
       }
     }
     oFltCellPool.getSpanCellsRowCol(nTop, nLeft, oFltRect);
     // Storing a range equal to the one already there reports success without touching the pool or
     // list.
     if( bFloat && range.equals(oFltRect))
     { // the old flatCells is the same the parameter.
       return true; // the same floatCell.
     }
    boolean bAdded = oFltCellPool.storeSpanCellsRowCol(range.top,  range.left,  range.bottom,  range.right, bFloat);
    // The list follows the pool only when the pool reports a change. The range object itself goes
    // into the list.
    if(bAdded)
    {
      if(bFloat)
      {
        if( m_FloatCellsRgList == null )
        {
          m_FloatCellsRgList = new GXPtrArray();
        }
        m_FloatCellsRgList.add(range);
      }
      else if( m_FloatCellsRgList != null )
      {
        // clear the removed one floatcell range.
        m_FloatCellsRgList.removeElement(range);
      }
    }
    return bAdded;
  }
  /**
   * The grid core adjusts the ranges in the list first. The pool is then rebuilt from that list,
   * so this order matters.
   */
  public void updateSpanCellsRange(int nFirstRow, int nFirstCol, int nLastRow, 
    int nLastCol, boolean bForceUpdate)
  {
    m_target.updateSpanCellsRange(nFirstRow, nFirstCol, nLastRow, nLastCol,
        bForceUpdate, m_FloatCellsRgList);
    // rebuild the float cells pool from the updated range list.
    getFloatCellsPool().initFromRangeList( m_FloatCellsRgList );
  }
}
