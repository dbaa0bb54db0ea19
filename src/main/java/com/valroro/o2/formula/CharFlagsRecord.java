/*
 * Stores a record of two 16-bit words: a char value, then a flags word. On read, the flags word is
 * split into its low 12 bits and bit 12; on write, those parts are joined back into one word.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class CharFlagsRecord extends RefCounted {
	public char value;
	public char lowBits;
	public boolean highBit;

	public boolean matchesCell(DataBlockWriter block) {
		boolean result;
		char hi;
		result = BinaryIo.writeChar2(block, (char) value);
		// Masking lowBits to 12 bits keeps it out of the bit-12 flag; for example, lowBits 0x0ABC
		// with highBit set writes 0x1ABC.
		hi = (char) (lowBits & 0xFFF | (highBit ? 0x1000 : 0));
		result = result && BinaryIo.writeChar2(block,hi);
		return result;
	}

	public CharFlagsRecord() {
		this.value = 0;
		this.lowBits = 0;
		this.highBit = false;
	}

	/**
	 * 4 bytes
	 *
	 * @return
	 */
	public static int recordSize() {
		return 4;
	}

	public boolean readFrom(ByteArrayReader data) {
		value = BinaryIo.cursorChar(data);
		char flags = BinaryIo.cursorChar(data);
		// Bits 13 to 15 of the stored word are dropped here, so they are written back as zero.
		lowBits = (char) (flags & (0xFFF));
		highBit = ((flags & 0x1000) != 0);
		return true;
	}

	@Override
	public void onDealloc() {

	}

}
