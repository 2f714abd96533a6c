/*
 * Handles mouse presses and releases on a spreadsheet grid. Outside click-editing, a double click
 * on a cell whose protection lacks bit 2 shows a read-only warning instead of the grid's default
 * press handling. In click-editing mode, which the grid text field turns on when a pressed field's
 * text starts with "=", a press inserts the clicked cell's address into the active text. That text
 * is the formula bar's input field when the bar has focus, else the in-grid editor. The new text
 * goes to the main panel or the sheet, and on release focus returns to that text.
 */
package com.drabevan.jwc.jsheet;

import com.drabevan.grid.GXCell;
import com.drabevan.grid.GXGridMouseControler;
import com.drabevan.grid.GXTextField;
import com.drabevan.jwc.orb.CException;
import com.roguewave.blend.text.v2_0.Text;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;

class SheetMouseControler extends GXGridMouseControler {

    public SheetMouseControler(Sheet target) {
        super(target);
    }

    public void mousePressed(MouseEvent e) {
        if (m_target.isClickEditing()) {
            mousePressedClickEdit(e);
        } else {
            // Only a double click is gated: protection 3 has bit 2 set and proceeds, while
            // protection 1 returns early after the warning.
            if (e.getClickCount() == 2) {
                try {
                    Sheet ltarget = (Sheet) m_target;
                    int curProt = ltarget.getCellProtection(ltarget.getActiveCell());
        			if((curProt & 2) != 2) {
        			    ltarget.getTarget().warningMsg("This cell has Read-Only permissions.");
        			    return;
        			}
                } catch (CException ce) {
                    ; // protection unknown, fall through to the default handling
                }
            }
            super.mousePressed(e);
        }
    }

    protected void mousePressedClickEdit(MouseEvent e) {
        Point pt = e.getPoint();
        Dimension dim = m_target.getGridDimension();
        // Points outside the grid's dimensions are ignored before the point is mapped to a cell.
        if (pt.x < 0 || pt.x > dim.width || pt.y < 0 || pt.y > dim.height)
            return;
        GXCell cellTL = m_target.calcValidClientRowColFromPt(pt.x, pt.y);
        String roR = m_target.getCellAddress(cellTL.row, cellTL.col);

        // The current cell is captured here; it is the cell whose edited text is reported to the
        // sheet, not the clicked one.
        GXCell cp = m_target.getCurrentCell();

        Component myText = m_target.getAwtComponent();
        Text c = null;
        
        JSClient client = ((Sheet)m_target).getTarget();
        if (client == null)
            return;
        MainPanel mainp = client.getMainPanel();
        if (mainp == null)
            return;
        FormulaBar fb =  mainp.getFormulaBar();
        if (fb == null)
            return;
        // The input field wins when the formula bar has focus; otherwise the in-grid editor must
        // be showing and be a Text, else nothing is inserted.
        if (fb.getFocus()) {
            c = mainp.getInputField();
        } else {
	        if (myText != null && myText.isShowing()) {
	            if (myText instanceof Text)
	                c = (Text) myText;
	            else
	                return;
	        } else
	            return;
        }
        if (c == null)
            return;

        String temp = c.getText();
        int start = 0;
        int end = 0;

        // A selection is replaced as is; without one, the reference ending at the cursor is
        // replaced, so repeated clicks swap the last address instead of appending. With text
        // "=A1+B2" and cursor 6, findReplacePoint returns 4, so clicking C3 gives "=A1+C3" with
        // the cursor at 6.
        if (c.isSelected()) {
            start = c.getSelectionStart();
            end = c.getSelectionEnd();
        } else {
            start = findReplacePoint(temp, c.getCursorPos());
            end = c.getCursorPos();
        }
        String temp2 = temp.substring(0, start);
        temp2 += roR;
        temp2 += temp.substring(end);
        // Nothing is written when the text is unchanged, for example when clicking the cell
        // already referenced at the cursor.
        if (!temp.equals(temp2)) {
            c.setText(temp2);
            c.setCursorPos(start + roR.length());
            if (fb.getFocus()) {
            	mainp.onInputTextChanged(temp2);
            	return;
            }

        // The sheet hears of the change only when the in-grid editor is a showing GXTextField,
        // keyed by the current cell captured earlier.
        if(myText != null && myText.isShowing() && myText instanceof GXTextField) 
    		((Sheet)m_target).onTextModified(cp.row, cp.col, temp2);
        }
    }

 	/**
 	 * After the default release handling, only click-editing does anything: focus goes back to the
 	 * text that received the address, which is the input field when the formula bar has focus.
 	 */
 	public void mouseReleased(MouseEvent e) {
 	    super.mouseReleased(e);
        Component c = m_target.getAwtComponent();

 	    if (c!= null && c.isShowing() && !m_target.isClickEditing())
 	        return;

 	    if (m_target.isClickEditing()) {
            JSClient client = ((Sheet)m_target).getTarget();
            if (client == null)
                return;
            MainPanel mainp = client.getMainPanel();
            if (mainp == null)
                return;
            FormulaBar fb =  mainp.getFormulaBar();
            if (fb == null)
                return;
            Text t = null;
            if (fb.getFocus()) {
                t = mainp.getInputField();
            } else {
                if (c != null && c.isShowing())
                t = (Text) c;
            }
            if (t != null) {
                t.requestFocus();
            }
 	    }
 	}

    /**
     * Scans left from the cursor over letters, digits, '$' and '.', and returns the index just
     * after the stopping character. It returns 0 for null, empty text or cursor 0. The loop never
     * tests index 0, so with "=B2" and cursor 3 the result is 1.
     */
    private int findReplacePoint(String text, int cursorPos) {
        if (text == null || text.equals("") || cursorPos < 1)
            return 0;
        int point = cursorPos;
        int back = -1;
        char c;
        do {
            --point;
           c = text.charAt(point);
        } while (point > 0 && (Character.isLetterOrDigit(c) || c == '$' || c == '.'));

        back = point + 1;

        return back;
    }
}
