/*
 * Stand-in for IE.Iona.OrbixWeb.Features.ioCallback, the OrbixWeb interface through which the ORB
 * tells a program that a connection was opened or closed. The ORB stand-in
 * (IE.Iona.OrbixWeb.CORBA.ORB) only keeps the registered callback; the glassfish ORB under it
 * reports no connection events, so neither method is called.
 */
package IE.Iona.OrbixWeb.Features;

import org.omg.CORBA.SystemException;

public interface ioCallback {

    /** A connection was opened. */
    void OpenCallBack(String str, Object p) throws SystemException;

    /** A connection was closed. */
    void CloseCallBack(String str, Object p) throws SystemException;
}
