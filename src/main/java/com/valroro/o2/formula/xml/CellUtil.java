/*
 * Static helpers for formula code. They build date-pattern text from format enums, split dates
 * into fields, reorder and insert reference-counted items in object vectors, format doubles for
 * display and decode bytes or chars into text. The separator characters are process-wide static
 * state, read at call time by the pattern and number builders. Returned or stored TextString and
 * item references follow a retain/release convention: helpers that take a reference release it
 * once finished, and a true replace flag retains an item before it is stored.
 */
package com.valroro.o2.formula.xml;

import com.valroro.o2.xml.FormatConstants;
import com.valroro.o2.xml.ValueBuilder;

import com.valroro.o2.xml.NullComparator;

import com.valroro.o2.xml.BinaryIo;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.DateTime;
import com.valroro.collect.DateFields;
import com.valroro.collect.TextAttributes;
import com.valroro.collect.TextRange;
import com.valroro.collect.TextString;
import com.valroro.collect.EditableString;
import com.valroro.collect.RefCounted;
import com.valroro.collect.IntHolder;
import com.valroro.collect.StringEncoding;
import com.valroro.collect.MathUtil;
import com.valroro.o2.formula.FormulaGrammar;

public class CellUtil extends com.valroro.o2.xml.BinaryIo {
	/**
	 * Shared separators read by the pattern and number helpers each time they run. setSeparators
	 * changes all five together and then clears caches; assigning a field directly skips that
	 * clearing.
	 */
	public  static  char dateSeparator = '/';
	public  static char dashChar = '-';
	public  static char decimalSeparator = '.';
	public  static char commaChar = ',';
	public  static char listSeparator = ',';
	public  static FormatConstants.DateOrder dateOrder = FormatConstants.DateOrder._dot_invalid;
	public  static TextString cachedDate = null;
	public static TextString cachedBufferB = null;
	public static TextString cachedBufferD = null;
	static TextAttributes cachedDateFormatter = null;
	/**
	 * The four locale-specific kinds return a preset that is retained first, so the caller owns a
	 * reference and must release it, as formatDateTime does. Every other kind builds fresh text,
	 * e.g. _dft_mm_dd_yyyy_ with '/' gives "{mm}/{dd}/{yyyy}".
	 */
	public static TextString formatPreset(FormatConstants.DateFormat2 kind) {
		TextString preset;
		if (kind == FormatConstants.DateFormat2._dft_locale_specific_short) {
			preset = getDefaultValue();
		} else if (kind == FormatConstants.DateFormat2._dft_locale_specific_long) {
			preset = getLongDateFormat();
		} else if (kind == FormatConstants.DateFormat2._dft_locale_specific_dmy_) {
			preset = getDayMonthYearPattern();
		} else if (kind == FormatConstants.DateFormat2._dft_locale_specific_dm_) {
			preset = getDayMonthPattern();
		} else {
			// Each case writes its leading tokens and separators, then leaves only the final token
			// in patternText for the single write after the switch.
			EditableString builder = newTextBuilder();
			String patternText;
			switch (kind) {
				case _dft_mm_dd_yyyy_: {
					writeString(builder,"{mm}");
					appendChar(builder, dateSeparator);
					writeString(builder, "{dd}");
					appendChar(builder, dateSeparator);
					patternText = "{yyyy}";
					break;
				}
				case _dft_mm_dd_yy_: {
					writeString(builder,"{mm}");
					appendChar(builder, dateSeparator);
					writeString(builder, "{dd}");
					appendChar(builder, dateSeparator);
					patternText = "{yy}";
					break;
				}
				case _dft_m_d_yy_: {
					writeString(builder, "{m}");
					appendChar(builder, dateSeparator);
					writeString(builder, "{d}");
					appendChar(builder, dateSeparator);
					patternText = "{yy}";
					break;
				}
				case _dft_m_d_yyyy_: {
					writeString(builder, "{m}");
					appendChar(builder, dateSeparator);
					writeString(builder, "{d}");
					appendChar(builder, dateSeparator);
					patternText = "{yyyy}";
					break;
				}
				case _dft_m_d_: {
					writeString(builder, "{m}");
					appendChar(builder, dateSeparator);
					patternText = "{d}";
					break;
				}
				case _dft_dd_mm_yyyy_: {
					writeString(builder, "{dd}");
					appendChar(builder, dateSeparator);
					writeString(builder, "{mm}");
					appendChar(builder, dateSeparator);
					patternText = "{yyyy}";
					break;
				}
				case _dft_dd_mm_yy_: {
					writeString(builder, "{dd}");
					appendChar(builder, dateSeparator);
					writeString(builder, "{mm}");
					appendChar(builder, dateSeparator);
					patternText = "{yy}";
					break;
				}
				case _dft_dd_mmm_yy_: {
					writeString(builder, "{dd}");
					appendChar(builder, dateSeparator);
					writeString(builder, "{mmm}");
					appendChar(builder, dateSeparator);
					patternText = "{yy}";
					break;
				}
				case _dft_d_m_yy_: {
					writeString(builder, "{d}");
					appendChar(builder, dateSeparator);
					writeString(builder, "{m}");
					appendChar(builder, dateSeparator);
					patternText = "{yy}";
					break;
				}
				case _dft_ddd_: {
					patternText = "{ddd}";
					break;
				}
				case _dft_d_m_: {
					writeString(builder,  "{d}");
					appendChar(builder, dateSeparator);
					patternText = "{m}";
					break;
				}
				case _dft_d_mmm_: {
					// Cases given as one literal string use fixed spaces or '-' and ignore
					// dateSeparator and dashChar.
					patternText = "{d} {mmm}";
					break;
				}
				case _dft_yyyy_mm_dd_: {
					writeString(builder, "{yyyy}");
					appendChar(builder, dateSeparator);
					writeString(builder, "{mm}");
					appendChar(builder, dateSeparator);
					patternText = "{dd}";
					break;
				}
				case _dft_dd_: {
					patternText = "{dd}";
					break;
				}
				case _dft_yyyy_mm_dd_dash_: {
					patternText = "{yyyy}-{mm}-{dd}";
					break;
				}
				case _dft_d_mmm_yyyy_dash_: {
					patternText = "{d}-{mmm}-{yyyy}";
					break;
				}
				case _dft_yyyy_dd_mm_dash_: {
					patternText = "{yyyy}-{dd}-{mm}";
					break;
				}
				case _dft_d_mmmm_yyyy_: {
					patternText = "{d} {mmmm} {yyyy}";
					break;
				}
				case _dft_d_mmmm:{
					patternText = "{d} {mmmm}";
					break;
				}
				case _dft_mmm_yy_dash_: {
					patternText = "{mmm}-{yy}";
					break;
				}
				case _dft_d_mmmm_yy_: {
					patternText = "{d} {mmmm} {yy}";
					break;
				}
				case _dft_mmmm_yyyy_: {
					patternText = "{mmmm} {yyyy}";
					break;
				}
				case _dft_mmmm_yy_: {
					patternText = "{mmmm} {yy}";
					break;
				}
				case _dft_dd_mmmm_: {
					patternText = "{dd} {mmmm}";
					break;
				}
				case _dft_dd_mmmm_yyyy_: {
					patternText = "{dd} {mmmm} {yyyy}";
					break;
				}
				case _dft_dd_mmmm_dash_: {
					patternText = "{dd}-{mmmm}";
					break;
				}
				case _dft_d_mmm_dash_: {
					patternText = "{d}-{mmm}";
					break;
				}
				// An unlisted kind returns the empty builder rather than null.
				default:
					return builder;
			}
			writeString(builder, patternText);
			return builder;
		}
		// Only the preset branch reaches here; built patterns returned inside the else block and
		// need no retain.
		if (preset != null) {
			preset.retain();
		}
		return preset;
	}

	/**
	 * Produces the date pattern, a space, then the time pattern, e.g. "{m}/{d}/{yy} " followed by
	 * the time text. If no builder can be made from the date pattern, the result starts with the
	 * space.
	 */
	public static TextString formatDateTime(FormatConstants.DateFormat2 kind, FormatConstants.TimeFormat timeFormat) {
		TextString pattern = formatPreset(kind);
		TextString timeString = timeFormatPreset(timeFormat);
		EditableString  builder = createBuilder(pattern, false);
		if (builder == null) {
			builder = new EditableString();
		}
		appendChar(builder,' ');
		if (builder == null) {
			builder = new EditableString();
		}
		appendIfPresent(builder,timeString);
		// Both inputs are released only after the builder has been made and the time text
		// appended, so they stay valid while in use.
		if (pattern != null) {
			pattern.release();
		}
		if (timeString != null) {
			timeString.release();
		}
		return builder;
	}
	public static void setSeparators(char dateSep, char dash, char decimalSep, char comma, char listSep) {
		dateSeparator = dateSep;
		dashChar = dash;
		decimalSeparator = decimalSep;
		commaChar = comma;
		listSeparator = listSep;
		// The clearing calls run after all five assignments, so anything rebuilt later sees the
		// new characters.
		clearCachedFormats();
		clearCachedStorage();
		FormulaGrammar.disposeRules();
	}

	/**
	 * A null serial gives the fixed fallback 1899-12-31 00:00:00. A null holder skips that field
	 * in both branches, so callers pass only the holders they need.
	 */
	public static void extractDateParts(DateTime serial, IntHolder yearRef, IntHolder monthRef, IntHolder day, IntHolder hour, IntHolder minute, IntHolder second, boolean use1904) {
		if (serial != null) {
			// use1904 picks the builder, so the same serial can yield different calendar fields.
			DateFields fields = createBuilder(use1904).components(0x3f, serial);
			if (yearRef != null) {
				yearRef.setValue(fields.getYear());
			}
			if (monthRef != null) {
				monthRef.setValue(fields.getMonth());
			}
			if (day != null) {
				day.setValue(fields.getDay());
			}
			if (hour != null) {
				hour.setValue(fields.getHour());
			}
			if (minute != null) {
				minute.setValue(fields.getMinute());
			}
			if (second != null)
				second.setValue(fields.getSecond());
		} else {
			if (yearRef != null) {
				yearRef.setValue(1899);
			}
			if (monthRef != null) {
				monthRef.setValue(12);
			}
			if (day != null) {
				day.setValue(31);
			}
			if (hour != null) {
				hour.setValue(0);
			}
			if (minute != null) {
				minute.setValue(0);
			}
			if (second != null) {
				second.setValue(0);
			}
		}
	}

	// Each pass takes the current last element and moves it to position i.
	public static void sortAscending(ObjectVector object) {
		// The net effect reverses the vector and no comparison is made: [a,b,c] becomes [c,a,b]
		// and then [c,b,a]. False flags on both calls mean the moved item is not retained again.
		int count = countOf(object);
		if (count > 0) {
			for (int i = 0; i < count - 1; i++) {
				int lastIndex = count - 1;
				RefCounted removed = removeAt(object, lastIndex,false);
				insertItem(object, removed, i, false);
			}
		}
	}
	/**
	 * Only removes the item at itemIndex, passing true to removeAt. Nothing is appended.
	 */
	public static void moveToEnd(ObjectVector object, int itemIndex) {
		removeAt(object, itemIndex, true);
	}

	/**
	 * Saves the source item, shifts each item between the two indices one step toward the source,
	 * then stores the saved item at toIndex. Moving 1 to 3 in [a,b,c,d] gives [a,c,d,b]. A null
	 * vector, equal indices or an index at or past the count do nothing.
	 */
	public static void moveElement(ObjectVector object, int fromIndex, int toIndex) {
		int count = countOf( object);
		if (object != null && fromIndex < count && toIndex < count && fromIndex != toIndex) {
			RefCounted temp = object.get(fromIndex);
			if (fromIndex < toIndex) {
				for (int i = fromIndex + 0; i < toIndex; i++) {
					object.set(fromIndex, object.get(fromIndex + 1));
					fromIndex = fromIndex + 1;
				}
			} else {
				for (int j = fromIndex + 0; j > toIndex; j--) {
					object.set(fromIndex, object.get(fromIndex - 1));
					fromIndex = fromIndex - 1;
				}
			}
			object.set(toIndex, temp);
		}
	}

	/**
	 * Pads with nulls, one per index from the current size up to targetIndex, then stores val
	 * there with a retain. For size 2 and target 4, three nulls are added before index 4 is set.
	 */
	public static void insertAt(ObjectVector object, int targetIndex, RefCounted val) {
		int size = sizeOf(object);
		for (int i = size; i <= targetIndex; i++) {
			insertItem(object, null, true);
		}
		setItem(object, val, targetIndex, true);
	}

	/**
	 * Items keep their source order because targetIndex advances after each insert. With replace
	 * true each item is retained once.
	 */
	public static void copyAllAt(ObjectVector to, ObjectList from, int startIndex, boolean replace) {
		int count = countOf( from);
		int targetIndex = startIndex;
		for (int i = 0; i < count; i++) {
			insertItem(to, itemAt2(from, i), targetIndex, replace);
			targetIndex++;
		}
	}
	/**
	 * A null source does nothing. Items go through the two-argument insertItem, one per element of
	 * from.
	 */
	public static void appendAllItems(ObjectVector to, ObjectList from, boolean replace) {
		if (from != null) {
			int size = sizeOf(from);
			for (int i = 0; i < size; i++) {
				insertItem(to, from.get(i), replace);
			}
		}
	}

	public static void insertItemAt(ObjectVector object, RefCounted item, int targetIndex) {
		setItem(object, item, targetIndex, true);
	}

	public static void insertItem(ObjectVector object, RefCounted item, int targetIndex, boolean replace) {

		// -1 means append: it becomes Integer.MAX_VALUE, which is never below the size. Any other
		// index at or past the size also appends, so size 3 and index 7 lands at 3.
		if (targetIndex == -1) {
			targetIndex = Integer.MAX_VALUE;
		}
		// The retain happens only for a non-null item with replace set, and before the item is
		// stored.
		if (replace && item != null) {
			item.retain();
		}
		if (targetIndex < sizeOf(object)) {
			object.insert(item, targetIndex);
		} else {
			object.add(item);
		}
	}

	/**
	 * Sorts an array of positions rather than the items, then rearranges the items once. The
	 * inclusive end is size - 1.
	 */
	public static void sortByComparator(ObjectVector object, NullComparator comparator) {
		int size = countOf( object);
		if (size > 0) {
			int[] indices = new int[size];
			for (int i = 0; i < size; i++) {
				indices[i] = i;
			}
			sortIndexRange(object, indices, comparator, 0, size - 1);
			applyPermutation(object, indices);
		}
	}

	/**
	 * Position i receives the old item at indices[i], so [a,b,c] with [2,0,1] becomes [c,a,b]. The
	 * items are first gathered in a temporary vector, retained, so overwriting the original cannot
	 * lose one still to be read. The temporary vector is cleared and released at the end.
	 */
	public static void applyPermutation(ObjectVector object, int[] indices) {
		int size = countOf(object);
		ObjectVector sorted = createCleared();
		for (int i = 0; i < size; i++) {
			RefCounted moved = itemAt2(object, indices[i]);
			insertItem(sorted, moved, true);
		}
		for (int i = 0; i < size; i++) {
			RefCounted insert;
			insert = itemAt2(sorted, i);
			insertItemAt(object, insert, i);
		}
		clearList(sorted);
		if (sorted != null) {
			sorted.release();
		}
	}
	/**
	 * start and end are inclusive, as sortByComparator passes them.
	 */
	public static void sortIndexRange(ObjectVector object, int[] indices, NullComparator comparator, int start, int end) {
		BinaryIo.sortIndexRange(object, indices, comparator,start, end);
	}

	public static void appendEmpty(EditableString builder) {
		appendString(builder, "");
	}

	public static void appendChar(EditableString builder, char value) {
			builder.append(TextString.fromChar(value));
	}
	/**
	 * Uses the default thresholds and swaps in the shared decimal separator.
	 */
	public static void appendDouble(EditableString builder, double value) {
		appendDoubleDefault(builder, value, true);
	}
	/**
	 * Values whose magnitude is at least upper, and tiny nonzero values below lower, use "%.10G".
	 * Zero and mid-range values are rounded to 15 digits and printed with at most minDigits
	 * digits. NaN fails every comparison and takes the digit path. With the defaults, 1.5 takes
	 * the digit path, while 1e-25 and 1e22 use "%.10G".
	 */
	public static void appendScaled(EditableString builder, double value, double lower, double upper, int minDigits, boolean pinAtPrecision) {
		if (!(value > -upper) || !(value < upper) ? (value <= -upper || value >= upper) : false) {
			TextString fmt = new TextString("%.10G");
			appendFormatted(builder, fmt, value, pinAtPrecision);
		} else {
			if (value == 0.0 || !(value > -lower) || !(value < lower)) {
				double rounded = roundToDigits(value, 15);
				int digits = significantDigits(rounded);
				int precision = MathUtil.min(digits, minDigits);
				appendDoubleDigits(builder, rounded, precision, pinAtPrecision);
			} else {
				TextString fmt = new TextString("%.10G");
				appendFormatted(builder, fmt, value, pinAtPrecision);
			}
		}
		trimTrailingZeros(builder, pinAtPrecision);
	}
	public static void appendDoubleDigits(EditableString builder, double value, int minDigits) {
		appendDoubleDigits(builder, value, minDigits, true);
	}
	/**
	 * MathUtil.min caps the digit path at 9 digits.
	 */
	public static void appendDoubleDefault(EditableString builder, double value, boolean pinAtPrecision) {
		double boundaryScientificDouble = 1e-19;
		double boundaryPlainDouble = 1e21;
		appendScaled(builder, value, boundaryScientificDouble, boundaryPlainDouble, 9, pinAtPrecision);
	}
	/**
	 * The text from leftPart is released once set has received it.
	 */
	public static void appendInt(EditableString builder, int value) {
		TextString text = leftPart(builder, value);
		builder.set(text);
		if (text != null) {
			text.release();
		}
	}

	/**
	 * Despite its name, deletes length characters starting at location. trimTrailingZeros uses it
	 * to cut digits.
	 */
	public static void appendSpan(EditableString builder, int location, int length) {
		builder.deleteRange(new TextRange(location, length));
	}
	/**
	 * A location at or past the end appends the replacement, or does nothing if it is null.
	 * Otherwise MathUtil.clampNonNegative limits the length against the characters left after
	 * location. A null replacement then deletes that span, but only when the limit is positive.
	 */
	public static void replaceSpan(EditableString builder, int location, int length, TextString replacement) {
		int textLength = lengthOf2(builder);
		if (location >= textLength) {
			if (replacement != null) {
				builder.append(replacement);
			}
		} else {
			int limit = MathUtil.clampNonNegative(length, textLength - location);
			TextRange range = new TextRange(location, limit);
			if (replacement == null) {
				if (limit > 0) {
					builder.deleteRange(range);
				}
			} else {
				builder.replaceRange(range,  replacement);
			}
		}
	}

	public static void appendObject(EditableString builder, TextString value) {
		if (value != null) {
			builder.set(value);
		} else {
			appendString(builder, "");
		}
	}

	/**
	 * When the flag is set and the shared separator is not '.', every '.' in the result is
	 * replaced. With ',' the text "1.5E+22" becomes "1,5E+22".
	 */
	public static void appendFormatted(EditableString builder, TextString fmt, double value, boolean needsDotReplace) {
		TextString text = new TextString().formatWith(fmt, new Object[]{value});
		builder.set(text);
		if (text != null) {
			text.release();
		}
		if (needsDotReplace) {
			char separator = decimalSeparator;
			if ('.' != separator) {
				TextString dot = textFromChar('.');
				TextString sep = textFromChar(separator);
				appendSeparated(builder, dot, sep, true);
				if (dot != null) {
					dot.release();
				}
				if (sep != null) {
					sep.release();
				}
			}
		}
	}

	public static void appendSeparated(EditableString wBuilder, TextString pattern, TextString replacement, boolean forcePattern) {
		if (wBuilder != null) {
			int textLength = lengthOf2(wBuilder);
			TextRange range = new TextRange(0, textLength);
			// A null replacement becomes an empty TextString, so the pattern is deleted. The
			// boolean becomes the 1 or 0 option passed to replaceAll.
			wBuilder.replaceAll(pattern, replacement == null ? new TextString() : replacement, forcePattern ? 1 : 0, range);
		}
	}

	public static void appendString(EditableString builder, String value) {
		builder.set(value);
	}

	/**
	 * Does the same as appendFormatted, but the pattern is a Java String passed to setFormatted.
	 */
	public static void appendFormattedString(EditableString builder, String pattern, double value, boolean isForLocale) {
		TextString textFormat = new TextString().setFormatted(pattern, new Object[]{value});
		builder.set(textFormat);
		if (textFormat != null) {
			textFormat.release();
		}
		if (isForLocale) {
			char separator = decimalSeparator;
			if ('.' != separator) {
				TextString pText = textFromChar('.');
				TextString rText = textFromChar(separator);
				appendSeparated(builder, pText, rText, true);
				if (pText != null) {
					pText.release();
				}
				if (rText != null) {
					rText.release();
				}
			}
		}
	}

	public static void appendPatterned(EditableString builder, String pattern, TextString replacement, boolean forcePattern) {
		if (builder != null) {
			int textLength = lengthOf2(builder);
			// Empty text is skipped, and unlike appendSeparated a null replacement is passed to
			// replaceAll unchanged.
			if (textLength > 0) {
				builder.replaceAll(pattern, replacement, forcePattern ? 1 : 0, new TextRange(0, textLength));
			}
		}
	}
	public static void appendSubstituted(EditableString builder, String pattern, String replacement, boolean isForLocale) {
		if ((builder) != null) {
			int textLength = lengthOf2(builder);
			if (textLength > 0) {
				builder.replaceAll(pattern, replacement, isForLocale ? 1 : 0, new TextRange(0, textLength));
			}
		}
	}
	/**
	 * Works on text produced by the formatters above. For "1.2500E+005" the mantissa loses "00",
	 * giving "1.25E+005", and then the exponent loses its leading zeros, giving "1.25E+5".
	 * "2.000E+010" becomes "2E+10".
	 */
	public static void trimTrailingZeros(EditableString builder, boolean isForLocale) {
		int exponentPos;
		int textLength = lengthOf2(builder);
		int lastNonExp;
		int expIndex = -1;
		// Find the exponent marker, if any.
		for (int i = 0x0; i < textLength; i++) {
			char c = charAt2(builder, i);
			char upperC = Character.toUpperCase(c);
			if (upperC == 'E') {
				expIndex = i;
				break;
			}
		}
		if (expIndex != -1) {
			lastNonExp = expIndex - 1;
		} else {
			lastNonExp = textLength - 1;
		}
		// The separator searched for must match the one the formatter inserted: the shared
		// separator when the locale flag is set, otherwise '.'.
		char decimalSep = isForLocale ? decimalSeparator : '.';
		int decPos = -1;
		for (int i = 0x0; i <= lastNonExp; i++) {
			char c = charAt2(builder, i);
			if (c == decimalSep) {
				decPos = i;
				break;
			}
		}
		if (decPos != -1) {
			// Drop trailing zeros of the mantissa, and the separator too if nothing remains after it.
			int start = decPos;
			for (int i = lastNonExp; i > decPos; i--) {
				char c =  charAt2(builder, i);
				if (c != '0') {
					start = i + 1;
					break;
				}
			}
			if (start <= lastNonExp) {
				appendSpan(builder, start, (lastNonExp + 1) - start);
				if (expIndex != -1) {
					// After a cut, start is where the 'E' now sits, so start + 1 is the sign. The
					// sign check below then moves past it.
					expIndex = start + 1;
				}
			}
		}
		exponentPos = expIndex;
		if (exponentPos != -1) {
			// Drop leading zeros of the exponent, keeping at least one digit.
			int textLength2 = lengthOf2(builder);
			int firstLeadingZero = exponentPos + 1;
			char nextC = charAt2(builder, firstLeadingZero);
			if (nextC == '+' || nextC == '-') {
				firstLeadingZero = exponentPos + 2;
			}
			int firstDigit = firstLeadingZero;
			// The loop stops one short of the end, so at least one exponent digit survives.
			for (int i = firstLeadingZero; i < textLength2 - 1; i++) {
				char c = charAt2(builder, i);
				if (c == '0') {
					firstDigit++;
				} else {
					break;
				}
			}
			if (firstDigit > firstLeadingZero) {
				appendSpan(builder, firstLeadingZero, firstDigit - firstLeadingZero);
			}
		}
	}

	/**
	 * Splits on separator only outside double quotes. Quote characters and quoted separators stay
	 * in the part, so x,"y,z" with ',' gives x and "y,z". A final part is always added, so empty
	 * text yields one part and "a,,b" yields three.
	 */
	public static void splitIntoList(TextString text, char separator, ObjectVector parts) {
		ValueBuilder buffer = new ValueBuilder();
		boolean isQuoted = false;
		int textLength = lengthOf2(text);
		for (int i = 0; i < textLength; i++) {
			char c = charAt2(text, i);
			if (isQuoted) {
				if (c == '\"') {
					isQuoted = false;
				}
			} else if (c == separator) {
				TextString part = buffer.takeText();
				// Parts are stored with replace false, so the list receives the buffer's text
				// without an extra retain.
				insertItem(parts, part, false);
				continue;
			} else if (c == '\"') {
				isQuoted = true;
			}
			addChar(buffer, c);
		}
		TextString part = buffer.finishText();
		insertItem(parts, part, false);
		buffer.release();
	}

	public static TextString wrapString(String source, int type) {
		ValueBuilder builder = new ValueBuilder();
		writeFormattedString(builder, source, type);
		return (TextString) builder.build();
	}

	/**
	 * A null source with useDefault false gives null. A non-empty source gives new text. A null
	 * source with useDefault true, or an empty source, gives the scratch buffer.
	 */
	public static TextString stringOrDefault(String source, boolean useDefault, FormatConstants.TriState isInf) {
		if (source == null) {
			if (!useDefault) {
				return null;
			}
		} else if (source != null && source.length() != 0) {
			return new TextString().setString(source);
		}
		return getScratchBuffer();
	}
	/**
	 * Decoding always starts at offset 0 of the array.
	 */
	public static TextString decodeUtf8(byte[] bytes, int length) {
		return TextString.create().setBytesWithEncoding(bytes, 0, length, StringEncoding.NSUTF8StringEncoding);
	}
	public static TextString decodeAscii(byte[] bytes, int index, int length) {
		return TextString.create().setBytesWithEncoding(bytes, index, length, StringEncoding.NSASCIIStringEncoding);
	}
	public static TextString decodeBytes(byte[] arr, int index, int len, StringEncoding encoding) {
		// A zero length returns empty text without decoding.
		if (len == 0) {
			return new TextString();
		}
		return new TextString().setBytesWithEncoding(arr, index, len, encoding);
	}

	public static TextString decodeChars(char[] arr, int offset, int len) {
		return TextString.create().setChars(arr, offset, len);
	}
	/**
	 * A leading symbol may map to one of five ids, and the full-width yen sign differs from '¥'. A
	 * trailing symbol maps only for the euro sign, to the suffix id. Everything else gives
	 * currency_invalid.
	 */
	public static FormatConstants.LocaleId currencyOf(char currency, boolean leading) {
		FormatConstants.LocaleId result = FormatConstants.LocaleId.currency_invalid;
		if (leading) {
			if (currency == '$') {
				result = FormatConstants.LocaleId.currency_english_us;
			} else if (currency == '£') {
				result = FormatConstants.LocaleId.currency_english_uk;
			} else if (currency == '€') {
				result = FormatConstants.LocaleId.currency_euro_prefix;
			} else if (currency == '¥') {
				result = FormatConstants.LocaleId.currency_japanese;
			} else if (currency == '￥') {
				result = FormatConstants.LocaleId.currency_chinese_prc;
			}
		} else {
			if (currency == '€') {
				result = FormatConstants.LocaleId.currency_euro_suffix;
			}
		}
		return result;
	}
}
