/*
 * Marshals BookStruct values and describes them with a cached struct TypeCode whose four members
 * follow the same order as read and write. extract checks an Any against that TypeCode before
 * reading.
 */
package com.drabevan.controller.orb.ControllerModule;

public class BookStructHelper
{
	private static org.omg.CORBA.TypeCode _type;

	public static void insert(org.omg.CORBA.Any any, BookStruct val)
	{
		any.insert_Streamable(new BookStructHolder(val));
	}

	public static BookStruct extract( org.omg.CORBA.Any any)
	{
		if( !any.type().equal(type()) )
			throw new org.omg.CORBA.BAD_TYPECODE("Error inserting/extracting value from typecode.");

		return read(any.create_input_stream());
	}

	public static org.omg.CORBA.TypeCode type()
	{
		if( _type==null )
		{
			org.omg.CORBA.StructMember s[]=new org.omg.CORBA.StructMember[4];

			// bookId is declared as unsigned long, matching write_ulong and read_ulong below.
			s[0]=new org.omg.CORBA.StructMember("bookId",org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_ulong),null);
			s[1]=new org.omg.CORBA.StructMember("bookName",org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_string),null);
			s[2]=new org.omg.CORBA.StructMember("isShared",org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_boolean),null);
			s[3]=new org.omg.CORBA.StructMember("openTime",org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_double),null);

			_type=org.omg.CORBA.ORB.init().create_struct_tc(id(),"BookStruct",s);
		}

		return _type;
	}

	public static org.omg.CORBA.ORB _orb()
	{
		return org.omg.CORBA.ORB.init();
	}

	public static String id()
	{
		return "IDL:ControllerModule/BookStruct:1.0";
	}

	public static BookStruct read(org.omg.CORBA.portable.InputStream stream)
	{
		BookStruct that=new BookStruct();

		// read_ulong returns a signed Java int, so a wire value of 3000000000 comes back as
		// -1294967296 (3000000000 - 4294967296).
		that.bookId=stream.read_ulong();
		that.bookName=stream.read_string();
		that.isShared=stream.read_boolean();
		that.openTime=stream.read_double();

		return that;
	}

	/**
	 * Writes the fields in the order read consumes them; type(), read and write must change
	 * together.
	 */
	public static void write(org.omg.CORBA.portable.OutputStream stream, BookStruct val)
	{
		stream.write_ulong(val.bookId);
		stream.write_string(val.bookName);
		stream.write_boolean(val.isShared);
		stream.write_double(val.openTime);
	}
}
