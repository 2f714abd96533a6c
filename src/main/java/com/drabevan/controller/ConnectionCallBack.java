package com.drabevan.controller;

import IE.Iona.OrbixWeb.Features.ioCallback;

import java.util.Vector;

import org.omg.CORBA.SystemException;

/**
 *
 * <p>Description: This class is used by using applications to register for
 * connection callbacks from the ORB. When the ORB reports that a connection
 * has been opened or closed, the registered CallBackListener objects are
 * notified.</p>
 */
public class ConnectionCallBack implements ioCallback
  {
  /**
   * addElement does not check for duplicates, so a listener added twice is notified twice, and
   * removeElement drops only its first occurrence.
   */
  private Vector listeners = new Vector();

  /**
   * Add a new listener object to our vector
   * @param cbl CallBackListener object to install against this class
   */
  public void addCallBackListener( CallBackListener cbl )
    {
    listeners.addElement( cbl );
    }

  /**
   * remove a listener object from the listener vector
   * @param cbl CallBackListener object to remove from this class
   */
  public void removeCallBackListener( CallBackListener cbl )
    {
    listeners.removeElement( cbl );
    }

  /**
   * Orbix open callback method. Notify each member of our callback vector
   * a new connection has occured.
   * @param str String supplied by the orb
   * @param p Object supplied by the orb
   * @throws SystemException when orb detects unhappiness
   */
  public void OpenCallBack( String str, Object p ) throws SystemException
    {
    // Listeners are called in the order they were registered. An exception thrown by one stops
    // notification of the ones after it.
    for( int i = 0; i < listeners.size(); i++ )
      ((CallBackListener)listeners.elementAt( i )).connected();
    }

  /**
   * Orbix close callback method. Notify each member of our callback vector
   * a disconnection has occured.
   * @param str String supplied by the orb
   * @param p Object supplied by the orb
   * @throws SystemException when orb detects unhappiness
   */
  public void CloseCallBack( String str, Object p ) throws SystemException
    {
    for( int i = 0; i < listeners.size(); i++ )
      ((CallBackListener)listeners.elementAt( i )).disconnected();
    }
  }
