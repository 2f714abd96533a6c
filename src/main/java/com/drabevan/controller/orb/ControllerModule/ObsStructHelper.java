/*
 * Describes and marshals ObsStruct for CORBA. read and write move the five fields in a fixed
 * order: sheetName as a string, then top, left, bottom and right as longs. Both sides must keep
 * that order, because nothing on the stream marks where one field ends. type() builds a matching
 * struct TypeCode once and caches it. insert wraps a value in an ObsStructHolder, and extract
 * checks the Any's TypeCode before reading.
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

public class ObsStructHelper 
{
	private static TypeCode _type = null;

	public ObsStructHelper() 
	{
	}

	public static void insert(org.omg.CORBA.Any any, ObsStruct s) 
	{
		any.insert_Streamable(new ObsStructHolder(s));
	}

	public static  ObsStruct extract(org.omg.CORBA.Any any) 
	{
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
			// The member order here must match the read/write order, because the TypeCode
			// describes that same layout.
			StructMember members[] = new StructMember[5]; // 5 fields
			    	members[0] = new StructMember("sheetName",ORB.init().get_primitive_tc(TCKind.tk_string), null);
    				members[1] = new StructMember("top",ORB.init().get_primitive_tc(TCKind.tk_long), null);
    				members[2] = new StructMember("left",ORB.init().get_primitive_tc(TCKind.tk_long), null);
    				members[3] = new StructMember("bottom",ORB.init().get_primitive_tc(TCKind.tk_long), null);
    				members[4] = new StructMember("right",ORB.init().get_primitive_tc(TCKind.tk_long), null);
    				_type = ORB.init().create_struct_tc(id(),"ObsStruct",members);
                }
		return _type;
	}
	public static  ORB _orb() 
	{
		return ORB.init();
	}
	public static String id() 
	{
		return "IDL:ControllerModule/ObsStruct:1.0";
	}
	public static  ObsStruct read(InputStream in) 
	{
		// A fresh instance is made on each call, so the returned struct is never shared with an
		// earlier result.
		ObsStruct s = new ObsStruct();
                
		s.sheetName = in.read_string();
		s.top = in.read_long();
		s.left = in.read_long();
		s.bottom = in.read_long();
		s.right = in.read_long();
		return s;
	}
	public static void write(OutputStream out, ObsStruct s) 
	{
		// A Java int maps to IDL long, so all four ints keep their full 32-bit range on the wire.
		out.write_string(s.sheetName);
		out.write_long(s.top);
		out.write_long(s.left);
		out.write_long(s.bottom);
		out.write_long(s.right);
	}
}
