/*
 * Static helpers shared by the cell code. They turn doubles into display text (choosing a decimal
 * count, then adding thousands separators with the shared separator fields) and compare or search
 * TextString values, treating blank values specially. RecordRef holders are filled lazily, with a
 * builder created on first use. Characters are read and written as little-endian byte pairs, and
 * byte blocks run through ByteCodec with keys from a DefaultHandler3. There are also financial,
 * date-part and month-name helpers.
 */
package com.valroro.o2.xml.util;

import com.valroro.o2.xml.ByteArrays;
import com.valroro.o2.xml.ByteCodec;
import com.valroro.o2.xml.FormatConstants;
import com.valroro.o2.xml.DefaultHandler3;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;
import com.valroro.o2.xml.RecordRef;

import com.valroro.collect.CharHolder;
import com.valroro.collect.DateTime;
import com.valroro.collect.EditableString;
import com.valroro.collect.IntHolder;
import com.valroro.collect.MathUtil;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextRange;
import com.valroro.collect.TextString;

public class CellUtil extends com.valroro.o2.xml.BinaryIo {
	/**
	 * These separators are mutable statics shared by every caller; insertThousands reads
	 * decimalSeparator and commaChar at call time, so changing them changes later output.
	 */
	public static char dateSeparator = '/';

	public static char decimalSeparator = '.';
	public static char dashChar = '-';
	public static char commaChar = ',';
	public static char listSeparator = ',';
	/**
	 * getDefaultValue returns cachedDatePattern as is, so it yields null until something assigns
	 * it.
	 */
	public static TextString cachedDatePattern = null;
	public static TextString cachedDate = null;
	public static TextString cachedBufferB = null;
	public static TextString cachedBufferD = null;

	/**
	 * Values beyond ±1E13, or within 1E-9 of zero, use the "%.15G" format. Other values are
	 * written with the smallest decimal count that reproduces the value to within 1E-11.
	 * trimTrailingZeros then runs in both cases.
	 */
	public static void formatDouble(EditableString buffer, double value, boolean finalize) {
		TextString buf;

		if (((double) 1E13 < value) || (value < (double) -1E13)) {
			buf = new TextString("%.15G");
			appendFormatted(buffer, buf, value, finalize);
		} else {
			if (!((1E-9 > value) && (value > -1E-9))) {
				int digits = 0;
				// When value matches roundToDigits(value, 0) under compareNumbers, digits stays 0
				// and the search is skipped.
				if (compareNumbers(value - roundToDigits(value, 0), 0) != 0) {
					// Limit to actual double precision
					double rounded = roundDigits(value, 15);
					double lo = rounded - 1E-11;
					double hi = rounded + 1E-11;

					// Upper bound for the number of decimals
					int maxDigits = 15 - (int) truncateDecimals(MathUtil.log10(MathUtil.abs(rounded)), 0);
					digits = 1;
					double pow10 = 10;

					// Start with one decimal and scale up until we
					// find a match
					for (; digits < maxDigits; digits++) {
						double scaled = roundToDigits(rounded * pow10, 0) / pow10;
						if ((lo <= scaled) && (scaled <= hi)) {
							break;
						} else
							pow10 *= 10;
					}
				}
				writeNumber(buffer, value, digits, finalize);
			} else {
				buf = new TextString("%.15G");
				appendFormatted(buffer, buf, value, finalize);
			}
		}
		trimTrailingZeros(buffer, finalize);
	}

	public static void writeInt(EditableString buffer, int value) {
		TextString old;

		// leftPart produces a new value that replaces the whole buffer. The temporary is released
		// only after set has taken it.
		old = leftPart(buffer, value);
		buffer.set(old);
		if (old != null)
			old.release();

	}

	public static void writeValue(EditableString buffer, TextString value) {
		appendObject(buffer, value);
	}

	public static void writeString(EditableString buffer, String str) {
		if (str != null) {
			buffer.append(str);
		}
	}

	/**
	 * An empty record becomes a one-character text. An existing record gets the character through
	 * prependChar.
	 */
	public static void appendChar(RecordRef ref, char ch) {
		EditableString k = null;
		if (ref.getRecord() == null) {
			ref.setRecord(charToText(ch));
		} else {
			k = ref.asEditable();
			prependChar(k, ch);
		}
	}

	public static void appendValue(RecordRef ref, TextString section) {
		EditableString k = null;
		// The builder is created even when section is null, so the record is non-null after this
		// call.
		if (ref.getRecord() == null) {
			ref.setRecord(newTextBuilder());
		}
		k = ref.asEditable();
		appendIfPresent(k, section);
	}

	/**
	 * With a null str this still leaves an empty builder in the record.
	 */
	public static void appendText(RecordRef ref, String str) {
		if (ref.getRecord() == null) {
			ref.setRecord(newTextBuilder());
		}
		writeString(ref.asEditable(), str);
	}

	/**
	 * Copies size bytes of seq, starting at offset type, and passes data as the key with start as
	 * its length. The result goes back into seq only when processing succeeds; otherwise seq is
	 * left unchanged.
	 */
	public static void decodeInto(byte[] data, int start, int size, int type, byte[] seq) {
		byte[] src = new byte[size];

		ByteArrays.copy(src, 0, seq, type, size);

		byte[] encoded = processInto(src, 0, size, data, start, true);
		if (null != encoded)
			ByteArrays.copy(seq, type, encoded, 0, size);
	}

	public static boolean removeChild(ObjectVector vector, RefCounted item, boolean maxPrecision) {
		boolean removed = false;
		// Returns true only if indexOfItem finds the item; only that one position is removed.
		int loc = indexOfItem(vector, item);
		if (loc != -1) {
			removed = true;
			removeAt(vector, loc, maxPrecision);
		}
		return removed;
	}

	public static boolean isEqual(TextString left, TextString right) {
		boolean val = false;

		// Two blank values count as equal. A blank and a non-blank value never do.
		if (isBlank(left))
			val = isBlank(right);
		else {
			if (!isBlank(right)) {
				if (0 == left.compareValue(right))
					val = true;
			}
		}
		return val;
	}

	public static boolean isWholeValue(TextString s, TextString search, boolean primary) {
		TextRange range = s.rangeOfFirst(search);
		boolean ret = false;
		// A zero-length range means search was not found, and the result stays false.
		if (range.length > 0) {
			if (isEqual(s, search))
				ret = true;
			else if (primary && (range.start + range.length == lengthOf2(s))) {
				TextString filtered = normalizeText(s.substringTo(range.start));
				FormatConstants.DateFormat2 fmt = detectDateFormat(filtered, false);
				// The normalized prefix is released only after detectDateFormat has used it.
				if (filtered != null)
					filtered.release();
				if (fmt != FormatConstants.DateFormat2._dft_invalid_)
					ret = true;
			}
		}
		return ret;
	}

	public static boolean matchesText(TextString text, String str) {
		// A blank text matches a null or empty str, and nothing else.
		if (isBlank(text))
			return ((str == null) || (str.length() == 0));

		return ((str != null) && (str.length() != 0) && (text.compareTo(str) == 0));
	}

	public static boolean readInto(LittleEndianReader br, CharHolder wrapper, boolean assumeLE) {
		boolean success = true;
		// A null wrapper reads nothing and reports success.
		if (wrapper != null) {
			success = false;
			try {
				wrapper.setValue(br.readChar());
				success = true;
			} catch (Exception e) {
				// Do nothing
				;
			}
		}
		// A failed read throws when assumeLE is set; otherwise it returns false.
		if (!success) {
			if (assumeLE)
				throw new RuntimeException("Read Error");
			else
				return false;
		} else
			return true;
	}

	public static boolean readFrom(LittleEndianReader br, IntHolder wrapper) {
		if (wrapper != null) {
			boolean success = false;
			try {
				// Any exception from readUInt becomes false. A null wrapper skips the read and
				// returns true.
				wrapper.setValue(br.readUInt());
			} catch (Exception e) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Fills buffer[0..len) from cursorChar and reports true whatever was read; buffer must hold at
	 * least len chars.
	 */
	public static boolean readChars(LittleEndianReader br, char[] buffer, int len, boolean reset) {
		for (int i = 0; i < len; i++) {
			buffer[i] = cursorChar(br);
		}
		return true;
	}

	public static boolean writeChar2(PaddingWriter bw, char ch) {
		// Low byte first, then high byte: 'A' (0x0041) becomes 0x41, 0x00. The && stops before the
		// high byte if the low byte fails.
		return putByte(bw, (byte) (ch & 0xFF)) && putByte(bw, (byte) ((ch & 0xFF00) >>> 8));
	}

	public static boolean writeInt2(PaddingWriter bw, int value) {
		return putInt(bw, value);
	}

	public static boolean writeLong2(PaddingWriter bw, long value) {
		return putLong(bw, value);
	}

	public static boolean writeChars(PaddingWriter bw, char[] data, int start, int len) {
		// pos and remaining count bytes, two per char, so pos / 2 is the char index. For start 3
		// and len 2, pos is 6, remaining is 4, and data[3] and data[4] are written.
		int pos = start * 2;
		int remaining = len * 2;
		boolean ok = true;
		while ((remaining > 0) && ok) {
			int count = -1;
			// Writing stops once the writer is closed or a byte fails. Bytes already written stay
			// written, and false is returned.
			if (bw.isOpen()) {
				char ch = data[pos / 2];
				if (bw.writeByte((byte) (ch & 0xFF))
					&& bw.writeByte((byte) ((ch & 0xFF00) >>> 8)))
					count = 2;
				if (count == -1)
					ok = false;
				else {
					pos += count;
					remaining -= count;
				}
			} else
				ok = false;
		}
		return ok;
	}

	public static boolean applyTransform(byte[] buf, int start, int total, TextString seed,
		int blockSize, DefaultHandler3 cipher, int mode) {
		boolean ok = true;

		// key is a zero-filled scratch array of total bytes, handed to cipher.apply along with
		// buf. The block loop below works on its contents.
		byte[] key = new byte[total];
		ByteArrays.fill(key, 0, total);
		cipher.apply(buf, start, total, buf, start, key, 0, mode);

		byte[] result = new byte[total];

		int remaining = total;
		int step = 0;
		int offset = 0;
		while ((remaining > 0) && ok) {
			// Each block gets a fresh key from cipher.keyFor, with seed and a step that rises by
			// one per block. The key length comes back through keyLength.
			int curBlock = MathUtil.clampNonNegative(remaining, blockSize);
			IntHolder keyLength = new IntHolder();
			if (!processBlock(key, offset, curBlock, result, offset,
				cipher.keyFor(seed, step++, keyLength), keyLength.getValue(), true))
				ok = false;
			remaining -= curBlock;
			offset += curBlock;
		}

		// The final apply, which writes into buf, runs only if every block succeeded.
		if (ok)
			cipher.apply(buf, start, total, result, 0, buf, start, mode);

		return ok;
	}

	public static boolean processBlock(byte[] data, int dataPos, int dataLen, byte[] result,
		int resultPos, byte[] key, int keyLen, boolean reverse) {
		return ByteCodec.process(data, dataPos, dataLen, result, resultPos, key,
						   keyLen, reverse);
	}

	public static boolean containsNonAscii(char[] chars, int start, int count) {
		boolean disjoint = false;
		// Only the count chars from start are checked; a count of 0 gives false.
		for (int i = 0; i < count; i++) {
			if (chars[start + i] > 127) {
				disjoint = true;
				break;
			}
		}
		return disjoint;
	}

	public static byte[] processBlockAt(int node, byte[] data, int key, int start, byte[] tail,
		int tailStart, byte[] blob, boolean curOnly) {
		return ByteCodec.selectCipher(node, data, key, start, tail,
						   tailStart, blob, curOnly);
	}

	public static byte[] trimBytes(byte[] data, int length) {
		return ByteCodec.trim(data, length);
	}

	public static byte[] processInto(byte[] data, int dataPos, int dataLen, byte[] key, int keyLen,
		boolean reverse) {
		// The output always starts at index 0 of a new array of dataLen bytes. null signals
		// failure.
		byte[] result = new byte[dataLen];
		if (processBlock(data, dataPos, dataLen, result, 0, key, keyLen, reverse)) {
			return result;
		}
		return null;
	}

	public static double presentValue(double interestRate, double numPeriods, double payAmt,
		double futureValue, boolean type) {
		double result = 0;
		// A zero rate or a zero number of periods falls back to simple totals: rate 0, 10 periods,
		// payment 100 and futureValue 0 give -1000.
		if (isZero(interestRate) || isZero(numPeriods)) {
			result = -(payAmt * numPeriods + futureValue);
		} else {
			// Operator precedence applies futureValue * interestRate / (1 - (1+r)^-n) before the
			// addition. With r 0.1, n 1, payment 0 and futureValue 100, this is 110; times 0.1 is
			// 11; divided by 0.1 is 110; negated, the result is -110.
			result =
				((type) ? payAmt * (1 + interestRate) : payAmt) + futureValue * interestRate
					/ (1 - MathUtil.pow(1 + interestRate, -numPeriods));

			result *= (MathUtil.pow(1 + interestRate, numPeriods) - 1);

			result /= interestRate;

			result = -result;
		}
		return result;
	}

	/**
	 * Precision is capped at 20 decimals.
	 */
	public static double truncateDecimals(double value, int decimals) {
		double trunc = 1;
		if (decimals > 0) {
			trunc = MathUtil.pow(10, MathUtil.min(decimals, 20));
		}
		double part = 0;
		// Only the fractional part is scaled, so the whole part cannot lose precision. For 1.234
		// with 2 decimals, part is 1 and value becomes 23.4.
		if (decimals > 0) {
			if (value > 0) {
				part = MathUtil.floor(value);
			} else {
				part = MathUtil.ceil(value);
			}
			value = (value - part) * trunc;
		}

		// Rounds away from zero, allowing 1E-11 of slack, so 23.4 becomes 24 and 1.234 becomes
		// 1.24. With 0 decimals, 2.3 becomes 3.
		if (value > 0) {
			value = MathUtil.ceil(value - 1E-11);
		} else {
			value = MathUtil.floor(value + 1E-11);
		}
		if (decimals > 0) {
			value = part + value / trunc;
		}

		// 0.0 == -0.0 in Java, so both zeros fail this test and negative zero comes back as 0.0.
		return value != -0.0 ? value : 0.0;
	}

	public static int countIntegerDigits(double value) {
		int count = 0;

		if (value != 0.0) {
			if (value < 0.0)
				value = -value;

			int shift = significantDigits(value);
			if (shift != 0)
				value *= MathUtil.pow(10.0, shift);
			while (true) {
				double next = value / 10.0;
				if (significantDigits(next) > 0)
					break;
				value = next;
			}

			// After normalization, each division by 10 that keeps the value at or above 1 counts
			// one integer digit.
			while (value >= 1.0) {
				value /= 10.0;
				++count;
			}
		}
		return (count);
	}

	public static int countDigits(DateTime d, boolean noLeapDays) {
		IntHolder day = new IntHolder();
		IntHolder month = new IntHolder();
		IntHolder year = new IntHolder();
		IntHolder hour = new IntHolder();
		IntHolder minute = new IntHolder();
		IntHolder ms = new IntHolder();
		extractDateParts(d, day, month, year, hour, minute, ms, noLeapDays);
		// Only the year output of extractDateParts is returned.
		return year.getValue();
	}

	public static int lengthOf2(TextString str) {
		if (str != null)
			return str.length();
		else
			return 0;
	}

	public static int compareValues(TextString left, TextString right) {
		if (!isBlank(left)) {
			if (!isBlank(right)) {
				// Only exact results of 1 and -1 pass through; any other compareValue result
				// becomes 0. Blank values sort after non-blank ones.
				switch (left.compareValue(right)) {
					case 1:
						return 1;
					case -1:
						return -1;
					default:
						return 0;
				}
			} else
				return -1;
		} else
			return isBlank(right) ? 0 : 1;
	}

	public static int indexOfText(TextString s, String str) {
		int ret = -1;

		if (s != null) {
			TextRange range = s.rangeOfStringFrom(str, 0);
			// rangeOfStringFrom marks not-found with Integer.MAX_VALUE, which becomes -1, as a
			// null s does too.
			if (range.start != Integer.MAX_VALUE)
				ret = range.start;
		}

		return ret;
	}

	public static int readLength(LittleEndianReader br) {
		return br.readInt();
	}

	public static RefCounted toMutable(ObjectVector s) {
		RefCounted s2 = null;
		// A null vector gives null; otherwise the item removeFirstIfAny takes out.
		if (s != null)
			s2 = removeFirstIfAny(s, false);

		return s2;
	}

	public static TextString monthName(int m) {
		// Wraps the month into 1..12, so 0 maps to 12 and 13 maps to 1. Values below -11 fall
		// outside every case and give null.
		m = ((m + 12 - 1) % 12) + 1;
		TextString name = null;

		TextString constname = null;
		switch (m) {
			case 1:
				constname = new TextString("JANUARY");
				break;
			case 2:
				constname = new TextString("FEBRUARY");
				break;
			case 3:
				constname = new TextString("MARCH");
				break;
			case 4:
				constname = new TextString("APRIL");
				break;
			case 5:
				constname = new TextString("MAY_");
				break;
			case 6:
				constname = new TextString("JUNE");
				break;
			case 7:
				constname = new TextString("JULY");
				break;
			case 8:
				constname = new TextString("AUGUST");
				break;
			case 9:
				constname = new TextString("SEPTEMBER");
				break;
			case 10:
				constname = new TextString("OCTOBER");
				break;
			case 11:
				constname = new TextString("NOVEMBER");
				break;
			case 12:
				constname = new TextString("DECEMBER");
				break;
		}
		if (constname != null) {
			// If the lookup fails, null is returned without conversion.
			name = ByteArrays.lookupText(constname, null);
			// Convert to operand
			if (name != null)
				name = toOperand(name, true, FormatConstants.TriState._invalid_bool);
		}
		return name;
	}

	public static TextString substringOf(TextString s, int len) {
		// A fresh RecordRef receives the formatted text, and the caller owns the record taken from
		// it.
		RecordRef val = new RecordRef();
		writeFormatted(val, s, len);
		return (TextString) val.takeRecord();
	}

	public static void stripQuotes(EditableString s) {
		stripChar(s, '\"');
	}

	public static void stripChar(EditableString s, char stripChar) {
		// Removes at most one leading and one trailing stripChar: "\"ab\"" becomes "ab".
		int len = lengthOf2((TextString) s);
		if (len > 0) {
			if (charAt2((TextString) s, 0) == stripChar) {
				deleteRange(s, 0, 1);
				// Decrementing len makes a lone quote get deleted once, not twice: "\"" becomes
				// empty and the trailing check is skipped.
				len--;
			}
		}
		if (len > 0) {
			int pos = len - 1;
			if (charAt2((TextString) s, pos) == stripChar) {
				deleteRange(s, pos, 1);
			}
		}
	}

	public static void appendIfPresent(EditableString buffer, TextString section) {
		if (section != null)
			buffer.append(section);
	}

	public static void prependIfNotNull(RecordRef ref, TextString obj) {
		// The builder is created even when obj is null.
		if (ref.getRecord() == null) {
			ref.setRecord(newTextBuilder());
		}
		if (obj != null) {
			prependValue(ref.asEditable(), obj);
		}
	}

	public static void prependTextIfNotNull(RecordRef ref, String str) {
		if (ref.getRecord() == null) {
			ref.setRecord(newTextBuilder());
		}
		if (str != null) {
			ref.asEditable().insert(str, 0);
		}
	}

	public static boolean isEmpty(ObjectList container) {
		return countOf(container) == 0;
	}

	public static boolean writeCharAlt(PaddingWriter br, char ch) {
		return writeChar2(br, ch);
	}

	public static boolean writeIntAlt(PaddingWriter br, int value) {
		return putInt(br, value);
	}

	public static byte[] rotateBytes(byte[] data, int amount) {
		return ByteCodec.rotate(data, amount);
	}

	public static double absValue(double value) {
		if (value < 0.0) {
			return -value;
		}
		return value;
	}

	public static double roundToPlaces(double value, int digits) {
		// Only values with more integer digits than digits change. A value already at or above
		// 10^digits is not scaled, so only its units digit is rounded away.
		if ((value != 0.0) && (countIntegerDigits(value) > digits)) {
			boolean negative = false;
			if (value < 0.0) {
				value = -value;
				negative = true;
			}
			double factor = MathUtil.pow(10.0, digits);
			int shift = 0;
			while (value < factor) {
				value *= 10.0;
				shift++;
			}
			value = MathUtil.round(value / 10.0) * 10.0;
			// Undoes each earlier multiplication by 10.
			while (--shift >= 0) {
				value /= 10.0;
			}
			if (negative) {
				value = -value;
			}
		}
		return value;
	}

	public static int countFractionDigits(DateTime dt, boolean noLeapDays) {
		IntHolder h = new IntHolder();
		IntHolder min = new IntHolder();
		IntHolder minVal = new IntHolder();
		IntHolder max = new IntHolder();
		IntHolder step = new IntHolder();
		IntHolder result = new IntHolder();
		extractDateParts(dt, h, min, minVal, max, step, result, noLeapDays);

		// Returns the fourth output of extractDateParts, the slot countDigits names hour.
		return max.getValue();
	}

	public static int compareOrder(TextString str1, TextString str2) {
		if (!isBlank(str1)) {
			if (!isBlank(str2)) {
				// As in compareValues, only exact 1 and -1 pass through, and blank values sort
				// last; here the comparison ignores case.
				switch (str1.compareIgnoreCaseOther(str2)) {
					case 1:
						return 1;
					case -1:
						return -1;
					default:
						return 0;
				}
			} else
				return -1;
		} else
			return isBlank(str2) ? 0 : 1;
	}

	public static int indexOfTextFrom(TextString s, String str) {
		int ret = -1;

		if (s != null) {
			// Same as indexOfText except that the second argument to rangeOfStringFrom is 1.
			TextRange range = s.rangeOfStringFrom(str, 1);
			if (range.start != Integer.MAX_VALUE)
				ret = range.start;
		}

		return ret;
	}

	public static int readRemaining(LittleEndianReader br) {
		return br.readUInt();
	}

	public static EditableString valueAtIndex(TextString s, int ix) {
		EditableString str = null;

		// A null s gives null.
		if (s != null)
			str =
				wrapObjectOrNull(s.substringInRange(MathUtil.clampNonNegative(ix, lengthOf2(s))),
								 false);

		return str;
	}

	public static TextString getDefaultValue() {
		return cachedDatePattern;
	}

	public static TextString monthAbbrev(int m) {
		m = ((m + 12 - 1) % 12) + 1;
		TextString name = null;

		TextString constname = null;
		switch (m) {
			case 1:
				constname = new TextString("JAN");
				break;
			case 2:
				constname = new TextString("FEB");
				break;
			case 3:
				constname = new TextString("MAR");
				break;
			case 4:
				constname = new TextString("APR");
				break;
			case 5:
				constname = new TextString("MAY");
				break;
			case 6:
				constname = new TextString("JUN");
				break;
			case 7:
				constname = new TextString("JUL");
				break;
			case 8:
				constname = new TextString("AUG");
				break;
			case 9:
				constname = new TextString("SEP");
				break;
			case 10:
				constname = new TextString("OCT");
				break;
			case 11:
				constname = new TextString("NOV");
				break;
			case 12:
				constname = new TextString("DEC");
				break;
		}
		if (constname != null) {
			name = ByteArrays.lookupText(constname, null);
			// Convert to operand
			if (name != null)
				name = toOperand(name, true, FormatConstants.TriState._invalid_bool);
		}
		return name;
	}

	public static TextString copyIfNeeded(TextString str, boolean funcParm) {
		TextString ret = str;

		// When escaping is needed, str is released and a new escaped value is returned, so the
		// caller must use only the result.
		if (needsEscape(str, funcParm)) {
			TextString temp = escapeXml(ret, funcParm);
			if (ret != null)
				ret.release();
			ret = temp;
		}

		return ret;
	}

	public static void clearAll(ObjectVector vector) {
		if (vector != null) {
			int size = sizeOf((ObjectList) vector);
			RefCounted item = null;
			// Each non-null item is released before the elements are cleared.
			for (int ix = 0; ix < size; ix++) {
				item = itemAt2(vector, ix);
				if (item != null)
					item.release();
			}
			vector.clearElements();
		}
	}

	public static void insertThousands(EditableString buffer) {
		// Grouping starts at the decimal separator, or at the end when there is none.
		int ix = indexOfChar((TextString) buffer, decimalSeparator);
		if (ix == -1)
			ix = lengthOf2((TextString) buffer);
		if (ix > 0) {
			TextString chars = fromChar(commaChar);
			// Walks left from ix, so an insert at i never moves the positions still to be visited.
			// For "1234567.89", ix is 7, commas go in at 4 then at 1, and the result is
			// "1,234,567.89".
			for (int i = ix; --i >= 0;) {
				if (((ix - i) % 3 == 0) && (i > 0)) {
					char c = buffer.charAt(i - 1);
					// A non-digit, such as the '-' in "-123", ends grouping.
					if (Character.isDigit(c)) {
						buffer.insert(chars, i);
					} else
						break;
				}
			}
			if (chars != null)
				chars.release();
		}
	}

	public static void prependValue(EditableString buffer, TextString section) {
		buffer.insert(section, 0);
	}

	public static void sortValues(double[] data, int len) {
		if (len > 0) {
			// sortRange takes inclusive bounds, hence len - 1. A len of 0 leaves data untouched.
			sortRange(data, 0, len - 1);
		}
	}

	public static boolean isEmptyList(ObjectList list) {
		return sizeOf(list) == 0;
	}

	public static boolean hasZeroLength(TextString str) {
		return lengthOf(str) == 0;
	}

}
