package com.drabevan.jwc.jsheet;

import com.drabevan.jwc.orb.CSortKeys;

import java.io.Serializable;

/**
 * One sort key of a sheet, as the scripting API returns it.
 */
public class SortKeys implements Serializable {
    public int key;
    public boolean ascending;

    public SortKeys(CSortKeys sortKeys) {
        key = sortKeys.key;
        ascending = sortKeys.ascending;
    }
}
