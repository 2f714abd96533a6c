package com.drabevan.controller.gui.dialog;

import com.drabevan.controller.Manager;
import com.drabevan.controller.ManagerException;
import com.drabevan.controller.OperatorLink;
import com.drabevan.util.GridBagConstraints2;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;
import java.util.Vector;

/**
 * Sends a typed message to the selected users through OperatorLink and keeps a newest-first log.
 * The log is written to jsadmin_msglog.txt in the working directory when the dialog hides, and
 * read back when it shows.
 */
public final class SendMessageExDlg
    extends Dialog
{
    private static final String DISABLE_LABEL = "Enable Popup";
    private static final String CLEAR_LABEL = "Clear Log";
    private static final String SEND_LABEL = "Send";
    private static final String CANCEL_LABEL = "Close";
    private static final String SELECT_ALL_LABEL = "All Users";
    private static final String VIEW_HISTORY_LABEL = "View History";
    private static final String MESSAGE_LABEL = "Message:";
    private static final String SELECT_USERS_LABEL = "Select Users:";
    private Checkbox allOption;
    private Button sendButton;
    private Button cancelButton;
    private MSTA msgArea = null;
    private MSTA history = null;
    private Label messageLabel = null;
    private Label messageLogLabel = null;
    private Label userLabel = null;
    private List  userList = null;
    private Button clearSelection = null;
    private Button clearHistoryButton = null;
    private Checkbox viewHistoryButton = null;
    private Checkbox disableButton = null;
    /**
     * This field is static, so every instance uses the OperatorLink passed to the most recently
     * constructed dialog.
     */
    private static OperatorLink oper;

    /**
     * Runs parallel to userList: element i is the id for list item i. Every change to the list has
     * to make the matching change here, or sends will go to the wrong id.
     */
    private Vector map;
    
    /**
     * Both text areas report the same fixed preferred size, 350x100, so pack lays them out alike.
     */
    static class MSTA
        extends TextArea
    {
        public Dimension getPreferredSize()
        {
            return new Dimension(350, 100);
        }
    }

    public SendMessageExDlg(Frame parent, boolean modal, OperatorLink ol)
    {
        super(parent, "Send Message..", modal);
        oper = ol;
        initControls();
        setSize(300,200);
        pack();
        centerDialog();
    }

    /**
     * Replaces the users in both the list and the id map. Names and ids are paired only up to the
     * shorter array. Example: 3 names and 2 ids give 2 entries, and the third name is dropped.
     * Each element of b must be a Long, or the cast throws.
     */
    public void setUsers(Object a[], Object b[])
    {
        userList.removeAll();
        map.removeAllElements();

        int len = 0;

        if(a.length <= b.length)
        {
           len = a.length;
        }
        else if(a.length > b.length)
        {
            len = b.length;
        }

        for(int i = 0; i < len; i++)
        {
            userList.addItem(a[i].toString());
            map.addElement((Long)b[i]);       
        }
    }
    public void setUsers(String a[], Long b[])
    {
        userList.removeAll();
        map.removeAllElements();

        int len = 0;

        if(a.length <= b.length)
        {
           len = a.length;
        }
        else if(a.length > b.length)
        {
            len = b.length;
        }

        for(int i = 0; i < len; i++)
        {
            userList.addItem(a[i]);
            map.addElement(b[i]);       
        }
    }

    /**
     * Selects the user by name and id, adding the user first if not in the list. When the user
     * is not found, the loop ends with index equal to the old item count, which is exactly
     * the position of the appended item.
     */
    public void setSelectedUser(String agent, Long id)
    {
        boolean flag = false;
        int index = 0;
        String items[] = userList.getItems();
        int len = items.length;

        for(; index < len; index++)
        {
            if(agent.equals(items[index]) && id.equals(map.elementAt(index)))
            {
                flag = true;
                break;
            }
        }
        if(flag == false)
        {
            userList.add(agent);
            map.addElement(id);
        }
        
        userList.select(index);
    }

    /**
     * The list is in multiple mode, so each select adds to the selection.
     */
    public void selectAllUsers()
    {
        int size = userList.getItemCount();

        for(int i = 0; i < size; i++)
        {
            userList.select(i);
        }
        allOption.setState(true);
    }

    public void unselectAllUsers()
    {
        int arr[] = userList.getSelectedIndexes();

        for(int i = 0; i < arr.length; i++)
        {
            userList.deselect(arr[i]);
        }
        allOption.setState(false);
    }

    public void enableSendButton(boolean enable)
    {
        sendButton.setEnabled(enable);
    }

    private void centerDialog()
    {
        Dimension screenSize = this.getToolkit().getScreenSize();
        Dimension size = this.getSize();

        screenSize.height = screenSize.height/2;
        screenSize.width = screenSize.width/2;
        size.height = size.height/2;
        size.width = size.width/2;

        int y = screenSize.height - size.height;
        int x = screenSize.width - size.width;

        this.setLocation(x, y);
    }

    /**
     * Inserted at position 0 so the newest entry comes first. The format is "name @<tab>date:",
     * then the message and a blank line. The index must be a valid list position.
     */
    private void addMessageLogEntry(int index, String s)
    {
        StringBuffer sb = new StringBuffer(10);

        sb.append(userList.getItem(index));
        sb.append(" @\t");
        sb.append(new Date().toString());
        sb.append(":\n");
        sb.append(s);
        sb.append("\n\n");

        history.insert(sb.toString(), 0);
    }

    private void clearMessageLog()
    {
        history.setText("");
    }

    public String getMessageLogText()
    {
        return history.getText();
    }

    /**
     * The checkbox is labelled Enable Popup and starts checked, so true means popups are enabled.
     */
    public boolean getPopupState()
    {
        return disableButton.getState();
    }

    public void setPopupState(boolean state)
    {
        if(state != disableButton.getState())
        {
            disableButton.setState(state);
        }
    }

    private void initControls()
    {
        // Starts with room for one id and grows by two at a time.
        map = new Vector(1,2);

        sendButton = new Button(SEND_LABEL);
        cancelButton = new Button(CANCEL_LABEL);
        allOption = new Checkbox(SELECT_ALL_LABEL);
        clearHistoryButton = new Button(CLEAR_LABEL);
        viewHistoryButton = new Checkbox(VIEW_HISTORY_LABEL, false);
        disableButton = new Checkbox(DISABLE_LABEL, true);
        msgArea = new MSTA();
        messageLabel = new Label(MESSAGE_LABEL, Label.LEFT);
        history = new MSTA();
        history.setEditable(false);
        userLabel = new Label(SELECT_USERS_LABEL);
        userList = new List();
        userList.setMultipleMode(true);

        Panel leftPanel = new Panel(new GridBagLayout());
        Panel rightPanel = new Panel(new GridBagLayout());
        Panel bottomPanel = new Panel(new GridBagLayout());

        this.add(leftPanel, BorderLayout.WEST);
        this.add(rightPanel, BorderLayout.CENTER);
        this.add(bottomPanel, BorderLayout.NORTH);

        
        // The history panel stays hidden until View History is checked. The listener below then
        // calls pack so the dialog grows or shrinks to fit.
        bottomPanel.setVisible(false);

        rightPanel.add(messageLabel, 
                       new GridBagConstraints2(1,
                                               1,
                                               1,
                                               1,
                                               0,
                                               0,
                                               GridBagConstraints2.WEST,
                                               GridBagConstraints2.NONE,
                                               new Insets(2,2,2,2),
                                               0,
                                               0));

        rightPanel.add(viewHistoryButton,
                       new GridBagConstraints2(1,
                                               1,
                                               2,
                                               1,
                                               1,
                                               0,
                                               GridBagConstraints2.CENTER,
                                               GridBagConstraints2.NONE,
                                               new Insets(0,0,0,0),
                                               0,
                                               0));

        rightPanel.add(disableButton,
                       new GridBagConstraints2(2,
                                               1,
                                               2,
                                               1,
                                               1,
                                               0,
                                               GridBagConstraints2.EAST,
                                               GridBagConstraints2.NONE,
                                               new Insets(0,0,0,0),
                                               0,
                                               0));

        rightPanel.add(msgArea, 
                       new GridBagConstraints2(1,
                                               2,
                                               3, 
                                               1,
                                               1,
                                               1,
                                               GridBagConstraints2.NORTHWEST,
                                               GridBagConstraints2.BOTH,
                                               new Insets(2,2,2,2),
                                               0,
                                               0));

        rightPanel.add(sendButton,
                       new GridBagConstraints2(3,
                                               3,
                                               1,
                                               1,
                                               0,
                                               0,
                                               GridBagConstraints2.EAST,
                                               GridBagConstraints2.NONE,
                                               new Insets(2,0,2,2),
                                               0,
                                               0));

        rightPanel.add(cancelButton,
                       new GridBagConstraints2(2,
                                               3,
                                               1,
                                               1,
                                               0,
                                               0,
                                               GridBagConstraints2.CENTER,
                                               GridBagConstraints2.NONE,
                                               new Insets(2,0,2,2),
                                               0,
                                               0));

        leftPanel.add(userLabel,
                      new GridBagConstraints2(0,
                                              1,
                                              1,
                                              1,
                                              0,
                                              0,
                                              GridBagConstraints2.WEST,
                                              GridBagConstraints2.NONE,
                                              new Insets(2,2,2,2),
                                              0,
                                              0));

        leftPanel.add(userList, 
                      new GridBagConstraints2(0,
                                              2,
                                              1,
                                              1,
                                              1,
                                              1,
                                              GridBagConstraints2.NORTHWEST,
                                              GridBagConstraints2.BOTH,
                                              new Insets(1,2,1,2),
                                              0,
                                              0));

        leftPanel.add(allOption,
                      new GridBagConstraints2(0,
                                              3,
                                              1, 
                                              1,
                                              1,
                                              0,
                                              GridBagConstraints2.WEST,
                                              GridBagConstraints2.HORIZONTAL,
                                              new Insets(2,2,2,2),
                                              0,
                                              0));

        bottomPanel.add(history,
                        new GridBagConstraints2(0,
                                                0,
                                                3,
                                                1,
                                                1,
                                                1,
                                                GridBagConstraints2.CENTER,
                                                GridBagConstraints2.BOTH,
                                                new Insets(2,2,2,2),
                                                0,
                                                0));

        bottomPanel.add(clearHistoryButton,
                        new GridBagConstraints2(2,
                                                4,
                                                1,
                                                1,
                                                1,
                                                0,
                                                GridBagConstraints2.EAST,
                                                GridBagConstraints2.NONE,
                                                new Insets(4,2,0,2),
                                                0,
                                                0));

        viewHistoryButton.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                bottomPanel.setVisible(viewHistoryButton.getState());
                pack();
            }
        });

        sendButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                sendAction();
            }
        });

        cancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                setVisible(false);
            }
        });

        // Releasing Enter or Space on a focused button acts like clicking it.
        cancelButton.addKeyListener(new KeyListener()
        {   
            public void keyReleased(KeyEvent e)
            {
                if(e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_SPACE)
                {
                    setVisible(false);
                }
            }
            
            public void keyTyped(KeyEvent e)
            {
            }
            
            public void keyPressed(KeyEvent e)
            {
            }
        });
        
        sendButton.addKeyListener(new KeyListener()
        {
            public void keyReleased(KeyEvent k)
            {
                if(k.getKeyCode() == KeyEvent.VK_ENTER || k.getKeyCode() == KeyEvent.VK_SPACE)
                {
                    sendAction();    
                }
            }

            public void keyTyped(KeyEvent k)
            {
            }

            public void keyPressed(KeyEvent k)
            {
            }
        });
        
        clearHistoryButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                history.setText("");
            }
        });

        allOption.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                int size = userList.getItemCount();
                for(int i = 0; i < size; i++)
                {
                    if(allOption.getState())
                    {
                        userList.select(i);
                    }
                    else
                    {
                        userList.deselect(i);
                    }
                }

                if(!allOption.getState())
                {
                    sendButton.setEnabled(false);
                }
                else if(!(msgArea.getText().length() == 0) &&
                   !(userList.getItemCount() == 0))
                {
                    sendButton.setEnabled(true);
                }
            }
        });

        // Send is enabled only when at least one user is selected and the message is not empty.
        // Any selection short of every item clears the All Users box.
        userList.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                int s = userList.getSelectedIndexes().length;
                int g = msgArea.getText().length();

                if(s == 0 || g == 0)
                {
                    sendButton.setEnabled(false);
                }
                else
                {
                    sendButton.setEnabled(true);
                }

                if(!(s == userList.getItemCount()))
                {
                    allOption.setState(false);
                }
            }
        });

        // Applies the same enable rule as the user list when the text changes.
        msgArea.addTextListener(new TextListener()
        {
            public void textValueChanged(TextEvent e)
            {
                if(e.getSource() == msgArea)
                {
                    int s = userList.getSelectedIndexes().length;
                    int g = msgArea.getText().length();

                    if((s == 0) || (g == 0))
                    {
                        sendButton.setEnabled(false);
                    }
                    else
                    {
                        sendButton.setEnabled(true);
                    }
                }
            }
        });

    }

    private void sendAction()
    {
        // Sends the same text to each selected user's id, using code 5 as the last argument. If
        // one send fails, the failure is logged with the message and the remaining users are still
        // tried.
        int arr[] = userList.getSelectedIndexes();
        StringBuffer temp;

        for(int i = 0;  i < arr.length; i++)
        {
            String s = msgArea.getText();
            //Send message.
            try
            {
                oper.despatchSet(map.elementAt(arr[i]), s, Manager.SENDMSG);
                addMessageLogEntry(arr[i], msgArea.getText());
            }
            catch(ManagerException me)
            {
                temp = new StringBuffer();
                temp.append("<<Unable to send messsge.  Reason: communication error.>>\n");
                temp.append(s);
                addMessageLogEntry(arr[i], temp.toString());
            }
        }
        // Clearing the text leaves nothing to send, so Send stays disabled until new text is
        // typed.
        msgArea.setText("");
        sendButton.setEnabled(false);
    }

    public void setForwardingMessage(String message)
    {
        msgArea.setText(message);
    }

    /**
     * Every time the dialog opens, any draft is cleared and the log is reloaded from the file.
     */
    public void show()
    {
        msgArea.setText("");
        sendButton.setEnabled(false);
        loadFromFile();
        super.show();
    }

    /**
     * In AWT, setVisible(false) goes through hide, so the Close button and the Enter or Space key
     * on it also save the log; a dialog not showing has nothing new to save.
     */
    public void hide()
    {
        if (isShowing()) saveToFile();
        super.hide();
    }

    private void saveToFile()
    {
        try
        {
            // The relative name resolves against the working directory. Each save overwrites the
            // file with the whole log.
            BufferedWriter bw = new BufferedWriter(new FileWriter("jsadmin_msglog.txt"));
            bw.write(history.getText());
            bw.close();
        }
        catch(IOException e1)
        {
            System.err.println("SendMessageExDlg...exception saving to file.");
        }
    }

    private void loadFromFile()
    {
        File f = new File("jsadmin_msglog.txt");
        if(f.exists() && f.canRead())
        {
            // The file holds the whole log, so replace what is shown.
            history.setText("");
            try
            {
                BufferedReader br = new BufferedReader(new FileReader("jsadmin_msglog.txt"));
                while(br.ready())
                {
                    history.append(br.readLine());
                    history.append("\n");
                }
                br.close();
            }
            catch(IOException e)
            {
                System.err.println("SendMessageExDlg...exception loading from file.");
            }
        }
    }
}
