package com.drabevan.controller;

import IE.Iona.OrbixWeb.CORBA.ORB;

import com.drabevan.controller.orb.ControllerModule.Admin;
import com.drabevan.controller.orb.ControllerModule.Controller;
import com.drabevan.controller.orb.ControllerModule.ControllerException;
import com.drabevan.controller.orb.ControllerModule.ControllerHelper;
import com.drabevan.controller.orb.ControllerModule.Operator;

import java.applet.Applet;

import org.omg.CORBA.IntHolder;

/**
 * <p>Title: JSConnection</p>
 *
 * <p> This class controls the connection to the iPortal server.</p>
 */

public class JSConnection
  {
  // release number
  private static final String RELEASE_NUMBER = "1.1.0.J41";

  // Default connection timeout (seconds)
  private static final int DEFAULT_TIMEOUT = 60;

  // handle to the controller application on the iPortal server
  private static final String theServerHandle = ":JSServer";

  // Client ping interval
  private static final int defaultPingInterval = 10;

  // Valid or implemented bindtypes.
  public static final String BINDTYPE_ORBIX = "orbixd";  // orbix daemon
  public static final String BINDTYPE_LISTEN = "listen";  // socket bind
  public static final String BINDTYPE_FILE = "file";  // ior file
  public static final String BINDTYPE_IOR = "ior";  // ior string
  public static final String BINDTYPE_URL = "url";  // ior location url

  // server framework stuff
  protected ORB theOrb;
  protected Admin theAdmin;
  protected Operator theOperator;
  protected Controller theController;
  protected PingObserver pingObs;
  protected ConnectionCallBack callback = null;

  // JSConnection stuff
  protected JSParameters theParameters;
  /**
   * defaultTimeout and currentTimeout are static, so every JSConnection shares them, and orbinit
   * on one instance changes the default for all of them.
   */
  protected static int defaultTimeout = DEFAULT_TIMEOUT;
  protected static int currentTimeout;

  // dual mode control
  protected Applet theApplet = null;
  /**
   * A non-null theArguments selects the standalone ORB setup in orbinit. Only the two-argument
   * constructor sets it.
   */
  protected String[] theArguments = null;

  // The runtime switches available for this class only
  private static String[] knownargs =
                          {
    "host",
                          "The server host name.",
                          "<string>",
                          "",
    "port",
                          "The server port number.",
                          "<string>",
                          "",
    "user",
                          "The user login name.",
                          "<string>",
                          "",
    "password",
                          "The user login password.",
                          "<string>",
                          "",
    "timeout",
                          "Connection timeout value (seconds).",
                          "<value>",
                          String.valueOf( DEFAULT_TIMEOUT ),
    "bindtype",
                          "Bind type (orbixd|listen|file|ior|url).",
                          "<string>",
                          BINDTYPE_LISTEN,
    "iorref",
                          "IOR reference string.",
                          "<string>",
                          ""
                          };

  /**
   * Standalone mode constructor
   */
  public JSConnection()
    {
    // Neither applet nor arguments are set, so orbinit takes the applet branch with a null applet.
    theParameters = new JSParameters( knownargs );
    }

  /**
   * Dynamic/Static Applet and standalone mode constructor
   * @param app Applet object calling this constructor.
   * @param args Command line arguments that are used to setup client/server.
   */
  public JSConnection( Applet app, String[] args )
    {
    theArguments = args;
    theApplet = app;
    theParameters = new JSParameters( knownargs, args );
    }

  /**
   * Dynamic Applet mode constructor
   * @param app Applet object calling this constructor.
   */
  public JSConnection( Applet app )
    {
    theApplet = app;
    theParameters = new JSParameters( knownargs, app );
    }

  /**
   * Set the callBack object that is registered with the orb on initialisation
   * @param ccb ConnectionCallBack object that is our exception callback handler
   */
  public void addCallBackObject( ConnectionCallBack ccb )
    {
    // The callback is handed to the ORB only in orbinit. Set it before the ORB exists; one set
    // later is only registered after shutdownCORBA and a fresh orbinit.
    callback = ccb;
    }

  /**
   * remove our registered listener and unregister the callback from the orb
   */
  public void removeCallBackObject( )
    {
    // Remove our call back object
    callback = null;

    // tell ORBIX to stop executing our callback methods
    if( theOrb != null )
      theOrb.unregisterIOCallback();
    }

  /**
   * Initialise the CORBA 'Orb' object for this client.
   * @throws ControllerException on initalisation failure of the orb.
   */
  public void orbinit() throws ControllerException
    {
    // Once an ORB exists this method does nothing, so the callback, config items and timeout are
    // applied only at first initialisation.
    if (!orbinited())
      {
      // Check if our applet is still in the parent page
      if( theApplet != null )
        {
        try
          {
          // A NullPointerException here is taken to mean the applet is no longer usable. It is
          // dropped, and initialisation continues with a null applet.
          theApplet.getParameter("");
          }

        catch( NullPointerException ne )
          {
          // applet is no longer usable - drop it
          theApplet = null;
          }
        }

      // If we are zombified run as class, else as applet !
      try
        {
        // With command-line arguments the ORB accepts incoming connections; in applet mode it does
        // not.
        if( theArguments != null )
          {
          theOrb = (ORB)(IE.Iona.OrbixWeb.CORBA.ORB.init( theArguments, null ));
          theOrb.setConfigItem("IT_ACCEPT_CONNECTIONS","true");
          }

        else
          {
          theOrb = (ORB)(IE.Iona.OrbixWeb.CORBA.ORB.init( theApplet, null ));
          theOrb.setConfigItem("IT_ACCEPT_CONNECTIONS","false");
          }
        }

      // If the orb fails to initialise we must
      // throw an exception back to the calling method.
      catch( org.omg.CORBA.INITIALIZE ie )
        {
        // Only INITIALIZE is mapped to a ControllerException; any other runtime exception from
        // init passes straight through.
        throw new ControllerException( ExceptionCodes.errorNum[ExceptionCodes.CORBA_INIT],
          ExceptionCodes.errorText[ExceptionCodes.CORBA_INIT] + ie.toString() );
        }

      // callback is still null here if addCallBackObject was not called first.
      theOrb.registerIOCallback( callback );

      // Set orb state
      theOrb.setConfigItem( "useDefaults", "true" );
      theOrb.setConfigItem( "IT_USE_BIDIR_IIOP", "true" );
      theOrb.setConfigItem( "OrbixWeb.ORB", "BOA" );
      theOrb.setConfigItem("IT_CONNECTION_TIMEOUT","-1");

      // Setup the Client timeout
      defaultTimeout = theParameters.getParameterAsInt( "timeout" );
      // A timeout of zero or less falls back to 60 seconds.
      defaultTimeout = defaultTimeout > 0 ? defaultTimeout : DEFAULT_TIMEOUT;

      // Make sure timeout is set
      resetCorbaTimeout();
      }
    }

  /**
   * Retrieve a boolean value that indicates whether or not our application orb
   * is in the initialised state.
   * @return boolean true if the orb has been told it is initialised
   */
  public boolean orbinited()
    {
    return( null != theOrb );
    }

  /**
   * Retrieve the IOR from the listener on the given host and port.
   * @param serverName Name of server to connect to for the service
   * @param servport The port number of the service to access.
   * @return String the second line sent by the listener
   */

  private String getIOR( String serverName, int servport ) throws ControllerException
    {
    // Listener protocol: the first line is read and discarded, and the second line is the IOR. If
    // the listener sends only one line, null is returned and connect reports BAD_IOR.
    java.net.Socket sock = null;
    java.io.InputStreamReader reader = null;
    java.io.BufferedReader br = null;
    String IOR = null;

    try
      {
      // Open socket on port to host and make a reader to read host port info
      sock = new java.net.Socket( serverName, servport );
      reader = new java.io.InputStreamReader( sock.getInputStream() );
      br = new java.io.BufferedReader( reader );

      // Read 2 lines, where the second is the IOR string

      // line 1
      br.readLine();

      // line 2
      IOR = br.readLine();
      }

    // Trapped ? - throw to higher takes all for this !
    catch( java.net.UnknownHostException e )
      {
      // Host not known on the server/port
      throw new ControllerException( ExceptionCodes.errorNum[ExceptionCodes.UNKNOWN_HOST],
       ExceptionCodes.errorText[ExceptionCodes.UNKNOWN_HOST] + serverName );
      }

    catch( java.io.IOException e )
      {
      // UnknownHostException is a subclass of IOException and is caught above, so every other I/O
      // failure ends up here.
      throw new ControllerException( ExceptionCodes.errorNum[ExceptionCodes.BAD_IOR_GET],
      ExceptionCodes.errorText[ExceptionCodes.BAD_IOR_GET] + serverName );
      }

    finally
      {
      // Closing the socket also closes its input stream and readers
      try
        {
        if( sock != null )
          sock.close();
        }
      catch( java.io.IOException e )
        {
        }
      }

    return IOR;
    }

  /**
   * When this method is invoked to obtain IOR reference from the file.
   * @param filename Name of IOR file.
   * @return iorStr IOR string.
   */
  private String getIOR( String filename ) throws ControllerException
    {
    java.io.BufferedReader br = null;
    String iorStr = null;

    // A one-line file gives its first line as the IOR, and a file of two or more lines gives its
    // second line. An empty file gives null, which connect reports as BAD_IOR.
    try
      {
      // Read 1st and possibly 2nd lines from file, where 2nd
      // line is the ior string.
      br = new java.io.BufferedReader( new java.io.FileReader( filename ));

      // line 1
      String firstLine = br.readLine();

      // line 2
      iorStr = br.readLine();

      // If null, line 1 contain IOR string.
      if( iorStr == null ) // set to line 1
        iorStr = firstLine;
      }

    // Bad File trap ?
    catch( java.io.IOException e )
      {
      throw new ControllerException( ExceptionCodes.errorNum[ExceptionCodes.BAD_FILE],
      ExceptionCodes.errorText[ExceptionCodes.BAD_FILE] + filename );
      }

    finally
      {
      try
        {
        if( br != null )
          br.close();
        }
      catch( java.io.IOException e )
        {
        }
      }

    return iorStr;
    }

  /**
   * When this method is invoked to obtain IOR reference from the file
   * stored in URL location.
   * @param s String of IOR file url
   * @return iorStr IOR string
   */
  private  String getURLIOR( String s ) throws ControllerException
    {
    java.io.BufferedReader br = null;
    java.net.URLConnection conn = null;
    java.io.InputStream in = null;
    String iorStr = null;

    // The URL content follows the same rule as the file: the second line if there is one,
    // otherwise the first, or null when empty.
    try
      {
      // Read 1st and possibly 2nd lines from file, where 2nd
      // line is the ior string.
      conn = (new java.net.URL( s )).openConnection();
      in = conn.getInputStream();
      br = new java.io.BufferedReader( new java.io.InputStreamReader(in) );

      // line 1
      String firstLine = br.readLine();

      // line 2
      iorStr = br.readLine();

      // If null, line 1 contain IOR string.
      if( iorStr == null )
        iorStr = firstLine;
      }

    // Bad File trap ?
    catch( java.io.IOException e )
      {
      throw new ControllerException( ExceptionCodes.errorNum[ExceptionCodes.BAD_URL],
      ExceptionCodes.errorText[ExceptionCodes.BAD_URL] + s );
      }

    finally
      {
      try
        {
        if( in != null )
          in.close();
        }
      catch( java.io.IOException e )
        {
        }
      }

    return iorStr;
    }

  /**
   * Connect to the server.
   * @throws ControllerException on failure to obtain or validate the server.
   */
  public void connect( ) throws ControllerException
    {
    // Order of steps: initialise the ORB, drop any old session, resolve the controller, check the
    // IDL version, then start pinging.
    String iorRefStr = null;

    // If not yet done then initialise
    if( !orbinited() )
      orbinit();

    // If connected, disconnect first
    if( isConnected() )
      disconnect();

    // use the bindtype server detail to connect to the server
    String bindType = theParameters.getParameter( "bindtype" );

    // obtain controller object using the orbixd deamon
    if( bindType.equals( BINDTYPE_ORBIX ))
      {
      String host = theParameters.getParameter( "host" );

      int port = theParameters.getParameterAsInt( "port" );

      // For orbixd, a port of 0 leaves the ORB's configured daemon port untouched.
      if( port != 0 )
        theOrb.setConfigItem( "IT_ORBIXD_IIOP_PORT", "" + port );

      theController = ControllerHelper.bind( theServerHandle, host );
      }

    // Obtain controller object using method variations
    else if( bindType.equals( BINDTYPE_LISTEN ) ||
             bindType.equals( BINDTYPE_FILE ) ||
             bindType.equals( BINDTYPE_URL ) ||
             bindType.equals( BINDTYPE_IOR ))
      {
      // obtain the iorRef using the appropriate extensions
      if( bindType.equals( BINDTYPE_LISTEN ) )
        {
        String host = theParameters.getParameter( "host" );
        int port = theParameters.getParameterAsInt( "port" );
        // For the listen bind type a port of 0 means 5000, matching JSAdmin's default.
        iorRefStr = getIOR( host, (port != 0 ? port : 5000 ) );
        }

      else if( bindType.equals( BINDTYPE_FILE ) )
        iorRefStr = getIOR( theParameters.getParameter( "iorref" ) );

      else if( bindType.equals( BINDTYPE_URL ) )
        iorRefStr = getURLIOR( theParameters.getParameter( "iorref" ) );

      else if( bindType.equals( BINDTYPE_IOR ) )
        iorRefStr = theParameters.getParameter( "iorref" );

      // check to make sure  we obtained an iorRefStr and bind the object
      if( iorRefStr == null )
        {
        // no ior retrieved
        throw new ControllerException( ExceptionCodes.errorNum[ExceptionCodes.BAD_IOR],
        ExceptionCodes.errorText[ExceptionCodes.BAD_IOR] );
        }

      else
        theController = ControllerHelper.narrow( theOrb.string_to_object( iorRefStr ) );
      }

    // Unsupported ioRef params
    else
      {
      // unknown bind type
      throw new ControllerException( ExceptionCodes.errorNum[ExceptionCodes.INVALID_BINDTYPE],
        ExceptionCodes.errorText[ExceptionCodes.INVALID_BINDTYPE] );
      }

    // perform idl version checks
    if( !validateVersion() )
      {
      // Both versions are read before theController is cleared, because getServerIDLVersion needs
      // a connection and would otherwise report "Unavailable".
      String svrVer = getServerIDLVersion();
      String clntVer = getClientIDLVersion();

      // set to null
      theController = null;

      throw new ControllerException( ExceptionCodes.errorNum[ExceptionCodes.IDL_MISMATCH],
        ExceptionCodes.errorText[ExceptionCodes.IDL_MISMATCH] + svrVer + ", Client "
        + clntVer + ")" );
      }

    // Create the Server ping objects and initiate pinging
    pingObs = new PingObserver( theController );
    // Pinging starts only after the version check has passed, so a mismatched server is never
    // pinged.
    theController.setPingInterval( defaultPingInterval, pingObs );
    }

  /**
   * Connect to the server.
   * @param host String containing the host server name.
   * @param port int - the port to bind to.
   * @throws ControllerException
   */
  public void connect( String host, int port ) throws ControllerException
    {
    // These parameters persist, so a later plain connect() reuses the same host and port.
    theParameters.setParameter( "host", host );
    theParameters.setParameter( "port", "" + port );
    connect();
    }

  /**
   * Connect to the server.
   * @param iorRef Object Reference (OR) string for connection !!
   * @throws ControllerException if we get in a mess !
   */
  public void connect( String iorRef ) throws ControllerException
    {
    // This permanently switches bindtype to ior. "" + iorRef turns a null into the text "null",
    // which then passes the null check in connect.
    theParameters.setParameter( "bindtype",
      BINDTYPE_IOR );
    theParameters.setParameter( "iorref", "" + iorRef );
    connect();
    }

  /**
   * Connect to the server.
   * @param host String containing the host server name.
   * @param bindType // defined as static string
   * @param ioRef Object Reference (OR) string for connection !!
   * @throws ControllerException if we get in a mess !
   */
  public void connect( String host, String bindType, String ioRef ) throws ControllerException
    {
    theParameters.setParameter( "host", host );
    theParameters.setParameter( "bindtype", bindType );
    // bindType is stored as given, without the case folding that setBindType applies, so "IOR"
    // ends in INVALID_BINDTYPE.
    theParameters.setParameter( "iorref", ioRef );
    connect();
    }

  /**
   * Disconnect from the server.
   * @throws ControllerException if the connection fails to close
   */
  public void disconnect() throws ControllerException
    {
    // A connected session is released whether or not it is logged on, so isConnected() is false
    // afterwards.
    if( isConnected() )
      logoff();

    // Supplement the java garbage collector in a tidying sense
    System.gc();
    }

  /**
   * Called when the server connection has been lost; drops the references
   * to the server objects.
   */
  public void disconnectDetected()
    {
    // Supplement the java garbage collector in a tidying sense
    theController = null;
    theAdmin = null;
    theOperator = null;
    pingObs = null;
    System.gc();
    }

  /**
   * Is this object connected to the server.
   * @returns a boolean indicating whether or not this client is connected.
   */
  public boolean isConnected()
    {
    // This only means a controller reference is held, not that the server is still reachable.
    return( null != theController );
    }

  /**
   * When this method is invoked, clean up Orb.
   */
  public void shutdownCORBA()
    {
    if( orbinited() )
      {
      theOrb.finalize();
      // After this, orbinited() is false, so the next connect builds a new ORB and registers the
      // current callback.
      theOrb = null;
      }
    }

  /**
   * Reset the ORB timeout period to the specified period.
   * @param secs int defining the timeout period in seconds default is 60.
   */
  public void setCorbaTimeout( int secs )
    {
    currentTimeout = secs;     // Remember the current value
    // Needs an initialised ORB. Seconds are converted to milliseconds, so 60 becomes 60000.
    theOrb.defaultTxTimeout( secs * 1000 );
    }

  /**
   * Returns value of CORBA timeout period in seconds.
   */
  public int getCorbaTimeout()
    {
    // Returns 0 until a timeout has been set.
    return currentTimeout;
    }

  /**
   * Reset the ORB timeout period to specified period. Time period is
   * defaulted to that specified by the timeout parameter.
   */
  public void resetCorbaTimeout()
    {
    // defaultTimeout is read from the parameters only in orbinit, so setTimeout has no effect here
    // until the ORB is created again.
    setCorbaTimeout( defaultTimeout );
    }

  /**
   * Logon to the server.
   * @throws ControllerException cannot login / not connected.
   */
  public void logon() throws ControllerException
    {
    // A connection is required; without one the call fails with BAD_LOGON.
    if( isConnected() )
      {
      // Log off if we were already logged on
      if( loggedon() )
        logoff();

      // Both interfaces use the same credentials. If the admin request fails, theOperator is
      // already set, so loggedon() reports true.
      try
        {
        // Get the operator interface for the controller
        theOperator =
          theController.getOperatorInterface( theParameters.getParameter( "user" ),
              theParameters.getParameter( "password" ) );

        // request admin privileges
        theAdmin = theController.getAdminInterface( theParameters.getParameter( "user" ),
          theParameters.getParameter( "password" ));
        }

      // trap controller problem and rethrow
      catch( ControllerException SE )
        {
        throw SE;
        }

      return;
      }

    // Not connect throw exception
    throw new ControllerException( ExceptionCodes.errorNum[ExceptionCodes.BAD_LOGON],
      ExceptionCodes.errorText[ExceptionCodes.BAD_LOGON] );
    }

  /**
   * Logon to the server.
   * @param userName String containing the user login name.
   * @param passWord String containing the user login password.
   * @throws ControllerException cannot login / not connected.
   */
  public void logon( String userName, String passWord ) throws ControllerException
    {
    theParameters.setParameter( "user", userName );
    theParameters.setParameter( "password", passWord );
    logon();
    }

  /**
   * Logoff the connected server.
   * @throws ControllerException when something goes wrong.
   */
  public void logoff() throws ControllerException
    {
    // Logging off also drops the controller, so isConnected() is false afterwards and a new
    // connect is needed. A connection that never logged on is released the same way.
    if( isConnected() )
      {
      // Disconnect from the server
      theController.disconnect();

      // reset our object members
      theController = null;
      theAdmin = null;
      theOperator = null;
      pingObs = null;
      }
    }

  /**
   * Is this object logged on to the connected server.
   * @return a boolean indicating whether or not this client is logged on.
   */
  public boolean loggedon()
    {
    // Holding either interface counts as logged on.
    return ((null != theOperator) || (null != theAdmin));
    }

  /**
   * This method retreives the operator instance used with the connected server.
   * @return Operator a handle on the operator instance that is connected
   */
  public Operator getOperator()
    {
    return theOperator;
    }

  /**
   * This method retreives the admin instance used with the connected server.
   * @return Admin a handle on the admin instance that is connected
   */
  public Admin getAdmin()
    {
    return theAdmin;
    }

  /**
   * Set the name of the server to connect to.
   * @param sname String specifing the host name.
   * @return boolean the result of the internal set operation
   */
  public boolean setServerName( String sname )
    {
    return theParameters.setParameter( "host", sname );
    }

  /**
   * Get the name of the server to connect to.
   * @return String the contents of the host parameter
   */
  public String getServerName()
    {
    return theParameters.getParameter( "host" );
    }

  /**
   * Set the server port to connect to.
   * @param port int specifing the host bind port.
   * @return boolean the result of the internal set operation
   */
  public boolean setServerPort( int port )
    {
    return theParameters.setParameter( "port", "" + port );
    }

  /**
   * Get the port number of the server to connect to.
   * @return int the contents of the bind port parameter
   */
  public int getServerPort()
    {
    return theParameters.getParameterAsInt( "port" );
    }

  /**
   * Set the user name to log into the connected server.
   * @param uname String specifing the user login name
   * @return boolean the result of the internal set operation
   */
  public boolean setUserName( String uname )
    {
    return theParameters.setParameter( "user", uname );
    }

  /**
   * Get the username to log into the connected server.
   * @return String the contents of the username parameter string
   */
  public String getUserName()
    {
    return theParameters.getParameter( "user" );
    }

  /**
   * Set the user password used when logging into the connected server.
   * @param password String specifing the user login password
   * @return boolean the result of the internal set operation
   */
  public boolean setUserPassword( String password )
    {
    return theParameters.setParameter( "password", password );
    }

  /**
   * Get the username password used to log in to the connected server.
   * @return String the contents of the password parameter string
   */
  public String getUserPassword()
    {
    return theParameters.getParameter( "password" );
    }

  /**
   * This method is used to set the call timeout value used with the connected
   * server.
   * @param timeout int representing the new number of seconds to wait
   * @return boolean result of the internal set operation
   */
  public boolean setTimeout( int timeout )
    {
    return theParameters.setParameter( "timeout", "" + timeout );
    }

  /**
   * This method is used to retrieve the connection timeout number of seconds...
   * @return int this is the time taken to wait for the server to return the
   * data requested.
   */
  public int getTimeout()
    {
    return theParameters.getParameterAsInt( "timeout" );
    }

  /**
   * This method is used to setup the kind of connection to establish with the
   * connected server host.
   * @param bType String specifing valid the connection type
   * @return boolean the result of the internal set operation
   */
  public boolean setBindType( String bType )
    {
    // Matching ignores case, and the canonical lower-case constant is stored. An unknown value
    // returns false and leaves the parameter unchanged.
    boolean executed = false;

    // Setup a connection linked to the orbixd program on the iPortal server !
    if( bType.equalsIgnoreCase( BINDTYPE_ORBIX ))
      executed = theParameters.setParameter( "bindtype", BINDTYPE_ORBIX );

    // uses a local file to obtain the binding ior reference
    else if( bType.equalsIgnoreCase( BINDTYPE_FILE ))
      executed = theParameters.setParameter( "bindtype", BINDTYPE_FILE );

    // listens to received socket for ior reference
    else if( bType.equalsIgnoreCase( BINDTYPE_LISTEN ))
      executed = theParameters.setParameter( "bindtype", BINDTYPE_LISTEN );

    // use pre-established ior string
    else if( bType.equalsIgnoreCase( BINDTYPE_IOR ))
      executed = theParameters.setParameter( "bindtype", BINDTYPE_IOR );

    // uses a url to obtain the binding ior reference
    else if( bType.equalsIgnoreCase( BINDTYPE_URL ))
      executed = theParameters.setParameter( "bindtype", BINDTYPE_URL );

    return executed;
    }

  /**
   * Get the current connection type.
   * @return String the currently connected servers connection type
   */
  public String getBindType()
    {
    return theParameters.getParameter( "bindtype" );
    }

  /**
   * Set the server iorref string (object reference).
   * @param iorString String provides iorstring to connect to the remote
   * object.
   * @return boolean the result of the internal set operation
   */
  public boolean setBindIORRef( String iorString )
    {
    return theParameters.setParameter( "iorref", iorString );
    }

  /**
   * Get the current iorref string (object reference) this client is connected
   * to.
   * @return String the server's iorref connection string
   */
  public String getBindIORRef()
    {
    return theParameters.getParameter( "iorref" );
    }

  /**
   * This method returns the client idl version number.
   * @return String the client idl version as major.minor
   */
  public static String getClientIDLVersion()
    {
    // Yields "4.0"; the major number must agree with the 4 that validateVersion accepts.
    StringBuffer buff = new StringBuffer( 4 );

   // Client major (idl version)
    buff.append( Controller.majorVersion );
    buff.append( "." );

    // Client minor (idl version)
    buff.append( Controller.minorVersion );

    return buff.toString();
    }

  /**
   * This method returns the idl version of the connected server.
   * @return String the idl version number the server has returned.
   */
  public String getServerIDLVersion()
    {
    StringBuffer buff = new StringBuffer( "Unavailable" );
    int iMajor;
    int iMinor;

    // Just return unavailable if not connected or exception is generated
    if( isConnected() )
      {
      try
          {
          // Get the idl version of the controller interface.
          IntHolder verhold = new IntHolder();
          // getVersion returns the major number and fills the holder with the minor, so 4 and 2
          // give "4.2".
          iMajor = theController.getVersion( verhold );
          iMinor = verhold.value;

          // Construct version string - clear buffer because earlier default may exist
          buff.setLength( 0 );

          // Format return string
          buff.append( iMajor );
          buff.append( "." );
          buff.append( iMinor );
          }

        catch( com.drabevan.controller.orb.ControllerModule.ControllerException e )
          {
           // Just return unavailable
          }
      }

    return buff.toString();
    }

  /**
   * This method returns the release version number of the connected iPortal
   * java controller software.
   * @return String always "Unavailable"
   */
  public String getServerReleaseVersion()
    {
    // This is always "Unavailable", whether connected or not.
    StringBuffer buff = new StringBuffer( "Unavailable" );

    return buff.toString();
    }

  /**
   * This method is used to retrieve the release number of this client.
   */
  public static String getClientReleaseVersion()
    {
    return RELEASE_NUMBER;
    }

  /**
   * Check that the server idl version matches the client.
   * @returns boolean true if the server major version is 4 and the minor
   * version is at least 0
   */
  public boolean validateVersion()
    {
    boolean executed = false;

    // Try to make sure a valid response is received
    if( isConnected() )
      {
      try
        {
        IntHolder verhold = new IntHolder();
        // Any minor version with major 4 passes; only a negative minor is rejected.
        int iMajor = theController.getVersion( verhold );
        int iMinor = verhold.value;

        // Validate version returned.
        executed = (iMajor == Controller.majorVersion) && (iMinor >= Controller.minorVersion);
        }

      catch( ControllerException SE )
        {
        // version could not be obtained - not valid
        }
      }

    // False when not connected or when the version call fails.
    return executed;
    }
  }
