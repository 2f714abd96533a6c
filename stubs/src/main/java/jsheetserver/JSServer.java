/*
 * Stand-in for the JSheet server, the CORBA spreadsheet server the JSheet programs talk to (the
 * real one can't be had). This is its main class: it starts an ORB, serves the CConnection
 * object (and through it the sessions, books and sheets), runs the IOR listener the clients and
 * the OrbixWeb bind stand-in read, writes the IOR file and registers with a load balancer.
 *
 *   java jsheetserver.JSServer [-port 5000] [-host 127.0.0.1] [-ior FILE] [-data DIR]
 *                              [-lbport N [-lbhost HOST] [-lbmode master|masteronly|normal]]
 */
package jsheetserver;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

/** The server: ORB, CConnection, listener, IOR file and load balancer link. */
public class JSServer {

    public static final int DEFAULT_PORT = 5000;

    private final org.omg.CORBA.ORB orb;
    private final ServerData data;
    private final ConnectionImpl connection;
    private final String connectionIOR;
    private final String host;
    private final File iorFile;
    private final ServerSocket listener;
    private Socket balancer;
    private volatile boolean stopped;

    /**
     * Starts a server: the listener on host:port (port 0 takes a free one), books in dataFolder,
     * the CConnection and Controller IORs written to iorFile, one a line, when it is not null.
     */
    public JSServer(String host, int port, File dataFolder, File iorFile) throws IOException {
        if (System.getProperty("org.glassfish.gmbal.no.multipleUpperBoundsException") == null)
            System.setProperty("org.glassfish.gmbal.no.multipleUpperBoundsException", "true");
        Properties p = new Properties();
        p.setProperty("org.omg.CORBA.ORBClass", "com.sun.corba.ee.impl.orb.ORBImpl");
        p.setProperty("org.omg.CORBA.ORBSingletonClass", "com.sun.corba.ee.impl.orb.ORBSingleton");
        p.setProperty("com.sun.CORBA.ORBServerHost", host);
        this.host = host;
        this.iorFile = iorFile;
        orb = org.omg.CORBA.ORB.init(new String[0], p);
        data = new ServerData(orb, dataFolder);
        connection = new ConnectionImpl(data);
        orb.connect(connection);
        connectionIOR = orb.object_to_string(connection);
        // The administration objects plug in here: they set data.setControllerIOR(...).
        listener = new ServerSocket(port, 50, InetAddress.getByName(host));
        jsheetserver.admin.StandInLink.start(this);
        if (iorFile != null) Files.write(iorFile.toPath(), iorLines().getBytes(StandardCharsets.US_ASCII));
        Thread t = new Thread(this::listen, "jsheetserver-listener");
        t.setDaemon(true);
        t.start();
    }

    public ServerData getData() { return data; }

    public org.omg.CORBA.ORB getOrb() { return orb; }

    public ConnectionImpl getConnection() { return connection; }

    public String getConnectionIOR() { return connectionIOR; }

    public int getPort() { return listener.getLocalPort(); }

    public String getHost() { return host; }

    /** The IOR file given with -ior, or null. */
    public File getIorFile() { return iorFile; }

    /** The two lines every caller of the listener gets: the CConnection IOR and the Controller IOR. */
    public String iorLines() {
        return connectionIOR + "\n" + data.getControllerIOR() + "\n";
    }

    private void listen() {
        while (!stopped) {
            try (Socket s = listener.accept()) {
                OutputStream out = s.getOutputStream();
                out.write(iorLines().getBytes(StandardCharsets.US_ASCII));
                out.flush();
            } catch (IOException e) {
                if (stopped) return;
            }
        }
    }

    /**
     * Registers with a load balancer's server port: "add <mode>" and the two IORs in one write,
     * then answers its pings ("ping n" gets "ping ok n").
     */
    public void register(String lbHost, int lbPort, String mode) throws IOException {
        balancer = new Socket(lbHost, lbPort);
        OutputStream out = balancer.getOutputStream();
        out.write(("add " + mode + "\n" + iorLines()).getBytes(StandardCharsets.US_ASCII));
        out.flush();
        Thread t = new Thread(() -> {
            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(balancer.getInputStream(), StandardCharsets.US_ASCII));
                String line;
                while ((line = in.readLine()) != null) {
                    if (line.startsWith("ping ")) {
                        synchronized (this) {
                            out.write(("ping ok " + line.substring(5).trim() + "\n").getBytes(StandardCharsets.US_ASCII));
                            out.flush();
                        }
                    } else if (!line.equals("ok")) {
                        System.err.println("JSServer: load balancer says: " + line);
                    }
                }
            } catch (IOException e) {
                if (!stopped) System.err.println("JSServer: load balancer link lost: " + e.getMessage());
            }
        }, "jsheetserver-balancer");
        t.setDaemon(true);
        t.start();
    }

    /** Stops: says "remove" to the load balancer, closes the listener and shuts the ORB down. */
    public void stop() {
        if (stopped) return;
        stopped = true;
        if (balancer != null) {
            try {
                synchronized (this) {
                    balancer.getOutputStream().write("remove\n".getBytes(StandardCharsets.US_ASCII));
                    balancer.getOutputStream().flush();
                }
                balancer.close();
            } catch (IOException e) {
                // already gone
            }
        }
        try {
            listener.close();
        } catch (IOException e) {
            // already closed
        }
        connection.shutdown();
        Notifier.flush();
        orb.shutdown(false);
        orb.destroy();
    }

    private static void usage() {
        System.err.println("usage: java jsheetserver.JSServer [-port 5000] [-host 127.0.0.1] [-ior FILE] [-data DIR]"
                + " [-lbport N [-lbhost HOST] [-lbmode master|masteronly|normal]]");
        System.exit(2);
    }

    public static void main(String[] args) throws Exception {
        int port = DEFAULT_PORT;
        String host = "127.0.0.1";
        File ior = null;
        File dataFolder = new File("jsheet-data");
        int lbPort = 0;
        String lbHost = "127.0.0.1";
        String lbMode = "master";
        for (int i = 0; i < args.length; i++) {
            String a = args[i].startsWith("/") ? "-" + args[i].substring(1) : args[i];
            if (i + 1 >= args.length) usage();
            String v = args[++i];
            switch (a) {
                case "-port": port = Integer.parseInt(v); break;
                case "-host": host = v; break;
                case "-ior": ior = new File(v); break;
                case "-data": dataFolder = new File(v); break;
                case "-lbport": lbPort = Integer.parseInt(v); break;
                case "-lbhost": lbHost = v; break;
                case "-lbmode": lbMode = v; break;
                default: usage();
            }
        }
        JSServer server = new JSServer(host, port, dataFolder, ior);
        if (lbPort > 0) server.register(lbHost, lbPort, lbMode);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("JSServer listening on " + host + ":" + server.getPort() + ", data in " + dataFolder.getAbsolutePath()
                + ", user " + ServerData.DEFAULT_USER + " password " + ServerData.DEFAULT_PASSWORD);
        server.orb.run();
    }
}
