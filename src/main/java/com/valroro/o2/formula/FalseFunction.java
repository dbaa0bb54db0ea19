/*
 * Registers FALSE as a logical function with the help text shown, and evaluates it by writing
 * false into the result holder.
 */
package com.valroro.o2.formula;

import com.valroro.collect.BooleanHolder;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;

public class FalseFunction extends FormulaFunction
{
	public FalseFunction()
	{
		super(FormulaConstants.FunctionGroup._fng_logical, FormulaConstants.FunctionId._fn_false, new TextString("FALSE"), SpreadsheetStyles.CellType._ct_logical, SpreadsheetStyles.NumberFormatCategory._dt_general, 0, 0, new TextString("The FALSE() function returns the logical value FALSE."));
	}

	@Override
	public FormulaFunction createBlank()
	{
		return new FalseFunction();
	}

	@Override
	public void evaluateBool(CellAddress k, CellContent resultCell, BooleanHolder param, int secondaryOrder, int count, ChartObjectBase userData, ObjectVector stack, ErrorValue errorDetails)
	{
		// A null holder is skipped, and every other argument, including the address and stack, is
		// ignored.
		if(null != param)
		{
			param.setValue(false);
		}
	}
}
