package com.drabevan.jwc.jsheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.awt.Frame;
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
 * shows its window with the grid, and a value typed through the API reads back.
 */
public class JSClientTest {

    private static JSServer server;
    private static JSClient client;
    private static Frame frame;

    @BeforeClass
    public static void start() throws Exception {
        File dir = Files.createTempDirectory("jsheet-client").toFile();
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        server = new JSServer("127.0.0.1", port, new File(dir, "data"), null);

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
        Thread.sleep(500);
        EventQueue.invokeAndWait(() -> { });
    }

    @AfterClass
    public static void stop() throws Exception {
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
        assertEquals(84.0, client.getCellNumber(new Cell(1, 2)), 0.0);
        client.setCellText(new Cell(2, 1), "hello");
        assertEquals("hello", client.getCellValue(new Cell(2, 1)).get_strVal());
    }
}
