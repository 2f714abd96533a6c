/*
 * Holds one BookTemplateInfo record as four public fields that BookTemplateInfoHelper reads and
 * writes in declaration order. clone returns a field copy whose templateStyle is replaced by that
 * style's own clone.
 */
package com.drabevan.controller.orb.ControllerModule;

import com.drabevan.controller.orb.CStyle;

public final class BookTemplateInfo
    implements java.lang.Cloneable
{
    //	Instance members
    public short publicPermissions;
    /**
     * Marshalled as an unsigned 16-bit value but held in a signed short, so 40000 on the wire
     * reads back here as -25536, and numSheets & 0xFFFF recovers 40000.
     */
    public short numSheets;
    public CStyle templateStyle;
    public int bookBgColor;

    //	Constructors
    public BookTemplateInfo()
    {
    }

    public BookTemplateInfo(short publicPermissions, short numSheets, CStyle templateStyle, int bookBgColor)
    {
        this.publicPermissions = publicPermissions;
        this.numSheets = numSheets;
        this.templateStyle = templateStyle;
        this.bookBgColor = bookBgColor;
    }

    public java.lang.Object clone()
    {
        try
        {
            BookTemplateInfo rhs = (BookTemplateInfo) super.clone();

            // The null check lets a record without a style be cloned; the copy then keeps null.
            if (templateStyle != null)
                rhs.templateStyle = (CStyle) templateStyle.clone();

            return rhs;
        }
        catch (java.lang.CloneNotSupportedException ex)
        {
            throw new java.lang.Error(ex.getMessage());
        }
    }
}
