/*
 * Mathematics function registered as LOG, taking one or two arguments and giving a number. onStart
 * reads the first two arguments and refuses multi-cell ranges. It converts both values to numbers
 * and divides the first by the second through CellCalculator.safeDivide, storing a NumberContent
 * in cachedResult. When no number was stored, an ErrorContent takes its place. valueType is then
 * read from whichever result is stored.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;

public class LogFunction extends FormulaFunction {
    public LogFunction() {
        super(FormulaConstants.FunctionGroup._fng_mathematics, FormulaConstants.FunctionId._fn_log,
                new TextString("LOG"), SpreadsheetStyles.CellType._ct_number,
                SpreadsheetStyles.NumberFormatCategory._dt_general, 1, 2, new TextString(
                        "The LOG() function returns the logarithm of a number to the base you specify."));
        this.dirty = true;
    }

    @Override
    public FormulaFunction createBlank() {
        return new LogFunction();
    }

    @Override
    public void onStart(CellAddress address, ObjectList args, ObjectVector context) {
        // Stays the invalid-value error unless the division reports its own code. Range arguments
        // and failed number conversion both keep this default.
        FormulaConstants.ErrorCode error = FormulaConstants.ErrorCode._wse_invalid_value;
        CellContent _refPosition = (CellContent) BinaryIo.itemAt2(args, 0);
        CellContent valNode = (CellContent) BinaryIo.itemAt(args, 1);
        // argCount is 1 when a second argument node exists or the list holds at least two entries,
        // so an empty second slot still counts as given.
        int argCount = (valNode != null || BinaryIo.countOf(args) >= 2) ? 1 : 0;
        if (!CellCalculator.isMultiCellRange(_refPosition, address)
                && !CellCalculator.isMultiCellRange(valNode, address)) {
            CellContent _reference = CellCalculator.resolveSingleValue(_refPosition, address);
            CellContent valRef = CellCalculator.resolveSingleValue(valNode, address);
            ErrorValue errorValue = new ErrorValue();
            if (CellCalculator.canConvertToNumber(_reference, address, true, context, errorValue)
                    && CellCalculator.canConvertToNumber(valRef, address, true, context, errorValue)) {
                double value = CellCalculator.getNumericValue(_reference, address, context, errorValue);
                // base defaults to 10 when omitted entirely, 0 when given but empty
                double divisor = valRef != null ? valRef.getNumericValue(address, context, errorValue) : (argCount
                        != 0 ? 0 : 10);
                // Example: arguments 100 and 10 give 100 / 10 = 10. An omitted second argument
                // also uses 10, while an empty one gives a divisor of 0, which safeDivide reports
                // through errorValue.
                double result = CellCalculator.safeDivide(value, divisor, errorValue);
                if (!errorValue.hasError()) {
                    this.cachedResult = new NumberContent(null, result, false);
                } else {
                    error = errorValue.getErrorCode();
                }
            }
            // Released on both paths, after any error code has been read from it.
            errorValue.release();
        }
        if (null == this.cachedResult) {
            this.cachedResult = new ErrorContent(null, error);
        }
        this.valueType = this.cachedResult.getValueType(address, context);
    }
}
