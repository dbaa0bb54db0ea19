/*
 * Implements a one-argument text function that turns its argument into text and collapses repeated
 * spaces. onStart rejects multi-cell ranges, converts the single value to text, runs
 * removeExtraSpaces and stores the outcome as a text result. If no result was set, it falls back
 * to an invalid-value error. removeExtraSpaces first trims the ends, then scans backwards to
 * handle runs of spaces.
 */
package com.valroro.o2.formula;

import com.valroro.collect.EditableString;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants;

public class TrimFunction extends FormulaFunction {
    public TrimFunction() {
        super(FormulaConstants.FunctionGroup._fng_string, FormulaConstants.FunctionId._fn_trim, new TextString("TRIM"), SpreadsheetStyles.CellType._ct_text, SpreadsheetStyles.NumberFormatCategory._dt_general, 1, 1, new TextString("The TRIM() function removes all spaces from a text string except single spaces between words."));
        this.dirty = true;
    }

    @Override
    public FormulaFunction createBlank() {
        return new TrimFunction();
    }

    @Override
    public void onStart(CellAddress range, ObjectList args, ObjectVector context) {
        FormulaConstants.ErrorCode errorCode = FormulaConstants.ErrorCode._wse_invalid_value;
        // valueType starts as error and is switched to text only once the argument passes the
        // range check.
        this.valueType = SpreadsheetStyles.CellType._ct_error_value;
        CellContent arg = (CellContent) BinaryIo.itemAt2(args, 0);
        if (!CellCalculator.isMultiCellRange(arg, range)) {
            this.valueType = SpreadsheetStyles.CellType._ct_text;
            CellContent value = CellCalculator.resolveSingleValue(arg, range);
            ErrorValue error = new ErrorValue();
            TextString text = CellCalculator.evaluateText(value, range, FormatConstants.TriState._invalid_bool, context, error);
            TextString trimmed = this.removeExtraSpaces(text);
            this.cachedResult = new TextContent(null, trimmed, false);
            // Both strings are released only after the TextContent has been built from trimmed.
            if (trimmed != null) {
                trimmed.release();
            }

            if (text != null) {
                text.release();
            }

            error.release();
        }

        // On the multi-cell path nothing above assigns cachedResult, so a null one becomes an
        // invalid-value error.
        if (this.cachedResult == null) {
            this.cachedResult = new ErrorContent(null, errorCode);
        }

    }

    public TextString removeExtraSpaces(TextString text) {
        // Edits are made on the editable string returned by wrapObjectOrNull, and that same object
        // is returned.
        EditableString buffer = BinaryIo.wrapObjectOrNull(text, true);
        BinaryIo.trimWhitespace(buffer);
        int position = BinaryIo.lengthOf2((TextString) buffer);
        boolean previousWasSpace = false;

        // Walk backwards and drop every space that follows another space
        while(--position >= 0) {
            char ch = BinaryIo.charAt2((TextString) buffer, position);
            // Only char 32 counts as a space here; tabs and other whitespace inside the text are
            // treated as ordinary characters.
            if (ch != 32) {
                previousWasSpace = false;
            } else if (previousWasSpace) {
                BinaryIo.appendSpan(buffer, position, 1);
            } else {
                previousWasSpace = true;
            }
        }

        return buffer;
    }
}
