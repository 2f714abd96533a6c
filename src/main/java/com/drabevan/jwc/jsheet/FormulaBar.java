/*
 * Builds a one-row entry bar: a cell-reference label, cancel, accept and formula buttons, and a
 * stretching text field whose edits are forwarded to a FormulaBarUser target. The children are
 * created lazily by init on the first setVisible call, so setRowCol, setText, getText and
 * appendText need that call first. Enter, Escape and the buttons lead into onEnterKey, onCancelKey
 * or the formula action, which clear or read the hasFocus flag that the inner TextExt keeps up to
 * date. The sheet is reached through the target only when it is a MainPanel, but init and TextExt
 * cast the target to MainPanel without checking.
 */
package com.drabevan.jwc.jsheet;

import com.drabevan.util.GridBagConstraints2;
import com.drabevan.util.ImageUtil;
import com.roguewave.blend.text.v2_0.Text;

import gjt.ImageButton;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.SystemColor;
import java.awt.datatransfer.Clipboard;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

class FormulaBar extends Panel
                 implements ActionListener, TextListener
{
    public static final int NORMAL = 0;
    public static final int APPEND = 1;

	/**
	 * Created in init, so it is null until the bar is first shown.
	 */
	protected TextExt input;    // Please refer inner class TextExt

    /**
     * Receives every text change and the enter and cancel actions.
     */
    protected FormulaBarUser target;
    protected RangeLabel label;
    protected boolean initialized;
    /**
     * True while the text field holds focus, and kept true across a focus loss while the sheet is
     * click-editing; Enter and Cancel clear it, and the formula button reads it to choose between
     * inserting and replacing.
     */
    protected boolean hasFocus;
    /**
     * Kept here so that a clipboard set before init can be handed to the text field when init
     * creates it.
     */
    protected Clipboard clipboard = null;
    private final static int IMAGEBUTTONS = 3;
    /**
     * These index both imagebutton and buttontip, so the tip strings must stay in this order.
     */
    private final static int CANCEL = 0,
                             ACCEPT = 1,
                             EQUAL = 2;
    protected ImageButton[] imagebutton = new ImageButton[IMAGEBUTTONS];
    private final String buttontip[] = { 
		"Cancel Entry",
		"Accept Entry",
		"Formula"
    };

    public FormulaBar(FormulaBarUser t)
    {
		target = t;
    }

    /**
     * Sets the initialized flag before building anything, so any later call returns at once and
     * the children are built once.
     */
    private void init()
    {
		if (initialized)
	    	return;

		initialized = true;

		input = new TextExt(this);    // see the inner class TextExt
		if (clipboard != null)
	    	input.setClipboard(clipboard);

		label = new RangeLabel(this, "", Label.CENTER);
		input.setVAlign(3);

		// Enter accepts with true, while the accept button passes false; Escape cancels.
		input.addKeyListener(new KeyAdapter() {
        	public void keyPressed(KeyEvent e) {
            	if (e.getSource() != input)
                	return;

            	if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                	onEnterKey(true);
            	}
            	else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                	onCancelKey();
            	}
        	}
    	});
    
    	input.addMouseListener(new MouseAdapter() {
        	public void mousePressed(MouseEvent e) {
            	if (e.getSource() != input)
                	return;

            	Sheet sheet = getSheet();
                if (sheet != null) {
                	sheet.activateCurrentCell(true);
                }
        	}
    	});

		// When the panel gains focus it runs the overridden requestFocus, which only sets the
		// sheet's click-editing mode and does not move keyboard focus.
		addFocusListener(new FocusAdapter() {
        	public void focusGained(FocusEvent evt)
        	{
            	requestFocus();
        	}
        	public void focusLost(FocusEvent evt)
        	{
        	}
    	});

    	input.addTextListener(this);

		setLayout(new GridBagLayout());
		setBackground(SystemColor.control);

        boolean enabled;
        // Casts target to MainPanel; the three buttons start disabled when its owner reports
        // inSandbox.
        enabled = !((MainPanel) target).target.inSandbox();

    	imagebutton[CANCEL] = new ImageButton(ImageUtil.createImage(CANCEL_IMG),
                                          1, null, enabled);
    	imagebutton[ACCEPT] = new ImageButton(ImageUtil.createImage(ACCEPT_IMG),
                                          1, null, enabled);
    	imagebutton[EQUAL] = new ImageButton(ImageUtil.createImage(EQUAL_IMG),
                                          1, null, enabled);
    	// Each button reports to actionPerformed and shows the tip at its own index.
    	for (int i = 0; i < IMAGEBUTTONS; i++) {
            imagebutton[i].addActionListener(this);
            imagebutton[i].setBubbleHelp(buttontip[i]);
            imagebutton[i].setBubbleInterval(250);
    	}


		add(label,
            new GridBagConstraints2(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints2.WEST,
                                   GridBagConstraints2.NONE, new Insets(2, 1, 2, 1), 0, 0));
		add(imagebutton[CANCEL],
            new GridBagConstraints2(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints2.WEST,
                                   GridBagConstraints2.NONE, new Insets(4, 1, 4, 1), 0, 0));
		add(imagebutton[ACCEPT],
            new GridBagConstraints2(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints2.WEST,
                                   GridBagConstraints2.NONE, new Insets(4, 1, 4, 1), 0, 0));
		add(imagebutton[EQUAL],
            new GridBagConstraints2(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints2.WEST,
                                   GridBagConstraints2.NONE, new Insets(4, 1, 4, 1), 0, 0));
		// Only the text field has horizontal weight and fill, so it takes all extra width while
		// the label and buttons keep their preferred sizes.
		add(input,
            new GridBagConstraints2(4, 0, 1, 1, 1.0, 0.0, GridBagConstraints2.WEST,
                                   GridBagConstraints2.HORIZONTAL, new Insets(4, 1, 4, 1), 0, 0));
    }

    public void actionPerformed(ActionEvent evt)
    {
		Sheet sheet;

        Object src = evt.getSource();
        if (src == imagebutton[ACCEPT]) {
			onEnterKey(false);
		}
		else if (src == imagebutton[CANCEL]) {
			onCancelKey();
		}
		else if (src == imagebutton[EQUAL]) {
			sheet = getSheet();
			if (sheet != null) {
				sheet.activateCurrentCell(true);
			}
			// With focus already in the field, '=' goes in at the cursor; otherwise the field is
			// focused and its text replaced, so 'A1+2' becomes '=' with the cursor at 1.
			if (hasFocus)
				input.insertChar('=');
			else {
 				input.requestFocus();
				input.setText("=");
 				input.setCursorPos(1);
			}
			// Notifies the target with the resulting text whichever branch ran.
			target.onInputTextChanged(input.getText());
		}
    }

    /**
     * Overrides Component.setEnabled without calling super, so only the children change; before
     * init it does nothing, and disabling also blanks the label and text.
     */
    public void setEnabled(boolean enabled)
    {
		if (!initialized)
	    	return;

    	input.setEnabled(enabled);
    	imagebutton[ACCEPT].setEnabled(enabled);
    	imagebutton[CANCEL].setEnabled(enabled);
    	imagebutton[EQUAL].setEnabled(enabled);
    
		if (!enabled) {
	    	setRowCol("");
	    	input.setText("");
		}
    }

    /**
     * The first call builds the children, whether the bar is being shown or hidden.
     */
    public void setVisible(boolean visible)
   	{
		if (!initialized)
	    	init();

		super.setVisible(visible);
    }

    public void setRowCol(String rowcol)
    {
		label.setText(rowcol);
    }

    public void setText(String data)
    {
		// Re-enables the children whenever a sheet is reachable, so text set after a disable is
		// editable again.
		if (getSheet() != null)
	    	setEnabled(true);

		input.setText(data);
    }

    public void setClipboard(Clipboard clipboard)
    {
		this.clipboard = clipboard;

		// Before init only the stored value is set; init passes it on.
		if (input != null)
	    	input.setClipboard(clipboard);
    }

    public boolean getFocus()
    {
		return hasFocus;
    }

    public void setFocus(boolean focus)
    {
		hasFocus = focus;
    }

    public String getText()
    {
		return input.getText();
    }

    public void appendText(String str)
    {
		// Appends at the end rather than at the cursor: 'SUM(' plus 'A1' gives 'SUM(A1'.
		input.setText(input.getText()+str);
		repaint();
    }

    public void onEnterKey(boolean ctrl)
    {
		// hasFocus is cleared before the target is told, so the target sees the bar as unfocused;
		// cancel always passes true.
		setFocus(false);
		target.onEnterKey(ctrl);
    }

    public void onCancelKey()
    {
		setFocus(false);
		target.onCancelKey(true);
    }

    /**
     * Over the normal painting, draws a highlight line along the top and a shadow line two pixels
     * above the bottom.
     */
    public void paint(Graphics g)
    {
		super.paint(g);

		Dimension dim = getSize();

		g.setColor(SystemColor.controlLtHighlight);
		g.drawLine(0, 0, dim.width, 0);

		g.setColor(SystemColor.controlShadow);
		g.drawLine(0, dim.height-2, dim.width, dim.height-2);
    }

    /**
     * Overrides requestFocus without calling super, so it never moves focus; it only sets
     * click-editing on for text starting with '=', e.g. '=A1', and off for text like '12'.
     */
    public void requestFocus()
    {
		Sheet sheet = getSheet();
		if (sheet != null) {
	    	sheet.setClickEditing(getText().startsWith("="));
		}
    }

    /**
     * Null when target is absent or not a MainPanel, and callers check for that.
     */
    protected Sheet getSheet()
    {
        Sheet sheet = null;
        if (target != null && target instanceof MainPanel)
            sheet = ((MainPanel) target).getSheet();
        return sheet;
    }

    public void textValueChanged(TextEvent e)
    {
        if (e.getSource() == input)
            target.onInputTextChanged(input.getText());
    }


    // --------------------------------------------------------------------------------
    // **** Inner Class for Text, used to make insertChar public ****
    // --------------------------------------------------------------------------------
    static class TextExt extends Text
	{
		private final FormulaBar formulaBar;

		TextExt(FormulaBar formulaBar)
		{
	    	this.formulaBar = formulaBar;
		}

		/**
		 * Widened to public so actionPerformed can insert '=' at the cursor.
		 */
		public boolean insertChar(char ch)
		{
			return super.insertChar(ch);
		}

		/**
		 * Runs the normal Text focus handling first, then mirrors focus into the bar's hasFocus
		 * flag.
		 */
		protected void processFocusEvent(FocusEvent event)
		{
        	super.processFocusEvent(event);

			switch (event.getID()) {
	    		case FocusEvent.FOCUS_GAINED:
                	formulaBar.setFocus(true);
                	break;

            	// Clears the flag only when there is no target, no sheet, or no click-editing;
            	// while click-editing the bar still counts as focused, so the formula button
            	// inserts rather than replaces.
            	case FocusEvent.FOCUS_LOST:
                	if (formulaBar.target == null ||
                     	((MainPanel)formulaBar.target).getSheet() == null ||
                     	!((MainPanel)formulaBar.target).getSheet().isClickEditing())
                    	formulaBar.setFocus(false);
                	break;
			}
		}
    }

    // A Label drawn with a sunken border.
    static class RangeLabel extends Label
	{
    	private final FormulaBar formulaBar;

    	public RangeLabel(FormulaBar formulaBar, String text, int alignment)
		{
        	super(text, alignment);
        	this.formulaBar = formulaBar;
    	}

        /**
         * Minimum width is fixed at 80 whatever the text; the height is kept.
         */
        public Dimension getMinimumSize()
        {
            Dimension dim = super.getMinimumSize();
            return new Dimension(80, dim.height);
        }
    
        /**
         * Preferred width is at least 80: text needing 50 gets 80, text needing 120 keeps 120.
         */
        public Dimension getPreferredSize()
        {
            Dimension dim = super.getPreferredSize();
            return new Dimension(Math.max(dim.width, 80), dim.height);
        }

    	/**
    	 * Shadow on the top and left edges, highlight on the right and bottom, drawn over the
    	 * label text.
    	 */
    	public void paint(Graphics g)
		{
        	super.paint(g);
    
        	Dimension dim = getSize();
    
        	g.setColor(SystemColor.controlShadow);
        	g.drawLine(0, 0, dim.width-1, 0);
        	g.drawLine(0, 0, 0, dim.height-1);
    
        	g.setColor(SystemColor.controlLtHighlight);
        	g.drawLine(dim.width-1, 0, dim.width-1, dim.height-1);
        	g.drawLine(0, dim.height-1, dim.width-1, dim.height-1);
        }
    }

    /**
     * Image data for the cancel button, turned into an image by ImageUtil.createImage in init; as
     * instance initializers these arrays are set before init can run.
     */
    private byte[] CANCEL_IMG = new byte[]
    {
       71, 73, 70, 56, 57, 97, 20, 0, 20, 0, -77, 0, 0, -124, 0, 0, -124, -124,
       -124, -58, -58, -58, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
       -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 33,
       -7, 4, 1, 0, 0, 2, 0, 44, 0, 0, 0, 0, 20, 0, 20, 0,
       0, 4, 48, 80, -56, 73, -85, -67, 56, -21, -51, 123, 7, -64, 5, 6, 24, 24,
       82, 38, 89, -126, 83, -70, -103, -126, -53, -103, -93, 23, -41, 30, 125, -50, 35, -4,
       -30, -66, 21, 64, 37, 9, 90, 112, -88, -95, 109, -55, 108, 54, 35, 0,
       59
    };
    /**
     * Image data for the accept button, used the same way.
     */
    private byte[] ACCEPT_IMG = new byte[]
    {
       71, 73, 70, 56, 57, 97, 20, 0, 20, 0, -77, 0, 0, 0, -124, 0, -124, -124,
       -124, -58, -58, -58, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
       -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 33,
       -7, 4, 1, 0, 0, 2, 0, 44, 0, 0, 0, 0, 20, 0, 20, 0,
       0, 4, 41, 80, -56, 73, -85, -67, 56, -21, -51, -69, -57, 0, 16, 124, 82, 56,
       126, 33, 64, 10, 38, -103, 106, 97, -43, 102, 111, 25, 111, -11, -116, -89, 119, -57,
       -81, -70, -107, 112, 72, -28, 68, 0, 0, 59
    };
    /**
     * Image data for the formula button, used the same way.
     */
    private byte[] EQUAL_IMG = new byte[]
    {
       71, 73, 70, 56, 57, 97, 20, 0, 20, 0, -77, 0, 0, 0, 0, -124, -124, -124,
       -124, -58, -58, -58, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
       -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 33,
       -7, 4, 1, 0, 0, 2, 0, 44, 0, 0, 0, 0, 20, 0, 20, 0,
       0, 4, 35, 80, -56, 73, -85, -67, 56, -21, -51, -69, -1, -96, 6, -116, 36, -48,
       -107, 100, -48, 5, 108, -85, -122, 30, 58, -98, -14, -69, -71, 45, -84, -17, 124, -17,
       79, 17, 0, 59
    };
}
