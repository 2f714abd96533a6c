/*
 * Marshals the five-field ConnStruct record to and from CORBA streams and Any values, and builds
 * its struct TypeCode once and caches it. insert wraps the value in a ConnStructHolder, whose
 * _write and _read call back into write and read here. The member list in type, read and write
 * must therefore keep one field order: two strings, a ulong, a boolean, then a double.
 */
package com.drabevan.controller.orb.ControllerModule;

public class ConnStructHelper
{
  private static org.omg.CORBA.TypeCode _type;
  public static void insert (org.omg.CORBA.Any any, ConnStruct s)
  {
    any.insert_Streamable(new ConnStructHolder (s));
  }
  public static ConnStruct extract (org.omg.CORBA.Any any)
  {
    // An Any whose TypeCode does not match this struct's is rejected with BAD_TYPECODE before any
    // bytes are read.
    if (!any.type().equal(type())){
      throw new org.omg.CORBA.BAD_TYPECODE("Error inserting/extracting value from typecode.");
    }
    return ConnStructHelper.read(any.create_input_stream());
  }
  /*
   * Returns the typecode of this struct
   */
  public static org.omg.CORBA.TypeCode type()  {
    // Built on the first call and reused afterwards; each member pairs a field name with its IDL
    // primitive kind.
    if (_type == null)  {
      org.omg.CORBA.StructMember[] _members = new org.omg.CORBA.StructMember[5];
      _members[0]= new org.omg.CORBA.StructMember("userName",org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_string),null);
      _members[1]= new org.omg.CORBA.StructMember("userHost",org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_string),null);
      _members[2]= new org.omg.CORBA.StructMember("connectionId",org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_ulong),null);
      _members[3]= new org.omg.CORBA.StructMember("active",org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_boolean),null);
      _members[4]= new org.omg.CORBA.StructMember("connectTime",org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_double),null);
      _type= org.omg.CORBA.ORB.init().create_struct_tc(ConnStructHelper.id(),"ConnStruct",_members);
    }
    return _type;
  }
  public static org.omg.CORBA.ORB _orb(){
    return org.omg.CORBA.ORB.init();
  }
  public static String id ()
  {
    return "IDL:ControllerModule/ConnStruct:1.0";
  }
  public static ConnStruct read (org.omg.CORBA.portable.InputStream istream)
  {
    ConnStruct value = new ConnStruct ();
    value.userName = istream.read_string ();
    value.userHost = istream.read_string ();
    // connectionId is an IDL unsigned long held in a Java int, so values above 2147483647 come
    // back negative.
    value.connectionId = istream.read_ulong ();
    value.active = istream.read_boolean ();
    value.connectTime = istream.read_double ();
    return value;
  }
  public static void write (org.omg.CORBA.portable.OutputStream ostream, ConnStruct value)
  {
    ostream.write_string (value.userName);
    ostream.write_string (value.userHost);
    ostream.write_ulong (value.connectionId);
    ostream.write_boolean (value.active);
    ostream.write_double (value.connectTime);
  }
}
