/*
 * Shows a message received from a sender in a dialog with an image, a wrapped text label, a
 * Disable Popup checkbox and Reply and Close buttons. The constructor builds the controls and then
 * attaches listeners, and show fills in the sender and text before displaying. Reply asks the
 * JSClient to select the sender as the message recipient. The checkbox reports popup on/off back
 * to the JSClient, so the client and the checkbox hold the same state in inverted form.
 */
package com.drabevan.jwc.dialog;

import com.drabevan.jwc.jsheet.JSClient;
import com.drabevan.util.GridBagConstraints2;
import com.drabevan.util.ImagePanel;
import com.roguewave.blend.text.v2_0.OBLabel;

import java.awt.Checkbox;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.SystemColor;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class MessageViewer extends BaseDlg
    implements ItemListener
{
    public static final int WIDTH = 280;
    public static final int HEIGHT = 200;

    private static final String TITLE = "Message From: ";
    private static final String DISABLE_LABEL = "Disable Popup";
    private static final String SEND_LABEL = "Reply";
    private static final String CLOSE_LABEL = "Close";

    Panel messagePanel;
    MSGOBLabel message;
    Checkbox disable;
    ImagePanel imagePanel;
    String sender;
    Frame frame;
    JSClient jsClient;

    /**
     * Label for the message text whose preferred width is fixed, so long text wraps inside a
     * narrow column instead of widening the dialog.
     */
    static class MSGOBLabel extends OBLabel
    {
        private MessageViewer messageViewer;

        public Dimension getPreferredSize()
        {
            Dimension size = super.getPreferredSize();
            // Only the width is overridden; the height still comes from the superclass's
            // calculation, so it can grow with the wrapped text.
            size.width = 160;
            return size;
        }

        MSGOBLabel(MessageViewer messageViewer)
        {
            super();
            this.messageViewer = messageViewer;
        }
    }

    public MessageViewer(Frame frame, JSClient jsClient)
    {
        super(frame, true);
        this.frame = frame;
        this.jsClient = jsClient;

        setLayout(new GridBagLayout());

        // initControls must run before addListeners because addListeners registers on the disable
        // checkbox that initControls creates.
        try
        {
            initControls();
            addListeners();
        }
        catch (Exception e) {}
    }

    /**
     * Stores the new label in the message field as well as returning it. show and setMessage write
     * to that field, so they depend on initControls having run.
     */
    private OBLabel getMessage()
    {
        message = new MSGOBLabel(this);
        message.setAutoWrap(true);
        message.setBackground(SystemColor.text);
        return message;
    }

    private Checkbox getDisable()
    {
        // Created unchecked, so popups start enabled until setPopupState says otherwise.
        disable = new Checkbox();
        disable.setLabel(DISABLE_LABEL);
        disable.setState(false);
        return disable;
    }


    private Panel getMessagePanel()
    {
        messagePanel = new Panel();
        messagePanel.setLayout(new GridBagLayout());
        messagePanel.setName("messagePanel");

        // The image panel takes the class's static MESSAGE_IMG bytes; it sits in the left cell,
        // and the message label to its right takes all spare space.
        imagePanel = new ImagePanel(MESSAGE_IMG, (byte) 0);
        messagePanel.add(imagePanel, new GridBagConstraints2(0, 0, 1, 1,
            0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
            new Insets(4, 4, 4, 4), 0, 0));

        messagePanel.add(getMessage(), new GridBagConstraints2(1, 0, 2, 1,
            1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
            new Insets(4, 4, 4, 4), 0, 0));

        return messagePanel;
    }

    /**
     * Relabels the inherited ok and cancel buttons as Reply and Close. It then lays out the
     * message panel across three columns, the checkbox on its own row and the two buttons on the
     * bottom row.
     */
    void initControls() throws Exception
    {
        ok.setLabel(SEND_LABEL);
        cancel.setLabel(CLOSE_LABEL);

        add(getMessagePanel(), new GridBagConstraints2(0, 0, 3, 1,
            1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
            new Insets(4, 4, 4, 4), 0, 0));
        // A width argument of 0 equals GridBagConstraints.REMAINDER, so the checkbox spans the
        // rest of its row.
        add(getDisable(), new GridBagConstraints2(0, 1, 0, 1,
            1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
            new Insets(4, 0, 0, 4), 0, 0));
        // Reply gets horizontal weight 1 and an east anchor while Close gets 0. The spare width
        // therefore goes to Reply's cell, and both buttons stay pushed to the right edge.
        add(ok, new GridBagConstraints2(1, 2, 1, 1,
            1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
            new Insets(4, 4, 0, 4), 0, 0));
        add(cancel, new GridBagConstraints2(2, 2, 1, 1,
            0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
            new Insets(4, 4, 0, 0), 0, 0));
    }

    void addListeners()
    {
        // Key events from the checkbox and both buttons go to this dialog; only the checkbox also
        // reports item changes.
        disable.addKeyListener(this);
        disable.addItemListener(this);

        ok.addKeyListener(this);
        cancel.addKeyListener(this);
    }

    /**
     * The sender is stored so okPressed can reply to it. Before the window appears, the text, the
     * title and Reply's enabled state are all set for that sender.
     */
    public void show(String sender, String message)
    {
        this.sender = sender;

        this.message.setText(message);
        setTitle(TITLE + sender);

        // The comparison ignores case, so "administrator" also disables Reply; any other sender
        // re-enables it, which clears a state left from an earlier message.
        if (sender.equalsIgnoreCase("Administrator"))
            ok.setEnabled(false);
        else
            ok.setEnabled(true);

        // pack runs before the window is shown so its size fits the new text.
        pack();

        super.show();
    }

    /**
     * Replaces the text of a viewer that may already be open and resizes it to fit.
     */
    public void setMessage(String message)
    {
        this.message.setText(message);
        pack();
    }

    /**
     * Returns the inverse of the checkbox: unchecked means popups are on.
     */
    public boolean getPopupState()
    {
        if (disable.getState())
            return false;
        else
            return true;
    }

    public void setPopupState(boolean state)
    {
        // note: items in dlg= disabled=true; enabled=false
        boolean inverted = !state;

        // The checkbox is written only when its current state differs from the wanted one.
        if (disable.getState() != inverted)
            disable.setState(inverted);
    }

    /**
     * Selects the sender as recipient in the client before the inherited OK handling runs.
     */
    public void okPressed()
    {
        jsClient.messageSenderSelectRecipient(sender);

        super.okPressed();

    }

    /**
     * Forwards a change to the client with inverted meaning: checking Disable Popup sends false,
     * and unchecking it sends true.
     */
    public void itemStateChanged(ItemEvent e)
    {
        if (e.getSource() == disable)
        {
            if (disable.getState())
            {
                jsClient.setMessageSenderPopupState(false);
            }
            else
            {
                jsClient.setMessageSenderPopupState(true);
            }
        }
    }

    /**
     * Image bytes passed to ImagePanel in getMessagePanel; being static, one array serves every
     * viewer.
     */
    static byte[] MESSAGE_IMG = new byte[]
    {
        (byte)0x47,(byte)0x49,(byte)0x46,(byte)0x38,(byte)0x39,(byte)0x61,(byte)0x2E,(byte)0x00,(byte)0x2C,(byte)0x00,
		(byte)0xB3,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x08,(byte)0x00,
		(byte)0x00,(byte)0x10,(byte)0x00,(byte)0x00,(byte)0x42,(byte)0x00,(byte)0x00,(byte)0xF7,(byte)0x00,(byte)0x10,
		(byte)0x00,(byte)0x10,(byte)0x00,(byte)0x00,(byte)0x10,(byte)0x00,(byte)0x52,(byte)0x10,(byte)0x00,(byte)0x63,
		(byte)0x10,(byte)0x00,(byte)0x7B,(byte)0x10,(byte)0x00,(byte)0x94,(byte)0x10,(byte)0x00,(byte)0xF7,(byte)0x18,
		(byte)0x00,(byte)0x63,(byte)0x84,(byte)0x9C,(byte)0xB5,(byte)0xC6,(byte)0xC6,(byte)0xC6,(byte)0xFF,(byte)0xFF,
		(byte)0xFF,(byte)0x21,(byte)0xF9,(byte)0x04,(byte)0x01,(byte)0x00,(byte)0x00,(byte)0x0D,(byte)0x00,(byte)0x2C,
		(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x2E,(byte)0x00,(byte)0x2C,(byte)0x00,(byte)0x00,(byte)0x04,
		(byte)0xFE,(byte)0xB0,(byte)0xC9,(byte)0x49,(byte)0xAB,(byte)0xBD,(byte)0x38,(byte)0xEB,(byte)0xCD,(byte)0xBB,
		(byte)0xFF,(byte)0x60,(byte)0x28,(byte)0x8E,(byte)0x9B,(byte)0x00,(byte)0x9C,(byte)0x68,(byte)0x7A,(byte)0x92,
		(byte)0x9A,(byte)0x10,(byte)0x20,(byte)0x07,(byte)0x10,(byte)0x98,(byte)0xEA,(byte)0x59,(byte)0x30,(byte)0x06,
		(byte)0x5B,(byte)0x19,(byte)0x82,(byte)0x49,(byte)0xFC,(byte)0xC0,(byte)0x60,(byte)0x50,(byte)0x60,(byte)0xE0,
		(byte)0xE9,(byte)0x1A,(byte)0xA7,(byte)0xC1,(byte)0x42,(byte)0xC8,(byte)0x04,(byte)0x2E,(byte)0x9E,(byte)0x80,
		(byte)0x84,(byte)0xE1,(byte)0x40,(byte)0x32,(byte)0x04,(byte)0x9A,(byte)0x58,(byte)0xE6,(byte)0xA2,(byte)0x00,
		(byte)0xB0,(byte)0x86,(byte)0x0C,(byte)0x88,(byte)0xAC,(byte)0x98,(byte)0x79,(byte)0x20,(byte)0x7E,(byte)0x7C,
		(byte)0xE3,(byte)0xB4,(byte)0x93,(byte)0xDA,(byte)0x41,(byte)0x5C,(byte)0xD5,(byte)0xE3,(byte)0xE7,(byte)0x4F,
		(byte)0x21,(byte)0xE0,(byte)0x28,(byte)0xDE,(byte)0xC1,(byte)0x87,(byte)0x7E,(byte)0xCF,(byte)0xEF,(byte)0xEB,
		(byte)0xB1,(byte)0x05,(byte)0x01,(byte)0x1A,(byte)0x01,(byte)0x03,(byte)0x4D,(byte)0x7E,(byte)0x87,(byte)0x7C,
		(byte)0x59,(byte)0x0C,(byte)0x00,(byte)0x18,(byte)0x44,(byte)0x70,(byte)0x8F,(byte)0x41,(byte)0x5B,(byte)0x8C,
		(byte)0x17,(byte)0x32,(byte)0x90,(byte)0x96,(byte)0x3F,(byte)0x93,(byte)0x16,(byte)0x00,(byte)0x97,(byte)0x97,
		(byte)0x82,(byte)0x17,(byte)0x78,(byte)0x4C,(byte)0x88,(byte)0xA2,(byte)0x62,(byte)0x99,(byte)0x15,(byte)0x9B,
		(byte)0x58,(byte)0xA2,(byte)0x88,(byte)0x62,(byte)0x9E,(byte)0x16,(byte)0xA0,(byte)0x9C,(byte)0x62,(byte)0x72,
		(byte)0xA5,(byte)0x14,(byte)0x95,(byte)0xAF,(byte)0x70,(byte)0xAC,(byte)0xA6,(byte)0xAE,(byte)0xB5,(byte)0x4D,
		(byte)0x0B,(byte)0x01,(byte)0xB2,(byte)0x13,(byte)0x27,(byte)0xA8,(byte)0xA9,(byte)0x7E,(byte)0x80,(byte)0x05,
		(byte)0x1A,(byte)0x00,(byte)0x02,(byte)0x86,(byte)0xC2,(byte)0x7D,(byte)0x58,(byte)0x75,(byte)0x1A,(byte)0x06,
		(byte)0xB4,(byte)0xBA,(byte)0x4C,(byte)0x2E,(byte)0x1C,(byte)0x27,(byte)0x01,(byte)0x72,(byte)0xD1,(byte)0x3F,
		(byte)0xBD,(byte)0x1D,(byte)0x0E,(byte)0x36,(byte)0x4B,(byte)0xD8,(byte)0x08,(byte)0xBE,(byte)0xC6,(byte)0x01,
		(byte)0xB9,(byte)0x8F,(byte)0x4B,(byte)0xE3,(byte)0xE1,(byte)0x25,(byte)0xE3,(byte)0xAF,(byte)0x3D,(byte)0xB7,
		(byte)0x22,(byte)0x32,(byte)0x33,(byte)0x59,(byte)0xD7,(byte)0xD9,(byte)0x66,(byte)0x47,(byte)0x12,(byte)0x26,
		(byte)0xEA,(byte)0x63,(byte)0x26,(byte)0xF5,(byte)0x94,(byte)0xC8,(byte)0xA4,(byte)0xFB,(byte)0x8D,(byte)0xA7,
		(byte)0xB0,(byte)0xB4,(byte)0xFB,(byte)0xF7,(byte)0x0B,(byte)0x5E,(byte)0x13,(byte)0x6D,(byte)0x04,(byte)0x2F,
		(byte)0x58,(byte)0x21,(byte)0xB7,(byte)0x22,(byte)0xE1,(byte)0x27,(byte)0x72,(byte)0x01,(byte)0x72,(byte)0x38,
		(byte)0xB4,(byte)0x70,(byte)0x8F,(byte)0x49,(byte)0x97,(byte)0x89,(byte)0xFC,(byte)0xA4,(byte)0x61,(byte)0xBC,
		(byte)0xE0,(byte)0x02,(byte)0x1F,(byte)0x81,(byte)0x71,(byte)0x0E,(byte)0x1B,(byte)0x29,(byte)0xBD,(byte)0xEB,
		(byte)0x35,(byte)0x30,(byte)0xA4,(byte)0xC9,(byte)0x93,(byte)0x28,(byte)0x53,(byte)0x7A,(byte)0x88,(byte)0x00,
		(byte)0x00,(byte)0x3B
	};

}
