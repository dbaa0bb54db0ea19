/*
 * Shape atom preset with the chart-element visual type and shape target type; its layout and I/O
 * come from ShapeBase2.
 */
package com.valroro.o2.formula;

import com.valroro.o2.formula.TextEnums.TimeEventTargetType;
import com.valroro.o2.formula.TextEnums.TimeVisualElementType;

class ChartElementAtom extends ShapeBase2 {
  public ChartElementAtom() {
    super(TimeVisualElementType.TL_TVET_ChartElement, TimeEventTargetType.TL_ET_ShapeType);
  }
}
