package com.drabevan.jwc.jsheet.dialog;

import com.drabevan.jwc.dialog.ListBaseDlg;

import java.awt.Frame;

/**
 * Lists the charts of a sheet; getChartName() is the one chosen.
 */
public class ChartListDlg extends ListBaseDlg
{
  protected final static String TITLE = "Charts";
  protected final static String LABEL = "Chart:";

  public ChartListDlg(Frame parent)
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

  /**
   * The first chart starts selected.
   */
  public void setChartList(String[] charts)
  {
    setListItems(charts);
    if (charts.length > 0)
      list.select(0);
    pack();
  }

  public String getChartName()
  { return list.getSelectedItem(); }
}
