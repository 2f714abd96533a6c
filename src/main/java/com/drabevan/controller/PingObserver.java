/*
 * Receives ping callbacks from the ORB and forwards the I/O delay and total ping count to the held
 * Controller, ignoring pingDelay.
 */
package com.drabevan.controller;

import com.drabevan.controller.orb.ControllerModule.Controller;
import com.drabevan.controller.orb.ControllerModule._ControllerObserverImplBase;

class PingObserver extends _ControllerObserverImplBase {
    private Controller conn = null;

    public PingObserver(Controller conn) {
        this.conn = conn;
    }

    public void ping(int ioDelay, double totalPings, int pingDelay) {
        conn.ping(ioDelay, totalPings);
    }
}
