/*
 * Converts MessageObserver object references to and from CORBA streams and Any values, and obtains
 * them by binding through BaseObject. write puts the reference on a stream. read and every bind
 * overload pass the result through narrow, so callers receive null, the object itself, or a new
 * _MessageObserverStub that shares the original delegate. type() builds the interface TypeCode
 * from id() once and caches it in a static field. insert and extract use that cached value.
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

public class MessageObserverHelper 
{
	/**
	 * Cached interface TypeCode; it stays null until the first type() call fills it.
	 */
	private static TypeCode _type = null;

	public MessageObserverHelper() 
	{
	}

	public static void insert(Any any, MessageObserver s) 
	{
		// insert writes the reference to a fresh output stream and reads it back into the Any with
		// type() as its TypeCode, so a later extract finds a matching type.
		org.omg.CORBA.portable.OutputStream out = any.create_output_stream();
		write(out, s);
		any.read_value(out.create_input_stream(), type());
	}
	public static  MessageObserver extract(Any any) 
	{
		// extract only accepts an Any whose TypeCode equals this interface's TypeCode; any other
		// Any raises BAD_TYPECODE instead of returning a reference of the wrong type.
		if(any.type().equal(type())) 
                {
                    return read(any.create_input_stream());
		} else 
                {
                    throw new BAD_TYPECODE("Error inserting/extracting value from typecode.");
		}
	}
	public static TypeCode type() 
	{
		if(_type==null) 
                {
                    // ORB.init() with no arguments returns the singleton ORB, which serves here
                    // only as a TypeCode factory.
                    _type = ORB.init().create_interface_tc(id(), "MessageObserver");
		}
		return _type;
	}
	public static  ORB _orb() 
	{
		return ORB.init();
	}
	public static  String id() 
	{
		return "IDL:ControllerModule/MessageObserver:1.0";
	}
	public static  MessageObserver read(InputStream in) 
	{
		org.omg.CORBA.Object o = in.read_Object();
		return narrow(o);
	}
	public static void write(OutputStream out, MessageObserver s) 
	{
		out.write_Object(s);
	}
	public static final MessageObserver bind() 
	{
		// Binding without a host uses a fixed marker string. The stub's interface list is passed
		// along, and the result is narrowed like any other reference.
		org.omg.CORBA.Object obj = BaseObject.__bind(":\\:ControllerModule_MessageObserver:::IR:ControllerModule_MessageObserver", _MessageObserverStub._interfaces);
		return narrow(obj);
	}
	public static final MessageObserver bind(org.omg.CORBA.ORB orb) 
	{
		org.omg.CORBA.Object obj = BaseObject.__bind(":\\:ControllerModule_MessageObserver:::IR:ControllerModule_MessageObserver", _MessageObserverStub._interfaces, orb);
		return narrow(obj);
	}
	public static final MessageObserver bind(String host) 
	{
		// The host overloads obtain the reference through objref_from_markerserver with a null
		// marker name; the markerName overloads pass their own name instead.
		org.omg.CORBA.Object obj = BaseObject.__bind(BaseObject.objref_from_markerserver(host, "ControllerModule_MessageObserver", "ControllerModule_MessageObserver", null), _MessageObserverStub._interfaces);
		return narrow(obj);
	}
	public static final MessageObserver bind(String host, org.omg.CORBA.ORB orb) 
	{
		org.omg.CORBA.Object obj = BaseObject.__bind(BaseObject.objref_from_markerserver(host, "ControllerModule_MessageObserver", "ControllerModule_MessageObserver", null), _MessageObserverStub._interfaces, orb);
		return narrow(obj);
	}
	public static final MessageObserver bind(String host, String markerName) 
	{
		org.omg.CORBA.Object obj = BaseObject.__bind(BaseObject.objref_from_markerserver(host, "ControllerModule_MessageObserver", "ControllerModule_MessageObserver", markerName), _MessageObserverStub._interfaces);
		return narrow(obj);
	}
	public static final MessageObserver bind(String host, String markerName, org.omg.CORBA.ORB orb) 
	{
		org.omg.CORBA.Object obj = BaseObject.__bind(BaseObject.objref_from_markerserver(host, "ControllerModule_MessageObserver", "ControllerModule_MessageObserver", markerName), _MessageObserverStub._interfaces, orb);
		return narrow(obj);
	}
	public static MessageObserver narrow(org.omg.CORBA.Object obj) 
		throws BAD_PARAM
	{
		// The order in narrow matters. Null passes through, and an existing stub or local
		// implementation is returned unchanged. Only a foreign reference is asked _is_a with the
		// repository id, and a mismatch throws BAD_PARAM.
		if(obj==null) 
		return null;

		if(obj instanceof _MessageObserverStub)
		return (_MessageObserverStub)obj;

		if(obj instanceof MessageObserver)
		return (MessageObserver)obj;

		if(!obj._is_a(id()))
		throw new BAD_PARAM();

		_MessageObserverStub stub = new _MessageObserverStub();
		// The new stub shares the checked object's delegate, so calls through it reach the same
		// target; the cast requires obj to be an ObjectImpl.
		stub._set_delegate(((ObjectImpl)obj)._get_delegate());
		return stub;

	} 
}
