/*
 * Shows a range of lines from a server-held log file and lets the user step through it in windows
 * whose size comes from the spinner. Refresh sends the current begin/end window to the operator
 * link, shows the returned text and then moves the window according to the chooser mode, so begin,
 * end and fileLines carry state from one press to the next. Clear asks the administrator link to
 * empty the log, and Configuration opens a dialog with freshly fetched log settings. setAdminOp
 * must run before updateInfo or any button press, because it supplies both links and creates the
 * dialog.
 */
package com.drabevan.controller.gui;

import com.drabevan.controller.AdministratorLink;
import com.drabevan.controller.Manager;
import com.drabevan.controller.ManagerException;
import com.drabevan.controller.OperatorLink;
import com.drabevan.controller.gui.dialog.LogConfigDlg;
import com.drabevan.controller.orb.ControllerModule.LogInfo;
import com.drabevan.controller.util.JSpinBox;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Style;
import javax.swing.text.StyleContext;

import org.omg.CORBA.IntHolder;

/**
 * Right pane panel containing text based view of a log file
 */
public class LogPanel extends JPanel {
	/**
	 * Refresh compares the chooser's selected item against these constants to pick a navigation
	 * mode, so the combo box entries and the checks always use the same text.
	 */
	private static final String FIRST = "First X Lines";
	private static final String LAST = "Last X Lines";
	private static final String NEXT = "Next X Lines";
	private static final String PREVIOUS = "Previous X Lines";
	private static final String ADVANCE = "Jump Forward";
	private static final String BACK = "Jump Back";

	private JComboBox chooser = new JComboBox(new String[] { FIRST, LAST,
			NEXT, PREVIOUS, ADVANCE, BACK });

	/**
	 * Its value is the window size X, read afresh on every refresh.
	 */
	private JSpinBox spinner = new JSpinBox(100, 1000, 100, 100, true);

	/**
	 * begin and end form a 1-based, inclusive line window kept between refresh presses; it starts
	 * as 1 to 0.
	 */
	private int begin = 1;
	private int end = 0; // begin and end indices of current view

	/**
	 * Passed as the out holder of each despatchGet, and its value is read afterwards as the total
	 * line count for wrapping, clamping and the label.
	 */
	private IntHolder fileLines = new IntHolder(0); // store total lines in
													// logfile
	private JLabel description = new JLabel("");

	private JTextArea textarea = new JTextArea();
	private StyleContext styles = new StyleContext();
	private Style defaultStyle = styles.getStyle("default");
	/**
	 * Taken from the text area in buildContainer, and all text insertion and removal go through
	 * it.
	 */
	private Document doc;
	private JPopupMenu textPopupMenu;

	private JButton refreshBtn = new JButton("Refresh");
	private JButton clearBtn = new JButton("Clear");
	private JButton configBtn = new JButton("Configuration...");

	private OperatorLink oper;
	private AdministratorLink admin;
	private LogInfo info;
	private LogConfigDlg dlg;

	private Frame frame = null;

	// Constructor
	public LogPanel(Frame f) {
		frame = f;
		buildContainer();
	}

	/**
	 * Stores the info, passes it to the dialog and re-enables the controls that clearInfo
	 * disabled; dlg only exists once setAdminOp has run.
	 */
	public void updateInfo(LogInfo i) {
		info = i;
		dlg.updateInfo(i);

		refreshBtn.setEnabled(true);
		clearBtn.setEnabled(true);
		configBtn.setEnabled(true);
		spinner.setEnabled(true);
		textarea.setEnabled(true);
		chooser.setEnabled(true);
	}

	public void clearInfo() {
		try {
			// Removes only the local text, with no server call; the range is exactly the current
			// content.
			doc.remove(0, doc.getLength());
		} catch (BadLocationException e) {
		}
		description.setText("");

		refreshBtn.setEnabled(false);
		clearBtn.setEnabled(false);
		configBtn.setEnabled(false);
		spinner.setEnabled(false);
		textarea.setEnabled(false);
		chooser.setEnabled(false);
	}

	// Create Components that make up Panel
	private void buildContainer() {
		spinner.setDecrement(100);
		spinner.setEditable(false);

		textarea.setFont(new Font("Monospaced", Font.PLAIN, 12));
		textarea.setAutoscrolls(true);
		textarea.setEditable(false);
		doc = textarea.getDocument();

		JScrollPane scroll = new JScrollPane(textarea);
		scroll.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
		scroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		scroll.setPreferredSize(new Dimension(200, 200));

		textPopupMenu = new JPopupMenu();

		JMenuItem copyTextMenuItem = new JMenuItem("Copy");

		textPopupMenu.add(copyTextMenuItem);

		textPopupMenu.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

		copyTextMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				textarea.copy();
			}
		});
		// The popup is checked on both press and release because isPopupTrigger is true on
		// different events depending on the platform.
		textarea.addMouseListener(new MouseListener() {
			public void mouseClicked(MouseEvent evt) {
			}

			public void mouseEntered(MouseEvent evt) {
			}

			public void mouseExited(MouseEvent evt) {
			}

			public void mousePressed(MouseEvent evt) {
				maybeShowPopup(evt);
			}

			public void mouseReleased(MouseEvent evt) {
				maybeShowPopup(evt);
			}

			private void maybeShowPopup(MouseEvent e) {
				if (e.isPopupTrigger()) {
					copyTextMenuItem.updateUI();
					textPopupMenu.show(e.getComponent(), e.getX(), e.getY());
				}
			}
		});

		clearBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				try {
					// prompt user for confirmation
					if (0 == JOptionPane.showConfirmDialog(frame, "Are you sure you want to clear the log file?",
							"Confirmation", JOptionPane.YES_NO_OPTION)) {
						// A return of 0 is YES_OPTION. The server log is cleared first, and the
						// local text is removed only if despatchSet returns normally, so on
						// ManagerException the old text stays visible.
						try {
							admin.despatchSet(Manager.CLEARLOG);
							doc.remove(0, doc.getLength());
						} catch (ManagerException me) {
							JOptionPane.showMessageDialog(frame, "An error occured in clearing the Log file.", "Error",
									JOptionPane.ERROR_MESSAGE);
							System.err.println("JSAdmin : Error clearing log file.");
						}
					}
				} catch (BadLocationException e) {
				}
			} // actionPerformed
		});

		refreshBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				try {
					String ret = null;
					// The view is emptied before the fetch, so if the request fails it stays
					// empty.
					doc.remove(0, doc.getLength());
					if (chooser.getSelectedItem().equals(FIRST)) { // index 0
						begin = 1;
						end = spinner.getValue();

						ret = (String) oper.despatchGet(new Integer(begin), new Integer(end), fileLines, Manager.VIEWLOG);
						doc.insertString(doc.getLength(), ret, defaultStyle);
					} else if (chooser.getSelectedItem().equals(LAST)) { // index
																			// 1
						begin = spinner.getValue() * -1;
						end = 0;

						// A negative begin with end 0 asks for the last X lines; the real line
						// numbers are worked out afterwards from the returned total.
						ret = (String) oper.despatchGet(new Integer(begin), new Integer(end), fileLines, Manager.VIEWLOG);
						doc.insertString(doc.getLength(), ret, defaultStyle);

						// With a spinner of 100 and 350 lines, begin -100 becomes 350 - 100 + 1 =
						// 251 and end becomes 350; if X is at least the total, begin becomes 1.
						end = fileLines.value;
						if ((begin * -1) < fileLines.value) {
							System.out.println("<...." + begin);
							begin = fileLines.value + begin + 1;
						} else if ((begin * -1) == fileLines.value)
							begin = 1;
						else if ((begin * -1) > fileLines.value)
							begin = 1;
					} else if (chooser.getSelectedItem().equals(PREVIOUS)) { // index
																				// 3
						ret = (String) oper.despatchGet(new Integer(begin), new Integer(end), fileLines, Manager.VIEWLOG);
						doc.insertString(doc.getLength(), ret, defaultStyle);

						// The window shown was fetched first; now it moves back one step. For
						// example, 201 to 300 with a spinner of 100 becomes 101 to 200, and 51 to
						// 150 would give begin -49, so it resets to 1 to 100.
						end = begin - 1;
						begin = end - spinner.getValue() + 1;

						if (begin < 1) {
							begin = 1;
							end = spinner.getValue();
						}
					} else if (chooser.getSelectedItem().equals(NEXT)) { // index
																			// 2
						ret = (String) oper.despatchGet(new Integer(begin), new Integer(end), fileLines, Manager.VIEWLOG);
						doc.insertString(doc.getLength(), ret, defaultStyle);

						// 1 to 100 with a spinner of 100 becomes 101 to 200; if begin passes the
						// total it wraps to 1, and end is clamped below.
						begin = end + 1;
						end = (begin + spinner.getValue()) - 1;

						if (begin > fileLines.value)
							begin = 1;
					} else if (chooser.getSelectedItem().equals(ADVANCE)) { // index
																			// 4
						ret = (String) oper.despatchGet(new Integer(begin), new Integer(end), fileLines, Manager.VIEWLOG);
						doc.insertString(doc.getLength(), ret, defaultStyle);

						// Both ends shift by X, so 101 to 200 becomes 201 to 300 with a spinner of
						// 100.
						begin += spinner.getValue();
						end += spinner.getValue();

						if (begin > fileLines.value)
							begin = 1;
					} else if (chooser.getSelectedItem().equals(BACK)) { // index
																			// 5
						ret = (String) oper.despatchGet(new Integer(begin), new Integer(end), fileLines, Manager.VIEWLOG);
						doc.insertString(doc.getLength(), ret, defaultStyle);

						end -= spinner.getValue();
						begin -= spinner.getValue();

						// From 101 to 200 with a spinner of 300, end is -100 and begin -199, so
						// end becomes -100 + 199 + 1 = 100 and begin becomes 1.
						if (begin < 1) {
							end = end - begin + 1; // add the difference, we
													// dont want negative
													// indices
							begin = 1;
						} else if (begin > fileLines.value)
							begin = 1;
					}

					// For example, end 400 with 350 lines is cut to 350; the label then reports
					// the begin/end as updated by the branch above.
					if (end > fileLines.value)
						end = fileLines.value; // disregard end if last record
												// is reached
					description.setText("Lines " + begin + " to " + end + " of " + fileLines.value);

				} catch (ManagerException me) {
					// Any ManagerException from despatchGet is reported as an empty log.
					JOptionPane.showMessageDialog(frame, "The Log file is empty.\nNo logging details will be displayed.",
							"Notice", JOptionPane.INFORMATION_MESSAGE);
					System.err.println("JSAdmin : Error obtaining refreshed Log file - log file is empty.");
				} catch (BadLocationException e) {
				}
			} // actionPerformed
		});

		configBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// obtain latest info... again
				try {
					// The settings are fetched again on every press; if the fetch fails, the
					// dialog still opens with the info stored earlier.
					info = oper.getLogInfo();
					dlg.updateInfo(info);
				} catch (ManagerException me) {
					JOptionPane.showMessageDialog(frame, "An error occured in retrieving Logging Configuration.",
							"Error", JOptionPane.ERROR_MESSAGE);
					System.err.println("JSAdmin : Error, retrieving log details.");
				}
				dlg.setVisible(true);
			}
		});

		// The layout has three rows: controls in rows 0 and 1, and the scroll pane in row 2. The
		// scroll pane spans 9 columns and is the only component given weighty, so it takes the
		// extra vertical space.
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		setLayout(layout);

		gbc.weightx = 1.0f;
		gbc.insets = new Insets(3, 3, 3, 3);

		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.WEST;
		addComponent(new JLabel("View:"), layout, gbc, 0, 0, 1, 1);
		addComponent(chooser, layout, gbc, 0, 1, 1, 1);

		addComponent(new JLabel("Lines:"), layout, gbc, 1, 0, 1, 1);
		addComponent(spinner, layout, gbc, 1, 1, 1, 1);
		addComponent(description, layout, gbc, 1, 2, 1, 1);

		addComponent(refreshBtn, layout, gbc, 0, 2, 1, 1);
		addComponent(clearBtn, layout, gbc, 0, 3, 1, 1);

		gbc.anchor = GridBagConstraints.EAST;
		addComponent(configBtn, layout, gbc, 0, 8, 1, 1);

		gbc.fill = GridBagConstraints.BOTH;
		gbc.weighty = 1.0f;
		addComponent(scroll, layout, gbc, 2, 0, 9, 1);
	}

	public void setAdminOp(AdministratorLink a, OperatorLink o) {
		admin = a;
		oper = o;
		// The dialog is built from the two links here, which is why this call must come before
		// updateInfo or the Configuration button.
		dlg = new LogConfigDlg(frame, admin, oper);
	}

	// Utility method for adding a component into container
	private void addComponent(Component component, GridBagLayout layout, GridBagConstraints gbc, int row, int column,
			int numcolumns, int numrows) {
		// Column maps to gridx and row to gridy. The same gbc is mutated and reused, so each call
		// inherits the fill, anchor and weights set by earlier calls.
		gbc.gridx = column;
		gbc.gridy = row;
		gbc.gridwidth = numcolumns;
		gbc.gridheight = numrows;
		layout.setConstraints(component, gbc);
		add(component);
	}

}
