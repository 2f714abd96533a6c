/*
 * Boxes an AuditStruct array for Any insertion and Streamable passing, with every operation
 * delegating to AuditArrayHelper. The no-argument constructor leaves value null rather than an
 * empty array.
 */
package com.drabevan.controller.orb.ControllerModule;

public final class AuditArrayHolder implements org.omg.CORBA.portable.Streamable
{
	public AuditStruct[] value;

	public AuditArrayHolder()
	{
	}

	public AuditArrayHolder(AuditStruct[] initial)
	{
		value=initial;
	}

	public void _read(org.omg.CORBA.portable.InputStream stream)
	{
		value=AuditArrayHelper.read(stream);
	}

	public void _write(org.omg.CORBA.portable.OutputStream stream)
	{
		AuditArrayHelper.write(stream,value);
	}

	public org.omg.CORBA.TypeCode _type()
	{
		return AuditArrayHelper.type();
	}
}
