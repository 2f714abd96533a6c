/*
 * Remote callback receiving a connection id, a time value and a failure count on each ping.
 */
package com.drabevan.controller.orb.ControllerModule;

public interface ControllerObserver extends org.omg.CORBA.Object
{
  public void ping (int connectionId,double currenttime, int failcount);

  Object _deref();
 } // interface ControllerObserver
