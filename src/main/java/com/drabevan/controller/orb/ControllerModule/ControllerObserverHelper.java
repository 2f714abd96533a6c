/*
 * Turns generic object references into typed ControllerObserver references and carries them
 * through streams and Any values. narrow accepts null, an existing stub, a local
 * ControllerObserver, or any object answering _is_a for this repository id. That last kind it
 * wraps in a new _ControllerObserverStub sharing the object's delegate. read and every bind
 * overload end in narrow; the binds get a reference from BaseObject.__bind, optionally after
 * objref_from_markerserver. insert writes the reference into a stream and loads the Any from it
 * with this TypeCode, instead of wrapping it in a holder as ControllerHelper does.
 */
package com.drabevan.controller.orb.ControllerModule;

import IE.Iona.OrbixWeb.CORBA.BaseObject;

import org.omg.CORBA.ORB;

public class ControllerObserverHelper {
    private static org.omg.CORBA.TypeCode _type;

    public static void insert(org.omg.CORBA.Any any,
            ControllerObserver s) {
        // The reference is written first; read_value then copies those encoded bytes into the Any
        // and sets its TypeCode to type(), so extract below will accept it.
        org.omg.CORBA.portable.OutputStream out = any.create_output_stream();
        write(out, s);
        any.read_value(out.create_input_stream(), type());
    }

    public static ControllerObserver extract(
            org.omg.CORBA.Any any) {
        if (!any.type().equal(type())) {
            throw new org.omg.CORBA.BAD_TYPECODE(
                    "Error inserting/extracting value from typecode.");
        }
        return ControllerObserverHelper.read(any.create_input_stream());
    }

    /*
     * Returns the typecode of this interface
     */
    public static org.omg.CORBA.TypeCode type() {
        // The interface TypeCode is created once from the repository id and reused.
        if (_type == null) {
            _type = org.omg.CORBA.ORB.init().create_interface_tc(ControllerObserverHelper.id(), "ControllerObserver");
        }
        return _type;
    }

    public static org.omg.CORBA.ORB _orb() {
        return org.omg.CORBA.ORB.init();
    }

    public static String id() {
        return "IDL:ControllerModule/ControllerObserver:1.0";
    }

    public static ControllerObserver read(org.omg.CORBA.portable.InputStream istream) {
        // A null reference narrows to null; a reference of another interface makes narrow throw
        // BAD_PARAM.
        return narrow(istream.read_Object());
    }

    public static void write(org.omg.CORBA.portable.OutputStream ostream,
            ControllerObserver value) {
        ostream.write_Object(value);
    }

    public static final ControllerObserver bind() {
        return narrow(BaseObject.__bind(":\\:ControllerModule_ControllerObserver:::IR:ControllerModule_ControllerObserver", _ControllerObserverStub._interfaces));
    }

    public static final ControllerObserver bind(ORB orb) {
        return narrow(BaseObject.__bind(":\\:ControllerModule_ControllerObserver:::IR:ControllerModule_ControllerObserver", _ControllerObserverStub._interfaces, orb));
    }

    public static final ControllerObserver bind(java.lang.String markerserver) {
        // With one string, it goes first to objref_from_markerserver and the last argument is
        // null; the host overloads put host first and markerserver last.
        return narrow(BaseObject.__bind(BaseObject.objref_from_markerserver(markerserver, "ControllerModule_ControllerObserver", "ControllerModule_ControllerObserver", null), _ControllerObserverStub._interfaces));
    }

    public static final ControllerObserver bind(java.lang.String markerserver, ORB orb) {
        return narrow(BaseObject.__bind(BaseObject.objref_from_markerserver(markerserver, "ControllerModule_ControllerObserver", "ControllerModule_ControllerObserver", null), _ControllerObserverStub._interfaces, orb));
    }

    public static final ControllerObserver bind(java.lang.String host, java.lang.String markerserver) {
        return narrow(BaseObject.__bind(BaseObject.objref_from_markerserver(host, "ControllerModule_ControllerObserver", "ControllerModule_ControllerObserver", markerserver), _ControllerObserverStub._interfaces));
    }

    public static final ControllerObserver bind(java.lang.String host, java.lang.String markerserver, ORB orb) {
        return narrow(BaseObject.__bind(BaseObject.objref_from_markerserver(host, "ControllerModule_ControllerObserver", "ControllerModule_ControllerObserver", markerserver), _ControllerObserverStub._interfaces, orb));
    }

    public static ControllerObserver narrow(org.omg.CORBA.Object obj) throws org.omg.CORBA.BAD_PARAM {
        if (obj == null) {
            return null;
        } else if (obj instanceof _ControllerObserverStub) {
            return (_ControllerObserverStub) obj;
        } else if (obj instanceof ControllerObserver) {
            return (ControllerObserver) obj;
        } else if (obj._is_a(id())) {
            // Wrapping the delegate gives a typed stub for the same remote object without a second
            // bind.
            _ControllerObserverStub stub = new _ControllerObserverStub();
            stub._set_delegate(((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate());
            return stub;
        }
        throw new org.omg.CORBA.BAD_PARAM();
    }

} // class ControllerObserverHelper
