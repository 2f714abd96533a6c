package com.drabevan.grid;

import java.io.Serializable;

// this class is a pool of multirow/col cells. Spanned cells are stored twice, for fast
// access in both rows and cols.
public class GXSpanCellPool implements Serializable
{
    /**
     * Indexed by column. Slot [row] holds the first row of the vertical span covering that cell,
     * or null.
     */
    GXPtrArray /* GXPtrArray of Integer's */ m_SpanRows;   /* [0..Col]  */
    /**
     * Indexed by row. Slot [col] holds the first column of the horizontal span covering that cell,
     * or null.
     */
    GXPtrArray /* GXPtrArray of Integer's */ m_SpanCols;   /* [0..Row]  */

	public GXSpanCellPool()
	{
		this.m_SpanCols = new GXPtrArray();
		this.m_SpanRows = new GXPtrArray();
	}

	public void makeEmpty()
	{
		m_SpanCols.removeAllElements();
		m_SpanRows.removeAllElements();
	}

	public void initFromRangeList(GXPtrArray /* <GXRange> */ list)
	{
		makeEmpty();
		int count = list.size();
		if (count > 0)
		{
			for (int i = 0; i < count; i++)
			{
				GXRange range = (GXRange) (list.getAt(i));
				// A range that stores nothing or throws, such as a single cell, is skipped.
				// Later ranges are still stored.
				if (! storeSpanCellsRowCol(range.top, range.left, range.bottom, range.right, true))
					continue;
			}
		}
	}

	public void initFromRangeList(GXPtrArray /* <GXRange> */ list, boolean byRow)
	{
		if (byRow)
			m_SpanRows.removeAllElements();
		else
			m_SpanCols.removeAllElements();

		int count = list.size();
		if (count > 0)
		{
			for (int i = 0; i < count; i++)
			{
				GXRange range = (GXRange) ((list.getAt(i)));
				try {
					if (byRow)
						storeSpanCellsRowColImp(range.left, range.top, range.right, range.bottom, true, m_SpanRows);
					else
						storeSpanCellsRowColImp(range.top, range.left, range.bottom, range.right, true, m_SpanCols);
				} catch(Exception e) {
				}
			}
		}
	}

    public boolean getSpanCellsRowCol(int row, int col, GXRange range, boolean byRow)
    {
    	if(byRow)
	        return getSpanCellsRowColImp(row, col, range, true, m_SpanRows);
	    else
	        return getSpanCellsRowColImp(row, col, range, false, m_SpanCols);
    }

    public boolean getSpanCellsRowCol(int row, int col, GXRange range)
    {
        // Both lookups run. When both find a span, range holds the rows of the row lookup and
        // the columns of the column lookup.
        boolean bColSpan = getSpanCellsRowColImp(row, col, range, false, m_SpanCols);
        int colLeft = range.left, colRight = range.right;
        boolean bRowSpan = getSpanCellsRowColImp(row, col, range, true, m_SpanRows);
        if (bColSpan && bRowSpan)
            range.setCells(range.top, colLeft, range.bottom, colRight);
        return bColSpan || bRowSpan;
   	}

    public boolean storeSpanCellsRowCol(int row, int col, int rowBottom, int colRight, boolean bCreateIfNotExist)
    {
    	try {
	        // Each range goes into both tables with the axes swapped. An exception in either is
	        // caught and reported as false, even if the first store succeeded.
	        boolean bColSpan = storeSpanCellsRowColImp(row, col, rowBottom, colRight, bCreateIfNotExist, m_SpanCols);
	        boolean bRowSpan = storeSpanCellsRowColImp(col, row, colRight, rowBottom, bCreateIfNotExist, m_SpanRows);
	        return bColSpan || bRowSpan;
	    } catch(Exception e) {
	    	return false;
	    }
 	}

    /**
     * Finds the span through (row, col) along one axis. The end is found by scanning forward while
     * slots hold the same start value. For example, if rows 3..5 of a column all hold 3, querying
     * row 4 gives rows 3 to 5.
     */
    public static boolean getSpanCellsRowColImp(int row, int col, GXRange range, boolean byRow, GXPtrArray /* <GXPtrArray of Integer's> */ spans)
    {
        GXPtrArray spanArray =null;
        int i = 0;
        Integer n = null;

        int major = (byRow ? col : row);

        if(major < spans.size())
            spanArray = (GXPtrArray)(spans.getAt(major));

        int minor = (byRow ? row : col);
        if(spanArray != null && minor < spanArray.size())
            n = (Integer)(spanArray.getAt(minor));
        else
            n = null;

        if(n != null)
        {
            i = minor;
            while(i < spanArray.size() && n.equals(spanArray.getAt(i))) // Find end of span
                i++;
            if(byRow)
                range.setCells(n.intValue(), col, i - 1, col);
            else
                range.setCells(row, n.intValue(), row, i - 1);
            return true;
        }
        return false;
    }

    // When bCreateIfNotExist is false, it's a remove function, return true when found.
    // otherwise it's an add function, return true when something was stored.
    public static boolean storeSpanCellsRowColImp(int major, int minor, int majorEnd, int minorEnd,
    	boolean bCreateIfNotExist, GXPtrArray /* <GXPtrArray of Integer's> */ spans)
    {
        boolean rt = false;

        // we don't store one-row spanCells as meaningless
        if(bCreateIfNotExist && minorEnd == minor)
            return false;

        for(int majOff=major; majOff<=majorEnd; majOff++)
        {
            // Locate/create ptrarray for this span row
            GXPtrArray spanArray =null;
            if(majOff < spans.size())
                spanArray = (GXPtrArray)(spans.getAt(majOff));

            if(spanArray == null)
            {
            	if(bCreateIfNotExist)
            	{
        	        spanArray = new GXPtrArray();
        	        // setAtGrow extends spans so that index majOff exists.
        	        spans.setAtGrow(majOff, spanArray);
                }
                else // Not found
                    continue;
            }

            Integer n = null;
            // n is read before the add overwrites it, so the tail of the old span can be cleared
            // below.
            if(spanArray != null && minor < spanArray.size())
                n = (Integer)(spanArray.getAt(minor));

            // For remove, we need to store null into the Ptr Array
            if(!bCreateIfNotExist)
            {
            	if(n == null)
					continue;

                int minOff = minor;
                // Clears from minor forward only. Slots of the same span that lie before minor
                // stay set.
                while((minOff<spanArray.size()) && n.equals(spanArray.getAt(minOff))) // Find end of span
                    spanArray.setAt(minOff++, null);

    	        rt = true;
            }
            else // For add
            {
                int minOff = minor;
                while(minOff <= minorEnd)
                    spanArray.setAtGrow(minOff++, new Integer(minor));

                // Just add-over for now. Should check for already overlapping things?

                // Remove the rest of the old span
                while((minOff<spanArray.size()) && n != null && n.equals(spanArray.getAt(minOff)))
                    spanArray.setAt(minOff++, null);

                rt = true;
            }
        }
        return rt;
    }
}
