/*
 * Holds two integers, an audio id and a size, read with readInt and written with putInt in the
 * same order. The size is taken only from the stored body and is not computed from any data here.
 */
package com.valroro.o2.formula;

import com.valroro.o2.formula.TextEnums.RecordType;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class ExternalWavAudioEmbeddedAtom extends RepeatNode
{
	public int audioId = 0;
	public int audioSize = 0;

	@Override
	public boolean readRecordBody(ByteArrayReader in, IdCounter context)
	{
		audioId = BinaryIo.readInt(in);
		audioSize = BinaryIo.readInt(in);
		return true;
	}

	@Override
	public boolean writeRecordBody(DataBlockWriter out, IdCounter context)
	{
		return ((BinaryIo.putInt(out, audioId)) ? true : false) && (BinaryIo.putInt(out, audioSize));
	}

	public ExternalWavAudioEmbeddedAtom()
	{
		// Built with version 1 and instance 1, whereas the other atoms in this package use
		// instance 0.
		super((byte) 1, (char) 1, (char) RecordType.RT_ExternalWavAudioEmbeddedAtom.getValue());
		audioId = 0;
		audioSize = 0;
	}

	@Override
	public void onDealloc()
	{
	}

}
