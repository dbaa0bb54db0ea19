/*
 * MOD formula function taking exactly two arguments, a number and a divisor. onStart rejects
 * ranges, resolves each argument to a single value, checks that both convert to numbers and
 * computes the result with MathUtil.mod. Any failure leaves cachedResult null so an ErrorContent
 * is created, and valueType always follows the cached result.
 */
package com.valroro.o2.formula;

import com.valroro.collect.MathUtil;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;

public class ModFunction extends FormulaFunction
{
    public ModFunction()
    {
        super(FormulaConstants.FunctionGroup._fng_mathematics, 
            FormulaConstants.FunctionId._fn_modulus,
            new TextString("MOD"),
            SpreadsheetStyles.CellType._ct_number,
            SpreadsheetStyles.NumberFormatCategory._dt_general,
            2, 2,
            new TextString("The MOD() function returns the remainder after a number is divided by the divisor."));
        dirty = true;
    }

    @Override
    public FormulaFunction createBlank() {
        return new ModFunction();
    }

    @Override
    public void onStart(CellAddress caller, ObjectList settings, ObjectVector context) {
        FormulaConstants.ErrorCode err = FormulaConstants.ErrorCode._wse_invalid_value;

        CellContent numbFormula = (CellContent)BinaryIo.itemAt2(settings, 0);
        CellContent divFormula = (CellContent)BinaryIo.itemAt2(settings, 1);
        // A multi-cell range in either argument skips all evaluation, leaving the invalid-value
        // error.
        if (!CellCalculator.isMultiCellRange(numbFormula, caller) && 
            !CellCalculator.isMultiCellRange(divFormula, caller))
        {
            numbFormula = CellCalculator.resolveSingleValue(numbFormula, caller);
            divFormula = CellCalculator.resolveSingleValue(divFormula, caller);

            ErrorValue tmpErr = new ErrorValue();
            boolean numbOk = CellCalculator.canConvertToNumber(numbFormula, caller, 
                true, context, tmpErr);
            // The divisor is tested only when the number converted, so a bad first argument yields
            // invalid value without touching the second.
            boolean divOk = numbOk && CellCalculator.canConvertToNumber(divFormula, caller,
                true, context, tmpErr);
            if (numbOk && divOk)
            {
                double numb = CellCalculator.getNumericValue(numbFormula, caller, context, tmpErr);
                double div = CellCalculator.getNumericValue(divFormula, caller, context, tmpErr);
                // A zero divisor switches the error to division by zero: MOD(5, 0) ends as an
                // ErrorContent with that code rather than a number.
                if (div != 0)
                {
                    double mod = MathUtil.mod(numb, div);
                    cachedResult = new NumberContent(null, mod, false);
                }
                else
                    err = FormulaConstants.ErrorCode._wse_div_by_zero;
            }
            // The scratch error object is released on both the success and failure paths of this
            // branch.
            tmpErr.release(); tmpErr = null;
        }
        if (cachedResult == null)
            cachedResult = new ErrorContent(null, err);
        valueType = cachedResult.getValueType(caller, context);
    }
}
