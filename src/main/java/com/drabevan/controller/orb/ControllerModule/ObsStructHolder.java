/*
 * Streamable holder for one ObsStruct; reading, writing and the TypeCode are delegated to
 * ObsStructHelper.
 */
package com.drabevan.controller.orb.ControllerModule;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class ObsStructHolder implements Streamable 
{
        public ObsStruct value;
    
	public              ObsStructHolder() 
        {
                // Unlike the interface holders, the default constructor supplies an empty
                // ObsStruct. value is therefore non-null from construction, with a null sheetName
                // and zero ints until _read replaces it.
                this.value = new ObsStruct();   
        }
	public              ObsStructHolder(ObsStruct v) 
        {
            value = v;
        }
	public void _read(InputStream i) 
        {
            value = ObsStructHelper.read(i);
	}
	public void _write(OutputStream o)                                                                                                              
        {
            ObsStructHelper.write(o, value);
	}
	public TypeCode _type() {
            return ObsStructHelper.type();
	}
}
