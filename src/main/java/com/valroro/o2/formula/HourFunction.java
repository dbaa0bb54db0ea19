/*
 * Implements the HOUR spreadsheet function for one numeric argument. getValueType checks the
 * argument ahead of evaluation: a range or a non-numeric value makes the result type an error and
 * stores an invalid-value error in cachedResult. evaluateNumber repeats the check, takes the
 * argument's display result as a date-time and writes its hour into the holder. When the check
 * fails, it flags invalid arguments instead.
 */
package com.valroro.o2.formula;

import com.valroro.collect.DateTime;
import com.valroro.collect.DoubleHolder;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;

public class HourFunction extends FormulaFunction {
	public HourFunction() {
		super(FormulaConstants.FunctionGroup._fng_date_time,
			  FormulaConstants.FunctionId._fn_hour,
			  new TextString("HOUR"),
			  SpreadsheetStyles.CellType._ct_number,
			  SpreadsheetStyles.NumberFormatCategory._dt_general,
			  1,
			  1,
			  new TextString("The HOUR() function returns the hour of the date argument."));
		this.dirty = true;
	}

	@Override
	public FormulaFunction createBlank() {
		return new HourFunction();
	}

	@Override
	public SpreadsheetStyles.CellType getValueType(CellAddress pt, ObjectList arguments, ObjectVector list, SpreadsheetStyles.NumberFormatCategoryHolder format, ErrorValue error) {
		SpreadsheetStyles.CellType valueType = this.valueType;
		CellContent argument = (CellContent)BinaryIo.itemAt2(arguments, 0);
		// A RangeNode argument is rejected without asking for its value type.
		if (argument instanceof RangeNode || (argument.getValueType(pt, list) != SpreadsheetStyles.CellType._ct_number)) {
			valueType = SpreadsheetStyles.CellType._ct_error_value;
		}
		if (valueType == SpreadsheetStyles.CellType._ct_error_value) {
			this.cachedResult = new ErrorContent(null, FormulaConstants.ErrorCode._wse_invalid_value);
		}
		return valueType;
	}

	@Override
	public void evaluateNumber(CellAddress pt, CellContent expression, DoubleHolder holder, int index, int count, ChartObjectBase dp, ObjectVector list, ErrorValue error) {
		// Exactly one argument is required, and any other count is reported as invalid arguments
		// through error.
		if (expression != null && count == 1 && expression.getValueType(pt, list) == SpreadsheetStyles.CellType._ct_number) {
			// A null date-time puts 0 in the holder rather than raising an error, so such an
			// argument yields hour 0.
			DateTime result = expression.getDisplayResult(pt, list, error);
			if (result != null) {
				if (holder != null) {
					holder.setValue(BinaryIo.hourOfDate(result, true));
				}
				if (result != null) {
					// The date-time is released once its hour has been read.
					result.release();
				}
			}
			else {
				if (holder != null) {
					holder.setValue(0.0);
				}
			}
		}
		else {
			error.setInvalidArgs();
		}
	}
}
