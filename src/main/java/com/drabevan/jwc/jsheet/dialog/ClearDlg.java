/*
 * Offers four mutually exclusive choices in one CheckboxGroup, two per row inside a labelled
 * panel, with OK and Cancel below. The constructor builds the controls once. okPressed reads the
 * selected box and calls the matching JSClient clear method on the client's current selection. It
 * closes the dialog only when that call succeeds.
 */
package com.drabevan.jwc.jsheet.dialog;

import com.drabevan.jwc.dialog.BaseDlg;
import com.drabevan.jwc.dialog.LabelBeveledPanel;
import com.drabevan.jwc.jsheet.JSClient;
import com.drabevan.jwc.jsheet.JSException;
import com.drabevan.util.GridBagConstraints2;
import com.drabevan.util.Util;

import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

/**
 * One radio group chooses what to clear from the selection: everything, formulas, data or
 * formats. OK clears it through the client.
 */
public class ClearDlg extends BaseDlg
{
  LabelBeveledPanel clearPanel = new LabelBeveledPanel();

  CheckboxGroup clearGroup = new CheckboxGroup();

  Checkbox allCheckbox = new Checkbox("All", true, clearGroup),
           formulasCheckbox = new Checkbox("Formulas", false, clearGroup),
           dataCheckbox = new Checkbox("Data", false, clearGroup),
           formatsCheckbox = new Checkbox("Formats", false, clearGroup);

  /**
   * The client that supplies the parent frame, the selection and the clear methods okPressed uses.
   */
  JSClient jsclient;

  public ClearDlg(JSClient jsclient)
  {
    super(Util.getFrame(jsclient));
    this.jsclient = jsclient;
    setTitle("Clear");
    setLayout(new GridBagLayout());
    // Any exception from building or packing the controls is caught here, so the constructor
    // itself does not throw.
    try
    {
      initControls();
      pack();
    }
    catch(Exception e)
    { }
  }

  void initControls() throws Exception
  {
    clearPanel.setLayout(new GridBagLayout());
    clearPanel.setTextLabel("Clear");

    ok.setLabel("OK");
    cancel.setLabel("Cancel");

    // The panel spans both columns of row 0, so the OK and Cancel buttons in row 1 sit under its
    // full width.
    add(clearPanel, new GridBagConstraints2(0, 0, 2, 1, 1.0, 1.0,
      GridBagConstraints.NORTH, GridBagConstraints.BOTH,
      new Insets(0,4,2,4), 0, 0));

    // Checkboxes are laid out two per row: column 0, then column 1.
    clearPanel.add(allCheckbox, new GridBagConstraints2(0, 0, 1, 1, 0.5, 0.0,
      GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
      new Insets(1,4,1,4), 0, 0));
    clearPanel.add(formulasCheckbox, new GridBagConstraints2(1, 0, 1, 1, 0.5, 0.0,
      GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
      new Insets(1,4,1,4), 0, 0));
    clearPanel.add(dataCheckbox, new GridBagConstraints2(0, 1, 1, 1, 0.5, 0.0,
      GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
      new Insets(1,4,1,4), 0, 0));
    clearPanel.add(formatsCheckbox, new GridBagConstraints2(1, 1, 1, 1, 0.5, 0.0,
      GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
      new Insets(1,4,1,4), 0, 0));

    // OK's weightx of 1.0 takes the spare width, and its east anchor pushes both buttons to the
    // right edge.
    add(ok, new GridBagConstraints2(0, 1, 1, 1, 1.0, 0.0,
      GridBagConstraints.EAST, GridBagConstraints.NONE,
      new Insets(4, 0, 0, 2), 0, 0));
    add(cancel, new GridBagConstraints2(1, 1, 1, 1, 0.0, 0.0,
      GridBagConstraints.EAST, GridBagConstraints.NONE,
      new Insets(4, 2, 0, 4), 0, 0));
  }

  public void okPressed()
  {
    Checkbox choice = clearGroup.getSelectedCheckbox();

    try
    {
      // The selection is read afresh for each call; "All", or any state where none of the other
      // three boxes is selected, falls through to jsclient.clear.
      if (choice == formulasCheckbox)
        jsclient.clearFormula(jsclient.getSelection());
      else if (choice == dataCheckbox)
        jsclient.clearData(jsclient.getSelection());
      else if (choice == formatsCheckbox)
        jsclient.clearFormat(jsclient.getSelection());
      else
        jsclient.clear(jsclient.getSelection());
    }
    catch(JSException jse)
    {
      // On failure the message is shown and the dialog stays open for another choice.
      jsclient.errorMsg(jse.getMessage());
      return;
    }
    // Reached only when the clear call did not throw; BaseDlg's own OK handling takes over from
    // here.
    super.okPressed();
  }
}
