package com.drabevan.jwc;

import IE.Iona.OrbixWeb.CORBA.ORB;

import com.drabevan.jwc.orb.CConnection;
import com.drabevan.jwc.orb.CConnectionHelper;
import com.drabevan.jwc.orb.CException;
import com.drabevan.jwc.orb.CSession;
import com.drabevan.jwc.orb.CSessionHelper;
import com.drabevan.jwc.orb.ObserverManager;
import com.ms.security.PermissionID;
import com.ms.security.PolicyEngine;

import java.applet.Applet;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.Hashtable;

import netscape.security.ForbiddenTargetException;
import netscape.security.PrivilegeManager;

import org.omg.CORBA.INITIALIZE;
import org.omg.CORBA.IntHolder;
import org.omg.CORBA.SystemException;

/**
* A class to provide a session concept to an Orbix Web CORBA server.
* The normal lifecycle of a connection is:
*	- create a Connection object
*	- call connect() with the optional server name/port
*	- (optional)change server name/port
*	- (optional)change user name/password
*	- (optional)change timeout value
*	- (optional)change bind mechanism/iorReference
*	- login
*	- use the session
*	- logoff
*	- reconnect to the same or another server
*	- disconnect
*	- destroy the Connection object
*/
public class Connection {

static public final int MAXUSERNAME = 16;
static public final int MAXGROUPNAME = 16;
static public final int MAXPASSWORD = 8;
static public final int defaultPingInterval = 10;

static private String RELEASE_NUMBER = "1.1.0.J43";

private static String theServerHandle = ":JSServer";

public static String BINDTYPE_ORBIX = "orbixd";
public static String BINDTYPE_LISTEN = "listen";
public static String BINDTYPE_FILE = "file";
public static String BINDTYPE_IOR = "ior";
public static String BINDTYPE_URL = "url";

/**
 * Shared by every Connection.
 */
protected static ORB theOrb = null;
public static String theOrbLock = "theOrbLock";

// save the applet pointer for ORB init
protected Applet theApplet = null;
// and save the arguments if called from a stand-alone client
protected String theArguments[] = null;

protected CConnection theCConnection;
protected com.drabevan.jwc.Connection.ConObserver theConObserver;
protected CSession theCSession;
protected SessionObserverBase theSessionObserver;

protected ObserverManager SessObsMngr = null;

protected Parameters theParameters;

protected int pingInterval = defaultPingInterval;

protected static int defaultTimeout;
protected static int currentTimeout;


protected boolean useConnectionPooling = true;  // Default Yes

private HostConn myHC = null;		// Host connection holder
private UserConn myUC = null;		// User connection holder
/**
 * Shared by all Connection objects and keyed by the caller's state key. Every access synchronizes
 * on the table itself.
 */
static Hashtable clientState = new  Hashtable(); // Saved client state

/**
* ORB utility Methods
*/

public ORB getTheOrb () {
	return theOrb;
} 

/**
* Creates a Connection object from within a stand-alone application
* based on explicitly set Parameters
* @param theParameters The parameter object
*/
public Connection(Parameters theParameters) {
	this.theParameters = theParameters;
}

/**
* Creates a Connection object from within an Applet
* based on explicitly set Parameters
* @param theApplet The applet
* @param theArguments The command line arguments, or null
* @param theParameters The parameter object
*/
public Connection(Applet theApplet, String theArguments[], Parameters theParameters) {
	this.theApplet = theApplet;
	this.theArguments = theArguments;
	this.theParameters = theParameters;
}

/**
* Method to release the System callback
* @param cb The callback to release
*/
public void releaseCallback(org.omg.CORBA.Object cb) {
    if (cb != null) {
        (getTheOrb()).disconnect(cb);
    }
}

/**
* Method to determine the ability for client to accept connections
*/

public boolean canAccept() {

	String vendor;
	boolean isNetscape = false;
	boolean isMicrosoft = false;

	try	{
		// If the property is missing, toLowerCase() throws, and the client is reported as unable
		// to accept.
		vendor = (System.getProperty("java.vendor")).toLowerCase();
	} catch (Exception e) {
		return false;
	}
	isNetscape = (vendor.indexOf("netscape") >= 0);
	isMicrosoft = (vendor.indexOf("microsoft") >= 0);

	if(isNetscape)	{
		try {
			PrivilegeManager.enablePrivilege("IIOPRuntime");

		} catch (ForbiddenTargetException ee)	{
			return false;
		} catch (Exception eee)	{
			return false;
		}
	} else {	// Try MS
		try	{
			if(isMicrosoft)	{
				// Class.forName throws when the class is absent. The Throwable catch below turns
				// that into false rather than a failure to link.
				if(Class.forName("com.ms.security.PolicyEngine") != null) {
					PolicyEngine.assertPermission(PermissionID.NETIO);
				}
			}
		} catch (Throwable eeee) {
			return false;
		}
	}

	try {
		// Port 0 asks for any free port. If the runtime refuses to open a listening socket, the
		// client cannot take callbacks.
		new ServerSocket(0).close();
	} catch (Exception eeeee) {
		return false;
	}
	return true;
}

/**
* Methods to initialize the communication
*/

public void orbinit() throws CException {
	int iTimeout;

	synchronized (theOrbLock) {
	if (!orbinited())	{
		if (theApplet != null) {
		try {
		// An applet with no stub throws NullPointerException from getParameter(). It is then
		// treated as no applet, and ORB.init gets null.
		theApplet.getParameter("");
		} catch (NullPointerException npe) {
			theApplet = null;
		}
		}
		try {
			// Stand-alone clients always accept connections. Applets accept them only when
			// canAccept() passes the browser checks.
			if (theArguments != null ) {
				theOrb = (ORB) ORB.init(theArguments, null);
                theOrb.setConfigItem("IT_ACCEPT_CONNECTIONS","true");
			} else {
				theOrb = (ORB) ORB.init(theApplet, null);
                if(canAccept()) {
                    theOrb.setConfigItem("IT_ACCEPT_CONNECTIONS","true");
                } else {
                    theOrb.setConfigItem("IT_ACCEPT_CONNECTIONS","false");
                }
    		}
		} catch (INITIALIZE initialize) {
			throw ( new CException((short) 12300, "Error initializing CORBA orb: "+initialize.toString()));
		}
        theOrb.setConfigItem("useDefaults","true");
        theOrb.setConfigItem("IT_USE_BIDIR_IIOP","true");
        theOrb.setConfigItem("OrbixWeb.ORB", "BOA");
		
		theOrb.setConfigItem("IT_CONNECTION_TIMEOUT", "-1"); // no connection timeout
		
		// Get the timeout from parameters, or use one minute
        if((iTimeout = theParameters.getParameterAsInt("timeout")) > 0)
	       defaultTimeout = iTimeout;
        else 
			defaultTimeout = 60;
		// Applies defaultTimeout to the new ORB, because setCallTimeout() only reaches the ORB
		// once one exists.
		resetCallTimeout();
	}
	}
}

/**
 * Leaves currentTimeout as it was, so getCallTimeout() still reports the last seconds value set.
 */
public static void setCallNoTimeout() {
	if(theOrb != null)
	theOrb.defaultTxTimeout(Integer.MAX_VALUE);
}

/**
 * Timeout is in seconds and the ORB takes milliseconds: 60 becomes 60000. Values above 2147483
 * overflow int. The value is stored even with no ORB, and orbinit() applies it later.
 */
public static void setCallTimeout(int timeout) {
	currentTimeout = timeout;
	if(theOrb != null)
		theOrb.defaultTxTimeout(timeout*1000);
}

public static int getCallTimeout(){
	return currentTimeout;
}

public static void resetCallTimeout() {
	setCallTimeout(defaultTimeout);
}

public boolean orbinited()
{
    return  (theOrb != null);
}


public void setLoadbalance(boolean f)
{
    theParameters.setParameter("loadbalance", ""+f);
}

public boolean getLoadbalance()
{
    return theParameters.getParameterAsBoolean("loadbalance");
}



/**
* Method to retrieve the IOR reference from a socket-based
* Orbix listener.
*/

private String getIOR(String host, int port, boolean loadbalanced) throws CException
{
	BufferedReader input = null;
	InputStreamReader reader = null;
	Socket socket = null;
	String ior = null;
	String loadbalancedior = null;

try {
	socket = new Socket(host, port);
	reader = new InputStreamReader(socket.getInputStream());
	input = new BufferedReader(reader);
	ior = input.readLine();
	// The listener sends the plain IOR, then a line that is skipped, then optionally the
	// load-balanced IOR and another skipped line. With no load-balanced line, the plain IOR is
	// kept.
	input.readLine();
	if (loadbalanced) { // the load-balanced IOR follows the plain one
		loadbalancedior = input.readLine();
		input.readLine();
		if (loadbalancedior != null) {
			ior = loadbalancedior;
		}
	}
	return ior;
} catch (UnknownHostException e1) {
	throw ( new CException((short) 12304, "Unknown host: "+host));
} catch (IOException e1) {
	throw ( new CException((short) 12305, "Can't retrieve IOR from "+host));
} catch (Exception e1) {
	throw ( new CException((short) 12306, "Can't contact host "+host));
} finally {
	try {
		if (socket != null) socket.close();
	} catch (IOException e2) {}
}

}

/**
* Method to retrieve the IOR reference from a file
*/
private String getIOR(String filename) throws CException
{
	String ior = null;
	BufferedReader br = null;

try {
	br = new BufferedReader(new FileReader(filename));
	// Only the first line is used. An empty file yields null, which connect() reports as 12309.
	ior = br.readLine();
} catch (IOException e1) {
	throw ( new CException((short) 12307, "Can't read file: "+filename));
} finally {
	try {
		if (br != null) br.close();
	} catch (IOException e2) {}
}
	return ior;
}

/**
* Method to retrieve the IOR reference from a URL
*/
private String getURLIOR(String url) throws CException {
	URL ior_url = null;
	URLConnection urlc = null;
	BufferedReader input = null; 
	String ior = null;

	try {
		ior_url = new URL(url);
		urlc = ior_url.openConnection();
		input = new BufferedReader(new InputStreamReader(urlc.getInputStream()));
		ior = input.readLine();
	} catch (IOException io) {
		throw ( new CException((short) 12308, "Can't access URL: "+url));
	} finally {
		try {
			if (input != null) input.close();
		} catch (IOException e2) {}
	}

	return ior;
}


/**
* Methods to help in connecting and logging into a server
*/


public void connect() throws CException
{
	String server;
	int port = 0;
	String hostconkey;
	String bindtype;
	String thisIOR = null;

	// Logs off and drops this object's reference to any pooled host connection before a new one is
	// taken.
	disconnect();	// Free any earlier connection

	if (!orbinited())
		orbinit();

	useConnectionPooling = theParameters.getParameterAsBoolean("poolconnection");

	server = theParameters.getParameter("host");
	port = theParameters.getParameterAsInt("port");

	// Pool key, e.g. "srv:0" when no port is set. Different port values for the same host never
	// share a connection.
	hostconkey = server + ":" + port;

	if(useConnectionPooling) {
		// Check cache for Host connection
		if(null != (myHC = HostConn.get(hostconkey))) {
			theCConnection = myHC.getConnection();
			theConObserver = myHC.getObserver();
			return;
		}
	}

	if((bindtype = theParameters.getParameter("bindtype")).equals(BINDTYPE_ORBIX)) {

		// Port 0 leaves the daemon's IIOP port at the ORB default.
		if(port != 0) {
			theOrb.setConfigItem("IT_ORBIXD_IIOP_PORT", ""+port);
		}
		theCConnection = CConnectionHelper.bind(theServerHandle, server);
		// we successfully binded already

	} else if(bindtype.equals(BINDTYPE_LISTEN) ||
			  bindtype.equals(BINDTYPE_FILE)  ||
			  bindtype.equals(BINDTYPE_IOR)   ||
			  bindtype.equals(BINDTYPE_URL) )	{

		if(bindtype.equals(BINDTYPE_LISTEN))	{
			server = theParameters.getParameter("host");
			port = theParameters.getParameterAsInt("port");
			// The listen bind type uses port 5000 when none is set.
			if(port == 0) port = 5000;
			thisIOR = getIOR(server, port, theParameters.getParameterAsBoolean("loadbalance"));
		} else if(bindtype.equals(BINDTYPE_FILE))	{
			thisIOR = getIOR(theParameters.getParameter("iorref"));
		} else if(bindtype.equals(BINDTYPE_URL))	{
			thisIOR = getURLIOR(theParameters.getParameter("iorref"));
		} else if(bindtype.equals(BINDTYPE_IOR))	{
			thisIOR = theParameters.getParameter("iorref");
		}

		if(thisIOR != null) {
			try {
				theCConnection = CConnectionHelper.narrow(theOrb.string_to_object(thisIOR));
			} catch (Exception ex)	{
				throw (new CException((short) 12302, ex.getMessage()) );
			}
		} else {
			throw (new CException((short) 12309, "Unable to obtain IOR reference when connecting"));
		}

	} else {
		throw (new CException((short) 12301, "Invalid bind type"));
	}

	// Now we have an object using either method... Not done yet! We must validate the version.

	if(!validateVersion())	{
		// Both versions are read before theCConnection is cleared, because getServerIDLVersion()
		// needs connected() to be true.
		String s1 = getServerIDLVersion();
		String s2 = getClientIDLVersion();

		theCConnection = null;
		throw (new CException((short) 12303,
					"IDL version mismatch (Server "+s1+", Client "+s2+")"));
	}

	theConObserver = new ConObserver(this, theCConnection);
	// Always uses defaultPingInterval (10), not the pingInterval field.
	theCConnection.setPingInterval(defaultPingInterval, theConObserver);

	if(useConnectionPooling) {
		// The constructor puts itself in the shared table under hostconkey with one reference.
		myHC = new HostConn(hostconkey, theCConnection, theConObserver);
	}

}

public void connect(String host, int port) throws CException
{
	theParameters.setParameter("host", host);
	theParameters.setParameter("port", ""+port);
	connect();
}

public void connect(String iorref) throws CException		// IOR based connection
{
	theParameters.setParameter("bindtype", BINDTYPE_IOR);
	theParameters.setParameter("iorref", ""+iorref);
	connect();
}

public void disconnect() throws CException
{ 
	// Log off first, because logoff() still needs myHC and myUC.
	if (loggedon()) logoff(); 	// log off current session

	if(myHC != null) myHC.disconnect();   // and current connection

	myHC = null;
	theCConnection = null;
	theConObserver = null;


}

/**
 * Never throws. Any failure ends the method, and the fields not yet cleared keep their values.
 */
public void forceDisconnect() {
	try	{
		theCSession = null;
        if (connected()) {
            if (SessObsMngr != null) {
                try {
                SessObsMngr.removeObserver();
                } catch (Exception eee) {}
            }           
			// forceLogoff() also copes with a host connection whose users were already released.
			if (myHC != null && myUC != null) myHC.forceLogoff(myUC.getUser());
			if (myHC != null) myHC.disconnect();	// and current connection
        }
		myHC = null;
		myUC = null;
		theCConnection = null;
		theConObserver = null;
		theSessionObserver = null;
		SessObsMngr = null;
		return;
	} catch (Exception ee) {
		return;
	}	
}

public boolean connected()
{
    return theCConnection != null;
}


public void logon(SessionObserverBase theSessionObserver) throws CException
{
	String usercredkey;

	if(connected())	{
		if (loggedon()) logoff();	// just in case we were...?. . . No call is made if you are not logged in. 

		// Session pool key, e.g. "user:pw". The same credentials on the same host connection share
		// one session.
		usercredkey = theParameters.getParameter("user") + ":" + theParameters.getParameter("password"); // De-duplicate

		if(useConnectionPooling) {
		// Check for active user session
		if(myHC != null) {
			// A pooled session is reused only if its observer can be registered. A SystemException
			// means the session is gone, so it is force-logged-off and a new logon follows.
			if(null != (myUC = myHC.getSession(usercredkey)))	{
				theCSession = myUC.getSession();
            	this.theSessionObserver = theSessionObserver;

				try {
                    SessObsMngr = theCSession.addObserver(theSessionObserver);
                    return;
				} catch (SystemException se) {	// Server crashed since? Logoff this user.
					myHC.forceLogoff(myUC.getUser());
					myUC = null;
					theCSession = null;
        			this.theSessionObserver = null;
				}
			}
		}
		}

       	// Logon to a new session here
       	try
       	{
       	theCSession = theCConnection.logon(theParameters.getParameter("user"),
                   theParameters.getParameter("password"));

		SessObsMngr = theCSession.addObserver(theSessionObserver);
       	} catch (CException e)
       	{
           	throw e;
       	}
    
       	this.theSessionObserver = theSessionObserver;
		// addSession() returns the existing entry if the key is already present.
		if(useConnectionPooling == true)
			myUC = myHC.addSession(usercredkey, theCSession);
	} else {
		throw ( new CException((short) 12310,
		"Unable to logon prior to connecting to a server"));
	}
}

public void logon(String username, String password, SessionObserverBase theSessionObserver) throws CException
{
	// Values are trimmed only when they are truncated: a 20-character name is cut to 16 and a
	// password to 8. Shorter values are stored untrimmed.
	if (username.trim().length() > MAXUSERNAME)
		username = username.trim().substring(0,MAXUSERNAME);
	if (password.trim().length() > MAXPASSWORD)
		password = password.trim().substring(0,MAXPASSWORD);
	theParameters.setParameter("user", username);
	theParameters.setParameter("password", password);
	logon(theSessionObserver);
}

public void logoff() throws CException
{
    if (loggedon())
    {
		// The password is cleared, so a later logon(observer) needs it set again.
		theParameters.setParameter("password","");
		try {
			try {
				if(SessObsMngr != null) {
					SessObsMngr.removeObserver();
				}

				SessObsMngr = null;
				theSessionObserver = null;
			} catch (Exception eee) {}

		// Releases this object's use of the pooled session. UserConn's reference count decides
		// when it is dropped. An unpooled session is this object's own and is logged off.
		if(myHC != null && myUC != null) {
			myHC.logoff(myUC.getUser());
		} else if(!useConnectionPooling) {
			theCSession.logoff();
		}
		} catch (Exception ee) {}

		theCSession = null;
    }
}

public boolean loggedon()
{
    return theCSession != null;
}


/**
* Methods to provide access to the CSession reference
*/

public CSession getSession()
{
    return theCSession;
}

public String getIdentity()
{
    return  theParameters.getParameter("identity");
}

public SessionObserverBase getSessionObserver()
{
    return theSessionObserver;
}


/**
* Methods to set and get specific parameters
* The set parameter methods take effect
* on the next connect or logon.
* The get parameter methods return the currently
* saved value.
*/

public boolean setServerName(String s)
{
	return theParameters.setParameter("host", s);
}

public String getServerName()
{
	return theParameters.getParameter("host");
}

public boolean setServerPort(int s)
{
	return theParameters.setParameter("port", ""+s);
}

public int getServerPort()
{
	return theParameters.getParameterAsInt("port");
}

public boolean setUserName(String s)
{
	s = s.trim();
	if(s.length() > MAXUSERNAME)	s = s.substring(0,MAXUSERNAME);
	return theParameters.setParameter("user", s);
}

public String getUserName()
{
	return theParameters.getParameter("user");
}

public boolean setUserPassword(String s)
{
	s = s.trim();
	if(s.length() > MAXPASSWORD)	s = s.substring(0,MAXPASSWORD);
	return theParameters.setParameter("password", s);
}

public String getUserPassword()
{
	return theParameters.getParameter("password");
}

public boolean setTimeout(int s)
{
	return theParameters.setParameter("timeout", ""+s);
}

public int getTimeout()
{
	return theParameters.getParameterAsInt("timeout");
}


public boolean setBindType(String s)
{
	boolean result = false;

	if(s.equalsIgnoreCase(BINDTYPE_ORBIX))	{
		result = theParameters.setParameter("bindtype", BINDTYPE_ORBIX);
	} else 	if(s.equalsIgnoreCase(BINDTYPE_FILE))	{
		result = theParameters.setParameter("bindtype", BINDTYPE_FILE);
	} else 	if(s.equalsIgnoreCase(BINDTYPE_LISTEN))	{
		result = theParameters.setParameter("bindtype", BINDTYPE_LISTEN);
	} else 	if(s.equalsIgnoreCase(BINDTYPE_IOR))	{
		result = theParameters.setParameter("bindtype", BINDTYPE_IOR);
	} else if(s.equalsIgnoreCase(BINDTYPE_URL))	{
		result = theParameters.setParameter("bindtype", BINDTYPE_URL);
	}


	return result;
}

public String getBindType()
{
	return theParameters.getParameter("bindtype");
}

public boolean setBindIORRef(String s)
{
	return theParameters.setParameter("iorref", s);
}

public String getBindIORRef()
{
	return theParameters.getParameter("iorref");
}

public String getClientIDLVersion()
{
	// validateVersion() accepts servers 13.x with x >= 5 against this value.
	return "13.5";
}

public String getServerIDLVersion()
{
	String s = "Unavailable";

	if(connected())	{
		try {
			IntHolder ih = new IntHolder();
			int major = theCConnection.getVersion(ih);
			int minor = ih.value;

			s = ""+major+"."+minor;
		} catch (CException e) {}//Do nothing, return N/A

	}
	return s;
}

public String getServerReleaseVersion()
{
	String s = "Unavailable";
	//Would be great to get a server major/minor number!

	return s;
}

public String getClientReleaseVersion()
{
	return RELEASE_NUMBER;
}

public boolean validateVersion()
{
	boolean ok = false;

	if(connected())	{
		try {
			IntHolder ih = new IntHolder();
			int major = theCConnection.getVersion(ih);
			int minor = ih.value;

			// For example, 13.5 and 13.9 pass, while 13.4 and 14.0 fail. A getVersion() failure
			// also fails.
			if(major == 13 &&
			   minor >= 5)		// Allows newer minor valued servers.
			{
				ok = true;
			}
		} catch (CException e) {}//Do nothing, return false

	}

	return ok;
}

static class ConObserver extends ConnectionObserverBase
{
	private final com.drabevan.jwc.Connection c;
    CConnection conn;

    ConObserver(com.drabevan.jwc.Connection c, CConnection conn)
    {
		this.c = c;
        this.conn = conn;
    }

    public void ping(int handle, double waittime, int waittype)
    {
		conn.ping(handle, waittime);
    }
}

/**
 * Replaces any state saved under the same key. ConnState reads the outer theParameters, theOrb and
 * references, so the ORB must already exist.
 */
public void saveState(String statekey, Object cstate) {
	synchronized (clientState) {
		clientState.put(statekey, new ConnState(cstate));
	}
}

public void removeState(String statekey) {
	ConnState state;

	synchronized (clientState) {
		if(statekey != null) {
			if((state = (ConnState) clientState.get(statekey)) != null) {
				clientState.remove(statekey);
			}
		}
	}
}

class ConnState {
    String s_server;
    String s_port;
    String s_user;
    String s_password;
	String s_serverport;
	String s_userpassword;
    String s_connection;
    String s_session;

    Object cstate;

    ConnState(Object cstate) {
        this.s_server = theParameters.getParameter("host");
        this.s_port = theParameters.getParameter("port");
    	this.s_user = theParameters.getParameter("user");
    	this.s_password = theParameters.getParameter("password");

        // Stringified references let another Connection rebuild the objects with
        // string_to_object().
        this.s_connection = theOrb.object_to_string(theCConnection);
        this.s_session = theOrb.object_to_string(theCSession);

        this.cstate = cstate;
    }
}

public Object getSavedState(Applet applet, String statekey) {
	ConnState state;
	String s_server;
	String s_port;
	String s_user;
	String s_password;
	String localhostconkey;
	String localusercredkey;

	synchronized (clientState) {
		// Saved state is taken only once, because retrieval removes it.
		if((state = (ConnState) clientState.get(statekey)) == null) {
			return null;
		}
  		clientState.remove(statekey);

	try {
		//
    	// Retrieve all our basic parameters
    	//
    	s_server = state.s_server;
    	s_port = state.s_port;
    	s_user = state.s_user;
    	s_password = state.s_password;

		localhostconkey = s_server + ":" + s_port;      // De-dup Host connection with 'key'
		localusercredkey = s_user + ":" + s_password; // De-dup user connection with 'key'

		this.theApplet = applet;
		myHC = null;
		myUC = null;

		// Does nothing if the shared ORB already exists. Otherwise it is created for the given
		// applet.
		orbinit();

		if(useConnectionPooling) {
			// A pooled host connection for the same "host:port" is preferred over the saved IOR
			// and gains a reference.
			if((myHC = HostConn.get(localhostconkey)) != null) {
				theCConnection = myHC.getConnection();
				theConObserver = myHC.getObserver();
			}
		}

		// With no cached host, the connection is rebuilt from the saved IOR with a new observer
		// and ping.
		if(myHC == null) {				// Restoring: No cached connection
	    	theCConnection = CConnectionHelper.narrow(theOrb.string_to_object(state.s_connection));
			theConObserver = new ConObserver(this, theCConnection);
			theCConnection.setPingInterval(defaultPingInterval, theConObserver);
		} else {
			// A pooled session for the same "user:password" is preferred over the saved session
			// IOR.
			if ((myUC = myHC.getSession(localusercredkey)) != null) {
				theCSession = myUC.getSession();
			}
		}

		if(myUC == null) {
	    	theCSession = CSessionHelper.narrow(theOrb.string_to_object(state.s_session));
		}

		// Entries restored from IORs are added to the pool so later connects can reuse them.
		if(useConnectionPooling) {
			if(myHC == null)
				myHC = new HostConn(localhostconkey, theCConnection, theConObserver);
			if(myUC == null)
				myUC = myHC.addSession(localusercredkey, theCSession);
		}

    	theParameters.setParameter("host", s_server);
    	theParameters.setParameter("port", s_port);
    	theParameters.setParameter("user", s_user);
    	theParameters.setParameter("password",s_password);

    	pingInterval = defaultPingInterval;
	} catch (Exception e) {
		if(myHC != null) {
			if (myUC != null) myHC.forceLogoff(myUC.getUser());
			myHC.disconnect();
		}
		myUC = null;
		myHC = null;
		theCConnection = null;
		theConObserver = null;

		theCSession = null;
	    theSessionObserver = null;
		SessObsMngr = null;
		state.cstate = null;
	}

	return state.cstate;
	}
}

public boolean addSessionObserver(SessionObserverBase newSessObs)
{
	if(theCSession != null)	{
		try {
		SessObsMngr = theCSession.addObserver(newSessObs);
		return true;
		} catch (Exception e) {

			// A failed registration is treated as a dead connection, so both the session and the
			// host connection are dropped.
			if(myHC != null) {			// Registration failed, drop this connection
				if (myUC != null) myHC.forceLogoff(myUC.getUser());
				myHC.disconnect();
			}

			myUC = null;
			myHC = null;
			theCConnection = null;
			theConObserver = null;
			theCSession = null;
			theSessionObserver = null;
			SessObsMngr = null;

		}
	}

	return false;
}

}
