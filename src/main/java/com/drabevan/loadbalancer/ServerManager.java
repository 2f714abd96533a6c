/*
 * Keeps the registry of servers and decides which server a client is sent to. addServer registers
 * a server from its add message. The timer thread then calls pingServers, handleServerMessages and
 * updateServerStates, which turn missed pings into ALIVE, SUSPECT or DEAD and eventually remove
 * dead NORMAL servers. getLoadBalancedIOR and getMasterIOR hand out IORs from that registry. Every
 * public method is synchronized on the manager, so these calls never overlap.
 */
package com.drabevan.loadbalancer;

import java.util.Enumeration;
import java.util.Vector;

public class ServerManager {

    private Vector serverInfoVector;
    /**
     * Set by the last add that named a MASTER or MASTER_ONLY mode; cleared when that server sends
     * remove.
     */
    private ServerData currentMaster;

    private int pingInterval; // time interval between ping requests in
                              // seconds

    // maximum time in seconds a server can not respond before
    // being labelled ALIVE,SUSPECT,DEAD respectively
    private int maxAliveSeconds;
    /**
     * The thresholds add up: a server is ALIVE up to maxAliveSeconds unanswered, SUSPECT for the
     * next maxSuspectSeconds, then DEAD for maxDeadSeconds.
     */
    private int maxSuspectSeconds;
    private int maxDeadSeconds;

    public ServerManager() {
        serverInfoVector = new Vector();

        // default settings
        pingInterval = 5;
        maxAliveSeconds = 4;
        maxSuspectSeconds = 30;
        maxDeadSeconds = 5 * 60;
    }

    /**
     * Picks the ALIVE server with the oldest access time, skipping MASTER_ONLY servers. Only if
     * none exist does it pick the SUSPECT server with the fewest missed pings; DEAD servers are
     * never picked. Stamping the chosen server's access time rotates the choice: with A last used
     * at 100 and B at 50, B is picked and stamped with the current time, so the next call picks A.
     */
    public synchronized boolean getLoadBalancedIOR(Vector v) {
        boolean success = true;
        ServerData alive = null;
        ServerData suspect = null;

        Enumeration serverEnum = serverInfoVector.elements();
        while (serverEnum.hasMoreElements()) {
            ServerData server = (ServerData) serverEnum.nextElement();
            if (server.getStatus() == ServerData.ALIVE
                    && server.getMasterStatus() != ServerConnection.MASTER_ONLY) {

                if (alive == null
                        || alive.getLastAccessTime() > server
                                .getLastAccessTime())
                    alive = server;

            } else if (server.getStatus() == ServerData.SUSPECT
                    && server.getMasterStatus() != ServerConnection.MASTER_ONLY) {

                // if no lastPingSent, can check lastAccessTime too
                if (suspect == null
                        || suspect.getMissedPingCount() > server
                                .getMissedPingCount())
                    suspect = server;
            }
        }

        if (alive != null) {
            alive.getIORs(v);
            alive.setLastAccessTime(System.currentTimeMillis());
        } else if (suspect != null) {
            suspect.getIORs(v);
            suspect.setLastAccessTime(System.currentTimeMillis());
        } else {
            success = false;
        }

        return success;
    }

    /**
     * Returns false while no master is registered, leaving the vector untouched.
     */
    public synchronized boolean getMasterIOR(Vector v) {
        if (currentMaster != null) {
            currentMaster.getIORs(v);
            return true;
        }

        return false;
    }

    /**
     * Runs when a pending connection first has data; the first line must be a complete add message
     * with both IOR lines, otherwise the server gets an error and is closed.
     */
    public synchronized boolean addServer(ServerConnection serverConnection) {

        ServerData serverData;
        String errorMessage = null;
        String warningMessage = null;
        boolean addSuccessful = false;

        if (serverConnection.getMessage() == ServerConnection.ADD_MESSAGE) {

            if (Log.loggingWarnings())
                Log.logWarning("Received ADD message from server at "
                        + serverConnection.getLocation());

            Vector iors = new Vector();
            serverConnection.getIORs(iors);
            int masterStatus = serverConnection.getMasterStatus();

            serverData = new ServerData();
            serverData.setServerConnection(serverConnection);
            serverData.setMasterStatus(masterStatus);
            serverData.setIORs(iors);

            serverInfoVector.addElement(serverData);

            // Both MASTER and MASTER_ONLY become the current master. A replaced master is set to
            // NORMAL, which makes a former MASTER_ONLY server eligible for load balancing.
            if (masterStatus != ServerConnection.NORMAL) {
                if (currentMaster != null) {
                    warningMessage = "New master overwriting previous master server";
                    currentMaster.setMasterStatus(ServerConnection.NORMAL);
                }
                currentMaster = serverData;
            }
            addSuccessful = true;

        } else {

            if (Log.loggingErrors())
                Log.logError("Received UNKNOWN message from server at "
                        + serverConnection.getLocation());

            errorMessage = "Invalid message sent to load balancer";
        }

        // Exactly one reply goes back: an error and a close, a warning that stands in for the ok,
        // or the plain ok.
        if (errorMessage != null) {
            serverConnection.sendError(errorMessage);
            serverConnection.closeConnection();
        } else if (warningMessage != null)
            serverConnection.sendWarning(warningMessage);
        else
            serverConnection.sendRegistrationOk();

        return addSuccessful;
    }

    public synchronized void pingServers() {
        ServerData serverData;
        ServerConnection serverConnection;
        int pingId;

        if (Log.loggingInfo())
            Log.logInfo("Pinging servers");

        Enumeration serverEnum = serverInfoVector.elements();
        while (serverEnum.hasMoreElements()) {
            serverData = (ServerData) serverEnum.nextElement();
            serverConnection = serverData.getServerConnection();

            // Ids count up separately per server from 1, so the difference to the last received id
            // is the number of unanswered pings.
            pingId = serverData.getLastPingSent() + 1;
            serverConnection.ping(pingId);
            serverData.setLastPingSent(pingId);
        }
    }

    public synchronized void handleServerMessages() {
        if (Log.loggingInfo())
            Log.logInfo("Checking for new server messages");

        // A copy is iterated because a remove message deletes the server from serverInfoVector
        // during the loop.
        Enumeration serverEnum = ((Vector) serverInfoVector.clone()).elements();
        while (serverEnum.hasMoreElements())
            processServerMessages((ServerData) serverEnum.nextElement());
    }

    public synchronized void updateServerStates() {
        if (Log.loggingInfo())
            Log.logInfo("Updating server states");

        // A copy is iterated because updateServerState may remove a dead server from the vector.
        Enumeration serverEnum = ((Vector) serverInfoVector.clone()).elements();
        while (serverEnum.hasMoreElements())
            updateServerState((ServerData) serverEnum.nextElement());
    }

    public synchronized void getServerStateInfo(Vector vec) {
        Enumeration serverEnum = serverInfoVector.elements();
        while (serverEnum.hasMoreElements()) {
            ServerData data = (ServerData) serverEnum.nextElement();
            ServerInfo info = new ServerInfo(data.getLocation(), data
                    .getLastAccessTime(), data.getLastPingSent(), data
                    .getLastPingReceived(), data.getStatus(), data
                    .getMasterStatus());

            vec.addElement(info);
        }
    }

    public synchronized void setPingInterval(int interval) {
        pingInterval = interval;
    }

    public synchronized int getPingInterval() {
        return pingInterval;
    }

    public synchronized void setMaxAliveSeconds(int maxTime) {
        maxAliveSeconds = maxTime;
    }

    public synchronized void setMaxSuspectSeconds(int maxTime) {
        maxSuspectSeconds = maxTime;
    }

    public synchronized void setMaxDeadSeconds(int maxTime) {
        maxDeadSeconds = maxTime;
    }

    public synchronized void shutdown() {

        Enumeration serverEnum = serverInfoVector.elements();
        while (serverEnum.hasMoreElements()) {

            ((ServerData) serverEnum.nextElement()).getServerConnection()
                    .closeConnection();
        }

        // Other methods use serverInfoVector directly, so none of them may run after shutdown.
        serverInfoVector = null;
    }

    private synchronized void processServerMessages(ServerData data) {
        final ServerConnection serverConnection = data.getServerConnection();
        int message;

        // Drains every complete buffered line; the loop ends when no full line remains or the
        // socket reports an error.
        while (serverConnection.messageAvailable() == SocketConnection.MESSAGE_WAITING) {

            message = serverConnection.getMessage();
            switch (message) {

            case ServerConnection.PING_OK_MESSAGE:
                handlePingMessage(data, serverConnection.getPingId());
                break;

            case ServerConnection.REMOVE_MESSAGE:
                handleRemoveMessage(data);
                break;

            // Reached for UNKNOWN_MESSAGE and also for a repeated add from an already registered
            // server.
            default:
                serverConnection.sendError("Unknown message sent by server");
            }
        }
    }

    private synchronized void handleRemoveMessage(ServerData data) {

        if (Log.loggingWarnings())
            Log.logWarning("Received REMOVE message from "
                    + data.getLocation());

        // Clearing the master first makes getMasterIOR report no master instead of returning a
        // closed server's IORs.
        if (data == currentMaster)
            currentMaster = null;

        killServerConnection(data);
    }

    private synchronized void killServerConnection(ServerData data) {
        data.getServerConnection().closeConnection();
        serverInfoVector.removeElement(data);
    }

    private synchronized void handlePingMessage(ServerData data, int pingId) {

        if (Log.loggingDiagnostics())
            Log.logDiagnostic("Received PINGOK message from server "
                    + data.getLocation());

        // Only an id newer than the last reply and not beyond the last ping sent is accepted: with
        // 5 sent and 3 received, id 4 counts while 3 or 6 are logged and ignored.
        if (data.getLastPingReceived() < pingId
                && pingId <= data.getLastPingSent())
            data.setLastPingReceived(pingId);
        else if (Log.loggingWarnings())
            Log.logWarning("Out of order or incorrect ping id " + pingId
                    + " received from " + data.getLocation());
    }

    private synchronized void updateServerState(ServerData data) {
        // With the defaults (5 s pings, 4/30/300 s limits): 0 missed is ALIVE, 1 to 6 missed (5 to
        // 30 s, up to 34) is SUSPECT, 7 to 66 missed (35 to 330 s, up to 334) is DEAD, and 67
        // missed (335 s) removes the server. Because updates run before the next ping, one late
        // reply is already enough for SUSPECT.
        final int totalMissedSeconds = pingInterval
                * data.getMissedPingCount();

        if (Log.loggingDiagnostics() && totalMissedSeconds > 0)
            Log.logDiagnostic("Server at " + data.getLocation()
                    + " not responded for " + totalMissedSeconds + " seconds");

        if (totalMissedSeconds <= maxAliveSeconds)
            data.setStatus(ServerData.ALIVE);
        else if (totalMissedSeconds <= maxAliveSeconds + maxSuspectSeconds)
            data.setStatus(ServerData.SUSPECT);
        else if (totalMissedSeconds <= maxAliveSeconds + maxSuspectSeconds
                + maxDeadSeconds) {
            data.setStatus(ServerData.DEAD);
        } else {
            // MASTER and MASTER_ONLY servers are never removed here; past the last limit they stay
            // in the registry as DEAD.
            if (data.getMasterStatus() == ServerConnection.NORMAL) {

                if (Log.loggingWarnings())
                    Log.logWarning("Killing DEAD server at "
                            + data.getLocation());

                // ideally send a msg to the server, but server is dead !
                killServerConnection(data);
            }
        }
    }

}
