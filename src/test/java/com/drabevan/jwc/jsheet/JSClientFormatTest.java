/*
 * Drives one JSClient, shown in a frame and logged on to a JSServer on a free loopback port,
 * through its window's own listeners (popup menu, format bar, grid mouse events, modal dialogs),
 * then checks what comes back through the client API. start() builds the server, the client with a
 * new book and the frame once, and every test shares them, so cells, sheets and protection set by
 * one test are there for the ones after it. Actions that open a modal dialog are preceded by a
 * whenShown thread that waits for that dialog and answers it. Style and sheet changes reach the
 * client through server callbacks, so tests poll with waitFor before asserting.
 */
package com.drabevan.jwc.jsheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Button;
import java.awt.Canvas;
import java.awt.CheckboxMenuItem;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.function.Consumer;

import jsheetserver.JSServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Formatting, sizes, sheets, view settings and protection, through JSClient and its window (the
 * menu listener, the format bar, the grid and the dialogs) against the server stand-in.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the -sheetname test, which closes the book, runs last
public class JSClientFormatTest {

    /**
     * Set once in start() and shared by every test; mp is the client's main panel, which the
     * helpers use to reach the sheet menu, the format bar and the grid.
     */
    static JSServer server;
    static JSClient client;
    static Frame frame;
    static MainPanel mp;
    /**
     * Chosen by binding a ServerSocket to port 0 and closing it, then handed to both the server
     * and every client's -port option.
     */
    static int port;

    @BeforeClass
    public static void start() throws Exception {
        // A fresh temporary directory per run, so the server's "data" folder under it starts
        // empty.
        File dir = Files.createTempDirectory("jsheet-format").toFile();
        // Port 0 makes the system pick a free port; try-with-resources closes the socket before
        // the server binds the same port.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        server = new JSServer("127.0.0.1", port, new File(dir, "data"), null);
        // Opens a new book named Fmt, which every test after this works on.
        client = new JSClient(args("-bookname", "Fmt", "-opennewbook"));
        frame = show(client);
        mp = client.getMainPanel();
    }

    /**
     * Puts the shared connection and display options first and the caller's extra options after
     * them; with args("-bookname", "Fmt", "-opennewbook") the 13 shared entries plus 3 give a
     * 16-entry array, and args() gives only the shared ones.
     */
    static String[] args(String... more) {
        String[] a = { "-host", "127.0.0.1", "-port", "" + port, "-user", "admin", "-password", "admin",
            "-showformatbar", "-hideinfodialogs", "-hideexceptions", "-throwexceptions", "true" };
        String[] r = new String[a.length + more.length];
        System.arraycopy(a, 0, r, 0, a.length);
        System.arraycopy(more, 0, r, a.length, more.length);
        return r;
    }

    /**
     * The client is started before the frame shows; validating on the event thread, a 300 ms pause
     * and a drain of the queue give the grid a size before any test computes cell rectangles.
     */
    static Frame show(JSClient c) throws Exception {
        Frame f = new Frame("JSheet");
        f.setSize(800, 600);
        f.add("Center", c);
        c.start();
        f.show();
        EventQueue.invokeAndWait(f::validate);
        Thread.sleep(300);
        sync();
        return f;
    }

    @AfterClass
    public static void stop() throws Exception {
        // Disconnect runs in try so the frame is disposed and the server stopped even if it
        // throws.
        try {
            client.disconnect();
        } finally {
            frame.dispose();
            server.stop();
        }
    }

    // ---- helpers: the window's own listeners ----

    static void sync() throws Exception {
        // invokeAndWait returns only after every event queued before this empty task has been
        // dispatched.
        EventQueue.invokeAndWait(() -> { });
    }

    /**
     * Depth-first search through nested menus for the first item whose action command equals cmd;
     * a Menu entry is searched into, not compared itself, and null means no item anywhere has that
     * command.
     */
    static MenuItem item(Menu m, String cmd) {
        for (int i = 0; i < m.getItemCount(); i++) {
            MenuItem mi = m.getItem(i);
            MenuItem found = mi instanceof Menu ? item((Menu) mi, cmd) : cmd.equals(mi.getActionCommand()) ? mi : null;
            if (found != null)
                return found;
        }
        return null;
    }

    /** Chooses an item of the sheet's right-click menu as AWT does: its listener gets the action. */
    static void menu(String cmd) throws Exception {
        MenuItem mi = item(mp.sheetMenu.getPopupMenu(), cmd);
        // The listeners are called directly on the calling thread, not through the event queue; a
        // checkbox item has its state flipped first and its item listeners get the new state, a
        // plain item gets an ActionEvent carrying cmd.
        if (mi instanceof CheckboxMenuItem) {
            CheckboxMenuItem cmi = (CheckboxMenuItem) mi;
            cmi.setState(!cmi.getState());
            for (ItemListener l : cmi.getItemListeners())
                l.itemStateChanged(new ItemEvent(cmi, ItemEvent.ITEM_STATE_CHANGED, cmd,
                    cmi.getState() ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
        } else
            for (ActionListener l : mi.getActionListeners())
                l.actionPerformed(new ActionEvent(mi, ActionEvent.ACTION_PERFORMED, cmd));
        // Flushes whatever the listeners posted to the event queue.
        sync();
    }

    /**
     * Calls every ActionListener registered on the component, with an empty command, on the
     * caller's thread; from inside a whenShown action that is the event thread.
     */
    static void press(Component c) {
        for (ActionListener l : c.getListeners(ActionListener.class))
            l.actionPerformed(new ActionEvent(c, ActionEvent.ACTION_PERFORMED, ""));
    }

    /** A click on a format bar button: the bar is the button's action listener. */
    static void bar(int button) throws Exception {
        // imagebutton is indexed by the FormatBar button constants.
        gjt.ImageButton b = mp.formatBar.imagebutton[button];
        // Runs on the event thread and returns once actionPerformed finishes, including any modal
        // dialog it opens; server-side results may still arrive later.
        EventQueue.invokeAndWait(() -> {
            if (button <= FormatBar.PRECDEC) // sticky: the click presses it in first
                b.setInset();
            mp.formatBar.actionPerformed(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, ""));
        });
    }

    @SuppressWarnings("unchecked")
    static <T extends Component> T find(Container c, Class<T> type, int n) {
        for (Component k : c.getComponents()) {
            if (type.isInstance(k) && n-- == 0)
                return (T) k;
            if (k instanceof Container) {
                T t = find((Container) k, type, n);
                if (t != null)
                    return t;
                // The recursive call had its own copy of n, so the matches inside k are subtracted
                // here; with n = 1 and a panel holding one Button, the panel's search returns
                // null, n drops to 0, and the next Button after the panel is returned.
                n -= count((Container) k, type);
            }
        }
        return null;
    }

    /**
     * Counts matching components at every depth under c, not c itself.
     */
    static int count(Container c, Class<?> type) {
        int n = 0;
        for (Component k : c.getComponents())
            n += (type.isInstance(k) ? 1 : 0) + (k instanceof Container ? count((Container) k, type) : 0);
        return n;
    }

    /**
     * Returns the first Button in pre-order whose label equals the text, or null.
     */
    static Button button(Container c, String label) {
        for (int i = 0; i < count(c, Button.class); i++)
            if (find(c, Button.class, i).getLabel().equals(label))
                return find(c, Button.class, i);
        return null;
    }

    /** When the modal dialog with this title shows, acts on it on the event thread. */
    static Thread whenShown(String title, Consumer<Dialog> act) {
        // Polls the open windows every 50 ms, up to 200 rounds, for a showing Dialog whose title
        // matches exactly; if none appears the thread ends without acting and the test's join
        // returns.
        Thread t = new Thread(() -> {
            for (int i = 0; i < 200; i++) {
                for (Window w : Window.getWindows())
                    if (w instanceof Dialog && w.isShowing() && title.equals(((Dialog) w).getTitle())) {
                        try {
                            // Gives the dialog a moment after it is first seen before acting on
                            // it.
                            Thread.sleep(100);
                            // The action runs on the event thread; this works while the dialog is
                            // modal because a showing modal dialog keeps dispatching events.
                            EventQueue.invokeAndWait(() -> act.accept((Dialog) w));
                        } catch (Exception e) {
                            e.printStackTrace();
                            w.dispose(); // a failed step must not leave the test waiting
                        }
                        // Acts on the first matching dialog only, then ends.
                        return;
                    }
                // An interrupt ends the polling.
                try { Thread.sleep(50); } catch (InterruptedException e) { return; }
            }
        });
        t.start();
        return t;
    }

    /** Selects as the mouse does: a click on the first cell, a shift-click on the last. */
    static void select(String range) throws Exception {
        Range r = new Range(range);
        // Same-cell ranges such as A1..A1 click the one cell twice, the second time with shift
        // held.
        click(r.top, r.left, 0);
        click(r.bottom, r.right, InputEvent.SHIFT_DOWN_MASK);
    }

    static void click(int row, int col, int mods) throws Exception {
        Sheet sh = mp.getSheet();
        Rectangle[] c = new Rectangle[1];
        // The cell rectangle is read on the event thread; the press and release land at its
        // centre, so a cell at x 100 with width 64 is pressed at x 132.
        EventQueue.invokeAndWait(() -> c[0] = sh.calcRectFromRowCol(row, col));
        int x = c[0].x + c[0].width / 2, y = c[0].y + c[0].height / 2;
        for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED })
            EventQueue.invokeAndWait(() -> sh.dispatchEvent(new MouseEvent(sh, id, System.currentTimeMillis(),
                mods | InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1)));
        sync();
    }

    /** The window hears of sheet changes from the server's callbacks, a moment later. */
    static void waitFor(java.util.concurrent.Callable<Boolean> c) throws Exception {
        // Polls up to 100 times at 50 ms (about 5 s) and does not fail on timeout; the assertion
        // that follows does.
        for (int i = 0; i < 100 && !c.call(); i++)
            Thread.sleep(50);
        sync();
    }


    // ---- format ----

    @Test
    public void formatDialogAppliesANumberFormat() throws Exception {
        // Cell takes row then column, so Cell(1, 1) is A1, the cell selected next.
        client.setCellNumber(new Cell(1, 1), 1234.5);
        select("A1..A1");
        // Started before the menu item because the format listener opens the modal dialog and the
        // call may not return until the dialog closes.
        Thread t = whenShown("Format Numbers", d -> {
            java.awt.List l = find(d, java.awt.List.class, 0);
            l.select(2); // Currency, as a click: the event goes through the event queue
            java.awt.Toolkit.getDefaultToolkit().getSystemEventQueue()
                .postEvent(new ItemEvent(l, ItemEvent.ITEM_STATE_CHANGED, 2, ItemEvent.SELECTED));
            // invokeLater queues the OK press after the posted item event, so the list choice is
            // handled before the dialog applies it.
            EventQueue.invokeLater(() -> press(button(d, "OK")));
        });
        menu("format");
        t.join(10000);
        // Format type 1 is what the dialog's third list entry sets on A1.
        waitFor(() -> client.getCellStyle(new Cell(1, 1)).getFormatType() == 1);
        assertEquals("currency", 1, client.getCellStyle(new Cell(1, 1)).getFormatType());
    }

    @Test
    public void formatBarSetsBoldCentreAndSize() throws Exception {
        select("B1..B2");
        FormatBar fb = mp.formatBar;
        bar(FormatBar.BOLD);
        waitFor(() -> (client.getCellStyle(new Cell(1, 2)).getFontStyle() & 1) == 1); // each button starts from the cell's style
        bar(FormatBar.CENTER);
        // The low four bits of the alignment hold the horizontal value, 3 here.
        waitFor(() -> (client.getCellStyle(new Cell(1, 2)).getAlignment() & 0xF) == 3);
        fb.fsize.select("14");
        // Selecting in a Choice from code fires no ItemEvent, so the test hands the bar the event
        // its listener would get.
        fb.itemStateChanged(new ItemEvent(fb.fsize, ItemEvent.ITEM_STATE_CHANGED, "14", ItemEvent.SELECTED));
        // the grid keeps the styles it has seen and hears of new ones from the server's callbacks
        waitFor(() -> client.getCellStyle(new Cell(2, 2)).getFontSize() == 14);
        // B2 is read for all three settings, showing that each reached the whole selected range
        // and not only the clicked cell.
        CellStyle s = client.getCellStyle(new Cell(2, 2));
        assertEquals("bold", 1, s.getFontStyle() & 1);
        assertEquals("centre", 3, s.getAlignment() & 0xF);
        assertEquals(14, s.getFontSize());
    }

    @Test
    public void formatBarPickersSetFillBordersAndOtherSize() throws Exception {
        select("C1..D2");
        FormatBar fb = mp.formatBar;
        Thread t = whenShown("Fill Color", d -> {
            // The 17th canvas in the colour dialog, index 16.
            Canvas red = find(d, Canvas.class, 16); // 0xFF0000
            red.dispatchEvent(new MouseEvent(red, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false));
        });
        // The watcher is already running when the bar button opens its modal dialog, so bar
        // returns once the swatch click closes it.
        bar(FormatBar.FILL);
        t.join(10000);
        waitFor(() -> Color.red.equals(client.getCellStyle(new Cell(1, 3)).getBGColor()));
        t = whenShown("Borders", d -> press(button(d, "All borders")));
        bar(FormatBar.BORDER);
        t.join(10000);
        // Any nonzero value for the first side shows that a border was set.
        waitFor(() -> client.getCellStyle(new Cell(1, 3)).getCStyle().borders[0] != 0);
        t = whenShown("Font Size", d -> {
            find(d, TextField.class, 0).setText("16");
            press(button(d, "OK"));
        });
        fb.fsize.select("Other...");
        // "Other..." opens the Font Size dialog instead of applying a size from the list.
        fb.itemStateChanged(new ItemEvent(fb.fsize, ItemEvent.ITEM_STATE_CHANGED, "Other...", ItemEvent.SELECTED));
        t.join(10000);
        // Cell(2, 4) is D2, the far corner of C1..D2.
        waitFor(() -> client.getCellStyle(new Cell(2, 4)).getFontSize() == 16);
        CellStyle s = client.getCellStyle(new Cell(2, 4));
        assertEquals(Color.red, s.getBGColor());
        assertEquals(16, s.getFontSize());
        int[] b = s.getCStyle().borders;
        // Bits 24 to 27 of each side's border word must hold 1; for example 0x01000000 >> 24 & 0xF
        // is 1.
        for (int side = 0; side < 4; side++)
            assertEquals("border " + side, 1, (b[side] >> 24) & 0xF);
    }

    // ---- sizes ----

    @Test
    public void rowHeightsAndColumnWidthsByApiAndDragging() throws Exception {
        // Rows 3 through 4 get height 40; row 4 is read back.
        client.setRowHeight(3, 4, 40);
        client.setColWidth(5, 5, 100);
        // twips and pixels are converted with whole divisions: a pixel may be lost or gained
        assertEquals(40, client.getRowHeight(4), 2);
        assertEquals(100, client.getColWidth(5), 2);
        Sheet sh = mp.getSheet();
        // Column 2 (B) is resized by dragging its heading border.
        int before = client.getColWidth(2);
        Rectangle[] r = new Rectangle[1];
        // Row 0 is the heading row; one pixel inside the cell's right edge is where the grid
        // starts a resize.
        EventQueue.invokeAndWait(() -> r[0] = sh.calcRectFromRowCol(0, 2));
        int x = r[0].x + r[0].width - 1, y = r[0].y + r[0].height / 2;
        // Each step is {event id, x offset, click count}: a move over the edge, a press, drags to
        // +15 and +30, and a release at +30.
        int[][] moves = { { MouseEvent.MOUSE_MOVED, 0, 0 }, { MouseEvent.MOUSE_PRESSED, 0, 1 },
            { MouseEvent.MOUSE_DRAGGED, 15, 0 }, { MouseEvent.MOUSE_DRAGGED, 30, 0 }, { MouseEvent.MOUSE_RELEASED, 30, 1 } };
        for (int[] m : moves)
            EventQueue.invokeAndWait(() -> sh.dispatchEvent(new MouseEvent(sh, m[0], System.currentTimeMillis(),
                m[0] == MouseEvent.MOUSE_MOVED ? 0 : InputEvent.BUTTON1_MASK, x + m[1], y, m[2], false, MouseEvent.BUTTON1)));
        // A fixed pause lets the new width reach the server; the read allows a 3 pixel rounding
        // difference.
        Thread.sleep(300);
        assertEquals("dragged width reaches the server", before + 30, client.getColWidth(2), 3);
    }

    // ---- sheets ----

    @Test
    public void sheetMenuInsertsRenamesMovesAndDeletesSheets() throws Exception {
        // Sheet count before the insert; the new sheet, once moved to the end, has this index.
        int n = client.getSheetCount();
        menu("insert");
        waitFor(() -> client.getSheetCount() == n + 1);
        Thread t = whenShown("Rename Sheet", d -> {
            find(d, TextField.class, 0).setText("Data");
            press(button(d, "OK"));
        });
        menu("rename"); // the active sheet
        t.join(10000);
        waitFor(() -> client.getSheetIndexForName("Data") >= 0);
        // The renamed sheet is made active so the move acts on it.
        client.setActiveSheetUsingString("Data");
        t = whenShown("Move Sheet", d -> {
            java.awt.List l = find(d, java.awt.List.class, 0);
            l.select(l.getItemCount() - 1); // (move to end)
            press(button(d, "OK"));
        });
        menu("move");
        t.join(10000);
        // With n+1 sheets and zero-based indexes, the last position is n.
        waitFor(() -> client.getSheetIndexForName("Data") == n);
        assertEquals(n, client.getSheetIndexForName("Data"));
        client.setActiveSheet((short) n);
        assertEquals("Data", client.getSheetName());
        client.setInitialSheet((short) n);
        assertEquals(n, client.getInitialSheet());
        // The delete confirmation has the title JSheet and is answered Yes.
        t = whenShown("JSheet", d -> press(button(d, "Yes")));
        menu("delete");
        t.join(10000);
        // The count returning to n shows the Data sheet was removed, leaving the book as before
        // this test.
        waitFor(() -> client.getSheetCount() == n);
        assertEquals(-1, client.getSheetIndexForName("Data"));
    }

    @Test
    public void withSheetNameTheClientOpensOnThatSheet() throws Exception {
        // Sheet "Second" goes to index 1 and the book is saved under the new name Sheets.
        client.insertSheetAt((short) 1, "Second");
        client.saveBookAsType(0, "Sheets");
        client.closeBook(); // it was opened exclusive
        // A second client opens the saved book with -sheetname, so its active sheet comes from
        // that option.
        JSClient other = new JSClient(args("-bookname", "Sheets", "-sheetname", "Second"));
        Frame f = show(other);
        try {
            assertEquals(1, other.getActiveSheet());
            assertEquals("Second", other.getSheetName());
        } finally {
            other.closeBook();
            other.disconnect();
            f.dispose();
        }
    }

    // ---- view ----

    @Test
    public void viewSettingsReachTheServerAndTheGrid() throws Exception {
        // Each of these view menu items is a checkbox, so two clicks on headings turn them off and
        // on again.
        client.setActiveSheet((short) 0);
        menu("headings");
        menu("cellgrid");
        assertFalse(client.getShowHeadings());
        assertFalse(client.getShowCellGrid());
        menu("headings");
        assertTrue(client.getShowHeadings());
        client.setHeadingStyleR1C1(true);
        assertTrue(client.getHeadingStyleR1C1());
        // The freeze pane is placed at the active cell C3, hence row 3.
        client.setActiveCell(new Cell("C3"));
        sync();
        menu("panes");
        assertEquals(3, client.getFreezePaneCell().row);
        assertTrue(client.getShowFreezePane());
        client.setBGColor(Color.yellow);
        client.setGridLineColor(Color.blue);
        assertEquals(Color.yellow, client.getBGColor());
        assertEquals(Color.blue, client.getGridLineColor());
        // Range A1..J50 ends on row 50.
        client.setSheetWorkArea(new Range("A1..J50"));
        assertEquals(50, client.getSheetWorkArea().bottom);
        // Arguments are row then column: row 10, column 4.
        client.setTopLeftCell(10, 4);
        assertEquals(10, client.getTopLeftCell().row);
        assertEquals(4, client.getTopLeftCell().col);
    }

    // ---- protection ----

    @Test
    public void protectionAndPasswords() throws Exception {
        // New book permissions are appended, so the one added next sits at index n.
        int n = client.getPermissionsOnBook().length;
        client.addBookProtection("bookpw", 0x0F);
        assertEquals("bookpw", client.getPermissionsOnBook()[n].password);
        // A read permission on sheet 0 makes writes to it fail with JSException until the same
        // password removes it.
        client.addSheetProtection((short) 0, "public", JSClient.PROTECTION_READ);
        assertEquals(JSClient.PROTECTION_READ, client.getMyPermissionOnSheet((short) 0));
        refused(() -> client.setCellEntry(new Cell(5, 5), "x"));
        // Removal with the wrong password is refused; the permission stays until the right one is
        // given.
        refused(() -> client.removeSheetProtection((short) 0, "wrong", JSClient.PROTECTION_READ));
        client.removeSheetProtection((short) 0, "public", JSClient.PROTECTION_READ);
        // E5..F6 covers Cell(5, 5), so the same write is refused again.
        client.addProtection(new Range("E5..F6"), "cellpw", JSClient.PROTECTION_READ);
        refused(() -> client.setCellEntry(new Cell(5, 5), "x"));
        client.removeProtection(new Range("E5..F6"), "cellpw", JSClient.PROTECTION_READ);
        client.addProtection(new Range("G5..G6"), "lockpw", JSClient.PROTECTION_LOCKED);
        refused(() -> client.setCellEntry(new Cell("G5"), "x"));
        // The low two bits of the cell permission are compared with the read flag.
        assertEquals(JSClient.PROTECTION_READ, client.getMyPermissionOnCell((short) -2, new Cell("G5")) & 3);
        client.removeProtection(new Range("G5..G6"), "lockpw", JSClient.PROTECTION_LOCKED);
        // With every protection removed, the write to E5 succeeds and reads back.
        client.setCellEntry(new Cell(5, 5), "x");
        assertEquals("x", client.getCellEntry(new Cell(5, 5)));
        client.removeBookProtection("bookpw", 0x0F);
        assertEquals(n, client.getPermissionsOnBook().length);
        // The old password "" is given to set "secret", and "secret" to clear it.
        client.setPassword("", "secret", false);
        assertTrue(client.isPasswordSet(false));
        client.setPassword("secret", "", false);
        assertFalse(client.isPasswordSet(false));
    }

    /**
     * Like Runnable, but its body may throw checked exceptions.
     */
    interface Call { void run() throws Exception; }

    /**
     * Passes only when the call throws JSException; fail's AssertionError and any other exception
     * propagate and fail the test.
     */
    static void refused(Call c) throws Exception {
        try {
            c.run();
            fail("no error");
        } catch (JSException expected) {
        }
    }

    // ---- what the server shows and asks (number formats, new) ----

    @Test
    public void formatBarDollarAndDecimalsShowInTheCell() throws Exception {
        client.setCellNumber(new Cell("G1"), 1234.5);
        select("G1..G1");
        bar(FormatBar.DOLLAR);
        bar(FormatBar.PRECINC);
        // After the dollar button and one decimal increase, the server's display of 1234.5 is read
        // back.
        assertEquals("$1234.500", client.getCellDisplay(new Cell("G1")));
    }

    @Test
    public void anInsertedSheetIsActiveAndNotFrozen() throws Exception {
        java.util.List<String> before = java.util.Arrays.asList(client.getSheetNames());
        menu("insert");
        // The inserted sheet becomes active, so its name is the one not in the snapshot.
        String name = client.getSheetName();
        assertFalse(name, before.contains(name));
        assertFalse(client.getShowFreezePane());
        // Removed so later tests see the sheet count they started with.
        client.deleteSheet(name);
    }

    @Test
    public void renameAfterAMoveNamesTheMovedSheetsTab() throws Exception {
        client.insertSheetAt((short) 0, "Moved");
        client.moveSheetTo("Moved", (short) (client.getSheetCount() - 1));
        // Holds the index reported by the rename callback; -1 until the event arrives.
        short[] tab = { -1 };
        BookAdapter l = new BookAdapter() {
            public void sheetNameChanged(BookEvent e) { tab[0] = e.getSheetIndex(); }
        };
        client.addBookListener(l);
        try {
            client.setSheetNameAt((short) (client.getSheetCount() - 1), "Renamed");
            assertEquals(client.getSheetCount() - 1, tab[0]);
        } finally {
            // The listener and the sheet are removed even when the assertion fails.
            client.removeBookListener(l);
            client.deleteSheet("Renamed");
        }
    }

    @Test
    public void newOnAnExistingBookAsksToReplaceIt() throws Exception {
        // No -bookname, so this client opens no book.
        JSClient other = new JSClient(args());
        Frame f = show(other);
        try {
            // The book is saved and closed so that a book named Twice exists on the server before
            // the dialog asks for that name.
            other.newBook("Twice", 2);
            other.saveBook();
            other.closeBook();
            boolean[] asked = { false };
            // Both watchers are started before newBookDlg, which does not return until its dialogs
            // have closed.
            Thread n = whenShown("New Workbook", d -> {
                find(d, TextField.class, 0).setText("Twice");
                press(button(d, "OK"));
            });
            Thread r = whenShown("Save As", d -> {
                asked[0] = true;
                press(button(d, "Yes"));
            });
            other.newBookDlg();
            n.join(10000);
            r.join(10000);
            // asked is set only if the replace question was shown and answered.
            assertTrue(asked[0]);
            assertTrue(other.isBookOpen());
        } finally {
            other.closeBook();
            other.disconnect();
            f.dispose();
        }
    }
}
