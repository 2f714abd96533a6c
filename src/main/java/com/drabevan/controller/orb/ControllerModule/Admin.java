/*
 * Declares the remote administration operations a client can invoke on the controller server:
 * shutting it down, ending client sessions and database connections, managing users and groups,
 * and setting server, logging, auditing and spreadsheet-book defaults. Every operation except
 * _deref returns void and declares ControllerException, so a caller learns of failure only through
 * that exception. Clients get an Admin reference from AdminHelper's bind overloads or by narrowing
 * a generic CORBA object with AdminHelper.narrow.
 */
package com.drabevan.controller.orb.ControllerModule;

import com.drabevan.controller.orb.CStyle;

/**
 * Extends org.omg.CORBA.Object, so any Admin can also be passed wherever a plain CORBA object
 * reference is expected.
 */
public interface Admin extends org.omg.CORBA.Object
{
	/**
	 * The flag is a short, the same type as the SHUTDOWN_GRACEFUL and SHUTDOWN_ASAP constants
	 * declared at the end of this interface.
	 */
	public void shutdownServer(short shutdown_flag)
		throws ControllerException;

	public void terminateClient(int clientId, short mode)
		throws ControllerException;

	public void terminateAllClients(short mode)
		throws ControllerException;

	public void terminateDBConnection(int clientId)
		throws ControllerException;

	/**
	 * Creates a user from a name, a password and a directory path in one call, whereas
	 * setUserPassword later changes only the password.
	 */
	public void addUser(String personName, String password, String userDirPath)
		throws ControllerException;

	public void deleteUser(String personName)
		throws ControllerException;

	public void addGroup(String groupName)
		throws ControllerException;

	public void deleteGroup(String groupName)
		throws ControllerException;

	/**
	 * Takes the full array of group names for one person, unlike addGroupUser and removeGroupUser,
	 * which take a single group each.
	 */
	public void setGroup(String personName, String[] newGroupNames)
		throws ControllerException;

	public void addGroupUser(String personName, String groupToJoin)
		throws ControllerException;

	public void removeGroupUser(String personName, String groupToLeave)
		throws ControllerException;

	public void setUserPassword(String personName, String password)
		throws ControllerException;

	/**
	 * Takes only a path and no person name, so the setting is not tied to one user the way
	 * addUser's path argument is.
	 */
	public void setUserDirPath(String userDirPath)
		throws ControllerException;

	public void setConfigDirPath(String configDirPath)
		throws ControllerException;

	public void setServerPreferences(ServerInfo serverInfo)
		throws ControllerException;

	public void setBindType(short bindType)
		throws ControllerException;

	public void setServerName(String serverName)
		throws ControllerException;

	/**
	 * A Java short holds -32768 to 32767, so any port number passed here must fit that signed
	 * 16-bit range.
	 */
	public void setServicePort(short nsPort)
		throws ControllerException;

	public void setBindPort(short manualBind)
		throws ControllerException;

	public void setIORFile(String iorFile)
		throws ControllerException;

	public void enableServiceOnStartup(boolean serviceOnStartup)
		throws ControllerException;

	public void setClientRetries(short clientRetries)
		throws ControllerException;

	public void setCorbaDebug(short orbDebugFlag)
		throws ControllerException;

	public void setLogLevel(short logLevel)
		throws ControllerException;

	public void setLogPath(String logPath)
		throws ControllerException;

	public void enableLogging(boolean enableLogging)
		throws ControllerException;

	public void enableLoggingOnStart(boolean enableLogOnStart)
		throws ControllerException;

	public void enableClearLogOnStart(boolean enableClearLogOnStart)
		throws ControllerException;

	public void clearLog()
		throws ControllerException;

	public void setAuditLevel(short auditLevel)
		throws ControllerException;

	public void setAuditPath(String audilPath)
		throws ControllerException;

	public void enableAuditing(boolean enableAudit)
		throws ControllerException;

	public void enableAuditOnStart(boolean enableAuditOnStart)
		throws ControllerException;

	public void enableClearAuditOnStart(boolean enableClearAuditOnStart)
		throws ControllerException;

	public void clearAudit()
		throws ControllerException;

	public void setBookPublicPermissions(short permission)
		throws ControllerException;

	public void setBookSheetCount(short sheetCount)
		throws ControllerException;

	/**
	 * Pairs a CStyle from the parent package with a separate int font size.
	 */
	public void setBookTemplateStyle(CStyle cStyle, int fontSize)
		throws ControllerException;

	public void enableShowFormatBar(boolean showFormatBar)
		throws ControllerException;

	public void enableShowFormulaBar(boolean showFormulaBar)
		throws ControllerException;

	public void enableShowStatusBar(boolean showStatusBar)
		throws ControllerException;

	public void setCellUpdateTrackingMode(short cellUpdateMode)
		throws ControllerException;

	/**
	 * The colour is passed as a single int, as is the down colour below.
	 */
	public void setCellTrackingUpColor(int cellTrackingUp)
		throws ControllerException;

	public void setCellTrackingDownColor(int cellTrackingDown)
		throws ControllerException;

	public void setCellTrackingDuration(short duration)
		throws ControllerException;

	public void setRolloverYear(short rollOverYear)
		throws ControllerException;

	public void setBrokenConnectionTimeout(short timeout)
		throws ControllerException;

	public void enableCartesianHeadingFormat(boolean enableCartesianHeadingFormat)
		throws ControllerException;

	public void setTextExportSeparator(short separator)
		throws ControllerException;

	public void setEOLSeparator(short separator)
		throws ControllerException;

	public java.lang.Object _deref();

	/**
	 * Two named short values, 1 and 2, whose type matches shutdownServer's flag parameter.
	 */
	public static final short
		SHUTDOWN_GRACEFUL = 1,
		SHUTDOWN_ASAP = 2;
}
