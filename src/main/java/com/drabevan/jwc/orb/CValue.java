package com.drabevan.jwc.orb;

/**
 * The CValue union, with a long discriminator. The labels 1 to 7 must stay in step with
 * CValueHelper. Only the member chosen by the discriminator is valid; reading another member
 * throws BAD_OPERATION.
 */
public final class CValue implements java.lang.Cloneable
{
  private double ___numVal;
  private java.lang.String ___strVal;
  private boolean ___nullVal;
  private int ___errVal;
  private double ___dateTime;
  private com.drabevan.jwc.orb.CComplex ___complex;
  private byte[] ___extended;
  // A new value, like __default(), has discriminator 0, which selects no member.
  private int __discriminator;

  public CValue() { }

  public int discriminator()
  {
    return __discriminator;
  }

  public double numVal()
  {
    verify(1);
    return ___numVal;
  }
  public void numVal(double value)
  {
    __discriminator = 1;
    ___numVal = value;
  }
  public boolean is_numVal() { return __discriminator == 1; }

  public java.lang.String strVal()
  {
    verify(2);
    return ___strVal;
  }
  public void strVal(java.lang.String value)
  {
    __discriminator = 2;
    ___strVal = value;
  }
  public boolean is_strVal() { return __discriminator == 2; }

  public boolean nullVal()
  {
    verify(3);
    return ___nullVal;
  }
  public void nullVal(boolean value)
  {
    __discriminator = 3;
    ___nullVal = value;
  }
  public boolean is_nullVal() { return __discriminator == 3; }

  public int errVal()
  {
    verify(4);
    return ___errVal;
  }
  public void errVal(int value)
  {
    __discriminator = 4;
    ___errVal = value;
  }
  public boolean is_errVal() { return __discriminator == 4; }

  public double dateTime()
  {
    verify(5);
    return ___dateTime;
  }
  public void dateTime(double value)
  {
    __discriminator = 5;
    ___dateTime = value;
  }
  public boolean is_dateTime() { return __discriminator == 5; }

  public com.drabevan.jwc.orb.CComplex complex()
  {
    verify(6);
    return ___complex;
  }
  public void complex(com.drabevan.jwc.orb.CComplex value)
  {
    __discriminator = 6;
    ___complex = value;
  }
  public boolean is_complex() { return __discriminator == 6; }

  public byte[] extended()
  {
    verify(7);
    return ___extended;
  }
  public void extended(byte[] value)
  {
    __discriminator = 7;
    ___extended = value;
  }
  public boolean is_extended() { return __discriminator == 7; }

  /**
   * Selects no member: the discriminator becomes 0, which no label uses, so only the
   * discriminator is marshalled.
   */
  public void __default()
  {
    __discriminator = 0;
  }

  /**
   * Copies the union. The complex and extended members get copies of their own, so changes to the
   * clone do not reach this value.
   */
  public java.lang.Object clone()
  {
    try
    {
      CValue that = (CValue) super.clone();
      if (___complex != null)
        that.___complex = new com.drabevan.jwc.orb.CComplex(___complex.real, ___complex.imag);
      if (___extended != null)
        that.___extended = ___extended.clone();
      return that;
    }
    catch (java.lang.CloneNotSupportedException ex)
    {
      // Cannot happen while the class implements Cloneable.
      throw new java.lang.Error(ex.getMessage());
    }
  }

  private void verify(int discriminator)
  {
    if (__discriminator != discriminator)
      throw new org.omg.CORBA.BAD_OPERATION();
  }
}
