package com.drabevan.controller;

import java.util.EventListener;

/**
 *
 * <p>Description: Classes that are interested in callbacks from
 * ConnectionCallBack should implement this interface and register themselves
 * with the ConnectionCallBack object.
 */
public interface CallBackListener extends EventListener
  {
  /**
   * Executed when a connection has been opened.
   */
  public abstract void connected();

  /**
   * Executed when a connection has been closed.
   */
  public abstract void disconnected();
  }
