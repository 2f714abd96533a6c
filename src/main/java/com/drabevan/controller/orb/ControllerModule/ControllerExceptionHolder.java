/*
 * Streamable holder that carries a ControllerException in an Any or as an out parameter, passing
 * marshalling and TypeCode calls to ControllerExceptionHelper.
 */
package com.drabevan.controller.orb.ControllerModule;

public final class ControllerExceptionHolder implements org.omg.CORBA.portable.Streamable
{
  public ControllerException value = null;

  public ControllerExceptionHolder ()
  {
    // The empty constructor gives an exception with errorNum 0 and a null errorText, not a null
    // value.
    value = new ControllerException ();
  }

  public ControllerExceptionHolder (ControllerException initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = ControllerExceptionHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    ControllerExceptionHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return ControllerExceptionHelper.type ();
  }

}
