/*
 * Holds two DateTime references and row and column offsets for a formula function, and releases
 * both references when the object is deallocated.
 */
package com.valroro.o2.formula;

import com.valroro.collect.DateTime;
import com.valroro.collect.ObjectList;

public class ReferenceCacheState extends ChartObjectBase
{
  public ReferenceCacheState(FormulaFunction caller, ObjectList reserved)
  {
    super(caller, reserved);
    rangeRef = null;
    criteriaRef = null;
    rowOffset = 0;
    colOffset = 0;
  }

  @Override
  public void onDealloc()
  {
    if(rangeRef != null)
    {
      rangeRef.release();
      // Setting the field to null after release stops a repeated onDealloc from releasing it
      // again.
      rangeRef = null;
    }

    if(criteriaRef != null)
    {
      criteriaRef.release();
      criteriaRef = null;
    }
  }

  public DateTime rangeRef = null;
  public DateTime criteriaRef = null;
  public int rowOffset = 0;
  public int colOffset = 0;
}
