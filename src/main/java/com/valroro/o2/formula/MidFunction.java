/*
 * Implements MID with exactly three arguments. getValueType checks the arguments ahead of
 * evaluation: a range as the first argument, or a second or third argument that is not a
 * non-negative number, makes it cache an invalid-value error. evaluateFormatted builds the result
 * in the shared output buffer one argument at a time. Index 0 writes the text, index 1 cuts it at
 * the start position, and index 2 keeps a prefix of the given length. Each step works on what the
 * previous step left in output, so the steps only make sense in order 0, 1, 2.
 */
package com.valroro.o2.formula;

import com.valroro.collect.EditableString;
import com.valroro.collect.MathUtil;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;

public class MidFunction extends FormulaFunction
{
  public MidFunction()
  {
    super(FormulaConstants.FunctionGroup._fng_string, FormulaConstants.FunctionId._fn_mid,
      new TextString("MID"), SpreadsheetStyles.CellType._ct_text, SpreadsheetStyles.NumberFormatCategory._dt_general,
      3, 3, new TextString("The MID() function returns the characters from the middle of a text string, given a starting position and length."));
    this.dirty = true;
  }

  @Override
  public FormulaFunction createBlank()
  {
    return new MidFunction();
  }

  @Override
  public SpreadsheetStyles.CellType getValueType(CellAddress address, ObjectList args, ObjectVector options, SpreadsheetStyles.NumberFormatCategoryHolder fillCategory, ErrorValue errorValue)
  {
    // The checks below can only downgrade the stored type to error and never raise it.
    SpreadsheetStyles.CellType type = this.valueType;
    CellContent target = (CellContent)BinaryIo.itemAt2(args, 0);
    if (target instanceof RangeNode)
    {
      type = SpreadsheetStyles.CellType._ct_error_value;
    }
    else if (BinaryIo.sizeOf(args) == this.maxArgs)
    {
      for (int i = 1; i < this.maxArgs; i++)
      {
        CellContent expr = (CellContent)BinaryIo.itemAt2(args, i);
        if (expr.getValueType(address, options) != SpreadsheetStyles.CellType._ct_number)
        {
          type = SpreadsheetStyles.CellType._ct_error_value;
          break;
        }
        double arg = CellCalculator.getNumericValue(expr, address, options, errorValue);
        // Example: MID(A1, -1, 2) fails here because -1 is below zero, while a start of 0 passes
        // this check.
        if (arg < 0.0)
        {
          type = SpreadsheetStyles.CellType._ct_error_value;
          break;
        }
      }
    }

    if (type == SpreadsheetStyles.CellType._ct_error_value)
      this.cachedResult = new ErrorContent(null, FormulaConstants.ErrorCode._wse_invalid_value);
    return type;
  }

  @Override
  public void evaluateFormatted(CellAddress address, CellContent target, DateFormat2 format, EditableString output, int index, int argNo, ChartObjectBase delegate, ObjectVector options, ErrorValue errorValue)
  {
    CellContent arg = target;
    // An array argument is reduced to the single cell that matches the formula's address.
    if (arg instanceof ArrayNode)
      arg = ((ArrayNode)arg).findCell(address, errorValue);
    if (index == 0)
    {
      CellCalculator.appendValueText(arg, address, output, options, errorValue);
    }
    else
    {
      TextString string;
      double value;
      if (index == 1)
      {
        // A null argument counts as 0, so the start offset is clamped to 0.
        value = arg != null ? arg.getNumericValue(address, options, errorValue) : 0.0;
        // The one-based start becomes a zero-based offset. A start of 3 gives offset 2, a start of
        // 2.9 truncates to 2 and gives offset 1, and any start of 1 or less gives 0.
        string = BinaryIo.substringFrom(output, MathUtil.max((int)value - 1, 0));
        BinaryIo.writeValue(output, string);

        // The substring is released only after writeValue has put it into output.
        if (string != null)
          string.release();
      }
      else if (index == 2)
      {
        value = arg != null ? arg.getNumericValue(address, options, errorValue) : 0.0;
        // The length is truncated and clamped at 0, so a length of 4 keeps 4 characters and a
        // negative length keeps none.
        string = BinaryIo.leftPart(output, MathUtil.max((int)value, 0));
        BinaryIo.writeValue(output, string);

        if (string != null)
          string.release();
      }
      else
      {
        // Any index past 2 means an extra argument and is reported as invalid arguments.
        errorValue.setInvalidArgs();
      }
    }
  }
}
