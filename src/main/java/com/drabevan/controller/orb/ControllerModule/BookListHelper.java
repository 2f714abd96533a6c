/*
 * Marshals BookStruct arrays as an unbounded sequence, with a long count followed by each element
 * through BookStructHelper. type() caches a sequence TypeCode built on first use from
 * BookStructHelper's struct type.
 */
package com.drabevan.controller.orb.ControllerModule;

public class BookListHelper
{
	private static org.omg.CORBA.TypeCode _type;

	public static void insert(org.omg.CORBA.Any any, BookStruct[] val)
	{
		any.insert_Streamable(new BookListHolder(val));
	}

	public static BookStruct[] extract( org.omg.CORBA.Any any)
	{
		if( !any.type().equal(type()) )
			throw new org.omg.CORBA.BAD_TYPECODE("Error inserting/extracting value from typecode.");

		return read(any.create_input_stream());
	}

	public static org.omg.CORBA.TypeCode type()
	{
		if( _type==null )
		{
			org.omg.CORBA.TypeCode val=BookStructHelper.type();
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
		return "IDL:ControllerModule/BookList:1.0";
	}

	public static BookStruct[] read(org.omg.CORBA.portable.InputStream stream)
	{
		// The count read first sizes the array; a count of 0 yields an empty array with no
		// elements read.
		BookStruct[] val=new BookStruct[stream.read_long()];

		for( int i=0 ; i<val.length ; ++i )
			val[i]=BookStructHelper.read(stream);

		return val;
	}

	public static void write(org.omg.CORBA.portable.OutputStream stream, BookStruct[] val)
	{
		// The count precedes the elements so read can size its array; a null array throws
		// NullPointerException here.
		stream.write_long(val.length );

		for( int i=0 ; i<val.length ; ++i )
			BookStructHelper.write(stream,val[i]);
	}
}
