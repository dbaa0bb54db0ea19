/*
 * A ChartObjectBase node for REPLACE that carries start and end indexes, both initially zero.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;

public class ReplaceNode  extends ChartObjectBase {
  public int startIndex = 0;
  public int endIndex = 0;

  public ReplaceNode(FormulaFunction function, ObjectList arguments) {
    super(function, arguments);
    this.startIndex = 0;
    this.endIndex = 0;
  }
}
;
