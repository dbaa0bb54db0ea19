/*
 * Wraps exactly one nested video container. Reading and writing the body both pass straight to
 * that child, which the constructor creates. onDealloc releases the child and drops the reference.
 */
package com.valroro.o2.formula;

import com.valroro.o2.formula.TextEnums.RecordType;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class ExternalMciMovieContainer extends RepeatNode
{
	public ExternalVideoContainer video = null;

	@Override
	public boolean readRecordBody(ByteArrayReader in, IdCounter context)
	{
		// The body is the nested video record, so video must be non-null here; this must not run
		// after onDealloc has cleared it.
		return video.matchesEntry(in, context);
	}

	@Override
	public boolean writeRecordBody(DataBlockWriter out, IdCounter context)
	{
		return video.writeFullRecord(out, context);
	}

	public ExternalMciMovieContainer()
	{
		// Version 15 is passed only by the classes in this package that hold child records; leaf
		// atoms pass 0 or 1.
		super((byte) 15, (char) 0, (char) RecordType.RT_ExternalMciMovie.getValue());
		video = new ExternalVideoContainer();
	}

	@Override
	public void onDealloc()
	{
		if (video != null)
		{
			video.release();
			video = null;
		}
	}

}
