/*
 * Moves Globals object references into and out of CORBA Any values and streams, and supplies their
 * type code and repository id. It gets references either by OrbixWeb binding or by narrowing a
 * generic object. Every bind variant and read passes its result through narrow, so callers get a
 * Globals, null or BAD_PARAM.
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

public class GlobalsHelper
{
	/**
	 * Wraps the value in a GlobalsHolder, so the Any can marshal it through write and report
	 * type() as its type code.
	 */
	public static void insert(Any a, Globals val)
	{
		a.insert_Streamable(new GlobalsHolder(val));
	}

	public static Globals extract(Any a)
	{ 
		// Throws BAD_TYPECODE unless the Any's type code equals this interface's, so a mismatched
		// Any never reaches read.
		if (!a.type().equal(type()))
			throw new BAD_TYPECODE("Error inserting/extracting value from typecode.");
		return read(a.create_input_stream());
	}

	private static TypeCode	_type;

	/**
	 * The type code is created on the first call and reused afterwards.
	 */
	public static TypeCode type()
	{
		if (_type == null)
			_type = ORB.init().create_interface_tc(id(), "Globals");
		return _type;
	}

	public static ORB _orb()
	{
		return ORB.init();
	}

	public static String id()
	{
		return "IDL:ControllerModule/Globals:1.0";
	}

	public static Globals read(InputStream _in)
	{
		return narrow(_in.read_Object());
	}

	public static void write(OutputStream _out, Globals obj)
	{
		_out.write_Object(obj);
	}

	public final static Globals bind()
	{
		// Binds by a fixed marker and server string with no host. The host overloads below first
		// build a reference from the host and the marker, passing null when no marker is given.
		return narrow(BaseObject.__bind(":\\:ControllerModule_Globals:::IR:ControllerModule_Globals",_GlobalsStub._interfaces));
	}

	public final static Globals bind(ORB orb)
	{
		return narrow(BaseObject.__bind(":\\:ControllerModule_Globals:::IR:ControllerModule_Globals",_GlobalsStub._interfaces,orb));
	}

	public final static Globals bind(String host)
	{  
		return narrow(BaseObject.__bind(BaseObject.objref_from_markerserver(host, "ControllerModule_Globals", "ControllerModule_Globals", null),_GlobalsStub._interfaces));
	}

	public final static Globals bind(String host, ORB orb)
	{  
		return narrow(BaseObject.__bind(BaseObject.objref_from_markerserver(host, "ControllerModule_Globals", "ControllerModule_Globals", null),_GlobalsStub._interfaces,orb));
	}

	public final static Globals bind(String host, String _marker)
	{ 
		return narrow(BaseObject.__bind(BaseObject.objref_from_markerserver(host, "ControllerModule_Globals", "ControllerModule_Globals", _marker),_GlobalsStub._interfaces));
	}

	public final static Globals bind(String host, String _marker, ORB orb)
	{ 
		return narrow(BaseObject.__bind(BaseObject.objref_from_markerserver(host, "ControllerModule_Globals", "ControllerModule_Globals", _marker),_GlobalsStub._interfaces,orb));
	}

	public static Globals narrow(org.omg.CORBA.Object obj)
	throws BAD_PARAM
	{
		// The checks run cheapest first: null passes through, a local stub or Globals is cast, and
		// only then is the remote _is_a asked, with a false answer throwing BAD_PARAM.
		if (obj == null)
			return null; 
		else if (obj instanceof _GlobalsStub)
			return (Globals)obj;
		else if (obj instanceof Globals)
			return (Globals)obj; 
		else if (!obj._is_a(id()))
			throw new BAD_PARAM();
		else
		{
			_GlobalsStub stub = new _GlobalsStub();
			// Reuses the given object's delegate, so the new stub reaches the same remote object;
			// this cast requires obj to be an ObjectImpl.
			stub._set_delegate(((ObjectImpl)obj)._get_delegate());
			return stub;
		} 
	}
}
