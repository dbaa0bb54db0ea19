/*
 * Record body holding two ByteQuadRecord values, firstTrack then secondTrack, read and written in
 * that fixed order.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class ExternalCdAudioAtomRecord extends RepeatNode {
	public ExternalCdAudioAtomRecord() {
		super((byte) 0, (char) 0, (char) TextEnums.RecordType.RT_ExternalCdAudioAtom.getValue());
		firstTrack = new ByteQuadRecord();
		secondTrack = new ByteQuadRecord();
	}

	public ByteQuadRecord  firstTrack = null;
	public ByteQuadRecord  secondTrack = null;

	@Override
	public boolean readRecordBody(ByteArrayReader reader, IdCounter idCounter) {
		// The IdCounter must be a ParseContext or the cast throws. Because && short-circuits,
		// secondTrack is not read once firstTrack fails.
		ParseContext docContext = (ParseContext) idCounter;
		return firstTrack.readFrom(reader, docContext) && secondTrack.readFrom(reader, docContext);
	}

	@Override
	public boolean writeRecordBody(DataBlockWriter writer, IdCounter idCounter) {
		// Writes in the same order as the read and stops at the first failure.
		ParseContext docContext = (ParseContext) idCounter;
		return firstTrack.writeTo(writer, docContext) && secondTrack.writeTo(writer, docContext);
	}

	@Override
	public void onDealloc() {
		// Destructor
		if (firstTrack != null) {
			firstTrack.release();
			firstTrack = null;
		}
		if (secondTrack != null) {
			secondTrack.release();
			secondTrack = null;
		}
	}
}
