package com.drabevan.loadbalancer;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * The <code>LoadBalancer</code> class implements a simple load-balancing server.
 * The purpose of this class is to implement a simple "point-of-entry" server,
 * where the client server connects initially when attempting to join a group
 * of servers working together to handle client traffic. 
 *<br><br>
 * When it initially contacts the load balancing server, the client acquires a
 * reference to the IOR running the Update Controller service for the server group
 * it is connecting to. This allows the client to perform updates on the server
 * control information. It also acquires the IOR of one of the servers in the 
 * group that is not a server, but rather an agent for the group of servers. The
 * client may connect this IOR to send login messages.
 *<br><br>
 * Depending on the configuration of the server landscape, the LoadBalancer service
 * can balance the load so that all the clients in the system are distributed
 * in a load balanced way between individual servers. In this mode, the clients
 * will only ever determine the state of the server group, and their connection
 * will be directed to the most appropriate game server.
 *<br><br>
 * There are various countrol parameters that may be set to adjust the operation
 * of the LoadBalancer program. These include various timer operations and 
 * command parameters. For a list of all available command line parameters,
 * run the program with the &quot;-usage&quot; parameter.
 */
public class LoadBalancer 
{
	private static final int MAXPORT          = 32768;
	private static final int MINPORT          = 1;
	private static final int MAXPING          = 300;
	private static final int MINPING          = 1;
	private static final int MINTIMER         = 5;
	private static final int MAXTIMER         = 5000;
	private static final int MINSERVERTIME    = 0;
	private static final int MAXSERVERTIME    = 3600;
	private static final int MINPENDING       = 0;
	private static final int MAXPENDING       = 30000;
				
	private static final String RELEASE_NUMBER = "1.1.0.J41";
	private static final String VERSION        = "version";
	private static final String QUERY          = "?";
	private static final String USAGE          = "usage";
	private static final String CLIENTPORT     = "clientport";
	private static final String SERVERPORT     = "serverport";
	private static final String CONTROLPORT    = "controlport";
	private static final String PINGRATE       = "ping";
	private static final String NOQUERY        = "noquery";
	private static final String LOGFILE        = "logfile";
	private static final String LOGLEVEL       = "loglevel";
	private static final String TIMERDELAY     = "timerdelay";
	private static final String ALIVETIME      = "alivetime";
	private static final String SUSPECTTIME    = "suspecttime";
	private static final String DEADTIME       = "deadtime";
	private static final String PENDINGTIME    = "pendingtime";
	private int clientPort = 5000;
	private int serverPort = 5001;
	private int controlPort = 5002;
	private int pingRate = 5;
	private int logLevel = 1;
	private int timerDelay = 500;	// 1/2 second
	private int aliveTime = 4;		// default is ALIVE for 4 secs after no resp
	private int suspectTime = 30;	// default is SUSPECT for 30 secs after ALIVE
	private int deadTime = 300;		// default is DEAD after 5 minutes after calls
	private int pendingTime = 5000;
	private String logFileName;
	private FileOutputStream logFile;
	
	private boolean allowControl = true;
	private volatile boolean quitFlag = false;
	
	private ServerManager serverManager;
	private PendingConnectionManager  pendingManager;
	private ServerManagementTimer timer;
	private ServerConnectionMonitor serverMonitor;
	private ClientConnectionMonitor clientMonitor;
	private ControlConnectionMonitor controlMonitor;
		
	/**
	 * Private class constructor<br>
	 * This class constructor is required as LoadBalancer implements a quit method
	 * so that a connection from the control program may cause the LoadBalancer
	 * to exit elegantly
	 */
	private LoadBalancer()
	{
	}
	
    /**
     * Main entry point for the LoadBalancer program
     * <br><br>
     * Creates the new LoadBalancer object, and invokes the run loop.
     */
    public static void main(String[] args)
    {
		new LoadBalancer().run(args);
    }

	/**
	 * Instance entry point and run loop<br>
	 * Handles the command line arguments and then enters a run loop that 
	 * will continue indefinitely. When it is decided that the LoadBalancer
	 * should exit (via a quit() call on this class), a shutdown sequence is
	 * initiated. This allows components to cleanup resources before exiting.
	 * @param args The command line arguments
	 */
	private void run(String[] args)
	{
		if(processArgs(args))
		{
			if(initialise())
			{
				// Run until QUIT flag is set. This is done to allow other
				// threads to make calls to quit(). Unfortunately the only
				// way this can be performed is by polling (until a better
				// solution can be found).
				while(!quitFlag)
				{
					try
					{
						// Sleep 50 milliseconds for a poll
						Thread.sleep(50);
					}
					catch(InterruptedException e) 
					{ 
						// Should never get the interrupted exception
					}
				}

				shutdown();
			}
		}
	}
	
	/**
	 * Processes the command line arguments
	 * Uses the ArgumentManager object to process the command line arguments
	 * and then sets the appropriate control parameters for the LoadBalancer
	 * @return True, if all the arguments were parsed OK.
	 */
	private boolean processArgs(String[] args)
	{
		// Add all the valid command line arguments
		Vector argLookup = new Vector();

		argLookup.addElement(VERSION);
		argLookup.addElement(CLIENTPORT);
		argLookup.addElement(SERVERPORT);
		argLookup.addElement(CONTROLPORT);
		argLookup.addElement(PINGRATE);
		argLookup.addElement(NOQUERY);
		argLookup.addElement(QUERY);
		argLookup.addElement(USAGE);
		argLookup.addElement(LOGFILE);
		argLookup.addElement(LOGLEVEL);
		argLookup.addElement(TIMERDELAY);
		argLookup.addElement(ALIVETIME);
		argLookup.addElement(SUSPECTTIME);
		argLookup.addElement(DEADTIME);
		argLookup.addElement(PENDINGTIME);
		
		ArgumentManager argManager;
		
		try
		{
			argManager = new ArgumentManager(args, argLookup);
		}
		catch(ArgumentException e)
		{
			System.err.println(e.getMessage());
			return false;
		}
		
		if(argManager.isArgumentDefined(VERSION))
		{
			printVersion();
			return false;
		}
		
		if(argManager.isArgumentDefined(QUERY) 
		   || argManager.isArgumentDefined(USAGE))
		{
			printUsage();
			return false;
		}

		// Turn off the control ability
		if(argManager.isArgumentDefined(NOQUERY))
		{
			allowControl = false;
		}
		
		try
		{
			clientPort = argManager.getArgInt(CLIENTPORT, clientPort, MINPORT, MAXPORT);
			serverPort = argManager.getArgInt(SERVERPORT, serverPort, MINPORT, MAXPORT);
			controlPort = argManager.getArgInt(CONTROLPORT, controlPort, MINPORT, MAXPORT);
			pingRate = argManager.getArgInt(PINGRATE, pingRate, MINPING, MAXPING);
			logLevel = argManager.getArgInt(LOGLEVEL, logLevel, 0, 4);
			timerDelay = argManager.getArgInt(TIMERDELAY, timerDelay, MINTIMER, MAXTIMER);
			aliveTime = argManager.getArgInt(ALIVETIME, aliveTime, MINSERVERTIME, MAXSERVERTIME);
			suspectTime = argManager.getArgInt(SUSPECTTIME, suspectTime, MINSERVERTIME, MAXSERVERTIME);
			deadTime = argManager.getArgInt(DEADTIME, deadTime, MINSERVERTIME, MAXSERVERTIME);
			pendingTime = argManager.getArgInt(PENDINGTIME, pendingTime, MINPENDING, MAXPENDING);
			logFileName = argManager.getArgString(LOGFILE, logFileName);
		}
		catch(ArgumentRangeException e)
		{
			System.err.println(e.getMessage());
			return false;
		}
		catch(ArgumentMissingException e)
		{
			System.err.println(e.getMessage());
			return false;
		}
		
		return true;
	}

	/**
	 * Prints a description of the command line arguments allowed
	 */
	private void printUsage()
	{
		System.out.println();
		System.out.println("LoadBalancer " + RELEASE_NUMBER + " Usage Options:");
		System.out.println();
		System.out.println("   -clientport <n>  : Set client connect port to n (default 5000)");
		System.out.println("   -serverport <n>  : Set server connect port to n (default 5001)");
		System.out.println("   -controlport <n> : Set control connect port to n (default 5002)");
		System.out.println("   -ping <n>        : Set server ping every n seconds (default 5)");
		System.out.println("   -noquery         : Disable the control port");
		System.out.println("   -loglevel <n>    : Logging level (0=none, 4=max)(default 1)");
		System.out.println("   -logfile < file>  : Use file for logging output (default none)");
		System.out.println("   -timerdelay <n>  : Milliseconds between timer calls (default 500)");
		System.out.println("   -alivetime <n>   : Seconds server ALIVE when not responding (default 4)");
		System.out.println("   -suspecttime <n> : Seconds server SUSPECT when not responding (default 30)");
		System.out.println("   -deadtime <n>    : Seconds server DEAD when not responding (default 300)");
		System.out.println("   -pendingtime <n> : Max milliseconds socket can remain pending (default 5000)");
		System.out.println("   -?               : Display usage");
		System.out.println("   -usage           : Display usage");
		System.out.println("   -version         : Display release number");
		System.out.println();
	}

	/**
	 * Prints the release version number of the LoadBalancer
	 */
	private void printVersion()
	{
		System.out.println();
		System.out.println("LoadBalancer version \"" + RELEASE_NUMBER + "\".");
		System.out.println();
	}
	
	/**
	 * Initialises the LoadBalancer. 
	 * Starts the logging interface, and creates the necessary connection
	 * listener objects to accept traffic at the specified port numbers.
	 *<br>
	 * @return true, if the initialisation was performed OK.
	 */ 
	private boolean initialise()
	{
		try
		{
			Log.startLogging(logLevel, logFileName);
			serverManager = new ServerManager();
			serverManager.setPingInterval(pingRate);
			serverManager.setMaxAliveSeconds(aliveTime);
			serverManager.setMaxSuspectSeconds(suspectTime);
			serverManager.setMaxDeadSeconds(deadTime);
			pendingManager = new PendingConnectionManager();
			pendingManager.setMaxPendingTime(pendingTime);
			timer = new ServerManagementTimer(serverManager, pendingManager);
			timer.setTimerDelay(timerDelay);
			serverMonitor = new ServerConnectionMonitor(serverPort, 
														pendingManager,
														serverManager);
			clientMonitor = new ClientConnectionMonitor(clientPort, 
														serverManager);
			if(allowControl)
			{
				controlMonitor = new ControlConnectionMonitor(controlPort, 
															  serverManager,
															  this,
															  pendingManager);
			}
		}
		catch(IOException e)
		{
			System.err.println(e.getMessage());
			return false;
		}
		
		serverMonitor.startListeningThread();
		clientMonitor.startListeningThread();
		
		if(controlMonitor != null)
		{
			controlMonitor.startListeningThread();
		}
		
		timer.startTimer();
		
		return true;
	}

	/**
	 * Stops all listener threads and properly shuts down the LoadBalancer
	 */
	private void shutdown()
	{
		timer.stopTimer();
		serverMonitor.stopListeningThread();
		clientMonitor.stopListeningThread();

		if(controlMonitor != null)
		{
			controlMonitor.stopListeningThread();
		}
		
		boolean terminate = false;
		int millis = 0;

		// Keep looping until all listener threads are terminated
		// or a 2 second timeout is exceeded.
		while(!terminate)
		{
			terminate = !timer.isAlive()
						&& !serverMonitor.isAlive()
						&& !clientMonitor.isAlive()
						&& (controlMonitor == null || !controlMonitor.isAlive());
			
			if(!terminate)
			{
				// Give the listener threads the opportunity to die
				try
				{
					Thread.sleep(50);
					millis += 50;
				
					if(millis >= 2000)
					{
						terminate = true;
					}
				}
				catch(InterruptedException e)
				{ 
				}
			}
		}
		
		// Tell ServerManager and PendingConnectionManager to terminate
		// server information.
		serverManager.shutdown();
		pendingManager.shutdown();
		Log.stopLogging();
	}
	
	/**
	 * Signals that the LoadBalancer program should terminate
	 */
	public void quit()
	{
		quitFlag = true;
	}
}
