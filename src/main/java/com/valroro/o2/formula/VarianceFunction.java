/*
 * Implements four variance spreadsheet functions chosen by function id: sample and population
 * forms, each with or without logical values and text. onStart evaluates the arguments, createNode
 * builds the DoubleArrayNode that holds the collected numbers, matchesValue decides which cells
 * count, and defaultResultType computes the variance and stores it in cachedResult.
 */
package com.valroro.o2.formula;

import static com.valroro.o2.formula.SpreadsheetStyles.CellType._ct_error_value;
import static com.valroro.o2.formula.SpreadsheetStyles.CellType._ct_number;
import static com.valroro.o2.formula.SpreadsheetStyles.NumberFormatCategory._dt_general;
import static com.valroro.o2.formula.FormulaConstants.ErrorCode._wse_div_by_zero;
import static com.valroro.o2.formula.FormulaConstants.ErrorCode._wse_invalid_value;
import static com.valroro.o2.formula.FormulaConstants.FunctionGroup._fng_statistics;
import static com.valroro.o2.formula.FormulaConstants.FunctionId._fn_var;
import static com.valroro.o2.formula.FormulaConstants.FunctionId._fn_vara;
import static com.valroro.o2.formula.FormulaConstants.FunctionId._fn_varp;
import static com.valroro.o2.formula.FormulaConstants.FunctionId._fn_varpa;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.formula.SpreadsheetStyles.CellType;
import com.valroro.o2.formula.FormulaConstants.ErrorCode;
import com.valroro.o2.formula.FormulaConstants.FunctionId;
import com.valroro.o2.xml.BinaryIo;

/**
 * Sample and population variance functions.
 */
public class VarianceFunction extends StatFunctionBase {

  public VarianceFunction(FunctionId id) {
    // Takes one to Integer.MAX_VALUE arguments; an id outside the four variants leaves the name
    // unset.
    super(_fng_statistics, id, null, _ct_number, _dt_general, 1, Integer.MAX_VALUE, null);

    switch (id) {
      case _fn_var:
        setName(new TextString("VAR"));
        setLocalName(new TextString("The VAR() function estimates variance based on a sample "
            + "(ignores logical values and text in the sample)."));
        break;
      case _fn_varp:
        setName(new TextString("VARP"));
        setLocalName(new TextString("The VARP() function calculates variance based on the entire "
            + "population "
            + "(ignores logical values and text in the population)."));
        break;
      case _fn_vara:
        setName(new TextString("VARA"));
        setLocalName(new TextString("The VARA() function estimates variance based on a sample "
            + "including logical values and text. Text and the logical value FALSE have a value "
            + "of zero. "
            + "The logical value TRUE has a value of 1."));
        break;
      case _fn_varpa:
        setName(new TextString("VARPA"));
        setLocalName(new TextString("The VARPA() function calculates variance based on the entire "
            + "population including logical values and text. Text and the logical value FALSE have "
            + "a value of zero. The logical value TRUE has a value of 1."));
        break;
      default:
        break;
    }
    referenceMode = com.valroro.o2.formula.FormulaConstants.FormulaAutoEvalMode._faes_use;
  }

  @Override
  public FormulaFunction createBlank() {
    // Builds a fresh instance for the same function id, so the name and description are set up
    // again.
    return new VarianceFunction(functionCode);
  }

  @Override
  public ChartObjectBase createNode(CellAddress pCtx, ObjectList args, int pFormulaSyntax) {
    return new DoubleArrayNode(this, args, pFormulaSyntax);
  }

  @Override
  public void onStart(CellAddress pCtx, ObjectList args, ObjectVector scopeVars) {
    // Delegates argument evaluation to the base class.
    evaluateArguments(pCtx, args, scopeVars);
  }

  @Override
  public CellType defaultResultType(DoubleArrayNode node) {
    CachedResult content;
    double result;
    int factor;

    CellType resultType = _ct_number;
    // An empty node skips averaging and uses a mean of 0.
    double mean = node.position > 0 ? BinaryIo.average(node.values, node.position) : 0.0;
    double variance = 0.0;
    // Sums squared deviations over the first position values; for 2, 4 and 6 the mean is 4 and the
    // sum is 8.
    for (int i = 0; i < node.position; ++i) {
      double d = node.values[i] - mean;
      variance += d * d;
    }
    // Sample variants divide by n - 1, population variants by n.
    factor = (functionCode == _fn_var || functionCode == _fn_vara) ? 1 : 0;
    // With 2, 4 and 6, VAR divides 8 by 2 giving 4, while VARP divides by 3 giving about 2.67.
    int count = node.position - factor;
    if (count > 0) {
      result = variance / count;
      content = new NumberContent(null, result, false);
    } else {
      // A zero or negative divisor, such as VAR over one value or VARP over none, yields a
      // divide-by-zero error instead.
      resultType = _ct_error_value;
      content = new ErrorContent(null, _wse_div_by_zero);
    }
    // The computed value or error is kept in cachedResult; only the cell type is returned.
    cachedResult = content;
    return resultType;
  }

  @Override
  public boolean matchesValue(CellContent CompareNode, CellContent valNode,
      CellAddress pCtx, ObjectVector scopeVars, ErrorValue errorValue) {
    boolean result = true;

    // VAR and VARP accept a value only if it converts to a number and is not a boolean.
    if (functionCode == _fn_var || functionCode == _fn_varp) {
      result = CellCalculator.canConvertToNumber(valNode, pCtx, true, scopeVars, errorValue)
          && !(valNode instanceof BoolContent);
      return result;
    }

    if (functionCode == _fn_varpa) {
      // For VARPA, only text compared with text must convert to a number; every other pairing is
      // accepted.
      if ((valNode instanceof TextContent) && (CompareNode instanceof TextContent)) {
        result = CellCalculator.canConvertToNumber(valNode, pCtx, true, scopeVars, errorValue);
      }
      return result;
    }

    // VARA, and any other id, uses the base rule.
    result = super.matchesValue(CompareNode, valNode, pCtx, scopeVars, errorValue);

    return result;
  }

  @Override
  public ErrorCode getErrorCode() {
    // Both the general and the evaluation error codes are divide-by-zero, while parse errors
    // report an invalid value.
    return _wse_div_by_zero;
  }

  @Override
  public ErrorCode getParseError() {
    return _wse_invalid_value;
  }

  @Override
  public ErrorCode getEvalError() {
    return _wse_div_by_zero;
  }
}
