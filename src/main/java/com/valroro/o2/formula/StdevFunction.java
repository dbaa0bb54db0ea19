/*
 * Implements four standard deviation functions in one class, selected by the FunctionId. The
 * constructor sets the name and description text, onStart collects argument values through the
 * inherited evaluateArguments, and matchesValue decides which values count. defaultResultType
 * computes the deviation of the collected values into cachedResult. The sample variants (STDEV,
 * STDEVA) divide by n - 1 and the population variants divide by n.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;

import com.valroro.collect.MathUtil;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.formula.SpreadsheetStyles.CellType;
import com.valroro.o2.formula.SpreadsheetStyles.NumberFormatCategory;
import com.valroro.o2.formula.FormulaConstants.ErrorCode;
import com.valroro.o2.formula.FormulaConstants.FormulaAutoEvalMode;
import com.valroro.o2.formula.FormulaConstants.FunctionGroup;
import com.valroro.o2.formula.FormulaConstants.FunctionId;

/**
 * The STDEV, STDEVP, STDEVA and STDEVPA worksheet functions.
 */
public class StdevFunction extends StatFunctionBase {

    public StdevFunction(FunctionId functionId) {
        // Every variant takes one to Integer.MAX_VALUE arguments and yields a general-format
        // number. Name and description go to super as null and are set below per variant.
        super(FunctionGroup._fng_statistics, functionId, null, CellType._ct_number,
                NumberFormatCategory._dt_general, 1, Integer.MAX_VALUE, null);
        // An id other than the four listed leaves name and description unset.
        switch (functionId) {
            case _fn_stdev:
                setName(new TextString("STDEV"));
                setLocalName(new TextString(
                        "The STDEV() function estimates the standard deviation based on a sample. " +
                                "Logical values and text are ignored."));
                break;
            case _fn_stdevp:
                setName(new TextString("STDEVP"));
                setLocalName(new TextString(
                        "The STDEVP() function estimates the standard deviation based on the entire " +
                                "population. Logical values and text are ignored."));
                break;
            case _fn_stdeva:
                setName(new TextString("STDEVA"));
                setLocalName(new TextString(
                        "The STDEVA() function estimates the standard deviation based on a sample. " +
                                "Text and the logical value FALSE are treated as zero. The logical value TRUE is treated as 1."));
                break;
            case _fn_stdevpa:
                setName(new TextString("STDEVPA"));
                setLocalName(new TextString(
                        "The STDEVPA() function estimates the standard deviation based on the entire " +
                                "population. Text and the logical value FALSE are treated as zero. The logical value " +
                                "TRUE is treated as 1."));
                break;
        }
        referenceMode = FormulaAutoEvalMode._faes_use;
    }

    @Override
    public FormulaFunction createBlank() {
        // Passing the same functionCode makes the blank copy the same variant.
        return new StdevFunction(functionCode);
    }

    @Override
    public ChartObjectBase createNode(CellAddress location, ObjectList arguments, int formulaOptions) {
        // The third argument receives the count from the first pass of evaluateArguments.
        return new DoubleArrayNode(this, arguments, formulaOptions);
    }

    @Override
    public void onStart(CellAddress location, ObjectList arguments, ObjectVector cycleCounter) {
        evaluateArguments(location, arguments, cycleCounter);
    }

    /**
     * For STDEV and STDEVP a value counts when it can be converted to a number and is not a
     * BoolContent; the A variants use the inherited test unchanged.
     */
    @Override
    public boolean matchesValue(CellContent testExpr, CellContent valueExpr, CellAddress location,
                                ObjectVector cycleCounter, ErrorValue errorValue) {
        // STDEV and STDEVP skip logical values
        if (functionCode == FunctionId._fn_stdev || functionCode == FunctionId._fn_stdevp)
            return CellCalculator.canConvertToNumber(valueExpr, location, true, cycleCounter, errorValue) &&
                    !(valueExpr instanceof BoolContent);
        return super.matchesValue(testExpr, valueExpr, location, cycleCounter, errorValue);
    }

    /**
     * Takes the mean, sums the squared deviations from it, and returns the square root of that sum
     * over the divisor. Example: for 2, 4, 4, 4, 5, 5, 7, 9 the mean is 5 and the sum of squares
     * is 32, so STDEV divides by 7 and gives about 2.138, while STDEVP divides by 8 and gives 2.
     */
    @Override
    public CellType defaultResultType(DoubleArrayNode args) {
        int i;
        double mean = 0.0;
        double sumSquares = 0.0;
        CellType resultCode = CellType._ct_number;
        ErrorCode errorCode = ErrorCode._wse_invalid_value;

        // Find the mean
        if (args.position > 0)
            mean = BinaryIo.average(args.values, args.position);

        // Find the sum of the squares of the difference between the numbers and the mean
        for (i = 0; i < args.position; i++)
            sumSquares += (args.values[i] - mean) * (args.values[i] - mean);

        // Compute the standard deviation.
        int denominator = (functionCode == FunctionId._fn_stdev || functionCode == FunctionId._fn_stdeva ? 1 : 0);
        // A divisor of zero or less, which means one value for a sample variant or none for a
        // population variant, gives divide-by-zero instead of a number.
        int divisor = args.position - denominator;
        if (divisor > 0) {
            // Prepare the result
            double stdDev = MathUtil.sqrt(sumSquares / divisor);

            cachedResult = new NumberContent(null, stdDev, false);
        } else {
            resultCode = CellType._ct_error_value;
            errorCode = ErrorCode._wse_div_by_zero;
        }

        if (resultCode == CellType._ct_error_value)
            cachedResult = new ErrorContent(null, errorCode);

        return resultCode;
    }

    /**
     * The base evaluation uses this code when a lone reference's value is rejected; a reference
     * with no result also gets divide-by-zero through getEvalError, while a rejected direct value
     * gets invalid-value.
     */
    @Override
    public ErrorCode getErrorCode() {
        return ErrorCode._wse_div_by_zero;
    }

    @Override
    public ErrorCode getParseError() {
        return ErrorCode._wse_invalid_value;
    }

    @Override
    public ErrorCode getEvalError() {
        return ErrorCode._wse_div_by_zero;
    }

}
