/*
 * Open Workbook dialog with two tabs, File and Shared, each holding its own panel. The page index
 * from the tabs decides which panel getCurrentPanel returns and how getMode answers. refresh
 * passes the session to both panels, and the suggested name goes only to the file page.
 */
package com.drabevan.jwc.dialog;

import com.drabevan.jwc.orb.CSession;
import com.roguewave.blend.tab.v2_0.Tabs;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;

public class OpenDlg extends IoDlg
{
    final static String TITLE = "Open Workbook";
    final static String FILEPAGELABEL = "File";
    final static String SHAREPAGELABEL = "Shared";

    /**
     * These indices match the order the pages are added in initControls, where File is added first
     * and Shared second.
     */
    public final static int FILEPAGE = 0;
    public final static int SHAREPAGE = 1;

    Tabs tabs;

    OpenFilePanel filePanel;
    OpenSharePanel sharePanel;

    public OpenDlg(Frame frame, CSession server, String suggestion)
    {
        super(frame);
        setTitle(TITLE);
        // refresh uses filePanel and sharePanel, so initControls must already have created them
        // when the constructor reaches this call.
        refresh(server, suggestion);
    }

    protected void initControls() throws Exception
    {
        tabs = new Tabs();
        tabs.setFont(new Font("Dialog", Font.PLAIN, 12));
        tabs.setBackground(this.getBackground());
        tabs.setFirstTabPos(12);
        tabs.hideButtons();

        filePanel = new OpenFilePanel(this);
        sharePanel = new OpenSharePanel(this);

        tabs.addPage(FILEPAGELABEL, filePanel);
        tabs.addPage(SHAREPAGELABEL, sharePanel);
    }

    protected void addControls()
    {
        add(tabs, BorderLayout.CENTER);
    }

    protected void addListeners()
    {
        filePanel.addKeyListener(this);
        sharePanel.addKeyListener(this);
        tabs.addKeyListener(this);
    }

    /**
     * Each showing starts on the File tab, whatever tab was open last time.
     */
    public void show()
    {
        setCurrentPage(OpenDlg.FILEPAGE);
        super.show();
    }

    public void refresh(CSession server, String suggestion)
    {
        sharePanel.refresh(server);
        filePanel.refresh(server, suggestion);
    }

    public void setCurrentPage(int page)
    {
        tabs.setCurrentPageAt(page);
    }

    public int getCurrentPage()
    {
        return tabs.getCurrentPageAt();
    }

    protected IoPanel getCurrentPanel()
    {
        switch (getCurrentPage())
        {
            case FILEPAGE:
                return filePanel;

            case SHAREPAGE:
                return sharePanel;

            default:
                return null;
        }
    }

    protected String[][] getOpenBookInfo()
    {
        return sharePanel.openBookInfo;
    }

    public void setCwd(String cwd)
    {
        filePanel.setCwd(cwd);
    }

    public String getCwd()
    {
        return filePanel.getCwd();
    }

    /**
     * The File page takes its mode from its panel, the Shared page always gives 1, and any other
     * page index gives 2.
     */
    public int getMode()
    {
        switch (getCurrentPage())
        {
            case FILEPAGE:
                return filePanel.getMode();

            case SHAREPAGE:
                return 1;

            default:
                return 2;
        }
    }
}
