package com.drabevan.jwc.dialog;

import com.drabevan.util.GridBagConstraints2;
import com.drabevan.util.ImagePanel;
import com.drabevan.util.MultiLineLabel;
import com.drabevan.util.Util;

import java.awt.Button;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

//
// A simple dialog with a message and a yes, no, or cancel button.
//
public class YesNoCancelDlg extends BaseDlg 
{
	//
	// Constants
	//
	
	// The window width
	public static final int WIDTH = 280;

	// The window height
	public static final int HEIGHT = 200;

	// The Yes button was pressed
	public static final byte DECISION_YES = 0;

	// The No button was pressed
	public static final byte DECISION_NO = 1;

	// The Cancel button was pressed
	public static final byte DECISION_CANCEL = 2;
		
	
	//
	// Controls
	//
	// Image panel for displaying messages	
	protected ImagePanel	imagePanel;
	
	// Label for text on the right
	protected MultiLineLabel	label;
	
	// The No button
	protected Button	no;

	
	//
	// Variables
	//
	
	// The message to display
	protected String msg;

	// Yes is the default button?
	protected boolean yesDefault;

	// The decision flag -- what was pressed.
	protected byte decision;

	
	public YesNoCancelDlg(Frame parent,
						  String title, String msg, boolean yesDefault)
	{
		// Call the superclass constructor
		super(parent);

		// Set the window title
		setTitle(title);
		
		// Remember some parms
		this.msg = msg;
		// msg must be stored before initControls, which builds the label from it.
		this.yesDefault = yesDefault;

		// Initialize controls
		try {
			initControls();
		} catch (Exception e) {
			// A failure is reported and construction goes on, adding whatever controls exist.
			Util.errorMsg("" + e, parent);
		}
		
		// Add the controls
		addControls();

		// Add the listeners
		addListeners();
	}
	

	/**
		Initialize controls.
	*/
	protected void initControls() throws Exception
	{
		setLayout(new GridBagLayout());

		// ALERT_IMG is an instance field, so it is set once super(parent) returns and is ready
		// when the constructor body calls initControls.
		imagePanel = new ImagePanel(ALERT_IMG, ImagePanel.BORDER_NONE);
					
		label = new MultiLineLabel(msg);

		// The inherited ok and cancel buttons serve as Yes and Cancel; only No is new.
		ok.setLabel("Yes");

		no = new Button("No");

		cancel.setLabel("Cancel");
	}


	/**
		Add controls.
	*/
	protected void addControls()
	{
		// Spans both rows at the left and takes all the vertical weight.
		add(imagePanel, new GridBagConstraints2(0, 0, 1, 2, 0.0, 1.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 4, 4), 0, 0));
		// Width 0 (REMAINDER) lets the message span the rest of the row.
		add(label, new GridBagConstraints2(1, 0, 0, 1, 0.0, 0.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		// Weight 1.0 with EAST anchoring pushes Yes, No and Cancel to the right edge.
		add(ok, new GridBagConstraints2(1, 1, 1, 1, 1.0, 0.0,
			GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 0, 0, 2), 0, 0));
		add(no, new GridBagConstraints2(2, 1, 1, 1, 0.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 2, 0, 2), 0, 0));
		add(cancel, new GridBagConstraints2(3, 1, 1, 1, 0.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 2, 0, 0), 0, 0));
	}
	

	/**
		Add listeners.
	*/
	protected void addListeners()
	{
		// No is the only button created here, so it is the only one this class registers.
		no.addActionListener(this);
	}


	public void setMessage(String message)
	{
		label.setText(message);
	}
	
	
	/**
		Show the window.
	*/
	public void show()
	{
		pack();		
		pack();		

		super.show();
	}


	/**
		Handler for yes.
	*/
	public void yesPressed()
	{
		// Set before the dialog closes so callers read the final choice.
		decision = DECISION_YES;
		super.okPressed();
	}
	

	/**
		Handler for Enter: the default answer.
	*/
	public void okPressed()
	{
		if (yesDefault)
			yesPressed();
		else
			noPressed();
	}


	/**
		Handler for no.
	*/
	public void noPressed()
	{
		decision = DECISION_NO;

		super.okPressed();
	}
	

	/**
		Handler for cancel.
	*/
	public void cancelPressed()
	{
		decision = DECISION_CANCEL;

		super.cancelPressed();
	}
	

	/**
		Return the decision flag.
		@return	one of the DECISION_x values
	*/
	public byte getDecision()
	{
		// decision starts at 0, equal to DECISION_YES, so it reads as yes until a handler sets it.
		return decision;
	}

	
	/**
		Handler for the control button events.
		@param	event	The ActionEvent from the button press
	*/
	public void actionPerformed( ActionEvent event )
	{
		Object	source = event.getSource();

		// ok is the Yes button, so it maps to yesPressed.
		if ( source == ok )
			yesPressed();
		else if ( source == no )
			noPressed();
		else if ( source == cancel )
			cancelPressed();
	}
	
	
	// The alert image.
	private byte[]	ALERT_IMG =
	{
		71, 73, 70, 56, 57, 97, 38, 00, 36, 00, -77, 00, 00, 00, 00, 00,
		-124, -124, 00, -124, -124, -124, -58, -58, -58, -01, -01, 00, 
		-01, -01, -01, -01, -01, -01, -01, -01, -01, -01, -01, -01, -01,
		-01, -01, -01, -01, -01, -01, -01, -01, -01, -01, -01, -01, -01,
		-01, -01, -01, -01, -01, -01, -01, -01, 33, -07, 04, 01, 00, 00,
		03, 00, 44, 00, 00, 00, 00, 38, 00, 36, 00, 00, 04, -73, 112, -56,
		73, -85, -67, 56, -21, -51, -5, 8, -96, 39, 86, 1, 65, 12, -64, 56,
		-106, -26, 9, 8, 106, -57, -74, 47, 28, 103, 115, -117, 10, -10, 109, -27, 
		52, -98, -17, -41, 42, -70, -124, -61, 9, -80, 88, 75, 74, -106, -59,
		93, -49, 55, 67, 1, 82, -63, 105, 44, 119, -19, -22, -102, 84, 102, 23,
		-64, 68, 110, -115, 99, -14, -41, -68, 66, -113, -47, 108, -49, 50, 109, -108,
		-86, -106, -127, -18, 60, -66, -127, 90, -79, 117, 96, 50, 70, 52, 87, -124,
		38, -126, 125, -121, 38, 121, 80, 71, 90, 24, -114, 46, 3, -117, 4, -119,
		-111, -107, -120, -103, 118, 26, -110, -103, 101, -112, 20, -98, 46, -128, -121, -100,
		23, -93, 111, -107, -105, 74, -97, -106, 94, -107, -89, -94, -82, 86, -108, -103,
		-84, 31, -82, -70, -120, 60, -112, -93, -69, -113, -95, -65, -76, 53, 124, 79,
		105, -56, -55, -56, -67, -58, 19, -52, -49, -48, -47, -49, 28, -46, -43, -46,
		78, -40, -39, 25, 17, 00, 00, 59
	};
}
