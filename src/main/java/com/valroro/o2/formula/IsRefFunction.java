/*
 * Evaluates ISREF for one argument. onStart looks at the first parameter as written, without
 * reading any cell, and stores a BoolContent in cachedResult that is TRUE for a CellReference or a
 * RangeNode. A NamedReference is first dereferenced in the context of the source cell, so a name
 * counts only when what it stands for is one of those two.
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
 * ISREF: TRUE when the argument is a cell or range reference (a name counts when it stands for one).
 */
public class IsRefFunction extends FormulaFunction {

	public IsRefFunction() {
		super(FunctionGroup._fng_general, FunctionId._fn_is_ref,
				new TextString("ISREF"), CellType._ct_logical,
				NumberFormatCategory._dt_general, 1, 1, new TextString(
						"The ISREF() function returns TRUE if the argument is a reference and FALSE otherwise."));
		this.dirty = true;
		this.referenceMode = FormulaAutoEvalMode._faes_lookup_strict;
		this.suppressed = true;
		this.flagged = true;
	}

	@Override
	public FormulaFunction createBlank() {
		return new IsRefFunction();
	}

	@Override
	public void onStart(CellAddress sourceCell, ObjectList parameters,
			ObjectVector state) {
		CellContent param = (CellContent) BinaryIo.itemAt2(parameters, 0);

		if (param instanceof NamedReference)
			param = ((NamedReference) param).dereference(sourceCell, state);
		// Any other content, null included, gives FALSE; the values in the referenced cells play
		// no part.
		boolean result = param instanceof CellReference || param instanceof RangeNode;

		cachedResult = new BoolContent(null, result, false);
	}
}
