/*
 * Client-side proxy for the CObsManager interface. Its one remote operation is built as a dynamic
 * invocation request, sent, and waited on. If the server reports a ControllerException, it is
 * rethrown as that typed exception. The type-id list and a null _deref complete what ObjectImpl
 * expects of a stub.
 */
package com.drabevan.controller.orb.ControllerModule;

/**
 * Client stub that calls each CObsManager operation by name through dynamic requests.
 */
public class _CObsManagerStub extends org.omg.CORBA.portable.ObjectImpl
                                implements com.drabevan.controller.orb.ControllerModule.CObsManager
{
  public _CObsManagerStub() {}

  public void removeObserver () throws com.drabevan.controller.orb.ControllerModule.ControllerException{
    org.omg.CORBA.Request r;
    r = _request("removeObserver");
    // Registering the exception's TypeCode on the request lets the ORB recognise a
    // ControllerException in the reply and report it as an UnknownUserException wrapping it.
    r.exceptions().add(com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.type());
    r.invoke();
    if (r.env() != null && r.env().exception() != null) {
      java.lang.Exception ex = r.env().exception();
      if (ex instanceof org.omg.CORBA.UnknownUserException) {
        org.omg.CORBA.UnknownUserException _uuex = (org.omg.CORBA.UnknownUserException) ex;
        if (_uuex.except.type().equal(com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.type())) {
          throw com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.extract(_uuex.except);
        }
        throw new org.omg.CORBA.MARSHAL(ex.toString());
      }
    }
  }
  // Type-specific CORBA::Object operations
  public static final String[] _interfaces = {
    "IDL:ControllerModule/CObsManager:1.0"};
  public String[] _ids() { return _interfaces; }

  public java.lang.Object _deref() { return null; }
} // class _CObsManagerStub
