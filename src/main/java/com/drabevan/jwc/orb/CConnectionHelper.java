package com.drabevan.jwc.orb;

import org.omg.CORBA.ORB;

/**
 * Marshals CConnection object references, and binds to the server's CConnection the OrbixWeb way,
 * by marker and host.
 */
public class CConnectionHelper
{
  private static org.omg.CORBA.TypeCode _type;
  public static org.omg.CORBA.TypeCode type()
  {
    if (_type == null)
      _type = ORB.init().create_interface_tc(id(), "CConnection");
    return _type;
  }
  // It is useless to have instances of this class
  public CConnectionHelper() { }

  public static String id(){
    return "IDL:CConnection:1.0";
  }
  public static com.drabevan.jwc.orb.CConnection read(org.omg.CORBA.portable.InputStream istream)
  {
    return narrow(istream.read_Object());
  }
  public static void write(org.omg.CORBA.portable.OutputStream ostream, com.drabevan.jwc.orb.CConnection value)
  {
    ostream.write_Object(value);
  }
  /**
   * Null gives null, a CConnection is returned as it is. Any other object that answers _is_a for
   * this id gets a new _CConnectionStub sharing its delegate; everything else raises BAD_PARAM.
   */
  public static com.drabevan.jwc.orb.CConnection narrow(org.omg.CORBA.Object obj)
  {
    if (obj == null)
      return null;
    if (obj instanceof com.drabevan.jwc.orb.CConnection)
      return (com.drabevan.jwc.orb.CConnection) obj;
    if (!obj._is_a(id()))
      throw new org.omg.CORBA.BAD_PARAM();
    org.omg.CORBA.portable.Delegate dup = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
    com.drabevan.jwc.orb._CConnectionStub stub = new com.drabevan.jwc.orb._CConnectionStub();
    stub._set_delegate(dup);
    return stub;
  }
  /**
   * The CConnection of the server named by the marker (":JSServer") on host, found through the
   * OrbixWeb daemon's port (config item IT_ORBIXD_IIOP_PORT).
   */
  public static com.drabevan.jwc.orb.CConnection bind(String markerServer, String host)
  {
    return narrow(IE.Iona.OrbixWeb.CORBA.BaseObject.__bind(
        IE.Iona.OrbixWeb.CORBA.BaseObject.objref_from_markerserver(markerServer, "CConnection", "CConnection", host),
        com.drabevan.jwc.orb._CConnectionStub._interfaces));
  }
}
