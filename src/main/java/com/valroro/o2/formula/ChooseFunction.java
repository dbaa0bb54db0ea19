/*
 * Implements CHOOSE with 2 to 255 arguments: the first gives a 1-based index and the rest are the
 * choices. onStart turns the index into an int through evaluateArgument, then chooseValue picks
 * the matching argument and converts it into a content result. If the first argument is an array,
 * each of its elements goes through the same steps and the results are gathered into an array
 * result. evaluateIndexed and evaluateNumber reduce a range or a single value to an int, and all
 * failures are recorded in one shared ErrorValue.
 */
package com.valroro.o2.formula;

import com.valroro.collect.MathUtil;
import com.valroro.o2.xml.BinaryIo;

public class ChooseFunction extends FormulaFunction
{
    public ChooseFunction()
    {
        super(FormulaConstants.FunctionGroup._fng_lookup_and_reference, FormulaConstants.FunctionId._fn_choose, new com.valroro.collect.TextString("CHOOSE"), SpreadsheetStyles.CellType._ct_text, SpreadsheetStyles.NumberFormatCategory._dt_general, 2, 255, new com.valroro.collect.TextString("The CHOOSE() function chooses a value or action to perform from a list of values, based on an index number."));
        referenceMode =
            FormulaConstants.FormulaAutoEvalMode._faes_use;
    }

    /**
     * Turns the index argument into an int. A multi-cell range is narrowed to one cell by the
     * formula cell's position in it, and any other node is floored by evaluateNumber. If the
     * range's end column index differs from its column offset and its end row index also differs
     * from its row offset, an invalid-value error is set and 0 is returned.
     */
    public int evaluateArgument(CellAddress cell_ref, CellContent node, com.valroro.collect.ObjectVector workbooks, com.valroro.o2.formula.ErrorValue error)
    {
        if (CellCalculator.isMultiCellRange(node, cell_ref))
        {
            RangeNode range = (RangeNode)node;
            int start = 0;
            int offset = 0;
            // When the end column index equals the column offset, the position pairs
            // cell_ref.startCol with the range's row offset. The branch below pairs startRow with
            // the column offset instead.
            if (range.getEndColumnIndex(
                cell_ref) - range.columnOffset(cell_ref) == 0)
            {
                start = cell_ref.startCol;
                offset = range.rowOffset(cell_ref);
            }
            else
            {
                if ((range.getEndRowIndex(
                    cell_ref) - range.rowOffset(cell_ref)) == 0)
                {
                    start = cell_ref.startRow;
                    offset = range.columnOffset(cell_ref);
                }
                else
                {
                    error.setInvalidValue();
                    return 0;
                }
            }
            // Passing bValue as true makes evaluateIndexed return the floored number in the
            // matching cell rather than its position.
            return evaluateIndexed(cell_ref, range, start, offset, true, workbooks, error);
        }
        return evaluateNumber(cell_ref, node, workbooks, error);
    }

    @Override
    public com.valroro.o2.formula.FormulaFunction createBlank()
    {
        return new com.valroro.o2.formula.ChooseFunction();
    }

    /**
     * Index 1 picks nodes[1]. An index below 1 or past the last argument is an invalid-value error
     * and returns null. A range value is narrowed to the cell that lines up with the formula cell.
     */
    public CellContent chooseValue(int index, CellAddress cell_ref, com.valroro.collect.ObjectList nodes, com.valroro.collect.ObjectVector workbooks, com.valroro.o2.formula.ErrorValue error)
    {
        CellContent resultVariant = null;
        CellContent value_node = null;
        // nodes[0] is the index argument, so valid indices run from 1 to countOf(nodes) - 1. With
        // three choices (four nodes), index 4 is rejected.
        if (index <= 0 || index >= BinaryIo.countOf(nodes))
        {
            error.setInvalidValue();
        }
        else
        {
            value_node = (CellContent)BinaryIo.itemAt2(nodes, index);
            if (CellCalculator.isMultiCellRange(
                value_node, cell_ref))
            {
                RangeNode range = (RangeNode)value_node;
                if (range.getEndColumnIndex(
                    cell_ref) - range.columnOffset(cell_ref) == 0)
                {
                    // Here bValue is false, so evaluateIndexed returns only the zero-based
                    // position, and that position picks the cell from the chosen range as column
                    // 0.
                    index =
                        evaluateIndexed(
                            cell_ref,
                            range,
                            cell_ref.startCol,
                            range.rowOffset(
                                cell_ref),
                            false,
                            workbooks,
                            error);
                    value_node = value_node.getSubexpressionAt(0, index, cell_ref, error);
                }
                else
                {
                    if ((range.getEndRowIndex(
                        cell_ref) - range.rowOffset(cell_ref)) == 0)
                    {
                        index =
                            evaluateIndexed(
                                cell_ref,
                                range,
                                cell_ref.startRow,
                                range.columnOffset(
                                    cell_ref),
                                false,
                                workbooks,
                                error);
                        // The row-shaped case picks the cell as (position, 0), the reverse of the
                        // column case above.
                        value_node = value_node.getSubexpressionAt(index, 0, cell_ref, error);
                    }
                    else
                    {
                        error.setInvalidValue();
                    }
                }
            }
        }
        // The result is built from the picked value's type. Number, text, logical and error values
        // are covered, and any other type returns null with no error set.
        if (!error.hasError())
        {
            SpreadsheetStyles.CellType cell_type = CellCalculator.expressionType(value_node, cell_ref, workbooks);
            switch (cell_type)
            {
                case _ct_number:
                    {
                        double value = value_node.getNumber(cell_ref, workbooks, error);
                        resultVariant =
                            new NumberContent(null, value, false);
                        break;
                    }
                case _ct_text:
                    {
                        com.valroro.collect.TextString text = value_node.getTextValue(cell_ref, workbooks, error);
                        resultVariant =
                            new TextContent(null, text, false);
                        // The local text reference is released once the TextContent has been built
                        // from it.
                        if (text != null)
                        {
                            text.release();
                        }
                        break;
                    }
                case _ct_logical:
                    {
                        boolean value = value_node.getLogicalValue(cell_ref, workbooks, error);
                        resultVariant =
                            new BoolContent(null, value, false);
                        break;
                    }
                case _ct_error_value:
                    {
                        FormulaConstants.ErrorCode error_code = value_node.getErrorCode(cell_ref, workbooks);
                        resultVariant =
                            new ErrorContent(null, error_code);
                        break;
                    }
                default:
                    break;
            }
        }
        return resultVariant;
    }

    @Override
    public void onStart(CellAddress cell_ref, com.valroro.collect.ObjectList nodes, com.valroro.collect.ObjectVector workbooks)
    {
        CellContent expressionVariant = null;
        // The first argument is the index, and whether it is an ArrayNode decides between the
        // array path and the single-value path.
        CellContent rowsArg = ((CellContent)BinaryIo.itemAt2(nodes, 0));
        com.valroro.o2.formula.ErrorValue error = new ErrorValue();
        // valueType is set to text on every path, error results included.
        valueType = SpreadsheetStyles.CellType._ct_text;
        if (rowsArg instanceof ArrayNode)
        {
            ArrayNode array_formula = (ArrayNode)rowsArg;
            com.valroro.collect.ObjectVector rows = BinaryIo.createCleared();
            // Rows and columns stop at the first error.
            for (int i = 0; i < array_formula.getRowCount(
                cell_ref) && (!error.hasError()); i++)
            {
                com.valroro.collect.ObjectVector row = BinaryIo.createCleared();
                for (int j = 0; j < array_formula.getColumnCount(
                    cell_ref) && (!error.hasError()); j++)
                {
                    CellContent node = array_formula.getSubexpressionAt(j, i, cell_ref, error);
                    if (!error.hasError())
                    {
                        int index = evaluateArgument(cell_ref, node, workbooks, error);
                        if (!error.hasError())
                        {
                            // Each element counts as its own index into the same choice list, so a
                            // 2-by-2 array of indices gives a 2-by-2 array of chosen values.
                            BinaryIo.insertItem(row, chooseValue(index, cell_ref, nodes, workbooks, error), false);
                        }
                    }
                }
                // A row is still added to rows when an error stopped it partway.
                BinaryIo.insertItem(rows, row, false);
            }
            // On any error the partial rows are cleared and released, and the ErrorContent set
            // below becomes the result.
            if (error.hasError())
            {
                BinaryIo.clearAll(rows);
                if (rows != null)
                {
                    rows.release();
                }
            }
            else
            {
                cachedResult = new ArrayNode(null, rows, true);
            }
        }
        else
        {
            int index = evaluateArgument(cell_ref, rowsArg, workbooks, error);
            if (!error.hasError())
            {
                expressionVariant = chooseValue(index, cell_ref, nodes, workbooks, error);
                if (!error.hasError())
                {
                    // cachedResult is not touched when chooseValue returns null without an error.
                    cachedResult = expressionVariant;
                }
            }
        }
        // Runs for both paths, so any error ends with an ErrorContent carrying the error's code.
        if (error.hasError())
        {
            cachedResult = new ErrorContent(null, error.getErrorCode());
        }
        error.release();
    }

    /**
     * Maps index against a range whose first position is offset. Indices from offset to offset +
     * count - 1 are valid and map to 0 through count - 1. For example, with offset 3 and 4 cells,
     * index 5 gives 2, while index 7 sets an invalid-value error and returns 0. With bValue true,
     * the cell at that position is evaluated by evaluateNumber instead.
     */
    public int evaluateIndexed(CellAddress cell_ref, RangeNode range, int index, int offset, boolean bValue, com.valroro.collect.ObjectVector workbooks, com.valroro.o2.formula.ErrorValue error)
    {
        int result = 0;
        int count = range.getCellCount(cell_ref);
        if (index < offset || index >= count + offset)
        {
            error.setInvalidValue();
        }
        else
        {
            result = (index - offset);
            if (bValue)
            {
                result = evaluateNumber(cell_ref, range.getSubexpressionAtIndex(result, cell_ref, error), workbooks, error);
            }
        }
        return result;
    }

    /**
     * Resolves node to one value and floors it to an int when it is a number, or text that can
     * become one. For example, 2.9 gives 2 and -0.5 gives -1. Other types return 0, which
     * chooseValue then rejects as an index below 1.
     */
    public int evaluateNumber(CellAddress cell_ref, CellContent node, com.valroro.collect.ObjectVector workbooks, com.valroro.o2.formula.ErrorValue error)
    {
        int result = 0;
        CellContent value_node = CellCalculator.resolveSingleValue(node, cell_ref);
        SpreadsheetStyles.CellType cell_type = CellCalculator.expressionType(value_node, cell_ref, workbooks);
        if ((cell_type == SpreadsheetStyles.CellType._ct_text
            && CellCalculator.canConvertToNumber(value_node, cell_ref, true, workbooks, error)) || cell_type == SpreadsheetStyles.CellType._ct_number)
        {
            double value = value_node.getNumber(cell_ref, workbooks, error);
            result = (int)MathUtil.floor(value);
        }
        return result;
    }
}
