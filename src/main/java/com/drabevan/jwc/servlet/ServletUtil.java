/*
 * Reads request parameters and compares spreadsheet values, all through static methods that share
 * no state. Each parameter reader looks the name up in up to three spellings and falls back to the
 * caller's default. The servlets rely on this lookup for every input they read. Column numbers are
 * turned into letter names, which rangeToString uses to build range text.
 */
package com.drabevan.jwc.servlet;

import com.drabevan.jwc.jsheet.JSException;
import com.drabevan.jwc.jsheet.JSValue;
import com.drabevan.jwc.jsheet.Range;
import com.drabevan.jwc.orb.CValue;

import javax.servlet.http.HttpServletRequest;

public class ServletUtil {
    // Session and parameters
    public static String getStringParameter(HttpServletRequest req, String paramName, String defaultValue) {
        // Tries the name exactly as given, then in all-lowercase, then in all-uppercase, and the
        // first one present wins; so "bookName" also matches bookname or BOOKNAME.
        if(req.getParameter(paramName) != null) {
            return req.getParameter(paramName);
        } else if(req.getParameter(paramName.toLowerCase()) != null) {
            return req.getParameter(paramName.toLowerCase());
        } else if(req.getParameter(paramName.toUpperCase()) != null) {
            return req.getParameter(paramName.toUpperCase());
        } else {
            return defaultValue;
        }
    }

    /**
     * Uses the same lookup order as getStringParameter; a present value that is not a decimal
     * integer throws NumberFormatException instead of falling back to the default.
     */
    public static Integer getIntParameter(HttpServletRequest req, String paramName, int defaultValue) {
        if(req.getParameter(paramName) != null) {
            return new Integer(req.getParameter(paramName));
        } else if(req.getParameter(paramName.toLowerCase()) != null) {
            return new Integer(req.getParameter(paramName.toLowerCase()));
        } else if(req.getParameter(paramName.toUpperCase()) != null) {
            return new Integer(req.getParameter(paramName.toUpperCase()));
        } else {
            return new Integer(defaultValue);
        }
    }

    public static Boolean getBooleanParameter(HttpServletRequest req, String paramName, boolean defaultValue) {
        if(req.getParameter(paramName) != null) {
            // Only the text "true", in any letter case, gives true; any other present value, such
            // as "yes" or "1", gives false.
            return new Boolean(req.getParameter(paramName).toLowerCase().equals("true"));
        } else if(req.getParameter(paramName.toLowerCase()) != null) {
            return new Boolean(req.getParameter(paramName.toLowerCase()).toLowerCase().equals("true"));
        } else if(req.getParameter(paramName.toUpperCase()) != null) {
            return new Boolean(req.getParameter(paramName.toUpperCase()).toLowerCase().equals("true"));
        } else {
            return new Boolean(defaultValue);
        }
    }

    // Utility
    public static String rangeToString(Range r) {
        // Builds text such as "A3..B5" from left 1, top 3, right 2, bottom 5.
        return colNumberToName(r.left) + r.top + ".." + colNumberToName(r.right) + r.bottom;
    }

    /**
     * Converts a 1-based column number to letters, so 1 gives A and 26 gives Z.
     */
    public static String colNumberToName(int colNum) {
        byte aBase[] = "A".getBytes();
        String colRef = "";
        int l = colNum;
        byte ch[] = new byte[1];
        // A remainder of zero stands for Z, so 26 is subtracted instead of the remainder; 52 gives
        // Z and leaves 26, then 26/26=1 gives A, for "AZ".
        if(l % 26 == 0) {
            colRef = "Z";
            l = l - 26;
        } else {
            // Otherwise the remainder picks the letter; 28 gives B and leaves 26, which the loop
            // turns into A, for "AB".
            ch[0] = (byte)(aBase[0]+(l % 26)-1);
            colRef = new String(ch);
            l =	l - (l % 26);
        }
        while(l > 0) {
            l = l / 26;
            if(l % 26 == 0) {
                colRef = "Z" + colRef;
                l = l - 26;
            } else {
                ch[0] = (byte)(aBase[0]+(l % 26)-1);
                colRef = (new String(ch)) + colRef;
                l = l - (l % 26);
            }
        }
        return colRef;
    }

    public static boolean stringEqualsCValue(String s, JSValue v) {
        if( v.is_strVal() ) {
            try {
                return s.equals(v.get_strVal());
            } catch(JSException e) {
                return false;
            }
        } else if( v.is_nullVal() ) {
            // A null value equals only the empty string.
            return (s.equals(""));
        } else if( v.is_numVal() ) {
            try {
                // s is parsed as a number and matches when it is within 0.001 of the value; text
                // that is not a number gives false.
                return (Math.abs(new Double(s).doubleValue() - v.get_numVal()) < 0.001);
            } catch(NumberFormatException e) {
                return false;
            } catch(JSException e) {
                return false;
            }
        } else {
            return false;
        }
    }

    public static boolean cValueEqualsCValue(CValue c1, CValue c2) {
        // Values of different kinds never compare equal; numbers use the same 0.001 tolerance as
        // stringEqualsCValue.
        if( c1.is_strVal() && c2.is_strVal() ) {
            return c1.strVal().equals(c2.strVal());
        } else if( c1.is_nullVal() && c2.is_nullVal() ) {
            return true;
        } else if( c1.is_numVal() && c2.is_numVal() ) {
            try {
                return (Math.abs(c1.numVal() - c2.numVal()) < 0.001);
            } catch(NumberFormatException e) {
                return false;
            }
        } else {
            return false;
        }
    }
}
