/*
 * Evaluates a SUMIF-style function. Each cell of a criteria range that satisfies a criterion
 * contributes a number: either its own value or the value at the same offset from an optional
 * sum-range start. onStart checks the argument kinds, resolves the criteria range's corners and
 * clamps them to the grid's extent. It then builds a CriteriaFunction whose result condition
 * accumulateMatch tests cell by cell, and caches either the total or an error content.
 */
package com.valroro.o2.formula;

import static com.valroro.o2.formula.SpreadsheetStyles.CellType._ct_number;
import static com.valroro.o2.formula.SpreadsheetStyles.NumberFormatCategory._dt_general;
import static com.valroro.o2.formula.FormulaConstants.ErrorCode._wse_invalid_args;
import static com.valroro.o2.formula.FormulaConstants.ErrorCode._wse_invalid_value;
import static com.valroro.o2.formula.FormulaConstants.FormulaAutoEvalMode._faes_invalid;
import static com.valroro.o2.formula.FormulaConstants.FormulaAutoEvalMode._faes_lookup_strict;
import static com.valroro.o2.formula.FormulaConstants.FormulaAutoEvalMode._faes_use;
import static com.valroro.o2.formula.FormulaConstants.FunctionGroup._fng_mathematics;
import static com.valroro.o2.formula.FormulaConstants.FunctionId._fn_sumif;

import com.valroro.collect.DoubleHolder;
import com.valroro.collect.MathUtil;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.formula.SpreadsheetStyles.CellType;
import com.valroro.o2.formula.FormulaConstants.ErrorCode;
import com.valroro.o2.formula.FormulaConstants.FormulaAutoEvalMode;
import com.valroro.o2.xml.BinaryIo;

public class SumIfFunction extends FormulaFunction {
    public SumIfFunction() {
        // Takes 2 or 3 arguments: the criteria range, the criterion and an optional sum range.
        super(_fng_mathematics, _fn_sumif, new TextString("SUMIF"), _ct_number, _dt_general, 2, 3, new TextString("The SUMIF() function sums the values that match a given criteria."));
        this.dirty = true;
        this.suppressed = true;
    }

    @Override
    public FormulaFunction createBlank() {
        return new SumIfFunction();
    }

    @Override
    public ChartObjectBase createNode(CellAddress range, ObjectList ref, int curIndex) {
        return new CriteriaFunction(range, this, ref);
    }

    @Override
    public FormulaAutoEvalMode getReferenceMode(CellContent node, int argNum) {
        FormulaAutoEvalMode mode = _faes_invalid;
        // Arguments 0 and 2 are the criteria and sum ranges and use _faes_use; argument 1, the
        // criterion, gets _faes_lookup_strict.
        if ((argNum == 0) || (argNum == 2))
            mode = _faes_use;
        else
            mode = _faes_lookup_strict;
        return mode;
    }

    public void accumulateMatch(CellGrid area, CellAddress range, CriteriaCondition condition, int row, int column, boolean useAltRef, int altRefRow, int altRefColumn, DoubleHolder total, ObjectVector sharedVars, ErrorValue error) {
        // The condition tests a temporary reference to the cell at row and column of area. That
        // reference and any offset reference are released before returning, so a call leaves no
        // new objects behind.
        CellReference cellRef = new CellReference(null, area, false, column, row, true, true, false);
        if (condition.evaluate(range, cellRef, sharedVars)) {
            CellReference matchRef;
            CellReference altCellRef = null;
            if (useAltRef) {
                // When a sum range was given, the value is read from the cell at altRefRow and
                // altRefColumn, also in area. A matched cell that is not a number adds nothing.
                matchRef = new CellReference(null, area, false, altRefColumn, altRefRow, true, true, false);
                altCellRef = matchRef;
            } else
                matchRef = cellRef;
            CellType cellType = matchRef.getValueType(range, sharedVars);
            if (cellType == _ct_number) {
                double value = matchRef.getNumber(range, sharedVars, error);
                // total is the running sum shared across every call from onStart. A null holder
                // means matches are tested but not summed.
                if (total != null) total.setValue(total.getValue() + value);
            }
            if (altCellRef != null) altCellRef.release();
        }
        cellRef.release();
    }

    @Override
    public void onStart(CellAddress range, ObjectList ref, ObjectVector sharedVars) {
        ErrorCode errorCode = _wse_invalid_value;
        CellContent rangeRef = (CellContent) BinaryIo.itemAt2(ref, 0);
        CellContent condition = (CellContent) BinaryIo.itemAt2(ref, 1);
        CellContent sumRange = (CellContent) BinaryIo.itemAt(ref, 2);
        // The criteria range must be a cell reference or range node. The sum range must be one of
        // those or absent. Anything else gives _wse_invalid_args.
        if (((rangeRef instanceof CellReference) || (rangeRef instanceof RangeNode)) && ((sumRange == null) || (sumRange instanceof CellReference) || (sumRange instanceof RangeNode))) {
            boolean useAltRef = false;
            int altRefRow = 0;
            int altRefColumn = 0;
            if (sumRange != null) {
                FormulaReference altRef = (FormulaReference) sumRange;
                // Only the top-left cell of the sum range is used, and onStart passes offsets so
                // each criteria cell maps to the same relative position. With criteria range B2:C3
                // and a sum range starting at E5, B2 maps to E5 and C3 maps to F6.
                altRefRow = altRef.resolveRow(range);
                altRefColumn = altRef.resolveColumn(range);
                useAltRef = true;
            }
            CellCalculator.resolveSingleValue(condition, range);
            ErrorValue error = new ErrorValue();
            FormulaReference startRef = (FormulaReference) rangeRef;
            int rangeStartRow = startRef.resolveRow(range);
            int rangeEndRow = startRef.resolveRowRef(range);
            int rangeStartColumn = startRef.resolveColumn(range);
            int rangeEndColumn = startRef.resolveColumnRef(range);
            CellGrid area = startRef.getArea();
            int areaColumns = area.getUsedRowCount();
            int areaRows = area.getColumnExtent();
            // The end row is capped by the grid's getUsedRowCount and the end column by
            // getColumnExtent. So a range ending at row 1000 stops at 20 when the used row count
            // is 20.
            rangeEndRow = MathUtil.min(rangeEndRow, areaColumns);
            rangeEndColumn = MathUtil.min(rangeEndColumn, areaRows);
            // A CriteriaFunction built from the same arguments supplies the condition. It is
            // released only after the scan, once its condition is no longer used.
            CriteriaFunction conditionFunc = new CriteriaFunction(range, this, ref);
            CriteriaCondition conditionEval = conditionFunc.result;
            DoubleHolder total = new DoubleHolder(0.0d);
            int curRow;
            for (curRow = rangeStartRow; curRow <= rangeEndRow; ++curRow) {
                int curColumn;
                for (curColumn = rangeStartColumn; curColumn <= rangeEndColumn; ++curColumn) {
                    accumulateMatch(area, range, conditionEval, curRow, curColumn, useAltRef, altRefRow + curRow - rangeStartRow, altRefColumn + curColumn - rangeStartColumn, total, sharedVars, error);
                }
            }
            // Any error recorded while reading matched numbers replaces the total with that
            // error's code.
            if (!error.hasError()) {
                this.cachedResult = new NumberContent(null, total.getValue(), false);
            } else {
                errorCode = error.getErrorCode();
            }
            conditionFunc.release();
            error.release();
        } else
            errorCode = _wse_invalid_args;
        // If no number was stored, the error content carries _wse_invalid_args for wrong argument
        // kinds, or the code taken from error.
        if (this.cachedResult == null) {
            this.cachedResult = new ErrorContent(null, errorCode);
        }
        this.valueType = this.cachedResult.getValueType(range, sharedVars);
    }
}
