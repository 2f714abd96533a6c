/*
 * Adapts grid mouse handling to a sheet. In click-editing mode a press writes the clicked cell's
 * address into whichever text is being edited, the formula bar input or the in-cell editor, and
 * the release gives that text the focus back. Otherwise a double click is refused when the active
 * cell's protection value lacks bit 2, and other presses go to the grid unchanged.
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

    public void mousePressed(MouseEvent event) {

        if ( m_target.isClickEditing() ) {
        	mousePressedClickEdit( event );
		}
		else {
           // The protection check reads the active cell before super.mousePressed runs; a
           // CException from it is ignored and the press proceeds.
           if( event.getClickCount() == 2 ) {
                // Check for write permission
                try {
                Sheet sheet = (Sheet) m_target;
                if ((sheet.getCellProtection(sheet.getActiveCell()) & 2)!=2) {
                    sheet.getTarget().warningMsg("This cell has Read-Only permissions.");
                    return;
                }
                } catch(CException ce) {}
        	}
           super.mousePressed(event);
		}
    }

    // handle special case of click editing: insert cell ref now
    protected void mousePressedClickEdit(MouseEvent event) {

        Point pt = event.getPoint();

        // Make sure event isn't off the grid
        Dimension size = m_target.getGridDimension();

        // Points outside the grid area insert nothing.
        if (pt.x < 0 || pt.x > size.width || pt.y < 0 || pt.y > size.height) {
            return;
        }

        // Get cell pos from Pt
        GXCell clientPos = m_target.calcValidClientRowColFromPt(pt.x, pt.y);
        String clientRef = m_target.getCellAddress(clientPos.row,  clientPos.col);

        // Get current cell and insertion text component
        GXCell current = m_target.getCurrentCell();

        Component comp = m_target.getAwtComponent();
        Text text = null;
        JSClient target = ((Sheet) m_target).getTarget();
        if (target == null) {
            return;
        }
        MainPanel mainPanel = target.getMainPanel();
        if (mainPanel == null) {
            return;
        }
        FormulaBar formulaBar = mainPanel.getFormulaBar();
        if (formulaBar == null) {
            return;
        }
        // The formula bar takes priority when it has focus; otherwise only a showing in-cell
        // editor of type Text is used, and with neither the click does nothing.
        if (formulaBar.getFocus()) {  // formula bar is the test component
            text = mainPanel.getInputField();
        } else if (comp != null && comp.isShowing() &&
                   (comp instanceof Text)) { // in-cell text editor
            text = (Text) comp;
        }
        if (text == null) {
            return;
        }

        // replace selection with new text, or trailing garbage after
        // insert point with new ref

        String old = text.getText();
        int start, end;
        boolean isSelected = text.isSelected();

        // A selection is replaced as a whole; without one, findReplacePoint backs up over the
        // reference being typed so the clicked address replaces it.
        if (isSelected) {
            start = text.getSelectionStart();
            end = text.getSelectionEnd();
        } else { // step back from cursor point and insert only to that point

            start = findReplacePoint(old, text.getCursorPos());
            end = text.getCursorPos();
        }
        String newText = new
                         StringBuffer().append(old.substring(0, start)).append(clientRef).append(old.substring(end)).
                         toString();

        if (!old.equals(newText)) {
            // insert new text back in the text component
            text.setText(newText);
            // The cursor lands just after the inserted address, so a second click backs up over
            // that address and replaces it.
            text.setCursorPos(start + clientRef.length());

            // The change is reported to the panel or to the sheet so the edit is kept; the in-cell
            // path uses the current cell's row and column.
            if (formulaBar.getFocus()) {
                mainPanel.onInputTextChanged(newText);
            } else if (comp != null && comp.isShowing() &&
                       (comp instanceof GXTextField)) { // text deferred edit
                ((Sheet) m_target).onTextModified(current.row, current.col,
                    newText);
            }
        }
    }

    public void mouseReleased(MouseEvent event) {
        
        super.mouseReleased(event);
        Component comp = m_target.getAwtComponent();
        // Outside click editing nothing more happens after the grid's own release handling.
        if (comp != null && comp.isShowing() && (!m_target.isClickEditing()) )
            return;
        if (m_target.isClickEditing()) {
            JSClient target = ((Sheet) m_target).getTarget();
            if (target == null) {
                return;
            }
            MainPanel mainPanel = target.getMainPanel();
            if (mainPanel == null) {
                return;
            }
            FormulaBar formulaBar = mainPanel.getFormulaBar();
            if (formulaBar == null) {
                return;
            }
            Text text = null;
            if (formulaBar.getFocus()) {  // formula bar is the test component
                text = mainPanel.getInputField();
            } else if (comp != null && comp.isShowing()) {
                text = (Text) comp;
            }
            if (text == null) {
                return;
            }
            
            // Focus returns to the text so typing continues there after the click.
            text.requestFocus();
        }
    }

    /**
     * Returns where a cell reference typed before pos begins, by stepping back over letters,
     * digits, '$' and '.'. For "=SUM(A1" with pos 7 the scan stops at '(' at index 4 and returns
     * 5, so "A1" is replaced. Null or empty text, or pos 0, give 0. Reaching index 0 ends the scan
     * and returns 1, so the first character is never replaced.
     */
    private int findReplacePoint(String strOld, int pos) {
        char c = 'z';

        if ((strOld != null) && !strOld.equals("") && (pos >= 1)) {
            int i = pos;

            do {
                i--;
                c = strOld.charAt(i);
            }
            while ( (i > 0) && (Character.isLetterOrDigit(c) || (c == '$') ||
                                (c == '.')));
            return i + 1;
        } else {
            return 0;
        }
    }
}
