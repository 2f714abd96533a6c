/*
 * Streamable holder for a DBStruct, passing reads, writes and TypeCode requests to DBStructHelper,
 * as used for out parameters and Any content.
 */
package com.drabevan.controller.orb.ControllerModule;

public final class DBStructHolder implements org.omg.CORBA.portable.Streamable
{
  public DBStruct value = null;

  public DBStructHolder ()
  {
    // Starts with an empty record rather than null, so value is never null after this constructor.
    value = new DBStruct ();
  }

  public DBStructHolder (DBStruct initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = DBStructHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    DBStructHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return DBStructHelper.type ();
  }

}
