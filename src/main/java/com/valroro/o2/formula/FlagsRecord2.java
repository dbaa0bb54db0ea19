/*
 * Holds a 16-bit flag word whose bits 0x0001 and 0x0002 are mirrored in boolA and boolB. The word
 * is read and written little-endian, either through a reader and writer or through a byte array
 * with an IntHolder index that advances by two. Reads set flagBits from the data and derive both
 * booleans from it. Writes rebuild flagBits from the two booleans alone before sending it, so the
 * booleans are what counts when writing. canAdopt compares all three fields, and onAttach copies
 * them from the other rule after the superclass step.
 */
package com.valroro.o2.formula;

import com.valroro.collect.IntHolder;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

//-------------------------------------------------------------------------
class FlagsRecord2 extends FormatRule
{
	public boolean boolA;
	public boolean boolB;
	public char flagBits;
	//---------------------------------------------------------------------
	@Override
	public boolean canAdopt(FormatRule other) 
	{
		// The cast expects another FlagsRecord2; any other FormatRule subtype passed here throws
		// ClassCastException.
		final FlagsRecord2 that = (FlagsRecord2)other;
		
		return (this.boolA == that.boolA && this.boolB == that.boolB && this.flagBits == that.flagBits);
	}


	public FlagsRecord2()
	{
		this.boolA = false;
		this.boolB = false;
		this.flagBits = 0x0000;
	}

	//---------------------------------------------------------------------
	@Override
	public void onAttach(FormatRule other) 
	{
		super.onAttach(other);
		
		final FlagsRecord2 source = (FlagsRecord2)other;
		
		this.boolA = source.boolA;
		this.boolB = source.boolB;
		this.flagBits = source.flagBits;
	}

	//---------------------------------------------------------------------
	public boolean readFlags(LittleEndianReader reader) 
	{
		this.flagBits = BinaryIo.readChar2(reader);
		this.boolA = ((this.flagBits & 1) != 0x0000);
		this.boolB = ((this.flagBits & 2) != 0x0000);
		
		return true;
	}

	//---------------------------------------------------------------------
	public boolean writeFlags(PaddingWriter writer) 
	{
		// Only bits 0x0001 and 0x0002 can survive: a word 0x0007 read earlier, with both booleans
		// still true, becomes 0x0003 before it is written.
		this.flagBits = (char)(((this.boolA) ? 1 : 0x0000) 
			| ((this.boolB) ? 2 : 0x0000));

		return BinaryIo.writeChar2(writer, this.flagBits);
	}

	//---------------------------------------------------------------------
	@Override
	public boolean readFrom(byte[] data, IntHolder index) 
	{
		// The low byte comes first: bytes 0x03 then 0x00 give flagBits 0x0003, so boolA and boolB
		// are both true, and the index then moves past both bytes.
		this.flagBits = (char)((data[index.getValue()] & 0xff) | (data[index.getValue()+1] & 0xff) << 8);
		this.boolA = ((this.flagBits & 1) != 0x0000);
		this.boolB = ((this.flagBits & 2) != 0x0000);
		
		if(index != null)
		{
			index.setValue(index.getValue() + 2);
		}

		return true;
	}

	//---------------------------------------------------------------------
	@Override
	public boolean writeTo(byte[] data, IntHolder index) 
	{
		this.flagBits = (char)(((this.boolA) ? 1 : 0x0000) 
			| ((this.boolB) ? 2 : 0x0000));
		
		// data needs two free bytes at the index; the low byte goes first and the high byte,
		// always 0 after the rebuild above, goes second.
		data[index.getValue()] = (byte)(this.flagBits & 0xff);
		data[index.getValue()+1] = (byte)((this.flagBits & 0xff00) >>> 8);
		
		if(index != null)
		{
			index.setValue(index.getValue() + 2);
		}

		return true;
	}

	//---------------------------------------------------------------------
	@Override
	public FormatRule newInstance() 
	{
		return new FlagsRecord2();
	}

	//---------------------------------------------------------------------
	@Override
	public int estimateSize() 
	{
		// The 2 matches the two bytes that readFrom and writeTo move the index by.
		return 2;
	}
}
