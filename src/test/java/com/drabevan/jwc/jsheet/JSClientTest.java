/*
 * Exercises one JSClient and JSServer built once in start() and torn down in stop(): some tests
 * read the client's state through its API, others drive the grid with synthetic mouse and key
 * events on the event thread and then poll the getters until the server's answer arrives. The
 * server gets a free loopback port found by binding and closing a ServerSocket on port 0, and
 * keeps its books in a temporary data folder, into which a test can copy a book file before a
 * second client opens it.
 */
package com.drabevan.jwc.jsheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.drabevan.grid.GXStyle;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import jsheetserver.JSServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The client as its main builds it (new JSClient(args) in an 800x600 frame, then start()) against
 * the JSheet server stand-in, started here on a free loopback port: it connects, opens a new book,
 * shows its window with the grid, and a value typed through the API reads back; keys typed into a
 * cell reach the server, and a saved book that is opened shows its cells in the grid.
 */
public class JSClientTest {

    private static JSServer server;
    private static JSClient client;
    private static Frame frame;
    /**
     * Kept so a test can place book files where the server reads them.
     */
    private static File data;
    private static int port;

    @BeforeClass
    public static void start() throws Exception {
        File dir = Files.createTempDirectory("jsheet-client").toFile();
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        data = new File(dir, "data");
        server = new JSServer("127.0.0.1", port, data, null);

        client = new JSClient(new String[] {
            "-host", "127.0.0.1", "-port", "" + port, "-user", "admin", "-password", "admin",
            "-bookname", "Test1", "-opennewbook",
            "-showformulabar", "-showstatusbar", "-showformatbar", "-hideinfodialogs" });
        frame = new Frame("JSheet");
        frame.setSize(800, 600);
        frame.add("Center", client);
        client.start();
        frame.show();
        // lets the window lay out and paint
        EventQueue.invokeAndWait(() -> frame.validate());
        // A pause, then an empty task on the event thread, so the window has laid out before any
        // test runs.
        Thread.sleep(500);
        EventQueue.invokeAndWait(() -> { });
    }

    @AfterClass
    public static void stop() throws Exception {
        // Null checks allow start() to have failed partway; the book is closed before
        // disconnecting.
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

    @Test
    public void connectsAndOpensANewBook() throws Exception {
        assertTrue("logged on", client.isLoggedOn());
        assertTrue("a book is open", client.isBookOpen());
        assertTrue(client.getFileName().endsWith("Test1.jss"));
        assertEquals(0, client.getActiveSheet());
        assertTrue(client.getSheetCount() > 0);
    }

    @Test
    public void showsTheWindowWithTheGrid() throws Exception {
        MainPanel mp = client.getMainPanel();
        assertNotNull("main panel", mp);
        assertTrue(frame.isShowing());
        assertTrue("the book is in the window", mp.book != null && mp.book.isShowing());
        Sheet sheet = mp.getSheet();
        assertNotNull("the grid", sheet);
        assertTrue(sheet.isShowing());
        assertTrue(sheet.getWidth() > 0 && sheet.getHeight() > 0);
        assertTrue("format bar", mp.formatBar.isShowing());
        assertTrue("formula bar", mp.formulaBar.isShowing());
        assertTrue("status bar", mp.statusBar.isShowing());
    }

    @Test
    public void valueTypedThroughTheApiReadsBack() throws Exception {
        client.setCellEntry(new Cell(1, 1), "42");
        client.setCellEntry(new Cell(1, 2), "=A1*2");
        assertEquals("42", client.getCellEntry(new Cell(1, 1)));
        assertEquals(42.0, client.getCellNumber(new Cell(1, 1)), 0.0);
        assertEquals("=A1*2", client.getCellEntry(new Cell(1, 2)));
        // The formula in B1 doubles A1, so 42 becomes 84.
        assertEquals(84.0, client.getCellNumber(new Cell(1, 2)), 0.0);
        client.setCellText(new Cell(2, 1), "hello");
        // setCellText stores the value as a string, read back through get_strVal.
        assertEquals("hello", client.getCellValue(new Cell(2, 1)).get_strVal());
    }

    @Test
    public void anOpenedBookShowsItsCellsInTheGrid() throws Exception {
        // The path is relative to the working directory; Files.copy fails if the target already
        // exists.
        Files.copy(new File("src/main/webapp/WEB-INF/books/jsmlexample.jss").toPath(),
            new File(data, "jsmlexample.jss").toPath());
        JSClient other = new JSClient(new String[] {
            "-host", "127.0.0.1", "-port", "" + port, "-user", "admin", "-password", "admin",
            "-bookname", "jsmlexample", "-poolconnection", "false", "-hideinfodialogs" });
        Frame f = new Frame("JSheet");
        f.setSize(800, 600);
        f.add("Center", other);
        try {
            other.start();
            f.show();
            Sheet sheet = other.getMainPanel().getSheet();
            GXStyle shown = new GXStyle();
            // Polls up to 50 times at 100 ms, reading the grid's style for row 1, column 2 on the
            // event thread until its value is Smith.
            for (int i = 0; i < 50 && !"Smith".equals(shown.getValue()); i++) {
                Thread.sleep(100);
                EventQueue.invokeAndWait(() -> sheet.getStyleRowCol(1, 2, shown));
            }
            assertEquals("the server's cell B1 is in the grid", "Smith", shown.getValue());
        } finally {
            other.closeBook();
            other.disconnect();
            f.dispose();
        }
    }

    @Test
    public void keysTypedIntoACellWithTheFormulaBarShownReachTheServer() throws Exception {
        Sheet sheet = client.getMainPanel().getSheet();
        EventQueue.invokeAndWait(() -> {
            // Clicks 5 pixels inside the top-left corner of row 3, column 3 (C3), making it the
            // current cell.
            Rectangle r = sheet.calcRectFromRowCol(3, 3);
            for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED })
                sheet.dispatchEvent(new MouseEvent(sheet, id, System.currentTimeMillis(),
                    InputEvent.BUTTON1_DOWN_MASK, r.x + 5, r.y + 5, 1, false, MouseEvent.BUTTON1));
        });
        // The first key goes to the grid; after each key the grid's current editor component, if
        // any, takes the next one.
        Component[] editor = new Component[1];
        for (char ch : "=B4*2\n".toCharArray())
            EventQueue.invokeAndWait(() -> {
                Component c = editor[0] == null ? sheet : editor[0];
                // a shift press before each key, as a keyboard sends for "B" and "*"
                c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED,
                    System.currentTimeMillis(), 0, KeyEvent.VK_SHIFT,
                    KeyEvent.CHAR_UNDEFINED));
                c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED,
                    System.currentTimeMillis(), 0, ch == '\n' ? KeyEvent.VK_ENTER
                    : KeyEvent.getExtendedKeyCodeForChar(ch), ch));
                editor[0] = sheet.getAwtComponent();
            });
        // Polls up to 5 seconds for the entry to reach the server before the final check.
        for (int i = 0; i < 50 && !"=B4*2".equals(client.getCellEntry(new Cell(3, 3))); i++)
            Thread.sleep(100);
        assertEquals("=B4*2", client.getCellEntry(new Cell(3, 3)));
    }
}
