/*
 * Packs three booleans into the low three bits of a 16-bit char: 0x1 is flagBit0, 0x2 is flagBit1
 * and 0x4 is flagBit2. Reading ignores higher bits and always returns true, and neither method
 * uses the context argument.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class SlideFlags3 extends RefCounted {

	public boolean flagBit0;
	public boolean flagBit1;
	public boolean flagBit2;

	public SlideFlags3() {
		flagBit0 = false;
		flagBit1 = false;
		flagBit2 = false;
	}

	@Override
	public void onDealloc() {
	}

	public boolean readFlags(ByteArrayReader source, ParseContext ids) {
		char flags = BinaryIo.readChar(source);
		flagBit0 = (flags & 1) != 0;
		flagBit1 = (flags & 2) != 0;
		flagBit2 = (flags & 4) != 0;
		return true;
	}

	public boolean writeFlags(DataBlockWriter target, ParseContext ids) {
		int flags = (
				(flagBit0 ? 1 : 0) |
				(flagBit1 ? 2 : 0) |
				(flagBit2 ? 4 : 0));
		return BinaryIo.writeChar2(target, (char)flags);
	}
};
