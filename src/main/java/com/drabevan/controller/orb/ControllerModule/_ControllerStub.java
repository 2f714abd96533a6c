/*
 * Proxy for the Controller interface, mapping each operation to a dynamic invocation request. The
 * two-way calls block in invoke, while ping is one-way. Calls that register ControllerException
 * check the reply first: a matching user exception becomes that typed exception, any other becomes
 * MARSHAL, and only then is a result read. getAdminInterface and getOperatorInterface return
 * references to further interfaces, and setPingInterval hands a ControllerObserver reference to
 * the server.
 */
package com.drabevan.controller.orb.ControllerModule;

/**
 * Client stub that calls each Controller operation by name through dynamic requests.
 */
public class _ControllerStub extends org.omg.CORBA.portable.ObjectImpl
                               implements com.drabevan.controller.orb.ControllerModule.Controller
{
  /**
   * The stub needs a delegate set through ObjectImpl._set_delegate before any call, because
   * _request is routed through it.
   */
  public _ControllerStub() {}

  public int getVersion (org.omg.CORBA.IntHolder subVersion) throws com.drabevan.controller.orb.ControllerModule.ControllerException{
    org.omg.CORBA.Request r;
    r = _request("getVersion");
    r.exceptions().add(com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.type());
    org.omg.CORBA.Any _out0 = r.add_out_arg();
    // The no-argument ORB.init() returns the singleton ORB, which is used here only to build the
    // long TypeCode that the out value is decoded with.
    _out0.type(org.omg.CORBA.ORB.init().get_primitive_tc (org.omg.CORBA.TCKind.tk_long));
    org.omg.CORBA.Any _ret = r.return_value();
    _ret.type(org.omg.CORBA.ORB.init().get_primitive_tc (org.omg.CORBA.TCKind.tk_long));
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
    // Reached only if no ControllerException was thrown, so on failure the caller's holder keeps
    // its earlier value. For example, a reply with out value 3 and result 2 sets subVersion.value
    // to 3 and returns 2.
    subVersion.value = _out0.extract_long();
    return _ret.extract_long();
  }

  public Admin getAdminInterface (String userName, String password) throws com.drabevan.controller.orb.ControllerModule.ControllerException{
    org.omg.CORBA.Request r;
    r = _request("getAdminInterface");
    r.exceptions().add(com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.type());
    org.omg.CORBA.Any _arg0 = r.add_in_arg();
    _arg0.insert_string(userName);
    org.omg.CORBA.Any _arg1 = r.add_in_arg();
    _arg1.insert_string(password);
    org.omg.CORBA.Any _ret = r.return_value();
    // The return Any carries Admin's TypeCode so the reply's object reference can be decoded and
    // then extracted by AdminHelper after the exception check.
    _ret.type(AdminHelper.type());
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
    return AdminHelper.extract(_ret);
  }

  public Operator getOperatorInterface (String userName, String password) throws com.drabevan.controller.orb.ControllerModule.ControllerException{
    org.omg.CORBA.Request r;
    r = _request("getOperatorInterface");
    r.exceptions().add(com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.type());
    org.omg.CORBA.Any _arg0 = r.add_in_arg();
    _arg0.insert_string(userName);
    org.omg.CORBA.Any _arg1 = r.add_in_arg();
    _arg1.insert_string(password);
    org.omg.CORBA.Any _ret = r.return_value();
    _ret.type(OperatorHelper.type());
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
    return OperatorHelper.extract(_ret);
  }

  /**
   * One-way: send_oneway returns without waiting, so neither a result nor a server-side exception
   * can reach the caller.
   */
  public void ping (int connectionId, double aliveTime){
    org.omg.CORBA.Request r;
    r = _request("ping");
    org.omg.CORBA.Any _arg0 = r.add_in_arg();
    _arg0.insert_long(connectionId);
    org.omg.CORBA.Any _arg1 = r.add_in_arg();
    _arg1.insert_double(aliveTime);
    r.send_oneway();
  }

  /**
   * Registers no user exception and checks no environment; the long result is read directly after
   * invoke.
   */
  public int getPingInterval (){
    org.omg.CORBA.Request r;
    r = _request("getPingInterval");
    org.omg.CORBA.Any _ret = r.return_value();
    _ret.type(org.omg.CORBA.ORB.init().get_primitive_tc (org.omg.CORBA.TCKind.tk_long));
    r.invoke();
    return _ret.extract_long();
  }

  public void setPingInterval (int interval, ControllerObserver cb){
    org.omg.CORBA.Request r;
    r = _request("setPingInterval");
    org.omg.CORBA.Any _arg0 = r.add_in_arg();
    _arg0.insert_long(interval);
    org.omg.CORBA.Any _arg1 = r.add_in_arg();
    // The observer is inserted as an object reference through its helper rather than with a
    // primitive insert; invoke then waits for the reply even though nothing is returned.
    ControllerObserverHelper.insert(_arg1, cb);
    r.invoke();
  }

  public void disconnect (){
    org.omg.CORBA.Request r;
    r = _request("disconnect");
    r.invoke();
  }
  // Type-specific CORBA::Object operations
  public static final String[] _interfaces = {
    "IDL:ControllerModule/Controller:1.0"};
  /**
   * Returns the shared static array itself, so every caller receives the same instance.
   */
  public String[] _ids() { return _interfaces; }

  /**
   * A stub holds no local servant, so there is nothing to dereference and null is returned.
   */
  public java.lang.Object _deref() { return null; }
} // class _ControllerStub
