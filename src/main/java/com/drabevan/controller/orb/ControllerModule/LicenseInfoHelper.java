/*
 * Marshals LicenseInfo structs for CORBA. write and read handle the eight fields in one fixed
 * order, type describes that same order as a struct type code, and insert and extract move values
 * through an Any. All three must agree field for field, because the stream carries no field names.
 */
package com.drabevan.controller.orb.ControllerModule;

import org.omg.CORBA.Any;
import org.omg.CORBA.BAD_TYPECODE;
import org.omg.CORBA.ORB;
import org.omg.CORBA.StructMember;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

public class LicenseInfoHelper
{
	public static void insert(Any a, LicenseInfo val)
	{
		a.insert_Streamable(new LicenseInfoHolder(val));
	}

	public static LicenseInfo extract(Any a)
	{ 
		// Throws BAD_TYPECODE unless the Any's type code equals type().
		if (!a.type().equal(type()))
			throw new BAD_TYPECODE("Error inserting/extracting value from typecode.");
		return read(a.create_input_stream());
	}

	private static TypeCode	_type;

	public static TypeCode type()
	{
		// Built once, then cached in _type.
		if (_type == null)
		{
			// Member order must match read and write. Swapping two string members in only one of
			// these places still compiles but puts data in the wrong fields.
			StructMember[]	_members = new StructMember[8];
			_members[0] = new StructMember("licenseType",ORB.init().get_primitive_tc(TCKind.tk_short), null);
			_members[1] = new StructMember("licensePath",ORB.init().get_primitive_tc(TCKind.tk_string), null);
			_members[2] = new StructMember("serverName",ORB.init().get_primitive_tc(TCKind.tk_string), null);
			_members[3] = new StructMember("hostId",ORB.init().get_primitive_tc(TCKind.tk_string), null);
			_members[4] = new StructMember("vendorString",ORB.init().get_primitive_tc(TCKind.tk_string), null);
			_members[5] = new StructMember("expiryDate",ORB.init().get_primitive_tc(TCKind.tk_string), null);
			// Declared unsigned, but the Java fields are short, so a count of 40000 on the wire
			// reads back as 40000 - 65536 = -25536.
			_members[6] = new StructMember("numAllowedServers",ORB.init().get_primitive_tc(TCKind.tk_ushort), null);
			_members[7] = new StructMember("numAllowedClients",ORB.init().get_primitive_tc(TCKind.tk_ushort), null);
			_type = ORB.init().create_struct_tc(id(),"LicenseInfo",_members);
		}
		return _type;
	}

	public static ORB _orb()
	{
		return ORB.init();
	}

	public static String id()
	{
		return "IDL:ControllerModule/LicenseInfo:1.0";
	}

	public static LicenseInfo read(InputStream _in)
	{
		LicenseInfo value  = new LicenseInfo();
		value.licenseType = _in.read_short();
		value.licensePath = _in.read_string();
		value.serverName = _in.read_string();
		value.hostId = _in.read_string();
		value.vendorString = _in.read_string();
		value.expiryDate = _in.read_string();
		value.numAllowedServers = _in.read_ushort();
		value.numAllowedClients = _in.read_ushort();
		return value;
	}

	public static void write(OutputStream _out, LicenseInfo value)
	{
		_out.write_short(value.licenseType);
		_out.write_string(value.licensePath);
		_out.write_string(value.serverName);
		_out.write_string(value.hostId);
		_out.write_string(value.vendorString);
		_out.write_string(value.expiryDate);
		_out.write_ushort(value.numAllowedServers);
		_out.write_ushort(value.numAllowedClients);
	}
}
