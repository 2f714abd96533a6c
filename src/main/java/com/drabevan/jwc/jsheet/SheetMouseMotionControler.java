/*
 * While a cell is being click-edited, a drag over the grid rewrites the cell reference just before
 * the text cursor into a range that ends at the cell under the mouse; otherwise dragging falls
 * back to the grid's default handling. mouseDraggedClickEdit picks the text to edit: the formula
 * bar input when it has focus, or else the grid's showing Text editor. precedingReference extracts
 * the reference that ends at the cursor, and findReplacePoint locates the range's last address so
 * it can be swapped. The result is written back and reported only when the text actually changed.
 */
package com.drabevan.jwc.jsheet;

import com.drabevan.grid.GXCell;
import com.drabevan.grid.GXGridMouseMotionControler;
import com.drabevan.grid.GXTextField;
import com.roguewave.blend.text.v2_0.Text;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;

class SheetMouseMotionControler extends GXGridMouseMotionControler {

public SheetMouseMotionControler(Sheet v) {
	super(v);
}

public void mouseDragged(MouseEvent evt) {
	if (m_target.isClickEditing()) mouseDraggedClickEdit(evt);
	else super.mouseDragged(evt);
}

protected void mouseDraggedClickEdit(MouseEvent evt) {
	int mx, my;
	Point p = evt.getPoint();
	Dimension dim = m_target.getGridDimension();
 	// Points outside the grid's dimensions are ignored, so no reference is built past the last row
 	// or column.
 	if (p.x < 0 || p.x > dim.width) return;
 	if (p.y < 0 || p.y > dim.height) return;
	mx = p.x; my = p.y;
	GXCell cell = m_target.calcValidClientRowColFromPt(mx, my);
	String address = m_target.getCellAddress(cell.row, cell.col);
	GXCell currCell = m_target.getCurrentCell();
	Component comp = m_target.getAwtComponent();

	Text textField = null;
	JSClient target = ((Sheet)m_target).getTarget();
	if (target == null) return;
	MainPanel mainPanel = target.getMainPanel();
	if (mainPanel == null) return;
	FormulaBar formulaBar = mainPanel.getFormulaBar();
	if (formulaBar == null) return;
	if (formulaBar.getFocus()) {
		textField = mainPanel.getInputField();
	}
	else if (comp != null && comp.isShowing() && comp instanceof Text) {
		textField = (Text)comp;
	}
	if (textField == null) return;
	String str = textField.getText();
	int pos = textField.getCursorPos();
	String lastRef = precedingReference(str, pos);
	// str keeps only the text before the reference; the rebuilt reference and the text after the
	// cursor are appended below.
	str = str.substring(0, pos - lastRef.length());
	String newRef;
	// extend an existing range to the dragged cell, or turn a single reference into a range
	if (lastRef.indexOf("..") != -1) {
		// For lastRef "A1..B2" the replace point is 4, so dragging onto C3 gives "A1.." + "C3" =
		// "A1..C3".
		int point = findReplacePoint(lastRef, lastRef.length());
		newRef = lastRef.substring(0, point) + address;
	}
	else newRef = lastRef + ".." + address;

	// Dragging back onto the single start cell collapses "A1..A1" to "A1".
	if (newRef.equals(address + ".." + address)) {
		newRef = address;
	}
	// The cursor lands right after the new reference, e.g. prefix "=SUM(" (5) plus "A1..C3" (6)
	// puts it at 11.
	int newPos = str.length() + newRef.length();

	str += newRef;
	str += textField.getText().substring(pos);
	if (!textField.getText().equals(str)) {
		textField.setText(str);
		textField.setCursorPos(newPos);
		if (formulaBar.getFocus()) {
			mainPanel.onInputTextChanged(str);
		}
		else if (comp != null && comp.isShowing() &&
				comp instanceof GXTextField) {
			((Sheet)m_target).onTextModified(currCell.row,
				currCell.col, str);
		}
	}

}

// Returns the cell reference (letters, digits, '$' and '.') ending at pos.
private String precedingReference(String str, int pos) {
	if (str == null || str.equals("")) return "";
	if (pos < 1 || pos > str.length()) return "";
	int i = pos;
	char ch;
	do {
		i--;
		ch = str.charAt(i);
	} while (i > 0 && (Character.isLetterOrDigit(ch) || ch == '$' || ch == '.'));
	// The scan stops on the first non-reference character, which is excluded: "=SUM(A1" with pos 7
	// stops at '(' (index 4) and returns "A1". If it reaches index 0 on a reference character,
	// index 0 is included.
	if (Character.isLetterOrDigit(ch) || ch == '$' || ch == '.') return str.substring(i, pos);
	return str.substring(i + 1, pos);
}

// Returns the index where the last cell address of a range reference starts.
private int findReplacePoint(String str, int pos) {
	if (str == null || str.equals("")) return 0;
	if (pos < 1) return 0;
	int i = pos;
	char ch;
	do {
		i--;
		ch = str.charAt(i);
	}
	while (i>0 && (Character.isLetterOrDigit(ch) || ch == '$'));
	return i + 1;
}

}
