/*
 * Computes ISBLANK for one argument and stores a BoolContent result. A missing argument counts as
 * blank. A reference is blank when it resolves to a cell whose evaluated text is empty and which
 * holds no array formula. A direct value is blank when its type is empty, or when it is empty text
 * that does not come from an array formula.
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
import com.valroro.o2.xml.FormatConstants.TriState;

public class IsBlankFunction extends FormulaFunction {

	public IsBlankFunction() {
		super(FunctionGroup._fng_general, FunctionId._fn_is_blank,
				new TextString("ISBLANK"), CellType._ct_logical,
				NumberFormatCategory._dt_general, 1, 1, new TextString(
						"The ISBLANK() function returns TRUE if the reference "
								+ "is to an empty cell and FALSE otherwise."));
		this.dirty = true;
		this.referenceMode = FormulaAutoEvalMode._faes_lookup_strict;
		this.suppressed = true;
	}

	@Override
	public FormulaFunction createBlank() {
		return new IsBlankFunction();
	}

	@Override
	public void onStart(CellAddress sourceCell, ObjectList parameters,
			ObjectVector state) {
		CellContent param = (CellContent) BinaryIo.itemAt2(parameters,
				0);
		boolean blank = true;

		if (param != null) {
			if (param instanceof CellReference) {
				Cell area = ((CellReference) param).findArea(
						sourceCell, (ErrorValue) null);

				// A reference that finds no area keeps the default of blank.
				if (area != null) {
					TextString text = CellCalculator.evaluateText(param,
							sourceCell, TriState._false, state, null);
					blank = ((text == null || text.length() == 0) && !area
							.hasArrayFormula());
					if (text != null)
						text.release();
				}
			} else {

				CellType type = param
						.getValueType(sourceCell, state);
				// Any type other than text or empty, such as a number or an error, is not blank;
				// an empty type leaves the default true.
				if (type != CellType._ct_text) {
					if (type != CellType._ct_empty)
						blank = false;
				} else {
					Cell cell = param.getRootNode();
					TextString text = CellCalculator.evaluateText(param,
							sourceCell, TriState._false, state, null);
					blank = ((text == null || text.length() == 0) && (cell == null || !cell
							.hasArrayFormula()));
					// The evaluated text is released after the length check.
					if (text != null)
						text.release();
				}
			}
		}

		cachedResult = new BoolContent(null, blank, false);
	}
}
