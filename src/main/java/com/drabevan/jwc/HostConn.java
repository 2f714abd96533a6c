/*
 * Keeps a static registry of shared server connections, keyed by the host string, so that
 * Connection objects aimed at the same host reuse one CConnection and its observer. Each entry
 * counts its holders and keeps its own table of pooled user sessions keyed by credential string.
 * The connection is closed and unregistered only when its last holder disconnects.
 */
package com.drabevan.jwc;

import com.drabevan.jwc.orb.CConnection;
import com.drabevan.jwc.orb.CSession;

import java.util.Hashtable;

class HostConn {
    static Hashtable connections = new Hashtable();
    private String host;
    private CConnection connection;
    private Connection.ConObserver conobs;
    private int refCount;		// Host connection refcount
    Hashtable users = new Hashtable();

    HostConn(String host, CConnection connection, Connection.ConObserver conobs) {
        this.host = host;
		this.connection = connection;
		this.conobs = conobs;
        connections.put(host, this);
        refCount = 1;		// 1 reference
    }

	String getHost() {
		return host;
	}

	CConnection getConnection() {
		// Each cache hit adds a holder, so every call here must be matched by one call to
		// disconnect().
		refCount++;
		return connection;
	}

	Connection.ConObserver getObserver() {
		return conobs;
	}

    protected static HostConn get(String host) {
        return (HostConn) connections.get(host);
    }

  	boolean disconnect() {
		// Example: the constructor sets 1 and one cache hit makes 2; the first disconnect leaves 1
		// and returns false, and the second reaches 0, closes the connection and returns true.
		if((--refCount) <= 0) {
			refCount = 0;
			users = null;
			try {
				Connection.theOrb.closeConnection(connection);
			} catch (Exception ee) {}

            connections.remove(host);

			return true;
		}

		return false;
	}

	int logoff(String userCredKey) {

		UserConn uc = (UserConn) users.get(userCredKey);

		if(uc != null) {
			uc.logoff(true);
			if(uc.getRefcount() <= 0) {
				users.remove(userCredKey);
				uc = null;
			}
		}

		return users.size();
	}

	// Like logoff(), but tolerates an already released host connection.
	int forceLogoff(String userCredKey) {

		if(users == null) {
			return 0;
		}

		UserConn uc = (UserConn) users.get(userCredKey);

		if(uc != null) {
			uc.logoff(false);
			if(uc.getRefcount() <= 0) {
				users.remove(userCredKey);
				uc = null;
			}
		}

		return users.size();
	}

	UserConn getSession(String userCredKey) {
		return (UserConn) users.get(userCredKey);
	}

	UserConn addSession(String userCredKey, CSession session) {
		UserConn uc;

		// A duplicate credential key returns the entry already pooled and ignores the session
		// passed in.
		if(null != (uc = (UserConn) users.get(userCredKey)))
			return uc;

		uc = new UserConn(userCredKey, session);
		users.put(userCredKey, uc);

		return uc;
	}

	int getRefcount() {
		return refCount;
	}
}
