/*
 * Defines the spreadsheet NA() function, whose only effect is to report the #N/A error.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.formula.SpreadsheetStyles.CellType;
import com.valroro.o2.formula.SpreadsheetStyles.NumberFormatCategory;
import com.valroro.o2.formula.FormulaConstants.ErrorCode;
import com.valroro.o2.formula.FormulaConstants.ErrorHolder;

public class NaFunction extends FormulaFunction 
{
    public NaFunction()
    {
       super(FormulaConstants.FunctionGroup._fng_general,
             FormulaConstants.FunctionId._fn_na,
             new TextString(/*Name*/"NA"),
             CellType._ct_error_value,
             NumberFormatCategory._dt_general,
             0, 0,
             new TextString(/*Description*/"The NA() function returns the #N/A error."));
    }
    
    @Override
    public FormulaFunction createBlank() {
        return new NaFunction();
    }

    /**
     * Sets the #N/A code on the error holder when one is given; with a null holder nothing
     * happens, and result is never written.
     */
    @Override
    public void evaluateError(CellAddress entity, CellContent node, ErrorHolder error, final int arg_index, int arg_count,
            ChartObjectBase op, ObjectVector stack, ErrorValue result) {
        if (error != null)
        {
            error.setError(ErrorCode._wse_n_a);
        }
    }
}
