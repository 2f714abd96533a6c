/*
 * Stand-in for com.roguewave.blend.text.v2_0.OBLabel, the RogueWave Blend label, with only the
 * members the client calls: it shows its text on several lines, breaking at line breaks and, with
 * wrapping on (the default), at its width. Its preferred height is that of the text wrapped at its
 * preferred width, so a subclass that fixes the preferred width gets the height that fits it.
 */
package com.roguewave.blend.text.v2_0;

import com.roguewave.blend.obbase.v2_0.OBBase;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.Vector;

public class OBLabel extends OBBase {

    private static final int MARGIN = 2;

    private String text;
    private boolean autoWrap = true;
    private boolean measuring;

    public OBLabel() {
        this("");
    }

    public OBLabel(String text) {
        this.text = (text == null) ? "" : text;
    }

    public void setText(String text) {
        this.text = (text == null) ? "" : text;
        invalidate();
        repaint();
    }

    public void setAutoWrap(boolean wrap) {
        autoWrap = wrap;
        invalidate();
        repaint();
    }

    /**
     * The width is asked of getPreferredSize itself, so that a subclass's fixed width is used;
     * during that inner call the width of the longest unwrapped line is given.
     */
    public Dimension getPreferredSize() {
        FontMetrics fm = getFontMetrics(font());
        if (measuring) {
            int w = 0;
            Vector lines = lines(fm, -1);
            for (int i = 0; i < lines.size(); i++)
                w = Math.max(w, fm.stringWidth((String) lines.elementAt(i)));
            return new Dimension(w + 2 * MARGIN, fm.getHeight() + 2 * MARGIN);
        }
        int w;
        measuring = true;
        try {
            w = getPreferredSize().width;
        } finally {
            measuring = false;
        }
        return new Dimension(w, lines(fm, w - 2 * MARGIN).size() * fm.getHeight() + 2 * MARGIN);
    }

    public void paint(Graphics g) {
        Dimension d = getSize();
        g.setColor(getBackground());
        g.fillRect(0, 0, d.width, d.height);
        g.setColor(getForeground());
        g.setFont(font());
        FontMetrics fm = g.getFontMetrics();
        Vector lines = lines(fm, d.width - 2 * MARGIN);
        for (int i = 0; i < lines.size(); i++)
            g.drawString((String) lines.elementAt(i), MARGIN, MARGIN + i * fm.getHeight() + fm.getAscent());
    }

    private Font font() {
        Font f = getFont();
        return (f != null) ? f : new Font("Dialog", Font.PLAIN, 12);
    }

    /** The lines of the text, wrapped at words to width when wrapping is on and width > 0. */
    private Vector lines(FontMetrics fm, int width) {
        Vector v = new Vector();
        int start = 0;
        while (true) {
            int nl = text.indexOf('\n', start);
            String para = (nl < 0) ? text.substring(start) : text.substring(start, nl);
            while (autoWrap && width > 0 && para.length() > 1 && fm.stringWidth(para) > width) {
                int fit = 1;
                while (fit < para.length() && fm.stringWidth(para.substring(0, fit + 1)) <= width)
                    fit++;
                int space = para.lastIndexOf(' ', fit);
                int cut = (space > 0) ? space : fit;
                v.addElement(para.substring(0, cut));
                para = para.substring(cut).trim();
            }
            v.addElement(para);
            if (nl < 0)
                return v;
            start = nl + 1;
        }
    }
}
