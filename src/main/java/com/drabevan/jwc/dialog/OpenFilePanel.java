/*
 * Provides the open-file form of a FileListPanel: its file type filters, column names and widths,
 * an "Open shared" checkbox, and a layout with OK and Cancel beside the type controls.
 * makeFileEntry turns each FileInfo into one row of four strings in COLUMNNAMES order. A file is
 * marked "shared" when the enclosing OpenDlg lists it as an open book in the current directory.
 * getMode reports the checkbox as 1 when checked and 2 otherwise.
 */
package com.drabevan.jwc.dialog;

import com.drabevan.jwc.orb.FileInfo;
import com.drabevan.util.GridBagConstraints2;

import java.awt.Checkbox;
import java.awt.Container;
import java.awt.Insets;
import java.text.SimpleDateFormat;
import java.util.Date;

public class OpenFilePanel extends FileListPanel
{
    protected final static String[] COLUMNNAMES =
        {"Name", "Type", "Status", "Modified"};
    /**
     * Widths that match COLUMNNAMES by position.
     */
    protected final static int[] COLUMNWIDTHS = {160, 80, 70, 120};
    protected final static String[] DOTDOTENTRY = {"..", "Directory", "", ""};
    /**
     * Each row pairs a display label with its wildcard pattern.
     */
    protected final static String[][] FILETYPEINFO =
    {
        {"All Files (*)", "*"},
        {"JSheet (*.jss)", "*.jss"},
        {"Excel (*.xl?)", "*.xl?"},
        {"HTML (*.htm*)", "*.htm*"},
        {"Text (*.txt)", "*.txt"},
        {"Lotus 123 (*.wk?)", "*.wk?"},
        {"JSheet Template (*.jst)", "*.jst"},
        {"Wingz (*.wkz)", "*.wkz"},
        {"DIF (*.dif)", "*.dif"},
        {"Sylk (*.slk)", "*.slk"},
        {"JSheet Backup (*.jsb)", "*.jsb"}
    };

    Checkbox modeCbox;

    public OpenFilePanel(OpenDlg dlg)
    {
        super(dlg);
    }

    protected void initControls() throws Exception
    {
        // Assigned before the inherited initControls runs; typeChoice is only touched after that
        // call returns, and index 1 is the second entry.
        fileTypeInfo = FILETYPEINFO;
        super.initControls();
        typeLabel.setText("Files of type:");
        modeCbox = new Checkbox("Open shared");
        typeChoice.select(1);    // JSheet
    }

    protected void addControls()
    {
        add(infoLabel, new GridBagConstraints2(0, 0, 1, 1, 0.0, 0.0,
          GridBagConstraints2.WEST, GridBagConstraints2.NONE,
          new Insets(0, 0, 4, 4), 0, 0));
        add(dirName, new GridBagConstraints2(1, 0, 0, 1, 0.0, 0.0,
          GridBagConstraints2.WEST, GridBagConstraints2.HORIZONTAL,
          new Insets(0, 4, 4, 0), 0, 0));
        add(fileListBox, new GridBagConstraints2(0, 1, 0, 1, 1.0, 1.0,
          GridBagConstraints2.CENTER, GridBagConstraints2.BOTH,
          new Insets(0, 0, 4, 0), 0, 0));
        add(nameLabel, new GridBagConstraints2(0, 2, 1, 1, 0.0, 0.0,
          GridBagConstraints2.WEST, GridBagConstraints2.NONE,
          new Insets(4, 0, 4, 4), 0, 0));
        add(nameField, new GridBagConstraints2(1, 2, 1, 1, 1.0, 0.0,
          GridBagConstraints2.CENTER, GridBagConstraints2.HORIZONTAL,
          new Insets(4, 4, 4, 12), 0, 0));
        add(typeLabel, new GridBagConstraints2(0, 3, 1, 1, 0.0, 0.0,
          GridBagConstraints2.WEST, GridBagConstraints2.NONE,
          new Insets(4, 0, 0, 4), 0, 0));
        add(typeChoice, new GridBagConstraints2(1, 3, 1, 1, 1.0, 0.0,
          GridBagConstraints2.CENTER, GridBagConstraints2.HORIZONTAL,
          new Insets(4, 4, 4, 12), 0, 0));
        add(modeCbox, new GridBagConstraints2(1, 4, 1, 1, 1.0, 0.0,
          GridBagConstraints2.WEST, GridBagConstraints2.NONE,
          new Insets(4, 4, 0, 4), 0, 0));
        add(ok, new GridBagConstraints2(2, 3, 1, 1, 0.0, 0.0,
          GridBagConstraints2.CENTER, GridBagConstraints2.HORIZONTAL,
          new Insets(4, 4, 4, 0), 0, 0));
        add(cancel, new GridBagConstraints2(2, 4, 1, 1, 0.0, 0.0,
          GridBagConstraints2.CENTER, GridBagConstraints2.HORIZONTAL,
          new Insets(4, 4, 0, 0), 0, 0));
    }

    protected void addListeners()
    {
        super.addListeners();
        // The new checkbox gets the same focus listener as the inherited controls, and its keys go
        // to the dialog.
        modeCbox.addFocusListener(this);
        modeCbox.addKeyListener(dlg);
    }

    public int[] getColumnWidths()
    {
        return COLUMNWIDTHS;
    }

    public String[] getColumnNames()
    {
        return COLUMNNAMES;
    }

    public int getMode()
    {
        return modeCbox.getState() ? 1 : 2;
    }

    protected String[] getDotDotEntry()
    {
        return DOTDOTENTRY;
    }

    /**
     * A fileType of 1 is shown as a file and 2 as a directory; only files are checked against open
     * books. A row is marked "shared" when its name and getCwd() equal the first two fields of an
     * open-book entry, and the search stops at the first match.
     */
    protected String[] makeFileEntry(FileInfo file)
    {
        String[] entry = new String[4];

        entry[0] = file.fileName;
        if (file.fileType == 1)
        {
            entry[1] = "File";
        }
        else if (file.fileType == 2)
        {
            entry[1] = "Directory";
        }
        else
        {
            entry[1] = "Unknown";
        }

        entry[2] = "";
        if (file.fileType == 1)
        {
            String[][] openBookInfo = getOpenBookInfo();

            if (openBookInfo != null)
            {
                for (int i = 0; i < openBookInfo.length; ++i)
                {
                    String[] bookInfo = openBookInfo[i];

                    if (bookInfo[0].equals(entry[0])
                      && bookInfo[1].equals(getCwd()))
                    {
                        entry[2] = "shared";
                        break;
                    }
                }
            }
        }
        // dateStamp counts days from 1899-12-30; convert to epoch millis
        long millis = (long)
          ((file.dateStamp - 25569.0) *
          8.64E07);
        // millis is the shifted day count times 8.64E07, the milliseconds in a day; a dateStamp of
        // 25570.5 becomes 1.5 days, or 129,600,000 ms.
        Date date = new Date(millis);
        // A new SimpleDateFormat is built for each entry and uses the default locale and time
        // zone.
        entry[3] = new SimpleDateFormat(
          "MM/dd/yy h:mm a, z").format(date);
        return entry;
    }

    /* Finds the enclosing OpenDlg and asks it for the open book info. */
    private String[][] getOpenBookInfo()
    {
        // Gives null when no OpenDlg encloses this panel, which leaves every status column empty.
        Container c = getParent();

        while (c != null)
        {
            if (c instanceof OpenDlg)
            {
                break;
            }
            c = c.getParent();
        }
        return c != null ? ((OpenDlg)c).getOpenBookInfo() : null;
    }
}
