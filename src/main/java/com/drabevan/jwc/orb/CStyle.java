package com.drabevan.jwc.orb;

/**
 * Plain record for the CStyle struct. The member order in CStyleHelper.type() fixes the wire order
 * of these fields.
 */
public final class CStyle implements org.omg.CORBA.portable.IDLEntity, java.lang.Cloneable
{
  public int included;
  public int attr;
  public com.drabevan.jwc.orb.CFont font;
  public int align;
  public int fg;
  public int bg;
  // always 5 entries on the wire
  public int borders[];
  public com.drabevan.jwc.orb.CNumericStyle numericStyle;

  public CStyle() { }

  /**
   * Copies the style. The font, the borders and the numeric style get copies of their own, so
   * changes to the clone do not reach this style.
   */
  public java.lang.Object clone()
  {
    try
    {
      CStyle that = (CStyle) super.clone();
      if (font != null)
        that.font = new com.drabevan.jwc.orb.CFont(font.name, font.style, font.size);
      if (borders != null)
        that.borders = borders.clone();
      if (numericStyle != null)
        that.numericStyle = new com.drabevan.jwc.orb.CNumericStyle(numericStyle.negative,
            numericStyle.customFormat, numericStyle.formatType, numericStyle.precision,
            numericStyle.attr);
      return that;
    }
    catch (java.lang.CloneNotSupportedException ex)
    {
      // Cannot happen while the class implements Cloneable.
      throw new java.lang.Error(ex.getMessage());
    }
  }
}
