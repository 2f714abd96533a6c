/*
 * Modal dialog for creating a user or editing an existing one, collecting a user name, a password
 * with confirmation, and a home directory path. setMode switches between NEW, where the name is
 * typed into a field, and EDIT, where it is shown read-only in a label placed in the same grid
 * cell. setVisible(true) clears the entries for the current mode and blocks. OK checks the name
 * and the password match before closing, and the caller then reads isOkSelected and the getters.
 * The home path follows the typed name when the name field loses focus, or comes from
 * setUserDetails when editing.
 */
package com.drabevan.controller.gui.dialog;

import com.drabevan.controller.OperatorLink;
import com.drabevan.controller.gui.ControllerImages;
import com.drabevan.controller.gui.JSControllerFrame;
import com.drabevan.controller.util.MaxLengthDocument;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public final class UserPropertiesDlg extends JDialog {
	public static final boolean NEW = true;
	public static final boolean EDIT = false;

	/**
	 * true means NEW, since it is compared against NEW and EDIT, so an unconfigured dialog uses
	 * the new-user layout.
	 */
	private boolean mode = true;
	private JTextField usernameField = new JTextField();
	private JLabel usernameLabel = new JLabel();  // For editing modes...
	private JPasswordField passwordField = new JPasswordField();
	private JPasswordField confirmField = new JPasswordField();
	private JLabel pathField = new JLabel();
	private JButton okButton = new JButton("OK");
	private JButton cancelButton = new JButton("Cancel");
	private JLabel pathLabel = new JLabel("<none>");
	private ServerFileExplorerDialog dirDlg;

	private boolean buttonValue = false;
	/**
	 * Static reference to the most recently constructed dialog, used as the parent of the error
	 * message boxes shown from the OK listener.
	 */
	private static UserPropertiesDlg instance;

	/**
	 * Value returned by getPath: the bare trimmed user name after a focus change, or the path
	 * given to setUserDetails.
	 */
	private String submitPath = null;

	public UserPropertiesDlg(Frame owner) {
		super(owner, "New User", true);
		instance = this;

		//---- Set the document model on each text field
		usernameField.setDocument(new MaxLengthDocument(JSControllerFrame.MAXUSERNAME));
		passwordField.setDocument(new MaxLengthDocument(JSControllerFrame.MAXPASSWORD));
		confirmField.setDocument(new MaxLengthDocument(JSControllerFrame.MAXPASSWORD));

		//---- Add the document modification listeners...
		usernameField.getDocument().addDocumentListener(new DocumentListener() {
			public void changedUpdate(DocumentEvent evt) {
			}

			public void insertUpdate(DocumentEvent evt) {
			}

			public void removeUpdate(DocumentEvent evt) {
			}
		});

		usernameField.addFocusListener(new FocusListener() {
			public void focusLost(FocusEvent evt) {
				// Shows the name with a leading slash but keeps the unslashed form for submission;
				// typing " bob " shows "/bob" and stores "bob".
				pathField.setText( new StringBuffer().append("/").
					append(usernameField.getText().trim()).toString());
				submitPath = usernameField.getText().trim();
			}

			public void focusGained(FocusEvent evt) {
			}
		});

		//---- Add button listeners....
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				//---- First basic sanity checks for user name and password fields...
				String username = usernameField.getText().trim();

				// A blank or whitespace-only name is refused and focus returns to the field; the
				// dialog stays open because buttonValue is left false.
				if(username.equals("")) {
					JOptionPane.showMessageDialog(instance, 
						"No User name was entered.\nPlease enter it.", "Username Error",
						JOptionPane.ERROR_MESSAGE);
						
					usernameField.requestFocus();
				}
				else if(getPassword().equals(getConfirmationPassword()) == false) {
					// Both getters trim, so passwords that differ only by leading or trailing
					// spaces count as matching.
					JOptionPane.showMessageDialog(instance,
						"The Password and Confirmation Password did not match.\nPlease re-enter both again.", "Password Error",
						JOptionPane.ERROR_MESSAGE);
					passwordField.requestFocus();
				}
				else {
					// Only input that passes both checks closes the dialog with OK recorded.
					buttonValue = true;
					setVisible(false);
				}
			}
		});

		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				buttonValue = false;
				setVisible(false);
			}
		});
		// Enter activates Cancel, not OK.
		getRootPane().setDefaultButton(cancelButton);
				
		//---- Set the default keyboard focus...
		usernameField.requestFocus();

		//-------------------------------------------------------------------
		//---- Proceed with standard layout...
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		Container container = getContentPane();
		container.setLayout(gbl);
		setSize(350, 200);

		gbc.weightx = 1.0f;
		gbc.insets = new Insets(3, 3, 3, 3);  //---- Set the default padding around each component.
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.NONE;

		//---- First column of components; the label...
		addComponent(container, new JLabel("User Name:"), gbl, gbc, 0, 0, 1, 1);
		addComponent(container, new JLabel("Password:"), gbl, gbc, 1, 0, 1, 1);
		addComponent(container, new JLabel("Confirm Password:"), gbl, gbc, 2, 0, 1, 1);
		addComponent(container, new JLabel("Home Directory:"), gbl, gbc, 3, 0, 1, 1);

		//---- Second column of components; the text fields...
		gbc.fill = GridBagConstraints.HORIZONTAL;
		// usernameField and usernameLabel share row 0, column 1; setMode hides one of them so only
		// one shows in that cell.
		addComponent(container, usernameField, gbl, gbc, 0, 1, 3, 1);
		addComponent(container, usernameLabel, gbl, gbc, 0, 1, 3, 1);
		addComponent(container, passwordField, gbl, gbc, 1, 1, 3, 1);
		addComponent(container, confirmField, gbl, gbc, 2, 1, 3, 1);
		addComponent(container, pathField, gbl, gbc, 3, 1, 2, 1);

		//-- Add a horizontal line...
		gbc.weightx = 1.0f;
		gbc.weighty = 0.0f;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.NORTH;
		// Row 4 holds the separator across all four columns, the logo in column 0, and OK and
		// Cancel in columns 2 and 3.
		addComponent(container, new JSeparator(), gbl, gbc, 4, 0, 4, 1);

		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.WEST;
		JLabel logo = new JLabel();
		logo.setIcon( new ImageIcon(ControllerImages.DIALOG_LOGO));
		addComponent(container, logo, gbl, gbc, 4, 0, 1, 1);
		
		//-- Add the buttons.....
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.weighty = 1.0f;
		addComponent(container, cancelButton, gbl, gbc, 4, 3, 1, 1);

		gbc.anchor = GridBagConstraints.EAST;
		addComponent(container, okButton, gbl, gbc, 4, 2, 1, 1);

		pack();
		centerDialog();
		setResizable(false);
	}

	public void setMode(boolean newUser) {
		mode = newUser;

		// These toggles alone decide which name widget is seen, and getUserName reads from the
		// matching one.
		usernameField.setVisible(mode);
		usernameLabel.setVisible(!mode);
		setTitle(mode==NEW? "New User" : "Modify Users Details");
	}

	public void setUserDetails(String userName, String path) {
		userName = userName.trim();
		
		// Names longer than 16 characters are cut to their first 16, and in EDIT mode getUserName
		// later returns that shortened text.
		if(userName.length() > 16)
			usernameLabel.setText( userName.substring(0, 16));
		else
			usernameLabel.setText(userName);
		
		pathField.setText(path);
		submitPath = path;
	}

	public String getUserName() {
		// In EDIT mode the name comes from the label, which setUserDetails may have truncated.
		if (mode == NEW) {
			return usernameField.getText().trim();
		}

		return usernameLabel.getText().trim();
	}

	public String getPassword() {
		return passwordField.getText().trim();
	}

	public String getConfirmationPassword() {
		return confirmField.getText().trim();
	}

	/**
	 * Returns the path login name for the user.
	 */
	public String getPath() {
		if(pathField.getText().equals("<none>")) 
			return "";
		else
			return submitPath;
	}

	public boolean isOkSelected() {
		return buttonValue;
	}

	public boolean isCancelSelected() {
		return !buttonValue;
	}
	
	public void setOp(OperatorLink op) {
		dirDlg = new ServerFileExplorerDialog(op);
	}
	
	public void setVisible(boolean visible) {
		if(visible) {
			// Reset on every show so that closing the window without OK reports Cancel.
			buttonValue = false;
			
			// NEW clears all three entry fields and the path; EDIT clears only the two password
			// fields and keeps the name label and path from setUserDetails.
			if(mode == NEW) {
				if(usernameField != null) {
					usernameField.requestFocus();
					usernameField.requestFocus();
					usernameField.setText("");
					passwordField.setText("");
					confirmField.setText("");
				}
				
				if(pathField != null)
					pathField.setText("<none>");
			}
			else if(mode == EDIT) {
				if(passwordField != null) {
					passwordField.setText("");
					passwordField.requestFocus();
					passwordField.requestFocus();
				}
				
				if(confirmField != null)
					confirmField.setText("");

			}
		}
		
		// pack runs on hide as well as show, resizing to fit whichever name widget setMode left
		// visible.
		pack();
		super.setVisible(visible);
	}

	/** Positions the dialog within the center of the screen**/
	private void centerDialog() {
		Dimension ss, sss;

		// Uses the size left by pack in the constructor; an 800x600 screen and a 300x160 dialog
		// put the corner at (250, 220).
		sss = getToolkit().getScreenSize();
		ss = getSize();
		sss.height /= 2;
		sss.width /= 2;
		ss.height /= 2;
		ss.width /= 2;
		int y = sss.height - ss.height;
		setLocation(sss.width - ss.width, y);
	}

	private void addComponent(Container container,
			JComponent c, GridBagLayout gbl, GridBagConstraints gbc,
			int row, int col, int width, int height) {

		// row maps to gridy and col to gridx; setConstraints stores a copy, so callers can keep
		// changing the shared gbc between calls.
		gbc.gridx = col;
		gbc.gridy = row;
		gbc.gridwidth = width;
		gbc.gridheight = height;
		gbl.setConstraints(c, gbc);
		container.add(c);
	}
}
