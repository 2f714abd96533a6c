package com.drabevan.loadbalancer;

import java.io.IOException;
import java.net.Socket;

/**
 * The <code>ControlConnectionMonitor</code> class listens for incoming
 * socket connections from the control program, and handles the requests
 * asyncronously using the control PendingConnectionManager.
 */
public class ControlConnectionMonitor extends SocketListener 
{
    private PendingConnectionHandler pendingConnectionHandler;
    private PendingConnectionManager pendingConnectionManager;

    /**
     * Class Constructor<br> 
	 * Creates a new socket listener on the specified port number.
     *<br>
     * @param portNumber The port to listen for the connections on.
     * @param serverManager The server manager object to query for server information.
     * @param controlHandler The control object to pass control requests to
     * @param pendingConnectionManager The connection manager to place the pending
     * connection on.
     * @throws java.io.IOException If the socket cannot be created.
     */
    public ControlConnectionMonitor(int portNumber, 
    		     					ServerManager serverManager,
    		     					LoadBalancer controlHandler, 
    		     					PendingConnectionManager pendingConnectionManager)  
        throws IOException
    {
		super(portNumber);
		pendingConnectionHandler = new ControlPendingConnectionHandler(serverManager, 
																	   controlHandler);
		this.pendingConnectionManager = pendingConnectionManager;
    }


	public void handleAccept(Socket socket)
	{
		SocketConnection newConnection = new ControlConnection(socket);
		
		if(Log.loggingWarnings())
		{
			Log.logWarning("Accepted pending control connection from " 
						   + newConnection.getLocation());
		}
	
		pendingConnectionManager.addConnection(newConnection, 
											   pendingConnectionHandler);
	}
}
