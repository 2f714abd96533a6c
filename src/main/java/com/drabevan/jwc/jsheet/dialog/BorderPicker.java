package com.drabevan.jwc.jsheet.dialog;

import com.drabevan.jwc.dialog.BaseDlg;

import java.awt.Button;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

/**
 * Twelve border choices; getBorder() is the number of the one clicked (FormatBar decodes it), or
 * -1 when the dialog was closed without a choice.
 */
public class BorderPicker extends BaseDlg
{
  protected final static String[] CHOICES =
  {
    "No border", "Bottom", "Left", "Right",
    "Double bottom", "Thick bottom", "Top and bottom", "Top and double bottom",
    "Top and thick bottom", "All borders", "Outline", "Thick outline"
  };

  protected Button[] buttons = new Button[CHOICES.length];
  protected int border = -1;

  public BorderPicker(Frame parent, String title)
  {
    super(parent);
    setTitle(title);
    setLayout(new GridLayout(4, 3, 2, 2));
    for (int i = 0; i < CHOICES.length; i++)
    {
      buttons[i] = new Button(CHOICES[i]);
      buttons[i].addActionListener(this);
      buttons[i].addKeyListener(this);
      add(buttons[i]);
    }
    pack();
  }

  /**
   * Shown through BaseDlg.show, which centres it (setVisible(true) came back here, without end).
   */
  public void show()
  {
    border = -1;
    pack();
    super.show();
  }

  public int getBorder()
  { return border; }

  public void okPressed()
  {
    dispose();
  }

  public void actionPerformed(ActionEvent e)
  {
    for (int i = 0; i < buttons.length; i++)
      if (e.getSource() == buttons[i])
      {
        border = i;
        dispose();
        return;
      }
  }
}
