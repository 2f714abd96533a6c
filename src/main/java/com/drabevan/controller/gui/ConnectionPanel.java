/*
 * Shows a Swing tree of what the server reports through the OperatorLink, chosen by the View combo
 * box: client connections with their open workbooks and observed ranges, open workbooks with their
 * users, or database connections. A view change, a sort radio button, a Refresh click and
 * updateInfo all lead to updateTree, which empties the tree and the map/ppl vectors and rebuilds
 * them from fresh server calls. The tree's selection decides whether the message and disconnect
 * buttons are enabled. Those buttons open dialogs filled from the vectors, and termination
 * requests go out through the AdministratorLink. The op and admin links are static, so setAdminOp
 * on any instance sets them for every instance.
 */
package com.drabevan.controller.gui;

import com.drabevan.controller.AdministratorLink;
import com.drabevan.controller.Manager;
import com.drabevan.controller.ManagerException;
import com.drabevan.controller.OperatorLink;
import com.drabevan.controller.gui.dialog.SendMessageExDlg;
import com.drabevan.controller.gui.dialog.TerminateClientDlg;
import com.drabevan.controller.orb.ControllerModule.BookStruct;
import com.drabevan.controller.orb.ControllerModule.ConnStruct;
import com.drabevan.controller.orb.ControllerModule.DBStruct;
import com.drabevan.controller.orb.ControllerModule.ObsStruct;
import com.drabevan.controller.util.ClientTreeNode;
import com.drabevan.controller.util.DateConvertor;
import com.drabevan.controller.util.SortableConnStruct;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.border.EtchedBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

import org.omg.CORBA.BAD_OPERATION;

public final class ConnectionPanel extends JPanel {
    /**
     * These strings are both the combo box items and the keys that updateTree and the selection
     * listener compare the selected item against, so renaming one changes the text and the
     * dispatch together.
     */
    private static final String CONNECTIONS   = "Connections";
    private static final String WORKBOOKS     = "Open Workbooks";
    private static final String ODBC          = "ODBC Connections";

  private JButton disconnectButton = new JButton ("Disconnect...");
  private JButton msgButton        = new JButton ("Message...");
  private JButton refreshButton    = new JButton ("Refresh");
  private JPanel buttonPanel       = new JPanel (new FlowLayout());
  private JRadioButton byUser      = new JRadioButton ("By User", true);
  private JRadioButton byHost      = new JRadioButton ("By Host");
  private JRadioButton byTime      = new JRadioButton ("By Time");
  private JComboBox chooser        = new JComboBox (new String [] {CONNECTIONS, WORKBOOKS, ODBC});

  /**
   * Static and shared by all ConnectionPanel instances; assigned only in setAdminOp.
   */
  private static OperatorLink op;
  private static AdministratorLink admin;
  /**
   * map and ppl are parallel: index i holds the connection id and user name of the same
   * connection, in the sorted order shown. Only the Connections view fills them, and updateTree
   * clears them first.
   */
  private Vector map;
  private Vector ppl;
  private DefaultMutableTreeNode root;
  private DefaultTreeModel treeModel;
  private JTree tree;

  private TerminateClientDlg terminateDlg;

  /**
   * Shared converter whose decode sets the value that toString then prints, so each decode must
   * come straight before its toString.
   */
  private DateConvertor dc = new DateConvertor ();
  
  private Frame frame = null;

  /**
	* Constructs a connection panel.  This connection panel monitors
	* what users are connected, what workbooks are open and what databases are being used by each client.
	*/
  public ConnectionPanel (Frame extFrame)
  {
    super ();

    this.frame = extFrame;
    
    map = new Vector (1,2); //  contains connection id's.
    ppl = new Vector (1,1);    //  contains user names.
    
    // One terminate dialog is reused for every disconnect; its user list is refilled through
    // setUsers each time.
    terminateDlg = new TerminateClientDlg (extFrame);

    // Construct the JTree.
    root = new DefaultMutableTreeNode ("Client Connections:");
    treeModel = new DefaultTreeModel (root);

    tree = new JTree (treeModel);
    tree.setScrollsOnExpand (true);
    tree.setRootVisible (true);
    tree.setShowsRootHandles (true);



    // Set up the tree selection policy.
    tree.getSelectionModel().setSelectionMode (TreeSelectionModel.SINGLE_TREE_SELECTION);

    // Layout the dialog.
    JPanel topPanel = new JPanel (new FlowLayout (FlowLayout.LEFT));
    topPanel.add (new JLabel ("View:"));
    topPanel.add (chooser);


    buttonPanel.add (byUser);
    buttonPanel.add (byHost);
    buttonPanel.add (byTime);
    buttonPanel.add (msgButton);
    buttonPanel.add (disconnectButton);
    buttonPanel.add( refreshButton);

    disconnectButton.setEnabled ( false);
    buttonPanel.setEnabled ( false);

    ButtonGroup group = new ButtonGroup();
    group.add (byUser);
    group.add (byHost);
    group.add (byTime);

    byUser.setEnabled ( true);
    byHost.setEnabled ( true);
    byTime.setEnabled ( true);
    // Message and disconnect stay disabled until the tree selection listener sees a node that
    // allows them.
    msgButton.setEnabled ( false);

    JScrollPane scroller = new JScrollPane (tree);
    scroller.setBorder (new EtchedBorder (EtchedBorder.LOWERED));
    scroller.setVerticalScrollBarPolicy (JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

    setLayout (new BorderLayout ());
    add (topPanel, BorderLayout.NORTH);
    add (scroller, BorderLayout.CENTER);
    add (buttonPanel, BorderLayout.SOUTH);

    // Add all of the items the their listeners.
    chooser.addItemListener (new ItemListener ()
      {
        public void itemStateChanged (ItemEvent event)
        {
          // A JComboBox ItemListener is told of both the deselected and the newly selected item,
          // so changing the view runs updateTree for each event.
          if (chooser.getSelectedIndex() != -1)   //  only if an item is selected
            updateTree ();
        }
      }
    );

    byUser.addItemListener (new ItemListener ()
      {
        public void itemStateChanged (ItemEvent event)
        {
          // A ButtonGroup also fires an event for the button losing its selection; checking
          // isSelected makes only the newly chosen sort rebuild the tree.
          if (byUser.isSelected ())
            updateTree ();
        }
      }
    );

    byHost.addItemListener (new ItemListener ()
      {
        public void itemStateChanged (ItemEvent event)
        {
          if (byHost.isSelected ())
            updateTree ();
        }
      }
    );

    byTime.addItemListener (new ItemListener ()
      {
        public void itemStateChanged (ItemEvent event)
        {
          if (byTime.isSelected ())
            updateTree ();
        }
      }
    );

    tree.addTreeSelectionListener (new TreeSelectionListener ()
      {
        public void valueChanged (TreeSelectionEvent event)
        {
          DefaultMutableTreeNode temp = (DefaultMutableTreeNode) event.getPath().getLastPathComponent();

          if (chooser.getSelectedItem().equals (CONNECTIONS))
          {
            try
            {
              // Get the last component of the Selection path.  If the selected item
              // was not a ClientTreeNode then all of the buttons will be disabled.
              if (temp == root)
              {
                msgButton.setEnabled (false);
                disconnectButton.setEnabled (false);
              }
              else
              {
                // Book and observer-range children are plain DefaultMutableTreeNode objects, so
                // this cast throws for them and the catch below disables both buttons; only client
                // nodes enable messaging and disconnecting.
                ClientTreeNode cNode = (ClientTreeNode) event.getPath().getLastPathComponent();

                msgButton.setEnabled (true);

                if (cNode.isLeaf())
                  disconnectButton.setEnabled (true);
                else
                  disconnectButton.setEnabled (true);
              }
            }
            catch (ClassCastException E)
            {
              msgButton.setEnabled (false);
              disconnectButton.setEnabled (false);
            }
          }
          else if (chooser.getSelectedItem().equals (WORKBOOKS))
          {
            // In the Workbooks view both branches leave disconnect disabled, and the message
            // button keeps the disabled, hidden state updateTree gave it.
            if (temp.isLeaf())
            {
              buttonPanel.setEnabled (false);
              disconnectButton.setEnabled (false);
            }
            else
            {
              buttonPanel.setEnabled (false);
              disconnectButton.setEnabled (false);
            }
          }
          else if (chooser.getSelectedItem().equals (ODBC))
          {
            // Every non-root node in the ODBC view is a ClientTreeNode that carries a database
            // connection id, so selecting it allows a disconnect.
            if (temp == root)
            {
              disconnectButton.setEnabled (false);
            }
            else
            {
              buttonPanel.setEnabled (true);
              disconnectButton.setEnabled (true);
            }
          }
        }
      }
    );


    disconnectButton.addActionListener (new ActionListener ()
      {
        public void actionPerformed (ActionEvent event)
        {
          // The button is enabled only after a node is selected, so a selection path exists here.
          ClientTreeNode lastNode = (ClientTreeNode) tree.getSelectionPath().getLastPathComponent();

          if ( null != lastNode)
	        {
	          // Outside the Connections view these vectors were cleared by updateTree and are
	          // empty when handed to the dialog.
	          terminateDlg.setUsers (ppl.toArray(), map.toArray());
	          // The node's id was built with Long.toString, so it is wrapped as a Long here to
	          // match the Long entries of map.
	          terminateDlg.setSelectedUser (lastNode.getUser(), new Long(lastNode.getConnectionID()));
	          terminateDlg.setVisible (true);

		        // Nothing is sent unless the dialog reports OK.
		        if (terminateDlg.isOkSelected())
		        {
		          if (terminateDlg.isAllUsersOptionSelected())
		          {
		            try
		            {
		              // Short 1 requests a graceful end and Short 2 an immediate one; this branch
		              // sends one request covering all clients, whatever is selected.
		              admin.despatchSet (terminateDlg.isGracefulSelected() ? new Short ((short) 1) :
		                                                                      new Short ((short) 2),
		                                   Manager.KILLALLCLIENTS);
		            }
		            catch (ManagerException E)
		            {
		              System.err.println ("JSAdmin : Error whilst terminating ALL user(s).");
		              JOptionPane.showMessageDialog (ConnectionPanel.this,
		                                             "An error occured terminating all the clients.",
		                                             "Error",
		                                             JOptionPane.ERROR_MESSAGE);
		            }
		          }
		          else
		          {
		            Long [] selected = terminateDlg.getSelectedUsersIds();
		            // A node of the ODBC view carries a database connection's id: opcode 4 ends it.
		            int code = chooser.getSelectedItem().equals (ODBC) ? Manager.KILLSQL : Manager.KILLCLIENT;
		            if (terminateDlg.isGracefulSelected())		// graceful requests are sent first, by connection ID
		            {
		              // A failure for one id is logged and shown, and the loop goes on to the next
		              // id.
		              for (int j=0;j<selected.length;j++)     //  for number selected...
		              {
		                try
		                {
		                  admin.despatchSet (selected[j], new Short ((short) 1), code);
		                }
		                catch (ManagerException E)
		                {
		                  System.err.println ("JSAdmin : Error whilst terminating client ID, " + selected [j] + ", gracefully.");
		                  JOptionPane.showMessageDialog (ConnectionPanel.this,
		                                                 "An error occured gracefully terminating client ID" + selected[j] + ".",
		                                                 "Error",
		                                                 JOptionPane.ERROR_MESSAGE);
		                }
		              }
		            }
		
		            // Checked separately from the graceful option: if both report true, every
		            // selected id gets its graceful request before any immediate one.
		            if (terminateDlg.isImmediateSelected())
		            {
		              for (int j=0;j<selected.length;j++)
		              {
		                try
		                {
		                  admin.despatchSet (selected[j], new Short ((short) 2), code);
		                }
		                catch (ManagerException E)
		                {
		                  System.err.println ("JSAdmin : Error whilst terminating client ID, " + selected [j] + ", immediately.");
		                  JOptionPane.showMessageDialog (ConnectionPanel.this,
		                                                 "An error occured immediately terminating client ID" + selected[j] + ".",
		                                                 "Error",
		                                                 JOptionPane.ERROR_MESSAGE);
		                }
		              }
		            }
		          }
		        }
					}
          // Runs even after Cancel, so the tree is rebuilt, the selection is lost and both buttons
          // end disabled.
          updateTree();
        }
      }
    );

    msgButton.addActionListener (new ActionListener ()
      {
        public void actionPerformed (ActionEvent event)
        {
        	// A new modal dialog is built on each click and given op so it can send the message
        	// itself.
        	SendMessageExDlg msgDlg = new SendMessageExDlg (ConnectionPanel.this.frame, true, op);

          msgDlg.setUsers (ppl.toArray(), map.toArray());
          // With the root selected the dialog opens with no user preselected.
          if (root == tree.getSelectionPath().getLastPathComponent())
          {
            // Do nothing...
          }
          else
          {
            // The message button is only enabled on ClientTreeNode selections in the Connections
            // view, so this cast holds there.
            ClientTreeNode tn = (ClientTreeNode) tree.getSelectionPath().getLastPathComponent();
            msgDlg.setSelectedUser (tn.getUser(), new Long(tn.getConnectionID()));
          }
          msgDlg.toFront ();
          msgDlg.setVisible (true);
        }
      }
    );

    refreshButton.addActionListener (new ActionListener ()
      {
        public void actionPerformed (ActionEvent event)
        {
          updateTree ();
        }
      }
    );
  }

  /**
	* Display button options when switching back to this panel
	*/
  public void updateInfo ( )
  {
    // Rebuilding also leaves message and disconnect disabled, so they wait for a new selection.
    tree.setEnabled     (true);
    updateTree ();

    refreshButton.setEnabled (true);
    byUser.setEnabled (true);
    byHost.setEnabled (true);
    byTime.setEnabled (true);
    chooser.setEnabled (true);
  }

  /**
	* Don't display button options while switching to this panel
	*/
  public void clearInfo ( )
  {
    tree.setEnabled (false);
    chooser.setEnabled (false);
    buttonPanel.      setEnabled (false);      
    msgButton.        setEnabled (false);
    disconnectButton. setEnabled (false);
    refreshButton.    setEnabled (false);

    byUser  .setEnabled (false);
    byHost  .setEnabled (false);
    byTime  .setEnabled (false);

    // Empties the tree and both vectors so no stale connections remain while the panel is
    // inactive; updateInfo rebuilds them.
    root.removeAllChildren();
    tree.treeDidChange();
    tree.updateUI();
    map.clear(); ppl.clear();
  }

  /**
	* Here we build the Client trees up
	*/
  private void updateTree ( )
  {
    // Only lTime is passed to the sorter; it ends up holding the criterion of whichever radio
    // button is selected.
    int lTime, lHost, lUser;     //  sort criteria chosen by the radio buttons

    msgButton.setEnabled (false);
    disconnectButton.setEnabled (false);

    // The tree and the vectors are cleared together so that the vectors never describe nodes that
    // are no longer shown.
    root.removeAllChildren();
    tree.treeDidChange();
    tree.updateUI();
    map.clear();
    ppl.clear();

    try
    {
       if (chooser.getSelectedItem().equals (CONNECTIONS))
       {
         byUser.setVisible (true);
         byHost.setVisible (true);
         byTime.setVisible (true);
         refreshButton.setVisible (true);

         root.setUserObject ("Client Connections:");
         // Example: with By Host selected, lHost becomes HOST_SORT and lTime, since By Time is not
         // selected, takes lHost, so the list is sorted by host.
         lUser = byUser.isSelected() ? SortableConnStruct.USER_SORT : SortableConnStruct.USER_SORT;
         lHost = byHost.isSelected() ? SortableConnStruct.HOST_SORT : lUser;
         lTime = byTime.isSelected() ? SortableConnStruct.TIME_SORT : lHost;

         try
         {
           ConnStruct [] ptrToConnectionList = op.getConnectionList ();
           int numClients = ptrToConnectionList.length;
           SortableConnStruct sorter = new SortableConnStruct ();
           sorter.setSortCriteria (lTime);
           // Sorted in place before the loop so that inserting at index i keeps the sorted order
           // in the tree and in map/ppl.
           Arrays.sort (ptrToConnectionList, sorter);

           for (int i=0; i < numClients; ++i)
           {
             map.addElement (new Long (ptrToConnectionList[i].connectionId));
             ppl.addElement (ptrToConnectionList[i].userName);

             // One getBookList call per connection, and buildClientTree adds one getObserverList
             // call per book, so the server round trips grow with connections times books.
             BookStruct [] ptrToBookList = op.getBookList (ptrToConnectionList[i].connectionId);
             DefaultMutableTreeNode newItem = buildClientTree (ptrToConnectionList[i].userName,
                                                               ptrToConnectionList[i].userHost,
                                                               ptrToConnectionList[i].connectTime,
                                                               ptrToConnectionList[i].connectionId,
                                                               ptrToBookList);
             // Index i appends, because the nodes for 0 to i-1 are already under root.
             treeModel.insertNodeInto (newItem, root, i);
           }
         }
         catch (ManagerException E)
         {
           System.err.println ("JSAdmin : Error obtaining the Connection list.");
           JOptionPane.showMessageDialog (ConnectionPanel.this,
                                          "An error occured obtaining the Connected Clients list.",
                                          "Error",
                                          JOptionPane.ERROR_MESSAGE);
         }
         msgButton.setVisible (true);
         disconnectButton.setVisible (true);
       }
       else if (chooser.getSelectedItem().equals(WORKBOOKS))
       {
         byTime.setVisible (false);
         byHost.setVisible (false);
         byUser.setVisible (false);
         msgButton.setVisible (false);
         disconnectButton.setVisible (false);
         refreshButton.setVisible (true);

         root.setUserObject ("WorkBooks:");
         try
         {
           DefaultMutableTreeNode temp;
           // Books are gathered per connection, so a book open on two connections gets a node for
           // each, and each node lists that book's users.
           ConnStruct [] ptrToConnectionList = op.getConnectionList ();
           int listSize = ptrToConnectionList.length;
           for (int i=0; i < listSize; ++i)
           {
             BookStruct [] ptrToBookList = op.getBookList (ptrToConnectionList[i].connectionId);
             for (int c = 0; c < ptrToBookList.length; ++c)
             {
               temp = buildWindowsTree (ptrToBookList[c].bookId, ptrToBookList[c].bookName, ptrToBookList[c].openTime, ptrToBookList[c].isShared);
               // Inserting at index 0 puts each new book above the earlier ones, so the last one
               // fetched is shown first.
               treeModel.insertNodeInto (temp, root, 0);
             }
           }
         }
         catch (ManagerException E)
         {
           System.err.println ("JSAdmin : Error obtaining the open Workbooks list.");
           JOptionPane.showMessageDialog (ConnectionPanel.this,
                                          "An error occured obtaining the open Workbooks list.",
                                          "Error",
                                          JOptionPane.ERROR_MESSAGE);

         }
       }
       else if (chooser.getSelectedItem().equals(ODBC))
       {
         byUser.setVisible (false);
         byHost.setVisible (false);
         byTime.setVisible (false);
         refreshButton.setVisible (true);
         disconnectButton.setEnabled (false);

         root.setUserObject ("ODBC Clients:");
         try
         {
           DBStruct [] ptrToDbList = op.getDBConnectionList();
           for (int i = 0; i < ptrToDbList.length; ++i)
           {
             // The node's name is the database name, its host text is the user name and database
             // user joined by a tab, and its id is dbId, which the disconnect handler sends with
             // KILLSQL.
             DefaultMutableTreeNode newItem = 
                  new ClientTreeNode( ptrToDbList[i].DBname, 
                                      ptrToDbList[i].username + "\t" + ptrToDbList[i].DBuser,
                                      ptrToDbList[i].connectTime, 
                                      Long.toString(ptrToDbList[i].dbId));
             
             // Index 0 again, so the last database connection fetched appears first.
             treeModel.insertNodeInto (newItem, root, 0);
           }
         }
         catch (ManagerException E)
         {
           System.err.println ("JSAdmin : Error obtaining a Database connection list.");
           JOptionPane.showMessageDialog (ConnectionPanel.this,
                                          "An error occured obtaining the ODBC Clients list.",
                                          "Error",
                                          JOptionPane.ERROR_MESSAGE);
         }
         msgButton.setVisible (false);
         disconnectButton.setVisible (true);
       }
     }
     catch (BAD_OPERATION BO)
     {
       // A CORBA BAD_OPERATION from any of the calls above ends the rebuild; the nodes inserted so
       // far stay in the tree.
       System.err.println ("JSAdmin: Error in obtaining detailed from server.");
     }
	   catch (NullPointerException e)
	   {
	   }
     // The tree is repainted whatever happened above, and both buttons are disabled so that the
     // user must select a node again.
     tree.treeDidChange();
     tree.updateUI();
     updateUI();
     msgButton.setEnabled (false);
     disconnectButton.setEnabled (false);
  }

  /**
	* Build a tree node for a user.  Each of the windows that a user is using is added as a child node.  In turn, if a range
	* is being observed, then it is also added as a child node.
	* @param name The users name being added to the branch.
	* @param host The computer name the user is logged on.
	* @param ct The time the user logged on.
	* @param connID The connection ID used to observer ranges.
	* @param bookStruc The list of workbooks in use.
	*/
  private ClientTreeNode buildClientTree (String name, String host, double ct, long connID, BookStruct [] bookStruc)
  {
    DefaultMutableTreeNode branch;
    // The connection id is stored as text, so the handlers parse it back into a Long.
    ClientTreeNode rootNode = new ClientTreeNode (name, host, ct, Long.toString(connID));

    for (int i=0; i < bookStruc.length; ++i)
    {
      //  extract the double and convert it to a date
      dc.decode (bookStruc[i].openTime);
      // Each book becomes a branch labelled with its name, open time and mode, for example "Book1
      // <decoded time> [Shared]".
      branch = new DefaultMutableTreeNode (bookStruc[i].bookName + "    " + dc.toString() + " [" + 
                                    (bookStruc[i].isShared ? "Shared]" : "Exclusive]"));
      rootNode.add (branch);

      try
      {
        ObsStruct [] obsStruc = op.getObserverList (connID, bookStruc[i].bookName);
        for (int j=0; j<obsStruc.length;++j)
        {
          // The four bounds follow one another with no separator, so sheet "S" with left 1, top 2,
          // right 3 and bottom 4 gives "S!1234".
          String obsString = obsStruc[j].sheetName + "!" +
                             obsStruc[j].left + obsStruc[j].top + obsStruc[j].right + obsStruc[j].bottom;
          branch.add ( new DefaultMutableTreeNode (obsString));
        }
      }
      catch (ManagerException E)
      {
        // If the lookup fails, the book's branch stays with no range children and the loop goes on
        // to the next book.
        System.err.println ("JSAdmin : Error obtaining Observer Ranges for book = " + bookStruc[i] + ".");
        JOptionPane.showMessageDialog (ConnectionPanel.this,
                                       "An error occured obtaining the Observer Ranges for book, " + bookStruc[i] + ".",
                                       "Error",
                                       JOptionPane.ERROR_MESSAGE);
      }
    }

    return rootNode;
  }



  /**
	* Either build a list of tree items that are for a specific workbook.  One will be constructed for
	* each user (more than one user can view the same workbook).
	* @param bookId The id of the selected book.
	* @param bookName The name of the selected book.
	* @param bookTime The date and time the workbook was opened on the client.
	* @param isShared Indicates if the book was opened in shared or exclusive mode.
	*/
  private DefaultMutableTreeNode buildWindowsTree (long bookId, String bookName, double bookTime, boolean isShared)
  {
    ConnStruct [] ptrToUserList;
    DefaultMutableTreeNode rootNode;
    
    //  extract the double and convert it to a date
    dc.decode (bookTime);
    // Same label format as the book branches in buildClientTree, made through the shared
    // converter.
    rootNode = new DefaultMutableTreeNode (bookName + "    " + dc.toString() + " [" + (isShared ? "Shared]" : "Exclusive]"));

    try
    {
      // One child per user the server lists for this book id; on failure the node is returned
      // without children.
      ptrToUserList = op.getUsersForBookList (bookId);
      for (int i=0; i<ptrToUserList.length; ++i)
      {
        rootNode.add ( new DefaultMutableTreeNode (ptrToUserList[i].userName));
      }
    }
    catch (ManagerException E)
    {
      System.err.println ("JSAdmin : Error obtaining a books User List, for book = " + bookName + ".");
      JOptionPane.showMessageDialog (ConnectionPanel.this,
                                     "An error occured obtaining the full list of Users viewing this book.",
                                     "Error",
                                     JOptionPane.ERROR_MESSAGE);
    }

    return rootNode;
  }

  /**
	* Links operator
	*/
  public void setAdminOp (AdministratorLink admin, OperatorLink op)
  {
    // Assigns the static fields, so every ConnectionPanel instance uses these links from then on.
    ConnectionPanel.admin = admin;
    ConnectionPanel.op = op;
  }
}
