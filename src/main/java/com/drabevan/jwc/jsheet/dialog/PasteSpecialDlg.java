/*
 * Offers paste-special choices in two radio groups, what to paste and which arithmetic to apply,
 * and runs the matching paste on a JSClient's current selection. initControls builds the Paste and
 * Operation panels and the button row, addListeners registers this dialog for item and key events
 * on every checkbox, and show resets both groups to All and None before displaying.
 * itemStateChanged keeps the two groups consistent, getPasteType turns the pair of selections into
 * an integer code, and okPressed sends that code to the client.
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
import java.awt.Panel;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class PasteSpecialDlg extends BaseDlg implements ItemListener
{
  LabelBeveledPanel pastePanel = new LabelBeveledPanel();
  LabelBeveledPanel operationPanel = new LabelBeveledPanel();

  CheckboxGroup pasteGroup = new CheckboxGroup();
  CheckboxGroup operationGroup = new CheckboxGroup();

  /**
   * initControls puts five of these checkboxes in pasteGroup and five in operationGroup, so at
   * most one of each set is selected at a time.
   */
  Checkbox allCheckbox = new Checkbox(),
           formatsCheckbox = new Checkbox(),
           formulasCheckbox = new Checkbox(),
           noBordersCheckbox = new Checkbox(),
           valuesCheckbox = new Checkbox(),
           noneCheckbox = new Checkbox(),
           addCheckbox = new Checkbox(),
           subtractCheckbox = new Checkbox(),
           multiplyCheckbox = new Checkbox(),
           divideCheckbox = new Checkbox();

  Panel buttonPanel = new Panel();
  /**
   * Supplies the owner frame, the selection and the paste calls.
   */
  JSClient jsclient;

  public PasteSpecialDlg(JSClient jsclient)
  {
    super(Util.getFrame(jsclient));
    this.jsclient = jsclient;
    setTitle("Paste Special");
    setLayout(new GridBagLayout());
    // Panels are built and listeners wired before pack, so pack sizes the finished layout.
    try
    {
      initControls();
      addListeners();
      pack();
    }
    catch(Exception e)
    { }
  }

  void initControls() throws Exception
  {
    GridBagConstraints2 cons;

    pastePanel.setLayout(new GridBagLayout());
    pastePanel.setTextLabel("Paste");

    allCheckbox.setLabel("All");
    allCheckbox.setCheckboxGroup(pasteGroup);

    formatsCheckbox.setLabel("Formats");
    formatsCheckbox.setCheckboxGroup(pasteGroup);

    formulasCheckbox.setLabel("Formulas");
    formulasCheckbox.setCheckboxGroup(pasteGroup);

    noBordersCheckbox.setLabel("All but borders");
    noBordersCheckbox.setCheckboxGroup(pasteGroup);

    valuesCheckbox.setLabel("Values");
    valuesCheckbox.setCheckboxGroup(pasteGroup);

    operationPanel.setLayout(new GridBagLayout());
    operationPanel.setTextLabel("Operation");

    noneCheckbox.setLabel("None");
    noneCheckbox.setCheckboxGroup(operationGroup);

    multiplyCheckbox.setLabel("Multiply");
    multiplyCheckbox.setCheckboxGroup(operationGroup);

    addCheckbox.setLabel("Add");
    addCheckbox.setCheckboxGroup(operationGroup);

    divideCheckbox.setLabel("Divide");
    divideCheckbox.setCheckboxGroup(operationGroup);

    subtractCheckbox.setLabel("Subtract");
    subtractCheckbox.setCheckboxGroup(operationGroup);

    buttonPanel.setLayout(new GridBagLayout());
    ok.setLabel("OK");
    cancel.setLabel("Cancel");

    //Build dialog from panels and button panel
    cons = new GridBagConstraints2(0, 0, 1, 1, 1.0, 0.5,
      GridBagConstraints.NORTH, GridBagConstraints.BOTH,
      new Insets(0,4,2,4), 0, 0);
    add(pastePanel,cons);

    cons = new GridBagConstraints2(0, 0, 1, 1, 0.5, 0.0,
      GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
      new Insets(1,4,1,4), 0, 0);
    // Inside each option panel the checkboxes fill a two-column grid row by row, with the fifth
    // one alone in row 2.
    pastePanel.add(allCheckbox,cons);

    cons = new GridBagConstraints2(1, 0, 1, 1, 0.5, 0.0,
      GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
      new Insets(1,4,1,4), 0, 0);
    pastePanel.add(formatsCheckbox,cons);

    cons = new GridBagConstraints2(0, 1, 1, 1, 0.5, 0.0,
      GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
      new Insets(1,4,1,4), 0, 0);
    pastePanel.add(formulasCheckbox,cons);

    cons = new GridBagConstraints2(1, 1, 1, 1, 0.5, 0.0,
      GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
      new Insets(1,4,1,4), 0, 0);
    pastePanel.add(noBordersCheckbox,cons);

    cons = new GridBagConstraints2(0, 2, 1, 1, 0.5, 0.0,
      GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
      new Insets(1,4,1,4), 0, 0);
    pastePanel.add(valuesCheckbox,cons);

    cons = new GridBagConstraints2(0, 1, 1, 1, 1.0, 0.5,
      GridBagConstraints.NORTH, GridBagConstraints.BOTH,
      new Insets(2,4,4,4), 0, 0);
    add(operationPanel,cons);

    cons = new GridBagConstraints2(0, 0, 1, 1, 0.5, 0.0,
      GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
      new Insets(1,4,1,4), 0, 0);
    operationPanel.add(noneCheckbox,cons);

    cons = new GridBagConstraints2(1, 0, 1, 1, 0.5, 0.0,
      GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
      new Insets(1,4,1,4), 0, 0);
    operationPanel.add(multiplyCheckbox,cons);

    cons = new GridBagConstraints2(0, 1, 1, 1, 0.5, 0.0,
      GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
      new Insets(1,4,1,4), 0, 0);
    operationPanel.add(addCheckbox,cons);

    cons = new GridBagConstraints2(1, 1, 1, 1, 0.5, 0.0,
      GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
      new Insets(1,4,1,4), 0, 0);
    operationPanel.add(divideCheckbox,cons);

    cons = new GridBagConstraints2(0, 2, 1, 1, 0.5, 0.0,
      GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
      new Insets(1,4,1,4), 0, 0);
    operationPanel.add(subtractCheckbox,cons);

    cons = new GridBagConstraints2(0, 2, 1, 1, 1.0, 0.0,
      GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
      new Insets(0,0,0,0), 0, 0);
    add(buttonPanel,cons);

    cons = new GridBagConstraints2(0, 0, 1, 1, 1.0, 0.0,
      GridBagConstraints.EAST, GridBagConstraints.NONE,
      new Insets(4,0,0,4), 0,0);
    // OK takes all spare width and is anchored east, so both buttons end up together at the right
    // edge.
    buttonPanel.add(ok,cons);

    cons = new GridBagConstraints2(1, 0, 1, 1, 0.0, 0.0,
      GridBagConstraints.EAST, GridBagConstraints.NONE,
      new Insets(4,4,0,4), 0,0);
    buttonPanel.add(cancel,cons);
  }

  protected void addListeners()
  {
    // Registering this dialog as the key listener on each checkbox lets its key handling,
    // inherited from BaseDlg, work while a checkbox has focus.
    allCheckbox.addItemListener(this);
    allCheckbox.addKeyListener(this);
    formatsCheckbox.addItemListener(this);
    formatsCheckbox.addKeyListener(this);
    formulasCheckbox.addItemListener(this);
    formulasCheckbox.addKeyListener(this);
    noBordersCheckbox.addItemListener(this);
    noBordersCheckbox.addKeyListener(this);
    valuesCheckbox.addItemListener(this);
    valuesCheckbox.addKeyListener(this);
    noneCheckbox.addItemListener(this);
    noneCheckbox.addKeyListener(this);
    multiplyCheckbox.addItemListener(this);
    multiplyCheckbox.addKeyListener(this);
    addCheckbox.addItemListener(this);
    addCheckbox.addKeyListener(this);
    divideCheckbox.addItemListener(this);
    divideCheckbox.addKeyListener(this);
    subtractCheckbox.addItemListener(this);
    subtractCheckbox.addKeyListener(this);
  }

  public void show()
  {
    // Both groups are reset on every opening, so a previous choice never carries over.
    allCheckbox.setState(true);
    noneCheckbox.setState(true);
    super.show();
  }

  // Paste type code handed to JSClient.pasteSpecial; 0 means a plain paste
  public int getPasteType()
  {
    // Values combines with the operation: None gives 5, Add 1, Divide 2, Multiply 3, and any other
    // operation, Subtract here, 4. Without Values the operation is ignored: All gives 0, Formulas
    // 6, Formats 7, and anything else, All but borders or no selection at all, gives 8.
    Checkbox checkbox = pasteGroup.getSelectedCheckbox(),
             operation = operationGroup.getSelectedCheckbox();
    int result;

    if (checkbox == valuesCheckbox)
      if (operation == noneCheckbox)
        result = 5;
      else if (operation == addCheckbox)
        result = 1;
      else if (operation == divideCheckbox)
        result = 2;
      else if (operation == multiplyCheckbox)
        result = 3;
      else
        result = 4;
    else if (checkbox == allCheckbox)
      result = 0;
    else if (checkbox == formatsCheckbox)
      result = 7;
    else if (checkbox == formulasCheckbox)
      result = 6;
    else
      result = 8;
    return result;
  }

  public void okPressed()
  {
    int result = getPasteType();

    try
    {
      // Code 0 goes to the plain paste; every other code goes to pasteSpecial with the same
      // selection.
      if (result == 0)
        jsclient.paste(jsclient.getSelection());
      else
        jsclient.pasteSpecial(jsclient.getSelection(), result);
    }
    catch(JSException jse)
    {
      // On failure the error text is shown and the dialog stays open for another choice.
      jsclient.errorMsg(jse.getMessage());
      return;
    }
    super.okPressed();
  }

  public void itemStateChanged(ItemEvent be)
  {
    Object source = be.getSource();

    if (be.getStateChange() == ItemEvent.SELECTED)
    {
      // Choosing any paste type other than Values resets the operation to None, and choosing an
      // arithmetic operation switches the paste type to Values, so a selection made here never
      // leaves an operation paired with another paste type; selecting Values or None changes
      // nothing.
      if ((source == formatsCheckbox) ||
          (source == formulasCheckbox) ||
          (source == noBordersCheckbox) ||
          (source == allCheckbox))
        noneCheckbox.setState(true);
      else if ((source == multiplyCheckbox) ||
               (source == addCheckbox) ||
               (source == divideCheckbox) ||
               (source == subtractCheckbox))
        valuesCheckbox.setState(true);
    }
    return;
  }

}
