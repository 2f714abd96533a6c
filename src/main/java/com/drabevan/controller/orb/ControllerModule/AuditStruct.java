/*
 * Represents one audit entry: the UserAudit it concerns plus event and details text.
 * AuditStructHelper marshals the three fields in declared order.
 */
package com.drabevan.controller.orb.ControllerModule;

public final class AuditStruct implements Cloneable
{
	public UserAudit useraudit;
	public String event;
	public String details;

	public AuditStruct()
	{
		super();
	}

	public AuditStruct(UserAudit initial_useraudit, String initial_event, String initial_details)
	{
		super();
	
		useraudit=initial_useraudit;
		event=initial_event;
		details=initial_details;
	}

	public Object clone()
	{
		try
		{
			AuditStruct that=(AuditStruct) super.clone();

			// Copies the nested UserAudit through its own clone so the copy does not share that
			// object, and gives each non-null string a new copy.
			if( useraudit!=null ) that.useraudit=(UserAudit) useraudit.clone();
			if( event!=null ) that.event=new String(event);
			if( details!=null ) that.details=new String(details);

			return that;
		}
		catch( CloneNotSupportedException e )
		{
			throw new Error(e.getMessage());
		}
	}
}
