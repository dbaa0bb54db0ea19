/*
 * Implements a formula function that takes no arguments and always produces the logical value
 * true.
 */
package com.valroro.o2.formula;

import com.valroro.collect.BooleanHolder;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;

public class TrueFunction2 extends FormulaFunction {
    public TrueFunction2() {
        super(FormulaConstants.FunctionGroup._fng_logical, FormulaConstants.FunctionId._fn_true, new TextString("TRUE"), SpreadsheetStyles.CellType._ct_logical, SpreadsheetStyles.NumberFormatCategory._dt_general, 0, 0, new TextString("The TRUE() function returns the logical value TRUE."));
    }

    @Override
    public FormulaFunction createBlank() {
        return new TrueFunction2();
    }

    @Override
    public void evaluateBool(CellAddress range, CellContent arg, BooleanHolder result, int argIndex, int subIndex, ChartObjectBase delegate, ObjectVector context, ErrorValue error) {
        // The arguments are ignored; a null holder means no value is wanted, so nothing is
        // written.
        if (result != null) {
            result.setValue(true);
        }

    }
}
