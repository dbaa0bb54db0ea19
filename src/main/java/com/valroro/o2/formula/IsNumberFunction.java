/*
 * Evaluates ISNUMBER for one argument. onStart takes the first parameter and resolves a cell
 * reference to the content of its cell. It stores in cachedResult a BoolContent that is TRUE only
 * when that content's value type is _ct_number. The argument is only classified by getValueType,
 * never converted with getNumericValue as ISODD does.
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
 * ISNUMBER: TRUE when the argument is a number.
 */
public class IsNumberFunction extends FormulaFunction {

	public IsNumberFunction() {
		super(FunctionGroup._fng_general, FunctionId._fn_is_number,
				new TextString("ISNUMBER"), CellType._ct_logical,
				NumberFormatCategory._dt_general, 1, 1, new TextString(
						"The ISNUMBER() function returns TRUE if the argument is a number and FALSE otherwise."));
		this.dirty = true;
		this.referenceMode = FormulaAutoEvalMode._faes_lookup_strict;
		this.suppressed = true;
		this.flagged = true;
	}

	@Override
	public FormulaFunction createBlank() {
		return new IsNumberFunction();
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
		// A null parameter is typed _ct_empty, which is not _ct_number, so it gives FALSE.
		CellType type = param != null ? param.getValueType(sourceCell, state) : CellType._ct_empty;
		boolean result = type == CellType._ct_number;

		cachedResult = new BoolContent(null, result, false);
	}
}
