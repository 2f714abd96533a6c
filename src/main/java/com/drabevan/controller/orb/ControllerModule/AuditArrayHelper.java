/*
 * Marshals AuditStruct arrays as an unbounded sequence, with a long element count followed by each
 * element through AuditStructHelper. type() caches a sequence TypeCode built on first use from
 * AuditStructHelper's struct type.
 */
package com.drabevan.controller.orb.ControllerModule;

public class AuditArrayHelper
{
	private static org.omg.CORBA.TypeCode _type;

	public static void insert(org.omg.CORBA.Any any, AuditStruct[] val)
	{
		any.insert_Streamable(new AuditArrayHolder(val));
	}

	public static AuditStruct[] extract( org.omg.CORBA.Any any)
	{
		if( !any.type().equal(type()) )
			throw new org.omg.CORBA.BAD_TYPECODE("Error inserting/extracting value from typecode.");

		return read(any.create_input_stream());
	}

	public static org.omg.CORBA.TypeCode type()
	{
		if( _type==null )
		{
			org.omg.CORBA.TypeCode val=AuditStructHelper.type();
			// A bound of 0 in create_sequence_tc declares the sequence unbounded.
			_type=org.omg.CORBA.ORB.init().create_sequence_tc(0,val);
		}

		return _type;
	}

	public static org.omg.CORBA.ORB _orb()
	{
		return org.omg.CORBA.ORB.init();
	}

	public static String id()
	{
		return "IDL:ControllerModule/AuditArray:1.0";
	}

	public static AuditStruct[] read(org.omg.CORBA.portable.InputStream stream)
	{
		// The array is sized from the count read first; a count of 0 yields an empty array and no
		// elements are read.
		AuditStruct[] val=new AuditStruct[stream.read_long()];

		for( int i=0 ; i<val.length ; ++i )
			val[i]=AuditStructHelper.read(stream);

		return val;
	}

	public static void write(org.omg.CORBA.portable.OutputStream stream, AuditStruct[] val)
	{
		// The count must be written before the elements so read can size its array; a null array
		// throws NullPointerException here.
		stream.write_long(val.length );

		for( int i=0 ; i<val.length ; ++i )
			AuditStructHelper.write(stream,val[i]);
	}
}
