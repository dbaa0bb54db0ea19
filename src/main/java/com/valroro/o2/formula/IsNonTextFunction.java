/*
 * Evaluates ISNONTEXT for one argument. onStart reads the first parameter and resolves a cell
 * reference to its cell's content. It asks that content for its value type and stores the negated
 * text test as a BoolContent in cachedResult. The result is always a logical, never an error.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.formula.FormulaConstants.FormulaAutoEvalMode;
import com.valroro.o2.formula.FormulaConstants.FunctionGroup;
import com.valroro.o2.formula.FormulaConstants.FunctionId;
import com.valroro.o2.formula.SpreadsheetStyles.CellType;
import com.valroro.o2.formula.SpreadsheetStyles.NumberFormatCategory;
import com.valroro.o2.xml.BinaryIo;

/**
 * ISNONTEXT: TRUE when the argument is anything but text, an empty cell included.
 */
public class IsNonTextFunction extends FormulaFunction {

	public IsNonTextFunction() {
		super(FunctionGroup._fng_general, FunctionId._fn_is_non_text,
				new TextString("ISNONTEXT"), CellType._ct_logical,
				NumberFormatCategory._dt_general, 1, 1, new TextString(
						"The ISNONTEXT() function returns TRUE if the argument is not text and FALSE otherwise."));
		this.dirty = true;
		this.referenceMode = FormulaAutoEvalMode._faes_lookup_strict;
		this.suppressed = true;
		this.flagged = true;
	}

	@Override
	public FormulaFunction createBlank() {
		return new IsNonTextFunction();
	}

	@Override
	public void onStart(CellAddress sourceCell, ObjectList parameters,
			ObjectVector state) {
		CellContent param = (CellContent) BinaryIo.itemAt2(parameters, 0);

		// A reference is tested by its cell's content; an unresolved reference is tested as it is.
		if (param instanceof CellReference) {
			Cell cell = ((CellReference) param).findArea(sourceCell, (ErrorValue) null);
			if (cell != null)
				param = cell.getUpdatedContent();
		}
		// A null parameter counts as an empty cell, so a missing argument yields TRUE here.
		CellType type = param != null ? param.getValueType(sourceCell, state) : CellType._ct_empty;
		// Only _ct_text gives FALSE, so the test is the exact opposite of the one IsTextFunction
		// makes.
		boolean result = type != CellType._ct_text;

		cachedResult = new BoolContent(null, result, false);
	}
}
