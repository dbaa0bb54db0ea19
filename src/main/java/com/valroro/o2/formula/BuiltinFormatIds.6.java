/*
 * Parses and builds pieces of spreadsheet number formats and A1-style cell references. On the
 * format side, it splits a format into its ';' sections, reads bracketed conditions and colors,
 * and maps exponent and time formats to built-in ids or writes out a custom format. On the
 * reference side, parseRangeRef splits at ':' and passes each half to parseCellRefWithFlags.
 * toColumnLabel and toRowLabel turn indexes back into labels. Results go out through holder
 * objects, most of which may be null. Temporary text objects are released once their content has
 * been copied or read.
 */
package com.valroro.o2.formula;

import com.valroro.collect.BooleanHolder;
import com.valroro.collect.DoubleHolder;
import com.valroro.collect.EditableString;
import com.valroro.collect.IntHolder;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.TextBuilder;

/**
 * Helpers for number formats, built-in format ids and cell references.
 */
public class BuiltinFormatIds extends RefCounted {

	/**
	 * Splits a number format into its ';'-separated sections. Quoted text and escaped
	 * characters are kept as they are.
	 */
	public static void parseSections(final TextString format, final ObjectVector tokens) {
		// Each section is collected in a fresh TextBuilder. Its text is copied into a new
		// EditableString that is added to tokens, and then the builder is released.
		TextBuilder token = new TextBuilder();
		final int formatLength = BinaryIo.lengthOf2(format);
		boolean inString = false;

		for (int pos = 0; pos < formatLength; pos++) {
			char ch = BinaryIo.charAt2(format, pos);

			// Outside quotes, a backslash that is not the last character is kept along with the
			// character after it, which the shared append below adds. So an escaped ';' or '"'
			// neither splits the section nor toggles quoting. Inside quotes a backslash is
			// ordinary text.
			if (!inString && (ch == '\\') && (pos < formatLength - 1)) {
				// Next character is literal
				token.append(ch);
				pos++;
				ch = BinaryIo.charAt2(format, pos);
			}
			else {
				if (ch == '"') {
					// The quote stays in the token
					token.append(ch);
					// While inString is true, a ';' is appended as text, so "a;b" inside quotes
					// stays in one section.
					inString = !inString;
					continue;
				}
				if (!inString && (ch == ';')) {
					// New top level section
					final EditableString section = BinaryIo.newTextBuilder();
					BinaryIo.appendText(section, token.toText(false));
					BinaryIo.insertItem(tokens, section, false);
					if (token != null) {
						token.release();
					}
					token = new TextBuilder();
					continue;
				}
			}
			token.append(ch);
		}
		// Last section
		final EditableString section = BinaryIo.newTextBuilder();
		BinaryIo.appendText(section, token.toText(false));
		BinaryIo.insertItem(tokens, section, false);
		if (token != null) {
			token.release();
		}
	}

	public static void appendTo(final MutableCellStyle style, final TextString format) {
		style.formatSpec().appendContent(format);
	}

	/**
	 * True when the four characters starting at p read "#,##", so p + 3 must still lie inside
	 * glyphs.
	 */
	public static boolean isThousandsPattern(final TextString glyphs, final int p) {
		return  ( BinaryIo.charAt2( glyphs, p ) == '#' ) && ( BinaryIo.charAt2( glyphs, p + 1 ) == ',' ) && ( BinaryIo.charAt2( glyphs, p + 2 ) == '#' ) && ( BinaryIo.charAt2( glyphs, p + 3 ) == '#' );
	}

	/**
	 * Parses a condition such as "[>=100]" into its comparison operator and value.
	 */
	public static boolean parseCondition(final TextString string, final DoubleHolder conditionValue, final NumberFormatTypes.ComparisonOperatorHolder holder) {
		boolean success = true;
		// Index of the last character of the operator
		int operatorEnd = 2;

		// The operator is read from index 1, after the opening bracket. operatorEnd decides where
		// the number starts: "[>=100]" sets 2 and reads from index 3, while "[<5]" sets 1 and
		// reads from index 2.
		if (BinaryIo.charAt2(string, 1) == '>') {
			if (BinaryIo.charAt2(string, 2) == '=') {
				if (holder != null) {
					holder.setOperator(NumberFormatTypes.ComparisonOperator._nfo_greater_than_or_equal);
				}
			}
			else {
				if (holder != null) {
					holder.setOperator(NumberFormatTypes.ComparisonOperator._nfo_greater_than);
				}
				operatorEnd = 1;
			}
		}
		else if (BinaryIo.charAt2(string, 1) == '<') {
			if (BinaryIo.charAt2(string, 2) == '=') {
				if (holder != null) {
					holder.setOperator(NumberFormatTypes.ComparisonOperator._nfo_less_than_or_equal);
				}
			}
			else {
				if (holder != null) {
					holder.setOperator(NumberFormatTypes.ComparisonOperator._nfo_less_than);
				}
				operatorEnd = 1;
			}
		}
		else if ((BinaryIo.charAt2(string, 1) == '=') && (BinaryIo.charAt2(string, 2) == '=')) {
			if (holder != null) {
				holder.setOperator(NumberFormatTypes.ComparisonOperator._nfo_equal);
			}
		}
		else if ((BinaryIo.charAt2(string, 1) == '!') && (BinaryIo.charAt2(string, 2) == '=')) {
			if (holder != null) {
				holder.setOperator(NumberFormatTypes.ComparisonOperator._nfo_not_equal);
			}
		}
		else {
			success = false;
			operatorEnd = 1;
		}
		if (success) {
			// Value after the operator, without the closing bracket
			final EditableString number = BinaryIo.substringFrom(string, operatorEnd + 1);
			BinaryIo.prependSpan(number, BinaryIo.lengthOf2((TextString) number) - 1, 1);
			if (conditionValue != null) {
				// The value is written only on success, so a null conditionValue checks the syntax
				// alone.
				conditionValue.setValue(number.toDouble());
			}
			if (number != null) {
				number.release();
			}
		}
		return success;
	}

	/**
	 * Parses a color section such as "[Red]" into an RGBA value.
	 */
	public static boolean parseColor(final TextString string, final IntHolder color) {
		// The name must be one of these eight. Values are RGBA with alpha in the lowest byte, so
		// red 0xFF0000FF has red FF, green and blue 00, and alpha FF.
		if (BinaryIo.matchesText(string, "[Red]")) {
			if (color != null) {
				color.setValue(0xFF0000FF);
			}
			return true;
		}
		else if (BinaryIo.matchesText(string, "[Blue]")) {
			if (color != null) {
				color.setValue(0x0000FFFF);
			}
			return true;
		}
		else if (BinaryIo.matchesText(string, "[Green]")) {
			if (color != null) {
				color.setValue(0x00FF00FF);
			}
			return true;
		}
		else if (BinaryIo.matchesText(string, "[Magenta]")) {
			if (color != null) {
				color.setValue(0xFF00FFFF);
			}
			return true;
		}
		else if (BinaryIo.matchesText(string, "[Cyan]")) {
			if (color != null) {
				color.setValue(0x00FFFFFF);
			}
			return true;
		}
		else if (BinaryIo.matchesText(string, "[Yellow]")) {
			if (color != null) {
				color.setValue(0xFFFF00FF);
			}
			return true;
		}
		else if (BinaryIo.matchesText(string, "[Black]")) {
			if (color != null) {
				color.setValue(0x000000FF);
			}
			return true;
		}
		else if (BinaryIo.matchesText(string, "[White]")) {
			if (color != null) {
				color.setValue(0xFFFFFFFF);
			}
			return true;
		}
		else {
			return false;
		}
	}

	public static boolean parseColumnLabel(final TextString string, final IntHolder columnNumber, final BooleanHolder columnAbsolute) {
		boolean success = false;
		final int length = BinaryIo.lengthOf2(string);

		// Empty input returns false without touching columnAbsolute. A '$' counts only at index 0,
		// so "A$B" stops at the second '$' and fails, and "$" alone fails because no letter
		// follows.
		if (length > 0) {
			if (columnAbsolute != null) {
				columnAbsolute.setValue(false);
			}
			boolean hasLetter = false;
			int column = 0;
			int pos = 0;
			while (true) {
				if (pos >= length) {
					// Valid only if every character is a letter, after an optional leading '$'
					success = hasLetter;
					break;
				}
				final char ch = BinaryIo.charAt2(string, pos);

				if ((pos == 0) && (ch == '$')) {
					if (columnAbsolute != null) {
						columnAbsolute.setValue(true);
					}
				}
				else {
					if (((ch < 'a') || (ch > 'z')) && ((ch < 'A') || (ch > 'Z'))) {
						break;
					}
					// Base 26 with letters counted from 1
					column *= 26;
					// Upper and lower case give the same value.
					if ((ch >= 'a') && (ch <= 'z')) {
						column += ((ch - 'a') + 1);
					}
					else if ((ch >= 'A') && (ch <= 'Z')) {
						column += ((ch - 'A') + 1);
					}
					hasLetter = true;
				}
				++pos;
			}
			// For example, "AB" builds 1 * 26 + 2 = 28, which becomes column 27.
			if (success) {
				// 1-based to 0-based
				column--;
				if (columnNumber != null) {
					columnNumber.setValue(column);
				}
			}
		}
		return success;
	}

	public static boolean parseCellRef(final TextString ref, final IntHolder row, final IntHolder column) {
		// Throwaway holders take the absolute flags, which parseCellRefWithFlags sets whenever ref
		// is not empty.
		return parseCellRefWithFlags(ref, row, column, new BooleanHolder(false), new BooleanHolder(false));
	}

	public static boolean parseCellRefWithFlags(final TextString ref, final IntHolder row, final IntHolder column, final BooleanHolder rowAbsolute, final BooleanHolder columnAbsolute) {
		boolean success = false;
		final int length = BinaryIo.lengthOf2(ref);

		if (length > 0) {
			if (rowAbsolute != null) {
				rowAbsolute.setValue(false);
			}
			if (columnAbsolute != null) {
				columnAbsolute.setValue(false);
			}
			success = true;
			// Letters come first. The first digit must be 1-9 and ends the letter part, after
			// which only digits are accepted. So "B12" reads letters 2 and number 12, while "1B",
			// "B0" and "B" all fail.
			boolean isColumn = true;
			int col = 0;
			int rowNum = 0;
			int pos = 0;
			while ((pos < length) && success) {
				final char ch = BinaryIo.charAt2(ref, pos);

				// A '$' read before any letter sets rowAbsolute, and any later one sets
				// columnAbsolute, so "$B$12" sets both.
				if (ch == '$') {
					if (col == 0) {
						if (rowAbsolute != null) {
							rowAbsolute.setValue(true);
						}
					}
					else {
						if (columnAbsolute != null) {
							columnAbsolute.setValue(true);
						}
					}
				}
				else {
					if (isColumn && ((ch >= 'a') && (ch <= 'z'))) {
						col *= 26;
						col += ((ch - 'a') + 1);
						success = true;
					}
					else if (isColumn && ((ch >= 'A') && (ch <= 'Z'))) {
						col *= 26;
						col += ((ch - 'A') + 1);
						success = true;
					}
					else if (isColumn && (Character.isDigit(ch) && (ch != '0'))) {
						// Start rows
						isColumn = false;
						rowNum = ch - '0';
						success = true;
					}
					else if (!isColumn && Character.isDigit(ch)) {
						rowNum *= 10;
						rowNum += (ch - '0');
						success = true;
					}
					else {
						// Invalid alpha-numeric
						success = false;
					}
				}
				++pos;
			}
			// Both parts must be non-zero, and then each drops to 0-based: "B12" yields 1 from the
			// letters and 11 from the digits.
			if (success) {
				if ((col > 0) && (rowNum > 0)) {
					col--;
					rowNum--;
				}
				else {
					success = false;
				}
			}
			// The holders are written whenever ref is not empty, even after a failure. In that
			// case they hold the values reached so far, without the shift.
			if (row != null) {
				row.setValue(col);
			}
			if (column != null) {
				column.setValue(rowNum);
			}
		}
		return success;
	}

	/**
	 * Parses a cell range Formula and returns the bounding columns and rows.
	 */
	public static boolean parseCellRangeRef(final TextString ref, final IntHolder firstRow, final IntHolder firstColumn, final IntHolder lastRow, final IntHolder lastColumn) {
		// A single holder takes all four flags because they are discarded.
		final BooleanHolder temp = new BooleanHolder(false);
		return parseRangeRef(ref, firstRow, firstColumn, lastRow, lastColumn, temp, temp, temp, temp);
	}

	public static boolean parseRangeRef(final TextString ref, final IntHolder firstRow, final IntHolder firstColumn, final IntHolder lastRow, final IntHolder lastColumn, final BooleanHolder firstRowAbsolute, final BooleanHolder firstColumnAbsolute, final BooleanHolder lastRowAbsolute, final BooleanHolder lastColumnAbsolute) {
		final RecordRef temp1 = new RecordRef();
		final RecordRef temp2 = new RecordRef();
		boolean success = true;

		// With a ':' both halves must parse. The second half is not tried once the first fails, so
		// the last holders then keep their old values.
		if (BinaryIo.splitAtChar(ref, ':', temp1, temp2)) {
			// Multi
			final TextString ref1 = temp1.detachText();
			final TextString ref2 = temp2.detachText();
			if (!parseCellRefWithFlags(ref1, firstRow, firstColumn, firstRowAbsolute, firstColumnAbsolute) || !parseCellRefWithFlags(ref2, lastRow, lastColumn, lastRowAbsolute, lastColumnAbsolute)) {
				success = false;
			}
			if (ref1 != null) {
				ref1.release();
			}
			if (ref2 != null) {
				ref2.release();
			}
		}
		else {
			// Single
			if (parseCellRefWithFlags(ref, firstRow, firstColumn, firstRowAbsolute, firstColumnAbsolute)) {
				// A single cell is a one-cell range, so "C3" gives the same cell at both ends. The
				// last holders copy the first ones, which must then be non-null.
				if (lastRow != null) {
					lastRow.setValue(firstRow.getValue());
				}
				if (lastColumn != null) {
					lastColumn.setValue(firstColumn.getValue());
				}
				if (lastRowAbsolute != null) {
					lastRowAbsolute.setValue(firstRowAbsolute.getValue());
				}
				if (lastColumnAbsolute != null) {
					lastColumnAbsolute.setValue(firstColumnAbsolute.getValue());
				}
			}
			else {
				success = false;
			}
		}
		// The split temporaries are cleared and released on every path.
		temp1.clear();
		temp1.release();
		temp2.clear();
		temp2.release();
		return success;
	}

	/**
	 * Returns the built-in id of an exponent format with the given number of decimals, or -1
	 * after storing the format in exponentFormat.
	 */
	public static int buildExponentFormat(final int decimals, final RecordRef exponentFormat) {
		int formatId;

		// Exactly two decimals gives built-in id 11 and leaves exponentFormat untouched. Any other
		// count builds a custom format instead: 3 gives "0.000E+00" and 0 gives "0.E+00".
		if (decimals == 2) {
			// Scientific shortcuts
			formatId = 11;
		}
		else {
			// 0.xxxxE+00
			EditableString format = BinaryIo.wrapString("0.", false);
			for (int i = 0; i < decimals; ++i) {
				if (format == null) {
					format = new EditableString();
				}
				BinaryIo.appendChar(format, '0');
			}
			if (format == null) {
				format = new EditableString();
			}
			BinaryIo.appendIfPresent(format, new TextString("E+00"));
			exponentFormat.setRecord(format);
			formatId = -1;
		}
		return formatId;
	}

	/**
	 * Maps a time format to its built-in format id. Returns -1 if there is none, after storing
	 * the format's date tokens in dateCodes.
	 */
	public static int mapDateFormatCode(final TextString spec, final RecordRef dateCodes) {
		// Only the five time formats below have built-in ids. dateCodes is written only when none
		// of them matches.
		final FormatConstants.TimeFormat fmt = BinaryIo.detectTimeFormat(spec, false);
		int formatCode;

		switch (fmt) {
		case _tft_h_mm_am_pm_:
			formatCode = 18;
			break;
		case _tft_h_mm_ss_am_pm_:
			formatCode = 19;
			break;
		case _tft_hh_mm_:
			formatCode = 20;
			break;
		case _tft_h_mm_ss_:
			formatCode = 21;
			break;
		case _tft_hhhh_mm_ss_:
			formatCode = 46;
			break;
		default:
			formatCode = -1;
			break;
		}
		if (formatCode == -1) {
			// A blank format falls back to the long time format
			dateCodes.setText(createDateTokens(BinaryIo.isBlank(spec) ? BinaryIo.getLongTimeFormat() : spec));
		}
		return formatCode;
	}

	/**
	 * Returns the letter label of a 0-based column index, e.g. 0 is "A" and 99 is "CV".
	 */
	public static TextString toColumnLabel(int column) {
		final RecordRef label = new RecordRef();
		// The last letter is plain base 26 counted from 0. For 99, 99 % 26 = 21 gives 'V'; then 99
		// / 26 = 3, minus 1 is 2, gives 'C', making "CV". In the same way 26 gives "AA" and 25
		// gives "Z".
		BinaryIo.prependChar(label, (char)((column % 26) + 'A'));
		while (true) {
			column /= 26;
			if (column <= 0) {
				break;
			}
			// Letters before the last one are counted from 1
			column--;
			BinaryIo.prependChar(label, (char)((column % 26) + 'A'));
		}
		final TextString labelText = label.getText();
		label.release();
		return labelText;
	}

	/**
	 * Returns the 1-based label of a 0-based row index.
	 */
	public static TextString toRowLabel(final int row, final boolean rowAbsolute) {
		final RecordRef rowRef = new RecordRef();
		// 1-based
		BinaryIo.writeRange(rowRef, row + 1, 0);
		if (rowAbsolute) {
			BinaryIo.prependChar(rowRef, '$');
		}
		return (TextString) rowRef.takeRecord();
	}
}
