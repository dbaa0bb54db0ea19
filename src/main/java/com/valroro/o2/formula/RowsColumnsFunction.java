/*
 * One class serves both the ROWS and COLUMNS spreadsheet functions, chosen by the function code
 * passed to the constructor and kept for createBlank. Each takes one argument, which must be a
 * range, a single cell reference or an array; any other argument gives an error type and an
 * invalid-value error. Evaluation writes the row or column count of that argument into valueOut,
 * using the selected range to resolve it.
 */
package com.valroro.o2.formula;

import com.valroro.collect.DoubleHolder;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;

public class RowsColumnsFunction extends FormulaFunction {
    public RowsColumnsFunction(FormulaConstants.FunctionId code) {
        super(FormulaConstants.FunctionGroup._fng_general, code,
            null, SpreadsheetStyles.CellType._ct_number,
            SpreadsheetStyles.NumberFormatCategory._dt_general, 1, 1, null);
        // Only the ROWS and COLUMNS codes receive a name and description; any other code leaves
        // both as the null given to the super constructor.
        switch (code) {
            case _fn_rows:
                setName(new TextString("ROWS"));
                setLocalName(new TextString(
                    "The ROWS() function returns the number of rows in an array."));
                break;

            case _fn_columns:
                setName(new TextString("COLUMNS"));
                setLocalName(new TextString(
                    "The COLUMNS() function returns the number of columns in an array."));
                break;

            default:
                break;
        }

        this.dirty = true;
        this.referenceMode =
            FormulaConstants.FormulaAutoEvalMode._faes_use;
        this.suppressed = false;
        this.inArray = true;
    }

    @Override
    public FormulaFunction createBlank() {
        // Passing functionCode on keeps a blank copy the same function, ROWS or COLUMNS.
        return (new RowsColumnsFunction(this.functionCode));
    }

    @Override
    public SpreadsheetStyles.CellType getValueType(
        CellAddress selectedRange,
        ObjectList indexMap, ObjectVector arguments,
        SpreadsheetStyles.NumberFormatCategoryHolder dataTypeOut,
        ErrorValue errorOut) {
        SpreadsheetStyles.CellType cellType = this.valueType;
        CellContent textNode =
            (CellContent) BinaryIo.itemAt2(indexMap, 0);
        // Only the argument node's class is checked here, not its contents, so any range or array
        // counts as valid.
        if (!(textNode instanceof RangeNode)
            && !(textNode instanceof CellReference)
            && !(textNode instanceof ArrayNode)) {
            cellType = SpreadsheetStyles.CellType._ct_error_value;
        }
        return cellType;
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
        // A single cell reference counts as one row and one column, so both functions yield 1 for
        // it.
        if (parameter instanceof CellReference) {
            if (valueOut != null) {
                d = 1;
            } else {
                return;
            }
        } else if (parameter instanceof RangeNode) {
            // For a range, the count comes from the node itself, measured against selectedRange; a
            // function code other than ROWS or COLUMNS returns without writing valueOut.
            boolean rowSet = true;
            switch (this.functionCode) {
                case _fn_rows:
                    if (valueOut != null) {
                        d = ((RangeNode) parameter)
                            .getRowCount(selectedRange);
                    } else {
                        return;
                    }
                    break;

                case _fn_columns:
                    if (valueOut != null) {
                        d = ((RangeNode) parameter)
                            .getColumnCount(selectedRange);
                    } else {
                        return;
                    }
                    break;

                default:
                    rowSet = false;
                    break;
            }

            if (!rowSet) {
                return;
            }
        } else if (parameter instanceof ArrayNode) {
            boolean rowSet = true;
            switch (this.functionCode) {
                case _fn_rows:
                    if (valueOut != null) {
                        d = ((ArrayNode) parameter)
                            .getRowCount(selectedRange);
                    } else {
                        return;
                    }
                    break;

                case _fn_columns:
                    if (valueOut != null) {
                        d = ((ArrayNode) parameter)
                            .getColumnCount(selectedRange);
                    } else {
                        return;
                    }
                    break;

                default:
                    rowSet = false;
                    break;
            }

            if (!rowSet) {
                return;
            }
        } else {
            // Any other argument leaves valueOut untouched; the matching invalid-value error comes
            // from evaluateError.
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
        // Unlike RoundUpFunction, this always writes to errorOut, so a valid argument resets it to
        // no error and overwrites any earlier error.
        FormulaConstants.ErrorCode tempError =
            FormulaConstants.ErrorCode._wse_no_error;
        if (!(parameter instanceof RangeNode)
            && !(parameter instanceof CellReference)
            && !(parameter instanceof ArrayNode)) {
            tempError = FormulaConstants.ErrorCode._wse_invalid_value;
        }
        if (errorOut != null) {
            errorOut.setError(tempError);
        }
    }
}
