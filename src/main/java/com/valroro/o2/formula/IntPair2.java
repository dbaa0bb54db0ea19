/*
 * Holds two 32-bit ints that read loads and matches writes, always first and then second. read
 * always returns true, while matches returns false as soon as one write fails.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class IntPair2 extends RefCounted
{
	// -----------------------------------------------------------------------
	// Data members
	// -----------------------------------------------------------------------
	
	public int first = 0;
	public int second = 0;
	
	// -----------------------------------------------------------------------
	// Construction and destruction
	// -----------------------------------------------------------------------
	
	public IntPair2()
	{
		first = 0;
		second = 0;
	}
	
	// -----------------------------------------------------------------------
	// Public methods
	// -----------------------------------------------------------------------
	
	public boolean read(ByteArrayReader r, ParseContext ctx)
	{
		// The order of these reads must match matches, which writes first before second; otherwise
		// a round trip swaps the two values.
		first = BinaryIo.readInt(r);
		second = BinaryIo.readInt(r);
		return true;
	}
	
	public boolean matches(DataBlockWriter w, ParseContext ctx)
	{
		return BinaryIo.writeInt(w, first) && 
					BinaryIo.writeInt(w, second);
	}

	@Override
	public void onDealloc()
	{
	}
}
