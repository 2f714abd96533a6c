/*
 * Stand-in for the JSheet server's administration objects (part of the server stand-in in
 * stubs/): servant base for ControllerModule::Controller. It reads each request's
 * arguments, calls the method of the same name and writes the result, or the
 * ControllerException it raised.
 */
package jsheetserver.admin;

import com.drabevan.controller.orb.ControllerModule.*;

/**
 * Dispatches each incoming request by operation name: the static table maps the name to a case
 * number, and that case reads the arguments from the input stream in order, calls the abstract
 * method that a subclass supplies and writes the return value to the reply, followed by any out
 * value (getVersion's sub-version). A name that is not in the table raises BAD_OPERATION. The
 * ping, getPingInterval, setPingInterval and disconnect cases have no catch for
 * ControllerException.
 */
public abstract class _ControllerImplBase extends org.omg.CORBA.portable.ObjectImpl
                implements com.drabevan.controller.orb.ControllerModule.Controller, org.omg.CORBA.portable.InvokeHandler
{
  // Constructors
  public _ControllerImplBase ()
  {
  }

  private static java.util.Map<String,Integer> _methods = new java.util.HashMap<String,Integer> ();
  static
  {
    _methods.put ("getVersion", 0);
    _methods.put ("getAdminInterface", 1);
    _methods.put ("getOperatorInterface", 2);
    _methods.put ("ping", 3);
    _methods.put ("getPingInterval", 4);
    _methods.put ("setPingInterval", 5);
    _methods.put ("disconnect", 6);
  }

  public org.omg.CORBA.portable.OutputStream _invoke (String $method,
                                org.omg.CORBA.portable.InputStream in,
                                org.omg.CORBA.portable.ResponseHandler $rh)
  {
    org.omg.CORBA.portable.OutputStream out = null;
    java.lang.Integer __method = _methods.get($method);
    if (__method == null)
      throw new org.omg.CORBA.BAD_OPERATION (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);

    switch (__method.intValue ())
    {
       case 0:  // Controller/getVersion
       {
         try {
           org.omg.CORBA.IntHolder subVersion = new org.omg.CORBA.IntHolder ();
           int $result = this.getVersion (subVersion);
           out = $rh.createReply();
           out.write_long ($result);
           out.write_long (subVersion.value);
         } catch (com.drabevan.controller.orb.ControllerModule.ControllerException $ex) {
           out = $rh.createExceptionReply ();
           com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.write (out, $ex);
         }
         break;
       }

       case 1:  // Controller/getAdminInterface
       {
         try {
           String userName = in.read_string ();
           String password = in.read_string ();
           Admin $result = this.getAdminInterface (userName, password);
           out = $rh.createReply();
           AdminHelper.write (out, $result);
         } catch (com.drabevan.controller.orb.ControllerModule.ControllerException $ex) {
           out = $rh.createExceptionReply ();
           com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.write (out, $ex);
         }
         break;
       }

       case 2:  // Controller/getOperatorInterface
       {
         try {
           String userName = in.read_string ();
           String password = in.read_string ();
           Operator $result = this.getOperatorInterface (userName, password);
           out = $rh.createReply();
           OperatorHelper.write (out, $result);
         } catch (com.drabevan.controller.orb.ControllerModule.ControllerException $ex) {
           out = $rh.createExceptionReply ();
           com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.write (out, $ex);
         }
         break;
       }

       case 3:  // Controller/ping
       {
         int connectionId = in.read_long ();
         double aliveTime = in.read_double ();
         this.ping (connectionId, aliveTime);
         out = $rh.createReply();
         break;
       }

       case 4:  // Controller/getPingInterval
       {
         int $result = this.getPingInterval ();
         out = $rh.createReply();
         out.write_long ($result);
         break;
       }

       case 5:  // Controller/setPingInterval
       {
         int interval = in.read_long ();
         ControllerObserver cb = ControllerObserverHelper.read (in);
         this.setPingInterval (interval, cb);
         out = $rh.createReply();
         break;
       }

       case 6:  // Controller/disconnect
       {
         this.disconnect ();
         out = $rh.createReply();
         break;
       }

       default:
         throw new org.omg.CORBA.BAD_OPERATION (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
    }

    return out;
  } // _invoke

  // Type-specific CORBA::Object operations
  private static String[] __ids = {
    "IDL:ControllerModule/Controller:1.0"};

  public String[] _ids ()
  {
    return __ids.clone ();
  }

  public java.lang.Object _deref ()
  {
    return this;
  }
} // class _ControllerImplBase
