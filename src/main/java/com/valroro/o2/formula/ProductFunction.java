/*
 * Implements PRODUCT in the mathematics group, accepting from one to Integer.MAX_VALUE arguments.
 * The value type comes from getMatchedValueType. evaluateNumber folds each numeric argument into a
 * shared DoubleHolder by multiplication. evaluateError reports an invalid-value error whatever the
 * argument.
 */
package com.valroro.o2.formula;

import com.valroro.collect.DoubleHolder;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;

public class ProductFunction extends FormulaFunction
{
	public ProductFunction()
	{
		super(FormulaConstants.FunctionGroup._fng_mathematics, FormulaConstants.FunctionId._fn_product, 
				new TextString("PRODUCT"), SpreadsheetStyles.CellType._ct_number, SpreadsheetStyles.NumberFormatCategory._dt_general,
				1, Integer.MAX_VALUE,
				new TextString("The PRODUCT() function multiplies all the numbers given as arguments."));
		dirty = false;
		suppressed = false;
		referenceMode = FormulaConstants.FormulaAutoEvalMode._faes_use;
	}
	
	public FormulaFunction createBlank()
	{
		return(new ProductFunction());
	}
	
	public SpreadsheetStyles.CellType getValueType(CellAddress addr, ObjectList args, ObjectVector context, SpreadsheetStyles.NumberFormatCategoryHolder format_info, ErrorValue err)
	{
		return(getMatchedValueType(addr, args, context, format_info, err));
	}
	public void evaluateNumber(CellAddress addr, CellContent arg, DoubleHolder accum, int arg_idx, int func_id, ChartObjectBase resolver, ObjectVector context, ErrorValue err)
	{
		// The argument is converted to a double first, and any conversion error goes into err.
		double		val = CellCalculator.getNumericValue(arg, addr, context, err);
		
		// The first argument seeds the accumulator instead of multiplying into it. Example: for
		// arguments 2, 3 and 4, accum holds 2, then 6, then 24.
		if (arg_idx == 0)
		{
			if (accum != null) accum.setValue(val);
		}
		else
		{
			if (accum != null) accum.setValue(accum.getValue() * val);
		}
	}
	public void evaluateError(CellAddress addr, CellContent arg, FormulaConstants.ErrorHolder accum, int arg_idx, int func_id, ChartObjectBase resolver, ObjectVector context, ErrorValue err)
	{
		// The error code is fixed and does not depend on arg or arg_idx.
		FormulaConstants.ErrorCode		err_code = FormulaConstants.ErrorCode._wse_invalid_value;
		
		if (accum != null) accum.setError(err_code);
	}
}
