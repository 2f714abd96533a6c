package com.drabevan.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.drabevan.controller.gui.BookPanel;
import com.drabevan.controller.gui.ClientPanel;
import com.drabevan.controller.gui.ConnectionPanel;
import com.drabevan.controller.gui.PreferencesPanel;
import com.drabevan.controller.gui.ServerPanel;
import com.drabevan.controller.orb.ControllerModule.AuditStruct;
import com.drabevan.controller.orb.ControllerModule.CObsManager;
import com.drabevan.controller.orb.ControllerModule.ConnStruct;
import com.drabevan.controller.orb.ControllerModule.ControllerException;
import com.drabevan.controller.orb.ControllerModule.LicenseInfo;
import com.drabevan.controller.orb.ControllerModule.UserAudit;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import jsheetserver.JSServer;
import jsheetserver.SessionImpl;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.omg.CORBA.IntHolder;

/**
 * JSAdmin's jobs through its own classes (JSConnection, the links and the panels) against the
 * server stand-in started here on a free port. The panels need a display (xvfb-run).
 */
public class JSAdminTest {
  private static JSServer server;
  private static Frame frame;
  private JSConnection conn;
  private OperatorLink oper;
  private AdministratorLink admin;

  @BeforeClass
  public static void startServer() throws Exception {
    File data = Files.createTempDirectory("jsadmin").toFile();
    server = new JSServer("127.0.0.1", 0, data, null);
    frame = new Frame();
  }

  @AfterClass
  public static void stopServer() {
    frame.dispose();
    server.stop();
  }

  @Before
  public void logon() throws Exception {
    conn = new JSConnection();
    conn.connect("127.0.0.1", server.getPort());
    conn.logon("admin", "admin");
    oper = new OperatorLink(conn);
    admin = new AdministratorLink(conn, oper);
  }

  @After
  public void logoff() throws Exception {
    conn.disconnect();
  }

  /** A client's session, logged on through the server's CConnection. */
  private SessionImpl client(String user, String password) throws Exception {
    return (SessionImpl) server.getConnection().logon(user, password);
  }

  private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
    for (int i = 0; i < 100 && !done.getAsBoolean(); i++)
      Thread.sleep(50);
    assertTrue(done.getAsBoolean());
  }

  @Test
  public void connectListenAndVersion() throws Exception {
    assertTrue(conn.isConnected());
    assertTrue(conn.validateVersion());
    assertTrue(conn.loggedon());
  }

  @Test
  public void connectWithIor() throws Exception {
    JSConnection c = new JSConnection();
    c.connect(server.getData().getControllerIOR());
    assertTrue(c.validateVersion());
    c.logon("admin", "admin");
    assertTrue(c.loggedon());
    c.disconnect();
  }

  @Test
  public void wrongPasswordRefused() throws Exception {
    JSConnection c = new JSConnection();
    c.connect("127.0.0.1", server.getPort());
    try {
      c.logon("admin", "wrong");
      fail("logon passed");
    } catch (ControllerException e) {
      assertFalse(c.loggedon());
    }
  }

  @Test
  public void serverInfo() throws Exception {
    ServerPanel panel = new ServerPanel();
    panel.setAdminOp(oper);
    panel.updateInfo(oper.getServerInfo());
    assertEquals("JSServer", oper.getServerInfo().serviceName);
  }

  @Test
  public void connectionsAndTerminate() throws Exception {
    SessionImpl s = client("admin", "admin");
    ConnectionPanel panel = new ConnectionPanel(frame);
    panel.setAdminOp(admin, oper);
    panel.updateInfo();
    boolean listed = false;
    for (ConnStruct c : oper.getConnectionList())
      listed |= c.connectionId == s.getId();
    assertTrue(listed);
    admin.despatchSet(Long.valueOf(s.getId()), Short.valueOf((short) 2), 2);
    waitFor(() -> !server.getData().getSessions().contains(s));
  }

  @Test
  public void messagesBothWays() throws Exception {
    SessionImpl s = client("admin", "admin");
    List<String> atClient = new ArrayList<>();
    s.addObserver(new com.drabevan.jwc.orb._CSessionObserverImplBase() {
      public void messageReceived(String type, String message) { atClient.add(message); }
      public void killClient(boolean immediate) { }
    });
    oper.despatchSet(Long.valueOf(s.getId()), "hello client", Manager.SENDMSG);
    waitFor(() -> atClient.contains("hello client"));

    List<String> atAdmin = new ArrayList<>();
    oper.addMessageListener(ev -> atAdmin.add(ev.getSource().toString()));
    CObsManager mgr = oper.addObserver(new MsgObserver(oper));
    s.broadcastMessage("admin", "hello admin");
    waitFor(() -> atAdmin.contains("hello admin"));
    mgr.removeObserver();
    s.logoff();
  }

  @Test
  public void usersAndGroups() throws Exception {
    admin.despatchSet("carol", "pw1", "", Manager.NEWUSER);
    admin.despatchSet("Sales", Manager.NEWGROUP);
    admin.despatchSet("Sales", new String[] { "carol" }, Manager.SETGROUP);
    assertEquals(Arrays.asList("carol"), Arrays.asList(oper.despatchGet("Sales", Manager.GROUPSUSERLIST)));
    assertEquals(Arrays.asList("Sales"), Arrays.asList(oper.despatchGet("carol", Manager.USERSGROUPLIST)));
    admin.despatchSet("carol", "pw2", Manager.USERPASSWORD);
    client("carol", "pw2").logoff();
    admin.despatchSet("carol", Manager.DELUSER);
    admin.despatchSet("Sales", Manager.DELGROUP);
    assertFalse(Arrays.asList(oper.despatchGet(null, Manager.USERLIST)).contains("carol"));
  }

  @Test
  public void workbookDefaults() throws Exception {
    BookPanel panel = new BookPanel(frame);
    panel.setAdminOp(admin, oper);
    panel.updateInfo(oper.getBookTemplateStyle());
    admin.despatchSet(Short.valueOf((short) 5), Manager.BOOKSHEETCOUNT);
    assertEquals(5, oper.getBookTemplateStyle().numSheets);
    panel.actionPerformed(new ActionEvent(panel, 0, "Submit"));
    assertEquals(3, oper.getBookTemplateStyle().numSheets);
  }

  @Test
  public void clientDefaults() throws Exception {
    ClientPanel panel = new ClientPanel(frame);
    panel.setAdminOp(admin, oper);
    panel.updateInfo(oper.getClientPrefs());
    admin.despatchSet(Short.valueOf((short) 1999), Manager.ROLLOVERYEAR);
    assertEquals(1999, oper.getClientPrefs().rolloverYr);
    panel.actionPerformed(new ActionEvent(panel, 0, "Submit"));
    assertEquals(1930, oper.getClientPrefs().rolloverYr);
  }

  @Test
  public void preferences() throws Exception {
    PreferencesPanel panel = new PreferencesPanel(frame);
    panel.setAdminOp(admin, oper);
    panel.updateInfo(oper.getServerInfo());
    admin.despatchSet("Other", 20);
    panel.actionPerformed(new ActionEvent(panel, 0, "Submit"));
    assertEquals("JSServer", oper.getServerInfo().serviceName);
  }

  @Test
  public void log() throws Exception {
    admin.despatchSet(Short.valueOf((short) 127), Manager.LOGLEVEL);
    assertEquals(127, oper.getLogInfo().logLevel);
    client("admin", "admin").logoff();
    IntHolder total = new IntHolder();
    String text = (String) oper.despatchGet(Integer.valueOf(-50), Integer.valueOf(0), total, Manager.VIEWLOG);
    assertTrue(text, text.contains("Logon: admin"));
    admin.despatchSet(Manager.CLEARLOG);
    try {
      oper.despatchGet(Integer.valueOf(1), Integer.valueOf(10), total, Manager.VIEWLOG);
      fail("log not cleared");
    } catch (ManagerException e) {
      // an empty log is reported as an error
    }
  }

  @Test
  public void audit() throws Exception {
    SessionImpl s = client("admin", "admin");
    s.logoff();
    UserAudit[] users = (UserAudit[]) oper.despatchGet(null, Manager.AUDITUSERLIST);
    UserAudit mine = null;
    for (UserAudit u : users)
      if (u.conid == s.getId())
        mine = u;
    AuditStruct[] events = (AuditStruct[]) oper.despatchGet(mine, Manager.AUDITUSEREVENT);
    assertEquals("LGN", events[0].event);
    assertEquals("LGF", events[1].event);
    admin.despatchSet(Manager.CLEARAUDIT);
    assertEquals(0, oper.despatchGet(null, Manager.AUDITUSERLIST).length);
  }

  @Test
  public void licence() throws Exception {
    LicenseInfo li = oper.getLicenseInfo();
    assertEquals("No licence is installed.", li.vendorString);
    assertEquals(0, li.numAllowedClients);
    assertEquals("No licence is installed.", oper.despatchGet(Manager.LICENSE));
  }
}
