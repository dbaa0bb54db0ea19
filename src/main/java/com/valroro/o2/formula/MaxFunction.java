/*
 * Computes MAX in a single pass inside onStart, storing the answer in cachedResult and its type in
 * valueType. Each argument is handled by its kind: a range is walked cell by cell, an array
 * element by element, a reference is resolved to one cell, and anything else is read as a direct
 * value. Empty and text cells reached through a range or reference are skipped. Direct text counts
 * if it converts to a number. The first error found in any argument ends the scan and becomes the
 * result.
 */
package com.valroro.o2.formula;

import com.valroro.collect.MathUtil;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;

/**
 * Implements the MAX function.
 */
public class MaxFunction extends FormulaFunction
{
  /**
   * When true, range and reference cells whose type is not number, empty, text or error are also
   * converted. Text cells are skipped before this flag is checked.
   */
  public boolean includeText = false;

  public MaxFunction()
  {
    super(FormulaConstants.FunctionGroup._fng_mathematics, FormulaConstants.FunctionId._fn_max, new TextString("MAX"),
      SpreadsheetStyles.CellType._ct_number, SpreadsheetStyles.NumberFormatCategory._dt_general, 1, Integer.MAX_VALUE,
      new TextString("The MAX() function returns the largest value in a set of values. Ignores logical values and text."));
    this.dirty = true;
    this.referenceMode = FormulaConstants.FormulaAutoEvalMode._faes_use;
    this.suppressed = false;
    this.includeText = false;
  }

  /**
   * Shares this evaluation under another id, name and help text. includeText starts false here and
   * may be set afterwards.
   */
  public MaxFunction(FormulaConstants.FunctionId id, TextString name, TextString help)
  {
    super(FormulaConstants.FunctionGroup._fng_mathematics, id, name, SpreadsheetStyles.CellType._ct_number,
      SpreadsheetStyles.NumberFormatCategory._dt_general, 1, Integer.MAX_VALUE, help);
    this.dirty = true;
    this.referenceMode = FormulaConstants.FormulaAutoEvalMode._faes_use;
    this.suppressed = false;
    this.includeText = false;
  }

  @Override
  public FormulaFunction createBlank()
  {
    return new MaxFunction();
  }

  @Override
  public ChartObjectBase createNode(CellAddress address, ObjectList args, int mode)
  {
    // The address and mode are ignored, and the node only pairs this function with args.
    return new AggregateEvaluator(this, args);
  }

  @Override
  public void onStart(CellAddress cellAddress, ObjectList args, ObjectVector options)
  {
    // One ErrorValue is reused by every conversion in the scan and is released after the result is
    // stored.
    ErrorValue errorValue = new ErrorValue();
    FormulaConstants.ErrorCode error = FormulaConstants.ErrorCode._wse_no_error;
    // valid stays true until the first value is taken. That value is stored as it is rather than
    // compared with the 0.0 start, so MAX of -3 and -8 gives -3, not 0.
    boolean valid = true;
    double result = 0.0;
    int size = BinaryIo.countOf(args);
    for (int a = 0; a < size; a++)
    {
      CellContent arg = (CellContent)BinaryIo.itemAt2(args, a);
      if (arg instanceof RangeNode)
      {
        RangeNode rangeNode = (RangeNode)arg;
        int cellcount = arg.getCellCount(cellAddress);
        for (int i = 0; i < cellcount; i++)
        {
          Cell targetCell = rangeNode.cellAtIndex(i, cellAddress, errorValue);
          CellAddress targetAddr = targetCell != null ? targetCell.address : null;
          SpreadsheetStyles.CellType type;
          CellContent result2 = targetCell != null ? targetCell.getResultFor(options) : null;
          type = CellCalculator.expressionType(result2, targetAddr, options);
          // An error cell records the error and ends the scan; the outer check stops the
          // argument loop after this range.
          if (type == SpreadsheetStyles.CellType._ct_error_value)
          {
            error = result2.getErrorCode(targetAddr, options);
            break;
          }
          // Empty and text cells in a range never count, even when includeText is set.
          if (type == SpreadsheetStyles.CellType._ct_empty || type == SpreadsheetStyles.CellType._ct_text)
            continue;

          if (type == SpreadsheetStyles.CellType._ct_number || this.includeText)
          {
            double value = CellCalculator.getNumericValue(result2, targetCell.address, options, errorValue);
            if (errorValue.hasError())
            {
              error = errorValue.getErrorCode();
              break;
            }

            // Example: a range holding 4, an empty cell and 9 takes 4 first, skips the empty cell,
            // then computes max(4, 9) = 9.
            if (valid)
            {
              valid = false;
              result = value;
            }
            else
            {
              result = MathUtil.max(result, value);
            }
          }
        }

      }
      else if (arg instanceof ArrayNode)
      {
        ArrayNode arrayNode = (ArrayNode)arg;
        int cellcount = arrayNode.getCellCount(cellAddress);
        for (int i = 0; i < cellcount; i++)
        {
          CellContent result2 = arrayNode.getSubexpressionAtIndex(i, cellAddress, errorValue);
          // Array elements are not filtered by type. Every element that is not an error goes
          // through getNumericValue, and a failed conversion ends the array scan.
          SpreadsheetStyles.CellType type = CellCalculator.expressionType(result2, cellAddress, options);
          if (type == SpreadsheetStyles.CellType._ct_error_value)
          {
            error = result2.getErrorCode(cellAddress, options);
            break;
          }
          double value = CellCalculator.getNumericValue(result2, cellAddress, options, errorValue);
          if (errorValue.hasError())
          {
            error = errorValue.getErrorCode();
          break;
          }
          if (valid)
          {
            valid = false;
            result = value;
          }
          else
          {
            result = MathUtil.max(result, value);
          }
        }

      }
      else if (arg instanceof CellReference)
      {
        CellReference cellRef = (CellReference)arg;
        // findArea resolves the reference against the formula's own cell. A null cell leaves both
        // the target address and the content null.
        Cell targetCell = cellRef.findArea(cellAddress, errorValue);
        CellAddress targetAddr = targetCell != null ? targetCell.address : null;
        SpreadsheetStyles.CellType type;
        CellContent result2 = targetCell != null ? targetCell.getResultFor(options) : null;
        type = CellCalculator.expressionType(result2, targetAddr, options);
        // As in the range branch, the numeric conversion here is followed by an errorValue
        // check.
        if (type == SpreadsheetStyles.CellType._ct_error_value)
          error = result2.getErrorCode(targetAddr, options);
        else if (type != SpreadsheetStyles.CellType._ct_empty && type != SpreadsheetStyles.CellType._ct_text
          && (type == SpreadsheetStyles.CellType._ct_number || this.includeText))
        {
          double numericValue = CellCalculator.getNumericValue(result2, targetCell.address, options, errorValue);
          if (errorValue.hasError())
          {
            error = errorValue.getErrorCode();
          }
          else if (valid)
          {
            valid = false;
            result = numericValue;
          }
          else
          {
            result = MathUtil.max(result, numericValue);
          }

        }

      }
      else
      {
        // Direct arguments are typed against the formula's own cell address, because there is no
        // target cell.
        SpreadsheetStyles.CellType type = CellCalculator.expressionType(arg, cellAddress, options);
        if (type == SpreadsheetStyles.CellType._ct_error_value)
        {
          error = arg.getErrorCode(cellAddress, options);
        }
        else if (type == SpreadsheetStyles.CellType._ct_text && !CellCalculator.canConvertToNumber(arg, cellAddress, false, options, errorValue))
        {
          // Direct text that cannot be read as a number makes the whole call return the
          // invalid-value error, whereas text in a range or reference is simply skipped.
          error = FormulaConstants.ErrorCode._wse_invalid_value;
        }
        else if (!(type == SpreadsheetStyles.CellType._ct_empty))
        {
          double numericValue = CellCalculator.getNumericValue(arg, cellAddress, options, errorValue);
          if (errorValue.hasError())
          {
            error = errorValue.getErrorCode();
          }
          else
          {
            // Example: after 7 has been taken, a literal 5 gives max(7, 5) = 7. A literal 5 seen
            // first is stored as 5.
            if (!valid)
              numericValue = MathUtil.max(result, numericValue);
            result = numericValue;
            valid = false;
          }
        }
      }

      // An error from this argument skips every remaining argument.
      if (error != FormulaConstants.ErrorCode._wse_no_error)
        break;
    }

    // If no value was ever taken, result keeps its 0.0 start, so MAX over only empty or text cells
    // returns the number 0.
    this.cachedResult = error == FormulaConstants.ErrorCode._wse_no_error ? new NumberContent(null, result, false) : new ErrorContent(null, error);
    this.valueType = cachedResult.getValueType(null, options);
    errorValue.release();
  }
}
