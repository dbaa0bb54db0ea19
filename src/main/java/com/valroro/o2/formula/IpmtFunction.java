/*
 * Implements the IPMT spreadsheet function, the interest part of a periodic payment. onStart walks
 * the arguments in order, turning numbers or numeric text into rate, period, period count, present
 * value, future value and payment timing, and stops at the first argument it cannot use. On
 * success, interestFactor computes the result, which is cached as a number. Otherwise, the first
 * error raised is cached as an error value.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants;

public class IpmtFunction extends FormulaFunction {
	public IpmtFunction() {
		super(FormulaConstants.FunctionGroup._fng_finantial,
			  FormulaConstants.FunctionId._fn_ipmt,
			  new TextString("IPMT"),
			  SpreadsheetStyles.CellType._ct_number,
			  SpreadsheetStyles.NumberFormatCategory._dt_general,
			  4,
			  6,
			  new TextString("The IPMT() returns the interest payment for a given period for an investment, based on periodic, constant payments and a constant interest rate."));
		this.referenceMode = FormulaConstants.FormulaAutoEvalMode._faes_use;
		this.format = DateFormat2.currencyFormat(2, FormatConstants.LocaleId.currency_locale_specific, SpreadsheetStyles.NegativeStyle._nfns_minus);
	}

	@Override
	public FormulaFunction createBlank() {
		return new IpmtFunction();
	}

	// Arguments: rate, period, number of periods, present value, future value, type.
	@Override
	public void onStart(CellAddress pt, ObjectList arguments, ObjectVector list) {
		ErrorValue error = new ErrorValue();
		int count = BinaryIo.countOf(arguments);
		double rate = 0.0;
		double nper = 0.0;
		double pv = 0.0;
		// Omitted trailing arguments keep 0, so a missing type means end-of-period payments and a
		// missing future value means 0.
		double fv = 0.0;
		double type = 0.0;
		double per = 0.0;
		for (int i = 0; i < count; i++) {
			CellContent argument = (CellContent)BinaryIo.itemAt2(arguments, i);
			SpreadsheetStyles.CellType kind = CellCalculator.expressionType(argument, pt, list);
			if (kind == SpreadsheetStyles.CellType._ct_text) {
				// Text counts as a number only if it converts; otherwise the argument falls
				// through to the name error below.
				boolean b = CellCalculator.canConvertToNumber(argument, pt, true, list, error);
				if (b) {
					kind = SpreadsheetStyles.CellType._ct_number;
				}
			}
			if (kind == SpreadsheetStyles.CellType._ct_number) {
				double value = CellCalculator.getNumericValue(argument, pt, list, error);
				if (i == 0) {
					rate = value;
				}
				else if (i == 1) {
					per = value;
				}
				else if (i == 2) {
					// The period is checked when the period count is read and must lie between 1
					// and nper. For example, period 13 with 12 periods gives an invalid-number
					// error.
					if (per < 1.0 || per > value) {
						error.setInvalidNumber();
						break;
					}
					nper = value;
				}
				else if (i == 3) {
					pv = value;
				}
				else if (i == 4) {
					fv = value;
				}
				else if (i == 5) {
					type = value;
				}
			}
			else {
				// An argument that is neither a number nor convertible text ends the loop, and
				// later arguments are not read.
				error.setNameError();
				break;
			}
		}
		double result = 0.0;
		if (!error.hasError()) {
			boolean beginning = false;
			// Only a type that compares equal to 1 selects beginning-of-period payments; any other
			// value, such as 0 or 2, means end of period.
			if (BinaryIo.compareNumbers(type, 1.0) == 0) {
				beginning = true;
			}
			result = BinaryIo.interestFactor(rate, per, nper, pv, fv, beginning);
			this.cachedResult = new NumberContent(null, result, false);
		}
		else {
			this.cachedResult = new ErrorContent(null, error.getErrorCode());
		}
		// The local ErrorValue is released once its code has been copied into the cached result.
		error.release();
	}
}
