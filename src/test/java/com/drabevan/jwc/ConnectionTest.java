/*
 * Starts a JSServer on a loopback port found by briefly binding port 0, then connects the
 * project's Connection through each bind type and checks pooling, the version, logon, logoff and
 * error numbers. After every test the connection is disconnected and the static HostConn pool must
 * be empty. A test that leaves a pooled host connection behind therefore fails in release(), not
 * in the next test.
 */
package com.drabevan.jwc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.drabevan.jwc.orb.CException;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import jsheetserver.JSServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The project's Connection (with HostConn and UserConn) against the JSheet server stand-in,
 * started here on a free loopback port: every bind type, the version check, logon and logoff.
 */
public class ConnectionTest {

    private static JSServer server;
    private static File dir;

    private Connection conn;

    static class Observer extends SessionObserverBase {
        public void messageReceived(String type, String message) { }
        public void killClient(boolean immediate) { }
    }

    @BeforeClass
    public static void start() throws Exception {
        // Holds the server's data folder and the server.ior file that the file and url bind types
        // read.
        dir = Files.createTempDirectory("jsheet-conn").toFile();
        int port;
        // Binding port 0 lets the system choose a free port; the socket is closed again before the
        // server binds that port.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        server = new JSServer("127.0.0.1", port, new File(dir, "data"), new File(dir, "server.ior"));
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    @After
    public void release() throws Exception {
        if (conn != null) conn.disconnect();
        // Checked after every test: the pool holds HostConn entries keyed by host:port, and
        // disconnecting must remove the last of them.
        assertTrue("pooled host connections are released", HostConn.connections.isEmpty());
    }

    /**
     * Builds the parameters with pooling on, load balancing off and a 20-second timeout; tests
     * that need an unpooled connection change theParameters before calling connect().
     */
    private Connection connection(String bindtype, String iorref) {
        Parameters p = new Parameters();
        p.setParameter("host", "127.0.0.1");
        p.setParameter("port", "" + server.getPort());
        p.setParameter("bindtype", bindtype);
        p.setParameter("iorref", iorref);
        p.setParameter("poolconnection", "true");
        p.setParameter("loadbalance", "false");
        p.setParameter("timeout", "20");
        return new Connection(p);
    }

    private void connect(String bindtype, String iorref) throws Exception {
        conn = connection(bindtype, iorref);
        conn.connect();
        assertTrue(conn.connected());
    }

    @Test
    public void listen() throws Exception {
        connect("listen", "");
        // The pool key is the host and the port joined by a colon.
        assertNotNull("the host connection is pooled", HostConn.get("127.0.0.1:" + server.getPort()));
        assertTrue(conn.validateVersion());
        assertEquals("13.5", conn.getServerIDLVersion());
        conn.logon("admin", "admin", new Observer());
        assertTrue(conn.loggedon());
        assertNotNull(conn.getSession().getUserPropertyList("jsheet"));
        // Exactly one server session must exist at this point, so no earlier test may leave one
        // open.
        assertEquals(1, server.getData().getSessions().size());
        conn.logoff();
        assertFalse(conn.loggedon());
        assertEquals("the last logoff ends the server session", 0, server.getData().getSessions().size());
    }

    @Test
    public void anUnpooledLogoffEndsTheServerSession() throws Exception {
        conn = connection("listen", "");
        conn.theParameters.setParameter("poolconnection", "false");
        conn.connect();
        // The session count is compared with the count taken here, so sessions that exist for
        // other reasons do not matter.
        int before = server.getData().getSessions().size();
        conn.logon("admin", "admin", new Observer());
        assertEquals(before + 1, server.getData().getSessions().size());
        conn.logoff();
        assertEquals(before, server.getData().getSessions().size());
    }

    @Test
    public void aForcedDisconnectOfAnUnpooledConnectionClearsIt() throws Exception {
        conn = connection("listen", "");
        conn.theParameters.setParameter("poolconnection", "false");
        conn.connect();
        conn.forceDisconnect();
        assertFalse("no longer connected", conn.connected());
    }

    /**
     * file reads the IOR from the file the server wrote, url reads the same file through a file:
     * URL, ior takes the IOR as text, and listen and orbixd get an empty iorref.
     */
    @Test
    public void file() throws Exception {
        connect("file", new File(dir, "server.ior").getPath());
    }

    @Test
    public void ior() throws Exception {
        connect("ior", server.getConnectionIOR());
    }

    @Test
    public void url() throws Exception {
        connect("url", new File(dir, "server.ior").toURI().toURL().toString());
    }

    @Test
    public void orbixd() throws Exception {
        connect("orbixd", "");
    }

    @Test
    public void listenerSendsTwoLines() throws Exception {
        // A raw socket on the listen port receives two lines, the connection IOR and then the
        // Controller IOR.
        try (java.net.Socket s = new java.net.Socket("127.0.0.1", server.getPort())) {
            java.io.BufferedReader r = new java.io.BufferedReader(new java.io.InputStreamReader(s.getInputStream()));
            assertEquals(server.getConnectionIOR(), r.readLine());
            String controller = r.readLine();
            assertEquals("the Controller IOR, or IOR:NotAvailable", server.getData().getControllerIOR(), controller);
            assertTrue(controller.startsWith("IOR:"));
            // readLine returns null only at end of stream, so the server must close the connection
            // after the two lines.
            assertNull(r.readLine());
        }
    }

    @Test
    public void wrongPassword() throws Exception {
        conn = connection("listen", "");
        conn.connect();
        try {
            conn.logon("admin", "wrong", new Observer());
            fail("logon with a wrong password");
        } catch (CException e) {
            // A wrong password and an unknown user give the same errorNum, and neither leaves the
            // connection logged on.
            assertEquals(8201, e.errorNum);
        }
        assertFalse(conn.loggedon());
        try {
            conn.logon("nobody", "admin", new Observer());
            fail("logon of an unknown user");
        } catch (CException e) {
            assertEquals(8201, e.errorNum);
        }
    }

    @Test
    public void unknownBindType() throws Exception {
        conn = connection("carrierpigeon", "");
        try {
            conn.connect();
            fail("unknown bind type");
        } catch (CException e) {
            // connect() throws for the unknown bind type, and connected() must then stay false.
            assertEquals(12301, e.errorNum);
        }
        assertFalse(conn.connected());
    }

    @Test
    public void pingReachesClient() throws Exception {
        conn = connection("ior", server.getConnectionIOR());
        conn.connect();
        long start = System.currentTimeMillis();
        // The server pings every 10 seconds (the interval the client sets).
        while (server.getConnection().getLastPingAnswer() < start && System.currentTimeMillis() - start < 25000)
            Thread.sleep(100);
        assertTrue("the client answered a ping", server.getConnection().getLastPingAnswer() >= start);
    }
}
