/*
 * Record whose body is a single int hyperlink id, read with BinaryIo.readInt and written with
 * BinaryIo.writeInt; reading always reports success.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class ExternalHyperlinkAtomRecord extends RepeatNode {
	public ExternalHyperlinkAtomRecord() {
		super((byte) 0, (char) 0, (char) TextEnums.RecordType.RT_ExternalHyperlinkAtom.getValue());
		hyperlinkId = 0;
	}

	public int hyperlinkId = 0;

	@Override
	public boolean readRecordBody(ByteArrayReader reader, IdCounter idCounter) {
		hyperlinkId = BinaryIo.readInt(reader);

		return true;
	}

	@Override
	public boolean writeRecordBody(DataBlockWriter writer, IdCounter idCounter) {
		return BinaryIo.writeInt(writer, hyperlinkId);
	}

	@Override
	public void onDealloc() {
		// Destructor
	}
}
