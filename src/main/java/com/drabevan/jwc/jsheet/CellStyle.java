package com.drabevan.jwc.jsheet;

import com.drabevan.jwc.orb.CFont;
import com.drabevan.jwc.orb.CStyle;
import com.drabevan.util.Util;

import java.awt.Color;
import java.awt.Font;
import java.io.Serializable;

/**
 * The style of a cell, over the server's CStyle. Each setter also sets the matching "included"
 * bit (1 name, 2 style, 4 size, 0x10 fg, 0x20 bg, 0x40 align, 0x80 number format, 0x2000 borders,
 * 0x4000 attr).
 * Font style bits: 1 bold, 2 italic, 4 strike, 8 sub, 0x10 super, 0x20 underline, 0x40 double
 * underline, 0x100 and 0x200 accounting. Number format attr bits: 4 commas, 8 parentheses.
 */
public class CellStyle implements Serializable {

  /** The font of a style that names none. */
  public static final Font DEFAULT_FONT = new Font("Dialog", Font.PLAIN, 12);

  protected CStyle style;

  public CellStyle(CStyle style) {
    this.style = style;
  }

  public CStyle getCStyle() {
    // the number panel drops a custom format as null; the ORB cannot send a null string
    if (style.numericStyle != null && style.numericStyle.customFormat == null)
      style.numericStyle.customFormat = "";
    return style;
  }

  private CFont font() {
    if (style.font == null)
      style.font = new CFont(DEFAULT_FONT.getName(), 0, DEFAULT_FONT.getSize());
    return style.font;
  }

  public String getFontName() {
    return style.font == null ? DEFAULT_FONT.getName() : style.font.name;
  }

  public void setFontName(String name) {
    font().name = name;
    style.included |= 0x1;
  }

  public int getFontSize() {
    return style.font == null ? DEFAULT_FONT.getSize() : style.font.size;
  }

  public void setFontSize(int size) {
    font().size = size;
    style.included |= 0x4;
  }

  public int getFontStyle() {
    return style.font == null ? 0 : style.font.style;
  }

  /**
   * Switches the given font style bits: set bits are cleared and clear bits set.
   */
  public void setFontStyle(int bits) {
    font().style ^= bits;
    style.included |= 0x2;
  }

  /** Switches bold on or off. */
  public void setBold() {
    setFontStyle(0x1);
  }

  /** Switches italic on or off. */
  public void setItalic() {
    setFontStyle(0x2);
  }

  /** Switches underline on or off. */
  public void setUnderline() {
    setFontStyle(0x20);
  }

  /**
   * The low nibble is the horizontal code (1 general, 2 left, 3 centre, 4 right, 5 justify, 6
   * fill), the high nibble the vertical one (16 top, 48 centre, 32 bottom, 64 justify).
   */
  public int getAlignment() {
    return style.align;
  }

  /**
   * Replaces only the nibbles the code carries, so a vertical code keeps the horizontal one.
   */
  public void setAlignment(int align) {
    if ((align & 0x0f) != 0)
      style.align = (style.align & ~0x0f) | (align & 0x0f);
    if ((align & 0xf0) != 0)
      style.align = (style.align & ~0xf0) | (align & 0xf0);
    style.included |= 0x40;
  }

  public void setFGColor(Color color) {
    style.fg = Util.convertColorToCColor(color);
    style.included |= 0x10;
  }

  /**
   * null when the background is transparent.
   */
  public Color getBGColor() {
    return Util.convertCColorToColor(style.bg);
  }

  public void setBGColor(Color color) {
    style.bg = Util.convertColorToCColor(color);
    style.included |= 0x20;
  }

  /**
   * side: 0 left, 1 right, 2 top, 3 bottom, 4 diagonal. The value keeps the line style in bits
   * 24-27, the diagonal directions in bits 29-30 and the colour in the low 24 bits.
   */
  public void setBorders(int side, int diagonal, Color color, int lineStyle) {
    if (style.borders == null)
      style.borders = new int[5];
    int rgb = color == null ? 0 : color.getRGB() & 0x00FFFFFF;
    style.borders[side] = ((lineStyle & 0x0F) << 24) | ((diagonal & 0x03) << 29) | rgb;
    style.included |= 0x2000;
  }

  public boolean getWrapText() {
    return (style.attr & 0x1) != 0;
  }

  public void setWrapText(boolean wrap) {
    if (wrap)
      style.attr |= 0x1;
    else
      style.attr &= ~0x1;
    style.included |= 0x4000;
  }

  public int getFormatType() {
    return style.numericStyle.formatType;
  }

  public void setFormatType(int type) {
    style.numericStyle.formatType = type;
    style.included |= 0x80;
  }

  public int getPrecision() {
    return style.numericStyle.precision;
  }

  public void setPrecision(int precision) {
    style.numericStyle.precision = precision;
    style.included |= 0x80;
  }

  public boolean getUseCommas() {
    return (style.numericStyle.attr & 0x4) != 0;
  }

  public void setUseCommas(boolean flag) {
    if (flag)
      style.numericStyle.attr |= 0x4;
    else
      style.numericStyle.attr &= ~0x4;
    style.included |= 0x80;
  }

  public boolean getUseParens() {
    return (style.numericStyle.attr & 0x8) != 0;
  }

  public void setUseParens(boolean flag) {
    if (flag)
      style.numericStyle.attr |= 0x8;
    else
      style.numericStyle.attr &= ~0x8;
    style.included |= 0x80;
  }

  public Color getNegativeColor() {
    return Util.convertCColorToColor(style.numericStyle.negative);
  }

  public void setNegativeColor(Color color) {
    style.numericStyle.negative = Util.convertColorToCColor(color);
    style.included |= 0x80;
  }

  public String getCustomFormat() {
    return style.numericStyle.customFormat;
  }

  public void setCustomFormat(String format) {
    style.numericStyle.customFormat = format;
    style.included |= 0x80;
  }
}
