/*
 * Defines the FV spreadsheet function. onStart checks the arguments before evaluation and caches
 * an invalid-value error when any of them is unusable. evaluateNumber collects the arguments one
 * by one into the NumericArgument node made by createNode and computes the result once the last
 * one arrives.
 */
package com.valroro.o2.formula;

import com.valroro.collect.DoubleHolder;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;

public class FutureValueFunction extends FormulaFunction
{
	public FutureValueFunction()
	{
		super(FormulaConstants.FunctionGroup._fng_finantial, FormulaConstants.FunctionId._fn_fv, new TextString("FV"), SpreadsheetStyles.CellType._ct_number, SpreadsheetStyles.NumberFormatCategory._dt_general, 3, 5, new TextString("The FV() function returns the future value of an investment."));
		dirty = true;
	}

	@Override
	public FormulaFunction createBlank()
	{
		return new FutureValueFunction();
	}

	@Override
	public ChartObjectBase createNode(CellAddress k, ObjectList children, int debugResult)
	{
		return new NumericArgument(this, children);
	}

	@Override
	public void onStart(CellAddress k, ObjectList children, ObjectVector stack)
	{
		ErrorValue errorDetails = new ErrorValue();
		valueType = SpreadsheetStyles.CellType._ct_number;
		FormulaConstants.ErrorCode erroredErrorCode = FormulaConstants.ErrorCode._wse_invalid_value;
		// Any multi-cell range, or any text argument that cannot be converted to a number, turns
		// the type into an error value and stops the scan.
		int count = BinaryIo.countOf(children);
		for(int i = 0; i < count; i++)
		{
			CellContent o = (CellContent) BinaryIo.itemAt2(children, i);
			if(!CellCalculator.isMultiCellRange(o, k))
			{
				CellContent k2 = CellCalculator.resolveSingleValue(o, k);
				SpreadsheetStyles.CellType ct2 = CellCalculator.expressionType(k2, k, stack);
				if(ct2 == SpreadsheetStyles.CellType._ct_text)
				{
					if(!CellCalculator.canConvertToNumber(k2, k, true, stack, errorDetails))
					{
						valueType = SpreadsheetStyles.CellType._ct_error_value;
						break;
					}
				}
			}
			else
			{
				valueType = SpreadsheetStyles.CellType._ct_error_value;
				break;
			}
		}

		if(valueType == SpreadsheetStyles.CellType._ct_error_value)
		{
			cachedResult = new ErrorContent(null, erroredErrorCode);
		}

		errorDetails.release();
	}

	@Override
	public void evaluateNumber(CellAddress k, CellContent resultCell, DoubleHolder param, int secondaryOrder, int count, ChartObjectBase userData, ObjectVector stack, ErrorValue errorDetails)
	{
		NumericArgument ne = (NumericArgument)userData;
		// secondaryOrder is the argument's position: 0 to 4 fill posX, posY, rotation, width and
		// flipped in turn, and flipped is true only for exactly 1.0.
		CellContent childResult = CellCalculator.resolveSingleValue(resultCell, k);
		// A null single value leaves the argument unstored and skips the computation.
		if(null != childResult)
		{
			double val = CellCalculator.getNumericValue(childResult, k, stack, errorDetails);
			if(secondaryOrder == 0) ne.posX = val;
			else if(secondaryOrder == 1) ne.posY = val;
			else if(secondaryOrder == 2) ne.rotation = val;
			else if(secondaryOrder == 3) ne.width = val;
			else if(secondaryOrder == 4) ne.flipped = val == 1.0;
			// All arguments collected: compute the result
			if(secondaryOrder == count - 1)
			{
				double x = ne.posX;
				double y = ne.posY;
				double h = ne.rotation;
				double w = ne.width;
				boolean flipped = ne.flipped;
				// A zero posY sets a division-by-zero error instead of a result; otherwise posX,
				// posY, rotation, width and flipped go to BinaryIo.presentValue. With three
				// arguments count is 3, so the computation runs when secondaryOrder is 2.
				if(y != 0.0)
				{
					if(null != param)
					{
						param.setValue(BinaryIo.presentValue(x, y, h, w, flipped));
					}
				}
				else
				{
					errorDetails.setDivByZero();
				}
			}
		}
	}
}
