package com.drabevan.controller.gui.dialog;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.border.LineBorder;

/**
 * A fixed-size coloured square with its colour name as tooltip; the picker reads the chosen colour
 * from its background.
 */
class ColorSwatchEx extends JPanel {
    private Color color;
    private String colorName;

    public ColorSwatchEx() {
        this(Color.white, "white");
    }
    /**
     * @param color The swatch colour
     * @param name The colour name, shown as tooltip
     */
    public ColorSwatchEx(Color color, String name) {
        super();
        this.color = color;
        this.colorName = name;
        setBackground (color);
        setToolTipText(name);
        setBorder(new LineBorder(Color.gray));
    }

    /**
     * @param color The color to set.
     */
    private void setColor(Color color) {
        // Keeps the field and the painted background in step.
        this.color = color;
        setBackground(color);
    }
    /**
     * @return Returns the color.
     */
    private Color getColor() {
        return color;
    }
    /**
     * @param colorName The color name to set.
     */
    private void setColorName(String colorName) {
        this.colorName = colorName;
        this.setToolTipText(colorName);
    }
    /**
     * @return Returns the color name.
     */
    private String getColorName() {
        return colorName;
    }
    /**
     * @see javax.swing.JComponent#getPreferredSize()
     */
    public Dimension getPreferredSize() {
        // Fixed at 12 by 12 whatever the border or tooltip, so every swatch cell in the picker
        // grid starts the same size.
        return new Dimension(12, 12);
    }
    /**
     * @see javax.swing.JComponent#getMinimumSize()
     */
    public Dimension getMinimumSize() {
        return new Dimension(12, 12);
    }
}
