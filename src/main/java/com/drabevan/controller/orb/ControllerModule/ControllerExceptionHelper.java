/*
 * Marshals ControllerException through streams and Any values and builds its exception TypeCode on
 * first use. On the wire the exception is its repository id followed by errorNum and errorText.
 * write emits all three and read consumes them in that order, so the two must change together.
 * insert goes through ControllerExceptionHolder, which calls back into read and write.
 */
package com.drabevan.controller.orb.ControllerModule;

public class ControllerExceptionHelper
{
  private static org.omg.CORBA.TypeCode _type;
  public static void insert (org.omg.CORBA.Any any, ControllerException s)
  {
    any.insert_Streamable(new ControllerExceptionHolder (s));
  }
  public static ControllerException extract (org.omg.CORBA.Any any)
  {
    // A mismatched TypeCode throws BAD_TYPECODE before the stream is touched.
    if (!any.type().equal(type())){
      throw new org.omg.CORBA.BAD_TYPECODE("Error inserting/extracting value from typecode.");
    }
    return ControllerExceptionHelper.read(any.create_input_stream());
  }
  /*
   * Returns the typecode of this exception
   */
  public static org.omg.CORBA.TypeCode type()  {
    if (_type == null)  {
      org.omg.CORBA.StructMember[] _members = new org.omg.CORBA.StructMember[2];
      _members[0]= new org.omg.CORBA.StructMember("errorNum",org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_short),null);
      _members[1]= new org.omg.CORBA.StructMember("errorText",org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_string),null);

      // create_exception_tc, not create_struct_tc, marks this TypeCode as an exception while
      // keeping the same member layout.
      _type = org.omg.CORBA.ORB.init().create_exception_tc(ControllerExceptionHelper.id(),"ControllerException",_members);
    }
    return _type;
  }
  public static org.omg.CORBA.ORB _orb(){
    return org.omg.CORBA.ORB.init();
  }
  public static String id ()
  {
    return "IDL:ControllerModule/ControllerException:1.0";
  }
  /**
   * Reads the repository id, errorNum and errorText, the order write uses. The result is a new instance; nothing is
   * thrown here.
   */
  public static ControllerException read (org.omg.CORBA.portable.InputStream istream)
  {
    ControllerException value = new ControllerException ();
    istream.read_string (); // the repository id, which comes first
    value.errorNum = istream.read_short ();
    value.errorText = istream.read_string ();
    return value;
  }
  public static void write (org.omg.CORBA.portable.OutputStream ostream, ControllerException value)
  {
    // id() goes first, matching the string that read consumes and discards first.
    ostream.write_string (id ());
    ostream.write_short (value.errorNum);
    ostream.write_string (value.errorText);
  }
}
