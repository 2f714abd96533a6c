/*
 * Chart-change callback that asks its JSChart to fetch and redraw the chart image, limited by a
 * throttle given in seconds.
 */
package com.drabevan.jwc.jschart;

import com.drabevan.jwc.orb._CChartObserverImplBase;

import java.util.Calendar;

class ChartObserver extends _CChartObserverImplBase {

    protected JSChart theGraph;
    protected int theThrottle = 0;
    protected long theTimeStamp = 0;

    public ChartObserver(JSChart theGraph, int aThrottle) {
        this.theGraph = theGraph;
        theThrottle = aThrottle;
    }

    public void chartChanged() {
        long curTime = Calendar.getInstance().getTime().getTime();

        // The first change always redraws because the timestamp starts at zero; after that,
        // throttle 0 redraws on every change, -1 never redraws again, and throttle 5 skips any
        // change within 5000 ms of the last redraw.
        if (theThrottle == -1 ||
                        (theThrottle != 0 && curTime <= theTimeStamp + theThrottle * 1000)) {
            if(theTimeStamp != 0)
            return;
        }

        theTimeStamp = curTime;
        theGraph.updateImage();
    }


}
