/*
 * Stand-in for the JSheet server (part of the server stand-in in stubs/): calls the clients'
 * observers back. Each session has a queue of its own, run on a thread of its own, so a client's
 * callbacks keep their order and a slow or dead client holds no other. A call from a client
 * returns after the callbacks it caused for that client have run (call), as the client expects.
 */
package jsheetserver;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** Runs observer callbacks in order per session; an observer whose call fails is dropped from its
 *  list, and the session of one that can't be reached is logged off. */
public final class Notifier {

    /** One callback to one observer. */
    public interface Call {
        void run(Object observer) throws Exception;
    }

    private static final Map<SessionImpl, ThreadPoolExecutor> queues = new HashMap<>();
    /** Per calling thread: the last callback it queued for each session. */
    private static final ThreadLocal<Map<SessionImpl, Future<?>>> queued = ThreadLocal.withInitial(HashMap::new);
    /** The sessions one of whose callbacks is running. */
    private static final Set<SessionImpl> running = ConcurrentHashMap.newKeySet();

    private Notifier() { }

    private static ExecutorService queue(SessionImpl s) {
        synchronized (queues) {
            return queues.computeIfAbsent(s, k -> {
                ThreadPoolExecutor e = new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), r -> {
                    Thread t = new Thread(r, "jsheetserver-notifier-" + k.getId());
                    t.setDaemon(true);
                    return t;
                });
                e.allowCoreThreadTimeOut(true);
                return e;
            });
        }
    }

    /** Calls every observer of the list (a snapshot of it) that the filter accepts. */
    public static void notify(List<ObserverManagerImpl> list, java.util.function.Predicate<ObserverManagerImpl> filter, Call call) {
        ObserverManagerImpl[] snapshot;
        synchronized (list) {
            snapshot = list.toArray(new ObserverManagerImpl[0]);
        }
        for (ObserverManagerImpl m : snapshot) {
            if (filter != null && !filter.test(m)) continue;
            later(m.getSession(), () -> {
                try {
                    call.run(m.getObserver());
                } catch (Exception e) {
                    synchronized (list) {
                        list.remove(m);
                    }
                    if (e instanceof org.omg.CORBA.COMM_FAILURE || e instanceof org.omg.CORBA.TRANSIENT
                            || e instanceof org.omg.CORBA.OBJECT_NOT_EXIST) m.getSession().logoff();
                }
            });
        }
    }

    /** Runs a task on a session's callback queue. */
    public static void later(SessionImpl s, Runnable task) {
        queued.get().put(s, queue(s).submit(() -> {
            running.add(s);
            try {
                task.run();
            } finally {
                running.remove(s);
            }
        }));
    }

    /**
     * Runs a call from a session's client: unless one of the client's callbacks is running (the
     * call may come from it), the call returns after the callbacks it caused for the client have
     * run, 10 s at most.
     */
    public static <T> T call(SessionImpl s, java.util.function.Supplier<T> body) {
        boolean inCallback = running.contains(s);
        queued.get().clear();
        T result = body.get();
        Future<?> f = queued.get().get(s);
        queued.get().clear();
        try {
            if (f != null && !inCallback) f.get(10, TimeUnit.SECONDS);
        } catch (Exception e) {
            // it runs on; the call returns
        }
        return result;
    }

    /** Drops a session's queue when it logs off: callbacks not yet run are not sent. */
    public static void drop(SessionImpl s) {
        synchronized (queues) {
            ThreadPoolExecutor e = queues.remove(s);
            if (e != null) e.shutdownNow();
        }
    }

    /** Waits until every callback queued so far has run (at shutdown). */
    public static void flush() {
        ThreadPoolExecutor[] all;
        synchronized (queues) {
            all = queues.values().toArray(new ThreadPoolExecutor[0]);
            queues.clear();
        }
        for (ThreadPoolExecutor e : all) {
            e.shutdown();
            try {
                e.awaitTermination(10, TimeUnit.SECONDS);
            } catch (InterruptedException x) {
                return;
            }
        }
    }
}
