/*
 * Keeps a local CSheetProperties object that setters fill in, flag in the attr bit mask and push
 * whole to the sheet view through saveChange. Static getters read fresh properties from whichever
 * CSheetView they are given, check the property's flag bit and throw CException 10002 when it is
 * clear. Boolean settings use two bits: a value bit and a companion "Visible" bit that marks the
 * setting as present.
 */
package com.drabevan.jwc.jsheet;

import com.drabevan.jwc.orb.CCell;
import com.drabevan.jwc.orb.CException;
import com.drabevan.jwc.orb.CRange;
import com.drabevan.jwc.orb.CSheetProperties;
import com.drabevan.jwc.orb.CSheetView;
import com.drabevan.util.Util;

import java.awt.Color;
import java.awt.Image;

class SheetProperties {

// bits of CSheetProperties.attr
private static final int eShowCellGrid		= 0x1;
private static final int eShowHeadings		= 0x2;
private static final int eHideFreezePane	= 0x4;
private static final int eHeadingStyleR1C1	= 0x8;
private static final int eFreezePaneCellVisible	= 0x10;
/**
 * The "Visible" bits (including 0x10) only say a boolean setting has been stored; its value is in
 * the matching low bit.
 */
private static final int eHeadingStyleVisible	= 0x100;
private static final int eShowHeadingsVisible	= 0x200;
private static final int eShowCellGridVisible	= 0x400;
private static final int eWorkArea		= 0x800;
private static final int eBGColor		= 0x1000;
private static final int eBGImage		= 0x2000;
private static final int eGridLineColor		= 0x4000;
private static final int eFreezePaneCell	= 0x8000;

/**
 * Accumulates every change made through this object, so flags set by earlier calls stay set in
 * every later save.
 */
private CSheetProperties	props;
private CSheetView		sheetView;

public SheetProperties(CSheetView sheetView) {
	this.sheetView = sheetView;
	props = new CSheetProperties();
	// Cell (1,1) and a one-cell range keep these fields filled even when a save happens before
	// their setters are called.
	props.freezePane = new CCell(1, 1);
	props.topleft = new CCell(1, 1);
	props.workarea = new CRange(1, 1, 1, 1);
	}

protected void setBGColor(Color c) throws CException {
	props.bgColor = Util.convertColorToCColor(c);
	props.attr |= eBGColor;
	saveChange();
	}

protected static Color getBGColor(CSheetView sheetView) throws CException {
	CSheetProperties props = sheetView.getSheetProperties();
	if ((props.attr & eBGColor) != 0)
		return Util.convertCColorToColor(props.bgColor);
	else throw new CException((short) 10002, "Missing sheet property.");
	}

protected void setGridLineColor(Color c) throws CException {
	props.gridLineColor = Util.convertColorToCColor(c);
	props.attr |= eGridLineColor;
	saveChange();
	}

protected static Color getGridLineColor(CSheetView sheetView) throws CException {
	CSheetProperties props = sheetView.getSheetProperties();
	if ((props.attr & eGridLineColor) != 0)
		return Util.convertCColorToColor(props.gridLineColor);
	else throw new CException((short) 10002, "Missing sheet property.");
	}

protected void setBGImage(Image img) throws CException {
	props.bgImage = 0;
	props.attr |= eBGImage;
	saveChange();
	}

protected static int getBGImage(CSheetView sheetView) throws CException {
	CSheetProperties props = sheetView.getSheetProperties();
	if ((props.attr & eBGImage) != 0)
		return props.bgImage;
	else throw new CException((short) 10002, "Missing sheet property.");
	}

protected void setFreezePaneCell(Cell c) throws CException {
	CCell i = c.getAsCCell();
	props.freezePane = i;
	props.attr |= eFreezePaneCell;
	// Setting the freeze cell also marks the show-freeze-pane setting as present, so
	// getShowFreezePane then answers true unless eHideFreezePane was set.
	props.attr |= eFreezePaneCellVisible;
	saveChange();
	}

protected static Cell getFreezePaneCell(CSheetView sheetView) throws CException {
	CSheetProperties props = sheetView.getSheetProperties();
	if ((props.attr & eFreezePaneCell) != 0) {
		return new Cell(props.freezePane);
		}
	else throw new CException((short) 10002, "Missing sheet property.");
	}

protected void setShowFreezePane(boolean showFreezePane) throws CException {
	// Bits are only ORed in here, never cleared: false sets the hide bit, and true adds nothing.
	props.attr |= showFreezePane ? 0 : eHideFreezePane;
	props.attr |= eFreezePaneCellVisible;
	saveChange();
	}

protected static boolean getShowFreezePane(CSheetView sheetView) throws CException {
	CSheetProperties props = sheetView.getSheetProperties();
	if ((props.attr & eFreezePaneCellVisible) != 0) {
		// Show is true when the hide bit is clear, e.g. attr 0x10 gives true and 0x14 gives false.
		return ((props.attr & eHideFreezePane) == 0);
		}
	else throw new CException((short) 10002, "Missing sheet property.");
	}

protected void setSheetWorkArea(Range range) throws CException {
	CRange i = range.asCRange();
	// Top and left are clamped to at least 1, so a top of 0 and a left of -2 are stored as 1 and
	// 1.
	i.top = Math.max(i.top, 1);
	i.left = Math.max(i.left, 1);
	props.workarea = i;
	props.attr |= eWorkArea;
	saveChange();
	}

protected static Range getSheetWorkArea(CSheetView sheetView) throws CException {
	CSheetProperties props = sheetView.getSheetProperties();
	if ((props.attr & eWorkArea) != 0) return new Range(props.workarea);
	else throw new CException((short) 10002, "Missing sheet property.");
	}

protected void setShowCellGrid(boolean showCellGrid) throws CException {
	// eShowCellGrid is set to hide the grid, so getShowCellGrid reports true while it is clear;
	// setShowHeadings uses the same inverted rule.
	props.attr |= showCellGrid ? 0 : eShowCellGrid;
	props.attr |= eShowCellGridVisible;
	saveChange();
	}

protected static boolean getShowCellGrid(CSheetView sheetView) throws CException {
	CSheetProperties props = sheetView.getSheetProperties();
	if ((props.attr & eShowCellGridVisible) != 0) {
		return ((props.attr & eShowCellGrid) == 0);
		}
	else throw new CException((short) 10002, "Missing sheet property.");
	}

protected void setShowHeadings(boolean showHeadings) throws CException {
	props.attr |= showHeadings ? 0 : eShowHeadings;
	props.attr |= eShowHeadingsVisible;
	saveChange();
	}

protected static boolean getShowHeadings(CSheetView sheetView) throws CException {
	CSheetProperties props = sheetView.getSheetProperties();
	if ((props.attr & eShowHeadingsVisible) != 0) {
		return ((props.attr & eShowHeadings) == 0);
		}
	else throw new CException((short) 10002, "Missing sheet property.");
	}

protected void setHeadingStyleR1C1(boolean mode) throws CException {
	// Unlike the show settings, this value bit is set for true.
	props.attr |= mode ? eHeadingStyleR1C1 : 0;
	props.attr |= eHeadingStyleVisible;
	saveChange();
	}

protected static boolean getHeadingStyleR1C1(CSheetView sheetView) throws CException {
	CSheetProperties props = sheetView.getSheetProperties();
	if ((props.attr & eHeadingStyleVisible) != 0) {
		return ((props.attr & eHeadingStyleR1C1) != 0);
		}
	else throw new CException((short) 10002, "Missing sheet property.");
	}

private void saveChange() throws CException {
	// Sends the entire accumulated props object, not just the field that changed.
	sheetView.setSheetProperties(props);
	}
}
