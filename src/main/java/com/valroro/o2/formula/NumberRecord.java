/*
 * Reads and writes a record made of three 2-byte chars from CharTripleRecord plus an owned
 * PackedNumber, and gives the number back as a double. parseBytes and writeBytes use the same
 * field order, and length gives the matching byte count. onDealloc releases the PackedNumber.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

/**
 * A record of three chars followed by a 32-bit packed number.
 */
class NumberRecord extends CharTripleRecord
{
	// -----------------------------------------------------------------------
	// Data members
	// -----------------------------------------------------------------------
	
    /** The embedded number. */
	public PackedNumber value = null;

    // -----------------------------------------------------------------------
    // Public methods
    // -----------------------------------------------------------------------

    @Override
    public int length(FormatChar ctx)
    {
        // This is 4 bytes for the packed number plus 6 for the three chars, giving 10.
        return PackedNumber.encodedSize() + 6;
    }
	
	public NumberRecord()
	{
		value = new PackedNumber();
	}
	
	/**
	 * The value is decoded through PackedNumber.getValue. A new record holds bits 2, which has the
	 * integer flag set and upper bits 0, so it returns 0.0.
	 */
	public double getNumber()
	{
		return value.getValue();
	}
	
	public void setValues(char recId, char flags, char version, PackedNumber src)
	{
		setFirstChar(recId);
		setSecondChar(flags);
		setThirdChar(version);
		
		// Copies src's bits rather than keeping src itself, so the caller still owns and releases
		// src.
		value.copyFrom(src);
	}
	
    @Override
    public boolean parseBytes(FormatChar ctx, LittleEndianReader r, int section)
    {
        setFirstChar(BinaryIo.readChar2(r));
        setSecondChar(BinaryIo.readChar2(r));
        setThirdChar(BinaryIo.readChar2(r));
        // The read size is fixed at three chars followed by four bytes, whatever section says.
        return value.readFrom(r);
    }

    @Override
    public boolean writeBytes(FormatChar ctx, PaddingWriter w)
    {
        return BinaryIo.writeChar2(w, getFirstChar()) && 
        		BinaryIo.writeChar2(w, getSecondChar()) &&
        		BinaryIo.writeChar2(w, getThirdChar()) &&
        		value.matches(w);
    }

    @Override
    public void onDealloc()
    {
        if (value != null)
        {
            value.release();
            value = null;
        }
    }
}
