/*
 * Base panel for IoDlg pages, holding an info label and OK and Cancel buttons. The constructor
 * calls initControls, addControls and addListeners in that order. Button clicks, and Enter or
 * Escape through the dialog's key listener, end in okPressed or cancelPressed, which forward to
 * the dialog unless a subclass overrides them.
 */
package com.drabevan.jwc.dialog;

import java.awt.Button;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//---------------------------------------------------------
/**
 * JWC dialog panel
 *
 */
abstract class IoPanel extends Panel implements ActionListener
{
    Label infoLabel;
    Button ok, cancel;
    IoDlg dlg;

    public IoPanel(IoDlg dlg)
    {
        this.dlg = dlg;
        // Subclass overrides run here before their own field initializers. Any exception is
        // discarded and construction continues.
        try {
            initControls();
        } catch (Exception e) {
        	}
        addControls();
        addListeners();
    }

    void initControls() throws Exception
    {
        setLayout(new GridBagLayout());

		infoLabel = new Label("");

        ok = new Button("OK");
        cancel = new Button("Cancel");
    }

    protected abstract void addControls();
        
    protected void addListeners()
    {
        ok.addActionListener(this);
        ok.addKeyListener(dlg);
        cancel.addActionListener(this);
        cancel.addKeyListener(dlg);
    }

    public Insets getInsets()
    {
        Insets i = super.getInsets();
        // Adds 4 pixels of padding on every side.
        return new Insets(i.top + 4, i.left + 4, i.bottom + 4, i.right + 4);
    }
    
    public abstract String getSelection();

    public void okPressed(){ dlg.okPressed();}

    public void cancelPressed(){ dlg.cancelPressed();}

    // event handler

    public void actionPerformed(ActionEvent e)
    {
        Object source = e.getSource();
        
		if (source == ok)
			okPressed();
		else if (source == cancel)
			cancelPressed();
	}
}
