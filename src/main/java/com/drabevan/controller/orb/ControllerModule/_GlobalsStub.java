package com.drabevan.controller.orb.ControllerModule;

/**
 * Client stub for Globals, an interface of constants only: it has no operations to call.
 */
public class _GlobalsStub extends org.omg.CORBA.portable.ObjectImpl
                            implements com.drabevan.controller.orb.ControllerModule.Globals
{
  public _GlobalsStub() {}
  // Type-specific CORBA::Object operations
  public static final String[] _interfaces = {
    "IDL:ControllerModule/Globals:1.0"};
  public String[] _ids() { return _interfaces; }

  public java.lang.Object _deref() { return null; }
} // class _GlobalsStub
