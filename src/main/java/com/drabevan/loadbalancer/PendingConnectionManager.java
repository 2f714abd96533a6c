package com.drabevan.loadbalancer;

import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/**
 * <code>PendingConnectionManager</code> maintains a list of connections
 * that are pending a message from the remote side.
 */
public class PendingConnectionManager 
{
	private class PendingData
	{
		private SocketConnection pendingConnection;
		private Date pendingConnectTime;
		private PendingConnectionHandler pendingHandler;
		
		public PendingData(SocketConnection conn, Date time, PendingConnectionHandler handler)
		{
			pendingConnection = conn;
			pendingConnectTime = time;
			pendingHandler = handler;
		}
		
		public SocketConnection getConnection() { return pendingConnection; }
		public Date getConnectTime() { return pendingConnectTime; }
		public PendingConnectionHandler getHandler() { return pendingHandler; }
	}


	private int maxPendingTime = 5000;
	Vector pendingConnections = new Vector();


	/**
	 * Adds a connection to the pending list.
	 *<br>
	 * @param connection The connection on which a message is pending.
	 * @param handler The handler to notify when the connection is ready or expires.
	 */
	synchronized public void addConnection(SocketConnection connection, 
										   PendingConnectionHandler handler)
	{
		if(Log.loggingDiagnostics())
		{
			Log.logDiagnostic("Added pending connection from " 
							+ connection.getLocation()
							+ " to pending list");
		}

		PendingData pending = new PendingData(connection, 
											  new Date(), 
											  handler);

		pendingConnections.addElement(pending);
	}

	/**
	 * Looks for messages on each message pending connection. If a message
	 * is available, the handleMessageAvailable method of the connection's
	 * PendingConnectionHandler is called. Connections that have timed waiting
	 * for input have their handleConnectionExpired method called. In both
	 * cases, the connection is removed from the pending connection list.
	 */
	synchronized public void checkPendingConnections()
	{
		if(Log.loggingInfo())
		{
			Log.logInfo("Checking pending connections");
		}
		
		Enumeration pendingEnum = ((Vector) pendingConnections.clone()).elements();

		while(pendingEnum.hasMoreElements())
		{
			checkPendingConnection((PendingData) pendingEnum.nextElement());
		}
	}

	/**
	 * Cleans up all the resources associated with the PendingConnectionManager
	 * This includes all pending connections that have not been dealt with.
	 */
	synchronized public void shutdown()
	{
		// Close all connections
		Enumeration pendingEnum = pendingConnections.elements();

		while(pendingEnum.hasMoreElements())
		{
			SocketConnection nextConnection = 
				((PendingData) pendingEnum.nextElement()).getConnection();
	
			nextConnection.closeConnection();
		}
	
		// Clear out all pending connections and free memory
		pendingConnections = null;
	}
	
	/**
	 * Sets the maximum amount of time a remote socket can remain pending
	 * waiting to send data to the server. This is used to prevent deadlock
	 * situations where a socket is connected, but never becomes live. The
	 * <code>checkPendingConnections</code> method will monitor the pending
	 * duration per pending socket.
	 *<br>
	 * @param milliseconds Maxmimum number of milliseconds the connection can remain 
	 * before the connection is closed and removed from queue.
	 */
	public void setMaxPendingTime(int milliseconds)
	{
		maxPendingTime = milliseconds;
	}

	/**
	 * Checks a specific pending connection for the arrival of data or
	 * to see if it has timed out. 
	 *<br>
	 * @param pending The pending connection entry to check.
	 */
	synchronized private void checkPendingConnection(PendingData pending)
	{
		SocketConnection pendingConnection = pending.getConnection();
		PendingConnectionHandler pendingHandler = pending.getHandler();
		
		// Check to see if data is available to be read
		switch(pendingConnection.messageAvailable())
		{		
			// Check if an error has occurred on the socket
			case SocketConnection.SOCKET_ERROR:
			{
				if(Log.loggingWarnings())
				{
					Log.logDiagnostic("Socket error on pending connection from " 
									+ pendingConnection.getLocation());
				}
				
				pendingConnections.removeElement(pending);
				pendingHandler.handleSocketError(pendingConnection);
			}
			break;
			
			// No message waiting, check to see if the connection has timed out.
			case SocketConnection.NO_MESSAGE:
				if(System.currentTimeMillis() - pending.getConnectTime().getTime()
							> maxPendingTime)
				{
					if(Log.loggingErrors())
					{
						Log.logError("Connection to " 
									 + pendingConnection.getLocation()
									 + " timed out before message received");
					}

					pendingConnections.removeElement(pending);
					pendingHandler.handleConnectionExpired(pendingConnection);
				}
				break;
		
			// The connection has a message available
			case SocketConnection.MESSAGE_WAITING:
				if(Log.loggingDiagnostics())
				{
					Log.logDiagnostic("Message arrived on pending connection from " 
									+ pendingConnection.getLocation());
				}
				
				pendingConnections.removeElement(pending);
				pendingHandler.handleMessageAvailable(pendingConnection);
				break;
		}
	}
}
