/*
 * Evaluates MINVERSE for one formula cell. onStart first checks the single argument, which must be
 * a square range or array literal whose entries are all numeric, or else a numeric cell reference
 * or scalar. A scalar or referenced value is inverted as 1/x by computeInverse. For a range or
 * array, the values are copied into a list of NumberContent rows and inverted by Gauss-Jordan
 * elimination, with the inverse built in a flat row-major buffer; the cell then gets the element
 * at its own row and column offset. Failures are gathered in one ErrorValue and turned into an
 * ErrorContent result.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;

public class MInverseFunction extends FormulaFunction {
    public void computeInverse(double val, ErrorValue errorValue) {
        // A zero value has no reciprocal, so only the error is set and cachedResult is left alone;
        // onStart turns the error into an ErrorContent. Otherwise, for example, 4 gives 0.25.
        if (val == 0.0) {
            errorValue.setInvalidNumber();
        } else {
            this.cachedResult = new NumberContent(null, 1.0 / val, false);
        }
    }

    public MInverseFunction() {
        super(FormulaConstants.FunctionGroup._fng_mathematics,
                FormulaConstants.FunctionId._fn_minverse,
                new TextString("MINVERSE"),
                SpreadsheetStyles.CellType._ct_number,
                SpreadsheetStyles.NumberFormatCategory._dt_general, 1, 1,
                new TextString("The MINVERSE() returns the inverse matrix for the matrix stored in an array."));
        this.referenceMode = FormulaConstants.FormulaAutoEvalMode._faes_use;
    }

    @Override
    public FormulaFunction createBlank() {
        return new MInverseFunction();
    }

    @Override
    public void onStart(CellAddress cellAddress, ObjectList inArgs, ObjectVector calcEngine) {
        ErrorValue errorValue = new ErrorValue();
        CellContent cellContent;

        // Each accepted path leaves this block with break checkArgs, so the setInvalidValue at its
        // end runs only when a reference or scalar argument is not numeric.
        checkArgs:
        if (BinaryIo.countOf(inArgs) != 1) {
            errorValue.setInvalidValue();
            cellContent = null;
        } else {
            cellContent = (CellContent)BinaryIo.itemAt2(inArgs, 0);
            if (cellContent instanceof RangeNode) {
                RangeNode rangeNode = (RangeNode)cellContent;
                int maxRow = rangeNode.getEndRow();
                int maxCol = rangeNode.getEndColumn();
                // The range's row and column extents must match; a 2 by 3 range is rejected before
                // any cell is read.
                if (maxRow != maxCol) {
                    errorValue.setInvalidValue();
                    break checkArgs;
                } else {
                    ErrorValue errorValueTemp = new ErrorValue();

                    for (int r = 0; r < maxRow; ++r) {
                        for (int c = 0; c < maxCol; ++c) {
                            // Cell lookup reports into errorValueTemp, so a failed lookup shows up
                            // here only as a null cell, which is then turned into an invalid-value
                            // error.
                            Cell cell = rangeNode.resolveCell(c, r, cellAddress, errorValueTemp);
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
                    break checkArgs;
                }
            } else if (cellContent instanceof ArrayNode) {
                ObjectList rows = ((ArrayNode)cellContent).getRows();
                int rowCount = BinaryIo.countOf(rows);
                // Both counts are the number of rows, so every row is visited and each must hold
                // exactly rowCount entries, which makes the array square.
                int firstColumnCount = BinaryIo.countOf(rows);

                for (int r = 0; r < firstColumnCount; ++r) {
                    ObjectList rowId = (ObjectList) BinaryIo.itemAt2(rows, r);
                    if (BinaryIo.countOf(rowId) != rowCount) {
                        errorValue.setInvalidValue();
                        break checkArgs;
                    }

                    int columnCount = BinaryIo.countOf(rowId);

                    for (int c = 0; c < columnCount; ++c) {
                        CellContent cellValue = (CellContent) BinaryIo.itemAt2(rowId, c);
                        // A non-numeric entry flags the error without leaving the loops; it is
                        // acted on after the block.
                        if (!CellCalculator.isNumericOrNumericText(cellValue, cellAddress, calcEngine, errorValue)) {
                            errorValue.setInvalidValue();
                        }
                    }
                }
                break checkArgs;
            } else if (cellContent instanceof CellReference) {
                CellReference cellReference = (CellReference)cellContent;
                // A single referenced cell is treated as a 1 by 1 matrix, so its content is read
                // and inverted like a scalar.
                CellContent cellValue = cellReference.findArea(cellAddress, errorValue).getUpdatedContent();
                if (CellCalculator.isNumericOrNumericText(cellValue, cellAddress, calcEngine, errorValue)) {
                    this.computeInverse(CellCalculator.getNumericValue(cellValue, cellAddress, calcEngine, errorValue), errorValue);
                    break checkArgs;
                }
            } else if (CellCalculator.isNumericOrNumericText(cellContent, cellAddress, calcEngine, errorValue)) {
                this.computeInverse(CellCalculator.getNumericValue(cellContent, cellAddress, calcEngine, errorValue), errorValue);
                break checkArgs;
            }

            errorValue.setInvalidValue();
        }

        // Scalar and single-reference results were already stored by computeInverse, so only
        // errors, ranges and arrays need work here; the last else just releases errorValue.
        if (errorValue.hasError()) {
            this.cachedResult = new ErrorContent(null, errorValue.getErrorCode());
            errorValue.release();
        } else if (cellContent instanceof RangeNode || cellContent instanceof ArrayNode) {
            ObjectVector newArray = BinaryIo.createCleared();
            int matrixSize = 0;
            double[] dataBuffer;
            NumberContent fc;
            if (cellContent instanceof RangeNode) {
                RangeNode rangeNode = (RangeNode)cellContent;
                matrixSize = rangeNode.getEndRow();
                CellGrid sheet = rangeNode.getArea();
                int startRow = rangeNode.resolveRow(cellAddress);
                int startCol = rangeNode.resolveColumn(cellAddress);

                for (int r = 0; r < matrixSize; ++r) {
                    ObjectVector rowArray = BinaryIo.createCleared();

                    for (int c = 0; c < matrixSize; ++c) {
                        CellContent value = sheet.getCellEntry(startCol + c, startRow + r).getUpdatedContent();
                        // Each cell is copied as a number before use, so elimination overwrites the
                        // copies and never the sheet or the array literal.
                        BinaryIo.insertItem(rowArray, new NumberContent(null, CellCalculator.getNumericValue(value, cellAddress, calcEngine, errorValue), false), false);
                    }

                    BinaryIo.insertItem(newArray, (RefCounted) rowArray, false);
                }
            } else if (cellContent instanceof ArrayNode) {
                ObjectVector rows = (ObjectVector)((ArrayNode)cellContent).getRows();
                matrixSize = BinaryIo.countOf((ObjectList) rows);

                for (int rx = 0; rx < matrixSize; ++rx) {
                    ObjectVector rowArray = BinaryIo.createCleared();

                    for (int c = 0; c < matrixSize; ++c) {
                        CellContent value = (CellContent)BinaryIo.itemAt2((ObjectList)BinaryIo.itemAt2(rows, rx), c);
                        BinaryIo.insertItem(rowArray, new NumberContent(null, CellCalculator.getNumericValue(value, cellAddress, calcEngine, errorValue), false), false);
                    }

                    BinaryIo.insertItem(newArray, (RefCounted) rowArray, false);
                }
            }

            // Gauss-Jordan elimination: dataBuffer starts as the identity and ends as the inverse
            dataBuffer = new double[matrixSize * matrixSize];

            // Entry (row, col) of the buffer sits at row * matrixSize + col; for a 2 by 2 matrix
            // the identity fills indexes 0 to 3 with 1, 0, 0, 1.
            for (int ix = 0; ix < matrixSize; ++ix) {
                for (int c = 0; c < matrixSize; ++c) {
                    dataBuffer[ix * matrixSize + c] = (double)(ix == c ? 1 : 0);
                }
            }

            int ix = 0;

            pivoting:
            for (; ix < matrixSize; ++ix) {
                // Each pass turns column ix of the working matrix into zeros with a 1 on the
                // diagonal, and applies every row operation to dataBuffer too. For [[2,1],[1,1]],
                // pass 0 divides row 0 by 2 to [1,0.5] with buffer row [0.5,0], then subtracts it
                // from row 1, giving [0,0.5] and buffer [-0.5,1]. Pass 1 divides row 1 by 0.5 to
                // buffer [-1,2], then clears row 0, leaving buffer rows [1,-1] and [-1,2], the
                // inverse.
                fc = (NumberContent)BinaryIo.itemAt2((ObjectList)BinaryIo.itemAt2(newArray, ix), ix);
                double divisor = fc.getValue();
                int offset;
                // A zero on the diagonal is handled by bringing up a lower row; only rows below ix
                // are searched, since rows above already hold finished pivots.
                if (divisor == 0.0) {
                    // look for a lower row with a non-zero value in this column
                    offset = ix + 1;
                    double testValue = 0.0;
                    while (testValue == 0.0 && offset < matrixSize) {
                        testValue = ((NumberContent)BinaryIo.itemAt2((ObjectList)BinaryIo.itemAt2(newArray, offset), ix)).getValue();
                        if (testValue == 0.0) {
                            ++offset;
                        }
                    }

                    // No lower row has a non-zero value in this column, so the matrix is singular;
                    // for [[1,2],[2,4]], pass 0 turns row 1 into [0,0] and pass 1 ends here with
                    // an invalid-value error.
                    if (offset == matrixSize) {
                        errorValue.setInvalidValue();
                        break pivoting;
                    }

                    // The row from offset is placed at ix and the old row ix at offset, and the
                    // matching dataBuffer rows are swapped element by element so both sides keep
                    // the same row order; for [[0,1],[1,0]] rows 0 and 1 change places.
                    ObjectList temp = (ObjectList)BinaryIo.itemAt2(newArray, ix);
                    BinaryIo.insertAt(newArray, ix, (ObjectList)BinaryIo.itemAt2(newArray, offset));
                    BinaryIo.insertAt(newArray, offset, temp);
                    int index1 = ix * matrixSize;
                    int index2 = offset * matrixSize;

                    for (int c = 0; c < matrixSize; ++c) {
                        double swapTemp = dataBuffer[index1 + c];
                        dataBuffer[index1 + c] = dataBuffer[index2 + c];
                        dataBuffer[index2 + c] = swapTemp;
                    }

                    fc = (NumberContent)BinaryIo.itemAt2((ObjectList)BinaryIo.itemAt2(newArray, ix), ix);
                    divisor = fc.getValue();
                }

                // The pivot is set to exactly 1 instead of divisor / divisor, and entries left of
                // it are not divided because earlier passes already made them zero.
                fc.setValue(1.0);

                for (int cx = ix + 1; cx < matrixSize; ++cx) {
                    fc = (NumberContent)BinaryIo.itemAt2((ObjectList)BinaryIo.itemAt2(newArray, ix), cx);
                    fc.setValue(fc.getValue() / divisor);
                }

                for (int cx = 0; cx < matrixSize; ++cx) {
                    dataBuffer[ix * matrixSize + cx] = dataBuffer[ix * matrixSize + cx] / divisor;
                }

                // Every other row has factor times the pivot row subtracted, which zeroes its
                // entry in column ix; rows with factor 0 are skipped, and the working matrix is
                // updated only from column ix on because the pivot row is zero to the left, while
                // dataBuffer needs the full row.
                for (int yIndex = 0; yIndex < matrixSize; ++yIndex) {
                    if (yIndex != ix) {
                        double factor = ((NumberContent)BinaryIo.itemAt2(
                                (ObjectList)BinaryIo.itemAt2(newArray, yIndex), ix)).getValue();
                        if (factor != 0.0) {
                            for (int c = ix; c < matrixSize; ++c) {
                                fc = (NumberContent)BinaryIo.itemAt2((ObjectList)BinaryIo.itemAt2(newArray, yIndex), c);
                                NumberContent current = fc;
                                fc.setValue(current.getValue() - factor * ((NumberContent)BinaryIo.itemAt2((ObjectList)BinaryIo.itemAt2(newArray, ix), c)).getValue());
                            }

                            for (int cx = 0; cx < matrixSize; ++cx) {
                                double pivotRowValue = dataBuffer[ix * matrixSize + cx];
                                dataBuffer[yIndex * matrixSize + cx] -= pivotRowValue * factor;
                            }
                        }
                    }
                }
            }

            // On success the inverse in dataBuffer is written back into the NumberContent objects
            // of newArray, so the result is read from the same row lists.
            if (!errorValue.hasError()) {
                for(int yIndex=0; yIndex < matrixSize; ++yIndex) {
                    for(int c=0; c < matrixSize; ++c) {
                        NumberContent fc2 = (NumberContent)BinaryIo.itemAt2(
                                (ObjectList)BinaryIo.itemAt2(newArray, yIndex), c);
                        fc2.setValue(dataBuffer[yIndex * matrixSize + c]);
                    }
                }

                int r = cellAddress.getRowOffset();
                int c = cellAddress.getColOffset();
                // Offsets outside the matrix fall back to 0; a cell at row offset 3 under a 2 by 2
                // inverse gets row 0.
                r = r < matrixSize ? r : 0;
                c = c < matrixSize ? c : 0;
                // The chosen element is retained before newArray and its rows are released, so it
                // stays valid as the cached result.
                this.cachedResult = (NumberContent)(BinaryIo.itemAt2((ObjectList)BinaryIo.itemAt2(newArray, r), c) == null ? null : BinaryIo.itemAt2((ObjectList)BinaryIo.itemAt2(newArray, r), c).retain());
                BinaryIo.releaseList(newArray);
                if (newArray != null) {
                    newArray.release();
                }
                errorValue.release();
            } else {
                // A singular matrix or a failed value conversion during copying ends here with the
                // recorded error code.
                this.cachedResult = new ErrorContent(null, errorValue.getErrorCode());
                BinaryIo.releaseList(newArray);
                if (newArray != null) {
                    newArray.release();
                }
                errorValue.release();
            }

        } else {
            errorValue.release();
        }
    }
}
