/*
 * Converts CNumericStyle values between Java objects, CORBA streams and Any values, with the
 * struct TypeCode built on first use and then cached. The five fields go on the wire as negative,
 * customFormat, formatType, precision, attr. read, write and the member list in type() all keep
 * that order, and CStyleHelper places this struct last in a style.
 */
package com.drabevan.controller.orb;

/**
 * Marshals the CNumericStyle struct.
 */

abstract public class CNumericStyleHelper
{
  private static String  _id = "IDL:CNumericStyle:1.0";

  public static void insert (org.omg.CORBA.Any a, com.drabevan.controller.orb.CNumericStyle that)
  {
    // The value is written to a scratch stream and then read into the Any under this struct's type
    // code.
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static com.drabevan.controller.orb.CNumericStyle extract (org.omg.CORBA.Any a)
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
          // Reached only if type() is called again while its own build is under way; the recursive
          // TypeCode refers to the struct by id instead of recursing.
          if (__active)
          {
            return org.omg.CORBA.ORB.init().create_recursive_tc ( _id );
          }
          __active = true;
          org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [5];
          org.omg.CORBA.TypeCode _tcOf_members0 = null;
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[0] = new org.omg.CORBA.StructMember (
            "negative",
            _tcOf_members0,
            null);
          // Bound 0: customFormat is an unbounded string, the only field here that is not a long.
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_string_tc (0);
          _members0[1] = new org.omg.CORBA.StructMember (
            "customFormat",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[2] = new org.omg.CORBA.StructMember (
            "formatType",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[3] = new org.omg.CORBA.StructMember (
            "precision",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[4] = new org.omg.CORBA.StructMember (
            "attr",
            _tcOf_members0,
            null);
          __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (com.drabevan.controller.orb.CNumericStyleHelper.id (), "CNumericStyle", _members0);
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

  public static com.drabevan.controller.orb.CNumericStyle read (org.omg.CORBA.portable.InputStream istream)
  {
    com.drabevan.controller.orb.CNumericStyle value = new com.drabevan.controller.orb.CNumericStyle ();
    value.negative = istream.read_long ();
    // Second on the wire, between two longs; reading it in any other position would shift every
    // later field.
    value.customFormat = istream.read_string ();
    value.formatType = istream.read_long ();
    value.precision = istream.read_long ();
    value.attr = istream.read_long ();
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, com.drabevan.controller.orb.CNumericStyle value)
  {
    ostream.write_long (value.negative);
    // Kept second to match read and the member list in type().
    ostream.write_string (value.customFormat);
    ostream.write_long (value.formatType);
    ostream.write_long (value.precision);
    ostream.write_long (value.attr);
  }

}
