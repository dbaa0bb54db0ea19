/*
 * Formula function that compares two text arguments case-sensitively and yields a logical.
 * createNode gives each call an ExactFunctionState whose two text builders carry the argument
 * texts between evaluation steps. evaluateBool is driven with code 0 to fill the first builder,
 * then with code 1 to fill the second and compare them. getValueType and evaluateError both treat
 * a multi-cell range or an error-typed argument as an error.
 */
package com.valroro.o2.formula;

import com.valroro.collect.BooleanHolder;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;

public class ExactFunction extends FormulaFunction {
    @Override
    public FormulaFunction createBlank() {
        return new ExactFunction();
    }

    @Override
    public ChartObjectBase createNode(CellAddress address, ObjectList argList, int flags) {
        return new ExactFunctionState(this, argList);
    }

    @Override
    public SpreadsheetStyles.CellType getValueType(CellAddress adr, ObjectList argList, ObjectVector formulas, SpreadsheetStyles.NumberFormatCategoryHolder formatCategory, ErrorValue errs) {
        // Starts from the logical type given to the constructor; the first multi-cell range or
        // error-typed argument switches it to the error type and stops the scan.
        var result = this.valueType;
        for (int index = 0, count = BinaryIo.countOf(argList); index < count; ++index) {
            var arg = (CellContent)BinaryIo.itemAt2(argList, index);
            if (arg instanceof RangeNode) {
                if (arg.getCellCount(adr) > 1) {
                    result = SpreadsheetStyles.CellType._ct_error_value;
                    break;
                }
            } else {
                if (CellCalculator.expressionType(arg, adr, formulas) == SpreadsheetStyles.CellType._ct_error_value) {
                    result = SpreadsheetStyles.CellType._ct_error_value;
                    break;
                }
            }
        }
        return result;
    }

    @Override
    public void evaluateBool(CellAddress address, CellContent arg, BooleanHolder target, int code, int option, ChartObjectBase dlgt, ObjectVector formulas, ErrorValue errs) {
        var state = (ExactFunctionState)dlgt;
        CellContent arg2 = null;
        // Reduces the argument to one value: a range contributes the result of its top-left cell,
        // and an array contributes the cell matching the current address; if the range cell is
        // missing, arg2 stays null.
        if (arg instanceof RangeNode) {
            var cell = ((RangeNode) arg).resolveCell(0, 0, address, errs);
            if (cell != null) {
                arg2 = cell.getResultFor(formulas);
            }
        } else if (arg instanceof ArrayNode) {
            arg2 = ((ArrayNode)arg).findCell(address, errs);
        } else {
            arg2 = arg;
        }
        // Code 0 only stores text and the comparison happens on code 1, so code 0 must run first
        // on the same state; target is written only on code 1.
        if (code == 0) {
            CellCalculator.appendFormattedText(address, state.firstArg, arg2, null, formulas, errs);
        } else if (code == 1) {
            CellCalculator.appendFormattedText(address, state.secondArg, arg2, null, formulas, errs);
            var equal = BinaryIo.isEqual(
                    (TextString) state.firstArg,
                    (TextString) state.secondArg);
            if (target != null) {
                target.setValue(equal);
            }
        }
    }

    @Override
    public void evaluateError(CellAddress adr, CellContent arg, FormulaConstants.ErrorHolder target, int code, int option, ChartObjectBase dlgt, ObjectVector formulas, ErrorValue errs) {
        FormulaConstants.ErrorCode errorCode;
        if (arg instanceof RangeNode) {
            // A single-cell range is accepted, a larger one reports an invalid-value error, and
            // any other argument passes on its own error code.
            if (arg.getCellCount(adr) <= 1) return;
            if (target == null) return;
            errorCode = FormulaConstants.ErrorCode._wse_invalid_value;
        } else {
            if (arg.getValueType(adr, formulas) != SpreadsheetStyles.CellType._ct_error_value) return;
            errorCode = arg.getErrorCode(adr, formulas);
            if (target == null) {
                return;
            }
        }
        target.setError(errorCode);
    }

    public ExactFunction() {
        super(FormulaConstants.FunctionGroup._fng_string, FormulaConstants.FunctionId._fn_exact,
                new TextString("EXACT"), SpreadsheetStyles.CellType._ct_logical,
                SpreadsheetStyles.NumberFormatCategory._dt_general, 2, 2,
                new TextString("The EXACT() function returns TRUE if the two text arguments are identical (case-sensitive)."));
        this.dirty = true;
    };
}
