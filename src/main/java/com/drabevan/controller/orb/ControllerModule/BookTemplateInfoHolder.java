/*
 * Wraps one BookTemplateInfo as a CORBA Streamable so it can travel inside an Any or as an out or
 * inout argument. _read, _write and _type all defer to BookTemplateInfoHelper.
 */
package com.drabevan.controller.orb.ControllerModule;

public final class BookTemplateInfoHolder
    implements org.omg.CORBA.portable.Streamable
{
    //	Instance members
    public com.drabevan.controller.orb.ControllerModule.BookTemplateInfo value;

    //	Constructors
    public BookTemplateInfoHolder()
    {
        // The default constructor points value at a new record with zero numbers and a null
        // templateStyle, not at null.
        value = new com.drabevan.controller.orb.ControllerModule.BookTemplateInfo();
    }

    public BookTemplateInfoHolder(com.drabevan.controller.orb.ControllerModule.BookTemplateInfo initial)
    {
        value = initial;
    }

    //	ReadValue/WriteValue
    public void _read(org.omg.CORBA.portable.InputStream _in)
    {
        value = com.drabevan.controller.orb.ControllerModule.BookTemplateInfoHelper.read(_in);
    }

    public void _write(org.omg.CORBA.portable.OutputStream _out)
    {
        com.drabevan.controller.orb.ControllerModule.BookTemplateInfoHelper.write(_out, value);
    }

    //	Type
    public org.omg.CORBA.TypeCode _type()
    {
        return com.drabevan.controller.orb.ControllerModule.BookTemplateInfoHelper.type();
    }

}
