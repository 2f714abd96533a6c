/*
 * Base for dialog pages that show a file list above a name field. initControls builds the list
 * box, taking its headings from the subclass's getColumnWidths and getColumnNames, and adds the
 * name label and field. addListeners wires focus, action and key events. Focus changes and
 * double-clicks keep intent pointing at the control the chosen file should be read from, and
 * refresh stores the session for subclasses.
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

abstract class ListingPanel extends IoPanel implements FocusListener
{
    Label nameLabel;
    TextField2 nameField;
    FileListBox fileListBox;

    /**
     * Becomes fileListBox when the list gains focus or is double-clicked, and nameField when any
     * other watched control gains focus, including the cancel button.
     */
    Component intent;

    FileInfo[] files;

    CSession server;

    public ListingPanel(IoDlg d)
    {
        super(d);
    }

    protected void initControls() throws Exception
    {
        super.initControls();

        fileListBox = new FileListBox();
        fileListBox.setHeadings(getColumnWidths(),
            getColumnNames());
        fileListBox.setBackground(SystemColor.window);

        nameLabel = new Label("File name:");
        nameField = new TextField2();
        nameField.setBackground(SystemColor.window);
    }

    protected void addListeners()
    {
        this.addFocusListener(this);
        fileListBox.addActionListener(this);
        fileListBox.addFocusListener(this);
        fileListBox.addKeyListener(dlg);
        nameField.addFocusListener(this);
        nameField.addKeyListener(dlg);
        cancel.addFocusListener(this);
        super.addListeners();
    }

    protected abstract int[] getColumnWidths();

    protected abstract String[] getColumnNames();

    protected void refresh(CSession server)
    {
        this.server = server;
    }

    public void actionPerformed(ActionEvent e)
    {
        Object source = e.getSource();
        if (source == ok)
            okPressed();
        else if (source == cancel)
            cancelPressed();
        else if (source == fileListBox)
        {
            // Only a double-click on the list acts as OK, and other list actions are ignored;
            // intent is set first so the selection comes from the list row.
            if (e.getActionCommand().equals("Double_Clicked"))
            {
                intent = fileListBox;
                okPressed();
            }
        }
    }

    public void focusGained(FocusEvent e)
    {
        Object object = e.getSource();
        // The panel hands its own focus to the list. This event itself falls to the else branch,
        // so intent is nameField until the list's focus event arrives.
        if (object == this)
            fileListBox.requestFocus();

        if (object == fileListBox)
            intent = fileListBox;
        else
            intent = nameField;
    }

    public void focusLost(FocusEvent e)
    {
    }
}
