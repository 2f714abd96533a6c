/*
 * Lists the workbooks the server reports as open so one can be opened shared. refresh fetches the
 * list, splits each path into a name and a location, and fills the sorted list box. Choosing a row
 * copies it into the name field, and getSelection rebuilds a path from the row or returns the
 * typed text. The choice between the two follows the intent kept by ListingPanel.
 */
package com.drabevan.jwc.dialog;

import com.drabevan.jwc.orb.CException;
import com.drabevan.jwc.orb.CSession;
import com.drabevan.jwc.orb.FileInfo;
import com.drabevan.util.GridBagConstraints2;
import com.drabevan.util.Util;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class OpenSharePanel extends ListingPanel
    implements ItemListener
{
    /**
     * One heading per column; COLUMNWIDTHS below gives the matching pixel widths in the same
     * order.
     */
    public final static String[] COLUMNNAMES =
        {"Name", "Location"};
    public final static int[] COLUMNWIDTHS =
        {160,250};

    String[][] openBookInfo;

    public OpenSharePanel(OpenDlg dlg)
    {
        super(dlg);
    }

    protected void initControls() throws Exception
    {
        super.initControls();

        infoLabel.setText(
            "These files are currently open and available for sharing.");
    }

    protected void addControls()
    {
        add(infoLabel, new GridBagConstraints2(0, 0, 0, 1,
            0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(0, 0, 4, 0), 0, 0));

        add(fileListBox, new GridBagConstraints2(0, 1, 0, 1,
            1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            new Insets(0, 0, 4, 0), 0, 0));

        add(nameLabel, new GridBagConstraints2(0, 2, 1, 1,
            0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
            new Insets(4, 0, 4, 4), 0, 0));

        add(nameField, new GridBagConstraints2(1, 2, 1, 1,
            1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
            new Insets(4, 4, 4, 12), 0, 0));

        add(ok, new GridBagConstraints2(2, 3, 1, 1,
            0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new Insets(4, 4, 4, 0), 0, 0));

        add(cancel, new GridBagConstraints2(2, 4, 1, 1,
            0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new Insets(4, 4, 0, 0), 0, 0));
    }

    protected void addListeners()
    {
        fileListBox.addItemListener(this);
        super.addListeners();
    }

    public int[] getColumnWidths()
    {
        return COLUMNWIDTHS;
    }

    public String[] getColumnNames()
    {
        return COLUMNNAMES;
    }

    public String getSelection()
    {
        // From the list, the selected row's location and name joined into the full name; otherwise
        // the typed text.
        if (intent == fileListBox)
        {
            String[] row = fileListBox.getSelectedRowItems();
            // For "/a/b/book.xls" the row is {"book.xls", "/a/b"}, which gives "/a/b/book.xls".
            // For root "/book.xls" the location is "/", so no second slash is added. A bare name
            // has an empty location and is returned alone.
            if (row[1].length() == 0)
                return row[0];
            return row[1] + (row[1].endsWith("/") ? "" : "/") + row[0];
        }
        else
            return nameField.getText();
    }

    public void refresh(CSession server)
    {
        super.refresh(server);

        // refresh can run before initControls has built the list box; in that case only the
        // session is stored.
        if (fileListBox == null)
            return;

        // The list is cleared first so repeated refreshes don't stack rows.
        fileListBox.clear();

        FileInfo[] openBookList = null;
        try
        {
            openBookList = server.getOpenBookList();
        }
        catch (CException e)
        {
            // On failure an error is shown and the method returns with the list empty and
            // openBookInfo unchanged.
            Util.errorMsg(
                "Exception getting open book list:\n" + e,
                Util.getFrame(this));
            return;
        }

        openBookInfo = parseOpenBookList(openBookList);
        for (int ii = 0; ii < openBookList.length; ii++)
            fileListBox.addRow(openBookInfo[ii], 1);

        // Row 0 is selected only when there is at least one row; the list is then sorted by the
        // name column.
        if (fileListBox.countItems() > 0)
            fileListBox.select(0);
        fileListBox.sort(0);
    }

    private String[][] parseOpenBookList(FileInfo[] openBookList)
    {
        String[][] openBookInfo = new String[openBookList.length][2];
        String fileName;

        for (int ii = 0; ii< openBookList.length; ii++)
        {
            fileName = openBookList[ii].fileName;
            // index is the last "/" in the path. For "/a/b/book.xls" it is 4, giving name
            // "book.xls" and location "/a/b". For "/book.xls" it is 0, and the +1 keeps the
            // location "/". For "book.xls" it is -1, and the location is "".
            int index = fileName.lastIndexOf("/");
            try
            {
                openBookInfo[ii][0] = fileName.substring(index+1);
                openBookInfo[ii][1] =
                    (index == -1) ? "" : fileName.substring(0,index + (index == 0 ? 1 : 0));
            }
            catch (StringIndexOutOfBoundsException e)
            {
                return null;
            }
        }

        return openBookInfo;
    }

    /**
     * A list choice always proceeds, while a typed name proceeds only when it is not empty.
     */
    public void okPressed()
    {
        if (intent == fileListBox)
            dlg.okPressed();
        else
        {
            if (!getSelection().equals(""))
                dlg.okPressed();
        }
    }

    public void itemStateChanged(ItemEvent e)
    {
        if (e.getSource() == fileListBox)
        {
            // Only selections, not deselections, copy the list's selected item into the name
            // field.
            if (e.getStateChange() == ItemEvent.SELECTED)
                nameField.setText(fileListBox.getSelectedItem());
        }
    }
}
