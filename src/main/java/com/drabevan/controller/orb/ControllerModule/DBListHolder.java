/*
 * Streamable holder for a DBStruct array that passes sequence reads, writes and TypeCode requests
 * to DBListHelper.
 */
package com.drabevan.controller.orb.ControllerModule;

public final class DBListHolder implements org.omg.CORBA.portable.Streamable
{
  public DBStruct[] value = null;

  /**
   * The array starts null here, not empty.
   */
  public DBListHolder ()
  {
  }

  public DBListHolder (DBStruct[] initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = DBListHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    DBListHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return DBListHelper.type ();
  }

}
