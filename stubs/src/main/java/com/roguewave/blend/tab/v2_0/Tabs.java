/*
 * Stand-in for com.roguewave.blend.tab.v2_0.Tabs, the RogueWave Blend tabbed panel, with only the
 * members the client calls: a row of tabs over a page area that shows one page at a time (a
 * CardLayout); a click on a tab shows its page. All tabs are drawn in one row, so the stand-in has
 * no scroll buttons for the tab row.
 */
package com.roguewave.blend.tab.v2_0;

import java.awt.AWTEvent;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.SystemColor;
import java.awt.event.MouseEvent;
import java.util.Vector;

public class Tabs extends Panel {

    private static final int PAD = 8;

    private final CardLayout cards = new CardLayout();
    private final Vector labels = new Vector();
    private final Vector panels = new Vector();
    private int current = -1;
    private int firstTabPos = 2;
    private boolean showButtons = true;

    public Tabs() {
        setLayout(cards);
        enableEvents(AWTEvent.MOUSE_EVENT_MASK);
    }

    /** Adds a page at the end; the first page added is shown. */
    public void addPage(String label, Panel page) {
        labels.addElement(label);
        panels.addElement(page);
        add(page, key(page));
        if (current < 0)
            setCurrentPageAt(0);
        repaint();
    }

    public void removePageAt(int index) {
        Panel page = getPanelAt(index);
        if (page == null)
            return;
        labels.removeElementAt(index);
        panels.removeElementAt(index);
        remove(page);
        if (panels.isEmpty())
            current = -1;
        else
            setCurrentPageAt(index < current ? current - 1 : Math.min(current, panels.size() - 1));
        repaint();
    }

    /** The page at index, or null when there is none (past the last page). */
    public Panel getPanelAt(int index) {
        return (index >= 0 && index < panels.size()) ? (Panel) panels.elementAt(index) : null;
    }

    public void setCurrentPageAt(int index) {
        Panel page = getPanelAt(index);
        if (page == null)
            return;
        current = index;
        cards.show(this, key(page));
        repaint();
    }

    /** The index of the page shown, -1 when there is none. */
    public int getCurrentPageAt() {
        return current;
    }

    public int getSelectedTabIndex() {
        return current;
    }

    /** Where the first tab starts, in pixels from the left. */
    public void setFirstTabPos(int pos) {
        firstTabPos = pos;
        repaint();
    }

    /** The tab row has no scroll buttons here; the setting is kept only. */
    public void setShowButtons(boolean show) {
        showButtons = show;
    }

    public void hideButtons() {
        setShowButtons(false);
    }

    public Insets getInsets() {
        return new Insets(tabHeight() + 4, 4, 4, 4);
    }

    public Dimension getPreferredSize() {
        Dimension d = super.getPreferredSize();
        d.width = Math.max(d.width, tabX(labels.size()) + 4);
        return d;
    }

    public void paint(Graphics g) {
        Dimension d = getSize();
        int th = tabHeight();
        g.setFont(font());
        FontMetrics fm = g.getFontMetrics();
        // the page frame, open under the current tab
        g.setColor(SystemColor.controlLtHighlight);
        g.drawLine(0, th, d.width - 1, th);
        g.drawLine(0, th, 0, d.height - 1);
        g.setColor(SystemColor.controlShadow);
        g.drawLine(d.width - 1, th, d.width - 1, d.height - 1);
        g.drawLine(0, d.height - 1, d.width - 1, d.height - 1);
        for (int i = 0; i < labels.size(); i++) {
            int x = tabX(i), w = tabX(i + 1) - x, y = (i == current) ? 0 : 2;
            g.setColor(getBackground());
            g.fillRect(x, y, w, th - y + 1);
            g.setColor(SystemColor.controlLtHighlight);
            g.drawLine(x, th, x, y + 2);
            g.drawLine(x, y + 2, x + 2, y);
            g.drawLine(x + 2, y, x + w - 3, y);
            g.setColor(SystemColor.controlShadow);
            g.drawLine(x + w - 2, y + 1, x + w - 1, y + 2);
            g.drawLine(x + w - 1, y + 2, x + w - 1, th - 1);
            g.setColor(getForeground());
            g.drawString((String) labels.elementAt(i), x + PAD, y + (th - y - fm.getHeight()) / 2 + fm.getAscent());
        }
        super.paint(g);
    }

    /** A press on a tab shows its page. */
    protected void processMouseEvent(MouseEvent e) {
        if (e.getID() == MouseEvent.MOUSE_PRESSED && e.getY() <= tabHeight()) {
            for (int i = 0; i < labels.size(); i++) {
                if (e.getX() >= tabX(i) && e.getX() < tabX(i + 1))
                    setCurrentPageAt(i);
            }
        }
        super.processMouseEvent(e);
    }

    private static String key(Panel page) {
        return "page" + System.identityHashCode(page);
    }

    private Font font() {
        Font f = getFont();
        return (f != null) ? f : new Font("Dialog", Font.PLAIN, 12);
    }

    private int tabHeight() {
        return getFontMetrics(font()).getHeight() + 6;
    }

    /** The left edge of tab i (i may be the count, giving the right edge of the last tab). */
    private int tabX(int i) {
        FontMetrics fm = getFontMetrics(font());
        int x = firstTabPos;
        for (int j = 0; j < i; j++)
            x += fm.stringWidth((String) labels.elementAt(j)) + 2 * PAD;
        return x;
    }
}
