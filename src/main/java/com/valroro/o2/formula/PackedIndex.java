/*
 * Splits one 32-bit int into six unsigned fields of 6, 5, 5, 4, 9 and 3 bits, from low to high,
 * and packs them back. readFrom reads the int and unpacks it, and validate packs the fields and
 * writes the int.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class PackedIndex extends RefCounted {
	public char low6Bits;    // bits 0-5
	public char midBits5;    // bits 6-10
	public char upperBits5;  // bits 11-15
	public char nibbleBits;  // bits 16-19
	public char highBits9;   // bits 20-28
	public char topBits3;    // bits 29-31

	public PackedIndex() {
		low6Bits = (char) 0;
		midBits5 = (char) 0;
		upperBits5 = (char) 0;
		nibbleBits = (char) 0;
		highBits9 = (char) 0;
		topBits3 = (char) 0;
	}

	public PackedIndex(char _low6Bits, char _midBits5, char _upperBits5, char _nibbleBits, char _highBits9) {
		low6Bits = _low6Bits;
		midBits5 = _midBits5;
		upperBits5 = _upperBits5;
		nibbleBits = _nibbleBits;
		highBits9 = _highBits9;
		// This constructor leaves the top three bits at zero.
		topBits3 = (char) 0;
	}

	public PackedIndex(int flags) {
		unpack(flags);
	}

	public int pack() {
		int flags = 0;
		// Each field is masked to its width before shifting, so an oversized value loses its upper
		// bits instead of overwriting the next field.
		flags |= (low6Bits & 63);
		flags |= ((midBits5 & 31) << 6);
		flags |= ((upperBits5 & 31) << 11);
		flags |= ((nibbleBits & 15) << 16);
		flags |= ((highBits9 & 511) << 20);
		flags |= ((topBits3 & 7) << 29);
		return flags;
	}

	public void unpack(int flags) {
		low6Bits = (char) ((flags & 63) >>> 0);
		midBits5 = (char) ((flags & 1984) >>> 6);
		upperBits5 = (char) ((flags & 63488) >>> 11);
		nibbleBits = (char) ((flags & 983040) >>> 16);
		highBits9 = (char) ((flags & 535822336) >>> 20);
		// The long mask widens flags with sign extension, and the AND keeps only bits 29 to 31, so
		// the shift gives 0 to 7. Example: 0x20000041 unpacks to low6Bits 1, midBits5 1, topBits3
		// 1 and zero elsewhere.
		topBits3 = (char) ((flags & 3758096384L) >>> 29);
	}

	public boolean readFrom(ByteArrayReader reader) {
		int flags = BinaryIo.readInt(reader);
		unpack(flags);
		return true;
	}

	public boolean validate(DataBlockWriter writer) {
		return BinaryIo.writeInt(writer, pack());
	}

	@Override
	public void onDealloc() {
	}
}
