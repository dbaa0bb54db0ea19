/*
 * Evaluates SUBSTITUTE in onStart and leaves the answer in cachedResult, with its kind in
 * valueType. The optional instance is checked first. textOf then turns each of the three text
 * arguments into a plain String, all sharing one ErrorValue, and the replacement works on those
 * Strings. Any failure leaves an error result instead.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants;

/**
 * SUBSTITUTE(text, old, new, [instance]): replaces every occurrence of old in text by new, or only
 * the instance-th one when the fourth argument is given. An empty old text leaves the text as it is;
 * an instance below 1 is an invalid value.
 */
public class SubstituteFunction extends FormulaFunction {
  public SubstituteFunction() {
    super(FormulaConstants.FunctionGroup._fng_string, FormulaConstants.FunctionId._fn_substitute, new TextString("SUBSTITUTE"), SpreadsheetStyles.CellType._ct_text, SpreadsheetStyles.NumberFormatCategory._dt_general, 3, 4,
        new TextString("The SUBSTITUTE() function replaces existing text with new text in a text string."));
    dirty = true;
    referenceMode = FormulaConstants.FormulaAutoEvalMode._faes_lookup_strict;
  }

  @Override
  public FormulaFunction createBlank() {
    return new SubstituteFunction();
  }

  @Override
  public void onStart(CellAddress context, ObjectList arguments, ObjectVector references) {
    // Starts as an error so that every path which does not reach the text result reports an error
    // type.
    valueType = SpreadsheetStyles.CellType._ct_error_value;
    ErrorValue error = new ErrorValue();
    int instance = 0;
    boolean valid = true;
    if (BinaryIo.countOf(arguments) > 3) {
      CellContent arg3 = CellCalculator.resolveSingleValue((CellContent) BinaryIo.itemAt2(arguments, 3), context);
      if (!CellCalculator.canConvertToNumber(arg3, context, true, references, error)) {
        valid = false;
      } else {
        // The cast drops the fraction, so 2.7 selects the second occurrence. Zero stays the marker
        // for replacing every occurrence.
        instance = (int) CellCalculator.getNumericValue(arg3, context, references, error);
        valid = instance >= 1;
      }
    }
    if (valid && !error.hasError()) {
      String text = textOf(arguments, 0, context, references, error);
      String oldText = textOf(arguments, 1, context, references, error);
      String newText = textOf(arguments, 2, context, references, error);
      // All three arguments are evaluated before this single check, so any error raised by one of
      // them stops the replacement.
      if (!error.hasError()) {
        String result = text;
        if (!oldText.isEmpty()) {
          if (instance == 0) {
            result = text.replace(oldText, newText);
          } else {
            int at = -1;
            for (int i = 0; i < instance; i++) {
              // Later searches start past the previous match, so matches never overlap. For text
              // "aaaa" with old "aa" and instance 2, the search finds 0 and then 2, giving "aa"
              // followed by the new text.
              at = text.indexOf(oldText, at + (i == 0 ? 0 : oldText.length()));
              if (at < 0) {
                break;
              }
            }
            // When there are fewer occurrences than the instance, at is -1 and the text is
            // returned unchanged.
            if (at >= 0) {
              result = text.substring(0, at) + newText + text.substring(at + oldText.length());
            }
          }
        }
        valueType = SpreadsheetStyles.CellType._ct_text;
        cachedResult = new TextContent(null, new TextString(result), false);
      }
    }
    if (cachedResult == null) {
      // Uses the error's own code if one was raised. Otherwise it reports the invalid value, as
      // for an instance below 1 or one that cannot become a number.
      cachedResult = new ErrorContent(null, error.hasError() ? error.getErrorCode() : FormulaConstants.ErrorCode._wse_invalid_value);
    }
    error.release();
  }

  private static String textOf(ObjectList arguments, int index, CellAddress context, ObjectVector references, ErrorValue error) {
    CellContent arg = CellCalculator.resolveSingleValue((CellContent) BinaryIo.itemAt2(arguments, index), context);
    TextString value = CellCalculator.evaluateText(arg, context, FormatConstants.TriState._invalid_bool, references, error);
    // A null text becomes the empty string, and the TextString is released once it has been
    // copied.
    String text = value != null ? value.toString() : "";
    if (value != null) {
      value.release();
    }
    return text;
  }
}
