/*
 * Stand-in for the JSheet server's administration objects (part of the server stand-in in
 * stubs/): servant base for ControllerModule::CObsManager. It reads each request's
 * arguments, calls the method of the same name and writes the result, or the
 * ControllerException it raised.
 */
package jsheetserver.admin;

import com.drabevan.controller.orb.ControllerModule.*;

public abstract class _CObsManagerImplBase extends org.omg.CORBA.portable.ObjectImpl
                implements com.drabevan.controller.orb.ControllerModule.CObsManager, org.omg.CORBA.portable.InvokeHandler
{
  // Constructors
  public _CObsManagerImplBase ()
  {
  }

  private static java.util.Map<String,Integer> _methods = new java.util.HashMap<String,Integer> ();
  static
  {
    _methods.put ("removeObserver", 0);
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
       case 0:  // CObsManager/removeObserver
       {
         try {
           this.removeObserver ();
           out = $rh.createReply();
         } catch (com.drabevan.controller.orb.ControllerModule.ControllerException $ex) {
           out = $rh.createExceptionReply ();
           com.drabevan.controller.orb.ControllerModule.ControllerExceptionHelper.write (out, $ex);
         }
         break;
       }

       default:
         throw new org.omg.CORBA.BAD_OPERATION (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
    }

    return out;
  } // _invoke

  // Type-specific CORBA::Object operations
  private static String[] __ids = {
    "IDL:ControllerModule/CObsManager:1.0"};

  public String[] _ids ()
  {
    return __ids.clone ();
  }

  public java.lang.Object _deref ()
  {
    return this;
  }
} // class _CObsManagerImplBase
