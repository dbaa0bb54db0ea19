/*
 * Implements RANK, RANK.EQ and RANK.AVG, chosen by the FunctionId given to the constructor.
 * onStart evaluates the arguments in order (target number, list, optional order) and collects the
 * list's numbers into a RankState. It then calls computeRank and caches either the rank as number
 * content or an _wse_n_a error. computeRank reads functionCode to choose between stopping at the
 * first match and averaging over ties.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.formula.SpreadsheetStyles.CellType;
import com.valroro.o2.formula.SpreadsheetStyles.NumberFormatCategory;
import com.valroro.o2.formula.FormulaConstants.ErrorCode;
import com.valroro.o2.formula.FormulaConstants.FormulaAutoEvalMode;
import com.valroro.o2.xml.BinaryIo;

public class RankFunction extends FormulaFunction
{
	// -----------------------------------------------------------------------
	// Construction and destruction
	// -----------------------------------------------------------------------
	
	public RankFunction(FormulaConstants.FunctionId id)
	{
		super(FormulaConstants.FunctionGroup._fng_statistics,
			id,
			null,
			CellType._ct_number,
			NumberFormatCategory._dt_general,
			1,
			3,
			null);
		
		// Any other id leaves the name and description null, as they were passed to super.
		switch (id)
		{
		case _fn_rank:
			setName(new TextString("RANK"));
			setLocalName(new TextString("The RANK() function returns the rank of a number in a list of numbers. " +
					"The rank of a number is its size relative to other values in a list. (If you were to sort " +
					"the list, the rank of the number would be its position.)"));
			break;
		case _fn_rankeq:
			setName(new TextString("RANK.EQ"));
			setLocalName(new TextString("The RANK.EQ() function returns the rank of a number in a list of numbers. " +
					"Its size is relative to other values in the list; if more than one value has the same rank, " +
					"the top rank of that set of values is returned. (If you were to sort " +
					"the list, the rank of the number would be its position.)"));
			break;
		case _fn_rankavg:
			setName(new TextString("RANK.AVG"));
			setLocalName(new TextString("The RANK.AVG() function returns the rank of a number in a list of numbers. " +
					"Its size is relative to other values in the list; if more than one value has the same rank, " +
					"the average rank is returned."));
			break;
		default:
			break;
		}
		
		dirty = true;
	}
	
	// -----------------------------------------------------------------------
	// Public methods
	// -----------------------------------------------------------------------
	
	public double computeRank(RankState rs)
	{
		int count = rs.count;
		double[] values = rs.values;
		double target = rs.target2;
		// The rank arithmetic below treats values[0..count-1] as sorted in ascending order.
		BinaryIo.sortPrefix(values, count);
		boolean found = false;
		int equalCount = 0;
		double rank = 0;
		double equalSum = 0;
		// Order 0 ranks from the largest value down. With sorted values [1, 3, 3, 7] and target 3,
		// RANK and RANK.EQ stop at pos 2 and give 4 - 2 = 2.
		if (rs.order == 0)
		{
			int pos = count-1;
			while (pos >= 0 && !found)
			{
				if (values[pos] == target)
				{
					if (functionCode == FormulaConstants.FunctionId._fn_rank || 
							functionCode == FormulaConstants.FunctionId._fn_rankeq)
					{
						found = true;
						rank = count - pos;
					}
					else if (functionCode == FormulaConstants.FunctionId._fn_rankavg)
					{
						// RANK.AVG keeps scanning through the run of equal values and stops at the
						// first different value after it. For the same example it sums ranks 2 and
						// 3 and returns 5 / 2 = 2.5.
						equalCount++;
						equalSum += (count-pos);
					}
				}
				else if (functionCode == FormulaConstants.FunctionId._fn_rankavg && equalCount > 0)
					found = true;
				
				pos--;
			}
		}
		else
		{
			// Any other order ranks from the smallest value up: [1, 3, 3, 7] with target 3 gives 2
			// for RANK and (2 + 3) / 2 = 2.5 for RANK.AVG.
			int pos = 0;
			while (pos < count && !found)
			{
				if (values[pos] == target)
				{
					if (functionCode == FormulaConstants.FunctionId._fn_rank || 
							functionCode == FormulaConstants.FunctionId._fn_rankeq)
					{
						found = true;
						rank = pos+1;
					}
					else if (functionCode == FormulaConstants.FunctionId._fn_rankavg)
					{
						equalCount++;
						equalSum += (pos+1);
					}
				}
				else if (functionCode == FormulaConstants.FunctionId._fn_rankavg && equalCount > 0)
					found = true;
				
				pos++;
			}
		}
		double result;
		if (functionCode == FormulaConstants.FunctionId._fn_rankavg)
		{
			// A target that is not in the list yields 0 for every variant, and onStart turns that
			// into an _wse_n_a error.
			if (equalCount != 0)
				result = (equalSum / equalCount);
			else
				result = 0;
		}
		else
			result = rank;
		
		return result;
	}

    @Override
    public FormulaFunction createBlank()
    {
        return new RankFunction(functionCode);
    }

	@Override
	public ChartObjectBase createNode(CellAddress relPos, ObjectList chain, int chainNum)
	{
		return new RankState(
			this,
			chain,
			chainNum);
	}

	@Override
	public FormulaAutoEvalMode getReferenceMode(CellContent child, int chainNum)
	{
		FormulaAutoEvalMode mode = FormulaAutoEvalMode._faes_invalid;
		// Arguments 0 and 2 get _faes_lookup_strict; every other position, including the list at
		// 1, gets _faes_use.
		if (chainNum == 0 || chainNum == 2)
			mode = FormulaAutoEvalMode._faes_lookup_strict;
		else
			mode = FormulaAutoEvalMode._faes_use;
		
		return mode;
	}

	@Override
	public void onStart(CellAddress relPos, ObjectList chain, ObjectVector evalOpts)
	{
		CellType type = CellType._ct_number;
		ErrorCode err = ErrorCode._wse_no_error;
		double num;
		final ErrorValue e = new ErrorValue();
		RankState rs = (RankState)createNode(relPos, chain, 0);
		
		int chainCount = BinaryIo.countOf(chain);
		for (int i = 0; i < chainCount; i++)
		{
			CellContent operand = (CellContent)BinaryIo.itemAt(chain, i);
			CellType operandType = CellCalculator.expressionType(operand, relPos, evalOpts);
			// Every argument must have number type, and this is checked before its value is read.
			// An error operand maps to _wse_n_a and any other type to _wse_invalid_value, and the
			// loop stops at the first failure.
			if (operandType != CellType._ct_number)
			{
				type = CellType._ct_error_value;
				if (operandType == CellType._ct_error_value)
					err = ErrorCode._wse_n_a;
				else
					err = ErrorCode._wse_invalid_value;
				
				break;
			}
			
			// num is read for every argument, but for a range at position 1 each cell's own value
			// below takes its place.
			num = CellCalculator.getNumericValue(operand, relPos, evalOpts, e);
			if (i == 0)
			{
				rs.target2 = num;
			}
			else if (i == 1)
			{
				if (operand instanceof RangeNode)
				{
					RangeNode r = (RangeNode)operand;
					int cellCount = operand.getRowCount(relPos);
					for (int j = 0; j < cellCount; j++)
					{
						Cell cell = r.cellAtIndex(j, relPos, e);
	                    CachedResult any;

	                    // Cells that are null, have no result, or are not numeric are skipped, so
	                    // they never enter the ranking list.
	                    if (cell != null)
	                        any = cell.getResultFor(evalOpts);
	                    else
	                        any = null;

	                    // The type test is made on each cell's result.
	                    if (any != null && CellCalculator.expressionType(any, relPos, evalOpts) ==
	                        CellType._ct_number)
	                    {
	                        num = CellCalculator.getNumericValue(any, relPos, evalOpts, e);
	                        rs.addValue(num);
	                    }
					}
				}
				else if (operand instanceof CellReference)
				{
					// A single cell reference contributes just its one value.
					rs.addValue(num);
				}
				else
				{
					// Any other kind of list argument, such as a literal number, is rejected with
					// _wse_invalid_value.
					type = CellType._ct_error_value;
					err = ErrorCode._wse_invalid_value;
					break;
				}
			}
			else if (i == 2)
			{
				// The cast truncates toward zero, so an order of 0.5 becomes 0 and ranks from the
				// largest value down.
				rs.order = (int)num;
			}
		}
		
		if (err == ErrorCode._wse_no_error)
		{
			double rank = computeRank(rs);
			// Ranks start at 1, so a result that is not positive means the target was not found.
			if (rank > 0)
				cachedResult = new NumberContent(null, rank, false);
			else
				cachedResult = new ErrorContent(null, ErrorCode._wse_n_a);
		}
		else
			cachedResult = new ErrorContent(null, err);
		
		// Both objects are created by this call and released on every path, because the loop only
		// breaks and never returns.
		e.release();
        if (rs != null)
            rs.release();
	}
}
