/*
 * Shows a dialog that asks what public access a file being imported should get, offering the same
 * five access levels as the new-workbook dialog. The constructor builds and lays out the controls,
 * reporting any failure through Util.errorMsg. It then calls refresh, which reads the user's
 * default read, write and save properties from the session and preselects the matching item.
 * getAccess turns the final selection back into read, write and save flags.
 */
package com.drabevan.jwc.dialog;

import com.drabevan.jwc.orb.CException;
import com.drabevan.jwc.orb.CSession;
import com.drabevan.jwc.orb.CValue;
import com.drabevan.util.GridBagConstraints2;
import com.drabevan.util.MultiLineLabel;
import com.drabevan.util.Util;

import java.awt.Choice;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;

public class OpenPrivDlg extends BaseDlg
{
    protected final static String TITLE = "File Import";
    protected final static String EXPLANATION =
        "JSServer will import this file and assign ownership of the new file" +
        " to you. What initial access privileges should public be granted" +
        " for the new file?";
    protected final static String ACCESSLABEL = "Public access:";
    protected final static String[] ACCESSITEMS =
    {
        "None", "Read Only", "Read, Write", "Read, Write, Save",
        "Other (Preference)"
    };
    protected final static String OK = "OK";

    /**
     * These are indexes into ACCESSITEMS, in the order the items are added to accessChoice; READ,
     * WRITE and SAVE index the flag arrays.
     */
    public final static int ACCESS_NONE = 0;
    public final static int ACCESS_READONLY = 1;
    public final static int ACCESS_READWRITE = 2;
    public final static int ACCESS_READWRITESAVE = 3;
    public final static int ACCESS_OTHERDEFAULT = 4;
    public final static byte READ = 0;
    public final static byte WRITE = 1;
    public final static byte SAVE = 2;

    private MultiLineLabel explanation;
    private Label accessLabel;
    private Choice accessChoice;
    private CSession server;
    /**
     * Used when a user property is missing or cannot be read: read and write granted, save not,
     * which preselects "Read, Write".
     */
    private boolean[] defaultAccess = { true, true, false };

    public OpenPrivDlg(Frame owner, CSession server)
    {
        super(owner);
        setTitle(TITLE);
        try
        {
            initControls();
        }
        catch (Exception e)
        {
            Util.errorMsg("Error initializing dialog:\n" + e, owner);
        }
        refresh(server);
    }

    protected void initControls() throws Exception
    {
        setLayout(new GridBagLayout());
        explanation = new MultiLineLabel(EXPLANATION);
        accessLabel = new Label(ACCESSLABEL);
        accessChoice = new Choice();
        for (int i = 0; i < ACCESSITEMS.length; ++i)
        {
            accessChoice.addItem(ACCESSITEMS[i]);
        }
        // ok comes from BaseDlg and is only relabelled here.
        ok.setLabel(OK);

        add(explanation, new GridBagConstraints2(0, 0, 3, 1, 0.0, 0.0,
          GridBagConstraints2.NORTHWEST, GridBagConstraints2.HORIZONTAL,
          new Insets(0, 0, 4, 0), 0, 0));
        add(accessLabel, new GridBagConstraints2(0, 1, 1, 1, 0.0, 0.0,
          GridBagConstraints2.NORTHWEST, GridBagConstraints2.NONE,
          new Insets(0, 4, 4, 4), 0, 0));
        add(accessChoice, new GridBagConstraints2(1, 1, 2, 1, 0.0, 0.0,
          GridBagConstraints2.NORTHWEST, GridBagConstraints2.HORIZONTAL,
          new Insets(0, 0, 4, 0), 0, 0));
        add(ok, new GridBagConstraints2(1, 2, 1, 1, 1.0, 0.0,
          GridBagConstraints2.EAST, GridBagConstraints2.NONE,
          new Insets(4, 0, 0, 0), 0, 0));
    }

    /**
     * A property counts as granted when its number is above zero; a CException ends the reads but
     * keeps values already applied. Example: defread 0, defwrite 1, defsave 0 gives {false, true,
     * false}, which matches no named level, so "Other (Preference)" is selected and getAccess
     * returns these flags.
     */
    public void refresh(CSession server)
    {
        this.server = server;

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

    public void show()
    {
        pack();
        pack();
        super.show();
    }

    /**
     * Starts from full access and clears what the selected level lacks, so "Read, Write" gives
     * {true, true, false}. The Other item, or any unexpected index, returns the defaults from
     * refresh.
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

    /**
     * Choice.select(int) throws IllegalArgumentException for an out-of-range index; it is ignored
     * and the selection stays as it was.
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
}
