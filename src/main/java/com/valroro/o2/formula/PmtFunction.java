/*
 * Implements the PMT spreadsheet function over NumericArgument nodes made by createNode. onStart
 * checks the arguments up front; when one is bad, it sets valueType to an error and stores an
 * ErrorContent in cachedResult. evaluateNumber stores each argument into the node by its
 * paramIndex. Once paramIndex reaches numParams - 1, it passes the collected values to
 * BinaryIo.presentValueAnnuity.
 */
package com.valroro.o2.formula;

import com.valroro.collect.DoubleHolder;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;

public class PmtFunction extends FormulaFunction {
	public PmtFunction() {
		super(FormulaConstants.FunctionGroup._fng_finantial,
				FormulaConstants.FunctionId._fn_pmt, new TextString("PMT"),
				SpreadsheetStyles.CellType._ct_number,
				SpreadsheetStyles.NumberFormatCategory._dt_general, 3, 5,
				new TextString(
						"The PMT() function calculates the payment value for a loan based on constant payments and a constant interest rate."));

		inArray = true;
	}

	@Override
	public FormulaFunction createBlank() {
		return new PmtFunction();
	}

	@Override
	public ChartObjectBase createNode(CellAddress cellAddress,
			ObjectList funcArgList, int index) {
		return new NumericArgument(this, funcArgList);
	}

	@Override
	public void onStart(CellAddress cellAddress, ObjectList argList,
			ObjectVector params) {
		ErrorValue ev = new ErrorValue();

		// errorCode defaults to invalid value; only a zero second argument switches it to invalid
		// number.
		valueType = SpreadsheetStyles.CellType._ct_number;
		FormulaConstants.ErrorCode errorCode = FormulaConstants.ErrorCode._wse_invalid_value;

		for (int j = 0, k = BinaryIo.countOf(argList); j < k; ++j) {
			CellContent content = (CellContent) BinaryIo.itemAt2(argList, j);

			boolean valid = false;
			// A multi-cell range leaves valid false, so it ends the check with an invalid-value
			// error.
			if (!CellCalculator.isMultiCellRange(content, cellAddress)) {
				content = CellCalculator
						.resolveSingleValue(content, cellAddress);

				SpreadsheetStyles.CellType contentType = CellCalculator
						.expressionType(content, cellAddress, params);

				if (contentType != SpreadsheetStyles.CellType._ct_text) {
					// Index 1 is read as nper in evaluateNumber, so a zero there fails early, e.g.
					// PMT(0.05, 0, 1000) gives invalid number.
					if (j == 1) {
						valid = !BinaryIo.isZero(CellCalculator.getNumericValue(
								content, cellAddress, params, ev));

						if (!valid) {
							valueType = SpreadsheetStyles.CellType._ct_error_value;
							errorCode = FormulaConstants.ErrorCode._wse_invalid_number;
							break;
						}
					} else
						valid = true;
				}
				// Text arguments are checked separately.
				else
					valid = CellCalculator.canConvertToNumber(content, cellAddress,
							true, params, ev);
			}

			if (!valid) {
				valueType = SpreadsheetStyles.CellType._ct_error_value;
				break;
			}
		}

		// On success cachedResult is not touched here.
		if (valueType == SpreadsheetStyles.CellType._ct_error_value)
			cachedResult = new ErrorContent(null, errorCode);
		ev.release();
	}

	@Override
	public void evaluateNumber(CellAddress cellAddress,
			CellContent funcArgument, DoubleHolder result, int paramIndex,
			int numParams, ChartObjectBase funcNode, ObjectVector params,
			ErrorValue errorHandler) {
		NumericArgument nodeData = (NumericArgument) funcNode;

		CellContent content = CellCalculator.resolveSingleValue(funcArgument,
				cellAddress);
		// A null resolved value stores nothing and skips the calculation for this call.
		if (content != null) {
			double arg = CellCalculator.getNumericValue(content, cellAddress,
					params, errorHandler);

			// posX, posY, width and height carry rate, nper, pv and fv; flipped carries the due
			// flag, true only when the fifth argument compares equal to 1, so 0 and 2 both give
			// false.
			switch (paramIndex) {
			case 0:
				nodeData.posX = arg;
				break;
			case 1:
				nodeData.posY = arg;
				break;
			case 2:
				nodeData.width = arg;
				break;
			case 3:
				nodeData.height = arg;
				break;
			case 4:
				nodeData.flipped = (BinaryIo.compareNumbers(arg, 1) == 0);
				break;
			}

			if (paramIndex == numParams - 1) {
				double rate = nodeData.posX;
				double nper = nodeData.posY;
				double pv = nodeData.width;
				double fv = nodeData.height;
				boolean isDue = nodeData.flipped;

				// A zero nper reports divide by zero through errorHandler and leaves result unset.
				if (!BinaryIo.isZero(nper)) {
					if (result != null)
						result.setValue(BinaryIo.presentValueAnnuity(rate, nper,
								pv, fv, isDue));
				} else
					errorHandler.setDivByZero();
			}
		}
	}
}
