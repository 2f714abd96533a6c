/*
 * Marshals LogInfo structs for CORBA. write and read handle the path, the level and the three
 * flags in that fixed order, type describes the same order as a struct type code, and insert and
 * extract move values through an Any after checking the type code.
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

public class LogInfoHelper
{
	public static void insert(Any a, LogInfo val)
	{
		a.insert_Streamable(new LogInfoHolder(val));
	}

	public static LogInfo extract(Any a)
	{ 
		// A mismatched Any raises BAD_TYPECODE before anything is read.
		if (!a.type().equal(type()))
			throw new BAD_TYPECODE("Error inserting/extracting value from typecode.");
		return read(a.create_input_stream());
	}

	private static TypeCode	_type;

	public static TypeCode type()
	{
		// Created on the first call and then cached. The member order must match read and write,
		// which rely on position, not on names.
		if (_type == null)
		{
			StructMember[]	_members = new StructMember[5];
			_members[0] = new StructMember("logPath",ORB.init().get_primitive_tc(TCKind.tk_string), null);
			_members[1] = new StructMember("logLevel",ORB.init().get_primitive_tc(TCKind.tk_short), null);
			_members[2] = new StructMember("isLogging",ORB.init().get_primitive_tc(TCKind.tk_boolean), null);
			_members[3] = new StructMember("loggingOnStartup",ORB.init().get_primitive_tc(TCKind.tk_boolean), null);
			_members[4] = new StructMember("clearLogOnStartup",ORB.init().get_primitive_tc(TCKind.tk_boolean), null);
			_type = ORB.init().create_struct_tc(id(),"LogInfo",_members);
		}
		return _type;
	}

	public static ORB _orb()
	{
		return ORB.init();
	}

	public static String id()
	{
		return "IDL:ControllerModule/LogInfo:1.0";
	}

	public static LogInfo read(InputStream _in)
	{
		LogInfo value  = new LogInfo();
		// The read order mirrors write exactly; reordering only one side shifts every later field.
		value.logPath = _in.read_string();
		value.logLevel = _in.read_short();
		value.isLogging = _in.read_boolean();
		value.loggingOnStartup = _in.read_boolean();
		value.clearLogOnStartup = _in.read_boolean();
		return value;
	}

	public static void write(OutputStream _out, LogInfo value)
	{
		_out.write_string(value.logPath);
		_out.write_short(value.logLevel);
		_out.write_boolean(value.isLogging);
		_out.write_boolean(value.loggingOnStartup);
		_out.write_boolean(value.clearLogOnStartup);
	}
}
