/*
 * Computes the spreadsheet DOLLAR function. onStart first resolves both arguments to single values
 * and converts them to numbers. It then formats the absolute amount through a temporary
 * FixedFunction and wraps that text with the currency symbol, placed where the locale says, plus
 * brackets when the amount is negative. The text, or an error, goes into cachedResult, and
 * valueType is read from it. createBlank hands back a fresh instance with the same setup.
 */
package com.valroro.o2.formula;

import com.valroro.collect.BooleanHolder;
import com.valroro.collect.EditableString;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants;

/**
 * Spreadsheet DOLLAR(number, [decimals]): the number rounded to decimals (2 when omitted) as
 * currency text with thousands separators; a negative amount is written in brackets.
 */
public class DollarFunction extends FormulaFunction {
	public DollarFunction() {
		super(FormulaConstants.FunctionGroup._fng_string, FormulaConstants.FunctionId._fn_dollar,
			new TextString("DOLLAR"), SpreadsheetStyles.CellType._ct_text,
			SpreadsheetStyles.NumberFormatCategory._dt_general, 1, 2,
			new TextString("The DOLLAR() function converts a number to text using currency format, with the decimals rounded to the specified place."));
		dirty = true;
	}

	@Override
	public FormulaFunction createBlank() {
		return new DollarFunction();
	}

	@Override
	public void onStart(CellAddress context, ObjectList args, ObjectVector cache) {
		// This default code is used when either argument is a multi-cell range, or when a
		// conversion fails without recording its own error.
		FormulaConstants.ErrorCode err = FormulaConstants.ErrorCode._wse_invalid_value;
		CellContent value = (CellContent) BinaryIo.itemAt(args, 0);
		CellContent decimalsNode = (CellContent) BinaryIo.itemAt(args, 1);
		if (!CellCalculator.isMultiCellRange(value, context) && !CellCalculator.isMultiCellRange(decimalsNode, context)) {
			value = CellCalculator.resolveSingleValue(value, context);
			decimalsNode = CellCalculator.resolveSingleValue(decimalsNode, context);
			ErrorValue errors = new ErrorValue();
			if (CellCalculator.canConvertToNumber(value, context, true, cache, errors)
					&& CellCalculator.canConvertToNumber(decimalsNode, context, true, cache, errors)) {
				double number = CellCalculator.getNumericValue(value, context, cache, errors);
				// An omitted decimals argument gives 2; the int cast truncates a fractional count,
				// so 1.9 becomes 1.
				int decimals = decimalsNode != null ? (int) decimalsNode.getNumericValue(context, cache, errors) : 2;
				FixedFunction fixed = new FixedFunction();
				// Only the absolute value is formatted, because a negative amount is shown by the
				// surrounding brackets rather than a minus sign.
				TextString amount = fixed.formatFixed(Math.abs(number), decimals, false, errors);
				fixed.release();
				if (!errors.hasError()) {
					// Both holders start true and are set by getCurrencySymbol to the locale's
					// symbol placement and spacing.
					BooleanHolder symbolBefore = new BooleanHolder(true);
					BooleanHolder spaceBetween = new BooleanHolder(true);
					TextString symbol = BinaryIo.getCurrencySymbol(FormatConstants.LocaleId.currency_locale_specific, symbolBefore, spaceBetween);
					EditableString text = new EditableString();
					// For example, -1234.5 with the symbol before and a space yields "(", the
					// symbol, " ", the formatted amount, then ")".
					if (number < 0) BinaryIo.appendChar(text, '(');
					if (symbolBefore.getValue()) {
						BinaryIo.appendIfPresent(text, symbol);
						if (spaceBetween.getValue()) BinaryIo.appendChar(text, ' ');
					}
					BinaryIo.appendIfPresent(text, amount);
					if (!symbolBefore.getValue()) {
						if (spaceBetween.getValue()) BinaryIo.appendChar(text, ' ');
						BinaryIo.appendIfPresent(text, symbol);
					}
					if (number < 0) BinaryIo.appendChar(text, ')');
					cachedResult = new TextContent(null, text, false);
					text.release();
				} else {
					err = errors.getErrorCode();
				}
				// The amount is released on the success path and on the error path alike, after
				// any use of it.
				if (amount != null) amount.release();
			} else if (errors.hasError()) {
				err = errors.getErrorCode();
			}
			errors.release();
		}
		// A null result here means no text was produced, so the error carries either the default
		// code or the one recorded during conversion.
		if (cachedResult == null) {
			cachedResult = new ErrorContent(null, err);
		}
		this.valueType = cachedResult.getValueType(context, cache);
	}
}
