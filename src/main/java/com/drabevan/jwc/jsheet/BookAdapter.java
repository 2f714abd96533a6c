/*
 * Implements every BookListener method as a no-op, so a listener can extend this class and
 * override only the book events it cares about.
 */
package com.drabevan.jwc.jsheet;

/**
 * An empty BookListener to extend.
 */
public class BookAdapter implements BookListener {
    public void sheetNameChanged(BookEvent e) {}

    public void sheetMoved(BookEvent e) {}

    public void sheetInserted(BookEvent e) {}

    public void sheetRemoved(BookEvent e) {}

    public void clientJoined(BookEvent e) {}

    public void clientLeft(BookEvent e) {}

    public void bookSaved(BookEvent e) {}

    public void activeSheetChanged(BookEvent e) {}

    public void bookClosed(BookEvent e) {}
}
