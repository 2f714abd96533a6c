/*
 * User-defined CORBA exception carrying a numeric error code and a message text, with a clone that
 * copies the text.
 */
package com.drabevan.controller.orb.ControllerModule;

public final class ControllerException extends org.omg.CORBA.UserException implements Cloneable {
    public short errorNum;

    public java.lang.String errorText;

    public ControllerException() {
    }

    public ControllerException(short __errorNum, java.lang.String __errorText) {
        errorNum = __errorNum;
        errorText = __errorText;
    }

    /**
     * Object.clone copies errorNum, then the copy gets its own String for errorText; a null
     * errorText stays null. Cloneable is implemented, so the catch branch is not expected to run.
     */
    public java.lang.Object clone() {
        try {
            ControllerException copy = (ControllerException) super.clone();
            if (errorText != null) {
                copy.errorText = new String(errorText);
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new Error(e.getMessage());
        }
    }
}
