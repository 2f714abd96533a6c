/*
 * Marshals the CORBA union CValue, which has a long discriminator and seven branches tagged 1 to
 * 7. type() builds the union TypeCode on first use and keeps it in a static field. read() and
 * write() put the discriminator first and then the body of the selected branch. insert() and
 * extract() wrap these for an Any, and extract() refuses any Any whose TypeCode differs.
 */
package com.drabevan.jwc.orb;

import org.omg.CORBA.ORB;

public class CValueHelper
{
  /**
   * Null until the first call to type(); after that it holds the TypeCode returned by every later
   * call.
   */
  private static org.omg.CORBA.TypeCode _type;
  public static void insert(org.omg.CORBA.Any any, com.drabevan.jwc.orb.CValue that)
  {
    // The value is wrapped in a CValueHolder streamable, so the Any is marshalled through that
    // holder.
    any.insert_Streamable(new com.drabevan.jwc.orb.CValueHolder(that));
  }
  public static com.drabevan.jwc.orb.CValue extract(org.omg.CORBA.Any any)
  {
    // The TypeCode check means read() is only ever applied to data encoded as a CValue; anything
    // else raises BAD_TYPECODE.
    if ( !any.type().equal(type()) )
      throw new org.omg.CORBA.BAD_TYPECODE("Error inserting/extracting value from typecode.");

    return read(any.create_input_stream());
  }
  public static org.omg.CORBA.TypeCode type()
  {
    // The TypeCode is built only on the first call. Each member label is an Any holding its
    // discriminator as a CORBA long, which matches the union's long discriminator type.
    if (_type == null)
    {
      org.omg.CORBA.UnionMember[] members = new org.omg.CORBA.UnionMember[7];
      org.omg.CORBA.Any member_any;

      member_any = _orb().create_any();
      member_any.insert_long((int) (1));
      members[0] = new org.omg.CORBA.UnionMember("numVal",
          member_any,
          ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_double), null);

      member_any = _orb().create_any();
      member_any.insert_long((int) (2));
      members[1] = new org.omg.CORBA.UnionMember("strVal",
          member_any,
          ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_string), null);

      member_any = _orb().create_any();
      member_any.insert_long((int) (3));
      members[2] = new org.omg.CORBA.UnionMember("nullVal",
          member_any,
          ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_boolean), null);

      member_any = _orb().create_any();
      member_any.insert_long((int) (4));
      members[3] = new org.omg.CORBA.UnionMember("errVal",
          member_any,
          ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_long), null);

      member_any = _orb().create_any();
      member_any.insert_long((int) (5));
      members[4] = new org.omg.CORBA.UnionMember("dateTime",
          member_any,
          ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_double), null);

      member_any = _orb().create_any();
      member_any.insert_long((int) (6));
      // The complex branch reuses CComplex's TypeCode, so building this one also builds that one.
      members[5] = new org.omg.CORBA.UnionMember("complex",
          member_any,
          com.drabevan.jwc.orb.CComplexHelper.type(), null);

      member_any = _orb().create_any();
      member_any.insert_long((int) (7));
      // The extended branch is a fixed array of exactly 10 octets, not a sequence.
      members[6] = new org.omg.CORBA.UnionMember("extended",
          member_any,
          _orb().create_array_tc(10,org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_octet)), null);

       // The repository id comes from id(), so extract() only accepts an Any built with that same
       // id and structure.
       _type = ORB.init().create_union_tc(id(), "CValue",
        ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_long),
        members);
    }
    return _type;
  }
  // It is useless to have instances of this class
  public CValueHelper() { }

  public static org.omg.CORBA.ORB _orb() {
    return org.omg.CORBA.ORB.init();
  }
  public static String id(){
    return "IDL:CValue:1.0";
  }
  public static com.drabevan.jwc.orb.CValue read(org.omg.CORBA.portable.InputStream istream)
  {
    com.drabevan.jwc.orb.CValue value = new com.drabevan.jwc.orb.CValue();
    int _dis0 = (int)0;
    // The discriminator selects what follows. For example, tag 2 is followed by a CORBA string
    // that becomes strVal, and tag 4 by a long that becomes errVal.
    _dis0 = istream.read_long();
    switch (_dis0) {
    case 1: {
      double _hvnumVal;
      _hvnumVal = istream.read_double();
      value.numVal(_hvnumVal);
      break;
    }
    case 2: {
      String _hvstrVal;
      _hvstrVal = istream.read_string();
      value.strVal(_hvstrVal);
      break;
    }
    case 3: {
      boolean _hvnullVal;
      _hvnullVal = istream.read_boolean();
      value.nullVal(_hvnullVal);
      break;
    }
    case 4: {
      int _hverrVal;
      _hverrVal = istream.read_long();
      value.errVal(_hverrVal);
      break;
    }
    case 5: {
      double _hvdateTime;
      _hvdateTime = istream.read_double();
      value.dateTime(_hvdateTime);
      break;
    }
    case 6: {
      com.drabevan.jwc.orb.CComplex _hvcomplex;
      _hvcomplex = com.drabevan.jwc.orb.CComplexHelper.read(istream);
      value.complex(_hvcomplex);
      break;
    }
    case 7: {
      // Exactly 10 octets are read, matching the array length in the TypeCode.
      byte _hvextended[] = new byte[10];
      {
        istream.read_octet_array(_hvextended, 0, _hvextended.length);
      }
      value.extended(_hvextended);
      break;
    }
    default:
      // A discriminator outside 1 to 7 reads no body and marks the value as the default branch.
      value.__default();
    }
    return value;
  }
  public static void write(org.omg.CORBA.portable.OutputStream ostream, com.drabevan.jwc.orb.CValue value)
  {
    // The tag is written before the body, in the same order read() consumes them.
    ostream.write_long(value.discriminator());
    // This switch has no default branch, so for any other discriminator only the tag is written,
    // and read() then takes its default branch without reading a body.
    switch (value.discriminator()) {
    case 1:
      double _hvnumVal = (double)0;
      _hvnumVal = value.numVal();
      ostream.write_double(_hvnumVal);
      break;
    case 2:
      String _hvstrVal = (String)null;
      _hvstrVal = value.strVal();
      ostream.write_string(_hvstrVal);
      break;
    case 3:
      boolean _hvnullVal = (boolean)true;
      _hvnullVal = value.nullVal();
      ostream.write_boolean(_hvnullVal);
      break;
    case 4:
      int _hverrVal = (int)0;
      _hverrVal = value.errVal();
      ostream.write_long(_hverrVal);
      break;
    case 5:
      double _hvdateTime = (double)0;
      _hvdateTime = value.dateTime();
      ostream.write_double(_hvdateTime);
      break;
    case 6:
      com.drabevan.jwc.orb.CComplex _hvcomplex = null;
      _hvcomplex = value.complex();
      com.drabevan.jwc.orb.CComplexHelper.write(ostream, _hvcomplex);
      break;
    case 7:
      byte _hvextended[] = null;
      _hvextended = value.extended();
      // A missing array, or one that is not exactly 10 octets, is refused with MARSHAL.
      if (_hvextended == null || _hvextended.length != 10)
        throw new org.omg.CORBA.MARSHAL("Sequence/Array bounds error");
      ostream.write_octet_array(_hvextended, 0, _hvextended.length);
      break;
    }
  }
}
