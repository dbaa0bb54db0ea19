/*
 * Implements the spreadsheet INDEX function: given a source value and up to two numeric indexes,
 * onStart picks out one cell, a whole row or column, or the whole source, and stores it in
 * cachedResult along with its valueType. References (CellReference or RangeNode) produce new
 * reference objects shifted from the source's resolved origin, while other values are read element
 * by element through getSubexpressionAt. An index of 0 selects a whole row or column; when no
 * result is built, an ErrorContent carrying the chosen error code is stored, and an empty result
 * becomes the number 0. createNode wraps each call in an IndexResult.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;

public class IndexFunction extends FormulaFunction
{
    public IndexFunction()
    {
        super(
                FormulaConstants.FunctionGroup._fng_general,
                FormulaConstants.FunctionId._fn_index,
                new TextString("INDEX"),
                SpreadsheetStyles.CellType._ct_invalid,
                SpreadsheetStyles.NumberFormatCategory._dt_general,
                2,
                4,
                new TextString("The INDEX() function returns a value or reference of the cell at the intersection of the particular row and column in a given range."));

                this.dirty = true;
                this.referenceMode = FormulaConstants.FormulaAutoEvalMode._faes_use;
    }

    public @Override FormulaFunction createBlank()
    {
        return new IndexFunction();
    }

    public @Override ChartObjectBase createNode(
            CellAddress pCellAddress, ObjectList parameterList, int recursion)
    {
        return new IndexResult(this, parameterList);
    }

    public @Override void onStart(
            CellAddress pCellAddress, ObjectList thisList, ObjectVector argVal)
    {
        // Starts as an error type with the invalid-value code; the branches below either build a
        // result or change only the code used by the error fallback at the end.
        valueType = SpreadsheetStyles.CellType._ct_error_value;
        FormulaConstants.ErrorCode myError
            = FormulaConstants.ErrorCode._wse_invalid_value;
        // Scratch error holder passed to every value lookup; it is released at the end of this
        // method.
        ErrorValue errVal = new ErrorValue();
        CellContent thisCol = (CellContent)BinaryIo.itemAt2(thisList, 0);
        CellContent thisRow = (CellContent)BinaryIo.itemAt2(thisList, 1);
        CellContent colNum = (CellContent)BinaryIo.itemAt(thisList, 2);
        final int colCnt;
        final int rowCnt;

        // Without a source both counts are 0, so any positive index fails the range check below.
        if (thisCol != null)
        {
            colCnt = thisCol.getColumnCount(pCellAddress);
            rowCnt = thisCol.getRowCount(pCellAddress);
        }
        else
        {
            colCnt = 0;
            rowCnt = 0;
        }

        // myCol comes from the second argument and is bounded by rowCnt, myRow from the third and
        // is bounded by colCnt; the cast truncates, so 2.7 becomes 2.
        final int myCol = (int)CellCalculator.getNumericValue(thisRow,
                pCellAddress, argVal, errVal);
        final int myRow = (int)CellCalculator.getNumericValue(colNum,
                pCellAddress, argVal, errVal);

        if (myCol < 0 || myRow < 0)
        {
            // a negative index keeps the invalid value error
        }
        else if (myCol > rowCnt || myRow > colCnt)
        {
            // Indexes are 1-based with 0 meaning the whole row or column, so for a 3-row source
            // myCol 3 passes and 4 gives an invalid reference.
            myError = FormulaConstants.ErrorCode._wse_invalid_ref;
        }
        else if ((thisCol instanceof CellReference)
            || (thisCol instanceof RangeNode))
        {
            // An omitted index is allowed only when that dimension has a single row or column.
            if ((thisRow == null && rowCnt > 1)
                    || (colNum == null && colCnt > 1))
            {
                myError = FormulaConstants.ErrorCode._wse_invalid_ref;
            }
            else
            {
                // The origin row and column are resolved against the formula's cell, and each new
                // reference keeps the source's absolute flags.
                FormulaReference myRef = (FormulaReference)(thisCol);
                CellGrid myCellGrid1 = myRef.getArea();
                int thisRow1 = myRef.resolveRow(pCellAddress);
                int thisCol1 = myRef.resolveColumn(pCellAddress);
                boolean myColAbs1 = myRef.isColumnAbsolute();
                boolean myRowAbs1 = myRef.isRowAbsolute();

                if (myRow != 0)
                {
                    // A zero myCol on a multi-row source yields a whole column: the range runs
                    // from thisRow1 to the source's last row at column thisCol1 + myRow - 1.
                    if (myCol == 0 && rowCnt > 1)
                    {
                        // The cast assumes a reference with more than one row is a RangeNode.
                        RangeNode myRange1 = (RangeNode)(myRef);
                        int thisRow2 = myRange1.resolveRowRef(pCellAddress);
                        boolean myColAbs = myRange1.isColAbsolute();
                        boolean myRowAbs = myRange1.isRowAbsolute2();
                        cachedResult =
                            new RangeNode(
                                null, myCellGrid1, false,
                                thisCol1 + myRow - 1, thisRow1,
                                thisCol1 + myRow - 1, thisRow2,
                                myColAbs1, myRowAbs1, myColAbs, myRowAbs, false);
                    }
                    else
                    {
                        // Single cell: for a source whose origin is column 2, row 5, myRow 3 and
                        // myCol 2 give column 4, row 6; myCol 0 keeps row 5.
                        cachedResult =
                            new CellReference(
                                    null, myCellGrid1, false,
                                    thisCol1 + myRow - 1, thisRow1 + (myCol == 0 ? 0 : myCol - 1),
                                    myColAbs1, myRowAbs1, false);
                    }
                }
                else if (myCol != 0 && rowCnt != 1)
                {
                    // Here myRow is 0, so a whole row is wanted; a one-column source collapses it
                    // to the single cell in that row.
                    if (colCnt == 1)
                    {
                        cachedResult =
                            new CellReference(
                                    null, myCellGrid1, false,
                                    thisCol1, thisRow1 + myCol - 1,
                                    myColAbs1, myRowAbs1, false);
                    }
                    else
                    {
                        // Otherwise the result is a one-row range from thisCol1 to the source's
                        // last column; like the column case, this cast needs the source to be a
                        // RangeNode.
                        RangeNode myRange3
                            = (RangeNode)(myRef);
                        int thisCol2
                            = myRange3.resolveColumnRef(pCellAddress);
                        boolean myColAbs2 = myRange3.isColAbsolute();
                        boolean myRowAbs2 = myRange3.isRowAbsolute2();
                        cachedResult =
                            new RangeNode(
                                null, myCellGrid1, false,
                                thisCol1, thisRow1 + myCol - 1,
                                thisCol2, thisRow1 + myCol - 1,
                                myColAbs1, myRowAbs1, myColAbs2, myRowAbs2,
                                false);
                    }
                }
                else
                {
                    // Both indexes select everything, or the source has one row: the source itself
                    // is returned with an extra retain, since cachedResult holds its own count.
                    cachedResult =
                        (FormulaReference)(myRef == null ? null : myRef.retain());
                }
            }
        }
        else
        {
            // Non-reference sources are read through getSubexpressionAt, whose first index is the
            // column and second the row.
            int k;

            if (myRow == 0)
            {
                if (myCol != 0 && rowCnt != 1)
                {
                    if (colCnt != 1)
                    {
                        // Builds a one-row array: a single inner vector holding, for each of the
                        // colCnt columns, a new instance of the element at row myCol - 1.
                        ObjectVector outerMat
                            = BinaryIo.createCleared();
                        ObjectVector tempMat
                            = BinaryIo.createCleared();

                        BinaryIo.insertItem(outerMat, (RefCounted)tempMat, false);
                        for (k=0; k<colCnt; k++)
                        {
                            BinaryIo.insertItem(
                                    tempMat, thisCol.getSubexpressionAt(k, myCol - 1, 
                                        pCellAddress, errVal).createInstance(),
                                    false);
                        }
                        cachedResult = new ArrayNode(null, outerMat, true);
                    }
                    else
                    {
                        // With one column the row reduces to one element; a null lookup leaves
                        // cachedResult null and leads to the error fallback.
                        final int endOffs = myCol - 1;
                        RefCounted myCell;

                        if (thisCol.getSubexpressionAt(0, endOffs, pCellAddress, errVal) != null)
                        {
                            myCell = thisCol.getSubexpressionAt(0, endOffs, pCellAddress, errVal).retain();
                        }
                        else
                        {
                            myCell = null;
                        }
                        cachedResult = (CellContent)myCell;
                    }
                }
                else if (!(thisCol instanceof TextContent)
                        && !(thisCol instanceof BoolContent))
                {
                    // Text and boolean sources give no result here, so they end in the
                    // invalid-value error; other sources are returned whole with an extra retain.
                    cachedResult =
                        (CellContent)(thisCol != null ? thisCol.retain() : null);
                }
            }
            else if (myCol == 0 && rowCnt > 1)
            {
                // Whole column of a multi-row source: one inner vector per row, each holding one
                // element, so 3 rows give a 3-by-1 array.
                ObjectVector outerMat
                    = BinaryIo.createCleared();

                for (k=0; k<rowCnt; k++)
                {
                    ObjectVector currentRow = BinaryIo.createCleared();
                    BinaryIo.insertItem(outerMat, (RefCounted)currentRow, false);

                    BinaryIo.insertItem(
                            currentRow,
                            thisCol.getSubexpressionAt(myRow - 1, k, pCellAddress, errVal).createInstance(),
                            false);
                }

                cachedResult = new ArrayNode(null, outerMat, true);
            }
            else
            {
                // Single element at column myRow - 1 and row myCol - 1.
                final int startOffs = myRow - 1;
                final int endOffs = myCol - 1;
                RefCounted myCell;

                if (thisCol.getSubexpressionAt(startOffs, endOffs, pCellAddress, errVal) != null)
                {
                    myCell = thisCol.getSubexpressionAt(startOffs, endOffs, pCellAddress, errVal).retain();
                }
                else
                {
                    myCell = null;
                }
                cachedResult = (CellContent)myCell;
            }
        }

        // A built result supplies the value type; otherwise the error fallback keeps the type set
        // at the start.
        if (cachedResult != null)
        {
            valueType = cachedResult.getValueType(pCellAddress, argVal);

            // just in case the reference cell is empty
            if (valueType == SpreadsheetStyles.CellType._ct_empty)
            {
                if (cachedResult != null)
                {
                    // The empty result is released before being replaced so the count taken for it
                    // is given back.
                    cachedResult.release();
                    cachedResult = null;
                }

                cachedResult = new NumberContent(null, 0.0, false);
                valueType = SpreadsheetStyles.CellType._ct_number;
            }
        }
        else
        {
            cachedResult = new ErrorContent(null, myError);
        }

        errVal.release();
    }
}
