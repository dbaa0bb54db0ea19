/*
 * Spreadsheet ROUNDUP formula function taking exactly two arguments, a number and a precision. It
 * is evaluated one argument at a time: the first call stores the number in valueOut, and the
 * second scales and cuts that stored value by the precision, so the calls must come in that order.
 * Type checking and error reporting give an error result as soon as either argument is an error
 * value.
 */
package com.valroro.o2.formula;

import com.valroro.collect.DoubleHolder;
import com.valroro.collect.MathUtil;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;

public class RoundUpFunction extends FormulaFunction {
    public RoundUpFunction() {
        super(FormulaConstants.FunctionGroup._fng_mathematics,
            FormulaConstants.FunctionId._fn_round_up,
            new TextString("ROUNDUP"),
            SpreadsheetStyles.CellType._ct_number,
            SpreadsheetStyles.NumberFormatCategory._dt_general,
            2, 2,
            new TextString("The ROUNDUP() function rounds a number up, away from zero."));
    }

    @Override
    public FormulaFunction createBlank() {
        return (new RoundUpFunction());
    }

    @Override
    public SpreadsheetStyles.CellType getValueType(
        CellAddress selectedRange,
        ObjectList indexMap, ObjectVector arguments,
        SpreadsheetStyles.NumberFormatCategoryHolder dataTypeOut,
        ErrorValue errorOut) {
        SpreadsheetStyles.CellType cellType = this.valueType;
        // The first two entries of indexMap are the number and precision nodes; the result type is
        // the error type if either of them evaluates to an error, otherwise this function's number
        // type.
        CellContent textNode1 = (CellContent) BinaryIo.itemAt2(indexMap, 0);
        CellContent textNode2 = (CellContent) BinaryIo.itemAt2(indexMap, 1);
        SpreadsheetStyles.CellType type1 =
            textNode1.getValueType(selectedRange, arguments);
        SpreadsheetStyles.CellType type2 =
            textNode2.getValueType(selectedRange, arguments);
        return ((type1 == SpreadsheetStyles.CellType._ct_error_value)
            || (type2 == SpreadsheetStyles.CellType._ct_error_value))
            ? (SpreadsheetStyles.CellType._ct_error_value)
            : cellType;
    }

    @Override
    public void evaluateNumber(
        CellAddress selectedRange,
        CellContent parameter,
        DoubleHolder valueOut,
        int rowIndex,
        int columnIndex,
        ChartObjectBase delegate,
        ObjectVector arguments,
        ErrorValue errorOut) {
        double d = 0;
        int precision = 0;
        // rowIndex says which argument parameter is: 0 for the number, 1 for the precision; any
        // other index sets invalid arguments on errorOut. A null valueOut ends the call with
        // nothing written.
        if (rowIndex == 0) {
            if (valueOut != null) {
                d = (parameter != null)
                    ? parameter.getNumericValue(selectedRange, arguments,
                    errorOut) : 0;
            } else {
                return;
            }
        } else if (rowIndex == 1) {
            precision = (parameter != null)
                ? ((int) parameter.getNumericValue(selectedRange,
                arguments, errorOut)) : 0;
            double mult;
            // A negative precision works left of the decimal point: with 1234.5 and -2 the value
            // is scaled to 12.345, passed to truncateDecimals with 0 decimals, and the result is
            // multiplied by 100.
            if (precision < 0) {
                d = valueOut.getValue();
                d *= MathUtil.pow(10.0, precision);
                d = BinaryIo.truncateDecimals(d, 0);
                mult = MathUtil.pow(10.0, -precision);
                d *= mult;
                if (valueOut != null) {
                    valueOut.setValue(d);
                }
                return;
            } else if (valueOut != null) {
                // A precision of zero or more goes straight to truncateDecimals, applied to the
                // number stored by the first call.
                d = BinaryIo.truncateDecimals(valueOut.getValue(),
                    precision);
            } else {
                return;
            }
        } else {
            errorOut.setInvalidArgs();
            return;
        }
        valueOut.setValue(d);
    }

    @Override
    public void evaluateError(
        CellAddress selectedRange,
        CellContent parameter,
        FormulaConstants.ErrorHolder errorOut, int rowIndex,
        int columnIndex, ChartObjectBase delegate,
        ObjectVector arguments, ErrorValue errorOut2) {
        // Only the first error is kept: once errorOut holds any error, later arguments cannot
        // replace it.
        if (errorOut.getError()
            == FormulaConstants.ErrorCode._wse_no_error) {
            if (parameter != null && parameter.getValueType(selectedRange, arguments)
                == SpreadsheetStyles.CellType._ct_error_value) {
                FormulaConstants.ErrorCode tempError =
                    parameter.getErrorCode(selectedRange, arguments);
                if (errorOut != null) {
                    errorOut.setError(tempError);
                }
            }
        }
    }
}
