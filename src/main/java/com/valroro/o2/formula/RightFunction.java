/*
 * Implements the RIGHT text function by rewriting the result buffer after its arguments arrive.
 * The evaluator calls evaluateFormatted once per argument. Argument 0 appends the text, and the
 * trim happens then if it is the only argument, or after argument 1 supplies the count.
 * getValueType checks the arguments beforehand, and on error it caches an invalid-value
 * ErrorContent.
 */
package com.valroro.o2.formula;

import com.valroro.collect.EditableString;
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
public class RightFunction extends FormulaFunction {
	@Override
	public void evaluateFormatted(CellAddress range, CellContent pItem, DateFormat2 format, EditableString pResultString,
			int argNo, int argMax, ChartObjectBase fn, ObjectVector values, ErrorValue errorValue) {
		// An array argument is replaced by the cell found at the current address before it is
		// used.
		if (pItem instanceof ArrayNode) { /* array index */
			pItem = ((ArrayNode) pItem).findCell(range, errorValue);
			;
		}
		boolean valueIsCurrent = false;
		// one character unless a count is given
		int digits = 1;

		if (argNo == 0) { /* first argument: the text */
			CellCalculator.appendValueText(pItem, range, pResultString, values, errorValue);
			// Without a count argument the trim happens right away with the default count of 1.
			if (argMax == 1) {
				valueIsCurrent = true;
			}
		}
		else if (argNo == 1) {
			double nChars = 0.0;
			if (pItem != null) {
				nChars = pItem.getNumericValue(range, values, errorValue);
			}
			/*
			 * return the largest non-negative number between=0 and nChars
			 */
			digits = MathUtil.max((int) nChars, 0);
			valueIsCurrent = true;
		}
		else {
			errorValue.setInvalidArgs();
		}

		if (valueIsCurrent) {
			int cChars = BinaryIo.lengthOf2((TextString) pResultString);

			// For an 11-character text and a count of 5, the substring starts at index 6. A count
			// of 20 starts at 0 and keeps the whole text.
			TextString pElement = BinaryIo.substringFrom(pResultString, (digits < cChars) ? (cChars - digits) : 0);

			BinaryIo.writeValue(pResultString, pElement);
			if (pElement != null)
				pElement.release();
		}
	}

	public RightFunction() {
		super(FormulaConstants.FunctionGroup._fng_string, FormulaConstants.FunctionId._fn_right, new TextString("RIGHT"),
				CellType._ct_text, NumberFormatCategory._dt_general, 1, 2, new TextString(
						"The RIGHT() function returns the specified number of characters from the end of a text string."));
		this.dirty = true;
	}

	@Override
	public FormulaFunction createBlank() {
		return new RightFunction();
	}

	@Override
	public CellType getValueType(CellAddress range, ObjectList arguments, ObjectVector values, NumberFormatCategoryHolder pNumberCategory,
			ErrorValue errorValue) {
		CellType type = this.valueType;

		CellContent f0 = (CellContent) BinaryIo.itemAt(arguments, 0);

		// A range as the text argument always yields an error type.
		if (!(f0 instanceof RangeNode)) {
			// The count is checked only when both arguments are present; a non-number or negative
			// count makes the type an error.
			if (BinaryIo.sizeOf(arguments) == maxArgs) {
				CellContent f1 = (CellContent) BinaryIo.itemAt(arguments, 1);

				if (f1.getValueType(range, values) == CellType._ct_number) {
					final double nChars = CellCalculator.getNumericValue(f1, range, values, errorValue);

					if (nChars < 0.0) {
						type = CellType._ct_error_value;
					}
				}
				else {
					type = CellType._ct_error_value;
				}

			}
		}
		else {
			type = CellType._ct_error_value;
		}

		if (type == CellType._ct_error_value) {
			cachedResult = new ErrorContent(null, FormulaConstants.ErrorCode._wse_invalid_value);
		}
		return type;
	}
}
