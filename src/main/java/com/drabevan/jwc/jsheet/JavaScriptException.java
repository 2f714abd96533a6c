package com.drabevan.jwc.jsheet;

/**
 * Receives the errors JSClient reports, so a page script can see them (JSCallbacks).
 */
public interface JavaScriptException {
    public void exceptionThrown(String str);

    public void exceptionThrown(int nErrorCode, String str);
}
