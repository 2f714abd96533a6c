/*
 * Holds a ServerInfo for CORBA out and inout parameters, delegating stream reads, writes and the
 * TypeCode to ServerInfoHelper.
 */
package com.drabevan.controller.orb.ControllerModule;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class ServerInfoHolder implements Streamable 
{
	public ServerInfo value;
        
	public              ServerInfoHolder()
        {
		// The default value is an empty ServerInfo, so value is not null before _read replaces it.
		this.value = new ServerInfo();
	}
	public              ServerInfoHolder(ServerInfo v) 
        {
		value = v;
	}
	public void _read(InputStream i) 
        {
		value = ServerInfoHelper.read(i);
	}
	public void _write(OutputStream o) 
        {
		ServerInfoHelper.write(o, value);
	}
	public TypeCode _type() 
        {
		return ServerInfoHelper.type();
	}
}
