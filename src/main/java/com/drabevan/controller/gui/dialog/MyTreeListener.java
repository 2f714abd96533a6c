package com.drabevan.controller.gui.dialog;

import com.drabevan.controller.ManagerException;
import com.drabevan.controller.OperatorLink;
import com.drabevan.controller.orb.FileInfo;
import com.drabevan.controller.util.DateConvertor;
import com.drabevan.controller.util.TableModelX;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Runs on every tree selection. It refills the table with the files of the selected node. If the
 * node is a leaf, it also adds that node's subdirectories as child nodes.
 */
class MyTreeListener implements TreeSelectionListener
{
    private StringBuffer 	currentSelectedPath = new StringBuffer(0);
    private StringBuffer 	currentSelectedFile = new StringBuffer(0);
    private DefaultMutableTreeNode currentSelectedNode;    
    private OperatorLink op;
    private FSVTreeNode rootNode;
    private TableModelX tableModel;
    private JTable table;
    private DateConvertor dc=new DateConvertor();    

    public MyTreeListener(FSVTreeNode rootNode, OperatorLink op, JTable table, TableModelX tableModel)
    {
        this.op = op;
        this.rootNode = rootNode;
        this.table = table;
        this.tableModel = tableModel;
    }

    public void valueChanged(TreeSelectionEvent e) 
    {
	FSVTreeNode selectedNode = (FSVTreeNode) e.getPath().getLastPathComponent();
        currentSelectedNode = selectedNode;
	// Both buffers are reused, so they are emptied here. That way getSelectedPathway reports only
	// the latest selection.
	currentSelectedPath.setLength(0);
	currentSelectedFile.setLength(0);
        FileInfo[] fileList=null;

	// Example: a file system path of "/usr" and a node named "bin" give "/usr/bin". The
	// substring(1) calls below turn that into "usr/bin".
	String path = new StringBuffer().append(selectedNode.getFileSystemPath()).append("/").
		append(selectedNode.toString()).toString();

	// Child nodes are added only while the node is a leaf. A node that already has children only
	// gets its table refreshed.
	if (selectedNode.isLeaf()) 
	{
	    tableModel.removeAll();
                                        
	    // For the root node, the child listing gets the full path. For other leaves, it gets the
	    // path without its first character.
	    if(selectedNode.equals(rootNode)) 
	    {
		currentSelectedPath.append(path.substring(1,path.length()));

		try
		{
		    fileList = op.getFileList(1, path.substring(1,path.length()), "*");
                
		    Object[][] temp=new Object[fileList.length][2];
                    for(int i=0; i<fileList.length; i++)
		    {
		       temp[i][0]=fileList[i].fileName;
		       dc.decode(fileList[i].dateStamp);
		       temp[i][1]=dc.toString();
		    }        
		    tableModel.setData(temp);
		    table.tableChanged(new TableModelEvent(tableModel));                    
		}
		catch(ManagerException ex)
		{
		     // listing failed; leave the table empty
		}
                
		try
		{
		    fileList = op.getFileList(2, path, "*");                    
                    if (fileList != null)
		    {
		        for(int i=0;i<fileList.length;i++)
			{
			    // Null names and the "." and ".." entries are skipped, so the tree never gets a
			    // child that points back at the same or a parent directory.
			    if ((fileList[i].fileName != null) && !(fileList[i].fileName.equals(".")) &&
					!(fileList[i].fileName.equals("..")))
			    {
			        // Each child records the parent's full path as its file system path. Its own
			        // path is then that path plus "/" plus its name.
			        selectedNode.add(new FSVTreeNode(fileList[i].fileName, path));
			    }
			}
		    }

		} 
		catch (ManagerException ex)
		{
	            // listing failed; add no child nodes
		}
	    } 
	    else
	    {
		String subPath = path.substring(1,path.length());
		currentSelectedPath.append(subPath);
		try
		{
		    fileList = op.getFileList(1, subPath, "*");
		    Object[][] temp = new Object[fileList.length][2];
		    for(int i=0; i<fileList.length; i++)
		    {
			temp[i][0]=fileList[i].fileName;
		        dc.decode(fileList[i].dateStamp);
		        temp[i][1]=dc.toString();
		    }
		    tableModel.setData(temp);
		    table.tableChanged(new TableModelEvent(tableModel));
		} catch (ManagerException ex) {
	            // listing failed; leave the table empty
		}
		try
		{
		    fileList = op.getFileList(2, subPath, "*");
            	    if (fileList != null)
		    {
			for (int i = 0; i < fileList.length; i++)
			{
	    	 	    if ((fileList[i].fileName != null) && !(fileList[i].fileName.equals(".")) &&
                    			!(fileList[i].fileName.equals("..")))
			    {
			    	selectedNode.add(new FSVTreeNode(fileList[i].fileName, path));
			    }
        		}
    		    }
		} 
		catch (ManagerException ex)
		{
                    // listing failed; add no child nodes
		}
	    }
	}
	else
	{
	    String subPath = path.substring(1,path.length());
	    currentSelectedPath.append(subPath);
	    
            tableModel.removeAll();
	    try
	    {
		fileList = op.getFileList(1, subPath, "*");
	    	Object[][] temp=new Object[fileList.length][2];
		for(int i=0;i<fileList.length ;i++)
		{
                    temp[i][0]=fileList[i].fileName;
                    dc.decode(fileList[i].dateStamp);
		    temp[i][1]=dc.toString();
		}	        
		tableModel.setData(temp);
                table.tableChanged(new TableModelEvent(tableModel));
	    }
	    catch (ManagerException ex)
	    {
		// listing failed; leave the table empty
	    }
	}
    }

    /**
     * Returns the latest selected path, trimmed and without one leading '/'. Returns an empty
     * string if nothing has been selected yet.
     */
    public String getSelectedPathway()
    {
	String str = currentSelectedPath.toString().trim();
	if(str.length() == 0)
	{
	    return str;
	} else {
	    if(str.charAt(0) == '/')
	    {
		return str.substring(1, str.length());
	    }
	    else
	    {
		return str;
	    }
	}
    }
}
