/*
 * Holds a small fixed-layout header: one 16-bit word packing two flags, a 2-bit mode and a third
 * flag, followed by a 16-bit value and two ints. readFrom decodes the word with bit masks, and
 * validate rebuilds it and writes every field back in the same order.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class PackedHeader extends RefCounted {
	public boolean flagA;        // bit 0
	public boolean flagB;        // bit 1
	public byte mode2Bits;       // bits 2-3
	public boolean flagD;        // bit 4
	public char charValue;
	public int intValueF;
	public int intValueG;

	public PackedHeader() {
		flagA = false;
		flagB = false;
		mode2Bits = (byte) 0;
		flagD = false;
		charValue = (char) 0;
		intValueF = 0;
		intValueG = 0;
	}

	public boolean readFrom(ByteArrayReader reader) {
		char raw16 = BinaryIo.readChar(reader);
		flagA = (raw16 & 1) != 0;
		flagB = (raw16 & 2) != 0;
		// Example: a word of 0x0D gives flagA true, flagB false, mode2Bits 3 and flagD false; bits
		// above bit 4 are dropped.
		mode2Bits = (byte) ((raw16 & 0xC) >>> 2);
		flagD = (raw16 & 0x10) != 0;

		charValue = BinaryIo.readChar(reader);
		intValueF = BinaryIo.readInt(reader);
		intValueG = BinaryIo.readInt(reader);

		return true;
	}

	public boolean validate(DataBlockWriter writer) {
		boolean valid = false;

		char raw16 = 0;
		raw16 |= (char) (flagA ? 1L : 0L);
		raw16 |= (char) (flagB ? 2L : 0L);
		// Masking to two bits keeps an out-of-range mode from spilling into flagD's bit.
		raw16 |= (char) ((mode2Bits & 3) << 2);
		raw16 |= (char) (flagD ? 0x10L : 0L);
		valid = BinaryIo.writeChar2(writer, raw16);

		valid = valid && BinaryIo.writeChar2(writer, charValue);
		valid = valid && BinaryIo.writeInt(writer, intValueF);
		valid = valid && BinaryIo.writeInt(writer, intValueG);

		return valid;
	}

	@Override
	public void onDealloc() {
	}
}
