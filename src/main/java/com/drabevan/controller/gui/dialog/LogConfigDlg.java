/*
 * Edits a server's logging settings in a modal dialog whose two-column table pairs each property
 * label with a checkbox or text field. updateInfo loads a LogInfo into those controls, decoding
 * the level mask one bit per checkbox. OK rebuilds the mask from the same bits and sends path,
 * level, clear-on-startup, logging-active and log-on-startup through the administrator link one at
 * a time, then hides the dialog; Cancel only hides it. buttonPressed records whether the last
 * close came from OK and is cleared each time the dialog is shown.
 */
package com.drabevan.controller.gui.dialog;

import com.drabevan.controller.AdministratorLink;
import com.drabevan.controller.Manager;
import com.drabevan.controller.ManagerException;
import com.drabevan.controller.OperatorLink;
import com.drabevan.controller.gui.ControllerImages;
import com.drabevan.controller.orb.ControllerModule.LogInfo;
import com.drabevan.controller.util.JTableX;
import com.drabevan.controller.util.StringCellEditor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.table.TableColumn;

public class LogConfigDlg extends JDialog {
  private OperatorLink oper;
  private AdministratorLink admin;
  private JTableX table;
  private JCheckBox seriouserrors;
  private JCheckBox warnings;
  private JCheckBox connections;
  private JCheckBox clientrequests;
  private JCheckBox serverresponses;
  private JCheckBox debugresponses;
  private JCheckBox callbacks;
  private JCheckBox clearStartup;
  private JCheckBox logStartup;
  private JCheckBox logenabler;
  private JTextField path;
  private JButton okButton = new JButton("OK");
  private JButton cancelButton = new JButton("Cancel");
  /**
   * True only after the OK handler has finished sending; Cancel and every setVisible(true) set it
   * back to false.
   */
  private boolean buttonPressed = false;

  public LogConfigDlg(Frame parent, AdministratorLink a, OperatorLink o) {
    super(parent, "Edit Logging Configuration...", true);
    oper = o;
    admin = a;
    buildContainer();
  }

  //====================
  // PUBLIC METHODS
  //====================
  public void updateInfo(LogInfo info) {
    // Bit 1 is serious errors, 2 warnings, 4 connections, 8 client requests, 0x10 server
    // responses, 0x20 debug responses and 0x40 callbacks; the OK handler builds the mask with the
    // same bits.
    short level = info.logLevel;
    // Every control is cleared first so a flag from an earlier call can't survive when its bit is
    // now absent.
    seriouserrors.setSelected(false);
    warnings.setSelected(false);
    connections.setSelected(false);
    clientrequests.setSelected(false);
    serverresponses.setSelected(false);
    debugresponses.setSelected(false);
    callbacks.setSelected(false);
    clearStartup.setSelected(false);
    logStartup.setSelected(false);
    path.setText("");
    logenabler.setSelected(info.isLogging);
    path.setText(info.logPath);
    clearStartup.setSelected(info.clearLogOnStartup);
    logStartup.setSelected(info.loggingOnStartup);
    // Each log level flag is a single bit of the level mask.
    if ( (level & 1) == 1) {
      seriouserrors.setSelected(true);
    }
    if ( (level & 2) == 2) {
      warnings.setSelected(true);
    }
    if ( (level & 4) == 4) {
      connections.setSelected(true);
    }
    if ( (level & 8) == 8) {
      clientrequests.setSelected(true);
    }
    if ( (level & 0x10) == 0x10) {
      serverresponses.setSelected(true);
    }
    if ( (level & 0x20) == 0x20) {
      debugresponses.setSelected(true);
    }
    if ( (level & 0x40) == 0x40) {
      callbacks.setSelected(true);
    }
  }


  //====================
  // PRIVATE METHODS
  //====================
  private void buildContainer() {
    seriouserrors = new JCheckBox();
    warnings = new JCheckBox();
    connections = new JCheckBox();
    clientrequests = new JCheckBox();
    serverresponses = new JCheckBox();
    debugresponses = new JCheckBox();
    callbacks = new JCheckBox();
    clearStartup = new JCheckBox();
    logStartup = new JCheckBox();
    logenabler = new JCheckBox();
    path = new JTextField();

    // Eleven rows, one per property. Column 0 holds the label text and column 1 the control object
    // itself, the same instance held in the matching field.
    table = new JTableX(11,2);
    table.setCellSelectionEnabled(false);
    table.setColumnSelectionAllowed(false);
    table.setRowSelectionAllowed(true);
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    table.setDefaultEditor( String.class, new StringCellEditor());
    table.getTableHeader().setReorderingAllowed(false);
    // The columns are looked up by the names "A" and "B" and only their header text is changed.
    TableColumn newcol1 = table.getColumn("A");
    TableColumn newcol2 = table.getColumn("B");
    newcol1.setHeaderValue("Property");
    newcol2.setHeaderValue("Value");
    table.setValueAt("Log Serious Errors", 0, 0);
    table.setValueAt("Log Warnings", 1, 0);
    table.setValueAt("Log Connections", 2, 0);
    table.setValueAt("Log Client Requests", 3, 0);
    table.setValueAt("Log Server Responses", 4, 0);
    table.setValueAt("Log Debug Responses", 5, 0);
    table.setValueAt("Log Callbacks", 6, 0);
    table.setValueAt("Clear Log File on Startup", 7, 0);
    table.setValueAt("Enable Logging on Startup", 8, 0);
    table.setValueAt("Logging Active", 9, 0);
    table.setValueAt("Log File Path", 10, 0);
    // Because the value cells are these field instances, updateInfo and the OK handler read and
    // write the fields directly rather than reading values back out of the table.
    table.setValueAt(seriouserrors, 0, 1);
    table.setValueAt(warnings, 1, 1);
    table.setValueAt(connections, 2, 1);
    table.setValueAt(clientrequests, 3, 1);
    table.setValueAt(serverresponses, 4, 1);
    table.setValueAt(debugresponses, 5, 1);
    table.setValueAt(callbacks, 6, 1);
    table.setValueAt(clearStartup, 7, 1);
    table.setValueAt(logStartup, 8, 1);
    table.setValueAt(logenabler, 9, 1);
    table.setValueAt(path, 10, 1);
    table.setPreferredScrollableViewportSize(new Dimension(500, 100));

    JScrollPane scrollPane = new JScrollPane(table);
    scrollPane.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
    scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.
        VERTICAL_SCROLLBAR_AS_NEEDED);
    scrollPane.setPreferredSize(new java.awt.Dimension(200, 200));

    okButton.addActionListener(
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            // The wait cursor covers the five remote calls below and is restored before the dialog
            // hides.
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            // For example, ticking serious errors, warnings and callbacks gives 1 | 2 | 0x40 =
            // 0x43.
            short level = 0;
            if (seriouserrors.isSelected())
              level |= 1;
            if (warnings.isSelected())
              level |= 2;
            if (connections.isSelected())
              level |= 4;
            if (clientrequests.isSelected())
              level |= 8;
            if (serverresponses.isSelected())
              level |= 0x10;
            if (debugresponses.isSelected())
              level |= 0x20;
            if (callbacks.isSelected())
              level |= 0x40;

            // Each setting goes in its own try, so a ManagerException on one prints a message and
            // the remaining settings are still sent. The dialog closes with buttonPressed true
            // even if some of them failed.
            try {
              admin.despatchSet(path.getText(), Manager.LOGPATH);
            }catch(ManagerException ex1) {
              System.err.println("JSAdmin : Error updating Log Path.");
            }
            try {
              admin.despatchSet(new Short(level), Manager.LOGLEVEL);
            }catch(ManagerException ex2) {
              System.err.println("JSAdmin : Error setting Log Level.");
            }
            try {
              admin.despatchSet(new Boolean(clearStartup.isSelected()),
                                Manager.CLEARSTARTUPLOG);
            }catch(ManagerException ex3) {
              System.err.println(
                  "JSAdmin : Error enabling Clear Log on Startup.");
            }
            try {
              admin.despatchSet(new Boolean(logenabler.isSelected()),
                                Manager.ISLOG);
            }catch(ManagerException ex4) {
              System.err.println("JSAdmin : Error enabling Logging.");
            }
            try {
              admin.despatchSet(new Boolean(logStartup.isSelected()),
                                Manager.STARTUPLOG);
            }catch(ManagerException ex5) {
              System.err.println("JSAdmin : Error updating Startup Log value.");
            }
            setCursor(Cursor.getDefaultCursor());
            buttonPressed = true;
            setVisible(false);
          }
        });

    cancelButton.addActionListener(
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            // The dialog is hidden without sending anything, so edits made in the table are not
            // applied.
            buttonPressed = false;
            setVisible(false);
          }
        });

    // Pressing Enter activates Cancel, not OK, so Enter closes the dialog without applying
    // changes.
    this.getRootPane().setDefaultButton(cancelButton);

  //==============================================================================
  // Set up the GUI.
  //

    // Specify the layout manager with nice spacing
    GridBagLayout gridbag = new GridBagLayout();
    GridBagConstraints c = new GridBagConstraints();
    Container contentPane = getContentPane();
    contentPane.setLayout(gridbag);

    c.weightx = 1.0;
    c.weighty = 0.0;
    c.insets = new Insets(3, 3, 3, 3);
    c.anchor = GridBagConstraints.CENTER;
    c.fill = GridBagConstraints.HORIZONTAL;
    addComponent(contentPane, new JLabel(
        "These properties are used to configure the JSServer Logging settings."),
                 gridbag, c, 0, 0, 4, 1);
    // With weighty 1 and BOTH fill, the table's scroll pane takes any extra height when the dialog
    // grows; the label, separator and buttons keep weighty 0.
    c.weighty = 1.0;
    c.fill = GridBagConstraints.BOTH;
    // addComponent takes the row before the column, so this places the scroll pane at row 1,
    // column 0, spanning 4 columns and 2 rows.
    addComponent(contentPane, scrollPane, gridbag, c, 1, 0, 4, 2);
    c.weighty = 0.0;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.anchor = GridBagConstraints.NORTH;
    // The separator, logo and both buttons share row 4: the logo sits west in column 0, OK in
    // column 2 and Cancel in column 3.
    addComponent(contentPane, new JSeparator(), gridbag, c, 4, 0, 4, 1);
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.WEST;
    JLabel logo = new JLabel();
    logo.setIcon(new ImageIcon(ControllerImages.DIALOG_LOGO));
    addComponent(contentPane, logo, gridbag, c, 4, 0, 1, 1);
    c.anchor = GridBagConstraints.CENTER;
    addComponent(contentPane, cancelButton, gridbag, c, 4, 3, 1, 1);
    okButton.setMinimumSize(new Dimension(cancelButton.getWidth(),
                                          cancelButton.getHeight()));
    c.anchor = GridBagConstraints.EAST;
    addComponent(contentPane, okButton, gridbag, c, 4, 2, 1, 1);
    // pack must run before centerDialog, which centres the dialog using its size.
    pack();
    centerDialog();
  }

  public void setVisible(boolean b) {
    // Showing clears buttonPressed so an OK from an earlier showing isn't reported again. Hiding
    // leaves it alone, which keeps the true value set just before the OK handler hides the dialog.
    if (b)
      buttonPressed = false;
    super.setVisible(b);
  }

  /**
   * Puts the dialog's centre at the screen's centre. For example, a 1280x1024 screen and a 500x300
   * dialog give the location (640 - 250, 512 - 150) = (390, 362).
   */
  private void centerDialog() {
    Dimension screenSize = this.getToolkit().getScreenSize();
    Dimension d = getSize();
    screenSize.height = screenSize.height / 2;
    screenSize.width = screenSize.width / 2;
    d.height = d.height / 2;
    d.width = d.width / 2;
    int newX = screenSize.width - d.width;
    int newY = screenSize.height - d.height;
    setLocation(newX, newY);
  }

  /**
   * The caller reuses one GridBagConstraints for every component. GridBagLayout.setConstraints
   * stores a copy, so later changes to its fields do not move components already added. The row
   * maps to gridy and the column to gridx.
   */
  private void addComponent(Container container, Component c,
                            GridBagLayout gridbag,
                            GridBagConstraints grobConstraints,
                            int row, int column, int width, int height) {
    grobConstraints.gridx = column;
    grobConstraints.gridy = row;
    grobConstraints.gridwidth = width;
    grobConstraints.gridheight = height;
    gridbag.setConstraints(c, grobConstraints);
    container.add(c);
  }
}
