/*
 * Message dialog with an OK button, plus a Cancel button when options is OK_CANCEL. Both buttons
 * report to the dialog's own action handling. A two-row grid puts the message above the buttons,
 * and show repacks the dialog and centres it over its parent before displaying it.
 */
package com.drabevan.jwc.dialog;

import com.drabevan.util.MultiLineLabel;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.Point;

//---------------------------------------------------------
public class InfoDlg extends BaseDlg
{
    public static final int OK = 1;
    public static final int OK_CANCEL = 2;

    MultiLineLabel label;

    public InfoDlg(Frame frame, String title, String message, int options)
    {
        super(frame);

        setTitle(title);
        setLayout(new GridLayout(2, 1));

        Panel matterPanel = new Panel(new BorderLayout());
        label = new MultiLineLabel(message);
        matterPanel.add("North", label);
        add(matterPanel);
        
        Panel buttonPanel = new Panel(new FlowLayout(FlowLayout.CENTER, 5, 10));
        buttonPanel.add(ok = new Button("OK"));
        ok.addActionListener(this);
        // Any options value other than OK_CANCEL gives an OK button only.
        if(options == OK_CANCEL)
        {
        	buttonPanel.add(cancel = new Button("Cancel"));
        cancel.addActionListener(this);
        }

        add(buttonPanel);

        pack();
    }

	public void show()
	{
		pack();
		Dimension parentSize = getParent().getSize();
		Point parentLocation = getParent().getLocation();
		Dimension size = getSize();
		// Centres the dialog on the parent. For example, a parent at (100,100) of size 400x300
		// with a 200x100 dialog gives (100+200-100, 100+150-50) = (200,200).
		setBounds(parentLocation.x + parentSize.width / 2 - size.width / 2,
				parentLocation.y + parentSize.height / 2 - size.height / 2,
				getSize().width, getSize().height);
		super.show();
	}
    
    public void setText(String msg)
    {
        label.setText(msg);
    }
}
