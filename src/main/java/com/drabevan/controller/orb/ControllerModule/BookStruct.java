/*
 * Describes one book: an id, a name, a shared flag and an open time held as a double.
 * BookStructHelper marshals the fields in declared order.
 */
package com.drabevan.controller.orb.ControllerModule;

public final class BookStruct implements Cloneable
{
	public int bookId;
	public String bookName;
	public boolean isShared;
	public double openTime;

	public BookStruct()
	{
		super();
	}

	public BookStruct(int initial_bookId, String initial_bookName, boolean initial_isShared, double initial_openTime)
	{
		super();

		bookId=initial_bookId;
		bookName=initial_bookName;
		isShared=initial_isShared;
		openTime=initial_openTime;
	}

	public Object clone()
	{
		try
		{
			// super.clone copies the int, boolean and double fields; only bookName is replaced,
			// with a new String copy when it is non-null.
			BookStruct that=(BookStruct) super.clone();

			if( bookName!=null ) that.bookName=new String(bookName);

			return that;
		}
		catch( CloneNotSupportedException e )
		{
			throw new Error(e.getMessage());
		}
	}
}
