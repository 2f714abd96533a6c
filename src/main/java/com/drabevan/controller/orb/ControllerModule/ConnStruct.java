/*
 * Describes one connection as a user name, a host, a numeric id, an active flag and a connect
 * time. clone copies the record and gives each non-null string its own String instance.
 */
package com.drabevan.controller.orb.ControllerModule;

public final class ConnStruct
    implements java.lang.Cloneable
{
    //	Instance members
    public java.lang.String userName;
    public java.lang.String userHost;
    public int connectionId;
    public boolean active;
    public double connectTime;

    //	Constructors
    public ConnStruct()
    {
    }

    public ConnStruct(java.lang.String userName, java.lang.String userHost, int connectionId, boolean active, double connectTime)
    {
        this.userName = userName;
        this.userHost = userHost;
        this.connectionId = connectionId;
        this.active = active;
        this.connectTime = connectTime;
    }

    public java.lang.Object clone()
    {
        try
        {
            // super.clone copies connectionId, active and connectTime by value, and the two
            // strings are then replaced with copies when they are non-null.
            ConnStruct rhs = (ConnStruct) super.clone();

            if (userName != null)
                rhs.userName = new java.lang.String(userName);

            if (userHost != null)
                rhs.userHost = new java.lang.String(userHost);

            return rhs;
        }
        catch (java.lang.CloneNotSupportedException ex)
        {
            throw new java.lang.Error(ex.getMessage());
        }
    }
}
