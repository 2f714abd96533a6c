/*
 * Swing panel for administering users and groups: a combo box picks the view, the top list shows
 * every user or every group, and the bottom list shows the selected entry's groups or members. The
 * selection field records the current view and indexes the title and chooser arrays. Every server
 * read goes through the static operator link and every change through the static administrator
 * link, so setAdminOp must run before any list loads or button acts. After each change the panel
 * updates its own list models rather than reloading the whole view, while updateInfo and clearInfo
 * let the owner fill or empty it.
 */
package com.drabevan.controller.gui;

import com.drabevan.controller.AdministratorLink;
import com.drabevan.controller.Manager;
import com.drabevan.controller.ManagerException;
import com.drabevan.controller.OperatorLink;
import com.drabevan.controller.gui.dialog.AnswerDialog;
import com.drabevan.controller.gui.dialog.GroupEditorDlg;
import com.drabevan.controller.gui.dialog.UserPropertiesDlg;
import com.drabevan.controller.util.JListCustomCellRenderer;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 *  Contains the GUI components required for administering users and groups
 *  The function of these GUI components is to provide an easy method for
 *  viewing and manipulating the users & groups of the Domain, and also
 *  which users belong to which groups. (& vice-versa)
 *  <br><br>
 */
public class UserPanel extends JPanel
{
	// -------------------------------------------
	// MEMBER DATA
	// -------------------------------------------

	// Control buttons
	private JButton newButton    = new JButton("New...");
	/**
	 * Delete and Properties act on the top list's selection; the selection listener enables both,
	 * and a view switch, clearInfo or an empty updateInfo disables them.
	 */
	private JButton removeButton = new JButton("Delete");
	private JButton propertiesButton = new JButton("Properties...");

	// User & Group view constants
	private TitledBorder topTitle;
	/**
	 * Kept as fields so the chooser listener can retitle both scroll panes when the view changes.
	 */
	private TitledBorder bottomTitle;

	/**
	 * These two values index TOP_TITLE, BOTTOM_TITLE and chooserItems, so all three arrays must
	 * list users first and groups second.
	 */
	final int USER  = 0;
	final int GROUP = 1;

	/**
	 * Starts as USER to match the chooser's first item and the initial titles built from index 0.
	 */
	private int selection = USER;

	private static final String[] TOP_TITLE  =
	{
		"Users",
		"Groups"
	};

	private static final String[] BOTTOM_TITLE  =
	{
		"Member of Groups",
		"Group Members"
	};

	// User & Group chooser combo box
	private final String[] chooserItems =
	{
		"Users",
		"Groups"
	};
	/**
	 * Static, so every UserPanel shares the link most recently passed to setAdminOp.
	 */
	private static AdministratorLink admin;
	/**
	 * Its item listener finds the view by comparing the selected string with chooserItems, so
	 * renaming an item here also changes that match.
	 */
	private JComboBox chooser = new JComboBox(chooserItems);

	private JList topList;
	private JList bottomList;
	/**
	 * Both models hold JLabel objects, not strings; every handler casts the selected value to
	 * JLabel and reads getText() to get the name.
	 */
	private DefaultListModel topModel;
	private DefaultListModel bottomModel;

	/**
	 * Static like admin and set in the same call; used for every list and membership query.
	 */
	private static OperatorLink oper;

	/**
	 * One dialog is shared by New and Properties; each handler resets its details and mode before
	 * showing it.
	 */
	private UserPropertiesDlg userDlg;

	private Frame frame = null;

	// -------------------------------------------
	// CONSTRUCTORS
	// -------------------------------------------

	public UserPanel(Frame frame)
	{
		this.frame = frame;
		// The dialog is built before buildContainer because the New and Properties listeners use
		// it.
		userDlg = new UserPropertiesDlg(frame);
		buildContainer();
	}

	/**
	 *  Constructs the container
	 */
	protected void buildContainer()
	{
		JScrollPane listPanel1;
		JScrollPane listPanel2;

		topModel = new DefaultListModel();
		bottomModel = new DefaultListModel();

		topList = new JList(topModel);
		topList.setCellRenderer(new JListCustomCellRenderer());
		topList.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

		bottomList = new JList(bottomModel);
		bottomList.setCellRenderer(new JListCustomCellRenderer());
		bottomList.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

		// Build list panel 1
		listPanel1 = new JScrollPane(topList);
		listPanel1.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
		listPanel1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		// This titled border replaces the etched border set two lines above, and it starts at
		// index 0 to match the USER view.
		topTitle = new TitledBorder(BorderFactory.createEtchedBorder(), TOP_TITLE[0], TitledBorder.LEFT, TitledBorder.TOP);
		listPanel1.setBorder(topTitle);

		// Build list panel 2
		listPanel2 = new JScrollPane(bottomList);
		listPanel2.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
		listPanel2.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		bottomTitle = new TitledBorder(BorderFactory.createEtchedBorder(), BOTTOM_TITLE[0], TitledBorder.LEFT, TitledBorder.TOP);
		listPanel2.setBorder(bottomTitle);

		// Parameters for GridBagLayout
		GridBagLayout bag = new GridBagLayout();
		// One constraints object is reused for every component; GridBagLayout.setConstraints
		// stores a copy, so later changes to c do not affect components already added.
		GridBagConstraints c = new GridBagConstraints();

		// Set layout for this component
		setLayout(bag);

		// Filler
		c.weightx = 1.0;
		c.weighty = 0.0;

		// Set component spacing
		c.insets = new Insets(3,3,3,3);

		// View: combo box
		JPanel viewPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

		viewPanel.add(new JLabel("View:"));
		viewPanel.add(chooser);

		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		// The view selector sits in row 0 with weighty 0, so extra height goes to the lists below.
		addComponent(viewPanel, bag, c, 0, 0, 1, 1);

		// Filler
		c.anchor = GridBagConstraints.CENTER;
		c.weighty = 1.0;
		c.weightx = 2.0;

		// Add the components to the container
		c.fill = GridBagConstraints.BOTH;
		// The two lists span five rows and five columns each, in rows 1 and 6; weighty 1 and
		// weightx 2 give them most of the spare space.
		addComponent(listPanel1, bag, c, 1, 0, 5, 5);
		addComponent(listPanel2, bag, c, 6, 0, 5, 5);

		c.weighty = 0.0;
		c.weightx = 0.25;
		c.anchor = GridBagConstraints.NORTH;
		c.fill = GridBagConstraints.NONE;

		JPanel p = new JPanel(new GridLayout(3, 0));
		p.add(newButton);
		p.add(removeButton);
		p.add(propertiesButton);
		// The button column sits at column 5, beside the top list from row 1, three rows tall with
		// a small horizontal weight.
		addComponent(p, bag, c, 1, 5, 1, 3);


		// -------------------------
		// ACTION LISTENERS
		// -------------------------


		// New Button
		newButton.addActionListener(new ActionListener()
			{
				// The dialog or prompt shown depends on the current view, and a new entry is added
				// to the top list only after the server call returns without error.
				public void actionPerformed(ActionEvent e)
				{
					if (selection == USER)
					{
						// Empty details and mode true prepare the shared dialog for a new user;
						// Properties passes false instead.
						userDlg.setUserDetails("", "");
						userDlg.setMode(true);
						userDlg.setVisible(true);
						
						if (userDlg.isOkSelected() == true)
						{
							try
							{
								String userName = userDlg.getUserName().trim();

								// A name that is blank after trimming is ignored without any
								// server call or message.
								if ( !userName.equals("") )
								{
									// 44: create user
									admin.despatchSet(userName, userDlg.getPassword().trim(), userDlg.getPath().trim(), Manager.NEWUSER);
									topModel.addElement(new JLabel(userName, new ImageIcon(ControllerImages.USER), JLabel.LEFT));

									// Selecting the appended last entry fires the top list's
									// selection listener, which loads that entry's groups into the
									// bottom list.
									topList.setSelectedIndex(topModel.getSize() - 1);
								}
							}
							catch (ManagerException mex)
							{
								JOptionPane.showMessageDialog(frame, "An error occured creating a new user.", "Error", JOptionPane.ERROR_MESSAGE);
								System.err.println("JSAdmin : Error creating new user.");
							}
						}
					}
					else if (selection == GROUP)
					{
						// The cast requires the frame passed to the constructor to be a JFrame, or
						// a ClassCastException is thrown here.
						AnswerDialog groupDialog = new AnswerDialog((JFrame) frame, "New Group...", "Please enter the name of the new group:", true);
						// Caps the typed group name at the frame's MAXGROUPNAME limit.
						groupDialog.setTextFieldLength(JSControllerFrame.MAXGROUPNAME);
						groupDialog.setVisible(true);

						if (groupDialog.isOkSelected() == true)
						{
							try
							{
								String groupName = groupDialog.getAnswer().trim();
								if ( !groupName.equals("") )
								{
									// 45: create group
									admin.despatchSet(groupName, Manager.NEWGROUP);
									topModel.addElement(new JLabel(groupName, new ImageIcon(ControllerImages.GROUP), JLabel.LEFT));

									topList.setSelectedIndex(topModel.getSize() - 1);
								}
							}
							catch (ManagerException mex)
							{
								JOptionPane.showMessageDialog(frame, "An error occured creating a new group.", "Error", JOptionPane.ERROR_MESSAGE);
								System.err.println("JSAdmin : Error creating new group.");
							}
						}
					}
				}
			});


		// Remove Button
		removeButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// With nothing selected the click is ignored.
					if (topList.getSelectedIndex() != -1)
					{
						StringBuffer sb = new StringBuffer();
						sb.append("Are you sure you want to delete ");

						if (selection == USER)
							sb.append("user '" + ((JLabel) topList.getSelectedValue()).getText() + "'?");
						else if (selection == GROUP)
							sb.append("group '" + ((JLabel) topList.getSelectedValue()).getText() + "'?");

						// The question text already ends in '?', so the appended '.' follows it
						// directly.
						JOptionPane p = new JOptionPane(sb + ".\nSelect \"Yes\", otherwise select \"No\".", JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION);

						JDialog d = p.createDialog(frame, (selection == USER) ? "Delete User?" : "Delete Group?");

						// The close box is disabled so the user answers with Yes or No; the cast
						// below reads the chosen option as an Integer.
						d.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
						d.setVisible(true);
						d.dispose();

						int option = ((Integer) p.getValue()).intValue();

						if (selection == USER)
						{
							try
							{
								if (option == JOptionPane.YES_OPTION)
								{
									// 46: delete user
									admin.despatchSet(((JLabel) topList.getSelectedValue()).getText(), Manager.DELUSER);
									// removeElement matches by equals, which for JLabel is
									// identity, so it removes exactly the selected label.
									topModel.removeElement(topList.getSelectedValue());
									// The bottom list showed the deleted entry's relations, so it
									// is emptied.
									bottomModel.clear();
								}
							}
							catch (ManagerException mex)
							{
								JOptionPane.showMessageDialog(frame, "An error occured in removing a user.", "Error", JOptionPane.ERROR_MESSAGE);
								System.err.println("JSAdmin : Error in removing a User");
							}
						}
						else if (selection == GROUP)
						{
							// Unlike the user branch, the try sits inside the Yes check; in both
							// branches No does nothing.
							if (option == JOptionPane.YES_OPTION)
							{
								try
								{
									// 47: delete group
									admin.despatchSet(((JLabel) topList.getSelectedValue()).getText(), Manager.DELGROUP);
									topModel.removeElement(topList.getSelectedValue());
									bottomModel.clear();
								}
								catch (ManagerException mex)
								{
									JOptionPane.showMessageDialog(frame, "An error occured in removing a group.", "Error", JOptionPane.ERROR_MESSAGE);
									System.err.println("JSAdmin : Error in removing a Group");
								}
							}
						}
					}
				}
			});


		// Properties Button
		propertiesButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// For a user the dialog shows the name and server path and may set a new
					// password; for a group it edits membership.
					if (selection == USER && topList.getSelectedIndex() != -1)
					{
						String user = ((JLabel) topList.getSelectedValue()).getText();
						String path;

						try
						{
							// 491: user path
							path = (String) oper.despatchGet(user, null, Manager.USERDIRPATH);
						}
						catch (ManagerException mex)
						{
							// A failed path lookup does not stop the dialog; it shows "<error>" in
							// place of the path.
							path = "<error>";
						}

						userDlg.setUserDetails(user, path);
						userDlg.setMode(false);
						userDlg.setVisible(true);
						
						if (userDlg.isOkSelected() == true)
						{
							try
							{
								// 49: password change
								admin.despatchSet(user, userDlg.getPassword().trim(), Manager.USERPASSWORD);
							}
							catch (ManagerException mex)
							{
								JOptionPane.showMessageDialog(frame, "An error occured updating the users password.", "Error", JOptionPane.ERROR_MESSAGE);
								System.err.println("JSAdmin : Error updating users password.");
							}
						}
					}
					else if (selection == GROUP)
					{
						if (topList.getSelectedIndex() != -1)
						{
							// The editor is filled with the group's current members and with all
							// users before it is shown.
							GroupEditorDlg groupDialog = new GroupEditorDlg(frame, true, ((JLabel) topList.getSelectedValue()).getText());

							try
							{
								// 42: members of a group, 40: all users
								String[] ownedUsers = (String[]) oper.despatchGet((((JLabel) topList.getSelectedValue()).getText()), Manager.GROUPSUSERLIST);
								groupDialog.setAvailableUsers((String[]) oper.despatchGet(null, Manager.USERLIST));
								groupDialog.setOwnedUsers(ownedUsers);
								// Run after both lists are set, since it works on the available
								// and owned users together.
								groupDialog.removeDuplicateUsers();

								groupDialog.setVisible(true);
								// The lower list is emptied once the editor closes with OK. It is
								// refilled only if the change succeeds.
								if (groupDialog.isOkSelected() == true)
									bottomModel.clear();
							}
							catch (ManagerException mex)
							{
								JOptionPane.showMessageDialog(frame, "An error occured in obtaining both User & Group lists.", "Error", JOptionPane.ERROR_MESSAGE);
								System.err.println("JSAdmin : Error in obtaining Group's user list, and user list.");
							}

							// Checked after the try, so a failed lookup skips the update only if
							// the dialog was never confirmed.
							if (groupDialog.isOkSelected() == true)
							{
								try
								{
									// 48: assign users to group
									admin.despatchSet((((JLabel) topList.getSelectedValue()).getText()), groupDialog.getOwnedUsers(), Manager.SETGROUP);

									// Reset the group membership panel
									bottomModel.clear();

									// Membership is read back from the server after the change, so
									// the bottom list shows what the server stored, not only what
									// was chosen in the editor.
									String groupName = ((JLabel) topList.getSelectedValue()).getText();
									String[] owners = (String[]) oper.despatchGet(groupName, Manager.GROUPSUSERLIST);
									
									for (int i=0; i<owners.length; i++)
										bottomModel.addElement(new JLabel(owners[i], new ImageIcon(ControllerImages.USER), JLabel.LEFT));
								}
								catch (ManagerException mex)
								{
									JOptionPane.showMessageDialog(frame, "An error occured updating a Group's membership list.", "Error", JOptionPane.ERROR_MESSAGE);
									System.err.println("JSAdmin : Error updating group memberships.");
								}
							}
						}
					}
				}
			});


		// Top List
		topList.addListSelectionListener(new ListSelectionListener()
			{
				public void valueChanged(ListSelectionEvent e)
				{
					// Swing sends extra events while a selection is still changing; only the final
					// one triggers a server query.
					if (e.getValueIsAdjusting() == true)
						return;

					if (topList.getSelectedIndex() != -1)
					{
						try
						{
							// A selection enables Delete and Properties; losing it disables only
							// Delete.
							removeButton.setEnabled(true);
							propertiesButton.setEnabled(true);
							// Cleared before the query, so a failed query leaves the bottom list
							// empty rather than showing the previous entry's data.
							bottomModel.clear();

							if (selection == USER)
							{
								// 43: groups of a user
								Object obj[] = oper.despatchGet((((JLabel) topList.getSelectedValue()).getText()), Manager.USERSGROUPLIST);

								if (obj != null)
								{
									// This second clear has no effect, since the list was already
									// emptied above.
									bottomModel.clear();
									for (int i=0; i<obj.length; i++)
									{
										bottomModel.addElement(new JLabel(obj[i].toString(), new ImageIcon(ControllerImages.GROUP), JLabel.LEFT));
									}
								}
							}
							else if (selection == GROUP)
							{
								// 42: members of a group
								Object obj[] = oper.despatchGet((((JLabel) topList.getSelectedValue()).getText()), Manager.GROUPSUSERLIST);
								if (obj != null)
								{
									for (int i=0; i<obj.length; i++)
									{
										bottomModel.addElement(new JLabel(obj[i].toString(), new ImageIcon(ControllerImages.USER), JLabel.LEFT));
									}
								}
							}
						}
						catch (ManagerException mex)
						{
							JOptionPane.showMessageDialog(frame, "An error occured in obtaining a Group's membership list.", "Error", JOptionPane.ERROR_MESSAGE);
							System.err.println("JSAdmin : Error obtaining group membership list from server.");
						}
					}
					else
						removeButton.setEnabled(false);
				}
			});


		// Chooser (combo box)
		chooser.addItemListener(new ItemListener()
			{
				// JComboBox sends a DESELECTED event for the old item and a SELECTED event for the
				// new one, and each reloads the view from the current selection, so one switch
				// queries the server twice.
				public void itemStateChanged(ItemEvent event)
				{
					if (chooser.getSelectedIndex() != -1)
					{
						try
						{
							removeButton.setEnabled(false);
							propertiesButton.setEnabled(false);

							// A match on the first item sets the user view; the second item sets
							// the group view.
							if (chooser.getSelectedItem().equals(chooserItems[USER]) == true)
							{
								topTitle.setTitle(TOP_TITLE[USER]);
								bottomTitle.setTitle(BOTTOM_TITLE[USER]);

								// updateUI is called on both lists after the title change; the
								// group branch below does not call it.
								topList.updateUI();
								bottomList.updateUI();

								// selection is set before the lists are refilled, so listeners
								// fired by the clearing already see the new view.
								selection = USER;
								topModel.clear();
								bottomModel.clear();

								// 40: all users
								Object obj[] = oper.despatchGet(null, Manager.USERLIST);
								if (obj != null)
									for (int i=0; i<obj.length; i++)
									{
										topModel.addElement(new JLabel((String) obj[i], new ImageIcon(ControllerImages.USER), JLabel.LEFT));
									}
							}
							else if (chooser.getSelectedItem().equals(chooserItems[GROUP]) == true)
							{
								topTitle.setTitle(TOP_TITLE[GROUP]);
								bottomTitle.setTitle(BOTTOM_TITLE[GROUP]);

								selection = GROUP;
								topModel.clear();
								bottomModel.clear();

								// 41: all groups
								Object obj[] = oper.despatchGet(null, Manager.GROUPLIST);
								if (obj != null)
									for (int i=0; i<obj.length; i++)
									{
										topModel.addElement(new JLabel((String) obj[i], new ImageIcon(ControllerImages.GROUP), JLabel.LEFT));
									}
							}
						}
						catch (ManagerException mex)
						{
							// On failure both lists stay cleared and the Delete and Properties
							// buttons stay disabled. An error dialog is shown.
							if (event.getStateChange() == ItemEvent.SELECTED)
								JOptionPane.showMessageDialog(frame, "An error occured in obtaining the user/group list.", "Error", JOptionPane.ERROR_MESSAGE);
							// The error dialog is shown only for the SELECTED event, so the double
							// firing of a switch produces one dialog, while both events still log.
							System.err.println("JSAdmin : Error obtaining user/group list from server.");
						}
					}
				}
			});
	}


	/**
	 *  Fills the top list with the given users or groups and selects the first entry
	 */
	public void updateInfo(Object obj[])
	{
		// obj must not be null; its length is read without a check, and every element is cast to
		// String.
		topModel.clear();
		bottomModel.clear();

		// Reverses clearInfo for New and the chooser; Delete and Properties depend on whether a
		// first entry exists.
		newButton.setEnabled(true);
		chooser.setEnabled(true);

		// The icon follows the current view; the items themselves are not checked to be users or
		// groups.
		if (selection == USER)
			for (int i=0; i<obj.length; i++)
				topModel.addElement(new JLabel((String) obj[i], new ImageIcon(ControllerImages.USER), JLabel.LEFT));
		else
			for (int i=0; i<obj.length; i++)
				topModel.addElement(new JLabel((String) obj[i], new ImageIcon(ControllerImages.GROUP), JLabel.LEFT));

		if (obj.length > 0)
		{
			// Selecting index 0 fires the selection listener, which already fills the bottom list;
			// the clear below stops the second fill from duplicating it.
			topList.setSelectedIndex(0);

			try
			{
				removeButton.setEnabled(true);
				propertiesButton.setEnabled(true);
				bottomModel.clear();

				if (selection == USER)
				{
					String[] userGroups = (String[]) oper.despatchGet((((JLabel) topList.getSelectedValue()).getText()), Manager.USERSGROUPLIST);
					
					if (userGroups != null)
					{
						for (int i=0; i<userGroups.length; i++)
							bottomModel.addElement(new JLabel(userGroups[i], new ImageIcon(ControllerImages.GROUP), JLabel.LEFT));
					}
				}
				else if (selection == GROUP)
				{
					String[] groupUsers = (String[]) oper.despatchGet((((JLabel) topList.getSelectedValue()).getText()), Manager.GROUPSUSERLIST);
					
					if (groupUsers != null)
						for (int i=0; i<groupUsers.length; i++)
							bottomModel.addElement(new JLabel(groupUsers[i], new ImageIcon(ControllerImages.USER), JLabel.LEFT));
				}
			}
			catch (ManagerException mex)
			{
				// A failed membership query here is only logged, unlike the listener, which also
				// shows a dialog.
				System.err.println("JSAdmin : Error obtaining group membership list from server.");
			}
		}
		else
		{
			removeButton.setEnabled(false);
			propertiesButton.setEnabled(false);
		}
	}

	/**
	 *  Returns whether the panel is currently showing users.
	 */
	public boolean isViewingUsers()
	{
		// True for the user view and false for the group view, since selection only holds those
		// two values.
		if (selection == USER)
			return true;

		return false;
	}

	/**
	 *  Sets the administrator and operator links used by this panel.
	 */
	public void setAdminOp(AdministratorLink admin, OperatorLink oper)
	{
		UserPanel.admin = admin;
		UserPanel.oper = oper;

		// The shared properties dialog receives the same operator link.
		userDlg.setOp(oper);
	}


	/**
	 *  Adds the component and GridBag constraints to the JPanel that implements the GridBagLayout
	 */
	protected void addComponent(Component comp, GridBagLayout bag, GridBagConstraints c, int row, int col, int width, int height)
	{
		// Callers give the row first and the column second, while GridBagConstraints takes x
		// (column) before y (row); for example, row 6 and column 0 place the lower list at gridx
		// 0, gridy 6.
		c.gridx = col;
		c.gridy = row;
		c.gridwidth = width;
		c.gridheight = height;
		bag.setConstraints(comp,c);
		add(comp);
	}

	/**
	 *  Clears all information from the UserPanel.
	 */
	public void clearInfo()
	{
		// Empties both lists and disables every control until updateInfo is called again.
		topModel.clear();
		bottomModel.clear();

		newButton.setEnabled(false);
		removeButton.setEnabled(false);
		propertiesButton.setEnabled(false);
		chooser.setEnabled(false);
	}
}
