/*
 * Converts CStyle values between Java objects, CORBA streams and Any values, and builds the struct
 * TypeCode once on first use. The layout nests the other two helpers: type() pulls in the CFont
 * and CNumericStyle type codes, and read and write hand the font and numeric style to CFontHelper
 * and CNumericStyleHelper at their places in the field order. The borders member is a fixed array
 * of five longs, so neither side writes a length.
 */
package com.drabevan.controller.orb;

/**
 * Marshals the CStyle struct; same repository id and layout as com.drabevan.jwc.orb.CStyleHelper.
 */

abstract public class CStyleHelper
{
  private static String  _id = "IDL:CStyle:1.0";

  public static void insert (org.omg.CORBA.Any a, com.drabevan.controller.orb.CStyle that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static com.drabevan.controller.orb.CStyle extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  private static boolean __active = false;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      synchronized (org.omg.CORBA.TypeCode.class)
      {
        if (__typeCode == null)
        {
          if (__active)
          {
            return org.omg.CORBA.ORB.init().create_recursive_tc ( _id );
          }
          __active = true;
          // Eight members, in the same order read and write use: included, attr, font, align, fg,
          // bg, borders, numericStyle.
          org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [8];
          org.omg.CORBA.TypeCode _tcOf_members0 = null;
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[0] = new org.omg.CORBA.StructMember (
            "included",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[1] = new org.omg.CORBA.StructMember (
            "attr",
            _tcOf_members0,
            null);
          // Called while this helper holds its own class lock and the TypeCode.class lock;
          // CFontHelper.type takes its own class lock and the same TypeCode.class lock, which Java
          // lets the same thread enter again.
          _tcOf_members0 = com.drabevan.controller.orb.CFontHelper.type ();
          _members0[2] = new org.omg.CORBA.StructMember (
            "font",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[3] = new org.omg.CORBA.StructMember (
            "align",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[4] = new org.omg.CORBA.StructMember (
            "fg",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[5] = new org.omg.CORBA.StructMember (
            "bg",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          // An array, not a sequence: the length 5 is part of the type, so the wire carries
          // exactly five longs and no count.
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_array_tc (5, _tcOf_members0 );
          _members0[6] = new org.omg.CORBA.StructMember (
            "borders",
            _tcOf_members0,
            null);
          _tcOf_members0 = com.drabevan.controller.orb.CNumericStyleHelper.type ();
          _members0[7] = new org.omg.CORBA.StructMember (
            "numericStyle",
            _tcOf_members0,
            null);
          __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (com.drabevan.controller.orb.CStyleHelper.id (), "CStyle", _members0);
          __active = false;
        }
      }
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static com.drabevan.controller.orb.CStyle read (org.omg.CORBA.portable.InputStream istream)
  {
    com.drabevan.controller.orb.CStyle value = new com.drabevan.controller.orb.CStyle ();
    value.included = istream.read_long ();
    value.attr = istream.read_long ();
    value.font = com.drabevan.controller.orb.CFontHelper.read (istream);
    value.align = istream.read_long ();
    value.fg = istream.read_long ();
    value.bg = istream.read_long ();
    // Always a fresh five-element array, since the count comes from the type rather than from the
    // stream.
    value.borders = new int[5];
    for (int _o0 = 0;_o0 < (5); ++_o0)
    {
      value.borders[_o0] = istream.read_long ();
    }
    value.numericStyle = com.drabevan.controller.orb.CNumericStyleHelper.read (istream);
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, com.drabevan.controller.orb.CStyle value)
  {
    ostream.write_long (value.included);
    ostream.write_long (value.attr);
    // value.font is dereferenced inside CFontHelper.write, so a style must carry a font object
    // before it is marshalled.
    com.drabevan.controller.orb.CFontHelper.write (ostream, value.font);
    ostream.write_long (value.align);
    ostream.write_long (value.fg);
    ostream.write_long (value.bg);
    // Runs after included, attr, font, align, fg and bg are already in the stream, so on a
    // mismatch the stream holds a partial struct; for example, a four-entry array throws MARSHAL
    // with those six fields written, and the status is COMPLETED_MAYBE. A null array throws
    // NullPointerException here instead.
    if (value.borders.length != (5))
      throw new org.omg.CORBA.MARSHAL (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
    for (int _i0 = 0;_i0 < (5); ++_i0)
    {
      ostream.write_long (value.borders[_i0]);
    }
    com.drabevan.controller.orb.CNumericStyleHelper.write (ostream, value.numericStyle);
  }

}
