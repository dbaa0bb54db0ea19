/*
 * Maps a sequence-data record body of 20 bytes: three words, one unused word and a flags word.
 * readRecordBody skips the unused word and keeps three flag bits, and writeRecordBody writes zero
 * in its place and repacks the flags. getDepth adds 4 per word to the base count.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

/**
 * A time sequence data record.
 */
class TimeSequenceData extends RepeatNode
{
	public int           index;
	public int           count;
	public int           length;
	/**
	 * Flags for bits 1, 2 and 4; any higher bit is lost on a read-then-write.
	 */
	public boolean       flag1;
	public boolean       flag2;
	public boolean       flag4;

	public TimeSequenceData()
	{
		super((byte)0, (char)0, (char)TextEnums.RecordType.RT_TimeSequenceData.getValue());
		this.index = 0;
		this.count = 0;
		this.length = 0;
		this.flag1 = false;
		this.flag2 = false;
		this.flag4 = false;
	}

	@Override
	public int getDepth()
	{
		int depth = super.getDepth();
		depth += 4; // index
		depth += 4; // count
		depth += 4; // length
		depth += 4; // unused
		depth += 4; // flags
		return depth;
	}

	@Override
	public boolean readRecordBody(ByteArrayReader reader, IdCounter parse)
	{
		this.index = BinaryIo.cursorLength(reader);
		this.count = BinaryIo.cursorLength(reader);
		this.length = BinaryIo.cursorLength(reader);
		// The skipped word's value is dropped; writeRecordBody always writes 0 there.
		reader.advance(4); // unused
		// Example: flags 6 (4+2) sets flag2 and flag4 and leaves flag1 false.
		int flags = BinaryIo.cursorLength(reader);
		this.flag1 = (flags & 1) != 0;
		this.flag2 = (flags & 2) != 0;
		this.flag4 = (flags & 4) != 0;
		return true;
	}

	@Override
	public boolean writeRecordBody(DataBlockWriter buffer, IdCounter cache)
	{
		// The flags word is only written after the four leading words all succeed; otherwise the
		// result is false.
		if (BinaryIo.putInt(buffer, this.index) &&
			BinaryIo.putInt(buffer, this.count) &&
			BinaryIo.putInt(buffer, this.length) &&
			BinaryIo.putInt(buffer, 0))
		{
			int f = 0;
			if (this.flag1) f |= 1;
			if (this.flag2) f |= 2;
			if (this.flag4) f |= 4;
			return BinaryIo.putInt(buffer, f);
		}
		return false;
	}

	@Override
	public void onDealloc()
	{
	}
}
