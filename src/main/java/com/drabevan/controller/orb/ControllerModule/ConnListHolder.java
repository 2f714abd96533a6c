/*
 * Carries a ConnStruct array as a CORBA Streamable, with ConnListHelper doing the marshalling and
 * supplying the TypeCode.
 */
package com.drabevan.controller.orb.ControllerModule;

public final class ConnListHolder
    implements org.omg.CORBA.portable.Streamable
{
    //	Instance members
    public com.drabevan.controller.orb.ControllerModule.ConnStruct[] value;

    //	Constructors
    public ConnListHolder()
    {
    }

    public ConnListHolder(com.drabevan.controller.orb.ControllerModule.ConnStruct[] initial)
    {
        // Keeps the caller's array itself, so later changes to that array show up in what _write
        // sends; the no-argument constructor leaves value null.
        value = initial;
    }

    //	ReadValue/WriteValue
    public void _read(org.omg.CORBA.portable.InputStream _in)
    {
        value = com.drabevan.controller.orb.ControllerModule.ConnListHelper.read(_in);
    }

    public void _write(org.omg.CORBA.portable.OutputStream _out)
    {
        com.drabevan.controller.orb.ControllerModule.ConnListHelper.write(_out, value);
    }

    //	Type
    public org.omg.CORBA.TypeCode _type()
    {
        return com.drabevan.controller.orb.ControllerModule.ConnListHelper.type();
    }

}
