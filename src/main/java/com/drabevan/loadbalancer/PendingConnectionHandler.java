package com.drabevan.loadbalancer;

/**
 * The <code>PendingConnectionHandler</code> interface defines the methods 
 * used to handle requests from pending connections. When a connection is 
 * added to the pending connection queue, a PendingConnectionHandler must 
 * be provided for the connection. When connection data becomes ready, 
 * or the connection expires, the management class will notify the connection
 * handler.
 *<br><br>
 * Some examples of what constitutes a pending connection include: 
 *<ul>
 * <li> An incoming game server connection
 * <li> A new IIOP socket connection from a client.
 * <li> An incoming control program socket connection.
 *</ul>
 */
public interface PendingConnectionHandler
{
	/**
	 * Handles a message that has arrived on the pending connection
	 * @param connection The connection on which the message was received
	 */	
	void handleMessageAvailable(SocketConnection connection);

	/**
	 * Handles a socket error on the pending connection, eg. the remote client
	 * disconnecting un-expectedly. This method should close and clean-up any 
	 * resources used	
	 * on the connection.
	 * @param connection The connection on which an error occurred.
	 */	
	void handleSocketError(SocketConnection connection);

	/**
	 * Handles a the expiration of a pending connection. This occurs if the ampunt
	 * of time specified for the pending connection period is exceeded without
	 * receiving data from the other side of the connection. The connection
	 * socket should be closed and cleaned-up
	 * @param connection The connection on which the timer expired.
	 */	
	void handleConnectionExpired(SocketConnection connection);
}
