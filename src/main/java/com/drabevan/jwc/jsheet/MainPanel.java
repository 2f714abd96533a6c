/*
 * Builds the main spreadsheet client panel. It has a document area that holds the open book, a
 * tool area for the format and formula bars, and an optional status bar; each bar's visibility is
 * mirrored into flags on the JSClient target. Menus are built from a resource bundle by createMenu
 * and wrapped in MenuHelper popups. One ML listener refreshes item states in showMenu and sends
 * commands to the target in actionPerformed. As FormulaBarUser it turns formula-bar typing, Enter
 * and Escape into sheet edits, and the bars and menus exist only after the one-argument
 * constructor has run.
 */
package com.drabevan.jwc.jsheet;

import com.drabevan.grid.GXCell;
import com.drabevan.grid.GXControl;
import com.drabevan.grid.GXGridEvent;
import com.drabevan.grid.GXGridListener;
import com.drabevan.grid.GXStyle;
import com.drabevan.grid.GXTextField;
import com.drabevan.jwc.dialog.YesNoDlg;
import com.drabevan.jwc.jsheet.dialog.FunctionDlg;
import com.drabevan.jwc.orb.CBook;
import com.drabevan.jwc.orb.CCell;
import com.drabevan.jwc.orb.CException;
import com.drabevan.jwc.orb.FileInfo;
import com.drabevan.util.Util;
import com.roguewave.blend.text.v2_0.Text;

import java.awt.BorderLayout;
import java.awt.CheckboxMenuItem;
import java.awt.Color;
import java.awt.Component;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.Panel;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

class MainPanel extends java.awt.Panel implements FormulaBarUser,
		GXGridListener {
	/**
	 * Stays null when only the no-argument constructor runs, which is why the status helpers below
	 * check it before use.
	 */
	protected StatusBar statusBar = null;
	protected FormulaBar formulaBar = null;
	protected FormatBar formatBar;
	protected FunctionDlg functionDlg;

	/**
	 * docPanel holds the open book in its center; toolPanel holds the format bar (north) above the
	 * formula bar (south).
	 */
	protected Panel docPanel, toolPanel;
	/**
	 * The book currently shown in docPanel, or null when none is open; menu state and the
	 * book-only commands in ML depend on it.
	 */
	protected Book book;
	protected JSClient target;

	/**
	 * Popup menus built once in menuSetup; each bar and sheet registers with the matching helper
	 * when it is first added.
	 */
	protected transient MenuHelper mainMenu, sheetMenu, cellMenu, formulabarMenu, bookMenu, paletteMenu;

	public MainPanel() {
		setLayout(new BorderLayout());
		docPanel = new Panel(new BorderLayout());
		docPanel.setBackground(Color.white);
		add("Center", docPanel);
		// keyController is already set here because field initializers run before the constructor
		// body, so the listener is not null.
		docPanel.addKeyListener(keyController);

		toolPanel = new Panel(new BorderLayout());
		add("North", toolPanel);
	}

	public MainPanel(JSClient target) {
		this();
		this.target = target;
		// Menus are built before the bars because setShow* registers the bars with paletteMenu and
		// formulabarMenu the first time they are shown.
		menuSetup();
		formatBar = new FormatBar(target);
		// Each bar starts hidden so that setShow* below sees isVisible() false and runs its
		// one-time attach step.
		formatBar.setVisible(false);
		formulaBar = new FormulaBar(this);
		formulaBar.setVisible(false);
		statusBar = new StatusBar(target);
		statusBar.setVisible(false);

		if (target.isDebug())
			Util.setDebug(true);
		if (target.getShowStatusBar())
			setShowStatusBar(true);
		if (target.getShowFormatBar())
			setShowFormatBar(true);
		if (target.getShowFormulaBar())
			setShowFormulaBar(true);
	}

	/**
	 * Shared key listener that gives Ctrl/Meta shortcuts to the document panel and, once attached,
	 * to the format and status bars.
	 */
	private KeyController keyController = new KeyController(this);

	static class KeyController extends KeyAdapter {
		private final MainPanel mainPanel;

		KeyController(MainPanel parent) {
			mainPanel = parent;
		}

		/**
		 * Handles Ctrl or Meta with N (new book) or O (open book); other keys fall through the
		 * switch unhandled.
		 */
		public void keyPressed(KeyEvent e) {
			if ((e.getModifiers() & InputEvent.CTRL_MASK) != 0
					|| (e.getModifiers() & InputEvent.META_MASK) != 0) {
				// Pressing the Ctrl key alone already sets the Ctrl mask, so it is ignored here.
				if (e.getKeyCode() == KeyEvent.VK_CONTROL)
					return;
				try {
					switch (e.getKeyCode()) {
					case KeyEvent.VK_N:
						mainPanel.target.newBookDlg();
						mainPanel.updateStatusBar();
						break;
					case KeyEvent.VK_O:
						if (mainPanel.target.openBookDlg()) {
							mainPanel.updateStatusBar();
							// The status bar and saveable check run only when the open dialog
							// returns true.
							mainPanel.target.saveableCheck();
						}
						break;
					}
				} catch (JSException ex) {
				}
			}
		}
	}

	/**
	 * Shows or hides the formula bar. On the first show it is added to toolPanel and hooked to the
	 * palette and formula-bar menus; after that only visibility changes, so listeners are never
	 * added twice.
	 */
	protected void setShowFormulaBar(boolean state) {
		if (state) {
			if (!formulaBar.isVisible()) {
				formulaBar.setVisible(true);
				target.setShowFormulaBarFlag(true);
				if (formulaBar.getParent() == null) {
					toolPanel.add("South", formulaBar);
					paletteMenu.addMenuListener(formulaBar);
					formulabarMenu.addMenuListener(formulaBar.input);
				}
			}
			// With no book the bar stays visible but disabled; otherwise it is loaded with the
			// active cell's address and entry.
			if (book == null)
				formulaBar.setEnabled(false);
			else {
				formulaBar.setEnabled(true);
				Sheet sheet = getSheet();
				try {
					CCell cell = sheet.getActiveCell();
					formulaBar.setRowCol(sheet.getCellAddress(cell.row, cell.col));
					formulaBar.setText(sheet.getCellEntry(cell));
				} catch (CException ex) {
				}
			}
		} else {
			formulaBar.setVisible(false);
			target.setShowFormulaBarFlag(false);
		}
		// Lays the panel out again so the space the bar gains or loses is applied at once.
		validate();
	}

	/**
	 * Same pattern as setShowFormulaBar: the first show attaches the bar and its menu and key
	 * listeners, and later calls only toggle visibility. Its controls are reset from the active
	 * cell's style.
	 */
	public void setShowFormatBar(boolean state) {
		if (state) {
			if (!formatBar.isVisible()) {
				formatBar.setVisible(true);
				target.setShowFormatBarFlag(true);
				if (formatBar.getParent() == null) {
					toolPanel.add("North", formatBar);
					paletteMenu.addMenuListenerAll(formatBar);
					formatBar.addKeyListener(keyController);
				}
			}
			if (book == null) {
				formatBar.setEnabled(false);
			} else {
				formatBar.setEnabled(true);
				Sheet sheet = getSheet();
				try {
					formatBar.resetControl(new CellStyle(sheet.getCStyle(sheet.getActiveCell())));
				} catch (CException ex) {
				}
			}
		} else {
			formatBar.setVisible(false);
			target.setShowFormatBarFlag(false);
		}
		validate();
	}

	/**
	 * Shows or hides the status bar at the bottom of this panel, attaching it once. Showing it
	 * refreshes its text through updateStatusBar.
	 */
	public void setShowStatusBar(boolean state) {
		if (state) {
			if (!statusBar.isVisible()) {
				statusBar.setVisible(true);
				target.setShowStatusBarFlag(true);
				if (statusBar.getParent() == null) {
					add("South", statusBar);
					paletteMenu.addMenuListenerAll(statusBar);
					statusBar.addKeyListener(keyController);
				}
			}
			updateStatusBar();
		} else {
			statusBar.setVisible(false);
			target.setShowStatusBarFlag(false);
		}
		validate();
	}

	/**
	 * Returns the target's active sheet, or null if fetching it throws CException; callers must
	 * allow for null.
	 */
	public Sheet getSheet() {
		try {
			return (Sheet) target.getSheet();
		} catch (CException ex) {
			return null;
		}
	}

	public FormulaBar getFormulaBar() {
		return formulaBar;
	}

	public Text getInputField() {
		return formulaBar.input;
	}

	public boolean showPopupMenu() {
		return target.getShowPopupMenu();
	}

	/**
	 * Acts only when the given book is the one shown; a null or different book leaves the panel
	 * unchanged.
	 */
	public void close(Book book) {
		if (book == this.book && book != null) {
			docPanel.remove(this.book);
			docPanel.doLayout();
			formulaBar.setEnabled(false);
			formatBar.setEnabled(false);
			this.book = null;
			// With the book removed, focus moves to docPanel so its key listener still gets the
			// Ctrl shortcuts.
			docPanel.requestFocus();
		}
	}

	/**
	 * Flips the global Util debug flag and prints which way it went.
	 */
	public void setDebug() {
		boolean oldDebug = Util.getDebug();
		Util.setDebug(!oldDebug);
		if (oldDebug) {
			System.out.println("Turning debug off.");
		} else {
			System.out.println("Turning debug on.");
		}
	}

	/**
	 * Rebuilds the status bar text from the connection state. When logged on with a named book it
	 * shows "Opened: name", adding "(Read-Only)" when isSaveable() is not 1, and marks sharing
	 * when the same file name is in the server's open-book list. When logged on without one it
	 * shows "Connected: host"; when not logged on it shows "Not connected.".
	 */
	protected void updateStatusBar() {
		if (target.isLoggedOn()) {
			setConnected(true, target.getHostName());
			String fileName = "";
			try {
				// If the name lookup throws, fileName stays "" and the "Connected" branch is used.
				fileName = target.getFileName();
			} catch (Exception ex) {
			}
			if (target.book != null && fileName != null && !fileName.equals("")) {
				try {
					CBook cb = target.getCBook();
					if (cb != null) {
						if (cb.isSaveable() != 1) {
							setStatus("Opened: " + fileName
									+ "  (Read-Only)");
						} else {
							setStatus("Opened: " + fileName);
						}
						boolean share = false;
						FileInfo[] list = target.getOpenBookList();
						if (list != null) {
							for (FileInfo fi : list) {
								// Matching is by exact file name, so one match in the open-book
								// list is enough to show sharing.
								if (fileName.equals(fi.fileName)) {
									share = true;
									break;
								}
							}
						}
						setSharing(share);
					}

				} catch (CException cex) {
				} catch (JSException jse) {
				}
			} else {
				setStatus("Connected: " + target.getHostName());
				setSharing(false);
			}
		} else {
			setConnected(false, "");
		}
		validate();
	}

	/**
	 * A false state also clears sharing and sets the "Not connected." message, so callers need not
	 * do it.
	 */
	protected void setConnected(boolean state, String hostName) {
		if (statusBar != null) {
			statusBar.setConnected(state, hostName);
		}
		if (!state) {
			setSharing(false);
			setStatus("Not connected.");
		}
	}

	protected void setSharing(boolean state) {
		if (statusBar != null) {
			statusBar.setSharing(state);
		}
	}

	protected void setStatus(String message) {
		if (statusBar != null) {
			statusBar.setMessage(message);
		}
	}

	/**
	 * Puts a newly opened book into docPanel and makes it current. If the format and formula bars
	 * are visible, they are enabled and filled from the active cell.
	 */
	protected void addBookToPanel(Book b) {
		docPanel.add("Center", b);
		docPanel.doLayout();
		// book is assigned before getSheet so the rest of the method reads the new book's active
		// sheet.
		book = b;
		Sheet sheet = getSheet();
		try {
			// If getSheet returned null, this throws NullPointerException, and the catch below
			// skips the rest of the setup.
			CCell cell = sheet.getActiveCell();
			if (bookMenu != null) {
				bookMenu.addMenuListener(b);
			}
			if (formatBar != null && formatBar.isVisible()) {
				formatBar.setEnabled(true);
				try {
					formatBar.resetControl(new CellStyle(sheet.getCStyle(cell)));
				} catch (CException cex) {
				}
			}
			if (formulaBar != null && formulaBar.isVisible()) {
				formulaBar.setEnabled(true);
				try {
					String entry = sheet.getCellEntry(cell);
					formulaBar.setText(entry);
					formulaBar.setRowCol(sheet.getCellAddress(cell.row, cell.col));
					// The entry just read is written back so the sheet's cell entry matches the
					// formula bar text.
					sheet.setCellEntry(entry);
				} catch (CException cex) {
				}
			}
			// The book starts with click editing off, so cell clicks select rather than insert
			// references.
			sheet.setClickEditing(false);
		} catch (NullPointerException ex) {
		}
	}

	/**
	 * Hooks a newly added sheet component to the sheet menu. For a Sheet it also attaches the cell
	 * menu to the in-cell editor (when the table style's control is a GXTextField) and registers
	 * this panel and the format bar for grid events.
	 */
	protected void addedSheet(Component sheet) {
		sheetMenu.addMenuListenerAll(sheet);
		if (sheet instanceof Sheet) {
			GXStyle s = new GXStyle();
			((Sheet) sheet).getTableStyle(s);
			GXControl control = s.getControl();
			if (control instanceof GXTextField) {
				cellMenu.addMenuListener((Component) control);
			}
			
			((Sheet) sheet).addGXGridListener(this);
			if (formatBar != null)
				((Sheet) sheet).addGXGridListener(formatBar);
		}
	}

	/* Menu Management */
	private void menuSetup() {
		// Base name of the resource bundle that supplies menu labels, check flags, alternate
		// labels and shortcut keys.
		String menuName = new String("com.drabevan.jwc.jsheet.Menus");
		ML listener = new ML();

		// A "-" entry in any order array becomes a separator.
		String[] viewMenuOrder = { "formulabar", "statusbar", "toolbar" };
		Menu viewMenu = createMenu(menuName, "view", viewMenuOrder, listener, false);

		String[] fileMenuOrder = { "connect", "-", "new", "open", "-",
				"properties", "about" };
		PopupMenu fileMenu = (PopupMenu) createMenu(menuName, "file",
				fileMenuOrder, listener, true);
		// Index 4 is the second separator in fileMenuOrder, so the View submenu lands after "open"
		// and before that separator.
		fileMenu.insert(viewMenu, 4);
		mainMenu = new MenuHelper(fileMenu, this, listener);
		mainMenu.addMenuListenerAll(docPanel);

		// now make sheetMenu pull all these into it.

		Menu fileSubmenu = createMenu(menuName, "file", new String[] {
				"new", "open", "-", "save", "saveas", "print",
				"printselection", "-", "close" }, listener, false);
		Menu editSubmenu = createMenu(menuName, "edit", new String[] {
				"undo", "-", "copydown", "copyright", "clear", "special",
				"function", "-", "format" }, listener, false);
		Menu sheetSubmenu = createMenu(menuName, "sheet", new String[] {
				"recalc", "-", "insert", "delete", "move", "rename" },
				listener, false);
		Menu viewSubmenu = createMenu(menuName, "view", new String[] {
				"formulabar", "statusbar", "toolbar", "headings",
				"cellgrid", "-", "users", "-", "charts", "panes" },
				listener, false);

		// The two adjacent separators are an anchor: the four inserts at 4, 5, 6 and 7 place the
		// File, Edit, Sheet and View submenus between them, in that order.
		String[] editMenuOrder = { "cut", "copy", "paste", "-", "-",
				"properties", "about" };
		PopupMenu editMenu = (PopupMenu) createMenu(menuName, "edit",
				editMenuOrder, listener, true);
		editMenu.insert(fileSubmenu, 4);
		editMenu.insert(editSubmenu, 5);
		editMenu.insert(sheetSubmenu, 6);
		editMenu.insert(viewSubmenu, 7);

		sheetMenu = new MenuHelper(editMenu, this, listener);

		String[] cellMenuOrder = { "cut", "copy", "paste", "-", "function" };
		PopupMenu spreadPopup = (PopupMenu) createMenu(menuName, "edit",
				cellMenuOrder, listener, true);
		cellMenu = new MenuHelper(spreadPopup, this, listener);
		// The "cell" label is set after creation so actionPerformed can tell, from a cut, copy or
		// paste item's parent label, that it came from the in-cell editor.
		spreadPopup.setLabel("cell");

		PopupMenu formulabarPopup = (PopupMenu) createMenu(menuName, "edit",
				cellMenuOrder, listener, true);
		formulabarMenu = new MenuHelper(formulabarPopup, this, listener);
		// Same items as the cell popup; the "formulabar" label sends cut, copy and paste to the
		// formula bar's input instead.
		formulabarPopup.setLabel("formulabar");

		PopupMenu bPopup = (PopupMenu) createMenu(menuName, "book", new String[] {
				"insert", "delete", "move", "rename" }, listener, true);
		bookMenu = new MenuHelper(bPopup, this, listener);

		PopupMenu paletteMenuPopup = (PopupMenu) createMenu(menuName, "view", 
															new String[] {"formulabar", "statusbar", "toolbar"}, 
														    listener, true);
		// Lists only the three bar toggles; each bar registers with it the first time it is shown.
		paletteMenu = new MenuHelper(paletteMenuPopup, this, listener);
	}

	/** 
	 * Used to listen in on menu selections. 
	**/
	class ML implements MenuListener {
		/**
		 * Refreshes every item of m just before it is shown, recursing into submenus. Menu and
		 * CheckboxMenuItem are tested before MenuItem because both extend MenuItem and would
		 * otherwise match the last branch.
		 */
		public void showMenu(Menu m) {
			Sheet sheet = getSheet();

			for (int i = 0; i < m.getItemCount(); i++) {
				if (m.getItem(i) instanceof Menu) {
					showMenu((Menu) m.getItem(i));
				} else if (
					m.getItem(i) instanceof CheckboxMenuItem) { // items that check themselves...
					CheckboxMenuItem cmi = (CheckboxMenuItem) m.getItem(i);
					String cmd = cmi.getActionCommand();
					if (cmd.equals("statusbar")) {
						cmi.setState(statusBar != null && statusBar.isVisible());
					} else if (cmd.equals("formulabar")) {
						cmi.setState(formulaBar != null && formulaBar.isVisible());
					} else if (cmd.equals("toolbar")) {
						cmi.setState(formatBar != null && formatBar.isVisible());
					} else if (cmd.equals("headings")) {
						try {
							cmi.setState(target.getShowHeadings());
						} catch (JSException ex) {
							// If the target cannot report the setting, the checkbox is disabled
							// instead of showing a guessed state.
							cmi.setEnabled(false);
						}
					} else if (cmd.equals("cellgrid")) {
						try {
							cmi.setState(target.getShowCellGrid());
						} catch (JSException ex) {
							cmi.setEnabled(false);
						}
					}
				} else if (m.getItem(i) instanceof MenuItem) {
					MenuItem mi = m.getItem(i);
					String cmd = mi.getActionCommand();
					try {
						if (cmd.equals("new")) {
							mi.setEnabled(target.isLoggedOn());
						} else if (cmd.equals("open")) {
							mi.setEnabled(target.isLoggedOn());
						} else if (cmd.equals("saveas")) {
							// Save As is enabled only when getOpenMode() returns 2.
							mi.setEnabled(target.getOpenMode() == 2);
						} else if (cmd.equals("properties")) {
							mi.setEnabled(target.isLoggedOn());
						} else if (cmd.equals("cut")) {
							mi.setEnabled(sheet != null
											&& !sheet.isReadOnly());
						} else if (cmd.equals("copy")) {
							mi
									.setEnabled(sheet != null
											&& !sheet.isReadOnly());
						} else if (cmd.equals("paste")) {
							mi.setEnabled(sheet != null
											&& !sheet.isReadOnly()
											&& target.isPasteAble());
						} else if (cmd.equals("close")) {
							mi.setEnabled(book != null);
						} else if (cmd.equals("recalc")) {
							mi.setEnabled(sheet != null);
						} else if (cmd.equals("insert")) {
							mi.setEnabled(book != null
											&& !book.isBookProtected());
						} else if (cmd.equals("delete")) {
							mi.setEnabled(book != null
											&& !book.isBookProtected());
						} else if (cmd.equals("move")) {
							mi.setEnabled(book != null
											&& !book.isBookProtected());
						} else if (cmd.equals("rename")) {
							mi.setEnabled(book != null
											&& !book.isBookProtected());
						} else if (cmd.equals("connect")
								&& (mi instanceof AltMenuItem)) {
							AltMenuItem ami = (AltMenuItem) mi;
							// The connect item shows its alternate label while logged on;
							// actionPerformed reads that label to choose between disconnect and
							// connect.
							if (target.isLoggedOn()) {
								ami.setAltOn(true);
							} else {
								ami.setAltOn(false);
							}
						} else if (cmd.equals("undo")
								&& (mi instanceof AltMenuItem)) {
							// One item serves as both undo and redo. If the label it shows has
							// nothing to act on but the other action is possible, it switches
							// label; with neither possible it is disabled.
							if (!(sheet != null && !sheet.isReadOnly())) {
								mi.setEnabled(false);
							} else {
								AltMenuItem ami = (AltMenuItem) mi;
								if (!ami.isAltOn()) {
									if (target.isUndoAble()) {
										ami.setEnabled(true);
									} else if (target.isRedoAble()) {
										ami.setAltOn(true);
									} else {
										ami.setEnabled(false);
									}
								} else { // redo
									if (target.isRedoAble()) {
										ami.setEnabled(true);
									} else if (target.isUndoAble()) {
										ami.setAltOn(false);
									} else {
										ami.setEnabled(false);
									}
								}
							}
						} else if (cmd.equals("copydown")) {
							mi.setEnabled(sheet != null
											&& !sheet.isReadOnly());
						} else if (cmd.equals("copyright")) {
							mi.setEnabled(sheet != null
											&& !sheet.isReadOnly());
						} else if (cmd.equals("clear")) {
							mi.setEnabled(sheet != null
											&& !sheet.isReadOnly());
						} else if (cmd.equals("special")) {
							mi.setEnabled(sheet != null
											&& !sheet.isReadOnly()
											&& target.isSpecialPasteAble());
						} else if (cmd.equals("function")) {
							mi.setEnabled(sheet != null
											&& !sheet.isReadOnly());
						} else if (cmd.equals("panes")
								&& (mi instanceof AltMenuItem)) {
							((AltMenuItem) mi).setAltOn(target.getShowFreezePane());
						} else if (cmd.equals("print")) {
							mi.setEnabled(!target.inSandbox());
						} else if (cmd.equals("printselection")) {
							mi.setEnabled(!target.inSandbox());
						}
					} catch (Exception ex) {
						mi.setEnabled(false);
					}
				}
			}
		}

		/**
		 * Runs the command named by the item's action command, in three gated stages: connect and
		 * about always run; new, open and properties need a logon; everything after also needs an
		 * open book. CException, JSException and other exceptions are each reported through the
		 * target.
		 */
		public void actionPerformed(ActionEvent e) {
			String cmd = e.getActionCommand();
			MenuItem mi = (MenuItem) e.getSource();
			try {
				//These menu items can be executed if not logged on
				if (cmd.equals("connect")) {
					if (!(mi instanceof AltMenuItem)) {
						return;
					}
					if (((AltMenuItem) mi).isAltOn()) {
						target.disconnectDlg();
					} else {
						// Repeats the connect dialog while it returns true and the client is still
						// not logged on.
						while (
								target.connectDlg()
										&& !target.isLoggedOn());
					}
					updateStatusBar();
				} else if (cmd.equals("about")) {
					target.aboutDlg();
				}

				// From here on every command needs a logon, so connect and about also end here
				// when the logon failed.
				if (!target.isLoggedOn()) {
					return;
				}
				//Those menu items can be executed only if log in succeeds
				if (cmd.equals("new")) {
					target.newBookDlg();
					updateStatusBar();
				} else if (cmd.equals("open")) {
					if (target.openBookDlg()) {
						updateStatusBar();
						target.saveableCheck();
					}
				} else if (cmd.equals("properties")) {
					target.propsDlg();
				}
				if (book == null) {
					return;
				}
				if (cmd.equals("save")) {
					String fileName = target.getFileName();
					// A name starting with "/", or with ":/" at index 1 such as "C:/book", is
					// saved in place; any other name goes through Save As to get a path.
					if (!fileName.startsWith("/") && !fileName.startsWith(":/", 1)) {
						target.saveAsDlg();
						updateStatusBar();
					} else {
						target.saveBook();
					}
					formulaBar.requestFocus();
				} else if (cmd.equals("saveas")) {
					target.saveAsDlg();
					updateStatusBar();
					formulaBar.requestFocus();
				} else if (cmd.equals("print")) {
					book.printSheet();
				} else if (cmd.equals("printselection")) {
					book.printSelected();
				} else if (cmd.equals("close")) {
					target.closeBookChecked();
					updateStatusBar();
				} else if (cmd.equals("cut")) {
					// The parent popup's label picks the target: "cell" edits the in-cell editor's
					// text, "formulabar" edits the formula bar input, and anything else acts on
					// the sheet selection.
					if (((MenuItem) mi.getParent()).getLabel().equals("cell")) {
						Sheet sh = (Sheet) target.getSheet();
						if (sh == null)
							return;
						Component comp = sh.getAwtComponent();
						// Nothing is cut unless the cell editor is currently on screen.
						if (comp == null || !comp.isShowing())
							return;
						if (comp instanceof GXTextField) {
							((GXTextField) comp).textCut();
						}
					} else if (((MenuItem) mi.getParent()).getLabel().equals("formulabar")) {
						getInputField().formulabarMenuCut();
					} else {
						target.cut(target.getSelection());
					}
				} else if (cmd.equals("copy")) {
					if (((MenuItem) mi.getParent()).getLabel().equals("cell")) {
						Sheet sh = (Sheet) target.getSheet();
						if (sh == null)
							return;
						Component comp = sh.getAwtComponent();
						if (comp == null || !comp.isShowing())
							return;
						if (comp instanceof GXTextField) {
							((GXTextField) comp).textCopy();
						}
					} else if (((MenuItem) mi.getParent()).getLabel().equals("formulabar")) {
						getInputField().formulabarMenuCopy();
					} else {
						target.copy(target.getSelection());
					}
				} else if (cmd.equals("paste")) {
					if (((MenuItem) mi.getParent()).getLabel().equals("cell")) {
						Sheet sh = (Sheet) target.getSheet();
						if (sh == null)
							return;
						Component comp = sh.getAwtComponent();
						if (comp == null || !comp.isShowing())
							return;
						if (comp instanceof GXTextField) {
							((GXTextField) comp).textPaste();
						}
					} else if (((MenuItem) mi.getParent()).getLabel().equals("formulabar")) {
						getInputField().formulabarMenuPaste();
					} else {
						target.paste(target.getSelection());
					}
				} else if (cmd.equals("copydown")) {
					target.copyDown(target.getSelection());
				} else if (cmd.equals("copyright")) {
					target.copyRight(target.getSelection());
				} else if (cmd.equals("clear")) {
					target.clearDlg();
				} else if (cmd.equals("special")) {
					target.pasteSpecialDlg();
				} else if (cmd.equals("undo")) {
					if (mi instanceof AltMenuItem) {
						Range[] ranges;
						// holder is read after the undo or redo call for the sheet index to make
						// active.
						SheetHolder holder = new SheetHolder();
						if (((AltMenuItem) mi).isAltOn()) {
							ranges = target.redo(holder);
						} else {
							ranges = target.undo(holder);
						}
						target.setActiveSheet(holder.sheetIndex);
						target.setSelectionUsingRanges(ranges);
						// The active cell moves to the top-left corner of the first range that was
						// restored.
						target.setActiveCell(new Cell(
								ranges[0].top, ranges[0].left));
					}
				} else if (cmd.equals("format")) {
					target.formatCellsDlg();
				} else if (cmd.equals("function")) {
					// The function dialog is built once and reused; a null result means nothing
					// was chosen.
					if (functionDlg == null)
						functionDlg = new FunctionDlg(Util.getFrame(MainPanel.this));
					functionDlg.show();

					String result = functionDlg.getResult();
					if (result == null)
						return;

					String content = "=" + result;
					Sheet sheet = getSheet();
					if (sheet != null) {
						sheet.activateCurrentCell(true);

						boolean formulaBarShown = (formulaBar != null && formulaBar.isVisible());

						// The formula goes into the formula bar's input when it is shown,
						// otherwise into the sheet's in-cell editor.
						Text txt;
						if (formulaBarShown)
							txt = getInputField();
						else
							txt = (Text) sheet.getAwtComponent();

						if (txt != null && txt.isShowing()) {
							txt.setText(content);
							
							// select the first argument of the inserted function
							int a = content.indexOf("(") + 1;
							int b = content.indexOf(",",a);
							if (b == -1) {
								b = content.indexOf(")", a);
							}
							if (b == -1) {
								b = a;
							}
							txt.requestFocus();
							txt.select(a, b);
						}

						// The new text is sent to the sheet the same way as that input would, then
						// click editing is turned on so clicking cells can fill in the arguments.
						if (formulaBarShown)
							sheet.setCellEntry(content);
						else
							sheet.onTextModified(sheet.getActiveCell().row, sheet.getActiveCell().col, content);
						
						sheet.setClickEditing(true);
					}
				} else if (cmd.equals("users")) {
					target.messageSender();
				} else if (cmd.equals("charts")) {
					target.chartsDlg();
				} else if (cmd.equals("panes")) {
					if (mi instanceof AltMenuItem) {
						// The panes item toggles: its alternate label means a freeze is active and
						// selecting it removes the freeze.
						if (((AltMenuItem) mi).isAltOn()) {
							target.setShowFreezePane(false);
						} else {
							Cell aCell = target.getActiveCell();
							// A freeze is refused with a beep only when the active cell is in both
							// row 1 and column 1 or lower.
							if (aCell.row <= 1 && aCell.col <= 1) {
								getToolkit().beep();
								return;
							}
							target.setFreezePaneCell(aCell);
						}
					}
				} else if (cmd.equals("recalc")) {
					target.recalcNow();
				} else if (cmd.equals("insert")) {
					target.insertSheetAt(
						target.getActiveSheet(), "");
				} else if (cmd.equals("delete")) {
					// The name is read before the dialog so the sheet confirmed by the user is the
					// one deleted.
					String name = target.getSheetName();
					YesNoDlg yn =
							new YesNoDlg(
									Util.getFrame(target),
									"JSheet",
									"Delete sheet \""
											+ target.getSheetName()
											+ "\" from workbook?", true);
					yn.show();
					if (yn.getDecision()) {
						target.deleteSheet(name);
					}
				} else if (cmd.equals("move")) {
					target.moveSheetDlg();
				} else if (cmd.equals("rename")) {
					target.renameSheetDlg();
				} 
			} catch (CException ex) {
				target.errorMsgForException(ex);
			} catch (JSException ex) {
				target.errorMsgForException(ex);
			} catch (Exception ex) {
				target.errorMsg(ex.toString());
			}
		}

		/**
		 * Checkbox items report through item events, not action events, so bar and grid toggles
		 * are handled here.
		 */
		public void itemStateChanged(ItemEvent e) {
			if (e.getSource() instanceof CheckboxMenuItem) {
				CheckboxMenuItem cmi = (CheckboxMenuItem) e.getSource();
				String cmd = cmi.getActionCommand();
				if (cmd.equals("statusbar")) {
					setShowStatusBar(cmi.getState());
					validate();
				} else if (cmd.equals("toolbar")) {
					setShowFormatBar(cmi.getState());
				} else if (cmd.equals("formulabar")) {
					setShowFormulaBar(cmi.getState());
					validate();
				} else if (cmd.equals("headings")) {
					try {
						target.setShowHeadings(cmi.getState());
					} catch (JSException ex) {
						// Errors are shown with the exception's number and text on separate lines.
						target.errorMsg("Error " + ex.errorNum + "\n" + ex.errorText);
					}
				} else if (cmd.equals("cellgrid")) {
					try {
						target.setShowCellGrid(cmi.getState());
					} catch (JSException ex) {
						target.errorMsg("Error " + ex.errorNum + "\n" + ex.errorText);
					}
				}
			}
		}
	}

	/**
	 * Builds a menu from bundle keys "<mname>.label" and "<mname>.<item>.label|check|alt|key",
	 * using the raw names when a key or the whole bundle is missing. A check value of "true" or
	 * "false" makes a checkbox item, which wins over an alt label (an AltMenuItem); otherwise a
	 * plain item is made.
	 */
	public Menu createMenu(String bname, String mname, String[] itemnames, 
						   MenuListener listener, boolean popup) {
		Menu result;
		ResourceBundle bundle = null;
		try {
			// If the bundle is missing, bundle stays null, and each lookup's NullPointerException
			// catch falls back to defaults.
			bundle = ResourceBundle.getBundle(bname);
		} catch (MissingResourceException ex) {
		}

		String val;
		try {
			val = bundle.getString(mname + ".label");
		} catch (MissingResourceException ex) {
			val = mname;
		} catch (NullPointerException nex) {
			val = mname;
		}

		if (popup)
			result = new PopupMenu(val);
		else
			result = new Menu(val);

		for (int i = 0; i < itemnames.length; i++) {
			String name = itemnames[i];
			if (name.equals("-")) {
				result.addSeparator();
				continue;
			}

			try {
				val = bundle.getString(mname + "." + name + ".label");
			} catch (MissingResourceException ex) {
				val = name;
			} catch (NullPointerException nex) {
				val = name;
			}

			String ch;
			try {
				ch = bundle.getString(mname + "." + name + ".check");
			} catch (MissingResourceException ex) {
				ch = "";
			} catch (NullPointerException nex) {
				ch = "";
			}

			String altlabel;
			try {
				altlabel = bundle.getString(mname + "." + name + ".alt");
			} catch (MissingResourceException ex) {
				altlabel = null;
			} catch (NullPointerException nex) {
				altlabel = null;
			}

			String keyCode;
			try {
				keyCode = bundle.getString(mname + "." + name + ".key");
			} catch (MissingResourceException ex) {
				keyCode = null;
			} catch (NullPointerException nex) {
				keyCode = null;
			}

			MenuItem mi;
			if (ch.equals("true")) {
				mi = new CheckboxMenuItem(val, true);
			} else if (ch.equals("false")) {
				mi = new CheckboxMenuItem(val, false);
			} else if (altlabel != null) {
				mi = new AltMenuItem(this, val, altlabel);
			} else {
				mi = new MenuItem(val);
			}
			
			if (keyCode != null) {
				try {
					// Integer.decode accepts decimal, "0x" hex or leading-zero octal key codes;
					// text that does not parse gives the item no shortcut.
					Integer keyCodeVal = Integer.decode(keyCode);
					mi.setShortcut(new MenuShortcut(keyCodeVal.intValue()));
				} catch (NumberFormatException nex) {
				}
			}
			if (listener != null) {
				if (mi instanceof CheckboxMenuItem) {
					((CheckboxMenuItem) mi).addItemListener(listener);
				} else {
					mi.addActionListener(listener);
				}
				// The action command is always the raw item name, not the translated label, so the
				// command checks in ML work in any language.
				mi.setActionCommand(name);
			}
			
			result.add(mi);
		}
		return result;
	}
	
	/**
	 * Called as the formula-bar text changes. Text starting with "=", such as "=A1", turns on
	 * click editing so cell clicks add references, while "12" turns it off.
	 */
	public void onInputTextChanged(String s) {
		Sheet sheet = getSheet();
		if (sheet != null) {
			sheet.setClickEditing(s.startsWith("="));
			sheet.setCellEntry(s);
		}
	}
	
	/**
	 * Commits the edit when the current cell can be deactivated: if shiftDown it moves with
	 * moveToNextCell(40), then returns focus to the sheet. If deactivation fails, focus stays in
	 * the formula bar input so the entry can be corrected.
	 */
	public void onEnterKey(boolean shiftDown) {
		Sheet sheet = getSheet();
		if (sheet != null) {
			GXCell cell = sheet.getCurrentCell();
			GXStyle selectionStyle = new GXStyle();
			sheet.getStyleRowCol(cell.row, cell.col, selectionStyle);

			if (sheet.deactiveCurrentCell()) {
				if (shiftDown) {
					sheet.moveToNextCell(40);
				}
				try {
					if (sheet.getAwtComponent() != null)
							sheet.requestFocus();
				} catch (Exception e) {
				}
				sheet.setClickEditing(false);
			} else {
				getInputField().requestFocus();
			}		
		}
	}

	/**
	 * Drops the pending edit: while editing, the in-cell control's edit is cancelled and the cell
	 * deactivated. In both cases the active cell goes to the data tracker, and the formula bar is
	 * reloaded with the cell's stored entry.
	 */
	public void onCancelKey(boolean editing) {
		Sheet sheet = getSheet();
		if (sheet != null) {
			if (editing) {
				Component c = sheet.getAwtComponent();
				if (c != null && c.isShowing() && c instanceof GXControl) {
					((GXControl)c).onCancelEdit();
					sheet.deactiveCurrentCell();
					sheet.getDataTracker().add(new Cell(sheet.getActiveCell(), sheet.getIndex()));
				}
			} else {
				sheet.getDataTracker().add(new Cell(sheet.getActiveCell(), sheet.getIndex()));
			}
			
			try {
				formulaBar.setText(sheet.getCellEntry(sheet.getActiveCell()));

				if (sheet.getAwtComponent() != null)
					sheet.requestFocus();
			} catch (CException ex) { }
			
			sheet.setClickEditing(false);
		}
	}

	/**
	 * When the grid reports a focused cell, the formula bar is told it no longer has focus.
	 */
	public void onGXGridEvent(GXGridEvent gge) {
		int eventId = gge.getID();
		
		if (eventId == GXGridEvent.CELL_FOCUSED)
			getFormulaBar().setFocus(false);
	}


	/**
	 * Menu item that toggles between a standard and an alternate label,
	 * allowing two menu entries to share the same action command.
	**/
	public static class AltMenuItem extends MenuItem {
		String altLabel;
		String stdLabel;
		boolean altOn;
		private final MainPanel mainPanel;

		public AltMenuItem(MainPanel parent, String label, String altLabel) {
			super(label);
			mainPanel = parent;
			this.altLabel = null;
			this.stdLabel = null;
			altOn = false;
			this.stdLabel = label;
			this.altLabel = altLabel;
		}

		public void setAltOn(boolean value) {
			if (altLabel == null || stdLabel == null) {
				return;
			}
			altOn = value;
			if (value)
				setLabel(altLabel);
			else
				setLabel(stdLabel);
		}

		public String getLabel() {
			return isAltOn() ? altLabel : stdLabel;
		}

		public boolean isAltOn() {
			return altOn;
		}
	}
}
