/*
 * Holds two ints that read fills in order, first then second, and that matches writes back in the
 * same order; the && stops after a failed first write, so second is then not written.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.DataBlockWriter;

class IntPairReader extends RefCounted {
	public int first = 0;

	public int second = 0;

	public IntPairReader() {
		first = 0;
		second = 0;
	}

	public boolean read(ByteArrayReader reader, ParseContext context) {
		first = BinaryIo.readInt(reader);
		second = BinaryIo.readInt(reader);

		return true;
	}

	@Override
	public void onDealloc() {
	}

	public boolean matches(DataBlockWriter writer, ParseContext context) {
		return BinaryIo.writeInt(writer, first) && BinaryIo.writeInt(writer, second);
	}
}
