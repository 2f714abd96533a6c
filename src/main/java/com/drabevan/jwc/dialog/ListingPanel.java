/*
 * Middle layer between IoPanel and file-list panels. It adds a FileListBox whose columns come from
 * subclass hooks, a file-name field, and tracking of which of the two the user last used.
 * focusGained records that component in intent, and a double-click on the list sets intent to the
 * list before triggering okPressed. Here refresh only stores the session.
 */
package com.drabevan.jwc.dialog;

import com.drabevan.jwc.orb.CSession;
import com.drabevan.jwc.orb.FileInfo;

import java.awt.Component;
import java.awt.Label;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

//---------------------------------------------------------
/**
* JWC dialog Listing Panel
* 
*/
abstract class ListingPanel extends IoPanel implements FocusListener
{
	FileInfo[] files;
    FileListBox fileListBox;
    Label nameLabel;
    TextField2 nameField;

	// record focus component for ok response
	Component intent;
	
	CSession server;
	
	public ListingPanel(IoDlg dlg)
	{
		super(dlg);
	}

	protected void initControls() throws Exception
	{
		super.initControls();

		fileListBox = new FileListBox();
		// This runs from IoPanel's constructor, so getColumnWidths and getColumnNames must not
		// depend on subclass field initializers.
		fileListBox.setHeadings(getColumnWidths(), getColumnNames());
		fileListBox.setBackground(SystemColor.window);

		nameLabel = new Label("File name:");
		nameField = new TextField2();
		nameField.setBackground(SystemColor.window);
	}

	protected void addListeners()
	{
		addFocusListener(this);
		fileListBox.addActionListener(this);
		fileListBox.addFocusListener(this);
		fileListBox.addKeyListener(dlg);
		nameField.addFocusListener(this);
		nameField.addKeyListener(dlg);
		cancel.addFocusListener(this);
		super.addListeners();
	}

	protected abstract int[]getColumnWidths();

	protected abstract String[] getColumnNames();

	protected void refresh(CSession server)
	{
		this.server = server;
	}
	
	public void actionPerformed(ActionEvent e)
	{
		Object src = e.getSource();
		
		if (src == ok)
			okPressed();
		else if (src == cancel)
			cancelPressed();
		else if (src == fileListBox && e.getActionCommand().equals("Double_Clicked")) {
			intent = fileListBox;
			okPressed();
		}
	}

	// for implementing FocusListener interface.
	public void focusGained(FocusEvent e)
	{
		Object src = e.getSource();

		// Focus on the panel moves to the list. The list's own focus event then sets intent to the
		// list.
		if (src == this)	// the panel itself passes focus on to the list
			fileListBox.requestFocus();
	
		if (src == fileListBox)
			intent = fileListBox;
		else
			intent = nameField;
	}

	public void focusLost(FocusEvent e) { }
}
