package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.formula.FormulaConstants.FunctionGroup;
import com.valroro.o2.formula.FormulaConstants.FunctionId;
import com.valroro.o2.formula.SpreadsheetStyles.CellType;
import com.valroro.o2.formula.SpreadsheetStyles.NumberFormatCategory;
import com.valroro.o2.xml.BinaryIo;

/**
 * ISEVEN: the number is truncated to an integer first, so ISEVEN(2.9) is TRUE and ISEVEN(-3.2) is FALSE. A value that is not a number gives the
 * error met while reading it.
 */
public class IsEvenFunction extends FormulaFunction {

	public IsEvenFunction() {
		super(FunctionGroup._fng_mathematics, FunctionId._fn_is_even,
				new TextString("ISEVEN"), CellType._ct_logical,
				NumberFormatCategory._dt_general, 1, 1, new TextString(
						"The ISEVEN() function returns TRUE if the number is even and FALSE otherwise."));
		this.dirty = true;
	}

	@Override
	public FormulaFunction createBlank() {
		return new IsEvenFunction();
	}

	@Override
	public void onStart(CellAddress sourceCell, ObjectList parameters,
			ObjectVector state) {
		CellContent param = CellCalculator.resolveSingleValue(
				(CellContent) BinaryIo.itemAt2(parameters, 0), sourceCell);
		ErrorValue error = new ErrorValue();
		double value = CellCalculator.getNumericValue(param, sourceCell, state, error);
		if (error.hasError()) {
			valueType = CellType._ct_error_value;
			cachedResult = new ErrorContent(null, error.getErrorCode());
		} else {
			boolean odd = ((long) value) % 2 != 0;
			cachedResult = new BoolContent(null, !odd, false);
		}
		error.release();
	}
}
