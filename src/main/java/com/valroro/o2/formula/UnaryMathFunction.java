package com.valroro.o2.formula;

import static com.valroro.collect.MathUtil.*;
import static com.valroro.o2.formula.SpreadsheetStyles.CellType.*;
import static com.valroro.o2.formula.SpreadsheetStyles.NumberFormatCategory.*;
import static com.valroro.o2.formula.FormulaConstants.ErrorCode.*;
import static com.valroro.o2.formula.FormulaConstants.FunctionGroup.*;
import static com.valroro.o2.formula.FormulaConstants.FunctionId.*;
import static com.valroro.o2.formula.CellCalculator.*;
import static com.valroro.o2.xml.BinaryIo.*;

import com.valroro.collect.DoubleHolder;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.formula.SpreadsheetStyles.CellType;
import com.valroro.o2.formula.SpreadsheetStyles.NumberFormatCategoryHolder;
import com.valroro.o2.formula.FormulaConstants.ErrorHolder;
import com.valroro.o2.formula.FormulaConstants.ErrorCode;
import com.valroro.o2.formula.FormulaConstants.FunctionId;

/**
 * <p>This is the class of unary functions like SQRT().</p>
 */
public class UnaryMathFunction extends FormulaFunction {

    /**
     * <p>Function constructor:
     * set technical properties according to function signatures described in the specification.</p>
     *
     * @param type [in] the function type
     */
    public UnaryMathFunction(FunctionId type) {
        super(
            _fng_mathematics,
            type,
            null,
            _ct_number,
            _dt_general,
            1,
            1,
            null);
        TextString text;
        switch (type) {
            case _fn_sqrt:
                setName(new TextString("SQRT"));
                text = new TextString("The SQRT() function returns the square root of a number.");
                super.setLocalName(text);
                break;
            case _fn_abs:
                setName(new TextString("ABS"));
                text = new TextString("The ABS() function returns the absolute value of a number.");
                super.setLocalName(text);
                break;
            case _fn_even:
                setName(new TextString("EVEN"));
                text = new TextString("The EVEN() function rounds a number to the nearest even integer.");
                super.setLocalName(text);
                break;
            case _fn_odd:
                setName(new TextString("ODD"));
                text = new TextString("The ODD() function rounds a number to the nearest odd integer.");
                super.setLocalName(text);
                break;
            case _fn_factorial:
                setName(new TextString("FACT"));
                text = new TextString("The FACT() function returns the factorial of a number.");
                super.setLocalName(text);
                break;
            case _fn_log_10:
                setName(new TextString("LOG10"));
                text = new TextString("The LOG10() function returns the base-10 logarithm of a number.");
                super.setLocalName(text);
                break;
            case _fn_natural_log:
                setName(new TextString("LN"));
                text = new TextString("The LN() function returns the natural logarithm of a number.");
                super.setLocalName(text);
                break;
            case _fn_exp:
                setName(new TextString("EXP"));
                setLocalName(new TextString("The EXP() function returns e raised to the power of a given function."));
                break;
            default:
                break;
        }
        // Marks the function as needing recalculation; it is set once for every function type.
        super.dirty = true;
    }

    /**
     * <p>Create a new instance of the specific function implementation.</p>
     *
     * @return a reference to the new function object
     */
    @Override
    public FormulaFunction createBlank() {
        return new UnaryMathFunction(functionCode);
    }

    /**
     * <p>Calculate the expected value within the given context range and return its type.</p>
     *
     * @param context [in] the context range that the value is rendered for
     * @param children [in] the collection of the child formula tree nodes
     * @param scratch [in] same as the other nodes
     * @param formatId [in, out] the number format
     * @param error [in, out] a placeholder for an error object
     * @return the simplified value type
     */
    @Override
    public CellType getValueType(CellAddress context, ObjectList children, ObjectVector scratch, NumberFormatCategoryHolder formatId, ErrorValue error) {
        CellType result = valueType;
        CellContent child = (CellContent) itemAt2(children, 0);
        // --- Check for a multi-cell range
        if (isMultiCellRange(child, context)) {
            return _ct_error_value;
        }
        CellContent value = resolveSingleValue(child, context);
        CellType valType = expressionType(value, context, scratch);
        // Error values and arguments that cannot be read as logicals both make the result an error
        // before any range check.
        if ((valType == _ct_error_value) || !canConvertToNumber(value, context, true, scratch, error)) {
            return _ct_error_value;
        }
        double num = getNumericValue(value, context, scratch, error);
        // SQRT and FACT of a negative number are outside their domain; the error code itself comes
        // from evaluateError.
        if (((functionCode == _fn_sqrt)        // negative
                || (functionCode == _fn_factorial))//  value
                && (num < 0.0)) {
            // --- Reset the result type
            result = _ct_error_value;
        } else if (((functionCode == _fn_log_10)        //  zero or
                || (functionCode == _fn_natural_log))//  negative value
                && (num <= 0.0)) {
            result = _ct_error_value;
        }
        return result;
    }

    /**
     * <p>Evaluates the function and retrieves the calculated values.</p>
     *
     * @param context [in] the context range that the value is rendered for
     * @param column [in] the cell being processed
     * @param result [in, out] the data holder object
     * @param index [in] index of the successfully evaluated operand
     * @param count [in] overall number of successfully evaluated operands
     * @param format [in] same as the other nodes
     * @param scratch [in] same as the other nodes
     * @param error [in, out] a placeholder for an error object
     */
    @Override
    public void evaluateNumber(CellAddress context, CellContent column, DoubleHolder result, int index, int count, ChartObjectBase format, ObjectVector scratch, ErrorValue error) {
        CellContent contentVal = resolveSingleValue(column, context);
        double value = getNumericValue(contentVal, context, scratch, error);
        switch (functionCode) {
            case _fn_sqrt:
                if (result != null) {
                    result.setValue(sqrt(value));
                }
                break;
            case _fn_abs:
                if (result != null) {
                    result.setValue(absValue(value));
                }
                break;
            case _fn_even:
                if (result != null) {
                    result.setValue(roundToEven(value));
                }
                break;
            case _fn_odd:
                if (result != null) {
                    result.setValue(roundToOdd(value));
                }
                break;
            case _fn_factorial:
                if (result != null) {
                    // The value is truncated to an integer and made positive, e.g. 4.9 gives 4! =
                    // 24.
                    result.setValue(factorial(abs((int) value), error));
                }
                break;
            case _fn_log_10:
                if (result != null) {
                    result.setValue(log10Checked(value, error));
                }
                break;
            case _fn_natural_log:
                if (result != null) {
                    result.setValue(lnChecked(value, error));
                }
                break;
            case _fn_exp:
                if (result != null) {
                    result.setValue(exp(value));
                }
                break;
        }
    }

    /**
     * <p>Returns the calculated results after the function has been evaluated.</p>
     *
     * @param context [in] the context range that the value is rendered for
     * @param column [in] the cell being processed
     * @param result [in, out] output is any evaluation error
     * @param index [in] index of the successfully evaluated operand
     * @param count [in] overall number of successfully evaluated operands
     * @param format [in] same as the other nodes
     * @param scratch [in] same as the other nodes
     * @param error [in, out] a placeholder for an error object
     */
    @Override
    public void evaluateError(
            CellAddress context,
            CellContent column,
            ErrorHolder result,
            int index,
            int count,
            ChartObjectBase format,
            ObjectVector scratch,
            ErrorValue error) {
        ErrorCode errorCode = _wse_no_error;
        if (isMultiCellRange(column, context)) {
            errorCode = _wse_invalid_value;
        } else {
            CellContent value = resolveSingleValue(column, context);
            // This assumes a resolved single value is never null.
            if (value.getValueType(context, scratch) == _ct_error_value) {
                // --- Pass the error through
                errorCode = value.getErrorCode(context, scratch);
            } else if (!canConvertToNumber(value, context, true, scratch, error)) {
                errorCode = _wse_invalid_value;
            } else {
                // --- A valid number outside the function's domain
                errorCode = _wse_invalid_number;
            }
        }
        if (result != null) {
            result.setError(errorCode);
        }
    }

}
