/*
 * Implements COUNT by adding one to the holder's running total for each non-null argument whose
 * value type is not empty and for which isEmptyValue, called with true, returns true; every other
 * argument leaves the total as it was.
 */
package com.valroro.o2.formula;

import com.valroro.collect.DoubleHolder;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.formula.FormulaConstants.FormulaAutoEvalMode;
import com.valroro.o2.formula.FormulaConstants.FunctionGroup;
import com.valroro.o2.formula.FormulaConstants.FunctionId;
import com.valroro.o2.formula.SpreadsheetStyles.CellType;

public class CountFunction extends FormulaFunction
{
  @Override
  public void evaluateNumber(CellAddress hostAddr, CellContent arg, DoubleHolder holder, int argNo, int arity, ChartObjectBase delegate, ObjectVector reserved, ErrorValue err)
  {
    if(arg != null)
    {
      CellType type = arg.getValueType(hostAddr, reserved);

      // The value type is fetched once and checked before isEmptyValue is called; a null holder
      // skips the increment without raising an error.
      if(type != CellType._ct_empty && arg.isEmptyValue(hostAddr, true, reserved, err) && holder != null)
        holder.setValue(holder.getValue() + 1);
		}

  }

  @Override
  public FormulaFunction createBlank() { return new CountFunction(); }
  public CountFunction()
  {
      super(FunctionGroup._fng_general, FunctionId._fn_count, new TextString("COUNT"), CellType._ct_number,
           SpreadsheetStyles.NumberFormatCategory._dt_general, 1, 0x7FFFFFFF,
           new TextString("The COUNT() function counts the number of values and cells referred to by the arguments."));

     referenceMode = FormulaAutoEvalMode._faes_use;
     suppressed = true;
  }
}
