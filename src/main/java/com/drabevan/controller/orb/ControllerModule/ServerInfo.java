/*
 * Carries server settings as public fields: three strings, five shorts, a boolean and a double.
 * The constructor sets all ten in declaration order, and clone gives the copy its own string
 * instances.
 */
package com.drabevan.controller.orb.ControllerModule;

public final class ServerInfo implements Cloneable {

  public java.lang.String serviceName;
  public java.lang.String serviceHost;
  /**
   * Ports are held as a signed 16-bit Java short, so a port above 32767 is stored as a negative
   * number; for example, 40000 becomes -25536.
   */
  public short servicePort;
  public short bindPort;
  public short bindType;
  public boolean serviceOnStartup;
  public short maxClientConnections;
  public short clientRetries;
  public java.lang.String iorFilePath;
  public double startTime;

  public ServerInfo() {
  }

  public ServerInfo(
    java.lang.String _serviceName,
    java.lang.String _serviceHost,
    short _servicePort,
    short _bindPort,
    short _bindType,
    boolean _serviceOnStartup,
    short _maxClientConnections,
    short _clientRetries,
    java.lang.String _iorFilePath,
    double _startTime
  ) {
    serviceName = _serviceName;
    serviceHost = _serviceHost;
    servicePort = _servicePort;
    bindPort = _bindPort;
    bindType = _bindType;
    serviceOnStartup = _serviceOnStartup;
    maxClientConnections = _maxClientConnections;
    clientRetries = _clientRetries;
    iorFilePath = _iorFilePath;
    startTime = _startTime;
  }

  /**
   * Create a copy of this object with its own copies of the string fields.
   */
  public Object clone() {
    try {
      // super.clone copies the primitives, and the three strings are then replaced with new
      // instances; a null string stays null.
      ServerInfo n = (ServerInfo)super.clone();
      n.serviceName = serviceName != null ?
        new java.lang.String(serviceName) : null;
      n.serviceHost = serviceHost != null ?
        new java.lang.String(serviceHost) : null;
      n.iorFilePath = iorFilePath != null ?
        new java.lang.String(iorFilePath) : null;
      return n;
    } catch (CloneNotSupportedException ex) {
      throw new Error(ex.getMessage());
    }
  }
}
