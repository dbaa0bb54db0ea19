/*
 * Implements the POWER spreadsheet function entirely in onStart. It checks that each argument's
 * value type is number, reads the first as base and the second as exponent, and stores either a
 * NumberContent or an ErrorContent in cachedResult.
 */
package com.valroro.o2.formula;

import com.valroro.collect.MathUtil;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;

public class PowerFunction extends FormulaFunction {
	public PowerFunction() {
		super(FormulaConstants.FunctionGroup._fng_mathematics,
				FormulaConstants.FunctionId._fn_power, new TextString("POWER"),
				SpreadsheetStyles.CellType._ct_number,
				SpreadsheetStyles.NumberFormatCategory._dt_general, 2, 2,
				new TextString(
						"The POWER() function returns the result of a number raised to a power."));
	}

	@Override
	public FormulaFunction createBlank() {
		return new PowerFunction();
	}

	@Override
	public void onStart(CellAddress cellAddress, ObjectList argList,
			ObjectVector params) {
		SpreadsheetStyles.CellType objectType = SpreadsheetStyles.CellType._ct_number;
		FormulaConstants.ErrorCode errorCode = FormulaConstants.ErrorCode._wse_no_error;

		double base = 0.0;
		double power = 0.0;
		ErrorValue ev = new ErrorValue();

		for (int j = 0, k = BinaryIo.countOf(argList); j < k; ++j) {
			CellContent node = (CellContent) BinaryIo.itemAt2(argList, j);
			SpreadsheetStyles.CellType formulaValueType = node.getValueType(
					cellAddress, params);

			// The first non-number argument stops the loop with invalid value; only indexes 0 and
			// 1 are read, so any later argument is only type-checked.
			if (formulaValueType != SpreadsheetStyles.CellType._ct_number) {
				errorCode = FormulaConstants.ErrorCode._wse_invalid_value;
				objectType = SpreadsheetStyles.CellType._ct_error_value;
				break;
			} else if (j == 0)
				base = CellCalculator.getNumericValue(node, cellAddress, params,
						ev);
			else if (j == 1)
				power = CellCalculator.getNumericValue(node, cellAddress, params,
						ev);
		}

		// Every path below assigns cvc, so cachedResult is always replaced here, not only on
		// error.
		CachedResult cvc = null;

		if (errorCode == FormulaConstants.ErrorCode._wse_no_error) {
			// Zero bases are settled before pow: POWER(0, 0) gives invalid number and POWER(0, -2)
			// gives divide by zero.
			if (base == 0.0 && power == 0.0)
				cvc = new ErrorContent(null,
						FormulaConstants.ErrorCode._wse_invalid_number);
			else if (base == 0.0 && power < 0.0)
				cvc = new ErrorContent(null,
						FormulaConstants.ErrorCode._wse_div_by_zero);
			else {
				double value = MathUtil.pow(base, power);

				// Any NaN from MathUtil.pow becomes invalid number rather than a stored value.
				if (MathUtil.isNaN(value))
					cvc = new ErrorContent(null,
							FormulaConstants.ErrorCode._wse_invalid_number);
				else
					cvc = new NumberContent(null, value, false);
			}
		} else
			cvc = new ErrorContent(null, errorCode);

		cachedResult = cvc;

		ev.release();
	}
}
