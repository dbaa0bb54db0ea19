/*
 * Reads a media atom and then, only if the container's declared length is not yet used up, a
 * trailing char buffer record. Writing emits the atom and then the buffer only when mediaData is
 * non-null. The constructor creates the atom but leaves mediaData null until reading finds the
 * extra record. onDealloc releases both children.
 */
package com.valroro.o2.formula;

import com.valroro.o2.formula.TextEnums.RecordType;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class ExternalMidiAudioContainer extends RepeatNode
{
	public ExternalMediaAtom mediaAtom = null;
	public CharBufferRecord mediaData = null;

	@Override
	public boolean readRecordBody(ByteArrayReader in, IdCounter context)
	{
		boolean valid = true;

		// Remembers the start so that the bytes the atom consumed can be compared to this
		// container's body length. For example, with head.length 16 and the atom using 16 bytes,
		// mediaData stays null; with a length of 30 the buffer is read.
		int initial = in.position();
		valid = (mediaAtom.matchesEntry(in, context)) ? true : false;

		// the trailing record is only present when the container has bytes left
		if (in.position() - initial >= this.head.length)
		{
			return valid;
		}

		mediaData = new CharBufferRecord();
		valid = (valid && (mediaData.matchesEntry(in, context))) ? true : false;
		return valid;
	}

	@Override
	public boolean writeRecordBody(DataBlockWriter out, IdCounter context)
	{
		boolean valid = true;

		// Write order mirrors read order: the atom always comes first, then the optional buffer.
		valid = (mediaAtom.writeFullRecord(out, context)) ? true : false;

		if (mediaData != null)
		{
			valid = (valid && (mediaData.writeFullRecord(out, context))) ? true : false;
		}
		return valid;
	}

	public ExternalMidiAudioContainer()
	{
		super((byte) 15, (char) 0, (char) RecordType.RT_ExternalMidiAudio.getValue());
		mediaAtom = new ExternalMediaAtom();
		mediaData = null;
	}

	@Override
	public void onDealloc()
	{
		if (mediaAtom != null)
		{
			mediaAtom.release();
			mediaAtom = null;
		}
		if (mediaData != null)
		{
			mediaData.release();
			mediaData = null;
		}
	}

}
