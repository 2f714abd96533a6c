/*
 * Marshals FileInfo arrays as a CORBA sequence: write sends the element count as a long and then
 * each element through FileInfoHelper, and read mirrors that. type wraps the FileInfo struct
 * TypeCode in a sequence and then an alias named FileInfoList, built once and cached.
 */
package com.drabevan.controller.orb;

/**
 * Marshals a FileInfo sequence (Operator.getFileList) to and from a Java FileInfo[] array.
 */

abstract public class FileInfoListHelper
{
  private static String  _id = "IDL:FileInfoList:1.0";

  public static void insert (org.omg.CORBA.Any a, com.drabevan.controller.orb.FileInfo[] that)
  {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static com.drabevan.controller.orb.FileInfo[] extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  synchronized public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      __typeCode = com.drabevan.controller.orb.FileInfoHelper.type ();
      // Bound 0 gives an unbounded sequence, so an array of any length fits the TypeCode.
      __typeCode = org.omg.CORBA.ORB.init ().create_sequence_tc (0, __typeCode);
      __typeCode = org.omg.CORBA.ORB.init ().create_alias_tc (com.drabevan.controller.orb.FileInfoListHelper.id (), "FileInfoList", __typeCode);
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static com.drabevan.controller.orb.FileInfo[] read (org.omg.CORBA.portable.InputStream istream)
  {
    com.drabevan.controller.orb.FileInfo value[] = null;
    int _len0 = istream.read_long ();
    // The count read decides the array size; a count of zero gives an empty array, not null.
    value = new com.drabevan.controller.orb.FileInfo[_len0];
    for (int _o1 = 0;_o1 < value.length; ++_o1)
      value[_o1] = com.drabevan.controller.orb.FileInfoHelper.read (istream);
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, com.drabevan.controller.orb.FileInfo[] value)
  {
    // The length prefix must come before the elements, since read sizes the array from it before
    // reading any element.
    ostream.write_long (value.length);
    for (int _i0 = 0;_i0 < value.length; ++_i0)
      com.drabevan.controller.orb.FileInfoHelper.write (ostream, value[_i0]);
  }

}
