/*
 * Swing panel that lists users with audit records and shows the chosen user's activity. Refresh
 * fetches the user list through the operator link and stores it in the users field and the user
 * table in the same order. Selecting a row uses that row index to fetch the user's events, which
 * AuditFileParser2 turns into activity rows. Clear asks for confirmation, empties both tables and
 * has the administrator link clear the audit file. Configuration reloads the settings and opens
 * the dialog. setAdminOp must run before updateInfo or any button or selection, because it
 * supplies the links and creates the dialog.
 */
package com.drabevan.controller.gui;

import com.drabevan.controller.AdministratorLink;
import com.drabevan.controller.Manager;
import com.drabevan.controller.ManagerException;
import com.drabevan.controller.OperatorLink;
import com.drabevan.controller.gui.dialog.AuditConfigDlg;
import com.drabevan.controller.orb.ControllerModule.AuditInfo;
import com.drabevan.controller.orb.ControllerModule.AuditStruct;
import com.drabevan.controller.orb.ControllerModule.UserAudit;
import com.drabevan.controller.util.JTableCellEditor;
import com.drabevan.controller.util.JTableCellRenderer;
import com.drabevan.controller.util.TableModelX;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;

/**
 * This class represents the panel used to locate and view the audits stored in the audit file on the server.
 *
 */
public final class AuditPanel extends JPanel {
    /**
     * Used for every read here: the user list, per-user events and audit settings. It stays null
     * until setAdminOp.
     */
    private OperatorLink oper;
    /**
     * Used to clear the audit file and handed to the dialog; it stays null until setAdminOp.
     */
    private AdministratorLink admin;
    /**
     * Users from the last refresh. Index i matches row i of the user table, and the selection
     * listener relies on that.
     */
    private UserAudit[] users;
    /**
     * Latest audit settings, from updateInfo or the Configuration button.
     */
    private AuditInfo info;
    /**
     * Created by setAdminOp. updateInfo and the Configuration button dereference it, so calling
     * them earlier throws NullPointerException.
     */
    private AuditConfigDlg dlg;
    /**
     * Backs the user table: icon, user name and formatted date.
     */
    private TableModelX userModel;
    private JTable userTable;
    /**
     * Backs the activity table with rows built by AuditFileParser2.
     */
    private TableModelX activityModel;
    private JTable activityTable;
    /**
     * The buttons start enabled; updateInfo enables them and clearInfo disables them.
     */
    private JButton refreshBtn = new JButton("Refresh");
    private JButton clearBtn = new JButton("Clear");
    private JButton configBtn = new JButton("Configuration...");

    /**
     * Parent for every dialog and message box. The constructor sets it before buildContainer
     * registers listeners that use it.
     */
    private Frame frame = null; // The JSAdmin frame.


    /**
     * Constructor.
     *
     * @param frame The parent frame.
     */
    public AuditPanel(Frame frame) {
        super();

        this.frame = frame;

        // Builds only the tables, layout and listeners. No server call happens until a button or a
        // selection fires.
        buildContainer();
    }


    /**
     * Updates the info object and enables the buttons.
     *
     * @param info The audit settings.
     */
    public void updateInfo(AuditInfo info) {
        this.info = info;
        // Passes the settings on to the dialog, so setAdminOp must already have run.
        this.dlg.updateInfo(this.info);
        this.refreshBtn.setEnabled(true);
        this.clearBtn.setEnabled(true);
        this.configBtn.setEnabled(true);
    }


    /**
     * Clears the tables and disables the buttons.
     */
    public void clearInfo() {
        // updateUI after removeAll makes both tables repaint with no rows. The users array is left
        // as it was.
        this.userModel.removeAll();
        this.activityModel.removeAll();
        this.userTable.updateUI();
        this.activityTable.updateUI();
        this.refreshBtn.setEnabled(false);
        this.clearBtn.setEnabled(false);
        this.configBtn.setEnabled(false);
    }


    /**
     * Method to build the container.
     */
    private void buildContainer() {
        // Final so that the selection listener can change the text to name the selected user.
        final JLabel activityLabel = new JLabel("User Activity -");

        // Create the column names
        String[] userColumnNames = { "      ", "User", "Date (mm dd yy)" };

        // Create empty table model.
        this.userModel = new TableModelX();
        // The blank first header sits over the icon column, which is pinned to 25 pixels below.
        this.userModel.setColumnNames(userColumnNames);

        // Create the user table with no data.
        this.userTable = new JTable(this.userModel);

        String[] activityColumnNames = { "      ", "Date", "Event", "Activity" };

        // Create empty table model.
        this.activityModel = new TableModelX();
        this.activityModel.setColumnNames(activityColumnNames);

        // Create the activity table with no data.
        this.activityTable = new JTable(this.activityModel);

        // Set renderers and cell editors
        this.userTable.setDefaultRenderer((jComponentClass == null ? (jComponentClass = classForName("javax.swing.JComponent")) : jComponentClass), new JTableCellRenderer());
        // The renderer and editor are registered for the JComponent column class. jComponentClass
        // is resolved by name on first use and kept in the static field, so later lookups reuse
        // it.
        this.userTable.setDefaultEditor((jComponentClass == null ? (jComponentClass = classForName("javax.swing.JComponent")) : jComponentClass), new JTableCellEditor());
        this.userTable.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
        this.userTable.setPreferredScrollableViewportSize(new Dimension(500, 100));
        this.userTable.setShowGrid(true);
        this.userTable.getTableHeader().setReorderingAllowed(false);
        this.userTable.setColumnSelectionAllowed(false);
        this.userTable.setShowVerticalLines(false);
        // Single selection keeps one user row active, and the listener below uses that row's
        // index.
        this.userTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.userTable.setRowSelectionAllowed(true);

        // Set renderers and cell editors
        this.activityTable.setDefaultRenderer((jComponentClass == null ? (jComponentClass = classForName("javax.swing.JComponent")) : jComponentClass), new JTableCellRenderer());
        this.activityTable.setDefaultEditor((jComponentClass == null ? (jComponentClass = classForName("javax.swing.JComponent")) : jComponentClass), new JTableCellEditor());
        this.activityTable.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
        this.activityTable.setPreferredScrollableViewportSize(new Dimension(500, 100));
        this.activityTable.setShowGrid(true);
        this.activityTable.getTableHeader().setReorderingAllowed(false);
        this.activityTable.setShowVerticalLines(false);
        this.activityTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // Set the column widths.
        TableColumn column = this.userTable.getColumnModel().getColumn(0);
        // Setting the preferred, minimum and maximum width to the same value pins the icon column
        // at 25 pixels. The activity table's event-code column is pinned at 50 the same way.
        column.setPreferredWidth(25);
        column.setMinWidth(25);
        column.setMaxWidth(25);
        column.sizeWidthToFit();
        column = this.activityTable.getColumnModel().getColumn(0);
        column.setPreferredWidth(25);
        column.setMinWidth(25);
        column.setMaxWidth(25);
        column.sizeWidthToFit();
        column = this.activityTable.getColumnModel().getColumn(2);
        column.setPreferredWidth(50);
        column.setMinWidth(50);
        column.setMaxWidth(50);
        column.sizeWidthToFit();

        // Create the scrollPane for the user table.
        JScrollPane userScrollPane = new JScrollPane(this.userTable);
        userScrollPane.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
        userScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        userScrollPane.setMinimumSize(new Dimension(100, 100));
        userScrollPane.setPreferredSize(new Dimension(500, 100));
        userScrollPane.setBackground(Color.white);

        // Create the scrollPane for the activity table.
        JScrollPane activityScrollPane = new JScrollPane(this.activityTable);
        activityScrollPane.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
        activityScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        activityScrollPane.setMinimumSize(new Dimension(100, 100));
        activityScrollPane.setPreferredSize(new Dimension(500, 200));
        activityScrollPane.setBackground(Color.white);

        final ListSelectionModel userSM = this.userTable.getSelectionModel();
        userSM.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Skips intermediate events while the selection is still changing, so the server
                // is asked once per choice.
                if (e.getValueIsAdjusting()) return;
                // An empty selection, as after the tables are cleared, starts no fetch.
                if (userSM.isSelectionEmpty()) {
                    userTable.getSelectedRow();
                } else {
                    // With single selection the max index is the selected row. It indexes both the
                    // user model and users, so both must still come from the same refresh.
                    final int selectedRow = userSM.getMaxSelectionIndex();
                    // Old activity is dropped first, so a failed fetch leaves the table empty
                    // instead of showing the previous user.
                    activityModel.removeAll();

                    final String selectedUser = (String)userModel.getValueAt(selectedRow, 1);

                    // AuditFileParser2 turns a null result into an empty table.
                    try {
                        // Get user Activity log.
                        activityModel.setData(AuditFileParser2.getParsedData((AuditStruct[])oper.despatchGet(users[selectedRow], Manager.AUDITUSEREVENT)));

                        // Update the table
                        activityTable.updateUI();
                    }
                    catch(ManagerException ae) {
                        JOptionPane.showMessageDialog(frame, "An error occured in retrieving the selected user's audit events.", "Error", JOptionPane.ERROR_MESSAGE);
                        System.err.println(new StringBuffer().append("JSAdmin : Error obtaining User, ").append(selectedUser).append("'s audit log").toString());
                    }

                    // This runs after both success and failure, so the label names the selected
                    // user either way.
                    activityLabel.setText(new StringBuffer().append("User Activity - ").append(selectedUser).toString());
                }
            }
        });

        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();

        setLayout(gridbag);
        // One constraints object is reused for every component. GridBagLayout.setConstraints
        // stores a copy, so later changes such as weighty only affect components added after them.
        c.insets = new Insets(3, 3, 3, 3);
        c.fill = java.awt.GridBagConstraints.NONE;
        c.weightx = 1.0;

        JPanel lhsCtrlPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        lhsCtrlPanel.add(this.refreshBtn);
        lhsCtrlPanel.add(this.clearBtn);

        c.anchor = java.awt.GridBagConstraints.WEST;
        c.fill = java.awt.GridBagConstraints.NONE;
        // addComponent takes the row before the column. The buttons go at row 0, column 0, and
        // Configuration goes at row 0, column 5, pushed to the east.
        addComponent(lhsCtrlPanel, gridbag, c, 0, 0, 1, 1);
        c.anchor = java.awt.GridBagConstraints.EAST;
        addComponent(this.configBtn, gridbag, c, 0, 5, 1, 1);

        c.fill = java.awt.GridBagConstraints.HORIZONTAL;
        c.anchor = java.awt.GridBagConstraints.WEST;
        addComponent(activityLabel, gridbag, c, 4, 0, 1, 1);

        // Only the two scroll panes get vertical weight, so they take up extra height. The user
        // table spans rows 1-3, the label sits at row 4 and the activity table spans rows 5-7,
        // each pane six columns wide.
        c.weighty = 1.0;
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.CENTER;
        addComponent(userScrollPane, gridbag, c, 1, 0, 6, 3);
        addComponent(activityScrollPane, gridbag, c, 5, 0, 6, 3);

        // Add listeners to buttons.
        this.refreshBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Remove any existing records.
                userModel.removeAll();
                activityModel.removeAll();
                userTable.updateUI();
                activityTable.updateUI();

                // The null argument asks for the whole list. The result replaces users before the
                // table is refilled, so row indexes line up with the array.
                try {
                    // Get users that have audits.
                    users = (UserAudit[])oper.despatchGet(null, Manager.AUDITUSERLIST);

                    // Add the users to the table
                    Object[][] rowData = new Object[users.length][3];
                    for (int i=0; i<users.length; i++) {
                        // Same yyyymmdd formatting as AuditFileParser2; a month part of "07" gives
                        // "Jul dd yyyy,   time".
                        String date    = String.valueOf(users[i].date);
                        int monthAsInt = Integer.parseInt(date.substring(4, 6));
                        String monthAsString = new StringBuffer()
                                                .append(AuditPanel.getMonth(monthAsInt)).append(" ")
                                                .append(date.substring(6, 8)).append(" ")
                                                .append(date.substring(0, 4))
                                                .append(",   ").append(users[i].time).toString();


                        rowData[i][0] = new ImageIcon(ControllerImages.USER);
                        rowData[i][1] = users[i].user;
                        rowData[i][2] = monthAsString;
                    }
                    userModel.setData(rowData);
                    userTable.updateUI();

                } catch (ManagerException ae) {
                    JOptionPane.showMessageDialog(frame, "An error occured whilst obtaining the list of audited users.", "Error", JOptionPane.ERROR_MESSAGE);

                    System.err.println(new StringBuffer().append("JSAdmin : Error whilst obtaining list of audited Users ").append(ae).toString());
                }
            }
        });

        this.clearBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // showConfirmDialog returns 0 (YES_OPTION) for Yes. Choosing No or closing the
                // dialog changes nothing.
                if (0 == JOptionPane.showConfirmDialog(frame, "Are you sure you want to clear the Audit file?", "Confirmation", JOptionPane.YES_NO_OPTION)) {
                    // Remove any existing records.
                    userModel.removeAll();
                    // The tables are emptied before the server call, so they stay empty even if
                    // clearing the file fails.
                    activityModel.removeAll();
                    userTable.updateUI();
                    activityTable.updateUI();

                    try {
                        admin.despatchSet(Manager.CLEARAUDIT);
                    } catch (ManagerException ae) {
                        JOptionPane.showMessageDialog(frame, "An error occured in clearing the audit file.", "Error", JOptionPane.ERROR_MESSAGE);

                        System.err.println("JSAdmin : Error clearing audit file.");
                    }
                }
            }
        });

        this.configBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try{
                    // Fresh settings are fetched on every press. If the fetch fails, the dialog
                    // still opens with the previous info.
                    info = oper.getAuditInfo();
                    dlg.updateInfo(info);

                }catch(ManagerException me){
                    JOptionPane.showMessageDialog(frame, "An error occured in retrieving the audit details.", "Error", JOptionPane.ERROR_MESSAGE);

                    System.err.println("JSAdmin : Error, retrieving audit details.");
                }
                dlg.setVisible(true);
            }
        });
    }


    /**
     * This method return the month in String format.
     * @param month The month as int.
     * @return The month as String.
     */
    protected final static String getMonth(int month) {
        // Maps 1 to 12 to three-letter month names. Any other value, such as 0 or 13, gives "???".
        switch (month) {
            case 1:  return "Jan";
            case 2:  return "Feb";
            case 3:  return "Mar";
            case 4:  return "Apr";
            case 5:  return "May";
            case 6:  return "Jun";
            case 7:  return "Jul";
            case 8:  return "Aug";
            case 9:  return "Sep";
            case 10: return "Oct";
            case 11: return "Nov";
            case 12: return "Dec";
            default: return "???";
        }
    }


    /**
     * Method that sets the AdministratorLink and OperatorLink.
     *
     * @param admin The administrator link.
     * @param oper The operator link.
     */
    public void setAdminOp(AdministratorLink admin, OperatorLink oper) {
        // Each call builds a new AuditConfigDlg from the frame and both links, replacing any
        // earlier dialog.
        this.admin = admin;
        this.oper = oper;
        this.dlg = new AuditConfigDlg(this.frame, this.admin, this.oper);
    }


    /**
     * Utility function, used by the constructor to add components to the container.
     */
    private void addComponent(Component c, GridBagLayout gridbag, GridBagConstraints constraints, int row, int col, int width, int height) {
        // row becomes gridy and col becomes gridx. setConstraints copies the constraints, so the
        // caller can keep changing the same object.
        constraints.gridx = col;
        constraints.gridy = row;
        constraints.gridwidth = width;
        constraints.gridheight = height;
        gridbag.setConstraints(c, constraints);
        add(c);
    }


    /**
     * Resolves a class by name.
     */
    static Class classForName(String s) {
        // A ClassNotFoundException is rethrown as NoClassDefFoundError, keeping its message when
        // there is one.
        try {
            return Class.forName(s);
        } catch(ClassNotFoundException notfoundexception) {
            if (notfoundexception.getMessage() != null)
                throw new NoClassDefFoundError(notfoundexception.getMessage());
            else
                throw new NoClassDefFoundError();
        }
    }

    /**
     * Null until the first buildContainer call resolves it.
     */
    static Class jComponentClass;

}
