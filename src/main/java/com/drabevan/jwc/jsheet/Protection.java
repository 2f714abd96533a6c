package com.drabevan.jwc.jsheet;

import com.drabevan.jwc.orb.CProtection;

import java.io.Serializable;

/**
 * One protection entry of a book, a sheet or a range, as the scripting API returns it. range is
 * null when the entry has none.
 */
public class Protection implements Serializable {
    public Range range;
    public String password;
    public int flags;

    public Protection(CProtection protection) {
        if (protection.range != null)
            range = new Range(protection.range);
        password = protection.password;
        flags = protection.flags;
    }
}
