/*
 * Stand-in for the JSheet server (part of the server stand-in in stubs/): calls the clients'
 * observers back, one call after another on one thread, so a client waiting on its own call is
 * never blocked by its callback.
 */
package jsheetserver;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/** Runs observer callbacks in order; an observer whose call fails is dropped from its list. */
public final class Notifier {

    /** One callback to one observer. */
    public interface Call {
        void run(Object observer) throws Exception;
    }

    private static final ExecutorService queue = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "jsheetserver-notifier");
        t.setDaemon(true);
        return t;
    });

    private Notifier() { }

    /** Calls every observer of the list (a snapshot of it) that the filter accepts. */
    public static void notify(List<ObserverManagerImpl> list, java.util.function.Predicate<ObserverManagerImpl> filter, Call call) {
        ObserverManagerImpl[] snapshot;
        synchronized (list) {
            snapshot = list.toArray(new ObserverManagerImpl[0]);
        }
        for (ObserverManagerImpl m : snapshot) {
            if (filter != null && !filter.test(m)) continue;
            queue.execute(() -> {
                try {
                    call.run(m.getObserver());
                } catch (Exception e) {
                    synchronized (list) {
                        list.remove(m);
                    }
                }
            });
        }
    }

    /** Runs a task on the callback thread. */
    public static void later(Runnable task) {
        queue.execute(task);
    }

    /** Waits until every callback queued so far has run (used by tests and at shutdown). */
    public static void flush() {
        final Object done = new Object();
        final boolean[] flag = {false};
        queue.execute(() -> {
            synchronized (done) {
                flag[0] = true;
                done.notifyAll();
            }
        });
        synchronized (done) {
            long end = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(10);
            while (!flag[0] && System.currentTimeMillis() < end) {
                try {
                    done.wait(100);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }
}
