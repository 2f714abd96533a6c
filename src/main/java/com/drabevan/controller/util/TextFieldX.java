package com.drabevan.controller.util;

import java.awt.TextField;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * <P> This class is used to constrain the number of characters in a text field.
 * @see java.awt.TextField
 */
public class TextFieldX extends TextField implements KeyListener {
    /** Maximum number of characters */
    protected int max = 100 ;

    /** No Argumnet Constructor */
    public TextFieldX() {
        // The no-argument and String constructors leave the limit at 100.
        super() ;
        addKeyListener(this);
    }

    /**
     * Argument Constructor
     * @param length maximum number characters
     */
    public TextFieldX(int length) {
        super(length) ;
        // The column width also becomes the character limit.
        setMaxLength(length) ;
        addKeyListener(this);
    }

    /**
     * Argument Constructor
     * @param text initial value for text field
     */
    public TextFieldX(String text) {
        // Initial text longer than the limit is kept as given.
        super(text) ;
        addKeyListener(this);
    }

    /**
     * This method can be called to restrict number of characters during KeyPress.
     * @param e KeyEvent
     */
    public void keyPressed(KeyEvent e) {
        switch(e.getKeyCode()) {
            // Navigation, editing and modifier keys pass even at the limit, so the user can still
            // move, delete and leave the field.
            case KeyEvent.VK_LEFT:
            case KeyEvent.VK_RIGHT :
            case KeyEvent.VK_UP:
            case KeyEvent.VK_DOWN:
            case KeyEvent.VK_PAGE_DOWN:
            case KeyEvent.VK_PAGE_UP:
            case KeyEvent.VK_HOME:
            case KeyEvent.VK_END:
            case KeyEvent.VK_ENTER:
            case KeyEvent.VK_TAB:
            case KeyEvent.VK_BACK_SPACE:
            case KeyEvent.VK_ESCAPE:
            case KeyEvent.VK_DELETE:
            case KeyEvent.VK_SHIFT:
            case KeyEvent.VK_CONTROL:
            break;
            default:
                // Only key presses on this field are checked, and text set through setText is not
                // limited.
                if(getText().length()==max) {
                    getToolkit().beep();
                    e.consume(); // ignore it
                } else if(getText().
                          length()>max) {
                             getToolkit().beep();
                             e.consume();
                             setText(getText().substring(0, max));
                         }
            break;
        }
    }

    /**
     * This should be called to perform actions during KeyRelease.
     * @param e KeyEvent
     */
    public void keyReleased(KeyEvent e) {
    }

    /**
     * This should be called to perform actions during KeyType.
     * @param e KeyEvent
     */
    public void keyTyped(KeyEvent e) {
    }

    /**
     * This sets the maximum number of characters for the text field.
     * @param max integer maximum number of characters.
     */
    public void setMaxLength(int max) {
        // Text already in the field is not trimmed to the new limit.
        this.max = max;
    }

    /**
     * This method is used to get the maximum number of characters.
     * @return integer containing maximum number of characters.
     */
    public int getMaxLength() {
        return max;
    }
}
