/*
 * Evaluates the PPMT spreadsheet function. onStart reads the arguments in order as rate, period,
 * period count, present value, future value and type, and checks that each is numeric or
 * convertible text. It then stores either a number or an error in cachedResult.
 * BinaryIo.annuityDifference does the computation, and the result uses a currency format.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants;

public class PpmtFunction extends FormulaFunction {
	public PpmtFunction() {
		super(FormulaConstants.FunctionGroup._fng_finantial, FormulaConstants.FunctionId._fn_ppmt, new TextString("PPMT"),
				SpreadsheetStyles.CellType._ct_number,
				SpreadsheetStyles.NumberFormatCategory._dt_general, 4, 6, new TextString(
						"The PPMT() returns the payment on the principal for a given "
								+ "investment based on periodic, constant payments and a constant interest rate."));
		referenceMode = FormulaConstants.FormulaAutoEvalMode._faes_use;
		format = DateFormat2.currencyFormat(2,
				FormatConstants.LocaleId.currency_locale_specific,
				SpreadsheetStyles.NegativeStyle._nfns_minus);
	}

	@Override
	public FormulaFunction createBlank() {
		return new PpmtFunction();
	}

	@Override
	public void onStart(CellAddress context, ObjectList args, ObjectVector stack) {
		ErrorValue error = new ErrorValue();
		int count = BinaryIo.countOf(args);
		// Omitted optional arguments keep 0.0, so with four arguments fv is 0 and type 0 passes
		// false as the last flag.
		double rate = 0.0, per = 0.0, nper = 0.0, pv = 0.0, fv = 0.0, type = 0.0, val = 0.0;
		for (int k = 0; k < count; k++) {
			CellContent argument = (CellContent) BinaryIo.itemAt2(args, k);
			SpreadsheetStyles.CellType argumentType = CellCalculator.expressionType(argument,
					context, stack);
			// A non-number argument, or text that cannot be converted, sets a name error and stops
			// reading.
			if (!((argumentType == SpreadsheetStyles.CellType._ct_text && CellCalculator
					.canConvertToNumber(argument, context, true, stack, error)) || argumentType == SpreadsheetStyles.CellType._ct_number)) {
				error.setNameError();
				break;
			}
			val = CellCalculator.getNumericValue(argument, context, stack, error);
			if (k == 0) {
				rate = val;
			} else if (k == 1) {
				per = val;
			} else if (k == 2) {
				// The period must lie between 1 and the number of periods.
				if (per < 1.0 || per > val) {
					// For example, per 0, or per 12 with nper 10, gives an invalid-number error.
					error.setInvalidNumber();
					break;
				}
				nper = val;
			} else if (k == 3) {
				pv = val;
			} else if (k == 4) {
				fv = val;
			} else if (k == 5) {
				type = val;
			}
		}
		if (!error.hasError()) {
			val = BinaryIo.annuityDifference(rate, per, nper, pv, fv,
					BinaryIo.compareNumbers(type, 1.0) == 0);
			cachedResult = new NumberContent(null, val, false);
		} else {
			cachedResult = new ErrorContent(null, error.getErrorCode());
		}
		error.release();
	}
}
