/*
 * Implements PROPER with exactly one argument. onStart builds the cached result. A single-cell
 * argument is resolved and turned into text, then its words are capitalized through
 * BinaryIo.capitalizeWords and the result is stored as TextContent. A multi-cell range leaves
 * valueType as an error value, and an invalid-value ErrorContent is cached instead.
 */
package com.valroro.o2.formula;

import com.valroro.collect.EditableString;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants;

public class ProperFunction extends FormulaFunction
{
	public ProperFunction()
	{
		super(FormulaConstants.FunctionGroup._fng_string, FormulaConstants.FunctionId._fn_proper,
				new TextString("PROPER"), SpreadsheetStyles.CellType._ct_text, SpreadsheetStyles.NumberFormatCategory._dt_general,
				1, 1,
				new TextString("The PROPER() function converts the first letter of each word to upper case and the rest to lower case."));
		dirty = true;
	}
	
	public FormulaFunction createBlank()
	{
		return(new ProperFunction());
	}

	public void onStart(CellAddress addr, ObjectList args, ObjectVector context)
	{
		CellContent				arg0 = null, in_val = null;
		ErrorValue				err;
		TextString				raw_val = null;
		EditableString			arg = null;
   		
		// valueType starts as an error so that a range argument, which skips the block below,
		// reports an error type.
		valueType = SpreadsheetStyles.CellType._ct_error_value;
		FormulaConstants.ErrorCode				err_code = FormulaConstants.ErrorCode._wse_invalid_value;
		
		in_val = (CellContent)(BinaryIo.itemAt2(args, 0));
		if (!CellCalculator.isMultiCellRange(in_val, addr))
		{
			valueType = SpreadsheetStyles.CellType._ct_text;
			
			arg0 = CellCalculator.resolveSingleValue(in_val, addr);
			err = new ErrorValue();
			// convert to a text value
			raw_val = CellCalculator.evaluateText(arg0, addr, FormatConstants.TriState._invalid_bool, context, err);
			arg = BinaryIo.wrapObjectOrNull(raw_val, true);
			BinaryIo.capitalizeWords(arg);
			cachedResult = new TextContent(null, arg, false);
			// The TextContent holds the capitalized text. The local wrapper, the raw text and the
			// error holder are then released here.
			if (arg != null) arg.release();
			if (raw_val != null) raw_val.release();
			err.release();
		}
		
		// Only a still-empty cachedResult is filled with the error, which happens on the range
		// path.
		if (cachedResult == null)
		{
			cachedResult = new ErrorContent(null, err_code);
		}
	}
}
