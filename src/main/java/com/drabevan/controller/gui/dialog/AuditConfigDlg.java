/*
 * Presents the server's audit settings as a two-column property table whose value cells hold
 * checkboxes and a text field, and sends the edited values back through the AdministratorLink when
 * OK is pressed. The constructor builds the table, the listeners and the layout once. updateInfo
 * then copies an AuditInfo into those components, decoding its audit level bit mask into six
 * checkboxes. The OK listener encodes the checkboxes back into the same mask and sends five
 * separate set requests, while Cancel only hides the modal dialog. okPressed records which button
 * closed the dialog and is reset each time the dialog is shown.
 */
package com.drabevan.controller.gui.dialog;

import com.drabevan.controller.AdministratorLink;
import com.drabevan.controller.Manager;
import com.drabevan.controller.ManagerException;
import com.drabevan.controller.OperatorLink;
import com.drabevan.controller.gui.ControllerImages;
import com.drabevan.controller.orb.ControllerModule.AuditInfo;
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
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.table.TableColumn;

/** 
 * Display Audit Settings for this JSServer and allow them to be edited. 
 */
public final class AuditConfigDlg extends JDialog {

  private OperatorLink oper;
  /**
   * Link through which the OK handler sends each setting back to the server.
   */
  private AdministratorLink admin;


  private JTableX table;

  /**
   * These components are stored as table cell values by buildContainer, and updateInfo and the OK
   * handler read and write the components themselves rather than the table model.
   */
  private JCheckBox auditenabler;
  private JTextField path;


  private JCheckBox connectEvents;
  private JCheckBox bookManip;
  private JCheckBox sheetManip;
  private JCheckBox dataChanges;
  private JCheckBox dbChanges;
  private JCheckBox rangeObserver;
  private JCheckBox clearStartup;
  private JCheckBox auditStartup;

  private JButton okButton = new JButton("OK");
  private JButton cancelButton = new JButton("Cancel");
  private  boolean okPressed = false;



  /** 
   * Constructor which requires the parent frame. 
   **/
  public AuditConfigDlg(Frame parent, AdministratorLink a, OperatorLink o) {
  
    // The dialog is modal, so setVisible(true) blocks the caller until OK or Cancel hides it.
    super(parent, "Edit Auditing Configuration...", true);
    oper = o;
    admin = a;

    buildContainer();
   
  } // End of AuditConfigDlg.

  /** 
   * Display the given audit information. 
   */
  public void updateInfo(AuditInfo info) {

    // Every checkbox and the path are cleared first, so flags that are not set in this AuditInfo
    // do not keep values from an earlier call.
    connectEvents.setSelected(false);
    bookManip.setSelected(false);
    sheetManip.setSelected(false);
    dataChanges.setSelected(false);
    dbChanges.setSelected(false);
    rangeObserver.setSelected(false);
    clearStartup.setSelected(false);
    auditStartup.setSelected(false);
  
    path.setText("");
    

    auditenabler.setSelected(info.isAuditing);
    path.setText(info.auditPath);
    clearStartup.setSelected(info.clearAuditOnStartup);
    auditStartup.setSelected(info.auditingOnStartup);
    
    // Each of the six low bits drives one checkbox; for example, a level of 0x0005 (binary 101)
    // selects connection events and sheet manipulation only, and any bits above 0x0020 are
    // ignored.
    short level = info.auditLevel;

    if ((level & 0x0001) == 1) {
      connectEvents.setSelected(true);
    } 
    if ((level & 0x0002) == 2) {
      bookManip.setSelected(true);
    }
    if ((level & 0x0004) == 4) {
      sheetManip.setSelected(true);
    }
    if ((level & 0x0008) == 8) {
      dataChanges.setSelected(true);
    }
    if ((level & 0x0010) == 16) {
      dbChanges.setSelected(true);
    }
    if ((level & 0x0020) == 32) {
      rangeObserver.setSelected(true);
    }

  } // End of updateInfo.

  /** 
   * Build the Dialogs layout. 
   **/
  private void buildContainer() {

    auditenabler = new JCheckBox();
    path    = new JTextField();

    connectEvents = new JCheckBox();
    bookManip = new JCheckBox();
    sheetManip = new JCheckBox();
    dataChanges = new JCheckBox();
    dbChanges = new JCheckBox();
    rangeObserver = new JCheckBox();

    clearStartup = new JCheckBox();
    auditStartup = new JCheckBox();

    // Ten rows by two columns: column 0 holds the property name and column 1 the editing component
    // for the same row, so the row numbers used below must stay paired.
    table = new JTableX(10,2);
    table.setCellSelectionEnabled(false);
    table.setColumnSelectionAllowed(false);
    table.setRowSelectionAllowed(true);
    table.setDefaultEditor(String.class, new StringCellEditor());
    table.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
    table.getTableHeader().setReorderingAllowed(false);


    // The columns are found by the identifiers "A" and "B", and only their displayed header text
    // is replaced.
    TableColumn tc1 = table.getColumn("A");
    TableColumn tc2 = table.getColumn("B");

    tc1.setHeaderValue("Property");
    tc2.setHeaderValue("Value");
    
    table.setValueAt("Audit Connection Events", 0, 0);
    table.setValueAt("Audit Book Manipulation Events", 1, 0);
    table.setValueAt("Audit Sheet Manipulation Events", 2, 0);
    table.setValueAt("Audit Data Changes Events", 3, 0);
    table.setValueAt("Audit Database Activity Events", 4, 0);
    table.setValueAt("Audit Range Observation Events", 5, 0);

    table.setValueAt("Clear Audit File on Startup", 6, 0);
    table.setValueAt("Enable Auditing on Startup", 7, 0);

    table.setValueAt("Auditing Active", 8, 0);
    table.setValueAt("Audit File Path", 9, 0);

    table.setValueAt(connectEvents, 0, 1);
    table.setValueAt(bookManip, 1, 1);
    table.setValueAt(sheetManip, 2, 1);
    table.setValueAt(dataChanges, 3, 1);
    table.setValueAt(dbChanges, 4, 1);
    table.setValueAt(rangeObserver, 5, 1);

    table.setValueAt(clearStartup, 6, 1);
    table.setValueAt(auditStartup, 7, 1);

    table.setValueAt(auditenabler, 8, 1);
    
    table.setValueAt(path, 9, 1);

    table.setPreferredScrollableViewportSize(new java.awt.Dimension(500, 100));
    JScrollPane scrollPane = new JScrollPane(table);
    scrollPane.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
    scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
    scrollPane.setPreferredSize(new Dimension(200,200));
    

    okButton.addActionListener(
      new ActionListener() {   public void actionPerformed(ActionEvent event)
        {
          // The wait cursor covers the five set requests below and is restored before the dialog
          // hides.
          setCursor( Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) );
      
          // The mask is rebuilt with the same bit per checkbox that updateInfo decodes; connection
          // and sheet events alone give 0x0001 | 0x0004 = 5.
          int tempAudit = 0;
          if (connectEvents.isSelected()) {
            tempAudit = (tempAudit | 0x0001);
          }
          if (bookManip.isSelected()) {
            tempAudit = (tempAudit | 0x0002); 
          }
          if (sheetManip.isSelected()) {
            tempAudit = (tempAudit | 0x0004); 
          }
          if (dataChanges.isSelected()) {
            tempAudit = (tempAudit | 0x0008); 
          }
          if (dbChanges.isSelected()) {
            tempAudit = (tempAudit | 0x0010); 
          }
          if (rangeObserver.isSelected()) {
            tempAudit = (tempAudit | 0x0020); 
          }

          // Each setting is sent in its own try block, so a ManagerException on one only prints a
          // message and the remaining settings are still sent; the dialog then closes with
          // okPressed true even if some requests failed.
          try {
            admin.despatchSet(path.getText(), Manager.AUDITPATH);
          } catch (ManagerException e) {
            System.err.println("JSAdmin : Error updating Audit Path."); 
          }  // End of catch.


          try {
            // The mask is sent as a Short, matching AuditInfo.auditLevel; at most six low bits are
            // set, so the cast keeps the value intact.
            admin.despatchSet(new Short((short)tempAudit), Manager.AUDITLEVEL);
          } catch (ManagerException e) {
            System.err.println("JSAdmin : Error updating Audit Level."); 
          }  // End of catch.

          try {
            admin.despatchSet(new Boolean(auditenabler.isSelected()), Manager.ISAUDIT);
          } catch (ManagerException e) {
            System.err.println("JSAdmin : Error updating Enable Audit."); 
          }  // End of catch.

          try {
            admin.despatchSet(new Boolean(clearStartup.isSelected()), Manager.CLEARSTARTUPAUDIT);
          } catch (ManagerException e) {
            System.err.println("JSAdmin : Error updating Clear Audit File on Startup."); 
          }  // End of catch.

          try {
            admin.despatchSet(new Boolean(auditStartup.isSelected()), Manager.STARTUPAUDIT);
          } catch (ManagerException e) {
            System.err.println("JSAdmin : Error updating Auditing on Startup."); 
          }  // End of catch.

          setCursor( Cursor.getDefaultCursor() );
        	okPressed = true;
          setVisible(false);
        } // End of actionPerformed;
      }
    );

    cancelButton.addActionListener(
      new ActionListener() {   public void actionPerformed(ActionEvent event)
        {
        	// Cancel sends nothing; the edits stay only in the components until the next
        	// updateInfo overwrites them.
        	okPressed = false;
          setVisible(false);
        }
      }
    );

    // With Cancel as the default button, Enter where no other component handles it closes the
    // dialog without sending anything.
    this.getRootPane().setDefaultButton(cancelButton);

    GridBagLayout g         = new GridBagLayout(); 
    GridBagConstraints gbcs = new GridBagConstraints();
    Container content       = this.getContentPane();
    content.setLayout(g);

    gbcs.weightx = 1.0;
    gbcs.weighty = 0.0;
		gbcs.insets  = new Insets(3,3,3,3);
    gbcs.anchor  = GridBagConstraints.CENTER;
    gbcs.fill = GridBagConstraints.HORIZONTAL;
    addComponent(content, new JLabel("These properties are used to configure the JSServer Auditing settings."), g, gbcs, 0, 0, 4, 1);

    // Only the table row takes vertical weight and fills both ways, so any extra height goes to
    // the table rather than to the label or button rows.
    gbcs.weighty = 1.0;
    gbcs.fill = GridBagConstraints.BOTH;
    addComponent(content, scrollPane, g, gbcs, 1, 0, 4, 2);

    gbcs.weighty = 0.0;
    gbcs.fill = GridBagConstraints.HORIZONTAL;
    gbcs.anchor  = GridBagConstraints.NORTH;
    addComponent(content, new JSeparator(), g, gbcs, 4, 0, 4, 1);

    gbcs.anchor  = GridBagConstraints.WEST;
    gbcs.fill = GridBagConstraints.NONE;
    JLabel logo = new JLabel();
    logo.setIcon(new ImageIcon(ControllerImages.DIALOG_LOGO));
    addComponent(content, logo, g, gbcs, 4, 0, 1, 1);
    
    gbcs.anchor  = GridBagConstraints.CENTER;
    addComponent(content, cancelButton, g, gbcs, 4, 3, 1, 1);
    okButton.setMinimumSize(new Dimension(cancelButton.getWidth(), cancelButton.getHeight()));
    gbcs.anchor  = GridBagConstraints.EAST;
    addComponent(content, okButton, g, gbcs, 4, 2, 1, 1);
     	
		// pack runs first so that centerDialog works from the real dialog size.
		this.pack();
    this.centerDialog();
   

  } // End of buildContainer.

  public void setVisible(boolean visible) {
  	
  	// Resetting on every show keeps okPressed from reporting an OK from a previous showing.
  	if(visible)
  	{
  		okPressed = false;
  	}
   
  	super.setVisible(visible);
  }
  /**
   * Center the dialog on the screen.
   */
  private void centerDialog() {

    // Half the screen minus half the dialog, with integer division: a 1920 by 1080 screen and a
    // 600 by 400 dialog place the dialog at 660, 340.
    Dimension screenSize = this.getToolkit().getScreenSize();
    Dimension dialogSize = this.getSize();

    screenSize.height /= 2;
    screenSize.width  /= 2;    
    dialogSize.height /= 2;    
    dialogSize.width  /= 2;    

    int y = screenSize.height - dialogSize.height;
    int x = screenSize.width - dialogSize.width;

    this.setLocation(x, y);

  } // End of centerDialog.

  /**
   * This version takes the target container as a parameter; the row still comes before the column,
   * and the layout keeps its own copy of the constraints.
   */
  private void addComponent(Container content
                          , Component comp
                          , GridBagLayout gb
                          , GridBagConstraints gbcs
                          , int ypos
                          , int xpos
                          , int width
                          , int height)
  {

    gbcs.gridx      = xpos;
    gbcs.gridy      = ypos;
    gbcs.gridwidth  = width;
    gbcs.gridheight = height;

    gb.setConstraints(comp, gbcs);
    content.add(comp);

  } // End of addComponent;

} // End of AuditConfigDlg.
