/*
 * Stand-in for the JSheet server (part of the server stand-in in stubs/): the CDatabase a
 * session connects to. The data source name is a JDBC URL; the SQL the client sends runs
 * through JDBC: runQuery, runSQL and disconnect, the operations the client's database classes call.
 */
package jsheetserver;

import com.drabevan.jwc.orb.CCursor;
import com.drabevan.jwc.orb.DBException;
import com.drabevan.jwc.orb._CDatabaseImplBase;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

/** One JDBC connection of a session. */
public class DatabaseImpl extends _CDatabaseImplBase {

    public static final short ERR_DB = 9001;
    /** The connected databases of all sessions (the administrator lists them and may close one). */
    public static final java.util.List<DatabaseImpl> OPEN = new java.util.concurrent.CopyOnWriteArrayList<>();
    private static final java.util.concurrent.atomic.AtomicInteger counter = new java.util.concurrent.atomic.AtomicInteger();

    public final SessionImpl session;
    public final String url;
    public final String user;
    public final int id = counter.incrementAndGet();
    public final long connectTime = System.currentTimeMillis();
    private Connection connection;

    private DatabaseImpl(SessionImpl session, String url, String user, Connection connection) {
        this.session = session;
        this.url = url;
        this.user = user;
        this.connection = connection;
    }

    static DatabaseImpl open(SessionImpl session, String url, String user, String password) throws DBException {
        try {
            DatabaseImpl db = new DatabaseImpl(session, url, user, DriverManager.getConnection(url, user, password));
            OPEN.add(db);
            return db;
        } catch (SQLException e) {
            throw new DBException(ERR_DB, "Can't connect to " + url + ": " + e.getMessage());
        }
    }

    private Connection connection() throws DBException {
        if (connection == null) throw new DBException(ERR_DB, "Not connected");
        return connection;
    }

    /** Runs a query; its rows are read through the cursor. */
    public CCursor runQuery(String sql, boolean flag) throws DBException {
        try {
            Statement st = connection().createStatement();
            CursorImpl c = new CursorImpl(this, st, st.executeQuery(sql));
            session.data().getOrb().connect(c);
            return c;
        } catch (SQLException e) {
            throw new DBException(ERR_DB, e.getMessage());
        }
    }

    /** Runs a statement that gives no rows; the number of rows it changed. */
    public int runSQL(String sql) throws DBException {
        try (Statement st = connection().createStatement()) {
            return st.executeUpdate(sql);
        } catch (SQLException e) {
            throw new DBException(ERR_DB, e.getMessage());
        }
    }

    public void disconnect() throws DBException {
        try {
            if (connection != null) connection.close();
        } catch (SQLException e) {
            throw new DBException(ERR_DB, e.getMessage());
        } finally {
            connection = null;
            OPEN.remove(this);
        }
    }
}
