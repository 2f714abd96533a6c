/*
 * Streamable wrapper that lets a UserAudit array travel as an out or inout CORBA argument or
 * inside an Any. Reading, writing and the TypeCode are all delegated to UserAuditArrayHelper.
 */
package com.drabevan.controller.orb.ControllerModule;

public final class UserAuditArrayHolder
	implements org.omg.CORBA.portable.Streamable
{
	public com.drabevan.controller.orb.ControllerModule.UserAudit[] value;
	/**
	 * Leaves value null until _read or an assignment fills it.
	 */
	public UserAuditArrayHolder(){}
	public UserAuditArrayHolder (com.drabevan.controller.orb.ControllerModule.UserAudit[] initialValue)
	{
		value = initialValue;
	}
	public void _read(org.omg.CORBA.portable.InputStream i)
	{
		value = UserAuditArrayHelper.read(i);
	}
	public void _write (org.omg.CORBA.portable.OutputStream o)
	{
		UserAuditArrayHelper.write(o, value);
	}
	public org.omg.CORBA.TypeCode _type()
	{
		return UserAuditArrayHelper.type();
	}
}
