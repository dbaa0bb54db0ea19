/*
 * Implements the spreadsheet TEXT function: onStart evaluates the first argument and stores the
 * outcome in cachedResult. Numbers, empty cells and text that converts to a number are formatted
 * with the pattern from the last argument. Other text passes through as its own value, and a range
 * as the first argument gives an invalid-value error. The temporary TextStrings and the ErrorValue
 * are released before onStart returns.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;

public class TextFunction2 extends FormulaFunction {

    @Override
    public FormulaFunction createBlank() {
        return new TextFunction2();
    }

    @Override
    public void onStart(CellAddress address, ObjectList params, ObjectVector values) {
        int nParamCount = BinaryIo.countOf(params);
        TextString fmtStr = null;
        // With fewer than two parameters nothing is computed and cachedResult is left unchanged.
        if (nParamCount > 1) {
            CellContent paramZero = (CellContent) BinaryIo.itemAt2(params, 0);
            boolean bCompat = false;
            if (paramZero instanceof RangeNode) {
                cachedResult = new ErrorContent(null, FormulaConstants.ErrorCode._wse_invalid_value);
            } else {
                ErrorValue evaluateError = new ErrorValue();
                SpreadsheetStyles.CellType vt = paramZero == null ? SpreadsheetStyles.CellType._ct_empty
                        : paramZero.getValueType(address, values);
                // For example, text that converts to a number takes the numeric branch, while text
                // that does not convert takes the pass-through branch below.
                if ((vt == SpreadsheetStyles.CellType._ct_text
                        && CellCalculator.canConvertToNumber(paramZero, address, true, values, evaluateError))
                        || vt == SpreadsheetStyles.CellType._ct_number || vt == SpreadsheetStyles.CellType._ct_empty) {
                    bCompat = true;
                }
                if (bCompat) {
                    // An empty first argument is formatted as 0.0 without being evaluated.
                    double dblVal = vt == SpreadsheetStyles.CellType._ct_empty ? 0.0
                            : CellCalculator.getNumericValue(paramZero, address, values, evaluateError);
                    if (!evaluateError.hasError()) {
                        // The pattern always comes from the last parameter, however many
                        // parameters there are.
                        CellContent paramPattern = (CellContent) BinaryIo.itemAt2(params, nParamCount - 1);
                        TextString format = CellCalculator.evaluateText(paramPattern, address,
                                com.valroro.o2.xml.FormatConstants.TriState._invalid_bool, values, evaluateError);
                        CellGrid pOwner = address.owner;
                        // The flag passed is whether the address's grid has an owner; it is false
                        // when the grid is null.
                        fmtStr = CellCalculator.formatWithPattern(dblVal, format, pOwner != null ? pOwner.hasOwner() : false,
                                evaluateError, null, true);
                        this.cachedResult = !evaluateError.hasError()
                                ? new TextContent(null, fmtStr, false)
                                : new ErrorContent(null, evaluateError.getErrorCode());
                        // Released only after the result object has been built from fmtStr.
                        if (format != null)
                            format.release();
                        if (fmtStr != null)
                            fmtStr.release();
                    }
                } else {
                    // Text that does not convert is evaluated and returned as text, with no
                    // pattern applied.
                    fmtStr = CellCalculator.evaluateText(paramZero, address, com.valroro.o2.xml.FormatConstants.TriState._invalid_bool, values,
                            evaluateError);
                    this.cachedResult = !evaluateError.hasError()
                            ? new TextContent(null, fmtStr, false)
                            : new ErrorContent(null, evaluateError.getErrorCode());
                    if (fmtStr != null)
                        fmtStr.release();
                }
                // Both branches share this ErrorValue, so it is released once here.
                evaluateError.release();
            }
        }
    }

    public TextFunction2() {
        // Registers the function under the string group with the name TEXT, a text result type and
        // general number format.
        super(FormulaConstants.FunctionGroup._fng_string, FormulaConstants.FunctionId._fn_text, new TextString("TEXT"),
                SpreadsheetStyles.CellType._ct_text, SpreadsheetStyles.NumberFormatCategory._dt_general, 2, 2,
                new TextString("The TEXT() function converts a value to text in a specific number format."));
    }

}
