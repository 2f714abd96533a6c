package com.drabevan.jwc.dialog;

import com.drabevan.jwc.orb.CSession;
import com.roguewave.blend.tab.v2_0.Tabs;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.KeyEvent;

//
// A simple dialog to pick a template file.
//
public class TemplateDlg extends IoDlg 
{
	// Constants
	//
	// window title
	static final String TITLE = "Select Template for New Workbook";
	
	static final String FILEPAGELABEL = "Directory";

	// Default directory
	static final String DEFAULTDIR = "/";
	
	// Tabbed page indexes
	static final int FILEPAGE = 0;
	static final int URLPAGE = 1;


	// Controls - main
	Tabs				tabs;				// Tabs bwtwn types of I/O
	TemplateFilePanel	filePanel;


	public TemplateDlg( Frame parent, CSession server, String sheetUrl )
	{
		// refresh below dereferences filePanel, which only initControls creates, so initControls
		// must have run by the end of this call.
		super( parent );

		setTitle( TITLE );

		// At this point, need to communicate the current URL to setup the form.
		refresh( server, sheetUrl );
	}


	/**
		Initialize controls.
	*/
	protected void initControls() throws Exception
	{
		tabs = new Tabs();
		tabs.setFont( new Font( "Dialog", Font.PLAIN, 12 ) );
		tabs.setBackground( getBackground() );
		tabs.setFirstTabPos( 12 );
		tabs.hideButtons();

		filePanel = new TemplateFilePanel(this);
	}


	/**
		Add controls.
	*/
	protected void addControls()
	{
		tabs.addPage( FILEPAGELABEL, filePanel );
		
		add(tabs, BorderLayout.CENTER);
	}
	

	/**
		Add listeners.
	*/
	protected void addListeners()
	{
		// Both the panel and the tabs send keys here, so Enter and Escape work with focus in
		// either.
		filePanel.addKeyListener(this);
		tabs.addKeyListener(this);
	}


	/**
		Show the dialog.
	*/
	public void show()
	{
		// Always start with the file tab
		setCurrentPage( FILEPAGE );

		// Show it
		super.show();
	}


	/**
		Refresh the display.
		@param	sheetUrl	Set dialog to this type of object and this filename
		The sheetUrl param is only used the first time
	*/
	public void refresh( CSession server, String sheetUrl )
	{	
		// The server and URL go straight to the file panel, the only page.
		filePanel.refresh( server, sheetUrl );
	}


	/**
		Set the current page.
		@param	page	Page number (index base 0)
	*/
	public void setCurrentPage( int page )
	{
		tabs.setCurrentPageAt( page );
	}


	/**
		Get the current page.
		@return	Page number (index base 0)
	*/
	public int getCurrentPage()
	{
		return tabs.getCurrentPageAt();
	}


	/**
		Get the current panel (as a IoPanel).
		@return	The IoPanel of the current page.
	*/
	protected IoPanel getCurrentPanel()
	{
		// Only FILEPAGE has a panel. keyPressed calls okPressed on the result without a null
		// check, so Enter relies on the file page being current.
		switch ( getCurrentPage() )
		{
			case FILEPAGE:
				return filePanel;
			default:
				return null;
		}
	}


	/**
		Set the current working directory
	*/
	public void setCwd( String dir )
	{ filePanel.setCwd( dir ); }

	
	/**
		Get the current working directory
	*/
	public String getCwd()
	{ return filePanel.getCwd(); }


	/**
		Process key strokes.
		@param	event	The KeyEvent.
	*/
	public void keyPressed( KeyEvent event )
	{
		if ( event.getKeyCode() == KeyEvent.VK_ENTER )
			getCurrentPanel().okPressed();
		else if ( event.getKeyCode() == KeyEvent.VK_ESCAPE )
			cancelPressed();
	}

}
