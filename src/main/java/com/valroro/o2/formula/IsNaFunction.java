/*
 * Evaluates ISNA for one argument. onStart takes the first parameter and, if it is a cell
 * reference, replaces it with the content of the cell it finds. It then stores a BoolContent in
 * cachedResult that is TRUE only for an ErrorContent carrying the #N/A code. No error is ever
 * passed on as the result.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.formula.FormulaConstants.ErrorCode;
import com.valroro.o2.formula.FormulaConstants.FormulaAutoEvalMode;
import com.valroro.o2.formula.FormulaConstants.FunctionGroup;
import com.valroro.o2.formula.FormulaConstants.FunctionId;
import com.valroro.o2.formula.SpreadsheetStyles.CellType;
import com.valroro.o2.formula.SpreadsheetStyles.NumberFormatCategory;
import com.valroro.o2.xml.BinaryIo;

/**
 * ISNA: TRUE only for the #N/A error; other errors give FALSE.
 */
public class IsNaFunction extends FormulaFunction {

	public IsNaFunction() {
		super(FunctionGroup._fng_general, FunctionId._fn_is_na,
				new TextString("ISNA"), CellType._ct_logical,
				NumberFormatCategory._dt_general, 1, 1, new TextString(
						"The ISNA() function returns TRUE if the argument is the #N/A error and FALSE otherwise."));
		// These four settings match the other IS-type functions here; ISODD sets only dirty.
		this.dirty = true;
		this.referenceMode = FormulaAutoEvalMode._faes_lookup_strict;
		this.suppressed = true;
		this.flagged = true;
	}

	@Override
	public FormulaFunction createBlank() {
		return new IsNaFunction();
	}

	@Override
	public void onStart(CellAddress sourceCell, ObjectList parameters,
			ObjectVector state) {
		CellContent param = (CellContent) BinaryIo.itemAt2(parameters, 0);

		if (param instanceof CellReference) {
			Cell cell = ((CellReference) param).findArea(sourceCell, (ErrorValue) null);
			if (cell != null)
				param = cell.getUpdatedContent();
		}
		// A null or non-error argument fails the instanceof test and gives FALSE, as does any
		// other error code; a reference to a #N/A cell gives TRUE.
		boolean result = param instanceof ErrorContent
				&& ((ErrorContent) param).getErrorCode() == ErrorCode._wse_n_a;

		cachedResult = new BoolContent(null, result, false);
	}
}
