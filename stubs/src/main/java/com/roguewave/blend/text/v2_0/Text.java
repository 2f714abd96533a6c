/*
 * Stand-in for com.roguewave.blend.text.v2_0.Text, the RogueWave Blend text field, with only the
 * members the client calls: a self-painted field that is edited from the keyboard and the mouse,
 * keeps a caret and a selection, tells its TextListeners about every change the user makes (not
 * about setText) and cuts, copies and pastes through the clipboard given to it (the system
 * clipboard when none is given).
 * The flags for several lines, wrapping and scrolling live here and are set through MultiText.
 */
package com.roguewave.blend.text.v2_0;

import com.roguewave.blend.obbase.v2_0.OBBase;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.util.Vector;

public class Text extends OBBase {

    protected String text = "";
    /** The selection runs between anchor and caret; it is empty when they are equal. */
    protected int caret, anchor;
    /** Horizontal: 3 centre, 4 right, anything else left. Vertical: 1 top, 2 bottom, 3 centre. */
    protected int hAlign = 1, vAlign = 3;
    protected boolean allowEnter, autoWrap, allowHScroll = true, allowVScroll = true;
    protected boolean underline, modified;
    /** 0 draws no frame, any other value a sunken one. */
    protected int borderStyle = 1;
    protected Insets insets = new Insets(1, 3, 1, 3);
    protected Clipboard clipboard;
    protected TextListener textListener;

    private int scrollX, scrollY;
    // layout of the last measure(): line start and end offsets, x and y of each line
    private Vector lines = new Vector();
    private int[] lineX = new int[0];
    private int lineY0, lineH, ascent;

    public Text() {
        setBackground(SystemColor.text);
        setForeground(SystemColor.textText);
        enableEvents(AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK
                     | AWTEvent.MOUSE_MOTION_EVENT_MASK | AWTEvent.FOCUS_EVENT_MASK);
    }

    public String getText() {
        return text;
    }

    /** Replaces the whole text and puts the caret at its end; the listeners are not told. */
    public synchronized void setText(String s) {
        if (text.equals(s == null ? "" : s))
            return;
        text = (s == null) ? "" : s;
        caret = anchor = text.length();
        scrollX = scrollY = 0;
        repaint();
    }

    public void setHAlign(int align) {
        hAlign = align;
        repaint();
    }

    public void setVAlign(int align) {
        vAlign = align;
        repaint();
    }

    public void setClipboard(Clipboard clipboard) {
        this.clipboard = clipboard;
    }

    public void addTextListener(TextListener l) {
        textListener = AWTEventMulticaster.add(textListener, l);
    }

    public int getCursorPos() {
        return caret;
    }

    public void setCursorPos(int pos) {
        caret = anchor = clamp(pos);
        repaint();
    }

    public int getSelectionStart() {
        return Math.min(anchor, caret);
    }

    public int getSelectionEnd() {
        return Math.max(anchor, caret);
    }

    public boolean isSelected() {
        return anchor != caret;
    }

    /** Selects from start to end; the caret goes to end. */
    public void select(int start, int end) {
        anchor = clamp(start);
        caret = clamp(end);
        repaint();
    }

    /** Puts ch in place of the selection, or at the caret. */
    protected boolean insertChar(char ch) {
        replace(String.valueOf(ch));
        return true;
    }

    public void copy() {
        Clipboard cb = getClipboard();
        if (cb != null && isSelected())
            cb.setContents(new StringSelection(text.substring(getSelectionStart(), getSelectionEnd())), null);
    }

    /** Copies the selection and removes it; the listeners are told only when notify is true. */
    public void cut(boolean notify) {
        if (!isSelected())
            return;
        copy();
        if (notify)
            replace("");
        else {
            text = text.substring(0, getSelectionStart()) + text.substring(getSelectionEnd());
            caret = anchor = getSelectionStart();
            repaint();
        }
    }

    /** Puts the clipboard's text in place of the selection. A one-line field keeps its first line. */
    public void paste() {
        Clipboard cb = getClipboard();
        if (cb == null)
            return;
        try {
            Transferable t = cb.getContents(this);
            if (t == null || !t.isDataFlavorSupported(DataFlavor.stringFlavor))
                return;
            String s = (String) t.getTransferData(DataFlavor.stringFlavor);
            if (!allowEnter && s.indexOf('\n') >= 0)
                s = s.substring(0, s.indexOf('\n'));
            replace(s.replace("\r", ""));
        } catch (Exception e) {
            // nothing readable on the clipboard: nothing is pasted
        }
    }

    public void formulabarMenuCut() {
        cut(true);
    }

    public void formulabarMenuCopy() {
        copy();
    }

    public void formulabarMenuPaste() {
        paste();
    }

    public Dimension getPreferredSize() {
        FontMetrics fm = getFontMetrics(font());
        Insets in = textInsets();
        int n = 1;
        for (int i = text.indexOf('\n'); allowEnter && i >= 0; i = text.indexOf('\n', i + 1))
            n++;
        return new Dimension(Math.max(fm.stringWidth(text), fm.charWidth('0') * 10) + in.left + in.right,
                             fm.getHeight() * n + in.top + in.bottom);
    }

    public Dimension getMinimumSize() {
        return getPreferredSize();
    }

    public synchronized void paint(Graphics g) {
        Dimension d = getSize();
        g.setColor(getBackground());
        g.fillRect(0, 0, d.width, d.height);
        if (borderStyle != 0)
            drawSunken(g, d.width, d.height);
        measure();
        Insets in = textInsets();
        Graphics c = g.create(in.left, in.top, d.width - in.left - in.right, d.height - in.top - in.bottom);
        c.setFont(font());
        FontMetrics fm = c.getFontMetrics();
        int s0 = getSelectionStart(), s1 = getSelectionEnd();
        for (int i = 0; i < lines.size(); i++) {
            int[] l = (int[]) lines.elementAt(i);
            int x = lineX[i], y = lineY0 + i * lineH;
            int a = Math.max(l[0], Math.min(s0, l[1])), b = Math.max(l[0], Math.min(s1, l[1]));
            int xa = x + fm.stringWidth(text.substring(l[0], a)), xb = xa + fm.stringWidth(text.substring(a, b));
            if (s0 <= l[1] && s1 > l[1])
                xb += fm.charWidth(' ');          // the selected line break
            if (xb > xa && hasFocus()) {
                c.setColor(SystemColor.textHighlight);
                c.fillRect(xa, y, xb - xa, lineH);
            }
            c.setColor(isEnabled() ? getForeground() : SystemColor.textInactiveText);
            c.drawString(text.substring(l[0], a), x, y + ascent);
            c.drawString(text.substring(b, l[1]), x + fm.stringWidth(text.substring(l[0], b)), y + ascent);
            if (hasFocus())
                c.setColor(SystemColor.textHighlightText);
            c.drawString(text.substring(a, b), xa, y + ascent);
            if (underline) {
                c.setColor(getForeground());
                c.drawLine(x, y + ascent + 1, x + fm.stringWidth(text.substring(l[0], l[1])), y + ascent + 1);
            }
        }
        if (hasFocus() && isEnabled()) {
            int li = lineOf(caret);
            int[] l = (int[]) lines.elementAt(li);
            int x = lineX[li] + fm.stringWidth(text.substring(l[0], caret));
            c.setColor(getForeground());
            c.drawLine(x, lineY0 + li * lineH, x, lineY0 + (li + 1) * lineH - 1);
        }
        c.dispose();
    }

    protected void processFocusEvent(FocusEvent e) {
        super.processFocusEvent(e);
        repaint();
    }

    /** The listeners hear the key first; a key they consume is not handled here. */
    protected void processKeyEvent(KeyEvent e) {
        super.processKeyEvent(e);
        if (e.isConsumed() || !isEnabled() || e.getID() != KeyEvent.KEY_PRESSED)
            return;
        boolean shift = e.isShiftDown(), ctrl = e.isControlDown();
        char ch = e.getKeyChar();
        switch (e.getKeyCode()) {
            case KeyEvent.VK_LEFT:
                move(isSelected() && !shift ? getSelectionStart() : caret - 1, shift);
                break;
            case KeyEvent.VK_RIGHT:
                move(isSelected() && !shift ? getSelectionEnd() : caret + 1, shift);
                break;
            case KeyEvent.VK_HOME:
                move(ctrl ? 0 : ((int[]) lines.elementAt(lineOf(caret)))[0], shift);
                break;
            case KeyEvent.VK_END:
                move(ctrl ? text.length() : ((int[]) lines.elementAt(lineOf(caret)))[1], shift);
                break;
            case KeyEvent.VK_UP:
            case KeyEvent.VK_DOWN:
                int li = lineOf(caret) + (e.getKeyCode() == KeyEvent.VK_UP ? -1 : 1);
                if (li >= 0 && li < lines.size()) {
                    int[] l = (int[]) lines.elementAt(lineOf(caret));
                    FontMetrics fm = getFontMetrics(font());
                    move(offsetInLine(li, lineX[lineOf(caret)] + fm.stringWidth(text.substring(l[0], caret))), shift);
                }
                break;
            case KeyEvent.VK_BACK_SPACE:
                if (!isSelected() && caret > 0)
                    anchor = caret - 1;
                replace("");
                break;
            case KeyEvent.VK_DELETE:
                if (!isSelected() && caret < text.length())
                    anchor = caret + 1;
                replace("");
                break;
            case KeyEvent.VK_ENTER:
                if (allowEnter)
                    replace("\n");
                break;
            default:
                if (ctrl && !e.isAltDown()) {
                    if (e.getKeyCode() == KeyEvent.VK_A)
                        select(0, text.length());
                    else if (e.getKeyCode() == KeyEvent.VK_C)
                        copy();
                    else if (e.getKeyCode() == KeyEvent.VK_X)
                        cut(true);
                    else if (e.getKeyCode() == KeyEvent.VK_V)
                        paste();
                } else if (ch != KeyEvent.CHAR_UNDEFINED && ch >= ' ' && ch != 127
                           && !e.isMetaDown() && ctrl == e.isAltDown())
                    insertChar(ch);
        }
    }

    /** A press puts the caret under the mouse (shift extends the selection); a drag selects. */
    protected void processMouseEvent(MouseEvent e) {
        super.processMouseEvent(e);
        if (e.getID() == MouseEvent.MOUSE_PRESSED && isEnabled()) {
            requestFocus();
            move(offsetAt(e.getX(), e.getY()), e.isShiftDown());
        }
    }

    protected void processMouseMotionEvent(MouseEvent e) {
        super.processMouseMotionEvent(e);
        if (e.getID() == MouseEvent.MOUSE_DRAGGED && isEnabled())
            move(offsetAt(e.getX(), e.getY()), true);
    }

    // ---- internals ----

    private Font font() {
        Font f = getFont();
        return (f != null) ? f : new Font("Dialog", Font.PLAIN, 12);
    }

    private Insets textInsets() {
        int b = (borderStyle != 0) ? 2 : 0;
        return new Insets(insets.top + b, insets.left + b, insets.bottom + b, insets.right + b);
    }

    private Clipboard getClipboard() {
        if (clipboard != null)
            return clipboard;
        try {
            return getToolkit().getSystemClipboard();
        } catch (Exception e) {
            return null;        // headless or not allowed
        }
    }

    private int clamp(int pos) {
        return Math.max(0, Math.min(pos, text.length()));
    }

    private void move(int pos, boolean extend) {
        caret = clamp(pos);
        if (!extend)
            anchor = caret;
        repaint();
    }

    /** Puts s in place of the selection and tells the listeners. */
    private void replace(String s) {
        int a = getSelectionStart();
        text = text.substring(0, a) + s + text.substring(getSelectionEnd());
        caret = anchor = a + s.length();
        modified = true;
        changed();
    }

    private void changed() {
        repaint();
        if (textListener != null)
            textListener.textValueChanged(new TextEvent(this, TextEvent.TEXT_VALUE_CHANGED));
    }

    private int lineOf(int pos) {
        measure();
        int li = 0;
        while (li + 1 < lines.size() && ((int[]) lines.elementAt(li + 1))[0] <= pos)
            li++;
        return li;
    }

    /** The text offset nearest to the point x, y of the component. */
    private int offsetAt(int x, int y) {
        measure();
        Insets in = textInsets();
        int li = Math.max(0, Math.min(lines.size() - 1, Math.floorDiv(y - in.top - lineY0, lineH)));
        return offsetInLine(li, x - in.left);
    }

    /** The offset in line li nearest to x (in text area coordinates). */
    private int offsetInLine(int li, int x) {
        FontMetrics fm = getFontMetrics(font());
        int[] l = (int[]) lines.elementAt(li);
        int pos = l[0], px = lineX[li];
        while (pos < l[1]) {
            int w = fm.charWidth(text.charAt(pos));
            if (x < px + w / 2)
                break;
            px += w;
            pos++;
        }
        return pos;
    }

    /**
     * Breaks the text into lines (at line breaks, and at the width when wrapping) and places
     * them by the alignment, scrolling so that the caret stays in view.
     */
    private void measure() {
        FontMetrics fm = getFontMetrics(font());
        Dimension d = getSize();
        Insets in = textInsets();
        int w = d.width - in.left - in.right, h = d.height - in.top - in.bottom;
        lines.removeAllElements();
        int start = 0;
        while (true) {
            int end = text.indexOf('\n', start);
            if (end < 0 || !allowEnter)
                end = text.length();
            int next = end + 1;
            if (autoWrap && w > 0 && fm.stringWidth(text.substring(start, end)) > w) {
                int fit = start + 1;
                while (fit < end && fm.stringWidth(text.substring(start, fit + 1)) <= w)
                    fit++;
                int space = text.lastIndexOf(' ', fit - 1);
                end = next = (space >= start && space + 1 < fit) ? space + 1 : fit;
            }
            lines.addElement(new int[] {start, end});
            if (next > text.length() || (next == end && end == text.length()))
                break;
            start = next;
        }
        lineH = fm.getHeight();
        ascent = fm.getAscent();
        lineX = new int[lines.size()];
        int cl = 0;
        for (int i = 0; i < lines.size(); i++) {
            int[] l = (int[]) lines.elementAt(i);
            if (l[0] <= caret)
                cl = i;
            int lw = fm.stringWidth(text.substring(l[0], l[1]));
            lineX[i] = (lw > w) ? 0 : (hAlign == 4) ? w - lw - 1 : (hAlign == 3) ? (w - lw) / 2 : 0;
        }
        int[] l = (int[]) lines.elementAt(cl);
        int cx = fm.stringWidth(text.substring(l[0], caret));
        if (!allowHScroll || fm.stringWidth(text.substring(l[0], l[1])) <= w)
            scrollX = 0;
        else if (cx - scrollX >= w)
            scrollX = cx - w + 1;
        else if (cx < scrollX)
            scrollX = cx;
        for (int i = 0; i < lineX.length; i++)
            lineX[i] -= scrollX;
        int total = lines.size() * lineH;
        if (total <= h || !allowVScroll) {
            scrollY = 0;
            lineY0 = (total > h || vAlign == 1) ? 0 : (vAlign == 2) ? h - total : (h - total) / 2;
        } else {
            if ((cl + 1) * lineH - scrollY > h)
                scrollY = (cl + 1) * lineH - h;
            else if (cl * lineH < scrollY)
                scrollY = cl * lineH;
            lineY0 = -scrollY;
        }
    }
}
