/*
 * Shows one chart image above an OK button on a grid bag, with the canvas in row 0 and the button
 * in row 1. setImage hands the image to the canvas, waits for it to load, then invalidates the
 * canvas so the next layout uses the image's real size.
 */
package com.drabevan.jwc.jsheet.dialog;

import com.drabevan.jwc.dialog.BaseDlg;
import com.drabevan.util.GridBagConstraints2;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;

/**
 * Shows one chart image, at its own size, above an OK button.
 */
public class ChartViewerDlg extends BaseDlg
{
  protected final static String TITLE = "Chart";

  ImageCanvas canvas = new ImageCanvas();

  public ChartViewerDlg(Frame parent)
  {
    super(parent);
    setTitle(TITLE);
    setLayout(new GridBagLayout());
    ok.setLabel("OK");

    // Weights of 1.0 in both directions let the canvas, not the button, take any extra room when
    // the dialog grows.
    add(canvas, new GridBagConstraints2(0, 0, 1, 1, 1.0, 1.0,
      GridBagConstraints.CENTER, GridBagConstraints.BOTH,
      new Insets(0, 0, 4, 0), 0, 0));
    add(ok, new GridBagConstraints2(0, 1, 1, 1, 0.0, 0.0,
      GridBagConstraints.CENTER, GridBagConstraints.NONE,
      new Insets(4, 0, 0, 0), 0, 0));
  }

  public void setImage(Image image)
  {
    canvas.image = image;
    // the image from the server's bytes loads in the background; show() packs to its size
    MediaTracker tracker = new MediaTracker(canvas);
    if (image != null) tracker.addImage(image, 0);
    // With a null image nothing is registered under ID 0, so the wait returns at once; an
    // interrupt just ends the wait early.
    try { tracker.waitForID(0); } catch (InterruptedException e) { }
    canvas.invalidate();
    canvas.repaint();
  }

  static class ImageCanvas extends Canvas
  {
    Image image;

    public Dimension getPreferredSize()
    {
      // getWidth returns -1 until the width is known, so an image still loading, or no image, gets
      // a 200 by 150 placeholder size.
      if (image == null || image.getWidth(this) < 0)
        return new Dimension(200, 150);
      return new Dimension(image.getWidth(this), image.getHeight(this));
    }

    public void paint(Graphics g)
    {
      if (image != null)
        g.drawImage(image, 0, 0, this);
    }
  }
}
