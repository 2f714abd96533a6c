package com.drabevan.jwc;

import java.util.ArrayList;

/**
 * For the web tests: releases the pooled host connections that the servlets and pages left open
 * (the login servlet never disconnects its client, the pages keep theirs in the HTTP session), so
 * that later tests in the same JVM start with an empty pool.
 */
public class PooledConnections {

    public static void releaseAll() {
        for (Object h : new ArrayList<Object>(HostConn.connections.values()))
            while (!((HostConn) h).disconnect()) { }
    }
}
