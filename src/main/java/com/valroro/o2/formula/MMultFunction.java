/*
 * Evaluates MMULT for one formula cell. onStart takes exactly two operands and sizes each one as a
 * range, an array literal, or a 1 by 1 cell reference or scalar. It checks that every entry is
 * numeric and that the first operand's column count equals the second's row count. It then builds
 * the whole product as rows of NumberContent, reading entries through elementValue, and stores the
 * element at the calling cell's row and column offset as the result. Failures become an
 * ErrorContent carrying the ErrorValue's code.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;

public class MMultFunction extends FormulaFunction {
    public MMultFunction() {
        super(FormulaConstants.FunctionGroup._fng_mathematics,
                FormulaConstants.FunctionId._fn_mmult,
                new TextString("MMULT"),
                SpreadsheetStyles.CellType._ct_number,
                SpreadsheetStyles.NumberFormatCategory._dt_general, 2, 2,
                new TextString("The MMULT() returns the matrix product of two arrays. The result is an array with the same number of rows as array1 and the same number of columns as array2."));
        this.referenceMode = FormulaConstants.FormulaAutoEvalMode._faes_use;
    }

    /**
     * Returns the number at column col, row row of an operand: a range cell, an array literal
     * entry, or the one referenced cell or scalar, which ignore col and row. Lookup errors go to a
     * temporary ErrorValue and are dropped, while conversion errors reach errorValue; null content
     * reads as 0.
     */
    public double elementValue(CellAddress cellAddress, ObjectVector calcEngine, ErrorValue errorValue, CellContent cellContent, int col, int row) {
        if (cellContent instanceof RangeNode) {
            RangeNode nodeRange = (RangeNode)cellContent;
            ErrorValue errorValueTemp = new ErrorValue();
            Cell cell = nodeRange.resolveCell(col, row, cellAddress, errorValueTemp);
            errorValueTemp.release();
            cellContent = cell.getUpdatedContent();
        } else if (cellContent instanceof ArrayNode) {
            cellContent = (CellContent)BinaryIo.itemAt2((ObjectList)BinaryIo.itemAt2(((ArrayNode)cellContent).getRows(), row), col);
        } else if (cellContent instanceof CellReference) {
            CellReference cellReference = (CellReference)cellContent;
            ErrorValue errorValueTemp = new ErrorValue();
            Cell cell = cellReference.findArea(cellAddress, errorValueTemp);
            errorValueTemp.release();
            cellContent = cell.getUpdatedContent();
        }

        return cellContent != null ? cellContent.getNumericValue(cellAddress, calcEngine, errorValue) : 0.0;
    }

    @Override
    public FormulaFunction createBlank() {
        return new MMultFunction();
    }

    @Override
    public void onStart(CellAddress cellAddress, ObjectList inArgs, ObjectVector calcEngine) {
        ErrorValue errorValue = new ErrorValue();
        int a_rc = 0;
        int b_r = 0;
        int b_c = 0;
        int a_r = 0;
        // The two bounds make this accept exactly two arguments.
        if (BinaryIo.countOf(inArgs) >= 2 && BinaryIo.countOf(inArgs) <= 2) {
            int paramCount = BinaryIo.countOf(inArgs);

            for(int c=0; c < paramCount; ++c) {
                int columns = 0;
                int rows = 0;
                CellContent operand = (CellContent)BinaryIo.itemAt2(inArgs, c);
                if (operand instanceof RangeNode) {
                    RangeNode nodeRange = (RangeNode)operand;
                    rows = nodeRange.getEndRow();
                    columns = nodeRange.getEndColumn();
                    ErrorValue errorValueTemp = new ErrorValue();

                    for(int y=0; y < rows; ++y) {
                        for(int x=0; x < columns; ++x) {
                            Cell cell = nodeRange.resolveCell(x, y, cellAddress, errorValueTemp);
                            if (cell == null || !CellCalculator.isNumericOrNumericText(cell.getUpdatedContent(), cellAddress, calcEngine, errorValue)) {
                                errorValue.setInvalidValue();
                                break;
                            }
                        }

                        if (errorValue.hasError()) {
                            break;
                        }
                    }

                    errorValueTemp.release();
                } else if (operand instanceof ArrayNode) {
                    ObjectList rowStore = ((ArrayNode) operand).getRows();
                    rows=BinaryIo.countOf(rowStore);
                    // columnCount is in fact the row count, so every row is checked; the column
                    // width is taken from the first row alone.
                    int columnCount = BinaryIo.countOf(rowStore);

                    for(int y=0; y < columnCount; ++y) {
                        ObjectList row = (ObjectList) BinaryIo.itemAt2(rowStore, y);
                        if (y == 0) {
                            columns = BinaryIo.countOf(row);
                        }

                        int innerCount = BinaryIo.countOf(row);

                        for(int x=0; x < innerCount; ++x) {
                            if (!CellCalculator.isNumericOrNumericText((CellContent) BinaryIo.itemAt2(row, x), cellAddress, calcEngine, errorValue)) {
                                errorValue.setInvalidValue();
                                break;
                            }
                        }

                        if (errorValue.hasError()) {
                            break;
                        }
                    }
                } else if (operand instanceof CellReference) {
                    CellReference cellRef = (CellReference)operand;
                    Cell cell = cellRef.findArea(cellAddress, errorValue);
                    if (cell == null || !CellCalculator.isNumericOrNumericText(cell.getUpdatedContent(), cellAddress, calcEngine, errorValue)) {
                        errorValue.setInvalidValue();
                        // This break leaves the operand loop at once and skips the size
                        // bookkeeping; the error is reported below.
                        break;
                    }

                    rows = 1;
                    columns = 1;
                } else if (!CellCalculator.isNumericOrNumericText(operand, cellAddress, calcEngine, errorValue)) {
                    errorValue.setInvalidValue();
                } else {
                    rows = 1;
                    columns = 1;
                }

                // a_r and a_rc are the first operand's rows and columns, and b_r and b_c are the
                // second's; multiplication needs a_rc to equal b_r, so a 2 by 3 with a 2 by 2
                // fails.
                if (c == 0) {
                    a_r = rows;
                    a_rc = columns;
                } else {
                    if (a_rc != rows) {
                        errorValue.setInvalidValue();
                    }

                    b_r = rows;
                    b_c = columns;
                }

                if (errorValue.hasError()) {
                    break;
                }
            }
        } else {
            errorValue.setInvalidValue();
        }

        if (errorValue.hasError()) {
            this.cachedResult = new ErrorContent(null, errorValue.getErrorCode());
        } else {
            CellContent operand1 = (CellContent)BinaryIo.itemAt2(inArgs, 0);
            CellContent operand2 = (CellContent)BinaryIo.itemAt2(inArgs, 1);
            ObjectVector rowStore = BinaryIo.createCleared();

            // Each result entry is the sum over k of A[y][k] times B[k][x]; elementValue takes
            // column first, so operand1 is read at (k, y) and operand2 at (x, k). With A =
            // [[1,2],[3,4]] and B = [[5],[6]], the result is 2 by 1: 1*5+2*6 = 17 and 3*5+4*6 =
            // 39.
            for(int y=0; y < a_r; ++y) {
                ObjectVector row = BinaryIo.createCleared();

                for(int x=0; x < b_c; ++x) {
                    double sum = 0.0;

                    for(int k=0; k < b_r; ++k) {
                        sum += this.elementValue(cellAddress, calcEngine, errorValue, operand2, x, k) * this.elementValue(cellAddress, calcEngine, errorValue, operand1, k, y);
                    }

                    BinaryIo.insertItem(row, new NumberContent(null, sum, false), false);
                }

                BinaryIo.insertItem(rowStore, (RefCounted) row, false);
            }

            int r = cellAddress.getRowOffset();
            int c = cellAddress.getColOffset();
            // Offsets past the result's rows or columns fall back to 0, and the picked element is
            // retained before rowStore is released so the cached result outlives the list.
            r = r < a_r ? r : 0;
            c = c < b_c ? c : 0;
            this.cachedResult = (NumberContent)(
                    BinaryIo.itemAt2((ObjectList)BinaryIo.itemAt2(rowStore, r), c) == null
                            ? null
                            : BinaryIo.itemAt2((ObjectList)BinaryIo.itemAt2(rowStore, r), c).retain()
            );
            BinaryIo.releaseList(rowStore);
            if (rowStore != null) {
                rowStore.release();
            }
        }

        errorValue.release();
    }
}
