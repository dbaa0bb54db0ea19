/*
 * Marks the end of a document as a record of type RT_EndDocumentAtom with an empty body, so
 * reading or writing its body consumes or emits no bytes and always succeeds.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class EndDocumentRecord extends RepeatNode {
	public EndDocumentRecord() {
		super((byte) 0, '\0', (char) TextEnums.RecordType.RT_EndDocumentAtom.getValue());
	}

	@Override
	public boolean readRecordBody(ByteArrayReader reader, IdCounter counter) {
		return true;
	}

	@Override
	public boolean writeRecordBody(DataBlockWriter writer, IdCounter counter) {
		return true;
	}

	@Override
	public void onDealloc() {
	}
}
