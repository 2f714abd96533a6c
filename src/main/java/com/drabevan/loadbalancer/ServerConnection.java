/*
 * Parses the line-based messages a server sends to the load balancer and sends it ping and ok
 * replies. getMessage takes one buffered line, sorts it into add, remove or ping-ok, and for add
 * and ping-ok parses the rest into fields: two IOR lines and a master mode, or a ping id. Callers
 * then read those fields through getIORs, getMasterStatus and getPingId. The getters are only
 * meaningful right after getMessage returned the matching code, because the next message of the
 * same kind overwrites them.
 */
package com.drabevan.loadbalancer;

import java.net.Socket;
import java.util.Vector;

public class ServerConnection extends SocketConnection {

    // set by ping ok message
    private int pingId;

    // set by add message
    private String connectionIOR;
    /**
     * Both IORs are cleared and re-read on every add line, so after a failed add they may be null
     * or hold only the first line.
     */
    private String controllerIOR;

    public static final int NO_SERVER_MESSAGE = 0;
    public static final int PING_OK_MESSAGE = 1;
    public static final int ADD_MESSAGE = 2;
    public static final int REMOVE_MESSAGE = 3;
    public static final int UNKNOWN_MESSAGE = 4;

    public static final int MASTER = 0;
    public static final int MASTER_ONLY = 1;
    public static final int NORMAL = 2;

    /**
     * Starts as NORMAL and changes only when an add message carries a recognised mode.
     */
    private int masterStatus;

    public ServerConnection(Socket socket) {
        super(socket);

        masterStatus = NORMAL;
    }

    // returns NO_SERVER_MESSAGE,PING_OK_MESSAGE,ADD_MESSAGE,REMOVE_MESSAGE
    // UNKNOWN_MESSAGE
    public int getMessage() {
        String message;

        // Only one line is consumed per call; messageAvailable also pulls any pending socket data
        // into the buffer first.
        if (messageAvailable() == MESSAGE_WAITING) {
            message = readLine();
            if (isAddMessage(message))
                return processAddMessage(message);
            else if (isRemoveMessage(message))
                return REMOVE_MESSAGE;
            else if (isPingOkMessage(message))
                return processPingMessage(message);
            else
                return UNKNOWN_MESSAGE;
        } else
            return NO_SERVER_MESSAGE;
    }

    public int getMasterStatus() {
        return masterStatus;
    }

    public int getPingId() {
        return pingId;
    }

    /**
     * Appends the connection IOR and then the controller IOR; ServerData.setIORs reads them back
     * from indexes 0 and 1, so the vector passed in must start empty.
     */
    public void getIORs(Vector v) {
        v.addElement(connectionIOR);
        v.addElement(controllerIOR);
    }

    public void ping(int pingId) {
        sendMessage("ping " + pingId);
    }

    public void sendRegistrationOk() {
        sendMessage("ok");
    }

    /**
     * Unrecognised values give "UNKNOWN" rather than an exception.
     */
    public static String getMasterStr(int masterType) {
        String masterStr = "UNKNOWN";
        switch (masterType) {
        case MASTER:
            masterStr = "MASTER";
            break;
        case MASTER_ONLY:
            masterStr = "MASTERONLY";
            break;
        case NORMAL:
            masterStr = "NORMAL";
            break;
        }

        return masterStr;
    }

    private boolean isAddMessage(String message) {
        // Ten characters is the length of "add master" or "add normal", the shortest valid add
        // lines; the mode itself is checked later in processAddMessage.
        if (message.length() >= 10) // don't count constraint on master type
            if (message.substring(0, 3).equals("add"))
                return true;

        return false;
    }

    private boolean isRemoveMessage(String message) {
        if (message.equals("remove"))
            return true;

        return false;
    }

    private boolean isPingOkMessage(String message) {
        // Nine characters means at least one character follows "ping ok", e.g. "ping ok 3".
        if (message.length() >= 9)
            if (message.substring(0, 7).equals("ping ok"))
                return true;

        return false;
    }

    private int processAddMessage(String message) {
        String masterStr;

        // Resetting first means the IORs of an earlier add cannot leak into this one.
        connectionIOR = null;
        controllerIOR = null;

        // The two IOR lines must already be buffered together with the add line; if they arrive
        // later the add line is already consumed and UNKNOWN_MESSAGE is returned.
        if (messageAvailable() == MESSAGE_WAITING)
            connectionIOR = readLine();

        if (messageAvailable() == MESSAGE_WAITING)
            controllerIOR = readLine();

        if (connectionIOR == null || controllerIOR == null)
            return UNKNOWN_MESSAGE;

        // For "add masteronly" the text after "add" trims to "masteronly", which selects
        // MASTER_ONLY; any other word gives UNKNOWN_MESSAGE.
        masterStr = message.substring(3).trim();

        if (masterStr.equals("master"))
            masterStatus = MASTER;
        else if (masterStr.equals("masteronly"))
            masterStatus = MASTER_ONLY;
        else if (masterStr.equals("normal"))
            masterStatus = NORMAL;
        else
            return UNKNOWN_MESSAGE;

        return ADD_MESSAGE;
    }

    private int processPingMessage(String message) {
        try {
            // For "ping ok 12" the text from index 7 is " 12", which trims and parses to 12; a
            // non-numeric tail gives UNKNOWN_MESSAGE.
            pingId = Integer.parseInt(message.substring(7).trim());
        } catch (NumberFormatException e) {
            return UNKNOWN_MESSAGE;
        }

        return PING_OK_MESSAGE;
    }

}
