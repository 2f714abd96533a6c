/*
 * Wraps a socket and buffers its input so that newline-terminated messages can be read without
 * blocking. messageAvailable pulls whatever the socket has ready into messageText and reports
 * whether a complete line is waiting. readLine then takes one line off the front of the buffer.
 * Subclasses build their message parsing in getMessage on these two calls. sendMessage writes one
 * line per call.
 */
package com.drabevan.loadbalancer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;

/*
 * Wraps a socket connection, reads/writes messages from/to it asynchronously
 */

// assumes messages are terminated by '\n'

public abstract class SocketConnection {

    public static final int NO_MESSAGE = 0;
    /**
     * Returned whenever at least one full line is buffered, even if more partial text follows it.
     */
    public static final int MESSAGE_WAITING = -1;
    public static final int SOCKET_ERROR = -2;

    private Socket socket;

    private InputStreamReader reader;

    /**
     * Holds received text that has not yet been taken by readLine, including any incomplete last
     * line.
     */
    private String messageText;

    public SocketConnection(Socket socket) {
        this.socket = socket;
        messageText = new String();
    }

    /**
     * The buffer is checked even when the socket is null, so lines received before closeConnection
     * can still be read.
     */
    public int messageAvailable() {
        char[] byteArray;

        try {
            if (socket != null) {
                if (reader == null)
                    reader = new InputStreamReader(socket.getInputStream());
                int available = socket.getInputStream().available();
                if (available > 0 || reader.ready()) {
                    // The read buffer is at least 8192 characters, and larger when more bytes are
                    // reported available.
                    byteArray = new char[Math.max(available, 8192)];
                    int read = reader.read(byteArray, 0, byteArray.length);
                    if (read > 0)
                        messageText += String.valueOf(byteArray, 0, read);

                    if (Log.loggingDiagnostics())
                        Log.logDiagnostic("Received from " + getLocation()
                                + " message : " + messageText);
                }
            }

            int endIndex = messageText.indexOf('\n');
            if (endIndex >= 0)
                return MESSAGE_WAITING;
            else
                return NO_MESSAGE;
        } catch (IOException e) {

            if (Log.loggingErrors())
                Log.logError("Exception reading from " + getLocation() + " of: "
                        + e.getMessage());

            return SOCKET_ERROR;
        }
    }

    public abstract int getMessage();

    public String getLocation() {
        return socket.getInetAddress().toString() + ":" + socket.getPort();
    }

    public boolean sendMessage(String message) {
        PrintWriter writer;

        try {

            if (Log.loggingDiagnostics())
                Log.logDiagnostic("Sent to " + getLocation() + " message: "
                        + message);

            // println ends the line with the platform line separator; the receiving readLine trims
            // each line, so a trailing carriage return is dropped.
            writer = new PrintWriter(new OutputStreamWriter(socket
                    .getOutputStream()));
            writer.println(message);
            writer.flush();
            // PrintWriter does not throw on write failures, so checkError is the only way to
            // detect one.
            if (writer.checkError())
                throw new IOException("write failed");
        } catch (IOException e) {

            if (Log.loggingErrors())
                Log.logError("Error sending to " + getLocation()
                        + e.getMessage());

            return false;
        }

        return true;
    }

    public boolean sendWarning(String warning) {
        return sendMessage("warning " + warning);
    }

    public boolean sendError(String error) {
        return sendMessage("error " + error);
    }

    public void closeConnection() {

        try {
            if (Log.loggingWarnings())
                Log.logWarning("Closing connection to " + getLocation());

            socket.close();
        } catch (IOException e) {

            if (Log.loggingErrors())
                Log.logError("Close socket error " + e.getMessage());
        }

        // Nulling the socket makes later messageAvailable calls skip the read step.
        socket = null;
    }

    // returns null if no messages
    protected String readLine() {
        // For a buffer of "ping ok 3\nrem" this returns "ping ok 3" and leaves "rem" until its
        // newline arrives.
        int endIndex = messageText.indexOf('\n');
        String line = null;

        if (endIndex >= 0 && endIndex < messageText.length()) {
            line = messageText.substring(0, endIndex).trim();
            messageText = messageText.substring(endIndex + 1);
        }

        return line;
    }

}
