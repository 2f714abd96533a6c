/*
 * Boxes an AuditStruct for Any insertion and Streamable passing, delegating to AuditStructHelper.
 * The no-argument constructor starts with an empty AuditStruct, not null.
 */
package com.drabevan.controller.orb.ControllerModule;

public final class AuditStructHolder implements org.omg.CORBA.portable.Streamable
{
	public AuditStruct value;

	public AuditStructHolder()
	{
		value=new AuditStruct();
	}

	public AuditStructHolder(AuditStruct initial)
	{
		value=initial;
	}

	public void _read(org.omg.CORBA.portable.InputStream stream)
	{
		value=AuditStructHelper.read(stream);
	}

	public void _write(org.omg.CORBA.portable.OutputStream stream)
	{
		AuditStructHelper.write(stream,value);
	}

	public org.omg.CORBA.TypeCode _type()
	{
		return AuditStructHelper.type();
	}
}
