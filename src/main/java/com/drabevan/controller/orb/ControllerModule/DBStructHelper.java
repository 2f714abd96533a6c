/*
 * Marshals DBStruct to and from CORBA streams and Any values and builds its struct TypeCode once.
 * The member list in type, read and write all follow one order: two ulongs, three strings, then a
 * double. A field added or moved must change in all three places. insert wraps the value in
 * DBStructHolder, whose _read and _write call back into read and write here, and DBListHelper uses
 * read and write for each element.
 */
package com.drabevan.controller.orb.ControllerModule;

public class DBStructHelper
{
  private static org.omg.CORBA.TypeCode _type;
  public static void insert (org.omg.CORBA.Any any, DBStruct s)
  {
    any.insert_Streamable(new DBStructHolder (s));
  }
  public static DBStruct extract (org.omg.CORBA.Any any)
  {
    // Extracting an Any built for another type is refused with BAD_TYPECODE.
    if (!any.type().equal(type())){
      throw new org.omg.CORBA.BAD_TYPECODE("Error inserting/extracting value from typecode.");
    }
    return DBStructHelper.read(any.create_input_stream());
  }
  /*
   * Returns the typecode of this struct
   */
  public static org.omg.CORBA.TypeCode type()  {
    // Built lazily on first use and then shared, including as the element type of the DBList
    // sequence TypeCode.
    if (_type == null)  {
      org.omg.CORBA.StructMember[] _members = new org.omg.CORBA.StructMember[6];
      _members[0]= new org.omg.CORBA.StructMember("connectionId",org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_ulong),null);
      _members[1]= new org.omg.CORBA.StructMember("dbId",org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_ulong),null);
      _members[2]= new org.omg.CORBA.StructMember("username",org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_string),null);
      _members[3]= new org.omg.CORBA.StructMember("DBname",org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_string),null);
      _members[4]= new org.omg.CORBA.StructMember("DBuser",org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_string),null);
      _members[5]= new org.omg.CORBA.StructMember("connectTime",org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_double),null);
      _type= org.omg.CORBA.ORB.init().create_struct_tc(DBStructHelper.id(),"DBStruct",_members);
    }
    return _type;
  }
  public static org.omg.CORBA.ORB _orb(){
    return org.omg.CORBA.ORB.init();
  }
  public static String id ()
  {
    return "IDL:ControllerModule/DBStruct:1.0";
  }
  public static DBStruct read (org.omg.CORBA.portable.InputStream istream)
  {
    DBStruct value = new DBStruct ();
    // Both ids are IDL unsigned longs stored in Java ints, so a value above 2147483647 reads back
    // negative.
    value.connectionId = istream.read_ulong ();
    value.dbId = istream.read_ulong ();
    value.username = istream.read_string ();
    value.DBname = istream.read_string ();
    value.DBuser = istream.read_string ();
    value.connectTime = istream.read_double ();
    return value;
  }
  public static void write (org.omg.CORBA.portable.OutputStream ostream, DBStruct value)
  {
    ostream.write_ulong (value.connectionId);
    ostream.write_ulong (value.dbId);
    ostream.write_string (value.username);
    ostream.write_string (value.DBname);
    ostream.write_string (value.DBuser);
    ostream.write_double (value.connectTime );
  }
}
