/*
 * Stand-in for com.roguewave.blend.listbox.v2_0.ListBox, the RogueWave Blend multi-column list,
 * with only the members the client calls: rows of texts under titled columns of set widths, one
 * selected row, a scroll bar drawn at the right when the rows do not fit, and an ItemEvent
 * (SELECTED) each time the user selects a row with the mouse or the keys; select() tells nobody.
 * The stand-in selects one row at a time and does not edit, wrap or drag rows, which is what the
 * client asks for.
 */
package com.roguewave.blend.listbox.v2_0;

import com.roguewave.blend.obbase.v2_0.OBBase;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.ItemSelectable;
import java.awt.SystemColor;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.Vector;

public class ListBox extends OBBase implements ItemSelectable {

    private static final int BAR = 14;

    /** One String[] per row, a text per column (short arrays mean empty cells). */
    protected Vector rows = new Vector();
    protected Vector titles = new Vector();
    protected Vector widths = new Vector();
    protected int selected = -1;
    /** The first row shown. */
    protected int top;

    private boolean multipleSelections, editMode, autoWrap, dragDrop;
    private boolean columnHeader = true, gridLines = true;
    private int lineSpacing, textIndent = 2;
    private int dragY = -1, dragTop;
    private ItemListener itemListener;

    /** A list with one untitled column. The flag is not used by the stand-in. */
    public ListBox(boolean flag) {
        titles.addElement("");
        widths.addElement(Integer.valueOf(100));
        setBackground(SystemColor.text);
        enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK
                     | AWTEvent.MOUSE_WHEEL_EVENT_MASK | AWTEvent.KEY_EVENT_MASK);
    }

    /** Adds a row whose first column is text. */
    public void addItem(String text) {
        rows.addElement(new String[] {text});
        repaint();
    }

    /** Sets the text of column col in row; a row that does not exist is left alone. */
    public void modifySubItem(int row, int col, String text) {
        if (row < 0 || row >= rows.size() || col < 0)
            return;
        String[] r = (String[]) rows.elementAt(row);
        if (col >= r.length) {
            String[] n = new String[col + 1];
            System.arraycopy(r, 0, n, 0, r.length);
            rows.setElementAt(r = n, row);
        }
        r[col] = text;
        repaint();
    }

    /**
     * Inserts a column at index with the title and width; the cells from index on move one
     * column right. The other arguments (kind, alignment and a flag in the library) are not used:
     * every column is drawn the same way.
     */
    public void insertColumn(int index, String title, int kind, int width, int align, boolean flag) {
        index = Math.max(0, Math.min(index, titles.size()));
        titles.insertElementAt(title, index);
        widths.insertElementAt(Integer.valueOf(width), index);
        for (int i = 0; i < rows.size(); i++) {
            String[] r = (String[]) rows.elementAt(i);
            if (index < r.length) {
                String[] n = new String[r.length + 1];
                System.arraycopy(r, 0, n, 0, index);
                System.arraycopy(r, index, n, index + 1, r.length - index);
                rows.setElementAt(n, i);
            }
        }
        repaint();
    }

    public void setColumnWidth(int col, int width) {
        if (col >= 0 && col < widths.size())
            widths.setElementAt(Integer.valueOf(width), col);
        repaint();
    }

    public int getItemCount() {
        return rows.size();
    }

    /** The selected row, -1 when none. */
    public int getSelectedIndex() {
        return selected;
    }

    /** Selects the row and scrolls it into view; the listeners are not told. */
    public void select(int row) {
        if (row < -1 || row >= rows.size())
            return;
        selected = row;
        if (row >= 0 && row < top)
            top = row;
        else if (row >= top + visibleRows())
            top = row - visibleRows() + 1;
        repaint();
    }

    public void clear() {
        rows.removeAllElements();
        selected = -1;
        top = 0;
        repaint();
    }

    public void setMultipleSelections(boolean multiple) {
        multipleSelections = multiple;
    }

    public void setEditMode(boolean edit) {
        editMode = edit;
    }

    public void setAutoWrap(boolean wrap) {
        autoWrap = wrap;
    }

    public void setDragDrop(boolean drag) {
        dragDrop = drag;
    }

    /** Shows or hides the row of column titles. */
    public void setColumnHeader(boolean show) {
        columnHeader = show;
        repaint();
    }

    /** Draws lines between rows and columns. */
    public void setGridLines(boolean lines) {
        gridLines = lines;
        repaint();
    }

    /** Extra pixels between rows. */
    public void setLineSpacing(int pixels) {
        lineSpacing = pixels;
        repaint();
    }

    /** Pixels between a column's left edge and its text. */
    public void setTextIndent(int pixels) {
        textIndent = pixels;
        repaint();
    }

    public void addItemListener(ItemListener l) {
        itemListener = AWTEventMulticaster.add(itemListener, l);
    }

    public void removeItemListener(ItemListener l) {
        itemListener = AWTEventMulticaster.remove(itemListener, l);
    }

    /** The texts of the selected row, or null. */
    public Object[] getSelectedObjects() {
        return (selected < 0) ? null : new Object[] {rows.elementAt(selected)};
    }

    public Dimension getPreferredSize() {
        int w = BAR + 4;
        for (int i = 0; i < widths.size(); i++)
            w += ((Integer) widths.elementAt(i)).intValue();
        return new Dimension(w, headerHeight() + 8 * rowHeight() + 4);
    }

    public void paint(Graphics g) {
        Dimension d = getSize();
        g.setColor(getBackground());
        g.fillRect(0, 0, d.width, d.height);
        g.setFont(font());
        FontMetrics fm = g.getFontMetrics();
        int rh = rowHeight(), hh = headerHeight(), right = d.width - 2 - (scrolls() ? BAR : 0);
        Graphics c = g.create(2, 2, right - 2, d.height - 4);
        if (columnHeader) {
            for (int i = 0, x = 0; i < titles.size(); x += width(i++)) {
                c.setColor(SystemColor.control);
                c.fillRect(x, 0, width(i), hh);
                c.setColor(SystemColor.controlShadow);
                c.drawLine(x + width(i) - 1, 0, x + width(i) - 1, hh - 1);
                c.drawLine(x, hh - 1, x + width(i) - 1, hh - 1);
                c.setColor(SystemColor.controlText);
                drawCell(c, fm, (String) titles.elementAt(i), x, 0, width(i), hh);
            }
        }
        for (int r = top, y = hh; r < rows.size() && y < d.height; r++, y += rh) {
            String[] row = (String[]) rows.elementAt(r);
            if (r == selected) {
                c.setColor(SystemColor.textHighlight);
                c.fillRect(0, y, right, rh);
            }
            c.setColor(r == selected ? SystemColor.textHighlightText : getForeground());
            for (int i = 0, x = 0; i < titles.size(); x += width(i++)) {
                if (i < row.length && row[i] != null)
                    drawCell(c, fm, row[i], x, y, width(i), rh);
            }
            if (gridLines) {
                c.setColor(SystemColor.control);
                c.drawLine(0, y + rh - 1, right, y + rh - 1);
            }
        }
        if (gridLines) {
            c.setColor(SystemColor.control);
            for (int i = 0, x = 0; i < titles.size(); i++)
                c.drawLine(x += width(i), hh, x, d.height);
        }
        c.dispose();
        if (scrolls()) {
            int bx = d.width - 2 - BAR, th = thumbHeight();
            g.setColor(SystemColor.scrollbar);
            g.fillRect(bx, 2, BAR, d.height - 4);
            g.setColor(SystemColor.control);
            g.fillRect(bx + 1, thumbY(), BAR - 2, th);
            g.setColor(SystemColor.controlShadow);
            g.drawRect(bx + 1, thumbY(), BAR - 3, th - 1);
        }
        drawSunken(g, d.width, d.height);
    }

    /** A press selects the row under it, or on the scroll bar pages or starts dragging the thumb. */
    protected void processMouseEvent(MouseEvent e) {
        if (e.getID() == MouseEvent.MOUSE_PRESSED && isEnabled()) {
            requestFocus();
            if (scrolls() && e.getX() >= getSize().width - 2 - BAR) {
                if (e.getY() < thumbY())
                    scrollTo(top - visibleRows());
                else if (e.getY() >= thumbY() + thumbHeight())
                    scrollTo(top + visibleRows());
                else {
                    dragY = e.getY();
                    dragTop = top;
                }
            } else if (e.getY() >= 2 + headerHeight()) {
                int row = top + (e.getY() - 2 - headerHeight()) / rowHeight();
                if (row < rows.size())
                    userSelect(row);
            }
        } else if (e.getID() == MouseEvent.MOUSE_RELEASED)
            dragY = -1;
        super.processMouseEvent(e);
    }

    protected void processMouseMotionEvent(MouseEvent e) {
        if (e.getID() == MouseEvent.MOUSE_DRAGGED && dragY >= 0) {
            int track = getSize().height - 4 - thumbHeight();
            if (track > 0)
                scrollTo(dragTop + (e.getY() - dragY) * (rows.size() - visibleRows()) / track);
        }
        super.processMouseMotionEvent(e);
    }

    protected void processMouseWheelEvent(MouseWheelEvent e) {
        scrollTo(top + 3 * e.getWheelRotation());
        super.processMouseWheelEvent(e);
    }

    /** Up, Down, Page Up, Page Down, Home and End move the selection. */
    protected void processKeyEvent(KeyEvent e) {
        if (e.getID() == KeyEvent.KEY_PRESSED && isEnabled() && rows.size() > 0) {
            int row = -2;
            switch (e.getKeyCode()) {
                case KeyEvent.VK_UP: row = selected - 1; break;
                case KeyEvent.VK_DOWN: row = selected + 1; break;
                case KeyEvent.VK_PAGE_UP: row = selected - visibleRows(); break;
                case KeyEvent.VK_PAGE_DOWN: row = selected + visibleRows(); break;
                case KeyEvent.VK_HOME: row = 0; break;
                case KeyEvent.VK_END: row = rows.size() - 1; break;
            }
            if (row != -2)
                userSelect(Math.max(0, Math.min(rows.size() - 1, row)));
        }
        super.processKeyEvent(e);
    }

    private void userSelect(int row) {
        select(row);
        if (itemListener != null)
            itemListener.itemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED,
                                                        Integer.valueOf(row), ItemEvent.SELECTED));
    }

    private void scrollTo(int row) {
        top = Math.max(0, Math.min(row, rows.size() - visibleRows()));
        repaint();
    }

    private void drawCell(Graphics c, FontMetrics fm, String s, int x, int y, int w, int h) {
        Graphics cell = c.create(x, y, Math.max(0, w - 1), h);
        cell.drawString(s, textIndent, (h - fm.getHeight()) / 2 + fm.getAscent());
        cell.dispose();
    }

    private int width(int col) {
        return ((Integer) widths.elementAt(col)).intValue();
    }

    private Font font() {
        Font f = getFont();
        return (f != null) ? f : new Font("Dialog", Font.PLAIN, 12);
    }

    private int rowHeight() {
        return getFontMetrics(font()).getHeight() + lineSpacing + 2;
    }

    private int headerHeight() {
        return columnHeader ? getFontMetrics(font()).getHeight() + 4 : 0;
    }

    private int visibleRows() {
        return Math.max(1, (getSize().height - 4 - headerHeight()) / rowHeight());
    }

    private boolean scrolls() {
        return rows.size() > visibleRows();
    }

    private int thumbHeight() {
        int track = getSize().height - 4;
        return Math.max(10, track * visibleRows() / Math.max(1, rows.size()));
    }

    private int thumbY() {
        int track = getSize().height - 4 - thumbHeight(), range = rows.size() - visibleRows();
        return 2 + ((range > 0) ? track * top / range : 0);
    }
}
