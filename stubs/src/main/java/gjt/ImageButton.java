/*
 * Stand-in for gjt.ImageButton of the Graphic Java Toolkit (with bubble help), with only the
 * members the client calls: a button that draws its image in a raised or inset frame, goes in
 * while pressed and fires an action on a click. With a StickyImageButtonListener a click leaves it
 * in (inset) or takes it out again; without one it springs back. When disabled it draws the image
 * greyed and ignores the mouse. With bubble help on, its help text shows in a small window after
 * the mouse rests on it for the bubble interval.
 */
package gjt;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Timer;
import java.util.TimerTask;

public class ImageButton extends Canvas {

    private static Timer bubbleTimer;

    private final Image image;
    private final int border;
    private final StickyImageButtonListener sticky;
    private final boolean bubbleHelpOn;
    private Image greyImage;
    private boolean inset, armed;
    private String bubbleHelp;
    private int bubbleInterval = 1000;
    private TimerTask bubbleTask;
    private Window bubble;
    private ActionListener actionListener;

    public ImageButton(Image image, int border, StickyImageButtonListener sticky, boolean bubbleHelp) {
        this.image = image;
        this.border = border;
        this.sticky = sticky;
        this.bubbleHelpOn = bubbleHelp;
        enableEvents(AWTEvent.MOUSE_EVENT_MASK);
    }

    public void addActionListener(ActionListener l) {
        actionListener = AWTEventMulticaster.add(actionListener, l);
    }

    public void setBubbleHelp(String help) {
        bubbleHelp = help;
    }

    /** How long, in milliseconds, the mouse must rest on the button before the help shows. */
    public void setBubbleInterval(int ms) {
        bubbleInterval = ms;
    }

    public boolean isInset() {
        return inset;
    }

    public void setInset() {
        inset = true;
        repaint();
    }

    public void setRaised() {
        inset = false;
        repaint();
    }

    public boolean isDisabled() {
        return !isEnabled();
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        armed = false;
        repaint();
    }

    public Dimension getPreferredSize() {
        int w = image.getWidth(this), h = image.getHeight(this);
        return new Dimension(Math.max(w, 16) + 2 * border + 4, Math.max(h, 16) + 2 * border + 4);
    }

    public Dimension getMinimumSize() {
        return getPreferredSize();
    }

    public void update(Graphics g) {
        paint(g);
    }

    public void paint(Graphics g) {
        Dimension d = getSize();
        boolean down = inset || armed;
        // a button left in is filled lighter, as an on switch
        g.setColor(inset && !armed ? SystemColor.controlLtHighlight : SystemColor.control);
        g.fillRect(0, 0, d.width, d.height);
        if (isEnabled())
            g.drawImage(image, (d.width - image.getWidth(this)) / 2 + (down ? 1 : 0),
                        (d.height - image.getHeight(this)) / 2 + (down ? 1 : 0), this);
        else {
            if (greyImage == null)
                greyImage = javax.swing.GrayFilter.createDisabledImage(image);
            g.drawImage(greyImage, (d.width - image.getWidth(this)) / 2, (d.height - image.getHeight(this)) / 2, this);
        }
        for (int i = 0; i < border; i++) {
            g.setColor(down ? SystemColor.controlShadow : SystemColor.controlLtHighlight);
            g.drawLine(i, i, d.width - 1 - i, i);
            g.drawLine(i, i, i, d.height - 1 - i);
            g.setColor(down ? SystemColor.controlLtHighlight : SystemColor.controlShadow);
            g.drawLine(d.width - 1 - i, i, d.width - 1 - i, d.height - 1 - i);
            g.drawLine(i, d.height - 1 - i, d.width - 1 - i, d.height - 1 - i);
        }
    }

    /**
     * A press puts the button in; the release over the button is the click: the sticky listener
     * (if any) sets the new state, then the action is fired.
     */
    protected void processMouseEvent(MouseEvent e) {
        switch (e.getID()) {
            case MouseEvent.MOUSE_ENTERED:
                showBubbleLater();
                break;
            case MouseEvent.MOUSE_EXITED:
                hideBubble();
                break;
            case MouseEvent.MOUSE_PRESSED:
                hideBubble();
                if (isEnabled() && e.getButton() == MouseEvent.BUTTON1) {
                    armed = true;
                    repaint();
                }
                break;
            case MouseEvent.MOUSE_RELEASED:
                if (armed) {
                    armed = false;
                    if (contains(e.getX(), e.getY())) {
                        if (sticky != null)
                            sticky.clicked(this);
                        repaint();
                        if (actionListener != null)
                            actionListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ""));
                    }
                    repaint();
                }
                break;
        }
        super.processMouseEvent(e);
    }

    private synchronized void showBubbleLater() {
        if (!bubbleHelpOn || bubbleHelp == null)
            return;
        if (bubbleTimer == null)
            bubbleTimer = new Timer(true);
        bubbleTask = new TimerTask() {
            public void run() {
                EventQueue.invokeLater(new Runnable() {
                    public void run() {
                        showBubble();
                    }
                });
            }
        };
        bubbleTimer.schedule(bubbleTask, bubbleInterval);
    }

    private void showBubble() {
        Component c = this;
        while (c != null && !(c instanceof Window))
            c = c.getParent();
        if (c == null || !isShowing() || bubble != null || bubbleTask == null)
            return;
        bubble = new Window((Window) c);
        Label l = new Label(bubbleHelp);
        l.setBackground(new Color(255, 255, 225));
        l.setForeground(Color.black);
        bubble.add(l);
        bubble.pack();
        Point p = getLocationOnScreen();
        bubble.setLocation(p.x, p.y + getSize().height + 2);
        bubble.setVisible(true);
    }

    private synchronized void hideBubble() {
        if (bubbleTask != null) {
            bubbleTask.cancel();
            bubbleTask = null;
        }
        if (bubble != null) {
            bubble.dispose();
            bubble = null;
        }
    }
}
