/*
 * Computes ISERROR for one argument as a BoolContent. It is true when the argument, after a
 * reference has been resolved to its cell's updated content, is an ErrorContent.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.formula.SpreadsheetStyles.CellType;
import com.valroro.o2.formula.SpreadsheetStyles.NumberFormatCategory;
import com.valroro.o2.formula.FormulaConstants.FormulaAutoEvalMode;
import com.valroro.o2.formula.FormulaConstants.FunctionGroup;
import com.valroro.o2.formula.FormulaConstants.FunctionId;
import com.valroro.o2.xml.BinaryIo;

public class IsErrorFunction extends FormulaFunction {

	public IsErrorFunction() {
		super(FunctionGroup._fng_general, FunctionId._fn_is_error,
				new TextString("ISERROR"), CellType._ct_logical,
				NumberFormatCategory._dt_general, 1, 1, new TextString(
						"The ISERROR() function returns TRUE if the argument "
								+ "is an error and FALSE otherwise."));
		this.dirty = true;
		this.referenceMode = FormulaAutoEvalMode._faes_lookup_strict;
		this.suppressed = true;
		this.flagged = true;
	}

	@Override
	public FormulaFunction createBlank() {
		return new IsErrorFunction();
	}

	@Override
	public void onStart(CellAddress sourceCell, ObjectList parameters,
			ObjectVector state) {
		CellContent param = (CellContent) BinaryIo.itemAt2(parameters,
				0);

		// A reference is swapped for the current content of the cell it finds; when no cell is
		// found, the reference object itself is tested.
		if (param instanceof CellReference) {
			Cell cell = ((CellReference) param).findArea(
					sourceCell, (ErrorValue) null);

			if (cell != null)
				param = cell.getUpdatedContent();
		}

		// Only the runtime class decides the result, so #N/A and every other error kind count
		// alike.
		boolean result = param instanceof ErrorContent;
		cachedResult = new BoolContent(null, result, false);
	}
}
