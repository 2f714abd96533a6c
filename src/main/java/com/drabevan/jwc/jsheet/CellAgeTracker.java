/*
 * Turns numeric cell updates into timed highlights, with a daemon sweeper thread that ages them.
 * cellUpdated compares each value with the previous one and picks the up or down colour. It then
 * creates or restarts a CellAge whose next step is queued in m_ageTimeList, which is kept sorted
 * by expiry time. run takes entries from the head of that list as they come due and calls ageMe.
 * It requeues an entry, or forgets the CellAge once it reports expiry. Both methods hold the
 * tracker's monitor, and run's wait releases it so updates can get in.
 */
package com.drabevan.jwc.jsheet;

import com.drabevan.grid.GXCell;
import com.drabevan.jwc.orb.CCell;
import com.drabevan.jwc.orb.CValue;

import java.awt.Color;
import java.util.Hashtable;
import java.util.Vector;

class CellAgeTracker implements Runnable {
    /**
     * Sets the delay between fade steps. A positive tracking duration, given in seconds, replaces
     * it: for example, 2 gives 2000 ms.
     */
    private int SLEEP_MILLIS = 1000;
    /**
     * Entries that are due within this many milliseconds, or already overdue, are aged at once
     * instead of waited for.
     */
    private int MIN_SLEEP_TIME = 250;
    /**
     * m_celllist maps a cell key to its TrackData of previous and current values; m_agelist maps a
     * key to its live CellAge.
     */
    private Hashtable m_celllist;
    private Hashtable m_agelist;
    private Vector m_ageTimeList;
    private Thread m_sweeper;
    private Sheet m_sheet;
    private Color m_upcolor;
    private Color m_downcolor;
    private byte m_tracktype;
    private static final int TICK_NOCHANGE = 0;
    private static final int TICK_UP = 1;
    private static final int TICK_DOWN = 2;

    public CellAgeTracker(Sheet inSheet) {
        m_sheet = inSheet;
        m_agelist = new Hashtable();
        m_celllist = new Hashtable();
        m_ageTimeList = new Vector();

        m_sweeper = new Thread(this);
        m_sweeper.setDaemon(true);
        m_sweeper.start();
        m_upcolor = m_sheet.getTarget().getTrackingUpColor();
        m_downcolor = m_sheet.getTarget().getTrackingDownColor();

        String val = m_sheet.getTarget().getTracking();

        if(val.equalsIgnoreCase("Foreground")) {
            m_tracktype = CellAge.HIGHLIGHT_FG;
        }
        else if(val.equalsIgnoreCase("Foreground Fade")) {
            m_tracktype = CellAge.HIGHLIGHT_FGFADE;
        }
        else if(val.equalsIgnoreCase("Background")) {
            m_tracktype = CellAge.HIGHLIGHT_BG;
        }
        else {
            // Any tracking setting other than the three names above, matched case-insensitively,
            // selects the background fade.
            m_tracktype = CellAge.HIGHLIGHT_BGFADE;
        }

        int decayduration = m_sheet.getTarget().getTrackingDuration();

        if(decayduration > 0) {
            SLEEP_MILLIS = decayduration * 1000;
        }
    }

    synchronized void cellUpdated(CCell cell, CValue value) {
        GXCell tkey = new GXCell(cell.row, cell.col);
        Color upcolor = m_upcolor;
        int newVal = 0;
        boolean changed = true;

        if(!m_celllist.containsKey(tkey)) {
            m_celllist.put(tkey, new TrackData(value));
            // A new cell compares its value against 0.0, so 5 counts as up and -3 as down. A first
            // value equal to 0.0, such as zero or a non-numeric value, would give no change, so it
            // is forced to up and the cell still highlights.
            newVal = ((TrackData) m_celllist.get(tkey)).getTickChange();

            if(newVal == TICK_NOCHANGE) {
                newVal = TICK_UP;
            }
        }
        else {
            TrackData td = (TrackData) m_celllist.get(tkey);

            td.updateValue(value);
            newVal = td.getTickChange();
        }

        switch(newVal) {
            case TICK_UP:
                upcolor = m_upcolor;
                break;

            case TICK_DOWN:
                upcolor = m_downcolor;
                break;

            // An unchanged value neither highlights the cell nor touches any running fade.
            case TICK_NOCHANGE:
                changed = false;
                break;
        }

        if(changed) {
            if(m_agelist.containsKey(tkey)) {
                // we want to reset this
                CellAge curage = (CellAge) m_agelist.get(tkey);

                // Restarts the timer: the CellAge's queued entry is removed and rescheduled a full
                // SLEEP_MILLIS from now.
                for(int i = 0; i < m_ageTimeList.size(); i++) {
                    TimeData curtime = (TimeData) m_ageTimeList.elementAt(i);

                    if(curtime.getCellAge() == curage) {
                        // remove the old one
                        m_ageTimeList.removeElementAt(i);

                        // now reset with a new expiration time
                        scheduleTimeData(curtime);

                        break;
                    }
                }
            }
            else {
                CellAge cage = new CellAge(m_sheet, tkey, upcolor, m_tracktype);
                TimeData tdat = new TimeData(cage, tkey);

                m_agelist.put(tkey, cage);
                scheduleTimeData(tdat);
            }

            // now set the proper fade back to full color
            CellAge age = (CellAge) m_agelist.get(tkey);

            // Both an existing and a new CellAge are recoloured for this direction and reset to
            // age 1000, which repaints them at the full highlight colour.
            age.setCellColor(upcolor);
            age.setCellBorn();

            // and notify the sweeper thread if necessary
            synchronized(this) {
                // Wakes a sweeper waiting on an empty list. A sweeper in a timed wait just
                // rechecks and waits again, because every entry uses the same delay, so new
                // entries always land after its current target.
                notify();
            }
        }

        // After a null value the tracking data is dropped, so the next value is compared against
        // 0.0 as if the cell were new.
        if(value.is_nullVal()) {
            m_celllist.remove(tkey);
        }
    }

    private void scheduleTimeData(TimeData inData) {
        // The expiry is always now plus the same delay. Inserting before the first strictly later
        // entry keeps the list in ascending order and keeps equal times in arrival order.
        long timeexp = System.currentTimeMillis() + SLEEP_MILLIS;

        inData.setAgeTime(timeexp);
        boolean inserted = false;

        for(int j = 0; j < m_ageTimeList.size(); j++) {
            if(((TimeData) m_ageTimeList.elementAt(j)).getAgeTime() > timeexp) {
                // found a spot to insert
                m_ageTimeList.insertElementAt(inData, j);
                inserted = true;

                break;
            }
        }

        if(!inserted) {
            // never found one, append at the end
            m_ageTimeList.addElement(inData);
        }
    }

    public synchronized void run() {
        while(true) {
            if(m_ageTimeList.size() == 0) {
                //wait for some data to become available
                try {
                    synchronized(this) {
                        wait();
                    }
                }
                catch(InterruptedException e) {
                }
            }
            else {
                TimeData curtime = (TimeData) m_ageTimeList.elementAt(0);

                // see how much time we have left
                long nowtime = System.currentTimeMillis();
                long timetillexpire = (curtime.getAgeTime() - nowtime);

                if(timetillexpire < MIN_SLEEP_TIME) {
                    m_ageTimeList.removeElementAt(0);

                    // With the default one-second delay, a fading cell is aged at about 1, 2, 3
                    // and 4 seconds after an update and restored on the fourth call. It is then
                    // removed from m_agelist, so a later change builds a fresh CellAge. Non-fade
                    // cells restore on the first call.
                    if(curtime.getCellAge().ageMe()) {
                        // totally expired;
                        m_agelist.remove(curtime.getKey());
                    }
                    else {
                        // not expired yet, we should try again
                        scheduleTimeData(curtime);
                    }

                    continue;
                }

                // Sleeps only until the head entry is due; a notify or an interrupt just makes the
                // loop check the head again.
                try {
                    // the list is sorted, so the first element expires soonest
                    wait(timetillexpire);
                }
                catch(InterruptedException e) {
                }
            }
        }
    }

    /**
     * Queue entry that pairs a CellAge with its cell key and with the absolute time, in
     * milliseconds, set by scheduleTimeData.
     */
    class TimeData {
        private CellAge m_cellAge = null;
        private long m_ageTime = 0;
        private GXCell m_key = null;

        public TimeData(CellAge inAge, GXCell inKey) {
            m_cellAge = inAge;
            m_key = inKey;
        }

        public CellAge getCellAge() {
            return m_cellAge;
        }

        public GXCell getKey() {
            return m_key;
        }

        public long getAgeTime() {
            return m_ageTime;
        }

        public void setAgeTime(long inTime) {
            m_ageTime = inTime;
        }
    }

    /**
     * Keeps the last two values of a cell. Dates count by their numeric dateTime, and any other
     * type counts as 0.0.
     */
    class TrackData {
        private double m_prevval = 0.0;
        private double m_currval;

        public TrackData(CValue value) {
            updateValue(value);
        }

        public void updateValue(CValue value) {
            m_prevval = m_currval;

            if(value.is_numVal()) {
                m_currval = value.numVal();
            }
            else if(value.is_dateTime()) {
                m_currval = value.dateTime();
            }
            else {
                m_currval = 0.0;
            }
        }

        public int getTickChange() {
            if(m_currval == m_prevval) {
                return TICK_NOCHANGE;
            }
            else if(m_currval > m_prevval) {
                return TICK_UP;
            }
            else {
                return TICK_DOWN;
            }
        }
    }
}
