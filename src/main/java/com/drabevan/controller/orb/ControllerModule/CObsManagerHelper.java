/*
 * Turns CORBA object references into typed CObsManager references and back. read and every bind
 * overload finish in narrow. narrow passes existing stubs or implementations straight through and
 * otherwise wraps a matching reference's delegate in a new _CObsManagerStub. write sends the
 * reference itself. type builds an interface TypeCode keyed by id(), and insert and extract move
 * references through an Any via CObsManagerHolder.
 */
package com.drabevan.controller.orb.ControllerModule;

public class CObsManagerHelper
{
    public CObsManagerHelper()
    {
    }

    //	Insert/Extract Any
    public static void insert(org.omg.CORBA.Any any, com.drabevan.controller.orb.ControllerModule.CObsManager value)
    {
        any.insert_Streamable(new com.drabevan.controller.orb.ControllerModule.CObsManagerHolder(value));
    }

    public static com.drabevan.controller.orb.ControllerModule.CObsManager extract(org.omg.CORBA.Any any)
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
        // An interface TypeCode carries only the repository id and the name, so it is built on the
        // first call and reused after that.
        if (_type == null)
            _type = _orb().create_interface_tc(id(), "CObsManager");

        return _type;
    }

    public static org.omg.CORBA.ORB _orb()
    {
        return org.omg.CORBA.ORB.init();
    }

    //	Id (Repository Id) & InterfaceName
    public static String id()
    {
        return "IDL:ControllerModule/CObsManager:1.0";
    }

    //	Read
    public static com.drabevan.controller.orb.ControllerModule.CObsManager read(org.omg.CORBA.portable.InputStream _in)
    {
        // The stream yields an untyped reference. narrow returns null for a null reference and
        // throws BAD_PARAM when the object does not support this interface.
        return narrow(_in.read_Object());
    }


    //	Write
    public static void write(org.omg.CORBA.portable.OutputStream _out, com.drabevan.controller.orb.ControllerModule.CObsManager value)
    {
        // This writes the object reference, not the object's state.
        _out.write_Object(value);
    }

    //	Binds
    //		full_obj_ref bind()
    public static final com.drabevan.controller.orb.ControllerModule.CObsManager bind()
    {
        // Binds with a fixed reference string and the stub's interface list, then narrows the
        // result. This form passes no ORB; the next overload passes the one it is given.
        return narrow(IE.Iona.OrbixWeb.CORBA.BaseObject.__bind(":\\:ControllerModule_CObsManager:::IR:ControllerModule_CObsManager",_CObsManagerStub._interfaces));
    }

    //		full_obj_ref bind(org.omg.CORBA.ORB _orb)
    public static final com.drabevan.controller.orb.ControllerModule.CObsManager bind(org.omg.CORBA.ORB _orb)
    {
        return narrow(IE.Iona.OrbixWeb.CORBA.BaseObject.__bind(":\\:ControllerModule_CObsManager:::IR:ControllerModule_CObsManager",_CObsManagerStub._interfaces,_orb));
    }

    //		full_obj_ref bind(string obj_name)
    public static final com.drabevan.controller.orb.ControllerModule.CObsManager bind(String obj_name)
    {
        // Builds a reference string from obj_name and the interface name through
        // objref_from_markerserver with a null host, then binds and narrows it.
        return narrow(IE.Iona.OrbixWeb.CORBA.BaseObject.__bind(IE.Iona.OrbixWeb.CORBA.BaseObject.objref_from_markerserver((String) obj_name,"ControllerModule_CObsManager","ControllerModule_CObsManager",null),_CObsManagerStub._interfaces));
    }

    //		full_obj_ref bind(string obj_name, ORB _orb)
    public static final com.drabevan.controller.orb.ControllerModule.CObsManager bind(String obj_name, org.omg.CORBA.ORB _orb)
    {
        return narrow(IE.Iona.OrbixWeb.CORBA.BaseObject.__bind(IE.Iona.OrbixWeb.CORBA.BaseObject.objref_from_markerserver((String) obj_name,"ControllerModule_CObsManager","ControllerModule_CObsManager",null),_CObsManagerStub._interfaces,_orb));
    }

    //		full_obj_ref bind(string obj_name, string host)
    public static final com.drabevan.controller.orb.ControllerModule.CObsManager bind(String obj_name, String host)
    {
        // Works like the single-name form, but host is handed to objref_from_markerserver in place
        // of null.
        return narrow(IE.Iona.OrbixWeb.CORBA.BaseObject.__bind(IE.Iona.OrbixWeb.CORBA.BaseObject.objref_from_markerserver((String) obj_name,"ControllerModule_CObsManager","ControllerModule_CObsManager",(String) host),_CObsManagerStub._interfaces));
    }

    //		full_obj_ref bind(string obj_name, string host, ORB _orb)
    public static final com.drabevan.controller.orb.ControllerModule.CObsManager bind(String obj_name, String host, org.omg.CORBA.ORB _orb)
    {
        return narrow(IE.Iona.OrbixWeb.CORBA.BaseObject.__bind(IE.Iona.OrbixWeb.CORBA.BaseObject.objref_from_markerserver((String) obj_name,"ControllerModule_CObsManager","ControllerModule_CObsManager",(String) host),_CObsManagerStub._interfaces,_orb));
    }

    //	Stub-safe Narrow
    public static CObsManager narrow( org.omg.CORBA.Object obj )
        throws org.omg.CORBA.BAD_PARAM
    {
        // The cheap local type checks run before _is_a, which may need a remote call, so a
        // reference that is already typed is returned without one.
        if ( obj == null )
            return null;

        if( obj instanceof _CObsManagerStub )
            return (CObsManager) obj;

        if( obj instanceof CObsManager )
            return (CObsManager) obj;

        // A reference that passes _is_a gets a fresh stub that shares its delegate, so calls
        // through the stub dispatch the same way as calls through obj. The cast requires obj to be
        // an ObjectImpl.
        if ( obj._is_a( id() ) ) {
            _CObsManagerStub s = new _CObsManagerStub();
            s._set_delegate(((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate());

            return s;
        }

        // This is reached only when obj is non-null, is not already a CObsManager, and _is_a
        // returned false.
        throw new org.omg.CORBA.BAD_PARAM();
    }

}
