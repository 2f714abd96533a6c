/*
 * Marshals AuditStruct values, nesting the UserAudit encoding first and then the event and details
 * strings. type() caches a struct TypeCode whose first member reuses UserAuditHelper's TypeCode,
 * and extract checks an Any against it before reading.
 */
package com.drabevan.controller.orb.ControllerModule;

public class AuditStructHelper
{
	private static org.omg.CORBA.TypeCode _type;

	public static void insert(org.omg.CORBA.Any any, AuditStruct val)
	{
		any.insert_Streamable(new AuditStructHolder(val));
	}

	public static AuditStruct extract( org.omg.CORBA.Any any)
	{
		if( !any.type().equal(type()) )
			throw new org.omg.CORBA.BAD_TYPECODE("Error inserting/extracting value from typecode.");

		return read(any.create_input_stream());
	}

	public static org.omg.CORBA.TypeCode type()
	{
		if( _type==null )
		{
			org.omg.CORBA.StructMember s[]=new org.omg.CORBA.StructMember[3];

			// Building this TypeCode calls UserAuditHelper.type(), so UserAudit's TypeCode is
			// created first.
			s[0]=new org.omg.CORBA.StructMember("useraudit",UserAuditHelper.type(),null);
			s[1]=new org.omg.CORBA.StructMember("event",org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_string),null);
			s[2]=new org.omg.CORBA.StructMember("details",org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_string),null);

			_type=org.omg.CORBA.ORB.init().create_struct_tc(id(),"AuditStruct",s);
		}

		return _type;
	}

	public static org.omg.CORBA.ORB _orb()
	{
		return org.omg.CORBA.ORB.init();
	}

	public static String id()
	{
		return "IDL:ControllerModule/AuditStruct:1.0";
	}

	public static AuditStruct read(org.omg.CORBA.portable.InputStream stream)
	{
		AuditStruct that=new AuditStruct();

		// The nested UserAudit is read before the two strings because write puts it first on the
		// stream.
		that.useraudit=UserAuditHelper.read(stream);
		that.event=stream.read_string();
		that.details=stream.read_string();

		return that;
	}

	public static void write(org.omg.CORBA.portable.OutputStream stream, AuditStruct val)
	{
		// A null useraudit is handed straight to UserAuditHelper.write, so whether it can be
		// written depends on that helper.
		UserAuditHelper.write(stream,val.useraudit);
		stream.write_string(val.event);
		stream.write_string(val.details);
	}
}
