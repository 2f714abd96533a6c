package com.drabevan.jwc.orb;

/**
 * The EvaluateValue union: a single value, a book range or a value matrix, chosen by the
 * discriminators 1 to 3 as in EvaluateValueHelper. Reading a member the discriminator does not
 * select throws BAD_OPERATION.
 */
public final class EvaluateValue implements java.lang.Cloneable
{
  private com.drabevan.jwc.orb.CValue ___value;
  private com.drabevan.jwc.orb.CBookRange ___range;
  private com.drabevan.jwc.orb.ValueMatrix ___matrix;
  // A new value, like __default(), has discriminator 0, which selects no member.
  private int __discriminator;

  public EvaluateValue() { }

  public int discriminator()
  {
    return __discriminator;
  }

  public com.drabevan.jwc.orb.CValue value()
  {
    verify(1);
    return ___value;
  }
  public void value(com.drabevan.jwc.orb.CValue value)
  {
    __discriminator = 1;
    ___value = value;
  }
  public boolean is_value() { return __discriminator == 1; }

  public com.drabevan.jwc.orb.CBookRange range()
  {
    verify(2);
    return ___range;
  }
  public void range(com.drabevan.jwc.orb.CBookRange value)
  {
    __discriminator = 2;
    ___range = value;
  }
  public boolean is_range() { return __discriminator == 2; }

  public com.drabevan.jwc.orb.ValueMatrix matrix()
  {
    verify(3);
    return ___matrix;
  }
  public void matrix(com.drabevan.jwc.orb.ValueMatrix value)
  {
    __discriminator = 3;
    ___matrix = value;
  }
  public boolean is_matrix() { return __discriminator == 3; }

  /**
   * Selects no member: the discriminator becomes 0, which no label uses.
   */
  public void __default()
  {
    __discriminator = 0;
  }

  /**
   * Copies the union; the CValue member is copied too, the range and the matrix are shared.
   */
  public java.lang.Object clone()
  {
    try
    {
      EvaluateValue that = (EvaluateValue) super.clone();
      if (___value != null)
        that.___value = (com.drabevan.jwc.orb.CValue) ___value.clone();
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
