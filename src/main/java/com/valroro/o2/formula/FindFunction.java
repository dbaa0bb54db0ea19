/*
 * Implements FIND: gives the 1-based position of the first input's text inside the second input's
 * text, searching from an optional third numeric start position. onStart sets cachedResult to a
 * NumberContent on a match; a rejected input, an out-of-range start or a failed search leaves it
 * for the final fallback to an invalid-value ErrorContent.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants;

public class FindFunction extends FormulaFunction
{
  public FindFunction()
  
  {
	super(FormulaConstants.FunctionGroup._fng_string,
		FormulaConstants.FunctionId._fn_find,
		new TextString("FIND"),
				SpreadsheetStyles.CellType._ct_number, SpreadsheetStyles.NumberFormatCategory._dt_general, 2, 3,
				new TextString("The FIND() function returns the starting position of one text string within another. FIND() is case sensitive."));

	dirty = true;
	referenceMode = FormulaConstants.FormulaAutoEvalMode._faes_lookup_strict;
  }

	@Override
	public FormulaFunction createBlank()
  {
	return (new FindFunction());
  }

  @Override
  public void onStart(CellAddress globalCell, ObjectList inputs, ObjectVector af)
  {
	// Starts as an error value and switches to a number only when a match is found.
	valueType = SpreadsheetStyles.CellType._ct_error_value;
	FormulaConstants.ErrorCode errorType = FormulaConstants.ErrorCode._wse_invalid_value;
	CellContent z1, z2, z3;
	TextString straux, straux2;
	int inicio;

	z1 = (CellContent) (BinaryIo.itemAt2(inputs, 0));
	// The first two arguments may not be ranges spanning several cells.
	if (!CellCalculator.isMultiCellRange(z1, globalCell))
	{
	  z1 = CellCalculator.resolveSingleValue(z1, globalCell);

	  z2 = (CellContent) (BinaryIo.itemAt2(inputs, 1));
	  if (!CellCalculator.isMultiCellRange(z2, globalCell))
	  {
		z2 = CellCalculator.resolveSingleValue(z2, globalCell);

		z3 = (CellContent) (BinaryIo.itemAt(inputs, 2));
		ErrorValue xError;
		xError = new ErrorValue();
		// The third input is checked before either text is evaluated; a failure here skips the
		// search.
		if (CellCalculator.canConvertToNumber(z3, globalCell, true, af, xError))
		{
		  straux = CellCalculator.evaluateText(z1, globalCell, FormatConstants.TriState._invalid_bool, af, xError);
		  straux2 = CellCalculator.evaluateText(z2, globalCell, FormatConstants.TriState._invalid_bool, af, xError);
		  // With no third input the start defaults to 1 and the range check below is skipped.
		  inicio = (int) ((z3 != null) ? z3.getNumericValue(globalCell, af, xError) : 1.0);

		  // the optional start position is 1-based
		  if ((z3 == null) || ((inicio >= 1) && (inicio <= BinaryIo.lengthOf2(straux2))))
		  {
			// Searches for straux within straux2 from the 0-based index; e.g. "b" in "abc" from
			// start 1 searches from 0, finds 1 and reports 2.
			inicio = BinaryIo.findText(straux2, straux, inicio - 1);
			if (inicio != -1)
			{
			  valueType = SpreadsheetStyles.CellType._ct_number;
			  cachedResult = new NumberContent(null, inicio + 1, false);
			}
		  }

		  // The evaluated texts and the error holder are released whether or not a match was
		  // found.
		  if ((straux != null))
			straux.release();
		  if ((straux2 != null))
			straux2.release();
		}

		xError.release();
	  }
	}

	// Any path that did not set a number result ends with the invalid-value error.
	if ((cachedResult == null))
	  cachedResult = new ErrorContent(null, errorType);

  }


}
