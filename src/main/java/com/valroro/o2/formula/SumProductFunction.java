/*
 * Evaluates a SUMPRODUCT-style function in two passes over the arguments. The first pass copies
 * each argument to check its kind and its value, and compares its row and column counts against
 * the first argument's. The second pass multiplies corresponding elements into one row-major array
 * of running products, then sums that array. adjustArg and postProcess wrap and unwrap the parse
 * context around each argument.
 */
package com.valroro.o2.formula;

import static com.valroro.o2.formula.SpreadsheetStyles.CellType._ct_empty;
import static com.valroro.o2.formula.SpreadsheetStyles.CellType._ct_error_value;
import static com.valroro.o2.formula.SpreadsheetStyles.CellType._ct_invalid;
import static com.valroro.o2.formula.SpreadsheetStyles.CellType._ct_number;
import static com.valroro.o2.formula.SpreadsheetStyles.NumberFormatCategory._dt_general;
import static com.valroro.o2.formula.FormulaConstants.ErrorCode._wse_invalid_value;
import static com.valroro.o2.formula.FormulaConstants.ErrorCode._wse_no_error;
import static com.valroro.o2.formula.FormulaConstants.FormulaAutoEvalMode._faes_use;
import static com.valroro.o2.formula.FormulaConstants.FunctionGroup._fng_mathematics;
import static com.valroro.o2.formula.FormulaConstants.FunctionId._fn_sumproduct;
import static com.valroro.o2.xml.FormatConstants.TriState._true;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.formula.SpreadsheetStyles.CellType;
import com.valroro.o2.formula.FormulaConstants.ErrorCode;
import com.valroro.o2.xml.BinaryIo;

public class SumProductFunction extends FormulaFunction {
    @Override
    public void onStart(CellAddress range, ObjectList ref, ObjectVector sharedVars) {
        ErrorCode errorCode = _wse_no_error;
        ErrorValue error = new ErrorValue();
        // -1 marks that no argument has set the shape yet.
        int rowCount = -1;
        int numArgs = BinaryIo.countOf(ref);
        int columnCount = -1;
        int argNum = 0;
        // every argument must be valid and of the same size
        while (argNum < numArgs) {
            CellContent arrayLet = (CellContent) BinaryIo.itemAt2(ref, argNum);
            CellContent copyArray = arrayLet != null ? arrayLet.copy(range, sharedVars) : null;
            if (copyArray != null) {
                int curRows = copyArray.getRowCount(range);
                int curColumns = copyArray.getColumnCount(range);
                CellType elementType = copyArray.getValueType(range, sharedVars);
                // A value that is not a range, reference or array must be a number. An error value
                // passes its own code on; anything else gives _wse_invalid_value.
                if (!(copyArray instanceof RangeNode) && !(copyArray instanceof CellReference) && !(copyArray instanceof ArrayNode)) {
                    if (elementType == _ct_error_value)
                        errorCode = copyArray.getErrorCode(range, sharedVars);
                    else if (elementType != _ct_number)
                        errorCode = _wse_invalid_value;
                } else if ((curRows == 1) && (curColumns == 1) && ((elementType == _ct_empty) || (elementType == _ct_error_value))) {
                    errorCode = _wse_invalid_value;
                }
                if ((rowCount == -1) && (columnCount == -1)) {
                    rowCount = curRows;
                    columnCount = curColumns;
                } else if ((curRows != rowCount) || (curColumns != columnCount))
                    errorCode = _wse_invalid_value;
            } else
                errorCode = _wse_invalid_value;
            // The copy made for checking is released whether or not it passed. The loop moves to
            // the next argument only when no error was set.
            if (copyArray != null) {
                copyArray.release();
                copyArray = null;
            }
            if (errorCode == _wse_no_error) {
                ++argNum;
                continue;
            }
            if (copyArray != null) copyArray.release();
            break;
        }
        double value = 0;
        if (errorCode == _wse_no_error) {
            // Every argument now has the same shape, so one array of rows times columns holds the
            // running products.
            int numElements = rowCount * columnCount;
            double[] elementArray = new double[numElements];
            argNum = 0;
            numArgs = BinaryIo.countOf(ref);
            while (argNum < numArgs) {
                CellContent curArg = (CellContent) BinaryIo.itemAt2(ref, argNum);
                CellContent argRange = curArg != null ? curArg.copy(range, sharedVars) : null;
                for (int curRow = 0; curRow < rowCount; ++curRow) {
                    for (int curColumn = 0; curColumn < columnCount; ++curColumn) {
                        double elementValue;
                        // Elements that are not numbers, including missing ones, count as 0, which
                        // makes the product at that position 0.
                        CellContent element = argRange.getSubexpressionAt(curColumn, curRow, range, error);
                        CellType elementType = element != null ? element.getValueType(range, sharedVars) : _ct_invalid;
                        if (elementType == _ct_number)
                            elementValue = element.getNumber(range, sharedVars, error);
                        else
                            elementValue = 0;
                        // Row-major index: in a 2-by-3 shape, row 1, column 2 is at 1 * 3 + 2 = 5.
                        // The first argument writes the array and later ones multiply into it. For
                        // 1-by-3 arguments {1,2,3} and {4,5,6}, the array ends as 4, 10, 18, which
                        // sums to 32.
                        int curIndex = curRow * columnCount + curColumn;
                        if (argNum == 0)
                            elementArray[curIndex] = elementValue;
                        else
                            elementArray[curIndex] *= elementValue;
                    }
                }
                if (argRange != null) argRange.release();
                ++argNum;
            }
            value = 0;
            for (int curRow = 0; curRow < rowCount; ++curRow) {
                for (int curColumn = 0; curColumn < columnCount; ++curColumn) {
                    value += elementArray[curRow * columnCount + curColumn];
                }
            }
        }
        this.cachedResult = errorCode == _wse_no_error ? new NumberContent(null, value, false) : new ErrorContent(null, errorCode);
        this.valueType = this.cachedResult.getValueType(range, sharedVars);
        error.release();
    }

    public SumProductFunction() {
        super(_fng_mathematics, _fn_sumproduct, new TextString("SUMPRODUCT"), _ct_invalid, _dt_general, 1, Integer.MAX_VALUE, new TextString("The SUMPRODUCT() function returns the sum of the products of corresponding values."));
        this.dirty = true;
        this.referenceMode = _faes_use;
    }

    @Override
    public ParseOptions adjustArg(ParseOptions node) {
        // Each argument is parsed under a new ParseOptions that wraps the current one with _true;
        // postProcess later releases that wrapper.
        return new ParseOptions(node, _true);
    }

    @Override
    public ParseOptions postProcess(ParseOptions node) {
        // The wrapper made by adjustArg is dropped, giving back the context it wrapped.
        ParseOptions parent = node != null ? node.getParent() : null;
        if (node != null) node.release();
        return parent;
    }

    @Override
    public FormulaFunction createBlank() {
        return new SumProductFunction();
    }
}
