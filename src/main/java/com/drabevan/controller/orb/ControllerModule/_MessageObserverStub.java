/*
 * Proxy for the MessageObserver callback. receiveMessage packs two strings and a long into a
 * dynamic request and sends it one-way, so the caller neither waits nor learns whether the call
 * was delivered or handled.
 */
package com.drabevan.controller.orb.ControllerModule;

/**
 * Client stub that calls each MessageObserver operation by name through dynamic requests.
 */
public class _MessageObserverStub extends org.omg.CORBA.portable.ObjectImpl
                                    implements com.drabevan.controller.orb.ControllerModule.MessageObserver
{
  public _MessageObserverStub() {}

  public void receiveMessage (String clientId, String watchName, int msgType){
    org.omg.CORBA.Request r;
    r = _request("receiveMessage");
    // Order matters: clientId, watchName and msgType are marshaled by position in that sequence
    // and must match the operation's parameter order.
    org.omg.CORBA.Any _arg0 = r.add_in_arg();
    _arg0.insert_string(clientId);
    org.omg.CORBA.Any _arg1 = r.add_in_arg();
    _arg1.insert_string(watchName);
    org.omg.CORBA.Any _arg2 = r.add_in_arg();
    _arg2.insert_long(msgType);
    r.send_oneway();
  }
  // Type-specific CORBA::Object operations
  public static final String[] _interfaces = {
    "IDL:ControllerModule/MessageObserver:1.0"};
  public String[] _ids() { return _interfaces; }

  public java.lang.Object _deref() { return null; }
} // class _MessageObserverStub
