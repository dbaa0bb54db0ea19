/*
 * Container whose body is an ExternalMediaAtom header followed by an ExternalCdAudioAtomRecord;
 * each is parsed with matchesEntry and written with writeFullRecord.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class ExternalCdAudioContainer extends RepeatNode {
	public ExternalCdAudioContainer() {
		super((byte) 15, (char) 0, (char) TextEnums.RecordType.RT_ExternalCdAudio.getValue());
		cdAudioHeader = new ExternalMediaAtom();
		cdAudioData = new ExternalCdAudioAtomRecord();
	}

	public ExternalMediaAtom cdAudioHeader = null;
	public ExternalCdAudioAtomRecord cdAudioData = null;

	@Override
	public boolean readRecordBody(ByteArrayReader reader, IdCounter idCounter) {
		// Order matters: the header child must come first in the stream, and the data child is
		// skipped when the header fails.
		return cdAudioHeader.matchesEntry(reader, idCounter) &&
				cdAudioData.matchesEntry(reader, idCounter);
	}

	@Override
	public boolean writeRecordBody(DataBlockWriter writer, IdCounter idCounter) {
		return cdAudioHeader.writeFullRecord(writer, idCounter) && cdAudioData.writeFullRecord(writer, idCounter);
	}

	/**
	 * Releases both children and nulls the fields, so a read or write afterwards would throw
	 * NullPointerException.
	 */
	@Override
	public void onDealloc() {
		// Destructor
		if (cdAudioHeader != null) {
			cdAudioHeader.release();
			cdAudioHeader = null;
		}
		if (cdAudioData != null) {
			cdAudioData.release();
			cdAudioData = null;
		}
	}
}
