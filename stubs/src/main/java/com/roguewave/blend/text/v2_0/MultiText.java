/*
 * Stand-in for com.roguewave.blend.text.v2_0.MultiText, the RogueWave Blend multi-line text field:
 * the stand-in Text with the setters for several lines (Enter), wrapping, scrolling, frame, insets,
 * underline and the modified flag. Like a TextArea it receives Tab itself, so an owner such as the
 * grid's cell editor can pass it on.
 */
package com.roguewave.blend.text.v2_0;

import java.awt.Insets;

public class MultiText extends Text {

    public MultiText() {
        setFocusTraversalKeysEnabled(false);
    }

    public boolean isAllowEnter() {
        return allowEnter;
    }

    /** With Enter allowed, Enter starts a new line. */
    public void setAllowEnter(boolean allow) {
        allowEnter = allow;
        repaint();
    }

    /** Lets the text scroll sideways to keep the caret in view. */
    public void setAllowHScroll(boolean allow) {
        allowHScroll = allow;
        repaint();
    }

    /** Lets the lines scroll up and down to keep the caret in view. */
    public void setAllowVScroll(boolean allow) {
        allowVScroll = allow;
        repaint();
    }

    /** Breaks lines at the width of the field. */
    public void setAutoWrap(boolean wrap) {
        autoWrap = wrap;
        repaint();
    }

    /** 0 draws no frame, any other value a sunken one. */
    public void setBorderStyle(int style) {
        borderStyle = style;
        repaint();
    }

    /** Space between the frame and the text. */
    public void setInsets(Insets in) {
        insets = (Insets) in.clone();
        repaint();
    }

    public void setUnderLine(boolean underline) {
        this.underline = underline;
        repaint();
    }

    /** Sets the flag that editing from the keyboard, the mouse or the clipboard turns on. */
    public void setModified(boolean modified) {
        this.modified = modified;
    }
}
