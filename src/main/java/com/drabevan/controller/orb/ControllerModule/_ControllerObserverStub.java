/*
 * Proxy for the ControllerObserver callback. ping packs its three arguments into a dynamic request
 * and sends it one-way, so the caller never waits for a reply and never sees one.
 */
package com.drabevan.controller.orb.ControllerModule;

/**
 * Client stub that calls each ControllerObserver operation by name through dynamic requests.
 */
public class _ControllerObserverStub extends org.omg.CORBA.portable.ObjectImpl
                                       implements com.drabevan.controller.orb.ControllerModule.ControllerObserver
{
  public _ControllerObserverStub() {}

  public void ping (int connectionId, double currenttime, int failcount){
    org.omg.CORBA.Request r;
    r = _request("ping");
    // Arguments are added in IDL order (long, double, long) and marshaled by position, so their
    // order here must match the operation's parameter order.
    org.omg.CORBA.Any _arg0 = r.add_in_arg();
    _arg0.insert_long(connectionId);
    org.omg.CORBA.Any _arg1 = r.add_in_arg();
    _arg1.insert_double(currenttime);
    org.omg.CORBA.Any _arg2 = r.add_in_arg();
    _arg2.insert_long(failcount);
    r.send_oneway();
  }
  // Type-specific CORBA::Object operations
  public static final String[] _interfaces = {
    "IDL:ControllerModule/ControllerObserver:1.0"};
  public String[] _ids() { return _interfaces; }

  public java.lang.Object _deref() { return null; }
} // class _ControllerObserverStub
