/*
 * Converts generic CORBA object references into typed Controller references and moves them through
 * streams and Any values. read takes a reference off the stream and hands it to narrow. narrow
 * reuses an existing stub or Controller, or wraps in a fresh _ControllerStub the delegate of any
 * object whose _is_a check accepts this repository id. The bind overloads get a reference from
 * BaseObject.__bind, with or without a given ORB and optionally located through
 * objref_from_markerserver, and narrow that result too. The interface TypeCode is built once and
 * cached.
 */
package com.drabevan.controller.orb.ControllerModule;

import IE.Iona.OrbixWeb.CORBA.BaseObject;

import org.omg.CORBA.ORB;

public class ControllerHelper {
    private static org.omg.CORBA.TypeCode _type;

    public static void insert(org.omg.CORBA.Any any,
            Controller s) {
        any.insert_Streamable(new ControllerHolder(s));
    }

    public static Controller extract(org.omg.CORBA.Any any) {
        // Rejects an Any that holds anything but a Controller reference.
        if (!any.type().equal(type())) {
            throw new org.omg.CORBA.BAD_TYPECODE(
                    "Error inserting/extracting value from typecode.");
        }
        return ControllerHelper.read(
                any.create_input_stream());
    }

    /*
     * Returns the typecode of this interface
     */
    public static org.omg.CORBA.TypeCode type() {
        if (_type == null) {
            _type = org.omg.CORBA.ORB.init().create_interface_tc(
                    ControllerHelper.id(), "Controller");
        }
        return _type;
    }

    public static org.omg.CORBA.ORB _orb() {
        return org.omg.CORBA.ORB.init();
    }

    public static String id() {
        return "IDL:ControllerModule/Controller:1.0";
    }

    public static Controller read(
            org.omg.CORBA.portable.InputStream istream) {
        // A null reference read from the stream narrows to null rather than failing.
        return narrow(istream.read_Object());
    }

    public static void write(org.omg.CORBA.portable.OutputStream ostream,
            Controller value) {
        ostream.write_Object(value);
    }

    public static final Controller bind() {
        // No host or marker is given, so the reference comes from the fixed string and the stub's
        // _interfaces list alone.
        return narrow(BaseObject.__bind(":\\:ControllerModule_Controller:::IR:ControllerModule_Controller", _ControllerStub._interfaces));
    }

    public static final Controller bind(ORB orb) {
        return narrow(BaseObject.__bind(":\\:ControllerModule_Controller:::IR:ControllerModule_Controller", _ControllerStub._interfaces, orb));
    }

    public static final Controller bind(java.lang.String markerserver) {
        // The single string is passed as the first argument to objref_from_markerserver with null
        // as the last; the two-string overloads below pass host first and markerserver last
        // instead.
        return narrow(BaseObject.__bind(BaseObject.objref_from_markerserver(markerserver, "ControllerModule_Controller", "ControllerModule_Controller", null), _ControllerStub._interfaces));
    }

    public static final Controller bind(java.lang.String markerserver, ORB orb) {
        return narrow(BaseObject.__bind(BaseObject.objref_from_markerserver(markerserver, "ControllerModule_Controller", "ControllerModule_Controller", null), _ControllerStub._interfaces, orb));
    }

    public static final Controller bind(java.lang.String host, java.lang.String markerserver) {
        return narrow(BaseObject.__bind(BaseObject.objref_from_markerserver(host, "ControllerModule_Controller", "ControllerModule_Controller", markerserver), _ControllerStub._interfaces));
    }

    public static final Controller bind(java.lang.String host, java.lang.String markerserver, ORB orb) {
        return narrow(BaseObject.__bind(BaseObject.objref_from_markerserver(host, "ControllerModule_Controller", "ControllerModule_Controller", markerserver), _ControllerStub._interfaces, orb));
    }

    /**
     * Checks run in order: null, an existing stub, any local Controller, then _is_a; an object
     * failing all of them raises BAD_PARAM.
     */
    public static Controller narrow(org.omg.CORBA.Object obj) throws org.omg.CORBA.BAD_PARAM {
        if (obj == null) {
            return null;
        } else if (obj instanceof _ControllerStub) {
            return (_ControllerStub) obj;
        } else if (obj instanceof Controller) {
            return (Controller) obj;
        } else if (obj._is_a(id())) {
            _ControllerStub stub = new _ControllerStub();
            // The new stub shares the original object's delegate, so both refer to the same remote
            // object without another bind.
            stub._set_delegate(((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate());
            return stub;
        }
        throw new org.omg.CORBA.BAD_PARAM();
    }

} // class ControllerHelper
