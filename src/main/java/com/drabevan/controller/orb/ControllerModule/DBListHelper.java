/*
 * Marshals the DBList sequence, held as a Java DBStruct array, as an element count followed by
 * each element through DBStructHelper. Its TypeCode is an unbounded sequence of the DBStruct
 * TypeCode.
 */
package com.drabevan.controller.orb.ControllerModule;

public class DBListHelper
{
  private static org.omg.CORBA.TypeCode _type;
  public static void insert (org.omg.CORBA.Any any, DBStruct[] s)
  {
    any.insert_Streamable(new DBListHolder (s));
  }
  public static DBStruct[] extract (org.omg.CORBA.Any any)
  {
    if (!any.type().equal(type())){
      throw new org.omg.CORBA.BAD_TYPECODE("Error inserting/extracting value from typecode.");
    }
    return DBListHelper.read(any.create_input_stream());
  }
  /*
   * Returns the typecode of this sequence
   */
  public static org.omg.CORBA.TypeCode type()  {
    if (_type == null)  {
 // A bound of 0 means unbounded in create_sequence_tc.
 _type = org.omg.CORBA.ORB.init().create_sequence_tc(0, DBStructHelper.type()) ;
}
    return _type;
  }
  public static org.omg.CORBA.ORB _orb(){
    return org.omg.CORBA.ORB.init();
  }
  public static String id() { return "IDL:ControllerModule/DBList:1.0"; }
  public static DBStruct[] read (org.omg.CORBA.portable.InputStream istream)
  {
    // The count comes first: for example 2 reads two DBStructs in order, and 0 yields an empty
    // array. A negative count makes the array allocation throw NegativeArraySizeException.
    int __len = istream.read_long();
    DBStruct[] __result = new DBStruct[__len];
    for (int __i = 0; __i < __result.length; __i++)
      __result[__i] = DBStructHelper.read (istream);
    return __result;
  }
  public static void write (org.omg.CORBA.portable.OutputStream ostream, DBStruct[] value)
  {
    ostream.write_long(value.length);
    for (int __i = 0; __i < value.length; __i++)
      DBStructHelper.write (ostream, value[__i]);
  }
}
