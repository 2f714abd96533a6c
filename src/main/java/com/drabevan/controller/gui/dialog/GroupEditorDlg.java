package com.drabevan.controller.gui.dialog;

import com.drabevan.controller.gui.ControllerImages;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * GroupEditorDlg is a dialog window that presents a simplified interface to
 * edit the members of a group.
 */
public final class GroupEditorDlg extends JDialog implements ComponentListener {
	private JList userList;
	private JList groupList;
	private DefaultListModel groupModel;
	private DefaultListModel userModel;
	private TitledBorder userTitle;
	private TitledBorder groupTitle;

	private JButton addUserToGroupButton = new JButton("Add >>");
	private JButton removeUserFromGroupButton = new JButton("<< Remove");
	private JButton addAllUsersToGroupButton = new JButton("Add All >>");
	private JButton removeAllUsersFromGroupButton = new JButton("<< Remove All");
	private JButton okButton = new JButton(" OK ");
	private JButton cancelButton = new JButton("Cancel");

	private boolean okValue = false;
	private boolean cancelValue = false;

	private static final int MIN_WIDTH = 550;
	private static final int MIN_HEIGHT = 250;

	private static final String AVAILABLE_TITLE = "Available Users";
	private static final String GROUP_TITLE = "Group - ";

	/**
	 * Class Constructor.
	 *
	 * @param frame the parent frame
	 * @param modal whether this dialog is modal
	 * @param groupName the name of the group controlled by this dialog
	 */
	public GroupEditorDlg(Frame frame, boolean modal, String groupName) {
		// The dialog is created modal, so the caller's setVisible(true) blocks until OK or Cancel
		// hides it.
		super(frame, "Edit Group Account...", true);

		// Lets componentResized below keep the window at or above MIN_WIDTH x MIN_HEIGHT.
		addComponentListener(this);

		userModel = new DefaultListModel();
		groupModel = new DefaultListModel();

		userList = new JList(userModel);
		userList.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		groupList = new JList(groupModel);
		groupList.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

		final JScrollPane userPane = new JScrollPane(userList);
		userPane.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
		userPane.setVerticalScrollBarPolicy(
			ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

		// Create user title border
		userTitle = new TitledBorder(BorderFactory.createEtchedBorder(),
			AVAILABLE_TITLE, TitledBorder.LEFT, TitledBorder.TOP);
		userPane.setBorder(userTitle);

		final JScrollPane groupPane = new JScrollPane(groupList);
		groupPane.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
		groupPane.setVerticalScrollBarPolicy(
			ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

		// Create group title border
		groupTitle = new TitledBorder(BorderFactory
			.createEtchedBorder(), GROUP_TITLE + groupName,
			TitledBorder.LEFT, TitledBorder.TOP);
		groupPane.setBorder(groupTitle);

		final GridBagLayout layout = new GridBagLayout();
		final GridBagConstraints constraints = new GridBagConstraints();

		// Set new layout for this dialog
		getContentPane().setLayout(layout);

		// Standard border around all components
		constraints.insets = new Insets(3, 3, 3, 3);

		// Lists take up most of the space
		constraints.fill = GridBagConstraints.BOTH;
		// With weightx 4 here and 0.25 for the buttons, most extra width goes to the two lists.
		constraints.weightx = 4.0;
		constraints.weighty = 1.0;

		// Add Lists
		addComponent(userPane, layout, constraints, 0, 0, 2, 5);
		addComponent(groupPane, layout, constraints, 0, 3, 2, 5);

		// Buttons are only just as wide as they need to be
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = .25;

		// Swap buttons
		addComponent(addUserToGroupButton, layout, constraints, 0, 2, 1, 1);
		addComponent(removeUserFromGroupButton, layout, constraints, 1, 2, 1, 1);

		// Multiswap buttons
		addComponent(addAllUsersToGroupButton, layout, constraints, 3, 2, 1, 1);
		addComponent(removeAllUsersFromGroupButton, layout, constraints, 4, 2, 1, 1);

		// Separators don't need to be so large
		constraints.weightx = 1.0;
		constraints.weighty = 0.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;

		// Line between lists
		addComponent(new JSeparator(), layout, constraints, 2, 2, 1, 1);

		// Horizontal line over logo
		constraints.anchor = GridBagConstraints.NORTH;
		// Shares row 5, column 0 with the logo. Anchoring NORTH keeps the line along the top edge
		// of that row instead of over the image.
		addComponent(new JSeparator(), layout, constraints, 5, 0, 5, 1);

		// Logo will be an image on the left side of the dialog
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.WEST;
		addComponent(new JLabel(new ImageIcon(ControllerImages.DIALOG_LOGO)),
			layout, constraints, 5, 0, 1, 1);

		// Buttons side by side next to logo
		constraints.weightx = 1.0;
		constraints.weighty = 0.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.CENTER;
		final JPanel panel = new JPanel(new FlowLayout(
			FlowLayout.CENTER));
		panel.add(okButton);
		panel.add(cancelButton);
		addComponent(panel, layout, constraints, 5, 2, 1, 1);

		// Try to align the width of the ok and cancel buttons
		okButton.setMinimumSize(new Dimension(cancelButton.getWidth(),
			cancelButton.getHeight()));

		// Initialize buttons' states
		addUserToGroupButton.setEnabled(false);
		removeUserFromGroupButton.setEnabled(false);

		/* Assign listeners for swap button state. */
		userList.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Only the final selection state matters. Intermediate events from a drag are
				// ignored.
				if (e.getValueIsAdjusting()) {
					return;
				}

				if (userList.getSelectedIndex() != -1) {
					addUserToGroupButton.setEnabled(true);
					addAllUsersToGroupButton.setEnabled(true);
				}
				else {
					addUserToGroupButton.setEnabled(false);
					addAllUsersToGroupButton.setEnabled(false);
				}
			}
		});

		groupList.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				if (e.getValueIsAdjusting()) {
					return;
				}

				if (groupList.getSelectedIndex() != -1) {
					removeUserFromGroupButton.setEnabled(true);
					removeAllUsersFromGroupButton.setEnabled(true);
				}
				else {
					removeUserFromGroupButton.setEnabled(false);
					removeAllUsersFromGroupButton.setEnabled(false);
				}
			}
		});

		/* Assign listeners for buttons. */
		addUserToGroupButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Indices are read before the models change. lastIndex below refers to positions
				// in the list as it was before removal.
				int [] selectedIndices = userList.getSelectedIndices();

				Object [] objs = userList.getSelectedValues();
				for (int j = 0; j < objs.length; j++) {
					groupModel.addElement((String)objs[j]);
					// removeElement drops the first equal entry. If a name appears twice, it may
					// not be the copy that was selected.
					userModel.removeElement(objs[j]);
				}

				int selectedIndex;
				int dataSize = userModel.size();
				// Needs at least one selected item. The button is enabled only while the list has
				// a selection.
				int lastIndex = selectedIndices[selectedIndices.length - 1];

				if (dataSize == 0) {
					/* No more items to select from, disable buttons! */
					addUserToGroupButton.setEnabled(false);
					addAllUsersToGroupButton.setEnabled(false);
				}
				else {
					/* Select directly below item(s) just removed.  If depleted bottom
					 * of list, select last element.
					 */
					selectedIndex = (lastIndex >= dataSize) ? dataSize - 1
						: lastIndex;

					userList.setSelectedIndex(selectedIndex);
				}
			}
		});

		removeUserFromGroupButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int [] selectedIndices = groupList.getSelectedIndices();

				Object [] objs = groupList.getSelectedValues();
				for (int j = 0; j < objs.length; j++) {
					userModel.addElement((String)objs[j]);
					groupModel.removeElement(objs[j]);
				}

				int selectedIndex;
				int dataSize = groupModel.size();
				// Same index rule as the add action. lastIndex comes from positions before
				// removal.
				int lastIndex = selectedIndices[selectedIndices.length - 1];

				if (dataSize == 0) {
					removeUserFromGroupButton.setEnabled(false);
					removeAllUsersFromGroupButton.setEnabled(false);
				}
				else {
					/* Select directly below item(s) just removed.  If depleted bottom
					 * of list, select last element.
					 */
					selectedIndex = (lastIndex >= dataSize) ? dataSize - 1
						: lastIndex;

					groupList.setSelectedIndex(selectedIndex);
				}
			}
		});

		addAllUsersToGroupButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				/* Append all the available users to the group list. */
				Object [] objs = userModel.toArray();
				for (int j = 0; j < objs.length; j++) {
					// toString keeps the models holding Strings, which getAvailableUsers casts to.
					groupModel.addElement((objs[j]).toString());
				}

				/* Remove all the elements in the available users list. */
				userModel.removeAllElements();
			}
		});

		removeAllUsersFromGroupButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				/* Append all the group members to the available users list. */
				Object [] objs = groupModel.toArray();
				for (int j = 0; j < objs.length; j++) {
					userModel.addElement((objs[j]).toString());
				}

				/* Remove all the elements in the group list. */
				groupModel.removeAllElements();
			}
		});

		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				okValue = true;
				// Hiding returns control to the caller. The flag stays set until reset() is
				// called.
				setVisible(false);
			}
		});

		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				cancelValue = true;
				setVisible(false);
			}
		});

		// pack() realizes the components. setSize then overrides the packed size with the minimum,
		// and centering must follow so it uses the final size.
		super.pack();
		super.setSize(MIN_WIDTH, MIN_HEIGHT);
		centerDialog();
	}

	/**
	 * General method required from the ComponentListener interface.  Makes
	 * sure that the user doesn't resize the window below its minimum possible
	 * size.
	 *
	 * @param evt the evt generated when a component resize occurs.
	 */
	public void componentResized(ComponentEvent evt) {
		boolean resize = false;
		int currentWidth = super.getWidth();
		int currentHeight = super.getHeight();

		/* Make sure the windows isn't sized below the preset min values. */
		if (currentWidth < MIN_WIDTH) {
			resize = true;
			currentWidth = MIN_WIDTH;
		}
		if (currentHeight < MIN_HEIGHT) {
			resize = true;
			currentHeight = MIN_HEIGHT;
		}

		if (resize) {
			super.setSize(currentWidth, currentHeight);
		}
	}

	/**
	 * General method required from the ComponentListener interface.  At this
	 * moment not used.
	 *
	 * @param evt the evt generated when a component move occurs.
	 */
	public void componentMoved(ComponentEvent evt) {
	}

	/**
	 * General method required from the ComponentListener interface.  At this
	 * moment not used.
	 *
	 * @param evt the evt generated when a component is shown.
	 */
	public void componentShown(ComponentEvent evt) {
	}

	/**
	 * General method required from the ComponentListener interface.  At this
	 * moment not used.
	 *
	 * @param evt the evt generated when a component is hidden.
	 */
	public void componentHidden(ComponentEvent evt) {
	}

	/**
	 * Sets the available users of this group account.
	 *
	 * @param users the available users of this group account.
	 */
	public void setAvailableUsers(String [] users) {
		// Appends without clearing, so repeated calls accumulate entries. A null array throws
		// NullPointerException.
		for (int j = 0; j < users.length; j++) {
			userModel.addElement(users[j]);
		}
	}

	/**
	 * Sets the owned users of this group account.
	 *
	 * @param groups the owned users of this group accnt.
	 */
	public void setOwnedUsers(String [] groups) {
		for (int j = 0; j < groups.length; j++) {
			groupModel.addElement(groups[j]);
		}
	}

	/**
	 * Removes those items from available user list that are present in the
	 * group list.
	 */
	public void removeDuplicateUsers() {
		// Call after both setAvailableUsers and setOwnedUsers. Otherwise there is nothing to
		// compare against.
		final Object [] users = userModel.toArray();
		final Object [] groups = groupModel.toArray();
		boolean found;

		int dupIndexes [] = new int[users.length];
		int dupCounter = 0;
		int userIndex = 0;

		/* Clear the contents of the availableUsers list */
		userModel.clear();

		/* Verify that each available user is not present in the group list. */
		for (int j = 0; j < users.length; j++) {
			found = false;

			for (int k = 0; k < groups.length; k++) {
				// Matching is by exact, case-sensitive string equality. Each user is checked
				// against every member, so the cost is users x members.
				if ((users[j].toString()).equals(groups[k])) {
					/* The specific user has been found in the group, ignore! */
					found = true;
					break;
				}
			}

			/* Populate the available list only.  The duplicates will be not be
			 * added to this list.
			 */
			if (!found) {
				/* The available userIndex should be saved */
				dupIndexes[dupCounter++] = userIndex;
				userModel.addElement(users[j]);
			}

			userIndex++;
		}
	}

	/**
	 * Gets the available users found in the list of this dialog.
	 *
	 * @return the items in this dialog's available user list.
	 */
	public String [] getAvailableUsers() {
		final int size = userModel.getSize();
		final String [] items = new String[size];

		for (int j = 0; j < size; j++) {
			// The cast holds because every path that fills userModel adds Strings.
			items[j] = (String)userModel.getElementAt(j);
		}

		return items;
	}

	/**
	 * Gets the group members found in the list of this dialog.
	 *
	 * @return the items in this dialog's group list.
	 */
	public String [] getOwnedUsers() {
		final Object [] temp = groupModel.toArray();

		final String [] items = new String[temp.length];

		for (int j = 0; j < items.length; j++) {
			items[j] = temp[j].toString();
		}

		return items;
	}

	/**
	 * Gets if the OK button was selected from this dialog.
	 *
	 * @return <code>true</code> if the OK button was selected on this dialog.
	 */
	public boolean isOkSelected() {
		return okValue;
	}

	/**
	 * Gets if the cancel button was selected from this dialog.
	 *
	 * @return <code>true</code> if the cancel button was selected on this dialog.
	 */
	public boolean isCancelSelected() {
		return cancelValue;
	}

	/**
	 * Resets the user selection values of this dialog.
	 */
	public void reset() {
		// Call before showing the dialog again. Closing by the window frame sets neither flag, so
		// both stay false.
		okValue = false;
		cancelValue = false;
	}

	/**
	 * Sets the dialog's location to the center of the screen.
	 */
	private void centerDialog() {
		final Dimension screenSize = super.getToolkit().getScreenSize();
		final Dimension size = super.getSize();
		// For example, a 1024x768 screen and a 550x250 dialog give x = 512 - 275 = 237 and y = 384
		// - 125 = 259. Integer halving drops odd pixels.
		screenSize.height /= 2;
		screenSize.width /= 2;
		size.height /= 2;
		size.width /= 2;
		int y = screenSize.height - size.height;
		int x = screenSize.width - size.width;
		super.setLocation(x, y);
	}

	/**
	 * Adds the component to the JDialog and sets its
	 * constraints in the layout.
	 */
	private void addComponent(Component c, GridBagLayout layout,
		GridBagConstraints constraints, int y, int x, int width, int height) {
		// Parameter order is (y, x), the reverse of the GridBagConstraints field order.
		constraints.gridx = x;
		constraints.gridy = y;
		constraints.gridwidth = width;
		constraints.gridheight = height;
		// The shared constraints object is copied by setConstraints, so callers may keep mutating
		// it for the next component.
		layout.setConstraints(c, constraints);
		super.getContentPane().add(c);
	}
}
