/*
 * Evaluates the spreadsheet REPT function on two arguments. It resolves each argument to a single
 * value and checks that the count converts to a non-negative number. It then concatenates the text
 * that many times into a cached text result, and falls back to an invalid-value error otherwise.
 */
package com.valroro.o2.formula;

import com.valroro.collect.EditableString;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants;

public class ReptFunction  extends FormulaFunction {
  /**
   * Initializes a new instance of the {@link ReptFunction} class.
   */
  public ReptFunction(){
    super(FormulaConstants.FunctionGroup._fng_string, FormulaConstants.FunctionId._fn_rept, new TextString("REPT"), SpreadsheetStyles.CellType._ct_text, SpreadsheetStyles.NumberFormatCategory._dt_general, 2, 2, 
        new TextString("The REPT() function repeats the text argument a number of times."));
    dirty = true;
    referenceMode = FormulaConstants.FormulaAutoEvalMode._faes_lookup_strict;
  }

  @Override
  public FormulaFunction createBlank() {
    return new ReptFunction();
  }

  @Override
  public void onStart(CellAddress context, ObjectList arguments, ObjectVector references) {
    // The result type stays an error unless the count passes both checks.
    valueType = SpreadsheetStyles.CellType._ct_error_value;
    FormulaConstants.ErrorCode error = FormulaConstants.ErrorCode._wse_invalid_value;
    CellContent arg0 = CellCalculator.resolveSingleValue((CellContent)  BinaryIo.itemAt2(arguments, 0), context);
    CellContent arg1 = CellCalculator.resolveSingleValue((CellContent)  BinaryIo.itemAt2(arguments, 1), context);

    ErrorValue holeFiller = new ErrorValue();

    do {
      if (!CellCalculator.canConvertToNumber(arg1, context, true, references, holeFiller)) {
        break;
      }

      // A fractional count is truncated by the int cast, and a negative one exits to the error
      // fallback.
      int repetitions = (int)CellCalculator.getNumericValue(arg1, context, references, holeFiller);
      if (repetitions < 0) {
        break;
      }

      valueType = SpreadsheetStyles.CellType._ct_text;
      TextString sourceText = CellCalculator.evaluateText(arg0, context,
              FormatConstants.TriState._invalid_bool, references, holeFiller);
      EditableString stringBuilder = BinaryIo.newTextBuilder();
      // The pre-decrement runs the body exactly repetitions times: "ab" with 3 gives "ababab", and
      // 0 gives empty text.
      while (--repetitions >= 0) {
        BinaryIo.appendIfPresent(stringBuilder, sourceText);
      }

      cachedResult = new TextContent(null, stringBuilder, false);

      if (stringBuilder != null) {
        stringBuilder.release();
        stringBuilder = null;
      }

      if (sourceText != null) {
        sourceText.release();
        sourceText = null;
      }
    } while (false);

    // When no result was stored, the invalid-value error is cached; holeFiller, shared by every
    // conversion call, is released last.
    if (cachedResult == null) {
      cachedResult = new ErrorContent(null, error);
    }

    if (null != holeFiller) {
      holeFiller.release();
      holeFiller = null;
    }
  }
}
;
