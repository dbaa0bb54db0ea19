/*
 * Implements the spreadsheet LEN function: it checks that the call has an acceptable argument
 * list, then renders the argument's cell value as text and returns its character count as a
 * number.
 */
package com.valroro.o2.formula;

import com.valroro.collect.DoubleHolder;
import com.valroro.collect.EditableString;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;

public class LengthFunction extends FormulaFunction {
// public methods
	public LengthFunction(){
		super(FormulaConstants.FunctionGroup._fng_string, FormulaConstants.FunctionId._fn_len, new TextString("LEN"), SpreadsheetStyles.CellType._ct_number, SpreadsheetStyles.NumberFormatCategory._dt_general, 1, 1, new TextString("The LEN() function returns the length of the text argument."));
		dirty = true;
	}// LengthFunction

	@Override
	public FormulaFunction createBlank(){
		return new LengthFunction();
	}// createBlank

	@Override
	public SpreadsheetStyles.CellType getValueType(CellAddress ref, ObjectList args, ObjectVector stylePath, SpreadsheetStyles.NumberFormatCategoryHolder finalType, ErrorValue err){
		final SpreadsheetStyles.CellType originalValue = valueType;
		// Gives the error type when the argument count falls outside minArgs..maxArgs or the first
		// argument is a range node; otherwise it gives the function's declared value type.
		return ((BinaryIo.sizeOf2(args) < minArgs) || (BinaryIo.sizeOf2(args) > maxArgs) || (BinaryIo.itemAt2(args, 0) instanceof RangeNode)) ? SpreadsheetStyles.CellType._ct_error_value : originalValue;
	}// getValueType

	@Override
	public void evaluateNumber(CellAddress ref, CellContent res, DoubleHolder ret, int argC, int argCount, ChartObjectBase dgt, ObjectVector stylePath, ErrorValue err){
		// Only the first argument (index 0) with content is measured; any other argument index, or
		// null content, flags invalid arguments.
		if ((argC == 0) && (res != null)){
			final EditableString temp = BinaryIo.newTextBuilder();
			CellCalculator.appendValueText(res, ref, temp, stylePath, err);
			// A value shown as "abc" has length 3 and is returned as 3.0; the text builder is
			// released once it has been measured.
			final int length = BinaryIo.lengthOf2((TextString)temp);
			if (temp != null){
				temp.release();
			}// if
			if (ret != null){
				ret.setValue((double)(length));
			}// if
		} else {
			err.setInvalidArgs();
		}// if
	}// evaluateNumber
}// class LengthFunction
