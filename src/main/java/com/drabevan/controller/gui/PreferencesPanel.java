/*
 * Shows the server's settings as a two-column property table, where column 1 holds the Swing
 * component that edits each value. updateInfo copies a ServerInfo into those components, decoding
 * a signed retry count and a bind-type bit mask, and submitInfo reads them back and sends each
 * setting to the administrator link separately. Both buttons route through actionPerformed by
 * their action command, and clearInfo empties the fields and disables the buttons until the next
 * updateInfo. setAdminOp must be called before Submit or Refresh is pressed.
 */
package com.drabevan.controller.gui;

import com.drabevan.controller.AdministratorLink;
import com.drabevan.controller.Manager;
import com.drabevan.controller.ManagerException;
import com.drabevan.controller.OperatorLink;
import com.drabevan.controller.orb.ControllerModule.ServerInfo;
import com.drabevan.controller.util.JSpinBox;
import com.drabevan.controller.util.JTableX;
import com.drabevan.controller.util.StringCellEditor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.table.TableColumn;

/**
 * Right pane panel to get preference details
 */
public final class PreferencesPanel extends JPanel implements ActionListener {
	/**
	 * These components are the table's value cells; updateInfo writes them and submitInfo reads
	 * them.
	 */
	private final JTextField idField = new JTextField();
	private final JTextField portField = new JTextField();
	private final JTextField iorField = new JTextField();
	private final JCheckBox startupCheckbox = new JCheckBox();
	/**
	 * Holds the size of the retry count, while unlimitedCheckbox carries its sign.
	 */
	private final JSpinBox retriesField = new JSpinBox(1, 255, 1, 1, true);
	private final JCheckBox unlimitedCheckbox = new JCheckBox();
	private final JSpinBox bindField = new JSpinBox(1001, 9001, 1, 1001, true);
	private final JCheckBox listenCheckbox = new JCheckBox();
	private final JCheckBox orbixCheckbox = new JCheckBox();
	private final JCheckBox iorCheckbox = new JCheckBox();
	private final JButton submitButton = new JButton("Submit");
	private final JButton refreshButton = new JButton("Refresh");
	private JTableX table;

	private OperatorLink op;
	private AdministratorLink admin;

	private Frame frame = null;

	public PreferencesPanel(Frame f) {
		super();
		frame = f;

		submitButton.addActionListener(this);
		refreshButton.addActionListener(this);

		// There are 10 rows and 2 columns: column 0 holds a label and column 1 holds its editor,
		// so the row indices in the two blocks below must match.
		table = new JTableX(10, 2);
		table.setDefaultEditor(java.lang.String.class, new StringCellEditor());
		TableColumn A = table.getColumn("A");
		TableColumn B = table.getColumn("B");
		A.sizeWidthToFit();
		B.sizeWidthToFit();
		A.setHeaderValue("Property");
		B.setHeaderValue("Value");

		table.setValueAt("Service Identifier", 0, 0);
		table.setValueAt("Service Port", 1, 0);
		table.setValueAt("Begin Server On Startup", 2, 0);
		table.setValueAt("Number of Client Retries", 3, 0);
		table.setValueAt("Unlimited Client Retries", 4, 0);
		table.setValueAt("Bind Port", 5, 0);
		table.setValueAt("Listen On Port", 6, 0);
		table.setValueAt("Bind To Orbix Daemon", 7, 0);
		table.setValueAt("Output IOR to File", 8, 0);
		table.setValueAt("IOR File", 9, 0);

		table.setValueAt(idField, 0, 1);
		table.setValueAt(portField, 1, 1);
		table.setValueAt(startupCheckbox, 2, 1);
		table.setValueAt(retriesField, 3, 1);
		table.setValueAt(unlimitedCheckbox, 4, 1);
		table.setValueAt(bindField, 5, 1);
		table.setValueAt(listenCheckbox, 6, 1);
		table.setValueAt(orbixCheckbox, 7, 1);
		table.setValueAt(iorCheckbox, 8, 1);
		table.setValueAt(iorField, 9, 1);

		table.setPreferredScrollableViewportSize(new Dimension(500, 100));

		// Column reordering is turned off so labels stay in column 0 and editors in column 1.
		table.getTableHeader().setReorderingAllowed(false);
		table.setRowSelectionAllowed(true);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		JScrollPane scroll = new JScrollPane(table);
		scroll.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
		scroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		scroll.setPreferredSize(new Dimension(200, 200));
		scroll.setBackground(Color.white);

		JPanel buttonpan = new JPanel(new FlowLayout());
		buttonpan.add(submitButton);
		buttonpan.add(refreshButton);

		setLayout(new BorderLayout());
		add(new JLabel("These properties are used to configure the JSheet server."), BorderLayout.NORTH);
		add(scroll, BorderLayout.CENTER);
		add(buttonpan, BorderLayout.SOUTH);
	}

	public void updateInfo(ServerInfo i) {
		idField.setText(i.serviceName);
		iorField.setText(i.iorFilePath);
		portField.setText(Short.toString(i.servicePort));
		// A negative count means unlimited retries: -5 shows 5 in the spinner with the unlimited
		// box checked.
		if (i.clientRetries < 0) {
			retriesField.setValue(i.clientRetries * -1);
			unlimitedCheckbox.setSelected(true);
		} else {
			retriesField.setValue(i.clientRetries);
			unlimitedCheckbox.setSelected(false);
		}

		startupCheckbox.setSelected(i.serviceOnStartup);
		bindField.setValue(i.bindPort);
		// bind type bits: 1 = listen on port, 2 = Orbix daemon, 4 = IOR file
		if ((i.bindType & 1) == 1)
			listenCheckbox.setSelected(true);
		else
			listenCheckbox.setSelected(false);

		if ((i.bindType & 2) == 2)
			orbixCheckbox.setSelected(true);
		else
			orbixCheckbox.setSelected(false);

		if ((i.bindType & 4) == 4)
			iorCheckbox.setSelected(true);
		else
			iorCheckbox.setSelected(false);

		updateUI();
		// Re-enables the buttons that clearInfo disabled.
		submitButton.setEnabled(true);
		refreshButton.setEnabled(true);
	}

	/**
	 * Sends seven settings in this order: bind type, IOR path, listen port, name, service port,
	 * retries and startup. Each one is in its own try block, so a failure shows its own dialog and
	 * the rest are still sent; settings already sent are not undone.
	 */
	private void submitInfo() {
		// Rebuilds the mask that updateInfo decodes, so the listen and Orbix boxes together give
		// 3.
		int bt = 0;
		Short s;

		if (listenCheckbox.isSelected())
			bt |= 1;
		if (orbixCheckbox.isSelected())
			bt |= 2;
		if (iorCheckbox.isSelected())
			bt |= 4;

		try {
			admin.despatchSet(new Short((short) bt), Manager.BINDTYPE);
		} catch (ManagerException me) {
			System.err.println("Error updating bind type");
			JOptionPane.showMessageDialog(frame, "An error occured updating the Bind Type.", "Error",
					JOptionPane.ERROR_MESSAGE);
		}

		try {
			admin.despatchSet(iorField.getText(), Manager.IORFILE);
		} catch (ManagerException me) {
			System.err.println("Error updating ior file path");
			JOptionPane.showMessageDialog(frame, "An error occured updating the IOR File Path.", "Error",
					JOptionPane.ERROR_MESSAGE);
		}
		try {
			// Sent as a Short, as the listen-port setting.
			admin.despatchSet(new Short((short) bindField.getValue()), Manager.LISTENPORT);
		} catch (ManagerException me) {
			System.err.println("Error updating listen port");
			JOptionPane.showMessageDialog(frame, "An error occured updating the Listening Port number.", "Error",
					JOptionPane.ERROR_MESSAGE);
		}

		try {
			admin.despatchSet(idField.getText(), Manager.SERVERNAME);
		} catch (ManagerException me) {
			System.err.println("Error updating Server Name");
			JOptionPane.showMessageDialog(frame, "An error occured updating the Server Name.", "Error",
					JOptionPane.ERROR_MESSAGE);
		}

		try {
			// new Short throws NumberFormatException when the text is not a number or lies outside
			// -32768..32767. That exception is reported like a send failure, so the settings
			// after this one are still sent.
			admin.despatchSet(new Short(portField.getText()), Manager.SERVICEPORT);
		} catch (ManagerException me) {
			System.err.println("Error updating Service Port");
			JOptionPane.showMessageDialog(frame, "An error occured updating the Service Port.", "Error",
					JOptionPane.ERROR_MESSAGE);
		} catch (NumberFormatException nfe) {
			System.err.println("Error updating Service Port");
			JOptionPane.showMessageDialog(frame, "An error occured updating the Service Port.", "Error",
					JOptionPane.ERROR_MESSAGE);
		}

		// a negative retry count means unlimited retries
		if (unlimitedCheckbox.isSelected())
			s = new Short((short) (retriesField.getValue() * -1));
		else
			s = new Short((short) (retriesField.getValue()));
		// This mirrors the decoding in updateInfo: 10 with the unlimited box checked is sent as
		// -10.
		try {
			admin.despatchSet(s, Manager.CLIENTRETRIES);
		} catch (ManagerException me) {
			System.err.println("Error updating Client Retries Value");
			JOptionPane.showMessageDialog(frame, "An error occured updating the Client Retries Count.", "Error",
					JOptionPane.ERROR_MESSAGE);
		}

		try {
			// The startup option is sent as a Boolean object.
			admin.despatchSet(new Boolean(startupCheckbox.isSelected()), Manager.STARTUPSERVICE);
		} catch (ManagerException me) {
			System.err.println("Error updating the Enable Startup Service Value");
			JOptionPane.showMessageDialog(frame, "An error occured setting the Automatic Server Startup option.",
					"Error", JOptionPane.ERROR_MESSAGE);
		}
	}

	// Implementation of ActionListener interface
	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		// A JButton's action command defaults to its text, so these strings must match the button
		// labels.
		if (command.equals("Submit")) {
			// A wait cursor is shown around the blocking server calls; on Refresh it is also reset
			// in the catch block.
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			submitInfo();
			setCursor(Cursor.getDefaultCursor());
		} else if (command.equals("Refresh")) {
			try {
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				// Needs op from setAdminOp; a successful fetch also re-enables the buttons through
				// updateInfo.
				updateInfo(op.getServerInfo());
				setCursor(Cursor.getDefaultCursor());
			} catch (ManagerException me) {
				setCursor(Cursor.getDefaultCursor());
				System.err.println("Error obtaining Preferences from Server.");
				JOptionPane.showMessageDialog(frame, "An error occured obtaining the Preferences.", "Error",
						JOptionPane.ERROR_MESSAGE);
			}
		}
	} // actionPerformed

	/**
	 * Resets the fields and disables both buttons until updateInfo runs again; bindField and the
	 * table labels are left as they are.
	 */
	public void clearInfo() {
		idField.setText("");
		iorField.setText("");
		portField.setText("");
		retriesField.setValue(1);
		unlimitedCheckbox.setSelected(false);
		startupCheckbox.setSelected(false);
		listenCheckbox.setSelected(false);
		orbixCheckbox.setSelected(false);
		iorCheckbox.setSelected(false);
		submitButton.setEnabled(false);
		refreshButton.setEnabled(false);
	}

	/**
	 * Only stores the links, with no dialog or server call, unlike the LogPanel counterpart.
	 */
	public void setAdminOp(AdministratorLink a, OperatorLink o) {
		admin = a;
		op = o;
	}
} // class
