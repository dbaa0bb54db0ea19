/*
 * Computes INT for one argument. A single-cell argument that converts to a number is floored into
 * a NumberContent, and every other case yields the invalid-value error. The value type of the
 * result is then recorded.
 */
package com.valroro.o2.formula;

import com.valroro.collect.MathUtil;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.formula.SpreadsheetStyles.CellType;
import com.valroro.o2.formula.SpreadsheetStyles.NumberFormatCategory;
import com.valroro.o2.formula.FormulaConstants.ErrorCode;
import com.valroro.o2.formula.FormulaConstants.FunctionGroup;
import com.valroro.o2.formula.FormulaConstants.FunctionId;
import com.valroro.o2.xml.BinaryIo;

public class IntFunction extends FormulaFunction {

	public IntFunction() {
		super(FunctionGroup._fng_mathematics, FunctionId._fn_int,
				new TextString("INT"), CellType._ct_number,
				NumberFormatCategory._dt_general, 1, 1, new TextString(
						"The INT() function rounds a number down to the "
								+ "nearest integer."));
		this.dirty = true;
	}

	@Override
	public FormulaFunction createBlank() {
		return new IntFunction();
	}

	@Override
	public void onStart(CellAddress sourceCell, ObjectList parameters,
			ObjectVector state) {

		// Stays the error code for ranges and for values that cannot be converted to a number.
		ErrorCode result = ErrorCode._wse_invalid_value;
		CellContent param = (CellContent) BinaryIo.itemAt2(parameters,
				0);

		// A multi-cell range is not evaluated at all and falls through to the error result.
		if (!CellCalculator.isMultiCellRange(param, sourceCell)) {
			param = CellCalculator.resolveSingleValue(param, sourceCell);

			ErrorValue error = new ErrorValue();
			boolean valid = CellCalculator.canConvertToNumber(param, sourceCell,
					true, state, error);

			if (valid) {
				double value = MathUtil.floor(CellCalculator.getNumericValue(
						param, sourceCell, state, error));

				cachedResult = new NumberContent(null, value, false);
			}

			// The ErrorValue collector is released whether or not the conversion succeeded.
			error.release();
		}

		if (cachedResult == null)
			cachedResult = new ErrorContent(null, result);

		this.valueType = cachedResult
				.getValueType(sourceCell, state);
	}
}
