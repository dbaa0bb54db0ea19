/*
 * Expression node built by IfErrorFunction.createNode, carrying an errorChecked flag that starts
 * false.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;

public class IfErrorNode
  extends ChartObjectBase
{
  public boolean errorChecked = false;
  
  public IfErrorNode(FormulaFunction function, ObjectList arguments)
  {
    super(function, arguments);
    this.errorChecked = false;
  }
}
