/*
 * Defines the PI() formula function with no arguments: the constructor files it under the
 * mathematics group as a number result, evaluation writes a fixed constant into the caller's
 * holder, and there is no error result.
 */
package com.valroro.o2.formula;

import com.valroro.collect.DoubleHolder;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;

public class PiFunction extends FormulaFunction
{


	// Constructor.
	public PiFunction() {
		super(FormulaConstants.FunctionGroup._fng_mathematics, FormulaConstants.FunctionId._fn_pi, new TextString("PI"), SpreadsheetStyles.CellType._ct_number, SpreadsheetStyles.NumberFormatCategory._dt_general, 0, 0, new TextString("The PI() function returns the value of PI (3.14159265358979) accurate to 15 digits."));
		dirty = false;
	}

	// Creates an empty named function.
	//
	// @return a pointer to the new empty function.
	@Override
	public FormulaFunction createBlank() {
		return new PiFunction();
	}

	// Execution of the PI() function.
	@Override
	public void evaluateNumber(CellAddress range, CellContent fn, DoubleHolder numberResult, int row, int col, ChartObjectBase funcDelegate, ObjectVector stack, ErrorValue ev) {
		// Arguments, cell position and stack are ignored; a null holder gets nothing and raises no
		// error.
		if (numberResult != null)
			numberResult.setValue(3.14159265358979);
	}

	// Has no error result.
	@Override
	public void evaluateError(CellAddress range, CellContent fn, FormulaConstants.ErrorHolder errResult, int row, int col, ChartObjectBase fd, ObjectVector oArguments, ErrorValue ev)
	{

	}

	@Override
	public SpreadsheetStyles.CellType getValueType(CellAddress range, ObjectList args, ObjectVector stack, SpreadsheetStyles.NumberFormatCategoryHolder category, ErrorValue err) {
		// Returns whatever valueType holds, whatever the arguments or stack; category and err are
		// left untouched.
		return valueType;
	}

}
