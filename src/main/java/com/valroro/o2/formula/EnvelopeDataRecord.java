/*
 * Record whose whole body is one BinaryDataRecord, which is read, written and sized through that
 * record and released on dealloc.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class EnvelopeDataRecord extends RepeatNode {
	public EnvelopeDataRecord() {
		super((byte) 0, (char) 0, (char) TextEnums.RecordType.RT_EnvelopeData9Atom.getValue());
		envelopeData = new BinaryDataRecord();
	}

	public BinaryDataRecord envelopeData = null;

	/**
	 * Adds the inner record's size to the base depth, so envelopeData must not be null here, which
	 * means this must not be called after onDealloc.
	 */
	@Override
	public int getDepth() {
		return super.getDepth() + envelopeData.getSize();
	}

	@Override
	public boolean readRecordBody(ByteArrayReader reader, IdCounter idCounter) {
		return envelopeData.canRead(reader);
	}

	@Override
	public boolean writeRecordBody(DataBlockWriter writer, IdCounter idCounter) {
		return envelopeData.canWrite(writer);
	}

	@Override
	public void onDealloc() {
		// Destructor
		if (envelopeData != null) {
			envelopeData.release();
			envelopeData = null;
		}
	}
}
