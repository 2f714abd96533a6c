/*
 * Shows a question dialog whose caller reads the outcome after it closes: isOkSelected and
 * isCancelSelected report the last button pressed, and getAnswer returns the trimmed text. One
 * constructor adds a length-limited text field with OK and Cancel buttons. The other shows only
 * the question with caller-named buttons and leaves the text field and its document null. Both
 * hide the dialog from their button listeners, and the setVisible override resets the result and
 * clears the text each time the dialog is shown, so one instance can be reused.
 */
package com.drabevan.controller.gui.dialog;

import com.drabevan.controller.gui.ControllerImages;
import com.drabevan.controller.util.MaxLengthDocument;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

/**
 * A Dialog asking a question, optionally with a Textbox for the answer.
 */
public final class AnswerDialog extends JDialog {

  private JLabel label;
  private JTextField textField;
  JButton okButton;
  private JButton cancelButton;
  /**
   * True only after the OK (left) button is pressed; any other way of closing leaves it false,
   * which then reads as cancel.
   */
  private boolean buttonValue = false;
  private MaxLengthDocument document;

  /**
   * Simple Dialog constructor.
   */
  public AnswerDialog(JFrame parent
                    , String title
                    , String question
                    , boolean modal) {

    super(parent, title, modal);

    label = new JLabel(question);

    textField = new JTextField();
    // Keeping the document in a field lets setTextFieldLength change its limit after construction.
    textField.setDocument( document = new MaxLengthDocument() );    

    okButton      = new JButton("OK");
    cancelButton  = new JButton("Cancel");
    JPanel buttonP = new JPanel();
    buttonP.setLayout(new FlowLayout(FlowLayout.CENTER));
    buttonP.add(okButton);
    buttonP.add(cancelButton);

    okButton.addActionListener(new java.awt.event.ActionListener(){
      public void actionPerformed(ActionEvent event){
        buttonValue = true;
        setVisible(false);
      }
    });

    cancelButton.addActionListener(new java.awt.event.ActionListener(){
      public void actionPerformed(ActionEvent event){
        buttonValue = false;
        setVisible(false);
      }
    });

    // Enter typed in the text field clicks OK through doClick, so the OK listener runs and sets
    // buttonValue exactly as a mouse click would.
    textField.addKeyListener ( new java.awt.event.KeyAdapter() {
      public void keyPressed(KeyEvent event) {
        int key = event.getKeyCode();
        if (key == KeyEvent.VK_ENTER) {
          okButton.doClick();
        }
      }
    });

    GridBagLayout g         = new GridBagLayout(); 
    GridBagConstraints gbcs = new GridBagConstraints();
    Container content       = getContentPane();
    content.setLayout(g);

    gbcs.weightx = 1.0;
    gbcs.insets = new Insets(3,3,3,3);
    gbcs.fill = GridBagConstraints.HORIZONTAL;
    // Rows are given before columns: the text field fills row 1 across four columns, with the
    // question label above it in row 0.
    addComponent(textField, g, gbcs, 1, 0, 4, 1);
    addComponent(label, g, gbcs, 0, 0, 2, 1);

    gbcs.weightx = 1.0;
    gbcs.weighty = 0.0;
    gbcs.anchor  = GridBagConstraints.NORTH;
    addComponent(new JSeparator(), g, gbcs, 2, 0, 4, 1);

    gbcs.anchor  = GridBagConstraints.WEST;
    gbcs.fill    = GridBagConstraints.NONE;
    addComponent(new JLabel(new ImageIcon(ControllerImages.DIALOG_LOGO)), g, gbcs, 3, 0, 1, 1);

    gbcs.anchor  = GridBagConstraints.WEST;
    addComponent(cancelButton, g, gbcs, 3, 3, 1, 1);

    okButton.setMinimumSize(new Dimension(cancelButton.getWidth(), cancelButton.getHeight()));
    gbcs.anchor  = GridBagConstraints.EAST;
    addComponent(okButton, g, gbcs, 3, 2, 1, 1);

    pack();
    centerDialog();
    setResizable(false);
    // Cancel is the root pane's default button, so Enter where no component handles it answers
    // cancel.
    this.getRootPane().setDefaultButton(cancelButton);
    textField.requestFocus();

  } // End of Constructor.

  /**
   * Simple Dialog constructor.
   */
  public AnswerDialog(JFrame parent
    , String title
    , String question
    , boolean modal
    , String leftButton
    , String rightButton) { 

    // The left button takes the OK role and the right button the Cancel role for isOkSelected and
    // isCancelSelected; getAnswer and the text field exist only with the other constructor.
    super(parent, title, modal);
    

    label = new JLabel(question);

 
    okButton = new JButton(leftButton);

    cancelButton = new JButton(rightButton);
    
    
    okButton.addActionListener(new java.awt.event.ActionListener(){
      public void actionPerformed(ActionEvent event){
        buttonValue = true;
        setVisible(false);
      }
    });

    cancelButton.addActionListener(new java.awt.event.ActionListener(){
      public void actionPerformed(ActionEvent event){
        buttonValue = false;
        setVisible(false);
      }
    });
    
    this.getRootPane().setDefaultButton(cancelButton);

    GridBagLayout g         = new GridBagLayout(); 
    GridBagConstraints gbcs = new GridBagConstraints();
    Container content       = getContentPane();
    content.setLayout(g);

    gbcs.weightx = 1.0;
    gbcs.weighty = 0.0;
    gbcs.fill = GridBagConstraints.HORIZONTAL;
    addComponent(label, g, gbcs, 0, 0, 4, 1);

    gbcs.anchor  = GridBagConstraints.NORTH;
    addComponent(new JSeparator(), g, gbcs, 1, 0, 4, 1);

    gbcs.anchor  = GridBagConstraints.WEST;
    gbcs.fill    = GridBagConstraints.NONE;
    addComponent(new JLabel(new ImageIcon(ControllerImages.DIALOG_LOGO)), g, gbcs, 2, 0, 1, 1);

    gbcs.anchor  = GridBagConstraints.CENTER;
    addComponent(cancelButton, g, gbcs, 2, 3, 1, 1);

    okButton.setMinimumSize(new Dimension(cancelButton.getWidth(), cancelButton.getHeight()));
    gbcs.anchor  = GridBagConstraints.EAST;
    addComponent(okButton, g, gbcs, 2, 2, 1, 1);
    
    pack();
    centerDialog();
    setResizable(false);

  } // End of Constructor.


  /**
   * Returns the string from the text field.
   */
  public String getAnswer() {
    
    // Leading and trailing whitespace is removed, so an answer of only spaces comes back empty.
    return textField.getText().trim();

  } // End of getAnswer.

  /**
   * Ok Button selected return true.
   */
  public boolean isOkSelected() {
    
    return buttonValue;

  } // End of isOkSelected.

  /**
   * Cancel Button selected return true.
   */
  public boolean isCancelSelected() {
    
    // This is the negation of the OK flag, so closing the window without pressing a button also
    // counts as cancel.
    return !buttonValue;

  } // End of isCancelSelected.

  /**
   * Set the maximum length of the text field.
   */
  public void setTextFieldLength(int maxLength) {

    // The document is null when the two-button-label constructor was used, so the call then does
    // nothing.
    if (document != null) {
       document.setMaxLength(maxLength);
    }

  } // End setTextFieldLength.

  /**
   * Update the components' UI so that any changes in the LnF are displayed.
   */
  public void updateUI() {

    // The null checks cover components that the two-button-label constructor never creates; pack
    // then resizes the dialog to the new look's preferred sizes.
    if (okButton != null) {
      okButton.updateUI();
    }
    if (cancelButton != null) {
      cancelButton.updateUI();
    }
    if (textField != null) {
      textField.updateUI();
    }
    if (label != null) {
      label.updateUI();
    }
    pack();

  } // End of updateUI.

  public void setVisible(boolean b){

    // Each showing starts from a cancel result and an empty text field, so a reused dialog never
    // reports a previous answer.
    if (b) {
      buttonValue = false;
      if (textField != null) {
        textField.setText("");
        textField.grabFocus();
      }
    }

    super.setVisible(b);

  } // End of setVisible.

  /**
   * Center the dialog on the screen.
   */
  private void centerDialog() {

    // Half the screen size minus half the packed size, with integer division; the constructors
    // call this after pack so that the size is known.
    Dimension screenSize = this.getToolkit().getScreenSize();
    Dimension dialogSize = this.getSize();

    screenSize.height /= 2;
    screenSize.width  /= 2;
    dialogSize.height /= 2;
    dialogSize.width  /= 2;

    int y = screenSize.height - dialogSize.height;
    int x = screenSize.width - dialogSize.width;

    this.setLocation(x, y);

  } // End of centerDialog.


  /**
   * Parameters arrive as row then column; GridBagLayout copies the constraints it is given, so the
   * shared object can be changed for the next component.
   */
  private void addComponent(Component comp
                          , GridBagLayout gb
                          , GridBagConstraints gbcs
                          , int ypos
                          , int xpos
                          , int width
                          , int height)
  {

    gbcs.gridx      = xpos;
    gbcs.gridy      = ypos;
    gbcs.gridwidth  = width;
    gbcs.gridheight = height;

    gb.setConstraints(comp, gbcs);
    getContentPane().add(comp);

  } // End of addComponent;

} // End of AnswerDialog.
