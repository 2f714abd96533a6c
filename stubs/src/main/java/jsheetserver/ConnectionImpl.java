/*
 * Stand-in for the JSheet server (part of the server stand-in in stubs/): the CConnection object
 * the listener hands out: the IDL version, the ping heartbeat and logon.
 */
package jsheetserver;

import com.drabevan.jwc.orb.CConnectionObserver;
import com.drabevan.jwc.orb.CException;
import com.drabevan.jwc.orb.CSession;
import com.drabevan.jwc.orb._CConnectionImplBase;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.omg.CORBA.IntHolder;

/** The server's one CConnection. */
public class ConnectionImpl extends _CConnectionImplBase {

    public static final int VERSION_MAJOR = 13;
    public static final int VERSION_MINOR = 5;
    /** Error code of a logon with an unknown user or a wrong password. */
    public static final short ERR_LOGON = 8201;

    private final ServerData data;
    private final List<CConnectionObserver> pingObservers = new ArrayList<>();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "jsheetserver-ping");
        t.setDaemon(true);
        return t;
    });
    private final java.util.Set<CConnectionObserver> pinging = new java.util.HashSet<>();
    private final java.util.concurrent.ExecutorService pingThreads = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "jsheetserver-ping-call");
        t.setDaemon(true);
        return t;
    });
    private volatile int pingInterval = 10;
    private int pingCount;
    private volatile long lastPingAnswer;

    public ConnectionImpl(ServerData data) {
        this.data = data;
        timer.scheduleWithFixedDelay(this::pingAll, 1, 1, TimeUnit.SECONDS);
    }

    public int getVersion(IntHolder version) {
        version.value = VERSION_MINOR;
        return VERSION_MAJOR;
    }

    /** The client's answer to a ping. */
    public void ping(int handle, double waittime) {
        lastPingAnswer = System.currentTimeMillis();
    }

    /** When a client last answered a ping (milliseconds), 0 if never. */
    public long getLastPingAnswer() {
        return lastPingAnswer;
    }

    public int getPingInterval() {
        return pingInterval;
    }

    /** The client passes 10: the observer is pinged every that many seconds. */
    public void setPingInterval(int interval, CConnectionObserver obs) {
        if (interval > 0) pingInterval = interval;
        if (obs != null) {
            synchronized (pingObservers) {
                pingObservers.add(obs);
            }
        }
    }

    private volatile long nextPing;

    /** Pings every observer, each on a thread of its own so that a dead client delays no other. */
    private void pingAll() {
        long now = System.currentTimeMillis();
        if (now < nextPing) return;
        nextPing = now + pingInterval * 1000L;
        CConnectionObserver[] list;
        synchronized (pingObservers) {
            list = pingObservers.toArray(new CConnectionObserver[0]);
        }
        for (CConnectionObserver o : list) {
            synchronized (pinging) {
                if (!pinging.add(o)) continue;
            }
            final int handle = ++pingCount;
            pingThreads.execute(() -> {
                try {
                    o.ping(handle, pingInterval, 0);
                } catch (Exception e) {
                    synchronized (pingObservers) {
                        pingObservers.remove(o);
                    }
                } finally {
                    synchronized (pinging) {
                        pinging.remove(o);
                    }
                }
            });
        }
    }

    public CSession logon(String userName, String password) throws CException {
        ServerData.User user = userName == null || password == null || userName.length() > 16 || password.length() > 8
                ? null : data.check(userName, password);
        if (user == null) throw new CException(ERR_LOGON, "Invalid user name or password");
        SessionImpl s = new SessionImpl(data, user);
        data.getOrb().connect(s);
        synchronized (data.getSessions()) {
            data.getSessions().add(s);
        }
        data.audit(s, "LGN", "");
        return s;
    }

    public void shutdown() {
        timer.shutdownNow();
        pingThreads.shutdownNow();
    }
}
