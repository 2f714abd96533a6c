/*
 * Boxes an AuditInfo for Any insertion and Streamable passing, delegating to AuditInfoHelper.
 * Unlike AdminHolder, its no-argument constructor starts with an empty AuditInfo instead of null.
 */
package com.drabevan.controller.orb.ControllerModule;

public final class AuditInfoHolder implements org.omg.CORBA.portable.Streamable
{
	public AuditInfo value;

	public AuditInfoHolder()
	{
		value=new AuditInfo();
	}

	public AuditInfoHolder(AuditInfo initial)
	{
		value=initial;
	}

	public void _read(org.omg.CORBA.portable.InputStream stream)
	{
		value=AuditInfoHelper.read(stream);
	}

	public void _write(org.omg.CORBA.portable.OutputStream stream)
	{
		AuditInfoHelper.write(stream,value);
	}

	public org.omg.CORBA.TypeCode _type()
	{
		return AuditInfoHelper.type();
	}
}
