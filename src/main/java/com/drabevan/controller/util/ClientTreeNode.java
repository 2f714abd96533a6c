/*
 * Tree node for one client connection. The label shown in the tree joins user@host, the timestamp
 * formatted by DateConvertor and the connection id, for example "user@host    <date time> [id#7]".
 * The raw values are also kept in fields for the getters.
 */
package com.drabevan.controller.util;

import javax.swing.tree.DefaultMutableTreeNode;

public final class ClientTreeNode extends DefaultMutableTreeNode
{
	private String user = null, host = null, connectionId = null;
	private double time = 0;
	private DateConvertor dc = new DateConvertor();
	public ClientTreeNode ( String user, String host, double time, String connectionId)
	{
		super();
		// decode must run first, because it stores the value that decodeTime and the date text are
		// derived from.
		dc.decode(time);
		dc.decodeTime();
		this.setUserObject(user+"@"+host + "    " + dc.toString()+" [id#"+connectionId+"]");
		this.user = user;
		this.host = host;
		this.time = time;
		this.connectionId = connectionId;
	}
	public String getUser()
	{
		return user;
	}
	public String getHost()
	{
		return host; 
	}
	public String getTime()
	{
		return Double.toString(time);
	}
	/**
	 * The id is kept as text and parsed on every call, so a null or non-numeric id throws
	 * NumberFormatException here.
	 */
	public long getConnectionID()
	{
		return Long.parseLong(connectionId);
	}
	public double getTimeValue()
	{
		return this.time;
	}
}
