/*
 * Declares nine callbacks, one per book event, each taking the BookEvent; an implementation must
 * supply all of them or extend BookAdapter.
 */
package com.drabevan.jwc.jsheet;

import java.util.EventListener;

/**
 * Book events, dispatched by JSClient.processBookEvent by id (1-9, see BookEvent).
 */
public interface BookListener extends EventListener {
    public void sheetNameChanged(BookEvent e);

    public void sheetMoved(BookEvent e);

    public void sheetInserted(BookEvent e);

    public void sheetRemoved(BookEvent e);

    public void clientJoined(BookEvent e);

    public void clientLeft(BookEvent e);

    public void bookSaved(BookEvent e);

    public void activeSheetChanged(BookEvent e);

    public void bookClosed(BookEvent e);
}
