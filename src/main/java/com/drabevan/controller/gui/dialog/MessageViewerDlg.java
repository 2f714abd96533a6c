package com.drabevan.controller.gui.dialog;

import com.drabevan.controller.gui.ControllerImages;
import com.drabevan.util.GridBagConstraints2;
import com.drabevan.util.ImagePanel;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

/**
 * AWT dialog that shows one received message with its sender details. Messages arriving while it
 * is visible are queued in five parallel vectors and shown oldest first through Read Next.
 */
public class MessageViewerDlg extends Dialog
{
  // Public static integer flags indicating return codes from this dialog.
  public static final int REPLY_PRESSED = 0;
  public static final int FORWARD_PRESSED = 1;
  public static final int NONE_PRESSED = 2;

  // Static labels used by the controls.
  private static final String DISABLE_LABEL = "Enable Popup";
  private static final String FORWARD_LABEL = "Forward";
  private static final String REPLY_LABEL = "Reply";
  private static final String CLOSE_LABEL = "Close";
  private static final String READNEXT_LABEL = "Read Next";
  private static final String VIEW_HISTORY_LABEL = "View History";
  private static final String USER_LABEL = "User:";
  private static final String DATE_LABEL = "Date:";
  private static final String TIME_LABEL = "Time:";
  private static final String CONNECTIONID_LABEL = "ID:";

  // Attributes
  private int buttonValue = NONE_PRESSED;  // returns the value of the button
  // that has been pressed.
  private MSTA msgArea = null; // The message contents pane.
  private MSTA history = null; // Viewer for past message history.
  private Label userLabel = null; // The 'USER:' Label.
  private Label connidLabel = null; // The 'CONNECTIONID:' Label.
  private Label dateLabel = null; // The 'DATE:' Label.
  private Label timeLabel = null; // The 'TIME:' Label.
  private Label userInfoLabel = null; // The User info.
  private Label connidInfoLabel = null; // The ConnectionId info.
  private Label dateInfoLabel = null; // The Date info.
  private Label timeInfoLabel = null; // The Time info.
  private Button forwardButton; // Forward button.
  private Button replyButton; // Reply button.
  private Button closeButton; // Close button.
  private Button readnextButton; // The button allowing to view pending messages
  private Checkbox viewHistoryButton = null; // The button used to toggle the view.
  private Checkbox disableButton = null;

  private Vector userVector = null, connidVector = null, dateVector = null,
      timeVector = null, msgVector = null;

  // Flag which remembers if there any pending messages to view.
  private boolean pendingMsgs = false;

  // Constructor
  public MessageViewerDlg(Frame parent, boolean modal) {
    super(parent, "Message Received", modal);
    initControls();
    setSize(425, 300);
    centerDialog();
  }

  //---------------------------------------------------------------------------
  //     P U B L I C   M E T H O D S
  //---------------------------------------------------------------------------
  /**
   * Used to set the sender's details.
   *
   * @param username    The users msgId or connId.
   * @param connid      The ConnectionID
   * @param date        The Date the message was sent.
   * @param time        The Time the message was sent.
   *
   */
  public void setSendersDetails(String username, String connid, String date,
                                String time) {
    // If dialog already visible, place the details on a stack.
    if (!isVisible()) {
      userInfoLabel.setText(username);
      connidInfoLabel.setText(connid);
      dateInfoLabel.setText(date);
      timeInfoLabel.setText(time);
    }
    else {
      // The vectors stay aligned by index only if each queued message gets one setSendersDetails
      // call and one setMessage call. Read Next removes one entry from each.
      userVector.addElement(username);
      connidVector.addElement(connid);
      dateVector.addElement(date);
      timeVector.addElement(time);
      readnextButton.setEnabled(true);
      pendingMsgs = true;
    }
  }

  /**
   * Allows the caller to determine if there are any messages pending on the stack.
   *
   * @return boolean True if messages are pending, False otherwise.
   *
   */
  public boolean hasPendingMessages() {
    return pendingMsgs;
  }

  /**
   * Sets the message of the MessageViewerDlg.
   *
   * @param msg Message to be placed on the MessageViewerDlg
   *
   */
  public void setMessage(String msg) {
    // The area is cleared in both branches. When the message is queued, the area stays empty until
    // Read Next fills it.
    msgArea.setText("");
    // If dialog already visible, place the message on a stack.
    if (!isVisible()) {
      msgArea.setText(msg);
      // Only displayed messages go into the history. Queued ones are logged when Read Next shows
      // them.
      addMessageLogEntry(msg);
    }
    else {
      msgVector.addElement(msg);
      readnextButton.setEnabled(true);
      pendingMsgs = true;
    }
  }

  /**
   * Gets the message of the MessageViewerDlg.
   *
   * @return Message on the MessageViewerDlg
   *
   */
  public String getMessage() {
    return msgArea.getText();
  }

  //---------------------------------------------------------------------------
  //     P R I V A T E   M E T H O D S
  //---------------------------------------------------------------------------
  private void centerDialog() {
    Dimension d;

    // Centre the dialog.
    d = getToolkit().getScreenSize();
    Dimension dlgSize = this.getSize();
    d.height = d.height / 2;
    d.width = d.width / 2;
    dlgSize.height = dlgSize.height / 2;
    dlgSize.width = dlgSize.width / 2;
    int y = d.height - dlgSize.height;
    int x = d.width - dlgSize.width;
    setLocation(x, y);
  }

  private void addComponent(Component c, GridBagLayout g,
                            GridBagConstraints gbc,
                            int row, int column, int width, int height)
  {
      // Add the components with a layout constraint
      gbc.gridx = column;
      gbc.gridy = row;
      gbc.gridwidth = width;
      gbc.gridheight = height;
      g.setConstraints(c, gbc);
      this.add(c);
  }

  private void addMessageLogEntry(String msg) {
    // Entry layout is "<user> @\t<date><time>:\n<msg>\n\n". Date and time are joined with no
    // separator. Inserting at 0 keeps the newest entry at the top. 10 is only the starting
    // capacity.
    StringBuffer sb = new StringBuffer(10);
    sb.append(userInfoLabel.getText());
    sb.append(" @\t");
    sb.append(dateInfoLabel.getText() + timeInfoLabel.getText());
    sb.append(":\n");
    sb.append(msg);
    sb.append("\n\n");
    history.insert(sb.toString(), 0);
  }

  public int getButtonSelection() {
    return buttonValue;
  }

  /**
   * buttonValue starts at NONE_PRESSED, so closing other than through Reply or Forward reports no
   * button. The log file's text is loaded into the history before the dialog appears.
   */
  public void show() {
    buttonValue = NONE_PRESSED;
    loadFromFile();
    super.show();
  }

  /**
   * Closing the showing dialog overwrites jsadmin_msglog.txt with the history's text before it
   * goes away; a hide of a dialog not showing (as the frame's dispose does) has nothing to save.
   */
  public void hide() {
    if (isShowing()) saveToFile();
    super.hide();
  }

  public String getMessageLogText() {
    return history.getText();
  }

  /**
   * Text area with a fixed 350x100 preferred size that is skipped by keyboard focus traversal.
   */
  static class MSTA
      extends TextArea {
    private final MessageViewerDlg owner;

    MSTA(MessageViewerDlg dmvd) {
      owner = dmvd;
    }

    public Dimension getPreferredSize() {
      return new Dimension(350, 100);
    }

    public boolean isFocusTraversable() {
      return false;
    }
  }

  /**
   * The popup state is the Enable Popup checkbox, which starts ticked.
   */
  public boolean getPopupState() {
    return disableButton.getState();
  }

  /**
   * The checkbox is touched only when the requested state differs from the current one.
   */
  public void setPopupState(boolean state) {
    if (state != disableButton.getState())
      disableButton.setState(state);
  }

  private void initControls() {
    forwardButton = new Button(FORWARD_LABEL);
    replyButton = new Button(REPLY_LABEL);
    closeButton = new Button(CLOSE_LABEL);
    readnextButton = new Button(READNEXT_LABEL);

    readnextButton.setEnabled(false);

    userInfoLabel = new Label("");
    dateInfoLabel = new Label("");
    timeInfoLabel = new Label("");
    connidInfoLabel = new Label("");
    userLabel = new Label(USER_LABEL);
    dateLabel = new Label(DATE_LABEL);
    timeLabel = new Label(TIME_LABEL);
    connidLabel = new Label(CONNECTIONID_LABEL);
    // Capacity 1, growing by 1, so each queued message extends the vector by a single slot.
    userVector = new Vector(1, 1);
    connidVector = new Vector(1, 1);
    dateVector = new Vector(1, 1);
    timeVector = new Vector(1, 1);
    msgVector = new Vector(1, 1);

    {
      // Bold monospaced at the dialog's current font size, used only for the four caption labels.
      int fsize = getFont().getSize();
      Font mono = new Font("Monospaced", Font.BOLD, fsize);
      userLabel.setFont(mono);
      dateLabel.setFont(mono);
      timeLabel.setFont(mono);
      connidLabel.setFont(mono);
    }

    viewHistoryButton = new Checkbox(VIEW_HISTORY_LABEL, false);
    disableButton = new Checkbox(DISABLE_LABEL, true);

    msgArea = new MSTA(this);
    history = new MSTA(this);
    history.setEditable(false);

    Panel p = new Panel(new GridBagLayout());
    Panel r = new Panel(new GridLayout(2, 4));
    Panel southPanel = new Panel(new GridBagLayout());
    add(p, BorderLayout.CENTER);
    // The history panel sits at NORTH and stays hidden until View History is ticked; pack then
    // resizes the dialog to fit.
    add(southPanel, BorderLayout.NORTH);

    southPanel.setVisible(false);

    r.add(userLabel);
    r.add(userInfoLabel);
    r.add(dateLabel);
    r.add(dateInfoLabel);
    r.add(connidLabel);
    r.add(connidInfoLabel);
    r.add(timeLabel);
    r.add(timeInfoLabel);

    p.add(r,
          new GridBagConstraints2(0, 0, 5, 1, 0, 0, GridBagConstraints.CENTER,
                                  GridBagConstraints.HORIZONTAL,
                                  new Insets(0, 0, 0, 0), 0, 0));
    p.add(viewHistoryButton,
          new GridBagConstraints2(2, 1, 2, 1, 1.0, 0, GridBagConstraints.WEST,
                                  GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    p.add(disableButton,
          new GridBagConstraints2(3, 1, 2, 1, 1, 0, GridBagConstraints.EAST,
                                  GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

    p.add(msgArea,
          new GridBagConstraints2(0, 2, 5, 1, 1, 1, GridBagConstraints.NORTHWEST,
                                  GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
    p.add(replyButton,
          new GridBagConstraints2(4, 4, 1, 1, 0, 0, GridBagConstraints.EAST,
                                  GridBagConstraints.NONE, new Insets(2, 0, 2, 2), 0, 0));
    p.add(forwardButton,
          new GridBagConstraints2(3, 4, 1, 1, 0, 0, GridBagConstraints.EAST,
                                  GridBagConstraints.NONE, new Insets(2, 0, 2, 2), 0, 0));
    p.add(new ImagePanel(ControllerImages.MSG_VIEW, (byte) 0),
          new GridBagConstraints2(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST,
                                  GridBagConstraints.NONE,
                                  new Insets(0, 0, 0, 0), 0, 0));

    p.add(readnextButton,
          new GridBagConstraints2(1, 4, 1, 1, 0, 0, GridBagConstraints.WEST,
                                  GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
    p.add(closeButton,
          new GridBagConstraints2(0, 4, 1, 1, 1, 0, GridBagConstraints.WEST,
                                  GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

    southPanel.add(history,
                   new GridBagConstraints2(0, 1, 3, 1, 1, 1, GridBagConstraints.CENTER,
                                           GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));

    viewHistoryButton.addItemListener(
        new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        southPanel.setVisible(viewHistoryButton.getState());
        pack();
      }
    });

    forwardButton.addActionListener(
        new ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent e) {
        buttonValue = FORWARD_PRESSED;
        setVisible(false);
      }
    });

    replyButton.addActionListener(
        new ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent e) {
        buttonValue = REPLY_PRESSED;
        setVisible(false);
      }
    });

    readnextButton.addActionListener(
        new ActionListener() {
      // New entries are appended at the end, so index 0 is always the oldest and messages come out
      // first in, first out.
      int OLDEST_MSG = 0;

      public void actionPerformed(java.awt.event.ActionEvent e) {
        // Update the message info. The dialog is visible here, so the
        // labels and message are set directly instead of being queued.
        userInfoLabel.setText( (String) userVector.firstElement());
        connidInfoLabel.setText( (String) connidVector.firstElement());
        dateInfoLabel.setText( (String) dateVector.firstElement());
        timeInfoLabel.setText( (String) timeVector.firstElement());

        // Update the actual message.
        String msg = (String) msgVector.elementAt(OLDEST_MSG);
        msgArea.setText(msg);
        addMessageLogEntry(msg);

        // Shift/pull up all items on stack. The oldest message (held at
        // the OLDEST_MSG'th position) is always removed from the stack.
        userVector.removeElementAt(OLDEST_MSG);
        connidVector.removeElementAt(OLDEST_MSG);
        dateVector.removeElementAt(OLDEST_MSG);
        timeVector.removeElementAt(OLDEST_MSG);
        msgVector.removeElementAt(OLDEST_MSG);

        // Disable the 'ReadNext' button if no more messages on stack
        if (msgVector.size() == 0) {
          readnextButton.setEnabled(false);
          pendingMsgs = false;
        }
      }
    });

    closeButton.addActionListener(
        new ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent e) {
        buttonValue = NONE_PRESSED;
        setVisible(false);
      }
    });
  }

  /**
   * The file is in the working directory and is replaced on each save. Write errors are ignored.
   */
  private void saveToFile() {
    try {
      BufferedWriter out = new BufferedWriter(new FileWriter(
          "jsadmin_msglog.txt"));
      out.write(history.getText());
      out.close();
    }
    catch (IOException e) {
    }
  }

  private void loadFromFile() {
    File f = new File("jsadmin_msglog.txt");

    // readLine drops line terminators, so each stored line is appended to the history with one
    // again. Read errors are ignored.
    if (f.exists() && f.canRead()) {
      try {
        BufferedReader in = new BufferedReader(new FileReader(
            "jsadmin_msglog.txt"));
        while (in.ready()) {
          history.append(in.readLine() + "\n");
        }
        in.close();
      }
      catch (IOException e) {
      }
    }
  }
}
