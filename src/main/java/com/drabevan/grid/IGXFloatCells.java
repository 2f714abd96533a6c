/*
 * Declares the contract for float cells. It covers a pool of span cells, a mode whose setter can
 * request a repaint, and the queries and updates of the range a cell's text floats over.
 */
package com.drabevan.grid;

/**
 * Float cells: text that runs on into empty cells to its right.
 */
public interface IGXFloatCells
{
	public GXSpanCellPool getFloatCellsPool();
	public void setFloatCellsMode(int floatCellsMode, boolean bRepaint);
	public int getFloatCellsMode();
	public void clearFloatCells();
	public boolean canFloatCell(int nRow, int nCol, boolean bFromLeft);
	public void updateFloatedCell(int nRow, int nCol, boolean bForceCalc);
	public void onSpanCell(int nOldRow, int nOldCol);
	public GXRange getFloatedCellRowCol(int nRow, int nCol);
	/**
	 * The bFromLeft flag selects the direction of the lookup that the two-argument overload leaves
	 * unstated.
	 */
	public GXRange getFloatedCellRowCol(int nRow, int nCol, boolean bFromLeft);
	public boolean setFloatedCellRowCol(GXRange range, boolean bFloat);
	public void updateSpanCellsRange(int nFirstRow, int nFirstCol, int nLastRow, int nLastCol, boolean bForceUpdate);
}
