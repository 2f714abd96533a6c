/*
 * Proxy for the Operator interface. Each operation, from listing books and connections to
 * messaging and audit or log queries, is a blocking dynamic invocation. In-arguments are appended
 * in IDL order and the return Any is typed so the reply can be decoded. invoke then waits for the
 * reply. If the server reported a ControllerException, it is rethrown as that typed exception
 * before any result is read; any other reported user exception becomes MARSHAL. Results and out
 * values are extracted only after that check, through the matching helper or primitive extract.
 */
package com.drabevan.controller.orb.ControllerModule;

/**
 * Client stub that calls each Operator operation by name through dynamic requests.
 */
public class _OperatorStub extends org.omg.CORBA.portable.ObjectImpl
                             implements com.drabevan.controller.orb.ControllerModule.Operator
{
  /**
   * A stub built here has no delegate yet; one must be set through ObjectImpl._set_delegate before
   * any operation, because _request is routed through it.
   */
  public _OperatorStub() {}

  /**
   * Passes the caller's MessageObserver to the server as an object reference and receives a
   * CObsManager reference in return. removeObserver on _CObsManagerStub takes no arguments, so
   * this returned reference is the only handle through which that call can later be made, and the
   * caller has to keep it.
   */
  public CObsManager addObserver (MessageObserver msgObserver) throws com.drabevan.controller.orb.ControllerModule.ControllerException{
    org.omg.CORBA.Request r;
    // _request builds a dynamic Request named by this string; the name is not checked on the
    // client, so it must equal the server's operation name exactly.
    r = _request("addObserver");
    // Adding ControllerException's TypeCode to the request's exception list lets the ORB recognise
    // and decode that exception when the reply carries it.
    r.exceptions().add(com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.type());
    org.omg.CORBA.Any _arg0 = r.add_in_arg();
    // The helper inserts the reference with MessageObserver's TypeCode; because
    // _MessageObserverImplBase implements MessageObserver, a servant extending it can be passed
    // here as well as a stub.
    MessageObserverHelper.insert(_arg0, msgObserver);
    org.omg.CORBA.Any _ret = r.return_value();
    // The return Any is typed before invoke so the ORB knows how to unmarshal the reply's result;
    // CObsManagerHelper.extract below relies on that type.
    _ret.type(CObsManagerHelper.type());
    // invoke sends the request and blocks the calling thread until the reply is in.
    r.invoke();
    // A user exception raised by the server is recorded in the request's environment rather than
    // thrown by invoke. The environment is therefore checked, and any ControllerException thrown,
    // before the result Any is read, so a result is never taken from a reply that carried an
    // exception.
    if (r.env() != null && r.env().exception() != null) {
      java.lang.Exception ex = r.env().exception();
      if (ex instanceof org.omg.CORBA.UnknownUserException) {
        org.omg.CORBA.UnknownUserException _uuex = (org.omg.CORBA.UnknownUserException) ex;
        // TypeCode equality picks out ControllerException among user exceptions; the helper
        // decodes the wrapped Any into the typed Java exception, which the method's throws clause
        // declares.
        if (_uuex.except.type().equal(com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.type())) {
          throw com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.extract(_uuex.except);
        }
        // Any other user exception cannot be declared by this method, so it is surfaced as the
        // unchecked MARSHAL carrying the original exception's text.
        throw new org.omg.CORBA.MARSHAL(ex.toString());
      }
    }
    // Reached only when no ControllerException was reported; the helper converts the result Any
    // into the CObsManager reference the caller keeps.
    return CObsManagerHelper.extract(_ret);
  }

  /**
   * Arguments are marshaled by position as long, string, string. For example, getFileList(1,
   * "reports", "*.txt") sends the long 1, then "reports", then "*.txt", and they are read in that
   * order on the other side.
   */
  public com.drabevan.controller.orb.FileInfo[] getFileList (int type, String folder, String pattern) throws com.drabevan.controller.orb.ControllerModule.ControllerException{
    org.omg.CORBA.Request r;
    r = _request("getFileList");
    r.exceptions().add(com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.type());
    org.omg.CORBA.Any _arg0 = r.add_in_arg();
    _arg0.insert_long(type);
    org.omg.CORBA.Any _arg1 = r.add_in_arg();
    _arg1.insert_string(folder);
    org.omg.CORBA.Any _arg2 = r.add_in_arg();
    _arg2.insert_string(pattern);
    org.omg.CORBA.Any _ret = r.return_value();
    // FileInfoListHelper lives in the parent orb package, hence the fully qualified name; its
    // TypeCode decodes the reply into a FileInfo array.
    _ret.type(com.drabevan.controller.orb.FileInfoListHelper.type());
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
    // The decoded array is returned as is; its length is whatever the reply's sequence held.
    return com.drabevan.controller.orb.FileInfoListHelper.extract(_ret);
  }

  /**
   * No arguments are sent. The reply's BookList sequence is decoded into a BookStruct array, the
   * same element type getBookList returns.
   */
  public BookStruct[] getOpenBookList () throws com.drabevan.controller.orb.ControllerModule.ControllerException{
    org.omg.CORBA.Request r;
    r = _request("getOpenBookList");
    r.exceptions().add(com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.type());
    org.omg.CORBA.Any _ret = r.return_value();
    _ret.type(BookListHelper.type());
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
    return BookListHelper.extract(_ret);
  }

  /**
   * The long bookId is the only argument. The reply uses ConnListHelper, the same sequence type as
   * getConnectionList, so both yield ConnStruct arrays that callers can handle alike.
   */
  public ConnStruct[] getUsersForBook (int bookId) throws com.drabevan.controller.orb.ControllerModule.ControllerException{
    org.omg.CORBA.Request r;
    r = _request("getUsersForBook");
    r.exceptions().add(com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.type());
    org.omg.CORBA.Any _arg0 = r.add_in_arg();
    _arg0.insert_long(bookId);
    org.omg.CORBA.Any _ret = r.return_value();
    _ret.type(ConnListHelper.type());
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
    return ConnListHelper.extract(_ret);
  }

  /**
   * Takes no arguments; once no ControllerException is found, the reply is decoded through
   * DBListHelper into a DBStruct array.
   */
  public DBStruct[] getDBConnectionList () throws com.drabevan.controller.orb.ControllerModule.ControllerException{
    org.omg.CORBA.Request r;
    r = _request("getDBConnectionList");
    r.exceptions().add(com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.type());
    org.omg.CORBA.Any _ret = r.return_value();
    _ret.type(DBListHelper.type());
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
    return DBListHelper.extract(_ret);
  }

  /**
   * Differs from getUsersForBook only in the operation name and in sending no arguments; the same
   * ConnList TypeCode decodes the reply.
   */
  public ConnStruct[] getConnectionList () throws com.drabevan.controller.orb.ControllerModule.ControllerException{
    org.omg.CORBA.Request r;
    r = _request("getConnectionList");
    r.exceptions().add(com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.type());
    org.omg.CORBA.Any _ret = r.return_value();
    _ret.type(ConnListHelper.type());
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
    return ConnListHelper.extract(_ret);
  }

  /**
   * Sends one long bookId and decodes the reply with the same BookList TypeCode as
   * getOpenBookList. For example, getBookList(5) marshals the long 5 as its sole in-argument.
   */
  public BookStruct[] getBookList (int bookId) throws com.drabevan.controller.orb.ControllerModule.ControllerException{
    org.omg.CORBA.Request r;
    r = _request("getBookList");
    r.exceptions().add(com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.type());
    org.omg.CORBA.Any _arg0 = r.add_in_arg();
    _arg0.insert_long(bookId);
    org.omg.CORBA.Any _ret = r.return_value();
    _ret.type(BookListHelper.type());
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
    return BookListHelper.extract(_ret);
  }

  /**
   * Sends the long bookId, then the sheetName string. getChartObservers below takes identical
   * arguments and differs only in its return type: ObsList here, CObsList there.
   */
  public ObsStruct[] getObservers (int bookId, String sheetName) throws com.drabevan.controller.orb.ControllerModule.ControllerException{
    org.omg.CORBA.Request r;
    r = _request("getObservers");
    r.exceptions().add(com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.type());
    org.omg.CORBA.Any _arg0 = r.add_in_arg();
    _arg0.insert_long(bookId);
    org.omg.CORBA.Any _arg1 = r.add_in_arg();
    _arg1.insert_string(sheetName);
    org.omg.CORBA.Any _ret = r.return_value();
    _ret.type(ObsListHelper.type());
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
    return ObsListHelper.extract(_ret);
  }

  /**
   * Arguments match getObservers (long, then string); the return Any carries CObsList's TypeCode,
   * so the reply decodes into CObsStruct elements.
   */
  public CObsStruct[] getChartObservers (int bookId, String sheetName) throws com.drabevan.controller.orb.ControllerModule.ControllerException{
    org.omg.CORBA.Request r;
    r = _request("getChartObservers");
    r.exceptions().add(com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.type());
    org.omg.CORBA.Any _arg0 = r.add_in_arg();
    _arg0.insert_long(bookId);
    org.omg.CORBA.Any _arg1 = r.add_in_arg();
    _arg1.insert_string(sheetName);
    org.omg.CORBA.Any _ret = r.return_value();
    _ret.type(CObsListHelper.type());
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
    return CObsListHelper.extract(_ret);
  }

  /**
   * Two-way even though nothing is returned: invoke blocks until the server replies, so a
   * ControllerException can still reach the caller, unlike the one-way ping and callback stubs.
   * For connId 7 and text "hi", the request carries the long 7, then the string "hi".
   */
  public void sendMessage (int connId, String text) throws com.drabevan.controller.orb.ControllerModule.ControllerException{
    org.omg.CORBA.Request r;
    r = _request("sendMessage");
    r.exceptions().add(com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.type());
    org.omg.CORBA.Any _arg0 = r.add_in_arg();
    _arg0.insert_long(connId);
    org.omg.CORBA.Any _arg1 = r.add_in_arg();
    _arg1.insert_string(text);
    // With no return value registered, success is simply the absence of an exception once invoke
    // returns.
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

  /**
   * The same blocking pattern with a single string argument; the method returns normally once the
   * reply carries no exception.
   */
  public void broadcastMessage (String text) throws com.drabevan.controller.orb.ControllerModule.ControllerException{
    org.omg.CORBA.Request r;
    r = _request("broadcastMessage");
    r.exceptions().add(com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.type());
    org.omg.CORBA.Any _arg0 = r.add_in_arg();
    _arg0.insert_string(text);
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

  /**
   * The result is an IDL short, so the Java value stays within -32768 to 32767.
   */
  public short getConnectionCount () throws com.drabevan.controller.orb.ControllerModule.ControllerException{
    org.omg.CORBA.Request r;
    r = _request("getConnectionCount");
    r.exceptions().add(com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.type());
    org.omg.CORBA.Any _ret = r.return_value();
    // The return Any is typed tk_short to match extract_short below; Any extraction rejects a
    // value of any other TypeCode with BAD_OPERATION.
    _ret.type(org.omg.CORBA.ORB.init().get_primitive_tc (org.omg.CORBA.TCKind.tk_short));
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
    return _ret.extract_short();
  }

  /**
   * The tk_string TypeCode used for the result comes from the singleton ORB that the no-argument
   * ORB.init() returns, which serves only to build TypeCodes.
   */
  public String getConfigDirPath () throws com.drabevan.controller.orb.ControllerModule.ControllerException{
    org.omg.CORBA.Request r;
    r = _request("getConfigDirPath");
    r.exceptions().add(com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.type());
    org.omg.CORBA.Any _ret = r.return_value();
    _ret.type(org.omg.CORBA.ORB.init().get_primitive_tc (org.omg.CORBA.TCKind.tk_string));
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
    return _ret.extract_string();
  }

  /**
   * Same shape as getConfigDirPath: no arguments, and a string result read only after the
   * exception check.
   */
  public String getUserDirPath () throws com.drabevan.controller.orb.ControllerModule.ControllerException{
    org.omg.CORBA.Request r;
    r = _request("getUserDirPath");
    r.exceptions().add(com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.type());
    org.omg.CORBA.Any _ret = r.return_value();
    _ret.type(org.omg.CORBA.ORB.init().get_primitive_tc (org.omg.CORBA.TCKind.tk_string));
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
    return _ret.extract_string();
  }

  /**
   * The reply is a plain sequence of strings, decoded with the standard
   * org.omg.CORBA.StringSeqHelper rather than a module-specific helper.
   */
  public String[] getUserList () throws com.drabevan.controller.orb.ControllerModule.ControllerException{
    org.omg.CORBA.Request r;
    r = _request("getUserList");
    r.exceptions().add(com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.type());
    org.omg.CORBA.Any _ret = r.return_value();
    _ret.type(org.omg.CORBA.StringSeqHelper.type());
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
    // StringSeqHelper.extract turns the decoded sequence into a String array with one element per
    // entry.
    return org.omg.CORBA.StringSeqHelper.extract(_ret);
  }

  /**
   * Identical to getUserList apart from the operation name sent to the server.
   */
  public String[] getGroupList () throws com.drabevan.controller.orb.ControllerModule.ControllerException{
    org.omg.CORBA.Request r;
    r = _request("getGroupList");
    r.exceptions().add(com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.type());
    org.omg.CORBA.Any _ret = r.return_value();
    _ret.type(org.omg.CORBA.StringSeqHelper.type());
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
    return org.omg.CORBA.StringSeqHelper.extract(_ret);
  }

  /**
   * Sends one string argument and decodes a string sequence. For example, getUsersInGroup("staff")
   * marshals "staff" as its only in-argument.
   */
  public String[] getUsersInGroup (String g) throws com.drabevan.controller.orb.ControllerModule.ControllerException{
    org.omg.CORBA.Request r;
    r = _request("getUsersInGroup");
    r.exceptions().add(com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.type());
    org.omg.CORBA.Any _arg0 = r.add_in_arg();
    _arg0.insert_string(g);
    org.omg.CORBA.Any _ret = r.return_value();
    _ret.type(org.omg.CORBA.StringSeqHelper.type());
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
    return org.omg.CORBA.StringSeqHelper.extract(_ret);
  }

  /**
   * Takes one user string and returns a string sequence, the same argument and result types as
   * getUsersInGroup.
   */
  public String[] getUserGroupList (String user) throws com.drabevan.controller.orb.ControllerModule.ControllerException{
    org.omg.CORBA.Request r;
    r = _request("getUserGroupList");
    r.exceptions().add(com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.type());
    org.omg.CORBA.Any _arg0 = r.add_in_arg();
    _arg0.insert_string(user);
    org.omg.CORBA.Any _ret = r.return_value();
    _ret.type(org.omg.CORBA.StringSeqHelper.type());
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
    return org.omg.CORBA.StringSeqHelper.extract(_ret);
  }

  /**
   * Sends the user string as the only argument and reads back a single string result, typed
   * tk_string before the call.
   */
  public String getUserPath (String user) throws com.drabevan.controller.orb.ControllerModule.ControllerException{
    org.omg.CORBA.Request r;
    r = _request("getUserPath");
    r.exceptions().add(com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.type());
    org.omg.CORBA.Any _arg0 = r.add_in_arg();
    _arg0.insert_string(user);
    org.omg.CORBA.Any _ret = r.return_value();
    _ret.type(org.omg.CORBA.ORB.init().get_primitive_tc (org.omg.CORBA.TCKind.tk_string));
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
    return _ret.extract_string();
  }

  /**
   * The reply is decoded as one ServerInfo struct through its helper, whose TypeCode is set on the
   * return Any before invoke.
   */
  public ServerInfo getServerDetails () throws com.drabevan.controller.orb.ControllerModule.ControllerException{
    org.omg.CORBA.Request r;
    r = _request("getServerDetails");
    r.exceptions().add(com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.type());
    org.omg.CORBA.Any _ret = r.return_value();
    _ret.type(ServerInfoHelper.type());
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
    return ServerInfoHelper.extract(_ret);
  }

  /**
   * Returns an IDL short, with the same tk_short typing and extract_short pairing as
   * getConnectionCount.
   */
  public short getCorbaDebugLevel () throws com.drabevan.controller.orb.ControllerModule.ControllerException{
    org.omg.CORBA.Request r;
    r = _request("getCorbaDebugLevel");
    r.exceptions().add(com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.type());
    org.omg.CORBA.Any _ret = r.return_value();
    _ret.type(org.omg.CORBA.ORB.init().get_primitive_tc (org.omg.CORBA.TCKind.tk_short));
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
    return _ret.extract_short();
  }

  /**
   * No arguments; a single AuditInfo struct is decoded from the reply.
   */
  public AuditInfo getAuditInfo () throws com.drabevan.controller.orb.ControllerModule.ControllerException{
    org.omg.CORBA.Request r;
    r = _request("getAuditInfo");
    r.exceptions().add(com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.type());
    org.omg.CORBA.Any _ret = r.return_value();
    _ret.type(AuditInfoHelper.type());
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
    return AuditInfoHelper.extract(_ret);
  }

  /**
   * Returns an array of UserAudit structs; each element has the type that viewUserAudit expects as
   * its argument.
   */
  public UserAudit[] viewAuditUsers () throws com.drabevan.controller.orb.ControllerModule.ControllerException{
    org.omg.CORBA.Request r;
    r = _request("viewAuditUsers");
    r.exceptions().add(com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.type());
    org.omg.CORBA.Any _ret = r.return_value();
    _ret.type(UserAuditArrayHelper.type());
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
    return UserAuditArrayHelper.extract(_ret);
  }

  /**
   * The UserAudit struct is marshaled whole by UserAuditHelper.insert as the one in-argument; the
   * reply is decoded through AuditArrayHelper into an AuditStruct array.
   */
  public AuditStruct[] viewUserAudit (UserAudit user) throws com.drabevan.controller.orb.ControllerModule.ControllerException{
    org.omg.CORBA.Request r;
    r = _request("viewUserAudit");
    r.exceptions().add(com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.type());
    org.omg.CORBA.Any _arg0 = r.add_in_arg();
    UserAuditHelper.insert(_arg0, user);
    org.omg.CORBA.Any _ret = r.return_value();
    _ret.type(AuditArrayHelper.type());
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
    return AuditArrayHelper.extract(_ret);
  }

  /**
   * No arguments; the reply is decoded as a single LogInfo struct.
   */
  public LogInfo getLogInfo () throws com.drabevan.controller.orb.ControllerModule.ControllerException{
    org.omg.CORBA.Request r;
    r = _request("getLogInfo");
    r.exceptions().add(com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.type());
    org.omg.CORBA.Any _ret = r.return_value();
    _ret.type(LogInfoHelper.type());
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
    return LogInfoHelper.extract(_ret);
  }

  /**
   * Two long in-arguments plus one out slot. For example, viewLog(100, 20, h) sends 100, then 20,
   * and the reply fills both the string result and the out long that is copied into h.
   */
  public String viewLog (int lines, int offset, org.omg.CORBA.IntHolder totalLines) throws com.drabevan.controller.orb.ControllerModule.ControllerException{
    org.omg.CORBA.Request r;
    r = _request("viewLog");
    r.exceptions().add(com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.type());
    org.omg.CORBA.Any _arg0 = r.add_in_arg();
    // lines is marshaled first and offset second; the positions must match the operation's
    // parameter order, or the two values would trade places on the receiving side.
    _arg0.insert_long(lines);
    org.omg.CORBA.Any _arg1 = r.add_in_arg();
    _arg1.insert_long(offset);
    // The out Any is typed tk_long before invoke so the ORB can place the reply's out value into
    // it.
    org.omg.CORBA.Any _out2 = r.add_out_arg();
    _out2.type(org.omg.CORBA.ORB.init().get_primitive_tc (org.omg.CORBA.TCKind.tk_long));
    org.omg.CORBA.Any _ret = r.return_value();
    _ret.type(org.omg.CORBA.ORB.init().get_primitive_tc (org.omg.CORBA.TCKind.tk_string));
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
    // Written only after the exception check, so a ControllerException leaves the holder's earlier
    // value untouched. The holder must not be null, because its field is assigned here.
    totalLines.value = _out2.extract_long();
    // The string result is read after the holder, both from the same completed reply.
    return _ret.extract_string();
  }

  /**
   * No arguments; a BookTemplateInfo struct is decoded through its helper.
   */
  public BookTemplateInfo getBookTemplateStyle () throws com.drabevan.controller.orb.ControllerModule.ControllerException{
    org.omg.CORBA.Request r;
    r = _request("getBookTemplateStyle");
    r.exceptions().add(com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.type());
    org.omg.CORBA.Any _ret = r.return_value();
    _ret.type(BookTemplateInfoHelper.type());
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
    return BookTemplateInfoHelper.extract(_ret);
  }

  /**
   * No arguments; a ClientPrefs struct is decoded through its helper.
   */
  public ClientPrefs getClientPrefs () throws com.drabevan.controller.orb.ControllerModule.ControllerException{
    org.omg.CORBA.Request r;
    r = _request("getClientPrefs");
    r.exceptions().add(com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.type());
    org.omg.CORBA.Any _ret = r.return_value();
    _ret.type(ClientPrefsHelper.type());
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
    return ClientPrefsHelper.extract(_ret);
  }

  /**
   * Returns an IDL short; the return Any's tk_short type and extract_short must stay paired.
   */
  public short getTextExportSeparator () throws com.drabevan.controller.orb.ControllerModule.ControllerException{
    org.omg.CORBA.Request r;
    r = _request("getTextExportSeparator");
    r.exceptions().add(com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.type());
    org.omg.CORBA.Any _ret = r.return_value();
    _ret.type(org.omg.CORBA.ORB.init().get_primitive_tc (org.omg.CORBA.TCKind.tk_short));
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
    return _ret.extract_short();
  }

  /**
   * Same shape as getTextExportSeparator: no arguments and a short result.
   */
  public short getEOLSeparator () throws com.drabevan.controller.orb.ControllerModule.ControllerException{
    org.omg.CORBA.Request r;
    r = _request("getEOLSeparator");
    r.exceptions().add(com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.type());
    org.omg.CORBA.Any _ret = r.return_value();
    _ret.type(org.omg.CORBA.ORB.init().get_primitive_tc (org.omg.CORBA.TCKind.tk_short));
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
    return _ret.extract_short();
  }

  /**
   * No arguments; a LicenseInfo struct is decoded once no ControllerException is reported.
   */
  public LicenseInfo getLicenseInfo () throws com.drabevan.controller.orb.ControllerModule.ControllerException{
    org.omg.CORBA.Request r;
    r = _request("getLicenseInfo");
    r.exceptions().add(com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.type());
    org.omg.CORBA.Any _ret = r.return_value();
    _ret.type(LicenseInfoHelper.type());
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
    return LicenseInfoHelper.extract(_ret);
  }

  /**
   * No arguments; returns a string typed tk_string, read only after the exception check.
   */
  public String getLicenseFile () throws com.drabevan.controller.orb.ControllerModule.ControllerException{
    org.omg.CORBA.Request r;
    r = _request("getLicenseFile");
    r.exceptions().add(com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.type());
    org.omg.CORBA.Any _ret = r.return_value();
    _ret.type(org.omg.CORBA.ORB.init().get_primitive_tc (org.omg.CORBA.TCKind.tk_string));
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
    return _ret.extract_string();
  }
  // Type-specific CORBA::Object operations
  public static final String[] _interfaces = {
    "IDL:ControllerModule/Operator:1.0"};
  /**
   * Hands out the shared static array itself, whereas _MessageObserverImplBase._ids returns a
   * copy.
   */
  public String[] _ids() { return _interfaces; }

  /**
   * A stub has no local servant to dereference, so null is returned.
   */
  public java.lang.Object _deref() { return null; }
} // class _OperatorStub
