/*
 * Implements the spreadsheet DEGREES function for a single operand. getValueType decides in
 * advance whether the result is a number or an error, evaluateError reports the matching error
 * code, and evaluateNumber converts the operand's numeric value from radians to degrees. Each
 * method first reduces the operand through CellCalculator.resolveSingleValue. A multi-cell range,
 * or text that cannot be read as a number, makes the call an invalid-value error.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.collect.DoubleHolder;
import com.valroro.o2.formula.SpreadsheetStyles.CellType;
import com.valroro.o2.formula.SpreadsheetStyles.NumberFormatCategory;
import com.valroro.o2.formula.SpreadsheetStyles.NumberFormatCategoryHolder;
import com.valroro.o2.formula.FormulaConstants.ErrorCode;
import com.valroro.o2.formula.FormulaConstants.ErrorHolder;
import com.valroro.o2.xml.BinaryIo;

public class DegreesFunction extends FormulaFunction
{
	// -----------------------------------------------------------------------
	// Construction and destruction
	// -----------------------------------------------------------------------
	
	public DegreesFunction()
	{
		super(FormulaConstants.FunctionGroup._fng_trignometry,
				FormulaConstants.FunctionId._fn_degrees,
			new TextString("DEGREES"),
			CellType._ct_number,
			NumberFormatCategory._dt_general,
			1,
			1,
			new TextString("The DEGREES() function converts an angle in radians into degrees."));
		
		dirty = true;
	}

    @Override
    public FormulaFunction createBlank()
    {
        // Each call returns a new, separate instance.
        return new DegreesFunction();
    }

	@Override
	public CellType getValueType(CellAddress relPos, ObjectList chain, 
			ObjectVector evalOpts, NumberFormatCategoryHolder outCategory, ErrorValue e)
	{
		// A text operand is accepted only when evaluateBoolean converts it; a multi-cell range
		// always yields an error type.
		CellType vt = valueType;
		// The operand is the first item of the chain.
		CellContent link = (CellContent)BinaryIo.itemAt(chain, 0);
		if (!CellCalculator.isMultiCellRange(link, relPos))
		{
			link = CellCalculator.resolveSingleValue(link, relPos);
			
			CellType type = CellCalculator.expressionType(link, relPos, evalOpts);
			// Any type other than text passes straight through, and the function's declared number
			// type is returned.
			if (type != CellType._ct_text || 
					CellCalculator.canConvertToNumber(link, relPos, true, evalOpts, e))
				return vt;
		}
		// This is reached for a multi-cell range or for text that cannot be converted.
		return CellType._ct_error_value;
	}

	@Override
	public void evaluateNumber(CellAddress relPos, CellContent operand,
				DoubleHolder outResult, int chainNum, int chainCount,
				ChartObjectBase intermediate, ObjectVector evalOpts, ErrorValue e)
	{
		// The operand is resolved here as well, so a single-cell reference contributes its value.
		operand = CellCalculator.resolveSingleValue(operand, relPos);
		
		// The operand is read into outResult first and converted in place below.
		if (outResult != null)
		{
			double angle = CellCalculator.getNumericValue(operand, relPos, evalOpts, e);
			outResult.setValue(angle);
		}
		
		// The conversion multiplies by 180 and divides by the literal, so an operand of
		// 3.14159265358979 gives exactly 180 and an operand of 0 gives 0.
		if (outResult != null)
			outResult.setValue(outResult.getValue() * 180 / 3.14159265358979);
	}

	@Override
	public void evaluateError(CellAddress relPos, CellContent operand, 
			ErrorHolder m, int chainNum, int chainCount,
			ChartObjectBase intermediate, ObjectVector evalOpts, ErrorValue e)
	{
		// Applies the same rules as getValueType: a range, or text that does not convert, is an
		// invalid value.
		ErrorCode err = ErrorCode._wse_no_error;
		// Checked before resolving: a range is an invalid value whatever it holds.
		if (!CellCalculator.isMultiCellRange(operand, relPos))
		{
			operand = CellCalculator.resolveSingleValue(operand, relPos);
			
			CellType type;
			// A missing operand counts as empty, which is not an error.
			if (operand != null)
				type = operand.getValueType(relPos, evalOpts);
			else
				type = CellType._ct_empty;
			
			if (type == CellType._ct_text && 
				!CellCalculator.canConvertToNumber(operand, relPos, true, evalOpts, e))
			{
				err = ErrorCode._wse_invalid_value;
			}
		}
		else
			err = ErrorCode._wse_invalid_value;
		
		// With no holder, the computed error is dropped.
		if (m != null)
			m.setError(err);
	}
}
