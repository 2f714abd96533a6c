/*
 * Stand-in for the JSheet server's administration objects (part of the server stand-in in
 * stubs/): the Operator, the administrator's read side: lists of connections, books,
 * observers and DB connections, users and groups, the settings, the log and the audit records,
 * the licence information (no licence is installed), and messages to the clients.
 */
package jsheetserver.admin;

import com.drabevan.controller.orb.FileInfo;
import com.drabevan.controller.orb.ControllerModule.AuditInfo;
import com.drabevan.controller.orb.ControllerModule.AuditStruct;
import com.drabevan.controller.orb.ControllerModule.BookStruct;
import com.drabevan.controller.orb.ControllerModule.BookTemplateInfo;
import com.drabevan.controller.orb.ControllerModule.CObsManager;
import com.drabevan.controller.orb.ControllerModule.CObsStruct;
import com.drabevan.controller.orb.ControllerModule.ClientPrefs;
import com.drabevan.controller.orb.ControllerModule.ConnStruct;
import com.drabevan.controller.orb.ControllerModule.ControllerException;
import com.drabevan.controller.orb.ControllerModule.DBStruct;
import com.drabevan.controller.orb.ControllerModule.Globals;
import com.drabevan.controller.orb.ControllerModule.LicenseInfo;
import com.drabevan.controller.orb.ControllerModule.LogInfo;
import com.drabevan.controller.orb.ControllerModule.MessageObserver;
import com.drabevan.controller.orb.ControllerModule.ObsStruct;
import com.drabevan.controller.orb.ControllerModule.Operator;
import com.drabevan.controller.orb.ControllerModule.ServerInfo;
import com.drabevan.controller.orb.ControllerModule.UserAudit;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class OperatorImpl extends _OperatorImplBase
{
  private final AdminServer server;
  private final String user;

  OperatorImpl(AdminServer server, String user)
  {
    this.server = server;
    this.user = user;
  }

  public CObsManager addObserver(MessageObserver msgObserver)
  {
    CObsManagerImpl mgr = new CObsManagerImpl(server);
    server.connect(mgr);
    server.addMessageObserver(mgr, msgObserver);
    return mgr;
  }

  /** The files (type 1) or folders (type 2) in a folder under the data folder whose names match the pattern. */
  public FileInfo[] getFileList(int type, String folder, String pattern) throws ControllerException
  {
    File dir = new File(folder);
    if (!dir.isAbsolute())
      dir = new File(server.server.getDataFolder(), folder);
    File[] files = dir.listFiles();
    if (files == null)
      throw AdminServer.error("No such folder: " + folder);
    String regex = pattern.replace(".", "\\.").replace("*", ".*").replace("?", ".");
    List<FileInfo> list = new ArrayList<FileInfo>();
    for (File f : files)
      if ((type == Operator.TYPE_FOLDER) == f.isDirectory() && f.getName().matches(regex))
        list.add(new FileInfo(f.getName(), f.isDirectory() ? Operator.TYPE_FOLDER : Operator.TYPE_FILE,
            AdminServer.oleDate(f.lastModified())));
    return list.toArray(new FileInfo[0]);
  }

  public BookStruct[] getOpenBookList()
  {
    return server.server.getOpenBooks();
  }

  public ConnStruct[] getUsersForBook(int bookId)
  {
    return server.server.getUsersForBook(bookId);
  }

  public DBStruct[] getDBConnectionList()
  {
    return server.server.getDBConnections();
  }

  public ConnStruct[] getConnectionList()
  {
    return server.server.getConnections();
  }

  public BookStruct[] getBookList(int connId)
  {
    return server.server.getBooks(connId);
  }

  public ObsStruct[] getObservers(int connId, String bookName)
  {
    return server.server.getObservers(connId, bookName);
  }

  public CObsStruct[] getChartObservers(int bookId, String sheetName)
  {
    return new CObsStruct[0];
  }

  public void sendMessage(int connId, String text) throws ControllerException
  {
    if (!server.server.sendMessage(connId, user, text))
      throw AdminServer.error("No such connection: " + connId);
    server.log(Globals.LOG_CLIENT_REQUESTS, "Message from administrator " + user + " to connection " + connId);
  }

  public void broadcastMessage(String text)
  {
    ConnStruct[] conns = server.server.getConnections();
    for (int i = 0; i < conns.length; i++)
      server.server.sendMessage(conns[i].connectionId, user, text);
  }

  public short getConnectionCount()
  {
    return (short) server.server.getConnections().length;
  }

  public String getConfigDirPath()
  {
    return server.configDirPath;
  }

  public String getUserDirPath()
  {
    return server.userDirPath;
  }

  public String[] getUserList()
  {
    return server.server.getUsers();
  }

  public String[] getGroupList()
  {
    return server.server.getGroups();
  }

  public String[] getUsersInGroup(String g)
  {
    return server.server.getUsersInGroup(g);
  }

  public String[] getUserGroupList(String user)
  {
    return server.server.getGroupsOfUser(user);
  }

  public String getUserPath(String user)
  {
    return new File(server.userDirPath, user).getAbsolutePath();
  }

  public ServerInfo getServerDetails()
  {
    return server.serverInfo;
  }

  public short getCorbaDebugLevel()
  {
    return server.corbaDebug;
  }

  public AuditInfo getAuditInfo()
  {
    return server.auditInfo;
  }

  public UserAudit[] viewAuditUsers()
  {
    return server.viewAuditUsers();
  }

  public AuditStruct[] viewUserAudit(UserAudit user)
  {
    return server.viewUserAudit(user);
  }

  public LogInfo getLogInfo()
  {
    return server.logInfo;
  }

  public String viewLog(int lines, int offset, org.omg.CORBA.IntHolder totalLines) throws ControllerException
  {
    return server.viewLog(lines, offset, totalLines);
  }

  public BookTemplateInfo getBookTemplateStyle()
  {
    return server.bookTemplate;
  }

  public ClientPrefs getClientPrefs()
  {
    return server.clientPrefs;
  }

  public short getTextExportSeparator()
  {
    return server.clientPrefs.textDelimeter;
  }

  public short getEOLSeparator()
  {
    return server.clientPrefs.eolDelimeter;
  }

  /** No licence is installed: every field says so or is empty, and no client or server is allowed by one. */
  public LicenseInfo getLicenseInfo()
  {
    return new LicenseInfo((short) 0, "", server.serverInfo.serviceHost, "", "No licence is installed.", "",
        (short) 0, (short) 0);
  }

  public String getLicenseFile()
  {
    return "No licence is installed.";
  }
}
