/*
 * Swing panel showing one controller server's state in three titled sections: the server's name
 * and start time, how it is bound (port, Orbix or IOR file, each with a green or red light), and
 * configuration values. The constructor lays out fixed caption labels and empty value labels, some
 * of them hidden. updateInfo fills the values from a ServerInfo plus three lookups through the
 * static OperatorLink, then shows them; clearInfo hides them again. setAdminOp must be called
 * before updateInfo, because those lookups go through the link it stores.
 */
package com.drabevan.controller.gui;

import com.drabevan.controller.Manager;
import com.drabevan.controller.ManagerException;
import com.drabevan.controller.OperatorLink;
import com.drabevan.controller.orb.ControllerModule.ServerInfo;
import com.drabevan.controller.util.DateConvertor;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

public final class ServerPanel
   extends JPanel
{
   /**
    * Each section gets its own titled border, but all three are later given the single
    * GridBagLayout created in buildContainer.
    */
   private JPanel                serverPanel, connectionPanel, configurationPanel;
   /**
    * Value labels rewritten by updateInfo; clientConnections starts as "[ 0 ]" and keeps that
    * bracketed form.
    */
   private JLabel                serverName = new JLabel(), servicePort = new JLabel(), 
                                 serverStarted = new JLabel(), clientConnections = new JLabel("[ 0 ]"),
                                 userdir = new JLabel(), configdir = new JLabel(), bindPort = new JLabel(), 
                                 orbixPort = new JLabel(), iorFile = new JLabel();
   private String[]              modeItems = { "Offline", "Online", "Not Listening" };
   private JComboBox             serverMode = new JComboBox();
   /**
    * Static, so every ServerPanel shares the same two light icons.
    */
   private static ImageIcon      GREEN_ICON = new ImageIcon(ControllerImages.GREEN_LIGHT),
                                 RED_ICON = new ImageIcon(ControllerImages.RED_LIGHT);
   /**
    * Static: the link stored by setAdminOp on any instance is the one every instance's updateInfo
    * queries.
    */
   private static OperatorLink   op;
   
   /**
    * Last ServerInfo passed to updateInfo; null until the first call.
    */
   private ServerInfo            info;
   private DateConvertor         dc = new DateConvertor();

   /**
    * Builds the whole component tree at once; value labels start empty, and the connection lights,
    * connection count and mode box start hidden.
    */
   public ServerPanel()
   {
      super();
      
      buildContainer();
      
      setSize(200,200);
   }
   
   public void buildContainer()
   {
      serverPanel = new JPanel(new GridLayout(3,2));
      serverPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), 
                                             "Server", TitledBorder.LEFT, TitledBorder.TOP));
                                             
      connectionPanel = new JPanel(new GridLayout(3,3));                                       
      connectionPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), 
                                            "Connection", TitledBorder.LEFT, TitledBorder.TOP));

      configurationPanel = new JPanel(new GridLayout(3,2));                                             
      configurationPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), 
                                            "Configuration", TitledBorder.LEFT, TitledBorder.TOP));
      
      setLayout(new GridLayout(3,1));
      add(serverPanel);
      add(connectionPanel);
      add(configurationPanel);
      
      // One layout and one constraints object serve all three sections. addComponent overwrites
      // only grid position and span, so weightx, anchor, fill and insets carry over from whatever
      // was last set.
      GridBagLayout gbl = new GridBagLayout();
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.insets = new Insets(3, 3, 3, 3);
      
      /******************************* SERVER PANEL SECTION **********************************/
      
      serverPanel.setLayout(gbl);

      // Captions get weight 0.25 and values 1, so spare width splits 1:4; for example, 125 extra
      // pixels give 25 to the caption column and 100 to the value column.
      gbc.weightx = 0.25;
      gbc.anchor = GridBagConstraints.WEST;
      gbc.fill = GridBagConstraints.NONE;   
        
      // Here captions sit in grid column 1 and values in column 2, rows 0 and 1; addComponent
      // takes the row before the column.
      addComponent(serverPanel, new JLabel("Server Name:"), gbl, gbc, 0, 1, 1, 1);
      addComponent(serverPanel, new JLabel("Server Started:"), gbl, gbc, 1, 1, 1, 1);


      gbc.weightx = 1;      
      addComponent(serverPanel, serverName, gbl, gbc, 0, 2, 1, 1);
      addComponent(serverPanel, serverStarted, gbl, gbc, 1, 2, 1, 1);
                      
      gbc.weightx = 0.25;
      gbc.insets = new Insets(0, 0, 0, 75); 
      gbc.insets = new Insets(3, 3, 3, 3);
      /******************************* CONNECTION PANEL SECTION *************************************/
      connectionPanel.setLayout(gbl);

      gbc.weightx = 0.25;
      gbc.anchor = GridBagConstraints.WEST;      
      addComponent(connectionPanel, new JLabel("Listen On Port:"), gbl, gbc, 0, 0, 1, 1);
      addComponent(connectionPanel, new JLabel("Bind To Orbix:"), gbl, gbc, 1, 0, 1, 1);
      addComponent(connectionPanel, new JLabel("IOR To File:"), gbl, gbc, 2, 0, 1, 1);

      gbc.weightx = 1; 
      
      // All bind lights start red; updateInfo turns the matching ones green.
      bindPort.setIcon(RED_ICON);  
      bindPort.setHorizontalAlignment(SwingConstants.LEFT);
      orbixPort.setIcon(RED_ICON);
      orbixPort.setHorizontalAlignment(SwingConstants.LEFT);
      iorFile.setIcon(RED_ICON);
      
      // Hidden so a panel without data shows only captions; updateInfo shows these and clearInfo
      // hides them again.
      serverMode.setVisible(false);
      clientConnections.setVisible(false);
      
      bindPort.setVisible(false);
      orbixPort.setVisible(false);
      iorFile.setVisible(false);
            
      // One row per bind method, with the light in column 1 beside its caption in column 0.
      addComponent(connectionPanel, bindPort, gbl, gbc, 0, 1, 1, 1);
      addComponent(connectionPanel, orbixPort, gbl, gbc, 1, 1, 1, 1);
      addComponent(connectionPanel, iorFile, gbl, gbc, 2, 1, 1, 1);
      
      
      /*************************************** CONFIGURATION PANEL SECTION ******************************/
      configurationPanel.setLayout(gbl);
      
      
      gbc.weightx = 0.25;
      gbc.anchor = GridBagConstraints.WEST;
      addComponent(configurationPanel, new JLabel("Connections:"), gbl, gbc, 0, 0, 1, 1);
      addComponent(configurationPanel, new JLabel("User Dir:"), gbl, gbc, 1, 0, 1, 1);
      addComponent(configurationPanel, new JLabel("Config Dir:"), gbl, gbc, 2, 0, 1, 1);
      
      gbc.weightx = 1;       
      gbc.anchor = GridBagConstraints.WEST;
      addComponent(configurationPanel, clientConnections, gbl, gbc, 0, 1, 1, 1);
      addComponent(configurationPanel, userdir, gbl, gbc, 1, 1, 1, 1);
      addComponent(configurationPanel, configdir, gbl, gbc, 2, 1, 1, 1);
   }
   
   /**
    * Copies i into the labels, queries three more values through op, then makes every value label
    * visible. A ManagerException from those queries is reported in a dialog. Labels set before the
    * failure keep their new text, the rest keep their old text, and all are still shown.
    */
   public void updateInfo(ServerInfo i)
   {
      info = i;
      
      // For example, serviceName "alpha" on serviceHost "h1" gives 'alpha' Running On 'h1'.
      serverName.setText("\'" + info.serviceName + "\'" + " Running On \'" + info.serviceHost + "\'");
      // decode runs first so the getDate and getTime calls that follow describe this start time.
      dc.decode(info.startTime);
      serverStarted.setText(dc.getDate() + ", " + dc.getTime());
      
      // bind type: 1 = port, 2 = Orbix, 4 = IOR file, 5 = IOR file and port
      switch(info.bindType)
      {
         // A bindType other than 1, 2, 4 or 5 matches no case and leaves all three lights as the
         // previous call set them; for example, 5 turns iorFile and bindPort green and orbixPort
         // red.
         case 1:
            bindPort.setIcon(GREEN_ICON);
            orbixPort.setIcon(RED_ICON);
            iorFile.setIcon(RED_ICON);
            break;
         
         case 2:
            orbixPort.setIcon(GREEN_ICON);
            bindPort.setIcon(RED_ICON);
            iorFile.setIcon(RED_ICON);
            break;
            
         case 4:
            iorFile.setIcon(GREEN_ICON);
            bindPort.setIcon(RED_ICON);
            orbixPort.setIcon(RED_ICON);
            break;
            
         case 5:
            iorFile.setIcon(GREEN_ICON);
            bindPort.setIcon(GREEN_ICON);
            orbixPort.setIcon(RED_ICON);
            break;
      }
      
      // Set whatever the bind type; for example, bindPort 8080 gives "Port #8080".
      bindPort.setText("Port #" + Short.toString(info.bindPort));
      iorFile.setText(info.iorFilePath);
      
      try
      {
         String intString = "";
         short max = info.maxClientConnections;
         
         // A maximum of 0 maps to "Unlimited", and any other value to its decimal text, such as 25
         // to "25".
         if (max == 0)
            intString = "Unlimited";
         else
            intString = Integer.toString(max);
            
         // attribute ids: 1 = current connections, 491 = user dir, 113 = config dir
         clientConnections.setText("[ " + op.despatchGet(Manager.CONNECTIONCOUNT) + " ]");
         // The path results are cast to String; a result of another type throws
         // ClassCastException, which the catch below does not handle.
         userdir.setText((String)op.despatchGet(Manager.USERDIRPATH));
         configdir.setText((String)op.despatchGet(Manager.CONFIGPATH));
      }
      catch (ManagerException me)
      {
         // The failure is logged to stderr and also shown in a modal dialog parented on this
         // panel.
         System.err.println("JSAdmin : Error, in obtaining Server config information.");
         JOptionPane.showMessageDialog(this, "An error occured obtaining the Server Configuration details.",
                                       "Error", JOptionPane.ERROR_MESSAGE);
      }
      
      bindPort.setVisible(true);
      orbixPort.setVisible(true);
      iorFile.setVisible(true);
      serverMode.setVisible(true);
      clientConnections.setVisible(true);
      
      userdir.setVisible(true);
      configdir.setVisible(true);
      
      serverName.setVisible(true);
      serverStarted.setVisible(true);
      
      // Resets this panel's UI delegate from the current look and feel after the visibility
      // changes.
      updateUI();
   }
   
   /**
    * Hides every value label but leaves captions, texts and light icons as they are; the next
    * updateInfo rewrites them before showing them.
    */
   public void clearInfo()
   {
      bindPort.setVisible(false);
      orbixPort.setVisible(false);
      iorFile.setVisible(false);
      serverMode.setVisible(false);
      clientConnections.setVisible(false);
      
      userdir.setVisible(false);
      configdir.setVisible(false);
      
      serverName.setVisible(false);
      serverStarted.setVisible(false);
   }
   
   /**
    * Writes the static field, so this replaces the link for every ServerPanel.
    */
   public void setAdminOp(OperatorLink o)
   {
      op = o;
   }   
   
   /**
    * Places child at grid column col and row row with the given span. GridBagLayout.setConstraints
    * stores a copy of gbc, which is why one gbc can be changed and reused between calls.
    */
   private void addComponent(JComponent parent, JComponent child, GridBagLayout gbl,
                             GridBagConstraints gbc, int row, int col, int width, int height)
   {
      gbc.gridx = col;
      gbc.gridy = row;
      
      gbc.gridwidth = width;
      gbc.gridheight = height;
      
      gbl.setConstraints(child, gbc);
      parent.add(child);
   }

   /**
    * Standalone preview: opens a frame and a dialog holding a new panel with no data, so only
    * captions and empty or hidden values show.
    */
   public static void main(String args[])
   {
      Frame f = new Frame("me");
      f.setSize(100,100);
      f.setVisible(true);
      
      
      
      Dialog our = new Dialog(f);
      our.add(new ServerPanel());
      our.setSize(350, 200);
      our.setVisible(true);
   }
   
   /**
    * Renders each list value as its ImageIcon, with the icon's description as text, centred, using
    * the list's selection colours for the selected row. The same label is reconfigured and
    * returned for every cell.
    */
   static class ComboBoxRenderer extends JLabel
                                 implements ListCellRenderer
   {
      private final ServerPanel panel;
      
      public ComboBoxRenderer(ServerPanel s)
      {
         super();
         panel = s;
         
         // JLabel is not opaque by default, so without this the background colours set per cell
         // would not paint.
         setOpaque(true);
         setHorizontalAlignment(SwingConstants.CENTER);
         setVerticalAlignment(SwingConstants.CENTER);
      }
   
      public Component getListCellRendererComponent(JList list, Object value, int index,
                                                    boolean isSelected, boolean cellHasFocus)
      {
         if (isSelected)
         {
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
         }
         else
         {
            setBackground(list.getBackground());
            setForeground(list.getForeground());
         }
                    
         // The value must be an ImageIcon, or this throws ClassCastException; a null value throws
         // NullPointerException at getDescription.
         ImageIcon icon = (ImageIcon)value;
         setText(icon.getDescription());
         setIcon(icon);      
         
         
         return this;
      }
   }
}
