/*
 * Lets a listener override only the session events it needs, since each of the four callbacks does
 * nothing by default.
 */
package com.drabevan.jwc.jsheet;

/**
 * An empty SessionListener to extend.
 */
public class SessionAdapter implements SessionListener {
    public void bookOpened(SessionEvent e) {}

    public void bookClosed(SessionEvent e) {}

    public void messageReceived(SessionEvent e) {}

    public void killClient(SessionEvent e) {}
}
