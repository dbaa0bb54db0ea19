/*
 * A record whose body holds only the entry count that SlideListTable uses. It is read with
 * readCount and written as an int, and reading always returns true.
 */
package com.valroro.o2.formula;

import com.valroro.o2.formula.TextEnums.RecordType;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class SlideListTableSizeAtom extends RepeatNode {

	public int count;

	public SlideListTableSizeAtom() {
		super((byte)0, (char)0, (char)RecordType.RT_SlideListTableSize10Atom.getValue());
		count = 0;
	}

	@Override
	public void onDealloc() {
	}

	@Override
	public boolean readRecordBody(ByteArrayReader source, IdCounter ids) {
		count = BinaryIo.readCount(source);
		return true;
	}

	@Override
	public boolean writeRecordBody(DataBlockWriter target, IdCounter ids) {
		return BinaryIo.writeInt(target, count);
	}
}
