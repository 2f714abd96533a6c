package com.drabevan.controller.gui.dialog;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A modal prompt for a message to one agent. After show returns, the caller reads isSendSelected
 * or isCancelSelected. The flags are only cleared by reset, so call reset before reusing the
 * dialog.
 */
public final class SendMessageDlg
	extends Dialog
{
	private Checkbox allOption;
	private TextArea msgArea;
	private Button   sendButton;
	private Button	 cancelButton;
	private boolean sendValue = false;
	private boolean cancelValue = false;

	public SendMessageDlg(Frame parent, String agent, String timeSent)
	{
		// The dialog is modal, so making it visible blocks the caller until Send or Cancel hides
		// it.
		super(parent, "Send Message", true);
		allOption = new Checkbox("Send this message to all users");
		msgArea = new TextArea();
		sendButton = new Button("Send");
		cancelButton = new Button("Cancel");

		Panel p = new Panel();
		p.setLayout(new FlowLayout(FlowLayout.CENTER));
		p.add(sendButton);
		p.add(cancelButton);

		sendButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				sendValue = true;
				setVisible(false);
			}
		});

		cancelButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				cancelValue = true;
				setVisible(false);
			}
		});

		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();

		setLayout(gbl);
		setSize(200, 80);

		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;

		addComponent(new Label(new StringBuffer().append("Send to [")
			.append(agent).append("] connected at [").append(timeSent)
			.append("] ?").toString()), gbl, gbc, 0, 0, 2, 1);
		addComponent(allOption, gbl, gbc, 1, 0, 2, 1);
		addComponent(msgArea, gbl, gbc, 2, 1, 2, 1);
		addComponent(p, gbl, gbc, 3, 0, 2, 1);

		pack();

		// Centering runs after pack, so it uses the packed size.
		centerDialog();
	}

	public String getMessageText()
	{
		return msgArea.getText();
	}

	public boolean isMessageAll()
	{
		return allOption.getState();
	}

	public boolean isSendSelected()
	{
		return sendValue;
	}

	public boolean isCancelSelected()
	{
		return cancelValue;
	}

	public void reset()
	{
		cancelValue = false;
		sendValue = false;
	}

	private void centerDialog()
	{
		Dimension screenSize = this.getToolkit().getScreenSize();
		Dimension size = this.getSize();

		// Example: on a 1024x768 screen, a 200x80 dialog is placed at x = 512 - 100 = 412 and y =
		// 384 - 40 = 344.
		screenSize.height = screenSize.height/2;
		screenSize.width = screenSize.width/2;
		size.height = size.height/2;
		size.width = size.width/2;

		int y = screenSize.height - size.height;
		int x = screenSize.width - size.width;

		this.setLocation(x, y);
	}

	/**
	 * Note the argument order: gridy comes before gridx. The constraints object is shared, so fill
	 * and the weights set earlier apply to every component.
	 */
	private void addComponent(Component c, GridBagLayout g, GridBagConstraints gb, int gridy, int gridx, int gwidth, int gheight)
	{
		gb.gridx = gridx;
		gb.gridy = gridy;
		gb.gridwidth = gwidth;
		gb.gridheight = gheight;

		g.setConstraints(c, gb);
		add(c);
	}
}
