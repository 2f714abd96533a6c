/*
 * Stand-in for the JSheet server's administration objects (part of the server stand-in in
 * stubs/): the Admin, the administrator's write side: terminate clients, users, groups
 * and passwords, and the server, log, audit, workbook and client settings (kept in memory; the
 * server's listener and ORB are not restarted by them).
 */
package jsheetserver.admin;

import com.drabevan.controller.orb.CStyle;
import com.drabevan.controller.orb.ControllerModule.Admin;
import com.drabevan.controller.orb.ControllerModule.ControllerException;
import com.drabevan.controller.orb.ControllerModule.Globals;
import com.drabevan.controller.orb.ControllerModule.ServerInfo;

import java.io.File;

class AdminImpl extends _AdminImplBase
{
  private final AdminServer server;
  private final String user;

  AdminImpl(AdminServer server, String user)
  {
    this.server = server;
    this.user = user;
  }

  private void done(String what)
  {
    server.log(Globals.LOG_CLIENT_REQUESTS, "Administrator " + user + ": " + what);
  }

  private static void check(boolean ok, String text) throws ControllerException
  {
    if (!ok)
      throw AdminServer.error(text);
  }

  public void shutdownServer(short shutdown_flag)
  {
    done("shutdown requested");
    new Thread()
    {
      public void run()
      {
        try
        {
          Thread.sleep(shutdown_flag == Admin.SHUTDOWN_ASAP ? 100 : 1000);
        }
        catch (InterruptedException e)
        {
        }
        System.exit(0);
      }
    }.start();
  }

  public void terminateClient(int clientId, short mode) throws ControllerException
  {
    check(server.server.terminateClient(clientId, mode == 2), "No such connection: " + clientId);
    done("terminated connection " + clientId);
  }

  public void terminateAllClients(short mode)
  {
    com.drabevan.controller.orb.ControllerModule.ConnStruct[] conns = server.server.getConnections();
    for (int i = 0; i < conns.length; i++)
      server.server.terminateClient(conns[i].connectionId, mode == 2);
    done("terminated all connections");
  }

  public void terminateDBConnection(int clientId) throws ControllerException
  {
    check(server.server.terminateDBConnection(clientId), "No such database connection: " + clientId);
  }

  public void addUser(String personName, String password, String userDirPath) throws ControllerException
  {
    check(server.server.addUser(personName, password), "The user exists already: " + personName);
    done("added user " + personName);
  }

  public void deleteUser(String personName) throws ControllerException
  {
    check(server.server.deleteUser(personName), "No such user: " + personName);
    done("deleted user " + personName);
  }

  public void addGroup(String groupName) throws ControllerException
  {
    check(server.server.addGroup(groupName), "The group exists already: " + groupName);
    done("added group " + groupName);
  }

  public void deleteGroup(String groupName) throws ControllerException
  {
    check(server.server.deleteGroup(groupName), "No such group: " + groupName);
    done("deleted group " + groupName);
  }

  /** Makes the named users the members of a group (the group editor's call). */
  public void setGroup(String groupName, String[] users) throws ControllerException
  {
    check(server.server.setGroupMembers(groupName, users), "No such group: " + groupName);
    done("set the members of group " + groupName);
  }

  private String[] with(String[] list, String name, boolean add)
  {
    java.util.List<String> l = new java.util.ArrayList<String>(java.util.Arrays.asList(list));
    l.remove(name);
    if (add)
      l.add(name);
    return l.toArray(new String[0]);
  }

  public void addGroupUser(String personName, String groupToJoin) throws ControllerException
  {
    check(server.server.setGroupMembers(groupToJoin, with(server.server.getUsersInGroup(groupToJoin), personName, true)),
        "No such group: " + groupToJoin);
  }

  public void removeGroupUser(String personName, String groupToLeave) throws ControllerException
  {
    check(server.server.setGroupMembers(groupToLeave, with(server.server.getUsersInGroup(groupToLeave), personName, false)),
        "No such group: " + groupToLeave);
  }

  public void setUserPassword(String personName, String password) throws ControllerException
  {
    check(server.server.setPassword(personName, password), "No such user: " + personName);
    done("changed the password of " + personName);
  }

  public void setUserDirPath(String userDirPath)
  {
    server.userDirPath = userDirPath;
  }

  public void setConfigDirPath(String configDirPath)
  {
    server.configDirPath = configDirPath;
  }

  public void setServerPreferences(ServerInfo si)
  {
    ServerInfo s = server.serverInfo;
    s.serviceName = si.serviceName;
    s.servicePort = si.servicePort;
    s.bindPort = si.bindPort;
    s.bindType = si.bindType;
    s.serviceOnStartup = si.serviceOnStartup;
    s.maxClientConnections = si.maxClientConnections;
    s.clientRetries = si.clientRetries;
    s.iorFilePath = si.iorFilePath;
  }

  public void setBindType(short bindType)
  {
    server.serverInfo.bindType = bindType;
  }

  public void setServerName(String serverName)
  {
    server.serverInfo.serviceName = serverName;
  }

  public void setServicePort(short nsPort)
  {
    server.serverInfo.servicePort = nsPort;
  }

  public void setBindPort(short manualBind)
  {
    server.serverInfo.bindPort = manualBind;
  }

  public void setIORFile(String iorFile)
  {
    server.serverInfo.iorFilePath = iorFile;
  }

  public void enableServiceOnStartup(boolean serviceOnStartup)
  {
    server.serverInfo.serviceOnStartup = serviceOnStartup;
  }

  public void setClientRetries(short clientRetries)
  {
    server.serverInfo.clientRetries = clientRetries;
  }

  public void setCorbaDebug(short orbDebugFlag)
  {
    server.corbaDebug = orbDebugFlag;
  }

  public void setLogLevel(short logLevel)
  {
    server.logInfo.logLevel = logLevel;
  }

  public void setLogPath(String logPath)
  {
    server.logInfo.logPath = logPath;
  }

  public void enableLogging(boolean enableLogging)
  {
    server.logInfo.isLogging = enableLogging;
  }

  public void enableLoggingOnStart(boolean enableLogOnStart)
  {
    server.logInfo.loggingOnStartup = enableLogOnStart;
  }

  public void enableClearLogOnStart(boolean enableClearLogOnStart)
  {
    server.logInfo.clearLogOnStartup = enableClearLogOnStart;
  }

  public void clearLog()
  {
    server.clearLog();
  }

  public void setAuditLevel(short auditLevel)
  {
    server.auditInfo.auditLevel = auditLevel;
  }

  public void setAuditPath(String auditPath)
  {
    server.auditInfo.auditPath = auditPath;
  }

  public void enableAuditing(boolean enableAudit)
  {
    server.auditInfo.isAuditing = enableAudit;
  }

  public void enableAuditOnStart(boolean enableAuditOnStart)
  {
    server.auditInfo.auditingOnStartup = enableAuditOnStart;
  }

  public void enableClearAuditOnStart(boolean enableClearAuditOnStart)
  {
    server.auditInfo.clearAuditOnStartup = enableClearAuditOnStart;
  }

  public void clearAudit()
  {
    server.clearAudit();
  }

  public void setBookPublicPermissions(short permission)
  {
    server.bookTemplate.publicPermissions = permission;
  }

  public void setBookSheetCount(short sheetCount)
  {
    server.bookTemplate.numSheets = sheetCount;
  }

  /** The second value is the book's background colour (what the workbook panel sends). */
  public void setBookTemplateStyle(CStyle cStyle, int bookBgColor)
  {
    server.bookTemplate.templateStyle = cStyle;
    server.bookTemplate.bookBgColor = bookBgColor;
  }

  public void enableShowFormatBar(boolean showFormatBar)
  {
    server.clientPrefs.showFormatBar = showFormatBar;
  }

  public void enableShowFormulaBar(boolean showFormulaBar)
  {
    server.clientPrefs.showFormulaBar = showFormulaBar;
  }

  public void enableShowStatusBar(boolean showStatusBar)
  {
    server.clientPrefs.showStatusBar = showStatusBar;
  }

  public void setCellUpdateTrackingMode(short cellUpdateMode)
  {
    server.clientPrefs.cellUpdateTrackMode = cellUpdateMode;
  }

  public void setCellTrackingUpColor(int cellTrackingUp)
  {
    server.clientPrefs.cellTrackUpColor = cellTrackingUp;
  }

  public void setCellTrackingDownColor(int cellTrackingDown)
  {
    server.clientPrefs.cellTrackDownColor = cellTrackingDown;
  }

  public void setCellTrackingDuration(short duration)
  {
    server.clientPrefs.cellTrackDuration = duration;
  }

  public void setRolloverYear(short rollOverYear)
  {
    server.clientPrefs.rolloverYr = rollOverYear;
  }

  public void setBrokenConnectionTimeout(short timeout)
  {
    server.clientPrefs.brokenConnectionTimeout = timeout;
  }

  public void enableCartesianHeadingFormat(boolean enableCartesianHeadingFormat)
  {
    server.clientPrefs.cellReferenceFormat = enableCartesianHeadingFormat;
  }

  public void setTextExportSeparator(short separator)
  {
    server.clientPrefs.textDelimeter = separator;
  }

  public void setEOLSeparator(short separator)
  {
    server.clientPrefs.eolDelimeter = separator;
  }
}
