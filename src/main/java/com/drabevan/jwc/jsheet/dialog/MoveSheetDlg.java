/*
 * Sheet-picker dialog built on ListBaseDlg that titles itself Move Sheet, labels its list Before
 * sheet:, and asks the layout for a fixed 150 by 200 size.
 */
package com.drabevan.jwc.jsheet.dialog;

import com.drabevan.jwc.dialog.ListBaseDlg;

import java.awt.Dimension;
import java.awt.Frame;

public class MoveSheetDlg extends ListBaseDlg
{
  protected final static String TITLE = "Move Sheet";
  protected final static String LABEL = "Before sheet:";
  protected final static int WIDTH = 150, HEIGHT = 200;

  public MoveSheetDlg(Frame parent)
  {
    super(parent);
    setTitle(TITLE);
  }

  public void initControls()
  {
    try
    {
      super.initControls();
      setLabelText(LABEL);
    }
    catch(Exception e) {}
  }

  public Dimension getPreferredSize()
  { return new Dimension(WIDTH,HEIGHT); }
}
