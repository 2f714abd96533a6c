/*
 * Converts ServerInfo structs to and from CORBA stream encodings and Any values. The struct
 * TypeCode is built on the first type() call and cached, and both insert and extract depend on it.
 * insert and extract go through write and read, so a struct's wire layout exists only as the
 * sequence of those stream calls. That sequence must match the member list in type().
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

public class ServerInfoHelper 
{
	/**
	 * Null until the first type() call. After that it holds the struct TypeCode that every later
	 * call returns.
	 */
	private static TypeCode _type = null;

	public ServerInfoHelper() 
	{
	}

	public static void insert(Any any, ServerInfo s) 
	{
		org.omg.CORBA.portable.OutputStream out = any.create_output_stream();
		write(out, s);
		// The Any loads the bytes just written, tagged with this struct's TypeCode, so extract on
		// the same Any passes its type check.
		any.read_value(out.create_input_stream(), type());
	}

	public static  ServerInfo extract(Any any) 
	{
		// Content of any other type is never read. A mismatch raises BAD_TYPECODE before the
		// stream is opened.
		if(any.type().equal(type())) 
                {
                    return read(any.create_input_stream());
                } 
                else 
                {
                    throw new BAD_TYPECODE("Error inserting/extracting value from typecode.");
		}
	}
	public static TypeCode type() 
	{
		if(_type==null) 
                {
			// Ten members. Names, order and kinds must stay in step with read and write below.
			StructMember members[] = new StructMember[10];     // fields
			members[0] = new StructMember ("serviceName", ORB.init().get_primitive_tc(TCKind.tk_string),null);
			members[1] = new StructMember ("serviceHost", ORB.init().get_primitive_tc(TCKind.tk_string),null);
			// These members are tk_ushort although the Java fields are short. Only clientRetries
			// is a signed tk_short.
			members[2] = new StructMember ("servicePort", ORB.init().get_primitive_tc(TCKind.tk_ushort),null);
			members[3] = new StructMember ("bindPort", ORB.init().get_primitive_tc(TCKind.tk_ushort),null);
			members[4] = new StructMember ("bindType", ORB.init().get_primitive_tc(TCKind.tk_ushort),null);
			members[5] = new StructMember ("serviceOnStartup", ORB.init().get_primitive_tc(TCKind.tk_boolean),null);
			members[6] = new StructMember ("maxClientConnections", ORB.init().get_primitive_tc(TCKind.tk_ushort),null);
			members[7] = new StructMember ("clientRetries", ORB.init().get_primitive_tc(TCKind.tk_short),null);
			members[8] = new StructMember ("iorFilePath", ORB.init().get_primitive_tc(TCKind.tk_string),null);
			members[9] = new StructMember ("startTime", ORB.init().get_primitive_tc(TCKind.tk_double),null);
			// The repository id from id() names the struct, so the TypeCode and id() always agree.
			_type = ORB.init().create_struct_tc(id(),"ServerInfo",members);
			}
			return _type;
	}
	public static  ORB _orb() 
	{
		return ORB.init();
	}
	public static  String id() 
	{
		return "IDL:ControllerModule/ServerInfo:1.0";
	}
	public static  ServerInfo read(InputStream in) 
	{
		// A fresh ServerInfo is filled field by field in wire order. Nothing is checked or
		// range-limited on the way in.
		ServerInfo s = new ServerInfo();
                
		s.serviceName = in.read_string();
		s.serviceHost = in.read_string();
		// read_ushort returns a Java short, so wire values above 32767 arrive negative. For
		// example, 65535 becomes -1.
		s.servicePort = in.read_ushort();
		s.bindPort = in.read_ushort();
		s.bindType = in.read_ushort();
		s.serviceOnStartup = in.read_boolean();
		s.maxClientConnections = in.read_ushort();
		// clientRetries is the only signed short on the wire, so negative counts come back
		// unchanged.
		s.clientRetries = in.read_short();
		s.iorFilePath = in.read_string();
		s.startTime = in.read_double();
		return s;
	}
	public static void write(OutputStream out, ServerInfo s) 
	{
		out.write_string(s.serviceName);
		out.write_string(s.serviceHost);
		// write_ushort sends the bit pattern, so -25536 goes out as 40000. Reordering these calls
		// breaks the struct on the wire.
		out.write_ushort(s.servicePort);
		out.write_ushort(s.bindPort);
		out.write_ushort(s.bindType);
		out.write_boolean(s.serviceOnStartup);
		out.write_ushort(s.maxClientConnections);
		out.write_short(s.clientRetries);
		out.write_string(s.iorFilePath);
		// startTime is the last value written. A reader stops after it, and no length or
		// terminator follows.
		out.write_double(s.startTime);
	}
}
