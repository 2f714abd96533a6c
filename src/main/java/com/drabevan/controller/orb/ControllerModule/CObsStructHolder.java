/*
 * Carries one CObsStruct as a CORBA Streamable; _read, _write and _type all go through
 * CObsStructHelper.
 */
package com.drabevan.controller.orb.ControllerModule;

public final class CObsStructHolder
    implements org.omg.CORBA.portable.Streamable
{
    //	Instance members
    public com.drabevan.controller.orb.ControllerModule.CObsStruct value;

    //	Constructors
    public CObsStructHolder()
    {
        // The default holder starts with a fresh record whose chartName is null, so value is
        // non-null from the start.
        value = new com.drabevan.controller.orb.ControllerModule.CObsStruct();
    }

    public CObsStructHolder(com.drabevan.controller.orb.ControllerModule.CObsStruct initial)
    {
        value = initial;
    }

    //	ReadValue/WriteValue
    public void _read(org.omg.CORBA.portable.InputStream _in)
    {
        // _read replaces value with a new object instead of updating the old one.
        value = com.drabevan.controller.orb.ControllerModule.CObsStructHelper.read(_in);
    }

    public void _write(org.omg.CORBA.portable.OutputStream _out)
    {
        com.drabevan.controller.orb.ControllerModule.CObsStructHelper.write(_out, value);
    }

    //	Type
    public org.omg.CORBA.TypeCode _type()
    {
        return com.drabevan.controller.orb.ControllerModule.CObsStructHelper.type();
    }

}
