/*
 * Implements the RATE financial function. onStart checks every argument before evaluation and
 * caches error content if one fails. evaluateNumber is then called once per argument and stores
 * each value into the NumericArgument made by createNode. When the last argument arrives it
 * computes the rate with BinaryIo.ratePerPeriod. The result is shown in a percent format.
 */
package com.valroro.o2.formula;

import com.valroro.collect.DoubleHolder;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.formula.SpreadsheetStyles.CellType;
import com.valroro.o2.formula.SpreadsheetStyles.NumberFormatCategory;
import com.valroro.o2.formula.FormulaConstants.ErrorCode;
import com.valroro.o2.xml.BinaryIo;

public class RateFunction extends FormulaFunction
{
	// -----------------------------------------------------------------------
	// Construction and destruction
	// -----------------------------------------------------------------------
	
	public RateFunction()
	{
		super(FormulaConstants.FunctionGroup._fng_finantial,
				FormulaConstants.FunctionId._fn_rate,
			new TextString("RATE"),
			CellType._ct_number,
			NumberFormatCategory._dt_general,
			3,
			6,
			new TextString("The RATE() function returns the interest rate per period of a loan or an investment."));
		
		dirty = true;
		
		format = DateFormat2.percentFormat(0);
	}

    @Override
    public FormulaFunction createBlank()
    {
        return new RateFunction();
    }

	@Override
	public ChartObjectBase createNode(CellAddress relPos, ObjectList chain, int chainNum)
	{
		return new NumericArgument(this, chain);
	}

	@Override
	public void onStart(CellAddress relPos, ObjectList chain, ObjectVector evalOpts)
	{
		final ErrorValue e = new ErrorValue();
		valueType = CellType._ct_number;
		// err starts as _wse_invalid_value, so every failure except a zero first argument reports
		// invalid value.
		ErrorCode err = ErrorCode._wse_invalid_value;
		double num;
		int chainCount = BinaryIo.countOf(chain);
		for (int i = 0; i < chainCount; i++)
		{
			CellContent link = (CellContent)BinaryIo.itemAt(chain, i);
			// A multi-cell range is not accepted for any argument.
			if (!CellCalculator.isMultiCellRange(link, relPos))
			{
				link = CellCalculator.resolveSingleValue(link, relPos);
				
				CellType type = CellCalculator.expressionType(link, relPos, evalOpts);
				if (type != CellType._ct_text)
				{
					if (i == 0)
					{
						num = CellCalculator.getNumericValue(link, relPos, evalOpts, e);
						// A zero first argument is rejected with _wse_invalid_number; later
						// numeric arguments are only type-checked here.
						if (BinaryIo.isZero(num))
						{
							valueType = CellType._ct_error_value;
							err = ErrorCode._wse_invalid_number;
							break;
						}
					}
				}
				else if (!CellCalculator.canConvertToNumber(link, relPos, true, evalOpts, e))
				{
					valueType = CellType._ct_error_value;
					break;
				}
			}
			else
			{
				valueType = CellType._ct_error_value;
				break;
			}
		}
		
		// When every argument passes, cachedResult is left unchanged and the value comes from
		// evaluateNumber.
		if (valueType == CellType._ct_error_value)
			cachedResult = new ErrorContent(null, err);
		
		e.release();
	}

	@Override
	public void evaluateNumber(CellAddress relPos, CellContent operand,
				DoubleHolder out, int chainNum, int chainCount,
				ChartObjectBase intermediate, ObjectVector evalOpts, ErrorValue e)
	{
		NumericArgument na = (NumericArgument)intermediate;
		final CellContent child = CellCalculator.resolveSingleValue(operand, relPos);
		// A null resolved operand stores nothing, and if it is the last argument the calculation
		// is skipped.
		if (child != null)
		{
			double num = CellCalculator.getNumericValue(child, relPos, evalOpts, e);
			// The NumericArgument fields serve as argument slots: 0 goes in posY, 1 in rotation, 2
			// in width, 3 in height, 4 in flipped and 5 in posX. flipped is true only for exactly
			// 1, so 2 counts as false.
			if (chainNum == 0) na.posY = num;
			else if (chainNum == 1) na.rotation = num;
			else if (chainNum == 2) na.width = num;
			else if (chainNum == 3)	na.height = num;
			else if (chainNum == 4)	na.flipped = (num == 1);
			else if (chainNum == 5)	na.posX = num;
				
			// The calculation runs only on the last argument, so calls must arrive in argument
			// order with the same intermediate. Slots for omitted optional arguments keep whatever
			// the NumericArgument already held.
			if (chainNum == chainCount-1)
			{
				double future_balance = na.posY;
				double cash_payment = na.rotation;
				double principal = na.width;
				double nper = na.height;
				boolean due = na.flipped;
				double guess = na.posX;
				// A zero value in the first slot reports division by zero instead of calling
				// ratePerPeriod.
				if (future_balance != 0)
				{
					if (out != null)
						out.setValue(BinaryIo.ratePerPeriod(future_balance, cash_payment, principal, nper, due, guess));
				}
				else
					e.setDivByZero();
			}
		}
	}
}
