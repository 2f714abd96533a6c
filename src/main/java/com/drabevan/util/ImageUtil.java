package com.drabevan.util;

import java.awt.Canvas;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;

/**
 * Makes images from the GIF bytes the classes keep for their icons.
 */
public class ImageUtil {

	private static final Canvas tracker = new Canvas();

	/**
	 * Waits until the image is loaded, so its width and height are known on return.
	 */
	public static Image createImage(byte[] gif) {
		Image img = Toolkit.getDefaultToolkit().createImage(gif);
		MediaTracker mt = new MediaTracker(tracker);
		mt.addImage(img, 0);
		try {
			mt.waitForID(0);
		} catch (InterruptedException e) {
		}
		return img;
	}
}
