/*
 * MODE built on StatFunctionBase. onStart hands the arguments to the inherited evaluateArguments,
 * and createNode supplies a DoubleArrayNode. defaultResultType stores BinaryIo.mode over that
 * node's values and position as a NumberContent in cachedResult. All three error getters return
 * the invalid-value error, unlike MEDIAN, which uses invalid number for two of them.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;

public class ModeFunction extends StatFunctionBase
{
  public ModeFunction()
  {
    super(FormulaConstants.FunctionGroup._fng_statistics, FormulaConstants.FunctionId._fn_mode,
      new TextString("MODE"), SpreadsheetStyles.CellType._ct_number, SpreadsheetStyles.NumberFormatCategory._dt_general, 1, Integer.MAX_VALUE,
      new TextString("The MODE() function returns the most frequently occurring value of a set of numbers."));
    this.referenceMode = FormulaConstants.FormulaAutoEvalMode._faes_use;
  }

  @Override
  public SpreadsheetStyles.CellType defaultResultType(DoubleArrayNode doubleArrayNode)
  {
    // BinaryIo.mode receives the node's values array together with its position field.
    double result = BinaryIo.mode(doubleArrayNode.values, doubleArrayNode.position);
    NumberContent resultExpr = new NumberContent(null, result, false);
    // The number is kept in cachedResult, and the returned type only reports that it is a number.
    this.cachedResult = resultExpr;
    return SpreadsheetStyles.CellType._ct_number;
  }

  @Override
  public void onStart(CellAddress cellAddress, ObjectList args, ObjectVector options)
  {
    // All argument handling is done by the inherited evaluateArguments.
    this.evaluateArguments(cellAddress, args, options);
  }

  @Override
  public FormulaConstants.ErrorCode getErrorCode()
  {
    return FormulaConstants.ErrorCode._wse_invalid_value;
  }

  @Override
  public FormulaConstants.ErrorCode getParseError()
  {
    return FormulaConstants.ErrorCode._wse_invalid_value;
  }

  @Override
  public FormulaConstants.ErrorCode getEvalError()
  {
    return FormulaConstants.ErrorCode._wse_invalid_value;
  }

  @Override
  public ChartObjectBase createNode(CellAddress address, ObjectList args, int mode)
  {
    return new DoubleArrayNode(this, args, mode);
  }

  @Override
  public FormulaFunction createBlank()
  {
    return new ModeFunction();
  }
}
