/*
 * Container record whose body is a single ExternalVideoContainer, parsed with matchesEntry,
 * written with writeFullRecord and released on dealloc.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class ExternalAviMovieRecord extends RepeatNode {
	public ExternalAviMovieRecord() {
		super((byte) 15, (char) 0, (char) TextEnums.RecordType.RT_ExternalAviMovie.getValue());
		movieInfo = new ExternalVideoContainer();
	}

	/**
	 * Non-null from construction until onDealloc, so reads and writes must come before release.
	 */
	public ExternalVideoContainer movieInfo = null;

	@Override
	public boolean readRecordBody(ByteArrayReader reader, IdCounter idCounter) {
		return movieInfo.matchesEntry(reader, idCounter);
	}

	@Override
	public boolean writeRecordBody(DataBlockWriter writer, IdCounter idCounter) {
		return movieInfo.writeFullRecord(writer, idCounter);
	}

	@Override
	public void onDealloc() {
		// Destructor
		if (movieInfo != null) {
			movieInfo.release();
			movieInfo = null;
		}
	}
}
