/*
 * Stand-in for the JSheet server's administration objects (part of the server stand-in in
 * stubs/): their side of the server. It holds the Controller that
 * the listener hands out on its second line, the settings the administrator changes (kept in
 * memory), the log file and the audit records, and the administrators' message observers.
 * The server calls log, audit and messageFromClient as it works.
 */
package jsheetserver.admin;

import com.drabevan.controller.orb.CFont;
import com.drabevan.controller.orb.CNumericStyle;
import com.drabevan.controller.orb.CStyle;
import com.drabevan.controller.orb.ControllerModule.AuditInfo;
import com.drabevan.controller.orb.ControllerModule.AuditStruct;
import com.drabevan.controller.orb.ControllerModule.BookTemplateInfo;
import com.drabevan.controller.orb.ControllerModule.ClientPrefs;
import com.drabevan.controller.orb.ControllerModule.ControllerException;
import com.drabevan.controller.orb.ControllerModule.Globals;
import com.drabevan.controller.orb.ControllerModule.LogInfo;
import com.drabevan.controller.orb.ControllerModule.MessageObserver;
import com.drabevan.controller.orb.ControllerModule.ServerInfo;
import com.drabevan.controller.orb.ControllerModule.UserAudit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AdminServer
{
  public static final String LOG_FILE = "jsserver.log";
  public static final String AUDIT_FILE = "jsserver.aud";

  final org.omg.CORBA.ORB orb;
  final ServerLink server;
  final ControllerImpl controller;

  final ServerInfo serverInfo;
  final LogInfo logInfo;
  final AuditInfo auditInfo;
  final ClientPrefs clientPrefs;
  final BookTemplateInfo bookTemplate;
  short corbaDebug = Globals.DEBUG_OFF;
  String configDirPath;
  String userDirPath;

  /** The administrators' message observers, each with the CObsManager that removes it. */
  private final Map<CObsManagerImpl, MessageObserver> msgObservers = new LinkedHashMap<CObsManagerImpl, MessageObserver>();
  private final int pid = (int) ProcessHandle.current().pid();

  /**
   * @param orb the server's ORB; the administration objects are connected to it
   * @param server the server's data
   * @param host the host name the server reports
   * @param port the listener port
   * @param iorFile the file the server writes its IORs to ("" when none)
   */
  public AdminServer(org.omg.CORBA.ORB orb, ServerLink server, String host, int port, String iorFile)
  {
    this.orb = orb;
    this.server = server;
    File data = server.getDataFolder();
    configDirPath = data.getAbsolutePath();
    userDirPath = data.getAbsolutePath();
    serverInfo = new ServerInfo("JSServer", host, (short) port, (short) port,
        iorFile.isEmpty() ? Globals.SUPPLY_IOR : Globals.SUPPLY_IOR | Globals.STORE_IOR, true,
        (short) 255, (short) 3, iorFile, oleDate(System.currentTimeMillis()));
    logInfo = new LogInfo(new File(data, LOG_FILE).getAbsolutePath(),
        (short) (Globals.LOG_SERIOUS_ERRORS | Globals.LOG_WARNINGS | Globals.LOG_CONNECTIONS), true, true, false);
    auditInfo = new AuditInfo((short) (Globals.AUDIT_CONNECTION | Globals.AUDIT_BOOK_MANIP | Globals.AUDIT_SHEET_MANIP
        | Globals.AUDIT_DATA_CHANGES), new File(data, AUDIT_FILE).getAbsolutePath(), true, true, false);
    clientPrefs = new ClientPrefs(true, true, true, Globals.TRACK_NONE, 0x00ff00, 0xff0000, (short) 5, false,
        (short) 60, (short) 1930, Globals.DELIM_TAB, Globals.DELIM_DEFAULT);
    CStyle style = new CStyle();
    style.font = new CFont("Arial", Globals.FONT_PLAIN, 10);
    style.align = Globals.HALIGN_GENERAL;
    style.borders = new int[] { 0, 0, 0, 0, 0 };
    style.numericStyle = new CNumericStyle(0, "", Globals.FORMAT_GENERAL, 2, 0);
    style.included = Globals.INCLUDE_ALL;
    bookTemplate = new BookTemplateInfo((short) (Globals.PUBLIC_READ | Globals.PUBLIC_WRITE), (short) 3, style, 0xffffff);
    controller = new ControllerImpl(this);
    orb.connect(controller);
    log(Globals.LOG_CONNECTIONS, "Server started on " + host + ":" + port);
  }

  /** The Controller's IOR, the listener's second line. */
  public String getControllerIOR()
  {
    return orb.object_to_string(controller);
  }

  /** Connects a new administration object to the ORB. */
  org.omg.CORBA.Object connect(org.omg.CORBA.Object obj)
  {
    orb.connect(obj);
    return obj;
  }

  /** A time as the administrator shows it: days since 30 December 1899, local time. */
  public static double oleDate(long millis)
  {
    return (millis + java.util.TimeZone.getDefault().getOffset(millis)) / 86400000.0 + 25569.0;
  }

  static ControllerException error(String text)
  {
    return new ControllerException((short) 1, text);
  }

  // ---------------------------------------------------------------- log

  /** Writes a line to the log file when logging is on and the level is one that is logged. */
  public synchronized void log(int level, String text)
  {
    if (!logInfo.isLogging || (logInfo.logLevel & level) == 0)
      return;
    append(logInfo.logPath, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + "  " + text);
  }

  synchronized void clearLog()
  {
    new File(logInfo.logPath).delete();
  }

  /**
   * Lines begin..end of the log (counting from 1), or the last -begin lines when begin is
   * negative; total receives the number of lines in the file.
   */
  synchronized String viewLog(int begin, int end, org.omg.CORBA.IntHolder total) throws ControllerException
  {
    List<String> lines = read(logInfo.logPath);
    total.value = lines.size();
    if (lines.isEmpty())
      throw error("The log file is empty.");
    if (begin < 0)
    {
      begin = Math.max(1, lines.size() + begin + 1);
      end = lines.size();
    }
    StringBuffer sb = new StringBuffer();
    for (int i = Math.max(1, begin); i <= Math.min(end, lines.size()); i++)
      sb.append(lines.get(i - 1)).append('\n');
    return sb.toString();
  }

  // ---------------------------------------------------------------- audit

  /**
   * Writes an audit record when auditing is on: the user and connection, a three-letter event
   * code (LGN logon, LGF logoff, SOB open book, SCE set cell entry ...) and its details.
   */
  public synchronized void audit(String user, int connId, String event, String details)
  {
    if (!auditInfo.isAuditing)
      return;
    Date now = new Date();
    append(auditInfo.auditPath, new SimpleDateFormat("yyyyMMdd").format(now) + "|"
        + new SimpleDateFormat("HH:mm:ss").format(now) + "|" + user + "|" + connId + "|" + pid + "|" + event
        + "|" + (details == null ? "" : details.replace('\n', ' ')));
  }

  synchronized void clearAudit()
  {
    new File(auditInfo.auditPath).delete();
  }

  private UserAudit userAudit(String[] f)
  {
    return new UserAudit(Integer.parseInt(f[0]), f[1], f[2], Integer.parseInt(f[3]), (short) Integer.parseInt(f[4]));
  }

  /** One entry per user session in the audit records, with the time of its first record. */
  synchronized UserAudit[] viewAuditUsers()
  {
    Map<String, UserAudit> users = new LinkedHashMap<String, UserAudit>();
    for (String line : read(auditInfo.auditPath))
    {
      String[] f = line.split("\\|", 7);
      if (f.length == 7 && !users.containsKey(f[2] + "|" + f[3] + "|" + f[4]))
        users.put(f[2] + "|" + f[3] + "|" + f[4], userAudit(f));
    }
    return users.values().toArray(new UserAudit[0]);
  }

  /** The records of one user session. */
  synchronized AuditStruct[] viewUserAudit(UserAudit user)
  {
    List<AuditStruct> events = new ArrayList<AuditStruct>();
    for (String line : read(auditInfo.auditPath))
    {
      String[] f = line.split("\\|", 7);
      if (f.length == 7 && f[2].equals(user.user) && Integer.parseInt(f[3]) == user.conid
          && Integer.parseInt(f[4]) == user.pid)
        events.add(new AuditStruct(userAudit(f), f[5], f[6]));
    }
    return events.toArray(new AuditStruct[0]);
  }

  // ---------------------------------------------------------------- messages

  synchronized void addMessageObserver(CObsManagerImpl mgr, MessageObserver obs)
  {
    msgObservers.put(mgr, obs);
  }

  synchronized void removeMessageObserver(CObsManagerImpl mgr)
  {
    msgObservers.remove(mgr);
  }

  /**
   * Passes a client's message to every administrator (MessageObserver.receiveMessage); an
   * administrator that can't be reached (it ended without logging off) is dropped.
   */
  public void messageFromClient(int connId, String user, String text)
  {
    List<Map.Entry<CObsManagerImpl, MessageObserver>> observers;
    synchronized (this)
    {
      observers = new ArrayList<Map.Entry<CObsManagerImpl, MessageObserver>>(msgObservers.entrySet());
    }
    for (Map.Entry<CObsManagerImpl, MessageObserver> obs : observers)
    {
      try
      {
        obs.getValue().receiveMessage(text, user, connId);
      }
      catch (org.omg.CORBA.SystemException e)
      {
        log(Globals.LOG_WARNINGS, "Message to an administrator failed: " + e);
        removeMessageObserver(obs.getKey());
      }
    }
  }

  // ---------------------------------------------------------------- files

  private static void append(String path, String line)
  {
    try
    {
      PrintWriter pw = new PrintWriter(new FileWriter(path, true));
      pw.println(line);
      pw.close();
    }
    catch (IOException e)
    {
      System.err.println("JSServer: cannot write " + path + ": " + e);
    }
  }

  private static List<String> read(String path)
  {
    List<String> lines = new ArrayList<String>();
    try
    {
      BufferedReader br = new BufferedReader(new FileReader(path));
      for (String line = br.readLine(); line != null; line = br.readLine())
        lines.add(line);
      br.close();
    }
    catch (IOException e)
    {
      // no file yet: no lines
    }
    return lines;
  }
}
