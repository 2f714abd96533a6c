/*
 * Marshals a single UserAudit struct for CORBA. type builds and caches a struct TypeCode with five
 * members, and read and write stream the same five fields in that member order. insert and extract
 * pass a value through an Any using those two methods together with the TypeCode check.
 */
package com.drabevan.controller.orb.ControllerModule;

public  class UserAuditHelper
{
	private static org.omg.CORBA.TypeCode _type = null;
	public static void insert (org.omg.CORBA.Any any, com.drabevan.controller.orb.ControllerModule.UserAudit val)
	{
		// The value is first encoded into a scratch stream and then loaded into the Any together
		// with the struct TypeCode, so afterwards the Any reports UserAudit as its type.
		org.omg.CORBA.portable.OutputStream out = any.create_output_stream();
		write(out, val);
		any.read_value(out.create_input_stream(), type());
	}
	public static com.drabevan.controller.orb.ControllerModule.UserAudit extract (org.omg.CORBA.Any any)
	{
		if(!any.type().equal(type())) throw new org.omg.CORBA.BAD_TYPECODE("Error inserting/extracting value from typecode.");
		return read(any.create_input_stream());
	}
	public static org.omg.CORBA.TypeCode type ()
	{
		if(_type == null)
		{
			// The wire format is positional, so this member order must match the field order used
			// in read and write: date, time, user, conid, pid.
			org.omg.CORBA.StructMember[] _members = new org.omg.CORBA.StructMember[5];
			_members[0] = new org.omg.CORBA.StructMember("date",
			org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_ulong),null);
			_members[1] = new org.omg.CORBA.StructMember("time",
			org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_string),null);
			_members[2] = new org.omg.CORBA.StructMember("user",
			org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_string),null);
			_members[3] = new org.omg.CORBA.StructMember("conid",
			org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_ulong),null);
			_members[4] = new org.omg.CORBA.StructMember("pid",
			org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_ushort),null);
			_type = org.omg.CORBA.ORB.init().create_struct_tc(com.drabevan.controller.orb.ControllerModule.UserAuditHelper.id(),"UserAudit",_members);
		}
		return _type;
	}
	public static org.omg.CORBA.ORB _orb()
	{
		return org.omg.CORBA.ORB.init();
	}
	public static String id()
	{
		return "IDL:ControllerModule/UserAudit:1.0";
	}
	public static com.drabevan.controller.orb.ControllerModule.UserAudit read(org.omg.CORBA.portable.InputStream input)
	{
		// A new UserAudit is created on every call, so each read hands back its own object.
		com.drabevan.controller.orb.ControllerModule.UserAudit value = new com.drabevan.controller.orb.ControllerModule.UserAudit();
		value.date = input.read_ulong();
		value.time = input.read_string();
		value.user = input.read_string();
		value.conid = input.read_ulong();
		value.pid = input.read_ushort();
		return value;
	}
	public static void write (org.omg.CORBA.portable.OutputStream output, com.drabevan.controller.orb.ControllerModule.UserAudit value)
	{
		output.write_ulong(value.date);
		output.write_string(value.time);
		output.write_string(value.user);
		output.write_ulong(value.conid);
		output.write_ushort(value.pid);
	}
}
