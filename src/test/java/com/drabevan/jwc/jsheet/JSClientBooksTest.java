/*
 * Builds JSClient applets inside Frames, as a standalone run would, against a JSServer on a
 * loopback port, and drives them as a user would. Popup menu items fire after the menu listener
 * has been told the menu is showing; dialog buttons are pressed through their action listeners;
 * keys and focus are delivered as events. Most tests share the static client a, and fresh()
 * returns it to a logged-on state with a new book, because JUnit gives the tests no fixed order.
 * Calls that block in a modal dialog run on the bg pool while the test thread answers the dialog.
 */
package com.drabevan.jwc.jsheet;

import static org.junit.Assert.*;

import java.awt.*;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.*;

import jsheetserver.JSServer;
import jsheetserver.SessionImpl;

import org.junit.*;

/**
 * The window, book, file and session jobs of the client as its main builds it, against the server
 * stand-in; the dialogs are driven through their own buttons' listeners, the menus through the
 * window's menu listener.
 */
public class JSClientBooksTest {

    static JSServer server;
    static File data;
    static int port;
    /**
     * The client most tests use; a test may leave it disconnected or with any book open.
     */
    static JSClient a;
    /**
     * Every frame and client created here, so stop() can dispose and disconnect them all.
     */
    static final List<Frame> frames = new ArrayList<>();
    static final List<JSClient> clients = new ArrayList<>();
    /**
     * Runs calls that block until a modal dialog closes, such as propsDlg, openBookGetPwd and
     * forceSaveDlg.
     */
    static final ExecutorService bg = Executors.newCachedThreadPool();

    @BeforeClass
    public static void start() throws Exception {
        // Books are saved under this data folder, where the tests check the files.
        data = new File(Files.createTempDirectory("jsheet-books").toFile(), "data");
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        server = new JSServer("127.0.0.1", port, data, null);
        a = client("-bookname", "Books1", "-opennewbook");
    }

    static JSClient client(String... more) throws Exception {
        List<String> args = new ArrayList<>(List.of("-host", "127.0.0.1", "-port", "" + port, "-user", "admin",
            "-password", "admin", "-hideexceptions", "-hideinfodialogs"));
        args.addAll(List.of(more));
        JSClient c = new JSClient(args.toArray(new String[0]));
        Frame f = new Frame("JSheet");
        f.setSize(800, 600);
        f.add("Center", c);
        // start() runs before the frame is shown; validate on the event thread then lays out the
        // applet before any test uses it.
        c.start();
        f.show();
        frames.add(f);
        clients.add(c);
        EventQueue.invokeAndWait(f::validate);
        return c;
    }

    @AfterClass
    public static void stop() {
        // Errors are ignored, so one failed disconnect does not stop the rest from being released.
        for (JSClient c : clients) // releases the pooled host connection
            try {
                c.disconnect();
            } catch (Exception e) {
            }
        for (Frame f : frames) f.dispose();
        bg.shutdownNow();
        server.stop();
    }

    /** A failed test leaves no dialog up. */
    @After
    public void closeDialogs() throws Exception {
        EventQueue.invokeAndWait(() -> {
            for (Window w : Window.getWindows())
                if (w instanceof Dialog && w.isShowing()) w.dispose();
        });
    }

    /** Logged on, with a new blank book of that name open (closed first if one is open). */
    static void fresh(String name) throws Exception {
        // Each step runs only when needed: connect when logged off, close when a book is open.
        if (!a.isLoggedOn()) a.connect("127.0.0.1", "admin", "admin");
        if (a.isBookOpen()) a.closeBook();
        a.newBook(name, 2);
    }

    /** Waits for the showing dialog whose title starts with the given text. */
    static Dialog dialog(String title) throws Exception {
        // Polls every 50 ms, up to 200 times, so about 10 seconds. The title only has to start
        // with the given text.
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows())
                if (w instanceof Dialog && w.isShowing() && ((Dialog) w).getTitle().startsWith(title))
                    return (Dialog) w;
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog " + title);
    }

    /** Presses the button with that label through its own action listeners. */
    static void press(Container c, String label) throws Exception {
        Button b = find(c, Button.class, x -> label.equals(x.getLabel()));
        assertNotNull(label, b);
        // invokeLater rather than invokeAndWait, because the listener may open a modal dialog and
        // not return until it closes, which would hold up the test. idle() then lets the queue
        // catch up.
        EventQueue.invokeLater(() -> {
            for (ActionListener l : b.getActionListeners())
                l.actionPerformed(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getActionCommand()));
        });
        idle();
    }

    /**
     * Searches the component tree depth first and returns the first match in getComponents order,
     * or null.
     */
    static <T> T find(Container c, Class<T> k, java.util.function.Predicate<T> p) {
        for (Component x : c.getComponents()) {
            if (k.isInstance(x) && p.test(k.cast(x))) return k.cast(x);
            if (x instanceof Container) {
                T t = find((Container) x, k, p);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Hands a component's focus listeners the focus a click on it gives. */
    static void focus(Component c) throws Exception {
        EventQueue.invokeAndWait(() -> {
            for (java.awt.event.FocusListener l : c.getFocusListeners())
                l.focusGained(new java.awt.event.FocusEvent(c, java.awt.event.FocusEvent.FOCUS_GAINED));
        });
    }

    /**
     * Returns the n-th TextField in depth-first order. The counter in the array grows for each
     * TextField tested, so n = 2 picks the third.
     */
    static TextField field(Container c, int n) {
        int[] i = {0};
        return find(c, TextField.class, t -> i[0]++ == n);
    }

    /**
     * Searches submenus recursively and matches by action command, since some labels are set only
     * when the menu is shown.
     */
    static MenuItem item(Menu m, String cmd) {
        for (int i = 0; i < m.getItemCount(); i++) {
            MenuItem mi = m.getItem(i);
            if (mi instanceof Menu) {
                MenuItem r = item((Menu) mi, cmd);
                if (r != null) return r;
            } else if (cmd.equals(mi.getActionCommand())) return mi;
        }
        return null;
    }

    /** Picks an item of the window's popup menu as a user does: the menu is shown, then the item fires. */
    static void menu(JSClient c, String cmd) throws Exception {
        MainPanel mp = c.getMainPanel();
        // Takes the main menu if it holds the command, otherwise the sheet menu.
        PopupMenu pm = (item(mp.mainMenu.getPopupMenu(), cmd) != null ? mp.mainMenu : mp.sheetMenu).getPopupMenu();
        MenuItem mi = item(pm, cmd);
        assertNotNull(cmd, mi);
        EventQueue.invokeAndWait(() -> {
            // The item's first listener is the window's MenuListener; a checkbox item carries it
            // as an item listener, any other item as an action listener. showMenu runs first on
            // the event thread, so the menu is in the state a user would open it in.
            MenuListener ml = (MenuListener) (mi instanceof CheckboxMenuItem
                ? ((CheckboxMenuItem) mi).getItemListeners()[0] : mi.getActionListeners()[0]);
            ml.showMenu(pm);
        });
        // The item fires later, so a modal dialog it opens does not block the test; callers then
        // wait with dialog() or a poll.
        EventQueue.invokeLater(() -> mi.dispatchEvent(new ActionEvent(mi, ActionEvent.ACTION_PERFORMED, cmd)));
    }

    static void idle() throws Exception {
        // Sleeps 200 ms, then waits for an empty task on the event thread, so the events queued
        // before it have run.
        Thread.sleep(200);
        EventQueue.invokeAndWait(() -> { });
    }

    // ---- window ----

    @Test
    public void menusHaveLabelsCheckItemsAndAltLabels() throws Exception {
        PopupMenu pm = a.getMainPanel().sheetMenu.getPopupMenu();
        assertEquals("Save As...", item(pm, "saveas").getLabel());
        assertTrue(item(pm, "cellgrid") instanceof CheckboxMenuItem);
        menu(a, "about"); // shows the menu, which sets the two-way labels
        press(dialog("About JSheet"), "OK");
        // Both labels are checked after the menu has been shown, and the connect item reads
        // Disconnect while the client is logged on.
        assertEquals("Undo", item(pm, "undo").getLabel());
        assertEquals("Disconnect", item(a.getMainPanel().mainMenu.getPopupMenu(), "connect").getLabel());
    }

    @Test
    public void formulaBarButtonsDrawTheirImages() throws Exception {
        FormulaBar fb = a.getMainPanel().formulaBar;
        for (gjt.ImageButton b : fb.imagebutton) {
            // image is private in ImageButton and is read by reflection; each image must be 20 by
            // 20, so an image that never loaded reports -1 and fails.
            Image img = (Image) field(gjt.ImageButton.class, "image").get(b);
            assertEquals(20, img.getWidth(null));
            assertEquals(20, img.getHeight(null));
        }
    }

    /**
     * Gives access to a declared field, private fields included.
     */
    static java.lang.reflect.Field field(Class<?> k, String name) throws Exception {
        java.lang.reflect.Field f = k.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    // ---- session ----

    @Test
    public void connectAndDisconnectThroughTheFileMenu() throws Exception {
        fresh("Conn1");
        menu(a, "connect"); // Disconnect
        // The disconnect can finish after the menu event, so the test polls for up to 5 seconds.
        for (int i = 0; i < 100 && a.isLoggedOn(); i++) Thread.sleep(50);
        assertFalse(a.isLoggedOn());
        menu(a, "connect");
        Dialog d = dialog("Connect");
        // The third text field is the password, and the first attempt uses a wrong one.
        field(d, 2).setText("wrong"); // a mistake: the dialog stays open
        press(d, "OK");
        assertFalse(a.isLoggedOn());
        assertTrue(d.isShowing());
        field(d, 2).setText("admin");
        press(d, "OK");
        idle();
        assertTrue(a.isLoggedOn());
        assertFalse(d.isShowing());
    }

    @Test
    public void errorPaths() throws Exception {
        fresh("Err1");
        a.setPassword("", "pw1", false);
        a.saveBookAsType(12, "/Err1.jss");
        a.closeBook();
        try {
            // With no book open, getSheetCount throws errorNum 10002; a client that is not
            // connected gives the same number below.
            a.getSheetCount();
            fail("no book");
        } catch (JSException e) {
            assertEquals(10002, e.errorNum);
        }
        try {
            // The book was saved with the password pw1, so bad is refused with ERR_PASSWORD.
            a.openBook("/Err1.jss", 1, "bad");
            fail("wrong password");
        } catch (JSException e) {
            assertEquals(SessionImpl.ERR_PASSWORD, e.errorNum);
        }
        a.disconnect();
        try {
            a.getFileList(1, "/", "*.jss");
            fail("not connected");
        } catch (JSException e) {
            assertEquals(10002, e.errorNum);
        }
    }

    @Test
    public void sessionAndBookEventsReachListeners() throws Exception {
        List<String> seen = new CopyOnWriteArrayList<>();
        a.addSessionListener(new SessionAdapter() {
            public void bookOpened(SessionEvent e) { seen.add("opened"); }
            public void bookClosed(SessionEvent e) { seen.add("closed"); }
        });
        a.addBookListener(new BookAdapter() {
            public void sheetInserted(BookEvent e) { seen.add("sheet"); }
            public void bookSaved(BookEvent e) { seen.add("saved"); }
        });
        fresh("Events1");
        a.insertSheetAt((short) 0, "");
        a.saveBookAsType(12, "/Events1.jss");
        // Events arrive asynchronously, and fresh() may close a book first and add closed. So the
        // test waits for up to four entries and checks only from the first opened onward.
        for (int i = 0; i < 100 && seen.size() < 4; i++) Thread.sleep(50);
        assertEquals(List.of("opened", "sheet", "saved"), seen.subList(seen.indexOf("opened"), seen.size()));
    }

    @Test
    public void aboutShowsTheVersions() throws Exception {
        menu(a, "about");
        Dialog d = dialog("About JSheet");
        // The label's text field is private and is read by reflection from OBLabel, the class that
        // declares it.
        Object info = field(com.roguewave.blend.text.v2_0.OBLabel.class, "text")
            .get(find(d, com.drabevan.util.MultiLineLabel.class, c -> true));
        assertTrue((String) info, ((String) info).contains("Release: 1.1.0.J43"));
        press(d, "OK");
        idle();
        assertFalse(d.isShowing());
    }

    @Test
    public void userPropertiesAreSavedOnTheServer() throws Exception {
        if (!a.isLoggedOn()) a.connect("127.0.0.1", "admin", "admin");
        // propsDlg blocks until its dialogs close, so it runs on bg, and the test waits on its
        // Future after answering both dialogs.
        Future<?> f = bg.submit(() -> { a.propsDlg(); return null; });
        Dialog d = dialog("Preferences");
        key(find(d, com.roguewave.blend.listbox.v2_0.ListBox.class, c -> true), KeyEvent.VK_HOME); // show the format bar
        key(find(d, com.roguewave.blend.spin.v2_0.Spinner.class, c -> true), KeyEvent.VK_DOWN); // 1 -> 0
        press(d, "OK");
        press(dialog("Alert"), "OK"); // restart to see the changes
        f.get(10, TimeUnit.SECONDS);
        // The spinner was moved from 1 to 0, and that value must now be the server's formatbar
        // property of jsheet for the user.
        assertEquals(0, a.connection.getSession().getUserProperty("jsheet", "formatbar").numVal(), 0);
    }

    // ---- books ----

    @Test
    public void newBlankBookAndFromATemplate() throws Exception {
        fresh("Tmpl1");
        a.setCellEntry(new Cell(1, 1), "from template");
        // Saved as .jst, the name the New dialog's second field then takes as the template.
        a.saveBookAsType(12, "/Tmpl1.jst");
        a.closeBook();
        menu(a, "new");
        Dialog d = dialog("New");
        field(d, 0).setText("FromTmpl1");
        field(d, 1).setText("/Tmpl1.jst");
        press(d, "OK");
        for (int i = 0; i < 100 && !a.isBookOpen(); i++) Thread.sleep(50);
        idle();
        // The new book is named from the first field, with .jss added.
        assertTrue(a.getFileName().endsWith("FromTmpl1.jss"));
        assertEquals("from template", a.getCellEntry(new Cell(1, 1)));
    }

    @Test
    public void openSharedAndExclusive() throws Exception {
        fresh("Open1");
        a.setCellEntry(new Cell(1, 1), "7");
        a.saveBookAsType(12, "/admin/Open1.jss");
        a.closeBook();
        // After a opens the book with mode 2, b's open with mode 1 is refused as in use. Once a
        // reopens it with mode 1, b can open it from the Shared tab.
        a.openBook("/admin/Open1.jss", 2, "");
        JSClient b = client("-poolconnection", "false"); // a session of its own
        try {
            b.openBook("/admin/Open1.jss", 1, "");
            fail("exclusive");
        } catch (JSException e) {
            assertEquals(SessionImpl.ERR_IN_USE, e.errorNum);
        }
        a.closeBook();
        a.openBook("/admin/Open1.jss", 1, "");
        menu(b, "open"); // a click on the book's row of the Shared tab, then OK
        com.drabevan.jwc.dialog.OpenDlg d = (com.drabevan.jwc.dialog.OpenDlg) dialog("Open Workbook");
        EventQueue.invokeAndWait(() -> d.setCurrentPage(com.drabevan.jwc.dialog.OpenDlg.SHAREPAGE));
        com.drabevan.jwc.dialog.FileListBox list = find(d, com.drabevan.jwc.dialog.FileListBox.class, Component::isShowing);
        Canvas rows = find(list, Canvas.class, x -> true);
        focus(rows); // the click's focus
        // The row whose text is Open1.jss is selected on the event thread.
        EventQueue.invokeAndWait(() -> {
            for (int i = 0; i < list.countItems(); i++)
                if (list.getItemAt(i).getText().equals("Open1.jss")) list.select(i);
        });
        // OK is looked up inside the list's parent, so it is the button that belongs to the Shared
        // page.
        press(list.getParent(), "OK");
        for (int i = 0; i < 100 && !b.isBookOpen(); i++) Thread.sleep(50);
        idle();
        assertEquals("/admin/Open1.jss", b.getFileName());
        // b must read the 7 that a saved, as a number.
        assertEquals(7.0, b.getCellNumber(new Cell(1, 1)), 0);
        b.disconnect();
    }

    @Test
    public void openWithTheBookPassword() throws Exception {
        fresh("Pwd1");
        a.setPassword("", "secret", false);
        a.saveBookAsType(12, "/Pwd1.jss");
        a.closeBook();
        // openBookGetPwd waits in the password dialog, so it runs on bg while the test types the
        // password.
        Future<?> f = bg.submit(() -> { a.openBookGetPwd("/Pwd1.jss", 1); return null; });
        Dialog d = dialog("Workbook Password");
        field(d, 0).setText("secret");
        press(d, "OK");
        f.get(10, TimeUnit.SECONDS);
        assertTrue(a.isBookOpen());
        assertTrue(a.getFileName().endsWith("Pwd1.jss"));
    }

    @Test
    public void textImportThroughTheOpenAndParseDialogs() throws Exception {
        fresh("Text0");
        // A tab-separated text file: row 1 holds 1 and 2, and row 2 holds x and =A1.
        Files.write(new File(data, "import1.txt").toPath(), "1\t2\nx\t=A1\n".getBytes());
        new File(data, "admin").mkdirs(); // the user's folder, where Open starts; it lists books first
        Files.write(new File(data, "admin/listed.jss").toPath(), new byte[0]);
        menu(a, "open");
        Dialog d = dialog("Open Workbook");
        idle(); // the list takes the focus when the dialog shows; the user then clicks the name field
        assertNotNull("the open dialog lists the book", find(d, com.drabevan.jwc.dialog.FileListBox.class, b ->
            java.util.stream.IntStream.range(0, b.getItemCount()).anyMatch(j -> b.getItemAt(j).getText().equals("listed.jss"))));
        TextField name = field(d, 0);
        focus(name);
        name.setText("/import1.txt");
        press(d, "OK");
        Dialog p = dialog("Open File As");
        EventQueue.invokeAndWait(() -> find(p, java.awt.List.class, l -> true).select(1)); // tab delimited
        press(p, "OK");
        // The file name ends with import1.txt once the import has gone through; only then does the
        // File Import dialog come up.
        for (int i = 0; i < 100 && !a.getFileName().endsWith("import1.txt"); i++) Thread.sleep(50);
        press(dialog("File Import"), "OK"); // access settings of the imported book
        idle();
        // Row 1, column 2 must read as the number 2, and row 2, column 1 as the text x.
        assertEquals(2.0, a.getCellNumber(new Cell(1, 2)), 0);
        assertEquals("x", a.getCellEntry(new Cell(2, 1)));
    }

    @Test
    public void saveSaveAsTypeAndForcedSave() throws Exception {
        fresh("Save1");
        a.setCellEntry(new Cell(1, 1), "1");
        a.saveBookAsType(12, "/Save1.jss");
        a.setCellEntry(new Cell(1, 1), "2");
        a.saveBook();
        // The file is read straight from the data folder, and must hold the new entry.
        assertTrue(Files.readString(new File(data, "Save1.jss").toPath()).contains("2"));
        a.saveBookAsType(12, "/Save2.jss");
        try {
            // Save As to an existing name throws ERR_EXISTS.
            a.saveBookAsType(12, "/Save1.jss");
            fail("exists");
        } catch (JSException e) {
            assertEquals(SessionImpl.ERR_EXISTS, e.errorNum);
        }
        // forceSaveDlg blocks in its Save As dialog, so it runs on bg; after Yes it returns true
        // and the book takes the name Save1.jss.
        Future<Boolean> f = bg.submit(() -> a.forceSaveDlg(a.getCBook(), 12, "/Save1.jss"));
        press(dialog("Save As"), "Yes");
        assertTrue(f.get(10, TimeUnit.SECONDS));
        assertTrue(a.getFileName().endsWith("/Save1.jss"));
    }

    @Test
    public void saveAsThroughTheDialog() throws Exception {
        fresh("SaveAs1");
        menu(a, "saveas");
        Dialog d = dialog("Save Workbook As");
        idle(); // OK untouched saves under the name shown, which no row of the list has
        assertEquals("SaveAs1.jss", field(d, 0).getText());
        press(d, "OK");
        File saved = new File(data, "SaveAs1.jss");
        for (int i = 0; i < 100 && !saved.isFile(); i++) Thread.sleep(50);
        assertTrue(saved.isFile());
    }

    @Test
    public void closeAsksToSaveChanges() throws Exception {
        fresh("Close1");
        a.saveBookAsType(12, "/Close1.jss");
        a.setCellEntry(new Cell(1, 1), "changed");
        menu(a, "close");
        enter(dialog("JSheet")); // Enter gives the dialog's default answer, Yes
        for (int i = 0; i < 100 && a.isBookOpen(); i++) Thread.sleep(50);
        assertFalse(a.isBookOpen());
        assertTrue(Files.readString(new File(data, "Close1.jss").toPath()).contains("changed"));
        fresh("Close2");
        // Counted just before the delete, so afterwards there must be one sheet fewer.
        int n = a.getSheetCount();
        menu(a, "delete");
        enter(dialog("JSheet")); // so does the delete-sheet dialog's
        assertEquals(n - 1, a.getSheetCount());
    }

    @Test
    public void deleteABook() throws Exception {
        fresh("Del1");
        a.saveBookAsType(12, "/Del1.jss");
        a.closeBook();
        a.deleteBook("/Del1.jss");
        assertFalse(new File(data, "Del1.jss").exists());
    }

    // ---- two clients ----

    @Test
    public void messagesBetweenTwoClients() throws Exception {
        fresh("Msg1");
        a.saveBookAsType(12, "/Msg1.jss");
        a.closeBook();
        // a holds the book open with mode 1, and b then opens the same file shared.
        a.openBook("/Msg1.jss", 1, "");
        JSClient b = client("-bookname", "/Msg1.jss", "-openmode", "shared", "-poolconnection", "false");
        try {
            menu(a, "users");
            Dialog s = dialog("Messenger");
            TextField t = field(s, 0);
            EventQueue.invokeAndWait(() -> t.setText("hello b"));
            press(s, "Send");
            // The message pops up in b under the title Message From: admin and is closed there.
            press(dialog("Message From: admin"), "Close");
            idle();
            String log = b.messageSender.getMessages();
            assertTrue(log, log.endsWith("\nhello b\n\n"));
            // split gives one more piece than there are separators, so one admin: header gives two
            // pieces and a count of 1, meaning the message was delivered once.
            assertEquals(log, 1, log.split("admin: ").length - 1);
            press(s, "Close");
        } finally {
            b.disconnect();
        }
    }

    @Test
    public void killClientClosesTheBook() throws Exception {
        // The sessions that exist before b logs on are recorded, so only b's new sessions are
        // killed.
        List<SessionImpl> before = new ArrayList<>(server.getData().getSessions());
        JSClient b = client("-bookname", "Kill1", "-opennewbook", "-poolconnection", "false");
        assertTrue(b.isBookOpen());
        for (SessionImpl s : new ArrayList<>(server.getData().getSessions()))
            if (!before.contains(s)) s.kill(true);
        for (int i = 0; i < 100 && b.isLoggedOn(); i++) Thread.sleep(50);
        assertFalse(b.isBookOpen());
        assertFalse(b.isLoggedOn());
    }

    @Test
    public void aPooledClientsDisconnectLeavesAnotherClientWorking() throws Exception {
        fresh("Pool1");
        // a is pooled and b is not, so a's disconnect must leave b's own connection working.
        JSClient b = client("-bookname", "Own1", "-opennewbook", "-poolconnection", "false");
        try {
            a.disconnect();
            b.setCellEntry(new Cell(1, 1), "7");
            assertEquals(7.0, b.getCellNumber(new Cell(1, 1)), 0);
        } finally {
            b.disconnect();
        }
    }

    @Test
    public void hiddenGridComponentsLeaveTheWindowWorking() throws Exception {
        JSClient b = client("-bookname", "Hide1", "-opennewbook", "-poolconnection", "false", "-hidegridcomponents");
        // The frame that client() just made is the last one in frames.
        Frame f = frames.get(frames.size() - 1);
        try {
            EventQueue.invokeAndWait(() -> {
                // Sends windowActivated to every listener of the window; b was started with
                // -hidegridcomponents and has no main panel.
                for (WindowListener l : f.getWindowListeners())
                    l.windowActivated(new WindowEvent(f, WindowEvent.WINDOW_ACTIVATED));
            });
            assertNull(b.getMainPanel());
            assertTrue(b.isBookOpen());
            b.stop(); // what closing the window does before it exits
            assertFalse(b.isBookOpen());
        } finally {
            b.disconnect();
        }
    }

    /**
     * Dispatched on the event thread, so the component's own key handling runs as for a real key
     * press.
     */
    static void key(Component c, int code) throws Exception {
        EventQueue.invokeAndWait(() -> c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED,
            System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED)));
    }

    /** Enter on the dialog, through its own key listeners. */
    static void enter(Dialog d) throws Exception {
        // invokeLater, because the Enter handling may close a modal dialog or open another; idle()
        // then waits for it.
        EventQueue.invokeLater(() -> {
            for (KeyListener l : d.getKeyListeners())
                l.keyPressed(new KeyEvent(d, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'));
        });
        idle();
    }

    @Test
    public void permissionsOfTheLastSheet() throws Exception {
        fresh("Perm1");
        // Sheets are numbered from 0, so the last one is the count minus 1.
        short last = (short) (a.getSheetCount() - 1);
        a.addSheetProtection(last, "lastpw", JSClient.PROTECTION_READ);
        // The last entry of the sheet's permission vector must be the protection just added.
        assertEquals("lastpw", ((Protection) a.getPermissionsVectorOnSheet(last).lastElement()).password);
    }
}
