package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

/**
 * A 32-bit packed number: bit 1 marks an integer held in the upper 30 bits,
 * otherwise the upper 30 bits are the high half of a double; bit 0 marks a
 * value scaled by 100.
 */
class PackedNumber extends RefCounted
{
	// -----------------------------------------------------------------------
	// Data members
	// -----------------------------------------------------------------------
	
	/** Raw 32-bit packed encoding; bits 0-1 hold the flags. */
	public int bits = 0;
	
	// -----------------------------------------------------------------------
	// Construction and destruction
	// -----------------------------------------------------------------------
	
	public PackedNumber()
	{
		// Bit 1 set with upper bits zero encodes the integer 0, so a new number reads as 0.
		bits = 2;
	}
	
	public static int encodedSize()
	{
		return 4;
	}
	
	/**
	 * Example: bits 0x1A (26) has bit 1 set, so 26>>2 = 6; with bit 0 also set, 0x1B gives 6/100 =
	 * 0.06.
	 */
	public double getValue()
	{
		double v;
		// The shift is arithmetic, so negative integers keep their sign.
		if ((bits & 2) != 0)
			v = bits>>2;
		else
			v = Double.longBitsToDouble(((long)(bits & 0xfffffffc))<<32);
		
		if ((bits & 1) != 0)
			v /= 100.0;
		
		return v;
	}
			
	public void copyFrom(PackedNumber src)
	{
		bits = src.bits;
	}
	
	/**
	 * Always reports success; no read error is checked here.
	 */
	public boolean readFrom(LittleEndianReader r)
	{
		bits = BinaryIo.readInt(r);
		return true;
	}
	
	public boolean matches(PaddingWriter w)
	{
		return BinaryIo.writeInt(w, bits);
	}

	@Override
	public void onDealloc()
	{
	}
}
