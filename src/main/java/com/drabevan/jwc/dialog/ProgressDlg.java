/*
 * Shows a message label over a BarGauge in a dialog built with super(owner, false). The caller
 * updates both through updateProgress(). finished() fills the bar and closes through okPressed(),
 * and cancelled() closes through cancelPressed().
 */
package com.drabevan.jwc.dialog;

import com.drabevan.util.BarGauge;
import com.drabevan.util.GridBagConstraints2;

import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;

/**
 * A non-modal dialog showing what the client is doing and how far it has got. It closes on
 * finished() or cancelled().
 */
public class ProgressDlg extends BaseDlg
{
    protected Label text;
    protected BarGauge gauge;

    public ProgressDlg(Frame owner, String title, String message, Color barColor)
    {
        super(owner, false);
        setTitle(title);
        setLayout(new GridBagLayout());

        text = new Label(message);
        gauge = new BarGauge(barColor);
        gauge.setSize(300, 16);

        add(text, new GridBagConstraints2(0, 0, 1, 1, 1.0, 0.0,
          GridBagConstraints2.WEST, GridBagConstraints2.HORIZONTAL,
          new Insets(0, 0, 4, 0), 0, 0));
        add(gauge, new GridBagConstraints2(0, 1, 1, 1, 1.0, 0.0,
          GridBagConstraints2.CENTER, GridBagConstraints2.HORIZONTAL,
          new Insets(4, 0, 0, 0), 0, 0));
        pack();
    }

    public void updateProgress(String message, int percent)
    {
        text.setText(message);
        // The percent goes to the gauge unchecked.
        gauge.setFillPercent(percent);
    }

    public void finished()
    {
        // Filling the bar to 100 first makes it end full, even if the last update was lower.
        gauge.setFillPercent(100);
        okPressed();
    }

    public void cancelled()
    {
        cancelPressed();
    }
}
