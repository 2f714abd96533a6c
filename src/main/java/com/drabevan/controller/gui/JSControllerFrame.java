package com.drabevan.controller.gui;

import com.drabevan.controller.AdministratorLink;
import com.drabevan.controller.CallBackListener;
import com.drabevan.controller.ConnectionCallBack;
import com.drabevan.controller.JSConnection;
import com.drabevan.controller.JSParameters;
import com.drabevan.controller.Manager;
import com.drabevan.controller.ManagerException;
import com.drabevan.controller.MessageEvent;
import com.drabevan.controller.MessageListener;
import com.drabevan.controller.MsgObserver;
import com.drabevan.controller.OperatorLink;
import com.drabevan.controller.gui.dialog.AboutDialog;
import com.drabevan.controller.gui.dialog.ConnectDlg;
import com.drabevan.controller.gui.dialog.LicenseDialog;
import com.drabevan.controller.gui.dialog.MessageViewerDlg;
import com.drabevan.controller.gui.dialog.SendMessageExDlg;
import com.drabevan.controller.orb.ControllerModule.CObsManager;
import com.drabevan.controller.orb.ControllerModule.ConnStruct;
import com.drabevan.controller.orb.ControllerModule.ControllerException;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.COMM_FAILURE;
import org.omg.CORBA.SystemException;

/**
 *  JSControllerFrame -
 *  <b>Main frame</b> for the JSAdmin application.  Consists of a menu, status bar
 *  and 8 tabs for:
 *  <ul>
 *  <li> Server Information (interrogativity).
 *  <li> Connection Management.
 *  <li> User /Group administration.
 *  <li> Workbook defaults.
 *  <li> Client Preference Settings.
 *  <li> Server Preference settings.
 *  <li> Logging.
 *  <li> Auditing.
 *  </ul>
 *  Has 3 Dialogs that can be opened during use:
 *  <ul>
 *  <li> the SendMessage Dialog popped and registers for messages from the server via
 *       an observer class (obsMgr from MsgObserver).
 *  <li> the About Dialog.
 *  <li> the License Information Dialog.
 *  </ul>
 */

public class JSControllerFrame extends JFrame
implements ActionListener, ComponentListener, CallBackListener {

  /**
   * Title for the frame.
   */
  public static final String FRAME_TITLE =
    "JSServer Administrator - ";

  /**
   * If port number is not specified - use 5000.
   */
  public static final int DEFAULTPORT = 5000;

  /**
   * Maximum text length of the user name.
   */
  public static final int MAXUSERNAME = 16;

  /**
   * Maximum text length of the group name.
   */
  public static final int MAXGROUPNAME = 16;

  /**
   * Maximum text length of the password.
   */
  public static final int MAXPASSWORD = 8;

  /**
   * Minimum frame width.
   */
  private static final int MIN_WIDTH = 600;

  /**
   * Minimum frame height.
   */
  private static final int MIN_HEIGHT = 480;

  /**
   * Text for intial not connected state.
   */
  public static final String NOT_CONNECTED =
    "Not Connected.";

  /**
   * Text when the connection has been made.
   */
  public static final String CONNECTED_OK =
    "Connected to ";

  /**
   * Status bar text value used to indicate that the session is being logged on to.
   */
  public static final String ATTEMPTING_LOGON =
    "Attempting to log on.";

  /**
   * Status bar text value used to indicate successful logon.
   */
  public static final String LOGON_OK =
    "Logged on to ";

  /**
   * Status bar text value used to indicate if logon was unsuccessful.
   */
  public static final String DISCONNECTED_BAD_LOGON =
    "Disconnected.  Reason:  could not log on successfully";

  /**
   * Status bar text value used to indicate disconnection.
   */
  public static final String DISCONNECTED =
    "Disconnected.";

  /**
   * Status bar text value used to indicate that a communications error occured.
   */
  public static final String DISCONNECTED_BAD_CONNECTION =
    "Disconnected.  Reason:  communication failure.";

  /**
   * The title for the connections panel tab.
   */
  public static String CONNECTION =
    "Connections";

  /**
   * The title for the server panel tab.
   */
  public static final String SERVER =
    "Server";

  /**
   * The title for the user & group panel tab.
   */
  public static final String USERGROUP =
    "Users & Groups";

  /**
   * The title for the client panel tab.
   */
  public static final String CLIENT =
    "Client";

  /**
   * The title for the preferneces panel tab.
   */
  public static final String PREFERENCES =
    "Preferences";

  /**
   * The title for the workbook defaults panel tab.
   */
  public static final String WORKBOOK =
    "Workbook Defaults";

  /**
   * The title for the Logging panel tab.
   */
  public static final String LOGGING =
    "Logging";

  /**
   * The title for the Auditing panel tab.
   */
  public static final String AUDITING =
    "Auditing";

  /**
   * Holds the 8 <b>Tab Panels</b>.
   */
  private JTabbedPane tabPanel;

  /**
   * The tab listner to capture mainly tab changes.
   */
  private TabListener tabListener;

  /**
   * On the JSControllerFrameStatus Bar - contains connected host / not-connected and
   * whether a message has arrived.
   */
  private StatusBar statusbar;

  /**
   * The <b>menu bar</b> for the top of the frame.
   */
  private JMenuBar menubar;

  /**
   * The <b>Connection panel</b> - places a tab on the JSControllerFrame.
   */
  private ConnectionPanel connectionPanel;

  /**
   * The <b>Server panel</b> - places a tab on the JSControllerFrame.
   */
  private ServerPanel serverPanel;

  /*
   * The Client Panel - places a tab on the JSControllerFrame.
   */
  private ClientPanel clientPanel;

  /**
   * The <b>Preference panel</b> - places a tab on the JSControllerFrame.
   */
  private PreferencesPanel prefsPanel;

  /**
   * The <b>Book Panel</b>
   * - places a tab on the JSControllerFrame.
   */
  private BookPanel bookPanel;

  /**
   * The <b>User panel</b> - places a tab on the JSControllerFrame.
   */
  private UserPanel userPanel;

  /**
   * The <b>Log panel</b> - places a tab on the JSControllerFrame
   */
  private LogPanel logPanel;

  /**
   * The <b>Audit panel</b> - places a tab on the JSControllerFrame.
   */
  private AuditPanel auditPanel;

  /**
   * Builds and populates a message dialog.
   */
  private static SendMessageExDlg sendMsgDlg;

  /**
   * The about dialog - <b>Modal</b>, created once and reused.
   */
  private static AboutDialog aboutDlg;

  /**
   * License Information Dialog <b>Modal</b>.
   *
   * @see LicenseDialog
   */
  private LicenseDialog licenseDlg;

  /**
   * true until the user changes it in the message viewer; the value is then carried from message
   * to message.
   */
  private boolean popupState = true;

  /**
   * Menuitem text for the <b>connect</b> option from the Server Menu.
   */
  private String CONNECT_MI = "Connect...";

  /**
   * Menuitem text for the <b>disconnect</b> option from the Server Menu.
   */
  private String DISCONNECT_MI = "Disconnect";

  /**
   * Menuitem text for the <b>exit</b> option from the Server Menu.
   */
  private String EXIT_MI = "Exit";

  /**
   * Menuitem text for the <b>about</b> option from the Help Menu.
   */
  private String ABOUT_MI = "About...";

  /**
   * Menuitem text for the <b>license</b> information option from the Help Menu.
   */
  private String LICENSE_MI = "License...";

  /**
   * <b>Connect</b> Menu Item.
   */
  private JMenuItem connectMI;

  /**
   * <b>Disconnect</b> Menu Item.
   */
  private JMenuItem disconnectMI;

  /**
   * <b>About</b> Menu Item.
   */
  private JMenuItem aboutMI;

  /**
   * <b>License</b> Menu Item.
   */
  private JMenuItem licenseMI;

  /**
   * Exit JSAdmin Menu Item.
   */
  private JMenuItem exitMI;

  /**
   * Looks after the actual connection - logon and disconnection.
   */
  private JSConnection connector;

  /**
   * The ConnectionCallBack passes communication failures from the connector to this frame's
   * disconnected().
   */
  private ConnectionCallBack connCallback;

  /**
   * The port number used in connection/listening.
   */
  private int port = DEFAULTPORT;

  /**
   * The <b>Operator Link</b> within the Controller Bridge.
   *
   * @see ServerPanel
   */
  private static OperatorLink oper;

  /**
   * The <b>Administrator Link</b> within the Controller Bridge.
   *
   * @see UserPanel
   * @see ClientPanel
   * @see PreferencesPanel
   */
  private static AdministratorLink admin;

  /**
   * Non-null only while a message observer is registered for the current session.
   */
  private CObsManager obsMgr = null;

  private MsgObserver msgObs = null;

  private String host;

  private String user;

  private String passwd = null;

  private String bindtype;

  private String iorref = null;

  /**
   * Set only by startConnection; connects started from the menu are not tracked here.
   */
  private Thread connectorThread = null;

//############################################################################################
//############################################################################################
//############################################################################################

  /**
   * Constructor.
   *
   *  @param port the port number to listen on if this is specified.
   */
  public JSControllerFrame(int port)
  {
    super(FRAME_TITLE);
    tabListener = new TabListener();
    connectMI = new JMenuItem(CONNECT_MI, KeyEvent.VK_C);
    disconnectMI = new JMenuItem(DISCONNECT_MI, KeyEvent.VK_D);
    aboutMI = new JMenuItem(ABOUT_MI, KeyEvent.VK_A);
    licenseMI = new JMenuItem(LICENSE_MI, KeyEvent.VK_L);
    exitMI = new JMenuItem(EXIT_MI, KeyEvent.VK_X);

    /* Connection values */
    connector = new JSConnection();
    // The connector must exist before buildContainer runs. Adding the first tab there changes the
    // selection, which fires TabListener and calls swapTabPanel, and that calls
    // connector.loggedon(). It returns false at that point, so no server data is requested.
    connCallback = new ConnectionCallBack();

    // Closing the window does nothing by default so that windowClosing can route through exit(),
    // which asks for confirmation while connected and may keep the frame open.
    this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    this.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e)
      {
        exit();
      }
    });

    this.port = port;
    // Built here before any logon, with no oper; the Connector builds it again with each logon's
    // oper.
    sendMsgDlg = new SendMessageExDlg(this, false, oper);
    buildContainer();

    this.setSize(MIN_WIDTH, MIN_HEIGHT);
    this.toFront();
    this.addComponentListener(this);

/*
  * Register this object to the Connection Object to receive communication
  * failure notifications
  */
    connCallback.addCallBackListener(this);
    // Registering here means a communication failure reported through the connection reaches
    // disconnected() on this frame.
    connector.addCallBackObject(connCallback);
  }

//############################################################################################
//############################################################################################
//############################################################################################

  public void startConnection()
  {
    // The connection runs on its own thread so the connect dialog and the remote calls do not
    // block the caller. The thread is kept so exit() can stop it if it is still running when the
    // user quits unconnected.
    connectorThread = new Thread(new Connector());
    connectorThread.start();
  }

//############################################################################################
//############################################################################################
//############################################################################################
  //### ComponentListener Resize - standard
  public void componentResized(ComponentEvent e)
  {
    // Each dimension is clamped separately: a 500 x 700 frame becomes 600 x 700. setSize is called
    // only when something was clamped. The resize event it triggers then sees sizes at or above
    // the minimum and stops there.
    int width = this.getWidth();
    int height = this.getHeight();
    boolean reset = false;
    if(width < MIN_WIDTH)
    {
      reset = true;
      width = MIN_WIDTH;
    }
    if(height < MIN_HEIGHT)
    {
      reset = true;
      height = MIN_HEIGHT;
    }
    if(reset) {
      this.setSize(width, height);
    }
  }

  //### Not Used.
  public void componentMoved(ComponentEvent e)
  {}

  //### Not Used.
  public void componentShown(ComponentEvent e)
  {}

  //### Not Used.
  public void componentHidden(ComponentEvent e)
  {}

//############################################################################################
//############################################################################################
//############################################################################################
  //Display connected on Status Bar
  public void connected()
  {
    statusbar.setMessage("Connected to " + connector.getServerName());
  }

//############################################################################################
//############################################################################################
//############################################################################################
  //### Callback when a communication failure is detected on the connection
  public void disconnected()
  {
    // This runs on a communication failure. It resets the screen like disconnect() but then only
    // tells the connector the link was lost. It does not remove the message observer or call
    // connector.disconnect().
    serverPanel.clearInfo();
    connectionPanel.clearInfo();
    userPanel.clearInfo();
    bookPanel.clearInfo();
    prefsPanel.clearInfo();
    logPanel.clearInfo();
    auditPanel.clearInfo();
    this.setTitle(FRAME_TITLE);
    statusbar.setMessage(DISCONNECTED);
    statusbar.setConnected(false, "");
    toggleConnectionItems(true);
    connector.disconnectDetected();
  }

//############################################################################################
//############################################################################################
//############################################################################################
  //Populate the initial frame menu, tab panels and status bar
  private void buildContainer()
  {
    menubar = new JMenuBar();
    JMenu localMenu = new JMenu("Server");
    JMenu helpMenu = new JMenu("Help");
    localMenu.setMnemonic(KeyEvent.VK_S);
    helpMenu.setMnemonic(KeyEvent.VK_H);
    connectMI.setActionCommand(CONNECT_MI);
    disconnectMI.setActionCommand(DISCONNECT_MI);
    aboutMI.setActionCommand(ABOUT_MI);
    licenseMI.setActionCommand(LICENSE_MI);
    exitMI.setActionCommand(EXIT_MI);
    connectMI.addActionListener(this);
    disconnectMI.addActionListener(this);
    exitMI.addActionListener(this);
    aboutMI.addActionListener(this);
    licenseMI.addActionListener(this);
    localMenu.add(connectMI);
    localMenu.add(disconnectMI);
    localMenu.add(exitMI);
    helpMenu.add(aboutMI);
    helpMenu.add(licenseMI);
    menubar.add(localMenu);
    menubar.add(helpMenu);
    this.setJMenuBar(menubar);

    // License information needs a server connection, so the item stays disabled until logon.
    licenseMI.setEnabled(false);

    disconnectMI.setEnabled(false);

    statusbar = new StatusBar();
    statusbar.setMessage(NOT_CONNECTED);
    statusbar.setConnected(false, "");

    tabPanel = new JTabbedPane();
    // Tabs stay disabled until a logon succeeds and toggleConnectionItems(false) enables them.
    tabPanel.setEnabled(false);
    // The listener is attached before any tab is added, so the first addTab already calls
    // swapTabPanel.
    tabPanel.addChangeListener(tabListener);
    connectionPanel = new ConnectionPanel(this);
    serverPanel = new ServerPanel();
    clientPanel = new ClientPanel(this);
    prefsPanel = new PreferencesPanel(this);
    bookPanel = new BookPanel(this);
    userPanel = new UserPanel(this);
    logPanel = new LogPanel(this);
    auditPanel = new AuditPanel(this);
    // Tab order is the index contract for swapTabPanel: 0 Server, 1 Connections, 2 Users & Groups,
    // 3 Workbook Defaults, 4 Client, 5 Preferences, 6 Logging, 7 Auditing. Reordering or inserting
    // a tab here means changing the switch cases there too.
    tabPanel.addTab(SERVER, serverPanel);
    tabPanel.addTab(CONNECTION, connectionPanel);
    tabPanel.addTab(USERGROUP, userPanel);
    tabPanel.addTab(WORKBOOK, bookPanel);
    tabPanel.addTab(CLIENT, clientPanel);
    tabPanel.addTab(PREFERENCES, prefsPanel);
    tabPanel.addTab(LOGGING, logPanel);
    tabPanel.addTab(AUDITING, auditPanel);
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add("Center", tabPanel);
    getContentPane().add("South", statusbar);
  }

//############################################################################################
//############################################################################################
//############################################################################################
  public void setConnectionDetails(JSParameters p)
  {
    // A user value longer than MAXUSERNAME (16) characters is cut to its first 16, the length the
    // connect dialog's user field takes.
    host = p.getParameter("host");

    // values longer than MAXUSERNAME characters are truncated to their first MAXUSERNAME characters
    String str = p.getParameter("user");
    int strlen = str.length();
    if(strlen > MAXUSERNAME)
    {
      user = str.substring(0, MAXUSERNAME);
    }
    else
    {
      user = str;
    }

    str = p.getParameter("password");
    strlen = str.length();
    // The password follows the same rule with MAXPASSWORD (8): at most the first MAXPASSWORD
    // characters are kept.
    if(strlen > MAXPASSWORD)
    {
      passwd = str.substring(0, MAXPASSWORD);
    }
    else
    {
      passwd = str;
    }
    bindtype = p.getParameter("bindtype");
    iorref = p.getParameter("iorref");
  }
//############################################################################################
//############################################################################################
//############################################################################################
  /*
   * Displays the Message Dialog, then opens the Send Message Dialog to reply to
   * the sender or to forward the message, depending on the button pushed.
   *
   * @param msg the message that the user is receiving.
   * @param sender the actual user name of the sending
   * @param senderID the ID of the connection that the user is communicating on.
   */
  public void displayIncomingMessage(String msg, String sender, String senderID)
  {
    // The viewer is modal, so setVisible(true) below blocks until the user closes it. Everything
    // after that reads the user's choice.
    MessageViewerDlg view = new MessageViewerDlg(this, true);
    // The date is formatted as weekday, month, day and year. The same formatter is then
    // repatterned for a 12-hour time with AM/PM marker and time zone, both taken from the same
    // instant.
    SimpleDateFormat df = new SimpleDateFormat("EEE MMM d yyyy");
    Date now = new Date();
    String ndate = df.format(now);
    df.applyPattern("hh:mm:ss a zzz");
    String ntime = df.format(now);

    view.setPopupState(popupState);
    view.setSendersDetails(sender, senderID, ndate, ntime);
    view.setMessage(msg);
    // The pending flag is checked before and after showing the viewer, because the status bar must
    // reflect what remains once the user has read the messages.
    if(view.hasPendingMessages())
      statusbar.setMessageArrived(true);
    else
      statusbar.setMessageArrived(false);
    view.setVisible(true);

    if(view.hasPendingMessages())
      statusbar.setMessageArrived(true);
    else
      statusbar.setMessageArrived(false);

//Populate the Send Message Dialog with the connected users.
    try
    {
      // The recipient list is refreshed on every incoming message. If this fails, the send dialog
      // keeps whatever list it had before, and a reply to the sender still works.
      ConnStruct[] userConnections = oper.getConnectionList();
      int currentCons = userConnections.length;
      Long[] connectionIDs = new Long[currentCons];
      String[] userNames = new String[currentCons];
      for(int u = 0; u < currentCons; u++)
      {
        connectionIDs[u] = new Long(userConnections[u].connectionId);
        userNames[u] = userConnections[u].userName;
      }
      sendMsgDlg.setUsers(userNames, connectionIDs);
    }
    catch(ManagerException me)
    {
      JOptionPane.showMessageDialog(this,
        "Sorry, an error occured retrieving the list of connected users.\n" +
        "You will not be able to forward a message\n to other users apart from" +
        " the Sender of your message.",
        "Error", JOptionPane.ERROR_MESSAGE);
      System.err.println(
        "JSAdmin : Error obtaining list of users for the Send Message Dialog.");
    }

    // The popup preference chosen in the viewer is kept for the next message and passed on to the
    // send dialog.
    popupState = view.getPopupState();
    int selectedButton = view.getButtonSelection();
    switch(selectedButton)
    {
      case MessageViewerDlg.REPLY_PRESSED: //Reply to the sender
        // senderID must be a decimal number; new Long(String) throws NumberFormatException
        // otherwise.
        sendMsgDlg.setSelectedUser(sender, new Long(senderID));
        sendMsgDlg.setPopupState(popupState);
        sendMsgDlg.setVisible(true);
        break;

      case MessageViewerDlg.FORWARD_PRESSED: //Forward the message
        sendMsgDlg.unselectAllUsers();
        sendMsgDlg.setPopupState(popupState);
        sendMsgDlg.setVisible(true);
        sendMsgDlg.setForwardingMessage(view.getMessage());
        break;

      // Any other button value, including closing the viewer without choosing, sends nothing.
      default: //nothing else to do
        break;
    }//endOf Switch
  }

//############################################################################################
//############################################################################################
//############################################################################################

  //Handle Menu Actions
  public void actionPerformed(ActionEvent ae)
  {
    String action = ae.getActionCommand();
    if(action.equals(CONNECT_MI)) {
      // Unlike startConnection, this thread is not stored, so exit() cannot stop it.
      Thread t = new Thread(new Connector());
      t.start();
    } else if(action.equals(DISCONNECT_MI)) {
      disconnect();
    } else if(action.equals(ABOUT_MI)) {
      openAboutDlg();
    } else if(action.equals(LICENSE_MI)) {
      openLicenseDlg();
    } else if(action.equals(EXIT_MI)) {
      exit();
    }
  }

//############################################################################################
//############################################################################################
//############################################################################################
  //Open the Help->About Dialog
  private void openAboutDlg()
  {
    // connector is always non-null after construction, so in effect the dialog is built only on
    // first use. Version strings are captured then, so the server IDL version shown is from
    // whatever connection existed at that first opening. aboutDlg is static, so all frames share
    // it.
    if(aboutDlg == null && connector != null)
    { //only ever create it once, then just show the old one
      String controllerReleaseVersion = JSConnection.getClientReleaseVersion();
      String controllerIDLVersion = JSConnection.getClientIDLVersion();
      String serverIDLVersion = connector.getServerIDLVersion();

      aboutDlg = new AboutDialog(this, true, controllerReleaseVersion, controllerIDLVersion, serverIDLVersion);
    }
    aboutDlg.setVisible(true);
  }

//############################################################################################
//############################################################################################
//############################################################################################
  //Open the Help->'License...'
  private void openLicenseDlg()
  {
    // The License item is enabled only while connected, so oper is normally set here. If retrieval
    // fails, the dialog still opens with whatever it held before.
    if(licenseDlg == null)
      licenseDlg = new LicenseDialog(this, true);

    try {
      licenseDlg.updateInfo(oper.getLicenseInfo(),
        (String)oper.despatchGet(80));
    } catch(ManagerException me) {
      JOptionPane.showMessageDialog(this,
        "Sorry, the license details were unable to be retrieved.",
        "Error", JOptionPane.ERROR_MESSAGE);
      System.err.println("JSAdmin : Error," +
        " opening License Dialog. " + me);
    }
    licenseDlg.setVisible(true);
  }

//############################################################################################
//############################################################################################
//############################################################################################
  //If connected - allow the disconnection to occur.
  private void disconnect()
  {
    try
    {
      serverPanel.clearInfo();
      connectionPanel.clearInfo();
      userPanel.clearInfo();
      bookPanel.clearInfo();
      prefsPanel.clearInfo();
      logPanel.clearInfo();
      auditPanel.clearInfo();

      setTitle(FRAME_TITLE);
      statusbar.setMessage(DISCONNECTED);
      statusbar.setConnected(false, "");

      try
      {
        // The observer is removed before connector.disconnect, while the link it uses still
        // exists. obsMgr is cleared only on success, so a failed removal is retried on the next
        // disconnect.
        if(obsMgr != null)
        {
          obsMgr.removeObserver();
          obsMgr = null;
        }
      }
      catch(ControllerException ce)
      {
        System.err.println("JSAdmin : Error removing Message Observer");
      }
      // A ControllerException from disconnecting is ignored. The menu items below are reset to the
      // not-connected state in every case.
      connector.disconnect();
    }
    catch(ControllerException ce)
    {}
    toggleConnectionItems(true);
  }

//############################################################################################
//############################################################################################
//############################################################################################
  //Toggle Menu Items
  private void toggleConnectionItems(boolean flag)
  {
    // flag true means "not connected": Connect enabled, while Disconnect, License and the tabs are
    // disabled. false gives the reverse.
    disconnectMI.setEnabled(!flag);
    connectMI.setEnabled(flag);
    licenseMI.setEnabled(!flag);
    tabPanel.setEnabled(!flag);
  }

//############################################################################################
//############################################################################################
//############################################################################################
  /**
   * Prompt to exit with confirmation dialog if connected.
   */
  final void exit()
  {
    try
    {
      // While connected, quitting requires confirmation and disconnects first. When not connected,
      // CORBA is shut down directly and any pending connect thread is stopped.
      if(connector.isConnected())
      {
        JOptionPane op = new JOptionPane(
          "There is a current connection present.\n" +
          "To disconnect and exit, select \"OK\", otherwise select \"Cancel\".",
          JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION);

        JDialog dialog = op.createDialog(this, "Exit JSAdmin");
        // The confirm dialog cannot be closed from its frame, so the user must pick OK or Cancel.
        // Any exception here, such as a value that is not an Integer, reaches the outer catch and
        // exits with status 1.
        dialog.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        dialog.setVisible(true);
        dialog.dispose();
        Integer intValue = (Integer)op.getValue();
        int value = intValue.intValue();
        // Cancel returns without doing anything and leaves the application running and connected.
        if(value == JOptionPane.OK_OPTION)
        {
          disconnect();
          tabPanel.setEnabled(false);
          setVisible(false);
          dispose();
          System.exit(0);
        }
      }
      else //not connected thus disposal is imminent
      {
		connector.shutdownCORBA();
        tabPanel.setEnabled(false);
        setVisible(false);
        if(connectorThread != null)
        {
          try
          {
            // Exceptions from stopping the thread are ignored because the process exits
            // immediately after.
            connectorThread.stop();
          }
          catch(Exception e)
          {}
        }
        dispose();
        System.exit(0);
      }
    }
    catch(Exception e)
    {
      // Any failure during exit still ends the process, with status 1 instead of 0.
      System.exit(1);
    }
  }

//############################################################################################
//############################################################################################
//############################################################################################

  /*
   * Implements the ChangeListener interface so that the tabbed panel
   * refreshes whenever the current panel changes.
   *
   * @see javax.swing.event.ChangeListener
   */
  class TabListener implements ChangeListener
  {

    /**
     * Construct the listener.
     */
    public TabListener()
    {    }

    /**
     * When the tab changes, redraw the current tab.
     */
    public void stateChanged(ChangeEvent ce)
    {
      swapTabPanel();
    }

  }

//############################################################################################
//############################################################################################
//############################################################################################
  /**
   * Updates the current tab panel each time that it is activated by the
   * user or the client (when there are modifications)
   */
  public void swapTabPanel()
  {
    int panel = tabPanel.getSelectedIndex();

    // Nothing is fetched unless a session is logged on, so tab switches while disconnected only
    // change the selection.
    if(connector.loggedon())
    {
      setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      try
      {
        switch(panel)
        {
          case 0: //Server panel tab
            serverPanel.updateInfo(oper.getServerInfo());
            break;

          case 1: //Connection Panel
            connectionPanel.updateInfo();
            break;

          case 2: //User panel tab
            // The Users & Groups tab loads one of two lists, chosen by whichever view the panel is
            // currently showing.
            if (userPanel.isViewingUsers()) {
              userPanel.updateInfo(oper.despatchGet(null, Manager.USERLIST));
            } else {
              userPanel.updateInfo(oper.despatchGet(null, Manager.GROUPLIST));
            }
            break;

          case 3: //Book panel tab
            bookPanel.updateInfo(oper.getBookTemplateStyle());
            break;

          case 4: //Client panel tab
            clientPanel.updateInfo(oper.getClientPrefs());
            break;

          case 5: //Preferences panel tab
            prefsPanel.updateInfo(oper.getServerInfo());
            break;

          case 6: //Logging panel tab
            logPanel.updateInfo(oper.getLogInfo());
            break;

          case 7: //Auditing panel tab
            auditPanel.updateInfo(oper.getAuditInfo());
            break;

          default:
            System.err.println("JSAdmin : Error, " +
              " Unknown tab selection.");
        }
        setCursor(Cursor.getDefaultCursor());
      }
      catch(ManagerException me)
      {
        System.err.println("JSAdmin : Error, " +
            "Manager Exception Thrown on tab panel selection.");
        setCursor(Cursor.getDefaultCursor());
      }
      catch(BAD_OPERATION bo)
      {
        System.err.println("JSAdmin : Error, " +
            "Corba bad operation.");
        setCursor(Cursor.getDefaultCursor());
      }
      catch(COMM_FAILURE cf)
      {
        System.err.println("JSAdmin : Error, " +
          "Corba communication protocol operation failure.");
        // disconnect() sets the status bar to DISCONNECTED, so the more specific failure text has
        // to be set after it to remain visible.
        disconnect();
        statusbar.setMessage(DISCONNECTED_BAD_CONNECTION);
        setCursor(Cursor.getDefaultCursor());
      }
      catch(SystemException se)
      {
        System.err.println("JSAdmin : Error, System exception.  Disconnecting.");
        disconnect();
        statusbar.setMessage(DISCONNECTED_BAD_CONNECTION);
        setCursor(Cursor.getDefaultCursor());
      }
    } //endOf if connected
  }

//############################################################################################
//############################################################################################
//############################################################################################
  /**
   * main entry point of the Client jar. User can specify the listening port.
   *
   * @param	args the command-line arguments - specify the listening port.
   */
  public static void main(String args[])
  {
    int port = JSControllerFrame.DEFAULTPORT;
    // If the argument is not a number, the default port is kept and startup continues.
    if(args.length > 0)
    {
      String listenPort = args[0];
      try
      {
        port = Integer.parseInt(args[0]);
      } catch(NumberFormatException nfe) {
        System.err.println("JSAdmin : Error:  Port specified is not a legitimate number." +
          "\nDefault Port: " + JSControllerFrame.DEFAULTPORT + "used.");
      }
    }
    try
    {
      // The look and feel is set before the frame is created so its components are built with it.
      // If it fails, the default look is used.
      UIManager.setLookAndFeel(
        UIManager.getSystemLookAndFeelClassName());
    }
    catch(Exception e)
    {
      System.err.println("JSAdmin : Error:  Unable to " +
        "load Look and Feel: " + e);
    }
    new JSControllerFrame(port).setVisible(true);
  }

//############################################################################################
//############################################################################################
//############################################################################################
  class Connector
    implements Runnable
  {
    public Connector() { }
    public void run()
    {
      try
      {
        ConnectDlg connectDlg = new ConnectDlg(JSControllerFrame.this);
        connectDlg.setDetails(host, user, passwd);
        boolean toConnect = true;
        // A connection only skips the dialog when host, user and password were all supplied
        // non-empty. setConnectionDetails must have run first, because these fields are
        // dereferenced without a null check.
        if(!host.equals("") && !user.equals("") && !passwd.equals(""))
        {
          connectDlg.setVisible(false);
          disconnectMI.setEnabled(false);
          connectMI.setEnabled(false);
        }
        else
        {
          connectDlg.setVisible(true);
          toConnect = connectDlg.isOkSelected();
          connectMI.setEnabled(true);
        }
        // The preset details are cleared after one use, so a later Connect from the menu always
        // shows the dialog.
        host = "";
        user = "";
        passwd = "";

        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        //Connect method to attempt the connection
        if(toConnect)
        {
          // The port given on the command line is used only for bindtype "listen" with an empty
          // iorref. Every other combination passes bindtype and iorref instead, and bindtype and
          // iorref must be non-null.
          if(bindtype.equals("listen") && iorref.equals(""))
          {
            connector.connect(connectDlg.getHostname(), port);
          }
          else
          {
            connector.connect(connectDlg.getHostname(), bindtype, iorref);
          }
          //update the screen and client on the connection
          if(connector.isConnected())
          {
            statusbar.setMessage(CONNECTED_OK + connectDlg.getHostname());
            statusbar.setConnected(true, connectDlg.getHostname());
            disconnectMI.setEnabled(true);
            connectMI.setEnabled(false);
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            // Logon is attempted only after the server version is accepted. If validateVersion
            // returns false, the link stays connected but nothing is logged on.
            if(connector.validateVersion())
            {
              //attempt logon
              statusbar.setMessage(ATTEMPTING_LOGON);
              try
              {
                connector.logon(connectDlg.getUsername(), connectDlg.getPassword());
                if(connector.loggedon())
                {
                  setTitle(FRAME_TITLE + connectDlg.getHostname());
                  //logged on proceed with construction and OperatorLink / Administrator Link Construction.
                  oper = new OperatorLink(connector);
                  sendMsgDlg = new SendMessageExDlg(JSControllerFrame.this, false, oper);
                  admin = new AdministratorLink(connector, oper);
                  statusbar.setMessage(LOGON_OK + connectDlg.getHostname() +
                    " successfully.");
                  connectionPanel.setAdminOp(admin, oper);
                  serverPanel.setAdminOp(oper);
                  clientPanel.setAdminOp(admin, oper);
                  prefsPanel.setAdminOp(admin, oper);
                  bookPanel.setAdminOp(admin, oper);
                  userPanel.setAdminOp(admin, oper);
                  logPanel.setAdminOp(admin, oper);
                  auditPanel.setAdminOp(admin, oper);
                  //to Allow Reception Of Messages
                  try {
                    msgObs = new MsgObserver(oper);
                    obsMgr = oper.addObserver(msgObs);
                  } catch(ControllerException ce) {
                    JOptionPane.showMessageDialog(JSControllerFrame.this,
                      "An error (" + ce.errorNum + ")" +
                      "occured during logon whilst registering to receive messages.\n" +
                      "Messages will not be received.", "Logon Error",
                      JOptionPane.ERROR_MESSAGE);
                    System.err.println(
                      "JSAdmin : Error during logon when adding the Message Observer.");
                    System.err.println(
                      "          Messages will not be received.");
                  }
                  oper.addMessageListener(new MyMessageListener());
                  //display the server information upon connection.
                  try
                  {
                    serverPanel.updateInfo(oper.getServerInfo());
                  } catch(ManagerException me) {
                    System.err.println(new StringBuffer()
                      .append("JSAdmin : Error, unable to retrieve server information ")
                      .append("upon connection.").toString());
                  }
                  setCursor(Cursor.getDefaultCursor());
                  //toggle menu items and swap the tab panel
                  toggleConnectionItems(false);
                  swapTabPanel();
                } //endOf If Valid Logon
              } catch(ControllerException ce) {
                JOptionPane.showMessageDialog(JSControllerFrame.this,
                  "An error (" + ce.errorNum + ") occured during logon:\n" +
                  ce.errorText + "\nTry again.", "Logon Error",
                  JOptionPane.ERROR_MESSAGE);
                System.err.println("JSAdmin : Error, Logon " +
                  "failure " + ce);
                // On a logon failure the connection made above is torn down, so the user returns
                // to the not-connected state rather than staying connected but logged off.
                disconnect();
                toggleConnectionItems(true);
                setCursor(Cursor.getDefaultCursor());
                statusbar.setMessage(DISCONNECTED_BAD_LOGON);
              } catch(COMM_FAILURE cf) {
                JOptionPane.showMessageDialog(JSControllerFrame.this,
                  DISCONNECTED_BAD_CONNECTION + "  Reconnect please.", "Connection Error",
                  JOptionPane.ERROR_MESSAGE);
                System.err.println("JSAdmin : Error, " +
                  "Communication failure " + cf);
                disconnect();
                toggleConnectionItems(true);
                setCursor(Cursor.getDefaultCursor());
                statusbar.setMessage(DISCONNECTED_BAD_CONNECTION);
              }
            } //endOf If Valid Version
          } else { //not connected
            setTitle(FRAME_TITLE);
            toggleConnectionItems(true);
          }//endOf If Connected
        } else {//When Pressing Cancel
          setTitle(FRAME_TITLE);
          toggleConnectionItems(true);
        }//endOf If Connect
        connectDlg.dispose();
        setCursor(Cursor.getDefaultCursor());
      } catch(ControllerException ce) {
        setCursor(Cursor.getDefaultCursor());
        JOptionPane.showMessageDialog(JSControllerFrame.this,
          "An error (" + ce.errorNum + ") occured during connection/logon:\n" +
          ce.errorText + "\nTry again.", "Connection Error",
          JOptionPane.ERROR_MESSAGE);
        System.err.println(new StringBuffer()
          .append("JSAdmin : Error, Controller exception during connection/logon ")
          .append("sequence: ").append(ce.errorNum).append(" ").append(ce.errorText)
          .toString());
        disconnect();
        toggleConnectionItems(true);
        statusbar.setMessage(DISCONNECTED_BAD_CONNECTION);
        setTitle(FRAME_TITLE);
      } catch(SystemException se) {
        setCursor(Cursor.getDefaultCursor());
        JOptionPane.showMessageDialog(JSControllerFrame.this,
          "An error occured during connection/logon:\n" +
          se.toString() + "\nTry again.", "Connection Error",
          JOptionPane.ERROR_MESSAGE);
        System.err.println(new StringBuffer()
          .append("JSAdmin : Error, CORBA exception during connection/logon ")
          .append("sequence: ").append(se.toString()).toString());
        disconnect();
        toggleConnectionItems(true);
        statusbar.setMessage(DISCONNECTED_BAD_CONNECTION);
        setTitle(FRAME_TITLE);
      }
    }
  } //endOf Connector class

//############################################################################################
//############################################################################################
//############################################################################################

  class MyMessageListener
    implements MessageListener
  {
    public void read(MessageEvent me)
    {
      // Each incoming message opens a modal viewer on the listener's calling thread, so that
      // thread waits until the user dismisses it.
      displayIncomingMessage(me.getMessage(),
        me.getUser(), me.getConnectionID());
    }
  }

//############################################################################################
//############################################################################################
//############################################################################################

}
