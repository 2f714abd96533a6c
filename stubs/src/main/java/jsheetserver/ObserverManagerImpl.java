/*
 * Stand-in for the JSheet server (part of the server stand-in in stubs/): the ObserverManager
 * object the server hands back for each observer a client registers.
 */
package jsheetserver;

import com.drabevan.jwc.orb.CRange;
import com.drabevan.jwc.orb._ObserverManagerImplBase;

/** One registered observer: what it watches, and how it is removed. */
public class ObserverManagerImpl extends _ObserverManagerImplBase {

    /** The list the observer is kept in removes it through this. */
    public interface Owner {
        void remove(ObserverManagerImpl manager);

        /** The session whose client registered the observer. */
        SessionImpl getSession();

        /** Called when the observer starts watching a range: it is sent what the range holds. */
        default void watch(ObserverManagerImpl manager) {
        }
    }

    private final Owner owner;
    private final Object observer;
    private final String what;
    private volatile CRange range;

    public ObserverManagerImpl(Owner owner, Object observer, CRange range, String what) {
        this.owner = owner;
        this.observer = observer;
        this.range = range;
        this.what = what;
    }

    public SessionImpl getSession() { return owner.getSession(); }

    /** The client's callback object. */
    public Object getObserver() { return observer; }

    /** The watched range, or null when it watches a whole object. */
    public CRange getRange() { return range; }

    /** A chart name, an observer kind, etc. */
    public String getWhat() { return what; }

    public void removeObserver() {
        owner.remove(this);
    }

    public void modifyObserver(CRange range) {
        this.range = Values.copy(range);
        owner.watch(this);
    }
}
