package com.drabevan.jwc.dialog;

import com.drabevan.util.Util;

import java.awt.TextField;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * Every constructor registers the field as its own focus, mouse and key listener.
 */
public class TextField2 extends TextField implements FocusListener, MouseListener, KeyListener
{

	// Enhances java.awt.TextField with the following functionality:
	// 1) Selects all text when the TextField obtains focus (unless
	//    the mouse is pressed)
	// 2) Deselects all text when the TextField loses focus
	// 3) Optionally limits the length of the text

	protected int		m_iMaxLength = 0 ;		// Maximum length of text

	boolean	m_bMaxLength = false;
	/**
	 * True from mouse press until release or exit, so focus gained by a click does not select
	 * everything.
	 */
	boolean m_bPressed = false ;

	/**
	 * Fetched on first use and kept; not serialised.
	 */
	protected transient Clipboard clipboard;

	/**
		Constructs an empty text field.
	*/
	public TextField2() {
		this("");
	}

	/**
		Constructs a new text field with the specified string.
		@param text			The string to be displayed.
	*/
	public TextField2(String text) {
		super(text);
		addFocusListener(this);
		addMouseListener(this);
		addKeyListener(this);
	}

	/**
		Constructs an empty text field with the specified number
		of columns which says the width of the text field.
		@param columns		The number of columns.
	*/
	public TextField2(int columns) {
		super(columns);
		addFocusListener(this);
		addMouseListener(this);
		addKeyListener(this);
	}

	/**
		Constructs a new text field with the specified string and number
		of columns.
		@param text			The string to be displayed.
		@param columns		The number of columns.
	*/
	public TextField2(String text, int columns) {
		super(text, columns);
		addFocusListener(this);
		addMouseListener(this);
		addKeyListener(this);
	}

	public void focusGained(FocusEvent evt)
	{
		// Select the text on a focus gained
		// However, if we got here via mouse press, we don't want
		// the text to be selected
		if ( !m_bPressed )
			select(0, getText().length());
	}

	public void focusLost(FocusEvent evt)
	{
		// Deselect the text on a focus loss
		select(0, 0);
	}

	public void mousePressed(MouseEvent evt)
	{
		m_bPressed = true ;
	}

	public void mouseReleased(MouseEvent evt)
	{
		m_bPressed = false ;
	}

	public void mouseClicked(MouseEvent evt)
	{
	}

	public void mouseEntered(MouseEvent evt)
	{
	}


	public void mouseExited(MouseEvent evt)
	{
		m_bPressed = false ;
	}


	public void keyPressed(KeyEvent evt)
	{
		if( !m_bMaxLength )
			return;
		
		// Filter out non-printable characters
		int		code = evt.getKeyCode() ;
		// These keys never add characters, so they pass even when the field is full.
		switch( code )
		{
			case KeyEvent.VK_SHIFT:
			case KeyEvent.VK_CONTROL:
			case KeyEvent.VK_ENTER:
			case KeyEvent.VK_ESCAPE:
			case KeyEvent.VK_RIGHT:
			case KeyEvent.VK_LEFT:
			case KeyEvent.VK_DOWN:
			case KeyEvent.VK_UP:
			case KeyEvent.VK_HOME:
			case KeyEvent.VK_END:
			case KeyEvent.VK_BACK_SPACE:
			case KeyEvent.VK_DELETE:
			case KeyEvent.VK_TAB:
			case KeyEvent.VK_PAGE_UP:
			case KeyEvent.VK_PAGE_DOWN:
				// Forget about non-printable. 
				break ;

			// The modifier test is exact, so only plain Ctrl+V is checked as a paste. Ctrl+Shift+V
			// falls to the length check, and other Ctrl shortcuts pass unchecked.
			default:
				// If the control key is pressed with VK_V then we want
				// to process that (paste).
				if ( ( evt.getModifiers() == KeyEvent.CTRL_MASK ) && ( code == KeyEvent.VK_V ) )
				{
					// Have to look for paste overflow with a ctrl-V key stroke. This has to be done
					// whether or not the current size equals the max size, because text might be
					// selected, the paste buffer contents might easily overflow.
					if ( !validatePaste() )
					{
						// Get beeped, knucklehead
						getToolkit().beep() ;
						evt.consume() ;
					}

					return ;
				}

				// ELse if some other control key is pressed just return, something better will
				// be done with it
				if ( evt.getModifiers() == KeyEvent.CTRL_MASK )
					return ;

				// If we exceed the maximum length, consume the event
				if ( getText().length() == m_iMaxLength )
				{
					// Get beeped, knucklehead
					getToolkit().beep() ;
					// Typing is blocked only when the length equals the limit exactly, even if a
					// selection would be replaced.
					evt.consume() ;
				}

				break;
		}
	}

	public void keyReleased(KeyEvent e) {
	}

	public void keyTyped(KeyEvent e) {
	}


	/**
		Checks the clipboard for data that can be used in a text field.
		@return null if the clipboard does not contain data that can be used in
		a text field
	*/
	protected String getClipboardContent() 
	{
		// We only accept string data flavors for text fields

		if (clipboard == null) {
			clipboard = Util.getClipboard();
			if (clipboard == null) {
				return null;
			}
		}
		Transferable clipboardContent = clipboard.getContents(this);

		if (clipboardContent != null) {
			try {
				// Non-text content or any transfer failure yields null, which validatePaste counts
				// as 0 characters.
				return (String)clipboardContent.getTransferData(
					DataFlavor.stringFlavor);
			} catch (Exception e) {
				return null;
			}
		}

		return null;
	}

	/**
		Sets the maximum length of the text field.
		@param maxLength	the maximum length of the text field
	*/
	public void setMaxLength( int maxLength ) 
	{
		// Any value, 0 included, turns the limit on. getMaxLength also returns 0 when off, so use
		// isMaxLength to tell them apart.
		m_bMaxLength = true ;
		m_iMaxLength = maxLength ;
	}

	/**
		Returns the maximum length of the text field.
	*/
	public int getMaxLength() {
		if( !m_bMaxLength ) return 0 ;
		return m_iMaxLength ;
	}


	/**
		Validates the paste string, returns true if it can be added to the object.
	*/
	protected boolean validatePaste()
	{
		if( !m_bMaxLength )
			return true;
		
		String	content = getClipboardContent() ;
		int length = ( content == null ? 0 : content.length() ) + getText().length() ;
		
		// A paste is allowed when the result fits and the field is not already full. With limit
		// 10, text 8 and clipboard 3, the total is 11, rejected unless a selection covers at least
		// one character.
		if( length <= m_iMaxLength && getText().length() != m_iMaxLength )
			return true ;
		
		// A selection will be replaced by the pasted text
		if( getSelectionStart() != getSelectionEnd()
			&& length - ( Math.max( getSelectionStart(), getSelectionEnd() ) - Math.min(getSelectionStart(), getSelectionEnd() ) ) <= m_iMaxLength )
			return true ;
		
		return false ;
	}

	public boolean isMaxLength()
	{
		return m_bMaxLength ;	
	}	
}
