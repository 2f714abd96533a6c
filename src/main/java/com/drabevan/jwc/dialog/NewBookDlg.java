/*
 * Builds a modal dialog that gathers the settings for a new workbook: its name, an optional
 * template, whether to share it and the public access level. The constructor builds the controls,
 * lays them out and wires listeners. It then calls refresh, which loads the user's default access
 * preferences from the session and preselects the matching access item. After show() returns,
 * callers read getStatus() and, when it is OK, getBookName(), getTemplate(), getShared() and
 * getAccess(). The Browse button opens a TemplateDlg, and Enter or Escape in any listened control
 * acts as OK or Cancel.
 */
package com.drabevan.jwc.dialog;

import com.drabevan.jwc.orb.CException;
import com.drabevan.jwc.orb.CSession;
import com.drabevan.jwc.orb.CValue;
import com.drabevan.util.GridBagConstraints2;
import com.drabevan.util.Util;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.IllegalComponentStateException;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class NewBookDlg extends Dialog implements KeyListener, ActionListener
{
    protected final static String TITLE = "New Workbook";
    protected final static String INFONEW =
        "Create a new, blank workbook with these options.";
    protected final static String NAMELABEL = "Book name:";
    protected final static String DEFAULTNAME = "";
    protected final static String TEMPLATELABEL = "Use template:";
    protected final static String NOTEMPLATE = "";
    protected final static String BROWSE = "Browse";
    protected final static String ACCESSLABEL = "Public access:";
    protected final static String[] ACCESSITEMS =
    {
        "None", "Read Only", "Read, Write", "Read, Write, Save",
        "Server Settings"
    };
    protected final static String SHARELABEL = "Share";
    protected final static String OK = "OK";
    protected final static String CANCEL = "Cancel";

    /**
     * These are the values getStatus() returns; status stays false, equal to STATUS_CANCEL, until
     * okPressed succeeds.
     */
    public final static boolean STATUS_OK = true;
    public final static boolean STATUS_CANCEL = false;

    /**
     * These are indexes into ACCESSITEMS and so into accessChoice, which gets its items in that
     * array's order; ACCESS_OTHERDEFAULT picks the last item, the stored preference combination.
     */
    public final static int ACCESS_NONE = 0;
    public final static int ACCESS_READONLY = 1;
    public final static int ACCESS_READWRITE = 2;
    public final static int ACCESS_READWRITESAVE = 3;
    public final static int ACCESS_OTHERDEFAULT = 4;
    /**
     * Slot indexes into the three-element boolean arrays used by defaultAccess and getAccess.
     */
    public final static byte READ = 0;
    public final static byte WRITE = 1;
    public final static byte SAVE = 2;

    private Label infoLabel;
    private Label nameLabel;
    TextField2 nameField;
    private Label templateLabel;
    private TextField2 templateField;
    private Button templateButton;
    private Checkbox shareCheckbox;
    private Label accessLabel;
    private Choice accessChoice;
    private Panel buttonPanel;
    private Button ok;
    private Button cancel;

    private boolean status;
    private boolean listenersAdded = false;
    private TemplateDlg pickTemplateDlg = null;
    private CSession server = null;
    private Frame parent;
    private Frame proxy = null;
    /**
     * Holds the default public access that refresh loads, indexed by READ, WRITE and SAVE; a slot
     * keeps its earlier value when its user property is missing, so all three stay false if none
     * is ever found.
     */
    private boolean[] defaultAccess = { false, false, false };
    private String userName;

    public NewBookDlg(Frame owner, CSession server, String userName)
    {
        this(owner, server, userName, owner);
    }

    /**
     * owner becomes the modal dialog's owner while parent is only stored; the three-argument form
     * passes the same frame for both.
     */
    public NewBookDlg(Frame owner, CSession server, String userName,
      Frame parent)
    {
        super(owner, true);
        this.parent = parent;
        setTitle(TITLE);
        try
        {
            initControls();
            addOptionsControls();
            addListeners();
        }
        catch (Exception e)
        {
        }
        // Runs after the controls exist because it writes into nameField, templateField and
        // accessChoice.
        refresh(server, userName);
    }

    protected void initControls() throws Exception
    {
        setLayout(new GridBagLayout());
        infoLabel = new Label(INFONEW);
        nameLabel = new Label(NAMELABEL);
        nameField = new TextField2(DEFAULTNAME);
        nameField.setBackground(SystemColor.window);
        templateLabel = new Label(TEMPLATELABEL);
        templateField = new TextField2(NOTEMPLATE, 20);
        templateField.setBackground(SystemColor.window);
        templateButton = new Button(BROWSE);
        shareCheckbox = new Checkbox(SHARELABEL);
        accessLabel = new Label(ACCESSLABEL);
        accessChoice = new Choice();
        for (int i = 0; i < ACCESSITEMS.length; ++i)
        {
            accessChoice.addItem(ACCESSITEMS[i]);
        }

        buttonPanel = new Panel();
        buttonPanel.setLayout(new GridBagLayout());
        ok = new Button(OK);
        cancel = new Button(CANCEL);

        // Initial selections; refresh, called next by the constructor, replaces the access item
        // with one taken from the user's preferences.
        setAccessChoice(ACCESS_NONE);
        setShared(true);
    }

    protected void addControls()
    {
        add(infoLabel, new GridBagConstraints2(0, 0, 0, 1, 0.0, 1.0,
          GridBagConstraints2.NORTHWEST, GridBagConstraints2.NONE,
          new Insets(4, 0, 4, 120), 0, 0));
        add(shareCheckbox, new GridBagConstraints2(1, 0, 1, 1, 0.0, 0.0,
          GridBagConstraints2.NORTHEAST, GridBagConstraints2.NONE,
          new Insets(4, 4, 4, 0), 0, 0));
        buttonPanel.add(ok, new GridBagConstraints2(1, 0, 1, 1, 0.0, 0.0,
          GridBagConstraints2.SOUTHEAST, GridBagConstraints2.NONE,
          new Insets(4, 0, 0, 2), 0, 0));
        buttonPanel.add(cancel, new GridBagConstraints2(2, 0, 1, 1, 0.0, 0.0,
          GridBagConstraints2.SOUTHEAST, GridBagConstraints2.NONE,
          new Insets(4, 2, 0, 0), 0, 0));
        add(buttonPanel, new GridBagConstraints2(0, 5, 0, 1, 0.0, 0.0,
          GridBagConstraints2.CENTER, GridBagConstraints2.BOTH,
          new Insets(0, 0, 0, 4), 0, 0));
    }

    /**
     * Lays out six grid rows: info text, name, template field with its Browse button, access
     * choice, share checkbox and the OK/Cancel panel; OK's weightx of 1.0 takes the panel's spare
     * width, and its EAST anchor keeps both buttons to the right.
     */
    protected void addOptionsControls()
    {
        add(infoLabel, new GridBagConstraints2(0, 0, 0, 1, 0.0, 0.0,
          GridBagConstraints2.WEST, GridBagConstraints2.NONE,
          new Insets(4, 0, 4, 0), 0, 0));
        add(nameLabel, new GridBagConstraints2(0, 1, 1, 1, 0.0, 0.5,
          GridBagConstraints2.SOUTHWEST, GridBagConstraints2.NONE,
          new Insets(4, 0, 4, 0), 0, 0));
        add(nameField, new GridBagConstraints2(1, 1, 0, 1, 0.0, 0.5,
          GridBagConstraints2.SOUTH,  GridBagConstraints2.HORIZONTAL,
          new Insets(4, 0, 4, 0), 0, 0));
        add(templateLabel, new GridBagConstraints2(0, 2, 1, 1, 0.0, 0.0,
          GridBagConstraints2.WEST, GridBagConstraints2.NONE,
          new Insets(4, 0, 4, 0), 0, 0));
        add(templateField, new GridBagConstraints2(1, 2, -1, 1, 1.0, 0.0,
          GridBagConstraints2.WEST, GridBagConstraints2.HORIZONTAL,
          new Insets(4, 0, 4, 0), 0, 0));
        add(templateButton, new GridBagConstraints2(2, 2, 1, 1, 0.0, 0.0,
          GridBagConstraints2.EAST, GridBagConstraints2.NONE,
          new Insets(4, 4, 4, 0), 0, 0));
        add(accessLabel, new GridBagConstraints2(0, 3, 1, 1, 0.0, 0.0,
          GridBagConstraints2.WEST, GridBagConstraints2.NONE,
          new Insets(4, 0, 4, 0), 0, 0));
        add(accessChoice, new GridBagConstraints2(1, 3, 0, 1, 0.0, 0.0,
          GridBagConstraints2.CENTER, GridBagConstraints2.HORIZONTAL,
          new Insets(4, 0, 4, 0), 0, 0));
        add(shareCheckbox, new GridBagConstraints2(1, 4, 0, 1, 0.0, 0.5,
          GridBagConstraints2.NORTHWEST, GridBagConstraints2.NONE,
          new Insets(4, 0, 4, 0), 0, 0));
        add(buttonPanel, new GridBagConstraints2(0, 5, 0, 1, 0.0, 0.0,
          GridBagConstraints2.CENTER, GridBagConstraints2.BOTH,
          new Insets(0, 0, 0, 0), 0, 0));
        buttonPanel.add(ok, new GridBagConstraints2(0, 0, 1, 1, 1.0, 0.0,
          GridBagConstraints2.EAST, GridBagConstraints2.NONE,
          new Insets(4, 0, 0, 2), 0, 0));
        buttonPanel.add(cancel, new GridBagConstraints2(1, 0, 1, 1, 0.0, 0.0,
          GridBagConstraints2.CENTER, GridBagConstraints2.NONE,
          new Insets(4, 2, 0, 0), 0, 0));
    }

    /**
     * Every input control and both buttons send keys to this dialog so Enter and Escape work
     * wherever focus is; only Browse, OK and Cancel send actions.
     */
    protected void addListeners()
    {
        addKeyListener(this);
        nameField.addKeyListener(this);
        templateField.addKeyListener(this);
        templateButton.addActionListener(this);
        accessChoice.addKeyListener(this);
        shareCheckbox.addKeyListener(this);

        ok.addActionListener(this);
        ok.addKeyListener(this);
        cancel.addActionListener(this);
        cancel.addKeyListener(this);
        addWindowListener(new WindowAdapter()
        {
            // Closing the window from its frame counts as Cancel, so status is set before the
            // dialog hides.
            public void windowClosing(WindowEvent e)
            {
                if (e.getSource() == NewBookDlg.this)
                    cancelPressed();
            }

            public void windowShowing(WindowEvent e)
            {
                if (e.getSource() == NewBookDlg.this)
                    nameField.requestFocus();
            }
        });
        addComponentListener(new ComponentAdapter()
        {
            public void componentShown(ComponentEvent e)
            {
                nameField.requestFocus();    // Need to do again
            }
        });
    }

    /**
     * Clears the name and template fields and reloads the access defaults, so one dialog can be
     * reused for another session or user. A property counts as granted when its numeric value is
     * above zero. A CException stops the remaining reads but keeps those already done. Example:
     * defread 1, defwrite 0, defsave 1 gives {true, false, true}, which matches none of the first
     * four patterns and selects ACCESS_OTHERDEFAULT.
     */
    public void refresh(CSession server, String userName)
    {
        this.server = server;
        this.userName = userName;
        setBookName(DEFAULTNAME);
        setTemplate(NOTEMPLATE);

        try
        {
            CValue value;
        
            value = server.getUserProperty("workbook", "defread");
            if (value != null)
            {
                defaultAccess[READ] = (value.numVal() > 0.0);
            }
            value = server.getUserProperty("workbook", "defwrite");
            if (value != null)
            {
                defaultAccess[WRITE] = (value.numVal() > 0.0);
            }
            value = server.getUserProperty("workbook", "defsave");
            if (value != null)
            {
                defaultAccess[SAVE] = (value.numVal() > 0.0);
            }
        }
        catch (CException e)
        {
        }
        // The checks run from most to least access; the read+write branch is only reached with
        // save false, because all-true is taken first.
        if (defaultAccess[READ] && defaultAccess[WRITE] && defaultAccess[SAVE])
        {
            setAccessChoice(ACCESS_READWRITESAVE);
        }
        else if (defaultAccess[READ] && defaultAccess[WRITE])
        {
            setAccessChoice(ACCESS_READWRITE);
        }
        else if (defaultAccess[READ] && !defaultAccess[WRITE] &&
          !defaultAccess[SAVE])
        {
            setAccessChoice(ACCESS_READONLY);
        }
        else if (!defaultAccess[READ] && !defaultAccess[WRITE] && 
          !defaultAccess[SAVE])
        {
            setAccessChoice(ACCESS_NONE);
        }
        else
        {
            setAccessChoice(ACCESS_OTHERDEFAULT);
        }
    }

    /**
     * Centers the packed dialog over its parent, raised 60 pixels, then clamps it to the screen.
     * If the parent is not on screen, the parent's size is centered on the screen to stand in for
     * its location. Example: a parent at (100, 100) sized 800x600 and a 300x200 dialog give (100 +
     * 250, 100 + 200 - 60) = (350, 240).
     */
    public void show()
    {
        Dimension screenSize = getToolkit().getScreenSize();
        Rectangle r = getParent().getBounds();
        try
        {
            r.setLocation(getParent().getLocationOnScreen());
        }
        catch (IllegalComponentStateException e)
        {
            r.setLocation((screenSize.width - r.width) / 2,
              (screenSize.height - r.height) / 2);
        }
        // This is the packed size.
        pack();
        Rectangle b = getBounds();
        Point p = new Point(r.x + (r.width - b.width) / 2,
          r.y + (r.height - b.height) / 2 - 60);
        // The left and top clamps come first, so for a dialog larger than the screen the right and
        // bottom clamps win and can give a negative position.
        p.x = Math.max(p.x, 0);
        p.y = Math.max(p.y, 0);
        p.x = Math.min(p.x, screenSize.width - b.width);
        p.y = Math.min(p.y, screenSize.height - b.height);
        setLocation(p);

        pack();
        nameField.requestFocus();
        // On a modal dialog super.show() blocks until okPressed or cancelPressed hides it, so
        // getStatus is meaningful once this returns.
        super.show();
    }

    /**
     * false empties both the dialog and the button panel; true restores the info text, rebuilds
     * the option layout and repacks.
     */
    protected void showOptions(boolean show)
    {
        if (!show)
        {
            removeAll();
            buttonPanel.removeAll();
        }
        else
        {
            infoLabel.setText(INFONEW);
            addOptionsControls();
            pack();
            nameField.requestFocus();
        }
    }

    public void setBookName(String name)
    {
        nameField.setText(name);
    }

    /**
     * Adds the ".jss" extension when it is missing and returns an empty string for an empty field;
     * "report" becomes "report.jss" and "report.jss" comes back unchanged. The text is not trimmed
     * here.
     */
    public String getBookName()
    {
        String name = nameField.getText();

        if (name.equals(""))
        {
            return "";
        }
        if (!name.endsWith(".jss"))
        {
            name += ".jss";
        }
        return name;
    }

    public void setTemplate(String templateName)
    {
        templateField.setText(templateName);
    }

    public String getTemplate()
    {
        String templateName = templateField.getText();

        if (templateName.equals(""))
        {
            return NOTEMPLATE;
        }
        return templateName;
    }

    /**
     * Choice.select(int) throws IllegalArgumentException for an index outside the item list; it is
     * swallowed and the current selection stays.
     */
    public void setAccessChoice(int item)
    {
        try
        {
            accessChoice.select(item);
        }
        catch (IllegalArgumentException e)
        { }
    }

    /**
     * Starts with all three rights and clears the ones the selected item lacks, so "Read Only"
     * yields {true, false, false}. The Other item, or any unexpected index, returns the defaults
     * loaded by refresh in place of a fresh array.
     */
    public boolean[] getAccess()
    {
        boolean[] access = new boolean[3];

        access[READ] = access[WRITE] = access[SAVE] = true;
        switch (accessChoice.getSelectedIndex())
        {
            case ACCESS_NONE:
                access[WRITE] = access[READ] = access[SAVE] = false;
                break;
            case ACCESS_READONLY:
                access[WRITE] = access[SAVE] = false;
                break;
            case ACCESS_READWRITE:
                access[SAVE] = false;
                break;
            case ACCESS_READWRITESAVE:
                break;
            case ACCESS_OTHERDEFAULT:
            default:
                access = defaultAccess;
                break;
        }
        return access;
    }

    public void setShared(boolean shared)
    {
        shareCheckbox.setState(shared);
    }

    public boolean getShared()
    {
        return shareCheckbox.getState();
    }

    /**
     * Keeps the frame's top and bottom insets plus 8 pixels but uses a fixed 8 for left and right.
     */
    public Insets getInsets()
    {
        Insets i = super.getInsets();

        return new Insets(i.top + 8, 8, i.bottom + 8, 8);
    }

    public boolean getStatus()
    {
        return status;
    }

    /**
     * The template dialog is created once and reused, and later calls refresh it with the current
     * session and user; the template field changes only when its getStatus() is true after show().
     */
    protected void pickTemplateDlg()
    {
        if (pickTemplateDlg == null)
        {
            pickTemplateDlg = new TemplateDlg(Util.getFrame(this), server,
              userName);
        }
        else
        {
            pickTemplateDlg.refresh(server, userName);
        }
        pickTemplateDlg.show();
        if (pickTemplateDlg.getStatus())
        {
            setTemplate(pickTemplateDlg.getSelection());
        }
    }

    /**
     * Refuses a blank or whitespace-only name while sharing is checked and keeps the dialog open;
     * an unshared book may have an empty name. On success status is set before hiding so the
     * caller sees OK.
     */
    public void okPressed()
    {
        if (nameField.getText().trim().equals(DEFAULTNAME) && getShared())
        {
            Util.errorMsg("Please supply a name for new books you intend to" +
              " share.", Util.getFrame(this), true);
            nameField.requestFocus();
            return;
        }
        status = STATUS_OK;
        nameField.requestFocus();
        setVisible(false);
    }

    public void cancelPressed()
    {
        status = STATUS_CANCEL;
        nameField.requestFocus();
        setVisible(false);
    }

    public void actionPerformed(ActionEvent e)
    {
        Object o = e.getSource();

        if (o == ok)
        {
            okPressed();
        }
        else if (o == cancel)
        {
            cancelPressed();
        }
        else if (o == templateButton)
        {
            pickTemplateDlg();
        }
    }

    /**
     * Enter means OK and Escape means Cancel for whichever listened component has focus.
     */
    public void keyPressed(KeyEvent e)
    {
        if (e.getKeyCode() == KeyEvent.VK_ENTER)
        {
            okPressed();
        }
        else if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
        {
            cancelPressed();
        }
    }

    public void keyReleased(KeyEvent e)
    {
    }

    public void keyTyped(KeyEvent e)
    {
    }
}
