package com.drabevan.controller.gui.dialog;

import com.drabevan.controller.gui.ControllerImages;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

/**
 * The About Dialog.
 */
public final class AboutDialog extends JDialog {

  /**
   * Simple Dialog constructor.
   */
  public AboutDialog(Frame owner
                   , boolean modal
                   , String release
                   , String clientIDL
                   , String serverIDL) {

    super(owner, "About JSServer Adminstrator...", modal);

    JButton closeButton = new JButton("Close");
    JPanel buttonP      = new JPanel(new FlowLayout(FlowLayout.CENTER));

    buttonP.add(closeButton);
    // Hiding rather than disposing keeps the dialog and its components alive for a later
    // setVisible(true).
    closeButton.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent event) {
        setVisible(false);
      }
    });

    GridBagLayout g         = new GridBagLayout(); 
    GridBagConstraints gbcs = new GridBagConstraints();
    Container content       = getContentPane();
    content.setLayout(g);

    // One constraints object is reused and adjusted before each later addComponent call, so every
    // setting made here also applies to the components added after it until it is changed.
    gbcs.weightx = 1.0;
    gbcs.weighty = 1.0;
    gbcs.fill    = GridBagConstraints.HORIZONTAL;

    JLabel title        = new JLabel("Copyright 1995 - 2004 Acme Analytics Corp.", SwingConstants.CENTER);
    JLabel releaseLabel = new JLabel("Release Version:    " + release, SwingConstants.CENTER);
    JLabel cidlLabel    = new JLabel("Client IDL version: " + clientIDL, SwingConstants.CENTER);
    JLabel sidlLabel    = new JLabel("Server IDL version: " + serverIDL, SwingConstants.CENTER);

    // addComponent takes the row before the column, so these four labels sit in rows 2 to 5 of
    // column 1.
    addComponent(title, g, gbcs, 2, 1, 1, 1);
    addComponent(releaseLabel, g, gbcs, 3, 1, 1, 1);
    addComponent(cidlLabel, g, gbcs, 4, 1, 1, 1);
    addComponent(sidlLabel, g, gbcs, 5, 1, 1, 1);

    // Zero vertical weight keeps the bottom row at its preferred height while the text rows take
    // any spare space.
    gbcs.weighty = 0.0;
    gbcs.fill    = GridBagConstraints.HORIZONTAL;
    gbcs.anchor  = GridBagConstraints.NORTH;
    addComponent(new JSeparator(), g, gbcs, 8, 0, 4, 1);

    gbcs.fill    = GridBagConstraints.NONE;
    gbcs.anchor  = GridBagConstraints.WEST;
    JLabel logo = new JLabel();
    logo.setIcon(new ImageIcon(ControllerImages.DIALOG_LOGO));
    addComponent(logo, g, gbcs, 8, 0, 1, 1);

    gbcs.anchor  = GridBagConstraints.CENTER;
    addComponent(closeButton, g, gbcs, 8, 1, 1, 1);

    // pack must run before centerDialog, which reads the packed size; with a zero size the
    // dialog's top-left corner would land at the screen center instead.
    pack();
    setResizable(false);
    centerDialog();

  } // End of Constructor.

  /**
   * Center the dialog on the screen.
   */
  private void centerDialog() {

    Dimension screenSize    = this.getToolkit().getScreenSize();
    Dimension dialogSize    = this.getSize();

    screenSize.height /= 2;
    screenSize.width  /= 2;    
    dialogSize.height /= 2;    
    dialogSize.width  /= 2;    

    // Integer division halves both sizes first; for a 1280 by 1024 screen and a 400 by 300 dialog,
    // x = 640 - 200 = 440 and y = 512 - 150 = 362.
    int y = screenSize.height - dialogSize.height;
    int x = screenSize.width - dialogSize.width;

    this.setLocation(x, y);

  } // End of centerDialog.


  /**
   * GridBagLayout.setConstraints stores a copy of the constraints, which is why callers can keep
   * changing one shared GridBagConstraints between calls; note the row parameter comes before the
   * column.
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

} // End of AboutDialog.
