package com.drabevan.loadbalancer;

import java.io.IOException;
import java.net.Socket;
import java.util.Vector;

/**
 * Monitors socket connections from C-Server clients, and returns the IOR for the
 * main game server, and each slave game server.
 */
public class ClientConnectionMonitor extends SocketListener
{
    private ServerManager serverManager;

    /**
     * Class Constructor<br>
     * Creates a new socket listener on the specified portnumber.
     *<br>
     * @param portNumber The port number to listen for client connections on.
     * @param serverManager The server manager object to query for server information.
     * @throws java.io.IOException If the socket cannot be created.
     */
    public ClientConnectionMonitor(int portNumber, ServerManager serverManager) 
        throws IOException
    {
		super(portNumber);
		this.serverManager = serverManager;
    }


	public void handleAccept(Socket socket)
	{
		ClientConnection newClient = new ClientConnection(socket);
		Vector ior = new Vector();
		Vector slaveIORs = new Vector();
		
		if(Log.loggingWarnings())
		{
			Log.logWarning("Accepted new client connection from " 
						   + newClient.getLocation());
		}
	
		// Send IOR of main group
		if(serverManager.getMasterIOR(ior))  {
			newClient.setMasterIOR(ior);
		}
		
		// Send IOR of slave group
		if(serverManager.getLoadBalancedIOR(slaveIORs))  {
			newClient.setLoadBalancedIOR(slaveIORs);
		}
		
		newClient.sendIORs();
		newClient.closeConnection();
	}
}
