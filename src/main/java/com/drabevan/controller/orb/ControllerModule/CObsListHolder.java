/*
 * Carries a CObsStruct array as a CORBA Streamable, delegating _read, _write and _type to
 * CObsListHelper.
 */
package com.drabevan.controller.orb.ControllerModule;

public final class CObsListHolder
    implements org.omg.CORBA.portable.Streamable
{
    //	Instance members
    public com.drabevan.controller.orb.ControllerModule.CObsStruct[] value;

    //	Constructors
    public CObsListHolder()
    {
    }

    public CObsListHolder(com.drabevan.controller.orb.ControllerModule.CObsStruct[] initial)
    {
        // Stores the caller's array reference as it is; the no-argument constructor leaves value
        // null until this constructor or _read sets it.
        value = initial;
    }

    //	ReadValue/WriteValue
    public void _read(org.omg.CORBA.portable.InputStream _in)
    {
        // Replaces value with a new array read from the stream instead of filling the old one.
        value = com.drabevan.controller.orb.ControllerModule.CObsListHelper.read(_in);
    }

    public void _write(org.omg.CORBA.portable.OutputStream _out)
    {
        com.drabevan.controller.orb.ControllerModule.CObsListHelper.write(_out, value);
    }

    //	Type
    public org.omg.CORBA.TypeCode _type()
    {
        return com.drabevan.controller.orb.ControllerModule.CObsListHelper.type();
    }

}
