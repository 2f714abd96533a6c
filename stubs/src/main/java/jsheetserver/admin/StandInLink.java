/*
 * Stand-in for the JSheet server's administration objects (part of the server stand-in in
 * stubs/): they work on the server's own data (ServerData): its
 * sessions are the connections, its users and groups the ones logon checks. Each user is in one
 * group, as ServerData keeps them. The server tells it of logons, books and messages (the audit
 * records, the log and the messages to the administrators).
 */
package jsheetserver.admin;

import com.drabevan.controller.orb.ControllerModule.BookStruct;
import com.drabevan.controller.orb.ControllerModule.ConnStruct;
import com.drabevan.controller.orb.ControllerModule.DBStruct;
import com.drabevan.controller.orb.ControllerModule.Globals;
import com.drabevan.controller.orb.ControllerModule.ObsStruct;

import java.io.File;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import jsheetserver.BookImpl;
import jsheetserver.BookModel;
import jsheetserver.DatabaseImpl;
import jsheetserver.JSServer;
import jsheetserver.ObserverManagerImpl;
import jsheetserver.ServerData;
import jsheetserver.SessionImpl;
import jsheetserver.SheetModel;

public class StandInLink implements ServerLink, ServerData.AdminHook
{
  private final ServerData data;
  private final String host;
  private final AdminServer admin;
  private final Map<BookModel, Integer> bookIds = new IdentityHashMap<BookModel, Integer>();
  private final Map<BookModel, Long> bookTimes = new IdentityHashMap<BookModel, Long>();

  /** Starts the administration objects of a server and makes the listener's second line the Controller IOR. */
  public static AdminServer start(JSServer server)
  {
    StandInLink link = new StandInLink(server);
    server.getData().setControllerIOR(link.admin.getControllerIOR());
    server.getData().setAdminHook(link);
    return link.admin;
  }

  private StandInLink(JSServer server)
  {
    data = server.getData();
    host = server.getHost();
    File ior = server.getIorFile();
    admin = new AdminServer(server.getOrb(), this, host, server.getPort(), ior == null ? "" : ior.getAbsolutePath());
  }

  // ---------------------------------------------------------------- told by the server

  public void audit(SessionImpl s, String event, String details)
  {
    admin.audit(s.getUser().name, s.getId(), event, details);
    if (event.equals("LGN") || event.equals("LGF"))
      admin.log(Globals.LOG_CONNECTIONS, (event.equals("LGN") ? "Logon: " : "Logoff: ") + s.getUser().name
          + " (connection " + s.getId() + ")");
    else
      admin.log(Globals.LOG_CLIENT_REQUESTS, s.getUser().name + ": " + event + " " + details);
  }

  public void message(SessionImpl from, String text)
  {
    admin.messageFromClient(from.getId(), from.getUser().name, text);
  }

  // ---------------------------------------------------------------- lists

  private List<SessionImpl> sessions()
  {
    synchronized (data.getSessions())
    {
      return new ArrayList<SessionImpl>(data.getSessions());
    }
  }

  private SessionImpl session(int connId)
  {
    for (SessionImpl s : sessions())
      if (s.getId() == connId)
        return s;
    return null;
  }

  private ConnStruct conn(SessionImpl s)
  {
    return new ConnStruct(s.getUser().name, host, s.getId(), true, AdminServer.oleDate(s.getLogonTime()));
  }

  private synchronized BookStruct book(BookModel m)
  {
    if (!bookIds.containsKey(m))
    {
      bookIds.put(m, bookIds.size() + 1);
      bookTimes.put(m, System.currentTimeMillis());
    }
    return new BookStruct(bookIds.get(m), m.name, !m.exclusive, AdminServer.oleDate(bookTimes.get(m)));
  }

  public ConnStruct[] getConnections()
  {
    List<ConnStruct> list = new ArrayList<ConnStruct>();
    for (SessionImpl s : sessions())
      list.add(conn(s));
    return list.toArray(new ConnStruct[0]);
  }

  public BookStruct[] getBooks(int connId)
  {
    List<BookStruct> list = new ArrayList<BookStruct>();
    SessionImpl s = session(connId);
    if (s != null)
      for (BookImpl b : s.getBooks())
        list.add(book(b.getModel()));
    return list.toArray(new BookStruct[0]);
  }

  private List<BookModel> openBooks()
  {
    synchronized (data.getOpenBooks())
    {
      return new ArrayList<BookModel>(data.getOpenBooks().values());
    }
  }

  public BookStruct[] getOpenBooks()
  {
    List<BookStruct> list = new ArrayList<BookStruct>();
    for (BookModel m : openBooks())
      list.add(book(m));
    return list.toArray(new BookStruct[0]);
  }

  public ConnStruct[] getUsersForBook(int bookId)
  {
    List<ConnStruct> list = new ArrayList<ConnStruct>();
    for (BookModel m : openBooks())
      if (book(m).bookId == bookId)
        synchronized (m)
        {
          for (SessionImpl s : m.users)
            list.add(conn(s));
        }
    return list.toArray(new ConnStruct[0]);
  }

  /** The range observers on the sheets of one of the connection's books (of every session that has it open). */
  public ObsStruct[] getObservers(int connId, String bookName)
  {
    List<ObsStruct> list = new ArrayList<ObsStruct>();
    SessionImpl s = session(connId);
    if (s != null)
      for (BookImpl b : s.getBooks())
        if (b.getModel().name.equals(bookName))
          for (SheetModel sheet : b.getModel().sheets)
            synchronized (sheet.cellObservers)
            {
              for (ObserverManagerImpl m : sheet.cellObservers)
                if (m.getRange() != null)
                  list.add(new ObsStruct(sheet.name, m.getRange().top, m.getRange().left, m.getRange().bottom,
                      m.getRange().right));
            }
    return list.toArray(new ObsStruct[0]);
  }

  /** The databases connected by this server's sessions (by dbConnect); dbId is the one terminateDBConnection takes. */
  public DBStruct[] getDBConnections()
  {
    List<DBStruct> list = new ArrayList<DBStruct>();
    List<SessionImpl> sessions = sessions();
    for (DatabaseImpl db : DatabaseImpl.OPEN)
      if (sessions.contains(db.session))
        list.add(new DBStruct(db.session.getId(), db.id, db.session.getUser().name, db.url, db.user,
            AdminServer.oleDate(db.connectTime)));
    return list.toArray(new DBStruct[0]);
  }

  // ---------------------------------------------------------------- messages, terminate

  public boolean sendMessage(int connId, String from, String text)
  {
    SessionImpl s = session(connId);
    if (s == null)
      return false;
    s.deliver(from, text);
    return true;
  }

  public boolean terminateClient(int connId, boolean immediate)
  {
    SessionImpl s = session(connId);
    if (s == null)
      return false;
    s.kill(immediate);
    return true;
  }

  public boolean terminateDBConnection(int dbId)
  {
    List<SessionImpl> sessions = sessions();
    for (DatabaseImpl db : DatabaseImpl.OPEN)
      if (db.id == dbId && sessions.contains(db.session))
        try
        {
          db.disconnect();
          return true;
        }
        catch (com.drabevan.jwc.orb.DBException e)
        {
          return false;
        }
    return false;
  }

  // ---------------------------------------------------------------- users and groups

  public boolean checkPassword(String user, String password)
  {
    return data.check(user, password) != null;
  }

  public String[] getUsers()
  {
    synchronized (data.getUsers())
    {
      return data.getUsers().keySet().toArray(new String[0]);
    }
  }

  public boolean addUser(String user, String password)
  {
    synchronized (data.getUsers())
    {
      if (data.getUsers().containsKey(user))
        return false;
      data.getUsers().put(user, new ServerData.User(user, password, "Users"));
      return true;
    }
  }

  public boolean deleteUser(String user)
  {
    synchronized (data.getUsers())
    {
      return data.getUsers().remove(user) != null;
    }
  }

  public boolean setPassword(String user, String password)
  {
    synchronized (data.getUsers())
    {
      ServerData.User u = data.getUsers().get(user);
      if (u == null)
        return false;
      u.password = password;
      return true;
    }
  }

  public String[] getGroups()
  {
    synchronized (data.getGroups())
    {
      return data.getGroups().keySet().toArray(new String[0]);
    }
  }

  public boolean addGroup(String group)
  {
    synchronized (data.getGroups())
    {
      if (data.getGroups().containsKey(group))
        return false;
      data.getGroups().put(group, group);
      return true;
    }
  }

  /** Its members go back to the group "Users" (or to none), as when they are left out of it. */
  public boolean deleteGroup(String group)
  {
    setGroupMembers(group, new String[0]);
    synchronized (data.getGroups())
    {
      return data.getGroups().remove(group) != null;
    }
  }

  public String[] getUsersInGroup(String group)
  {
    List<String> list = new ArrayList<String>();
    synchronized (data.getUsers())
    {
      for (ServerData.User u : data.getUsers().values())
        if (group.equals(u.group))
          list.add(u.name);
    }
    return list.toArray(new String[0]);
  }

  public String[] getGroupsOfUser(String user)
  {
    synchronized (data.getUsers())
    {
      ServerData.User u = data.getUsers().get(user);
      return u == null || u.group == null || u.group.isEmpty() ? new String[0] : new String[] { u.group };
    }
  }

  /** The named users join the group; members left out go back to the group "Users" (or to none). */
  public boolean setGroupMembers(String group, String[] users)
  {
    synchronized (data.getGroups())
    {
      if (!data.getGroups().containsKey(group))
        return false;
    }
    List<String> members = java.util.Arrays.asList(users);
    synchronized (data.getUsers())
    {
      for (ServerData.User u : data.getUsers().values())
        if (members.contains(u.name))
          u.group = group;
        else if (group.equals(u.group))
          u.group = group.equals("Users") ? "" : "Users";
    }
    return true;
  }

  public File getDataFolder()
  {
    return data.getDataFolder();
  }
}
