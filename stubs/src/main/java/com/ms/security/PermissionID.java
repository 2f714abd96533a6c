/*
 * Stand-in for com.ms.security.PermissionID, the permission names of Microsoft's browser Java VM:
 * only the four the client asks the stand-in PolicyEngine for.
 */
package com.ms.security;

public class PermissionID {

    public static final PermissionID NETIO = new PermissionID();
    public static final PermissionID PRINTING = new PermissionID();
    public static final PermissionID UI = new PermissionID();
    public static final PermissionID PROPERTY = new PermissionID();

    private PermissionID() {
    }
}
