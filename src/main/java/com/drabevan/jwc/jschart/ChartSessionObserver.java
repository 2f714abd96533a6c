/*
 * Session callback for one JSChart that ignores server messages. When the server ends the session,
 * it disconnects the chart and shows a timestamped termination message in place of the image.
 */
package com.drabevan.jwc.jschart;

import com.drabevan.jwc.SessionObserverBase;

import java.util.Calendar;

class ChartSessionObserver extends SessionObserverBase {

    protected JSChart theGraph;

    public ChartSessionObserver(JSChart theGraph) {
        super();

        this.theGraph = theGraph;
    }

    public void messageReceived(String type, String message) {
    }

    public void killClient(boolean immediate) {
        String shutdownMsg = "Connection terminated by server at " + 
                        Calendar.getInstance().getTime().toString();

        // If disconnect throws, the termination message is not shown either.
        try {
            theGraph.disconnect();
            theGraph.displayError(shutdownMsg);
        } catch (ChartException ce) {
        }
    }
}
