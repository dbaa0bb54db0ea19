/*
 * Static helpers for spreadsheet cell values: they keep shared text settings in static fields,
 * write text into RecordRef slots, sort number arrays in place, take bracketing-search steps,
 * build and check password salt and verifier data, and read and write little-endian binary values.
 * The text settings are reference counted: replaceValues releases the value it drops and retains
 * the new one, and it also releases caches derived from a changed setting. The text writers create
 * a record when the slot has none, then overwrite or append to it. The binary writers build on
 * writeByte and writeBuffer, so a multi-byte write stops at the first byte that fails. The readers
 * return false on failure rather than throwing, unless the caller marks the read as mandatory.
 */
package com.valroro.o2.core.xml;

import com.valroro.o2.xml.ByteArrays;
import com.valroro.o2.xml.FontMetricsSource;
import com.valroro.o2.xml.DefaultHandler3;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;
import com.valroro.o2.xml.RecordRef;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.Arrays;

import com.valroro.collect.BooleanHolder;
import com.valroro.collect.ByteArrayData;
import com.valroro.collect.ByteArrayHolder;
import com.valroro.collect.ByteBuilder;
import com.valroro.collect.CharHolder;
import com.valroro.collect.DateTime;
import com.valroro.collect.DoubleHolder;
import com.valroro.collect.EditableString;
import com.valroro.collect.IntHolder;
import com.valroro.collect.RefCounted;
import com.valroro.collect.StringEncoding;
import com.valroro.collect.TextRange;
import com.valroro.collect.TextString;
import com.valroro.o2.formula.FormulaGrammar;
import com.valroro.o2.xml.FormatConstants.DateOrder;
import com.valroro.o2.xml.FormatConstants.LocaleId;
import com.valroro.o2.xml.FormatConstants.TimeFormat;
import com.valroro.o2.xml.FormatConstants.TriState;

public class CellUtil extends com.valroro.o2.xml.BinaryIo {
	public static char dateSeparator = '/';
	public static char dashChar = '-';
	public static char decimalSeparator = '.';
	public static char commaChar = ',';
	public static char listSeparator = ',';
	public static DateOrder dateOrder = DateOrder._dot_invalid;
	/**
	 * Each of these four settings holds its own retained reference, taken and released only
	 * through replaceValues.
	 */
	public static TextString cachedDatePattern = null;
	public static TextString cachedDate = null;
	public static TextString blankCell = null;
	public static TextString emptyCell = null;
	/**
	 * Caches derived from the settings: dayMonthYearPattern and cachedBufferB are released when
	 * cachedDatePattern changes, and cachedBufferC and fourthCache when emptyCell changes.
	 */
	public static TextString dayMonthYearPattern = null;
	public static TextString cachedBufferB = null;
	public static TextString cachedBufferC = null;
	public static TextString fourthCache = null;
	public static LocaleId currencyLocale = LocaleId.currency_english_us;
	public static FontMetricsSource cachedStorage = null;
	public static TextString cachedBufferD = null;

	/**
	 * Each setting is compared by reference, not by content, so passing the same object again
	 * keeps it and its caches untouched. Changing either of the first two settings also disposes
	 * the FormulaGrammar rules. Passing null releases a setting and leaves it empty.
	 */
	public static void replaceValues(TextString datePattern, TextString pattern, TextString blankChar, TextString emptyChar) {
		if (CellUtil.cachedDatePattern != datePattern) {
			if (CellUtil.cachedDatePattern != null) {
				CellUtil.cachedDatePattern.release();
				CellUtil.cachedDatePattern = null;
			}
			if (CellUtil.dayMonthYearPattern != null) {
				CellUtil.dayMonthYearPattern.release();
				CellUtil.dayMonthYearPattern = null;
			}
			if (CellUtil.cachedBufferB != null) {
				CellUtil.cachedBufferB.release();
				CellUtil.cachedBufferB = null;
			}
			FormulaGrammar.disposeRules();
			// The value is retained before it is stored, so the cache owns a reference of its own
			// and the caller may release theirs.
			CellUtil.cachedDatePattern = (TextString) ((datePattern == null) ? null : datePattern.retain());
		}
		if (CellUtil.cachedDate != pattern) {
			if (CellUtil.cachedDate != null) {
				CellUtil.cachedDate.release();
				CellUtil.cachedDate = null;
			}
			FormulaGrammar.disposeRules();
			CellUtil.cachedDate = (TextString) ((pattern == null) ? null : pattern.retain());
		}
		if (CellUtil.blankCell != blankChar) {
			if (CellUtil.blankCell != null) {
				CellUtil.blankCell.release();
				CellUtil.blankCell = null;
			}
			CellUtil.blankCell = (TextString) ((blankChar == null) ? null : blankChar.retain());
		}
		if (CellUtil.emptyCell != emptyChar) {
			if (CellUtil.emptyCell != null) {
				CellUtil.emptyCell.release();
				CellUtil.emptyCell = null;
			}
			// cachedBufferC and fourthCache are dropped with emptyCell, so they cannot outlive the
			// empty-cell text they were built for.
			if (CellUtil.cachedBufferC != null) {
				CellUtil.cachedBufferC.release();
				CellUtil.cachedBufferC = null;
			}
			if (CellUtil.fourthCache != null) {
				CellUtil.fourthCache.release();
				CellUtil.fourthCache = null;
			}
			CellUtil.emptyCell = (TextString) ((emptyChar == null) ? null : emptyChar.retain());
		}
	}

	/**
	 * The old storage is cleared before the new one is stored; the new one is stored as given,
	 * with no retain call.
	 */
	public static void setDocumentContext(FontMetricsSource storage) {
		CellUtil.clearCachedStorage();
		CellUtil.cachedStorage = storage;
	}

	public static void setCurrentStyle(LocaleId locale) {
		CellUtil.currencyLocale = locale;
	}

	/**
	 * A slot without a record gets a new text builder. A slot that has one is reset to "" through
	 * setText, so the existing record object is reused rather than replaced.
	 */
	public static void writeEmptyValue(RecordRef cell) {
		if (cell.getRecord() == null) {
			cell.setRecord(newTextBuilder());
		}
		else {
			setText(cell.asNumericValue(), "");
		}
	}

	/**
	 * Repeated calls on the same slot append characters to its existing text; only the first call
	 * on an empty slot creates a new text from the character.
	 */
	public static void writeChar(RecordRef cell, char c) {
		if (cell.getRecord() == null) {
			cell.setRecord(charToText(c));
		}
		else {
			appendChar(cell.asNumericValue(), c);
		}
	}

	/**
	 * The formatted temporary is released once writeObject returns, so this method keeps no
	 * reference to it.
	 */
	public static void writeRange(RecordRef cellAndIndex, int pattern, int pos) {
		TextString s = new TextString().setIntPadded(pattern, pos);
		CellUtil.writeObject(cellAndIndex, s);
		if (s != null) {
			s.release();
		}
	}

	/**
	 * After this call the slot always holds a record: a non-null buffer fills it through setFrom,
	 * and null falls back to writeEmptyValue.
	 */
	public static void writeObject(RecordRef cell, TextString buffer) {
		if (buffer != null) {
			if (cell.getRecord() == null) {
				cell.setRecord(newTextBuilder());
			}
			cell.asNumericValue().setFrom(buffer);
		}
		else {
			writeEmptyValue(cell);
		}
	}

	public static void writeFormatted(RecordRef cellAndIndex, TextString pattern, int pos) {
		TextString s = new TextString().formatWith(pattern, new Object[] { pos });
		CellUtil.writeObject(cellAndIndex, s);
		if (s != null) {
			s.release();
		}
	}

	public static void writeString(RecordRef cell, String buffer) {
		if (buffer != null) {
			if (cell.getRecord() == null) {
				cell.setRecord(newTextBuilder());
			}
			cell.asNumericValue().setFrom(buffer);
		}
		else {
			CellUtil.writeEmptyValue(cell);
		}
	}

	public static void writeFormattedString(RecordRef cellAndIndex, String pattern, int pos) {
		TextString s = new TextString().setFormatted(pattern, new Object[] { pos });
		writeObject(cellAndIndex, s);
		if (s != null) {
			s.release();
		}
	}

	/**
	 * The decryption works on a copy of count bytes from buf2 at pos2, together with buf1 from
	 * pos1. The result is written back only when decryptBlockChecked returns non-null, so a failed
	 * call leaves buf2 unchanged.
	 */
	public static void decryptInto(byte[] buf1, int pos1, int count, int pos2, byte[] buf2) {
		byte[] b = new byte[count];
		ByteArrays.copyBytes(b, 0, buf2, pos2, count);
		b = decryptBlockChecked(b, 0, count, buf1, pos1, true);
		if (b != null) {
			ByteArrays.copyBytes(buf2, pos2, b, 0, count);
		}
	}

	// Moves the bytes that follow fromByte + dist down to fromByte.
	public static void shiftTail(byte[] buf, IntHolder valueLen, int fromByte, int dist) {
		// Nothing happens unless dist is positive, dist is below the length and fromByte is below
		// length minus dist. valueLen is only read, never updated. Example: length 10, fromByte 2,
		// dist 3 copies the 5 bytes at 5..9 down to 2..6.
		if (dist > 0) {
			int v1 = valueLen.getValue();
			if (dist < v1 && fromByte < v1 - dist) {
				ByteArrays.copyBytes(buf, fromByte, buf, fromByte + dist, v1 - dist - fromByte);
			}
		}
	}

	// Quicksort of the inclusive range head..tail.
	public static void sortDoubles(double[] doubleArray, int head, int tail) {
		// Partitions around the first element. The left scan stops at the first value not below
		// the pivot, or at tail, and the right scan stops at a value not above the pivot, or at
		// head; the two values are swapped until the scans cross. Example: [3,1,2] ends both scans
		// at index 2, the pivot moves there to give [2,1,3], and only 0..1 is sorted again.
		if (tail > head) {
			double pivot = doubleArray[head];
			int pLeft = head;
			int pRight = tail + 1;
			while (true) {
				if (++pLeft < tail && doubleArray[pLeft] < pivot) {
					continue;
				}
				while (--pRight > head && doubleArray[pRight] > pivot) {
				}
				if (pRight <= pLeft) {
					break;
				}
				double t = doubleArray[pLeft];
				doubleArray[pLeft] = doubleArray[pRight];
				doubleArray[pRight] = t;
			}
			doubleArray[head] = doubleArray[pRight];
			doubleArray[pRight] = pivot;
			// This guard keeps pRight - 1 from going below zero.
			if (pRight > 0) {
				sortDoubles(doubleArray, head, pRight - 1);
			}
			sortDoubles(doubleArray, pRight + 1, tail);
		}
	}

	/**
	 * dim is the number of leading elements to sort; zero or a negative count leaves the array
	 * untouched.
	 */
	public static void sortInts(int[] intArray, int dim) {
		if (dim > 0) {
			sortIntRange(intArray, 0, dim - 1);
		}
	}

	// Quicksort of the inclusive range tail..head.
	public static void sortIntRange(int[] intArray, int tail, int head) {
		// Same partition scheme as sortDoubles, except that tail is the low bound and head the
		// high bound.
		if (head > tail) {
			int pivot = intArray[tail];
			int pLeft = tail;
			int pRight = head + 1;
			while (true) {
				if (++pLeft < head && intArray[pLeft] < pivot) {
					continue;
				}
				while (--pRight > tail && intArray[pRight] > pivot) {
				}
				if (pRight <= pLeft) {
					break;
				}
				int t = intArray[pLeft];
				intArray[pLeft] = intArray[pRight];
				intArray[pRight] = t;
			}
			intArray[tail] = intArray[pRight];
			intArray[pRight] = pivot;
			if (pRight > 0) {
				sortIntRange(intArray, tail, pRight - 1);
			}
			sortIntRange(intArray, pRight + 1, head);
		}
	}

	public static boolean isZero(final double x) {
		// The result follows compareNumbers' idea of equality, not a plain == test.
		return compareNumbers(x, 0.0) == 0;
	}

	// One step of a bracketing search; returns whether left moved.
	public static boolean adjustSplitBounds(double xFrom, double xTo, final DoubleHolder left, final DoubleHolder x0, final DoubleHolder right, final DoubleHolder split) {
		// When xFrom is below xTo and left differs from right, x0 takes the old left, left moves
		// to the midpoint of left and right, and split is halved. When left equals right, left
		// steps up by split, right follows it, and split doubles. Otherwise the mirror steps run
		// against x0. Example: left 2, right 2, split 1 gives left 3, right 3, split 2, and
		// returns true.
		boolean adjusted = false;
		final double oldLeft = left.getValue();
		if (xFrom < xTo) {
			if (left.getValue() != right.getValue()) {
				if (x0 != null) {
					x0.setValue(left.getValue());
				}
				if (left != null) {
					left.setValue((left.getValue() + right.getValue()) / 2.0);
				}
				if (split != null) {
					split.setValue(split.getValue() / 2.0);
				}
			}
			else {
				if (left != null) {
					left.setValue(left.getValue() + split.getValue());
				}
				if (right != null) {
					right.setValue(left.getValue());
				}
				if (split != null) {
					split.setValue(split.getValue() * 2.0);
				}
			}
		}
		else if (left.getValue() != x0.getValue()) {
			if (right != null) {
				right.setValue(left.getValue());
			}
			if (left != null) {
				left.setValue((x0.getValue() + left.getValue()) / 2.0);
			}
			if (split != null) {
				split.setValue(split.getValue() / 2.0);
			}
		}
		else {
			if (left != null) {
				left.setValue(left.getValue() - split.getValue());
			}
			if (x0 != null) {
				x0.setValue(left.getValue());
			}
			if (split != null) {
				split.setValue(split.getValue() * 2.0);
			}
		}
		if (oldLeft != left.getValue()) {
			adjusted = true;
		}
		return adjusted;
	}

	// 1900 counts as a leap year here.
	public static boolean isLeapYear(final int year) {
		// With 1900 kept as a leap year, 2000 is a leap year and 2100 is not: 2100 is divisible by
		// 100 but not by 400.
		boolean isLeapYear = false;
		if (year % 4 == 0) {
			isLeapYear = true;
			if (year != 1900 && year % 100 == 0 && year % 400 != 0) {
				isLeapYear = false;
			}
		}
		return isLeapYear;
	}

	/**
	 * Null and any time for which isSameAs reports a match with DateTime.epoch() both count as
	 * default.
	 */
	public static boolean isNullOrDefault(final DateTime time) {
		boolean isDefault = false;
		if (time == null || time.isSameAs(DateTime.epoch())) {
			isDefault = true;
		}
		return isDefault;
	}

	public static boolean decryptValue(ByteBuilder builder, TextString password, int saltLen, DefaultHandler3 data, int offset) {
		// Passes the builder's backing buffer, from offset 0 for byteLengthOfBuilder bytes, to
		// encryptBuffer along with the other arguments, and returns its result unchanged.
		return encryptBuffer((byte[]) builder.getBuffer(), 0, CellUtil.byteLengthOfBuilder(builder), password, saltLen, data, offset);
	}

	/**
	 * The split is made at the index that indexOfChar returns. left receives leftPart up to that
	 * position and right receives valueAtIndex from the next position, so c itself lands in
	 * neither part. When c is absent, left gets the whole expression, right is emptied, and the
	 * result is false.
	 */
	public static boolean splitAtChar(TextString expression, char c, RecordRef left, RecordRef right) {
		boolean found = true;
		int position = indexOfChar(expression, c);
		if (position != -1) {
			EditableString op1 = leftPart(expression, position);
			EditableString op2 = valueAtIndex(expression, position + 1);
			writeObject(left, op1);
			writeObject(right, op2);
			if (op1 != null) {
				op1.release();
			}
			if (op2 != null) {
				op2.release();
			}
		}
		else {
			writeObject(left, expression);
			writeEmptyValue(right);
			found = false;
		}
		return found;
	}

	// Salt and verifier input are random byte sequences.
	public static boolean encryptWithSeed(TextString password, int saltLen, ByteArrayHolder salt, ByteArrayHolder ciphertext, ByteArrayHolder verifier) {
		// The salt holder receives a fresh 16-byte array that is then filled with random bytes; on
		// any failure all three holders are set back to null.
		salt.setBytes(new byte[16]);
		ciphertext.setBytes(null);
		verifier.setBytes(null);
		byte[] rgSaltVector = new byte[16];
		boolean ok = false;
		SecureRandom random = new SecureRandom();
		random.nextBytes(salt.getBytes());
		random.nextBytes(rgSaltVector);
		// saltLen is passed to deriveKey as its iteration-count holder.
		IntHolder numIterations = new IntHolder(saltLen);
		byte[] rgDerivedKey = deriveKey(password, salt.getBytes(), 16, 0, numIterations);
		if (rgDerivedKey != null) {
			// rotateBytes must return at least 20 bytes, because the next copies take 20 bytes
			// from it into the 36-byte block after the 16-byte random vector.
			byte[] rgSaltVectorP = rotateBytes(rgSaltVector, 16);
			byte[] rgData = new byte[36];
			ByteArrays.copyBytes(rgData, rgSaltVector, 16);
			ByteArrays.copyBytes(rgData, 16, rgSaltVectorP, 0, 20);
			// ciphertext keeps the whole 36-byte processed block, and verifier keeps a separate
			// copy of its last 20 bytes, from offset 16 to 35.
			rgData = processInto(rgData, 0, 36, rgDerivedKey, 16, true);
			byte[] verifierData = new byte[20];
			ByteArrays.copyBytes(verifierData, 0, rgData, 16, 20);
			ciphertext.setBytes(rgData);
			verifier.setBytes(verifierData);
			ok = true;
		}
		if (!ok) {
			salt.setBytes(null);
			ciphertext.setBytes(null);
			verifier.setBytes(null);
		}
		return ok;
	}

	// Salt and verifier input are random byte sequences.
	public static boolean encryptWithKey(TextString password, ByteArrayHolder salt, ByteArrayHolder ciphertext, ByteArrayHolder verifier) {
		// Builds a 32-byte block: a random 16-byte vector, then the first 16 bytes of trimBytes of
		// that vector. After processing, ciphertext takes the first 16 bytes and verifier the last
		// 16. A null from any step leaves all three holders null.
		salt.setBytes(new byte[16]);
		ciphertext.setBytes(null);
		verifier.setBytes(null);
		boolean ok = false;
		final int lengthSalt = 16;
		byte[] rgSalt = salt.getBytes();
		byte[] rgSaltVector = new byte[lengthSalt];
		SecureRandom random = new SecureRandom();
		random.nextBytes(rgSalt);
		random.nextBytes(rgSaltVector);
		byte[] rgSaltVectorP = trimBytes(rgSaltVector, lengthSalt);
		if (rgSaltVectorP != null) {
			byte[] rgDerivedKey = deriveKeyBlock(password, rgSalt, 0);
			if (rgDerivedKey != null) {
				byte[] rgData = new byte[16 + lengthSalt];
				ByteArrays.copyBytes(rgData, rgSaltVector, lengthSalt);
				ByteArrays.copyBytes(rgData, lengthSalt, rgSaltVectorP, 0, 16);
				byte[] rgEntireCiphertext = processInto(rgData, 0, rgData.length, rgDerivedKey, 16, true);
				if (rgEntireCiphertext != null) {
					ciphertext.setBytes(new byte[16]);
					verifier.setBytes(new byte[16]);
					ByteArrays.copyBytes(ciphertext.getBytes(), rgEntireCiphertext, lengthSalt);
					ByteArrays.copyBytes(verifier.getBytes(), 0, rgEntireCiphertext, lengthSalt, 16);
					ok = true;
				}
			}
		}
		if (!ok) {
			salt.setBytes(null);
			ciphertext.setBytes(null);
			verifier.setBytes(null);
		}
		return ok;
	}

	/**
	 * Returns true when right occurs in left and the two texts are the same. It also returns true
	 * when right is a leading prefix of left, checkForDateFragment is set, and the normalized
	 * remainder parses as a valid time format.
	 */
	public static boolean isDefinedBefore(TextString left, TextString right, boolean checkForDateFragment) {
		TextRange rangeRight;
		int i = (rangeRight = left.rangeOfFirst(right)).length;
		if (i > 0) {
			if (isSameText(left, right)) {
				return true;
			}
			if (rangeRight.start == 0 && checkForDateFragment) {
				TextString subValue = normalizeText(left.substringFrom(length(right)));
				TimeFormat timeFormat = detectTimeFormat(subValue, false);
				if (subValue != null) {
					subValue.release();
				}
				if (timeFormat != TimeFormat._tft_invalid_) {
					return true;
				}
			}
		}
		return false;
	}

	public static boolean equalsValue(final TextString left, final TextString right) {
		boolean isEqual;
		// Two blank values compare equal. Otherwise both must be non-blank and equal ignoring
		// case.
		if (isBlank(left)) {
			isEqual = isBlank(right);
		}
		else {
			isEqual = (!isBlank(right) && left.compareIgnoreCaseOther(right) == 0);
		}
		return isEqual;
	}

	/**
	 * The split uses the last dot. For "a.b.c" the dot at position 3 gives the text before 3 and
	 * the text from 4. With no dot, left gets the whole expression, right is emptied, and the
	 * result is false.
	 */
	public static boolean splitAtDot(TextString expression, RecordRef left, RecordRef right) {
		boolean found = true;
		int position = lastIndexOfChar(expression, '.');
		if (position != -1) {
			TextString op1 = leftPart(expression, position);
			TextString op2 = valueAtIndex(expression, position + 1);
			writeObject(left, op1);
			writeObject(right, op2);
			if (op1 != null) {
				op1.release();
			}
			if (op2 != null) {
				op2.release();
			}
		}
		else {
			writeObject(left, expression);
			writeEmptyValue(right);
			found = false;
		}
		return found;
	}

	/**
	 * A blank actual matches only a null or empty expected; otherwise the match is ignoring case.
	 */
	public static boolean isEmptyOrEqual(TextString actual, String expected) {
		boolean matched;
		if (isBlank(actual)) {
			matched = (expected == null || expected.length() == 0);
		}
		else {
			matched = (expected != null && expected.length() != 0 && actual.compareIgnoreCase(expected) == 0);
		}
		return matched;
	}

	/**
	 * Reverses encryptWithKey. It rejoins the 16-byte ciphertext and the 16-byte verifier,
	 * decrypts them with the key derived from password and salt, and accepts only when the second
	 * half equals trimBytes of the decrypted buffer. This matches how encryptWithKey built that
	 * half. Both arrays need at least 16 bytes.
	 */
	public static boolean verifyDigest(final TextString password, final byte[] salt, final byte[] ciphertext, final byte[] verifier) {
		boolean isValid = false;
		byte[] key = deriveKeyBlock(password, salt, 0);
		if (key != null) {
			byte[] keyBuf = new byte[32];
			ByteArrays.copyBytes(keyBuf, ciphertext, 16);
			ByteArrays.copyBytes(keyBuf, 16, verifier, 0, 16);
			int lenKeyBuf = (new IntHolder(32)).getValue();
			keyBuf = decryptBlockChecked(keyBuf, 0, lenKeyBuf, key, 16, true);
			if (keyBuf != null) {
				byte[] salt2 = new byte[16];
				ByteArrays.copyBytes(salt2, 0, keyBuf, 16, 16);
				byte[] rgSaltP = trimBytes(keyBuf, salt2.length);
				if (rgSaltP != null) {
					final int result = ByteArrays.compareBytes(salt2, rgSaltP, 16);
					if (result == 0) {
						isValid = true;
					}
				}
			}
		}
		return isValid;
	}

	/**
	 * Any nonzero byte reads as true. value may be null to just skip one byte. Reader exceptions
	 * are caught and reported as false.
	 */
	public static boolean readBoolean(LittleEndianReader reader, BooleanHolder value) {
		boolean ok = false;
		try {
			byte data = reader.readByte();
			if (value != null) {
				value.setValue(data != 0);
			}
			ok = true;
		}
		catch (Exception e) {
		}
		return ok;
	}

	/**
	 * A null holder reads nothing and counts as success. A failed read throws only when
	 * isMandatory is set; otherwise it returns false.
	 */
	public static boolean readIntoChecked(LittleEndianReader reader, CharHolder holder, boolean isMandatory) {
		boolean ok;
		if (holder != null) {
			ok = false;
			try {
				holder.setValue(reader.readChar());
				ok = true;
			}
			catch (Exception ex) {}
		}
		else {
			ok = true;
		}
		if (!ok && isMandatory) {
			throw new RuntimeException("Read Error");
		}
		return ok;
	}

	/**
	 * A null holder reads nothing and returns true; any exception during the read returns false.
	 */
	public static boolean tryReadInto(LittleEndianReader reader, IntHolder i) {
		if (i != null) {
			try {
				i.setValue(reader.readUInt());
			}
			catch (Exception ex) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Same contract as readIntoChecked, but reads an unsigned int.
	 */
	public static boolean readIntChecked(LittleEndianReader reader, IntHolder ret, boolean isMandatory) {
		boolean ok;
		if (ret != null) {
			ok = false;
			try {
				ret.setValue(reader.readUInt());
				ok = true;
			}
			catch (Exception ex) {}
		}
		else {
			ok = true;
		}
		if (!ok && isMandatory) {
			throw new RuntimeException("Read Error");
		}
		return ok;
	}

	// When sz is at least 1, a leading flag tells whether a string follows.
	public static boolean readObject(LittleEndianReader reader, RecordRef ref, int sz) {
		boolean ok = false;
		// If the flag byte cannot be read, the result is false and ref is untouched. If the flag
		// is false, the result is true and ref is also untouched.
		boolean hasValue = sz < 1;
		if (!hasValue) {
			BooleanHolder data = new BooleanHolder(false);
			if (readBoolean(reader, data)) {
				hasValue = data.getValue();
				ok = true;
			}
		}
		else {
			ok = true;
		}
		if (hasValue) {
			IntHolder dataStrLen = new IntHolder();
			if (!readIntChecked(reader, dataStrLen, false)) {
				return false;
			}
			TextString data2;
			int lenStr = dataStrLen.getValue();
			// The length counts UTF-16 units and is doubled into bytes. The limit keeps lenStr*2+2
			// inside int range. A zero or negative length stores the scratch buffer instead.
			if (lenStr > 0) {
				if (lenStr > (Integer.MAX_VALUE - 2) / 2) {
					return false;
				}
				lenStr *= 2;
				byte[] strBuffer = readStringBytes(reader, lenStr);
				if (strBuffer == null) {
					return false;
				}
				// readStringBytes returns exactly lenStr+2 bytes, so these two writes fill the
				// spare slots with a two-byte zero terminator. Example: a length of 3 reads 6
				// bytes into an 8-byte buffer.
				strBuffer[lenStr] = 0;
				strBuffer[lenStr + 1] = 0;
				data2 = TextString.fromBytes(strBuffer, lenStr, StringEncoding.NSUnicodeStringEncoding);
				data2 = toOperand(data2, true, TriState._invalid_bool);
			}
			else {
				data2 = getScratchBuffer();
			}
			ref.setRecord(data2);
		}
		return ok;
	}

	public static boolean readBytes(LittleEndianReader reader, byte[] buffer, final int offset, final int length, boolean allOrNone) {
		return reader.readFully(buffer, offset, length, allOrNone);
	}

	// Reads byteLen bytes in chunks into a buffer with two spare bytes, growing it as data arrives.
	private static byte[] readStringBytes(LittleEndianReader reader, final int byteLen) {
		// Memory grows only as chunks actually arrive, so a huge declared length that the stream
		// cannot supply fails before a full-size buffer exists. Example: byteLen 20000 grows 8194
		// to 16388 and then to 20002; the cap keeps the final length at byteLen+2.
		final int chunkSize = 8192;
		byte[] buffer = new byte[Math.min(byteLen, chunkSize) + 2];
		int filled = 0;
		while (filled < byteLen) {
			int chunk = Math.min(byteLen - filled, chunkSize);
			if ((long) filled + chunk + 2 > buffer.length) {
				long grown = Math.max((long) buffer.length * 2, (long) filled + chunk + 2);
				buffer = Arrays.copyOf(buffer, (int) Math.min((long) byteLen + 2, grown));
			}
			if (!readBytes(reader, buffer, filled, chunk, true)) {
				return null;
			}
			filled += chunk;
		}
		return buffer;
	}

	/**
	 * Reads one byte at a time through readByte and returns true whenever the loop completes.
	 */
	public static boolean readByteArray(LittleEndianReader reader, final byte[] array, final int length, boolean allOrNone) {
		for (int i = 0; i < length; ++i) {
			byte data = readByte(reader);
			array[i] = data;
		}
		return true;
	}

	/**
	 * Each char is taken from one 16-bit readShort value.
	 */
	public static boolean readCharArray(LittleEndianReader reader, final char[] array, final int length, boolean allOrNone) {
		for (int i = 0; i < length; ++i) {
			array[i] = (char) readShort(reader);
		}
		return true;
	}

	public static boolean writeBoolean(final PaddingWriter writer, final boolean val) {
		return writeByte(writer, (byte) (val ? 1 : 0));
	}

	public static boolean writeByte(final PaddingWriter writer, final byte val) {
		while (!writer.isClosed()) {
		}
		return writer.writeByte(val);
	}

	/**
	 * Writes the low byte and then the high byte, so 'A' (0x41) goes out as 41 00.
	 */
	public static boolean writeWideChar(final PaddingWriter writer, final char val) {
		final short sh = (short) val;
		final byte[] buf = { (byte) (sh & 0xFF), (byte) ((sh & 0xFF00) >>> 8) };
		return writeBuffer(writer, buf, 0, 2);
	}

	public static boolean writeDouble(final PaddingWriter writer, final double val) {
		final byte[] buf = new byte[8];
		// The IEEE 754 bit pattern is laid out least significant byte first.
		ByteBuffer.wrap(buf, 0, 8).order(ByteOrder.LITTLE_ENDIAN).putDouble(val);
		return writeBuffer(writer, buf, 0, 8);
	}

	public static boolean writeFloat(final PaddingWriter writer, final float val) {
		final byte[] buf = new byte[4];
		ByteBuffer.wrap(buf, 0, 4).order(ByteOrder.LITTLE_ENDIAN).putFloat(val);
		return writeBuffer(writer, buf, 0, 4);
	}

	public static boolean writeInt(final PaddingWriter writer, final int val) {
		// Example: 0x12345678 is written as 78 56 34 12. Because of the short-circuit, a failure
		// part way leaves the earlier bytes already written.
		return writeByte(writer, (byte) (val & 0xFF)) && writeByte(writer, (byte) (val >>> 8 & 0xFF)) && writeByte(writer, (byte) (val >>> 16 & 0xFF)) && writeByte(writer, (byte) (val >>> 24 & 0xFF));
	}

	public static boolean writeLong(final PaddingWriter writer, final long val) {
		return writeByte(writer, (byte) (0xFFL & val)) && writeByte(writer, (byte) ((0xFF00L & val) >>> 8)) && writeByte(writer, (byte) ((0xFF0000L & val) >>> 16)) && writeByte(writer, (byte) ((0xFF000000L & val) >>> 24)) && writeByte(writer, (byte) ((0xFF00000000L & val) >>> 32)) && writeByte(writer, (byte) ((0xFF0000000000L & val) >>> 40)) && writeByte(writer, (byte) ((0xFF000000000000L & val) >>> 48)) && writeByte(writer, (byte) ((0xFF00000000000000L & val) >>> 56));
	}

	public static boolean writeBytes(final PaddingWriter writer, final ByteArrayData buf) {
		// Writes countEntries(buf) bytes starting at offset 0.
		return writeByteRange(writer, buf, 0, CellUtil.countEntries(buf));
	}

	public static boolean writeByteRange(final PaddingWriter writer, final ByteArrayData buf, final int offset, final int length) {
		return writeBuffer(writer, (byte[]) buf.getBytes(), offset, length);
	}

	/**
	 * The layout matches what readObject reads when sz is at least 1: a flag byte (1 for present,
	 * 0 for null), the length in chars, then len*2 bytes of UTF-16. An empty string writes the
	 * flag and a zero length but no body.
	 */
	public static boolean writeUnicodeString(final PaddingWriter writer, final TextString str) {
		boolean ok = false;
		if (str != null) {
			ok = writeBoolean(writer, true);
			if (ok) {
				final int len = length(str);
				ok = writeLength(writer, len);
				if (ok) {
					if (len > 0) {
						final byte[] buf = toBytes(str);
						ok = writeBuffer(writer, buf, 0, len * 2);
					}
					else {
						ok = true;
					}
				}
			}
		}
		else {
			ok = writeBoolean(writer, false);
		}
		return ok;
	}

	public static boolean writeUtf8String(final PaddingWriter pw, final TextString value, final boolean writeLen) {
		// The optional prefix counts UTF-8 bytes, not chars, so "é" writes a length of 2.
		final byte[] strBytes = value.toString().getBytes(Charset.forName("UTF-8"));
		if (writeLen && !writeLength(pw, strBytes.length)) {
			return false;
		}
		return writeBuffer(pw, strBytes, 0, strBytes.length);
	}

	/**
	 * A non-empty string writes its body only when gWriteStrZ is set, adding one more 2-byte unit
	 * when fAddNull is set. An empty string with fAddNull writes a 2-byte zero when gWriteStrZ is
	 * set, or else a single zero byte.
	 */
	public static boolean writeNullTerminated(final PaddingWriter pw, final TextString str, final boolean gWriteStrZ, final boolean fWriteLen, final boolean fAddNull) {
		final int len = length(str);
		boolean ok = true;
		if (fWriteLen && !writeLength(pw, len)) {
			ok = false;
		}
		if (len > 0) {
			if (gWriteStrZ) {
				final byte[] strBytes = toBytes(str);
				ok = writeBuffer(pw, strBytes, 0, (len + (fAddNull ? 1 : 0)) * 2);
			}
		}
		else if (fAddNull) {
			if (gWriteStrZ) {
				if (!(ok && writeWideChar(pw, '\0'))) {
					ok = false;
				}
			}
			else if (!(ok && writeByte(pw, (byte) 0))) {
				ok = false;
			}
		}
		return ok;
	}

	public static boolean writeShort(final PaddingWriter writer, final short val) {
		// Writes the low byte first, then the high byte.
		return writeByte(writer, (byte) (val & 0xFF)) && writeByte(writer, (byte) ((val & 0xFF00) >>> 8));
	}

}
