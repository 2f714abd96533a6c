/*
 * Stand-in for netscape.security.ForbiddenTargetException, which the Netscape browser's privilege
 * manager threw when the user refused a privilege. The stand-in PrivilegeManager never throws it.
 * It is unchecked, because callers catch it after calls that declare nothing.
 */
package netscape.security;

public class ForbiddenTargetException extends RuntimeException {

    public ForbiddenTargetException() {
    }

    public ForbiddenTargetException(String msg) {
        super(msg);
    }
}
