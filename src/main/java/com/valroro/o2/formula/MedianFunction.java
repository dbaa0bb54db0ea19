/*
 * MEDIAN built on StatFunctionBase. onStart passes the arguments to the inherited
 * evaluateArguments, and createNode supplies a DoubleArrayNode. defaultResultType takes such a
 * node, stores the median of its values and position as a NumberContent in cachedResult, and
 * reports a number type. getErrorCode and getEvalError give the invalid-number error, and
 * getParseError gives the invalid-value error.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;

public class MedianFunction extends StatFunctionBase
{
  public MedianFunction()
  {
    super(FormulaConstants.FunctionGroup._fng_statistics, FormulaConstants.FunctionId._fn_median,
      new TextString("MEDIAN"), SpreadsheetStyles.CellType._ct_number, SpreadsheetStyles.NumberFormatCategory._dt_general, 1, Integer.MAX_VALUE,
      new TextString("The MEDIAN() function returns the median, or the number in the middle of a set of numbers."));
    this.referenceMode = FormulaConstants.FormulaAutoEvalMode._faes_use;
  }

  @Override
  public SpreadsheetStyles.CellType defaultResultType(DoubleArrayNode doubleArrayNode)
  {
    // BinaryIo.median receives the node's values array together with its position field.
    double result = BinaryIo.median(doubleArrayNode.values, doubleArrayNode.position);
    NumberContent resultExpr = new NumberContent(null, result, false);
    // The result is kept on the function itself in cachedResult, and the return value only reports
    // that it is a number.
    this.cachedResult = resultExpr;
    return SpreadsheetStyles.CellType._ct_number;
  }

  @Override
  public void onStart(CellAddress cellAddress, ObjectList args, ObjectVector options)
  {
    // All argument collection and evaluation happens in the inherited evaluateArguments.
    this.evaluateArguments(cellAddress, args, options);
  }

  @Override
  public FormulaConstants.ErrorCode getErrorCode()
  {
    return FormulaConstants.ErrorCode._wse_invalid_number;
  }

  @Override
  public FormulaConstants.ErrorCode getParseError()
  {
    return FormulaConstants.ErrorCode._wse_invalid_value;
  }

  @Override
  public FormulaConstants.ErrorCode getEvalError()
  {
    return FormulaConstants.ErrorCode._wse_invalid_number;
  }

  @Override
  public ChartObjectBase createNode(CellAddress address, ObjectList args, int mode)
  {
    // Unlike MAX and MIN, which use an AggregateEvaluator, this function needs a node that carries
    // a double array and the mode.
    return new DoubleArrayNode(this, args, mode);
  }

  @Override
  public FormulaFunction createBlank()
  {
    return new MedianFunction();
  }
}
