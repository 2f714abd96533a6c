/*
 * Lets the user pick a number format and applies it to the current selection of a JSClient. The
 * constructor lays out a NumberPanel above OK and Cancel and then attaches key listeners to that
 * panel, so initControls must run before initListeners. Each time the dialog opens, show(CBook)
 * loads the active cell's style and value into the panel. okPressed later reads a CellStyle back
 * from the panel and sends it with the selected Range to the target. Exceptions from setup and
 * from reading the sheet go to handleException.
 */
package com.drabevan.jwc.jsheet.dialog;

import com.drabevan.jwc.dialog.BaseDlg;
import com.drabevan.jwc.jsheet.Cell;
import com.drabevan.jwc.jsheet.CellStyle;
import com.drabevan.jwc.jsheet.JSClient;
import com.drabevan.jwc.jsheet.JSException;
import com.drabevan.jwc.jsheet.Range;
import com.drabevan.jwc.orb.CBook;
import com.drabevan.jwc.orb.CSession;
import com.drabevan.util.GridBagConstraints2;
import com.drabevan.util.Util;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;

public class FormatDlg extends BaseDlg
{
  /**
   * Style of the active cell as read in show; the number panel starts from it.
   */
  CellStyle style;
  CSession server;

  private NumberPanel numberPanel;
  protected JSClient target;
  Cell activeCell;
  private boolean tooltips = false;

  public FormatDlg(JSClient target, CSession server, boolean tooltips)
  {
    super(Util.getFrame(target), true);
    this.tooltips = tooltips;
    this.server = server;
    this.target = target;

    setTitle("Format Numbers");

    try
    {
      initControls();
      initListeners();
      pack();
    }
    catch(Exception e)
    { handleException(e); }
  }

  /**
   * Creates the panel on the first call and reuses it afterwards; if construction throws, the
   * field stays null and null is returned.
   */
  private Panel getNumberPanel()
  {
    if(numberPanel == null)
      try
      { numberPanel = new NumberPanel(server, tooltips); }
      catch(Throwable t)
      { handleException(t); }

	return numberPanel;
  }

  /**
   * Returns null when the target throws while reporting its selection.
   */
  private Range getSelection()
  {
    try
    { return target.getSelection(); }
    catch(JSException jse)
    { handleException(jse); return null; }
  }

  private void handleException(Throwable t)
  {
  }

  private void initControls()
  {
    try
    {
      GridBagConstraints2 cons;
      setName("Format Dialog");
      setLayout(new GridBagLayout());
      setSize(327, 240);

      // The number panel spans both grid columns of row 0 and takes all spare space; OK and Cancel
      // share row 1 beneath it.
      cons = new GridBagConstraints2(0, 0, 2, 1, 1.0, 1.0,
         GridBagConstraints.NORTHEAST, GridBagConstraints.BOTH,
         new Insets(1,4,1,4), 0,0);
      add(getNumberPanel(), cons);

      cons = new GridBagConstraints2(0, 1, 1, 1, 1.0, 0.0,
         GridBagConstraints.EAST, GridBagConstraints.NONE,
         new Insets(1,4,1,4), 1,0);
      add(ok, cons);

      cons = new GridBagConstraints2(1, 1, 1, 1, 0.0, 0.0,
         GridBagConstraints.EAST, GridBagConstraints.NONE,
         new Insets(1,4,1,4), 0,0);
      add(cancel, cons);
    }
    catch(Throwable t)
    { handleException(t); }
  }

  void initListeners()
  {
    numberPanel.addKeyListeners(this);
  }

  public void okPressed()
  {
    Range range = getSelection();
    CellStyle newStyle = numberPanel.getCellStyle();

    // Any failure other than error 12 with a custom format warns the user and still closes the
    // dialog below.
    try
    { target.setCellStyleForRange(range, newStyle); }
    catch(JSException jse)
    {
      if(jse.errorNum == 12)
      {
        if(newStyle.getCustomFormat() != null)
        {
          // keep the dialog open so the custom format can be corrected
          target.warningMsg("An invalid custom format was entered.  Try using one of the built-in number formats.");
          return;
        }
        else
          target.warningMsg("Could not modify style");
      }
      else
        target.warningMsg("Could not modify style");
    }
    super.okPressed();
  }

  public void show(CBook book)
  {
    try
    {
      activeCell = target.getActiveCell();
      style = target.getCellStyle(activeCell);
      // The panel is seeded with the active cell's style and current value each time before the
      // dialog becomes visible, so it reflects the sheet at opening time rather than at
      // construction.
      numberPanel.initCurrentFormat(style, target.getCellValue(activeCell), book);

    }
    catch(JSException jse)
    { handleException(jse); }
    super.show();
  }
}
