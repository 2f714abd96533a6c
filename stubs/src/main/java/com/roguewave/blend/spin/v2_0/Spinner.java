/*
 * Stand-in for com.roguewave.blend.spin.v2_0.Spinner, the RogueWave Blend spin box, with only the
 * members the client calls: a whole number kept between its minimum and maximum, shown in a box
 * with up and down arrows. The arrows, the Up and Down keys and typed digits (taken on Enter or
 * when the focus leaves) change it; each change made there is told to the action listeners and
 * as a "value" property change. setValue, setMin and setMax tell nobody.
 */
package com.roguewave.blend.spin.v2_0;

import com.roguewave.blend.obbase.v2_0.OBBase;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

public class Spinner extends OBBase {

    private static final int ARROWS = 14;

    private int value, min, max;
    /** Digits typed and not yet taken, null when none. */
    private String typed;
    private ActionListener actionListener;

    /** A spinner with no bounds until setMin and setMax. The flag is not used by the stand-in. */
    public Spinner(boolean flag) {
        this(Integer.MIN_VALUE, Integer.MAX_VALUE, flag);
    }

    public Spinner(int min, int max, boolean flag) {
        this.min = min;
        this.max = max;
        value = clamp(0);
        setBackground(SystemColor.text);
        enableEvents(AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK | AWTEvent.FOCUS_EVENT_MASK);
    }

    public int getValue() {
        return value;
    }

    public void setValue(int v) {
        typed = null;
        value = clamp(v);
        repaint();
    }

    public void setMin(int min) {
        this.min = min;
        setValue(value);
    }

    public void setMax(int max) {
        this.max = max;
        setValue(value);
    }

    public void addActionListener(ActionListener l) {
        actionListener = AWTEventMulticaster.add(actionListener, l);
    }

    public Dimension getPreferredSize() {
        FontMetrics fm = getFontMetrics(font());
        int digits = Math.max(String.valueOf(min).length(), String.valueOf(max).length());
        return new Dimension(fm.charWidth('0') * Math.min(digits, 8) + 10 + ARROWS, fm.getHeight() + 6);
    }

    public Dimension getMinimumSize() {
        return getPreferredSize();
    }

    public void paint(Graphics g) {
        Dimension d = getSize();
        int ax = d.width - ARROWS, mid = d.height / 2;
        g.setColor(getBackground());
        g.fillRect(0, 0, ax, d.height);
        g.setColor(SystemColor.control);
        g.fillRect(ax, 0, ARROWS, d.height);
        drawSunken(g, d.width, d.height);
        g.setColor(SystemColor.controlShadow);
        g.drawLine(ax, 2, ax, d.height - 3);
        g.drawLine(ax, mid, d.width - 3, mid);
        g.setColor(isEnabled() ? SystemColor.controlText : SystemColor.textInactiveText);
        int cx = ax + ARROWS / 2;
        g.fillPolygon(new int[] {cx - 4, cx + 4, cx}, new int[] {mid - 3, mid - 3, mid - 7}, 3);
        g.fillPolygon(new int[] {cx - 4, cx + 4, cx}, new int[] {mid + 3, mid + 3, mid + 7}, 3);
        g.setFont(font());
        FontMetrics fm = g.getFontMetrics();
        String s = (typed != null) ? typed : String.valueOf(value);
        g.setColor(isEnabled() ? getForeground() : SystemColor.textInactiveText);
        g.drawString(s, 4, (d.height - fm.getHeight()) / 2 + fm.getAscent());
        if (hasFocus()) {
            int x = 4 + fm.stringWidth(s) + 1;
            g.drawLine(x, 4, x, d.height - 5);
        }
    }

    /** A press on the upper arrow counts up, on the lower one down. */
    protected void processMouseEvent(MouseEvent e) {
        if (e.getID() == MouseEvent.MOUSE_PRESSED && isEnabled()) {
            requestFocus();
            if (e.getX() >= getSize().width - ARROWS)
                change((long) value + (e.getY() < getSize().height / 2 ? 1 : -1));
        }
        super.processMouseEvent(e);
    }

    /** Keys are handled before the listeners hear them, so Enter has taken the typed value. */
    protected void processKeyEvent(KeyEvent e) {
        if (e.getID() == KeyEvent.KEY_PRESSED && isEnabled()) {
            char ch = e.getKeyChar();
            switch (e.getKeyCode()) {
                case KeyEvent.VK_UP:
                    change((long) value + 1);
                    break;
                case KeyEvent.VK_DOWN:
                    change((long) value - 1);
                    break;
                case KeyEvent.VK_ENTER:
                    commit();
                    break;
                case KeyEvent.VK_ESCAPE:
                    typed = null;
                    repaint();
                    break;
                case KeyEvent.VK_BACK_SPACE:
                    String s = (typed != null) ? typed : String.valueOf(value);
                    typed = s.substring(0, Math.max(0, s.length() - 1));
                    repaint();
                    break;
                default:
                    if ((ch >= '0' && ch <= '9') || (ch == '-' && min < 0)) {
                        typed = (typed != null && typed.length() < 11) ? typed + ch : String.valueOf(ch);
                        repaint();
                    }
            }
        }
        super.processKeyEvent(e);
    }

    protected void processFocusEvent(FocusEvent e) {
        if (e.getID() == FocusEvent.FOCUS_LOST)
            commit();
        repaint();
        super.processFocusEvent(e);
    }

    private Font font() {
        Font f = getFont();
        return (f != null) ? f : new Font("Dialog", Font.PLAIN, 12);
    }

    private int clamp(long v) {
        return (int) Math.max(min, Math.min(max, v));
    }

    /** Takes the typed digits, if any; what cannot be read as a number is dropped. */
    private void commit() {
        if (typed == null)
            return;
        String s = typed;
        typed = null;
        try {
            change(Long.parseLong(s));
        } catch (NumberFormatException ex) {
            repaint();
        }
    }

    /** Sets the value (kept in bounds) and, when it changed, tells the listeners. */
    private void change(long v) {
        typed = null;
        int old = value;
        value = clamp(v);
        repaint();
        if (value == old)
            return;
        if (actionListener != null)
            actionListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, String.valueOf(value)));
        firePropertyChange("value", old, value);
    }
}
