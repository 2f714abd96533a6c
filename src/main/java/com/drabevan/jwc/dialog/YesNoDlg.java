package com.drabevan.jwc.dialog;

import com.drabevan.util.GridBagConstraints2;
import com.drabevan.util.ImagePanel;
import com.drabevan.util.MultiLineLabel;
import com.drabevan.util.Util;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

/**
 * <p>This dialog defines a special message box having <code>Yes</code>
 * and <code>No</code> buttons. Yes button is associated with text
 * <code>Yes</code> whereas No button is associated with text
 * <code>No</code>.
 *
 * <p>The usual usage is as follows:
 *
 * <pre>
 * YesNoDlg dlg = new YesNoDlg(parent, title, msg, defaultToYes);
 * dlg.show();
 *
 * if (dlg.getDecision()) {
 *
 *     // operation if Yes is selected
 *
 * } else {
 *     // operation if No is selected
 * }
 * </pre>
 *
 * An initial <code>defaultToYes</code> must be specified to record
 * whether Yes is the default option.
 *
 * @see BaseDlg
 */

public class YesNoDlg extends BaseDlg {

    /**
     * Defines a constant to set the width of the dialog at the time
     * of dialog creation.
     */
    public static final int WIDTH = 280;


    /**
     * Defines a constant to set the height of the dialog at the time
     * of dialog creation.
     */
    public static final int HEIGHT = 200;

    /**
     * Defines a constant denoting Yes decision. Returned by
     * <code>getDecision()</code> method.
     */
    public static final boolean DECISION_YES = true;

    /**
     * Defines a constant denoting No decision. Returned by
     * <code>getDecision()</code> method.
     */
    public static final boolean DECISION_NO = !DECISION_YES;

    /**
     * Holds the image panel containing icon.
     */
    protected ImagePanel imagePanel;

    /**
     * Label holding the text.
     */
    protected MultiLineLabel label;

    /**
     * String displayed in the message window.
     */
    protected String msg;

    /**
     * Indicates if a Yes should be default option.
     */
    protected boolean yesDefault;

    /**
     * Indicates which of the options is selected by the user.
     */
    protected boolean decision;

    /**
     * Constructs a dialog having <code>Yes</code> and <code>No</code>
     * buttons. The constructor can be called as:
     *
     * <pre>
     * YesNoDlg dlg = new YesNoDlg(parent, title, msg, defaultToYes);
     * </pre>
     *
     * @param frame is the reference to the parent frame.
     *
     * @param title is the title string of the dialog.
     *
     * @param msg is the string displayed in the message window.
     *
     * @param defaultToYes indicates if Yes should be the default
     * option.
     */

    public YesNoDlg(Frame frame, String title, String msg, boolean defaultToYes) {
	// Instance field initializers, including ALERT_IMG, run right after this super call, so the
	// icon bytes are ready when initControls reads them.
	super(frame);
	setTitle (title);
	// msg must be stored before initControls, which builds the label from it.
	this.msg = msg;
	this.yesDefault = defaultToYes;

	// A failure here is reported to the user against the parent frame rather than thrown, and
	// addControls still runs afterwards.
	try {
	    initControls();
	} catch (Exception e) {
	    Util.errorMsg("" + e, frame);
	}	
	addControls();
    }

    /**
     * Initialize the various visual components associated with YES
     * and NO buttons.
     *
     * @see #addControls
     */
    protected void initControls() throws Exception {
	// The layout has to be in place before addControls adds components with grid constraints.
	setLayout(new GridBagLayout());
	imagePanel = new ImagePanel (ALERT_IMG, ImagePanel.BORDER_NONE);
	label = new MultiLineLabel (msg);
	// The inherited ok and cancel buttons are only relabelled, so actionPerformed still tells them
	// apart by identity.
	ok.setLabel ("Yes");
	cancel.setLabel ("No");
    }

    /**
     * Adds the controls to the container.
     *
     * @see #initControls
     */
    protected void addControls() {
	add(imagePanel, new GridBagConstraints2 (0, 0, 1, 2, 0, 1, 
						GridBagConstraints.NORTHWEST, 
						GridBagConstraints.NONE, 
						new Insets(0, 0, 0, 4), 
						0, 0));

	add(label, new GridBagConstraints2 (1, 0, 0, 1, 0, 0, GridBagConstraints.NORTHWEST, 
						GridBagConstraints.NONE, 
						new Insets(0, 0, 0, 0), 
						0, 0));

	add(ok, new GridBagConstraints2 (1, 1, 1, 1, 1, 0, GridBagConstraints.EAST,
					 GridBagConstraints.NONE,
					 new Insets (2, 0, 0, 2),
					 0, 0));

	add(cancel, new GridBagConstraints2 (2, 1, 1, 1, 0, 0, GridBagConstraints.CENTER,
					     GridBagConstraints.NONE,
					     new Insets (2, 2, 0, 0),
					     0, 0));
    }

    /**
     * Updates the contents of the message window.
     */
    public void setMessage (String msg) {
	// Only the label changes, not the msg field; show packs again, so new text is sized the next
	// time the dialog is shown.
	label.setText (msg);
    }

    /**
     * Overrides <code>show()</code> method of the superclass to pack
     * all the visual components.
     *
     * @see BaseDlg#show
     */
    public void show() {
	// Both pack calls come before super.show(), so the size is settled before the dialog appears.
	pack();
	pack();
	super.show();
    }

    /**
     * Records that Yes button is pressed.
     *
     * @see #cancelPressed
     */
    public void yesPressed() {
	// The decision is stored before super.okPressed(), so it is already recorded when closing
	// hands control back to the caller.
	decision = DECISION_YES;
	super.okPressed();
    }

    /**
     * Enter gives the default option.
     */
    public void okPressed() {
	if (yesDefault)
	    yesPressed();
	else
	    cancelPressed();
    }

    /**
     * Records that No button is pressed.
     *
     * @see #yesPressed
     */
    public void cancelPressed() {
	decision = DECISION_NO;
	// No also goes through okPressed, so both buttons close the dialog the same way; only the
	// decision field differs.
	super.okPressed();
    }

    /**
     * Returns the decision regarding the option selected at the time
     * of closing.
     *
     * @return true if Yes decision is taken, false if No decision is
     * taken.
     */
    public boolean getDecision() {
	// This stays false, equal to DECISION_NO, unless yesPressed has run.
	return decision;
    }

    /**
     * Overrides <code>actionPerformed()</code> method of the
     * superclass for recording the pressing of either Yes button or
     * No button.
     */
    public void actionPerformed (ActionEvent e) {
	// Events from any other source are ignored, and the superclass handler is not called.
	Object source = e.getSource();
	if (source == ok)
	    yesPressed();
	else if (source == cancel)
	    cancelPressed();
    }


    private byte[] ALERT_IMG = {
	71, 73, 70, 56, 57, 97, 38, 0, 36, 0, -77, 0, 0, 0, 0, 0, -124,
	-124, 0, -124, -124, -124, -58, -58, -58, -1, -1, 0, -1, -1, -1,
	-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
	-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
	33, -7, 4, 1, 0, 0, 3, 0, 44, 0, 0, 0, 0, 38, 0, 36, 0, 0, 4,
	-73, 112, -56, 73, -85, -67, 56, -21, -51, -5, 8, -96, 39, 86, 1,
	65, 12, -64, 56, -106, -26, 9, 8, 106, -57, -74, 47, 28, 103,
	115, -117, 10, -10, 109, -27, 52, -98, -17, -41, 42, -70, -124,
	-61, 9, -80, 88, 75, 74, -106, -59, 93, -49, 55, 67, 1, 82, -63,
	105, 44, 119, -19, -22, -102, 84, 102, 23, -64, 68, 110, -115,
	99, -14, -41, -68, 66, -113, -47, 108, -49, 50, 109, -108, -86,
	-106, -127, -18, 60, -66, -127, 90, -79, 117, 96, 50, 70, 52, 87,
	-124, 38, -126, 125, -121, 38, 121, 80, 71, 90, 24, -114, 46, 3,
	-117, 4, -119, -111, -107, -120, -103, 118, 26, -110, -103, 101,
	-112, 20, -98, 46, -128, -121, -100, 23, -93, 111, -107, -105,
	74, -97, -106, 94, -107, -89, -94, -82, 86, -108, -103, -84, 31,
	-82, -70, -120, 60, -112, -93, -69, -113, -95, -65, -76, 53, 124,
	79, 105, -56, -55, -56, -67, -58, 19, -52, -49, -48, -47, -49,
	28, -46, -43, -46, 78, -40, -39, 25, 17, 0, 0, 59
    };
}
