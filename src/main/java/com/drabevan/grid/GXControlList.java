/*
 * Maps integer type codes to GXControl instances in a Hashtable holding one control per type, so
 * putting a second control under the same type replaces the first.
 */
package com.drabevan.grid;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

public class GXControlList implements Serializable
//####################################################################
{
	Hashtable m_gxControlList = new Hashtable(10);

	public void put(GXControl control, int type)
	//--------------------------------
	{
		// Hashtable rejects null values, so a null control throws NullPointerException here.
		m_gxControlList.put(new Integer(type), control);
	}

	public boolean remove(int type)
	//-----------------------------
	{
		// True only when a control was stored under this type.
		return m_gxControlList.remove(new Integer(type))
		!= null ? true : false;
	}

	public GXControl getGXControl(int type)
	//-------------------------------------
	{
		return (GXControl) m_gxControlList.get(new Integer(type));
	}

	public Enumeration keys()
	//-----------------------------
	{
		return m_gxControlList.keys();
	}
}
