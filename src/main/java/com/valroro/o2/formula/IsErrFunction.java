/*
 * Computes ISERR for one argument as a BoolContent that is true only when the argument's value
 * type is an error and its error code is not #N/A.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.formula.SpreadsheetStyles.CellType;
import com.valroro.o2.formula.SpreadsheetStyles.NumberFormatCategory;
import com.valroro.o2.formula.FormulaConstants.ErrorCode;
import com.valroro.o2.formula.FormulaConstants.FormulaAutoEvalMode;
import com.valroro.o2.formula.FormulaConstants.FunctionGroup;
import com.valroro.o2.formula.FormulaConstants.FunctionId;
import com.valroro.o2.xml.BinaryIo;

public class IsErrFunction extends FormulaFunction {

	public IsErrFunction() {
		super(FunctionGroup._fng_general, FunctionId._fn_is_err,
				new TextString("ISERR"), CellType._ct_logical,
				NumberFormatCategory._dt_general, 1, 1, new TextString(
						"The ISERR() function returns TRUE if the argument "
								+ "is an error other than #N/A and FALSE "
								+ "otherwise."));
		this.dirty = true;
		// Uses strict lookup mode and the suppressed and flagged settings, the same settings that
		// IsErrorFunction sets.
		this.referenceMode = FormulaAutoEvalMode._faes_lookup_strict;
		this.suppressed = true;
		this.flagged = true;
	}

	@Override
	public FormulaFunction createBlank() {
		return new IsErrFunction();
	}

	@Override
	public void onStart(CellAddress sourceCell, ObjectList parameters,
			ObjectVector state) {
		CellContent param = (CellContent) BinaryIo.itemAt2(parameters,
				0);

		// A null argument gives false without evaluating. The error code is read only after the
		// type check succeeds, so non-error values never have their code looked up.
		boolean result = param != null
				&& (param.getValueType(sourceCell, state) == CellType._ct_error_value
						&& param
								.getErrorCode(sourceCell, state) != ErrorCode._wse_n_a);

		cachedResult = new BoolContent(null, result, false);
	}
}
