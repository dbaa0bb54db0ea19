/*
 * Computes MIN in one pass inside onStart, storing a NumberContent or ErrorContent in cachedResult
 * and its type in valueType. Ranges are read cell by cell, arrays element by element, references
 * through a single resolved cell, and anything else as a direct value. Empty and text cells behind
 * ranges and references are ignored, and direct text counts when it converts. The first error met
 * anywhere ends the scan and becomes the result. MinaFunction reuses all of this with includeText
 * set.
 */
package com.valroro.o2.formula;

import com.valroro.collect.MathUtil;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;

public class MinFunction extends FormulaFunction
{
  /**
   * When true, range and reference cells whose type is not number, empty, text or error are also
   * converted. Empty and text cells are still skipped.
   */
  public boolean includeText = false;

  public MinFunction()
  {
    super(FormulaConstants.FunctionGroup._fng_mathematics, FormulaConstants.FunctionId._fn_min, new TextString("MIN"),
      SpreadsheetStyles.CellType._ct_number, SpreadsheetStyles.NumberFormatCategory._dt_general, 1, Integer.MAX_VALUE,
      new TextString("The MIN() function returns the smallest value in a set of values. Ignores logical values and text."));
    this.dirty = true;
    this.referenceMode = FormulaConstants.FormulaAutoEvalMode._faes_use;
    this.suppressed = false;
    this.includeText = false;
  }

  /**
   * Used by MinaFunction to run this evaluation under its own id, name and help text.
   */
  public MinFunction(FormulaConstants.FunctionId id, TextString name, TextString help)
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
    return new MinFunction();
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
    // One ErrorValue serves every conversion in the scan and is released once the result is
    // stored.
    ErrorValue errorValue = new ErrorValue();
    FormulaConstants.ErrorCode error = FormulaConstants.ErrorCode._wse_no_error;
    // valid stays true until the first value is taken. The first value replaces the 0.0 start
    // instead of being compared with it, so MIN of 3 and 8 gives 3, not 0.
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
          CellAddress targetAddress = targetCell != null ? targetCell.address : null;
          SpreadsheetStyles.CellType type;
          CellContent result2 = targetCell != null ? targetCell.getResultFor(options) : null;
          type = CellCalculator.expressionType(result2, targetAddress, options);
          // Range errors are recorded and the scan stops; the outer check stops after this
          // range.
          if (type == SpreadsheetStyles.CellType._ct_error_value)
          {
            error = result2.getErrorCode(targetAddress, options);
            break;
          }
          // Empty and text range cells never count, whatever includeText says.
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

            // Example: range cells 6, 2 and 9 take 6, then min(6, 2) = 2, then min(2, 9) = 2.
            if (valid)
            {
              valid = false;
              result = value;
            }
            else
            {
              result = MathUtil.min(result, value);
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
          // Array elements are not filtered by type. Every element that is not an error is
          // converted, and a failed conversion ends the array scan.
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
            result = MathUtil.min(result, value);
          }
        }

      }
      else if (arg instanceof CellReference)
      {
        CellReference cellRef = (CellReference)arg;
        // findArea resolves the reference against the formula's own cell. A null cell leaves the
        // target address and content null.
        Cell targetCell = cellRef.findArea(cellAddress, errorValue);
        CellAddress targetAddr = targetCell != null ? targetCell.address : null;
        SpreadsheetStyles.CellType type;
        CellContent result2 = targetCell != null ? targetCell.getResultFor(options) : null;
        type = CellCalculator.expressionType(result2, targetAddr, options);
        // An empty or text referenced cell continues straight to the next argument. error is still
        // unchanged at that point, so passing over the loop-end check has no effect.
        if (type == SpreadsheetStyles.CellType._ct_error_value)
          error = result2.getErrorCode(targetAddr, options);
        else if (type == SpreadsheetStyles.CellType._ct_empty || type == SpreadsheetStyles.CellType._ct_text)
          continue;
        else if (type == SpreadsheetStyles.CellType._ct_number || this.includeText)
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
            result = MathUtil.min(result, numericValue);
          }

        }

      }
      else
      {
        // A direct argument has no target cell, so it is typed against the formula's own address.
        SpreadsheetStyles.CellType type = CellCalculator.expressionType(arg, cellAddress, options);
        if (type == SpreadsheetStyles.CellType._ct_error_value)
        {
          error = arg.getErrorCode(cellAddress, options);
        }
        else if (type == SpreadsheetStyles.CellType._ct_text && !CellCalculator.canConvertToNumber(arg, cellAddress, false, options, errorValue))
        {
          // Direct text that cannot become a number fails the whole call with invalid value,
          // whereas text in a range or reference is ignored.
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
            // Example: after 4 has been taken, a literal -2 gives min(4, -2) = -2. A literal taken
            // first is stored unchanged.
            if (!valid)
              numericValue = MathUtil.min(result, numericValue);
            result = numericValue;
            valid = false;
          }
        }
      }

      // An error from this argument skips the remaining arguments.
      if (error != FormulaConstants.ErrorCode._wse_no_error)
        break;
    }

    // With no value taken, result stays at its 0.0 start, so MIN over only empty or text cells
    // returns the number 0.
    this.cachedResult = error == FormulaConstants.ErrorCode._wse_no_error ? new NumberContent(null, result, false) : new ErrorContent(null, error);
    this.valueType = cachedResult.getValueType(null, options);
    errorValue.release();
  }
}
