/*
 * Owns an IntShortRecord created at construction. onDealloc releases it and clears the field, so a
 * second call does nothing.
 */
package com.valroro.o2.formula;

class ResourceHolder2 extends CriteriaState
{
  public IntShortRecord resource = null;

  public ResourceHolder2()
  {
    this.resource = new IntShortRecord();
  }

  @Override
  public void onDealloc()
  {
    if (this.resource != null)
    {
      this.resource.release();
      this.resource = null;
    }
  }
}
