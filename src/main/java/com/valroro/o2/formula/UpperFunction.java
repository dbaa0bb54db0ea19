/*
 * The UPPER spreadsheet function, taking exactly one argument. onStart evaluates its result once.
 * If the argument is not a multi-cell range, its single value is evaluated to text, uppercased and
 * cached as TextContent. Otherwise an invalid-value ErrorContent is cached and the value type
 * stays error. createBlank returns a fresh instance.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants;

public class UpperFunction extends FormulaFunction {
  public UpperFunction() {
    super(FormulaConstants.FunctionGroup._fng_string, FormulaConstants.FunctionId._fn_upper, new TextString(
        "UPPER"), SpreadsheetStyles.CellType._ct_text, SpreadsheetStyles.NumberFormatCategory._dt_general,
        1, 1, new TextString(
        "The UPPER() function converts all the letters in a text string to upper case."));
    dirty = true;
  }

  @Override
  public FormulaFunction createBlank() {
    return new UpperFunction();
  }

  @Override
  public void onStart(CellAddress range, ObjectList formula, ObjectVector operands) {
    // Starting as error means a multi-cell argument keeps the error type without an extra branch.
    valueType = SpreadsheetStyles.CellType._ct_error_value;
    FormulaConstants.ErrorCode error = FormulaConstants.ErrorCode._wse_invalid_value;
    CellContent formula1 = (CellContent) BinaryIo.itemAt2(formula, 0);
    if (!CellCalculator.isMultiCellRange(formula1, range)) {
      valueType = SpreadsheetStyles.CellType._ct_text;

      CellContent result = CellCalculator.resolveSingleValue(formula1, range);
      ErrorValue errorValue = new ErrorValue();
      TextString text = result != null ? result.evaluateCached(range, FormatConstants.TriState._invalid_bool, operands,
          errorValue) : BinaryIo.getScratchBuffer();

      // A null evaluated text still yields a TextContent holding an empty string, not an error.
      TextString upperCase = text != null ? text.toUpperCase() : new TextString("");
      cachedResult = new TextContent(null, upperCase, false);
      if (text != null) {
        text.release();
      }
      errorValue.release();
    }
    // When nothing has been cached, as after a range argument, the invalid-value error is stored.
    if (cachedResult == null) {
      cachedResult = new ErrorContent(null, error);
    }
  }
}
