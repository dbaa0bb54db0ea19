/*
 * A node that pairs a formula function with its argument list, plus a started flag that begins
 * false.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;

public class AggregateEvaluator extends ChartObjectBase
{
  public boolean started = false;

  public AggregateEvaluator(FormulaFunction function, ObjectList inputItems)
  {
    super(function, inputItems);
    this.started = false;
  }
}
