/*
 * Implements COUNTA by adding one to a running total in the holder for each non-null argument
 * whose value type is not empty; null arguments and a null holder leave the total unchanged.
 */
package com.valroro.o2.formula;

import com.valroro.collect.DoubleHolder;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.formula.FormulaConstants.FormulaAutoEvalMode;
import com.valroro.o2.formula.FormulaConstants.FunctionGroup;
import com.valroro.o2.formula.FormulaConstants.FunctionId;
import com.valroro.o2.formula.SpreadsheetStyles.CellType;

public class CountAFunction extends FormulaFunction
{
  @Override
  public void evaluateNumber(CellAddress hostAddr, CellContent arg, DoubleHolder holder, int argNo, int arity, ChartObjectBase delegate, ObjectVector reserved, ErrorValue err)
  {
    if(arg != null)
    {
      if(arg.getValueType(hostAddr, reserved) != CellType._ct_empty && holder != null)
        holder.setValue(holder.getValue() + 1);
    }
  }

  @Override
  public FormulaFunction createBlank() { return new CountAFunction(); }
  /**
   * Passes 1 and 0x7FFFFFFF to the base constructor, the same pair COUNT uses, along with the
   * general group and a numeric result type.
   */
  public CountAFunction()
  {
      super(FunctionGroup._fng_general, FunctionId._fn_counta, new TextString("COUNTA"), CellType._ct_number,
           SpreadsheetStyles.NumberFormatCategory._dt_general, 1, 0x7FFFFFFF,
           new TextString("The COUNTA() function returns the nummber of non-empty arguments."));

     referenceMode = FormulaAutoEvalMode._faes_use;
     suppressed = true;
  }
}
