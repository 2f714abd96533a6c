/*
 * Runs a non-modal messaging window that sends typed text to users picked in a multi-select list
 * and keeps a read-only log of received messages. The constructor lays out the controls, registers
 * this object as their listener, then fills the list from the JSClient user list, leaving out the
 * caller's own name. Typing and selection changes both go through setSendEnabled, which enables
 * Send only while at least one user is selected and the text is non-empty. okPressed sends through
 * broadcastMessage once per selected user. The popup checkbox passes its state to the client as
 * the viewer's popup setting.
 */
package com.drabevan.jwc.dialog;

import com.drabevan.jwc.jsheet.JSClient;
import com.drabevan.jwc.jsheet.JSException;
import com.drabevan.jwc.orb.CException;
import com.drabevan.util.GridBagConstraints2;
import com.drabevan.util.Util;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.List;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

public class MessageSender extends BaseDlg implements ItemListener,TextListener
{
  private static final String TITLE = "Messenger...";
  private static final String DISABLE_LABEL  = "Enable Popup";
  private static final String CLEAR_LABEL  = "Clear Log";
  private static final String SEND_LABEL = "Send";
  private static final String CLOSE_LABEL = "Close";
  private static final String SELECT_ALL_LABEL = "All Users";


  private TextField message = null;
  private Label messageLable = null;
  private Label messageLogLable = null;
  private Label userLable = null;
  private Label selectLable = null;
  private List userList = null;
  private Button clear = null;
  private Button selectAll = null;
  private Button clearSelection = null;
  private Checkbox disable = null;
  private MSTA messageLog = null;

  JSClient jsClient;
  Frame frame;

  /**
   * Read-only log area whose preferred size is always 350 by 100, whatever its content, so pack()
   * does not grow the dialog as messages pile up.
   */
  static class MSTA extends TextArea {
    private final MessageSender owner;

    MSTA(MessageSender owner) {
      super();

      this.owner = owner;
    }

    public Dimension getPreferredSize() {
      return new Dimension(350,100);
    }

    /**
     * Returning false keeps keyboard focus traversal from stopping on the log, so tabbing moves
     * between the editable controls only.
     */
    public boolean isFocusTraversable() {
      return false;
    }
  }



  /**
   * The order matters: initControls creates the fields that addListeners attaches to, and getUsers
   * fills userList, which must already exist.
   */
  public MessageSender(Frame frame, JSClient jsClient)
  {
    super(frame,false);
    this.jsClient = jsClient;
    this.frame = frame;

    setTitle(TITLE);

    initControls();
    addListeners();
    getUsers();

    pack();
  }

  /**
   * The two buttons owned by this class are handled here; every event is then passed on to the
   * base dialog for its own handling.
   */
  public void actionPerformed(ActionEvent e)
  {
    Object source = e.getSource();

    if(source == selectAll)
      selectAllUsers();
    else if(source == clear)
      clearMessages();

    super.actionPerformed(e);
  }
  
  /**
   * Key listeners are added to every control, and item or text listeners only to the list, message
   * field and checkbox whose changes affect the Send state or the popup setting.
   */
  public void addListeners() 
  {
    userList.addItemListener(this);
    userList.addKeyListener(this);
    selectAll.addActionListener(this);
    selectAll.addKeyListener(this);
    message.addTextListener(this);
    message.addKeyListener(this);
    messageLog.addKeyListener(this);
    disable.addKeyListener(this);
    disable.addItemListener(this);
    clear.addActionListener(this);
    clear.addKeyListener(this);
  }

  /**
   * Each entry is the sender, the current time and the text, followed by a blank line; for
   * example, from "bob" and "hi" this appends "bob: <date>:\nhi\n\n".
   */
  public void addMessage(String from, String message)  
  {
    Date date = new Date();

    messageLog.append(from+ ": " + date.toString() + ":\n" +
                      message + "\n\n"); 
  }
 
  public void clearMessages() 
  {
    messageLog.setText("");
  }
 
  /**
   * Like the other get methods below, this creates the control on first call and returns the same
   * instance on later calls.
   */
  private Button getclear()  
  {
    if (clear == null)  
    {
      try  
      {
        clear = new Button();
        clear.setName("clear");
        clear.setLabel("Clear Log");
      }  
      catch (Throwable e)  
      {
        handleException(e);
      }
    }

    return clear;
  }
  
  /**
   * Reuses the base dialog's cancel button, renaming it Close, rather than creating a new one.
   */
  private Button getclose()  
  {
    cancel.setLabel(CLOSE_LABEL);
    return cancel;
  }
  
  /**
   * True means the popup checkbox is ticked, which starts ticked when the dialog is built.
   */
  public boolean getPopupState()
  {
    return disable.getState();
  }
  
  private Checkbox getdisablePopup()  
  {
    if (disable == null)
    {
      try  
      {
        disable = new Checkbox();
        disable.setName("disablePopup");
        disable.setLabel("Enable Popup");
        disable.setState(true);
      }  
      catch (Throwable e)  
      {
        handleException(e);
      }
    }

    return disable;
  }
  
  private TextField getmessage()  
  {
    if (message == null)  
    {
      try  
      {
        message = new TextField();
        message.setName("message");
      }  
      catch (Throwable e)  
      {
        handleException(e);
      }
    }

    return message;
  }

  private Label getmessageLable()  
  {
    if (messageLable == null)  
    {
      try  
      {
        messageLable = new Label();
        messageLable.setName("messageLable");
        messageLable.setAlignment(Label.LEFT);
        messageLable.setText("Message:");
      }  
      catch (Throwable e)  
      {
        handleException(e);
      }
    }

    return messageLable;
  }

  /**
   * Built as an MSTA so the log gets the fixed preferred size and stays out of focus traversal.
   */
  private TextArea getmessageLog()  
  {
    if (messageLog == null)  
    {
      try  
      {
        messageLog = new MSTA(this);
        messageLog.setName("messageLog");
        messageLog.setEditable(false);
      }  
      catch (Throwable e)  
      {
        handleException(e);
      }
    }

    return messageLog;
  }
  
  private Label getmessageLogLable()  
  {
    if (messageLogLable == null)  
    {
      try  
      {
        messageLogLable = new Label();
        messageLogLable.setName("messageLogLable");
        messageLogLable.setText("Messages:");
      }  
      catch (Throwable e)  
      {
        handleException(e);
      }
    }

    return messageLogLable;
  }

  public String getMessages() 
  {
    return messageLog.getText();
  }
  
  private Button getSelectAll()  
  {
    if (selectAll == null)  
    {
      try  
      {
        selectAll = new Button();
        selectAll.setName("allUsers");
        selectAll.setLabel(SELECT_ALL_LABEL);
      }  
      catch (Throwable e)  
      {
        handleException(e);
      }
    }

    return selectAll;
  }

  private Label getselectLable()  
  {
    if (selectLable == null)  
    {
      try  
      {
        selectLable = new Label();
        selectLable.setName("selectLable");
        selectLable.setAlignment(Label.LEFT);
        selectLable.setText("Selection:");
      }  
      catch (Throwable e)  
      {
        handleException(e);
      }
    }

    return selectLable;
  }
  
  /**
   * Reuses the base dialog's ok button, renaming it Send, so okPressed is what runs the send.
   */
  private Button getsend()  
  {
    ok.setLabel(SEND_LABEL);

    return ok;
  }

  private Label getuserLable()  
  {
    if (userLable == null)  
    {
      try  
      {
        userLable = new Label();
        userLable.setName("userLable");
        userLable.setText("User List:");
      }  
      catch (Throwable e)  
      {
        handleException(e);
      }
    }

    return userLable;
  }

  private List getuserList()  
  {
    if (userList == null)  
    {
      try  
      {
        userList = new List();
        userList.setName("userList");
        // Multiple mode lets one message go to several users at once; sendTheMessage walks every
        // selected index.
        userList.setMultipleMode(true);
      }  
      catch (Throwable e)  
      {
        handleException(e);
      }
    }

    return userList;
  }

  private void handleException(CException e) 
  {
  }
  
  private void handleException(Throwable e)  
  {
  }

  private void initControls()  
  {
    try  
    {
      this.setName("Messaging");
      this.setLayout(new GridBagLayout());
      this.setSize(300,150);
      // The user list and the message log are the only controls given weight and BOTH fill in both
      // directions, so extra space from resizing goes to them.
      this.add(getmessageLable(), new GridBagConstraints2(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
      this.add(getmessage(), new GridBagConstraints2(2, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
      this.add(getsend(), new GridBagConstraints2(3, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 0, 2, 2), 0, 0));
      this.add(getclear(), new GridBagConstraints2(2, 3, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(4, 2, 0, 2), 0, 0));
      this.add(getclose(), new GridBagConstraints2(3, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(4, 2, 0, 2), 0, 0));
      this.add(getuserLable(), new GridBagConstraints2(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
      this.add(getmessageLogLable(), new GridBagConstraints2(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
      this.add(getdisablePopup(), new GridBagConstraints2(2, 0, 2, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
      this.add(getuserList(), new GridBagConstraints2(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(1, 2, 1, 2), 0, 0));
      this.add(getmessageLog(), new GridBagConstraints2(1, 1, 3, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
      this.add(getSelectAll(), new GridBagConstraints2(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
    }  
    catch (Throwable e)  
    {
      handleException(e);
    }
  }

  /**
   * A selection change in the list re-checks whether Send may be enabled; a checkbox change is
   * forwarded to the client as the viewer's popup state.
   */
  public void itemStateChanged(ItemEvent e) 
  {
    if(e.getSource() == userList)
      setSendEnabled();
    else if(e.getSource() == disable)  
    {
      if (disable.getState())  
        jsClient.setMessageViewerPopupState(true); 
      else  
        jsClient.setMessageViewerPopupState(false); 
    }
  }

  public void okPressed()  
  {
    sendTheMessage();

  } /* okPressed */ 

  /**
   * The text is read once before the loop, so clearing the field after the first successful send
   * does not change what later recipients get. A failed send shows an error naming that user and
   * the loop goes on with the rest; the field is cleared only when at least one send succeeds.
   */
  protected void sendTheMessage()  
  {
    int count = userList.getItemCount();
    String msg = message.getText();

    for (int i = 0; i < count; i++) {
      if(userList.isIndexSelected(i)) {
        try  
        {
          jsClient.broadcastMessage(userList.getItem(i),msg);            
          message.setText("");
        }  
        catch (JSException e)
        {
          Util.errorMsg("Error sending message to " + userList.getItem(i) + ": " + e.toString(), frame);
        }
      }
    }

  }

  /**
   * The checkbox is only touched when its state differs from the requested one.
   */
  public void setPopupState(boolean popupEnabled)  
  {
    if(popupEnabled != disable.getState()) {
      disable.setState(popupEnabled);
    }

  } /* setPopupState */ 

  /**
   * Selects exactly the matching user and deselects all others; when no entry matches, the
   * selection ends up empty and Send is disabled.
   */
  public void selectRecipient(String messageFrom)  
  {
    int count = userList.getItemCount();

    for (int i = 0; i < count; i++)  
    {
      if (userList.getItem(i).equals(messageFrom))  
        userList.select(i);
      else 
        userList.deselect(i);
    }

    setSendEnabled();
  } /* selectRecipient */ 

  /**
   * After selecting every entry, Send still stays disabled unless the message field has text.
   */
  protected void selectAllUsers() 
  {
    int count = userList.getItemCount();

    for (int i = 0; i < count; i++) 
      userList.select(i);

    setSendEnabled();
  }

  /**
   * For example, two users selected with an empty field gives count 2 and length 0, so Send is
   * disabled; typing one character enables it.
   */
  protected void setSendEnabled() 
  {
    int count = userList.getSelectedIndexes().length;
    int messageLen = (message.getText()).length();

    if((count != 0) && (messageLen != 0))
      ok.setEnabled(true);
    else ok.setEnabled(false);
  }

  /**
   * Shows the dialog without refreshing users or clearing the text, unlike show.
   */
  public void reShow()
  {
    super.show();
  }
 
  /**
   * Each show reloads the user list, empties the message field and disables Send, so the dialog
   * always opens with nothing ready to send.
   */
  public void show() 
  {
    getUsers();
    message.setText("");
    ok.setEnabled(false);

    super.show();
  }

  /**
   * On a client error a message box appears and the list keeps its previous entries. Otherwise the
   * list is rebuilt: only the first entry equal to the caller's own name is skipped, and the
   * Hashtable merges repeated names into one entry. Hashtable key order is not the server's order,
   * so the list order may differ from it.
   */
  private void getUsers() 
  {
    /* clear out old userlist */
    String[] users;
    String me;

    try {
      users = jsClient.getUserList ();
      me    = jsClient.getUserName ();
    }
    catch (JSException ex)  
    {
      Util.errorMsg("Error getting user list: "+ex.toString(), frame);
      return;
    }

    userList.removeAll();
    Hashtable userlist = new Hashtable();
    boolean skipMe=true;

    for(int i=0;i<users.length;i++) {
      if(skipMe && me.equals(users[i])) {
        skipMe=false;
        continue;
      }
      userlist.put(users[i],users[i]);
    }

    Enumeration users2 = userlist.keys();
    while(users2.hasMoreElements()) {
      String user = (String)users2.nextElement();
      userList.addItem(user); 
    }

    // Preselecting the first user gives a default recipient; Send still waits for text.
    if(userList.getItemCount()>0) 
      userList.select(0);
  }

  /**
   * Each edit of the message field re-checks whether Send may be enabled.
   */
  public void textValueChanged(TextEvent e) 
  {
    if(e.getSource() == message)
      setSendEnabled();
  }
}
