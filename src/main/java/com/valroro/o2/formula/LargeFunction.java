/*
 * Defines the LARGE statistics function, which takes exactly two arguments and computes its result
 * from numbers collected into a DoubleArrayNode. Only values that convert to a number and are not
 * booleans are collected. defaultResultType treats the last collected value as the rank and counts
 * that many places from the top of the sorted rest. A rank out of range gives an invalid-number
 * error, which is cached in cachedResult just as a numeric result is.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;

public class LargeFunction extends StatFunctionBase {

    public LargeFunction() {
        super(FormulaConstants.FunctionGroup._fng_statistics,
                FormulaConstants.FunctionId._fn_large,
                new TextString("LARGE"),
                SpreadsheetStyles.CellType._ct_number,
                SpreadsheetStyles.NumberFormatCategory._dt_general,
                2,
                2,
                new TextString("The LARGE() function returns the nth largest number."));
        referenceMode = FormulaConstants.FormulaAutoEvalMode._faes_lookup_strict;
    }

    @Override
    public FormulaFunction createBlank()
    {
        return new LargeFunction();
    }

    @Override
    public ChartObjectBase createNode(CellAddress address, ObjectList args, int i)
    {
        return new DoubleArrayNode(this, args, i);
    }

    @Override
    public SpreadsheetStyles.CellType defaultResultType(DoubleArrayNode node)
    {
        SpreadsheetStyles.CellType kind = SpreadsheetStyles.CellType._ct_number;
        CachedResult result;
        // the last collected value is the rank; sort the others and pick from the top
        int i = node.position >= 2 ? (int)node.values[node.position - 1] : 0;
        // The rank must be between 1 and the number of data values. Example: values 3, 9, 5 and
        // then rank 2 give position 4; after sorting to 3, 5, 9, index 3 - 2 = 1 picks 5, the
        // second largest.
        if(i >= 1 && i <= node.position - 1)
        {
            // Only the data values are sorted, so the rank stays in the last slot.
            BinaryIo.sortPrefix(node.values, node.position - 1);
            double d = node.values[(node.position - 1) - i];
            result = new NumberContent(null, d, false);
        } else
        {
            kind = SpreadsheetStyles.CellType._ct_error_value;
            result = new ErrorContent(null, FormulaConstants.ErrorCode._wse_invalid_number);
        }
        cachedResult = result;
        return kind;
    }

    @Override
    public FormulaConstants.FormulaAutoEvalMode getReferenceMode(CellContent cell, int i)
    {
        FormulaConstants.FormulaAutoEvalMode mode = FormulaConstants.FormulaAutoEvalMode._faes_invalid;
        // The first argument is read with _faes_use, and every later one, such as the rank, with
        // _faes_lookup_strict.
        return i != 0 ? FormulaConstants.FormulaAutoEvalMode._faes_lookup_strict : FormulaConstants.FormulaAutoEvalMode._faes_use;
    }

    @Override
    public void onStart(CellAddress address, ObjectList args, ObjectVector vector)
    {
        evaluateCriteria(address, args, vector);
    }

    @Override
    public boolean matchesValue(CellContent cell, CellContent candidate, CellAddress address, ObjectVector vector, ErrorValue error)
    {
        // Booleans are left out even when they convert to a number.
        return CellCalculator.canConvertToNumber(candidate, address, true, vector, error) && !(candidate instanceof BoolContent);
    }

    @Override
    public FormulaConstants.ErrorCode getErrorCode()
    {
        return FormulaConstants.ErrorCode._wse_invalid_number;
    }

    @Override
    public FormulaConstants.ErrorCode getParseError()
    {
        return FormulaConstants.ErrorCode._wse_invalid_value;
    }

    @Override
    public FormulaConstants.ErrorCode getEvalError()
    {
        return FormulaConstants.ErrorCode._wse_invalid_number;
    }
}
