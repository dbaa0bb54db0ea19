/*
 * Implements a one-argument formula function that flips an array node so its rows become columns,
 * and otherwise passes a single value through. onStart does all the work: it reads the first
 * argument, builds or looks up a result and stores it in cachedResult. An ErrorValue collected
 * along the way overrides that result at the end. A multi-cell range that is not an array node
 * gives an invalid-value error.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;

public class TransposeFunction extends FormulaFunction {
    public TransposeFunction() {
        super(FormulaConstants.FunctionGroup._fng_lookup_and_reference, FormulaConstants.FunctionId._fn_transpose, new TextString("TRANSPOSE"), SpreadsheetStyles.CellType._ct_text, SpreadsheetStyles.NumberFormatCategory._dt_general, 1, 1, new TextString("The TRANSPOSE() converts a vertical range of cells to a horizontal range or vice versa."));
        this.dirty = true;
        this.suppressed = true;
    }

    @Override
    public FormulaFunction createBlank() {
        return new TransposeFunction();
    }

    @Override
    public void onStart(CellAddress range, ObjectList args, ObjectVector context) {
        ErrorValue error = new ErrorValue();
        // Only the first argument is used; later indexes pass through the loop without effect.
        int argCount = BinaryIo.countOf(args);

        for(int argIndex = 0; argIndex < argCount; ++argIndex) {
            CellContent arg = (CellContent) BinaryIo.itemAt2(args, argIndex);
            if (argIndex == 0) {
                RefCounted result = null;
                if (arg != null && arg instanceof ArrayNode) {
                    ArrayNode array = (ArrayNode) arg;
                    // rows collects the transposed output, with one inner vector per source
                    // column, all created before any item is placed.
                    ObjectVector rows = BinaryIo.createCleared();

                    // One output row per source column
                    int index;
                    for(index = 0; index < array.getColumnCount(range); ++index) {
                        BinaryIo.insertItem(rows, (RefCounted) BinaryIo.createCleared(), false);
                    }

                    // The item at source row r, column c is appended to output row c, so each
                    // output row fills in source-row order. Example: a 2 by 3 source gives 3
                    // output rows of 2 items, and the item at row 1, column 2 becomes item 1 of
                    // output row 2.
                    for(index = 0; index < array.getRowCount(range); ++index) {
                        ObjectList sourceRow = array.getRow(index);

                        for(int column = 0; column < array.getColumnCount(range); ++column) {
                            ObjectVector targetRow = (ObjectVector)BinaryIo.itemAt((ObjectList) rows, column);
                            BinaryIo.insertItem(targetRow, BinaryIo.itemAt(sourceRow, column), true);
                        }
                    }

                    result = new ArrayNode(null, rows, true);
                    this.cachedResult = (CellContent) result;
                } else if (CellCalculator.isMultiCellRange(arg, range)) {
                    error.setInvalidValue();
                } else if (arg != null && arg.isVolatile()) {
                    // Volatile arguments are treated as references: the column and row are
                    // resolved against the calling range, and the result comes from that cell in
                    // the owning sheet. If the cell or its result is missing, cachedResult is left
                    // as it was.
                    FormulaReference reference = (FormulaReference) arg;
                    Cell cell = range.owner.getCellEntry(reference.resolveColumn(range), reference.resolveRow(range));
                    if (cell != null) {
                        CellContent cellResult = cell.getResultFor(context);
                        if (cellResult != null) {
                            result = cellResult.retain();
                            this.cachedResult = (CellContent) result;
                        }
                    }
                } else {
                    // Any other single value is retained and returned unchanged; a null argument
                    // stores null.
                    if (arg != null) {
                        result = arg.retain();
                    }
                    this.cachedResult = (CellContent) result;
                }
            }
        }

        // An error set during the loop replaces any cached result with an ErrorContent carrying
        // its code.
        if (error.hasError()) {
            this.cachedResult = new ErrorContent(null, error.getErrorCode());
        }

        error.release();
    }
}
