/*
 * Wraps a CORBA CValue union, which holds one cell value of a single kind at a time: complex,
 * date-time, error code, extended bytes, null, number or string. Each kind has an is_ test and a
 * set_ that switches the union to that kind. Each also has a get_ that turns the union's
 * BAD_OPERATION on a mismatched kind into a JSException.
 */
package com.drabevan.jwc.jsheet;

import com.drabevan.jwc.orb.CComplex;
import com.drabevan.jwc.orb.CValue;

import org.omg.CORBA.BAD_OPERATION;

public
class JSValue implements Cloneable {

public JSValue(CValue value) {
  cvalue = value;
}

public JSValue() {
  cvalue = new CValue();
}

public boolean
is_complex() {
  return(cvalue.is_complex());
}

public double[]
get_complex()
    throws JSException
{
  try {
    // Returns a new two-element array, with the real part first and the imaginary part second.
    double[] rn = new double[2];
    CComplex complex = cvalue.complex();
    rn[0] = complex.real;
    rn[1] = complex.imag;
    return  rn;
  } catch (BAD_OPERATION op) {
    throw  new
    JSException(op.toString());
  }
}

public void
set_complex(double[] cValue)
{
  // Only the first two elements are read, so a shorter array throws
  // ArrayIndexOutOfBoundsException.
  CComplex rHold = new CComplex(cValue[0], cValue[1]);
  cvalue.complex(rHold);
}

public boolean
is_dateTime() {
  return(cvalue.is_dateTime());
}

public double
get_dateTime()
    throws JSException
{
  try {
    return(cvalue.dateTime());
  } catch (BAD_OPERATION op) {
    throw  new JSException(op.toString());
  }
}

public void
set_dateTime(double cValue) {
  cvalue.dateTime(cValue);
}

public boolean
is_errVal() {
  return(cvalue.is_errVal());
}

public int
get_errVal()
    throws JSException
{
  try {
    return(cvalue.errVal());
  } catch (BAD_OPERATION op) {
    throw  new JSException(op.toString());
  }
}

public void
set_errVal(int cValue) {
  cvalue.errVal(cValue);
}

public boolean
is_extended() {
  return(cvalue.is_extended());
}

public byte[]
get_extended()
    throws JSException
{
  try {
    return  cvalue.extended();
  } catch (BAD_OPERATION op) {
    throw  new JSException(op.toString());
  }
}

public void
set_extended(byte[] cValue)
{
  cvalue.extended(cValue);
}

public boolean
is_nullVal() {
  return(cvalue.is_nullVal());
}

public boolean
get_nullVal()
    throws JSException
{
  try {
    return  cvalue.nullVal();
  } catch (BAD_OPERATION op) {
    throw  new JSException(op.toString());
  }
}

public void
set_nullVal(boolean cValue)
{
  cvalue.nullVal(cValue);
}

public boolean
is_numVal() {
  return(cvalue.is_numVal());
}

public double
get_numVal()
    throws JSException
{
  try {
    // A value of any other kind yields 0 rather than an exception.
    if(!is_numVal())
      return  0;
    return  cvalue.numVal();
  } catch (BAD_OPERATION op) {
    throw  new JSException(op.toString());
  }
}

public void
set_numVal(double cValue) {
  cvalue.numVal(cValue);
}

public boolean
is_strVal() {
  return(cvalue.is_strVal());
}

public String
get_strVal()
    throws JSException
{
  try {
    // Null and numeric values become text instead of failing: null gives an empty string, 2.5
    // gives "2.5", and 3 gives "3.0" through Java's double formatting.
    if(is_nullVal())
      return  "";
    if(is_numVal())
      return  "" + get_numVal();
    return  cvalue.strVal();
  } catch (BAD_OPERATION op) {
    throw  new JSException(op.toString());
  }
}

public void
set_strVal(String cValue) {
  cvalue.strVal(cValue);
}

public Object
clone() {
  try {
    JSValue jsValue = (JSValue)super.clone();
	
    // Copies the wrapped union as well, so changing the clone leaves this value untouched.
    if(cvalue != null)
      jsValue.cvalue = (CValue)cvalue.clone();
        
    return  jsValue;
  } catch (CloneNotSupportedException e) {
    throw  new
    Error(e.getMessage());
  }
}

public CValue
asCValue() {
  // Returns the wrapped union itself, so setting a value through this reference changes this
  // JSValue.
  return  cvalue;
}

CValue cvalue;


}
