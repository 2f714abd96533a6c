/*
 * Status strip with a text message on the left and a small tray of indicator icons on the right: a
 * connection light and a message-waiting envelope. initControls builds the components once.
 * setMessage, setMessageArrived and setConnected then only change text, icons, tooltips and
 * visibility.
 */
package com.drabevan.controller.gui;

import com.drabevan.util.GridBagConstraints2;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.border.EtchedBorder;

class StatusBar
   extends JPanel
{
   JPanel       iconTray;
   JLabel       label = new JLabel();
   ImageIcon    redIcon = new ImageIcon(ControllerImages.RED_LIGHT),
                greenIcon = new ImageIcon(ControllerImages.GREEN_LIGHT),
                msgIcon = new ImageIcon(ControllerImages.MSG_LETTER);
   JLabel       shareImage, connectImage, msgImage;
   
   public StatusBar()
   {
      super();
      setLayout(new GridBagLayout());
      
      // Any exception from initControls is discarded, so construction never throws.
      try { initControls(); }
      catch (Exception e) {}
   }
   
   void initControls()
      throws Exception
   {
      iconTray = new JPanel();
      iconTray.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
      // A fixed preferred size of 70x19 keeps the tray the same width whichever icons are visible.
      iconTray.setPreferredSize(new Dimension(70,19));
      iconTray.setLayout(new GridBagLayout());

      
      // Style 0 is Font.PLAIN.
      label.setFont(new Font("Default", 0, 12));
      
      // Starts red with its own tooltip; setConnected later uses different tooltip texts.
      connectImage = new JLabel(redIcon);
      connectImage.setToolTipText("Not connected at all");
      
      msgImage = new JLabel(msgIcon);
      msgImage.setToolTipText("New Message");
      // Hidden until setMessageArrived(true).
      msgImage.setVisible(false);
      
      // The separator spans both columns above the label and tray; the label takes the spare
      // width.
      add(new JSeparator(), new GridBagConstraints2(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints2.WEST, GridBagConstraints2.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      add(label, new GridBagConstraints2(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints2.WEST, GridBagConstraints2.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      
      iconTray.add(connectImage, new GridBagConstraints2(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 8), 0, 0));
      iconTray.add(msgImage, new GridBagConstraints2(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 8), 0, 0));
      
      // The tray has weight 0, so all extra horizontal space goes to the message label.
      add(iconTray, new GridBagConstraints2(1, 1, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(4, 0, 0, 0), 0, 0));
   }
   
   public void setMessage(String t)
   {
      label.setText(t);
   }
   
   public void setMessageArrived(boolean b)
   {
      msgImage.setVisible(b);
   }
   
   /**
    * When b is true, the light turns green and the tooltip reads "Connected: " plus i; when b is
    * false, i is ignored.
    */
   public void setConnected(boolean b, String i)
   {
      if (b == true)
      {
         connectImage.setIcon(greenIcon);
         connectImage.setToolTipText("Connected: " + i);
      }
      else
      {
         connectImage.setIcon(redIcon);
         connectImage.setToolTipText("Not connected");
      }
   }
}
