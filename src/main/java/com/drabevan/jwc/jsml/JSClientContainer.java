/*
 * Keeps a JSClient together with the host and login details needed to connect it, so callers can
 * get a connected client on demand. The first constructor creates a client with grid components
 * hidden, while the second wraps a caller's client.
 */
package com.drabevan.jwc.jsml;

import com.drabevan.jwc.jsheet.JSClient;
import com.drabevan.jwc.jsheet.JSException;

public class JSClientContainer
{
	JSClient jsClient;
	String host;
	String user;
	String password;
	String corbaServer;

	public JSClientContainer(String h, String u, String p, String s)
	{
		jsClient = new JSClient();
		jsClient.setShowGridComponents(false);
		host = h;
		user = u;
		password = p;
		corbaServer = s;
	}
	
	public JSClientContainer(JSClient c, String h, String u, String p, String s)
	{
		jsClient = c;
		host = h;
		user = u;
		password = p;
		corbaServer = s;
	}
	
	/**
	 * Connects on first use or after a disconnect. A JSException is logged and rethrown unchanged,
	 * and any other failure becomes a JSException with code 0.
	 */
	public JSClient getJSClient() throws JSException
	{
		if(jsClient.isConnected())
			return jsClient;
		else
		{
			try
			{
				jsClient.connect(host, user, password);
			
				return jsClient;
			}
			catch(JSException e)
			{
				System.out.println("Error Number: " + e.errorNum);
				System.out.println("Error Text: " + e.errorText);
				e.printStackTrace();
				throw e;
			}
			catch(Exception e)
			{
				System.out.println(e.getMessage());
				e.printStackTrace();
				throw new JSException((short) 0, "Connection error.");
			}
		}
	}
}
