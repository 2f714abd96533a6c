/*
 * Mutable container for an Operator reference, used for out and inout arguments and for Streamable
 * Any insertion; reads, writes and the TypeCode all go through OperatorHelper.
 */
package com.drabevan.controller.orb.ControllerModule;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class OperatorHolder 
implements Streamable 
{
	/**
	 * Null after the no-argument constructor until it is set or filled by _read.
	 */
	public Operator value;

	public              OperatorHolder() 
        {
	}
	public              OperatorHolder(Operator v) 
        {
		value = v;
	}
	public void _read(InputStream i) 
        {
		value = OperatorHelper.read(i);
	}
	public void _write(OutputStream o)
        {
		OperatorHelper.write(o, value);
	}
	public TypeCode _type()
        {
		return OperatorHelper.type();
	}
}
