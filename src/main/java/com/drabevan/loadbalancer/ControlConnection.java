package com.drabevan.loadbalancer;

import java.net.Socket;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The <code>ControlConnection</code> class represents a socket connection
 * from a query client. The connection may be read to determine if a message
 * has been notified, but the caller must query the connection directly
 * to acquire the message.
 */
public class ControlConnection extends SocketConnection 
{
    public static final int UNKNOWN_MESSAGE   = 1;
    public static final int QUIT_MESSAGE      = 2;
    public static final int STATUS_MESSAGE    = 3;
    public static final int LOGLEVEL_MESSAGE  = 4;

	private int logLevel;


    /**
     * Class Constructor<br>
	 * Creates a new socket object around the specified socket connection, for
	 * handling asynchronous communication.
     */
    public ControlConnection(Socket connection)
    {
    	super(connection);
    }

    /**
	 * Attempts to read message available on the socket. The message can be 
	 * retrieved if this function returns a non-zero value. If the message 
	 * is not one of the defined messages, this method will return UNKNOWN
	 * @return A value indicating the message type on the socket. 
     */
    public int getMessage()
    {
    	int messageType = UNKNOWN_MESSAGE;
    	String controlMessage = readLine();
    	
    	if(controlMessage.equals("shutdown"))
    	{
    		messageType = QUIT_MESSAGE;
    	}
    	else if(controlMessage.equals("status"))
    	{
    		messageType = STATUS_MESSAGE;
    	}
    	else if(isLogLevelMessage(controlMessage))
    	{
    		messageType = processLogLevelMessage(controlMessage);
    	}

		return messageType;
	}


	/**
	 * Checks the specified line to see if it is a valid log level message
	 * @return True, if the line is a valid log level message
	 */
	private boolean isLogLevelMessage(String line)
	{
		boolean isLogLevel = false;
		
		if(line.length() >= 10)
		{
			if(line.substring(0,8).equals("loglevel"))
			{
				isLogLevel = true;
			}
		}
		
		return isLogLevel;
	}

	/**
	 * Processes the specified loglevel message.
	 * @return LOGLEVEL_MESSAGE, if the message was processed correctly, otherwise
	 * UNKNOWN_MESSAGE.
	 */
	private int processLogLevelMessage(String line)
	{
		int messageType;

		try
		{
			String logValue  = line.substring(8).trim();
			logLevel = Integer.parseInt(logValue);	
			messageType = LOGLEVEL_MESSAGE;	
		}
		catch(NumberFormatException e)
		{
			messageType = UNKNOWN_MESSAGE;
		}
		
		return messageType;
	}
	
	/**
	 * Sends the server status string in response to a query
	 * @param servers Vector containing ServerInfo entries
	 */
	public void sendStatus(Vector servers)
	{
		String responseMessage = "There are ";
		responseMessage += servers.size();
		responseMessage += " servers currently connected";
		
		Enumeration serverEnum = servers.elements();
		
		while(serverEnum.hasMoreElements())
		{
			ServerInfo info = (ServerInfo) serverEnum.nextElement();
			responseMessage += "\n" + info.toString();
		}
		
		sendMessage(responseMessage);
	}
	
	/**
	 * Retrieves the loglevel of the last loglevel message
	 * retrieved.
	 * @return The new log level.
	 */
	public int getLogLevel()
	{
		return logLevel;
	}
}
