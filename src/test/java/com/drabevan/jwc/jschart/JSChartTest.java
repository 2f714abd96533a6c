/*
 * Each test gets its own book name from a static counter; a writer Connection logs on and fills
 * A1..C1 of that book. The test then runs JSChart.main with command-line arguments and takes the
 * applet from the new window. The checks read pixels: bars() scans columns for the server's bar
 * colour to measure the bars, and painted() renders the applet to check the centred image or the
 * error text. cleanUp() closes the writer's book and logs it off, then disconnects each chart the
 * test opened and disposes its window.
 */
package com.drabevan.jwc.jschart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.drabevan.jwc.Connection;
import com.drabevan.jwc.Parameters;
import com.drabevan.jwc.SessionObserverBase;
import com.drabevan.jwc.orb.CBook;
import com.drabevan.jwc.orb.CCell;
import com.drabevan.jwc.orb.CSheet;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import jsheetserver.JSServer;
import jsheetserver.ServerData;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * JSChart against the server stand-in started here on a free loopback port: a second client
 * writes a book with numbers in A1..C1 of Sheet1, and the chart viewer opens it.
 * Needs a display (run under xvfb-run).
 */
public class JSChartTest {

    /**
     * JUnit makes one instance per test, so each test gets a new book name: chartbook1, chartbook2
     * and so on.
     */
    private static int books;
    private static final int BAR_BLUE = 0x3366CC; // the stand-in's first bar colour

    private static JSServer server;
    private static File dataFolder;

    private final String book = "chartbook" + (++books);
    private Connection writer;
    private CSheet writerSheet;
    private CBook writerBook;
    private final List<JSChart> charts = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        dataFolder = Files.createTempDirectory("jschart-test").toFile();
        // The server is given port 0, and the tests read the port it bound back from
        // server.getPort().
        server = new JSServer("127.0.0.1", 0, dataFolder, null);
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) server.stop();
    }

    /** The other client: opens a new book shared and writes 10, 20, 30 in A1..C1 of Sheet1. */
    @Before
    public void writeBook() throws Exception {
        // Each parameter is given as four strings: the name, a flag, the value and an empty fourth
        // string. The flag is 1 for the connection settings and 0 for pooling and load balancing.
        String[] known = {
            "host", "1", "127.0.0.1", "",
            "port", "1", "" + server.getPort(), "",
            "user", "1", ServerData.DEFAULT_USER, "",
            "password", "1", ServerData.DEFAULT_PASSWORD, "",
            "bindtype", "1", Connection.BINDTYPE_LISTEN, "",
            "timeout", "1", "60", "",
            "poolconnection", "0", "false", "",
            "loadbalance", "0", "false", "",
        };
        writer = new Connection(new Parameters(known, new String[0]));
        writer.connect();
        writer.logon(new SessionObserverBase() {
            public void messageReceived(String type, String message) { }
            public void killClient(boolean immediate) { }
        });
        writerBook = writer.getSession().newBook(book, (short) 1);
        // The sheet is looked up by the id of the first sheet name the book lists.
        writerSheet = writerBook.getSheet(writerBook.getSheetNames()[0].sheetNMID);
        // CCell(1, 1) to CCell(1, 3) are row 1, columns 1 to 3, which is A1..C1, the range the
        // charts use.
        writerSheet.setCellEntry(new CCell(1, 1), "10");
        writerSheet.setCellEntry(new CCell(1, 2), "20");
        writerSheet.setCellEntry(new CCell(1, 3), "30");
    }

    @After
    public void cleanUp() throws Exception {
        // writerBook is null when writeBook failed before newBook returned.
        if (writerBook != null) writerBook.closeBook();
        writer.getSession().logoff();
        writer.logoff();
        // Each chart's connection is also forced down and its window disposed, so no session or
        // frame outlives the test.
        for (JSChart c : charts) {
            c.disconnect();
            c.theConnection.forceDisconnect();
            Frame f = (Frame) c.getParent();
            if (f != null) f.dispose();
        }
    }

    /** Runs JSChart.main and returns the applet inside the window it opens. */
    private JSChart runMain(String... args) {
        // The frames that exist before main runs are remembered, so the search below takes only
        // the new, showing JSChart window; the applet is that window's first component.
        List<Frame> before = List.of(Frame.getFrames());
        JSChart.main(args);
        for (Frame f : Frame.getFrames()) {
            if (!before.contains(f) && "JSChart".equals(f.getTitle()) && f.isShowing()) {
                JSChart c = (JSChart) f.getComponent(0);
                charts.add(c);
                return c;
            }
        }
        throw new AssertionError("JSChart opened no window");
    }

    private String[] args(String book, String... more) {
        List<String> a = new ArrayList<>(List.of(
            "-host", "127.0.0.1", "-port", "" + server.getPort(),
            "-user", ServerData.DEFAULT_USER, "-password", ServerData.DEFAULT_PASSWORD,
            "-bookname", book, "-sheetname", "sheet1"));
        a.addAll(List.of(more));
        return a.toArray(new String[0]);
    }

    /** Waits until the image has loaded, and returns its pixels. */
    private static BufferedImage pixels(Component c, Image img) throws InterruptedException {
        // MediaTracker waits up to 10 seconds for the image to load. The size is read only after
        // that, because getWidth and getHeight return -1 while the size is still unknown.
        MediaTracker t = new MediaTracker(c);
        t.addImage(img, 0);
        t.waitForAll(10000);
        assertFalse("the chart image failed to load", t.isErrorAny());
        // Copying the image into a TYPE_INT_RGB buffer gives pixels that getRGB can compare.
        BufferedImage b = new BufferedImage(img.getWidth(null), img.getHeight(null), BufferedImage.TYPE_INT_RGB);
        Graphics g = b.getGraphics();
        g.drawImage(img, 0, 0, null);
        g.dispose();
        return b;
    }

    /** What the applet paints, at its size. */
    private static BufferedImage painted(JSChart c) {
        // Calls paint directly on an off-screen buffer of the applet's size, so the result does
        // not depend on what the window is showing.
        BufferedImage b = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics g = b.getGraphics();
        c.paint(g);
        g.dispose();
        return b;
    }

    /** Height in pixels of the bars of the first colour in the given column. */
    private static int barHeight(BufferedImage b, int x) {
        int n = 0;
        for (int y = 0; y < b.getHeight(); y++)
            if ((b.getRGB(x, y) & 0xFFFFFF) == BAR_BLUE) n++;
        return n;
    }

    /** Heights of the blue bars, left to right. */
    private static List<Integer> bars(BufferedImage b) {
        List<Integer> heights = new ArrayList<>();
        // Walks the columns left to right. A column with no blue is skipped; the first blue column
        // of a run gives the bar's height, and then the rest of the run is skipped. Blue in
        // columns 10 to 29 and 40 to 59 gives two heights.
        int x = 0;
        while (x < b.getWidth()) {
            int h = barHeight(b, x);
            if (h == 0) {
                x++;
                continue;
            }
            heights.add(h);
            while (x < b.getWidth() && barHeight(b, x) > 0) x++;
        }
        return heights;
    }

    private static Image waitForNewImage(JSChart c, Image old) throws InterruptedException {
        // Polls theImage every 50 ms for up to 15 seconds and returns the first non-null image
        // that is a different object from old, or null if time runs out. The reference comparison
        // sees a refetch even when the pixels are the same.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            Image now = c.theImage;
            if (now != null && now != old) return now;
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void templateChartOverRangeIsFetchedAndDrawn() throws Exception {
        JSChart c = runMain(args(book, "-charttemplate", "bar", "-chartrange", "A1..C1",
                                 "-throttle", "0", "-background", "#FFFF00"));

        assertEquals("the new chart's name is kept", "Chart1", c.getChartName());
        assertNotNull("no chart image: " + c.theErrorMsg, c.theImage);
        // The chart the viewer made must be listed in the writer's own sheet, and only once.
        assertEquals(1, writerSheet.getChartList().length);

        BufferedImage img = pixels(c, c.theImage);
        List<Integer> heights = bars(img);
        assertEquals("one bar per number of A1..C1", 3, heights.size());
        // The heights must rise with the values 10, 20 and 30.
        assertTrue(heights.get(0) < heights.get(1) && heights.get(1) < heights.get(2));

        // smartfit (on by default) centres the image on the -background colour
        BufferedImage shown = painted(c);
        // Pixel (2, 2) lies in the margin around the centred image, which must show the yellow
        // #FFFF00 background.
        assertEquals(0xFFFF00, shown.getRGB(2, 2) & 0xFFFFFF);
        // The image's offset is half the difference in size: an applet 400 wide and an image 300
        // wide give x0 = 50. The image's centre pixel must match the same point of the painted
        // copy.
        int x0 = (c.getWidth() - img.getWidth()) / 2;
        int y0 = (c.getHeight() - img.getHeight()) / 2;
        assertEquals(img.getRGB(img.getWidth() / 2, img.getHeight() / 2) & 0xFFFFFF,
                     shown.getRGB(x0 + img.getWidth() / 2, y0 + img.getHeight() / 2) & 0xFFFFFF);
    }

    @Test
    public void changingCellInRangeFetchesAgain() throws Exception {
        JSChart c = runMain(args(book, "-charttemplate", "bar", "-chartrange", "A1..C1", "-throttle", "0"));
        Image first = c.theImage;
        assertNotNull("no chart image: " + c.theErrorMsg, first);
        List<Integer> before = bars(pixels(c, first));

        // a cell outside the range changes nothing
        writerSheet.setCellEntry(new CCell(5, 5), "99");
        // One second is allowed for any refetch the change could cause; the same image object
        // means none happened.
        Thread.sleep(1000);
        assertTrue("redrawn for a cell outside the range", c.theImage == first);

        writerSheet.setCellEntry(new CCell(1, 1), "60");
        Image second = waitForNewImage(c, first);
        assertNotNull("the chart was not fetched again", second);
        List<Integer> after = bars(pixels(c, second));
        assertEquals(3, after.size());
        // A1 held the smallest value, 10. At 60 its bar must be taller than before, and taller
        // than C1's bar at 30.
        assertTrue("A1 went from 10 to 60: " + before + " -> " + after, after.get(0) > before.get(0));
        assertTrue(after.get(0) > after.get(2));
    }

    /** A browser stops and starts the viewer again when the page is left and revisited. */
    @Test
    public void restartDrawsTheNewChartWithoutMakingAnother() throws Exception {
        JSChart c = runMain(args(book, "-charttemplate", "bar", "-chartrange", "A1..C1"));
        assertEquals(1, writerSheet.getChartList().length);
        try {
            // stop followed by start must keep the name Chart1 and leave one chart in the sheet.
            c.stop();
            c.start();
            assertEquals("Chart1", c.getChartName());
            assertNotNull("no chart image: " + c.theErrorMsg, c.theImage);
            assertEquals("a restart made another chart", 1, writerSheet.getChartList().length);
        } finally {
            // Removes the state the restart left on the connection, whatever the assertions did.
            c.theConnection.removeState("Non-applet");
        }
    }

    /** Closing the window stops the viewer as a browser would: the book with its new chart is saved. */
    @Test
    public void closingTheWindowSavesTheBook() throws Exception {
        JSChart c = runMain(args(book, "-charttemplate", "bar", "-chartrange", "A1..C1"));
        Frame f = (Frame) c.getParent();
        // This manager permits everything except System.exit, which it turns into a
        // SecurityException that the test catches, so the JVM keeps running.
        System.setSecurityManager(new SecurityManager() { // the window's listener ends the program
            public void checkPermission(java.security.Permission p) { }
            public void checkExit(int status) { throw new SecurityException("exit"); }
        });
        try {
            // Calls the first window listener directly with a closing event; the book file must
            // exist by the time exit is attempted.
            f.getWindowListeners()[0].windowClosing(new WindowEvent(f, WindowEvent.WINDOW_CLOSING));
            fail("the program did not end");
        } catch (SecurityException e) {
            assertTrue(new File(dataFolder, book + ".jss").isFile());
        } finally {
            // Cleared in finally, so later tests run without the manager.
            System.setSecurityManager(null);
            c.theConnection.removeState("Non-applet"); // the state stop() keeps for the next start
        }
    }

    @Test
    public void missingBookGivesTheClientsError() throws Exception {
        JSChart c = runMain(args("nosuchbook", "-charttemplate", "bar", "-chartrange", "A1..C1"));

        // A missing book gives no image, and a message that starts with the ChartException class
        // name and names the book.
        assertNull(c.theImage);
        assertTrue(c.theErrorMsg, c.theErrorMsg.startsWith(ChartException.class.getName() + ": "));
        assertTrue(c.theErrorMsg, c.theErrorMsg.contains("nosuchbook"));

        // paint shows the error text (in red) in place of a chart
        BufferedImage shown = painted(c);
        boolean red = false;
        // Searches the band with y from 25 to 49 and x from 10 to 299 for a pure red pixel; the
        // loops stop at the first one found.
        for (int y = 25; y < 50 && !red; y++)
            for (int x = 10; x < 300 && !red; x++)
                red = (shown.getRGB(x, y) & 0xFFFFFF) == (Color.red.getRGB() & 0xFFFFFF);
        assertTrue("no error text painted", red);
    }
}
