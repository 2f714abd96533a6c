/*
 * Runs the load balancer's periodic work on its own thread. Every timerDelay milliseconds it
 * checks pending connections and drains server messages. Once per ping interval it pings all
 * servers, and part way through each interval it recomputes server states from the missed-ping
 * counts. The loop runs until stopTimer sets the flag; the thread is started by startTimer.
 */
package com.drabevan.loadbalancer;

public class ServerManagementTimer extends Thread {

    private int timerDelay = 500;
    /**
     * volatile so the loop sees a stop request made from another thread.
     */
    private volatile boolean timerStopFlag;

    private ServerManager serverManager;
    private PendingConnectionManager pendingConnectionManager;

    public ServerManagementTimer(ServerManager manager,
            PendingConnectionManager pendingConnectionManager) {
        serverManager = manager;
        this.pendingConnectionManager = pendingConnectionManager;
        timerStopFlag = false;
    }

    void startTimer() {
        start();
    }

    void stopTimer() {
        timerStopFlag = true;
    }

    public void run() {
        // The ping interval is read once, when the thread starts, so later setPingInterval calls
        // do not change a running timer.
        final int pingInterval = serverManager.getPingInterval() * 1000;
        // With the default 5 seconds: pings every 5000 ms and a state update 4000 ms after each
        // ping, giving replies time to arrive before they are counted.
        final int updateInterval = 4 * pingInterval / 5;

        long lastPingTime = System.currentTimeMillis();
        long lastUpdateTime = System.currentTimeMillis();

        while (!timerStopFlag) {

            pendingConnectionManager.checkPendingConnections();
            serverManager.handleServerMessages();

            // lastPingTime > lastUpdateTime limits updates to one per ping cycle, after a ping has
            // been sent since the last update.
            if (lastPingTime > lastUpdateTime
                    && System.currentTimeMillis() - lastPingTime > updateInterval) {

                serverManager.updateServerStates();
                lastUpdateTime = System.currentTimeMillis();
            }

            if (System.currentTimeMillis() - lastPingTime > pingInterval) {

                serverManager.pingServers();
                lastPingTime = System.currentTimeMillis();
            }

            // An interrupt only cuts the sleep short; the stop flag is the only way out of the
            // loop.
            try {
                sleep(timerDelay);
            } catch (InterruptedException e) {
            }// for sleep interrupted
        }
    }

    // in milliseconds
    public void setTimerDelay(int delay) {
        // Read on every loop pass, so a change takes effect at the next sleep.
        timerDelay = delay;
    }

}
