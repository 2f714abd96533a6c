/*
 * Carries a LogInfo as a CORBA out or inout parameter. The no-argument constructor starts with an
 * empty struct, and marshalling and the type code come from LogInfoHelper.
 */
package com.drabevan.controller.orb.ControllerModule;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class LogInfoHolder implements Streamable
{

	public LogInfo value;

	public LogInfoHolder()
	{
		value = new LogInfo();
	}

	public LogInfoHolder(LogInfo val)
	{
		value = val;
	}

	public void _read(InputStream in)
	{
		value = LogInfoHelper.read(in);
	}

	public void _write(OutputStream out)
	{
		LogInfoHelper.write(out,value);
	}

	public TypeCode _type()
	{
		return LogInfoHelper.type();
	}
}
