/*
 * Converts CFont values between Java objects, CORBA streams and Any values, and describes the
 * struct with a TypeCode built on first use. write puts name, style and size in that order and
 * read takes them back in the same order, which must also match the member order in type();
 * CStyleHelper relies on all three when it embeds a font in a style.
 */
package com.drabevan.controller.orb;

/**
 * Marshals the CFont struct.
 */

abstract public class CFontHelper
{
  private static String  _id = "IDL:CFont:1.0";

  public static void insert (org.omg.CORBA.Any a, com.drabevan.controller.orb.CFont that)
  {
    // Encodes into a scratch stream first, then has the Any read those bytes back under the struct
    // type code, so the Any holds the encoded fields rather than the object passed in.
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static com.drabevan.controller.orb.CFont extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  private static boolean __active = false;
  /**
   * Built once and cached; __active marks a build in progress, so a nested call during that build
   * gets a recursive TypeCode naming the id instead of starting the build again.
   */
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
          org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [3];
          org.omg.CORBA.TypeCode _tcOf_members0 = null;
          // Bound 0 makes the name an unbounded string.
          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_string_tc (0);
          _members0[0] = new org.omg.CORBA.StructMember (
            "name",
            _tcOf_members0,
            null);
          // tk_long is the 32-bit CORBA long, matching the Java int fields and the read_long and
          // write_long calls below.
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[1] = new org.omg.CORBA.StructMember (
            "style",
            _tcOf_members0,
            null);
          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
          _members0[2] = new org.omg.CORBA.StructMember (
            "size",
            _tcOf_members0,
            null);
          __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (com.drabevan.controller.orb.CFontHelper.id (), "CFont", _members0);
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

  public static com.drabevan.controller.orb.CFont read (org.omg.CORBA.portable.InputStream istream)
  {
    com.drabevan.controller.orb.CFont value = new com.drabevan.controller.orb.CFont ();
    value.name = istream.read_string ();
    value.style = istream.read_long ();
    value.size = istream.read_long ();
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, com.drabevan.controller.orb.CFont value)
  {
    ostream.write_string (value.name);
    ostream.write_long (value.style);
    ostream.write_long (value.size);
  }

}
