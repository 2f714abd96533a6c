/*
 * One callback per session event id: book opened, book closed, message received and client kill,
 * each given the SessionEvent that SessionObserver builds.
 */
package com.drabevan.jwc.jsheet;

import java.util.EventListener;

/**
 * Session events, dispatched by JSClient.processSessionEvent by id (0-3).
 */
public interface SessionListener extends EventListener {
    public void bookOpened(SessionEvent e);

    public void bookClosed(SessionEvent e);

    public void messageReceived(SessionEvent e);

    public void killClient(SessionEvent e);
}
