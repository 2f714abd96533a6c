/*
 * Streamable holder for a Controller reference, used for out and inout parameters and for Any
 * insertion; _read narrows through ControllerHelper.
 */
package com.drabevan.controller.orb.ControllerModule;

public final class ControllerHolder implements org.omg.CORBA.portable.Streamable
{
  public Controller value = null;

  /**
   * Unlike the struct holders, the default value here stays null.
   */
  public ControllerHolder ()
  {
  }

  public ControllerHolder (Controller initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = ControllerHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    ControllerHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return ControllerHelper.type ();
  }

}
