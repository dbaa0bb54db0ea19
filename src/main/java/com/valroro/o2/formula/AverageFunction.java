/*
 * Implements the AVERAGE statistics function: onStart evaluates the arguments into a
 * DoubleArrayNode, and defaultResultType turns that node into a cached number or a divide-by-zero
 * error, while matchesValue accepts only non-boolean values that convert to a number.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;

public class AverageFunction extends StatFunctionBase {

  public AverageFunction() {
    super(FormulaConstants.FunctionGroup._fng_statistics, FormulaConstants.FunctionId._fn_average, new TextString("AVERAGE"), SpreadsheetStyles.CellType._ct_number, SpreadsheetStyles.NumberFormatCategory._dt_general, 1,
        Integer.MAX_VALUE, new TextString("The AVERAGE() function returns the average of all number arguments."));
    referenceMode = FormulaConstants.FormulaAutoEvalMode._faes_use;
  }

  @Override
  public FormulaFunction createBlank() {
    // Returns a fresh instance carrying only the constructor settings.
    return new AverageFunction();
  }

  @Override
  public ChartObjectBase createNode(CellAddress range, ObjectList tokens, int offset) {
    return new DoubleArrayNode(this, tokens, offset);
  }

  @Override
  public SpreadsheetStyles.CellType defaultResultType(DoubleArrayNode node) {

    SpreadsheetStyles.CellType resultType = SpreadsheetStyles.CellType._ct_number;
    CachedResult cachedResult;
    // position counts the collected values; at 0 there is nothing to divide by, so the cell type
    // becomes an error value and the cached content a div-by-zero error rather than a number.
    if (node.position > 0) {
      double average = BinaryIo.average(node.values, node.position);
      cachedResult = new NumberContent(null, average, false);
    } else {
      resultType = SpreadsheetStyles.CellType._ct_error_value;
      cachedResult = new ErrorContent(null, FormulaConstants.ErrorCode._wse_div_by_zero);
    }
    // The content is handed back through the inherited cachedResult field, not the return value,
    // so callers read it after this call.
    this.cachedResult = cachedResult;
    return resultType;
  }

  @Override
  public void onStart(CellAddress range, ObjectList ptgs, ObjectVector errorHandlers) {
    evaluateArguments(range, ptgs, errorHandlers);
  }

  @Override
  public boolean matchesValue(CellContent referenceNode, CellContent evaluatedNode, CellAddress range, ObjectVector errorHandlers, ErrorValue errorValue) {
    // A BoolContent is refused even when canConvertToNumber accepts it, so booleans never count
    // toward the average.
    return CellCalculator.canConvertToNumber(evaluatedNode, range, true, errorHandlers, errorValue) && !(evaluatedNode instanceof BoolContent);
  }

  @Override
  public FormulaConstants.ErrorCode getErrorCode() {
    return FormulaConstants.ErrorCode._wse_div_by_zero;
  }

  /**
   * Parse problems report an invalid value, while the general and evaluation error codes are
   * divide-by-zero, the same code defaultResultType caches when there are no values.
   */
  @Override
  public FormulaConstants.ErrorCode getParseError() {
    return FormulaConstants.ErrorCode._wse_invalid_value;
  }

  @Override
  public FormulaConstants.ErrorCode getEvalError() {
    return FormulaConstants.ErrorCode._wse_div_by_zero;
  }
}
