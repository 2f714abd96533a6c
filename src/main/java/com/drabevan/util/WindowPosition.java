package com.drabevan.util;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;

/**
 * Places windows on the screen.
 */
public class WindowPosition
{
  /**
   * Centres a window over a parent component, or on the screen when the parent is null or not
   * showing. The window's current size is used, so it must be sized first.
   * @param parent the component to centre over, or null for the screen
   * @param w the window to move
   */
  public static void centerWindow(Component parent, Window w)
  {
    Dimension size = w.getSize();
    Dimension area;
    Point origin;
    if (parent != null && parent.isShowing())
    {
      area = parent.getSize();
      origin = parent.getLocationOnScreen();
    }
    else
    {
      area = w.getToolkit().getScreenSize();
      origin = new Point(0, 0);
    }
    w.setLocation(origin.x + (area.width - size.width) / 2, origin.y + (area.height - size.height) / 2);
  }
}
