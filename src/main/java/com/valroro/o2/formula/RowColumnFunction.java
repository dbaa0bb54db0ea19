/*
 * Evaluates ROW or COLUMN by building the answer once in onStart, storing it in cachedResult and
 * then deriving valueType from that result. A single-cell reference gives one number, and a range
 * gives an array of numbers laid out as a column for ROW or as a row for COLUMN. Any other
 * argument, or a null one, becomes an invalid-arguments error. The constructor sets the name and
 * description from the function code, and createBlank makes a new instance with the same code.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;

/**
 * The evaluator of the ROW() or COLUMN() function.
 */
public class RowColumnFunction extends FormulaFunction {
    /**
     * Initializes an instance of the ROW() or COLUMN() function.
     *
     * @param fnc the function code
     */
    public RowColumnFunction(FormulaConstants.FunctionId fnc)
    {
        // The base is given the general function group, a number result type and the general
        // number format.
        super(FormulaConstants.FunctionGroup._fng_general, fnc, null, SpreadsheetStyles.CellType._ct_number, SpreadsheetStyles.NumberFormatCategory._dt_general, 0, 1, null);

        TextString name = null;
        // Codes other than _fn_row and _fn_column get neither a name nor a description.
        switch (fnc)
        {
            case _fn_row:
                name = new TextString("ROW");
                this.setName(name);
                name = new TextString(
                    "The ROW() function returns the row number of a reference.");
                this.setLocalName(name);
                break;
            case _fn_column:
                name = new TextString("COLUMN");
                this.setName(name);
                name = new TextString(
                    "The COLUMN() function returns the column number of a reference.");
                this.setLocalName(name);
                break;
            default:
                break;
        }
        this.dirty = true;
        this.referenceMode = FormulaConstants.FormulaAutoEvalMode._faes_use;
        this.suppressed = true;
    }

    @Override
    public FormulaFunction createBlank()
    {
        // The copy is rebuilt from the function code, so it gets the same name and description.
        return new RowColumnFunction(this.functionCode);
    }

    @Override
    public void onStart(CellAddress level, ObjectList argList, ObjectVector globals)
    {
        FormulaConstants.ErrorCode err = FormulaConstants.ErrorCode._wse_no_error;

        // Check arguments
        if (!BinaryIo.isEmptyCount(argList))
        {
            // Only the first argument is examined; any further items are ignored here.
            CellContent arg = (CellContent) BinaryIo.itemAt2(argList, 0);
            if (arg != null)
            {
                if (arg instanceof CellReference)
                {
                    CellReference ref = (CellReference) arg;
                    NumberContent result = null;
                    if (this.functionCode == FormulaConstants.FunctionId._fn_row)
                    {
                        // The offset relative to level has one added, so an offset of 4 reports 5.
                        int row = ref.rowOffset(level);
                        result = new NumberContent(null, row +
                            1, false);
                        this.cachedResult = result;
                    }
                    else if (this.functionCode == FormulaConstants.FunctionId._fn_column)
                    {
                        int col = ref.columnOffset(level);
                        result = new NumberContent(null, col +
                            1, false);
                        this.cachedResult = result;
                    }
                }
                else if (arg instanceof RangeNode)
                {
                    RangeNode sign = (RangeNode) arg;
                    ObjectVector outer = BinaryIo.createCleared();
                    RangeNode range = sign;
                    if (this.functionCode == FormulaConstants.FunctionId._fn_row)
                    {
                        ObjectVector inner = null;
                        int startRow = range.rowOffset(level);
                        int rowCount = arg.getRowCount(level);
                        // ROW yields one inner vector per row, each with a single number, which
                        // forms a column: a start offset of 2 and three rows produce {3}, {4},
                        // {5}.
                        for (int i = 0; i < rowCount; i++)
                        {
                            inner = BinaryIo.createCleared();
                            BinaryIo.insertItem(inner, new NumberContent(null,
                                startRow + i + 1, false), false);
                            BinaryIo.insertItem(outer, (RefCounted)inner, false);
                        }
                    }
                    else if (this.functionCode == FormulaConstants.FunctionId._fn_column)
                    {
                        ObjectVector row = BinaryIo.createCleared();
                        int startColumn = range.columnOffset(level);
                        int colCount = arg.getColumnCount(level);
                        // COLUMN fills a single inner vector, which forms one row: a start offset
                        // of 2 and three columns produce {3, 4, 5}.
                        for (int i = 0; i < colCount; i++)
                        {
                            BinaryIo.insertItem(row, new NumberContent(null,
                                startColumn + i + 1, false), false);
                        }
                        BinaryIo.insertItem(outer, (RefCounted)row, false);
                    }
                    // If the code is neither ROW nor COLUMN, the outer vector stays empty and an
                    // empty array is cached.
                    ArrayNode result = new ArrayNode(null, outer, true);
                    this.cachedResult = result;
                }
                else
                {
                    // Arguments that are neither a reference nor a range are rejected.
                    err = FormulaConstants.ErrorCode._wse_invalid_args;
                }
            }
            else
            {
                // A null first argument is treated the same as an unsupported type.
                err = FormulaConstants.ErrorCode._wse_invalid_args;
            }
        }
        else // No argument: use the current cell
        {
            CachedResult result = null;
            if (this.functionCode == FormulaConstants.FunctionId._fn_row)
            {
                result = new NumberContent(null, level.getEndCol() +
                    1, false);
                this.cachedResult = result;
            }
            else if (this.functionCode == FormulaConstants.FunctionId._fn_column)
            {
                result = new NumberContent(null, level.getEndRow() +
                    1, false);
                this.cachedResult = result;
            }
        }

        // An error replaces whatever cachedResult held, so the error wins over any result built
        // above.
        if (err != FormulaConstants.ErrorCode._wse_no_error)
        {
            this.cachedResult = new ErrorContent(null, err);
        }

        // valueType is taken from the final cached result, whether that is a number, an array or
        // an error.
        this.valueType = this.cachedResult.getValueType(level, globals);
    }

    /**
     * Checks if this function accepts a certain argument type in the specified position.
     *
     * @param arg the argument to check
     * @param idx the argument's index
     * @return whether or not the function accepts arg
     */
    @Override
    public boolean acceptsArgument(CellContent arg, int idx)
    {
        // Every argument other than a range is accepted at any index.
        boolean ret = true;
        if (arg instanceof RangeNode)
        {
            ret = false; // Rows and Columns formally don't accept ranges, but onStart deals with them anyway.
        }
        return ret;
    }
}
