/*
 * Marshals AuditInfo structs and describes them with a cached struct TypeCode. type() lists the
 * five members in the same order in which read and write move the fields, and extract checks an
 * Any against that TypeCode before reading. All three places must change together if a field is
 * added or reordered.
 */
package com.drabevan.controller.orb.ControllerModule;

public class AuditInfoHelper
{
	private static org.omg.CORBA.TypeCode _type;

	public static void insert(org.omg.CORBA.Any any, AuditInfo val)
	{
		any.insert_Streamable(new AuditInfoHolder(val));
	}

	public static AuditInfo extract( org.omg.CORBA.Any any)
	{
		if( !any.type().equal(type()) )
			throw new org.omg.CORBA.BAD_TYPECODE("Error inserting/extracting value from typecode.");

		return read(any.create_input_stream());
	}

	public static org.omg.CORBA.TypeCode type()
	{
		if( _type==null )
		{
			org.omg.CORBA.StructMember s[]=new org.omg.CORBA.StructMember[5];

			// auditLevel is declared as unsigned short, matching the write_ushort and read_ushort
			// calls below.
			s[0]=new org.omg.CORBA.StructMember("auditLevel",org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_ushort),null);
			s[1]=new org.omg.CORBA.StructMember("auditPath",org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_string),null);
			s[2]=new org.omg.CORBA.StructMember("isAuditing",org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_boolean),null);
			s[3]=new org.omg.CORBA.StructMember("auditingOnStartup",org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_boolean),null);
			s[4]=new org.omg.CORBA.StructMember("clearAuditOnStartup",org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_boolean),null);

			_type=org.omg.CORBA.ORB.init().create_struct_tc(id(),"AuditInfo",s);
		}

		return _type;
	}

	public static org.omg.CORBA.ORB _orb()
	{
		return org.omg.CORBA.ORB.init();
	}

	public static String id()
	{
		return "IDL:ControllerModule/AuditInfo:1.0";
	}

	public static AuditInfo read(org.omg.CORBA.portable.InputStream stream)
	{
		AuditInfo that=new AuditInfo();

		// read_ushort returns a signed Java short, so a wire value of 40000 comes back as -25536
		// (40000 - 65536).
		that.auditLevel=stream.read_ushort();
		that.auditPath=stream.read_string();
		that.isAuditing=stream.read_boolean();
		that.auditingOnStartup=stream.read_boolean();
		that.clearAuditOnStartup=stream.read_boolean();

		return that;
	}

	/**
	 * Writes the fields in exactly the order read consumes them; any change here must be mirrored
	 * there and in type().
	 */
	public static void write(org.omg.CORBA.portable.OutputStream stream, AuditInfo val)
	{
		stream.write_ushort(val.auditLevel);
		stream.write_string(val.auditPath);
		stream.write_boolean(val.isAuditing);
		stream.write_boolean(val.auditingOnStartup);
		stream.write_boolean(val.clearAuditOnStartup);
	}
}
