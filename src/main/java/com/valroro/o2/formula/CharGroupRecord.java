/*
 * Holds eight 16-bit codes as one fixed record. readRecord fills them in field order from a
 * little-endian reader, and matchesCriteria writes them back in that same order, so reading and
 * then writing gives back the record.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class CharGroupRecord extends RefCounted {
	public char code1 = 0;
	public char code2 = 0;
	public char code3 = 0;
	public char code4 = 0;
	public char code5 = 0;
	public char code6 = 0;
	public char code7 = 0;
	public char code8 = 0;
	
	public CharGroupRecord() {
		code1 = code2 = code3 = code4 = code5 = code6 = code7 = code8 = 0;
	}


	/**
	 * Sixteen bytes, for eight code fields at two bytes each.
	 */
	public int getRecordSize() {
		return 16;
	}

	/**
	 * Reads all eight codes without any checks and always reports success; the order must match
	 * matchesCriteria.
	 */
	public boolean readRecord(LittleEndianReader reader) {
		code1 = BinaryIo.cursorChar(reader);
		code2 = BinaryIo.cursorChar(reader);
		code3 = BinaryIo.cursorChar(reader);
		code4 = BinaryIo.cursorChar(reader);
		code5 = BinaryIo.cursorChar(reader);
		code6 = BinaryIo.cursorChar(reader);
		code7 = BinaryIo.cursorChar(reader);
		code8 = BinaryIo.cursorChar(reader);
		return true;
	}

	public boolean matchesCriteria(PaddingWriter writer) {
		boolean result = true;

		if (!BinaryIo.writeCharAlt(writer, code1)) {
			result = false;
		}

		// Once a write fails, the short-circuit skips every later write, so output stops at the
		// first failed code.
		if (!(result) || !BinaryIo.writeCharAlt(writer, code2)) {
			result = false;
		}

		if (!(result) || !BinaryIo.writeCharAlt(writer, code3)) {
			result = false;
		}

		if (!(result) || !BinaryIo.writeCharAlt(writer, code4)) {
			result = false;
		}

		if (!(result) || !BinaryIo.writeCharAlt(writer, code5)) {
			result = false;
		}

		if (!(result) || !BinaryIo.writeCharAlt(writer, code6)) {
			result = false;
		}

		if (!(result) || !BinaryIo.writeCharAlt(writer, code7)) {
			result = false;
		}

		if (!(result) || !BinaryIo.writeCharAlt(writer, code8)) {
			result = false;
		}

		return result;
	}


	@Override
	public void onDealloc() {}
}
