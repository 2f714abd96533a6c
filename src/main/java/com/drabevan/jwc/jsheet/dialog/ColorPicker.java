/*
 * Shows a 5 by 8 grid of swatches above Default, None and Cancel buttons. Every choice goes
 * through choose, which stores the colour and calls okPressed, so a swatch, Default and None all
 * end the dialog as OK with color set. Cancel goes to BaseDlg's handling and leaves status at
 * STATUS_CANCEL, which show resets before each display. Callers check isOkPressed and then read
 * getColor.
 */
package com.drabevan.jwc.jsheet.dialog;

import com.drabevan.jwc.dialog.BaseDlg;
import com.drabevan.util.GridBagConstraints2;

import java.awt.Button;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A palette of colours. A click on a swatch chooses it and closes the dialog; "Default" chooses
 * the default colour and "None" no colour (getColor() is then null). isOkPressed() is false after
 * Cancel.
 */
public class ColorPicker extends BaseDlg
{
  /**
   * Forty 24-bit RGB values, one per cell of the 5 by 8 grid; new Color(int) reads each as an
   * opaque red-green-blue colour.
   */
  protected final static int[] PALETTE =
  {
    0x000000, 0x993300, 0x333300, 0x003300, 0x003366, 0x000080, 0x333399, 0x333333,
    0x800000, 0xFF6600, 0x808000, 0x008000, 0x008080, 0x0000FF, 0x666699, 0x808080,
    0xFF0000, 0xFF9900, 0x99CC00, 0x339966, 0x33CCCC, 0x3366FF, 0x800080, 0x969696,
    0xFF00FF, 0xFFCC00, 0xFFFF00, 0x00FF00, 0x00FFFF, 0x00CCFF, 0x993366, 0xC0C0C0,
    0xFF99CC, 0xFFCC99, 0xFFFF99, 0xCCFFCC, 0xCCFFFF, 0x99CCFF, 0xCC99FF, 0xFFFFFF
  };

  /**
   * The colour the Default button chooses; when it is null, Default behaves the same as None.
   */
  protected Color defaultColor;
  /**
   * Cancel leaves this as it was, and show resets only the status, so a caller must check
   * isOkPressed before trusting it.
   */
  protected Color color;
  protected Button defaultButton = new Button("Default");
  protected Button noneButton = new Button("None");

  /**
   * tooltips is accepted for the callers' sake; the swatches show none.
   */
  public ColorPicker(Frame parent, String title, Color defaultColor, boolean tooltips)
  {
    super(parent);
    setTitle(title);
    this.defaultColor = defaultColor;
    setLayout(new GridBagLayout());

    Panel swatches = new Panel(new GridLayout(5, 8, 2, 2));
    for (int i = 0; i < PALETTE.length; i++)
      swatches.add(new Swatch(new Color(PALETTE[i])));

    cancel.setLabel("Cancel");
    defaultButton.addActionListener(this);
    noneButton.addActionListener(this);

    // The swatch panel spans all three button columns and takes all spare space.
    add(swatches, new GridBagConstraints2(0, 0, 3, 1, 1.0, 1.0,
      GridBagConstraints.CENTER, GridBagConstraints.BOTH,
      new Insets(0, 0, 4, 0), 0, 0));
    add(defaultButton, new GridBagConstraints2(0, 1, 1, 1, 1.0, 0.0,
      GridBagConstraints.WEST, GridBagConstraints.NONE,
      new Insets(4, 0, 0, 2), 0, 0));
    add(noneButton, new GridBagConstraints2(1, 1, 1, 1, 0.0, 0.0,
      GridBagConstraints.EAST, GridBagConstraints.NONE,
      new Insets(4, 2, 0, 2), 0, 0));
    add(cancel, new GridBagConstraints2(2, 1, 1, 1, 0.0, 0.0,
      GridBagConstraints.EAST, GridBagConstraints.NONE,
      new Insets(4, 2, 0, 0), 0, 0));
    pack();
  }

  public void setDefaultColor(Color defaultColor)
  { this.defaultColor = defaultColor; }

  /**
   * Shown through BaseDlg.show, which centres it (setVisible(true) came back here, without end).
   */
  public void show()
  {
    // Reset before every showing, so a dialog reused after an earlier choice reads as cancelled
    // unless a new choice is made.
    status = STATUS_CANCEL;
    pack();
    super.show();
  }

  public boolean isOkPressed()
  { return getStatus(); }

  public Color getColor()
  { return color; }

  public void actionPerformed(ActionEvent e)
  {
    if (e.getSource() == defaultButton)
      choose(defaultColor);
    else if (e.getSource() == noneButton)
      choose(null);
    else
      super.actionPerformed(e);
  }

  void choose(Color c)
  {
    color = c;
    okPressed();
  }

  class Swatch extends Canvas
  {
    Color swatchColor;

    Swatch(Color c)
    {
      swatchColor = c;
      // Each swatch listens for its own mouse clicks, since a Canvas fires no action events.
      addMouseListener(new MouseAdapter()
      {
        public void mouseClicked(MouseEvent e) { choose(swatchColor); }
      });
    }

    public Dimension getPreferredSize() { return new Dimension(18, 18); }

    public void paint(Graphics g)
    {
      Dimension d = getSize();
      g.setColor(swatchColor);
      // The fill leaves a one-pixel margin that the grey outline covers: an 18 by 18 swatch gets a
      // 16 by 16 fill at (1,1) and an outline from (0,0) to (17,17).
      g.fillRect(1, 1, d.width - 2, d.height - 2);
      g.setColor(Color.gray);
      g.drawRect(0, 0, d.width - 1, d.height - 1);
    }
  }
}
