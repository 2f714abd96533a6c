/*
 * Converts BookTemplateInfo values to and from CORBA streams and Any containers, and describes
 * them with a struct TypeCode. insert wraps the value in a BookTemplateInfoHolder, whose _write
 * calls back into write. extract checks the Any's TypeCode against type() before calling read. The
 * member list in type(), read and write all follow the same field order, so the three must change
 * together.
 */
package com.drabevan.controller.orb.ControllerModule;

import com.drabevan.controller.orb.CStyleHelper;

public class BookTemplateInfoHelper
{
    public BookTemplateInfoHelper()
    {
    }

    //	Insert/Extract Any
    public static void insert(org.omg.CORBA.Any any, com.drabevan.controller.orb.ControllerModule.BookTemplateInfo value)
    {
        any.insert_Streamable(new com.drabevan.controller.orb.ControllerModule.BookTemplateInfoHolder(value));
    }

    public static com.drabevan.controller.orb.ControllerModule.BookTemplateInfo extract(org.omg.CORBA.Any any)
    {
        // equal compares the whole TypeCode, so an Any holding a struct with a different id or
        // member list is rejected with BAD_TYPECODE instead of being read field by field.
        if (!any.type().equal(type()))
            throw new org.omg.CORBA.BAD_TYPECODE("Error inserting/extracting value from typecode.");
        else
            return read(any.create_input_stream());
    }

    //	TypeCode
    private static org.omg.CORBA.TypeCode _type;
    public static org.omg.CORBA.TypeCode type()
    {
        // The TypeCode is built on first use and kept in _type, and later calls return that same
        // object.
        if (_type == null)
        {
            org.omg.CORBA.StructMember[] members = new org.omg.CORBA.StructMember[4];

            members[0] = new org.omg.CORBA.StructMember(
                "publicPermissions",
                _orb().get_primitive_tc(org.omg.CORBA.TCKind.tk_short),
                null);


            members[1] = new org.omg.CORBA.StructMember(
                "numSheets",
                _orb().get_primitive_tc(org.omg.CORBA.TCKind.tk_ushort),
                null);


            // The nested member reuses CStyleHelper's TypeCode, so the style is described the same
            // way wherever it appears.
            members[2] = new org.omg.CORBA.StructMember(
                "templateStyle",
                CStyleHelper.type(),
                null);


            members[3] = new org.omg.CORBA.StructMember(
                "bookBgColor",
                _orb().get_primitive_tc(org.omg.CORBA.TCKind.tk_long),
                null);


            _type = _orb().create_struct_tc(
                id(),
                "BookTemplateInfo",
                members);
        }

        return _type;
    }

    public static org.omg.CORBA.ORB _orb()
    {
        // The no-argument init returns the process-wide singleton ORB, which is used here only as
        // a TypeCode factory.
        return org.omg.CORBA.ORB.init();
    }

    //	Id (Repository Id)
    public static String id()
    {
        return "IDL:ControllerModule/BookTemplateInfo:1.0";
    }

    //	Read
    public static com.drabevan.controller.orb.ControllerModule.BookTemplateInfo read(org.omg.CORBA.portable.InputStream _in)
    {
        com.drabevan.controller.orb.ControllerModule.BookTemplateInfo value = new com.drabevan.controller.orb.ControllerModule.BookTemplateInfo();

        value.publicPermissions = _in.read_short();
        // read_ushort yields a Java short, matching the field's declared type, even though the
        // wire value is unsigned.
        value.numSheets = _in.read_ushort();
        value.templateStyle = CStyleHelper.read(_in);
        value.bookBgColor = _in.read_long();

        return value;
    }


    //	Write
    public static void write(org.omg.CORBA.portable.OutputStream _out, com.drabevan.controller.orb.ControllerModule.BookTemplateInfo value)
    {
        _out.write_short(value.publicPermissions);
        _out.write_ushort(value.numSheets);
        CStyleHelper.write(_out, value.templateStyle);
        _out.write_long(value.bookBgColor);
    }

}
