/*
 * Holds one CellRuleOperator rotation value, _cfrot_none until set, and releases nothing when
 * deallocated.
 */
package com.valroro.o2.formula;

import com.valroro.o2.formula.SpreadsheetStyles.CellRuleOperator;

class RotationRule extends ListHolder
{
  protected CellRuleOperator rotation;

  @Override
  public void onDealloc() {}
  public RotationRule()
  {
    rotation = CellRuleOperator._cfrot_none;
  }

  public void setRotation(CellRuleOperator pValue)
  {
    rotation = pValue;
  }

  public CellRuleOperator getRotation()
  {
    return rotation;
  }
}
