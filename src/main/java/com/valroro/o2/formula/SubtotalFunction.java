/*
 * Evaluates SUBTOTAL in onStart by choosing an aggregate function from the first argument and
 * handing it the remaining arguments. The result that the aggregate computes becomes cachedResult.
 * Any failure instead leaves an error, and valueType is read back from whichever result was
 * stored.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;

/**
 * Spreadsheet SUBTOTAL(function_num, ref1, ...): applies the aggregate named by function_num
 * (1 AVERAGE, 2 COUNT, 3 COUNTA, 4 MAX, 5 MIN, 6 PRODUCT, 7 STDEV, 8 STDEVP, 9 SUM, 10 VAR,
 * 11 VARP; 101 to 111 name the same aggregates) to the remaining arguments.
 */
public class SubtotalFunction extends FormulaFunction {
	/**
	 * Indexed by function number minus one, so 1 is AVERAGE and 11 is VARP.
	 */
	private static final FormulaConstants.FunctionId[] AGGREGATES = {
		FormulaConstants.FunctionId._fn_average, FormulaConstants.FunctionId._fn_count,
		FormulaConstants.FunctionId._fn_counta, FormulaConstants.FunctionId._fn_max,
		FormulaConstants.FunctionId._fn_min, FormulaConstants.FunctionId._fn_product,
		FormulaConstants.FunctionId._fn_stdev, FormulaConstants.FunctionId._fn_stdevp,
		FormulaConstants.FunctionId._fn_sum, FormulaConstants.FunctionId._fn_var,
		FormulaConstants.FunctionId._fn_varp };

	public SubtotalFunction() {
		super(FormulaConstants.FunctionGroup._fng_mathematics, FormulaConstants.FunctionId._fn_subtotal,
			new TextString("SUBTOTAL"), SpreadsheetStyles.CellType._ct_number,
			SpreadsheetStyles.NumberFormatCategory._dt_general, 2, Integer.MAX_VALUE,
			new TextString("The SUBTOTAL() function returns a subtotal of a list, using the aggregate named by its first argument."));
		inArray = true;
	}

	@Override
	public FormulaFunction createBlank() {
		return new SubtotalFunction();
	}

	@Override
	public void onStart(CellAddress context, ObjectList args, ObjectVector cache) {
		// The invalid value is the default error for a range selector, an unknown number or an
		// aggregate that returns null.
		FormulaConstants.ErrorCode err = FormulaConstants.ErrorCode._wse_invalid_value;
		CellContent selector = (CellContent) BinaryIo.itemAt(args, 0);
		ErrorValue errors = new ErrorValue();
		if (!CellCalculator.isMultiCellRange(selector, context)) {
			selector = CellCalculator.resolveSingleValue(selector, context);
			if (CellCalculator.canConvertToNumber(selector, context, true, cache, errors)) {
				// The cast truncates before the remainder is taken. So 109 gives 9 (SUM) and 2.9
				// gives 2 (COUNT), while 0, 12 and -101 fall outside 1 to 11 and give no
				// aggregate.
				int number = (int) CellCalculator.getNumericValue(selector, context, cache, errors) % 100;
				FormulaFunction aggregate = (number >= 1 && number <= AGGREGATES.length)
					? FormulaFunction.findCopyByCode(AGGREGATES[number - 1]) : null;
				if (aggregate != null) {
					// The aggregate sees the arguments without the selector, in their original
					// order.
					ObjectVector rest = BinaryIo.createCleared();
					int count = BinaryIo.countOf(args);
					for (int i = 1; i < count; i++) {
						BinaryIo.insertItem(rest, BinaryIo.itemAt(args, i), true);
					}
					CellContent result = aggregate.compute(context, rest, cache);
					if (result != null) {
						// Retained because cachedResult keeps the result after the aggregate copy
						// is released below.
						cachedResult = (CellContent) result.retain();
					}
					BinaryIo.clearAll(rest);
					rest.release();
					aggregate.release();
				}
			} else if (errors.hasError()) {
				// A selector that is not a number passes on the error it raised, if it raised one.
				err = errors.getErrorCode();
			}
		}
		errors.release();
		if (cachedResult == null) {
			cachedResult = new ErrorContent(null, err);
		}
		// Either a number type or an error type, taken from whichever result was stored.
		this.valueType = cachedResult.getValueType(context, cache);
	}
}
