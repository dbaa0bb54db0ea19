/*
 * Implements the spreadsheet function FIXED, which takes one to three arguments. onStart resolves
 * the value, decimals and no-commas arguments for the calling cell. If all of them are usable, it
 * calls formatFixed, which rounds the number, prints it with a fixed number of decimals and,
 * unless told not to, groups the integer digits in threes. The text, or an error, is cached in
 * cachedResult, and valueType is taken from that result.
 */
package com.valroro.o2.formula;

import com.valroro.collect.EditableString;
import com.valroro.collect.MathUtil;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextRange;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;

public class FixedFunction extends FormulaFunction {
	public FixedFunction() {
		super(
			FormulaConstants.FunctionGroup._fng_string,
			FormulaConstants.FunctionId._fn_fixed,
			new TextString("FIXED"),
			SpreadsheetStyles.CellType._ct_text,
			SpreadsheetStyles.NumberFormatCategory._dt_general,
			1, 3, new TextString("The FIXED() function rounds a number to the specified number of decimals, formats the number in decimal format using a period and commas, and returns the result as text.")
			);
		dirty = true;
	}

	/**
	 * Rounds first and then prints, so that the printed digits match the rounded value. For
	 * negative decimals the value is rounded at a power of ten and printed with no decimals: value
	 * 1234.5 with decimals -2 gives 12.345, then 12, then 1200. Decimals 0 divides by 10^0 = 1, so
	 * it rounds to a whole number.
	 */
	public TextString formatFixed(double value, int decimals, boolean noCommas, ErrorValue errors) {
		EditableString builder = EditableString.create();
		TextString fmt = new TextString("%%.%.0ff");
		TextString str = TextString.create();
		double valueRounded;
		TextString numberFormat;

		if (decimals > 0) {
			valueRounded = BinaryIo.roundDigits(value, decimals);
			// Builds the printf-style pattern from the decimals count; for example, 2 yields %.2f.
			numberFormat = str.formatWith(fmt, new Object[]{Double.valueOf(decimals)});
		} else {
			valueRounded = BinaryIo.roundDigits(value / MathUtil.pow(10.0, -decimals), 0) * MathUtil.pow(10.0, -decimals);
			numberFormat = str.formatWith(fmt, new Object[]{Double.valueOf(0.0)});
		}

		EditableString result = (EditableString) builder.formatWith(numberFormat, new Object[]{Double.valueOf(valueRounded)});
		// The pattern is only needed for the call above and is released here.
		if (numberFormat != null) numberFormat.release();

		if (!noCommas) {
			TextRange decPointPos = result.rangeOfFirst(new TextString("."));
			TextString intPart = null;
			TextString decPart = null;

			// A zero-length range means no period was found, so the whole string is the integer
			// part and no decimal part is added back.
			if (decPointPos.length > 0) {
				intPart = result.substringTo(decPointPos.start);
				decPart = (TextString) result.substringFrom(decPointPos.start + 1);
			} else {
				intPart = result;
			}

			final int len = BinaryIo.textLength(intPart);
			EditableString blob = BinaryIo.newTextBuilder();
			int groupLenCounter = 0;

			// Walk the integer part from the right, putting a separator in front of every group of three digits
			for (int i=len-1; i>=0; i--) {
				// Tracing 1234567 from the right: digits 7, 6 and 5 take the counter to 3, digit 4
				// takes it to 4, so a comma goes in front and the counter restarts at 1. The
				// result is 1,234,567.
				char ch = intPart.charAt(i);
				groupLenCounter++;
				// A minus sign in fourth position gets no comma, so -123 stays -123 and does not
				// become -,123.
				if ((groupLenCounter == 4) && (ch != '-')) {
					if (blob == null) blob = new EditableString();
					BinaryIo.prependChar(blob, BinaryIo.commaChar);
					groupLenCounter = 1;
				}
				if (blob == null) blob = new EditableString();
				BinaryIo.prependChar(blob, ch);
			}

			if (decPart != null) {
				if (blob == null) blob = new EditableString();
				BinaryIo.appendChar(blob, BinaryIo.decimalSeparator);
				if (blob == null) blob = new EditableString();
				BinaryIo.appendIfPresent(blob, decPart);
			}

			// The grouped builder replaces the printed string, which is released first.
			if (result != null) result.release();
			result = blob;
		}

		return result;
	}

	@Override
	public FormulaFunction createBlank() {
		return new FixedFunction();
	}
	@Override
	public ChartObjectBase createNode(CellAddress context, ObjectList args, int offset) {
		return new FunctionParameter(this, args);
	}

	@Override
	public void onStart(CellAddress context, ObjectList args, ObjectVector parentRefs) {
		FormulaConstants.ErrorCode err = FormulaConstants.ErrorCode._wse_invalid_value;
		TextString txt = null;
		CellContent value = (CellContent) BinaryIo.getItem(args, 0);
		CellContent decimalsNode = (CellContent) BinaryIo.itemAt(args, 1);
		CellContent noCommasNode = (CellContent) BinaryIo.itemAt(args, 2);
		// True only when there is no second argument at all, which selects 2 decimals. A second
		// slot that holds no node gives 0 decimals instead.
		final boolean decimalsDefaulted = ((decimalsNode == null) && (BinaryIo.countOf(args) < 2));

		// If any argument is a multi-cell range, nothing is evaluated, and err keeps the
		// invalid-value code for the error result below.
		if (
			!CellCalculator.isMultiCellRange(value, context) &&
			!CellCalculator.isMultiCellRange(decimalsNode, context) &&
			!CellCalculator.isMultiCellRange(noCommasNode, context)
		) {
			value = CellCalculator.resolveSingleValue(value, context);
			decimalsNode = CellCalculator.resolveSingleValue(decimalsNode, context);
			noCommasNode = CellCalculator.resolveSingleValue(noCommasNode, context);

			ErrorValue errors = new ErrorValue();
			if (
				CellCalculator.canConvertToNumber(value, context, true, parentRefs, errors) &&
				CellCalculator.canConvertToNumber(decimalsNode, context, true, parentRefs, errors) &&
				CellCalculator.isBlankValue(noCommasNode, context, parentRefs, errors)
			) {
				// The third argument's numeric result is passed as noCommas and decides whether
				// the grouping step runs.
				txt = formatFixed(
					CellCalculator.getNumericValue(value, context, parentRefs, errors),
					(int) (decimalsNode != null ? decimalsNode.getNumericValue(context, parentRefs, errors) : (decimalsDefaulted ? 2 : 0)),
					CellCalculator.hasNumericResult(noCommasNode, context, parentRefs, errors),
					errors
				);
				// An error raised while formatting replaces the default err with the code it
				// reports.
				if (!errors.hasError()) cachedResult = new TextContent(null, txt, false);
				else err = errors.getErrorCode();

				if (txt != null) txt.release();
			}
			errors.release();
		}

		// When no text result was stored above, an error result carrying err is cached instead.
		if (cachedResult == null) {
			cachedResult = new ErrorContent(null, err);
		}

		this.valueType = cachedResult.getValueType(context, parentRefs);
	}
}
