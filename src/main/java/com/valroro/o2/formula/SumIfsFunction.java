/*
 * Evaluates a SUMIFS-style function, using a byte array of match flags as the shared state.
 * onStart takes the sum range first and fixes the shape that every criteria range must repeat.
 * Each range and criterion pair then only ever clears flags, so a cell stays selected only if it
 * passes every pair. Finally accumulateIfMatch adds the numeric sum-range cells that are still
 * selected. Either the total or the first shape or argument error is cached.
 */
package com.valroro.o2.formula;

import static com.valroro.o2.formula.SpreadsheetStyles.CellType._ct_empty;
import static com.valroro.o2.formula.SpreadsheetStyles.CellType._ct_number;
import static com.valroro.o2.formula.SpreadsheetStyles.CellType._ct_text;
import static com.valroro.o2.formula.SpreadsheetStyles.NumberFormatCategory._dt_general;
import static com.valroro.o2.formula.FormulaConstants.FormulaAutoEvalMode._faes_use;
import static com.valroro.o2.formula.FormulaConstants.FunctionGroup._fng_mathematics;
import static com.valroro.o2.formula.FormulaConstants.FunctionId._fn_sumifs;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.formula.SpreadsheetStyles.CellType;
import com.valroro.o2.xml.BinaryIo;

public class SumIfsFunction extends FormulaFunction {
    public SumIfsFunction() {
        super(_fng_mathematics, _fn_sumifs, new TextString("SUMIFS"), _ct_number, _dt_general, 3, 255, new TextString("The SUMIFS() function adds the cells specified by a given set of conditions or criteria."));
        this.dirty = true;
        this.suppressed = true;
        this.referenceMode = _faes_use;
    }

    /**
     * Returns value plus node's number when the flag at matchIndex is 1 and node is either a
     * number or text that canConvertToNumber accepts. Null, empty and other values return value
     * unchanged. The type test runs before the flag test, so the conversion check happens even for
     * cells whose flag is cleared.
     */
    public double accumulateIfMatch(CellAddress range, CellContent node, double value, byte[] matchArray, int matchIndex, ObjectVector sharedVars, ErrorValue error) {
        CellType cellType = node != null ? node.getValueType(range, sharedVars) : _ct_empty;
        if (((cellType == _ct_text) && CellCalculator.canConvertToNumber(node, range, true, sharedVars, error)) || (cellType == _ct_number))
            if (matchArray[matchIndex] == 1) value += node.getNumericValue(range, sharedVars, error);
        return value;
    }

    @Override
    public FormulaFunction createBlank() {
        return new SumIfsFunction();
    }

    @Override
    public void onStart(CellAddress range, ObjectList ref, ObjectVector sharedVars) {
        ErrorValue error = new ErrorValue();
        int arrayElements = 0;
        int columnCount = 0;
        int rowCount = 0;
        CellContent sumRange = null;
        CellContent criteriaRange = null;
        CellContent curArg = null;
        int numArgs = BinaryIo.countOf(ref);
        // one flag per cell of the sum range, cleared where a criterion does not match
        byte[] matchArray = null;
        // The arguments must be the sum range followed by complete range/criterion pairs, which
        // means an odd count of at least 3. Five arguments give two pairs; four are rejected.
        if ((numArgs < 3) || (numArgs % 2 == 0))
            error.setInvalidValue();
        else {
            // The defaults describe a single cell. A single-cell sum range therefore gets a
            // one-element flag array, and every criteria range must then also be a single cell.
            rowCount = (columnCount = (arrayElements = 1));
            for (int argNum = 0; argNum < numArgs; ++argNum) {
                curArg = (CellContent) BinaryIo.itemAt2(ref, argNum);
                if (argNum == 0) {
                    if (CellCalculator.isMultiCellRange(curArg, range)) {
                        CellContent arrayRange = curArg;
                        // The sum range's rows times columns set arrayElements. A 3-by-2 sum range
                        // gives 6 flags, all starting at 1.
                        rowCount = ((RangeNode) arrayRange).getRowCount(range);
                        columnCount = ((RangeNode) arrayRange).getColumnCount(range);
                        arrayElements = rowCount * columnCount;
                        byte[] intArr = new byte[arrayElements];
                        matchArray = intArr;
                        for (int i = 0; i < arrayElements; ++i) {
                            matchArray[i] = 1;
                        }
                        sumRange = curArg;
                    } else {
                        if ((curArg != null) && (curArg instanceof CellReference)) {
                            matchArray = new byte[]{1};
                            sumRange = curArg;
                        } else {
                            error.setInvalidValue();
                            break;
                        }
                    }
                } else if (argNum % 2 != 0) {
                    if (CellCalculator.isMultiCellRange(curArg, range)) {
                        // A criteria range must match the sum range's row and column counts
                        // exactly, not just its cell count. So A1:A6 is rejected against a 3-by-2
                        // sum range.
                        if ((rowCount != ((RangeNode) curArg).getRowCount(range)) || (columnCount != ((RangeNode) curArg).getColumnCount(range))) {
                            error.setInvalidValue();
                            break;
                        } else
                            criteriaRange = curArg;
                    } else {
                        if ((curArg == null) || !(curArg instanceof CellReference) || (rowCount != 1) || (columnCount != 1)) {
                            error.setInvalidValue();
                            break;
                        }
                        criteriaRange = curArg;
                    }
                } else {
                    // A criterion must be a single, non-null value; a multi-cell range given as a
                    // criterion is rejected.
                    if (!CellCalculator.isMultiCellRange(curArg, range) && (criteriaRange != null) && (curArg != null)) {
                        CriteriaCondition condition = CountIfFunction.criteriaFromArg(range, curArg);
                        if (CellCalculator.isMultiCellRange(criteriaRange, range)) {
                            int numElements = criteriaRange.getCellCount(range);
                            // Flag i is cleared by criteria element i, so both ranges are taken to
                            // list their elements in the same order. With sum range A1:A3 = 10,
                            // 20, 30 and a condition matching only B1 and B3 of B1:B3, the flags
                            // become 1, 0, 1 and the total is 40.
                            for (int i = 0; i < numElements; ++i) {
                                CellContent curElement = CellCalculator.elementAt(criteriaRange, i, range);
                                if (!condition.evaluate(range, curElement, sharedVars)) {
                                    matchArray[i] = 0;
                                }
                            }
                        } else {
                            if (!condition.evaluate(range, criteriaRange, sharedVars))
                                matchArray[0] = 0;
                        }
                        if (condition != null) condition.release();
                    } else {
                        error.setInvalidValue();
                        break;
                    }
                }
            }
        }
        double value = 0.0d;
        if (!error.hasError()) {
            if (CellCalculator.isMultiCellRange(sumRange, range)) {
                CellContent argRange = sumRange;
                int numElements = argRange.getCellCount(range);
                // The sum range is counted again here and must still hold arrayElements cells;
                // otherwise the result is _wse_invalid_value.
                if (numElements == arrayElements) {
                    for (int elementNum = 0; elementNum < numElements; ++elementNum) {
                        curArg = CellCalculator.elementAt(argRange, elementNum, range);
                        value = accumulateIfMatch(range, curArg, value, matchArray, elementNum, sharedVars, error);
                    }
                } else
                    error.setInvalidValue();
            } else if ((sumRange != null) && (sumRange instanceof CellReference) && (arrayElements == 1)) {
                value = accumulateIfMatch(range, sumRange, value, matchArray, 0, sharedVars, error);
            } else
                error.setInvalidValue();
        }
        this.cachedResult = !error.hasError() ? new NumberContent(null, value, false) : new ErrorContent(null, error.getErrorCode());
        error.release();
    }
}
