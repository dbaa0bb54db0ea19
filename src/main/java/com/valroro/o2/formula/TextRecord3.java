/*
 * Record body holding a 32-bit length and a fixed 64-char buffer. readRecordBody and
 * writeRecordBody move both fields in that order, and getDepth adds their size to what RepeatNode
 * reports.
 */
package com.valroro.o2.formula;

import com.valroro.o2.formula.TextEnums.RecordType;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class TextRecord3 extends RepeatNode
{
	// -----------------------------------------------------------------------
	// Data members
	// -----------------------------------------------------------------------
	
	public int length = 0;
	public char[] buffer = null;
	
	// -----------------------------------------------------------------------
	// Construction and destruction
	// -----------------------------------------------------------------------
	
	public TextRecord3()
	{
		// Passes the RecordType value for RT_RtfDateTimeMetaCharAtom as the third constructor
		// value, with zero for the first two.
		super((byte)0, (char)0, (char)RecordType.RT_RtfDateTimeMetaCharAtom.getValue());
		length = 0;
		buffer = new char[64];
	}
	
    @Override
    public int getDepth()
    {
        // This is 4 bytes for the length plus 64 chars at 2 bytes each (128), so 132 bytes are
        // added to the base depth.
        int fixedSize = 4 + 128;
        return super.getDepth() + fixedSize;
    }
	
	@Override
	public boolean readRecordBody(ByteArrayReader r, IdCounter ctx)
	{
		length = BinaryIo.readInt(r);
		// All 64 chars are read whatever length says, so buffer must keep exactly 64 entries.
		return BinaryIo.readCharArray(r, buffer, 64, true);
	}
	
	@Override
	public boolean writeRecordBody(DataBlockWriter w, IdCounter ctx)
	{
		// Writes length and then all 64 chars, mirroring readRecordBody.
		return BinaryIo.writeInt(w, length) &&
				BinaryIo.writeChars(w, buffer, 0, 64);
	}

	@Override
	public void onDealloc()
	{
		buffer = null;
	}
}
