package com.drabevan.jwc;

import com.drabevan.jwc.orb._CSessionObserverImplBase;

/**
 * Base of the client's CSessionObserver servants, which the server calls when a message for the
 * session arrives (messageReceived) or when it ends the session (killClient). The servant is
 * activated when it is first passed to the server (CSession.addObserver).
 */
public abstract class SessionObserverBase extends _CSessionObserverImplBase
{
    public SessionObserverBase()
    {
        super();
    }
}
