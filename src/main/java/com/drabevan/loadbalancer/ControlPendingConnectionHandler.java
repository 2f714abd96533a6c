package com.drabevan.loadbalancer;

import java.util.Vector;

/**
 * Handles messages received on a query socket. Multiplexes the query between
 * various response methods and then closes the socket
 */
public class ControlPendingConnectionHandler implements PendingConnectionHandler
{
	private ServerManager serverManager;
	private LoadBalancer loadBalancer;
	
	public ControlPendingConnectionHandler(ServerManager serverManager, 
										   LoadBalancer loadBalancer)
	{
		this.serverManager = serverManager;
		this.loadBalancer = loadBalancer;
	}
	
	/**
	 * Handles a message that has arrived on the pending connection
	 * @param connection The connection on which the message was received
	 */	
	public void handleMessageAvailable(SocketConnection connection)
	{
		ControlConnection cConnection = (ControlConnection) connection;
		
		switch(cConnection.getMessage())
		{
			case ControlConnection.QUIT_MESSAGE:
				if(Log.loggingWarnings())
				{
					Log.logWarning("Received SHUTDOWN message from controller at " 
								   + cConnection.getLocation());
				}
	
				loadBalancer.quit();
				break;
			
			case ControlConnection.STATUS_MESSAGE:
			{
				if(Log.loggingWarnings())
				{
					Log.logWarning("Received STATUS message from controller at " 
								   + cConnection.getLocation());
				}

				Vector serverInfo = new Vector();
				serverManager.getServerStateInfo(serverInfo);
				cConnection.sendStatus(serverInfo);
				break;
			}

			case ControlConnection.LOGLEVEL_MESSAGE:
				if(Log.loggingWarnings())
				{
					Log.logWarning("Received LOGLEVEL message from controller at " 
								   + cConnection.getLocation());
				}

				Log.getLog().setLogLevel(cConnection.getLogLevel());
				break;

			case ControlConnection.UNKNOWN_MESSAGE:
			default:
				if(Log.loggingErrors())
				{
					Log.logError("Received UNKNOWN message from controller at " 
								   + cConnection.getLocation());
				}
	
				cConnection.sendError("Unknown message sent by controller");
				break;
		}
		
		cConnection.closeConnection();
	}

	/**
	 * Handles a socket error on the pending connection, eg. the remote client
	 * disconnecting un-expectedly. This method should close and clean-up any 
	 * resources used	
	 * on the connection.
	 * @param connection The connection on which an error occurred.
	 */	
	public void handleSocketError(SocketConnection connection)
	{
		connection.closeConnection();
	}

	/**
	 * Handles a the expiration of a pending connection. This occurs if the ampunt
	 * of time specified for the pending connection period is exceeded without
	 * receiving data from the other side of the connection. The connection
	 * socket should be closed and cleaned-up
	 * @param connection The connection on which the timer expired.
	 */	
	public void handleConnectionExpired(SocketConnection connection)
	{
		connection.closeConnection();
	}
}
