/*
 * Streamable wrapper that lets a ConnStruct travel as an out or inout argument or inside an Any;
 * reading, writing and the TypeCode all come from ConnStructHelper.
 */
package com.drabevan.controller.orb.ControllerModule;

public final class ConnStructHolder implements org.omg.CORBA.portable.Streamable
{
  public ConnStruct value = null;

  public ConnStructHolder ()
  {
    // The no-argument form starts with an empty record rather than null.
    value = new ConnStruct ();
  }

  public ConnStructHolder (ConnStruct initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = ConnStructHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    ConnStructHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return ConnStructHelper.type ();
  }

}
