/*
 * Carries one ClientPrefs as a CORBA Streamable, delegating marshalling and the TypeCode to
 * ClientPrefsHelper.
 */
package com.drabevan.controller.orb.ControllerModule;

public final class ClientPrefsHolder
    implements org.omg.CORBA.portable.Streamable
{
    //	Instance members
    public com.drabevan.controller.orb.ControllerModule.ClientPrefs value;

    //	Constructors
    public ClientPrefsHolder()
    {
        // The default holder starts with all-false, all-zero preferences rather than a null value.
        value = new com.drabevan.controller.orb.ControllerModule.ClientPrefs();
    }

    public ClientPrefsHolder(com.drabevan.controller.orb.ControllerModule.ClientPrefs initial)
    {
        value = initial;
    }

    //	ReadValue/WriteValue
    public void _read(org.omg.CORBA.portable.InputStream _in)
    {
        // A successful _read swaps in a new ClientPrefs object, so references to the previous
        // value keep the old settings.
        value = com.drabevan.controller.orb.ControllerModule.ClientPrefsHelper.read(_in);
    }

    public void _write(org.omg.CORBA.portable.OutputStream _out)
    {
        com.drabevan.controller.orb.ControllerModule.ClientPrefsHelper.write(_out, value);
    }

    //	Type
    public org.omg.CORBA.TypeCode _type()
    {
        return com.drabevan.controller.orb.ControllerModule.ClientPrefsHelper.type();
    }

}
