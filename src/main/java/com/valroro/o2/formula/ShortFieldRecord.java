package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class ShortFieldRecord extends Record {
	public short value = 0;

	public ShortFieldRecord() {
		super();
		this.value = 0;
	}

	public static char typeCode() {
		return '\u0006';
	}

	@Override
	public boolean readFrom(ByteArrayReader in) {
		this.value = BinaryIo.readShort(in);
		in.advance(2);
		in.advance(2);
		return true;
	}

	@Override
	public boolean writeTo(DataBlockWriter out) {
		return BinaryIo.writeShort(out, this.value) && BinaryIo.writeChar2(out, '\u0000')
		    && BinaryIo.writeChar2(out, '\u0000');
	}

	@Override
	public void onDealloc() {
	}
}
