/*
 * Tests the login page, the example JSML page and its form post, and the chart servlet over real
 * HTTP through WebTestServer. Each call to web.client() makes a new cookie jar, and so a new
 * session, which is how the tests tell one user's session from another's. Two tests skip HTTP and
 * run JSMLParser straight into a StringWriter. Alphabetical order runs examplePageShowsCellValues
 * before formPostWritesCellsSavesAndGoesToTheNextPage, which changes the shared book.
 */
package com.drabevan.jwc.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.drabevan.jwc.jsheet.Cell;
import com.drabevan.jwc.jsheet.CellStyle;
import com.drabevan.jwc.jsheet.JSClient;
import com.drabevan.jwc.jsheet.Range;
import com.drabevan.jwc.jsml.JSMLConnect;
import com.drabevan.jwc.jsml.JSMLParser;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The servlets and the JSML page as Jetty runs them, against the JSheet server
 * stand-in: login, the example page (example.jsml) rendered and posted back, the chart servlet.
 * The tests run by name, so the page is checked before the post changes the book.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WebServletsTest {

    private static WebTestServer web;

    @BeforeClass
    public static void start() throws Exception {
        web = new WebTestServer();
    }

    @AfterClass
    public static void stop() throws Exception {
        if (web != null) web.stop();
    }

    @Test
    public void loginWithGoodPassword() throws Exception {
        // Without a success parameter the login answers 200 with a message page; with one it
        // redirects, and the 302 stays visible because the client does not follow redirects.
        WebTestServer.Response r = web.client().get("/login?host=127.0.0.1&user=admin&password=admin");
        assertEquals(200, r.status);
        assertTrue(r.text(), r.text().contains("You were successfully logged in."));

        r = web.client().get("/login?host=127.0.0.1&user=admin&password=admin&success=/example.jsml");
        assertEquals(302, r.status);
        assertTrue(r.location, r.location.contains("/example.jsml"));
    }

    @Test
    public void loginWithBadPassword() throws Exception {
        WebTestServer.Response r = web.client().get("/login?host=127.0.0.1&user=admin&password=wrong");
        assertEquals(200, r.status);
        assertTrue(r.text(), r.text().contains("You were not logged in."));
        assertTrue(r.text(), r.text().contains("Invalid user name or password"));

        r = web.client().get("/login?host=127.0.0.1&user=admin&password=wrong&failure=/failed.html");
        assertEquals("a rejected password goes to the failure page", 302, r.status);
        assertTrue(r.location, r.location.contains("/failed.html"));
    }

    @Test
    public void examplePageShowsCellValues() throws Exception {
        WebTestServer.Response r = web.client().get("/example.jsml");
        assertEquals(200, r.status);
        String page = r.text();
        // No JSML_ tag may survive rendering; each one must have been replaced by HTML.
        assertFalse(page, page.contains("<JSML_"));
        // The hidden pageID is what the post test reads back to tie its form to this rendered
        // page.
        assertTrue(page, page.contains("<INPUT TYPE=\"HIDDEN\" NAME=\"pageID\""));
        assertTrue(page, page.contains("NAME=\"customer\" VALUE=\"Smith\""));
        // The pattern allows other attributes between the name and CHECKED.
        assertTrue(page, Pattern.compile("NAME=\"express\"[^>]* CHECKED>").matcher(page).find());
        assertTrue(page, page.contains("<OPTION VALUE=\"Green\" SELECTED>Green</OPTION>"));
        assertTrue(page, page.contains("NAME=\"itemsR1C2\"") && page.contains("VALUE=\"3\""));
        // Column 3 of the items table must render as text only, with no input.
        assertFalse("only EDITCELLS are inputs", page.contains("NAME=\"itemsR1C3\""));
        assertTrue(page, page.contains("8.5"));
        assertTrue(page, page.contains("Pears"));
        assertTrue(page, page.contains("SRC=\"/servlet/jsmlchart?BOOKNAME=jsmlexample&"));
    }

    @Test
    public void formPostWritesCellsSavesAndGoesToTheNextPage() throws Exception {
        WebTestServer.Client client = web.client();
        String page = client.get("/example.jsml").text();
        // The pageID value is written without quotes, so the digits are matched directly.
        Matcher m = Pattern.compile("NAME=\"pageID\" VALUE=(\\d+)").matcher(page);
        assertTrue(page, m.find());
        // The customer is URL-encoded so its & is not read as a field separator; leaving out
        // express sends the box unchecked, and save=Save asks for the book to be saved.
        String form = "pageID=" + m.group(1) + "&customer=" + enc("Jones & Co") + "&colour=Blue"
            + "&itemsR1C2=5&itemsR2C2=1&save=Save";
        WebTestServer.Response r = client.post("/example.jsml", "application/x-www-form-urlencoded",
            form.getBytes(StandardCharsets.UTF_8));
        assertEquals(r.text(), 302, r.status);
        assertTrue(r.location, r.location.endsWith("example.jsml"));
        // A second session loading the page must not get an error after the post.
        String other = web.client().get("/example.jsml").text(); // the post left the book closed
        assertFalse(other, other.contains("Error"));

        String next = client.get("/example.jsml").text();
        assertFalse(next, next.contains("Error"));
        // Both the HTML-escaped and the raw form of the ampersand are accepted.
        assertTrue(next, next.contains("NAME=\"customer\" VALUE=\"Jones &amp; Co\"") || next.contains("VALUE=\"Jones & Co\""));
        assertFalse("the box was not sent, so B2 holds the false value", Pattern.compile("NAME=\"express\"[^>]* CHECKED>").matcher(next).find());
        assertTrue(next, next.contains("<OPTION VALUE=\"Blue\" SELECTED>"));
        assertTrue("5*1.5+1*2", next.contains("9.5"));

        String file = web.bookFile("jsmlexample.jss");
        assertTrue(file, file.contains("Jones & Co"));
        // The saved file must hold the new customer text and a tab-separated cell record ending in
        // the posted quantity 5.
        assertTrue(file, file.contains("cell\t6\t2\t0\t5"));
    }

    @Test
    public void chartServletReturnsAGif() throws Exception {
        WebTestServer.Client client = web.client();
        // This client logs in first, so the chart request runs in a logged-in session.
        assertEquals(200, client.get("/login?host=127.0.0.1&user=admin&password=admin").status);
        // the link JSML_CHART writes: the book, sheet, template and range
        String page = client.get("/example.jsml").text();
        Matcher m = Pattern.compile("SRC=\"(/servlet/jsmlchart\\?[^\"]*)\"").matcher(page);
        assertTrue(page, m.find());
        assertTrue(m.group(1), m.group(1).contains("TEMPLATE=bar&RANGE=B6..D7"));
        assertFalse("the book password stays out of the page", m.group(1).contains("BOOKPASSWORD"));
        WebTestServer.Response r = client.get(m.group(1));
        assertEquals(r.text(), "image/gif", r.contentType);
        assertNotNull(r.body);
        // GIF files begin with the ASCII bytes GIF8, so the first four bytes show the body is an
        // image, not an error page.
        assertEquals("GIF8", new String(r.body, 0, 4, StandardCharsets.US_ASCII));
    }

    @Test
    public void chartServletWithoutBookPassword() throws Exception {
        WebTestServer.Client client = web.client();
        assertEquals(200, client.get("/login?host=127.0.0.1&user=admin&password=admin").status);
        // The parameter names here are lower case, and the book is named without any password.
        WebTestServer.Response r = client.get("/servlet/jsmlchart?bookname=jspexample&sheet=Orders&shared=true&template=bar&range=B6..D7");
        assertEquals(r.text(), "image/gif", r.contentType);
    }

    /** A JSML tag closed as XHTML writes it, with " />", is parsed like the open form. */
    @Test(timeout = 10000)
    public void selfClosingJsmlTag() throws Exception {
        // The client is never connected; the parser only has to turn the tag into a submit input.
        StringWriter out = new StringWriter();
        JSClient client = new JSClient();
        new JSMLParser(new BufferedReader(new StringReader("<BODY>\n<JSML_SAVE NAME=\"save\" />\n</BODY>")),
            new PrintWriter(out, true), client, new JSMLConnect(client)).parse();
        assertTrue(out.toString(), out.toString().contains("<INPUT TYPE=\"SUBMIT\" NAME=\"save\""));
    }

    private static String enc(String s) throws Exception {
        // Encodes as UTF-8 form data, so "Jones & Co" becomes Jones+%26+Co.
        return URLEncoder.encode(s, "UTF-8");
    }

    /** A JSML_SELECT offers the entries of its ValueRange, not their formatted text, and selects the cell's. */
    @Test
    public void selectOffersTheEntriesOfItsValueRange() throws Exception {
        JSClient client = new JSClient();
        client.setShowGridComponents(false);
        client.connect("127.0.0.1", "admin", "admin");
        client.newBook("SelectPrices", 2);
        // Cells are given as row and column from 1: (1,1) is A1, and (1,2) and (2,2) are B1 and
        // B2.
        client.setCellEntry(new Cell(1, 1), "2");
        client.setCellEntry(new Cell(1, 2), "1.5");
        client.setCellEntry(new Cell(2, 2), "2");
        // B1's style is copied, given format type 1 and applied to B1..B2, so the options show
        // $1.50 and $2.00 while their values stay 1.5 and 2.
        CellStyle currency = client.getCellStyle(new Cell(1, 2));
        currency.setFormatType(1);
        client.setCellStyleForRange(new Range(1, 2, 2, 2), currency);
        StringWriter out = new StringWriter();
        JSMLConnect connect = new JSMLConnect(client);
        connect.setSheet("0");
        new JSMLParser(new BufferedReader(new StringReader(
            "<BODY>\n<JSML_SELECT NAME=\"price\" CELL=\"A1\" DISPLAYRANGE=\"B1..B2\" VALUERANGE=\"B1..B2\">\n</BODY>")),
            new PrintWriter(out, true), client, connect).parse();
        // The book is closed and the client disconnected before the asserts, so a failing assert
        // does not leave them open.
        client.closeBook();
        client.disconnect();
        assertTrue(out.toString(), out.toString().contains("<OPTION VALUE=\"1.5\">$1.50</OPTION>"));
        // A1 holds 2, so the option whose value is 2 is the selected one.
        assertTrue(out.toString(), out.toString().contains("<OPTION VALUE=\"2\" SELECTED>$2.00</OPTION>"));
    }
}
