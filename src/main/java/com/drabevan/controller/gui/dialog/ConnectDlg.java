package com.drabevan.controller.gui.dialog;

import com.drabevan.controller.gui.ControllerImages;
import com.drabevan.controller.gui.JSControllerFrame;
import com.drabevan.controller.util.MaxLengthDocument;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * The connection information dialog.
 */
public final class ConnectDlg extends JDialog
implements FocusListener {

    // Class variables
    private JTextField serverField = new JTextField();
    private JTextField userField = new JTextField(
    		new MaxLengthDocument(JSControllerFrame.MAXUSERNAME), null, 0);
    private JTextField passwordField = new JPasswordField(
    		new MaxLengthDocument(JSControllerFrame.MAXPASSWORD), null, 0);
    private JButton connectBtn = new JButton("Connect");
    private JButton cancelBtn = new JButton("Cancel");
    private boolean buttonValue = false;

    /**
     * Creates a new instance of ConnectDlg
     */
    public ConnectDlg(JFrame parent) {
        // Modal: setVisible(true) blocks the caller until the dialog is hidden, after which
        // isOkSelected and the getters give the result.
        super(parent, true);

        // Setup dialog
        setTitle("Connection Information");
        getContentPane().setLayout(new GridBagLayout());
        // Whenever the dialog itself gains focus, focus is passed on to the first empty field.
        addFocusListener(this);
        initControls();
        pack();
        setResizable(false);
    }

    /**
     * Initialises the display.
     */
    private void initControls() {
        // Enter in any field triggers the Connect button, so the host and username checks run then
        // too.
        getRootPane().setDefaultButton(connectBtn);

        // Create layout manger and container
        GridBagLayout gbl = new GridBagLayout();
        // This one constraints object is reused for every component; addComponent sets only
        // position and span, so anchor, fill and insets carry over and must be set before each add
        // that needs different ones.
        GridBagConstraints gbc = new GridBagConstraints();
        Container masterPnl = getContentPane();
        masterPnl.setLayout(gbl);
        gbc.insets = new Insets(1, 3, 1, 3);
        gbc.anchor = GridBagConstraints.SOUTHWEST;
        // Width 0 is GridBagConstraints.REMAINDER: the component spans to the end of its row.
        addComponent(masterPnl, new JLabel("Please enter your connection details."),
                gbl, gbc, 0, 0, 0, 1);

        // Host
        gbc.insets = new Insets(1, 3, 1, 3);
        addComponent(masterPnl, new JLabel("Host:"), gbl, gbc, 2, 0, 1, 1);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        addComponent(masterPnl, serverField, gbl, gbc, 2, 1, 0, 1);

        // Username
        gbc.anchor = GridBagConstraints.WEST;
        addComponent(masterPnl, new JLabel("Username:"), gbl, gbc, 3, 0, 1, 1);
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        addComponent(masterPnl, userField, gbl, gbc, 3, 1, 0, 1);

        // Password
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        addComponent(masterPnl, new JLabel("Password:"), gbl, gbc, 4, 0, 1, 1);
        gbc.anchor = GridBagConstraints.NORTH;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        addComponent(masterPnl, passwordField, gbl, gbc, 4, 1, 0, 1);

        // Create a container for the buttons and logo
        JPanel btnPnl = new JPanel();
        btnPnl.setLayout(gbl);
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.NONE;
        addComponent(btnPnl, new JLabel(new ImageIcon(ControllerImages.DIALOG_LOGO)),
                gbl, gbc, 0, 0, 1, 1);
        gbc.anchor =  GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.NONE;
        addComponent(btnPnl, connectBtn, gbl, gbc, 0, 2, 1, 1);
        gbc.anchor =  GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.NONE;
        addComponent(btnPnl, cancelBtn, gbl, gbc, 0, 3, 1, 1);
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        // Rows 1 and 5 hold no components and take no height, so the button panel sits directly
        // under the password row.
        addComponent(masterPnl, btnPnl, gbl, gbc, 6, 0, 0, 1);

        // Add action listener to OK button
        connectBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                connectPressed();
            }
        });

        // Add key listener to OK button
        connectBtn.addKeyListener(new KeyListener() {
            public void keyReleased(KeyEvent e) {
                // Enter and Space already reach connectPressed through the action listener above.
            }

            public void keyPressed(KeyEvent e) { }
            public void keyTyped(KeyEvent e) { }
        });

        // Add action listener to CANCEL button
        cancelBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                buttonValue = false;
                ConnectDlg.this.setVisible(false);
            }
        });

        // Add key listener to CANCEL button
        cancelBtn.addKeyListener(new KeyListener() {
            public void keyReleased(KeyEvent e) {
                 if (e.getKeyCode() == KeyEvent.VK_ENTER ||
                     e.getKeyCode() == KeyEvent.VK_SPACE) {
                     buttonValue = false;
                    ConnectDlg.this.setVisible(false);
                 }

            }

            public void keyPressed(KeyEvent e) { }
            public void keyTyped(KeyEvent e) { }
        });
        setResizable(false);
    }

    /**
     * Sets the connection details
     * @param server The name of the host
     * @param username The username Ie. anonymous
     * @param password The password for the username
     */
    public void setDetails(String server, String username, String password) {
        serverField.setText(server);
        // A null username or password throws NullPointerException here.
        username = username.trim();
        password = password.trim();

        // Do NOT allow username to exceed max number of characters
        if (username.length() > 16) {
            userField.setText(username.substring(0, 16));
        } else userField.setText(username);

        // Do NOT allow password to exceed max number of characters
        if (password.length() > 8) {
            passwordField.setText(password.substring(0, 8));
        } else passwordField.setText(password);
    }

    /**
     * Shows dialog
     */
    public void setVisible(boolean tf) {
        // Must run before super.setVisible(true), which blocks for a modal dialog; a hide from
        // connectPressed or Cancel passes through with tf false and only hides.
        if (tf) {
            buttonValue = false;
            centerDialog();
            requestFocus();
            setFieldFocus();
            toFront();
        }

        super.setVisible(tf);
    }

    /**
     * Sets the focus on the first empty field
     */
    private void setFieldFocus() {
        // Order decides the target: host, then username, then password; when all are filled, focus
        // returns to the host field.
        JComponent tc = null;
        serverField.requestFocus();
        if (serverField.getText().equals("")) tc = serverField;
        else if (userField.getText().equals("")) tc = userField;
        else if (passwordField.getText().equals("")) tc = passwordField;
        else tc = serverField;
        tc.requestFocus();
    }

    /**
     * Called when OK button is pressed
     */
    private void connectPressed() {

        // Get host and username
        String host = serverField.getText().trim();
        String username = userField.getText().trim();

        // Check host
        boolean ok = true;
        // Checks stop at the first error, so only one message shows at a time; an empty password
        // is accepted.
        if (host.equals("")) {
            JOptionPane.showMessageDialog(this,
                    "You did not specify a Host.\nPlease enter it.",
                    "Connection Details Error",
                    JOptionPane.ERROR_MESSAGE);
            ok = false;
            setFieldFocus();
        }

        // Check username
        else if (username.equals("")) {
            JOptionPane.showMessageDialog(this,
                    "You did not enter your username.\nPlease enter it.",
                    "Connection Details Error",
                    JOptionPane.ERROR_MESSAGE);
            ok = false;
            setFieldFocus();
        }

        // Hide dialog
        if (ok) {
            // Set before hiding, since hiding releases the blocked caller that reads it.
            buttonValue = true;
            ConnectDlg.this.setVisible(false);
        }
    }

    /**
     * Gets the host name
     * @returns The entered host name
     */
    public String getHostname() {
        // Returned untrimmed, although connectPressed tested the trimmed text: spaces around a
        // host survive, while a host of only spaces was refused.
        return serverField.getText();
    }

    /**
     * Gets the username
     * @returns The entered username
     */
    public String getUsername() {
        // Clears the field, so only the first call after closing returns the name; later calls
        // return an empty string.
        String username = userField.getText().trim();
        userField.setText("");
        return username;
    }

    /**
     * Gets the password
     * @returns The entered password
     */
    public String getPassword() {
        // Same as getUsername: the password can be read once, then the field is empty.
        String password = passwordField.getText().trim();
        passwordField.setText("");
        return password;
    }

    /**
     * Checks if the OK button was selected (pressed).
     * @return true if this button was pressed; false otherwise.
     */
    public boolean isOkSelected() {
        return buttonValue;
    }

    /**
     * Checks if the CANCEL button was selected (pressed).
     * @return true if this button was pressed; false otherwise.
     */
    public boolean isCancelSelected() {
        return !buttonValue;
    }

    /**
     * Centre the dialog
     */
    private void centerDialog() {
        // Uses the current size, so pack must have run first. Example: a 1024 by 768 screen and a
        // 300 by 200 dialog give (512 - 150, 384 - 100) = (362, 284).
        Dimension screenSize = this.getToolkit().getScreenSize();
        Dimension size = this.getSize();
        screenSize.height = screenSize.height/2;
        screenSize.width = screenSize.width/2;
        size.height = size.height/2;
        size.width = size.width/2;
        int y = screenSize.height - size.height;
        setLocation(screenSize.width - size.width, y);
    }

    public void focusGained(FocusEvent e) {
        setFieldFocus();
    }

    public void focusLost(FocusEvent e) { }

    /**
     * Utility method to add components to the gridbag layout.
     */
    private void addComponent(Container container,
                              JComponent component,
                              GridBagLayout gbl,
                              GridBagConstraints gbc,
                              int row, int col, int colwidth, int rowwidth) {
        // Parameters come row first, then column; row maps to gridy and col to gridx.
        gbc.gridx = col;
        gbc.gridy = row;
        gbc.gridwidth = colwidth;
        gbc.gridheight = rowwidth;
        gbl.setConstraints(component, gbc);
        container.add(component);
    }
}
