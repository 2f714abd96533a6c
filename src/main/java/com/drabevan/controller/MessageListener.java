package com.drabevan.controller;

import java.util.EventListener;

/*
 * This inteface is implemented by classes that want to
 * receive the message events sent from the Controller.
 */
public interface MessageListener extends EventListener {
    /**
     * Called by OperatorLink.fireEvent for every event, whatever its id, on the thread that calls
     * fireEvent.
     */
    void read(MessageEvent ev);
}
