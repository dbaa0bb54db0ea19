/*
 * Reads and writes a composite binary record made of a flag stored as the low bit of a 2-byte
 * char, a ThreeCharRecord header, one tail byte, one pad byte and then a RecordFactory2 body. read
 * and matches walk these fields in the same order, and size adds up their widths. onDealloc
 * releases the two sub-records this object owns.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class CompoundRecord extends RefCounted
{
	// -----------------------------------------------------------------------
	// Data members
	// -----------------------------------------------------------------------
	
	public boolean flag = false;
	public ThreeCharRecord header = null;
	public byte tail = 0;
	public RecordFactory2 body = null;
	
	// -----------------------------------------------------------------------
	// Construction and destruction
	// -----------------------------------------------------------------------
	
	public CompoundRecord()
	{
		flag = false;
		header = new ThreeCharRecord();
		tail = 0;
		body = new RecordFactory2();
	}
	
	// -----------------------------------------------------------------------
	// Public methods
	// -----------------------------------------------------------------------
	
	public int size()
	{
		// This is 2 bytes for the flag char, then the header's own size, 1 tail byte, 1 pad byte
		// and the body's depth; it must stay in step with the writes in matches.
		return 2 + header.getSize() + 1 + 1 + body.getDepth();
	}
	
	public boolean read(ByteArrayReader r, ParseContext ctx)
	{
		// Only the low bit counts, so a stored 3 reads as true and is written back as 1.
		flag = (BinaryIo.cursorChar(r) & 1) != 0;
		boolean ok = header.readFrom(r, ctx);
		tail = BinaryIo.readByte(r);
		// Skips the pad byte that matches writes as zero; its value on input is ignored.
		r.advance(1);
		// The && skips the body when the header failed to read. ctx must be an IdCounter, or the
		// cast throws ClassCastException.
		return ok && body.matchesEntry(r, (IdCounter)ctx);
	}
	
	public boolean matches(DataBlockWriter w, ParseContext ctx)
	{
		return BinaryIo.writeChar2(w, (char)(flag ? 1 : 0)) &&
					header.matches(w, ctx) &&
					BinaryIo.writeByte(w, tail) &&
					BinaryIo.writeByte(w, (byte)0) &&
					body.writeFullRecord(w, ctx);
	}

	@Override
	public void onDealloc()
	{
		// Releases the owned header and body; setting them to null makes a repeated call do
		// nothing.
		if (header != null)
		{
			header.release();
			header = null;
		}
		if (body != null)
		{
			body.release();
			body = null;
		}
	}
}
