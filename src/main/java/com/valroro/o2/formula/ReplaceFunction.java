/*
 * Evaluates the spreadsheet REPLACE function on four arguments: source text, a 1-based start
 * position, a second number passed on as the span's end argument, and replacement text. onStart
 * resolves each argument to a single value and validates the two numbers. It then splices the
 * replacement into an editable wrapper of the source and caches the text. Any failed check leaves
 * the invalid-value error as the result. createNode wraps a call in a ReplaceNode holding the
 * arguments.
 */
package com.valroro.o2.formula;

import com.valroro.collect.EditableString;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants;

public class ReplaceFunction extends FormulaFunction {
  /**
   * Initializes a new instance of the {@link ReplaceFunction} class.
   */
  public ReplaceFunction(){
    super(FormulaConstants.FunctionGroup._fng_string, FormulaConstants.FunctionId._fn_replace, new TextString("REPLACE"), SpreadsheetStyles.CellType._ct_text, SpreadsheetStyles.NumberFormatCategory._dt_general, 4, 4,
            new TextString("The REPLACE() function replaces specified characters with a text string."));
    dirty = true;
    referenceMode = FormulaConstants.FormulaAutoEvalMode._faes_lookup_strict;
  }

  @Override
  public  FormulaFunction createBlank() {
    return new ReplaceFunction();
  }

  @Override
  public ChartObjectBase createNode(CellAddress context, ObjectList arguments, int index) {
    return new ReplaceNode(this, arguments);
  }

  @Override
  public void onStart(CellAddress context, ObjectList arguments, ObjectVector references) {
    // The result type starts as an error value and switches to text only after both numbers pass
    // their checks.
    valueType = SpreadsheetStyles.CellType._ct_error_value;
    FormulaConstants.ErrorCode error = FormulaConstants.ErrorCode._wse_invalid_value;
    CellContent arg0 = CellCalculator.resolveSingleValue((CellContent)  BinaryIo.itemAt2(arguments, 0), context);
    CellContent arg1 = CellCalculator.resolveSingleValue((CellContent)  BinaryIo.itemAt2(arguments, 1), context);
    CellContent arg2 = CellCalculator.resolveSingleValue((CellContent)  BinaryIo.itemAt2(arguments, 2), context);
    CellContent arg3 = CellCalculator.resolveSingleValue((CellContent)  BinaryIo.itemAt2(arguments, 3), context);

    ErrorValue holeFiller = new ErrorValue();

    // The do/while(false) allows early exits by break while still reaching the error fallback and
    // the release of holeFiller below.
    do {
      if (!CellCalculator.canConvertToNumber(arg1, context, true, references, holeFiller)) {
        break;
      }

      // If the value is fractional, the int cast truncates it toward zero, so 1.9 starts at 1 and
      // 0.5 is rejected.
      int startPosition =
              (int) CellCalculator.getNumericValue(arg1, context, references, holeFiller);
      // 1 is the first character
      if (startPosition <= 0) {
        break;
      }

      if (!CellCalculator.canConvertToNumber(arg2, context, true, references, holeFiller)) {
        break;
      }

      valueType = SpreadsheetStyles.CellType._ct_text;
      TextString sourceText = CellCalculator.evaluateText(arg0, context,
              FormatConstants.TriState._invalid_bool, references, holeFiller);
      int endPosition = (int)CellCalculator.getNumericValue(arg2, context, references, holeFiller);
      TextString replacementText = CellCalculator.evaluateText(arg3, context,
              FormatConstants.TriState._invalid_bool, references, holeFiller);
      EditableString stringBuilder = BinaryIo.wrapObjectOrNull(sourceText, true);

      // The 1-based start becomes a 0-based index, so a start of 2 begins the span at index 1.
      BinaryIo.replaceSpan(stringBuilder, startPosition - 1, endPosition, replacementText);

      // The result wraps the builder, after which the builder and both strings are released.
      cachedResult = new TextContent(null, stringBuilder, false);

      if (stringBuilder != null) {
        stringBuilder.release();
        stringBuilder = null;
      }

      if (sourceText != null) {
        sourceText.release();
        sourceText = null;
      }

      if (replacementText != null) {
        replacementText.release();
        replacementText = null;
      }
    } while (false);

    // When no result was stored, the invalid-value error becomes the cached result.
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
