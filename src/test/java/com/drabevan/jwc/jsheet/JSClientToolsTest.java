/*
 * Drives a JSClient placed in an AWT Frame against a JSServer on a free loopback port, and checks
 * each tool by reading cell values back or by finding the dialog it opens. The server, the client,
 * its book and the frame are created once in start and shared by every test. So each test writes
 * to its own block of cells (A1 to A20, F1 to I8, K, N and O, P, Q), and the order the tests run
 * in does not matter. The window helpers post menu and button actions on the event queue, then
 * poll Window.getWindows until the expected dialog is showing.
 */
package com.drabevan.jwc.jsheet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.drabevan.jwc.jsheet.db.JSDatabase;
import com.drabevan.jwc.jsheet.db.JSDbCursor;
import com.drabevan.jwc.jsheet.dialog.ChartListDlg;
import com.drabevan.jwc.jsheet.dialog.ChartViewerDlg;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import jsheetserver.JSServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The tools of the client in its window against the server stand-in: matrix operations, what-if
 * tables, charts (through the charts menu and its dialogs), print up to the AWT print job, and
 * databases (a JDBC URL as the data source name) with query rows fetched into cells.
 */
public class JSClientToolsTest {

    private static JSServer server;
    private static JSClient client;
    private static Frame frame;

    @BeforeClass
    public static void start() throws Exception {
        File dir = Files.createTempDirectory("jsheet-tools").toFile();
        int port;
        // Binding port 0 lets the system pick a free port; the socket is closed again before the
        // server binds it, so the port is only known to be free at that moment.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        server = new JSServer("127.0.0.1", port, new File(dir, "data"), null);
        // The client logs in as admin on that port, and the options open a new book named Tools
        // that all tests write into.
        client = new JSClient(new String[] {
            "-host", "127.0.0.1", "-port", "" + port, "-user", "admin", "-password", "admin",
            "-bookname", "Tools", "-opennewbook", "-hideinfodialogs", "-hideexceptions", "-throwexceptions" });
        frame = new Frame("JSheet");
        frame.setSize(800, 600);
        frame.add("Center", client);
        client.start();
        frame.show();
        // Validating on the event thread lays out the client before any test reaches into its
        // menus.
        EventQueue.invokeAndWait(() -> frame.validate());
    }

    @AfterClass
    public static void stop() throws Exception {
        // The finally block disposes the frame and stops the server even if closing the book or
        // disconnecting throws.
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
     * The values are boxed into a Double array and fill the range row by row: put("A1..B2", 4, 7,
     * 2, 6) gives A1=4, B1=7, A2=2, B2=6.
     */
    private static void put(String range, double... v) throws JSException {
        Double[] d = new Double[v.length];
        for (int i = 0; i < v.length; i++)
            d[i] = v[i];
        client.setRangeNumberUsingArray(new Range(range), d);
    }

    private static double num(String cell) throws JSException {
        return client.getCellNumber(new Cell(cell));
    }

    // ---- matrix operations ----

    @Test
    public void determinant() throws Exception {
        // The matrix is 4 7 over 2 6, so the determinant is 4*6 - 7*2 = 10.
        put("A1..B2", 4, 7, 2, 6);
        client.determinant(new Range("A1..B2"), new Cell("C1"));
        assertEquals(10.0, num("C1"), 1e-9);
    }

    @Test
    public void invert() throws Exception {
        put("A4..B5", 4, 7, 2, 6);
        client.invert(new Range("A4..B5"), new Range("C4..D5"));
        // The inverse is 1/10 times 6 -7 over -2 4, so C4=0.6, D4=-0.7, C5=-0.2 and D5=0.4.
        assertEquals(0.6, num("C4"), 1e-9);
        assertEquals(-0.7, num("D4"), 1e-9);
        assertEquals(0.4, num("D5"), 1e-9);
    }

    @Test
    public void multiply() throws Exception {
        put("A7..B8", 1, 2, 3, 4);
        put("C7..C8", 5, 6);
        // Row one gives 1*5 + 2*6 = 17 and row two gives 3*5 + 4*6 = 39.
        client.multiply(new Range("A7..B8"), new Range("C7..C8"), new Range("D7..D8"));
        assertEquals(17.0, num("D7"), 1e-9);
        assertEquals(39.0, num("D8"), 1e-9);
    }

    @Test
    public void nsolve() throws Exception {
        // x + y = 3, x - y = 1
        put("A10..C11", 1, 1, 3, 1, -1, 1);
        // Each row is one equation, with its coefficients followed by its constant, and the
        // solutions land one per cell in the output column.
        client.nsolve(new Range("A10..C11"), new Range("D10..D11"));
        assertEquals(2.0, num("D10"), 1e-9);
        assertEquals(1.0, num("D11"), 1e-9);
    }

    @Test
    public void regress() throws Exception {
        // y = 1 + 2x
        put("A13..A16", 3, 5, 7, 9);
        put("B13..B16", 1, 2, 3, 4);
        // The first range holds y and the second x; the output gets the intercept 1 in C13 and the
        // slope 2 in C14.
        client.regress(new Range("A13..A16"), new Range("B13..B16"), new Range("C13..C14"));
        assertEquals(1.0, num("C13"), 1e-9);
        assertEquals(2.0, num("C14"), 1e-9);
    }

    @Test
    public void transpose() throws Exception {
        put("A18..C18", 1, 2, 3);
        // The range is transposed in place from its top left cell: the row A18..C18 becomes the
        // column A18..A20, so the 3 from C18 lands in A20 and B18 is left empty.
        Range r = client.transpose(new Range("A18..C18"));
        assertEquals(new Range("A18..A20"), r);
        assertEquals(3.0, num("A20"), 0);
        assertEquals("", client.getCellEntry(new Cell("B18")));
    }

    // ---- what-if tables ----

    @Test
    public void whatIfTableOneAndTwoInputs() throws Exception {
        // F1 is the input, F2 = F1*10; the table's left column holds the inputs, its top row the formula
        put("F1", 0);
        client.setCellEntry(new Cell("F2"), "=F1*10");
        client.setCellEntry(new Cell("H2"), "=F2+1");
        put("G3..G4", 2, 3);
        // The table's top row holds the formula H2, and its left column G3..G4 holds the values
        // tried for F1: H3 = 2*10 + 1 = 21 and H4 = 3*10 + 1 = 31.
        client.setTableRange(new Range("G2..H4"));
        client.setInputCell(1, new Cell("F1"), new Cell("F1"));
        client.recalcTable();
        assertEquals(21.0, num("H3"), 0);
        assertEquals(31.0, num("H4"), 0);
        // two inputs: F1 from the top row, F5 from the left column; the formula is the top left cell
        put("F5", 0);
        client.setCellEntry(new Cell("G6"), "=F1*F5");
        put("H6..I6", 2, 3);
        put("G7..G8", 10, 100);
        client.setTableRange(new Range("G6..I8"));
        // With two inputs, the top row H6..I6 feeds F1 and the left column G7..G8 feeds F5, so I7
        // = 3*10 = 30 and H8 = 2*100 = 200.
        client.setInputCell(2, new Cell("F1"), new Cell("F5"));
        Cell in1 = new Cell(), in2 = new Cell();
        // getInputCell fills both cells passed to it and returns how many inputs the table has.
        assertEquals(2, client.getInputCell(in1, in2));
        assertEquals(new Cell("F5"), in2);
        client.recalcTable();
        assertEquals(30.0, num("I7"), 0);
        assertEquals(200.0, num("H8"), 0);
        // After the recalculation the input cell holds its own value again, not the last value
        // tried.
        assertEquals(0.0, num("F1"), 0);
    }

    // ---- charts: new, list, view through the charts menu, delete ----

    @Test
    public void chartsMenuShowsTheChosenChart() throws Exception {
        put("K1..L2", 1, 2, 3, 4);
        String name = client.newChart("bar", "Sales", new Range("K1..L2"), 0, 0);
        assertTrue(Arrays.asList(client.getChartList()).contains(name));

        menu("charts");
        ChartListDlg list = (ChartListDlg) waitFor(w -> w instanceof ChartListDlg);
        // The chart's name is looked up by index among the list's items and selected on the event
        // thread before OK is pressed.
        EventQueue.invokeAndWait(() -> list.getList().select(Arrays.asList(list.getList().getItems()).indexOf(name)));
        press(list, "OK");
        ChartViewerDlg viewer = (ChartViewerDlg) waitFor(w -> w instanceof ChartViewerDlg);
        // The viewer's first component is compared with 400 by 300.
        assertEquals("shown at the size of the server's chart image", new java.awt.Dimension(400, 300), viewer.getComponent(0).getSize());
        press(viewer, "OK");

        client.deleteChart(name);
        assertFalse(Arrays.asList(client.getChartList()).contains(name));
    }

    // ---- print: no printer here, so the AWT print job answers with its "no print service" message ----

    @Test
    public void printAndPrintSelectionReachThePrintJob() throws Exception {
        // A selection is set so that printselection has cells to print.
        client.setSelectionUsingRange(new Range("A1..B2"));
        for (String cmd : new String[] { "print", "printselection" }) {
            menu(cmd);
            JDialog msg = (JDialog) waitFor(w -> w instanceof JDialog && find((JDialog) w, JOptionPane.class) != null);
            assertTrue(String.valueOf(((JOptionPane) find(msg, JOptionPane.class)).getMessage()).contains("print service"));
            JButton ok = (JButton) find(msg, JButton.class);
            EventQueue.invokeAndWait(ok::doClick);
            // Waiting up to 100 x 50 ms for the message to close keeps the next command's waitFor
            // from finding this same dialog again.
            for (int i = 0; i < 100 && msg.isShowing(); i++)
                Thread.sleep(50);
        }
    }

    // ---- databases: connect to a JDBC URL, run SQL, fetch a query into cells ----

    @Test
    public void databaseQueryIsFetchedIntoCells() throws Exception {
        // An in-memory database with DB_CLOSE_DELAY=-1 stays alive between connections for the
        // run, and the URL is passed as the data source name.
        JSDatabase db = client.dbConnect("jdbc:h2:mem:tools;DB_CLOSE_DELAY=-1", "sa", "");
        assertNotNull(db);
        db.runSQL("CREATE TABLE sales (region VARCHAR(10), amount INT)");
        // runSQL returns the update count, which is 2 for the two inserted rows.
        assertEquals(2, db.runSQL("INSERT INTO sales VALUES ('North', 5), ('South', 7)"));
        // Ordering by region puts North in the first fetched row and South in the second, so
        // South's amount 7 lands in O2.
        JSDbCursor cursor = db.runQuery("SELECT region, amount FROM sales ORDER BY region", false);
        cursor.fetchInto("Sheet1!N1", 8);
        cursor.closeCursor();
        client.dbDisconnect(db);
        assertEquals("North", client.getCellText(new Cell("N1")));
        assertEquals(7.0, num("O2"), 0);
    }

    // ---- driving the window ----

    /** Runs a command of the sheet's popup menu through the window's own menu listener. */
    private static void menu(String cmd) {
        MenuItem mi = item(client.getMainPanel().sheetMenu.getPopupMenu(), cmd);
        assertNotNull(cmd, mi);
        // invokeLater posts the command without waiting, so the test thread is not held if the
        // command opens a modal dialog; waitFor then finds that dialog.
        EventQueue.invokeLater(() -> {
            for (ActionListener l : mi.getActionListeners())
                l.actionPerformed(new ActionEvent(mi, ActionEvent.ACTION_PERFORMED, cmd));
        });
    }

    /**
     * Searches depth first through submenus and returns the first item whose action command
     * matches, or null if none does.
     */
    private static MenuItem item(Menu menu, String cmd) {
        for (int i = 0; i < menu.getItemCount(); i++) {
            MenuItem mi = menu.getItem(i);
            MenuItem found = mi instanceof Menu ? item((Menu) mi, cmd) : cmd.equals(mi.getActionCommand()) ? mi : null;
            if (found != null)
                return found;
        }
        return null;
    }

    /**
     * Polls the showing windows up to 200 times, 50 ms apart, which is about 10 seconds, before
     * failing the test.
     */
    private static Window waitFor(Predicate<Window> p) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows())
                if (w.isShowing() && p.test(w))
                    return w;
            Thread.sleep(50);
        }
        throw new AssertionError("no such window");
    }

    /**
     * Depth first, this returns the first component of the type, nested containers included; in
     * the print test it takes the first JButton found to be the message's OK.
     */
    private static Component find(Container c, Class<?> type) {
        for (Component k : c.getComponents()) {
            if (type.isInstance(k))
                return k;
            Component f = k instanceof Container ? find((Container) k, type) : null;
            if (f != null)
                return f;
        }
        return null;
    }

    /** Presses a dialog's button through the button's own action listeners. */
    private static void press(Container dlg, String label) throws Exception {
        // Only direct children that are AWT Buttons are matched by label; if none matches, nothing
        // happens, and the later waitFor fails instead.
        for (Component k : dlg.getComponents())
            if (k instanceof Button && label.equals(((Button) k).getLabel()))
                EventQueue.invokeAndWait(() -> {
                    for (ActionListener l : k.getListeners(ActionListener.class))
                        l.actionPerformed(new ActionEvent(k, ActionEvent.ACTION_PERFORMED, label));
                });
    }

    // ---- what the server does with the calls (names, scripts) ----

    @Test
    public void aNamedRangeStandsInAFormula() throws Exception {
        put("P1..P2", 3, 4);
        client.setNamedRange("Sales", new Range("P1..P2"));
        client.setCellEntry(new Cell("P3"), "=SUM(Sales)");
        assertEquals(7.0, num("P3"), 0);
        // evaluate works out the same formula without a cell, and its result's numeric value must
        // also be 3 + 4.
        assertEquals(7.0, client.evaluate((short) 0, "=SUM(Sales)").get_value().get_numVal(), 0);
    }

    @Test
    public void scriptRecalcRecalculates() throws Exception {
        put("Q1", 1);
        client.setCellEntry(new Cell("Q2"), "=Q1*2");
        // With this mode off, changing Q1 leaves Q2 at its old 2 until the recalc script runs; the
        // finally block turns it back on for the tests that share the book.
        client.setRecalcMode(false);
        try {
            put("Q1", 5);
            assertEquals(2.0, num("Q2"), 0);
            client.executeScript("recalc");
            assertEquals(10.0, num("Q2"), 0);
        } finally {
            client.setRecalcMode(true);
        }
    }
}
