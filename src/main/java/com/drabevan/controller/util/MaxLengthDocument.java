package com.drabevan.controller.util;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * <P> This class is used to constrain the maximum number of characters in document
 *
 * @see PlainDocument
 */
public class MaxLengthDocument extends PlainDocument {
    /** Default text length */
    protected final static int DEFAULT = -1;

    /** Default maximum number of characters */
    protected int maxlen = DEFAULT;

    /** No Argument Constructor */
    public MaxLengthDocument() {
        super();
    }

    /**
     * Argument Constructor
     * @param max maximum number of characters
     */
    public MaxLengthDocument(int max) {
        super();
        maxlen = max;
    }

    /**
     * This method can be used to set maximum length
     * @param max maximum number of characters
     */
    public void setMaxLength(int max) {
        maxlen = max;
    }

    /**
     * Overrides insertString method
     *
     * @param offset the starting offset >= 0
     * @param str the string to insert; does nothing with null/empty strings
     * @param attr the attributes for the inserted content
     *
     * @exception BadLocationException the given insert position is not
     * a valid position within the document
     */
    public void insertString(int offset, String str, AttributeSet attr)
        throws BadLocationException {

        if (str == null) {
            return;
        }

        int length = getLength();
        // A limit of -1 means no limit.
        if (maxlen == DEFAULT) {
            super.insertString(offset, str, attr);
        } else if (length < maxlen) {
            super.insertString(offset, str.substring(0, Math.min(str.length(), maxlen - length)), attr);
        } else {
            // At or above the limit the text is dropped silently, with no exception.
            return;
        }
    }
}
