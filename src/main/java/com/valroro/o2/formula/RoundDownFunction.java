/*
 * Implements ROUNDDOWN as per-argument callbacks that share one DoubleHolder. Argument 0 stores
 * the number in the holder, and argument 1 rounds the held value in place, so the callbacks must
 * come in argument order. getValueType reports an error type when either argument's type is an
 * error. evaluateError keeps only the first error code it meets.
 */
package com.valroro.o2.formula;

import com.valroro.collect.DoubleHolder;
import com.valroro.collect.MathUtil;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.formula.SpreadsheetStyles.CellType;
import com.valroro.o2.formula.SpreadsheetStyles.NumberFormatCategory;
import com.valroro.o2.formula.SpreadsheetStyles.NumberFormatCategoryHolder;
import com.valroro.o2.xml.BinaryIo;

/**
 * Represents a function object in formulae.
 */
public class RoundDownFunction extends FormulaFunction {
	public RoundDownFunction() {
		super(FormulaConstants.FunctionGroup._fng_mathematics, FormulaConstants.FunctionId._fn_round_down, new TextString(
				"ROUNDDOWN"), CellType._ct_number, NumberFormatCategory._dt_general, 2, 2, new TextString(
				"The ROUNDDOWN() function rounds a number down, towards zero."));
	}

	@Override
	public FormulaFunction createBlank() {
		return new RoundDownFunction();
	}

	@Override
	public CellType getValueType(CellAddress range, ObjectList arguments, ObjectVector values,
			NumberFormatCategoryHolder pNumberCategory, ErrorValue errorValue) {
		CellType type = this.valueType;

		CellContent f0 = (CellContent) BinaryIo.itemAt(arguments, 0);
		CellContent f1 = (CellContent) BinaryIo.itemAt(arguments, 1);

		// A missing argument falls back to the function's own value type and so never forces an
		// error.
		CellType nCellType0 = type;
		if (f0 != null) {
			nCellType0 = f0.getValueType(range, values);
		}

		CellType nCellType1 = type;
		if (f1 != null) {
			nCellType1 = f1.getValueType(range, values);
		}

		if ((nCellType0 == CellType._ct_error_value) || (nCellType1 == CellType._ct_error_value)) {
			type = CellType._ct_error_value;
		}
		return type;
	}

	@Override
	public void evaluateNumber(CellAddress range, CellContent pItem, DoubleHolder pNumber, int argNo, int argMax,
			ChartObjectBase fn, ObjectVector values, ErrorValue errorValue) {
		if (argNo == 0) { /* first argument: the number */
			if (pNumber == null) {
				return;
			}
			double fValue = 0.0;
			if (pItem != null) {
				fValue = pItem.getNumericValue(range, values, errorValue);
			}
			pNumber.setValue(fValue);
		}
		else if (argNo == 1) { /* second argument: number of digits */
			int digits = 0;
			if (pItem != null) {
				// A fractional digit count is truncated toward zero, so 1.9 becomes 1 and -1.9
				// becomes -1.
				digits = (int) pItem.getNumericValue(range, values, errorValue);
			}

			// round to the given number of digits
			if (digits < 0) {
				/* negative counts round left of the decimal point */
				final double nFactor = MathUtil.pow(10.0, digits);

				// For 1234.5 and -2 digits, the factor is 0.01, giving 12.345. That is rounded to
				// 0 digits and multiplied by 10^2 to return to the original scale.
				final double nValue = BinaryIo.roundToDigits(pNumber.getValue() * nFactor, 0) * MathUtil.pow(10.0, -digits);

				if (pNumber != null) {
					pNumber.setValue(nValue);
				}
				return;
			}
			if (pNumber == null) {
				return;
			}

			// Non-negative counts go straight to roundToDigits with the count as the number of
			// decimals.
			final double nValue = BinaryIo.roundToDigits(pNumber.getValue(), digits);

			pNumber.setValue(nValue);
		}
		else {
			errorValue.setInvalidArgs();
		}
	}

	@Override
	public void evaluateError(CellAddress range, CellContent pItem, FormulaConstants.ErrorHolder pError, int argNo, int argMax,
			ChartObjectBase fn, ObjectVector values, ErrorValue errorValue) {
		// An error already recorded is kept, so a later argument's error never overwrites an
		// earlier one.
		if (pError.getError() == FormulaConstants.ErrorCode._wse_no_error) {
			if (pItem != null && pItem.getValueType(range, values) == CellType._ct_error_value) {
				FormulaConstants.ErrorCode errorCode = pItem.getErrorCode(range, values);

				if (pError != null) {
					pError.setError(errorCode);
				}
			}
		}
	}
}
