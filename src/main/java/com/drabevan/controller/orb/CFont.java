package com.drabevan.controller.orb;

/**
 * Plain record for the CFont struct, the controller's twin of com.drabevan.jwc.orb.CFont (same IDL type).
 */

public final class CFont implements org.omg.CORBA.portable.IDLEntity
{
  public String name = null;
  public int style = (int)0;
  public int size = (int)0;

  public CFont ()
  {
  } // ctor

  public CFont (String _name, int _style, int _size)
  {
    name = _name;
    style = _style;
    size = _size;
  } // ctor

} // class CFont
