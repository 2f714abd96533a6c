/*
 * Wraps a MessageObserver reference in a mutable holder so it can be passed as a CORBA out or
 * inout argument or streamed, with reading, writing and the TypeCode delegated to
 * MessageObserverHelper.
 */
package com.drabevan.controller.orb.ControllerModule;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class MessageObserverHolder implements Streamable 
{
	/**
	 * Null after the no-argument constructor; _read replaces it with the narrowed reference.
	 */
	public MessageObserver value;
        
	public              MessageObserverHolder() 
        {
	}
	public MessageObserverHolder(MessageObserver v) 
        {
		value = v;
	}
	public void _read(InputStream i) 
        {
		value = MessageObserverHelper.read(i);
	}
	public void _write(OutputStream o) 
        {
		MessageObserverHelper.write(o, value);
	}
	public TypeCode _type() 
        {
		return MessageObserverHelper.type();
	}
}
