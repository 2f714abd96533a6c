/*
 * Holds an ObsStruct array for CORBA out or inout parameters and Any insertion, using
 * ObsListHelper for the sequence layout and the TypeCode.
 */
package com.drabevan.controller.orb.ControllerModule;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class ObsListHolder implements Streamable
{
	/**
	 * Stays null after the no-argument constructor until it is set or filled by _read.
	 */
	public ObsStruct[] value;
	
	public 		ObsListHolder()
	{
	}
	public 		ObsListHolder(ObsStruct[] v)
	{
		value = v;
	}
	public void _read(
	InputStream i)
	{
		value = ObsListHelper.read(i);
	}
	public void _write(
	OutputStream o)
	{
		ObsListHelper.write(o,value);
	}
	public TypeCode _type()
	{
		return ObsListHelper.type();
	}
}
