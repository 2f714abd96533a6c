/*
 * Marshals ClientPrefs as a twelve-member CORBA struct and moves it through Any values. type
 * describes the members, and read and write move the fields in that same order. insert and extract
 * work through ClientPrefsHolder, and extract first checks the TypeCode. The encoding carries no
 * field names, so reordering or adding a member in only one of type, read or write shifts every
 * later field.
 */
package com.drabevan.controller.orb.ControllerModule;

public class ClientPrefsHelper
{
    public ClientPrefsHelper()
    {
    }

    //	Insert/Extract Any
    public static void insert(org.omg.CORBA.Any any, com.drabevan.controller.orb.ControllerModule.ClientPrefs value)
    {
        any.insert_Streamable(new com.drabevan.controller.orb.ControllerModule.ClientPrefsHolder(value));
    }

    public static com.drabevan.controller.orb.ControllerModule.ClientPrefs extract(org.omg.CORBA.Any any)
    {
        // Any value whose TypeCode differs from this struct's is rejected before read consumes
        // anything.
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
            // The array has twelve slots, one per ClientPrefs field, filled in declaration order;
            // the struct TypeCode is built only on the first call and cached.
            org.omg.CORBA.StructMember[] members = new org.omg.CORBA.StructMember[12];

            members[0] = new org.omg.CORBA.StructMember(
                "showFormatBar",
                _orb().get_primitive_tc(org.omg.CORBA.TCKind.tk_boolean),
                null);


            members[1] = new org.omg.CORBA.StructMember(
                "showFormulaBar",
                _orb().get_primitive_tc(org.omg.CORBA.TCKind.tk_boolean),
                null);


            members[2] = new org.omg.CORBA.StructMember(
                "showStatusBar",
                _orb().get_primitive_tc(org.omg.CORBA.TCKind.tk_boolean),
                null);


            // This member is signed 16-bit, unlike the struct's other short members, which are
            // declared unsigned below.
            members[3] = new org.omg.CORBA.StructMember(
                "cellUpdateTrackMode",
                _orb().get_primitive_tc(org.omg.CORBA.TCKind.tk_short),
                null);


            // The two colour values are CORBA longs, which are 32 bits wide like Java int.
            members[4] = new org.omg.CORBA.StructMember(
                "cellTrackUpColor",
                _orb().get_primitive_tc(org.omg.CORBA.TCKind.tk_long),
                null);


            members[5] = new org.omg.CORBA.StructMember(
                "cellTrackDownColor",
                _orb().get_primitive_tc(org.omg.CORBA.TCKind.tk_long),
                null);


            // This member is declared unsigned even though the Java field is a short, as are the
            // four members after cellReferenceFormat.
            members[6] = new org.omg.CORBA.StructMember(
                "cellTrackDuration",
                _orb().get_primitive_tc(org.omg.CORBA.TCKind.tk_ushort),
                null);


            members[7] = new org.omg.CORBA.StructMember(
                "cellReferenceFormat",
                _orb().get_primitive_tc(org.omg.CORBA.TCKind.tk_boolean),
                null);


            members[8] = new org.omg.CORBA.StructMember(
                "brokenConnectionTimeout",
                _orb().get_primitive_tc(org.omg.CORBA.TCKind.tk_ushort),
                null);


            members[9] = new org.omg.CORBA.StructMember(
                "rolloverYr",
                _orb().get_primitive_tc(org.omg.CORBA.TCKind.tk_ushort),
                null);


            members[10] = new org.omg.CORBA.StructMember(
                "textDelimeter",
                _orb().get_primitive_tc(org.omg.CORBA.TCKind.tk_ushort),
                null);


            members[11] = new org.omg.CORBA.StructMember(
                "eolDelimeter",
                _orb().get_primitive_tc(org.omg.CORBA.TCKind.tk_ushort),
                null);


            _type = _orb().create_struct_tc(
                id(),
                "ClientPrefs",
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
        return "IDL:ControllerModule/ClientPrefs:1.0";
    }

    //	Read
    public static com.drabevan.controller.orb.ControllerModule.ClientPrefs read(org.omg.CORBA.portable.InputStream _in)
    {
        com.drabevan.controller.orb.ControllerModule.ClientPrefs value = new com.drabevan.controller.orb.ControllerModule.ClientPrefs();

        // The three booleans come first, in the order of the struct members above and of write
        // below.
        value.showFormatBar = _in.read_boolean();
        value.showFormulaBar = _in.read_boolean();
        value.showStatusBar = _in.read_boolean();
        value.cellUpdateTrackMode = _in.read_short();
        value.cellTrackUpColor = _in.read_long();
        value.cellTrackDownColor = _in.read_long();
        // read_ushort returns the raw 16 bits as a Java short, so a wire value of 40000 is stored
        // as -25536.
        value.cellTrackDuration = _in.read_ushort();
        value.cellReferenceFormat = _in.read_boolean();
        value.brokenConnectionTimeout = _in.read_ushort();
        value.rolloverYr = _in.read_ushort();
        value.textDelimeter = _in.read_ushort();
        value.eolDelimeter = _in.read_ushort();

        return value;
    }


    //	Write
    public static void write(org.omg.CORBA.portable.OutputStream _out, com.drabevan.controller.orb.ControllerModule.ClientPrefs value)
    {
        // This mirrors read field for field, and each choice of write_short or write_ushort must
        // match the TCKind given in type().
        _out.write_boolean(value.showFormatBar);
        _out.write_boolean(value.showFormulaBar);
        _out.write_boolean(value.showStatusBar);
        // This is the only signed short written; the later short fields use write_ushort.
        _out.write_short(value.cellUpdateTrackMode);
        _out.write_long(value.cellTrackUpColor);
        _out.write_long(value.cellTrackDownColor);
        _out.write_ushort(value.cellTrackDuration);
        _out.write_boolean(value.cellReferenceFormat);
        _out.write_ushort(value.brokenConnectionTimeout);
        _out.write_ushort(value.rolloverYr);
        _out.write_ushort(value.textDelimeter);
        _out.write_ushort(value.eolDelimeter);
    }

}
