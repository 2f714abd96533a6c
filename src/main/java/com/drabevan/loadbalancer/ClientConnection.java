package com.drabevan.loadbalancer;

import java.net.Socket;
import java.util.Vector;

/**
 * Represents a client connection
 */
public class ClientConnection extends SocketConnection 
{
	String masterConnectionIOR;
	String masterControllerIOR;
	String connectionIOR;
	String controllerIOR;
	
    public ClientConnection(Socket connection)
    {
    	super(connection);
    }

    /**
     * getMessage() should never be called for a client connection
     * @return Always 0.
     */
    public int getMessage()
    {
		return 0;
	}

    public void setMasterIOR(Vector ior)
    {
		masterConnectionIOR = (String) ior.elementAt(0);
		masterControllerIOR = (String) ior.elementAt(1);
    }

    public void setLoadBalancedIOR(Vector ior)
    {
		connectionIOR = (String) ior.elementAt(0);
		controllerIOR = (String) ior.elementAt(1);
    }
    
    /**
     * Sends the client information about the IOR to send messages to (either 
     * the master server or load-balanced group) and the IOR of the controller for
     * the recipient
     * @return boolean True, if the message was sent, otherwise False.
     */
    public boolean sendIORs()
    {
		String clientMsg;
		
		if(masterConnectionIOR != null && masterControllerIOR != null)
		{
			clientMsg = masterConnectionIOR + "\n" + masterControllerIOR;
		}
		else
		{
			clientMsg = "IOR:NotAvailable\nIOR:NotAvailable";
		}
			
		if(connectionIOR != null && controllerIOR != null)
		{
			clientMsg += "\n" + connectionIOR + "\n" + controllerIOR;
		}

		return sendMessage(clientMsg);
    }
}
