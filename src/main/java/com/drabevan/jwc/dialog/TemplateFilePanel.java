/*
 * Specialises FileListPanel for picking templates. It supplies the template filter, the column
 * headings and widths, and the ".." row. It places the inherited controls in five grid-bag rows,
 * and makeFileEntry() turns each FileInfo into the three shown strings.
 */
package com.drabevan.jwc.dialog;

import com.drabevan.jwc.orb.FileInfo;
import com.drabevan.util.GridBagConstraints2;

import java.awt.Insets;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * File list for picking a workbook template (*.jst). Each row has three columns, and
 * COLUMNNAMES, COLUMNWIDTHS, DOTDOTENTRY and makeFileEntry() must agree on that count and order.
 */
public class TemplateFilePanel extends FileListPanel
{
    protected final static String[] COLUMNNAMES = {"Name", "Type", "Modified"};
    protected final static int[] COLUMNWIDTHS = {160, 80, 190};
    protected final static String[] DOTDOTENTRY = {"..", "Directory", ""};
    /**
     * One row holds a label and its file pattern.
     */
    protected final static String[][] FILETYPEINFO =
    {
        {"JSheet Template (*.jst)", "*.jst"}
    };

    public TemplateFilePanel(TemplateDlg dlg)
    {
        super(dlg);
    }

    protected void initControls() throws Exception
    {
        // Set before super.initControls(), so fileTypeInfo already holds the template filter when
        // the inherited setup runs.
        fileTypeInfo = FILETYPEINFO;
        super.initControls();
    }

    protected void addControls()
    {
        add(infoLabel, new GridBagConstraints2(0, 0, 1, 1, 0.0, 0.0,
          GridBagConstraints2.WEST, GridBagConstraints2.NONE,
          new Insets(0, 0, 4, 4), 0, 0));
        // A grid width of 0, AWT's GridBagConstraints.REMAINDER value, runs the directory name to
        // the end of the row.
        add(dirName, new GridBagConstraints2(1, 0, 0, 1, 0.0, 0.0,
          GridBagConstraints2.WEST, GridBagConstraints2.HORIZONTAL,
          new Insets(0, 4, 4, 0), 0, 0));
        // The file list takes all spare width and height.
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
        // ok sits beside the type choice in column 2, with cancel beneath it.
        add(ok, new GridBagConstraints2(2, 3, 1, 1, 0.0, 0.0,
          GridBagConstraints2.CENTER, GridBagConstraints2.HORIZONTAL,
          new Insets(4, 4, 4, 0), 0, 0));
        add(cancel, new GridBagConstraints2(2, 4, 1, 1, 0.0, 0.0,
          GridBagConstraints2.CENTER, GridBagConstraints2.HORIZONTAL,
          new Insets(4, 4, 0, 0), 0, 0));
    }

    public int[] getColumnWidths()
    {
        return COLUMNWIDTHS;
    }

    public String[] getColumnNames()
    {
        return COLUMNNAMES;
    }

    protected String[] getDotDotEntry()
    {
        return DOTDOTENTRY;
    }

    /**
     * fileType 1 is shown as a file, 2 as a directory and anything else as unknown.
     */
    protected String[] makeFileEntry(FileInfo file)
    {
        String[] entry = new String[3];

        // The file name is shown as it stands.
        entry[0] = file.fileName;
        if (file.fileType == 1)
            entry[1] = "File";
        else if (file.fileType == 2)
            entry[1] = "Directory";
        else
            entry[1] = "Unknown";
        // dateStamp counts days from 1899-12-30; convert to epoch millis
        long millis = (long) ((file.dateStamp - 25569.0) * 8.64E07);
        // Example: a dateStamp of 25570.5 gives 1.5 × 86,400,000 = 129,600,000 ms after the epoch.
        // It is formatted as month/day/two-digit year, 12-hour time, AM/PM and zone, in the
        // default time zone.
        entry[2] = new SimpleDateFormat("MM/dd/yy h:mm a, z").format(new Date(millis));
        return entry;
    }
}
