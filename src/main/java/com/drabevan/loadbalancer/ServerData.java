/*
 * Holds the state ServerManager keeps for each registered server: its connection, its two IORs,
 * its master mode, its liveness status and ping counters. ServerManager raises lastPingSent on
 * each ping and lastPingReceived on each valid reply. The difference between the two drives the
 * status, and lastAccessTime orders servers for load balancing.
 */
package com.drabevan.loadbalancer;

import java.util.Vector;

public class ServerData {

    static final int ALIVE = 1;
    static final int SUSPECT = 2;
    static final int DEAD = 3;

    private String connectionIOR;
    private String controllerIOR;

    private int status; // ALIVE,SUSPECT,DEAD
    /**
     * A new record defaults to NORMAL until addServer copies the mode sent in the add message.
     */
    private int master; // set by ServerConnection.MASTER_ONLY etc.

    // refers to most recent ping update by timer
    private int lastPingSent;
    /**
     * Both counters start at 0, so a new server counts zero missed pings.
     */
    private int lastPingReceived;

    private long lastAccessTime;

    private ServerConnection serverConnection;

    public ServerData() {
        status = ALIVE;
        master = ServerConnection.NORMAL;
    }

    public void setServerConnection(ServerConnection connection) {
        serverConnection = connection;
    }

    public void setLastPingSent(int pingId) {
        lastPingSent = pingId;
    }

    public void setLastPingReceived(int pingId) {
        lastPingReceived = pingId;
    }

    /**
     * For example, pings sent up to 7 with replies up to 5 gives 2 missed pings.
     */
    public int getMissedPingCount() {
        return lastPingSent - lastPingReceived;
    }

    /**
     * Expects the order written by ServerConnection.getIORs: connection IOR at index 0, controller
     * IOR at index 1.
     */
    public void setIORs(Vector v) {
        connectionIOR = (String) v.elementAt(0);
        controllerIOR = (String) v.elementAt(1);
    }

    public void setLastAccessTime(long time) {
        lastAccessTime = time;
    }

    public void setStatus(int status) {
        // Only a real change is logged, so repeated updates to the same status stay quiet.
        if (this.status != status) {
            if (Log.loggingWarnings())
                Log.logWarning("Setting server " + getLocation() + " to "
                        + getStatusStr(status));

            this.status = status;
        }
    }

    public void setMasterStatus(int masterStatus) {
        master = masterStatus;
    }

    public ServerConnection getServerConnection() {
        return serverConnection;
    }

    public int getLastPingSent() {
        return lastPingSent;
    }

    public int getLastPingReceived() {
        return lastPingReceived;
    }

    /**
     * Needs setServerConnection to have been called first, since it goes through the connection.
     */
    public String getLocation() {
        return serverConnection.getLocation();
    }

    public long getLastAccessTime() {
        return lastAccessTime;
    }

    public int getStatus() {
        return status;
    }

    public void getIORs(Vector v) {
        v.addElement(connectionIOR);
        v.addElement(controllerIOR);
    }

    public int getMasterStatus() {
        return master;
    }

    public static String getStatusStr(int status) {
        String statusStr = "UNKNOWN";

        switch (status) {
        case ALIVE:
            statusStr = "ALIVE";
            break;

        case SUSPECT:
            statusStr = "SUSPECT";
            break;

        case DEAD:
            statusStr = "DEAD";
            break;
        }

        return statusStr;
    }

}
