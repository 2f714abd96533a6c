/*
 * Shows a modal colour picker: forty swatches laid out eight to a row, with a Default button below
 * them. Releasing the mouse on a swatch or on the button stores that colour in color, sets
 * buttonValue and hides the dialog. Escape or closing the window hides it with buttonValue false
 * and leaves color as it was. Callers show the dialog and then read isOkPressed or isCancelPressed
 * and getColor, since the result lives only in these two fields.
 */
package com.drabevan.controller.gui.dialog;

import com.drabevan.util.GridBagConstraints2;

import java.awt.Color;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;

/**
 * Colour picker dialog
 *
 */
public class ColorPickerDlg extends JDialog
implements KeyListener, MouseListener {

    /**
     * The order of this array sets the grid order, filled left to right in rows of eight, so forty
     * entries give five rows.
     */
    private ColorSwatchEx swatches[] = {
        new ColorSwatchEx(new Color(0, 0, 0), "Black"),
        new ColorSwatchEx(new Color(153, 51, 0), "Brown"),
        new ColorSwatchEx(new Color(51, 51, 0), "Olive Green"),
        new ColorSwatchEx(new Color(0, 51, 0), "Dark Green"),
        new ColorSwatchEx(new Color(0, 51, 102), "Dark Teal"),
        new ColorSwatchEx(new Color(0, 0, 128), "Dark Blue"),
        new ColorSwatchEx(new Color(51, 51, 153), "Indigo"),
        new ColorSwatchEx(new Color(51, 51, 51), "Gray 80%"),
        new ColorSwatchEx(new Color(128, 0, 0), "Dark Red"),
        new ColorSwatchEx(new Color(255, 102, 0), "Orange"),
        new ColorSwatchEx(new Color(128, 128, 0), "Dark Yellow"),
        new ColorSwatchEx(new Color(0, 128, 0), "Green"),
        new ColorSwatchEx(new Color(0, 128, 128), "Teal"),
        new ColorSwatchEx(new Color(0, 0, 255), "Blue"),
        new ColorSwatchEx(new Color(102, 102, 153), "Blue Gray"),
        new ColorSwatchEx(new Color(128, 128, 128), "Gray 50%"),
        new ColorSwatchEx(new Color(255, 0, 0), "Red"),
        new ColorSwatchEx(new Color(255, 153, 0), "Light Orange"),
        new ColorSwatchEx(new Color(153, 204, 0), "Lime"),
        new ColorSwatchEx(new Color(51, 153, 102), "Sea Green"),
        new ColorSwatchEx(new Color(51, 204, 204), "Aqua"),
        new ColorSwatchEx(new Color(51, 102, 255), "Light Blue"),
        new ColorSwatchEx(new Color(128, 0, 128), "Violet"),
        new ColorSwatchEx(new Color(150, 150, 150), "Gray 40%"),
        new ColorSwatchEx(new Color(255, 0, 255), "Pink"),
        new ColorSwatchEx(new Color(255, 204, 0), "Gold"),
        new ColorSwatchEx(new Color(255, 255, 0), "Yellow"),
        new ColorSwatchEx(new Color(0, 255, 50), "Bright Green"),
        new ColorSwatchEx(new Color(0, 255, 255), "Turquoise"),
        new ColorSwatchEx(new Color(0, 204, 255), "Sky Blue"),
        new ColorSwatchEx(new Color(153, 51, 102), "Plum"),
        new ColorSwatchEx(new Color(192, 192, 192), "Gray 25%"),
        new ColorSwatchEx(new Color(255, 153, 204), "Light Pink"),
        new ColorSwatchEx(new Color(255, 204, 153), "Tan"),
        new ColorSwatchEx(new Color(255, 255, 153), "Light Yellow"),
        new ColorSwatchEx(new Color(204, 255, 204), "Light Green"),
        new ColorSwatchEx(new Color(204, 255, 255), "Light Turquoise"),
        new ColorSwatchEx(new Color(153, 204, 255), "Pale Blue"),
        new ColorSwatchEx(new Color(204, 153, 255), "Lavendar"),
        new ColorSwatchEx(new Color(255, 255, 255), "White")
    };
    private JButton defaultSwatch = null;
    private boolean buttonValue = false;
    /**
     * Holds the colour handed in through the constructor or setColor until a pick replaces it, so
     * a cancelled dialog returns the earlier value.
     */
    private Color color = null;
    private Frame parent;

    public ColorPickerDlg(Frame parent, String title, Color color) {
        super(parent, title, true);
        this.parent = parent;
        defaultSwatch = new JButton("Default");
        // The Default button shows the colour passed in, and a click on it returns that background
        // colour, not a fixed one.
        defaultSwatch.setBackground(color);
        defaultSwatch.setToolTipText("Default");
        this.color = color;
        initControls();
        pack();
        setResizable(false);
        // The dialog also listens to itself, but mouseReleased ignores events whose source is
        // neither a swatch nor a button.
        addMouseListener(this);
        addKeyListener(this);
        // Escape is handled only where one of these key listeners receives the event: the dialog
        // or the Default button.
        defaultSwatch.addKeyListener(this);
    }

    private void initControls() {
        // row keeps its last value after the loop and places the Default button one row below:
        // index 39 gives row 4, so the button goes in row 5.
        int row = 0;
        int x = 0;

        Container c  = getContentPane();
        c.setLayout(new GridBagLayout());

        // Add swatches to panel, eight per row
        for (int i=0; i < swatches.length; i++) {
            // The first swatch of each row gets column 0 and the rest get -1, the value of
            // GridBagConstraints.RELATIVE, so they follow the previous cell; for example i=8 gives
            // x=0, row=1 and i=9 gives x=-1, row=1.
            x = ((i % 8) == 0) ? 0 : -1;
            row = i / 8;
            c.add(swatches[i], new GridBagConstraints2(
            	x, row, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 2, 2));
            swatches[i].addMouseListener(this);
        }

        // Add remaining components (ie buttons)
        c.add(defaultSwatch, new GridBagConstraints2(
           	0, row+1, 0, 1, 0.0, 0.0, GridBagConstraints.CENTER,
            GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 2, 2));
        // A click on this button goes through the JButton branch of mouseReleased.
        defaultSwatch.addMouseListener(this);
    }

    /* (non-Javadoc)
     * @see java.awt.Window#processWindowEvent(java.awt.event.WindowEvent)
     */
    protected void processWindowEvent(WindowEvent e) {
        // Hide the dialog when it's closed, as if cancelled
        if(e.getID() == WindowEvent.WINDOW_CLOSING) {
            // Closing from the title bar counts as a cancel, as it does in keyPressed.
            buttonValue = false;
            setVisible(false);
        }

        // Allow listener to deal with event
        super.processWindowEvent(e);
    }

    /* (non-Javadoc)
     * @see java.awt.Window#show()
     */
    public void show() {
        // Clears the previous result so that a dialog shown again and then closed without a pick
        // reports cancelled.
        buttonValue = false;
        requestFocus();
        super.show();
    }

    /**
     * Passes in the current selected colour.
     */
    public void setColor(Color c) {
       // Set this color
        color = c;

        // Set this colour to the default button
        defaultSwatch.setBackground(color);
    }

    /**
     * Gets the selected color
     */
    public Color getColor() {
        return color;
    }

    /**
     * Sets the default colour
     */
    public void setDefaultColor(Color c) {
        // Unlike setColor, this changes only the button's colour; getColor keeps its value until
        // the button is clicked.
        defaultSwatch.setBackground(c);
    }

    /**
     * Returns true if a colour was selected to close the dialog
     */
    public boolean isOkPressed() {
        return buttonValue;
    }

    /**
     * Returns true if the dialog was cancelled
     */
    public boolean isCancelPressed() {
        // As the plain negation of buttonValue, this is also true before any pick has been made.
        return !buttonValue;
    }

    /**
     * Only reaches here while the dialog itself, which show requests focus for, or the default
     * button has keyboard focus.
     */
    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            buttonValue = false;
            setVisible(false);
        }
    }

    public void keyReleased(KeyEvent e) {
    }

    public void keyTyped(KeyEvent e) {
    }

    public void mouseClicked(MouseEvent e) {
        // Do nothing
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
        Object obj = e.getSource();
        // Releases on the dialog's own surface land here and are ignored.
        if (!(obj instanceof ColorSwatchEx) && !(obj instanceof JButton)) return;

        if (obj instanceof ColorSwatchEx) {
            ColorSwatchEx swatch = (ColorSwatchEx)obj;
            // The swatch's background is the colour it was built with, so the picked colour comes
            // from it.
            color = swatch.getBackground();
        }
        // defaultSwatch is the only button given this listener, so any button source means the
        // Default colour.
        if (obj instanceof JButton) color = defaultSwatch.getBackground();
        // The flag is set before hiding, so the caller finds it already set once the modal dialog
        // returns.
        buttonValue = true;
        setVisible(false);
    }
}
