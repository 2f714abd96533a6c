/*
 * Boxes an Admin reference so it can be inserted into an Any or passed where a Streamable is
 * required, with _read, _write and _type all delegating to AdminHelper. The no-argument
 * constructor leaves value null.
 */
package com.drabevan.controller.orb.ControllerModule;

public final class AdminHolder implements org.omg.CORBA.portable.Streamable
{
	public Admin value;

	public AdminHolder()
	{
	}

	public AdminHolder(Admin initial)
	{
		value=initial;
	}

	public void _read(org.omg.CORBA.portable.InputStream stream)
	{
		value=AdminHelper.read(stream);
	}

	public void _write(org.omg.CORBA.portable.OutputStream stream)
	{
		AdminHelper.write(stream,value);
	}

	public org.omg.CORBA.TypeCode _type()
	{
		return AdminHelper.type();
	}
}
