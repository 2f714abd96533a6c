/*
 * Accepts incoming TCP connections on one port in its own thread and passes each accepted socket
 * to the subclass's handleAccept. The port is bound in the constructor and the thread is started
 * by startListeningThread. stopListeningThread closes the server socket, which makes the blocked
 * accept fail and ends run.
 */
package com.drabevan.loadbalancer;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

public abstract class SocketListener extends Thread {

    private ServerSocket serverSocket;

    public SocketListener(int port) throws IOException {
        // Binding here means a busy port fails the constructor with IOException before any thread
        // starts.
        serverSocket = new ServerSocket(port);
    }

    public void startListeningThread() {
        this.start();

        if (Log.loggingWarnings())
            Log.logWarning("Started listening on port "
                    + serverSocket.getLocalPort());
    }

    public void stopListeningThread() {
        if (Log.loggingWarnings())
            Log.logWarning("Stopped listening on port "
                    + serverSocket.getLocalPort());

        closeSocket();
    }

    public abstract void handleAccept(Socket newConnection);

    /**
     * The only way out of the loop is an IOException, normally the one raised when
     * stopListeningThread closes the socket.
     */
    public void run() {
        Socket newSocket = null;

        while (true) {
            try {
                newSocket = serverSocket.accept();
                // handleAccept runs on the listener thread, so slow handling delays the next
                // accept.
                handleAccept(newSocket);
            } catch (IOException e) {
                if (Log.loggingDiagnostics())
                    Log.logDiagnostic(e.getMessage());
                closeSocket();
                return;
            }
        }
    }

    /**
     * Close errors are ignored, since the socket is being discarded either way.
     */
    private synchronized void closeSocket() {
        try {
            serverSocket.close();
        } catch (IOException e2) {
        }
    }

}
