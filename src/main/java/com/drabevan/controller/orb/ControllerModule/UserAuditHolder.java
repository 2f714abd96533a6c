/*
 * Streamable holder for one UserAudit, used for out and inout CORBA parameters. It delegates
 * marshalling and the TypeCode to UserAuditHelper.
 */
package com.drabevan.controller.orb.ControllerModule;

public final class UserAuditHolder
	implements org.omg.CORBA.portable.Streamable
{
	public com.drabevan.controller.orb.ControllerModule.UserAudit value;
	/**
	 * Unlike the array holder, this no-argument constructor starts with an empty UserAudit instead
	 * of null.
	 */
	public UserAuditHolder(){ value = new com.drabevan.controller.orb.ControllerModule.UserAudit();}
	public UserAuditHolder (com.drabevan.controller.orb.ControllerModule.UserAudit initialValue)
	{
		value = initialValue;
	}
	public void _read (org.omg.CORBA.portable.InputStream i)
	{
		value = UserAuditHelper.read(i);
	}
	public void _write (org.omg.CORBA.portable.OutputStream o)
	{
		UserAuditHelper.write(o, value);
	}
	public org.omg.CORBA.TypeCode _type()
	{
		return UserAuditHelper.type();
	}
}
