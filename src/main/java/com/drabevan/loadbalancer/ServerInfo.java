/*
 * Holds a read-only snapshot of one server's state, built by ServerManager.getServerStateInfo for
 * display. toString renders it as a single space-separated line.
 */
package com.drabevan.loadbalancer;

import java.text.DateFormat;
import java.util.Date;

public class ServerInfo {

    private String serverLocation;
    private Date lastAccessed;
    private int lastPingSent;
    private int lastPingReceived;
    private int serverState;
    private int serverMasterFlag;

    public ServerInfo(String serverLocation, long lastAccessed,
            int lastPingSent, int lastPingReceived, int serverState,
            int serverMasterFlag) {
        this.serverLocation = serverLocation;
        // Access time is kept as a Date so toString can format it as a local time of day.
        this.lastAccessed = new Date(lastAccessed);
        this.lastPingSent = lastPingSent;
        this.lastPingReceived = lastPingReceived;
        this.serverState = serverState;
        this.serverMasterFlag = serverMasterFlag;
    }

    /**
     * Produces location, access time, last ping sent, last ping received, status and master mode,
     * in that order, separated by spaces.
     */
    public String toString() {
        String info = serverLocation + " ";
        info += DateFormat.getTimeInstance().format(lastAccessed) + " ";
        info += lastPingSent + " ";
        info += lastPingReceived + " ";
        info += ServerData.getStatusStr(serverState) + " ";
        info += ServerConnection.getMasterStr(serverMasterFlag);

        return info;
    }

}
