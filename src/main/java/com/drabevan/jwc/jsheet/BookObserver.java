/*
 * Receives book callbacks as a CORBA servant, wraps each one in a BookEvent and passes it to the
 * JSClient target's processBookEvent. Callbacks that carry an old sheet index first ask the book
 * for that sheet's index through getIndex. If the book throws CException, the event is silently
 * dropped. Insert, client, save and close callbacks are forwarded without any lookup.
 */
package com.drabevan.jwc.jsheet;

import com.drabevan.jwc.orb.CException;
import com.drabevan.jwc.orb._CBookObserverImplBase;

import org.omg.CORBA.SystemException;

class BookObserver extends _CBookObserverImplBase {

    /**
     * The book answers the getIndex lookups; the target is both the source recorded in each event
     * and the object that receives it.
     */
    protected IBook book;
    protected JSClient target;

    public BookObserver(IBook book, JSClient target) throws SystemException {

        this.book = book;
        this.target = target;
    }

    public void sheetNameChanged(String newName, short oldIndex) {
        try {
            // The event carries the new name, the index the book reports now and the old index, so
            // the receiver has both indexes.
            target.processBookEvent(new BookEvent(target, BookEvent.SHEET_NAME_CHANGED, newName, book.getIndex(oldIndex), oldIndex));
        }
        catch(CException e) {
            //sheet doesn't exist anymore
        }
    }

    public void sheetMoved(short oldIndex, int newIndex) {
        try {
            // The int new index is narrowed to short for the BookEvent constructor.
            target.processBookEvent(new BookEvent(target, BookEvent.SHEET_MOVED, book.getIndex(oldIndex), (short) newIndex, oldIndex));
        }
        catch(CException e) {
            //sheet doesn't exist anymore
        }
    }

    public void sheetInserted(String sheetName, short sheetIdx, short oldIdx) {
        target.processBookEvent(new BookEvent(target, BookEvent.SHEET_INSERTED, sheetName, sheetIdx, oldIdx));
    }

    public void sheetRemoved(short oldIdx) {
        try {
            target.processBookEvent(new BookEvent(target, BookEvent.SHEET_REMOVED, book.getIndex(oldIdx)));
        }
        catch(CException e) {
            //sheet doesn't exist anymore
        }
    }

    public void clientJoined(String name) {
        target.processBookEvent(new BookEvent(target, BookEvent.CLIENT_JOINED, name));
    }

    public void clientLeft(String name) {
        target.processBookEvent(new BookEvent(target, BookEvent.CLIENT_LEFT, name));
    }

    public void bookSaved(String currentName) {
        target.processBookEvent(new BookEvent(target, BookEvent.BOOK_SAVED, currentName));
    }

    public void bookClosed() {
        target.processBookEvent(new BookEvent(target, BookEvent.BOOK_CLOSED));
    }
}
