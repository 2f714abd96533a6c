/*
 * Boxes a BookStruct for Any insertion and Streamable passing, delegating to BookStructHelper. The
 * no-argument constructor starts with an empty BookStruct, not null.
 */
package com.drabevan.controller.orb.ControllerModule;

public final class BookStructHolder implements org.omg.CORBA.portable.Streamable
{
	public BookStruct value;

	public BookStructHolder()
	{
		value=new BookStruct();
	}

	public BookStructHolder(BookStruct initial)
	{
		value=initial;
	}

	public void _read(org.omg.CORBA.portable.InputStream stream)
	{
		value=BookStructHelper.read(stream);
	}

	public void _write(org.omg.CORBA.portable.OutputStream stream)
	{
		BookStructHelper.write(stream,value);
	}

	public org.omg.CORBA.TypeCode _type()
	{
		return BookStructHelper.type();
	}
}
