/*
 * Defines the AVEDEV spreadsheet function in the statistics group, accepting from one to
 * Integer.MAX_VALUE arguments and producing a number in general format. onStart() evaluates the
 * arguments, and createNode() collects them into a DoubleArrayNode. defaultResultType() then turns
 * that node's values into a cached result and reports its cell type.
 */
package com.valroro.o2.formula;

import com.valroro.collect.MathUtil;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.formula.SpreadsheetStyles.CellType;
import com.valroro.o2.formula.FormulaConstants.ErrorCode;
import com.valroro.o2.xml.BinaryIo;

import static com.valroro.o2.formula.SpreadsheetStyles.CellType._ct_error_value;
import static com.valroro.o2.formula.SpreadsheetStyles.CellType._ct_number;
import static com.valroro.o2.formula.SpreadsheetStyles.NumberFormatCategory._dt_general;
import static com.valroro.o2.formula.FormulaConstants.ErrorCode._wse_div_by_zero;
import static com.valroro.o2.formula.FormulaConstants.ErrorCode._wse_invalid_number;
import static com.valroro.o2.formula.FormulaConstants.ErrorCode._wse_invalid_value;
import static com.valroro.o2.formula.FormulaConstants.FunctionGroup._fng_statistics;
import static com.valroro.o2.formula.FormulaConstants.FunctionId._fn_avedev;
import static com.valroro.o2.formula.FormulaConstants.FormulaAutoEvalMode._faes_use;

/** AVEDEV() */
public class AvedevFunction extends StatFunctionBase
{
	public AvedevFunction()
	{
		super(_fng_statistics,
			  _fn_avedev,
			  new TextString("AVEDEV"),
			  _ct_number,
			  _dt_general,
			  1,
			  Integer.MAX_VALUE,
			  new TextString("The AVEDEV() function returns the average of the absolute deviation of data points from their mean."));

		referenceMode = _faes_use;
	}

	public @Override FormulaFunction createBlank()
	{
		return new AvedevFunction();
	}

	public @Override ChartObjectBase createNode(CellAddress owner, ObjectList children, int variableCount)
	{
		return new DoubleArrayNode(this, children, variableCount);
	}

	public @Override CellType defaultResultType(DoubleArrayNode node)
	{
		CellType resultType = _ct_number;
		CachedResult result;

		// node.position counts the collected values. The first position entries are averaged, then
		// the mean of their absolute distances from that average is taken: 1, 2 and 6 average 3,
		// deviate by 2, 1 and 3, sum to 6 and give 2.
		if (0 < node.position)
		{
			double average = BinaryIo.average(node.values, node.position);
			double sum = 0;

			for (int i = 0; i < node.position; i++)
				sum += MathUtil.abs(node.values[i] - average);
			
			result = new NumberContent(null, sum / node.position, false); 
		}
		else
		{
			// With no values the division would be by zero, so the cached result becomes a
			// division-by-zero error and the type becomes error value.
			resultType = _ct_error_value;
			result = new ErrorContent(null, _wse_div_by_zero);
		}

		// Only the cell type is returned; the computed number or error is left in cachedResult.
		cachedResult = result;
		
		return resultType;
	}

	public @Override void onStart(CellAddress owner, ObjectList children, ObjectVector args)
	{
		evaluateArguments(owner, children, args);
	}

	public @Override ErrorCode getErrorCode() { return _wse_invalid_number; }
	
	public @Override ErrorCode getParseError() { return _wse_invalid_value; }
	
	public @Override ErrorCode getEvalError() { return _wse_invalid_number; }
}
