/*
 * Marshals the CORBA union EvaluateValue, whose long discriminator selects a CValue (1), a
 * CBookRange (2) or a ValueMatrix (3). Each branch body is handled by the helper of that branch's
 * type, so this class only reads or writes the tag and then delegates. type() is cached in a
 * static field and is used by extract() to reject an Any of any other type.
 */
package com.drabevan.jwc.orb;

import org.omg.CORBA.ORB;

public class EvaluateValueHelper
{
  /**
   * Built on the first type() call and reused after that.
   */
  private static org.omg.CORBA.TypeCode _type;
  public static void insert(org.omg.CORBA.Any any, com.drabevan.jwc.orb.EvaluateValue that)
  {
    any.insert_Streamable(new com.drabevan.jwc.orb.EvaluateValueHolder(that));
  }
  public static com.drabevan.jwc.orb.EvaluateValue extract(org.omg.CORBA.Any any)
  {
    // BAD_TYPECODE is thrown before any bytes are read, so a mismatched Any is never partly
    // parsed.
    if ( !any.type().equal(type()) )
      throw new org.omg.CORBA.BAD_TYPECODE("Error inserting/extracting value from typecode.");

    return read(any.create_input_stream());
  }
  public static org.omg.CORBA.TypeCode type()
  {
    // Building this TypeCode also calls type() on the three branch helpers, which fills their own
    // caches if they are still empty.
    if (_type == null)
    {
      org.omg.CORBA.UnionMember[] members = new org.omg.CORBA.UnionMember[3];
      org.omg.CORBA.Any member_any;

      member_any = _orb().create_any();
      member_any.insert_long((int) (1));
      members[0] = new org.omg.CORBA.UnionMember("value",
          member_any,
          com.drabevan.jwc.orb.CValueHelper.type(), null);

      member_any = _orb().create_any();
      member_any.insert_long((int) (2));
      members[1] = new org.omg.CORBA.UnionMember("range",
          member_any,
          com.drabevan.jwc.orb.CBookRangeHelper.type(), null);

      member_any = _orb().create_any();
      member_any.insert_long((int) (3));
      members[2] = new org.omg.CORBA.UnionMember("matrix",
          member_any,
          com.drabevan.jwc.orb.ValueMatrixHelper.type(), null);

       _type = ORB.init().create_union_tc(id(), "EvaluateValue",
        ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_long),
        members);
    }
    return _type;
  }
  // It is useless to have instances of this class
  public EvaluateValueHelper() { }

  public static org.omg.CORBA.ORB _orb() {
    return org.omg.CORBA.ORB.init();
  }
  public static String id(){
    return "IDL:EvaluateValue:1.0";
  }
  public static com.drabevan.jwc.orb.EvaluateValue read(org.omg.CORBA.portable.InputStream istream)
  {
    com.drabevan.jwc.orb.EvaluateValue value = new com.drabevan.jwc.orb.EvaluateValue();
    int _dis0 = (int)0;
    // For example, tag 1 hands the stream to CValueHelper.read, which then reads its own nested
    // discriminator.
    _dis0 = istream.read_long();
    switch (_dis0) {
    case 1: {
      com.drabevan.jwc.orb.CValue _hvvalue;
      _hvvalue = com.drabevan.jwc.orb.CValueHelper.read(istream);
      value.value(_hvvalue);
      break;
    }
    case 2: {
      com.drabevan.jwc.orb.CBookRange _hvrange;
      _hvrange = com.drabevan.jwc.orb.CBookRangeHelper.read(istream);
      value.range(_hvrange);
      break;
    }
    case 3: {
      com.drabevan.jwc.orb.ValueMatrix _hvmatrix;
      _hvmatrix = com.drabevan.jwc.orb.ValueMatrixHelper.read(istream);
      value.matrix(_hvmatrix);
      break;
    }
    default:
      // Any other tag leaves the union in its default branch, with no body read.
      value.__default();
    }
    return value;
  }
  public static void write(org.omg.CORBA.portable.OutputStream ostream, com.drabevan.jwc.orb.EvaluateValue value)
  {
    // The tag goes first to mirror read(); a value whose discriminator is not 1 to 3 is written as
    // the tag alone.
    ostream.write_long(value.discriminator());
    switch (value.discriminator()) {
    case 1:
      com.drabevan.jwc.orb.CValue _hvvalue = null;
      _hvvalue = value.value();
      com.drabevan.jwc.orb.CValueHelper.write(ostream, _hvvalue);
      break;
    case 2:
      com.drabevan.jwc.orb.CBookRange _hvrange = null;
      _hvrange = value.range();
      com.drabevan.jwc.orb.CBookRangeHelper.write(ostream, _hvrange);
      break;
    case 3:
      com.drabevan.jwc.orb.ValueMatrix _hvmatrix = null;
      _hvmatrix = value.matrix();
      com.drabevan.jwc.orb.ValueMatrixHelper.write(ostream, _hvmatrix);
      break;
    }
  }
}
