package com.drabevan.jwc.dialog;

import com.drabevan.jwc.orb.CSession;
import com.roguewave.blend.tab.v2_0.Tabs;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;

//
// The Save As dialog: a file name in a directory of the server, and a file type.
//
public class SaveDlg extends IoDlg
{
	static final String TITLE = "Save Workbook As";

	static final String FILEPAGELABEL = "File";

	static final int FILEPAGE = 0;

	/**
	 * The CBook.saveAsType code of each row of SaveFilePanel.FILETYPEINFO, in that order. JSClient
	 * fixes 12 (JSheet, also used to save over a recovered book), 15 (Excel 95) and 16 (Excel 97).
	 */
	static final int[] SAVETYPES = { 12, 16, 15, 3, 4, 5, 6, 7, 8, 9 };

	Tabs			tabs;
	SaveFilePanel	filePanel;

	public SaveDlg( Frame parent, CSession server, String fileName, String userName )
	{
		super( parent );

		setTitle( TITLE );

		refresh( server, fileName, userName );
	}

	protected void initControls() throws Exception
	{
		tabs = new Tabs();
		tabs.setFont( new Font( "Dialog", Font.PLAIN, 12 ) );
		tabs.setBackground( getBackground() );
		tabs.setFirstTabPos( 12 );
		tabs.hideButtons();

		filePanel = new SaveFilePanel(this);
	}

	protected void addControls()
	{
		tabs.addPage( FILEPAGELABEL, filePanel );

		add(tabs, BorderLayout.CENTER);
	}

	protected void addListeners()
	{
		filePanel.addKeyListener(this);
		tabs.addKeyListener(this);
	}

	public void show()
	{
		tabs.setCurrentPageAt( FILEPAGE );
		super.show();
	}

	/**
		Refresh the file list.
		@param	fileName	The current file name of the book; it sets the directory, the name
							and the type shown.
	*/
	public void refresh( CSession server, String fileName, String userName )
	{
		filePanel.refresh( server, fileName, userName );
	}

	public void refresh( CSession server, String userName )
	{
		filePanel.refresh( server, null, userName );
	}

	protected IoPanel getCurrentPanel()
	{
		return filePanel;
	}

	public void setCwd( String dir )
	{ filePanel.setCwd( dir ); }

	public String getCwd()
	{ return filePanel.getCwd(); }

	/**
		Get the CBook.saveAsType code of the chosen file type.
	*/
	public int getSaveType()
	{
		return SAVETYPES[ filePanel.getTypeChoiceIdx() ];
	}
}
