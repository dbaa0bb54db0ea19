package com.valroro.o2.formula;

import com.valroro.collect.DoubleHolder;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;

public class PermutFunction extends FormulaFunction
{

    @Override
    public FormulaFunction createBlank()
    {
        return new PermutFunction();
    }

    @Override
    public ChartObjectBase createNode(CellAddress pos, ObjectList operands, int nRows)
    {
        //set  the inner state
        CombinState permut_node = new CombinState(this, operands);

        //return the state
        return permut_node;
    }

    @Override
    public void evaluateError(CellAddress grid_pos, CellContent iEle,
        FormulaConstants.ErrorHolder ret, int i, int numOperands, ChartObjectBase delegate,
        ObjectVector data, ErrorValue error)
    {
        //only evaluate if no error has been found yet
        if (ret.getError() != FormulaConstants.ErrorCode._wse_no_error)
            return;

        //if is a range, extract the first cell
        CellContent iCell = iEle;
        if (iCell instanceof RangeNode) {
            Cell value = ((RangeNode)iCell).resolveCell(0, 0, grid_pos, error);
            iCell = (value != null) ? value.getResultFor(data) : null;
        }
        else if (iCell instanceof ArrayNode) {
            //resolve the array node.
            ArrayNode anode = (ArrayNode) iCell;
            iCell = anode.findCell(grid_pos, error);
        }

        //the arguments must be numeric
        FormulaConstants.ErrorCode err = FormulaConstants.ErrorCode._wse_no_error;
        // A range contributes only its top-left cell.
        SpreadsheetStyles.CellType t = (iCell != null) ? iCell.getValueType(grid_pos, data) : SpreadsheetStyles.CellType._ct_empty;
        if (t == SpreadsheetStyles.CellType._ct_error_value)
            err = iCell.getErrorCode(grid_pos, data);
        else if (!CellCalculator.canConvertToNumber(iCell, grid_pos, true, data, error))
            err = FormulaConstants.ErrorCode._wse_invalid_value;
        else if (i == 1 && (int)CellCalculator.getNumericValue(iCell, grid_pos, data, error) < 0)
            err = FormulaConstants.ErrorCode._wse_invalid_number;

        //return error
        if (ret != null)
            ret.setError(err);
    }

    @Override
    public SpreadsheetStyles.CellType getValueType(CellAddress pos,
        ObjectList operands, ObjectVector data, SpreadsheetStyles.NumberFormatCategoryHolder dTypes, ErrorValue error)
    {
        //return original type
        SpreadsheetStyles.CellType ty = this.valueType;

        //step one: extract the cells to evaluate
        CellContent j = (CellContent) BinaryIo.itemAt2(operands, 0);
        CellContent k = (CellContent) BinaryIo.itemAt2(operands, 1);

        //if either is a range, resolve to cell's
        Cell cell_value = null;
        if (j instanceof RangeNode) {
            RangeNode r = (RangeNode)j;
            cell_value = r.resolveCell(0, 0, pos, error);
            j = (cell_value != null) ? cell_value.getResultFor(data) : null;
        }
        else if (j instanceof ArrayNode) {
            ArrayNode anode = (ArrayNode) j;
            j = anode.findCell(pos, error);
        }

        //step two: resolve the second operand
        cell_value = null;
        if (k instanceof RangeNode) {
            RangeNode r = (RangeNode)k;
            cell_value = r.resolveCell(0, 0, pos, error);
            k = (cell_value != null) ? cell_value.getResultFor(data) : null;
        }
        else if (k instanceof ArrayNode) {
            ArrayNode anode = (ArrayNode) k;
            k = anode.findCell(pos, error);
        }

        //compute the return type
        SpreadsheetStyles.CellType t = (j != null) ? j.getValueType(pos, data) : SpreadsheetStyles.CellType._ct_empty;
        SpreadsheetStyles.CellType _k = (k != null) ? k.getValueType(pos, data) : SpreadsheetStyles.CellType._ct_empty;

        //the function is valid only for numeric operands with n >= r >= 0
        if (t != SpreadsheetStyles.CellType._ct_error_value && _k != SpreadsheetStyles.CellType._ct_error_value && CellCalculator.canConvertToNumber(j, pos, true, data, error) && CellCalculator.canConvertToNumber(k, pos, true, data, error)) {
            // Values are truncated to int, e.g. 5.9 becomes 5.
            int n_value = (int)CellCalculator.getNumericValue(j, pos, data, error);
            int r_value = (int)CellCalculator.getNumericValue(k, pos, data, error);
            // Valid only when n is at least r and both are at least 0, e.g. n 5 and r 2 pass, r 6
            // fails.
            if (n_value >= 0 && r_value >= 0 && n_value >= r_value)
                return ty;
        }
        ty = SpreadsheetStyles.CellType._ct_error_value;

        //return collated value
        return ty;
    }

    public PermutFunction()
    {
        //numeric result, exactly two arguments
        super(FormulaConstants.FunctionGroup._fng_trignometry, FormulaConstants.FunctionId._fn_permut, new TextString("PERMUT"), SpreadsheetStyles.CellType._ct_number, SpreadsheetStyles.NumberFormatCategory._dt_general, 2, 2, new TextString("The PERMUT() function returns the number of permutation of choosing the second argument from a population the size of the first argument."));

        this.dirty = true;

        //load auto eval function
        this.referenceMode = FormulaConstants.FormulaAutoEvalMode._faes_use;
    }

    @Override
    public void evaluateNumber(CellAddress pos, CellContent operand,
        DoubleHolder ret, int i, int numOperands, ChartObjectBase n, ObjectVector valueIterator, ErrorValue error)
    {
        //cast the function delegate
        CombinState permut_node = (CombinState) n;

        //if the argument is a range, use its first cell
        CellContent iCell = operand;
        if (iCell instanceof RangeNode) {
            RangeNode r = (RangeNode)iCell;
            Cell rCell = r.resolveCell(0, 0, pos, error);
            iCell = (rCell != null) ? rCell.getResultFor(valueIterator) : null;
        }
        else if (iCell instanceof ArrayNode) {
            //resolve the array node.
            ArrayNode anode = (ArrayNode) iCell;
            iCell = anode.findCell(pos, error);
        }

        //get the appropriate data for the step
        if (i == 0)
            permut_node.populationSize = (int)CellCalculator.getNumericValue(iCell, pos, valueIterator, error);
        else if (i == 1) {
            //get the 'r' value
            int r = (int)CellCalculator.getNumericValue(iCell, pos, valueIterator, error);

            //get the 'n' value
            int n_value = permut_node.populationSize;

            //verify valid; if not valid, set an error and bug out
            if (n_value < 0 || r < 0 || r > n_value) {
                error.setInvalidNumber();
                return;
            }

            //permutations: n! / (n - r)!
            double permutations = 1;
            for (int k = n_value - r + 1; k <= n_value; k++)
                permutations *= k;

            //store the result
            if (ret != null)
                ret.setValue(permutations);
        }
        else
            error.setInvalidArgs();
    }
}
