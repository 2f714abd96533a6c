/*
 * Streamable holder for a ControllerObserver reference used as out-parameter or Any content,
 * passing marshalling and TypeCode calls to ControllerObserverHelper.
 */
package com.drabevan.controller.orb.ControllerModule;

public final class ControllerObserverHolder implements org.omg.CORBA.portable.Streamable
{
  public ControllerObserver value = null;

  /**
   * Leaves value null; it is set by the other constructor or by _read.
   */
  public ControllerObserverHolder ()
  {
  }

  public ControllerObserverHolder (ControllerObserver initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = ControllerObserverHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    ControllerObserverHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return ControllerObserverHelper.type ();
  }

}
