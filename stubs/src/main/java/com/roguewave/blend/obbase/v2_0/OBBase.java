/*
 * Stand-in for com.roguewave.blend.obbase.v2_0.OBBase, the common base of the RogueWave Blend
 * widgets. Here it is the base of the stand-in Text, OBLabel, ListBox and Spinner: a Canvas that
 * gets keyboard focus and paints itself, with the sunken frame they share.
 */
package com.roguewave.blend.obbase.v2_0;

import java.awt.Canvas;
import java.awt.Graphics;
import java.awt.SystemColor;

public class OBBase extends Canvas {

    /** Painting goes straight to paint, which fills the whole area, so there is no flicker. */
    public void update(Graphics g) {
        paint(g);
    }

    /** Draws a two-pixel sunken frame around the w by h area. */
    protected void drawSunken(Graphics g, int w, int h) {
        g.setColor(SystemColor.controlShadow);
        g.drawLine(0, 0, w - 1, 0);
        g.drawLine(0, 0, 0, h - 1);
        g.setColor(SystemColor.controlDkShadow);
        g.drawLine(1, 1, w - 2, 1);
        g.drawLine(1, 1, 1, h - 2);
        g.setColor(SystemColor.controlLtHighlight);
        g.drawLine(w - 1, 0, w - 1, h - 1);
        g.drawLine(0, h - 1, w - 1, h - 1);
        g.setColor(SystemColor.control);
        g.drawLine(w - 2, 1, w - 2, h - 2);
        g.drawLine(1, h - 2, w - 2, h - 2);
    }
}
