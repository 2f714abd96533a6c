/*
 * Holds a JSClient together with the host and login details, and connects it only when getJSClient
 * finds it disconnected. One constructor builds a new client with grid components hidden, and the
 * other wraps a client supplied by the caller as is.
 */
package com.drabevan.jwc.jsml;

import com.drabevan.jwc.jsheet.JSClient;
import com.drabevan.jwc.jsheet.JSException;

public class JSClientContainer {

    JSClient jsClient;
    String host;
    String user;
    String password;
    String corbaServer;

    public JSClientContainer(String host, String user, String password, String corbaServer)
    {
        jsClient = new JSClient();
        jsClient.setShowGridComponents(false);
        this.host = host;
        this.user = user;
        this.password = password;
        this.corbaServer = corbaServer;
    }
    
    public JSClientContainer(JSClient jsClient, String host, String user, String password, String corbaServer)
    {
        this.jsClient = jsClient;
        this.host = host;
        this.user = user;
        this.password = password;
        this.corbaServer = corbaServer;
    }
    
    //Returns the JSClient object, connecting it first if needed
    public JSClient getJSClient() throws JSException {

    	// The connection is checked on every call, so a client that has dropped is reconnected
    	// with the stored host and credentials.
    	if( ! jsClient.isConnected() ) {
            try {
                 jsClient.connect(host, user, password);
            } catch (JSException e) {
        	// The error details are printed to standard output and the same exception is rethrown.
        	System.out.println("Error Number: "+e.errorNum);
        	System.out.println("Error Text: "+e.errorText);
            e.printStackTrace();
            throw e;
            } catch (Exception e) {
                // Any other failure is logged and replaced by a JSException with error number 0,
                // so callers only have to handle JSException.
                System.out.println(e.getMessage());
                e.printStackTrace();
                throw new JSException((short)0, "Connection error.");
        	}
         }
        return jsClient;
    }
}
