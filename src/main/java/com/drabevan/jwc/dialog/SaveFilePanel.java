package com.drabevan.jwc.dialog;

import com.drabevan.jwc.orb.CException;
import com.drabevan.jwc.orb.CSession;
import com.drabevan.jwc.orb.FileInfo;
import com.drabevan.util.GridBagConstraints2;
import com.drabevan.util.Util;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.text.SimpleDateFormat;
import java.util.Date;

// FileListPanel for the save dialog.
//
public class SaveFilePanel extends FileListPanel
{
	// Column names and widths
	protected static final String[]	COLUMNNAMES = { "Name", "Type", "Modified" };
	/**
	 * One width per entry in COLUMNNAMES; DOTDOTENTRY and makeFileEntry also supply one string per
	 * column.
	 */
	protected static final int[]	COLUMNWIDTHS = { 160, 80, 190 };
	protected static final String[]	DOTDOTENTRY = { "..", "Directory", "" };

	// File type info: description, file pattern
	protected static final String[][]	FILETYPEINFO =
	{
		{"JSheet (*.jss)",			"*.jss"},
		{"Excel 97 (*.xls)",		"*.xls"},
		{"Excel 95 (*.xls)", 		"*.xls"},
		{"HTML (*.htm)",			"*.htm"},
		{"Text (*.txt)",			"*.txt"},
		{"Lotus 123-2.0 (*.wk1)",	"*.wk1"},
		{"Lotus 123-1a (*.wks)",	"*.wks"},
		{"Wingz (*.wkz)",			"*.wkz"},
		{"DIF (*.dif)",				"*.dif"},
		{"Sylk (*.slk)",			"*.slk"},
	};
	

	private boolean ignoreItemEvent = false;
	private String userName;
	

	// Construction - just chain to parent
	//
	public SaveFilePanel(SaveDlg dlg)
	{ super(dlg); }

	
	protected void initControls() throws Exception
	{
		// Assigned before chaining up, so inherited setup that reads fileTypeInfo sees the
		// save-type table.
		fileTypeInfo = FILETYPEINFO;
		
		super.initControls();

		typeLabel.setText( "Save as type:" );
	}


	protected void addControls()
	{
		add(infoLabel, new GridBagConstraints2(0, 0, 1, 1, 0.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 4, 4), 0, 0));
		// Width 0 (GridBagConstraints.REMAINDER) lets dirName and the list run to the end of their
		// rows.
		add(dirName, new GridBagConstraints2(1, 0, 0, 1, 0.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 4, 4, 0), 0, 0));
		add(fileListBox, new GridBagConstraints2(0, 1, 0, 1, 1.0, 1.0,
			GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 4, 0), 0, 0 ));
		add(nameLabel, new GridBagConstraints2(0, 2, 1, 1, 0.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 0, 4, 4), 0, 0 ));
		add(nameField, new GridBagConstraints2(1, 2, 1, 1, 1.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 12), 0, 0 ));
		add(typeLabel, new GridBagConstraints2(0, 3, 1, 1, 0.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 0, 0, 4), 0, 0 ));
		add(typeChoice, new GridBagConstraints2(1, 3, 1, 1, 1.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 12), 0, 0));
		add(ok, new GridBagConstraints2(2, 3, 1, 1, 0.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 0), 0, 0));
		add(cancel, new GridBagConstraints2(2, 4, 1, 1, 0.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 0, 0), 0, 0));
	}


	/**
		Get the initial values for the column widths.
		@return	An array of column widths (in pixels), one per column.
	*/
	public int[] getColumnWidths()
	{ return COLUMNWIDTHS; }


	/**
		Get the initial values for the column names.
		@return	An array of column names, one per column.
	*/
	public String[] getColumnNames()
	{ return COLUMNNAMES; }


	/**
		Get the file entry for the dotdot entry.
		@return	An array of strings each defining a column entry.
				For example: { "..", "Directory", "" }
	*/
	protected String[] getDotDotEntry()
	{ return DOTDOTENTRY; }


	/**
		Make a file entry for the given file info.
		@param	info	The FileInfo struct with information on the file.
		@return	An array of strings, one for each column.
				For example: { "file.name", "File", "..." }
	*/
	protected String[] makeFileEntry(FileInfo info)
	{
		// info.dateStamp is the OLE-style DATE type
		//   -- days since December 30, 1899
		// Need to:
		//   -- subtract the 25569 days between that date and Jan 1, 1970
		//   -- multiply this by 24*60*60*1000 to get the value in ms
		// The result, X, is the absolute time in milliseconds. This can be used to
		// construct the Date object, which will then format appropriately.
		//
		String[]	entry = new String[3];

		entry[0] = info.fileName;

		// A type code of 1 is a file and 2 a directory; anything else shows as "Unknown".
		if ( info.fileType == 1 )
			entry[1] = "File";
		else if ( info.fileType == 2 )
			entry[1] = "Directory";
		else
			entry[1] = "Unknown";

		// Convert to a Date object
		long	milliSecs = (long) ((info.dateStamp - 25569.0) * (24 * 60 * 60 * 1000));
		// A dateStamp of 25569.0 gives 0 ms, the Java epoch; 25570.5 gives 1.5 days, 129,600,000
		// ms. The cast drops any fraction of a millisecond.
		Date	d = new Date(milliSecs);
		
		// Formatted in the default time zone, whose name "z" appends.
		SimpleDateFormat	sdf = new SimpleDateFormat("MM/dd/yy h:mm a, z");

		entry[2] = sdf.format(d);

		return entry;
	}

	
	/**
		Refresh the file list.
		@param	server	An optional CSession.
		@param	sheetUrl	The URL of the Sheet. This can be a "/"-delimited
							full path (such as "/username/someFolder/someFile.xls")
							or an "http:" type URL.
		@param	userName	The user name, used for the default directory.
		The sheetUrl is only used the first time, to initialize the dialog.
	*/
	public void refresh(CSession server, String sheetUrl, String userName)
	{
		// Does nothing until both controls exist.
		if ( fileListBox != null && typeChoice != null )
		{
			// A null server keeps the session and user name from an earlier call; the internal
			// refresh(null, null, null) calls depend on that.
			if ( server != null )
			{
				this.server = server;
				this.userName = userName;
			}
				
			int			i;
			String		name = "";
			String		type = fileTypeInfo[typeChoice.getSelectedIndex()][1];

			// The sheet url was passed in to init the dialog; set up the form.
			if ( sheetUrl != null )
			{
				// Parse the sheetUrl for name and type
				name = sheetUrl.substring( sheetUrl.lastIndexOf( "/" ) + 1 );	// normal filename
				// With no dot, lastIndexOf gives -1 and the whole name is used: "/u/Book.XLS"
				// gives "xls", but "/u/Book" gives "book".
				String	strType = name.substring( name.lastIndexOf( "." ) + 1 ).toLowerCase();

				// The select() indexes must follow the row order of FILETYPEINFO. "html" also maps
				// to the HTM row, and an unknown or missing extension falls back to JSheet at
				// index 0.
				if ( strType.equals( "jss" ) )
					typeChoice.select( 0 );
				else if ( strType.equals( "xls" ) )
				{
					// Pick either 95 or 97, depending on what is in there already
					if ( fileTypeInfo[typeChoice.getSelectedIndex()][0].indexOf( "95" ) != -1 )
						typeChoice.select( 2 );
					else
						typeChoice.select( 1 );
				}
				else if ( strType.equals( "htm" ) )
					typeChoice.select( 3 );
				else if ( strType.equals( "html" ) )
					typeChoice.select( 3 );
				else if ( strType.equals( "txt" ) )
					typeChoice.select( 4 );
				else if ( strType.equals( "wk1" ) )
					typeChoice.select( 5 );
				else if ( strType.equals( "wks" ) )
					typeChoice.select( 6 );
				else if ( strType.equals( "wkz" ) )
					typeChoice.select( 7 );
				else if ( strType.equals( "dif" ) )
					typeChoice.select( 8 );
				else if ( strType.equals( "slk" ) )
					typeChoice.select( 9 );
				else
					typeChoice.select( 0 );

				type = fileTypeInfo[typeChoice.getSelectedIndex()][1];

				// If it's a real URL then set the current working directory to
				// the default; otherwise need to set the path.
				if ( sheetUrl.startsWith( "http:" ) || !sheetUrl.startsWith( "/" ) )
				{
					// Point to the user's directory.
					setCwd( "/" + userName );
				}
				else
				{
					// "/username/someFolder/someFile.xls" gives "/username/someFolder".
					this.cwd = parseDirectory( sheetUrl );
					setCwd( this.cwd );
				}				
			}
			else
			{
				// Just get the name from the name field.
				name = nameField.getText();

				// Adjust the extension
				int			dot = name.lastIndexOf( "." );
				// Only the last extension is dropped, so "report.v2.txt" with pattern "*.xls"
				// becomes "report.v2.xls". A name with no dot just gains the extension.
				if ( dot >= 0 )
					name = name.substring( 0, dot );

				// Append the new ext.
				int			dot2 = type.lastIndexOf( "." );
				// ext keeps the dot, so "*.xls" gives ".xls"; every FILETYPEINFO pattern has one.
				String		ext = type.substring( dot2, type.length() );

				name = name + ext;
			}

			// Set the name field to the current name
			nameField.setText( name );

			// Clear current list
			fileListBox.clear();

			// The ".." row appears everywhere below the root and is tagged 2, the same code as a
			// directory.
			if ( !getCwd().equals( "/" ) )
				fileListBox.addRow( getDotDotEntry(), 2 );

			int					cFiles;

			// Retrieve the file list.
			try {
				files = this.server.getFileList( 3, getCwd(), type );
			} 
			catch ( CException e ) {
				// On failure the list stays cleared apart from any ".." row, and the name field
				// keeps its new text.
				Util.errorMsg( "Exception getting file list:\n" + e, Util.getFrame(this) );
				return;
			}

			cFiles = files.length;

			// Process them to get list items
			for ( i = 0; i < cFiles; i++ )
			{
				// Skip invisible files (everything starting with a '.')
				if ( !files[i].fileName.startsWith( "." ) )
					fileListBox.addRow( makeFileEntry( files[i] ), files[i].fileType );
			}

			// Sort by name
			fileListBox.sort( 0 );

			// Highlight the file entry corresponding to 'name'
			int			itcount = fileListBox.getItemCount();
			// If nothing matches, the first row is highlighted; the match is exact and
			// case-sensitive.
			int			itnum = 0;
			
			if ( itcount > 0 )
			{
				// Find the index for the item with name
				for ( i = 0; i < itcount; i++ )
				{
					if ( fileListBox.getItemAt( i ).getText().compareTo( name ) == 0 )
					{
						itnum = i;
						break;
					}
				}

				// Scroll it into view
				ignoreItemEvent = true;
				// The flag makes itemStateChanged ignore this programmatic selection, so it cannot
				// start another refresh.
				fileListBox.select( itnum );
				ignoreItemEvent = false;

				fileListBox.scrollToView( itnum );
			}

			// Needed since selection events change appearance sometimes
			fileListBox.reMeasureAllItems();

			// Redirect the initial keyboard focus to the name field
			intent = nameField;
		}
	}
	
	
	// Get a directory name from the full path name.
	//
	private String parseDirectory(String fullpathname)
	{
		// Empty return value => root directory
		String		ret = "";

		// Null input or a path without "/" yields "", as does a file directly under the root such
		// as "/a.xls".
		if ( fullpathname == null )
			return ret;

		int	slash = fullpathname.lastIndexOf( '/' );

		if (slash == -1)
			return ret;

		ret = fullpathname.substring( 0, slash );

		return ret;
	}

	
	// Get a filename from the full path
	//
	private String parseFileName(String fullpathname)
	{
		// Empty return value => no file name
		String		ret = "";

		if ( fullpathname == null )
			return ret;

		// Without a slash the whole string is returned; a path ending in "/" gives "".
		ret = fullpathname.substring( fullpathname.lastIndexOf( '/' ) + 1 );

		return ret;
	}
	

	// Each time the dialog is put on screen, the keyboard focus starts in the name field, not in
	// the list that comes first.
	public void addNotify()
	{
		super.addNotify();
		nameField.requestFocus();
	}


	public void okPressed()
	{
		if ( intent == fileListBox )
		{
			// Handle double-clicks
			if ( fileListBox.getSelected().getImage() != 0 )
				dlg.okPressed();
			else
			{
				// Remove the base and add the "..". Also handle normal
				// directory selections.
				String	selitem = fileListBox.getSelectedItem();
				
				// After the directory change, refresh with nulls reuses the stored session and
				// keeps the name field's base name, swapping only its extension.
				if ( selitem.equals( ".." ) )
					dlg.setCwd(fullPathToCwdParent());
				else
					dlg.setCwd(fullPathToCwdChild(selitem));

				refresh( null, null, null );
			}
		}
		else
		{
			// Process a file name, but only if it's not blank
			String		filename = parseFileName( getSelection() );
			
			// A blank file name, including a selection ending in "/", leaves the dialog open.
			if ( !filename.equals( "" ) )
				dlg.okPressed();
		}
	}

	
	public void itemStateChanged(ItemEvent evt)
	{
		// Special case for ignoring highlighting changes during refresh
		if ( ignoreItemEvent )
			return;
		
		Object	source = evt.getSource();

		// A new save type re-lists the directory with its pattern and changes the name field's
		// extension to match.
		if ( evt.getStateChange() == ItemEvent.SELECTED && source == typeChoice )
			refresh( null, null, null );
		else
			super.itemStateChanged( evt );
	}

}
