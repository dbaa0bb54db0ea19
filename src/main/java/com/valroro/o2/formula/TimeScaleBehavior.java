/*
 * Maps a scale-behaviour record body of 32 bytes: a flags word, a start and an end triple of
 * floats, an order byte and three padding bytes. readRecordBody unpacks four flag bits and skips
 * the padding. writeRecordBody packs the flags and writes zero padding in the same order. getDepth
 * adds the same widths on top of the base count.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

/**
 * A time scale behaviour record: option flags, six float values and an order byte.
 */
class TimeScaleBehavior extends RepeatNode
{
	/**
	 * Flags for bits 1, 2, 4 and 8; other bits do not survive a read-then-write.
	 */
	public boolean   flag1;
	public boolean   flag2;
	public boolean   flag4;
	public boolean   flag8;

	public float         startX;
	public float         startY;
	public float         startZ;
	public float         endX;
	public float         endY;
	public float         endZ;

	/**
	 * One byte on disk, followed by three padding bytes so the body stays a whole number of words.
	 */
	public byte          order;

	public TimeScaleBehavior()
	{
		super((byte)0, (char)0, (char)TextEnums.RecordType.RT_TimeScaleBehavior.getValue());
		this.startX = 0;
		this.startY = 0;
		this.endX = 0;
		this.flag1 = false;
		this.flag2 = false;
		this.startZ = 0;
		this.endZ = 0;
		this.endY = 0;
		this.order = 0;
		this.flag8 = false;
		this.flag4 = false;
	}

	@Override
	public int getDepth()
	{
		int depth = super.getDepth();
		depth += 4; // flags
		depth += 4; // start x
		depth += 4; // start y
		depth += 4; // start z
		depth += 4; // end x
		depth += 4; // end y
		depth += 4; // end z
		depth += 1; // order
		depth += 1; // packing
		depth += 1; // packing
		depth += 1; // packing
		// 4 + 6×4 + 1 + 3 = 32 body bytes.
		return depth;
	}

	@Override
	public boolean readRecordBody(ByteArrayReader reader, IdCounter parse)
	{
		// Example: flags 5 (4+1) sets flag1 and flag4.
		int flags = BinaryIo.cursorLength(reader);
		this.flag1 = (flags & 1) != 0;
		this.flag2 = (flags & 2) != 0;
		this.flag4 = (flags & 4) != 0;
		this.flag8 = (flags & 8) != 0;
		this.startX = BinaryIo.cursorFloat(reader);
		this.startY = BinaryIo.cursorFloat(reader);
		this.startZ = BinaryIo.cursorFloat(reader);
		this.endX = BinaryIo.cursorFloat(reader);
		this.endY = BinaryIo.cursorFloat(reader);
		this.endZ = BinaryIo.cursorFloat(reader);
		this.order = BinaryIo.readByte(reader);
		// Padding contents are discarded on read and replaced by zeros on write.
		reader.advance(3); // packing
		return true;
	}

	@Override
	public boolean writeRecordBody(DataBlockWriter buffer, IdCounter cache)
	{
		int f = 0;
		if (this.flag1) f |= 1;
		if (this.flag2) f |= 2;
		if (this.flag4) f |= 4;
		if (this.flag8) f |= 8;

		// Fields are written in exactly the read order; the chain returns false at the first
		// failed write.
		return BinaryIo.putInt(buffer, f) &&
				BinaryIo.writeFloat(buffer, this.startX) &&
				BinaryIo.writeFloat(buffer, this.startY) &&
				BinaryIo.writeFloat(buffer, this.startZ) &&
				BinaryIo.writeFloat(buffer, this.endX) &&
				BinaryIo.writeFloat(buffer, this.endY) &&
				BinaryIo.writeFloat(buffer, this.endZ) &&
				BinaryIo.writeByte(buffer, this.order) &&
				BinaryIo.writeByte(buffer, (byte)0) &&
				BinaryIo.writeByte(buffer, (byte)0) &&
				BinaryIo.writeByte(buffer, (byte)0); // padding.
	}

	@Override
	public void onDealloc()
	{
	}
}
