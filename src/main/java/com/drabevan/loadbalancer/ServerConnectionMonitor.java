/*
 * Accepts server connections on the server port and keeps each one pending until it sends its
 * first message. handleAccept wraps the socket in a ServerConnection and gives it to the
 * PendingConnectionManager with the shared handler. When a message arrives, the handler passes the
 * connection to ServerManager.addServer for registration. If the socket fails or the pending
 * connection expires, the handler closes it.
 */
package com.drabevan.loadbalancer;

import java.io.IOException;
import java.net.Socket;

public class ServerConnectionMonitor extends SocketListener {

    private PendingConnectionManager pendingConnectionManager;
    private ServerPendingConnectionHandler connectionHandler;

    /**
     * One handler instance is shared by every pending connection this monitor creates.
     */
    public class ServerPendingConnectionHandler implements
            PendingConnectionHandler {

        private ServerManager serverManager;

        public ServerPendingConnectionHandler(ServerManager manager) {
            serverManager = manager;
        }

        public void handleMessageAvailable(SocketConnection connection) {
            // The cast holds because handleAccept only ever registers ServerConnection objects
            // with this handler.
            serverManager.addServer((ServerConnection) connection);
        }

        public void handleSocketError(SocketConnection connection) {
            connection.closeConnection();
        }

        public void handleConnectionExpired(SocketConnection connection) {
            connection.closeConnection();
        }

    }

    public ServerConnectionMonitor(int serverPort,
            PendingConnectionManager pendingConnectionManager,
            ServerManager manager) throws IOException {
        super(serverPort);

        this.pendingConnectionManager = pendingConnectionManager;
        connectionHandler = new ServerPendingConnectionHandler(manager);
    }

    public void handleAccept(Socket newSocket) {
        // A new connection is not yet known to ServerManager; it is only added once its first
        // message passes addServer.
        SocketConnection newServerConnection = new ServerConnection(newSocket);
        pendingConnectionManager.addConnection(newServerConnection,
                connectionHandler);

        if (Log.loggingWarnings())
            Log.logWarning("Accepted pending server connection from "
                    + newServerConnection.getLocation());
    }

}
