/*
 * Implements a number function that cuts a value to a given count of decimal places. onStart
 * checks that neither argument is a multi-cell range and that both convert to numbers. It then
 * scales the value, truncates it through a long cast, scales it back and stores a number result.
 * Otherwise it falls back to an invalid-value error, and the value type is taken from whichever
 * content was stored.
 */
package com.valroro.o2.formula;

import com.valroro.collect.MathUtil;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;

public class TruncFunction extends FormulaFunction {

    public TruncFunction() {
        super(FormulaConstants.FunctionGroup._fng_mathematics,
                FormulaConstants.FunctionId._fn_trunc,
                new TextString("TRUNC"),
                SpreadsheetStyles.CellType._ct_number,
                SpreadsheetStyles.NumberFormatCategory._dt_general,
                1,
                2,
                new TextString("The TRUNC() function converts a number to an integer by removing the decimal (fractional) part."));
        this.dirty = true;
    }

    @Override
    public FormulaFunction createBlank() {
        return new TruncFunction();
    }

    @Override
    public void onStart(CellAddress range, ObjectList args, ObjectVector context) {
        FormulaConstants.ErrorCode errorCode = FormulaConstants.ErrorCode._wse_invalid_value;
        CellContent valueArg;
        CellContent value;
        CellContent digitsArg;
        CellContent digits;
        valueArg = (CellContent) BinaryIo.itemAt2(args, 0);
        digitsArg = (CellContent) BinaryIo.itemAt(args, 1);
        if (!CellCalculator.isMultiCellRange(valueArg, range) && !CellCalculator.isMultiCellRange(digitsArg, range)) {

            value = CellCalculator.resolveSingleValue(valueArg, range);
            digits = CellCalculator.resolveSingleValue(digitsArg, range);
            ErrorValue error = new ErrorValue();
            if (CellCalculator.canConvertToNumber(value, range, true, context, error) && CellCalculator.canConvertToNumber(digits, range, true, context, error)) {
                double number = CellCalculator.getNumericValue(value, range, context, error);
                // The digits value is cast to int before use, so 2.9 acts as 2.
                double scale = MathUtil.pow(10.0, (int) CellCalculator.getNumericValue(digits, range, context, error));
                // Example: 3.789 with digits 2 gives a scale of 100; 378.9 becomes 378 and the
                // result is 3.78. With -3.789 the cast moves toward zero, giving -3.78.
                this.cachedResult = new NumberContent(null, (long) (number * scale) / scale, false);
            }

            error.release();
        }

        if (this.cachedResult == null) {
            this.cachedResult = new ErrorContent(null, errorCode);
        }

        // The reported type is read from whichever content ended up in cachedResult, so it matches
        // the stored result.
        this.valueType = this.cachedResult.getValueType(range, context);
    }
}
