package com.drabevan.jwc.dialog;

import com.drabevan.jwc.orb.ParseInfo;

import java.awt.Frame;

//---------------------------------------------------------
/**
 * Asks how to read a file whose extension the client does not know: as a workbook, or as text
 * split into cells at a delimiter.
 */
public class ParseDlg extends ListBaseDlg
{
    protected final static String TITLE = "Open File As";
    protected final static String LABEL = "Read the file as:";

    protected final static String[] ITEMS =
    {
        "Workbook", "Text, tab delimited", "Text, comma delimited", "Text, space delimited"
    };

    /**
     * The ParseInfo.parseType of each entry of ITEMS; 7 opens the file as a workbook.
     */
    protected final static int[] PARSETYPES = { 7, 1, 2, 3 };

    public ParseDlg(Frame frame)
    {
        super(frame);
        setTitle(TITLE);
        setLabelText(LABEL);
        setListItems(ITEMS);
        list.select(0);
        pack();
    }

    /**
     * Fills in the parse type of the chosen entry; false when none is chosen.
     */
    public boolean getParseInfo(ParseInfo parseInfo)
    {
        int index = list.getSelectedIndex();
        if (index < 0)
            return false;
        parseInfo.parseType = PARSETYPES[index];
        return true;
    }
}
