/*
 * Marshals an ObsStruct array as a CORBA sequence: a long element count, followed by each element
 * written by ObsStructHelper. type() caches a sequence TypeCode built over ObsStructHelper.type().
 * insert places the array in an Any through an ObsListHolder.
 */
package com.drabevan.controller.orb.ControllerModule;

import org.omg.CORBA.Any;
import org.omg.CORBA.BAD_TYPECODE;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

public class ObsListHelper 
{
	private static TypeCode _type = null;

	public ObsListHelper() 
	{
	}

	public static void insert(
    Any any, ObsStruct[] s)
    {
        any.insert_Streamable(new ObsListHolder(s));
    }
    public static  ObsStruct[] extract(Any any)
    {
		if (any.type().equal(type())) {
			return read(any.create_input_stream());
        } else {
            throw new BAD_TYPECODE("Error inserting/extracting value from typecode.");
        }
    }
    public static TypeCode type()
    {
        if(_type==null) {
            TypeCode tc = ObsStructHelper.type();
            // A bound of 0 makes the sequence unbounded.
            _type = ORB.init().create_sequence_tc(0,tc);
        }
        return _type;
    }
    public static  ORB _orb()
    {
        return ORB.init();
    }
    public static String id()
    {
        return "IDL:ControllerModule/ObsList:1.0";
    }
    public static ObsStruct[] read(InputStream in)
    {
        ObsStruct[] s;
        // The count comes straight from the stream. Zero yields an empty array, and a negative
        // value makes the allocation throw NegativeArraySizeException.
        int length = in.read_long();
        s = new ObsStruct[length];
        for (int i=0; i<s.length; i++) {

        	s[i] = ObsStructHelper.read(in);
        }
        return s;
    }
    public static void write(
    OutputStream out, ObsStruct[] s)
    {
        // Writing the length first lets read size its array before reading the elements; for {a,
        // b} the stream holds 2, then a, then b.
        out.write_long(s.length);
        for (int i=0; i < s.length; i++ ) {
            ObsStructHelper.write(out,s[i]);
        }
    }
}
