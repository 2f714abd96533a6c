/*
 * Highlights one grid cell by writing a colour into its style, then later puts the cell's own
 * colour back. The constructor records the original foreground or background and its include flag,
 * then setCellBorn paints the highlight at once. Each later ageMe call either steps a fade toward
 * the starting colour or restores the saved style and reports expiry. Every write is a
 * saveStyleRowCol followed by invalidateCell, so the cell repaints.
 */
package com.drabevan.jwc.jsheet;

import com.drabevan.grid.GXCell;
import com.drabevan.grid.GXStyle;

import java.awt.Color;

class CellAge {
    /**
     * This is the age at birth. Each fade step takes off AGE_UNIT, so a fading cell needs four
     * steps to get from 1000 to 0.
     */
    private static int JUST_BORN = 1000;
    private static int AGE_UNIT = 250;
    public static final byte HIGHLIGHT_BG = 0;
    public static final byte HIGHLIGHT_BGFADE = (byte) 1;
    public static final byte HIGHLIGHT_FG = (byte) 2;
    public static final byte HIGHLIGHT_FGFADE = (byte) 3;

    private Sheet m_sheet;
    private GXCell m_cell;
    private byte m_type;
    private int m_age;
    private int m_hilite;
    /**
     * Records whether the saved style carried its own colour; restoreCellColor writes this flag
     * back together with m_orgcolor.
     */
    private boolean m_colorInStyle;
    private Color m_orgcolor;
    private Color m_startcolor;
    private Color m_color;

    public CellAge(Sheet inSheet, GXCell inCell, Color color, byte type) {
        m_sheet = inSheet;
        m_cell = inCell;

        m_age = JUST_BORN;
        m_hilite = 0;
        m_type = type;
        GXStyle st = new GXStyle();

        // The style must be read and saved before setCellBorn runs, because that call overwrites
        // the colour being saved.
        m_sheet.getStyleRowCol(m_cell.row, m_cell.col, st);
        saveCellColor(st);
        setCellColor(color);
        setCellBorn();
    }

    public synchronized void setCellBorn() {
        m_age = JUST_BORN;
        ageMe();
    }

    public synchronized void setCellColor(Color color) {
        m_color = color;
    }

    public synchronized boolean ageMe() {
        GXStyle st = new GXStyle();

        m_sheet.getStyleRowCol(m_cell.row, m_cell.col, st);

        boolean expired = false;

        // Fade trace: ages 1000, 750, 500 and 250 paint at 100, 50, 25 and 12.5 percent of the way
        // from the start colour to the highlight, and the call at age 0 restores. Non-fade types
        // drop straight to 0 after one paint, so the next call restores.
        if(m_age <= 0) {
            restoreCellColor(st);
            expired = true;
        }
        else {
            setCellColor(st);

            if((m_type == HIGHLIGHT_BGFADE) || (m_type == HIGHLIGHT_FGFADE)) {
                m_age -= AGE_UNIT;
            }
            else {
                m_age = 0;
            }
        }

        return expired;
    }

    private Color calcColor() {
        if((m_type == HIGHLIGHT_BGFADE) || (m_type == HIGHLIGHT_FGFADE)) {
            // pct halves for each AGE_UNIT below JUST_BORN. Age 750 gives 2^-1 = 0.5, so a red
            // channel going from 255 to 0 is drawn at 255 + (int)(0.5 * -255) = 128.
            double pct = Math.pow(2.0, (((double) m_age - JUST_BORN) / AGE_UNIT));
            int dRed = m_color.getRed() - m_startcolor.getRed();
            int dGrn = m_color.getGreen() - m_startcolor.getGreen();
            int dBlu = m_color.getBlue() - m_startcolor.getBlue();

            return new Color((m_startcolor.getRed() + (int) (pct * dRed)),
                    (m_startcolor.getGreen() + (int) (pct * dGrn)),
                    (m_startcolor.getBlue() + (int) (pct * dBlu)));
        }
        else {
            return m_color;
        }
    }

    private void saveCellColor(GXStyle st) {
        if((m_type == HIGHLIGHT_FG) || (m_type == HIGHLIGHT_FGFADE)) {
            m_colorInStyle = st.getIncludeForeground();
            m_orgcolor = st.getForeground();

            if(!m_colorInStyle) {
                GXStyle newst = new GXStyle();

                m_sheet.getTableStyle(newst);
                m_startcolor = newst.getForeground();
            }
            else {
                m_startcolor = m_orgcolor;
            }
        }
        else {
            m_orgcolor = st.getBackground();
            m_colorInStyle = st.getIncludeBackground();

            // If the style does not include a background, or that background is null, the fade
            // starts from the sheet's background.
            if(m_colorInStyle && (m_orgcolor != null)) {
                m_startcolor = m_orgcolor;
            }
            else {
                m_startcolor = m_sheet.getBackground();
            }
        }
    }

    private void restoreCellColor(GXStyle st) {
        if((m_type == HIGHLIGHT_FG) || (m_type == HIGHLIGHT_FGFADE)) {
            st.setForeground(m_orgcolor);
            st.setIncludeForeground(m_colorInStyle);
        }
        else {
            st.setBackground(m_orgcolor);
            st.setIncludeBackground(m_colorInStyle);
        }

        m_sheet.saveStyleRowCol(m_cell.row, m_cell.col, st, 1);
        m_sheet.invalidateCell(m_cell.row, m_cell.col);
    }

    private void setCellColor(GXStyle st) {
        Color c = calcColor();

        // Writes only when the colour differs from the plain highlight, or at birth. At age 1000
        // the fade colour equals m_color, so the birth check is what forces the first paint.
        if(!c.equals(m_color) || (m_age == JUST_BORN)) {
            if((m_type == HIGHLIGHT_FG) || (m_type == HIGHLIGHT_FGFADE)) {
                st.setForeground(c);
            }
            else {
                st.setBackground(c);
            }

            m_sheet.saveStyleRowCol(m_cell.row, m_cell.col, st, 1);
            m_sheet.invalidateCell(m_cell.row, m_cell.col);
        }
    }
}
