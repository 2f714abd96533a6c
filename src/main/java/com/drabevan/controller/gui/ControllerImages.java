/*
 * Supplies the administrator's images as static byte arrays that callers turn into icons, as
 * ConnectDlg does with new ImageIcon(ControllerImages.DIALOG_LOGO). Three private blank arrays are
 * declared once and the public names point at them, so the 28 public names from FRAME_ICON to
 * SHEET share just three array objects. GREEN_LIGHT, RED_LIGHT and MSG_VIEW each have an array of
 * their own. All arrays are built by static initialisers when the class loads, and nothing is
 * computed later.
 */
package com.drabevan.controller.gui;

/**
 * The administrator's images, each a GIF held as bytes. The traffic lights and the message
 * picture are the ones the client's status bar and message viewer show; every other image is a
 * blank (transparent) placeholder of the size it is shown at.
 */
public final class ControllerImages
  {
  /**
   * Private and empty, so the class is never instantiated and callers only read its static fields.
   */
  private ControllerImages()
    {
    }

  // blank placeholder, 16 x 16: frame icon, tree, list and audit icons, colour buttons
  private static final byte[] BLANK_16X16 =
    {
    71, 73, 70, 56, 57, 97, 16, 0, 16, 0, -16, 0, 0, -64, -64, -64,
    0, 0, 0, 33, -7, 4, 1, 0, 0, 0, 0, 44, 0, 0, 0, 0,
    16, 0, 16, 0, 64, 2, 14, -124, -113, -87, -53, -19, 15, -93, -100, -76,
    -38, -117, -77, 62, 5, 0, 59
    };

  // blank placeholder, 48 x 48: the logo at the side of the dialogs
  private static final byte[] BLANK_48X48 =
    {
    71, 73, 70, 56, 57, 97, 48, 0, 48, 0, -16, 0, 0, -64, -64, -64,
    0, 0, 0, 33, -7, 4, 1, 0, 0, 0, 0, 44, 0, 0, 0, 0,
    48, 0, 48, 0, 64, 2, 49, -124, -113, -87, -53, -19, 15, -93, -100, -76,
    -38, -117, -77, -34, -68, -5, 15, -122, -30, 72, -106, -26, -119, -90, -22, -54,
    -74, -18, 11, -57, -14, 76, -41, -10, -115, -25, -6, -50, -9, -2, 15, 12,
    10, -121, -60, -94, -15, -24, 41, 0, 0, 59
    };

  // blank placeholder, 16 x 12: the new-message letter in the status bar
  private static final byte[] BLANK_16X12 =
    {
    71, 73, 70, 56, 57, 97, 16, 0, 12, 0, -16, 0, 0, -64, -64, -64,
    0, 0, 0, 33, -7, 4, 1, 0, 0, 0, 0, 44, 0, 0, 0, 0,
    16, 0, 12, 0, 64, 2, 12, -124, -113, -87, -53, -19, 15, -93, -100, -76,
    -38, 107, 10, 0, 59
    };

  /**
   * Assigns the reference, not a copy: FRAME_ICON and the 25 other 16 x 16 names below are all the
   * same array object as BLANK_16X16, so the arrays must be treated as read-only, since a write
   * through any one name shows through every other.
   */
  public static final byte[] FRAME_ICON = BLANK_16X16;
  /**
   * ConnectDlg shows this in its button panel beside Connect and Cancel; the label takes the
   * icon's 48 x 48 size, so an image of another size changes the dialog's packed size.
   */
  public static final byte[] DIALOG_LOGO = BLANK_48X48;
  /**
   * Uses the 16 x 12 blank rather than BLANK_16X16, so this icon keeps the size the letter is
   * shown at.
   */
  public static final byte[] MSG_LETTER = BLANK_16X12;
  /**
   * From here to SHEET each name is one more alias of BLANK_16X16; giving one of them a real
   * picture means assigning it a new array of its own, because writing into the shared array would
   * change every alias.
   */
  public static final byte[] USER = BLANK_16X16;
  public static final byte[] GROUP = BLANK_16X16;
  public static final byte[] RGB = BLANK_16X16;
  public static final byte[] ATSIGN = BLANK_16X16;
  public static final byte[] BOOK = BLANK_16X16;
  public static final byte[] CHART = BLANK_16X16;
  public static final byte[] CLEARALL = BLANK_16X16;
  public static final byte[] CLEARDATA = BLANK_16X16;
  public static final byte[] CLEARFORMULAE = BLANK_16X16;
  public static final byte[] COPYDATA = BLANK_16X16;
  public static final byte[] COPYDOWN = BLANK_16X16;
  public static final byte[] COPYRIGHT = BLANK_16X16;
  public static final byte[] CUT = BLANK_16X16;
  public static final byte[] DB = BLANK_16X16;
  public static final byte[] DELETELEFT = BLANK_16X16;
  public static final byte[] DELETEUP = BLANK_16X16;
  public static final byte[] INSERTDOWN = BLANK_16X16;
  public static final byte[] INSERTRIGHT = BLANK_16X16;
  public static final byte[] LOCK = BLANK_16X16;
  public static final byte[] OPENBOOK = BLANK_16X16;
  public static final byte[] PASTE = BLANK_16X16;
  public static final byte[] PASTESPECIAL = BLANK_16X16;
  public static final byte[] REPLACEALL = BLANK_16X16;
  public static final byte[] SAVEBOOK = BLANK_16X16;
  public static final byte[] SHEET = BLANK_16X16;

  // 13 x 13 connection lights
  public static final byte[] GREEN_LIGHT =
    {
    71, 73, 70, 56, 57, 97, 13, 0, 13, 0, -77, 0, 0, 0, 99, 0,
    0, -100, 0, 0, -50, 0, 0, -1, 0, 49, -100, 49, 49, -50, 49, 49,
    -1, 49, 99, -1, 99, -100, -50, -100, -100, -1, -100, -50, -1, -50, -1, 0,
    -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 33, -7, 4,
    1, 0, 0, 11, 0, 44, 0, 0, 0, 0, 13, 0, 13, 0, 0, 4,
    69, 112, 73, 84, -122, 45, 72, -22, 99, -5, 16, -59, 102, 29, -123, -15,
    9, -32, -126, 88, -119, -62, -95, 66, 16, 80, 35, 121, -58, 64, -43, -103,
    -80, 12, 16, 22, 65, 48, -26, 3, 0, 62, -89, 0, -47, -8, 43, -64,
    80, 69, 35, -90, 23, 53, 102, 10, 85, 102, 72, 82, 96, 122, -73, 26,
    4, -127, 73, -56, 72, 34, 0, 59
    };

  /**
   * A separate array of the same 13 x 13 size as GREEN_LIGHT, so swapping one light for the other
   * does not change the space the icon takes.
   */
  public static final byte[] RED_LIGHT =
    {
    71, 73, 70, 56, 57, 97, 13, 0, 13, 0, -77, 0, 0, 99, 0, 0,
    107, 0, 0, -116, 0, 0, -83, 0, 0, -58, -83, -83, -50, 66, 66, -50,
    -124, -124, -42, 0, 0, -42, 82, 82, -9, 0, 0, -9, 41, 41, -9, 99,
    99, -9, 123, 123, -1, 0, -1, -1, -124, -124, -1, -58, -58, 33, -7, 4,
    1, 0, 0, 13, 0, 44, 0, 0, 0, 0, 13, 0, 13, 0, 0, 4,
    85, -80, 73, -125, 84, 82, -56, 72, 73, 80, -6, -32, -127, 16, -110, -105,
    44, -53, 119, 28, 3, -46, 24, -97, -13, 48, -22, 48, 8, -44, -73, 56,
    -42, 106, 7, 5, 11, 40, -31, -69, 5, 6, -61, 21, -53, 8, 8, 40,
    -108, 75, 99, 0, -48, 42, -38, 4, -127, 41, -96, 96, -80, 93, -79, -38,
    -128, 6, 33, 40, 103, 1, 104, -128, -85, -47, 57, -89, -43, -92, -115, -95,
    32, 0, 8, -72, -101, 8, 0, 59
    };

  // 46 x 44 picture beside a received message
  public static final byte[] MSG_VIEW =
    {
    71, 73, 70, 56, 57, 97, 46, 0, 44, 0, -77, 0, 0, 0, 0, 0,
    0, 0, 8, 0, 0, 16, 0, 0, 66, 0, 0, -9, 0, 16, 0, 16,
    0, 0, 16, 0, 82, 16, 0, 99, 16, 0, 123, 16, 0, -108, 16, 0,
    -9, 24, 0, 99, -124, -100, -75, -58, -58, -58, -1, -1, -1, 33, -7, 4,
    1, 0, 0, 13, 0, 44, 0, 0, 0, 0, 46, 0, 44, 0, 0, 4,
    -2, -80, -55, 73, -85, -67, 56, -21, -51, -69, -1, 96, 40, -114, -101, 0,
    -100, 104, 122, -110, -102, 16, 32, 7, 16, -104, -22, 89, 48, 6, 91, 25,
    -126, 73, -4, -64, 96, 80, 96, -32, -23, 26, -89, -63, 66, -56, 4, 46,
    -98, -128, -124, -31, 64, 50, 4, -102, 88, -26, -94, 0, -80, -122, 12, -120,
    -84, -104, 121, 32, 126, 124, -29, -76, -109, -38, 65, 92, -43, -29, -25, 79,
    33, -32, 40, -34, -63, -121, 126, -49, -17, -21, -79, 5, 1, 26, 1, 3,
    77, 126, -121, 124, 89, 12, 0, 24, 68, 112, -113, 65, 91, -116, 23, 50,
    -112, -106, 63, -109, 22, 0, -105, -105, -126, 23, 120, 76, -120, -94, 98, -103,
    21, -101, 88, -94, -120, 98, -98, 22, -96, -100, 98, 114, -91, 20, -107, -81,
    112, -84, -90, -82, -75, 77, 11, 1, -78, 19, 39, -88, -87, 126, -128, 5,
    26, 0, 2, -122, -62, 125, 88, 117, 26, 6, -76, -70, 76, 46, 28, 39,
    1, 114, -47, 63, -67, 29, 14, 54, 75, -40, 8, -66, -58, 1, -71, -113,
    75, -29, -31, 37, -29, -81, 61, -73, 34, 50, 51, 89, -41, -39, 102, 71,
    18, 38, -22, 99, 38, -11, -108, -56, -92, -5, -115, -89, -80, -76, -5, -9,
    11, 94, 19, 109, 4, 47, 88, 33, -73, 34, -31, 39, 114, 1, 114, 56,
    -76, 112, -113, 73, -105, -119, -4, -92, 97, -68, -32, 2, 31, -127, 113, 14,
    27, 41, -67, -21, 53, 48, -92, -55, -109, 40, 83, 122, -120, 0, 0, 59
    };
  }
