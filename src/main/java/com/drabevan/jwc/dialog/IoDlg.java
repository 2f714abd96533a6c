/*
 * Abstract base for file dialogs that hand their work to a current IoPanel. The constructor builds
 * the controls, adds and wires them, and packs the window, then sets the directory to "/". Enter
 * and Escape reach keyPressed and go to the current panel's okPressed or cancelPressed.
 */
package com.drabevan.jwc.dialog;

import com.drabevan.jwc.orb.CSession;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.KeyEvent;

//---------------------------------------------------------
/**
 *
 * JWC input/output Dialog
 * 
 */
public abstract class IoDlg extends BaseDlg
{
	static final String DEFAULTDIR =  "/";

	public IoDlg(Frame frame)
	{
		super(frame);

		// set up self layout
		setLayout(new BorderLayout());
		setBackground(SystemColor.control);

		// These abstract hooks run inside this constructor, before any subclass field
		// initializers. An exception skips the remaining steps, including pack, and is discarded.
		try
		{
			initControls();
			addControls();
			addListeners();
			pack();
		} catch (Exception e) { }

		setCwd(DEFAULTDIR);
	}

	protected abstract void initControls() throws Exception;
	protected abstract void addControls();
	protected abstract void addListeners();
	public abstract void refresh(CSession server, String user_name);


	public Insets getInsets()
	{
		Insets i = super.getInsets();
		// Shrinks the frame's insets by 8 on every side, for example top 30 becomes 22.
		return new Insets(i.top - 8, i.left - 8, i.bottom - 8, i.right - 8);
	}

    /**
     * pack uses this fixed size whatever the contents are.
     */
    public Dimension getPreferredSize() { return new Dimension(480, 320); }

	public String getSelection()
	{
		return getCurrentPanel().getSelection();
	}

	protected abstract IoPanel getCurrentPanel();

	public abstract void setCwd(String cwd);

	public abstract String getCwd();

	public void keyPressed(KeyEvent e)
	{
		if(e.getKeyCode() == KeyEvent.VK_ENTER)
			getCurrentPanel().okPressed();
		else if(e.getKeyCode() == KeyEvent.VK_ESCAPE)
			getCurrentPanel().cancelPressed();
	}

}
