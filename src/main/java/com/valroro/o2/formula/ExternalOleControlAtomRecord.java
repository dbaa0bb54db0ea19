/*
 * Record whose body is one unsigned int control id, read with BinaryIo.readUInt and written with
 * BinaryIo.putInt. The read always reports success, and onDealloc has nothing to free.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class ExternalOleControlAtomRecord extends RepeatNode {
	public ExternalOleControlAtomRecord() {
		super((byte) 0, (char) 0, (char) TextEnums.RecordType.RT_ExternalOleControlAtom.getValue());
		controlId = 0;
	}

	public int controlId = 0;

	@Override
	public boolean readRecordBody(ByteArrayReader reader, IdCounter idCounter) {
		controlId = BinaryIo.readUInt(reader);

		return true;
	}

	@Override
	public boolean writeRecordBody(DataBlockWriter writer, IdCounter idCounter) {
		return BinaryIo.putInt(writer, controlId);
	}

	@Override
	public void onDealloc() {
	}
}
