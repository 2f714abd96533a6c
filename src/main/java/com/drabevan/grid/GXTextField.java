/*
 * A grid cell text editor and renderer built on MultiText. onSetGXStyle either loads a cell style
 * into the field (text, font, colours, alignment, frame, wrapping, Enter handling, max length) or
 * writes the field's text back into the style. bModified tracks whether the text changed since the
 * last load. Escape and Tab always go to the grid, as do arrows and Enter unless the style allows
 * Enter; Left and Right also pass through while the click count is at most 1. Each accepted key
 * reports the new text to the grid.
 */
package com.drabevan.grid;

import com.roguewave.blend.text.v2_0.MultiText;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.PrintGraphics;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

/**
 * An MultiText - based implementation of the textfield renderer and editor
 */

public class GXTextField extends MultiText implements GXControl, TextListener
{
	GXCore1 m_gxGrid;
	/**
	 * -1 means no length limit; processKeyEvent checks it.
	 */
	int m_nMaxLength = -1;
	/**
	 * Counts mouse presses since focus was last gained; while it is at most 1 and Enter is not
	 * allowed, Left and Right go to the grid instead of moving the caret.
	 */
	int      m_iClick = 0;
	
	/**
	 * Constructs the textfield renderer and editor for use with the given grid.
	 */
	public GXTextField(GXCore1 grid)
	{
		m_gxGrid = grid;
		addTextListener(this);
        addMouseMotionListener(new GXMouseMoveCommands(grid));
		setHAlign(1);
	    setBorderStyle(0);
		setInsets(new Insets( 1, 1, 1, 1 ));
		setAllowHScroll(true);
		setAllowVScroll(false);
		setAllowEnter(false);
		setAutoWrap(false);
	}
	
	/**
	 * Returns the grid this renderer belongs to.
	 * 
	 * @return the grid used by the renderer.
	 */
	public GXCore1 grid() {
		return m_gxGrid;
	}
    
	/**
	 * Set by setText and by every text event, and cleared only when a style is loaded into the
	 * field.
	 */
	boolean	bModified = false;

    protected void processFocusEvent(FocusEvent e) {
        if (e.getID() == FocusEvent.FOCUS_GAINED)  {
            m_iClick = 0;
            // Gaining focus resets the click count and raises a CELL_FOCUSED grid event for the
            // current cell.
            GXGridEvent event = new GXGridEvent(grid(), GXGridEvent.CELL_FOCUSED, grid().getCurrentCell());
            grid().processGXGridEvent(event);
        }
        super.processFocusEvent(e);
    }

    public void setText(String text) {
        bModified = true;
        super.setText(text);
    }
    
	public void textValueChanged(TextEvent e) {
		bModified = true;
	}
    
	public boolean getModify()
	{
		return bModified;
	}
	public void onInitGXControl(GXStyle style)
	{
		setText(style.getIncludeValue() ? style.getValue() : "");
		setFont(style.getIncludeFont() ? style.getFont() : grid().getFont() );
		setUnderLine(style.isSpecial(32L));
		
		Color c = style.getBackground();
		setBackground(style.getIncludeBackground() && c != null ? c : grid().getBackground());
		setForeground(style.getIncludeForeground() ? style.getForeground() : grid().getForeground());

		m_nMaxLength = style.getIncludeMaxLength() ? style.getMaxLength() : -1;
		
		// View stuff from style
		setHAlign(
			style.getIncludeHorizontalAlignment() 
				? style.getHorizontalAlignment() 
				: 1);

		setVAlign(
			style.getIncludeVerticalAlignment() 
				? style.getVerticalAlignment() 
				: 2);

		setBorderStyle(
			style.getIncludeDraw3dFrame() 
				? style.getDraw3dFrame() 
				: 0);

		setAutoWrap(
				style.getIncludeWrapText() 
					? style.getWrapText() 
					: false);
				
		setAllowEnter(
			style.getIncludeAllowEnter() 
				? style.getAllowEnter() 
				: false);
		setAllowHScroll(true);		
		setAllowVScroll(false);	
	}
	
	public void onSetGXStyle(GXStyle style, boolean bToWnd)
	{
		if(bToWnd) {
			onInitGXControl(style);
			// Loading the style goes through setText, which marks the field modified, so both
			// flags are cleared afterwards.
			super.setModified(false);
			bModified = false;
		}
		else
			style.setValue(super.getText(), false);
	}
	
	public boolean onCancelEdit()
	{
		// Cancelling deactivates the current cell in the grid and always reports success.
		m_gxGrid.activateCurrentCell(false);
		return true;				
	}
	
	public boolean onValidate()	{ return true;	}
	
	public boolean onValidateString(String szVal)
	{
		return true;
	}
	
	public void onInvalidKeyPressed(char c) {}
	
	public void draw(Graphics g, Rectangle rr, int row, int col, GXStyle style)
	{
		GXCell cell = grid().getCurrentCell();
		// When printing, even the current cell is drawn through the label renderer.
		if (cell != null && cell.row == row && cell.col == col && isShowing() && !(g instanceof PrintGraphics))
			return;
		// The shown editor paints the current cell itself; everything else is drawn by the label renderer.
        ((GXLabel)grid().getGXControl(1)).draw(g, rr, row, col, style);
	}

    protected void processKeyEvent(KeyEvent e) {
		if(e.getID() != KeyEvent.KEY_PRESSED)
			super.processKeyEvent(e);
		else {
			int code = e.getKeyCode();

			switch (code) {
				case KeyEvent.VK_ESCAPE:
				case KeyEvent.VK_TAB:
					grid().dispatchEvent(e);
                    return;
				case KeyEvent.VK_UP:
					if (!isAllowEnter()) {
						grid().dispatchEvent(e);
						return;
					}
					break;
				case KeyEvent.VK_DOWN:
					if (!isAllowEnter()) {
						grid().dispatchEvent(e);
						return;
					}
					break;
				case KeyEvent.VK_LEFT:
					if (!isAllowEnter() && m_iClick <= 1) {
						grid().dispatchEvent(e);
						return;
					}
					break;

				case KeyEvent.VK_RIGHT:
					if (!isAllowEnter() && m_iClick <= 1) {
						grid().dispatchEvent(e);
						return;
					}
					break;

				case KeyEvent.VK_ENTER:
					if (!isAllowEnter()) {
						grid().dispatchEvent(e);
						return;
					}
					break;
			}

			// A character may still be added when there is no limit, no text, or the length is
			// below the limit: with a limit of 5, five characters block further typing.
			boolean maxLen =  (m_nMaxLength == -1) || (getText() == null) || (getText().length() < m_nMaxLength);
			
			// Navigation, deletion, Enter and action keys bypass the length and validation checks,
			// so Backspace still works on a full field.
			boolean purge = (code == KeyEvent.VK_DOWN) || (code == KeyEvent.VK_UP) || (code == KeyEvent.VK_LEFT) ||  (code == KeyEvent.VK_RIGHT) ||
					(code == KeyEvent.VK_DELETE) || (code == KeyEvent.VK_BACK_SPACE) || (code == KeyEvent.VK_ENTER) || e.isActionKey();

			String szTmp = getText();
			// szNew is the text with the typed character inserted at the caret, used only to
			// validate the key.
			String szNew = getCursorPos() < szTmp.length() ? szTmp.substring(0,getCursorPos()) + e.getKeyChar() + szTmp.substring(getCursorPos()) : szTmp + e.getKeyChar();
			if(!purge && (!maxLen || !onValidateString(szNew))) {
				onInvalidKeyPressed(e.getKeyChar());
				return;
			}
		
			// The current cell is read before the key is applied, and the grid receives the text
			// as it is after the key.
			GXCell currCell = grid().getCurrentCell();

			super.processKeyEvent(e);
			grid().onTextModified(currCell.row, currCell.col, getText());
		
			requestFocus();
		}
    	
	}
   
    protected void processMouseEvent(MouseEvent e) {
		if(e.getID() == MouseEvent.MOUSE_PRESSED) {
			// Each press recomputes click-editing, so it stays on only while the text starts with
			// "=".
			grid().setClickEditing(getText().startsWith("="));
            m_iClick++;
        }
        super.processMouseEvent(e);
    }

    public void textCut() {
    	cut(true);
    }
    public void textCopy() {
    	copy();
    }
    public void textPaste() {
    	paste();
    }
}
