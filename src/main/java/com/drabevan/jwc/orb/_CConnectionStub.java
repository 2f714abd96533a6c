/*
 * Client-side proxy for the CConnection interface, built on the CORBA dynamic invocation
 * interface. Each operation creates a Request by operation name, adds its in and out arguments and
 * the expected return TypeCode, and then invokes it. After the call, an UnknownUserException whose
 * payload has the CException TypeCode is rethrown as CException, and any other user exception
 * becomes MARSHAL. ping is sent oneway, and _ids reports the single repository id.
 */
package com.drabevan.jwc.orb;

public class _CConnectionStub extends org.omg.CORBA.portable.ObjectImpl 
                              implements com.drabevan.jwc.orb.CConnection
{
  public _CConnectionStub() {}

  /**
   * The version out argument and the int return value are separate results: the out value fills
   * version.value, and the return value is what the method returns.
   */
  public int getVersion (org.omg.CORBA.IntHolder version) throws com.drabevan.jwc.orb.CException{
    org.omg.CORBA.Request r;
    r = _request("getVersion");
    // Registering the CException TypeCode lets the ORB deliver that exception as an
    // UnknownUserException carrying an Any of that type.
    r.exceptions().add(com.drabevan.jwc.orb.CExceptionHelper.type());
    org.omg.CORBA.Any _out0 = r.add_out_arg();
    _out0.type(org.omg.CORBA.ORB.init().get_primitive_tc (org.omg.CORBA.TCKind.tk_long));
    org.omg.CORBA.Any _ret = r.return_value();
    _ret.type(org.omg.CORBA.ORB.init().get_primitive_tc (org.omg.CORBA.TCKind.tk_long));
    r.invoke();
    if (r.env() != null && r.env().exception() != null) {
      java.lang.Exception ex = r.env().exception();
      if (ex instanceof org.omg.CORBA.UnknownUserException) {
        org.omg.CORBA.UnknownUserException _uuex = (org.omg.CORBA.UnknownUserException) ex;
        if (_uuex.except.type().equal(com.drabevan.jwc.orb.CExceptionHelper.type())) {
          throw com.drabevan.jwc.orb.CExceptionHelper.extract(_uuex.except);
        }
        // A user exception of any type other than CException is rethrown as MARSHAL with its text.
        throw new org.omg.CORBA.MARSHAL(ex.toString());
      }
    }
    version.value = _out0.extract_long();
    int _result = _ret.extract_long();
    return _result;
  }

  public void ping (int i, double d) {
    org.omg.CORBA.Request r;
    r = _request("ping");
    org.omg.CORBA.Any _arg0 = r.add_in_arg();
    _arg0.insert_long(i);
    org.omg.CORBA.Any _arg1 = r.add_in_arg();
    _arg1.insert_double(d);
    // Oneway: the call does not wait for a reply, so there is no result and no remote exception to
    // check.
    r.send_oneway();
  }

  public int getPingInterval () {
    org.omg.CORBA.Request r;
    r = _request("getPingInterval");
    org.omg.CORBA.Any _ret = r.return_value();
    _ret.type(org.omg.CORBA.ORB.init().get_primitive_tc (org.omg.CORBA.TCKind.tk_long));
    // No exception list is registered and no environment check follows; the result is read
    // straight from the return Any.
    r.invoke();
    int _result = _ret.extract_long();
    return _result;
  }

  public void setPingInterval (int millisec, CConnectionObserver obs) {
    org.omg.CORBA.Request r;
    r = _request("setPingInterval");
    org.omg.CORBA.Any _arg0 = r.add_in_arg();
    _arg0.insert_long(millisec);
    org.omg.CORBA.Any _arg1 = r.add_in_arg();
    // The observer reference is placed into the Any by its own helper.
    com.drabevan.jwc.orb.CConnectionObserverHelper.insert(_arg1, obs);
    r.invoke();
  }

  public com.drabevan.jwc.orb.CSession logon (java.lang.String userName, java.lang.String password) throws com.drabevan.jwc.orb.CException{
    org.omg.CORBA.Request r;
    r = _request("logon");
    r.exceptions().add(com.drabevan.jwc.orb.CExceptionHelper.type());
    org.omg.CORBA.Any _arg0 = r.add_in_arg();
    _arg0.insert_string(userName);
    org.omg.CORBA.Any _arg1 = r.add_in_arg();
    _arg1.insert_string(password);
    org.omg.CORBA.Any _ret = r.return_value();
    // Instead of setting a return TypeCode, a CSessionHolder is inserted as a streamable, so the
    // reply is unmarshalled into sHolder and its value is returned after invoke.
    CSessionHolder sHolder = new CSessionHolder();
    _ret.insert_Streamable(sHolder);
    r.invoke();
    if (r.env() != null && r.env().exception() != null) {
      java.lang.Exception ex = r.env().exception();
      if (ex instanceof org.omg.CORBA.UnknownUserException) {
        org.omg.CORBA.UnknownUserException _uuex = (org.omg.CORBA.UnknownUserException) ex;
        if (_uuex.except.type().equal(com.drabevan.jwc.orb.CExceptionHelper.type())) {
          throw com.drabevan.jwc.orb.CExceptionHelper.extract(_uuex.except);
        }
        throw new org.omg.CORBA.MARSHAL(ex.toString());
      }
    }
    return sHolder.value;
  }
  // Type-specific CORBA::Object operations
  public static final String[] _interfaces = {
    "IDL:CConnection:1.0"};
  public String[] _ids() { return _interfaces; }

  public java.lang.Object _deref() { return null; }
} // class _CConnectionStub
