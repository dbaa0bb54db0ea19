/*
 * Expression node built by IfFunction.createNode; its public evaluated flag starts false.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;

public class IfNode
  extends ChartObjectBase
{
  public IfNode(FormulaFunction function, ObjectList arguments)
  {
    super(function, arguments);
    this.evaluated = false;
  }
  
  public boolean evaluated = false;
}
