package com.drabevan.loadbalancer;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The <code>Log</code> class writes the LoadBalancer's log messages, to a
 * file or to standard output, filtered by a log level:
 * 0 = none, 1 = errors, 2 = + warnings, 3 = + diagnostics, 4 = + info.
 */
public class Log
{
	private static Log log = new Log();

	private int logLevel = 1;
	private PrintStream out = System.out;
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	private Log()
	{
	}

	/**
	 * Starts logging at the given level, to the file or, when fileName is
	 * null, to standard output.
	 */
	public static void startLogging(int level, String fileName) throws IOException
	{
		log.setLogLevel(level);
		log.out = fileName == null ? System.out
								   : new PrintStream(new FileOutputStream(fileName, true), true);
	}

	/**
	 * Stops logging, closing the log file if there is one
	 */
	public static void stopLogging()
	{
		if(log.out != System.out)
		{
			log.out.close();
		}
		log.out = System.out;
	}

	public static Log getLog()
	{
		return log;
	}

	public synchronized void setLogLevel(int level)
	{
		logLevel = level;
	}

	public static boolean loggingErrors()      { return log.logLevel >= 1; }
	public static boolean loggingWarnings()    { return log.logLevel >= 2; }
	public static boolean loggingDiagnostics() { return log.logLevel >= 3; }
	public static boolean loggingInfo()        { return log.logLevel >= 4; }

	public static void logError(String message)      { log.write("ERROR", message); }
	public static void logWarning(String message)    { log.write("WARNING", message); }
	public static void logDiagnostic(String message) { log.write("DIAG", message); }
	public static void logInfo(String message)       { log.write("INFO", message); }

	private synchronized void write(String type, String message)
	{
		out.println(format.format(new Date()) + " " + type + " " + message);
	}
}
