/*
 * Shows the client view preferences as an editable two-column property table of Swing widgets, and
 * moves them between those widgets and the server. updateInfo copies a ClientPrefs record into the
 * widgets, turns numeric codes into combo box items, and enables the Submit and Refresh buttons;
 * clearInfo disables those buttons again. Pressing Submit runs submitInfo, which reads each widget
 * back, turns combo choices into the same numeric codes, and sends each setting on its own through
 * the AdministratorLink. Pressing Refresh fetches fresh preferences through the OperatorLink and
 * passes them to updateInfo, so setAdminOp must supply both links before either button is used.
 */
package com.drabevan.controller.gui;

import com.drabevan.controller.AdministratorLink;
import com.drabevan.controller.Manager;
import com.drabevan.controller.ManagerException;
import com.drabevan.controller.OperatorLink;
import com.drabevan.controller.gui.dialog.ColorPickerDlg;
import com.drabevan.controller.orb.ControllerModule.ClientPrefs;
import com.drabevan.controller.util.ColorConvertor;
import com.drabevan.controller.util.JSpinBox;
import com.drabevan.controller.util.JTableCellEditor;
import com.drabevan.controller.util.JTableCellRenderer;
import com.drabevan.controller.util.JTableX;
import com.drabevan.controller.util.StringCellEditor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.table.TableColumn;

/**
 * Serves as the ActionListener for both Submit and Refresh; the two track-colour buttons use their
 * own anonymous listeners instead.
 */
public class ClientPanel extends JPanel implements ActionListener {

    //  Table
    private JTableX      table;
    /**
     * One colour dialog shared by both track-colour buttons. It is created in buildContainer, so
     * it exists before either button can be clicked.
     */
    private ColorPickerDlg picker;

    //  Objects
    private final JCheckBox formatbar_cb   = new JCheckBox();
    private final JCheckBox formulabar_cb  = new JCheckBox();
    private final JCheckBox statusbar_cb   = new JCheckBox();
    /**
     * The background of each track-colour button is the stored colour value: updateInfo sets it,
     * the picker changes it, and submitInfo reads it back to send it.
     */
    private final JButton   celltrackup    = new JButton(new ImageIcon(ControllerImages.RGB));
    private final JButton   celltrackdown  = new JButton(new ImageIcon(ControllerImages.RGB));
    private final JSpinBox  timeout        = new JSpinBox( 1,60,   1,          1,    true  );
    private final JSpinBox  rollover       = new JSpinBox( 1900,2900,1,        1900, true  );
    private final JSpinBox  duration       = new JSpinBox( 1,60,   1,          1,    true  );

    /**
     * Item text here must match the strings compared in updateInfo and submitInfo exactly. If a
     * label changes without those comparisons changing, the selection stays unset or the fallback
     * code is sent.
     */
    private final JComboBox headings       = new JComboBox(new String[] {  "R1C1", "A1"  });
    /**
     * Item order matters: submitInfo sends the selected index plus one, so position 0 ("None")
     * becomes code 1, which matches the codes updateInfo reads.
     */
    private final JComboBox cellmodes      = new JComboBox(new String[] {  "None",
                                                                           "Background",
                                                                           "Background Fade",
                                                                           "Foreground",
                                                                           "Foreground Fade" });
    /**
     * Position plus one equals the separator code used in both directions, for example "Windows"
     * at index 1 is code 2.
     */
    private final JComboBox eolsep         = new JComboBox(new String[] {  "Default",
                                                                           "Windows",
                                                                           "Unix",
                                                                           "Mac"   });
    /**
     * Position plus one equals the delimiter code used in updateInfo and submitInfo, for example
     * "Comma ','" at index 2 is code 3.
     */
    private final JComboBox delim          = new JComboBox(new String[] {  "Tab '   '",
                                                                           "Verticalbar '|'",
                                                                           "Comma ','",
                                                                           "Point '.'",
                                                                           "SemiColon ';'",
                                                                           "Colon ':'",
                                                                           "Space ' '" });

    /**
     * The button texts double as the action commands that actionPerformed compares against
     * "Submit" and "Refresh".
     */
    private final JButton   submitButton   = new JButton("Submit");
    private final JButton   refreshButton  = new JButton("Refresh");

    /**
     * Both links stay null until setAdminOp is called; only Refresh uses op and only Submit uses
     * admin.
     */
    private OperatorLink       op;
    private AdministratorLink  admin;
    /**
     * Owner of the colour picker and parent of every error dialog this panel shows.
     */
    private Frame           frame  = null;

    /**
     * Builds the whole widget tree at once. The buttons start enabled, and no values are loaded
     * until updateInfo is called.
     */
    public ClientPanel(Frame frame) {
        super();
        this.frame = frame;
        buildContainer();
        setSize(200,200);
    }

    /**
     * Copies every preference into its widget. The three coded values are matched one by one
     * against fixed numbers; a code outside the known range (say 0 or 8 for the delimiter) matches
     * no branch, so that combo box keeps whatever it showed before.
     */
    public void updateInfo(ClientPrefs prefs) {
        celltrackup.setBackground(ColorConvertor.getColor(prefs.cellTrackUpColor));
        celltrackdown.setBackground(ColorConvertor.getColor(prefs.cellTrackDownColor));
        formatbar_cb.setSelected(prefs.showFormatBar);
        formulabar_cb.setSelected(prefs.showFormulaBar);
        statusbar_cb.setSelected(prefs.showStatusBar);
        rollover.setValue(prefs.rolloverYr);
        timeout.setValue(prefs.brokenConnectionTimeout);
        duration.setValue(prefs.cellTrackDuration);

        // True means A1 style and false means R1C1; submitInfo applies the reverse mapping from
        // the selected text.
        if(prefs.cellReferenceFormat)
            headings.setSelectedItem("A1");
        else
            headings.setSelectedItem("R1C1");

/*
textDelimeter:
1. TAB '    '
2. VERTICALBAR '|'
3. COMMA ','
4. POINT '.'
5. SEMICOLON ';'
6. COLON ':'
7. SPACE ' '
*/
        if(1 == prefs.textDelimeter)
            delim.setSelectedItem("Tab '   '");
        else if(2 == prefs.textDelimeter)
            delim.setSelectedItem("Verticalbar '|'");
        else if(3 == prefs.textDelimeter)
            delim.setSelectedItem("Comma ','");
        else if(4 == prefs.textDelimeter)
            delim.setSelectedItem("Point '.'");
        else if(5 == prefs.textDelimeter)
            delim.setSelectedItem("SemiColon ';'");
        else if(6 == prefs.textDelimeter)
            delim.setSelectedItem("Colon ':'");
        else if(7 == prefs.textDelimeter)
            delim.setSelectedItem("Space ' '");

/*
*          eolDelimeter:
*          1. Default
*          2. Windows
*          3. Unix
*          4. Mac
*/
        if(1 == prefs.eolDelimeter)
            eolsep.setSelectedItem("Default");
        else if(2 == prefs.eolDelimeter)
            eolsep.setSelectedItem("Windows");
        else if(3 == prefs.eolDelimeter)
            eolsep.setSelectedItem("Unix");
        else if(4 == prefs.eolDelimeter)
            eolsep.setSelectedItem("Mac");

        // Codes 1 to 5 follow the item order in cellmodes, which lets submitInfo send index plus
        // one instead of repeating this chain.
        if(1 == prefs.cellUpdateTrackMode)
            cellmodes.setSelectedItem("None");
        else if(2 == prefs.cellUpdateTrackMode)
            cellmodes.setSelectedItem("Background");
        else if(3 == prefs.cellUpdateTrackMode)
            cellmodes.setSelectedItem("Background Fade");
        else if(4 == prefs.cellUpdateTrackMode)
            cellmodes.setSelectedItem("Foreground");
        else if(5 == prefs.cellUpdateTrackMode)
            cellmodes.setSelectedItem("Foreground Fade");

        // Repaints with the new widget states, and only then turns the buttons back on, so an
        // earlier clearInfo is undone only once data is present.
        updateUI();

        submitButton.setEnabled(true);
        refreshButton.setEnabled(true);
    }

    /**
     * Disables Submit and Refresh, so nothing can be sent or fetched until the next updateInfo
     * call enables them again.
     */
    public void clearInfo() {
        submitButton.setEnabled(false);
        refreshButton.setEnabled(false);
    }

    /**
     * Sends twelve settings in a fixed order, one despatchSet call each. Each call has its own try
     * block: a failure logs to standard error, shows one error dialog and continues. So a single
     * submit can change only some values on the server and can raise several dialogs in a row.
     */
    private void submitInfo() {
        Boolean a1_cell_ref = new Boolean(false);
        short temp = 0;
        // The reference format is only worked out here; it is sent last, after every other
        // setting.
        int selected  = headings.getSelectedIndex();
        // With nothing selected the format falls back to R1C1, sent as false.
        if(selected == -1) {
            a1_cell_ref = new Boolean(false);
        }
        else {
            String value = (String)headings.getItemAt(selected);
            if(value.equals("A1")) {
                a1_cell_ref = new Boolean(true);
            } else {
                a1_cell_ref = new Boolean(false);
            }
        }

        // temp is reused for each coded value and reset first, so an item text that matches no
        // branch sends 0 rather than the previous setting's code.
        temp = 0;
        selected  = eolsep.getSelectedIndex();
        // No selection sends code 1, the Default separator; choosing Unix, for example, gives
        // 0x03.
        if(selected == -1) {
            temp = (short)0x01;
        } else {
            String value = (String)eolsep.getItemAt(selected);
            if(value.equals("Default")) {
                temp = (short)0x01;
            } else if(value.equals("Windows")) {
                temp = (short)0x02;
            } else if(value.equals("Unix")) {
                temp = (short)0x03;
            } else if(value.equals("Mac")) {
                temp = (short)0x04;
            }//endif- parsing the separator text
        }

        //  Submit the content to the server
        try {
            // admin must already be set by setAdminOp. The value is wrapped as a Short and tagged
            // with the Manager key that names which preference it updates.
            admin.despatchSet(new Short(temp), 
                              Manager.EOLDELIMETER);
        }
        catch(ManagerException mex) {
            System.err.println("Error updating the EOL Delimiter value to server."+mex);
            JOptionPane.showMessageDialog(frame, 
                                          "An error occured updating the End of Line delimiter to JSServer.",
                                          "Error", JOptionPane.ERROR_MESSAGE);
        }

        temp = 0;
        selected  = delim.getSelectedIndex();
        // No selection falls back to code 1, Tab, which is the first entry of the list in
        // updateInfo.
        if(selected == -1) {
            temp = (short)0x01;
        } else {
            String value = (String)delim.getItemAt(selected);
            if(value.equals("Tab '   '")) {
                temp = (short)0x01;
            } else if(value.equals("Verticalbar '|'")) {
                temp = (short)0x02;
            } else if(value.equals("Comma ','")) {
                temp = (short)0x03;
            } else if(value.equals("Point '.'")) {
                temp = (short)0x04;
            } else if(value.equals("SemiColon ';'")) {
                temp = (short)0x05;
            } else if(value.equals("Colon ':'")) {
                temp = (short)0x06;
            } else if(value.equals("Space ' '")) {
                temp = (short)0x07;
            }//endif- parsing the delimiter text
        }

        //  Submit the content to the server
        try {
            admin.despatchSet(new Short(temp), 
                              Manager.TEXTDELIMETER);
        }
        catch(ManagerException mex) {
                System.err.println("Error updating the Text Delimiter value to server."+mex);
            JOptionPane.showMessageDialog(frame, 
                                          "An error occured updating the Text Delimiter to JSServer.",
                                          "Error", JOptionPane.ERROR_MESSAGE);
        }

        try {
            // Spinner values are cast to short, the wrapper type these calls use for every numeric
            // setting in this method.
            admin.despatchSet(new Short((short)timeout.getValue()), 
                              Manager.BROKENCONNECTIONTIMEOUT);
        }
        catch(ManagerException mex) {
                System.err.println("Error updating the Broken Connection Timeout value to server."+mex);
            JOptionPane.showMessageDialog(frame, 
                                          "An error occured updating the Broken Connection Timeout value to JSServer.",
                                          "Error", JOptionPane.ERROR_MESSAGE);
        }

        try {
            admin.despatchSet(new Short((short)rollover.getValue()), 
                              Manager.ROLLOVERYEAR);
        }
        catch(ManagerException mex) {
                System.err.println("Error updating the Rollover Year value to server."+mex);
            JOptionPane.showMessageDialog(frame, 
                                          "An error occured updating the Rollover Year to JSServer.",
                                          "Error", JOptionPane.ERROR_MESSAGE);
        }

        try {
            // Checkbox states are sent as Boolean objects, one call per bar.
            admin.despatchSet(new Boolean(formatbar_cb.isSelected()), 
                              Manager.FORMATBAR);
        }
        catch(ManagerException mex) {
                System.err.println("Error updating the Visible Format Bar value to server."+mex);
            JOptionPane.showMessageDialog(frame, 
                                          "An error occured updating Format Bar display option to JSServer.",
                                          "Error", JOptionPane.ERROR_MESSAGE);
        }

        try {
            admin.despatchSet(new Boolean(formulabar_cb.isSelected()), 
                              Manager.FORMULABAR);
        }
        catch(ManagerException mex) {
                System.err.println("Error updating the Visible Formula Bar value to server."+mex);
            JOptionPane.showMessageDialog(frame, 
                                          "An error occured updating Formula Bar display option to JSServer.",
                                          "Error", JOptionPane.ERROR_MESSAGE);
        }

        try {
            admin.despatchSet(new Boolean(statusbar_cb.isSelected()), 
                              Manager.STATUSBAR);
        }
        catch(ManagerException mex) {
                System.err.println("Error updating the Visible Status Bar value to server."+mex);
            JOptionPane.showMessageDialog(frame, 
                                          "An error occured updating the Status Bar display optionto JSServer.",
                                          "Error", JOptionPane.ERROR_MESSAGE);
        }

        try {
            admin.despatchSet(new Short((short)duration.getValue()), 
                              Manager.CELLTRACKDURATION);
        }
        catch(ManagerException mex) {
                System.err.println("Error updating the Cell Tracking Duration value to server."+mex);
            JOptionPane.showMessageDialog(frame, 
                                          "An error occured updating the Cell Tracking Duration value to JSServer.",
                                          "Error", JOptionPane.ERROR_MESSAGE);
        }

        try {
            // Sends the selected index plus one: Background Fade at index 2 becomes 3, the code
            // updateInfo maps back to the same item. With no selection the index -1 produces 0.
            admin.despatchSet(new Short((short)(cellmodes.getSelectedIndex() + 1)), Manager.CELLTRACKMODE);
        }
        catch(ManagerException mex) {
                System.err.println("Error updating the Cell Tracking Mode value to server."+mex);
            JOptionPane.showMessageDialog(frame, 
                                          "An error occured updating the Cell Tracking Mode value to JSServer.",
                                          "Error", JOptionPane.ERROR_MESSAGE);
        }

        try {
            // The colour sent is the button's current background, converted by ColorConvertor into
            // the form the server call takes, so it includes any picker choice made since the last
            // load.
            admin.despatchSet(ColorConvertor.getCColor(celltrackup.getBackground()),
                              Manager.CELLTRACKUPCOLOR);
        }
        catch(ManagerException mex) {
                System.err.println("Error updating the Cell Tracking Up Color value to server."+mex);
            JOptionPane.showMessageDialog(frame, 
                                          "An error occured updating the Cell Tracking Mode Up Color value to JSServer.",
                                          "Error", JOptionPane.ERROR_MESSAGE);
        }

        try {
            admin.despatchSet(ColorConvertor.getCColor(celltrackdown.getBackground()),
                              Manager.CELLTRACKDOWNCOLOR);
        }
        catch(ManagerException mex) {
                System.err.println("Error updating the Cell Tracking Down Color value to server."+mex);
            JOptionPane.showMessageDialog(frame, 
                                          "An error occured updating the Cell Tracking Mode Down Color value to JSServer.",
                                          "Error", JOptionPane.ERROR_MESSAGE);
        }

        try {
            // Sent last, using the value decided from the headings box at the start of the method.
            admin.despatchSet(new Boolean(a1_cell_ref.booleanValue()), 
                              Manager.CELLREFERENCE);
        }
        catch(ManagerException mex) {
            JOptionPane.showMessageDialog(frame, 
                                          "An error occured updating the Grid Cell Reference value to JSServer.",
                                          "Error", JOptionPane.ERROR_MESSAGE);
            System.err.println("Error updating the Grid Cell Reference value to server."+mex);
        }
    }

    /**
     * Wires the listeners and fills a 12-row, 2-column table with a label in column 0 and the
     * matching live widget in column 1. Then lays out the panel with a caption above, the table in
     * the centre and the buttons below.
     */
    private void buildContainer() {
        submitButton.addActionListener(this);
        refreshButton.addActionListener(this);

        // Created once with black as its starting colour; each button click replaces that with the
        // clicked button's own background before showing it.
        picker = new ColorPickerDlg(frame, "Pick a Color", Color.black);

        table = new JTableX(12, 2);
        table.setDefaultEditor(String.class,
                               new StringCellEditor());

        // Columns are looked up by the names the new table starts with, before their header text
        // is changed to Property and Value.
        TableColumn colA = table.getColumn("A");
        TableColumn colB = table.getColumn("B");
        colA.sizeWidthToFit();
        colB.sizeWidthToFit();
        colA.setHeaderValue("Property");
        colB.setHeaderValue("Value");

        table.setValueAt("View Format Bar",             0, 0);
        table.setValueAt("View Formula Bar",            1, 0);
        table.setValueAt("View StatusBar",              2, 0);
        table.setValueAt("Rollover Year",               3, 0);
        table.setValueAt("Connection Timeout (seconds)",4, 0);
        table.setValueAt("Duration (seconds)",          5, 0);
        table.setValueAt("Cell Trackup Color",          6, 0);
        table.setValueAt("Cell Trackdown Color",        7, 0);
        table.setValueAt("Headings",                    8, 0);
        table.setValueAt("Cell Mode",                   9, 0);
        table.setValueAt("End Of Line Separator",        10, 0);
        table.setValueAt("Text Delimiter",         11, 0);

        // The widgets themselves are stored as cell values; the JComponent renderer and editor
        // installed below are what let them show and respond inside the table.
        table.setValueAt(formatbar_cb,              0, 1);
        table.setValueAt(formulabar_cb,             1, 1);
        table.setValueAt(statusbar_cb,              2, 1);
        table.setValueAt(rollover,                  3, 1);
        table.setValueAt(timeout,                   4, 1);
        table.setValueAt(duration,                  5, 1);
        table.setValueAt(celltrackup,               6, 1);
        table.setValueAt(celltrackdown,             7, 1);
        table.setValueAt(headings,                  8, 1);
        table.setValueAt(cellmodes,                 9, 1);
        table.setValueAt(eolsep,             10, 1);
        table.setValueAt(delim,       11, 1);

        table.setDefaultRenderer(JComponent.class, new JTableCellRenderer());
        table.setDefaultEditor(JComponent.class, new JTableCellEditor());

        table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        table.setPreferredScrollableViewportSize(new Dimension(500, 100));
        // Only whole single rows can be selected; the widgets take their input through the cell
        // editor.
        table.setColumnSelectionAllowed(false);
        table.setCellSelectionEnabled(false);
        table.getTableHeader().setReorderingAllowed(false);

        table.setRowSelectionAllowed(true);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        JScrollPane scrollpane = new JScrollPane(table);
        scrollpane.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
        scrollpane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollpane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollpane.setPreferredSize(new Dimension(200, 200));
        scrollpane.setBackground(Color.white);

        JPanel pan = new JPanel(new FlowLayout());
        pan.add(submitButton);
        pan.add(refreshButton);

        setLayout(new BorderLayout());
        add(new JLabel("These properties are used as the default view formatting for JSClient." ), BorderLayout.NORTH);
        add(scrollpane, BorderLayout.CENTER);
        add(pan, BorderLayout.SOUTH);

        celltrackup.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        celltrackdown.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        // Both colour buttons follow the same pattern. The picker is placed 10 pixels right of and
        // below the button's on-screen corner and preloaded with the button's colour, then shown.
        // Its colour is copied back only if OK was pressed, so cancelling leaves the stored colour
        // unchanged.
        celltrackup.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                        Point pos = celltrackup.getLocationOnScreen();
                        pos.x+=10;
                        pos.y+=10;
                        picker.setLocation( pos );

                        JButton b = (JButton)ae.getSource();
                        picker.setColor(b.getBackground());
                        picker.toFront();
                        picker.setVisible(true);

                        if(picker.isOkPressed() == true)
                            celltrackup.setBackground(picker.getColor());
          
                        // Focus returns to the button once the picker has been dismissed.
                        celltrackup.grabFocus();
                }// actionPerformed
        });

        // Same steps as the up-colour handler, applied to the down-colour button.
        celltrackdown.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                        Point pos = celltrackdown.getLocationOnScreen();
                        pos.x+=10;
                        pos.y+=10;
                        picker.setLocation( pos );

                        JButton b = (JButton)ae.getSource();
                        picker.setColor(b.getBackground());
                        picker.toFront();
                        picker.setVisible(true);

                        if(picker.isOkPressed() == true)
                            celltrackdown.setBackground(picker.getColor());
                        //endif- see if a color has been picked to fire the proper color change
          
                        celltrackdown.grabFocus();
                }// actionPerformed
        });
    }

    /**
     * Must be called before Submit or Refresh is pressed; neither path checks for null links.
     */
    public void setAdminOp(AdministratorLink p_admin, OperatorLink p_op) {
        admin   = p_admin;
        op      = p_op;
    }

    /**
     * Branches on the action command, which for these buttons is their text, so only Submit and
     * Refresh are handled here.
     */
    public void actionPerformed(ActionEvent ae) {
        String cmd = ae.getActionCommand();
        if(cmd.equals("Submit")) {
            // The wait cursor covers all twelve server calls in submitInfo and is put back once
            // they finish.
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            submitInfo();
            setCursor(Cursor.getDefaultCursor());
        } else if(cmd.equals("Refresh")) {
            try {
                table.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                // A successful fetch goes straight into updateInfo, which also enables the buttons
                // again.
                updateInfo(op.getClientPrefs());
                table.setCursor(Cursor.getDefaultCursor());
            } catch(ManagerException mex) {
                // The cursor is reset here as well, because the reset after updateInfo is skipped
                // when the fetch throws.
                table.setCursor(Cursor.getDefaultCursor());
                JOptionPane.showMessageDialog(frame, 
                                              "An error occured submitting the Client Preferences to JSServer.",
                                              "Error", JOptionPane.ERROR_MESSAGE);
              System.err.println("Error submitting Client Preferences to Server.");
            }
        }
    }

}
