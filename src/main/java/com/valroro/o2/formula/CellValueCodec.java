/*
 * Reads and writes cell strings and error values in the little-endian record stream. readString
 * parses a string record header and then follows any CONTINUE records (type 60), widening its
 * buffer when a later chunk switches from one-byte to two-byte chars. writeStringChars does the
 * reverse, splitting long text into a STRING record (type 519) followed by CONTINUE records. Error
 * values are mapped between display names and numeric codes in both directions.
 */
package com.valroro.o2.formula;

import com.valroro.collect.BooleanHolder;
import com.valroro.collect.CharHolder;
import com.valroro.collect.RefCounted;
import com.valroro.collect.StringEncoding;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

/** static helpers for reading and writing cell values */
class CellValueCodec extends RefCounted {
	/** reads a char and moves the reader back to where it was */
	public static char readChar(LittleEndianReader source) {
		// Peeks: the char is read and the cursor moved back two bytes, so readString can test the
		// next record type without consuming it.
		char val = BinaryIo.cursorChar(source); source.alignBack(2);
		return val;
	}
	public static int errorCodeFromString(TextString name) {
		// Unknown names fall back to 29, the #NAME? code. #ARG!, #CIRC!, #ERROR! and #DATE! share
		// 15 with #VALUE!, so errorStringFromCode turns them back into #VALUE!.
		int result = 29;
		if (BinaryIo.matchesText(name, "#NULL!")) {
			result = 0;
		} else if (BinaryIo.matchesText(name, "#DIV/0!")) {
			result = 7;
		} else if (BinaryIo.matchesText(name, "#VALUE!")) {
			result = 15;
		} else if (BinaryIo.matchesText(name, "#REF!")) {
			result = 23;
		} else if (BinaryIo.matchesText(name, "#NAME?")) {
			result = 29;
		} else if (BinaryIo.matchesText(name, "#NUM!")) {
			result = 36;
		} else if (BinaryIo.matchesText(name, "#N/A")) {
			result = 42;
		} else if (BinaryIo.matchesText(name, "#ARG!")) {
			result = 15;
		} else if (BinaryIo.matchesText(name, "#CIRC!")) {
			result = 15;
		} else if (BinaryIo.matchesText(name, "#ERROR!")) {
			result = 15;
		} else if (BinaryIo.matchesText(name, "#DATE!")) {
			result = 15;
		}
		return result;
	}
	/**
	 * Inverse of errorCodeFromString for the seven standard codes; any other code gives null.
	 */
	public static TextString errorStringFromCode(int charValue) {
		TextString result = null;
		switch (charValue) {
		case 0x0:
			result = new TextString("#NULL!");
			break;
		case 0x7:
			result = new TextString("#DIV/0!");
			break;
		case 0xF:
			result = new TextString("#VALUE!");
			break;
		case 0x17:
			result = new TextString("#REF!");
			break;
		case 0x1D:
			result = new TextString("#NAME?");
			break;
		case 0x24:
			result = new TextString("#NUM!");
			break;
		case 0x2A:
			result = new TextString("#N/A");
			break;
		default:
			break;
		}
		return result;
	}
	public static boolean readWordPair(LittleEndianReader source, CharHolder a, CharHolder b) {
		// Reads a record header; as readString uses it, a is the record type and b the body length
		// in bytes.
		return source.nextChunk(new BooleanHolder(false)) &&
		BinaryIo.readInto(source, a, false) &&
		BinaryIo.readInto(source, b, false);
	}
	/** writes a string in any form, split into CONTINUE records where needed */
	public static boolean writeStringChars(PaddingWriter output, TextString value) {
		boolean inWideChar = BinaryIo.hasWideChars(value);
		boolean result = true;
		int charCount = BinaryIo.lengthOf2(value);
		int byteCount = (inWideChar ? 2 : 1) * charCount;
		boolean firstChunk = true;
		char length = 0;
		char maxLength = 0;
		char codeValue = 0;
		char passWordLength = 0;
		int offset = 0;
		char charValue = 0;
		// An empty string has byteCount 0, so no record is written and true is returned.
		while (result && byteCount > 0) {
			// A record body is at most 8220 bytes: one flag byte plus text, and the first record
			// also spends two bytes on the char count, leaving 8217. With wide chars the limit is
			// rounded down to even (8216 first, 8218 after) so no char is split. For example,
			// 10000 one-byte chars give a STRING record of length 8220 (8217 + 3) and a CONTINUE
			// record of length 1784 (1783 + 1).
			maxLength = (char)(8220 - (firstChunk ? 2 : 0) - 1);
			if (inWideChar) {
				maxLength -= (char)(maxLength % 2);
			}
			length = maxLength >= byteCount ? (char)byteCount : maxLength;
			if (firstChunk) {
				// STRING record header
				codeValue = 519;
				charValue = (char)(length + 2 + 1);
				result = BinaryIo.writeCharAlt(output, codeValue) &&
					BinaryIo.writeCharAlt(output, charValue) &&
					BinaryIo.writeChar2(output, (char)charCount) &&
					BinaryIo.writeByte(output, (byte)(inWideChar ? 1 : 0));
			} else {
				// CONTINUE record header
				codeValue = 60;
				charValue = (char)(length + 1);
				result = BinaryIo.writeCharAlt(output, codeValue) &&
					BinaryIo.writeCharAlt(output, charValue) &&
					BinaryIo.writeByte(output, (byte)(inWideChar ? 1 : 0));
			}
			passWordLength = 0;
			// Writes chars until the chunk's byte length is reached; wide chars count two bytes
			// each, which divides evenly because the limit was made even.
			while (result && passWordLength < length) {
				charValue = BinaryIo.charAt2(value, offset++);
				if (inWideChar) {
					result = BinaryIo.writeChar2(output, charValue);
					passWordLength += (char)2;
				} else {
					result = BinaryIo.writeByte(output, (byte)charValue);
					passWordLength += (char)1;
				}
			}
			byteCount -= length;
			firstChunk = false;
		}
		return result;
	}
	/** reads any typed string from a stream. This requires checking
	frequently for record breaks and continuation record markers. */
	public static TextString readString(LittleEndianReader source) {
		TextString result = null;
		CharHolder a = new CharHolder((char)0);
		CharHolder b = new CharHolder((char)0);
		if (readWordPair(source, a, b)) {
			char charCount = BinaryIo.readChar2(source);
			boolean wideChars = false;
			boolean lastChunkType = false;
			wideChars = (byte)(BinaryIo.readByte(source) & (char)1) == 1;
			int totalSize = (wideChars ? 2 : 1) * charCount;
			byte[] ptr = new byte[totalSize];
			int baseOffset = 0;
			int remaining = 0;
			// The whole string is in this record when the body is exactly the text plus the 2-byte
			// count and the 1-byte flag.
			if (totalSize + 2 + 1 == b.getValue()) {
				BinaryIo.readBytes(source, ptr, 0, totalSize, true);
			} else {
				remaining = b.getValue() - 2 - 1;
				// A body shorter than that header or longer than the text is rejected with null.
				if (remaining < 0 || remaining > totalSize) {
					return null;
				}
				BinaryIo.readBytes(source, ptr, 0, remaining, true);
				baseOffset += remaining;
				// From here on, remaining counts chars still to read, not bytes.
				remaining = charCount - (remaining / (wideChars ? 2 : 1));
				while (remaining > 0) {
					// Only a CONTINUE record (type 60) carries more text; any other record ends
					// the loop and leaves the rest of the buffer zero.
					if (readChar(source) == 60) {
						if (readWordPair(source, a, b)) {
							lastChunkType = (byte)(BinaryIo.readByte(source) & (char)1) == 1;
							// Once a chunk uses two-byte chars the whole string must be two-byte,
							// so totalSize doubles and each byte read so far is zero-extended. For
							// example, charCount 5 with 3 narrow bytes read gives a 10-byte buffer
							// and baseOffset 6.
							if (lastChunkType && !wideChars) {
								// widen the bytes read so far to two bytes per char
								totalSize *= 2;
								byte[] dst = new byte[totalSize];
								int letterIndex = 0;
								for (letterIndex = 0; letterIndex < baseOffset; ++letterIndex) {
									dst[letterIndex*2] = (byte)((short)ptr[letterIndex] & 0x00ff);
									dst[letterIndex*2+1] = (byte)0;
								}
								baseOffset *= 2;
								ptr = dst;
								wideChars = true;
							}
							// The chunk's text follows its flag byte. A narrow chunk going into a
							// wide buffer needs twice its size in buffer bytes, and a chunk that
							// would overrun the buffer stops the reading.
							int chunkLength = b.getValue() - 1;
							int neededBytes = lastChunkType == wideChars ? chunkLength : chunkLength * 2;
							if (chunkLength <= 0 || baseOffset + neededBytes > totalSize) {
								break;
							}
							if (lastChunkType == wideChars) {
								BinaryIo.readBytes(source, ptr, baseOffset, chunkLength, true);
								baseOffset += chunkLength;
								chunkLength /= lastChunkType ? 2 : 1;
							} else {
								// Narrow bytes land at baseOffset and are widened in place from
								// the last one back, so each byte is moved before its slot is
								// overwritten.
								BinaryIo.readBytes(source, ptr, baseOffset, chunkLength, true);
								int letterIndex = chunkLength-1;
								while (letterIndex >= 0) {
									ptr[letterIndex*2+baseOffset] = (byte)((short)ptr[letterIndex+baseOffset] & 0x00ff);
									ptr[letterIndex*2+1+baseOffset] = (byte)0;
									--letterIndex;
								}
								baseOffset += chunkLength*2;
							}
							// chunkLength is a char count on both branches by now, so remaining
							// stays in chars.
							remaining -= chunkLength;
						} else {
							break;
						}
					} else {
						break;
					}
				}
			}
			// The buffer is decoded over its full size as UTF-16LE when wide, otherwise as ASCII.
			if (wideChars) {
				result = BinaryIo.decodeBytes(ptr, 0, totalSize, StringEncoding.NSUTF16LittleEndianStringEncoding);
			} else {
				result = BinaryIo.decodeBytes(ptr, 0, totalSize, StringEncoding.NSASCIIStringEncoding);
			}
		}
		return result;
	}
}
