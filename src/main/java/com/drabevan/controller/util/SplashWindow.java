package com.drabevan.controller.util;

import java.awt.Frame;
import java.awt.Image;
import java.awt.Window;

/**
 * <P> This class is used to display an image on the screen during the application startup.
 *
 * @see java.awt.Window
 * @see ImageCanvas
 */
public final class SplashWindow extends Window implements Runnable {
    /**
     * Reference of ImageCanvas
     * @see ImageCanvas
     */
    private ImageCanvas image;

    /**
     * Argument Constructor
     * @param parent parent frame
     * @param image 1-D byte array for ImageCanvas
     */
    public SplashWindow(Frame parent, byte [] image) {
        super(parent);

        this.image = new ImageCanvas(image);
        add(this.image);
        // Sizes the window to the canvas before it is shown.
        pack();
        toFront();
    }

    /**
     * Argument Constructor
     * @param parent parent frame
     * @param image reference to Image to be used as placeholder for splash window
     */
    public SplashWindow(Frame parent, Image image) {
        super(parent);

        this.image = new ImageCanvas(image);
        add(this.image);
        pack();
        toFront();
    }

    /**
     * <P> This method can be used to set the preferred size for the image canvas.
     * @param width width of the image
     * @param height height of the image
     */
    public void setPreferredSize(int width, int height) {
        // The window keeps the size it was packed to in the constructor until pack is called
        // again.
        image.setPreferredSize(width, height);
    }


    /**
     * Implementation of Runnable interface
     */
    public void run() {
        // Lets the window be shown from a separate thread by passing this instance to a Thread.
        show();
    }
}
