/*
 * Builds a GridBagLayout dialog with a multi-line text label above the OK button inherited from
 * BaseDlg. The constructor lays out both components and then fills the text through setAboutInfo,
 * which can be called again later. setAboutInfo re-packs the dialog so it resizes to the new text.
 */
package com.drabevan.jwc.dialog;

import com.drabevan.util.GridBagConstraints2;
import com.drabevan.util.MultiLineLabel;

import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.Insets;

/**
 * Names the client and shows the client and server interface versions and the client release.
 */
public class AboutDlg extends BaseDlg
{
    protected final static String TITLE = "About JSheet";
    protected final static String OK = "OK";

    private MultiLineLabel info;

    public AboutDlg(Frame owner, String clientIDL, String serverIDL, String clientRelease)
    {
        super(owner);
        setTitle(TITLE);
        setLayout(new GridBagLayout());

        info = new MultiLineLabel("");
        ok.setLabel(OK);

        // The label takes all spare width and height and fills it, with 8 pixels kept below it
        // above the button.
        add(info, new GridBagConstraints2(0, 0, 1, 1, 1.0, 1.0,
          GridBagConstraints2.NORTHWEST, GridBagConstraints2.BOTH,
          new Insets(0, 0, 8, 0), 0, 0));
        add(ok, new GridBagConstraints2(0, 1, 1, 1, 0.0, 0.0,
          GridBagConstraints2.CENTER, GridBagConstraints2.NONE,
          new Insets(4, 0, 0, 0), 0, 0));

        setAboutInfo(clientIDL, serverIDL, clientRelease);
    }

    public void setAboutInfo(String clientIDL, String serverIDL, String clientRelease)
    {
        info.setText("JSheet client\n\nRelease: " + clientRelease
            + "\nClient interface version: " + clientIDL
            + "\nServer interface version: " + serverIDL);
        // Packing after the text changes sizes the dialog to fit the new lines.
        pack();
    }
}
