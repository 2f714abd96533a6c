package com.drabevan.controller.orb;

/**
 * Plain record for the CNumericStyle struct, the controller's twin of com.drabevan.jwc.orb.CNumericStyle.
 */

public final class CNumericStyle implements org.omg.CORBA.portable.IDLEntity
{
  public int negative = (int)0;
  // BookPanel leaves it unset, and a null string cannot be marshalled
  public String customFormat = "";
  public int formatType = (int)0;
  public int precision = (int)0;
  public int attr = (int)0;

  public CNumericStyle ()
  {
  } // ctor

  public CNumericStyle (int _negative, String _customFormat, int _formatType, int _precision, int _attr)
  {
    negative = _negative;
    customFormat = _customFormat;
    formatType = _formatType;
    precision = _precision;
    attr = _attr;
  } // ctor

} // class CNumericStyle
