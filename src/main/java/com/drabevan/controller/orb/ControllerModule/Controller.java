/*
 * Client-side contract of the remote controller: a version query, login for admin or operator
 * interfaces, keep-alive pings with a settable interval and an observer callback, and disconnect.
 */
package com.drabevan.controller.orb.ControllerModule;

public interface Controller extends org.omg.CORBA.Object {
    int majorVersion = (int) 4;
    int minorVersion = (int) 0;

    /**
     * Returns one number and passes a second back through subVersion.value, the usual IDL
     * out-parameter holder.
     */
    public int getVersion(org.omg.CORBA.IntHolder subVersion)
            throws ControllerException;

    public Admin getAdminInterface(
            java.lang.String userName, java.lang.String password)
            throws ControllerException;

    public Operator getOperatorInterface(
            java.lang.String userName, java.lang.String password)
            throws ControllerException;

    public void ping(int connectionId,
            double aliveTime);

    public int getPingInterval();

    public void setPingInterval(int interval,
            ControllerObserver cb);

    public void disconnect();

    Object _deref();

} // interface Controller
