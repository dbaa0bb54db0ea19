/*
 * Evaluates CONCATENATE. onStart walks the argument expressions in order, reduces each one to a
 * single value, converts it to text and appends it to a builder. The result is cached as
 * TextContent. If any argument is a multi-cell range, the loop stops and the cached result becomes
 * an ErrorContent with the invalid-value code. The constructor registers the name, the string
 * group, a text result type and an argument count of 1 to Integer.MAX_VALUE.
 */
package com.valroro.o2.formula;

import com.valroro.collect.EditableString;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants;

public class ConcatenateFunction extends FormulaFunction
{

@Override
public void onStart(CellAddress position, ObjectList expressions, ObjectVector book) {
	
	this.valueType = SpreadsheetStyles.CellType._ct_text;
	FormulaConstants.ErrorCode errorType = FormulaConstants.ErrorCode._wse_invalid_value;

	EditableString localBuffer = BinaryIo.newTextBuilder();

	ErrorValue evidence = new ErrorValue();
	int count = BinaryIo.countOf(expressions);

	for (int index = 0; index < count; index++) {
		CellContent evidence2 = (CellContent) BinaryIo.itemAt2(expressions, index);

		// The first multi-cell range ends the loop; later arguments are not evaluated, and any
		// text already appended is discarded in favour of the error.
		if (CellCalculator.isMultiCellRange(evidence2, position)) {
			this.valueType = SpreadsheetStyles.CellType._ct_error_value;
			break;
		}
		
		evidence2 = CellCalculator.resolveSingleValue(evidence2, position);
		// Arguments that resolve to null add nothing; e.g. "a", null, "b" gives "ab".
		if (evidence2 == null) continue;
		
		// One ErrorValue is reused across all arguments and released once after the loop.
		TextString value = CellCalculator.evaluateText(evidence2, position,
			FormatConstants.TriState._invalid_bool, book, evidence);
		
		// The builder appends value's text, so value is released right after.
		BinaryIo.appendIfPresent(localBuffer, value);
		
		if (value != null) {
			value.release();
		}
	}

	// The TextContent is built before the buffer is released below.
	if (this.valueType == SpreadsheetStyles.CellType._ct_text)
		this.cachedResult = new TextContent(null, localBuffer, false);
	else
		this.cachedResult = new ErrorContent(null, errorType);
	
	if (localBuffer != null) {
		localBuffer.release();
	}

	evidence.release();

}

	public ConcatenateFunction()
	{
		super(FormulaConstants.FunctionGroup._fng_string, FormulaConstants.FunctionId._fn_concatenate, 
			new TextString("CONCATENATE"), SpreadsheetStyles.CellType._ct_text,
			SpreadsheetStyles.NumberFormatCategory._dt_general, 1, Integer.MAX_VALUE,
			new TextString(
				"The CONCATENATE() function joins text together."));

		// A new instance starts out dirty.
		this.dirty = true;
	}

	@Override
	/*virtual*/
	public FormulaFunction createBlank()
	{
		// Gives the registry a fresh instance with the same registration as the constructor.
		return new ConcatenateFunction();
	}
}
