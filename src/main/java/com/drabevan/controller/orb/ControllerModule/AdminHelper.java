/*
 * Converts Admin references to and from their wire and Any forms, and obtains server Admin
 * objects. type() builds the interface TypeCode on first use and caches it in _type, and extract
 * checks an Any against it before reading. read and write carry the reference as a generic object,
 * and read narrows it back to Admin. Each bind overload resolves an object reference through the
 * ORB runtime's BaseObject.__bind, using either a fixed marker string or a host with an optional
 * marker name, optionally on a caller-supplied ORB, then narrows the result.
 */
package com.drabevan.controller.orb.ControllerModule;

public class AdminHelper
{
	/**
	 * Cached interface TypeCode; stays null until type() is first called.
	 */
	private static org.omg.CORBA.TypeCode _type;

	public static void insert(org.omg.CORBA.Any any, Admin val)
	{
		any.insert_Streamable(new AdminHolder(val));
	}

	public static Admin extract( org.omg.CORBA.Any any)
	{
		// A TypeCode mismatch throws BAD_TYPECODE before anything is read, so the Any's stream is
		// never consumed for the wrong type.
		if( !any.type().equal(type()) )
			throw new org.omg.CORBA.BAD_TYPECODE("Error inserting/extracting value from typecode.");

		return read(any.create_input_stream());
	}

	public static org.omg.CORBA.TypeCode type()
	{
		if( _type==null )
			_type=org.omg.CORBA.ORB.init().create_interface_tc(id(),"Admin");
		return _type;
	}

	public static org.omg.CORBA.ORB _orb()
	{
		return org.omg.CORBA.ORB.init();
	}

	public static String id()
	{
		return "IDL:ControllerModule/Admin:1.0";
	}

	/**
	 * The reference arrives as a plain CORBA object and is narrowed, which can throw BAD_PARAM if
	 * it does not denote an Admin.
	 */
	public static Admin read(org.omg.CORBA.portable.InputStream stream)
	{
		return narrow(stream.read_Object());
	}

	public static void write(org.omg.CORBA.portable.OutputStream stream, Admin val)
	{
		stream.write_Object(val);
	}

	/**
	 * The overloads without a host pass the fixed marker string, and those with a host build the
	 * reference from the host and marker name.
	 */
	public static final Admin bind()
	{
		return narrow(IE.Iona.OrbixWeb.CORBA.BaseObject.__bind(
			":\\:ControllerModule_Admin:::IR:ControllerModule_Admin",
			_AdminStub._interfaces));
	}

	public static final Admin bind(org.omg.CORBA.ORB orb)
	{
		return narrow(IE.Iona.OrbixWeb.CORBA.BaseObject.__bind(
			":\\:ControllerModule_Admin:::IR:ControllerModule_Admin",
			_AdminStub._interfaces,orb));
	}

	public static final Admin bind(java.lang.String hostname)
	{
		return narrow(IE.Iona.OrbixWeb.CORBA.BaseObject.__bind(
			IE.Iona.OrbixWeb.CORBA.BaseObject.objref_from_markerserver(hostname,"ControllerModule_Admin","ControllerModule_Admin",null),
			_AdminStub._interfaces));
	}

	public static final Admin bind(java.lang.String hostname,org.omg.CORBA.ORB orb)
	{
		return narrow(IE.Iona.OrbixWeb.CORBA.BaseObject.__bind(
			IE.Iona.OrbixWeb.CORBA.BaseObject.objref_from_markerserver(hostname,"ControllerModule_Admin","ControllerModule_Admin",null),
			_AdminStub._interfaces,orb));
	}

	public static final Admin bind(java.lang.String hostname,java.lang.String mkrname)
	{
		return narrow(IE.Iona.OrbixWeb.CORBA.BaseObject.__bind(
			IE.Iona.OrbixWeb.CORBA.BaseObject.objref_from_markerserver(hostname,"ControllerModule_Admin","ControllerModule_Admin",mkrname),
			_AdminStub._interfaces));
	}

	public static final Admin bind(java.lang.String hostname,java.lang.String mkrname,org.omg.CORBA.ORB orb)
	{
		return narrow(IE.Iona.OrbixWeb.CORBA.BaseObject.__bind(
			IE.Iona.OrbixWeb.CORBA.BaseObject.objref_from_markerserver(hostname,"ControllerModule_Admin","ControllerModule_Admin",mkrname),
			_AdminStub._interfaces,orb));
	}

	/**
	 * Checks run in order: null passes through as null, an object that is already an Admin is
	 * returned as is, and anything else must answer _is_a for this interface id.
	 */
	public static Admin narrow(org.omg.CORBA.Object val) throws org.omg.CORBA.BAD_PARAM
	{
		if( val==null )
			return null;

		if( val instanceof _AdminStub )
			return (Admin)val;

		if( val instanceof com.drabevan.controller.orb.ControllerModule.Admin )
			return (com.drabevan.controller.orb.ControllerModule.Admin)val;

		if( val._is_a(id()) )
		{
			_AdminStub stub=new _AdminStub();
			// The new stub shares val's delegate, so it uses the same underlying reference instead
			// of opening a new one.
			stub._set_delegate(((org.omg.CORBA.portable.ObjectImpl)val)._get_delegate());
			return stub;
		}

		// Reached only when the object denies being an Admin.
		throw new org.omg.CORBA.BAD_PARAM();
	}
}
