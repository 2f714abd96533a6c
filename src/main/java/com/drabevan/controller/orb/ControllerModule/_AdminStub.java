/*
 * Client-side proxy for the Admin remote interface, built on the CORBA Dynamic Invocation
 * Interface rather than on compiled marshalling code. Each operation creates a fresh Request named
 * after the IDL operation and appends its in arguments in declaration order as typed Any values.
 * It then invokes the request synchronously and turns a ControllerException reply back into a Java
 * throw of that checked exception. The methods share no fields of their own and rely only on the
 * delegate inherited from ObjectImpl, which must be attached before any call. Every operation is
 * void, so normal return is the only success signal.
 */
package com.drabevan.controller.orb.ControllerModule;

/**
 * Client stub that calls each Admin operation by name through dynamic requests.
 */
public class _AdminStub extends org.omg.CORBA.portable.ObjectImpl
                          implements com.drabevan.controller.orb.ControllerModule.Admin
{
  /**
   * No-argument constructor that leaves the stub without a delegate. A narrow helper or the ORB
   * must attach one with _set_delegate before any operation runs, because every _request call
   * below is routed through that delegate to reach the remote object.
   */
  public _AdminStub() {}

  /**
   * Sends shutdownServer with one IDL short. The flag's meaning is decided by the server; the stub
   * only copies the 16-bit value, so any Java short from -32768 to 32767 travels unchanged.
   */
  public void shutdownServer (short shutdown_flag) throws com.drabevan.controller.orb.ControllerModule.ControllerException{
    // The request object exists for this call only, so two calls through the same stub never see
    // each other's arguments or results.
    org.omg.CORBA.Request r;
    // The operation name must match the IDL operation exactly, because the server dispatches
    // dynamic requests by this string; a changed spelling would reach no matching operation on the
    // servant.
    r = _request("shutdownServer");
    // The ControllerException typecode must be registered before invoke. The ORB uses this list to
    // recognise and unmarshal a user exception in the reply and hand it back wrapped in an
    // UnknownUserException.
    r.exceptions().add(com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.type());
    // Each add_in_arg call appends the next positional in parameter. The order of these calls must
    // follow the IDL signature, because the server reads the arguments by position, not by name.
    org.omg.CORBA.Any _arg0 = r.add_in_arg();
    _arg0.insert_short(shutdown_flag);
    // Invoke blocks until the reply arrives. Under the DII rules a remote user exception is not
    // thrown here but is stored in the request's environment, which the next lines inspect.
    r.invoke();
    // Both checks are needed: env() may be absent, and a present environment with no exception
    // means the call completed normally, in which case the method simply returns.
    if (r.env() != null && r.env().exception() != null) {
      java.lang.Exception ex = r.env().exception();
      // A declared user exception arrives as UnknownUserException, whose except field is an Any
      // holding the marshalled exception body.
      if (ex instanceof org.omg.CORBA.UnknownUserException) {
        org.omg.CORBA.UnknownUserException _uuex = (org.omg.CORBA.UnknownUserException) ex;
        // The exception's identity is decided by comparing typecodes, not Java classes, because
        // the body is still an Any at this point. Only an exact typecode match is treated as
        // ControllerException.
        if (_uuex.except.type().equal(com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.type())) {
          // The helper unmarshals the Any into a new ControllerException, and the method throws it
          // as the checked exception in its throws clause. Callers therefore catch the same type
          // whether the stub is dynamic or static.
          throw com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.extract(_uuex.except);
        }
        // A user exception whose typecode is not ControllerException cannot be expressed in this
        // method's signature, so it is rethrown as the unchecked MARSHAL system exception. Its
        // message carries the original exception's text.
        throw new org.omg.CORBA.MARSHAL(ex.toString());
      }
    }
  }

  /**
   * Sends terminateClient with the client id first and the mode second. The Java int becomes an
   * IDL long and the Java short an IDL short, following the standard IDL-to-Java mapping.
   */
  public void terminateClient (int clientId, short mode) throws com.drabevan.controller.orb.ControllerModule.ControllerException{
    org.omg.CORBA.Request r;
    r = _request("terminateClient");
    r.exceptions().add(com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.type());
    org.omg.CORBA.Any _arg0 = r.add_in_arg();
    // insert_long writes the full 32-bit Java int. A client id such as 70000, which would overflow
    // a short, therefore reaches the server intact.
    _arg0.insert_long(clientId);
    // This second Any must be added after the id's Any; swapping the two add_in_arg steps would
    // send the mode where the server expects the id.
    org.omg.CORBA.Any _arg1 = r.add_in_arg();
    _arg1.insert_short(mode);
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
   * Sends terminateAllClients with only the mode short. No client id is passed, so which clients
   * are affected is decided entirely on the server side.
   */
  public void terminateAllClients (short mode) throws com.drabevan.controller.orb.ControllerModule.ControllerException{
    org.omg.CORBA.Request r;
    r = _request("terminateAllClients");
    r.exceptions().add(com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.type());
    org.omg.CORBA.Any _arg0 = r.add_in_arg();
    _arg0.insert_short(mode);
    // The call is synchronous; this method does not return until the server has replied or the ORB
    // has raised a system exception.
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
   * Sends terminateDBConnection with one client id encoded as an IDL long. It has the same
   * single-int shape as the first argument of terminateClient but is dispatched under a different
   * operation name.
   */
  public void terminateDBConnection (int clientId) throws com.drabevan.controller.orb.ControllerModule.ControllerException{
    org.omg.CORBA.Request r;
    r = _request("terminateDBConnection");
    r.exceptions().add(com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.type());
    org.omg.CORBA.Any _arg0 = r.add_in_arg();
    _arg0.insert_long(clientId);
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
   * Sends addUser with three strings in the order name, password and directory path. Each is
   * written with insert_string, and the password is passed through the request exactly as given.
   */
  public void addUser (String personName, String password, String userDirPath) throws com.drabevan.controller.orb.ControllerModule.ControllerException{
    org.omg.CORBA.Request r;
    r = _request("addUser");
    r.exceptions().add(com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.type());
    // The three string Anys are appended in the same order as the Java parameters. Reordering any
    // two add_in_arg steps would silently swap, for example, the password and the directory path
    // on the server.
    org.omg.CORBA.Any _arg0 = r.add_in_arg();
    _arg0.insert_string(personName);
    org.omg.CORBA.Any _arg1 = r.add_in_arg();
    _arg1.insert_string(password);
    org.omg.CORBA.Any _arg2 = r.add_in_arg();
    _arg2.insert_string(userDirPath);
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
   * Sends deleteUser with the person name as the only string argument. The stub keeps no local
   * user list, so whether the name exists is decided and reported by the server.
   */
  public void deleteUser (String personName) throws com.drabevan.controller.orb.ControllerModule.ControllerException{
    org.omg.CORBA.Request r;
    r = _request("deleteUser");
    r.exceptions().add(com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.type());
    org.omg.CORBA.Any _arg0 = r.add_in_arg();
    _arg0.insert_string(personName);
    r.invoke();
    if (r.env() != null && r.env().exception() != null) {
      java.lang.Exception ex = r.env().exception();
      if (ex instanceof org.omg.CORBA.UnknownUserException) {
        org.omg.CORBA.UnknownUserException _uuex = (org.omg.CORBA.UnknownUserException) ex;
        // When the server reports a problem, for example with the given name, it reaches the
        // caller only through this typecode match and the ControllerException it produces.
        if (_uuex.except.type().equal(com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.type())) {
          throw com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.extract(_uuex.except);
        }
        throw new org.omg.CORBA.MARSHAL(ex.toString());
      }
    }
  }

  /**
   * Sends addGroup with one group-name string. Success is signalled only by returning without an
   * exception.
   */
  public void addGroup (String groupName) throws com.drabevan.controller.orb.ControllerModule.ControllerException{
    org.omg.CORBA.Request r;
    r = _request("addGroup");
    r.exceptions().add(com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.type());
    org.omg.CORBA.Any _arg0 = r.add_in_arg();
    _arg0.insert_string(groupName);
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
   * Sends deleteGroup with one group-name string. It is built identically to addGroup apart from
   * the operation name, so the name string alone selects the server behaviour.
   */
  public void deleteGroup (String groupName) throws com.drabevan.controller.orb.ControllerModule.ControllerException{
    org.omg.CORBA.Request r;
    r = _request("deleteGroup");
    r.exceptions().add(com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.type());
    org.omg.CORBA.Any _arg0 = r.add_in_arg();
    _arg0.insert_string(groupName);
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
   * Sends setGroup with a person name followed by a sequence of group names. The string array is
   * marshalled as an IDL sequence of strings rather than as separate arguments.
   */
  public void setGroup (String personName, String[] newGroupNames) throws com.drabevan.controller.orb.ControllerModule.ControllerException{
    org.omg.CORBA.Request r;
    r = _request("setGroup");
    r.exceptions().add(com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.type());
    org.omg.CORBA.Any _arg0 = r.add_in_arg();
    _arg0.insert_string(personName);
    org.omg.CORBA.Any _arg1 = r.add_in_arg();
    // StringSeqHelper writes the array's length and then each element into the Any. An empty array
    // therefore sends a sequence of length 0, and a three-element array sends length 3 followed by
    // three strings.
    org.omg.CORBA.StringSeqHelper.insert(_arg1, newGroupNames);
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
   * Sends addGroupUser with the person name first and the group to join second, both as IDL
   * strings.
   */
  public void addGroupUser (String personName, String groupToJoin) throws com.drabevan.controller.orb.ControllerModule.ControllerException{
    org.omg.CORBA.Request r;
    r = _request("addGroupUser");
    r.exceptions().add(com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.type());
    org.omg.CORBA.Any _arg0 = r.add_in_arg();
    _arg0.insert_string(personName);
    org.omg.CORBA.Any _arg1 = r.add_in_arg();
    _arg1.insert_string(groupToJoin);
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
   * Sends removeGroupUser with the person name and the group to leave. Its argument layout matches
   * addGroupUser, and only the operation name differs.
   */
  public void removeGroupUser (String personName, String groupToLeave) throws com.drabevan.controller.orb.ControllerModule.ControllerException{
    org.omg.CORBA.Request r;
    r = _request("removeGroupUser");
    r.exceptions().add(com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.type());
    org.omg.CORBA.Any _arg0 = r.add_in_arg();
    _arg0.insert_string(personName);
    org.omg.CORBA.Any _arg1 = r.add_in_arg();
    _arg1.insert_string(groupToLeave);
    // Nothing is read back after invoke, because the operation is void; only the environment is
    // examined for an exception.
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
   * Sends setUserPassword with the person name and the new password, both as strings, in that
   * order.
   */
  public void setUserPassword (String personName, String password) throws com.drabevan.controller.orb.ControllerModule.ControllerException{
    org.omg.CORBA.Request r;
    r = _request("setUserPassword");
    r.exceptions().add(com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.type());
    org.omg.CORBA.Any _arg0 = r.add_in_arg();
    _arg0.insert_string(personName);
    org.omg.CORBA.Any _arg1 = r.add_in_arg();
    _arg1.insert_string(password);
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
   * Sends setUserDirPath with a single path string. Unlike addUser, no person name is passed, so
   * the path is not tied to a user in this request.
   */
  public void setUserDirPath (String userDirPath) throws com.drabevan.controller.orb.ControllerModule.ControllerException{
    org.omg.CORBA.Request r;
    r = _request("setUserDirPath");
    r.exceptions().add(com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.type());
    org.omg.CORBA.Any _arg0 = r.add_in_arg();
    _arg0.insert_string(userDirPath);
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
   * Sends setConfigDirPath with a single path string. The stub does no validation of the path; any
   * checks happen on the server.
   */
  public void setConfigDirPath (String configDirPath) throws com.drabevan.controller.orb.ControllerModule.ControllerException{
    org.omg.CORBA.Request r;
    r = _request("setConfigDirPath");
    r.exceptions().add(com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.type());
    org.omg.CORBA.Any _arg0 = r.add_in_arg();
    _arg0.insert_string(configDirPath);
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
   * Sends setServerPreferences with a whole ServerInfo value as one argument. ServerInfoHelper
   * marshals its fields into a single Any, so the server receives one structured parameter rather
   * than a list of fields.
   */
  public void setServerPreferences (ServerInfo serverInfo) throws com.drabevan.controller.orb.ControllerModule.ControllerException{
    org.omg.CORBA.Request r;
    r = _request("setServerPreferences");
    r.exceptions().add(com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.type());
    org.omg.CORBA.Any _arg0 = r.add_in_arg();
    // The helper, not insert_short or insert_string, must be used here, because only it knows the
    // ServerInfo typecode and field order that the server expects.
    ServerInfoHelper.insert(_arg0, serverInfo);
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
   * Sends setBindType with one short. The stub does no range check, so the server alone decides
   * which values are meaningful.
   */
  public void setBindType (short bindType) throws com.drabevan.controller.orb.ControllerModule.ControllerException{
    org.omg.CORBA.Request r;
    r = _request("setBindType");
    r.exceptions().add(com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.type());
    org.omg.CORBA.Any _arg0 = r.add_in_arg();
    _arg0.insert_short(bindType);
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
   * Sends setServerName with one string argument under the operation name setServerName.
   */
  public void setServerName (String serverName) throws com.drabevan.controller.orb.ControllerModule.ControllerException{
    org.omg.CORBA.Request r;
    r = _request("setServerName");
    r.exceptions().add(com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.type());
    org.omg.CORBA.Any _arg0 = r.add_in_arg();
    _arg0.insert_string(serverName);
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
   * Sends setServicePort with the port as an IDL short. Because the Java type is signed, a port
   * such as 40000 can only be passed by casting, and (short) 40000 is -25536, which is the value
   * that goes on the wire.
   */
  public void setServicePort (short nsPort) throws com.drabevan.controller.orb.ControllerModule.ControllerException{
    org.omg.CORBA.Request r;
    r = _request("setServicePort");
    r.exceptions().add(com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.type());
    org.omg.CORBA.Any _arg0 = r.add_in_arg();
    _arg0.insert_short(nsPort);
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
   * Sends setBindPort with one short. The same signed 16-bit rule applies, so values above 32767
   * arrive at the server as negative numbers.
   */
  public void setBindPort (short manualBind) throws com.drabevan.controller.orb.ControllerModule.ControllerException{
    org.omg.CORBA.Request r;
    r = _request("setBindPort");
    r.exceptions().add(com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.type());
    org.omg.CORBA.Any _arg0 = r.add_in_arg();
    _arg0.insert_short(manualBind);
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
   * Sends setIORFile with one string. The stub only transports the text, and interpreting it as a
   * file location is done remotely.
   */
  public void setIORFile (String iorFile) throws com.drabevan.controller.orb.ControllerModule.ControllerException{
    org.omg.CORBA.Request r;
    r = _request("setIORFile");
    r.exceptions().add(com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.type());
    org.omg.CORBA.Any _arg0 = r.add_in_arg();
    _arg0.insert_string(iorFile);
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
   * Sends enableServiceOnStartup with one IDL boolean, written by insert_boolean as true or false.
   */
  public void enableServiceOnStartup (boolean serviceOnStartup) throws com.drabevan.controller.orb.ControllerModule.ControllerException{
    org.omg.CORBA.Request r;
    r = _request("enableServiceOnStartup");
    r.exceptions().add(com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.type());
    org.omg.CORBA.Any _arg0 = r.add_in_arg();
    _arg0.insert_boolean(serviceOnStartup);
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
   * Sends setClientRetries with a retry count as a short. A negative Java short is sent as is,
   * because the stub does not clamp it.
   */
  public void setClientRetries (short clientRetries) throws com.drabevan.controller.orb.ControllerModule.ControllerException{
    org.omg.CORBA.Request r;
    r = _request("setClientRetries");
    r.exceptions().add(com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.type());
    org.omg.CORBA.Any _arg0 = r.add_in_arg();
    _arg0.insert_short(clientRetries);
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
   * Sends setCorbaDebug with one short flag. It follows the same single-short layout as
   * setLogLevel and setAuditLevel, and the operation name alone tells them apart.
   */
  public void setCorbaDebug (short orbDebugFlag) throws com.drabevan.controller.orb.ControllerModule.ControllerException{
    org.omg.CORBA.Request r;
    r = _request("setCorbaDebug");
    r.exceptions().add(com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.type());
    org.omg.CORBA.Any _arg0 = r.add_in_arg();
    _arg0.insert_short(orbDebugFlag);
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
   * Sends setLogLevel with one short. Level numbering is defined by the server; the stub forwards
   * the value unchanged.
   */
  public void setLogLevel (short logLevel) throws com.drabevan.controller.orb.ControllerModule.ControllerException{
    org.omg.CORBA.Request r;
    r = _request("setLogLevel");
    r.exceptions().add(com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.type());
    org.omg.CORBA.Any _arg0 = r.add_in_arg();
    _arg0.insert_short(logLevel);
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
   * Sends setLogPath with one path string. It uses the same shape as setAuditPath but targets a
   * separate server operation.
   */
  public void setLogPath (String logPath) throws com.drabevan.controller.orb.ControllerModule.ControllerException{
    org.omg.CORBA.Request r;
    r = _request("setLogPath");
    r.exceptions().add(com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.type());
    org.omg.CORBA.Any _arg0 = r.add_in_arg();
    _arg0.insert_string(logPath);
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
   * Sends enableLogging with one boolean. This operation and enableLoggingOnStart are separate
   * requests, so changing one does not send the other.
   */
  public void enableLogging (boolean enableLogging) throws com.drabevan.controller.orb.ControllerModule.ControllerException{
    org.omg.CORBA.Request r;
    r = _request("enableLogging");
    r.exceptions().add(com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.type());
    org.omg.CORBA.Any _arg0 = r.add_in_arg();
    _arg0.insert_boolean(enableLogging);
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
   * Sends enableLoggingOnStart with one boolean under its own operation name.
   */
  public void enableLoggingOnStart (boolean enableLogOnStart) throws com.drabevan.controller.orb.ControllerModule.ControllerException{
    org.omg.CORBA.Request r;
    r = _request("enableLoggingOnStart");
    r.exceptions().add(com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.type());
    org.omg.CORBA.Any _arg0 = r.add_in_arg();
    _arg0.insert_boolean(enableLogOnStart);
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
   * Sends enableClearLogOnStart with one boolean under its own operation name.
   */
  public void enableClearLogOnStart (boolean enableClearLogOnStart) throws com.drabevan.controller.orb.ControllerModule.ControllerException{
    org.omg.CORBA.Request r;
    r = _request("enableClearLogOnStart");
    r.exceptions().add(com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.type());
    org.omg.CORBA.Any _arg0 = r.add_in_arg();
    _arg0.insert_boolean(enableClearLogOnStart);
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
   * Sends clearLog with no arguments. Because add_in_arg is never called, the request carries only
   * the operation name, and the server must expect an empty parameter list.
   */
  public void clearLog () throws com.drabevan.controller.orb.ControllerModule.ControllerException{
    org.omg.CORBA.Request r;
    r = _request("clearLog");
    r.exceptions().add(com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.type());
    // Even with no parameters, the exception list registered above still lets a server-side
    // ControllerException be recognised after this call.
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
   * Sends setAuditLevel with one short, in the same way as setLogLevel.
   */
  public void setAuditLevel (short auditLevel) throws com.drabevan.controller.orb.ControllerModule.ControllerException{
    org.omg.CORBA.Request r;
    r = _request("setAuditLevel");
    r.exceptions().add(com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.type());
    org.omg.CORBA.Any _arg0 = r.add_in_arg();
    _arg0.insert_short(auditLevel);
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
   * Sends setAuditPath with one path string. The parameter name audilPath only labels the Java
   * argument; the wire carries just the string's value.
   */
  public void setAuditPath (String audilPath) throws com.drabevan.controller.orb.ControllerModule.ControllerException{
    org.omg.CORBA.Request r;
    r = _request("setAuditPath");
    r.exceptions().add(com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.type());
    org.omg.CORBA.Any _arg0 = r.add_in_arg();
    _arg0.insert_string(audilPath);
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
   * Sends enableAuditing with one boolean.
   */
  public void enableAuditing (boolean enableAudit) throws com.drabevan.controller.orb.ControllerModule.ControllerException{
    org.omg.CORBA.Request r;
    r = _request("enableAuditing");
    r.exceptions().add(com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.type());
    org.omg.CORBA.Any _arg0 = r.add_in_arg();
    _arg0.insert_boolean(enableAudit);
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
   * Sends enableAuditOnStart with one boolean. It mirrors enableLoggingOnStart for the audit
   * settings.
   */
  public void enableAuditOnStart (boolean enableAuditOnStart) throws com.drabevan.controller.orb.ControllerModule.ControllerException{
    org.omg.CORBA.Request r;
    r = _request("enableAuditOnStart");
    r.exceptions().add(com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.type());
    org.omg.CORBA.Any _arg0 = r.add_in_arg();
    _arg0.insert_boolean(enableAuditOnStart);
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
   * Sends enableClearAuditOnStart with one boolean.
   */
  public void enableClearAuditOnStart (boolean enableClearAuditOnStart) throws com.drabevan.controller.orb.ControllerModule.ControllerException{
    org.omg.CORBA.Request r;
    r = _request("enableClearAuditOnStart");
    r.exceptions().add(com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.type());
    org.omg.CORBA.Any _arg0 = r.add_in_arg();
    _arg0.insert_boolean(enableClearAuditOnStart);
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
   * Sends clearAudit with no arguments. Like clearLog, it is a bare named request with only the
   * ControllerException typecode registered.
   */
  public void clearAudit () throws com.drabevan.controller.orb.ControllerModule.ControllerException{
    org.omg.CORBA.Request r;
    r = _request("clearAudit");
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

  /**
   * Sends setBookPublicPermissions with one short permission value, forwarded without
   * interpretation.
   */
  public void setBookPublicPermissions (short permission) throws com.drabevan.controller.orb.ControllerModule.ControllerException{
    org.omg.CORBA.Request r;
    r = _request("setBookPublicPermissions");
    r.exceptions().add(com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.type());
    org.omg.CORBA.Any _arg0 = r.add_in_arg();
    _arg0.insert_short(permission);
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
   * Sends setBookSheetCount with one short, so counts above 32767 cannot be expressed without
   * wrapping to negative values.
   */
  public void setBookSheetCount (short sheetCount) throws com.drabevan.controller.orb.ControllerModule.ControllerException{
    org.omg.CORBA.Request r;
    r = _request("setBookSheetCount");
    r.exceptions().add(com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.type());
    org.omg.CORBA.Any _arg0 = r.add_in_arg();
    _arg0.insert_short(sheetCount);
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
   * Sends setBookTemplateStyle with a CStyle value followed by a font size. The style goes through
   * CStyleHelper as one structured Any, and the size goes through insert_long as a 32-bit IDL
   * long.
   */
  public void setBookTemplateStyle (com.drabevan.controller.orb.CStyle cStyle, int fontSize) throws com.drabevan.controller.orb.ControllerModule.ControllerException{
    org.omg.CORBA.Request r;
    r = _request("setBookTemplateStyle");
    r.exceptions().add(com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.type());
    org.omg.CORBA.Any _arg0 = r.add_in_arg();
    // The style Any must be appended before the font-size Any to match the IDL parameter order.
    // The helper is required because only it carries the CStyle typecode.
    com.drabevan.controller.orb.CStyleHelper.insert(_arg0, cStyle);
    org.omg.CORBA.Any _arg1 = r.add_in_arg();
    _arg1.insert_long(fontSize);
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
   * Sends enableShowFormatBar with one boolean.
   */
  public void enableShowFormatBar (boolean showFormatBar) throws com.drabevan.controller.orb.ControllerModule.ControllerException{
    org.omg.CORBA.Request r;
    r = _request("enableShowFormatBar");
    r.exceptions().add(com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.type());
    org.omg.CORBA.Any _arg0 = r.add_in_arg();
    _arg0.insert_boolean(showFormatBar);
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
   * Sends enableShowFormulaBar with one boolean. It has the same layout as the other enableShow
   * operations, told apart only by name.
   */
  public void enableShowFormulaBar (boolean showFormulaBar) throws com.drabevan.controller.orb.ControllerModule.ControllerException{
    org.omg.CORBA.Request r;
    r = _request("enableShowFormulaBar");
    r.exceptions().add(com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.type());
    org.omg.CORBA.Any _arg0 = r.add_in_arg();
    _arg0.insert_boolean(showFormulaBar);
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
   * Sends enableShowStatusBar with one boolean.
   */
  public void enableShowStatusBar (boolean showStatusBar) throws com.drabevan.controller.orb.ControllerModule.ControllerException{
    org.omg.CORBA.Request r;
    r = _request("enableShowStatusBar");
    r.exceptions().add(com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.type());
    org.omg.CORBA.Any _arg0 = r.add_in_arg();
    _arg0.insert_boolean(showStatusBar);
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
   * Sends setCellUpdateTrackingMode with one short mode value.
   */
  public void setCellUpdateTrackingMode (short cellUpdateMode) throws com.drabevan.controller.orb.ControllerModule.ControllerException{
    org.omg.CORBA.Request r;
    r = _request("setCellUpdateTrackingMode");
    r.exceptions().add(com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.type());
    org.omg.CORBA.Any _arg0 = r.add_in_arg();
    _arg0.insert_short(cellUpdateMode);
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
   * Sends setCellTrackingUpColor with the colour as an int marshalled as an IDL long. All 32 bits
   * pass through, so a packed value such as 0xFF0000 (16711680) arrives unchanged.
   */
  public void setCellTrackingUpColor (int cellTrackingUp) throws com.drabevan.controller.orb.ControllerModule.ControllerException{
    org.omg.CORBA.Request r;
    r = _request("setCellTrackingUpColor");
    r.exceptions().add(com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.type());
    org.omg.CORBA.Any _arg0 = r.add_in_arg();
    _arg0.insert_long(cellTrackingUp);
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
   * Sends setCellTrackingDownColor with one int as an IDL long, in the same way as the up colour.
   */
  public void setCellTrackingDownColor (int cellTrackingDown) throws com.drabevan.controller.orb.ControllerModule.ControllerException{
    org.omg.CORBA.Request r;
    r = _request("setCellTrackingDownColor");
    r.exceptions().add(com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.type());
    org.omg.CORBA.Any _arg0 = r.add_in_arg();
    _arg0.insert_long(cellTrackingDown);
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
   * Sends setCellTrackingDuration with one short. The unit of the duration is defined by the
   * server, not by this stub.
   */
  public void setCellTrackingDuration (short duration) throws com.drabevan.controller.orb.ControllerModule.ControllerException{
    org.omg.CORBA.Request r;
    r = _request("setCellTrackingDuration");
    r.exceptions().add(com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.type());
    org.omg.CORBA.Any _arg0 = r.add_in_arg();
    _arg0.insert_short(duration);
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
   * Sends setRolloverYear with one short. Any four-digit year fits comfortably inside the short
   * range of -32768 to 32767.
   */
  public void setRolloverYear (short rollOverYear) throws com.drabevan.controller.orb.ControllerModule.ControllerException{
    org.omg.CORBA.Request r;
    r = _request("setRolloverYear");
    r.exceptions().add(com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.type());
    org.omg.CORBA.Any _arg0 = r.add_in_arg();
    _arg0.insert_short(rollOverYear);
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
   * Sends setBrokenConnectionTimeout with one short. This only configures a server setting and
   * does not change how long this stub's own invoke waits.
   */
  public void setBrokenConnectionTimeout (short timeout) throws com.drabevan.controller.orb.ControllerModule.ControllerException{
    org.omg.CORBA.Request r;
    r = _request("setBrokenConnectionTimeout");
    r.exceptions().add(com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.type());
    org.omg.CORBA.Any _arg0 = r.add_in_arg();
    _arg0.insert_short(timeout);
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
   * Sends enableCartesianHeadingFormat with one boolean.
   */
  public void enableCartesianHeadingFormat (boolean enableCartesianHeadingFormat) throws com.drabevan.controller.orb.ControllerModule.ControllerException{
    org.omg.CORBA.Request r;
    r = _request("enableCartesianHeadingFormat");
    r.exceptions().add(com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.type());
    org.omg.CORBA.Any _arg0 = r.add_in_arg();
    _arg0.insert_boolean(enableCartesianHeadingFormat);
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
   * Sends setTextExportSeparator with one short code. Which separator each code selects is decided
   * on the server.
   */
  public void setTextExportSeparator (short separator) throws com.drabevan.controller.orb.ControllerModule.ControllerException{
    org.omg.CORBA.Request r;
    r = _request("setTextExportSeparator");
    r.exceptions().add(com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.type());
    org.omg.CORBA.Any _arg0 = r.add_in_arg();
    _arg0.insert_short(separator);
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
   * Sends setEOLSeparator with one short code. It has the same shape as setTextExportSeparator but
   * a different operation name, so the two settings are updated independently.
   */
  public void setEOLSeparator (short separator) throws com.drabevan.controller.orb.ControllerModule.ControllerException{
    org.omg.CORBA.Request r;
    r = _request("setEOLSeparator");
    r.exceptions().add(com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.type());
    org.omg.CORBA.Any _arg0 = r.add_in_arg();
    _arg0.insert_short(separator);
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
    "IDL:ControllerModule/Admin:1.0"};
  /**
   * Returns the shared static repository-id array itself. A caller that writes into the returned
   * array would change the ids reported by every instance of this stub.
   */
  public String[] _ids() { return _interfaces; }

  /**
   * Always returns null; this stub provides no local dereference of the remote object.
   */
  public java.lang.Object _deref() { return null; }
} // class _AdminStub
