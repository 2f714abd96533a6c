/*
 * Declares the CObsManager remote interface: removeObserver, which may throw ControllerException,
 * plus _deref returning a plain Java object.
 */
package com.drabevan.controller.orb.ControllerModule;

public interface CObsManager
    extends org.omg.CORBA.Object
{

    //	Methods
    public void removeObserver()
        throws com.drabevan.controller.orb.ControllerModule.ControllerException;

    //	Deref
    public java.lang.Object _deref();
}
