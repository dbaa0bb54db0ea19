/*
 * Implements a family of one-argument numeric formula functions selected by a function id. The
 * constructor fills in the name and description for twelve known ids, and createBlank rebuilds an
 * instance from the stored code. getValueType, evaluateError and evaluateNumber share one gate: a
 * multi-cell range, or text that cannot become a number, is rejected. After that, isInRange checks
 * the domain for four of the ids. getValueType and evaluateError use the gate to predict the
 * result type and error code, and evaluateNumber sends each id to its own numeric helper.
 */
package com.valroro.o2.formula;

import com.valroro.collect.DoubleHolder;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;

public class TrigFunction extends FormulaFunction {
    public TrigFunction(FormulaConstants.FunctionId functionId) {
        // Name and description are passed as null and filled in by the switch below. The switch
        // has no default branch, so an id outside the twelve cases keeps a null name and
        // description.
        super(FormulaConstants.FunctionGroup._fng_trignometry, functionId, null, SpreadsheetStyles.CellType._ct_number, SpreadsheetStyles.NumberFormatCategory._dt_general, 1, 1, (TextString)null);
        TextString description;
        switch(functionId) {
            case _fn_sin:
                this.setName(new TextString("SIN"));
                description = (new TextString("The SIN() function returns the sine of the degree angle argument."));
                // The description text is handed to setLocalName, and every case below follows the
                // same pattern.
                this.setLocalName(description);
                break;
            case _fn_cos:
                this.setName(new TextString("COS"));
                description = (new TextString("The COS() function returns the cosine of the degree angle argument."));
                this.setLocalName(description);
                break;
            case _fn_tan:
                this.setName(new TextString("TAN"));
                description = (new TextString("The TAN() function returns the tangent of the degree angle argument."));
                this.setLocalName(description);
                break;
            case _fn_asin:
                this.setName(new TextString("ASIN"));
                description = (new TextString("The ASIN() function returns the arcsine of a number in radians in the range -PI/2 to PI/2."));
                this.setLocalName(description);
                break;
            case _fn_acos:
                this.setName(new TextString("ACOS"));
                description = (new TextString("The ACOS() function returns the arccosine of a number in radians in the range 0 to PI."));
                this.setLocalName(description);
                break;
            case _fn_atan:
                this.setName(new TextString("ATAN"));
                description = (new TextString("The ATAN() function returns the arctangent of a number in radians in the range -PI/2 to PI/2."));
                this.setLocalName(description);
                break;
            case _fn_sinh:
                this.setName(new TextString("SINH"));
                description = (new TextString("The SINH() function returns the hyperbolic sine of a number."));
                this.setLocalName(description);
                break;
            case _fn_cosh:
                this.setName(new TextString("COSH"));
                description = (new TextString("The COSH() function returns the hyperbolic cosine of a number."));
                this.setLocalName(description);
                break;
            case _fn_tanh:
                this.setName(new TextString("TANH"));
                description = (new TextString("The TANH() function returns the hyperbolic tangent of a number."));
                this.setLocalName(description);
                break;
            case _fn_asinh:
                this.setName(new TextString("ASINH"));
                description = (new TextString("The ASINH() function returns the hyperbolic arcsine of a number."));
                this.setLocalName(description);
                break;
            case _fn_acosh:
                this.setName(new TextString("ACOSH"));
                description = (new TextString("The ACOSH() function returns the hyperbolic arccosine of a number."));
                this.setLocalName(description);
                break;
            case _fn_atanh:
                this.setName(new TextString("ATANH"));
                description = (new TextString("The ATANH() function returns the hyperbolic arctangent of a number."));
                this.setLocalName(description);
        }

        this.dirty = true;
    }

    @Override
    public FormulaFunction createBlank() {
        // The copy is built from functionCode, so it gets the same name and description as this
        // instance.
        return new TrigFunction(this.functionCode);
    }

    @Override
    public SpreadsheetStyles.CellType getValueType(CellAddress range, ObjectList args, ObjectVector context, SpreadsheetStyles.NumberFormatCategoryHolder formatHolder, ErrorValue error) {
        // Starts from the declared number type and drops to the error type when any check fails.
        SpreadsheetStyles.CellType type = this.valueType;
        // Only the first argument is inspected.
        CellContent arg = (CellContent) BinaryIo.itemAt2(args, 0);
        if (!CellCalculator.isMultiCellRange(arg, range)) {
            CellContent value = CellCalculator.resolveSingleValue(arg, range);
            SpreadsheetStyles.CellType argType = CellCalculator.expressionType(value, range, context);
            int inRange;
            // Text passes only if it converts to a number. A text cell that does not convert makes
            // the type an error before the domain check is reached.
            if (argType == SpreadsheetStyles.CellType._ct_text && !CellCalculator.canConvertToNumber(value, range, true, context, error)) {
                type = SpreadsheetStyles.CellType._ct_error_value;
            }

            // isInRange reads the value again and applies the domain limits; only a value inside
            // them keeps the number type.
            if (type != SpreadsheetStyles.CellType._ct_error_value) {
                inRange = this.isInRange(range, value, context, error) ? 1 : 0;
                if (inRange != 0) {
                    return type;
                }
            }
        }

        // Reached for a multi-cell range, for text that cannot convert, or for an out-of-domain
        // value.
        type = SpreadsheetStyles.CellType._ct_error_value;
        return type;
    }

    @Override
    public void evaluateNumber(CellAddress range, CellContent arg, DoubleHolder result, int argIndex, int subIndex, ChartObjectBase delegate, ObjectVector context, ErrorValue error) {
        // Only argument index 0 is evaluated; other indexes leave result untouched.
        if (argIndex == 0) {
            // The value is read even when result is null, so any conversion failure is still
            // recorded in error.
            double value = CellCalculator.getNumericValue(arg, range, context, error);
            double computed;
            // Each id is dispatched to exactly one helper, and the computed value is written
            // straight into result with no further checks here.
            switch(this.functionCode) {
                case _fn_sin:
                    // A null result holder means the caller wants no value, so the helper is not
                    // called.
                    if (result != null) {
                        computed = BinaryIo.roundValue(value);
                        result.setValue(computed);
                    }
                    break;
                case _fn_cos:
                    if (result != null) {
                        computed = BinaryIo.scaleValue(value);
                        result.setValue(computed);
                    }
                    break;
                case _fn_tan:
                    if (result != null) {
                        computed = BinaryIo.floorValue(value);
                        result.setValue(computed);
                    }
                    break;
                case _fn_asin:
                    if (result != null) {
                        computed = BinaryIo.fractionPart(value);
                        result.setValue(computed);
                    }
                    break;
                case _fn_acos:
                    if (result != null) {
                        computed = BinaryIo.exponentValue(value);
                        result.setValue(computed);
                    }
                    break;
                case _fn_atan:
                    if (result != null) {
                        computed = BinaryIo.sinhValue(value);
                        result.setValue(computed);
                    }
                    break;
                case _fn_sinh:
                    if (result != null) {
                        computed = BinaryIo.logarithmValue(value);
                        result.setValue(computed);
                    }
                    break;
                case _fn_cosh:
                    if (result != null) {
                        computed = BinaryIo.expValue(value);
                        result.setValue(computed);
                    }
                    break;
                case _fn_tanh:
                    if (result != null) {
                        computed = BinaryIo.asinhValue(value);
                        result.setValue(computed);
                    }
                    break;
                case _fn_asinh:
                    if (result != null) {
                        // This helper and the next two come from CellCalculator and also receive
                        // the error value, unlike the BinaryIo helpers above.
                        computed = CellCalculator.scaledValue(value, error);
                        result.setValue(computed);
                    }
                    break;
                case _fn_acosh:
                    if (result != null) {
                        computed = CellCalculator.checkedRoot(value, error);
                        result.setValue(computed);
                    }
                    break;
                case _fn_atanh:
                    if (result != null) {
                        computed = CellCalculator.checkedNegativeRoot(value, error);
                        result.setValue(computed);
                    }
            }

        }
    }

    @Override
    public void evaluateError(CellAddress range, CellContent arg, FormulaConstants.ErrorHolder holder, int argIndex, int subIndex, ChartObjectBase delegate, ObjectVector context, ErrorValue error) {
        // code holds the outcome of the single-value checks; finalCode is what gets reported.
        FormulaConstants.ErrorCode code = FormulaConstants.ErrorCode._wse_no_error;
        FormulaConstants.ErrorCode finalCode;
        // A multi-cell argument maps straight to invalid value without reading any cell.
        if (CellCalculator.isMultiCellRange(arg, range)) {
            finalCode = FormulaConstants.ErrorCode._wse_invalid_value;
        } else {
            CellContent value = CellCalculator.resolveSingleValue(arg, range);
            // A null resolved value is treated as empty, which skips the text check and goes
            // straight to the domain check.
            SpreadsheetStyles.CellType type = value != null ? value.getValueType(range, context) : SpreadsheetStyles.CellType._ct_empty;
            if (type == SpreadsheetStyles.CellType._ct_text && !CellCalculator.canConvertToNumber(value, range, true, context, error)) {
                code = FormulaConstants.ErrorCode._wse_invalid_value;
            }

            if (code == FormulaConstants.ErrorCode._wse_no_error) {
                boolean inRange = this.isInRange(range, value, context, error);
                if (!inRange) {
                    // Out-of-domain input is reported as invalid number, kept separate from the
                    // invalid value used for bad types. Example: 2 passed under the acos id fails
                    // the -1 to 1 check and gives invalid number.
                    code = FormulaConstants.ErrorCode._wse_invalid_number;
                }
            }

            finalCode = code;
        }

        // With no holder the code is still worked out but then discarded.
        if (holder != null) {
            holder.setError(finalCode);
        }

    }

    /**
     * Returns false only when the numeric value falls outside the domain for the current id; ids
     * with no case below always pass.
     */
    public boolean isInRange(CellAddress range, CellContent arg, ObjectVector context, ErrorValue error) {
        double value = CellCalculator.getNumericValue(arg, range, context, error);
        boolean inRange = true;
        // If reading the value set an error, the domain checks are skipped and true is returned,
        // which leaves the error for the caller to report.
        if (error == null || !error.hasError()) {
            switch(this.functionCode) {
                case _fn_asin:
                case _fn_acos:
                    // Closed interval: -1 and 1 are accepted, while 1.0001 is rejected.
                    if (value < -1.0 || value > 1.0) {
                        inRange = false;
                    }
                    break;
                case _fn_acosh:
                    // Values of 1 or more pass; 0.5 fails.
                    if (value < 1.0) {
                        inRange = false;
                    }
                    break;
                case _fn_atanh:
                    // Open interval: both -1 and 1 are rejected, so 0.99 passes but 1 fails.
                    if (value <= -1.0 || value >= 1.0) {
                        inRange = false;
                    }
                    break;
                default:
                    break;
            }
        }

        return inRange;
    }
}
