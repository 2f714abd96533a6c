/*
 * Carries a LicenseInfo as a CORBA out or inout parameter, handing marshalling and the type code
 * to LicenseInfoHelper.
 */
package com.drabevan.controller.orb.ControllerModule;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class LicenseInfoHolder implements Streamable
{

	public LicenseInfo value;

	public LicenseInfoHolder()
	{
		// Starts with an empty struct rather than null; _read replaces it with a new object.
		value = new LicenseInfo();
	}

	public LicenseInfoHolder(LicenseInfo val)
	{
		value = val;
	}

	public void _read(InputStream in)
	{
		value = LicenseInfoHelper.read(in);
	}

	public void _write(OutputStream out)
	{
		LicenseInfoHelper.write(out,value);
	}

	public TypeCode _type()
	{
		return LicenseInfoHelper.type();
	}
}
