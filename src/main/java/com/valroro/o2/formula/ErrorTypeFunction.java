/*
 * Defines the ERROR.TYPE spreadsheet function, which reports the numeric code of its argument's
 * error. evaluateNumber looks up the error code of the node passed for argument 0. evaluateError
 * produces either an invalid-arguments error or an N/A error, depending on mode.
 */
package com.valroro.o2.formula;

import com.valroro.collect.DoubleHolder;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;

public class ErrorTypeFunction extends FormulaFunction {
	public ErrorTypeFunction() {
		super(FormulaConstants.FunctionGroup._fng_general, FormulaConstants.FunctionId._fn_error_type,
				new TextString("ERROR.TYPE"), SpreadsheetStyles.CellType._ct_number, SpreadsheetStyles.NumberFormatCategory._dt_general, 1, 1,
				new TextString("The ERROR.TYPE() function returns a number representing the error argument."));
		suppressed = true;
	}

	@Override
	public FormulaFunction createBlank() {
		ErrorTypeFunction newFunc = new ErrorTypeFunction();
		return newFunc;
	}

	@Override
	public SpreadsheetStyles.CellType getValueType(CellAddress range, ObjectList args, ObjectVector outputRanges, SpreadsheetStyles.NumberFormatCategoryHolder outputFormat, ErrorValue err) {
		SpreadsheetStyles.CellType returnType = valueType;
		CellContent operand = (CellContent) BinaryIo.itemAt2(args, 0);
		if (operand.getValueType(range, outputRanges) != SpreadsheetStyles.CellType._ct_error_value)
			returnType = SpreadsheetStyles.CellType._ct_error_value;
		return returnType;
	}

	/**
	 * Only argIndex 0 is accepted; any other index, or a null node, marks err as invalid
	 * arguments. A null result skips the store, but the error code is still looked up.
	 */
	@Override
	public void evaluateNumber(CellAddress range, CellContent node, DoubleHolder result, int argIndex, int mode, ChartObjectBase delegate, ObjectVector outputRanges, ErrorValue err) {
		switch (argIndex) {
			case 0:
				if (node != null) {
					FormulaConstants.ErrorCode codeForErrorType = node.getErrorCode(range, outputRanges);
					if (result != null) {
						result.setValue(codeForErrorType.getCode());
					}

				} else {
					err.setInvalidArgs();
				}
				break;
			default:
				err.setInvalidArgs();
				break;
		}
	}

	/**
	 * The invalid-arguments error is chosen only when mode lies strictly between minArgs and
	 * maxArgs. Every other mode gives N/A, and a null result receives nothing.
	 */
	@Override
	public void evaluateError(CellAddress range, CellContent node, FormulaConstants.ErrorHolder result, int argIndex, int mode, ChartObjectBase delegate,
							  ObjectVector outputRanges, ErrorValue err) {
		if (mode < maxArgs && mode > minArgs) {
			if (result != null) {
				result.setError(FormulaConstants.ErrorCode._wse_invalid_args);
			}
		} else {
			if (result != null) {
				result.setError(FormulaConstants.ErrorCode._wse_n_a);
			}
		}
	}
}
