package com.drabevan.jwc.jsheet.dialog;

import java.awt.Frame;

/**
 * Asks for the new name of a sheet; getTextEntry() is read when getStatus() is true. It is the
 * font size dialog's text entry with its own title and label.
 */
public class RenameSheetDlg extends FontSizeDlg
{
  public RenameSheetDlg(Frame parent)
  {
    super(parent);
    setTitle("Rename Sheet");
    label.setText("Sheet name:");
    pack();
  }
}
