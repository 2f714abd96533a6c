/*
 * Converts Operator references to and from CORBA streams and Any values, and obtains them by
 * binding through BaseObject. write sends the reference on a stream. read and each bind overload
 * route the result through narrow, so callers get null, the existing object, or a new
 * _OperatorStub that shares the delegate. type() creates an interface TypeCode from id() and
 * caches it. insert wraps the reference in an OperatorHolder, and extract reads it back only when
 * the Any's TypeCode matches.
 */
package com.drabevan.controller.orb.ControllerModule;

import IE.Iona.OrbixWeb.CORBA.BaseObject;

import org.omg.CORBA.Any;
import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.BAD_TYPECODE;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;

public class OperatorHelper 
{
	/**
	 * Cached TypeCode shared by type(), extract and OperatorHolder._type.
	 */
	private static TypeCode _type = null;

	public OperatorHelper() 
	{
	}

	public static void insert(Any any, Operator s) 
	{
		// Inserting through a Streamable holder lets the Any take its TypeCode from
		// OperatorHolder._type, which returns type().
		any.insert_Streamable(new OperatorHolder(s));
	}

	public static Operator extract(Any any) 
	{
		// A mismatched TypeCode raises BAD_TYPECODE instead of reading a reference of another
		// interface.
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
                    _type = ORB.init().create_interface_tc(id(), "Operator");
                }
		return _type;
	}
	public static ORB _orb() 
	{
		return ORB.init();
	}
	public static  String id() 
	{
		return "IDL:ControllerModule/Operator:1.0";
	}
	public static Operator read(InputStream in) 
	{
		org.omg.CORBA.Object o = in.read_Object();
		return narrow(o);
	}
	public static void write(OutputStream out, Operator s) 
	{
		out.write_Object(s);
	}
	public static final Operator bind() 
	{
		// The two no-host overloads differ only in whether an explicit ORB is passed to __bind.
		org.omg.CORBA.Object obj = BaseObject.__bind(":\\:ControllerModule_Operator:::IR:ControllerModule_Operator", _OperatorStub._interfaces);
		return narrow(obj);
	}
	public static final Operator bind(org.omg.CORBA.ORB orb) 
	{
		org.omg.CORBA.Object obj = BaseObject.__bind(":\\:ControllerModule_Operator:::IR:ControllerModule_Operator", _OperatorStub._interfaces, orb);
		return narrow(obj);
	}
	public static final Operator bind(String host) 
	{
		// With a host, the reference comes from objref_from_markerserver. A null marker name is
		// passed here, while the markerName overloads supply their own.
		org.omg.CORBA.Object obj = BaseObject.__bind(BaseObject.objref_from_markerserver(host, "ControllerModule_Operator", "ControllerModule_Operator", null), _OperatorStub._interfaces);
		return narrow(obj);
	}
	public static final Operator bind(String host, org.omg.CORBA.ORB orb) 
	{
		org.omg.CORBA.Object obj = BaseObject.__bind(BaseObject.objref_from_markerserver(host, "ControllerModule_Operator", "ControllerModule_Operator", null), _OperatorStub._interfaces, orb);
		return narrow(obj);
	}
	public static final Operator bind(String host, String markerName) 
	{
		org.omg.CORBA.Object obj = BaseObject.__bind(BaseObject.objref_from_markerserver(host, "ControllerModule_Operator", "ControllerModule_Operator", markerName), _OperatorStub._interfaces);
		return narrow(obj);
	}
	public static final Operator bind(String host, String markerName, org.omg.CORBA.ORB orb) 
	{
		org.omg.CORBA.Object obj = BaseObject.__bind(BaseObject.objref_from_markerserver(host, "ControllerModule_Operator", "ControllerModule_Operator", markerName), _OperatorStub._interfaces, orb);
		return narrow(obj);
	}
	public static Operator narrow(org.omg.CORBA.Object obj) 
	throws BAD_PARAM
	{
		if(obj==null) 
		return null;

		// Checking for the stub class first returns an existing proxy as it is instead of wrapping
		// it again.
		if(obj instanceof _OperatorStub)
		return (_OperatorStub)obj;

		if(obj instanceof Operator)
		return (Operator)obj;

		// _is_a may consult the target object, so a reference whose interface does not match
		// "IDL:ControllerModule/Operator:1.0" ends in BAD_PARAM.
		if(!obj._is_a(id()))
		throw new BAD_PARAM();

		_OperatorStub stub = new _OperatorStub();
		// The cast requires obj to be an ObjectImpl. The new stub shares its delegate and forwards
		// calls to the same target.
		stub._set_delegate(((ObjectImpl)obj)._get_delegate());
		return stub;

	}
}
