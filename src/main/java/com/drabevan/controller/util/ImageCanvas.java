/*
 * AWT canvas that draws one image at its top-left corner and takes its preferred size from it.
 * Each constructor gets the image from a file path, an existing Image or encoded bytes, then
 * blocks on a MediaTracker until loading ends. An exception, including interruption of that wait,
 * is only printed, so the canvas is still built.
 */
package com.drabevan.controller.util;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;

public class ImageCanvas extends Canvas
{
	private Image image;
	public ImageCanvas(String file) 
	{
		try
		{
			image = Toolkit.getDefaultToolkit().getImage(file);
			MediaTracker tracker = new MediaTracker(this);
			tracker.addImage(image, 0);
			// Waiting here means the image dimensions are normally known by the time construction
			// returns.
			tracker.waitForID(0);
			tracker=null;
			tracker=null;
		}
		catch (Exception err)
		{
		  System.err.println(err);
		}
	}
	public ImageCanvas(Image temp) 
	{
		try
		{
			image = temp;
			MediaTracker tracker = new MediaTracker(this);
			tracker.addImage(image, 0);
			tracker.waitForID(0);
			tracker=null;
			tracker=null;
		}
		catch (Exception err)
		{
		  System.err.println(err);
		}
	}
	public ImageCanvas(byte[] data) 
	{
		try
		{
			image = Toolkit.getDefaultToolkit().createImage(data);
			MediaTracker tracker = new MediaTracker(this);
			tracker.addImage(image, 0);
			tracker.waitForID(0);
			tracker=null;
			tracker=null;
		}
		catch (Exception err)
		{
		  System.err.println(err);
		}
	}
	public Image getImage()
	{
		return this.image;
	}
	public void paint(Graphics g) 
	{
	  g.drawImage(image,0,0, this);
	}
	public void setPreferredSize(int width, int height)
	{
		// Replaces the stored image with a scaled copy, so later calls scale that copy again and
		// getImage returns the scaled version.
		image = image.getScaledInstance(width, height, java.awt.Image.SCALE_FAST);
	}
	public Dimension getPreferredSize()
	{
		// Image.getWidth and getHeight return -1 while the size is not yet known, which then
		// becomes the reported size.
		return new Dimension(image.getWidth(this),image.getHeight(this));
	}
}
