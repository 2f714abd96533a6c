package com.drabevan.jsheet.taglib;

/**
 * SessionIdGenerator -- hands out the keys under which JSClientSession keeps its instances.
 */
public final class SessionIdGenerator {

    private static long nextId = 0;

    private SessionIdGenerator() {
    }

    /**
     * Returns a new key, different from every key returned before in this VM. The argument is
     * not used.
     */
    public static synchronized Object generateId(Object seed) {
	return new Long(++nextId);
    }
}
