/*
 * Base panel for browsing one server directory at a time, filtered by a name pattern, where the
 * user can go down into a directory, go up to the parent or pick a file. refresh asks the session
 * for matching entries and fills the list with rows that subclasses build through getDotDotEntry
 * and makeFileEntry. okPressed and itemStateChanged use the intent component and the row's image
 * to decide whether to navigate, refilter or pass OK on to the dialog.
 */
package com.drabevan.jwc.dialog;

import com.drabevan.jwc.orb.CException;
import com.drabevan.jwc.orb.CSession;
import com.drabevan.jwc.orb.FileInfo;

import java.awt.Choice;
import java.awt.Font;
import java.awt.Label;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

//---------------------------------------------------------
/**
 * JWC dialog FileList Panel
 *
 */
abstract class FileListPanel extends ListingPanel implements ItemListener
{
    Label dirName;
    Label typeLabel;
    Choice typeChoice;
    
    /**
     * Holds the path without its leading '/', so the root is stored as "" and getCwd rebuilds "/".
     */
    String cwd;
    Font boldFont;

    /**
     * Each row holds the label shown in typeChoice at index 0 and a file pattern at index 1. If it
     * is null when initControls runs, typeChoice stays empty.
     */
    String[][] fileTypeInfo;
    String userName;
    
    public FileListPanel(IoDlg dlg) {
    	super(dlg);
    }

    protected void initControls() throws Exception
    {
    	super.initControls();
    	
        infoLabel.setText("Current: ");
        dirName = new Label("/");

        typeLabel = new Label("Files of type:");
        typeChoice = new Choice();
        if (fileTypeInfo != null)
        	for (int i = 0; i < fileTypeInfo.length; i++)
        		typeChoice.add(fileTypeInfo[i][0]);

        // This call must come after dirName is created, because setCwd writes to it.
        setCwd("/");

        // Left null so that show derives a bold version of the panel font the first time the panel
        // is displayed.
        boldFont = null;
    }

    protected void addListeners()
    {
        fileListBox.addItemListener(this);
        typeChoice.addItemListener(this);
        typeChoice.addFocusListener(this);
        // The dialog is added as key listener so that Enter and Escape reach IoDlg.keyPressed.
        typeChoice.addKeyListener(dlg);
        super.addListeners();
    }

    public void show()
    {
        Font font;

        super.show();
        if (boldFont == null) {
            font = getFont();
            boldFont = new Font(font.getName(), Font.BOLD, font.getSize());
        }
        dirName.setFont(boldFont);
		fileListBox.requestFocus();
    }

    protected void setCwd(String cwd)
    {
        // A path that does not start with '/' is ignored. Otherwise trailing slashes are trimmed,
        // for example "/home/a//" becomes "/home/a" and is stored as "home/a". The length guard
        // keeps "/" as it is.
        if(cwd.indexOf('/') != 0) return;

        while(cwd.lastIndexOf('/') == cwd.length() - 1 && cwd.length() > 1)
            cwd = cwd.substring(0, cwd.length() - 1);

        dirName.setText(cwd);
        this.cwd = cwd.substring(1, cwd.length());
    }

    protected String getCwd()
    {
        return "/" + cwd;
    }

    public String getSelection()
    {
        // Avoids a double slash at the root: "a.txt" gives "/a.txt" at the root and "/u/a.txt" in
        // "/u".
        String slash = getCwd().equals("/") ? "" : "/";

        // return user selection
        if(intent == fileListBox)
            return getCwd() + slash + fileListBox.getSelectedRowItems()[0];
        else {
            String f = nameField.getText();
            // A typed name that starts with '/' is taken as a full path unchanged.
            if (f.indexOf("/") == 0)		// full path name is entered
				return f;
			else
				return getCwd() + slash + f;
        }
    }

    public int getTypeChoiceIdx()
    {
    	return typeChoice.getSelectedIndex();
    }
    
    public void refresh(CSession server, String user_name)
    {
        String pattern, filename;
        
        // update cwd
		if (server != this.server)
			setCwd("/" + user_name);

        this.userName = user_name;

        // update file box if cwd updated
        super.refresh(server);
        								
        if(fileListBox == null || typeChoice == null) return;

        // The selected type's pattern applies unless the name field contains '*' or '?'. For
        // example, typing "*.txt" overrides the type, and the field then shows the pattern
        // actually used.
        pattern = fileTypeInfo[typeChoice.getSelectedIndex()][1];
        filename = nameField.getText();
        if (filename != null && (filename.indexOf('*') != -1 || filename.indexOf('?') != -1))	// filename contains filter
        	pattern = filename;
        nameField.setText(pattern);
        
        dirName.setText(getCwd());
        fileListBox.clear();
        if (!getCwd().equals("/"))
        	fileListBox.addRow(getDotDotEntry(), 2);
        try
        {
        	// If the server call fails, the method returns with the list cleared apart from any
        	// ".." row, and intent is left unchanged.
        	files = server.getFileList(3, getCwd(), pattern);
        } catch (CException e) {
        	return;
        }
        for(int i = 0; i < files.length; i ++)
        {
            // Names starting with '.' are never listed.
            if(files[i].fileName.startsWith(".")) continue;   // skip hidden entries
            fileListBox.addRow(makeFileEntry(files[i]), files[i].fileType);
        }
        fileListBox.sort(0);
        if(fileListBox.countItems() > 0)	// avoid exception when refreshing an empty directory
        	fileListBox.select(0);
		fileListBox.reMeasureAllItems();
		// Set to the list so that the next OK acts on the selected row.
		intent = fileListBox;
    }

    protected abstract String[] getDotDotEntry();
    
    protected abstract String[] makeFileEntry(FileInfo file);

    /**
     * For example, "/a/b" gives "/a", and "/a" leaves "" before the slash, which maps to "/". The
     * root stays "/".
     */
    protected String fullPathToCwdParent()
    {	
        String cwdName = getCwd();
        if (cwdName == null || cwdName.length() <= 1)	// root
			return "/";
        return cwdName.substring(0, cwdName.lastIndexOf('/')).equals("") ? "/" :
        	cwdName.substring(0, cwdName.lastIndexOf('/'));	//full path name of the parent of cwd
    }

    /**
     * For example, "x" at the root gives "/x", and in "/a" gives "/a/x". A null name gives "/".
     */
    protected String fullPathToCwdChild(String pathName)
    {	
        String cwdName = getCwd();
		if (cwdName == null || pathName == null)
			return "/";
        if (cwdName.equals("/"))
			return cwdName + pathName;
		else
			return cwdName + "/" + pathName;
    }
    
    public void okPressed()
    {
    	// A row with a non-zero image is passed on as an OK. A zero-image row navigates, upward
    	// for ".." and downward otherwise, and the list is then reloaded with the same session.
    	if (intent == fileListBox) {
        	if (fileListBox.getSelected().getImage() != 0)
        		dlg.okPressed();
        	else {	// update panel
        		String s = fileListBox.getSelectedItem();

				if (s.equals(".."))	// move up to parent
					dlg.setCwd(fullPathToCwdParent());
				else {	// move down to child
					dlg.setCwd(fullPathToCwdChild(s));
				}

				refresh(server, userName);
        	}
        }
        else {
			// change pattern if filter character appears
			String pattern = nameField.getText();
        	// A wildcard in the name field refilters the list instead of confirming the dialog.
        	if (pattern.indexOf('*') != -1 || pattern.indexOf('?') != -1)	// filename contains filter
				refresh(server, userName);
			else	// invoke OK event
				if (!getSelection().equals(""))
					dlg.okPressed();
        }
    }

	// item listener
    public void itemStateChanged(ItemEvent e)
    {
        Object src = e.getSource();
        // Deselection events are ignored.
        if(e.getStateChange() != ItemEvent.SELECTED) return;

        if(src == fileListBox) {
			// Only rows with a non-zero image copy their name into the name field.
			if (fileListBox.getSelected().getImage() != 0)	// file
				nameField.setText(fileListBox.getSelectedItem());
            intent = fileListBox;
        }
        else if(src == typeChoice) {
            // The field is overwritten with the type's pattern first, so the wildcard check in
            // refresh adopts it.
            nameField.setText(fileTypeInfo[typeChoice.getSelectedIndex()][1]);
            refresh(server, userName);
        }
    }
}
