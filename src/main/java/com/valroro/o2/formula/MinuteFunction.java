/*
 * Implements MINUTE with exactly one argument. getValueType rejects a range or a non-number
 * argument by caching an invalid-value error. evaluateNumber handles only argument 1 when it is
 * number-typed. It converts the argument to a DateTime through getDisplayResult and writes the
 * minute from BinaryIo.getMinute into output. Every other case sets invalid arguments on
 * errorValue.
 */
package com.valroro.o2.formula;

import com.valroro.collect.DateTime;
import com.valroro.collect.DoubleHolder;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;

public class MinuteFunction extends FormulaFunction
{
  public MinuteFunction()
  {
    super(FormulaConstants.FunctionGroup._fng_date_time, FormulaConstants.FunctionId._fn_minute,
      new TextString("MINUTE"), SpreadsheetStyles.CellType._ct_number, SpreadsheetStyles.NumberFormatCategory._dt_general, 1, 1,
      new TextString("The MINUTE() function returns the minute of the date argument."));
    this.dirty = true;
  }

  @Override
  public FormulaFunction createBlank()
  {
    return new MinuteFunction();
  }

  @Override
  public SpreadsheetStyles.CellType getValueType(CellAddress address, ObjectList args, ObjectVector options, SpreadsheetStyles.NumberFormatCategoryHolder fillCategory, ErrorValue errorValue)
  {
    // Starts from the stored type, and the checks below can only turn it into an error.
    SpreadsheetStyles.CellType type = this.valueType;
    CellContent target = (CellContent)BinaryIo.itemAt2(args, 0);
    if (target instanceof RangeNode)
    {
      type = SpreadsheetStyles.CellType._ct_error_value;
    }
    else
    {
      // The argument's own value type decides the case, so a formula argument must evaluate to a
      // number.
      SpreadsheetStyles.CellType childType = target.getValueType(address, options);
      if (childType != SpreadsheetStyles.CellType._ct_number)
        type = SpreadsheetStyles.CellType._ct_error_value;
    }
    if (type == SpreadsheetStyles.CellType._ct_error_value)
      this.cachedResult = new ErrorContent(null, FormulaConstants.ErrorCode._wse_invalid_value);
    return type;
  }

  @Override
  public void evaluateNumber(CellAddress address, CellContent target, DoubleHolder output, int type, int argNo, ChartObjectBase delegate, ObjectVector options, ErrorValue errorValue)
  {
    // argNo must be 1, and both a null target and a non-number target fall through to invalid
    // arguments.
    if (target != null && argNo == 1 && target.getValueType(address, options) == SpreadsheetStyles.CellType._ct_number)
    {
      // The DateTime comes from the argument's display result and is owned here, so it is released
      // below.
      DateTime date = target.getDisplayResult(address, options, errorValue);
      if (date != null)
      {
        // A null output skips writing the minute, but the date is still released.
        if (output != null)
          output.setValue(BinaryIo.getMinute(date, true));

        if (date != null)
          date.release();
      }
      else if (output != null)
      {
        // A number argument that yields no DateTime produces 0.0 rather than an error.
        output.setValue(0.0);
      }
    }
    else
    {
      errorValue.setInvalidArgs();
    }
  }
}
