/*
 * Holds a record body as a run of 16-bit chars. Reading sizes the char array from the header
 * length at two bytes per char, and writing emits the same chars back.
 */
package com.valroro.o2.formula;

import com.valroro.o2.formula.TextEnums.RecordType;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class CStringAtom2 extends RepeatNode {

	public char[] text;
	public int length;

	public CStringAtom2() {
		super((byte)0, (char)1, (char)RecordType.RT_CString.getValue());
		this.text = null;
		this.length = 0;
	}

	@Override
	public void onDealloc() {
		this.text = null;
	}

	@Override
	public int getDepth() {
		return super.getDepth() + (2 * length);
	}

	@Override
	public boolean readRecordBody(ByteArrayReader source, IdCounter ids) {
		// Integer division gives the char count. For example, a head.length of 10 gives 5 chars,
		// and an odd length of 11 also gives 5.
		this.length = (head.length) / 2;
		this.text = new char[length];
		return BinaryIo.readCharArray(source, text, length, true);
	}

	@Override
	public boolean writeRecordBody(DataBlockWriter target, IdCounter ids) {
		return BinaryIo.writeChars(target, this.text, 0, this.length);
	}
}
