package com.drabevan.jwc;

import com.drabevan.jwc.orb._CConnectionObserverImplBase;

/**
 * Base of the client's CConnectionObserver servants (Connection.ConObserver), which the server
 * calls through ping() to check that the client is still there. The servant is activated when it is
 * first passed to the server (CConnection.setPingInterval).
 */
public abstract class ConnectionObserverBase extends _CConnectionObserverImplBase
{
    public ConnectionObserverBase()
    {
        super();
    }
}
