/*
 * Holds four 32-bit ints that read loads and matches writes in the fixed order first, second,
 * third, fourth.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class IntQuad extends RefCounted
{
	// -----------------------------------------------------------------------
	// Data members
	// -----------------------------------------------------------------------
	
	public int first = 0;
	public int second = 0;
	public int third = 0;
	public int fourth = 0;

	// -----------------------------------------------------------------------
	// Construction and destruction
	// -----------------------------------------------------------------------
	
	public IntQuad()
	{
		first = 0;
		second = 0;
		third = 0;
		fourth = 0;
	}
	
	public boolean read(ByteArrayReader r)
	{
		// read always reports success and reads in field order, and matches must mirror that order
		// for a round trip to keep the values in place.
		first = BinaryIo.readInt(r);
		second = BinaryIo.readInt(r);
		third = BinaryIo.readInt(r);
		fourth = BinaryIo.readInt(r);
		return true;
	}
	
	public boolean matches(DataBlockWriter w)
	{
		// The && stops at the first failed write, so a false result can leave the later fields
		// unwritten.
		return BinaryIo.writeInt(w, first) && 
				BinaryIo.writeInt(w, second) &&
					BinaryIo.writeInt(w, third) &&
					BinaryIo.writeInt(w, fourth);
	}

	@Override
	public void onDealloc()
	{
	}
}
