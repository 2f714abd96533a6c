package com.drabevan.controller.gui.dialog;

import javax.swing.tree.DefaultMutableTreeNode;

/**
* A node of the file system viewer tree.
*/
class FSVTreeNode extends DefaultMutableTreeNode {

   // Class variables
   protected String dirPath = null;

   /**
    * Creates a new instance of the FSVTreeNode class
    * @param dirname The name of the node
    * @param dirPath The absolute path to the directory the node represents
    */
   public FSVTreeNode(String dirname, String dirPath) {
       // The name becomes the user object, so the tree shows it as the label; the full path is
       // kept separately for lookups.
       super(dirname);
       this.dirPath = dirPath;
   }

   /**
    * Gets the directory path
    * @return The directory path.
    */
   public String getFileSystemPath() {
       return dirPath;
   }
}
