/*
 * Keeps the grid's selection as a Vector of GXRange objects. When rows or columns are inserted,
 * removed or moved, it rewrites the bounds of those ranges in place so each selection follows its
 * cells. setSelectRange either replaces the list or subtracts a range, splitting each overlapping
 * range into pieces. The query methods scan the list to test rows, columns and cells, or to build
 * sorted index arrays. The GXCore1 target supplies the row, column and header counts.
 */
package com.drabevan.grid;

import java.io.Serializable;
import java.util.Vector;

public class GXSelectionImp extends Vector
	implements IGXSelection, Serializable
{
	/**
	 * Grid that supplies the row, column and header counts.
	 */
	protected GXCore1	m_target;

	public GXSelectionImp(GXCore1	target)
	{
		m_target = target;
	}
	/**
	 * Dispatches on nMode and bRow; in insert mode nSelect2 is passed on as the count, not an end
	 * index. Any other mode value changes nothing.
	 */
	public void shiftSelectionRange(int	nSelect1, int	nSelect2,
		int	nDest, int	nMode, boolean	bRow)
	{
		// modes: 0 = move, 1 = delete, 2 = insert
		if (nMode == 1 && bRow)
			removeRows(nSelect1, nSelect2, m_target.getRowCount());
		else if (nMode == 1 && !bRow)
			removeCols(nSelect1, nSelect2, m_target.getColCount());
		else if (nMode == 2 && bRow)
			insertRows(nSelect1, nSelect2);
		else if (nMode == 2 && !bRow)
			insertCols(nSelect1, nSelect2);
		else if (nMode == 0 && !bRow)
			moveCols(nSelect1, nSelect2, nDest, m_target.getColCount());
		else if (nMode == 0 && bRow)
			moveRows(nSelect1, nSelect2, nDest, m_target.getRowCount());
	}
	/**
	 * Moves every edge at or after nRow down by nCount. Inserting 2 at row 4 turns 2..5 into 2..7
	 * and 6..8 into 8..10.
	 */
	public void insertRows(int	nRow, int	nCount)
	{
		int	size = size();
		for (int i = 0; i < size; i++)
		{
			GXRange		rangeTemp = (GXRange)elementAt(i);

			if (rangeTemp.top >= nRow)
				rangeTemp.top += nCount;
			if (rangeTemp.bottom >= nRow)
				rangeTemp.bottom += nCount;

		}
	}
	public void insertCols( int	nCol, int	nCount)
	{
		int	size = size();
		for (int i = 0; i < size; i++)
		{
			GXRange		rangeTemp = (GXRange)elementAt(i);

			if (rangeTemp.left >= nCol)
				rangeTemp.left += nCount;
			if (rangeTemp.right >= nCol)
				rangeTemp.right += nCount;

		}
	}
	/**
	 * Deletes rows nPos1..nPos2 from every valid range. A range wholly inside them is marked
	 * invalid but stays in the list. Otherwise edges inside the block snap to its start, and edges
	 * after it move up by nSpan. Removing 3..5 (nSpan 3) turns 2..7 into 2..4 and 4..8 into 3..5.
	 * A range left empty becomes invalid, and the bottom is capped at nMax.
	 */
	public void removeRows(int	nPos1, int	nPos2, int	nMax)
	{
		int	nSpan = nPos2 - nPos1 + 1;

		int	size = size();
		for (int i = 0; i < size; i++)
		{
			GXRange		rangeTemp = (GXRange)elementAt(i);

			if (rangeTemp.isValid() == false)
				continue;


			if (rangeTemp.top >= nPos1 && rangeTemp.bottom <= nPos2)
			{
				rangeTemp.m_bValid = false;
			}
			else
			{
				if (rangeTemp.top >= nPos1)
				{
					rangeTemp.top =
						Math.max(nPos1, Math.max(nPos2, rangeTemp.top) - nSpan);
				}
				if (rangeTemp.bottom >= nPos1)
				{
					rangeTemp.bottom = nPos1 - 1 +
						(Math.max(nPos2, rangeTemp.bottom) - nPos2);
				}
				rangeTemp.m_bValid = rangeTemp.bottom >= rangeTemp.top;
			}
			rangeTemp.bottom = Math.min(rangeTemp.bottom, nMax);
		}
	}
	/**
	 * Column form of removeRows. The right-edge formula max(nPos2, right) - nSpan equals the row
	 * formula nPos1 - 1 + (max - nPos2).
	 */
	public void removeCols( int	nPos1, int	nPos2, int	nMax)
	{
		int	nSpan = nPos2 - nPos1 + 1;

		int	size = size();
		for (int i = 0; i < size; i++)
		{
			GXRange		rangeTemp = (GXRange)elementAt(i);
			if (rangeTemp.isValid() == false)
				continue;



			if (rangeTemp.left >= nPos1 && rangeTemp.right <= nPos2)
			{
				rangeTemp.m_bValid = false;
			}
			else
			{
				if (rangeTemp.left >= nPos1)
				{
					rangeTemp.left =
						Math.max(nPos1, Math.max(nPos2, rangeTemp.left) - nSpan);
				}
				if (rangeTemp.right >= nPos1)
				{
					rangeTemp.right =
						Math.max(nPos2, rangeTemp.right) - nSpan;
				}
				rangeTemp.m_bValid = rangeTemp.right >= rangeTemp.left;
			}
			rangeTemp.right = Math.min(rangeTemp.right, nMax);
		}
	}
	/**
	 * Moves the block nPos1..nPos2 to nDest and shifts the ranges in between to fill the gap. Each
	 * range is classified only by its left edge, and its right edge moves by the same amount.
	 * Moving 2..3 to 6 (nSpan 2) puts a range starting at 2 at 5..6 and shifts ranges starting at
	 * 4..6 left by 2. Moving 2..3 to 0 puts it at 1..2 and shifts a range starting at 1 to 3.
	 */
	public void moveCols( int	nPos1, int	nPos2, int	nDest, int	nMax)
	{
		int	nSpan = nPos2 - nPos1 + 1;

		int size = size();
		for (int i = 0; i < size; i++)
		{
			GXRange		rangeTemp = (GXRange)elementAt(i);

			if (rangeTemp.left >= nPos1 && rangeTemp.left <= nPos2
				&& nPos2 < nDest)
			{
				rangeTemp.left =
					nDest - nSpan + (rangeTemp.left - nPos1) + 1;
				rangeTemp.right =
					nDest - nSpan + (rangeTemp.right - nPos1) + 1;
			}
			else if (rangeTemp.left >= nPos1 && rangeTemp.left <= nPos2
				&& nDest < nPos1)
			{
				rangeTemp.left =
					nDest + (rangeTemp.left - nPos1) + 1;
				rangeTemp.right =
					nDest + (rangeTemp.right - nPos1) + 1;
			}
			else if (rangeTemp.left > nPos2 && rangeTemp.left <= nDest)
			{
				rangeTemp.left -= nSpan;
				rangeTemp.right -= nSpan;
			}
			else if (rangeTemp.left > nDest && rangeTemp.left < nPos1)
			{
				rangeTemp.left += nSpan;
				rangeTemp.right += nSpan;
			}
			rangeTemp.right = Math.min(rangeTemp.right, nMax);
		}
	}
	/**
	 * Row counterpart of moveCols, using top and bottom.
	 */
	public void moveRows( int	nPos1, int	nPos2, int	nDest, int	nMax)
	{
		int	nSpan = nPos2 - nPos1 + 1;

		int	size = size();
		for (int i = 0; i < size; i++)
		{
			GXRange		rangeTemp = (GXRange)elementAt(i);

			if (rangeTemp.top >= nPos1 && rangeTemp.top <= nPos2
				&& nPos2 < nDest)
			{
				rangeTemp.top =
					nDest - nSpan + (rangeTemp.top - nPos1) + 1;
				rangeTemp.bottom =
					nDest - nSpan + (rangeTemp.bottom - nPos1) + 1;
			}
			else if (rangeTemp.top >= nPos1 && rangeTemp.top <= nPos2
				&& nDest < nPos1)
			{
				rangeTemp.top =
					nDest + (rangeTemp.top - nPos1) + 1;
				rangeTemp.bottom =
					nDest + (rangeTemp.bottom - nPos1) + 1;
			}
			else if (rangeTemp.top > nPos2 && rangeTemp.top <= nDest)
			{
				rangeTemp.top -= nSpan;
				rangeTemp.bottom -= nSpan;
			}
			else if (rangeTemp.top > nDest && rangeTemp.top < nPos1)
			{
				rangeTemp.top += nSpan;
				rangeTemp.bottom += nSpan;
			}
			rangeTemp.bottom = Math.min(rangeTemp.bottom, nMax);
		}
	}
	/**
	 * Ignores null, invalid, or already contained ranges, where Vector's contains decides
	 * containment by equals.
	 */
	public void addSelectRange(GXRange	range)
	{
		if (range != null && range.isValid() && !(contains(range)))
		{


			addElement(range);
		}
	}
	/**
	 * Always returns true. With bClear, the list is replaced by newSelectRange alone. Otherwise
	 * newSelectRange is subtracted and never added: each overlapping range is removed and replaced
	 * by up to four pieces above, below, left and right of the intersection.
	 */
	public boolean setSelectRange( GXRange	newSelectRange,  boolean	bClear)
	{
		if (bClear)
		{
			removeAllElements();
			addSelectRange(newSelectRange);
		}
		else
		{
			// Overlap is tested on copies expanded with expandRange against 1, 1 and the grid's
			// row and column counts; the stored ranges stay unchanged.
			GXRange		needAddRange = new GXRange(), newRange, oldRange;
			newRange = (GXRange)newSelectRange.clone();
			newRange.expandRange(1, 1, m_target.getRowCount(), m_target.getColCount());
			int			nSize = size();
			int			nIndex = 0;
			while (nIndex < nSize)
			{
				oldRange = (GXRange)elementAt(nIndex);

				GXRange	t = (GXRange)oldRange.clone();
				t.expandRange(1, 1, m_target.getRowCount(), m_target.getColCount());
				// Example: rows 1..5 by cols 1..5, minus rows 2..3 by cols 2..3, yields rows 1 and
				// 4..5 across cols 1..5, plus cols 1 and 4..5 across rows 1..5. Pieces are whole
				// rows or columns only when the new range is of that kind and the old one is too
				// or is a table.
				if (needAddRange.intersectRange(t, newRange))
				{
					// construct up rect
					if (needAddRange.top > t.top)
					{
						GXRange		tempRange = new GXRange();
						if (newSelectRange.isRows() && (oldRange.isRows() || oldRange.isTable()))
							tempRange.setRows(t.top, needAddRange.top - 1);
						else
							tempRange.setCells(t.top, t.left, needAddRange.top - 1, t.right);
						addElement(tempRange);
					}
					if (needAddRange.bottom < t.bottom)
					{
						GXRange		tempRange = new GXRange();
						if (newSelectRange.isRows() && (oldRange.isRows() || oldRange.isTable()))
							tempRange.setRows(needAddRange.bottom + 1, t.bottom);
						else
							tempRange.setCells(needAddRange.bottom + 1, t.left, t.bottom, t.right);
						addElement(tempRange);
					}
					if (needAddRange.left > t.left)
					{
						GXRange		tempRange = new GXRange();
						if (newSelectRange.isCols() && (oldRange.isCols() || oldRange.isTable()))
							tempRange.setCols(t.left, needAddRange.left - 1);
						else
							tempRange.setCells(t.top, t.left, t.bottom, needAddRange.left - 1);
						addElement(tempRange);
					}
					if (needAddRange.right < t.right)
					{
						GXRange		tempRange = new GXRange();
						if (newSelectRange.isCols() && (oldRange.isCols() || oldRange.isTable()))
							tempRange.setCols(needAddRange.right + 1, t.right);
						else
							tempRange.setCells(t.top, needAddRange.right + 1, t.bottom, t.right);
						addElement(tempRange);
					}

					// Pieces go to the end, and nSize shrinks with each removal, so new pieces are
					// never revisited. nIndex stays put because the next range slides into this
					// slot.
					removeElementAt(nIndex);
					nSize--;
				}
				else
				{
					nIndex++;
				}
			}
		}
		return true;
	}
	public boolean isRowBeSelected(int	nRow)
	{
		for (int i = 0; i < size(); i++)
		{
			GXRange		rangeTemp = (GXRange)elementAt(i);

			// A table range makes any row count as selected.
			if (rangeTemp.isTable())
				return true;
			if (rangeTemp.isRows()
				&& rangeTemp.top <= nRow && rangeTemp.bottom >= nRow)
				return true;
		}
		return false;
	}
	public boolean isColBeSelected(int	nCol)
	{
		for (int i = 0; i < size(); i++)
		{
			GXRange		rangeTemp = (GXRange)elementAt(i);

			if (rangeTemp.isTable())
				return true;
			if (rangeTemp.isCols()
				&& rangeTemp.left <= nCol && rangeTemp.right >= nCol)
				return true;
		}
		return false;
	}
	public boolean isCellBeSelected(int	nRow, int	nCol)
	{
		for (int i = 0; i < size(); i++)
		{
			GXRange	rangeTemp = (GXRange) elementAt(i);
			if (rangeTemp.isCellInRange(nRow, nCol))
			{
				return true;
			}
		}
		return false;
	}
	/**
	 * Returns the first range in list order that contains the cell, or null.
	 */
	public GXRange getRangeAtRowCol(int	nRow, int	nCol)
	{
		for (int i = 0; i < size() ; i++)
		{
			GXRange	rangeTemp = (GXRange) elementAt(i);
			if (rangeTemp.isCellInRange(nRow, nCol))
				return rangeTemp;
		}
		return null;
	}
	/**
	 * Collects rows covered by whole-row ranges, skipping rows already taken from earlier ranges;
	 * cell ranges are ignored. A table range returns every non-header row at once: with 1 header
	 * row and 5 rows, [1, 2, 3, 4]. Row ranges 3..4 then 2..3 collect [3, 4, 2], which sorts to
	 * [2, 3, 4].
	 */
	public int[] getSelectedRows()
	{
		int[] temparray = new int[0];
		for (int i = 0 ; i < size(); i++)
		{
			GXRange rangeTemp = (GXRange)elementAt(i);
			if (rangeTemp != null && rangeTemp.isTable())
			{
				temparray = new int[(m_target.getRowCount() - m_target.getHeaderRows())];
				for(int j = m_target.getHeaderRows(); j < m_target.getRowCount();j++)
				{
					temparray[j - m_target.getHeaderRows()] = j;
				}
				return temparray;
			}
			else if (rangeTemp.isRows())
			{
				int nTotal = (rangeTemp.bottom - rangeTemp.top) +1;
				int[] tarray = new int[nTotal];
				int tINum=0;
				for(int k = 0; k < tarray.length;k++)
				{
					if(isArrayContainsIndex(temparray, (rangeTemp.top + k)) == false)
					{
						tarray[tINum] = (rangeTemp.top + k);
						tINum++;
					}
				}
				int newarraylen = temparray.length + tINum;
				int[] newtemparray = new int[newarraylen];
				System.arraycopy(temparray, 0, newtemparray, 0, temparray.length);
				System.arraycopy(tarray, 0, newtemparray, temparray.length, tINum);
				temparray = newtemparray;
			}
        }
		return sort(temparray);
	}
	/**
	 * Column counterpart of getSelectedRows, using header columns and the left and right edges.
	 */
	public int[] getSelectedCols()
	{
		int[] temparray = new int[0];
		for (int i = 0 ; i < size(); i++)
		{
			GXRange rangeTemp = (GXRange)elementAt(i);
			if (rangeTemp != null && rangeTemp.isTable())
			{
				temparray = new int[(m_target.getColCount() - m_target.getHeaderCols())];
				for(int j = m_target.getHeaderCols(); j < m_target.getColCount();j++)
				{
					temparray[j - m_target.getHeaderCols()] = j;
				}
				return temparray;
			}
			else if (rangeTemp.isCols())
			{
				int nTotal = (rangeTemp.right - rangeTemp.left) +1;
				int[] tarray = new int[nTotal];
				int tINum=0;
				for(int k = 0; k < tarray.length;k++)
				{
					if(isArrayContainsIndex(temparray, (rangeTemp.left + k)) == false)
					{
						tarray[tINum] = (rangeTemp.left + k);
						tINum++;
					}
				}
				int newarraylen = temparray.length + tINum;
				int[] newtemparray = new int[newarraylen];
				System.arraycopy(temparray, 0, newtemparray, 0, temparray.length);
				System.arraycopy(tarray, 0, newtemparray, temparray.length, tINum);
				temparray = newtemparray;
			}
        }
		return sort(temparray);
	}
	/**
	 * Bubble-sorts the array in place and returns the same array.
	 */
	protected int[] sort(int[] input)
	{
		if(input.length > 0)
		{
			for(int i = 0; i < input.length ;++i)
			{
				for(int j = 0; j < (input.length-i-1);++j)
				{
					if(input[j] > input[j+1])
					{
						int temp;
						temp = input[j];
						input[j] = input[j + 1];
						input[j + 1] = temp;
					}
				}
			}
		}
		return input;
	}
	public boolean isArrayContainsIndex(int[] input, int index)
	{
		for(int i=0; i < input.length;i++)
		{
			if (input[i]==index)
			{
				return true;
			}
		}
		return false;
	}

	// Access to superclass methods
     public int _size()
     {
		// A super call always reaches Vector's own implementation, even if a subclass overrides
		// the plain method.
		return super.size();
     }
   	public boolean _isEmpty()
   	{
   		return super.isEmpty();
   	}
   	public boolean _contains(Object obj)
   	{
   		return super.contains(obj);
   	}
	public Object _elementAt(int index)
	{
		return super.elementAt(index);
	}
	public boolean _removeElement(Object elem)
	{
		return super.removeElement(elem);
	}
	public void _removeAllElements()
	{
		super.removeAllElements();
	}
	public Object _lastElement()
	{
		return super.lastElement();
	}

}
