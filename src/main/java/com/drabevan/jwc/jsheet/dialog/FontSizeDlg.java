/*
 * A one-field text prompt, with a label and a text field on row 0 and OK and Cancel on row 1 of a
 * grid bag. show selects and focuses the current text, so typing replaces it. Callers set the text
 * first with setTextEntry and read it back after the dialog closes.
 */
package com.drabevan.jwc.jsheet.dialog;

import com.drabevan.jwc.dialog.BaseDlg;
import com.drabevan.util.GridBagConstraints2;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.TextField;

/**
 * Asks for a font size, as text; getTextEntry() is read when getStatus() is true.
 */
public class FontSizeDlg extends BaseDlg
{
  protected final static String TITLE = "Font Size";
  protected final static String LABEL = "Font size:";

  protected Label label = new Label(LABEL);
  protected TextField textEntry = new TextField(20);

  public FontSizeDlg(Frame parent)
  {
    super(parent);
    setTitle(TITLE);
    setLayout(new GridBagLayout());
    ok.setLabel("OK");
    cancel.setLabel("Cancel");
    // Key events in the field go to the dialog's own KeyListener methods inherited from BaseDlg.
    textEntry.addKeyListener(this);

    add(label, new GridBagConstraints2(0, 0, 1, 1, 0.0, 0.0,
      GridBagConstraints.WEST, GridBagConstraints.NONE,
      new Insets(0, 0, 4, 4), 0, 0));
    // The field spans columns 1 and 2, so its right edge lines up with Cancel below.
    add(textEntry, new GridBagConstraints2(1, 0, 2, 1, 1.0, 0.0,
      GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
      new Insets(0, 0, 4, 0), 0, 0));
    add(ok, new GridBagConstraints2(1, 1, 1, 1, 1.0, 0.0,
      GridBagConstraints.EAST, GridBagConstraints.NONE,
      new Insets(4, 0, 0, 2), 0, 0));
    add(cancel, new GridBagConstraints2(2, 1, 1, 1, 0.0, 0.0,
      GridBagConstraints.EAST, GridBagConstraints.NONE,
      new Insets(4, 2, 0, 0), 0, 0));
    pack();
  }

  public void show()
  {
    textEntry.selectAll();
    textEntry.requestFocus();
    super.show();
  }

  public void setTextEntry(String text) { textEntry.setText(text); }

  public String getTextEntry() { return textEntry.getText(); }
}
