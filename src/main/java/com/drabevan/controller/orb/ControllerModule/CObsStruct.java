/*
 * Single-field record carrying a chartName and marshalled by CObsStructHelper; clone gives the
 * copy its own String instance when the name is set.
 */
package com.drabevan.controller.orb.ControllerModule;

public final class CObsStruct
    implements java.lang.Cloneable
{
    //	Instance members
    public java.lang.String chartName;

    //	Constructors
    public CObsStruct()
    {
    }

    public CObsStruct(java.lang.String chartName)
    {
        this.chartName = chartName;
    }

    public java.lang.Object clone()
    {
        try
        {
            CObsStruct rhs = (CObsStruct) super.clone();

            // A null chartName is copied as null.
            if (chartName != null)
                rhs.chartName = new java.lang.String(chartName);

            return rhs;
        }
        catch (java.lang.CloneNotSupportedException ex)
        {
            throw new java.lang.Error(ex.getMessage());
        }
    }
}
