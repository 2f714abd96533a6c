package com.drabevan.controller.util;

import com.drabevan.controller.orb.ControllerModule.ConnStruct;

import java.util.Comparator;

/**
 * <P>This implementation of Comparator for ConnStruct objects.
 */
public class SortableConnStruct implements Comparator {
    /** Sort by user name */
    public static final int USER_SORT = 0;

    /** Sort by user host */
    public static final int HOST_SORT = 1;

    /** Sort by connection time */
    public static final int TIME_SORT = 2;

    /** Attribute for maintaining criteria */
    private int criteria = USER_SORT;

    /** Date Convertor to convert DateString to Date */
    private DateConvertor dc1 = new DateConvertor();

    /** Date Convertor to convert DateString to Date */
    private DateConvertor dc2 = new DateConvertor();

    /**
     * <P>This method is used to set the sorting creterea
     * @param criteria integer, so that criteria can be identified.
     */
    public void setSortCriteria(int criteria) {
        // Any value other than the three constants makes compare return 0 for every pair.
        this.criteria = criteria;
    }

    /**
     * Implementation of <i>Comparator</i> interface
     *
     * @param o1 First ConnStruct object.
     * @param o2 Second ConnStruct object.
     * @return integer less than 0 if the first connStruct sorts before the second item, 0 if they sort equally, otherwise greater than 0
     * @see Comparator
     */
    public int compare(Object o1, Object o2) {
        // Throws ClassCastException for anything that is not a ConnStruct.
        ConnStruct cs1 = (ConnStruct)o1;
        ConnStruct cs2 = (ConnStruct)o2;

        int result = 0;
        switch (criteria) {
        case USER_SORT:
            // Case-sensitive String ordering, and a null name throws.
            result = cs1.userName.compareTo(cs2.userName);
            break;

        case HOST_SORT:
            result = cs1.userHost.compareTo(cs2.userHost);
            break;

        case TIME_SORT:
            // These are placeholders, and the three-way tests below always overwrite each one.
            int yearResult = 1;
            int monthResult = 1;
            int dayResult = 1;
            int hourResult = 1;
            int minuteResult = 1;

            // dc1 and dc2 are fields reused on every call, so one instance must not serve two
            // sorts at the same time.
            dc1.decode(cs1.connectTime);
            dc2.decode(cs2.connectTime);

            dc1.decodeTime();
            dc2.decodeTime();

            if (dc1.getYear() < dc2.getYear()) {
                yearResult = -1;
            } else if (dc1.getYear() == dc2.getYear()) {
                yearResult = 0;
            } else if (dc1.getYear() > dc2.getYear()) {
                yearResult = 1;
            }

            if (dc1.getMonth() < dc2.getMonth()) {
                monthResult = -1;
            } else if (dc1.getMonth() == dc2.getMonth()) {
                monthResult = 0;
            } else if (dc1.getMonth() > dc2.getMonth()) {
                monthResult = 1;
            }

            if (dc1.getDay() < dc2.getDay()) {
                dayResult = -1;
            } else if (dc1.getDay() == dc2.getDay()) {
                dayResult = 0;
            } else if (dc1.getDay() > dc2.getDay()) {
                dayResult = 1;
            }

            if (dc1.getHour() < dc2.getHour()) {
                hourResult = -1;
            } else if (dc1.getHour() == dc2.getHour()) {
                hourResult = 0;
            } else if (dc1.getHour() > dc2.getHour()) {
                hourResult = 1;
            }

            if (dc1.getMinute() < dc2.getMinute()) {
                minuteResult = -1;
            } else if (dc1.getMinute() == dc2.getMinute()) {
                minuteResult = 0;
            } else if (dc1.getMinute() > dc2.getMinute()) {
                minuteResult = 1;
            }

            // When day, month and year all have the same sign, that sign decides, and only on the
            // same date do hour and then minute matter. Otherwise year, then month, then day
            // decide. For example, year 0, month -1 and day 1 give -1 from the month.
            if (dayResult == monthResult && dayResult == yearResult) {
                result = dayResult;

                if (result == 0) {
                    if (hourResult == -1 || hourResult == 1 ) {
                        result = hourResult;
                    } else if (minuteResult == -1 || minuteResult == 1 ) {
                        result = minuteResult;
                    } else {
                        // Seconds are not compared, so two times within the same minute sort as
                        // equal.
                        result = 0;
                    }
                }
            } else {
                if (yearResult == -1 || yearResult == 1) {
                    result = yearResult;
                } else if (monthResult == -1 || monthResult == 1) {
                    result = monthResult;
                } else if (dayResult == -1 || dayResult == 1) {
                    result = dayResult;
                } else {
                    result = 0;
                }
            }
        }
        return result;
    }

    /**
     * <P>This method is used to compare two instances of <i>SortableConnStruct</i> objects
     * @param obj SortableConnStruct object
     * @return boolean true on success
     */
    public boolean equals(Object obj) {
        // Identity comparison inherited from Object.
        return super.equals(obj);
    }
}
