package com.valroro.o2.formula;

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
 * <p>This is the class of rounding functions like ROUND().</p>
 */
public class RoundingFunction extends FormulaFunction {

    /**
     * <p>Function constructor:
     * set technical properties according to function signatures described in the specification.</p>
     *
     * @param type [in] the function type
     */
    public RoundingFunction(FunctionId type) {
        super(_fng_mathematics, type, null, _ct_number, _dt_general, 2, 2, null);
        // The base constructor gets a null name; anything already set is released before the
        // type-specific name is set.
        if (name != null) {
            name.release();
            name = null;
        }
        if (localName != null) {
            localName.release();
            localName = null;
        }
        TextString strText;
        switch (type) {
            case _fn_ceiling:
                setName(new TextString("CEILING"));
                strText = new TextString("The CEILING() function rounds a number up to the "
                        + "nearest integer or the nearest multiple of significance.");
                break;
            case _fn_floor:
                setName(new TextString("FLOOR"));
                // FLOOR is also marked suppressed and returns early, so it sets its own
                // description here.
                strText = new TextString("The FLOOR() function function rounds a "
                        + "number down, towards zero, to the nearest multiple of significance.");
                setLocalName(strText);
                setSuppressed(true);
                return;
            case _fn_round:
                setName(new TextString("ROUND"));
                strText = new TextString("The ROUND() function rounds a number to a specified number of digits.");
                break;
            default:
                // An unknown type leaves both name and description null.
                return;
        }
        setLocalName(strText);
    }

    /**
     * <p>Helper function for rounding values according to the function type.</p>
     *
     * @param operand [in] the input value
     * @param digits [in] the significance for CEILING() and FLOOR(), the number of decimal places for ROUND()
     * @param error [out] error storage
     * @return the rounded operand
     */
    public double roundValue(double operand, double digits, ErrorValue error) {
        double result;
        switch (functionCode) {
            case _fn_ceiling:
                // CEILING is computed by the helper named modulo and FLOOR by truncateToMultiple;
                // both may report through error.
                result = modulo(operand, digits, error);
                break;
            case _fn_floor:
                result = truncateToMultiple(operand, digits, error);
                break;
            case _fn_round:
                // ROUND takes the digit count truncated toward zero, so 1.9 rounds to one decimal
                // place.
                result = roundDigits(operand, (int) digits);
                break;
            default:
                result = 0.0;
                break;
        }
        return result;
    }

    /**
     * <p>Create a new instance of the specific function implementation.</p>
     *
     * @return a reference to the new function object
     */
    @Override
    public FormulaFunction createBlank() {
        return new RoundingFunction(functionCode);
    }

    /**
     * <p>Calculate the expected value within the given context range and return its type.</p>
     *
     * @param context [in] the context range that the value is rendered for
     * @param children [in] the collection of the child formula tree nodes
     * @param scratch [in] same as the other nodes
     * @param dataFormatId [in, out] the data format ID
     * @param error [in, out] a placeholder for an error object
     * @return the simplified value type
     */
    @Override
    public CellType getValueType(CellAddress context, ObjectList children, ObjectVector scratch, NumberFormatCategoryHolder dataFormatId, ErrorValue error) {
        CellType result = valueType;
        boolean valid = true;
        CellContent arg0 = (CellContent) itemAt2(children, 0);
        CellContent arg1 = (CellContent) itemAt2(children, 1);
        // --- Get evaluated results
        if (!canConvertToNumber(arg0, context, true, scratch, error)
                || !canConvertToNumber(arg1, context, true, scratch, error)) {
            valid = false;
        } else {
            double value = getNumericValue(arg0, context, scratch, error);
            double digits = getNumericValue(arg1, context, scratch, error);
            // --- Look for conditions that return an error value
            if (functionCode == _fn_ceiling) {
                // --- If number and significance are of different signs, it's an error.
                //     A zero significance works
                valid = (digits == 0.0)
                    || ((value >= 0.0) && (digits > 0.0))
                    || ((value < 0.0) && (digits < 0.0));
            } else if (functionCode == _fn_floor) {
                // --- A zero significance is an error, as is a negative significance
                //     for a number that is not negative
                valid = (digits != 0.0)
                    && ((value < 0.0) || (digits >= 0.0));
            }
        }
        if (!valid) {
            result = _ct_error_value;
        }
        return result;
    }

    /**
     * <p>Evaluates the function and retrieves the calculated values.</p>
     *
     * @param context [in] the context range that the value is rendered for
     * @param column [in] the cell being processed
     * @param result [in, out] in case the function returns a decimal or int value
     * @param index [in] index of the successfully evaluated operand
     * @param count [in] overall number of successfully evaluated operands
     * @param format [in] same as the other nodes
     * @param scratch [in] same as the other nodes
     * @param error [in, out] a placeholder for an error object
     */
    @Override
    public void evaluateNumber(CellAddress context, CellContent column, DoubleHolder result, int index, int count, ChartObjectBase format, ObjectVector scratch, ErrorValue error) {
        double value = 0.0;
        // The first argument is stored in result and waits for the second argument to round it.
        if (index == 0) {
            if (result != null) {
                result.setValue(getNumericValue(column, context, scratch, error));
            }
            // With one successful operand the value is rounded with significance or digits of
            // zero.
            if ((count == 1) && (result != null)) {
                value = result.getValue();
                result.setValue(roundValue(value, 0.0, error));
            }
        } else if (index == 1) {
            double digits = getNumericValue(column, context, scratch, error);
            if (result != null) {
                value = result.getValue();
                result.setValue(roundValue(value, digits, error));
            }
        } else {
            error.setInvalidArgs();
        }
    }

    /**
     * <p>Returns the calculated results after the function has been evaluated.</p>
     *
     * @param context [in] the context range that the value is rendered for
     * @param column [in] the cell being processed
     * @param result [in, out] the error holder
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
        ErrorCode errorCode;
        // Only the first error found is kept; later operands do not overwrite it.
        if (result.getError() == _wse_no_error) {
            if (column.getValueType(context, scratch) == _ct_error_value) {
                // --- Pass the error through
                errorCode = column.getErrorCode(context, scratch);
            } else if (!canConvertToNumber(column, context, true, scratch, error)) {
                errorCode = _wse_invalid_value;
            } else if (index == 1) {
                // ---  Check for significance values that cause errors
                if (functionCode == _fn_ceiling) {
                    // Every error from a valid CEILING significance is an invalid number, since
                    // only a sign mismatch fails.
                    errorCode = _wse_invalid_number;
                    // --- A zero FLOOR significance causes a division by zero
                } else if (functionCode == _fn_floor) {
                    double s = getNumericValue(column, context, scratch, error);
                    if (s == 0.0) {
                        errorCode = _wse_div_by_zero;
                    } else {
                        errorCode = _wse_invalid_number;
                    }
                } else {
                    // For ROUND and for the first argument no error code is set here.
                    return;
                }
            } else {
                return;
            }
            if (result != null) {
                result.setError(errorCode);
            }
        }
    }

}
