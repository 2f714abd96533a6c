package com.drabevan.controller.orb.ControllerModule;

/**
 * Servant base for the ControllerObserver callback the administrator implements: the server's
 * requests are dispatched by operation name to the abstract method. The ORB connects
 * an instance when it is first passed to the server.
 */
public abstract class _ControllerObserverImplBase extends org.omg.CORBA.portable.ObjectImpl
                implements ControllerObserver, org.omg.CORBA.portable.InvokeHandler
{
  // Constructors
  public _ControllerObserverImplBase ()
  {
  }

  private static java.util.Map<String,Integer> _methods = new java.util.HashMap<String,Integer> ();
  static
  {
    _methods.put ("ping", 0);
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
       case 0:  // ControllerObserver/ping
       {
         int connectionId = in.read_long ();
         double currenttime = in.read_double ();
         int failcount = in.read_long ();
         this.ping (connectionId, currenttime, failcount);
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
    "IDL:ControllerModule/ControllerObserver:1.0"};

  public String[] _ids ()
  {
    return (String[])__ids.clone ();
  }

  public java.lang.Object _deref ()
  {
    return this;
  }
} // class _ControllerObserverImplBase
