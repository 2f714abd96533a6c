/*
 * Marshals arrays of UserAudit as a CORBA sequence. write sends the element count and then each
 * element through UserAuditHelper, and read takes them back in the same order. insert and extract
 * move an array into and out of an Any through UserAuditArrayHolder. The sequence TypeCode is
 * built on first use and cached in a static field that every caller shares.
 */
package com.drabevan.controller.orb.ControllerModule;

public  class UserAuditArrayHelper
{
	private static org.omg.CORBA.TypeCode _type = null;
	public static void insert (org.omg.CORBA.Any any, com.drabevan.controller.orb.ControllerModule.UserAudit[] val)
	{
		any.insert_Streamable(new com.drabevan.controller.orb.ControllerModule.UserAuditArrayHolder(val));
	}
	public static com.drabevan.controller.orb.ControllerModule.UserAudit[] extract (org.omg.CORBA.Any any)
	{
		// An Any with any other TypeCode is rejected here, before read ever touches its stream.
		if(!any.type().equal(type())) throw new org.omg.CORBA.BAD_TYPECODE("Error inserting/extracting value from typecode.");
		return read(any.create_input_stream());
	}
	public static org.omg.CORBA.TypeCode type ()
	{
		if(_type == null)
		{	
			org.omg.CORBA.TypeCode _member = com.drabevan.controller.orb.ControllerModule.UserAuditHelper.type();
			// A bound of 0 makes the sequence unbounded. Fetching the element TypeCode also fills
			// UserAuditHelper's own cache on first use.
			_type = org.omg.CORBA.ORB.init().create_sequence_tc(0, _member);
		}	
		return _type;
	}
	public static org.omg.CORBA.ORB _orb()
	{
		return org.omg.CORBA.ORB.init();
	}
	public static String id() 
	{
		return "IDL:ControllerModule/UserAuditArray:1.0";
	}
	public static com.drabevan.controller.orb.ControllerModule.UserAudit[] read(org.omg.CORBA.portable.InputStream input)
	{
		com.drabevan.controller.orb.ControllerModule.UserAudit[] value;	
		int nelems = input.read_long();
		// A negative count from the stream makes this array creation throw
		// NegativeArraySizeException. A count of zero yields an empty array.
		value = new com.drabevan.controller.orb.ControllerModule.UserAudit[nelems];
		for(int i = 0; i < value.length; i = i + 1)
		{	
			value[i] = com.drabevan.controller.orb.ControllerModule.UserAuditHelper.read(input);	
		}
		return value;
	}
	public static void write(org.omg.CORBA.portable.OutputStream output, com.drabevan.controller.orb.ControllerModule.UserAudit[] value)
	{
		// A null array throws NullPointerException here, before anything is written.
		output.write_long(value.length);
		for(int i=0; i<value.length; i = i + 1)
		{
			com.drabevan.controller.orb.ControllerModule.UserAuditHelper.write(output, value[i]);
		}
	}
}
