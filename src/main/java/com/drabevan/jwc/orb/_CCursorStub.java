/*
 * Client-side proxy for the CCursor interface, which fetches database rows over CORBA. It uses the
 * same dynamic-invocation pattern for every operation: create a Request by operation name,
 * register the DBException TypeCode (and for fetchInto also CException), add the in arguments, set
 * the return TypeCode, invoke, and then translate any user exception that was reported. Results
 * are pulled out of the return Any by the helper of the expected type. No state is held beyond the
 * object reference, so calls can come in any order the remote cursor accepts.
 */
package com.drabevan.jwc.orb;

public class _CCursorStub extends org.omg.CORBA.portable.ObjectImpl implements com.drabevan.jwc.orb.CCursor
{
  public _CCursorStub() {}

  /**
   * The rows argument is sent as a CORBA long. A DBException from the server is rethrown as
   * DBException, and any other user exception as MARSHAL.
   */
  public com.drabevan.jwc.orb.DBRowSet fetch (int rows) throws com.drabevan.jwc.orb.DBException{
    org.omg.CORBA.Request r;
    r = _request("fetch");
    r.exceptions().add(com.drabevan.jwc.orb.DBExceptionHelper.type());
    org.omg.CORBA.Any _arg0 = r.add_in_arg();
    _arg0.insert_long(rows);
    org.omg.CORBA.Any _ret = r.return_value();
    // The result is read from the return value, typed as a DBRowSet.
    _ret.type(com.drabevan.jwc.orb.DBRowSetHelper.type());
    r.invoke();
    if (r.env() != null && r.env().exception() != null) {
      java.lang.Exception ex = r.env().exception();
      if (ex instanceof org.omg.CORBA.UnknownUserException) {
        org.omg.CORBA.UnknownUserException _uuex = (org.omg.CORBA.UnknownUserException) ex;
        if (_uuex.except.type().equal(com.drabevan.jwc.orb.DBExceptionHelper.type())) {
          throw com.drabevan.jwc.orb.DBExceptionHelper.extract(_uuex.except);
        }
        throw new org.omg.CORBA.MARSHAL(ex.toString());
      }
    }
    // The row set is taken from the return Any only after the exception check; if an exception was
    // reported, this line is never reached.
    return com.drabevan.jwc.orb.DBRowSetHelper.extract(_ret);
  }

  /**
   * The arguments go in the order row, then rows; for example, fetchAt(100, 20) sends 100 first
   * and 20 second.
   */
  public com.drabevan.jwc.orb.DBRowSet fetchAt (int row, int rows) throws com.drabevan.jwc.orb.DBException{
    org.omg.CORBA.Request r;
    r = _request("fetchAt");
    r.exceptions().add(com.drabevan.jwc.orb.DBExceptionHelper.type());
    org.omg.CORBA.Any _arg0 = r.add_in_arg();
    _arg0.insert_long(row);
    org.omg.CORBA.Any _arg1 = r.add_in_arg();
    _arg1.insert_long(rows);
    org.omg.CORBA.Any _ret = r.return_value();
    _ret.type(com.drabevan.jwc.orb.DBRowSetHelper.type());
    r.invoke();
    if (r.env() != null && r.env().exception() != null) {
      java.lang.Exception ex = r.env().exception();
      if (ex instanceof org.omg.CORBA.UnknownUserException) {
        org.omg.CORBA.UnknownUserException _uuex = (org.omg.CORBA.UnknownUserException) ex;
        if (_uuex.except.type().equal(com.drabevan.jwc.orb.DBExceptionHelper.type())) {
          throw com.drabevan.jwc.orb.DBExceptionHelper.extract(_uuex.except);
        }
        throw new org.omg.CORBA.MARSHAL(ex.toString());
      }
    }
    return com.drabevan.jwc.orb.DBRowSetHelper.extract(_ret);
  }

  /**
   * Same pattern with no in arguments; the column count comes back as a CORBA long.
   */
  public int getNumCols () throws com.drabevan.jwc.orb.DBException{
    org.omg.CORBA.Request r;
    r = _request("getNumCols");
    r.exceptions().add(com.drabevan.jwc.orb.DBExceptionHelper.type());
    org.omg.CORBA.Any _ret = r.return_value();
    _ret.type(org.omg.CORBA.ORB.init().get_primitive_tc (org.omg.CORBA.TCKind.tk_long));
    r.invoke();
    if (r.env() != null && r.env().exception() != null) {
      java.lang.Exception ex = r.env().exception();
      if (ex instanceof org.omg.CORBA.UnknownUserException) {
        org.omg.CORBA.UnknownUserException _uuex = (org.omg.CORBA.UnknownUserException) ex;
        if (_uuex.except.type().equal(com.drabevan.jwc.orb.DBExceptionHelper.type())) {
          throw com.drabevan.jwc.orb.DBExceptionHelper.extract(_uuex.except);
        }
        throw new org.omg.CORBA.MARSHAL(ex.toString());
      }
    }
    int _result = _ret.extract_long();
    return _result;
  }

  /**
   * dest is sent as a string and width as a CORBA short. Both DBException and CException are
   * registered so the ORB can report either one.
   */
  public com.drabevan.jwc.orb.CRange fetchInto (java.lang.String dest, short width) throws com.drabevan.jwc.orb.DBException, com.drabevan.jwc.orb.CException{
    org.omg.CORBA.Request r;
    r = _request("fetchInto");
    r.exceptions().add(com.drabevan.jwc.orb.DBExceptionHelper.type());
    r.exceptions().add(com.drabevan.jwc.orb.CExceptionHelper.type());
    org.omg.CORBA.Any _arg0 = r.add_in_arg();
    _arg0.insert_string(dest);
    org.omg.CORBA.Any _arg1 = r.add_in_arg();
    _arg1.insert_short(width);
    org.omg.CORBA.Any _ret = r.return_value();
    _ret.type(com.drabevan.jwc.orb.CRangeHelper.type());
    r.invoke();
    if (r.env() != null && r.env().exception() != null) {
      java.lang.Exception ex = r.env().exception();
      if (ex instanceof org.omg.CORBA.UnknownUserException) {
        org.omg.CORBA.UnknownUserException _uuex = (org.omg.CORBA.UnknownUserException) ex;
        // The payload type is compared with DBException first and then with CException; a match
        // with neither becomes MARSHAL.
        if (_uuex.except.type().equal(com.drabevan.jwc.orb.DBExceptionHelper.type())) {
          throw com.drabevan.jwc.orb.DBExceptionHelper.extract(_uuex.except);
        }
        if (_uuex.except.type().equal(com.drabevan.jwc.orb.CExceptionHelper.type())) {
          throw com.drabevan.jwc.orb.CExceptionHelper.extract(_uuex.except);
        }
        throw new org.omg.CORBA.MARSHAL(ex.toString());
      }
    }
    // The result is read from the return Any with CRangeHelper, matching the return TypeCode set
    // above.
    return com.drabevan.jwc.orb.CRangeHelper.extract(_ret);
  }

  /**
   * No return value is set, so the only outcome besides success is a translated exception.
   */
  public void closeCursor () throws com.drabevan.jwc.orb.DBException{
    org.omg.CORBA.Request r;
    r = _request("closeCursor");
    r.exceptions().add(com.drabevan.jwc.orb.DBExceptionHelper.type());
    r.invoke();
    if (r.env() != null && r.env().exception() != null) {
      java.lang.Exception ex = r.env().exception();
      if (ex instanceof org.omg.CORBA.UnknownUserException) {
        org.omg.CORBA.UnknownUserException _uuex = (org.omg.CORBA.UnknownUserException) ex;
        if (_uuex.except.type().equal(com.drabevan.jwc.orb.DBExceptionHelper.type())) {
          throw com.drabevan.jwc.orb.DBExceptionHelper.extract(_uuex.except);
        }
        throw new org.omg.CORBA.MARSHAL(ex.toString());
      }
    }
  }

  public com.drabevan.jwc.orb.ValueMatrix describeColumns () throws com.drabevan.jwc.orb.DBException{
    org.omg.CORBA.Request r;
    r = _request("describeColumns");
    r.exceptions().add(com.drabevan.jwc.orb.DBExceptionHelper.type());
    org.omg.CORBA.Any _ret = r.return_value();
    // Column descriptions come back as a ValueMatrix.
    _ret.type(com.drabevan.jwc.orb.ValueMatrixHelper.type());
    r.invoke();
    if (r.env() != null && r.env().exception() != null) {
      java.lang.Exception ex = r.env().exception();
      if (ex instanceof org.omg.CORBA.UnknownUserException) {
        org.omg.CORBA.UnknownUserException _uuex = (org.omg.CORBA.UnknownUserException) ex;
        if (_uuex.except.type().equal(com.drabevan.jwc.orb.DBExceptionHelper.type())) {
          throw com.drabevan.jwc.orb.DBExceptionHelper.extract(_uuex.except);
        }
        throw new org.omg.CORBA.MARSHAL(ex.toString());
      }
    }
    // ValueMatrixHelper extracts the matrix from the return Any, whose TypeCode was set before
    // invoke.
    return com.drabevan.jwc.orb.ValueMatrixHelper.extract(_ret);
  }
  // Type-specific CORBA::Object operations
  public static final String[] _interfaces = {
    "IDL:CCursor:1.0"};
  /**
   * Returns the shared static array of repository ids itself, not a copy.
   */
  public String[] _ids() { return _interfaces; }

  public java.lang.Object _deref() { return null; }
} // class _CCursorStub
