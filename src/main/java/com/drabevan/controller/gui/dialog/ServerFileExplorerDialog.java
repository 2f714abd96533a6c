/*
 * Modal dialog that lets the operator pick a directory on the server. A tree on the left is rooted
 * at a path fetched through the OperatorLink, and a two-column Name/Date table sits on the right.
 * The constructor builds the table first, then the tree, whose selection listener is handed that
 * table and its model. It then lays both into a split pane above Select and Cancel buttons. Once
 * the blocking setVisible(true) returns, callers read isSelectPressed, then getSelectedPathway
 * from the listener or getUserPath for the root.
 */
package com.drabevan.controller.gui.dialog;

import com.drabevan.controller.Manager;
import com.drabevan.controller.ManagerException;
import com.drabevan.controller.OperatorLink;
import com.drabevan.controller.util.TableModelX;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

public class ServerFileExplorerDialog extends JDialog {

	private JSplitPane splitter;
	private JButton selectButton;
	private JButton cancelButton;
	private JPanel buttonPanel;
	/**
	 * Set only by Select and reset whenever the dialog is shown, so Cancel or closing the window
	 * leaves it false.
	 */
	private boolean isSelected = false;
	private TableModelX tableModel;
	private JTable table;
	private FSVTreeNode rootNode;
	private JTree tree;
	private MyTreeListener treeListener;
	private DefaultTreeModel treeModel;
	private JScrollPane treeScroll;
	private JScrollPane tableScroll;
	private OperatorLink op;
	/**
	 * Filled by buildTree from the server's answer, or "/" when that request throws
	 * ManagerException.
	 */
	private String rootPath = null;

	public ServerFileExplorerDialog(OperatorLink op) {
		setTitle("Select A Directory");
		setModal(true);
		this.op = op;

		// Order matters: buildTree passes table and tableModel to its listener, and buildContainer
		// places both scroll panes, so each must exist before the next step runs.
		buildTable();
		buildTree();
		buildContainer();

		// buildContainer has already set a size, so centering works from that size rather than
		// zero; pack then resizes in place and keeps the top-left corner.
		centerDialog();
		pack();
		setResizable(true);
	}

	public String getUserPath() {
		// Strips one leading slash, so "/" gives "" and "/a/b" gives "a/b"; a path without one is
		// returned unchanged.
		if (rootPath.charAt(0) == '/')
			return rootPath.substring(1, rootPath.length());
		else
			return rootPath;
	}

	private void buildTree() {
		try {
			rootPath = (String) op.despatchGet(Manager.USERDIRPATH);
		} catch (ManagerException fe) {
			// If user path fails, set the path to "/" (public)...
			rootPath = "/";
		}

		rootNode = new FSVTreeNode(rootPath, "");
		treeModel = new DefaultTreeModel(rootNode);
		tree = new JTree(treeModel);
		DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
		// Leaves get the closed-folder icon so every node looks like a directory, whether or not
		// it has children.
		renderer.setLeafIcon(renderer.getClosedIcon());
		tree.setCellRenderer(renderer);
		tree.getSelectionModel().setSelectionMode(
				TreeSelectionModel.SINGLE_TREE_SELECTION);

		treeScroll = new JScrollPane();
		treeScroll
				.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		treeScroll
				.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		treeScroll.getViewport().add(tree);
		treeScroll.setPreferredSize(new Dimension(200, 200));
		treeScroll.setMinimumSize(new Dimension(100, 100));

		// The listener is kept in a field because getSelectedPathway reads the chosen directory
		// from it after the dialog closes.
		tree.addTreeSelectionListener(treeListener = new MyTreeListener(
				rootNode, op, table, tableModel));
	}

	private void buildTable() {
		tableModel = new TableModelX();
		tableModel.setColumnNames(new String[] { "Name", "Date" });
		table = new JTable(tableModel);

		table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
		table.setShowGrid(true);
		table.getTableHeader().setReorderingAllowed(false);
		table.setColumnSelectionAllowed(false);
		table.setShowVerticalLines(false);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setRowSelectionAllowed(true);

		tableScroll = new JScrollPane();
		tableScroll
				.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		tableScroll
				.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		tableScroll.getViewport().add(table);
		tableScroll.setPreferredSize(new Dimension(100, 100));
		tableScroll.setMinimumSize(new Dimension(100, 100));
	}

	private void buildContainer() {
		splitter = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, treeScroll,
				tableScroll);

		buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		selectButton = new JButton("Select");
		selectButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				isSelected = true;
				setVisible(false);
			}
		});
		cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});

		buttonPanel.add(selectButton);
		buttonPanel.add(cancelButton);
		// Enter triggers Cancel, so a stray keypress never reports a selection.
		getRootPane().setDefaultButton(cancelButton);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(splitter, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		// Width is twice the tree's preferred width and height equals its preferred height;
		// centerDialog reads this size.
		setSize(new Dimension((int) tree.getPreferredSize().getWidth() * 2,
				(int) tree.getPreferredSize().getHeight()));

	}

	public String getSelectedPathway() {
		return treeListener.getSelectedPathway();
	}

	/** Positions the dialog within the center of the screen * */
	private void centerDialog() {
		// For example, a 1280x800 screen and a 400x300 dialog halve to 640x400 and 200x150, so the
		// top-left corner lands at (440, 250).
		Dimension sss = getToolkit().getScreenSize();
		Dimension ss = getSize();

		sss.height = sss.height / 2;
		sss.width = sss.width / 2;
		ss.height = ss.height / 2;
		ss.width = ss.width / 2;
		int y = sss.height - ss.height;
		setLocation(sss.width - ss.width, y);
	}

	public boolean isSelectPressed() {
		return isSelected;
	}

	public void setVisible(boolean visible) {

		// Clearing the flag on each show lets one instance be reused without an earlier Select
		// carrying into the next result.
		if (visible == true) {
			isSelected = false;
		}
		super.setVisible(visible);
	}
}
