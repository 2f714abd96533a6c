/*
 * Holds the audit settings exchanged over the ORB: a level, a path and three on/off switches.
 * AuditInfoHelper writes and reads the fields in their declared order.
 */
package com.drabevan.controller.orb.ControllerModule;

public final class AuditInfo implements Cloneable
{
	public short auditLevel;
	public String auditPath;
	public boolean isAuditing;
	public boolean auditingOnStartup;
	public boolean clearAuditOnStartup;

	public AuditInfo()
	{
		super();
	}

	public AuditInfo(
		short initial_auditLevel,
		String initial_auditPath,
		boolean initial_isAuditing,
		boolean initial_auditingOnStartup,
		boolean initial_clearAuditOnStartup
		)
	{
		super();
		auditLevel=initial_auditLevel;
		auditPath=initial_auditPath;
		isAuditing=initial_isAuditing;
		auditingOnStartup=initial_auditingOnStartup;
		clearAuditOnStartup=initial_clearAuditOnStartup;
	}

	/**
	 * super.clone copies the short and the booleans, so only auditPath is replaced, with a new
	 * String copy when it is non-null.
	 */
	public Object clone()
	{
		try
		{
			AuditInfo that=(AuditInfo) super.clone();

			if( auditPath!=null ) that.auditPath=new String(auditPath);

			return that;
		}
		catch( CloneNotSupportedException e )
		{
			// The class implements Cloneable, so this branch is not expected, and it is rethrown
			// unchecked so clone need not declare the exception.
			throw new Error(e.getMessage());
		}
	}
}
