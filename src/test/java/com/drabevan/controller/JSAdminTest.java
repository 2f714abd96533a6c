/*
 * Runs the administration client against a JSServer started in this process, once for the whole
 * class, with a temporary data folder and a port the system picks. Before each test, logon opens a
 * new JSConnection, logs on as admin and builds the OperatorLink and then the AdministratorLink on
 * top of it; logoff disconnects it afterwards. Client sessions are opened straight on the server's
 * connection object, so they show up in the admin's lists. GUI tests find components by type and
 * text and drive them on the event thread. A modal dialog is answered from a helper thread that
 * polls for a showing Dialog.
 */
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
import com.drabevan.controller.gui.dialog.MessageViewerDlg;
import com.drabevan.controller.gui.dialog.SendMessageExDlg;
import com.drabevan.controller.gui.dialog.TerminateClientDlg;
import com.drabevan.controller.orb.ControllerModule.AuditStruct;
import com.drabevan.controller.orb.ControllerModule.CObsManager;
import com.drabevan.controller.orb.ControllerModule.ControllerException;
import com.drabevan.controller.orb.ControllerModule.Globals;
import com.drabevan.controller.orb.ControllerModule.UserAudit;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.TextArea;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTree;
import jsheetserver.DatabaseImpl;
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
  /**
   * Shared by every test and stopped only in stopServer.
   */
  private static JSServer server;
  /**
   * Never shown; it owns the panels and dialogs the tests build, and disposing it in stopServer
   * closes them.
   */
  private static Frame frame;
  private JSConnection conn;
  private OperatorLink oper;
  private AdministratorLink admin;

  @BeforeClass
  public static void startServer() throws Exception {
    // The server keeps its data and its IOR file in this folder.
    File data = Files.createTempDirectory("jsadmin").toFile();
    // Port 0 lets the system choose a free port; the tests read the real one back through getPort.
    server = new JSServer("127.0.0.1", 0, data, new File(data, "jsserver.ior"));
    frame = new Frame();
  }

  @AfterClass
  public static void stopServer() {
    frame.dispose();
    server.stop();
    // The message dialogs write this history file in the working directory, so it is removed here.
    new File("jsadmin_msglog.txt").delete(); // the message dialogs' history
  }

  @Before
  public void logon() throws Exception {
    conn = new JSConnection();
    conn.connect("127.0.0.1", server.getPort());
    conn.logon("admin", "admin");
    // The OperatorLink must exist first, because the AdministratorLink is given both the
    // connection and the OperatorLink.
    oper = new OperatorLink(conn);
    admin = new AdministratorLink(conn, oper);
  }

  @After
  public void logoff() throws Exception {
    conn.disconnect();
  }

  /** A client's session, logged on through the server's CConnection. */
  private SessionImpl client(String user, String password) throws Exception {
    // The cast gives the tests getId, logoff and observers on the session; each call adds one more
    // server session, even for a user who is already logged on.
    return (SessionImpl) server.getConnection().logon(user, password);
  }

  /**
   * Polls up to 100 times at 50 ms, about five seconds, and then checks once more so that a
   * timeout fails with an assertion.
   */
  private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
    for (int i = 0; i < 100 && !done.getAsBoolean(); i++)
      Thread.sleep(50);
    assertTrue(done.getAsBoolean());
  }

  /**
   * Depth-first and in component order, it returns the first match or null. A predicate that
   * always returns false visits every component of type k, and serverInfo uses it to collect all
   * the labels.
   */
  private static <T> T find(Container c, Class<T> k, Predicate<T> p) {
    for (Component x : c.getComponents()) {
      if (k.isInstance(x) && p.test(k.cast(x)))
        return k.cast(x);
      T t = x instanceof Container ? find((Container) x, k, p) : null;
      if (t != null)
        return t;
    }
    return null;
  }

  /** Selects the tree row whose label ends with the text, as a click does. */
  private static void select(Container panel, String text) throws Exception {
    // The panel's first JTree; row 0 is expanded so its children become countable rows.
    JTree tree = find(panel, JTree.class, t -> true);
    EventQueue.invokeAndWait(() -> {
      tree.expandRow(0);
      // Each match replaces the selection, so when several labels end with the text the last one
      // stays selected.
      for (int r = 0; r < tree.getRowCount(); r++)
        if (tree.getPathForRow(r).getLastPathComponent().toString().endsWith(text))
          tree.setSelectionRow(r);
    });
  }

  /** Presses a button of the panel; answer handles the modal dialog it shows. */
  private static void press(Container panel, String label, Consumer<Window> answer) throws Exception {
    // The button opens a modal dialog, so the invokeAndWait below returns only after that dialog
    // closes. This thread must already be running to answer it. It hands the first showing Dialog
    // to answer, or ends without calling it after about five seconds.
    Thread t = new Thread(() -> {
      for (int i = 0; i < 100; i++) {
        for (Window w : Window.getWindows())
          if (w instanceof Dialog && w.isShowing()) {
            answer.accept(w);
            return;
          }
        try { Thread.sleep(50); } catch (InterruptedException e) { return; }
      }
    });
    t.start();
    EventQueue.invokeAndWait(find(panel, JButton.class, b -> label.equals(b.getText()))::doClick);
    // Waits until answer has finished, so its clicks have been queued before the test checks
    // anything.
    t.join();
  }

  /** Clicks a Swing or AWT button of a dialog through its own listeners. */
  private static void click(Container c, String label) {
    // Matches a Swing JButton by its text or an AWT Button by its label; the AWT Button has no
    // doClick, so the listeners are called directly.
    Component b = find(c, Component.class, x -> x instanceof JButton && label.equals(((JButton) x).getText())
        || x instanceof Button && label.equals(((Button) x).getLabel()));
    // The listeners are queued without waiting. Successive clicks, such as Send and then Close,
    // therefore run on the event thread in the order they were made.
    EventQueue.invokeLater(() -> {
      for (ActionListener l : b.getListeners(ActionListener.class))
        l.actionPerformed(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, label));
    });
  }

  private ConnectionPanel connections() {
    ConnectionPanel panel = new ConnectionPanel(frame);
    panel.setAdminOp(admin, oper);
    // Loads the connection list before a test selects rows in the tree.
    panel.updateInfo();
    return panel;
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
    // Connects through the IOR string the server wrote, not through a host and port.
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
    c.disconnect();
    assertFalse("disconnect after a refused logon releases the connection", c.isConnected());
  }

  @Test
  public void serverInfo() throws Exception {
    ServerPanel panel = new ServerPanel();
    panel.setAdminOp(oper);
    panel.updateInfo(oper.getServerInfo());
    List<String> shown = new ArrayList<>();
    // add always returns true, so the predicate is always false and every label's text is
    // collected.
    find(panel, JLabel.class, l -> !shown.add(l.getText()));
    assertTrue(shown.toString(), shown.contains("'JSServer' Running On '127.0.0.1'"));
    assertTrue(shown.toString(), shown.contains(server.getData().getDataFolder().getPath()));
    assertTrue(shown.toString(), shown.contains(new File(server.getData().getDataFolder(), "jsserver.ior").getAbsolutePath()));
  }

  /** Of two connections of one user, Disconnect ends the one selected. */
  @Test
  public void connectionsAndTerminate() throws Exception {
    SessionImpl first = client("admin", "admin");
    SessionImpl second = client("admin", "admin");
    ConnectionPanel panel = connections();
    // Each row label ends with "[id#<session id>]", so the second of the two same-named sessions
    // can be picked.
    select(panel, "[id#" + second.getId() + "]");
    press(panel, "Disconnect...", d -> click(d, "Yes"));
    // The session goes away on the server after the dialog closes, so this polls for it.
    waitFor(() -> !server.getData().getSessions().contains(second));
    // Only the selected session may be ended.
    assertTrue(server.getData().getSessions().contains(first));
    first.logoff();
  }

  /** Select All in the Disconnect dialog selects every client; unticking it keeps that selection. */
  @Test
  public void selectAllInTheDisconnectDialog() throws Exception {
    TerminateClientDlg d = new TerminateClientDlg(frame);
    d.setUsers(new String[] {"a", "b"}, new Long[] {1L, 2L});
    JCheckBox all = find(d.getContentPane(), JCheckBox.class, b -> "Select All".equals(b.getText()));
    // The first click ticks Select All and the second unticks it; both ids 1 and 2 must still be
    // selected afterwards.
    EventQueue.invokeAndWait(all::doClick);
    assertTrue(d.isAllUsersOptionSelected());
    EventQueue.invokeAndWait(all::doClick);
    assertEquals(Arrays.asList(1L, 2L), Arrays.asList(d.getSelectedUsersIds()));
    d.dispose();
  }

  /** The ODBC view lists a client's database connection; Disconnect there closes it. */
  @Test
  public void odbcDisconnect() throws Exception {
    SessionImpl s = client("admin", "admin");
    // Opens an in-memory H2 database through the client session, which gives that session an ODBC
    // connection to list.
    DatabaseImpl db = (DatabaseImpl) s.connect("jdbc:h2:mem:admintest", "sa", "");
    ConnectionPanel panel = connections();
    // Switches the panel's view from client sessions to database connections.
    EventQueue.invokeAndWait(() -> find(panel, JComboBox.class, c -> true).setSelectedItem("ODBC Connections"));
    select(panel, "[id#" + db.id + "]");
    press(panel, "Disconnect...", d -> click(d, "Yes"));
    try {
      // A closed database connection makes runSQL throw DBException. The session still being there
      // shows that only the database connection was closed.
      db.runSQL("CREATE TABLE t (a INT)");
      fail("the database connection is still open");
    } catch (com.drabevan.jwc.orb.DBException e) {
      assertTrue(server.getData().getSessions().contains(s));
    }
    s.logoff();
  }

  @Test
  public void messagesBothWays() throws Exception {
    // Both sessions use the same user name, so the message can reach s only because its id row is
    // selected.
    SessionImpl other = client("admin", "admin"); // the same user name, listed first
    SessionImpl s = client("admin", "admin");
    List<String> atClient = new ArrayList<>();
    s.addObserver(new com.drabevan.jwc.orb._CSessionObserverImplBase() {
      public void messageReceived(String type, String message) { atClient.add(message); }
      public void killClient(boolean immediate) { }
    });
    ConnectionPanel panel = connections();
    select(panel, "[id#" + s.getId() + "]");
    press(panel, "Message...", d -> {
      // The message is typed into the editable TextArea; read-only areas are skipped.
      find(d, TextArea.class, TextArea::isEditable).setText("hello client");
      click(d, "Send");
      click(d, "Close");
    });
    waitFor(() -> atClient.contains("hello client"));
    other.logoff();

    List<String> atAdmin = new ArrayList<>();
    // The message text reaches the admin side as the source of the listener's event.
    oper.addMessageListener(ev -> atAdmin.add(ev.getSource().toString()));
    CObsManager mgr = oper.addObserver(new MsgObserver(oper));
    s.broadcastMessage("admin", "hello admin");
    waitFor(() -> atAdmin.contains("hello admin"));
    // The observer is removed before the session ends.
    mgr.removeObserver();
    s.logoff();
  }

  @Test
  public void aReceivedMessageIsShownAloneAndKeptInTheHistory() throws Exception {
    new File("jsadmin_msglog.txt").delete();
    String[] msgs = {"hello admin from client one", "bob asks admin for help"}, shown = new String[2];
    MessageViewerDlg view = null;
    // The frame is never shown, so the font it would have when shown is set here.
    frame.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12)); // the font a shown frame has
    for (int i = 0; i < 2; i++) { // as JSControllerFrame.displayIncomingMessage shows each message
      // view keeps the last dialog, whose history is read after the loop.
      MessageViewerDlg v = view = new MessageViewerDlg(frame, true);
      v.setSendersDetails("bob", "7", "Thu Dec 17 2026", "10:00:00 AM UTC");
      v.setMessage(msgs[i]);
      int n = i;
      // setVisible on the modal dialog blocks the event thread call, so this thread waits until it
      // shows, reads its message and presses Close.
      Thread t = new Thread(() -> {
        for (int k = 0; k < 100 && !v.isShowing(); k++)
          try { Thread.sleep(50); } catch (InterruptedException e) { return; }
        shown[n] = v.getMessage();
        click(v, "Close");
      });
      t.start();
      EventQueue.invokeAndWait(() -> v.setVisible(true));
      t.join();
    }
    assertEquals(Arrays.asList(msgs), Arrays.asList(shown));
    String history = view.getMessageLogText();
    // Checks that the newer message comes before the older one in the history.
    assertTrue(history, history.indexOf(msgs[1]) >= 0 && history.indexOf(msgs[1]) < history.indexOf(msgs[0]));
    new SendMessageExDlg(frame, false, oper); // never shown, as JSControllerFrame builds it
    EventQueue.invokeAndWait(frame::dispose); // Exit: the frame's dispose hides every dialog it owns
    // After the frame's dispose, the history file must hold exactly the text the dialog showed.
    assertEquals(history, new String(Files.readAllBytes(new File("jsadmin_msglog.txt").toPath())));
  }

  @Test
  public void usersAndGroups() throws Exception {
    // Creates a user and a group, puts the user in the group, and then checks the membership from
    // both sides.
    admin.despatchSet("carol", "pw1", "", Manager.NEWUSER);
    admin.despatchSet("Sales", Manager.NEWGROUP);
    admin.despatchSet("Sales", new String[] { "carol" }, Manager.SETGROUP);
    assertEquals(Arrays.asList("carol"), Arrays.asList(oper.despatchGet("Sales", Manager.GROUPSUSERLIST)));
    assertEquals(Arrays.asList("Sales"), Arrays.asList(oper.despatchGet("carol", Manager.USERSGROUPLIST)));
    admin.despatchSet("carol", "pw2", Manager.USERPASSWORD);
    // A logon with the new password shows that the password change took effect.
    client("carol", "pw2").logoff();
    admin.despatchSet("Sales", Manager.DELGROUP);
    // Once its group is deleted, the user is listed only in "Users".
    assertEquals(Arrays.asList("Users"), Arrays.asList(oper.despatchGet("carol", Manager.USERSGROUPLIST)));
    admin.despatchSet("carol", Manager.DELUSER);
    assertFalse(Arrays.asList(oper.despatchGet(null, Manager.USERLIST)).contains("carol"));
  }

  @Test
  public void workbookDefaults() throws Exception {
    BookPanel panel = new BookPanel(frame);
    panel.setAdminOp(admin, oper);
    // The panel keeps its own copy of the values loaded here.
    panel.updateInfo(oper.getBookTemplateStyle());
    admin.despatchSet(Short.valueOf((short) 5), Manager.BOOKSHEETCOUNT);
    assertEquals(5, oper.getBookTemplateStyle().numSheets);
    // Submit sends the panel's copy, 3 sheets, which overwrites the 5 the server was given in
    // between.
    panel.actionPerformed(new ActionEvent(panel, 0, "Submit"));
    assertEquals(3, oper.getBookTemplateStyle().numSheets);
  }

  @Test
  public void clientDefaults() throws Exception {
    ClientPanel panel = new ClientPanel(frame);
    panel.setAdminOp(admin, oper);
    // Set before the panel loads, so the panel holds Background tracking and the server's current
    // rollover year, which Submit restores below.
    admin.despatchSet(Short.valueOf(Globals.TRACK_BG), Manager.CELLTRACKMODE); // cell tracking: Background
    panel.updateInfo(oper.getClientPrefs());
    admin.despatchSet(Short.valueOf((short) 1999), Manager.ROLLOVERYEAR);
    admin.despatchSet(Short.valueOf(Globals.TRACK_FG), Manager.CELLTRACKMODE);
    assertEquals(1999, oper.getClientPrefs().rolloverYr);
    panel.actionPerformed(new ActionEvent(panel, 0, "Submit"));
    assertEquals(1930, oper.getClientPrefs().rolloverYr);
    assertEquals(Globals.TRACK_BG, oper.getClientPrefs().cellUpdateTrackMode);
  }

  @Test
  public void preferences() throws Exception {
    PreferencesPanel panel = new PreferencesPanel(frame);
    panel.setAdminOp(admin, oper);
    panel.updateInfo(oper.getServerInfo());
    admin.despatchSet("Other", Manager.SERVERNAME);
    // Submit sends back the name the panel loaded, which replaces "Other".
    panel.actionPerformed(new ActionEvent(panel, 0, "Submit"));
    assertEquals("JSServer", oper.getServerInfo().serviceName);
  }

  @Test
  public void log() throws Exception {
    admin.despatchSet(Short.valueOf((short) 127), Manager.LOGLEVEL);
    assertEquals(127, oper.getLogInfo().logLevel);
    client("admin", "admin").logoff();
    IntHolder total = new IntHolder();
    // The log is read with the range arguments given; the logon of the client just above must
    // appear in it.
    String text = (String) oper.despatchGet(Integer.valueOf(-50), Integer.valueOf(0), total, Manager.VIEWLOG);
    assertTrue(text, text.contains("Logon: admin"));
    admin.despatchSet(Manager.CLEARLOG);
    try {
      // After CLEARLOG, reading the log throws ManagerException.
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
    // Picks the audit entry whose connection id is the id of the session just ended.
    for (UserAudit u : users)
      if (u.conid == s.getId())
        mine = u;
    AuditStruct[] events = (AuditStruct[]) oper.despatchGet(mine, Manager.AUDITUSEREVENT);
    // The logon event comes first and the logoff event second.
    assertEquals("LGN", events[0].event);
    assertEquals("LGF", events[1].event);
    admin.despatchSet(Manager.CLEARAUDIT);
    assertEquals(0, oper.despatchGet(null, Manager.AUDITUSERLIST).length);
  }
}
