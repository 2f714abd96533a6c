package com.drabevan.controller.gui.dialog;

import com.drabevan.controller.gui.ControllerImages;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ListSelectionModel;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Modal dialog listing user names, where map holds each row's id at the same index. Callers read
 * isOkSelected(), getSelectedUsersIds() and the termination type after it closes.
 */
public final class TerminateClientDlg extends JDialog {
	private JLabel msg = new JLabel("Select the users to disconnect, then the type of termination.");

	private JCheckBox allOption;
	private Vector map;
	private JList userList;
	private DefaultListModel userModel;
	private JButton okButton = new JButton("Yes");
	private JButton cancelButton = new JButton("No");
	private JRadioButton graceRadio = new JRadioButton("Graceful Termination", true);
	private JRadioButton immRadio = new JRadioButton("Immediate Termination", false);
	private ButtonGroup buttonGroup = new ButtonGroup();
	private boolean buttonValue = false;

	public TerminateClientDlg(Frame owner) {
		super(owner, "Disconnect Client Connection...", true);
		
		// map must stay parallel to userModel: row i's name matches map element i. Every add or
		// clear on one must be done on the other.
		map = new Vector(1, 2);
		userModel = new DefaultListModel();
		userList = new JList(userModel);
		
		allOption = new JCheckBox("Select All", false);

		//---- Add button listeners; they record the user's choice and close the dialog
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				buttonValue = true;
				setVisible(false);
			}
		});
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				buttonValue = false;
				setVisible(false);
			}
		});
		// Ticking "Select All" selects every row. Unticking it leaves the current selection
		// unchanged.
		allOption.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent evt) {
				if(allOption.isSelected()) {
					int size = userModel.size();
					userList.setSelectionInterval(0, size - 1);
				}
			}
		});
		
		//---- Add a list selection listener...
		userList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		
		// Ignores events while a selection gesture is still adjusting, so the OK state is updated
		// once per completed change. OK is disabled whenever no row is selected.
		userList.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent evt) {
				if(evt.getValueIsAdjusting())
					return;
					
				int endIndex = userList.getSelectedIndices().length - 1;
				if(endIndex == -1)
					okButton.setEnabled(false);
				else
					okButton.setEnabled(true);
				
				if(endIndex != userModel.getSize() - 1)
					allOption.setSelected(false);
			}
		});
		okButton.setEnabled(false);

		//---- Set the dialog default button...
		getRootPane().setDefaultButton(cancelButton);

		//------------------------------------------------------------------------
		//---- Proceed with the standard building....

		//---- Add items to a radio button group..
		buttonGroup.add(graceRadio);
		// The group keeps exactly one termination type selected, and graceful is selected at
		// start.
		buttonGroup.add(immRadio);

		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		Container container = getContentPane();
		container.setLayout(gbl);
		
		//---- Set the default padding around each component...
		gbc.insets = new Insets(3, 3, 3, 3); 
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.BOTH;

		//---- Add the user list inside a scroll pane...
		JScrollPane scrollPane = new JScrollPane(userList);
		scrollPane.setBorder( new  EtchedBorder(EtchedBorder.LOWERED));
		gbc.weightx = 2.0f;
		gbc.weighty = 2.0f;
		// Grid rows are: 0 message, 1-2 list and radio buttons, 3 Select All, 4 separator, logo
		// and buttons. The list spans two rows and two columns, and its weight of 2 gives it most
		// of the extra space.
		addComponent(container, scrollPane, gbl, gbc, 1, 0, 2, 2);
		
		//---- Reset weighting values....
		gbc.weightx = 1.0f;
		gbc.weighty = 0.0f;
		
		//---- Add the 'select all users' options...
		addComponent(container, allOption, gbl, gbc, 3, 0, 1, 1);

		//---- Add the message label and the termination type options...
		gbc.fill = GridBagConstraints.HORIZONTAL;
		
		addComponent(container, msg, gbl, gbc, 0, 0, 3, 1);
		addComponent(container, graceRadio, gbl, gbc, 1, 2, 1, 1);
		addComponent(container, immRadio, gbl, gbc, 2, 2, 1, 1);

		gbc.weightx = 1.0f;
		gbc.weighty = 0.0f;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.NORTH;
		addComponent(container, new JSeparator(), gbl, gbc, 4, 0, 3, 1);

		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.WEST;
		JLabel logo = new JLabel();
		logo.setIcon( new ImageIcon(ControllerImages.DIALOG_LOGO));
		gbc.weightx = 0.0f;
		gbc.weighty = 0.0f;
		addComponent(container, logo, gbl, gbc, 4, 0, 1, 1);

		gbc.weightx = 1.0f;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.CENTER;
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		panel.add(okButton);
		panel.add(cancelButton);
		addComponent(container, panel, gbl, gbc, 4, 2, 1, 1);

		//---- Final layout of dialog...
		setSize(350, 200);
		pack();
		centerDialog();
		setResizable(false);
	}

	/**
	 * If true, then the terminate style is set to "graceful"...
	 */
	public boolean isGracefulSelected() {
		return graceRadio.isSelected();
	}

	/**
	 * If true, then the terminate style is set to "immediate"...
	 */
	public boolean isImmediateSelected() {
		return immRadio.isSelected();
	}
	/**
	 * If true, then the user selected to terminate all users...
	 */
	public boolean isAllUsersOptionSelected() {
		return allOption.isSelected();
	}

	/**
	 * Returns true if user selected "Ok"...
	 */
	public boolean isOkSelected() {
		return buttonValue;
	}

	/**
	 * Returns true if user selected "Cancel"...
	 */
	public boolean isCancelSelected() {
		return !buttonValue;
	}
	
	/**
	 * Retrieves the user ids corresponding to the user names selected from the list of users...
	 */
	public Long[] getSelectedUsersIds() {
		// Indices come back in ascending order, so ids follow list order. No selection gives an
		// empty array.
		int[] userNameIndices = userList.getSelectedIndices();
		Long[] ids = new Long[userNameIndices.length];
		
		for(int idx=0; idx<userNameIndices.length; idx++)
			ids[idx] = (Long) map.elementAt(userNameIndices[idx]);
			
		return ids;
	}
	
	/**
	 * Sets the user names and the corresponding user ids. The two arrays are assumed to be parallel
	 * so that the first name corresponds to the first user id,...
	 */
	public void setUsers(String[] names, Long[] ids) {
		// Replaces the whole list. Only the shorter array's length is used, so 3 names and 2 ids
		// give 2 rows. A null array throws NullPointerException.
		userModel.clear();
		map.removeAllElements();
		
		int length = 0;
		
		if(names.length <= ids.length)
			length = names.length;
		else if(names.length > ids.length)
			length = ids.length;
			
		for(int idx=0; idx<length; idx++) {
			userModel.addElement(names[idx]);
			map.addElement(ids[idx]);
		}
	}

	/**
	 * Same as the String/Long overload, but names go through toString() and ids are cast to Long.
	 * A null name throws NullPointerException and a non-Long id throws ClassCastException.
	 */
	public void setUsers(Object[] names, Object[] ids) {
		userModel.clear();
		map.removeAllElements();
		
		int length = 0;
		
		if(names.length <= ids.length)
			length = names.length;
		else if(names.length > ids.length)
			length = ids.length;
			
		for(int idx=0; idx<length; idx++) {
			userModel.addElement(names[idx].toString());
			map.addElement( (Long) ids[idx]);
		}
	}
	
	/**
	 * Selects the given user, adding it to the list first if it is not there yet...
	 */
	public void setSelectedUser(String userName, Long id) {
		// Matches by displayed name and id. setSelectedIndex then replaces any selection with the
		// matching row (or the one appended), which is scrolled to.
		Object[] users = userModel.toArray();
		boolean userNameFound = false;
		int index = 0;
		
		for(; index < users.length; index++) {
			if(userName.equals(users[index].toString()) && id.equals(map.elementAt(index))) {
				userNameFound = true;
				break;
			}
		}
		
		if(userNameFound == false) {
			userModel.addElement(userName);
			map.addElement(id);
		}
		
		userList.setSelectedIndex(index);
		userList.ensureIndexIsVisible(index);
	}
	
	
	/** Positions the dialog within the center of the screen**/
	private void centerDialog() {
		Dimension ss, sss;
		
		sss = getToolkit().getScreenSize();
		ss = getSize();
		sss.height /= 2;
		sss.width /= 2;
		ss.height /= 2;
		ss.width /= 2;
		int y = sss.height - ss.height;
		setLocation(sss.width - ss.width, y);
	}
	
	/**
	 * row sets gridy and col sets gridx, which is the reverse of GridBagConstraints order.
	 * setConstraints copies gbc, so the caller may keep changing the same object.
	 */
	private void addComponent(Container container, 
			JComponent c, GridBagLayout gbl, GridBagConstraints gbc,
			int row, int col, int width, int height) {
			
			gbc.gridx = col;
			gbc.gridy = row;
			gbc.gridwidth = width;
			gbc.gridheight = height;
			gbl.setConstraints(c, gbc);
			container.add(c);
	}
}
