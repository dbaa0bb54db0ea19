/*
 * Implements RAND, which takes no arguments and returns a pseudo-random number; passing any
 * argument makes evaluation report invalid arguments instead.
 */
package com.valroro.o2.formula;

import com.valroro.collect.DoubleHolder;
import com.valroro.collect.MathUtil;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.formula.SpreadsheetStyles.CellType;
import com.valroro.o2.formula.SpreadsheetStyles.NumberFormatCategory;

public class RandFunction extends FormulaFunction
{
	// -----------------------------------------------------------------------
	// Construction
	// -----------------------------------------------------------------------
	
	public RandFunction()
	{
		super(FormulaConstants.FunctionGroup._fng_mathematics,
				FormulaConstants.FunctionId._fn_rand,
			new TextString("RAND"),
			CellType._ct_number,
			NumberFormatCategory._dt_general,
			0, 0,
			new TextString("The RAND() function returns a random number between 0 and 1."));
	}

    @Override
    public FormulaFunction createBlank()
    {
        return new RandFunction();
    }
	
	@Override
	public void evaluateNumber(CellAddress relPos, CellContent operand,
				DoubleHolder result, int chainNum, int chainCount,
				ChartObjectBase intermediate, ObjectVector evalOpts, ErrorValue e)
	{
		if (chainCount == 0)
		{
			// Dividing by 2^31 maps any int from 0 to 2^31 - 1 into [0, 1); the largest such int
			// gives about 0.9999999995.
			double randResult = MathUtil.nextPositiveInt() / 2147483648.0;
			// A null result drops the drawn value, but the draw still happens.
			if (result != null)
				result.setValue(randResult);
		}
		else
			e.setInvalidArgs();
	}
}
