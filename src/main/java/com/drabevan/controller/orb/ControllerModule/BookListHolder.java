/*
 * Boxes a BookStruct array for Any insertion and Streamable passing, delegating to BookListHelper.
 * The no-argument constructor leaves value null.
 */
package com.drabevan.controller.orb.ControllerModule;

public final class BookListHolder implements org.omg.CORBA.portable.Streamable
{
	public BookStruct[] value;

	public BookListHolder()
	{
	}

	public BookListHolder(BookStruct[] initial)
	{
		value=initial;
	}

	public void _read(org.omg.CORBA.portable.InputStream stream)
	{
		value=BookListHelper.read(stream);
	}

	public void _write(org.omg.CORBA.portable.OutputStream stream)
	{
		BookListHelper.write(stream,value);
	}

	public org.omg.CORBA.TypeCode _type()
	{
		return BookListHelper.type();
	}
}
