/*
 * Stand-in for com.ms.security.PolicyEngine, the security policy of Microsoft's browser Java VM.
 * No such VM runs the client now, so there is no policy to ask: every permission is let through
 * and nothing else happens.
 */
package com.ms.security;

public class PolicyEngine {

    private PolicyEngine() {
    }

    /** Lets the permission through. */
    public static void assertPermission(PermissionID id) {
    }
}
