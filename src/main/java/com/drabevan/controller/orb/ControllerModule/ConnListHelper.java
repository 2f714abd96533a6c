/*
 * Marshals ConnList, an unbounded sequence of ConnStruct, as a Java ConnStruct array and hands
 * each element to ConnStructHelper. The encoding is a 32-bit element count followed by the
 * elements in array order, and read and write must agree on that layout. extract reads only after
 * the Any's TypeCode matches type().
 */
package com.drabevan.controller.orb.ControllerModule;

public class ConnListHelper
{
    public ConnListHelper()
    {
    }

    //	Insert/Extract Any
    public static void insert(org.omg.CORBA.Any any, com.drabevan.controller.orb.ControllerModule.ConnStruct[] value)
    {
        any.insert_Streamable(new com.drabevan.controller.orb.ControllerModule.ConnListHolder(value));
    }

    public static com.drabevan.controller.orb.ControllerModule.ConnStruct[] extract(org.omg.CORBA.Any any)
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
            org.omg.CORBA.TypeCode _member = com.drabevan.controller.orb.ControllerModule.ConnStructHelper.type();
            // The element TypeCode comes from ConnStructHelper, and bound 0 marks the sequence as
            // unbounded.
            _type = _orb().create_sequence_tc(0, _member);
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
        return "IDL:ControllerModule/ConnList:1.0";
    }

    //	Read
    public static com.drabevan.controller.orb.ControllerModule.ConnStruct[] read(org.omg.CORBA.portable.InputStream _in)
    {
        // The array is allocated straight from the count: 2 gives a two-element array filled by
        // two ConnStructHelper.read calls, and 0 gives an empty array.
        com.drabevan.controller.orb.ControllerModule.ConnStruct[] value = new com.drabevan.controller.orb.ControllerModule.ConnStruct[_in.read_long()];

        for (int i = 0; i < value.length; i++)
            value[i] = com.drabevan.controller.orb.ControllerModule.ConnStructHelper.read(_in);

        return value;
    }


    //	Write
    public static void write(org.omg.CORBA.portable.OutputStream _out, com.drabevan.controller.orb.ControllerModule.ConnStruct[] value)
    {
        // Writing the length first is what lets read allocate its array; null elements are passed
        // on to ConnStructHelper.write without a check.
        _out.write_long(value.length);

        for (int i = 0; i < value.length; i++)
            com.drabevan.controller.orb.ControllerModule.ConnStructHelper.write(_out, value[i]);
    }

}
