/*
 * Marshals CObsStruct as a one-member struct whose only field, chartName, travels as a CORBA
 * string. insert wraps the value in CObsStructHolder, and extract checks the Any's TypeCode before
 * reading. CObsListHelper calls read and write once per sequence element.
 */
package com.drabevan.controller.orb.ControllerModule;

public class CObsStructHelper
{
    public CObsStructHelper()
    {
    }

    //	Insert/Extract Any
    public static void insert(org.omg.CORBA.Any any, com.drabevan.controller.orb.ControllerModule.CObsStruct value)
    {
        any.insert_Streamable(new com.drabevan.controller.orb.ControllerModule.CObsStructHolder(value));
    }

    public static com.drabevan.controller.orb.ControllerModule.CObsStruct extract(org.omg.CORBA.Any any)
    {
        if (!any.type().equal(type()))
            throw new org.omg.CORBA.BAD_TYPECODE("Error inserting/extracting value from typecode.");
        else
            return read(any.create_input_stream());
    }

    //	TypeCode
    private static org.omg.CORBA.TypeCode _type;
    public static org.omg.CORBA.TypeCode type()
    {
        if (_type == null)
        {
            // The TypeCode is built once and cached in _type, and its single member mirrors the
            // one field that read and write handle.
            org.omg.CORBA.StructMember[] members = new org.omg.CORBA.StructMember[1];

            members[0] = new org.omg.CORBA.StructMember(
                "chartName",
                _orb().get_primitive_tc(org.omg.CORBA.TCKind.tk_string),
                null);


            _type = _orb().create_struct_tc(
                id(),
                "CObsStruct",
                members);
        }

        return _type;
    }

    public static org.omg.CORBA.ORB _orb()
    {
        return org.omg.CORBA.ORB.init();
    }

    //	Id (Repository Id)
    public static String id()
    {
        return "IDL:ControllerModule/CObsStruct:1.0";
    }

    //	Read
    public static com.drabevan.controller.orb.ControllerModule.CObsStruct read(org.omg.CORBA.portable.InputStream _in)
    {
        com.drabevan.controller.orb.ControllerModule.CObsStruct value = new com.drabevan.controller.orb.ControllerModule.CObsStruct();

        // The struct has no other members, so this string is the whole encoded value.
        value.chartName = _in.read_string();

        return value;
    }


    //	Write
    public static void write(org.omg.CORBA.portable.OutputStream _out, com.drabevan.controller.orb.ControllerModule.CObsStruct value)
    {
        // The field is taken from value directly, so value itself must not be null.
        _out.write_string(value.chartName);
    }

}
