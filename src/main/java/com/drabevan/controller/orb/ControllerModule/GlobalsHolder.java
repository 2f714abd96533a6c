/*
 * Carries a Globals reference as a CORBA out or inout parameter and lets an Any marshal it,
 * handing reading, writing and the type code to GlobalsHelper.
 */
package com.drabevan.controller.orb.ControllerModule;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class GlobalsHolder implements Streamable {

    public Globals value;

    public GlobalsHolder() {
    }

    public GlobalsHolder(Globals val) {
       value = val;
    }

    public void _read(InputStream in) {
       value = GlobalsHelper.read(in);
    }

     public void _write(OutputStream out) {
        GlobalsHelper.write(out,value);
     }

     public TypeCode _type() {
        return GlobalsHelper.type();
     }
}
