/*
 * Pairs a user name with a CSession and reference-counts its holders: construction counts one,
 * getSession adds one, and logoff subtracts one without going below zero.
 */
package com.drabevan.jwc;

import com.drabevan.jwc.orb.CSession;

class UserConn 
{
	private String user;
	private CSession session;
	private int    refCount;
	
	UserConn(String user,CSession session)
	{
		this.user = user;
		this.session = session;
		this.refCount = 1;
	}
	
	String getUser() 
	{
		return this.user;
	}
	
	CSession  getSession()
	{
		this.refCount++;
		return this.session;
	}
		
	void logoff(boolean forcedLogoff)
	{
		this.refCount--;
		if( this.refCount < 0 )
		{
			this.refCount=0;
		}	
		// Only a forced logoff that brings the count to zero ends the session, and any failure
		// there is ignored.
		if( forcedLogoff && 0 == this.refCount )
		{
			try 
			{
				this.session.logoff();
			}
			catch(Exception e) {}
		}	
	}
	
	int getRefcount() 
	{
		return this.refCount;
	}	

}
