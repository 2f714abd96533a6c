/*
 * Stand-in for IE.Iona.OrbixWeb.CORBA.ORB, the ORB class of OrbixWeb. It is the glassfish ORB
 * (com.sun.corba.ee.impl.orb.ORBImpl) with the OrbixWeb members the programs call.
 *
 * Its own static init overloads hide those of org.omg.CORBA.ORB, so IE.Iona.OrbixWeb.CORBA.ORB.init
 * gives an instance of this class with no -D flags. They set what glassfish needs on Java 17: the
 * gmbal system property org.glassfish.gmbal.no.multipleUpperBoundsException=true (without it the
 * ORB does not start), and com.sun.CORBA.ORBServerHost=127.0.0.1 so the IORs of the servants name
 * the loopback address (a property passed in props overrides it). A null applet is allowed.
 *
 * Config items are only kept (BaseObject reads IT_ORBIXD_IIOP_PORT); the call timeout and the IO
 * callback are kept too, the glassfish ORB takes no timeout after it has started and reports no
 * connection events.
 */
package IE.Iona.OrbixWeb.CORBA;

import IE.Iona.OrbixWeb.Features.ioCallback;

import java.applet.Applet;
import java.util.Hashtable;
import java.util.Properties;

public class ORB extends com.sun.corba.ee.impl.orb.ORBImpl {

    private static final String GMBAL_PROPERTY = "org.glassfish.gmbal.no.multipleUpperBoundsException";
    private static final String SERVER_HOST_PROPERTY = "com.sun.CORBA.ORBServerHost";

    /** The ORB made last by init; BaseObject binds through it when no ORB is given. */
    private static ORB lastOrb;

    private final Hashtable configItems = new Hashtable();
    private int txTimeout;
    private ioCallback callback;
    private boolean finalized;

    public ORB() {
    }

    /** An ORB for a program started with the given arguments. */
    public static org.omg.CORBA.ORB init(String[] args, Properties props) {
        ORB orb = new ORB();
        orb.set_parameters(args == null ? new String[0] : args, orbProperties(props));
        lastOrb = orb;
        return orb;
    }

    /** An ORB for the applet; a null applet gives the ORB of a program with no arguments. */
    public static org.omg.CORBA.ORB init(Applet app, Properties props) {
        if (app == null)
            return init((String[]) null, props);
        ORB orb = new ORB();
        orb.set_parameters(app, orbProperties(props));
        lastOrb = orb;
        return orb;
    }

    private static Properties orbProperties(Properties props) {
        if (System.getProperty(GMBAL_PROPERTY) == null)
            System.setProperty(GMBAL_PROPERTY, "true");
        Properties p = new Properties();
        p.setProperty(SERVER_HOST_PROPERTY, "127.0.0.1");
        if (props != null)
            p.putAll(props);
        return p;
    }

    /** The ORB made last by init, or a new one if there is none. */
    static synchronized ORB defaultOrb() {
        if (lastOrb == null)
            init((String[]) null, null);
        return lastOrb;
    }

    public void setConfigItem(String name, String value) {
        configItems.put(name, value);
    }

    /** The config item set last under this name, or null. */
    String getConfigItem(String name) {
        return (String) configItems.get(name);
    }

    /** Keeps the timeout of remote calls in milliseconds. */
    public void defaultTxTimeout(int timeout) {
        txTimeout = timeout;
    }

    /** Drops the program's hold on the connection to the server of obj. */
    public void closeConnection(org.omg.CORBA.Object obj) {
        if (obj != null)
            obj._release();
    }

    public void registerIOCallback(ioCallback cb) {
        callback = cb;
    }

    public void unregisterIOCallback() {
        callback = null;
    }

    /** Shuts the ORB down and frees it; later calls do nothing. */
    public void finalize() {
        // Only the flag is guarded: destroy() waits for the ORB's worker threads, and a worker
        // handling a request that came in meanwhile needs the ORB's lock (orbIsShutdown).
        synchronized (this) {
            if (finalized)
                return;
            finalized = true;
            if (lastOrb == this)
                lastOrb = null;
        }
        shutdown(false);
        destroy();
    }
}
