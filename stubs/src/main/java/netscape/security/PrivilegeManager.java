/*
 * Stand-in for netscape.security.PrivilegeManager, the privilege manager of the Netscape
 * browser's Java VM. No such browser runs the client now, so there is no security manager to ask:
 * every privilege request is let through and nothing else happens.
 */
package netscape.security;

public class PrivilegeManager {

    private PrivilegeManager() {
    }

    /** Lets the request for the named target ("IIOPRuntime", "UniversalConnect", ...) through. */
    public static void enablePrivilege(String target) {
    }
}
