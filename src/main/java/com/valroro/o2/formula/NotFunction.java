package com.valroro.o2.formula;

import com.valroro.collect.BooleanHolder;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.formula.SpreadsheetStyles.CellType;
import com.valroro.o2.formula.SpreadsheetStyles.NumberFormatCategory;
import com.valroro.o2.formula.SpreadsheetStyles.NumberFormatCategoryHolder;
import com.valroro.o2.formula.FormulaConstants.ErrorCode;
import com.valroro.o2.formula.FormulaConstants.ErrorHolder;
import com.valroro.o2.formula.FormulaConstants.FunctionGroup;
import com.valroro.o2.formula.FormulaConstants.FunctionId;
import com.valroro.o2.xml.BinaryIo;

/**
 * NOT spreadsheet function. Changes FALSE to TRUE and TRUE to FALSE.
 */
public class NotFunction extends FormulaFunction {

    public NotFunction() {
        super(FunctionGroup._fng_logical, FunctionId._fn_not, new TextString("NOT"), CellType._ct_logical, NumberFormatCategory._dt_general, 1, 1, new TextString("The NOT() function changes FALSE to TRUE or TRUE to FALSE."));
        // Marked dirty at creation.
        dirty = true;
    }

    /**
     * Creates a blank NOT function node.
     *
     * @return New NotFunction instance
     */
    @Override
    public FormulaFunction createBlank() {
        return new NotFunction();
    }

    /**
     * Returns the logical value type since NOT produces a boolean result.
     *
     * @param cellRange Anchor range
     * @param args Formula tree child nodes
     * @param dependents Reference set to populate
     * @param evalContext Evaluation context
     * @param evalError Error accumulator
     * @return {@link CellType#_ct_logical} or error
     */
    @Override
    public CellType getValueType(CellAddress cellRange, ObjectList args, ObjectVector dependents, NumberFormatCategoryHolder evalContext, ErrorValue evalError) {
        // Result starts as the stored value type and is replaced by the error type unless a
        // single, non-error, blank-checked value is found.
        CellType result = valueType;
        CellType resultType = CellType._ct_error_value;
        CellContent valueoOrRangeValueNode = (CellContent) BinaryIo.itemAt2(args, 0);
        // A multi-cell range argument always gives an error type.
        if (!CellCalculator.isMultiCellRange(valueoOrRangeValueNode, cellRange)) {
            valueoOrRangeValueNode = CellCalculator.resolveSingleValue(valueoOrRangeValueNode, cellRange);
            if (CellCalculator.expressionType(valueoOrRangeValueNode, cellRange, dependents) != CellType._ct_error_value &&
                    CellCalculator.isBlankValue(valueoOrRangeValueNode, cellRange, dependents, evalError)) {
                resultType = result;
            }
        }
        if (resultType == CellType._ct_error_value) {
            result = resultType;
        }
        return result;
    }

    /**
     * Evaluates NOT as a boolean transformation: negates the truthiness of the argument.
     *
     * @param cellRange Anchor range
     * @param node Formula node to evaluate
     * @param boolValue Output: negated boolean result
     * @param index Node index
     * @param evalPhase Evaluation phase flags
     * @param recalcVisitor Recalculation visitor
     * @param dependents Dependency set
     * @param evalError Error accumulator
     */
    @Override
    public void evaluateBool(CellAddress cellRange, CellContent node, BooleanHolder boolValue, int index, int evalPhase, ChartObjectBase recalcVisitor, ObjectVector dependents, ErrorValue evalError) {
        CellContent resolved = CellCalculator.resolveSingleValue(node, cellRange);
        // The argument's numeric result is taken as its truth value, and the output is its
        // negation.
        boolean result = CellCalculator.hasNumericResult(resolved, cellRange, dependents, evalError);
        if (boolValue != null) {
            boolValue.setValue(!result);
        }
    }

    /**
     * Evaluates NOT as an error transformation: returns the error from the argument
     * if present, otherwise an invalid-value error.
     *
     * @param cellRange Anchor range
     * @param node Formula node to evaluate
     * @param errorValue Output: error code
     * @param index Node index
     * @param evalPhase Evaluation phase flags
     * @param recalcVisitor Recalculation visitor
     * @param dependents Dependency set
     * @param evalError Error accumulator
     */
    @Override
    public void evaluateError(CellAddress cellRange, CellContent node, ErrorHolder errorValue, int index, int evalPhase, ChartObjectBase recalcVisitor, ObjectVector dependents, ErrorValue evalError) {
        ErrorCode result = ErrorCode._wse_no_error;
        // A range argument gives invalid-value; a single error argument passes its own code on;
        // any other single value also reports invalid-value.
        if (!CellCalculator.isMultiCellRange(node, cellRange)) {
            node = CellCalculator.resolveSingleValue(node, cellRange);
            CellType valueType = node.getValueType(cellRange, dependents);
            if (valueType == CellType._ct_error_value) {
                result = node.getErrorCode(cellRange, dependents);
            } else {
                result = ErrorCode._wse_invalid_value;
            }
        } else {
            result = ErrorCode._wse_invalid_value;
        }
        if (errorValue != null) {
            errorValue.setError(result);
        }
    }

}
