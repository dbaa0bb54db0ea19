/*
 * Evaluates NORMDIST from four arguments: the value, the mean, the standard deviation and a
 * cumulative flag. onStart first checks that each argument converts to a number and that the
 * standard deviation is positive, and only then reads the values and passes them to
 * BinaryIo.normalDistribution. The outcome is stored in the inherited cachedResult and valueType
 * fields, as a NumberContent on success or an ErrorContent otherwise.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.formula.SpreadsheetStyles.CellType;
import com.valroro.o2.formula.SpreadsheetStyles.NumberFormatCategory;
import com.valroro.o2.formula.FormulaConstants.ErrorCode;
import com.valroro.o2.formula.FormulaConstants.FormulaAutoEvalMode;
import com.valroro.o2.formula.FormulaConstants.FunctionGroup;
import com.valroro.o2.formula.FormulaConstants.FunctionId;
import com.valroro.o2.xml.BinaryIo;

/**
 * NORMDIST spreadsheet function. Computes the normal distribution
 * for the specified mean and standard deviation.
 */
public class NormDistFunction extends FormulaFunction {

    public NormDistFunction() {
        super(FunctionGroup._fng_statistics, FunctionId._fn_normdist, new TextString("NORMDIST"), CellType._ct_number, NumberFormatCategory._dt_general, 4, 4, new TextString("The NORMDIST() function returns the normal distribution for the specified mean and standard deviation."));
        referenceMode = FormulaAutoEvalMode._faes_lookup_strict;
    }

    @Override
    public FormulaFunction createBlank() {
        return new NormDistFunction();
    }

    @Override
    public void onStart(CellAddress cellRange, ObjectList args, ObjectVector dependents) {
        // The result starts as an invalid-value error and becomes a number only when every check
        // below passes.
        ErrorValue evalError = new ErrorValue();
        CellType resultType = CellType._ct_error_value;
        ErrorCode resultError = ErrorCode._wse_invalid_value;

        CellContent valueoOrRangeValueNode = (CellContent) BinaryIo.itemAt2(args, 0);
        CellContent meanNode = (CellContent) BinaryIo.itemAt2(args, 1);
        CellContent stdDevNode = (CellContent) BinaryIo.itemAt2(args, 2);
        CellContent cumulativeNode = (CellContent) BinaryIo.itemAt2(args, 3);

        // These checks short-circuit, so once one argument fails, the later arguments are not
        // examined. Failures are collected in evalError.
        boolean ok = CellCalculator.canConvertToNumber(valueoOrRangeValueNode, cellRange, true, dependents, evalError);
        ok = ok && (CellCalculator.canConvertToNumber(meanNode, cellRange, true, dependents, evalError));

        if (ok && (CellCalculator.canConvertToNumber(stdDevNode, cellRange, true, dependents, evalError))) {
            double stdDev = CellCalculator.getNumericValue(stdDevNode, cellRange, dependents, evalError);
            // A zero or negative deviation, such as -1, gives an invalid-number error. A
            // non-numeric argument leaves the invalid-value error in place.
            if (stdDev > 0.0) {
                if (CellCalculator.canConvertToNumber(cumulativeNode, cellRange, true, dependents, evalError)) {
                    resultType = CellType._ct_number;
                }
            } else {
                resultError = ErrorCode._wse_invalid_number;
            }
        }

        if (resultType == CellType._ct_number) {
            // The cumulative argument is turned into a boolean through hasNumericResult, not read
            // as a number.
            boolean cumulative = CellCalculator.hasNumericResult(cumulativeNode, cellRange, dependents, evalError);
            double value = CellCalculator.getNumericValue(valueoOrRangeValueNode, cellRange, dependents, evalError);
            double mean = CellCalculator.getNumericValue(meanNode, cellRange, dependents, evalError);
            double stdDev = CellCalculator.getNumericValue(stdDevNode, cellRange, dependents, evalError);
            // The values are read again here, and any error raised by those reads turns the result
            // back into an invalid-value error.
            if (!evalError.hasError()) {
                double result = BinaryIo.normalDistribution(value, mean, stdDev, cumulative);
                cachedResult = new NumberContent(null, result, false);
                valueType = resultType;
            } else {
                resultError = ErrorCode._wse_invalid_value;
                resultType = CellType._ct_error_value;
            }
        }

        // Every non-numeric outcome caches an ErrorContent so the cell always holds a result.
        if (resultType != CellType._ct_number) {
            cachedResult = new ErrorContent(null, resultError);
            valueType = resultType;
        }
        // evalError is released on every path, after the result has been cached.
        evalError.release();
    }

}
