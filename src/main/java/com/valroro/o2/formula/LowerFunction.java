/*
 * Implements LOWER, registered in the string group with a text result. onStart evaluates a
 * single-value argument and stores its lower-cased text as a TextContent result. An argument
 * spanning several cells leaves an _wse_invalid_value error result instead.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.formula.SpreadsheetStyles.NumberFormatCategory;
import com.valroro.o2.formula.SpreadsheetStyles.CellType;
import com.valroro.o2.formula.FormulaConstants.ErrorCode;
import com.valroro.o2.formula.FormulaConstants.FunctionGroup;
import com.valroro.o2.formula.FormulaConstants.FunctionId;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants.TriState;

public class LowerFunction extends FormulaFunction {

	public LowerFunction() {
		super(FunctionGroup._fng_string, FunctionId._fn_lower, new TextString("LOWER"),
				com.valroro.o2.formula.SpreadsheetStyles.CellType._ct_text, NumberFormatCategory._dt_general, 1, 1, new TextString(
						"The LOWER() function converts all the letters in a text string to lower case."));
		dirty = true;
	}

	@Override
	public FormulaFunction createBlank() {
		return new LowerFunction();
	}

	@Override
	public void onStart(CellAddress position, ObjectList parms,
			ObjectVector locals) {
		CellContent arg;
		TextString left, tv;
		ErrorValue e;
		ErrorCode er;

		// The result starts as an error and is changed to text only after the argument passes the
		// range check.
		valueType = com.valroro.o2.formula.SpreadsheetStyles.CellType._ct_error_value;
		er = ErrorCode._wse_invalid_value;
		arg = (CellContent) BinaryIo.itemAt2(parms, 0);
		if (!CellCalculator.isMultiCellRange(arg, position)) {
			valueType = com.valroro.o2.formula.SpreadsheetStyles.CellType._ct_text;
			arg = CellCalculator.resolveSingleValue(arg, position);
			e = new ErrorValue();
			// A null resolved argument takes the scratch buffer as its text.
			if (arg != null)
				left = arg.evaluateCached(position, TriState._invalid_bool, locals, e);
			else
				left = BinaryIo.getScratchBuffer();
			// A null evaluation yields an empty string; otherwise, for example, "Hello World"
			// becomes "hello world".
			tv = left != null ? left.toLowerCase() : new TextString("");
			cachedResult = new TextContent(null, tv,false);
			if (left != null)
				left.release();
			e.release();
		}
		// Error content is built only when no result exists yet.
		if (cachedResult == null)
			cachedResult = new ErrorContent(null, er);

	}

}
