/*
 * Lets the user browse spreadsheet functions by category and returns the signature text of the
 * chosen one. Two single-selection lists are chained: picking a category in categoryList rebuilds
 * functionList from FunctionGlossary, and picking a function fills the read-only signature area.
 * itemStateChanged routes selection events from either list to the matching handler. Pressing
 * Paste copies the signature text into result for getResult, while Cancel sets it to null.
 */
package com.drabevan.jwc.jsheet.dialog;

import com.drabevan.jwc.dialog.BaseDlg;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.Point;
import java.awt.TextArea;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class FunctionDlg extends BaseDlg implements ItemListener
{
  private Label categoryLabel;
  private java.awt.List categoryList;
  private Label functionLabel;
  private java.awt.List functionList;
  private TextArea signatureLabel;

  private String result = null;

  /**
   * Set once addNotify has grown the dialog and shifted its children by the insets, so later calls
   * skip that step.
   */
  private boolean fComponentsAdjusted = false;

  public FunctionDlg(Frame parent)
  {
    super(parent);

    GridBagLayout gbl = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();

    // One constraints object is reused for every component; setConstraints stores a copy, so later
    // edits affect only components added after them.
    gbc.fill = GridBagConstraints.BOTH;
    gbc.insets.top = 5;
    gbc.insets.bottom = 5;
    gbc.insets.left = 5;
    gbc.insets.right = 5;

    setLayout(gbl);
    setTitle("Paste Function");




    Panel p;
    p = new Panel();
    p.setLayout(new BorderLayout());
    categoryLabel = new Label("Category:");
    p.add(categoryLabel, "North");

    categoryList = new java.awt.List(12, false);    //number of visibility lines, single selection
    fillList(categoryList, FunctionGlossary.functionCategories);
	categoryList.select(9);
    categoryList.addItemListener(this);
    p.add(categoryList, "South");

    gbc.anchor = GridBagConstraints.WEST;
    // RELATIVE makes the category panel next to last in its row and REMAINDER on the function
    // panel ends that row, so both lists sit side by side, with the signature and the buttons on
    // rows of their own.
    gbc.gridwidth = GridBagConstraints.RELATIVE;
    gbl.setConstraints(p, gbc);
    add(p);



    Panel p2;
    p2 = new Panel();
    p2.setLayout(new BorderLayout());
    functionLabel = new Label("Name:");
    p2.add(functionLabel, "North");

    functionList = new java.awt.List(12, false);
    functionList.addItemListener(this);
    p2.add(functionList, "South");

    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbl.setConstraints(p2, gbc);
    add(p2);



    signatureLabel = new TextArea("", 1, 50, TextArea.SCROLLBARS_HORIZONTAL_ONLY);
    signatureLabel.setEditable(false);
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbl.setConstraints(signatureLabel, gbc);
    add(signatureLabel);



    gbc.fill = GridBagConstraints.NONE;
    GridLayout gl = new GridLayout(1, 2);   //one row, two columns
    Panel pButton = new Panel();
    pButton.setLayout(gl);

    gl.setHgap(5);
    gl.setVgap(5);

    ok.setLabel("Paste");
    pButton.add(ok);

    cancel.setLabel("Cancel");
    pButton.add(cancel);

    gbc.anchor = GridBagConstraints.EAST;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbl.setConstraints(pButton, gbc);
    add(pButton);

    categoryList.requestFocus();
    // fillList selected index 0 and the select(9) call above replaced it; this call loads the
    // functions and signature for that preselected category, and a null event is fine since
    // neither handler reads it.
    categoryChanged(null);
  }//constructor


  public void addNotify()
    //modify the number of components' location, make sure accordant with the dialog edge
  {
    // The size is read before super.addNotify, then widened by the insets, and every child is
    // moved right and down by the left and top insets; for example, with insets left 4 and top 23
    // a child at (5, 5) ends at (9, 28).
    Dimension d = getSize();
    super.addNotify();
    if (fComponentsAdjusted) return;

    setSize(getInsets().left + getInsets().right + d.width,
            getInsets().top + getInsets().bottom + d.height);

    //we need to translate the upper-left position of the component.
    Component[] components = getComponents();
    for( int counter = 0; counter < components.length; counter++)
    {
      Point p = components[counter].getLocation();
      p.translate(getInsets().left, getInsets().top);
      components[counter].setLocation(p);
    }
    fComponentsAdjusted = true;
  }

  private void fillList(java.awt.List list, String[] elements)
  {
    for (int i = 0; i < elements.length; i++)
      list.addItem(elements[i]);
    list.select(0);
    list.makeVisible(0);
  }


  public void itemStateChanged(ItemEvent e)
  {
    if (e.getStateChange() == ItemEvent.SELECTED)
    {
      Object c = e.getSource();
      if( c == categoryList )
        categoryChanged(e);
      else if(c == functionList)
        functionChanged(e);
    }
  }

  private void categoryChanged(ItemEvent e)//category list changed means update function list
  {
    // getSelectedIndex gives -1 when nothing is selected, and the byte cast keeps that as -1.
    byte ratio = (byte)categoryList.getSelectedIndex();
    if( ratio != -1 )
    {
      functionList.setVisible(false);
      // The listener is detached while the list is emptied and refilled, so no event from
      // functionList reaches this dialog mid-rebuild; functionChanged is then called once directly
      // to show the signature of the first entry, which fillList selected.
      functionList.removeItemListener(this);
      functionList.removeAll();

      fillList(functionList, FunctionGlossary.functionNamesByTypeIndex(ratio));
      functionList.addItemListener(this);
      functionList.setVisible(true);
      functionChanged(e);
    }
  }

  private void functionChanged(ItemEvent e)//function list changed means signature list changed too
  {
    byte ratio = (byte)categoryList.getSelectedIndex();
    int selectindex = functionList.getSelectedIndex();
    if( ratio != -1 && selectindex != -1 )
    { /* Update the signature for the chosen function */
      // The signature is looked up by category index and by position within that category, so both
      // lists must keep the order FunctionGlossary supplies.
      String functionName = FunctionGlossary.functionSignature(ratio, selectindex);
      signatureLabel.setText(functionName);
    }
  }

  public String getResult()
  { return result; }

  public void okPressed()
  {
    result = signatureLabel.getText();
    super.okPressed();
  }

  public void cancelPressed()
  {
    result = null;
    super.okPressed();
  }
}
