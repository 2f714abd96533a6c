/*
 * Declares the contract for the selected ranges. It covers adding, setting and testing ranges by
 * row, column or cell, listing the selected rows and columns as int arrays, and shifting the
 * selection when rows or columns are inserted, removed or moved.
 */
package com.drabevan.grid;

/**
 * The selected ranges. The underscore methods reach the Vector that holds them.
 */
public interface IGXSelection
{
	public void shiftSelectionRange(int nSelect1, int nSelect2, int nDest, int nMode, boolean bRow);
	public void insertRows(int nRow, int nCount);
	public void insertCols(int nCol, int nCount);
	public void removeRows(int nPos1, int nPos2, int nMax);
	public void removeCols(int nPos1, int nPos2, int nMax);
	public void moveCols(int nPos1, int nPos2, int nDest, int nMax);
	public void moveRows(int nPos1, int nPos2, int nDest, int nMax);
	public void addSelectRange(GXRange range);
	public boolean setSelectRange(GXRange newSelectRange, boolean bClear);
	public boolean isRowBeSelected(int nRow);
	public boolean isColBeSelected(int nCol);
	public boolean isCellBeSelected(int nRow, int nCol);
	public GXRange getRangeAtRowCol(int nRow, int nCol);
	public int[] getSelectedRows();
	public int[] getSelectedCols();
	/**
	 * This method takes the array as a parameter, so it can test any int array, such as one
	 * returned by getSelectedRows.
	 */
	public boolean isArrayContainsIndex(int[] input, int index);
	/**
	 * These methods mirror the java.util.Vector methods of the same names without the underscore,
	 * with elements typed as Object.
	 */
	public int _size();
	public boolean _isEmpty();
	public boolean _contains(Object obj);
	public Object _elementAt(int index);
	public boolean _removeElement(Object elem);
	public void _removeAllElements();
	public Object _lastElement();
}
