/*
 * Carries one CObsManager reference as a CORBA Streamable, delegating marshalling and the TypeCode
 * to CObsManagerHelper.
 */
package com.drabevan.controller.orb.ControllerModule;

public final class CObsManagerHolder
    implements org.omg.CORBA.portable.Streamable
{
    //	Instance members
    public com.drabevan.controller.orb.ControllerModule.CObsManager value;

    //	Constructors
    public CObsManagerHolder()
    {
    }

    public CObsManagerHolder(com.drabevan.controller.orb.ControllerModule.CObsManager initial)
    {
        value = initial;
    }

    //	ReadValue/WriteValue
    public void _read(org.omg.CORBA.portable.InputStream _in)
    {
        // Reading goes through CObsManagerHelper.read, so the stored reference is already
        // narrowed, and it is null when read_Object returns null.
        value = com.drabevan.controller.orb.ControllerModule.CObsManagerHelper.read(_in);
    }

    public void _write(org.omg.CORBA.portable.OutputStream _out)
    {
        com.drabevan.controller.orb.ControllerModule.CObsManagerHelper.write(_out, value);
    }

    //	Type
    public org.omg.CORBA.TypeCode _type()
    {
        return com.drabevan.controller.orb.ControllerModule.CObsManagerHelper.type();
    }

}
