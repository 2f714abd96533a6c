/*
 * CORBA object interface declaring receiveMessage with client id, watch name and type.
 */
package com.drabevan.controller.orb.ControllerModule;

public interface MessageObserver extends org.omg.CORBA.Object
{
	void receiveMessage(String clientId, String watchName, int msgType);
    Object _deref();
}
