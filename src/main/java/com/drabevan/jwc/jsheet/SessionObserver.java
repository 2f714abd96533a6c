package com.drabevan.jwc.jsheet;

import com.drabevan.jwc.SessionObserverBase;

/**
 * The client's session callback. The server's messageReceived and killClient calls, and the
 * client's own bookOpened and bookClosed notes, reach the target as SessionEvents.
 */
class SessionObserver extends SessionObserverBase {

    protected JSClient target;

    public SessionObserver(JSClient target) {
        super();

        this.target = target;
    }

    public void bookOpened(String name) {
        target.processSessionEvent(new SessionEvent(target, SessionEvent.BOOK_OPENED, name));
    }

    public void bookClosed(String name) {
        target.processSessionEvent(new SessionEvent(target, SessionEvent.BOOK_CLOSED, name));
    }

    /**
     * type names the sender of the message.
     */
    public void messageReceived(String type, String message) {
        target.processSessionEvent(new SessionEvent(target, SessionEvent.MESSAGE_RECEIVED, type, message));
    }

    public void killClient(boolean immediate) {
        target.processSessionEvent(new SessionEvent(target, SessionEvent.KILL_CLIENT, immediate));
    }
}
