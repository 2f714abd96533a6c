/*
 * Describes the JSClient bean to JavaBeans builder tools with one icon, a bean descriptor that
 * pairs the bean class with its customizer class, and a fixed list of property descriptors with
 * short descriptions. Both classes are resolved by name once and cached in static fields, which
 * the instance fields and property() share.
 */
package com.drabevan.jwc.jsheet;

import com.drabevan.jwc.dialog.FileListBox;
import com.drabevan.util.ImageUtil;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class JSClientBeanInfo extends SimpleBeanInfo
{
  /**
   * Resolves the class by name only on first use and stores it in the shared static, so later
   * instances and property() reuse it.
   */
  private final Class m_beanClass = jsClientClass == null ? (jsClientClass = classForName("com.drabevan.jwc.jsheet.JSClient")) : jsClientClass;

  private final Class m_customizerClass = jsClientCustomizerClass == null ? (jsClientCustomizerClass = classForName("com.drabevan.jwc.jsheet.JSClientCustomizer")) : jsClientCustomizerClass;

  /**
   * Returns the same image for every iconType, so small, large, color and mono icons all look
   * alike.
   */
  public Image getIcon(int iconType) {
    Image img;
    img = ImageUtil.createImage(FileListBox.WINGZFILE_IMG);
    return img;
  }

  public BeanDescriptor getBeanDescriptor()
  {
    return new BeanDescriptor(m_beanClass, m_customizerClass);
  }

  public PropertyDescriptor[] getPropertyDescriptors()
  {
    try {
      // Each entry needs matching accessor methods on JSClient; if one is missing, the descriptor
      // constructor throws and the whole list is abandoned.
      PropertyDescriptor pDesc[] = { property("hostName","The name of the machine running the JavaSheet Server"),
          property("userName","Sets user name"),property("userPassword","Sets password"),
          property("openNewBook","Sets whether a new book is opened at startup"),
          property("fileName","Sets file name to open or for new book"),
          property("showGridComponents","Sets whether to display grid interface"),
          property("showInfoDialogs","Shows/hides informational dialog messages"),
          property("showExceptions","Shows/hides exception dialogs"),
          property("showFormatBar","Shows/hides format bar"),
          property("showFormulaBar","Shows/hides formula bar"),
          property("showStatusBar","Shows/hides status bar"),
          property("showPopupMenu","Shows/hides popup menu"),
          property("tracking","Sets cell tracking"),
          property("trackingUpColor","Color for increasing cell numbers"),
          property("trackingDownColor","Color for decreasing cell numbers"),
          property("trackingDuration","Time interval for cell change notification"),
          property("throwExceptions","To throw or not to throw")};
      System.out.println("getPropertyDescriptors");
      return pDesc;
    } catch (IntrospectionException e) {
      System.out.println("JSClientBeanInfo::getPropertyDescriptors " + e.toString());
    }
    // A null result tells the standard Introspector to fall back to reflection on the bean class.
    return null;
  }

  static Class
  classForName(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException e) {
      // Rethrown as an Error so that field initializers, which cannot throw checked exceptions,
      // can call this.
      throw  new NoClassDefFoundError(e.getMessage());
    }
  }

  public static PropertyDescriptor
  property(String name, String desc)
      throws IntrospectionException {

    // The two-argument constructor looks up getX or isX and setX on JSClient; for example,
    // hostName maps to getHostName and setHostName.
    PropertyDescriptor pd = new PropertyDescriptor(name,
        jsClientClass == null ? (jsClientClass = classForName("com.drabevan.jwc.jsheet.JSClient")) : jsClientClass);
    pd.setShortDescription(desc);
    return  pd;
  }

  static Class jsClientClass, jsClientCustomizerClass;
}
