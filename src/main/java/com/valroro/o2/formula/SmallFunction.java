/*
 * Implements the spreadsheet SMALL function, which returns the nth smallest of a set of numbers.
 * createNode gathers the arguments into a DoubleArrayNode, with the data values first and the rank
 * as the last entry. defaultResultType sorts the data and then stores either the chosen number or
 * an invalid-number error in cachedResult. The first argument is used as given and later ones are
 * looked up strictly. Only values that convert to numbers and are not booleans count as data.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;

public class SmallFunction extends StatFunctionBase
{
    @Override
    public SpreadsheetStyles.CellType defaultResultType(final DoubleArrayNode node) {
        SpreadsheetStyles.CellType ct = SpreadsheetStyles.CellType._ct_number;
        // This needs at least one data value plus the rank, with the rank, truncated to int,
        // between 1 and the data count. With values [5, 2, 9, 2] and position 4, the data is [5,
        // 2, 9] and n is 2, while a rank of 2.7 would also become 2.
        if (node.position >= 2 && (int)node.values[node.position - 1] >= 1 && (int)node.values[node.position - 1] <= node.position - 1) {
            // the last value is the rank, the values before it are the data
            final int n = (int)node.values[node.position - 1];
            // Only the data prefix is sorted, so the rank stays in the last slot. With [5, 2, 9]
            // ordered as [2, 5, 9], index n - 1 = 1 gives 5.
            BinaryIo.sortPrefix(node.values, node.position - 1);
            this.cachedResult = new NumberContent(null, node.values[n - 1], false);
        }
        else {
            // A missing rank, or a rank below 1 or above the data count, such as 4 for three
            // values, gives the invalid-number error.
            ct = SpreadsheetStyles.CellType._ct_error_value;
            this.cachedResult = new ErrorContent(null, FormulaConstants.ErrorCode._wse_invalid_number);
        }
        return ct;
    }
    
    public SmallFunction() {
        super(FormulaConstants.FunctionGroup._fng_statistics, FormulaConstants.FunctionId._fn_small, new TextString("SMALL"), SpreadsheetStyles.CellType._ct_number, SpreadsheetStyles.NumberFormatCategory._dt_general, 2, 2, new TextString("The SMALL() function returns the nth smallest number."));
        this.referenceMode = FormulaConstants.FormulaAutoEvalMode._faes_lookup_strict;
    }
    
    @Override
    public FormulaFunction createBlank() {
        return new SmallFunction();
    }
    
    @Override
    public ChartObjectBase createNode(final CellAddress cellRange4, final ObjectList list, final int n) {
        return new DoubleArrayNode(this, list, n);
    }
    
    @Override
    public FormulaConstants.FormulaAutoEvalMode getReferenceMode(final CellContent formulaNode, final int n) {
        FormulaConstants.FormulaAutoEvalMode formulaAutoEvalMode = FormulaConstants.FormulaAutoEvalMode._faes_invalid;
        // The first argument is used directly, and every other argument is a strict lookup.
        if (n == 0) {
            formulaAutoEvalMode = FormulaConstants.FormulaAutoEvalMode._faes_use;
        }
        else {
            formulaAutoEvalMode = FormulaConstants.FormulaAutoEvalMode._faes_lookup_strict;
        }
        return formulaAutoEvalMode;
    }
    
    @Override
    public void onStart(final CellAddress cellRange4, final ObjectList list, final ObjectVector objectVector) {
        this.evaluateCriteria(cellRange4, list, objectVector);
    }
    
    @Override
    public boolean matchesValue(final CellContent formulaNode, final CellContent formulaNode2, final CellAddress cellRange4, final ObjectVector objectVector, final ErrorValue errorValue) {
        // Booleans are rejected even when they convert to a number.
        return CellCalculator.canConvertToNumber(formulaNode2, cellRange4, true, objectVector, errorValue) && !(formulaNode2 instanceof BoolContent);
    }
    
    @Override
    public FormulaConstants.ErrorCode getErrorCode() {
        return FormulaConstants.ErrorCode._wse_invalid_number;
    }
    
    @Override
    public FormulaConstants.ErrorCode getParseError() {
        return FormulaConstants.ErrorCode._wse_invalid_value;
    }
    
    @Override
    public FormulaConstants.ErrorCode getEvalError() {
        return FormulaConstants.ErrorCode._wse_invalid_number;
    }
}
