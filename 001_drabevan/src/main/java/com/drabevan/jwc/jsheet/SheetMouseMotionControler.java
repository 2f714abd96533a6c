/*
 * While click-editing, dragging over the grid turns the reference before the cursor into a range
 * that ends at the cell under the mouse; other drags go to the grid's default handling. The target
 * text is chosen as on a press: the formula bar's input field when it has focus, else a showing
 * Text editor. The rewritten text is reported to the main panel or the sheet. Two private scanners
 * find where references begin.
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

class SheetMouseMotionControler extends GXGridMouseMotionControler
{
	public SheetMouseMotionControler(Sheet target)
	{
		super(target);
	}

    public void mouseDragged(MouseEvent e)
    {
        if(m_target.isClickEditing())
            mouseDraggedClickEdit(e);
        else
        	super.mouseDragged(e);
    }

    protected void mouseDraggedClickEdit(MouseEvent e)
    {
        Point pt = null;
        pt = e.getPoint();
            
  		Dimension dim = m_target.getGridDimension();
		if(pt.x < 0 || pt.x > dim.width  || pt.y < 0 || pt.y > dim.height) return;
		GXCell cellTL = m_target.calcValidClientRowColFromPt(pt.x, pt.y);

		String roR = m_target.getCellAddress(cellTL.row, cellTL.col);
		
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
        if (fb.getFocus()) {
            c = mainp.getInputField();
        } else {
	        if (myText != null && myText.isShowing()) {
	            if (myText instanceof Text)
	                c = (Text) myText;
	            else
	                return;
	        } else {
	            return;
	        }
        }
        if (c == null)
            return;
        
		String temp = c.getText();

        int start = c.getCursorPos();

        // range is the whole reference directly before the cursor, including any ".." part, and
        // temp2 keeps everything before it.
        String range = precedingReference(temp, start);
        String temp2 = temp.substring(0, start - range.length());

		String ref;
		// An existing range keeps its start and gets a new end: "A1..B2" with roR "C3" gives a
		// replace point of 4 and "A1..C3". A plain "A1" becomes "A1..C3".
		if (range.indexOf("..") != -1) {
		    int rangeStart = findReplacePoint(range, range.length());
		    ref = range.substring(0, rangeStart) + roR;
		} else {
		    ref = range + ".." + roR;
		}

		// a range from a cell to itself is just the cell
		if (ref.equals(roR + ".." + roR))
		    ref = roR;
		// The cursor lands right after the new reference, and the text after the old cursor is
		// kept.
		start = temp2.length() + ref.length();
		temp2 += ref;
		temp2 += temp.substring(c.getCursorPos());

		if (!temp.equals(temp2)) {
            c.setText(temp2);
		    c.setCursorPos(start);
		    
            if (fb.getFocus()) {
            	mainp.onInputTextChanged(temp2);
            	return;
            }
            
		    if (myText != null && myText.isShowing() && myText instanceof GXTextField) 
		        ((Sheet)m_target).onTextModified(cp.row, cp.col, temp2);

		}
    }

    /**
     * Unlike the press handler's scan, this one also reads index 0, treating positions before it
     * as a space, and returns the reference text itself: "=A1" with pos 3 gives "A1". An
     * out-of-range pos gives "".
     */
    private String precedingReference(String text, int pos) {
        if (text == null || text.equals("") || pos < 1 || pos > text.length())
            return "";

        int point = pos;
        int back = -1;
        char c;
        do {
            --point;
           c = point < 0 ? ' ' : text.charAt(point);
        } while (Character.isLetterOrDigit(c) || c == '$' || c == '.');

        back = point + 1;

        return text.substring(back, pos);
    }

    /**
     * Unlike the press version, this scan stops at '.', so inside a range it finds where the last
     * cell address begins.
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
        } while (point > 0 && (Character.isLetterOrDigit(c) || c == '$'));

        back = point + 1;

        return back;
    }

}
