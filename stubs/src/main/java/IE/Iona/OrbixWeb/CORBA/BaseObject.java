/*
 * Stand-in for IE.Iona.OrbixWeb.CORBA.BaseObject, through which the bind() methods of OrbixWeb
 * helpers reached an object by its marker and server name with the help of the OrbixWeb daemon.
 *
 * There is no daemon now: the JSheet server stand-in's listener takes its place. __bind connects to
 * the host of the reference at the IT_ORBIXD_IIOP_PORT config item of the ORB (else 5000) and
 * reads lines, line 1 the CConnection IOR and line 2 the Controller IOR, and gives the object of
 * the first IOR that is of one of the interfaces asked for. The marker and server name in the
 * reference are not used.
 */
package IE.Iona.OrbixWeb.CORBA;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Socket;

public class BaseObject {

    private static final int DEFAULT_PORT = 5000;

    private BaseObject() {
    }

    /**
     * The object reference string of OrbixWeb, ":\host:server:marker:IRhost:IRserver:interface".
     * markerServer is "marker:server" (or a server name); a null host is the local host.
     */
    public static String objref_from_markerserver(String markerServer, String serverName,
            String interfaceName, String host) {
        String marker = "";
        String server = serverName;
        if (markerServer != null) {
            int colon = markerServer.indexOf(':');
            if (colon < 0) {
                server = markerServer;
            } else {
                marker = markerServer.substring(0, colon);
                server = markerServer.substring(colon + 1);
            }
        }
        return ":\\" + (host == null ? "" : host) + ":" + server + ":" + marker + "::IR:" + interfaceName;
    }

    public static org.omg.CORBA.Object __bind(String objref, String[] interfaces) {
        return __bind(objref, interfaces, ORB.defaultOrb());
    }

    public static org.omg.CORBA.Object __bind(String objref, String[] interfaces, org.omg.CORBA.ORB orb) {
        String host = hostOf(objref);
        String[] iors = readIORs(host, portOf(orb));
        for (int i = 0; i < iors.length; i++) {
            if (iors[i] == null || !iors[i].startsWith("IOR:") || iors[i].equals("IOR:NotAvailable"))
                continue;
            org.omg.CORBA.Object obj = orb.string_to_object(iors[i]);
            for (int j = 0; j < interfaces.length; j++) {
                if (obj._is_a(interfaces[j]))
                    return obj;
            }
        }
        throw new org.omg.CORBA.OBJECT_NOT_EXIST("No " + interfaces[0] + " at " + host);
    }

    /** The host of an object reference string; local host when it names none. */
    private static String hostOf(String objref) {
        String host = "";
        if (objref != null && objref.startsWith(":\\")) {
            int colon = objref.indexOf(':', 2);
            host = colon < 0 ? objref.substring(2) : objref.substring(2, colon);
        }
        return host.length() == 0 ? "localhost" : host;
    }

    /** The IT_ORBIXD_IIOP_PORT config item of the ORB, else 5000. */
    private static int portOf(org.omg.CORBA.ORB orb) {
        String port = orb instanceof ORB ? ((ORB) orb).getConfigItem("IT_ORBIXD_IIOP_PORT") : null;
        if (port == null && !(orb instanceof ORB))
            port = ORB.defaultOrb().getConfigItem("IT_ORBIXD_IIOP_PORT");
        try {
            if (port != null && Integer.parseInt(port.trim()) > 0)
                return Integer.parseInt(port.trim());
        } catch (NumberFormatException ex) {
        }
        return DEFAULT_PORT;
    }

    /** The first two lines the listener at host:port sends. */
    private static String[] readIORs(String host, int port) {
        try (Socket sock = new Socket(host, port);
             BufferedReader br = new BufferedReader(new InputStreamReader(sock.getInputStream()))) {
            String[] iors = new String[2];
            iors[0] = br.readLine();
            if (iors[0] != null)
                iors[1] = br.readLine();
            return iors;
        } catch (java.io.IOException ex) {
            throw new org.omg.CORBA.COMM_FAILURE("Cannot read the IORs from " + host + ":" + port + ": " + ex);
        }
    }
}
