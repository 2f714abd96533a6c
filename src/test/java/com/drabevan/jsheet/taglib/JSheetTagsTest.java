/*
 * Renders example.jsp and other pages through WebTestServer and checks their HTML by substring and
 * regex. It also calls the chart servlet, sends a serialized call to the proxy servlet and posts a
 * real form. The static client keeps one session's state from test to test in prefix order, so a_
 * to e_ see the book before f_ rewrites it. Where the shared session must not be touched,
 * web.client() gives a fresh one, as in a_'s second request, e_ and h_. h_ also loads every class
 * of the served applet jar in a class loader that cannot see the test class path.
 */
package com.drabevan.jsheet.taglib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.drabevan.jwc.jsheet.Cell;
import com.drabevan.jwc.servlet.WebTestServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.omg.CORBA.portable.IDLEntity;

/**
 * The JSP tag library in batch mode as Jetty runs it (example.jsp), against the JSheet
 * server stand-in and an in-memory H2 database, with the chart tag's servlet and the JSClientProxy
 * servlet. One HTTP session holds the page's JSClientSession (and the book) for all tests, which
 * run by name: the page is checked before the form post changes the book. Also the time tag's
 * picker files, and the interactive page (interactive.jsp, each test its own session) with its script
 * and the applet's jar.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JSheetTagsTest {

    /**
     * One server for all tests of the class, created in start().
     */
    private static WebTestServer web;
    /**
     * The shared client, whose session carries the page's state from one test to the next.
     */
    private static WebTestServer.Client client;

    @BeforeClass
    public static void start() throws Exception {
        web = new WebTestServer();
        client = web.client();
    }

    @AfterClass
    public static void stop() throws Exception {
        // The null check covers a start() that threw before the server was assigned.
        if (web != null) web.stop();
    }

    @Test
    public void a_examplePageShowsCellValues() throws Exception {
        WebTestServer.Response r = client.get("/example.jsp");
        // The page text is the failure message, so a wrong status shows what the server rendered.
        assertEquals(r.text(), 200, r.status);
        String page = r.text();
        assertFalse(page, page.contains("jsheeterror"));
        assertTrue(page, page.contains("<input name='__submitted' type='hidden' value='true'>"));
        assertTrue(page, Pattern.compile("<input value='Smith' name='customer'").matcher(page).find());
        // Each bound field comes with a hidden twin named with two leading underscores, whose
        // value gives the kind of field and the cell it is tied to, as in text:0:R1C2 for
        // customer.
        assertTrue(page, page.contains("name='__customer' type='hidden' value='text:0:R1C2'"));
        assertTrue(page, Pattern.compile("<input checked value='1' name='express' type='checkbox'>").matcher(page).find());
        assertTrue(page, page.contains("value='checkbox:0:R2C2:0'"));
        assertTrue(page, Pattern.compile("<option selected value='Green'>Green</option>").matcher(page).find());
        assertTrue(page, page.contains("value='date:0:R4C2'"));
        // The lookahead accepts the name attribute anywhere inside the tag, so the check does not
        // depend on the order in which the items field writes its attributes.
        assertTrue(page, Pattern.compile("<input(?=[^>]*name='itemsR6C2')[^>]*value='3'").matcher(page).find());
        assertTrue(page, page.contains("name='__save' type='hidden' value='true'"));
        assertTrue(page, page.contains("8.5"));
        // The chart tag renders an image whose URL carries the template, range, size and sheet; c_
        // requests this same URL.
        assertTrue(page, page.contains("src='/charttag?charttemplate=bar&range=B6..D7&height=200&width=300&sheet=0'"));
        // A second session must render the page without error as well.
        String other = web.client().get("/example.jsp").text();
        assertTrue(other, other.contains("name='itemsR6C2'") && !other.contains("jsheeterror"));
    }

    @Test
    public void b_queryIsFetchedIntoCells() throws Exception {
        String page = client.get("/example.jsp").text();
        // The prices table must be found past the start of the page; the checks then search only
        // from its id onward, so text earlier on the page does not count.
        int prices = page.indexOf("id='prices'");
        assertTrue(page, prices > 0);
        String table = page.substring(prices);
        assertTrue(table, table.contains("Apples"));
        assertTrue(table, table.contains("Pears"));
        assertTrue(table, table.contains("1.5"));
    }

    @Test
    public void c_chartTagServletReturnsAGif() throws Exception {
        WebTestServer.Response r = client.get("/charttag?charttemplate=bar&range=B6..D7&height=200&width=300&sheet=0");
        assertEquals("image/gif", r.contentType);
        // A GIF file starts with the ASCII signature GIF8, followed by 7a or 9a.
        assertEquals("GIF8", new String(r.body, 0, 4, StandardCharsets.US_ASCII));
    }

    @Test
    public void d_jsClientProxyAnswersGetCellEntry() throws Exception {
        // The request body is a Java-serialized call: the method name, an int, then a Cell
        // argument.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject("getCellEntry");
        out.writeInt(1);
        // Cell(6, 4) is row 6, column 4, which is D6; the proxy must return its entry, the formula
        // =B6*C6, not the computed value.
        out.writeObject(new Cell(6, 4));
        out.close();
        WebTestServer.Response r = client.post("/jsclientproxy", "application/octet-stream", bytes.toByteArray());
        assertEquals(200, r.status);
        assertEquals("application/octet-stream", r.contentType);
        // The answer is read back with plain Java deserialization, so the body must hold one
        // serialized object.
        Object result = new ObjectInputStream(new ByteArrayInputStream(r.body)).readObject();
        assertEquals("=B6*C6", result);
    }

    @Test
    public void e_missingAttributeOrANameThatIsNoIdentifierGivesTheMessage() throws Exception {
        String page = web.client().get("/missing-attribute.jsp").text();
        assertTrue(page, page.contains("JSheet tag error: the required attribute cell is missing."));
        String named = web.client().get("/example.jsp?name=Jane+Smith").text();
        // The rejected name must appear in the message escaped as &quot;, and nowhere as a
        // single-quoted attribute value.
        assertTrue(named, named.contains("must be a JavaScript identifier, not &quot;Jane Smith&quot;"));
        assertFalse(named, named.contains("'Jane Smith'"));
    }

    @Test
    public void f_submittedFormWritesCellsAndSaves() throws Exception {
        String page = client.get("/example.jsp").text();
        Map<String, String> form = new LinkedHashMap<String, String>();
        // The form is rebuilt from the page's own input tags, so hidden fields such as
        // __submitted, __save and the field descriptors are posted back as rendered. Checkboxes
        // and submit buttons are left out, so express goes back unchecked, as a browser sends a
        // cleared box.
        Matcher m = Pattern.compile("<input([^>]*)>").matcher(page);
        while (m.find()) {
            String name = attr(m.group(1), "name");
            String type = attr(m.group(1), "type");
            if (name == null || "checkbox".equals(type) || "submit".equals(type)) continue;
            form.put(name, attr(m.group(1), "value"));
        }
        // These values replace the rendered ones; LinkedHashMap keeps the page's field order in
        // the body.
        form.put("customer", "Jones");
        form.put("colour", "Blue");
        form.put("itemsR6C2", "5");
        form.put("itemsR7C2", "1");
        // The hidden descriptor of the left-out checkbox must still be present, since the box
        // itself is not sent.
        assertTrue(form.toString(), form.containsKey("__submitted") && form.containsKey("__save")
            && form.containsKey("__express") && form.containsKey("delivery"));
        StringBuilder body = new StringBuilder();
        // The body is URL-encoded by hand; an input with no value attribute gives null, which is
        // sent as an empty string.
        for (Map.Entry<String, String> e : form.entrySet())
            body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                .append('=').append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
        WebTestServer.Response r = client.post("/example.jsp", "application/x-www-form-urlencoded",
            body.toString().getBytes(StandardCharsets.UTF_8));
        String next = r.text();
        assertEquals(next, 200, r.status);
        assertFalse(next, next.contains("jsheeterror"));
        assertTrue(next, next.contains("Your order was written to the sheet."));
        assertTrue(next, Pattern.compile("<input value='Jones' name='customer'").matcher(next).find());
        assertFalse("the box was not sent: B2 gets the false value",
            Pattern.compile("<input checked[^>]*type='checkbox'").matcher(next).find());
        assertTrue(next, Pattern.compile("<option selected value='Blue'>").matcher(next).find());
        // Five items at 1.5 and one at 2 give 7.5 + 2 = 9.5.
        assertTrue("5*1.5+1*2", next.contains("9.5"));

        // bookFile reads the saved book. Each cell line is tab-separated into the word cell, the
        // row, the column, a 0 and the entry, as in cell 1 2 0 Jones for R1C2.
        String file = web.bookFile("jspexample.jss");
        assertTrue(file, file.contains("cell\t1\t2\t0\tJones"));
        assertTrue(file, file.contains("cell\t6\t2\t0\t5"));
        // The entry of row 4, column 2 must be a whole five-digit number starting with 4, so a
        // date that was stored as its text would fail.
        assertTrue("the date posted as shown stays a date serial", Pattern.compile("cell\t4\t2\t0\t4\\d{4}\n").matcher(file).find());
    }

    @Test
    public void g_timeTagServesItsPickerFiles() throws Exception {
        String page = client.get("/example.jsp").text();
        // Only the picker's js, html and gif paths quoted on the page count.
        Matcher m = Pattern.compile("'(/jsheet/time\\.(js|html|gif))'").matcher(page);
        int files = 0;
        // files counts the matches, and each path found must be served with status 200; there must
        // be exactly three.
        for (; m.find(); files++) assertEquals(m.group(1), 200, client.get(m.group(1)).status);
        assertEquals(page, 3, files);
    }

    @Test
    public void h_interactivePageServesTheAppletPollingEvery10SecondsItsScriptAndJar() throws Exception {
        // A new client, so this page gets a session of its own.
        WebTestServer.Client browser = web.client();
        WebTestServer.Response r = browser.get("/interactive.jsp");
        assertEquals(r.text(), 200, r.status);
        String page = r.text();
        assertTrue(page, page.contains("<param name='poll' value='10'>"));
        assertTrue(page, page.contains("<script src='/jsheet/jsheetlib.js'"));
        assertEquals(200, browser.get("/jsheet/jsheetlib.js").status);
        assertTrue(page, page.contains("archive='JSheetTagLibraryClient.jar' codebase='.'"));
        WebTestServer.Response jar = browser.get("/JSheetTagLibraryClient.jar");
        assertEquals(200, jar.status);
        // the jar alone, over the JRE and its ORB API, holds the applet and the classes it loads
        File file = File.createTempFile("applet", ".jar");
        file.deleteOnExit();
        Files.write(file.toPath(), jar.body);
        // The parent loader holds only the code source of the CORBA IDLEntity class over the
        // platform loader, so the classes the applet needs must come from the jar itself or that
        // ORB API, not from the test class path.
        ClassLoader jre = new URLClassLoader(new URL[] {IDLEntity.class.getProtectionDomain().getCodeSource().getLocation()},
            ClassLoader.getPlatformClassLoader());
        URLClassLoader loader = new URLClassLoader(new URL[] {file.toURI().toURL()}, jre);
        // Initialising the applet class runs its static initialisers inside that loader.
        Class.forName("com.drabevan.jsheet.taglib.applets.JSClientProxy", true, loader);
        JarInputStream in = new JarInputStream(new ByteArrayInputStream(jar.body));
        // Every class entry is loaded and its declared fields and methods are resolved, which
        // loads the types in their signatures too, so a class missing from the jar fails here.
        for (JarEntry e; (e = in.getNextJarEntry()) != null; )
            if (e.getName().endsWith(".class")) {
                Class<?> c = loader.loadClass(e.getName().replace('/', '.').replace(".class", ""));
                c.getDeclaredFields();
                c.getDeclaredMethods();
            }
    }

    /**
     * Returns the value of a single-quoted attribute from a tag's inner text, or null when it is
     * absent. The \b stops a search for type from matching the end of a longer attribute name.
     */
    private static String attr(String tag, String name) {
        Matcher m = Pattern.compile("\\b" + name + "='([^']*)'").matcher(tag);
        // Only &amp; and &quot; are decoded; any other entity stays as written.
        return m.find() ? m.group(1).replace("&amp;", "&").replace("&quot;", "\"") : null;
    }
}
