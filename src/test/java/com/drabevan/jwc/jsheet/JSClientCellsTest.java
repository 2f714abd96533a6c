/*
 * Runs one in-process JSServer on a free local port with its data in a new temporary folder, then
 * builds a JSClient from command-line style options inside a shown AWT Frame. The tests drive that
 * client the way a user would: through its public API, key and mouse events sent to the grid,
 * popup-menu items and modal dialogs. They then check entries, values and what the grid displays.
 * The server, client and frame are static, so every test shares one open book and the client's
 * selection and settings. start runs before all tests and stop after them, closing the book,
 * disconnecting, disposing the frame and stopping the server in that order. Much of the client's
 * work reaches the grid or the server later, so idle and waitFor let the event thread and replies
 * catch up before values are read.
 */
package com.drabevan.jwc.jsheet;

import static org.junit.Assert.*;

import java.awt.*;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Vector;
import java.util.concurrent.Callable;

import com.drabevan.grid.GXStyle;
import com.drabevan.jwc.dialog.BaseDlg;
import com.drabevan.jwc.orb.CSortKeys;
import com.drabevan.jwc.orb.CValue;

import jsheetserver.JSServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Cells and editing through the client as its main builds it, against the server stand-in: entries
 * and values, typing in the grid, clear, clipboard, copy down/right, insert/delete, undo, recalc,
 * evaluate, names, find/replace, sort, sheet events and change tracking.
 */
public class JSClientCellsTest {

    private static JSServer server;
    /**
     * Only one client serves all tests, so a setting one test changes (recalc mode, tracking,
     * listeners) is restored in that test's finally block to keep later tests unaffected.
     */
    private static JSClient client;
    private static Frame frame;

    @BeforeClass
    public static void start() throws Exception {
        // A new temporary directory each run gives the server a data folder of its own.
        File dir = Files.createTempDirectory("jsheet-cells").toFile();
        int port;
        // Binding to port 0 makes the OS pick a free port. The socket is closed again by
        // try-with-resources so the server can bind that port itself.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        server = new JSServer("127.0.0.1", port, new File(dir, "data"), null);
        // The formula bar option matters because the typing test reads getMainPanel().formulaBar.
        // The bad-range test expects a JSException to come back from client.clear.
        client = new JSClient(new String[] {
            "-host", "127.0.0.1", "-port", "" + port, "-user", "admin", "-password", "admin",
            "-bookname", "Cells", "-opennewbook", "-showformulabar", "-hideinfodialogs",
            "-hideexceptions", "-throwexceptions", "true" });
        // The frame is shown so the grid is laid out and isShowing is true. The click helpers and
        // menuDialog both depend on that.
        frame = new Frame("JSheet");
        frame.setSize(800, 600);
        frame.add("Center", client);
        client.start();
        frame.show();
        // Lets work queued on the event thread by start and show finish before the first test
        // runs.
        idle();
    }

    @AfterClass
    public static void stop() throws Exception {
        // The finally block still disposes the frame and stops the server when closeBook or
        // disconnect throws.
        try {
            if (client != null) {
                client.closeBook();
                client.disconnect();
            }
        } finally {
            if (frame != null)
                frame.dispose();
            if (server != null)
                server.stop();
        }
    }

    /**
     * Flushes the event queue, waits 200 ms for work started meanwhile, then flushes again so
     * events that work posted have also run.
     */
    private static void idle() throws Exception {
        EventQueue.invokeAndWait(() -> { });
        Thread.sleep(200);
        EventQueue.invokeAndWait(() -> { });
    }

    /**
     * Polls up to 50 times, 100 ms apart (about 5 seconds), then asserts one last call, so a
     * condition that never holds fails the test instead of hanging.
     */
    private static void waitFor(Callable<Boolean> c) throws Exception {
        for (int i = 0; i < 50 && !c.call(); i++)
            Thread.sleep(100);
        assertTrue(c.call());
    }

    private static Sheet sheet() {
        return client.getMainPanel().getSheet();
    }

    /**
     * Returns the stored entry, such as "=3*4", rather than its computed value 12.
     */
    private static String entry(String cell) throws Exception {
        return client.getCellEntry(new Cell(cell));
    }

    /**
     * The active cell goes to the range's top-left corner: "A13..B13" selects both cells and makes
     * A13 active.
     */
    private static void select(String range) throws Exception {
        Range r = new Range(range);
        client.setSelectionUsingRange(r);
        client.setActiveCell(new Cell(r.top, r.left));
    }

    /** Ctrl+key on the grid, as the grid's key controller hands it to Sheet.onControlKey. */
    private static void ctrl(int code) throws Exception {
        // Runs on the event thread, as real key handling would, and waits until the handler
        // returns.
        EventQueue.invokeAndWait(() -> sheet().onControlKey(new KeyEvent(sheet(), KeyEvent.KEY_PRESSED,
            System.currentTimeMillis(), KeyEvent.CTRL_MASK, code, KeyEvent.CHAR_UNDEFINED)));
    }

    /**
     * Searches depth-first through submenus and returns the first item whose action command equals
     * cmd, or null when none does.
     */
    private static MenuItem item(Menu m, String cmd) {
        for (int i = 0; i < m.getItemCount(); i++) {
            MenuItem mi = m.getItem(i);
            // A submenu is searched, not matched by its own action command.
            MenuItem found = mi instanceof Menu ? item((Menu) mi, cmd) : cmd.equals(mi.getActionCommand()) ? mi : null;
            if (found != null)
                return found;
        }
        return null;
    }

    /** Picks an item of the sheet's popup menu: MainPanel's menu listener runs it. */
    private static void menu(String cmd) throws Exception {
        // Calls the item's listeners directly on the calling thread, with an event carrying cmd as
        // its command.
        MenuItem mi = item(client.getMainPanel().sheetMenu.getPopupMenu(), cmd);
        for (ActionListener l : mi.getActionListeners())
            l.actionPerformed(new ActionEvent(mi, ActionEvent.ACTION_PERFORMED, cmd));
    }

    /** Picks a menu item that opens a modal dialog; returns the dialog once it shows. */
    private static BaseDlg menuDialog(String cmd, Class<?> type) throws Exception {
        // The dialog is modal, so showing it blocks. Running the menu later on the event thread
        // leaves this thread free to poll for the window.
        EventQueue.invokeLater(() -> { try { menu(cmd); } catch (Exception e) { throw new RuntimeException(e); } });
        BaseDlg[] dlg = new BaseDlg[1];
        // Keeps the last showing window of the requested type that Window.getWindows lists.
        waitFor(() -> {
            for (Window w : Window.getWindows())
                if (type.isInstance(w) && w.isShowing())
                    dlg[0] = (BaseDlg) w;
            return dlg[0] != null;
        });
        return dlg[0];
    }

    private static void pressOk(BaseDlg dlg) throws Exception {
        // Presses OK on the event thread, then waits until the dialog is no longer showing before
        // the result is checked.
        EventQueue.invokeAndWait(() -> dlg.okPressed());
        waitFor(() -> !dlg.isShowing());
    }

    /**
     * Searches the component tree depth-first and returns the first Checkbox with exactly this
     * label, or null.
     */
    private static Checkbox checkbox(Container c, String label) {
        for (Component k : c.getComponents()) {
            if (k instanceof Checkbox && label.equals(((Checkbox) k).getLabel()))
                return (Checkbox) k;
            if (k instanceof Container && checkbox((Container) k, label) != null)
                return checkbox((Container) k, label);
        }
        return null;
    }

    // ---- entries and values ----

    @Test
    public void cellEntryNumberTextValueHtmlAndDisplay() throws Exception {
        // B2 is set as text, so "=A2" stays a string (read back as strVal). C2 copies A2's value,
        // so D2 sums 2.5 + 2.5 = 5 and the text in B2 adds nothing.
        client.setCellNumber(new Cell("A2"), 2.5);
        client.setCellText(new Cell("B2"), "=A2");
        client.setCellValue(new Cell("C2"), client.getCellValue(new Cell("A2")));
        client.setCellEntry(new Cell("D2"), "=SUM(A2..C2)");
        assertEquals("2.5", client.getCellText(new Cell("A2")));
        assertEquals("=A2", client.getCellValue(new Cell("B2")).get_strVal());
        assertEquals(5.0, client.getCellNumber(new Cell("D2")), 0.0);
        assertEquals("5", client.getCellDisplay(new Cell("D2")));
        assertTrue(client.getCellHTML(new Cell("D2"), 0).contains("5"));
        // A null entry empties the cell, which then reads back as "".
        client.setCellEntry(new Cell("D2"), null);
        assertEquals("", entry("D2"));
    }

    @Test
    public void rangeEntryNumberTextValueHtmlAndDisplay() throws Exception {
        Range r = new Range("A4..B5");
        // Arrays fill the range row by row: A4="1", B4="=A4*10", A5="x", B5="". B4 therefore
        // displays 10.
        client.setRangeEntryUsingArray(r, new Object[] {"1", "=A4*10", "x", ""});
        assertArrayEquals(new String[] {"1", "10", "x", ""}, client.getRangeDisplay(r));
        // In the same row order, A5 gets 3.5.
        client.setRangeNumberUsingVector(r, new Vector<>(java.util.Arrays.asList(1, 2, 3.5, null)));
        assertEquals(3.5, client.getCellNumber(new Cell("A5")), 0.0);
        // Set as text, "=1" stays a string in A4 and is not a formula.
        client.setRangeTextUsingArray(r, new String[] {"=1", "b", "c", "d"});
        assertEquals("=1", client.getCellValue(new Cell("A4")).get_strVal());
        CValue v = new CValue();
        v.numVal(7);
        // The one CValue holding 7 is wrapped four times, so every cell of the range gets 7.
        client.setRangeValuesUsingArray(r, new JSValue[] {new JSValue(v), new JSValue(v), new JSValue(v), new JSValue(v)});
        assertEquals(7.0, client.getCellNumber(new Cell("B5")), 0.0);
        assertTrue(client.getRangeHTML(r, 0).contains("7"));
        // A null vector empties all four cells.
        client.setRangeEntryUsingVector(r, null);
        assertArrayEquals(new String[] {"", "", "", ""}, client.getRangeDisplay(r));
    }

    @Test
    public void typingInTheGridReachesTheServerAndTheFormulaBar() throws Exception {
        // Idling first lets the grid take E7 as its active cell before keys arrive.
        select("E7");
        idle();
        Sheet s = sheet();
        // Pressing '=' on the grid opens the cell editor. getAwtComponent then returns that
        // editor, which receives the rest of the formula.
        EventQueue.invokeAndWait(() -> s.dispatchEvent(new KeyEvent(s, KeyEvent.KEY_PRESSED,
            System.currentTimeMillis(), 0, KeyEvent.VK_EQUALS, '=')));
        Component editor = s.getAwtComponent();
        for (char ch : "3*4".toCharArray())
            EventQueue.invokeAndWait(() -> editor.dispatchEvent(new KeyEvent(editor, KeyEvent.KEY_PRESSED,
                System.currentTimeMillis(), 0, KeyEvent.getExtendedKeyCodeForChar(ch), ch)));
        // Enter commits the edit. The entry reaches the server later, so it is polled for.
        EventQueue.invokeAndWait(() -> editor.dispatchEvent(new KeyEvent(editor, KeyEvent.KEY_PRESSED,
            System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n')));
        waitFor(() -> "=3*4".equals(entry("E7")));
        assertEquals(12.0, client.getCellNumber(new Cell("E7")), 0.0);
        // Up arrow goes through the grid's first key listener, and the formula bar is expected to
        // show E7's entry again.
        EventQueue.invokeAndWait(() -> s.getKeyListeners()[0].keyPressed(new KeyEvent(s, KeyEvent.KEY_PRESSED,
            System.currentTimeMillis(), 0, KeyEvent.VK_UP, KeyEvent.CHAR_UNDEFINED)));
        waitFor(() -> "=3*4".equals(client.getMainPanel().formulaBar.getText()));
        Component bar = client.getMainPanel().formulaBar.input; // a click, a 5, then Escape
        // Escape abandons the 5 typed into the bar, so E7 (row 7, column 5) must still display 12
        // and not an edited entry.
        EventQueue.invokeAndWait(() -> {
            bar.dispatchEvent(new MouseEvent(bar, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                InputEvent.BUTTON1_DOWN_MASK, 60, 5, 1, false, MouseEvent.BUTTON1));
            for (int code : new int[] { KeyEvent.VK_5, KeyEvent.VK_ESCAPE })
                bar.dispatchEvent(new KeyEvent(bar, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
                    code, code == KeyEvent.VK_5 ? '5' : KeyEvent.CHAR_UNDEFINED));
        });
        GXStyle shown = new GXStyle();
        waitFor(() -> { s.getStyleRowCol(7, 5, shown); return "12".equals(shown.getValue()); });
    }

    // ---- clear, clipboard ----

    @Test
    public void clearDialogAndTheFourKindsOfClear() throws Exception {
        // Each of the four cells is emptied by a different kind of clear. The dialog's Data option
        // empties A10.
        client.setRangeEntryUsingArray(new Range("A10..D10"), new Object[] {"1", "=A10", "3", "4"});
        select("A10");
        BaseDlg dlg = menuDialog("clear", com.drabevan.jwc.jsheet.dialog.ClearDlg.class);
        checkbox(dlg, "Data").setState(true);
        pressOk(dlg);
        assertEquals("", entry("A10"));
        client.clearFormula(new Range("B10"));
        assertEquals("", entry("B10"));
        CellStyle st = client.getCellStyle(new Cell("C10"));
        st.setBold();
        client.setCellStyleForRange(new Range("C10"), st);
        // Polled because the bold need not appear at once. Font.BOLD is a bit in the style mask.
        waitFor(() -> (client.getCellStyle(new Cell("C10")).getFontStyle() & Font.BOLD) != 0);
        // Clearing the format keeps C10's entry "3" but drops its bold.
        client.clearFormat(new Range("C10"));
        assertEquals("3", entry("C10"));
        waitFor(() -> (client.getCellStyle(new Cell("C10")).getFontStyle() & Font.BOLD) == 0);
        client.clear(new Range("C10..D10"));
        assertEquals("", entry("D10"));
    }

    @Test
    public void cutCopyAndPasteFromTheKeysAndTheMenu() throws Exception {
        client.setRangeEntryUsingArray(new Range("A12..B12"), new Object[] {"5", "=A12+1"});
        select("A12..B12");
        // Copies A12..B12 with Ctrl+C and pastes one row lower with Ctrl+V. The relative reference
        // follows, so A12+1 becomes A13+1.
        ctrl(KeyEvent.VK_C);
        select("A13");
        ctrl(KeyEvent.VK_V);
        assertEquals("=A13+1", entry("B13"));
        select("A13..B13");
        // Cut and paste move A13..B13 down to A14, leaving A13 empty. B14 computes 5 + 1 = 6.
        menu("cut");
        select("A14");
        menu("paste");
        assertEquals("", entry("A13"));
        assertEquals("5", entry("A14"));
        assertEquals(6.0, client.getCellNumber(new Cell("B14")), 0.0);
    }

    @Test
    public void pasteSpecialDialogAddsValues() throws Exception {
        // A16 evaluates to 6. A paste-special of values with Add into B16 gives 10 + 6 = 16.
        client.setCellEntry(new Cell("A16"), "=2*3");
        client.setCellEntry(new Cell("B16"), "10");
        client.copy(new Range("A16"));
        select("B16");
        BaseDlg dlg = menuDialog("special", com.drabevan.jwc.jsheet.dialog.PasteSpecialDlg.class);
        checkbox(dlg, "Values").setState(true);
        checkbox(dlg, "Add").setState(true);
        pressOk(dlg);
        assertEquals(16.0, client.getCellNumber(new Cell("B16")), 0.0);
    }

    @Test
    public void copyDownAndRightFromTheKeys() throws Exception {
        client.setCellEntry(new Cell("A18"), "=1+1");
        select("A18..A19");
        // Ctrl+D copies the selection's top cell down into A19. Ctrl+R then copies A18 right, so
        // B18 evaluates 1+1 = 2.
        ctrl(KeyEvent.VK_D);
        assertEquals("=1+1", entry("A19"));
        select("A18..B18");
        ctrl(KeyEvent.VK_R);
        assertEquals(2.0, client.getCellNumber(new Cell("B18")), 0.0);
    }

    @Test
    public void insertRightAndDownThenDeleteLeftAndUp() throws Exception {
        // Row 200 and column AA lie outside every other test's cells, so the shifts here move
        // nothing they use.
        client.setCellEntry(new Cell("AA200"), "a");
        client.setCellEntry(new Cell("AA201"), "=SUM(Z200..AA200)");
        client.setNamedRange("Shifted", new Range("AA200"));
        // Inserting right at AA200 pushes "a" to AB200. The SUM range in AA201 and the name
        // Shifted follow it.
        client.insertRight(new Range("AA200"));
        assertEquals("a", entry("AB200"));
        assertEquals("=SUM(Z200..AB200)", entry("AA201"));
        assertEquals(new Range("AB200").toString(), new Range(client.getNamedRange("Shifted").asCRange()).toString());
        // Inserting down at AB200 pushes "a" to AB201.
        client.insertDown(new Range("AB200"));
        assertEquals("a", entry("AB201"));
        // Z201 points at AA200, the cell the later deleteLeft removes.
        client.setCellEntry(new Cell("Z201"), "=AA200");
        // deleteUp brings "a" back to AB200, and deleteLeft then shifts it into AA200. The SUM
        // shrinks back to Z200..AA200, and Z201's reference to the deleted cell becomes #REF!.
        client.deleteUp(new Range("AB200"));
        client.deleteLeft(new Range("AA200"));
        assertEquals("a", entry("AA200"));
        assertEquals("=SUM(Z200..AA200)", entry("AA201"));
        assertEquals("=#REF!", entry("Z201"));
    }

    // ---- undo, recalc, evaluate, names ----

    @Test
    public void undoAndRedoFromTheMenu() throws Exception {
        // Two entries in the same cell leave one undoable step. Undo from the menu restores "old"
        // and makes A21 active.
        client.setCellEntry(new Cell("A21"), "old");
        client.setCellEntry(new Cell("A21"), "new");
        assertTrue(client.isUndoAble());
        menu("undo");
        assertEquals("old", entry("A21"));
        assertEquals(new Cell("A21"), client.getActiveCell());
        SheetHolder h = new SheetHolder();
        client.redo(h);
        assertEquals("new", entry("A21"));
    }

    @Test
    public void recalcFromTheKeyAndForARangeWithItsSettings() throws Exception {
        // With automatic recalc off, B23 keeps 1*2 = 2 after A23 becomes 4 until recalcRange gives
        // 4*2 = 8. Ctrl+= then yields 5*2 = 10.
        client.setRecalcMode(false);
        try {
            assertFalse(client.getRecalcMode());
            client.setCellEntry(new Cell("A23"), "1");
            client.setCellEntry(new Cell("B23"), "=A23*2");
            client.setCellEntry(new Cell("A23"), "4");
            assertEquals(2.0, client.getCellNumber(new Cell("B23")), 0.0);
            client.recalcRange(new Range("B23"));
            assertEquals(8.0, client.getCellNumber(new Cell("B23")), 0.0);
            client.setCellEntry(new Cell("A23"), "5");
            ctrl(KeyEvent.VK_EQUALS);
            assertEquals(10.0, client.getCellNumber(new Cell("B23")), 0.0);
            // Only the read-back of these two settings is checked here.
            client.setRecalcType(1);
            client.setRecalcIterationNumber(7);
            assertEquals(1, client.getRecalcType());
            assertEquals(7, client.getRecalcIterationNumber());
        } finally {
            // Turning automatic recalc back on lets later tests see live values.
            client.setRecalcMode(true);
        }
    }

    @Test
    public void evaluateAFormula() throws Exception {
        client.setCellEntry(new Cell("A25"), "6");
        // The formula is evaluated without being stored. With A25 = 6 the result comes back in the
        // value branch as 6*7 = 42.
        JSEvaluateValue v = client.evaluate((short) 0, "=A25*7");
        assertTrue(v.is_value());
        assertEquals(42.0, v.get_value().get_numVal(), 0.0);
    }

    @Test
    public void namedRanges() throws Exception {
        client.setNamedRange("Totals", new Range("B2..C3"));
        assertEquals(new Range("B2..C3").toString(), new Range(client.getNamedRange("Totals").asCRange()).toString());
        assertEquals(0, client.getNamedRange("Totals").getSheetIndex());
        // After the rename the new name appears in the vector form, and after removal it is gone
        // from the array form.
        client.renameRangeName("Totals", "Sums");
        assertTrue(client.getNamedRangesAsVector().contains("Sums"));
        client.removeRangeName("Sums");
        assertFalse(java.util.Arrays.asList(client.getNamedRanges()).contains("Sums"));
    }

    // ---- find, sort ----

    @Test
    public void findFindAgainAndReplaceAll() throws Exception {
        client.setRangeEntryUsingArray(new Range("A27..B27"), new Object[] {"zebra1", "zebra2"});
        // Selecting A1 first starts the search above row 27, so find returns A27. findAgain moves
        // on to B27 and makes it active.
        select("A1");
        assertEquals(new Cell("A27"), client.find("zebra", 0));
        assertEquals(new Cell("B27"), client.findAgain());
        assertEquals(new Cell("B27"), client.getActiveCell());
        // replaceAll returns the number of cells changed: both zebra entries, so 2.
        assertEquals(2, client.replaceAll("zebra", "lion", 0));
        assertEquals("lion2", entry("B27"));
    }

    @Test
    public void sortARangeByAKey() throws Exception {
        // Row by row the rows hold 3/c, 1/a and 2/b. The descending key must put 3/c first and 1/a
        // last.
        client.setRangeEntryUsingArray(new Range("A29..B31"), new Object[] {"3", "c", "1", "a", "2", "b"});
        client.setSortRange(new Range("A29..B31"));
        Vector<CSortKeys> keys = new Vector<>();
        keys.add(new CSortKeys(1, false));
        client.setSortKeys(keys);
        assertFalse(client.getSortKeys()[0].ascending);
        client.sortNow(false);
        assertEquals("c", entry("B29"));
        assertEquals("1", entry("A31"));
        // Sorting leaves the stored sort range at its old top row 29.
        assertEquals(29, client.getSortRange().top);
    }

    // ---- events, tracking, errors ----

    @Test
    public void cellChangesReachSheetListeners() throws Exception {
        Vector<SheetEvent> events = new Vector<>();
        // Only cellValueUpdated is overridden. Each event's first cell data carries the row and
        // its formatted text.
        SheetAdapter l = new SheetAdapter() {
            public void cellValueUpdated(SheetEvent e) { events.add(e); }
        };
        client.addSheetListener(l);
        try {
            client.setCellEntry(new Cell("C33"), "99");
            waitFor(() -> events.stream().anyMatch(e -> e.getCellData()[0].cell.row == 33
                && e.getCellData()[0].formattedString.equals("99")));
        } finally {
            // Removed in finally so the listener does not keep collecting events in later tests.
            client.removeSheetListener(l);
        }
    }

    @Test
    public void changedCellsTakeTheTrackingColour() throws Exception {
        // Background tracking should colour a cell green when its number rises and red when it
        // falls; row 3, column 6 is F3.
        client.setTracking("Background");
        client.setTrackingUpColor(Color.green);
        client.setTrackingDownColor(Color.red);
        client.setTrackingDuration(30);
        try {
            client.setCellNumber(new Cell("F3"), 5);
            waitFor(() -> Color.green.equals(background(3, 6)));
            client.setCellNumber(new Cell("F3"), 1);
            waitFor(() -> Color.red.equals(background(3, 6)));
        } finally {
            client.setTracking("None");
        }
    }

    /**
     * Returns null when the grid's style has no background, so waitFor keeps polling until the
     * tracking colour is set.
     */
    private static Color background(int row, int col) throws Exception {
        GXStyle st = new GXStyle();
        sheet().getStyleRowCol(row, col, st);
        return st.getIncludeBackground() ? st.getBackground() : null;
    }

    @Test
    public void aBadRangeGivesAJSException() throws Exception {
        try {
            // "A..B2" has no row for its first cell. It is rejected with the same error number the
            // client uses for the range built from numbers below.
            new Range("A..B2");
            fail("range string");
        } catch (JSException e) {
            assertEquals(10010, e.errorNum);
        }
        try {
            client.clear(new Range(0, 1, 2, 2));
            fail("clear");
        } catch (JSException e) {
            assertEquals(10010, e.errorNum);
        }
    }

    // ---- the mouse and keys on the grid ----

    /** A press and release on the cell, through the grid's own mouse listeners. */
    private static void click(String cell, int modifiers) throws Exception {
        Cell c = new Cell(cell);
        EventQueue.invokeAndWait(() -> {
            // calcRectFromRowCol gives the cell's pixel rectangle, and the point 5,5 inside its
            // top-left corner is hit.
            Rectangle r = sheet().calcRectFromRowCol(c.row, c.col);
            for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED})
                sheet().dispatchEvent(new MouseEvent(sheet(), id, System.currentTimeMillis(),
                    modifiers | InputEvent.BUTTON1_DOWN_MASK, r.x + 5, r.y + 5, 1, false, MouseEvent.BUTTON1));
        });
        idle();
    }

    /** Keys pressed on the grid, or on its cell editor while that shows. */
    private static void type(String keys) throws Exception {
        // Each key goes to the cell editor if it is showing, otherwise to the grid. That way a
        // leading '=' opens the editor and the rest land in it; '\n' is sent as VK_ENTER.
        for (char ch : keys.toCharArray())
            EventQueue.invokeAndWait(() -> {
                Component c = sheet().getAwtComponent() != null && sheet().getAwtComponent().isShowing()
                    ? sheet().getAwtComponent() : sheet();
                c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
                    ch == '\n' ? KeyEvent.VK_ENTER : KeyEvent.getExtendedKeyCodeForChar(ch), ch));
            });
    }

    @Test
    public void aClickOnAFormulaCellLeavesTheMouseFreeAndPointingStillWorks() throws Exception {
        // Puts row 1 and column 1 at the top left, so cell positions do not depend on where
        // earlier tests left the view.
        client.setTopLeftCell(1, 1);
        client.setRangeEntryUsingArray(new Range("G9..H9"), new Object[] {"10", "=G9*2"});
        // After clicking the formula cell H9, a click on H10 must still move the active cell
        // there.
        click("H9", 0);
        click("H10", 0);
        assertEquals(new Cell("H10"), client.getActiveCell());
        type("=G9-");
        // While the formula is being typed, clicking G10 inserts a reference to it, and Enter
        // stores =G9-G10.
        click("G10", 0);
        type("\n");
        waitFor(() -> "=G9-G10".equals(entry("H10")));
    }

    @Test
    public void shiftAloneLeavesTheActiveCell() throws Exception {
        client.setTopLeftCell(1, 1);
        client.setCellEntry(new Cell("G12"), "keep");
        click("G12", 0);
        // A bare Shift press must not change the active cell or open the editor. The shift-click
        // then extends the selection from G12 to H13.
        EventQueue.invokeAndWait(() -> sheet().dispatchEvent(new KeyEvent(sheet(), KeyEvent.KEY_PRESSED,
            System.currentTimeMillis(), InputEvent.SHIFT_DOWN_MASK, KeyEvent.VK_SHIFT, KeyEvent.CHAR_UNDEFINED)));
        click("H13", InputEvent.SHIFT_DOWN_MASK);
        Range sel = client.getSelection();
        assertEquals(new Cell("H13"), new Cell(sel.bottom, sel.right));
        GXStyle shown = new GXStyle();
        // G12 (row 12, column 7) must still display its entry "keep".
        EventQueue.invokeAndWait(() -> sheet().getStyleRowCol(12, 7, shown));
        assertEquals("keep", shown.getValue());
    }
}
